/*
 * Applies private dictionary operators to a PrivateDictData. handleOperator receives each operator
 * name, looks up its position in DICT_KEYS and calls the matching apply method. That method pops
 * its operand from the stack returned by getStack and stores it in the data object passed to the
 * constructor. Operands must therefore already be on that stack when the name arrives.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

class PrivateDictParser extends FontContextWrapper {
    private OperandReader reader;
    private static final NameIndex DICT_KEYS;
    private PrivateDictData privateData;

    public PrivateDictParser(CffFontContext cffFontContext, PrivateDictData privateDictData) {
        super(cffFontContext);
        this.privateData = privateDictData;
        this.reader = new OperandReader(this.getStack());
        this.init();
    }

    private void init() {
    }

    @Override
    public void handleOperator(String name) {
        // Case numbers are positions in DICT_KEYS; for example, "StdVW" is entry 5 and reaches
        // applyStdVW. Reordering that list without the cases sends keys to the wrong method. A
        // name whose index falls outside 0 to 17 matches no case and changes nothing.
        switch (DICT_KEYS.indexOf(name)) {
            case 0:
                this.applyBlueValues();
                break;
            case 1:
                this.applyOtherBlues();
                break;
            case 2:
                this.applyFamilyBlues();
                break;
            case 3:
                this.applyFamilyOtherBlues();
                break;
            case 4:
                this.applyStdHW();
                break;
            case 5:
                this.applyStdVW();
                break;
            case 6:
                this.applySubrs();
                break;
            case 7:
                this.applyDefaultWidthX();
                break;
            case 8:
                this.applyNominalWidthX();
                break;
            case 9:
                this.applyBlueScale();
                break;
            case 10:
                this.applyBlueShift();
                break;
            case 11:
                this.applyBlueFuzz();
                break;
            case 12:
                this.applyStemSnapH();
                break;
            case 13:
                this.applyStemSnapV();
                break;
            case 14:
                this.applyForceBold();
                break;
            case 15:
                this.applyLanguageGroup();
                break;
            case 16:
                this.applyExpansionFactor();
                break;
            case 17:
                this.applyInitialRandomSeed();
        }

    }

    /**
     * When readDeltaIntArray returns null, the current array stays as it is, whether that is the
     * default or an earlier value. The other array keys follow the same rule.
     */
    public void applyBlueValues() {
        int[] blueValues = this.readDeltaIntArray();
        if (blueValues != null) {
            this.privateData.setBlueValues(blueValues);
        }

    }

    public void applyOtherBlues() {
        int[] values = this.readDeltaIntArray();
        if (values != null) {
            this.privateData.setOtherBlues(values);
        }

    }

    public void applyFamilyBlues() {
        int[] values = this.readDeltaIntArray();
        if (values != null) {
            this.privateData.setFamilyBlues(values);
        }

    }

    public void applyFamilyOtherBlues() {
        int[] values = this.readDeltaIntArray();
        if (values != null) {
            this.privateData.setFamilyOtherBlues(values);
        }

    }

    public void applyStdHW() {
        this.privateData.setStdHW(this.popInteger());
    }

    public void applyStdVW() {
        this.privateData.setStdVW(this.popInteger());
    }

    /**
     * The popped integer is widened to long and stored as randomSeed; no subroutine set is changed
     * here.
     */
    public void applySubrs() {
        this.privateData.setRandomSeed((long) this.popInteger());
    }

    public void applyDefaultWidthX() {
        this.privateData.setDefaultWidthX(this.popInteger());
    }

    public void applyNominalWidthX() {
        this.privateData.setNominalWidthX(this.popInteger());
    }

    /**
     * BlueScale and ExpansionFactor are the only keys read with popReal. Every other key pops an
     * integer or reads an integer array.
     */
    public void applyBlueScale() {
        this.privateData.setBlueScale(this.getStack().popReal());
    }

    public void applyBlueShift() {
        this.privateData.setBlueShift(this.popInteger());
    }

    public void applyBlueFuzz() {
        this.privateData.setBlueFuzz(this.popInteger());
    }

    public void applyStemSnapH() {
        int[] values = this.readDeltaIntArray();
        if (values != null) {
            this.privateData.setStemSnapH(values);
        }

    }

    public void applyStemSnapV() {
        int[] values = this.readDeltaIntArray();
        if (values != null) {
            this.privateData.setStemSnapV(values);
        }

    }

    public void applyForceBold() {
        // ForceBold arrives as an integer and is turned into a boolean by ValueConverter.
        this.privateData.setForceBold(ValueConverter.toBoolean(Integer.valueOf(this.popInteger())));
    }

    public void applyLanguageGroup() {
        this.privateData.setLanguageGroup(this.popInteger());
    }

    public void applyExpansionFactor() {
        this.privateData.setExpansionFactor(this.getStack().popReal());
    }

    public void applyInitialRandomSeed() {
        this.privateData.setInitialRandomSeed(this.popInteger());
    }

    static {
        // The order here defines the case numbers in handleOperator. A new key must be appended
        // here and given a matching case.
        DICT_KEYS = new NameIndex("BlueValues", "OtherBlues", "FamilyBlues", "FamilyOtherBlues", "StdHW", "StdVW", "Subrs", "defaultWidthX", "nominalWidthX", "BlueScale", "BlueShift", "BlueFuzz", "StemSnapH", "StemSnapV", "ForceBold", "LanguageGroup", "ExpansionFactor", "initialRandomSeed");
    }
}
