package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/// <summary>
/// A Type2 PrivateDict parser.
/// </summary>
public class PrivateDictParser extends DelegatingSink {

    /**
     * Tracks whether the shared operand stack holds any numbers, so the read methods can pop only
     * when an operand is present.
     */
    private ItemCounter numberReader;
    /**
     * The position of each key in this list is its case label in applyName, so reordering or
     * inserting keys changes which reader runs.
     */
    private static final StringIndexMap PRIVATE_DICT_KEYS = new StringIndexMap(
            "BlueValues", "OtherBlues",
            "FamilyBlues", "FamilyOtherBlues",
            "StdHW", "StdVW",
            "Subrs", "defaultWidthX",
            "nominalWidthX", "BlueScale",
            "BlueShift", "BlueFuzz",
            "StemSnapH", "StemSnapV",
            "ForceBold", "LanguageGroup",
            "ExpansionFactor", "initialRandomSeed");
    private Range fontInfo;

    /// Initializes a new instance of the <see cref="PrivateDictParser"/> class.
    /// <param name="writer">The sink for parse result.</param>
    /// <param name="fontInfo">The font info.</param>

    public PrivateDictParser(FontContext writer, Range fontInfo) {
        super(writer);

        this.fontInfo = fontInfo;
        // The counter watches the same stack the read methods pop from and reset.
        this.numberReader = new ItemCounter(getCharStringContext());

        this.init();
    }

    /// <summary>
    /// Inits the instance.
    /// </summary>

    private void init() {

    }

    /// <summary>
    /// Applies the name.
    /// </summary>
    /// <param name="name">The name.</param>

    @Override
    public void applyName(String name) {
        // A name whose index matches no case is ignored, and the operand stack is left untouched.
        switch (PRIVATE_DICT_KEYS.indexOf(name)) {

            case 0: {
                this.readBlueValues();
                break;
            }
            case 1: {
                this.readOtherBlues();
                break;
            }
            case 2: {
                this.readFamilyBlues();
                break;
            }
            case 3: {
                this.readFamilyOtherBlues();
                break;
            }
            case 4: {
                this.readStdHW();
                break;
            }
            case 5: {
                this.readStdVW();
                break;
            }
            case 6: {
                this.readSubrs();
                break;
            }
            case 7: {
                this.readDefaultWidthX();
                break;
            }
            case 8: {
                this.readNominalWidthX();
                break;
            }
            case 9: {
                this.readBlueScale();
                break;
            }
            case 10: {
                this.readBlueShift();
                break;
            }
            case 11: {
                this.readBlueFuzz();
                break;
            }
            case 12: {
                this.readStemSnapH();
                break;
            }
            case 13: {
                this.readStemSnapV();
                break;
            }
            case 14: {
                this.readForceBold();
                break;
            }
            case 15: {
                this.readLanguageGroup();
                break;
            }
            case 16: {
                this.readExpansionFactor();
                break;
            }
            case 17: {
                this.readInitialRandomSeed();
                break;
            }
        }

    }

    /// <summary>
    /// Skips the blue values.
    /// </summary>

    public final void readBlueValues() {
        // The value of this key is not kept; resetting the stack drops its operands so they do not
        // carry over into the next entry.
        this.getCharStringContext().reset();
    }

    /// <summary>
    /// Skips the other blues.
    /// </summary>

    public final void readOtherBlues() {
        this.getCharStringContext().reset();
    }

    /// <summary>
    /// Skips the family blues.
    /// </summary>

    public final void readFamilyBlues() {
        this.getCharStringContext().reset();
    }

    /// <summary>
    /// Skips the family other blues.
    /// </summary>

    public final void readFamilyOtherBlues() {
        this.getCharStringContext().reset();
    }

    /// <summary>
    /// Skips the std hw.
    /// </summary>

    public final void readStdHW() {
        this.getCharStringContext().reset();
    }

    /// <summary>
    /// Skips the std vw.
    /// </summary>

    public final void readStdVW() {
        this.getCharStringContext().reset();
    }

    /// <summary>
    /// Reads the Subrs.
    /// </summary>

    public final void readSubrs() {
        // With an empty stack, lastOffset keeps its previous value, but the stack is still reset
        // below.
        if (this.numberReader.hasItems()) {
            double number = this.getCharStringContext().popNumber();

            // Only the top operand is used; it is passed through roundTo with 14 before being
            // stored.
            this.fontInfo.lastOffset = TypeUtil.roundTo(number, 14);
        }

        this.getCharStringContext().reset();
    }

    /// <summary>
    /// Reads the default width x
    /// </summary>

    public final void readDefaultWidthX() {
        // Only the top operand is consumed and the stack is not reset, so any further operands
        // stay on it.
        if (this.numberReader.hasItems()) {
            double number = this.getCharStringContext().popNumber();
            // The defaultWidthX value is stored as the range's lowerBound.
            this.fontInfo.lowerBound = number;
        }
    }

    /// <summary>
    /// Reads the nominal width.
    /// </summary>

    public final void readNominalWidthX() {
        if (this.numberReader.hasItems()) {
            double number = this.getCharStringContext().popNumber();
            // The nominalWidthX value is stored as the range's upperBound; as in
            // readDefaultWidthX, the stack is not reset.
            this.fontInfo.upperBound = number;
        }
    }

    /// <summary>
    /// Skips the blue scale.
    /// </summary>

    public final void readBlueScale() {
        this.getCharStringContext().reset();
    }

    /// <summary>
    /// Skips the blue shift.
    /// </summary>

    public final void readBlueShift() {
        this.getCharStringContext().reset();
    }

    /// <summary>
    /// Skips the blue fuzz.
    /// </summary>

    public final void readBlueFuzz() {
        this.getCharStringContext().reset();
    }

    /// <summary>
    /// Skips the stem snap H.
    /// </summary>

    public final void readStemSnapH() {
        this.getCharStringContext().reset();
    }

    /// <summary>
    /// Skips the stem snap V.
    /// </summary>

    public final void readStemSnapV() {
        this.getCharStringContext().reset();
    }

    /// <summary>
    /// Skips the force bold.
    /// </summary>

    public final void readForceBold() {
        this.getCharStringContext().reset();
    }

    /// <summary>
    /// Skips the language group.
    /// </summary>

    public final void readLanguageGroup() {
        this.getCharStringContext().reset();
    }

    /// <summary>
    /// Skips the expansion factor.
    /// </summary>

    public final void readExpansionFactor() {
        this.getCharStringContext().reset();
    }

    /// <summary>
    /// Skips the initial random seed.
    /// </summary>

    public final void readInitialRandomSeed() {
        this.getCharStringContext().reset();
    }
}
