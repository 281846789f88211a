/*
 * Converts between a compact filter record and an Effect2 filter, in both directions. flagBits
 * packs the condition join, the string markers for each value, and a style-options mode with its
 * visible, bold and size fields. filterMode and valueMode pair with firstValue and secondValue as
 * the first and second condition. Both modes default to 6, and toFilterObject treats a valueMode
 * of 6 as having no second condition.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.runtime.Casts;
import com.belvovio.viewer.internal.shapes.platform.runtime.StringBuilderUtils;

class FilterRecord {
    /**
     * The order is passed to the Effect2 that is built, and read back from an Effect2 in the other
     * constructor.
     */
    int order;

    FilterRecord(int order) {
        this.flagBits = 0;
        this.filterMode = 6;
        this.valueMode = 6;
        this.order = order;
    }

    // Bits 0x20 and 0x40 are flags; bits 7 and up hold the size.
    void unpackFlags(boolean[] visibleOut, boolean[] boldOut, int[] sizeOut) {
        // For example, flagBits 416 gives visible true, bold false, and size (416 & 0xFF80) >> 7 =
        // 384 >> 7 = 3.
        visibleOut[0] = (65535 & this.flagBits & 32) != 0;
        boldOut[0] = (65535 & this.flagBits & 64) != 0;
        sizeOut[0] = (65535 & this.flagBits & '\uff80') >> 7;
    }

    /**
     * The conditions are joined with AND while bit 1 is clear. The Effect2 constructor sets bit 1
     * for condition lists that are not empty and for value lists with two values.
     */
    boolean isAndCondition() {
        return (65535 & this.flagBits & 1) == 0;
    }

    boolean isFirstValueString() {
        return (this.flagBits & '\uffff' & 4) != 0;
    }

    boolean isSecondValueString() {
        return (this.flagBits & '\uffff' & 8) != 0;
    }

    /**
     * The branch is picked in this order: style options when bit 16 is set, then the no-value
     * case, then a single condition, then two strings, and otherwise a two-condition rule.
     */
    Effect2 toFilterObject(EffectList effects) {
        Effect2 effect = new Effect2(effects, this.order);
        if (this.hasSpecialFlag()) {
            boolean[] visibleOut = new boolean[]{false};
            boolean[] boldOut = new boolean[]{false};
            int[] sizeOut = new int[]{0};
            this.unpackFlags(visibleOut, boldOut, sizeOut);
            boolean visible = visibleOut[0];
            boolean bold = boldOut[0];
            int size = sizeOut[0];
            StyleOptions2 options = new StyleOptions2(visible, bold, size);
            effect.setFilterType(5);
            effect.setValue(options);
            options.setTag(this.firstValue);
        } else {
            if (this.firstValue == null) {
                // Mode 2 with no value maps back to an empty filter. The Effect2 constructor
                // writes exactly this for value lists that match empty.
                switch (this.filterMode) {
                    case 2:
                        effect.setEmpty();
                        break;
                    case 4:
                        effect.setPlaceholder();
                    // Mode 4 sets a placeholder and falls into case 5. Mode 5 and all other modes
                    // add nothing.
                    case 5:
                }
            } else if (this.valueMode == 6) {
                if (this.isFirstValueString()) {
                    effect.addString(StringBuilderUtils.toText(this.firstValue));
                } else {
                    effect.setRule(this.filterMode, this.firstValue, false, 6, null);
                }
            } else if (this.isFirstValueString() && this.isSecondValueString()) {
                effect.addString(StringBuilderUtils.toText(this.firstValue));
                if (this.secondValue != null) {
                    effect.addString(StringBuilderUtils.toText(this.secondValue));
                }
            } else {
                effect.setRule(this.filterMode, this.firstValue, this.isAndCondition(), this.valueMode, this.secondValue);
            }
        }

        return effect;
    }

    FilterRecord(Effect2 effect) {
        ForeignData foreign;
        this.flagBits = 0;
        this.filterMode = 6;
        this.valueMode = 6;
        this.order = effect.getOrder();
        // Filter types 2 and 4 and unknown types keep the defaults: no flags and both modes at 6.
        switch (effect.getFilterType()) {
            case 1:
                ByteTables conditions = (ByteTables) effect.getValue();
                if (!conditions.isEmpty()) {
                    // Bit 1 is set whenever isEmpty reports false, so isAndCondition then returns
                    // false.
                    this.flagBits |= 1;
                }

                if (conditions.getCount() > 0) {
                    ColorHolder first = conditions.getEntry(0);
                    this.filterMode = first.getIndex();
                    this.firstValue = first.getValue();
                }

                if (conditions.getCount() > 1) {
                    ColorHolder second = conditions.getEntry(1);
                    this.valueMode = second.getIndex();
                    this.secondValue = second.getValue();
                }
                break;
            case 2:
            case 4:
            default:
                break;
            case 3:
                ValueFilterList values = (ValueFilterList) effect.getValue();
                if (values.isMatchesEmpty()) {
                    this.filterMode = 2;
                    return;
                }

                if (values.getCount() > 0) {
                    Object first = values.get(0);
                    foreign = Casts.cast(first, ForeignData.class);
                    if (foreign != null) {
                        this.filterMode = 5;
                        // A value read as ForeignData is stored as a name resolved with the
                        // workbook's reference style, under mode 5.
                        this.firstValue = CellNames.resolve(foreign.getData(), effect.getOwner().getRoot().getContainer().document.getBook().getSettings().getReferenceStyle());
                    } else {
                        this.filterMode = 2;
                        this.firstValue = first;
                        if (first instanceof String) {
                            this.flagBits |= 4;
                        }
                    }
                }

                if (values.getCount() > 1) {
                    // Two values set bit 1, so the round trip reports a non-AND join.
                    this.flagBits |= 1;
                    Object second = values.get(1);
                    foreign = Casts.cast(second, ForeignData.class);
                    if (foreign != null) {
                        this.valueMode = 5;
                        this.secondValue = CellNames.resolve(foreign.getData(), effect.getOwner().getRoot().getContainer().document.getBook().getSettings().getReferenceStyle());
                    } else {
                        this.valueMode = 2;
                        this.secondValue = second;
                        if (second instanceof String) {
                            this.flagBits |= 8;
                        }
                    }
                }
                break;
            case 5:
                StyleOptions2 options = (StyleOptions2) effect.getValue();
                // The bits are assigned rather than OR-ed, which marks the record as style options
                // and clears any other flags.
                this.flagBits = 16;
                if (options.isVisible()) {
                    this.flagBits |= 32;
                    this.filterMode = 5;
                } else {
                    this.filterMode = 0;
                }

                if (options.isBold()) {
                    this.flagBits |= 64;
                }

                // The size sits in bits 7 and up. unpackFlags keeps only 9 of those bits, so sizes
                // above 511 do not survive the round trip; for example, size 3 adds 384.
                this.flagBits |= options.getSize() << 7;
                this.firstValue = options.getTag();
        }
    }

    boolean hasSpecialFlag() {
        return (65535 & this.flagBits & 16) != 0;
    }

    /**
     * Bit 1 is the join, bits 4 and 8 mark string values, bit 16 marks style options, bits 32 and
     * 64 are visible and bold, and the higher bits hold the size.
     */
    int flagBits;
    int filterMode;
    int valueMode;
    Object firstValue;
    Object secondValue;
}
