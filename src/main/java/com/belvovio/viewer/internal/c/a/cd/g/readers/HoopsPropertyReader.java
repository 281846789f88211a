/*
 * Decodes one style record from a flag-driven binary stream through the reader returned by
 * state.getColorSpace(). parse first reads two mask words and two value words, and every later
 * field is read only when its bit is set in a mask word (most often in both the mask and the
 * matching value word), so the order of the checks is the order of the bytes in the stream. Some
 * fields also depend on state.getDepth(), which either allows a read or substitutes a fixed
 * default. createElement supplies the empty StyleRecord that parse fills, and finishRecord
 * afterwards hands the filled record to the style of the layer returned by peek() on the state's
 * layer collection.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.shared.engine.drawing.core.records4.StyleRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Declares no fields of its own; everything parse decodes is written into the StyleRecord
 * argument, and the fixed sizes of the arrays it allocates come from the small length methods that
 * follow.
 */
public class HoopsPropertyReader extends BaseReader {
    /**
     * Size of the masks array: index 0 holds the first mask word, which is always read, and index
     * 1 the second one, which is read only when bit 31 of the first is set.
     */
    final int flagsLength() {
        return 2;
    }

    /**
     * Size of the values array, paired index by index with the masks array so that each presence
     * test can AND a mask word with the value word of the same index.
     */
    final int extraFlagsLength() {
        return 2;
    }

    /**
     * Number of int32 indices read when bit 0x400000 is set in both masks[0] and values[0]; the
     * loop in parse reads exactly this many values.
     */
    final int indexArrayLength() {
        return 2;
    }

    /**
     * Length of the detail vector, which is read as this many floats when detail flag 0x10000 is
     * set.
     */
    final int floatTripleLength() {
        return 3;
    }

    /**
     * Capacity of the first list. parse reads as many floats as the stream's count byte gives, so
     * a count above 8 indexes past this array, and the resulting exception makes parse return
     * false.
     */
    final int eightFloatLength() {
        return 8;
    }

    /**
     * Capacity of the second list; the same count-byte rule and the same limit of eight floats
     * apply as for the first list.
     */
    final int eightFloatLengthB() {
        return 8;
    }

    /**
     * Number of shape coefficient floats, read in full whenever bit 0x80 is set in both the shape
     * mask and the shape value.
     */
    final int sixFloatLength() {
        return 6;
    }

    /**
     * Capacity of the shape weights array; the weight count byte read before it must be 8 or less
     * for the loop in parse to finish.
     */
    final int eightFloatLengthC() {
        return 8;
    }

    /**
     * Capacity of the first data block. The stream carries its own length byte, and the bytes are
     * copied one by one into this fixed array, so a length over 8 throws inside the copy loop and
     * parse returns false.
     */
    final int byteBlockLength() {
        return 8;
    }

    /**
     * Four floats of the layout quad, read when layout flag 0x4 is set.
     */
    final int fourFloatLength() {
        return 4;
    }

    /**
     * Three floats of the first layout triple, read under layout flag 0x8.
     */
    final int tripleFloatLengthA() {
        return 3;
    }

    /**
     * Three floats of the second layout triple, read under layout flag 0x10.
     */
    final int tripleFloatLengthB() {
        return 3;
    }

    /**
     * Four floats of the view quad, read when view flag 0x4 is set.
     */
    final int fourFloatLengthB() {
        return 4;
    }

    /**
     * Two floats of the first range, gated by bit 0x10 in both masks[1] and values[1].
     */
    final int pairFloatLength() {
        return 2;
    }

    /**
     * Passed as the argument of readFloats for the trailing values, which are read when bit
     * 0x10000 is set in both masks[1] and values[1].
     */
    final int byteCountLength() {
        return 4;
    }

    /**
     * Two floats of the second range, gated by bit 0x40 in both masks[1] and values[1].
     */
    final int pairFloatLengthB() {
        return 2;
    }

    /**
     * Three floats of the extra triple, gated by bit 0x400 in both masks[1] and values[1].
     */
    final int tripleFloatLengthC() {
        return 3;
    }

    /**
     * Capacity of the second data block; its length byte is subject to the same limit of eight as
     * the first block's.
     */
    final int byteBlockLengthB() {
        return 8;
    }

    /**
     * Supplies the empty record that parse expects. parse and finishRecord both cast their element
     * to StyleRecord and give up with false when that cast yields null, so an element passed in
     * from elsewhere has to be of this type.
     */
    @Override
    public StyleElement createElement() {
        return new StyleRecord();
    }

    /**
     * Returns true when every read the flags call for completes. A null state is thrown as an
     * error, while an element that does not cast to StyleRecord, or a state with no color-space
     * reader, returns false before any byte is consumed.
     */
    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            throw new BaseException("Null hoops parser.");
        }
        StyleRecord record = TypeHelper.<StyleRecord>cast(element, StyleRecord.class);
        if (record == null) {
            return false;
        }
        // Every read below goes through this one reader, so without it nothing can be decoded and
        // the record stays unchanged.
        if (state.getColorSpace() == null) {
            return false;
        }
        // All reads sit inside a single try block. A short stream, an array index past a fixed
        // capacity or any other RuntimeException stops the rest of the record, and fields set
        // before the failure remain set.
        try {
            // The test promotes the int to long and then masks it, so a negative word such as
            // 0x80000001 still yields 0x80000000 and counts as set. When bit 31 is clear, masks[1]
            // is zeroed, which disables every later block that is gated on masks[1].
            record.setMasks(new int[flagsLength()]);
            record.getMasks()[0] = state.getColorSpace().readInt32();
            if ((record.getMasks()[0] & 0x80000000L & 0xffffffffL) != 0) {
                record.getMasks()[1] = state.getColorSpace().readInt32();
            } else {
                record.getMasks()[1] = 0x0;
            }
            // The value words follow both mask words, and values[1] depends on bit 31 of masks[0],
            // not on a value word. Example: masks[0]=0x80000000 reads mask0, mask1, value0 and
            // value1 as four int32s; masks[0]=0x1 reads only mask0 and value0.
            record.setValues(new int[extraFlagsLength()]);
            record.getValues()[0] = state.getColorSpace().readInt32();
            if ((record.getMasks()[0] & 0x80000000L & 0xffffffffL) != 0) {
                record.getValues()[1] = state.getColorSpace().readInt32();
            } else {
                record.getValues()[1] = 0x0;
            }
            // These two one-byte modes depend on the mask alone, so either bit of 0x3000 (or
            // either bit of 0xc0000) is enough even when the value word has it clear.
            if ((record.getMasks()[0] & 0x3000L & 0xffffffffL) != 0) {
                record.setFirstMode(state.getColorSpace().readBytes(1)[0]);
            }
            if ((record.getMasks()[0] & 0xc0000L & 0xffffffffL) != 0) {
                record.setSecondMode(state.getColorSpace().readBytes(1)[0]);
            }
            // From here most fields need their bit in both masks[0] and values[0]. Example:
            // masks[0]=0x300000 and values[0]=0x100000 combine to 0x100000, so the global word
            // under 0x200000 is skipped while the sub mask and the sub value are read.
            if ((record.getMasks()[0] & record.getValues()[0] & 0x200000L & 0xffffffffL) != 0) {
                record.setGlobalWord(state.getColorSpace().readInt32());
            }
            // The sub mask and the sub value are read back to back under the same condition, and
            // the toggle and extended checks below depend on both having been read in this order.
            if ((record.getMasks()[0] & record.getValues()[0] & 0x100000L & 0xffffffffL) != 0) {
                record.setSubMask(state.getColorSpace().readInt32());
            }
            if ((record.getMasks()[0] & record.getValues()[0] & 0x100000L & 0xffffffffL) != 0) {
                record.setSubValue(state.getColorSpace().readInt32());
            }
            if ((record.getMasks()[0] & record.getValues()[0] & 0x100000L & 0xffffffffL) != 0) {
                // The toggle mask is read only when bit 0x4 is set in both the sub mask and the
                // sub value; the next block repeats the same two conditions, so it runs exactly
                // when this read has happened.
                if ((record.getSubMask() & record.getSubValue() & 0x4) != 0) {
                    record.setToggleMask(state.getColorSpace().readInt32());
                }
            }
            if ((record.getMasks()[0] & record.getValues()[0] & 0x100000L & 0xffffffffL) != 0) {
                if ((record.getSubMask() & record.getSubValue() & 0x4) != 0) {
                    // The depth picks between two layouts for the toggle data. At 1105 or below,
                    // one toggle value word follows and its bits are expanded in place; above it,
                    // the toggle value word lists which int16 mask/value pairs follow in the
                    // stream.
                    if (state.getDepth() <= 1105) {
                        // Older streams carry only the toggle bits; each bit is expanded into a mask/value pair.
                        record.setToggleValue(state.getColorSpace().readInt32());
                        // In this layout the toggle mask and the toggle value are bit sets; 0x1001
                        // covers two bits, and either one enables that pair. Example: toggle mask
                        // 0x6 and toggle value 0x2 give mask2=0xffff, value2=0xffff, mask4=0xffff
                        // and value4=0, and every other pair 0.
                        if ((record.getToggleMask() & 0x1001L & 0xffffffffL) != 0) {
                            record.setToggleMask1001((short) 0xffff);
                            if ((record.getToggleValue() & 0x1001L & 0xffffffffL) != 0) {
                                record.setToggleValue1001((short) 0xffff);
                            } else {
                                record.setToggleValue1001((short) 0x0);
                            }
                        } else {
                            record.setToggleValue1001((short) 0x0);
                            record.setToggleMask1001((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x2000L & 0xffffffffL) != 0) {
                            record.setToggleMask2000((short) 0xffff);
                            if ((record.getToggleValue() & 0x2000L & 0xffffffffL) != 0) {
                                record.setToggleValue2000((short) 0xffff);
                            } else {
                                record.setToggleValue2000((short) 0x0);
                            }
                        } else {
                            record.setToggleValue2000((short) 0x0);
                            record.setToggleMask2000((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x2L & 0xffffffffL) != 0) {
                            record.setToggleMask2((short) 0xffff);
                            if ((record.getToggleValue() & 0x2L & 0xffffffffL) != 0) {
                                record.setToggleValue2((short) 0xffff);
                            } else {
                                record.setToggleValue2((short) 0x0);
                            }
                        } else {
                            record.setToggleValue2((short) 0x0);
                            record.setToggleMask2((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x4L & 0xffffffffL) != 0) {
                            record.setToggleMask4((short) 0xffff);
                            if ((record.getToggleValue() & 0x4L & 0xffffffffL) != 0) {
                                record.setToggleValue4((short) 0xffff);
                            } else {
                                record.setToggleValue4((short) 0x0);
                            }
                        } else {
                            record.setToggleValue4((short) 0x0);
                            record.setToggleMask4((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x10L & 0xffffffffL) != 0) {
                            record.setToggleMask10((short) 0xffff);
                            if ((record.getToggleValue() & 0x10L & 0xffffffffL) != 0) {
                                record.setToggleValue10((short) 0xffff);
                            } else {
                                record.setToggleValue10((short) 0x0);
                            }
                        } else {
                            record.setToggleValue10((short) 0x0);
                            record.setToggleMask10((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x8L & 0xffffffffL) != 0) {
                            record.setToggleMask8((short) 0xffff);
                            if ((record.getToggleValue() & 0x8L & 0xffffffffL) != 0) {
                                record.setToggleValue8((short) 0xffff);
                            } else {
                                record.setToggleValue8((short) 0x0);
                            }
                        } else {
                            record.setToggleValue8((short) 0x0);
                            record.setToggleMask8((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x4000L & 0xffffffffL) != 0) {
                            record.setToggleMask4000((short) 0xffff);
                            if ((record.getToggleValue() & 0x4000L & 0xffffffffL) != 0) {
                                record.setToggleValue4000((short) 0xffff);
                            } else {
                                record.setToggleValue4000((short) 0x0);
                            }
                        } else {
                            record.setToggleValue4000((short) 0x0);
                            record.setToggleMask4000((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x20L & 0xffffffffL) != 0) {
                            record.setToggleMask20((short) 0xffff);
                            if ((record.getToggleValue() & 0x20L & 0xffffffffL) != 0) {
                                record.setToggleValue20((short) 0xffff);
                            } else {
                                record.setToggleValue20((short) 0x0);
                            }
                        } else {
                            record.setToggleValue20((short) 0x0);
                            record.setToggleMask20((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x400L & 0xffffffffL) != 0) {
                            record.setToggleMask400((short) 0xffff);
                            if ((record.getToggleValue() & 0x400L & 0xffffffffL) != 0) {
                                record.setToggleValue400((short) 0xffff);
                            } else {
                                record.setToggleValue400((short) 0x0);
                            }
                        } else {
                            record.setToggleValue400((short) 0x0);
                            record.setToggleMask400((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x10000L & 0xffffffffL) != 0) {
                            record.setToggleMask10000((short) 0xffff);
                            if ((record.getToggleValue() & 0x10000L & 0xffffffffL) != 0) {
                                record.setToggleValue10000((short) 0xffff);
                            } else {
                                record.setToggleValue10000((short) 0x0);
                            }
                        } else {
                            record.setToggleValue10000((short) 0x0);
                            record.setToggleMask10000((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x20000L & 0xffffffffL) != 0) {
                            record.setToggleMask20000((short) 0xffff);
                            if ((record.getToggleValue() & 0x20000L & 0xffffffffL) != 0) {
                                record.setToggleValue20000((short) 0xffff);
                            } else {
                                record.setToggleValue20000((short) 0x0);
                            }
                        } else {
                            record.setToggleValue20000((short) 0x0);
                            record.setToggleMask20000((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x1000000L & 0xffffffffL) != 0) {
                            record.setToggleMask1000000((short) 0xffff);
                            if ((record.getToggleValue() & 0x1000000L & 0xffffffffL) != 0) {
                                record.setToggleValue1000000((short) 0xffff);
                            } else {
                                record.setToggleValue1000000((short) 0x0);
                            }
                        } else {
                            record.setToggleValue1000000((short) 0x0);
                            record.setToggleMask1000000((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x40000L & 0xffffffffL) != 0) {
                            record.setToggleMask40000((short) 0xffff);
                            if ((record.getToggleValue() & 0x40000L & 0xffffffffL) != 0) {
                                record.setToggleValue40000((short) 0xffff);
                            } else {
                                record.setToggleValue40000((short) 0x0);
                            }
                        } else {
                            record.setToggleValue40000((short) 0x0);
                            record.setToggleMask40000((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x80000L & 0xffffffffL) != 0) {
                            record.setToggleMask80000((short) 0xffff);
                            if ((record.getToggleValue() & 0x80000L & 0xffffffffL) != 0) {
                                record.setToggleValue80000((short) 0xffff);
                            } else {
                                record.setToggleValue80000((short) 0x0);
                            }
                        } else {
                            record.setToggleValue80000((short) 0x0);
                            record.setToggleMask80000((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x800L & 0xffffffffL) != 0) {
                            record.setToggleMask800((short) 0xffff);
                            if ((record.getToggleValue() & 0x800L & 0xffffffffL) != 0) {
                                record.setToggleValue800((short) 0xffff);
                            } else {
                                record.setToggleValue800((short) 0x0);
                            }
                        } else {
                            record.setToggleValue800((short) 0x0);
                            record.setToggleMask800((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x200000L & 0xffffffffL) != 0) {
                            record.setToggleMask200000((short) 0xffff);
                            if ((record.getToggleValue() & 0x200000L & 0xffffffffL) != 0) {
                                record.setToggleValue200000((short) 0xffff);
                            } else {
                                record.setToggleValue200000((short) 0x0);
                            }
                        } else {
                            record.setToggleValue200000((short) 0x0);
                            record.setToggleMask200000((short) 0x0);
                        }
                        if ((record.getToggleMask() & 0x400000L & 0xffffffffL) != 0) {
                            record.setToggleMask400000((short) 0xffff);
                            if ((record.getToggleValue() & 0x400000L & 0xffffffffL) != 0) {
                                record.setToggleValue400000((short) 0xffff);
                            } else {
                                record.setToggleValue400000((short) 0x0);
                            }
                        } else {
                            record.setToggleValue400000((short) 0x0);
                            record.setToggleMask400000((short) 0x0);
                        }
                        // Both paths of each if in this branch write their pair, so every toggle
                        // field ends up defined whatever the record held before, and no bytes are
                        // consumed after the toggle value word.
                        if ((record.getToggleMask() & 0x100000L & 0xffffffffL) != 0) {
                            record.setToggleMask100000((short) 0xffff);
                            if ((record.getToggleValue() & 0x100000L & 0xffffffffL) != 0) {
                                record.setToggleValue100000((short) 0xffff);
                            } else {
                                record.setToggleValue100000((short) 0x0);
                            }
                        } else {
                            record.setToggleValue100000((short) 0x0);
                            record.setToggleMask100000((short) 0x0);
                        }
                    } else {
                        // Here only the toggle value word decides which pairs are present; the
                        // toggle mask read earlier is not consulted. Each present bit reads an
                        // int16 mask and then an int16 value, in the fixed bit order below, and
                        // fields of absent bits keep their previous contents. Example: toggle
                        // value 0x12 reads four int16s, the 0x2 pair and then the 0x10 pair.
                        record.setToggleValue(state.getColorSpace().readInt32());
                        // Either bit of 0x1001 brings in a single pair, not one pair per bit.
                        if ((record.getToggleValue() & 0x1001L & 0xffffffffL) != 0) {
                            record.setToggleMask1001(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x1001L & 0xffffffffL) != 0) {
                            record.setToggleValue1001(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x2000L & 0xffffffffL) != 0) {
                            record.setToggleMask2000(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x2000L & 0xffffffffL) != 0) {
                            record.setToggleValue2000(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x2L & 0xffffffffL) != 0) {
                            record.setToggleMask2(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x2L & 0xffffffffL) != 0) {
                            record.setToggleValue2(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x4L & 0xffffffffL) != 0) {
                            record.setToggleMask4(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x4L & 0xffffffffL) != 0) {
                            record.setToggleValue4(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x10L & 0xffffffffL) != 0) {
                            record.setToggleMask10(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x10L & 0xffffffffL) != 0) {
                            record.setToggleValue10(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x8L & 0xffffffffL) != 0) {
                            record.setToggleMask8(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x8L & 0xffffffffL) != 0) {
                            record.setToggleValue8(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x4000L & 0xffffffffL) != 0) {
                            record.setToggleMask4000(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x4000L & 0xffffffffL) != 0) {
                            record.setToggleValue4000(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x20L & 0xffffffffL) != 0) {
                            record.setToggleMask20(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x20L & 0xffffffffL) != 0) {
                            record.setToggleValue20(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x400L & 0xffffffffL) != 0) {
                            record.setToggleMask400(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x400L & 0xffffffffL) != 0) {
                            record.setToggleValue400(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x10000L & 0xffffffffL) != 0) {
                            record.setToggleMask10000(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x10000L & 0xffffffffL) != 0) {
                            record.setToggleValue10000(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x20000L & 0xffffffffL) != 0) {
                            record.setToggleMask20000(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x20000L & 0xffffffffL) != 0) {
                            record.setToggleValue20000(state.getColorSpace().readInt16());
                        }
                        // Because && binds tighter than ||, this pair is read when 0x1000000 is
                        // set, or when the depth is below 1555 and 0x100000 is set. Example:
                        // toggle value 0x100000 reads four int16s at depth 1300 (this pair and the
                        // final one), two at 1600 (only the final pair), and at 1200 reads this
                        // pair while the final pair gets 0x1ff without a read.
                        if ((record.getToggleValue() & 0x1000000L & 0xffffffffL) != 0 || state.getDepth() < 1555 && (record.getToggleValue() & 0x100000L & 0xffffffffL) != 0) {
                            record.setToggleMask1000000(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x1000000L & 0xffffffffL) != 0 || state.getDepth() < 1555 && (record.getToggleValue() & 0x100000L & 0xffffffffL) != 0) {
                            record.setToggleValue1000000(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x40000L & 0xffffffffL) != 0) {
                            record.setToggleMask40000(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x40000L & 0xffffffffL) != 0) {
                            record.setToggleValue40000(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x80000L & 0xffffffffL) != 0) {
                            record.setToggleMask80000(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x80000L & 0xffffffffL) != 0) {
                            record.setToggleValue80000(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x800L & 0xffffffffL) != 0) {
                            record.setToggleMask800(state.getColorSpace().readInt16());
                        }
                        if ((record.getToggleValue() & 0x800L & 0xffffffffL) != 0) {
                            record.setToggleValue800(state.getColorSpace().readInt16());
                        }
                        // For this bit the depth decides between reading an int16 and storing
                        // 0x1ff; below 1550 no bytes are consumed for either field of the pair.
                        if ((record.getToggleValue() & 0x200000L & 0xffffffffL) != 0) {
                            if (state.getDepth() >= 1550) {
                                record.setToggleMask200000(state.getColorSpace().readInt16());
                            } else {
                                record.setToggleMask200000((short) 0x1ff);
                            }
                        }
                        if ((record.getToggleValue() & 0x200000L & 0xffffffffL) != 0) {
                            if (state.getDepth() >= 1550) {
                                record.setToggleValue200000(state.getColorSpace().readInt16());
                            } else {
                                record.setToggleValue200000((short) 0x1ff);
                            }
                        }
                        // Same pattern with a threshold of 1220 for the 0x400000 and 0x100000
                        // pairs, the last two groups of this layout.
                        if ((record.getToggleValue() & 0x400000L & 0xffffffffL) != 0) {
                            if (state.getDepth() >= 1220) {
                                record.setToggleMask400000(state.getColorSpace().readInt16());
                            } else {
                                record.setToggleMask400000((short) 0x1ff);
                            }
                        }
                        if ((record.getToggleValue() & 0x400000L & 0xffffffffL) != 0) {
                            if (state.getDepth() >= 1220) {
                                record.setToggleValue400000(state.getColorSpace().readInt16());
                            } else {
                                record.setToggleValue400000((short) 0x1ff);
                            }
                        }
                        if ((record.getToggleValue() & 0x100000L & 0xffffffffL) != 0) {
                            if (state.getDepth() >= 1220) {
                                record.setToggleMask100000(state.getColorSpace().readInt16());
                            } else {
                                record.setToggleMask100000((short) 0x1ff);
                            }
                        }
                        if ((record.getToggleValue() & 0x100000L & 0xffffffffL) != 0) {
                            if (state.getDepth() >= 1220) {
                                record.setToggleValue100000(state.getColorSpace().readInt16());
                            } else {
                                record.setToggleValue100000((short) 0x1ff);
                            }
                        }
                    }
                }
            }
            // The extended mask and value come after all the toggle data. Because the outer test
            // is the same one that read the sub words, the inner test always sees sub values read
            // in this call, and both of its int32s are read together.
            if ((record.getMasks()[0] & record.getValues()[0] & 0x100000L & 0xffffffffL) != 0) {
                if ((record.getSubMask() & record.getSubValue() & 0x8000000) != 0) {
                    record.setExtendedMask(state.getColorSpace().readInt32());
                    record.setExtendedValue(state.getColorSpace().readInt32());
                }
            }
            // The indices array is allocated fresh only when its bits are present; otherwise the
            // record's existing indices stay as they are.
            if ((record.getMasks()[0] & record.getValues()[0] & 0x400000L & 0xffffffffL) != 0) {
                record.setIndices(new int[indexArrayLength()]);
                for (int i = 0; i < indexArrayLength(); i++) {
                    record.getIndices()[i] = state.getColorSpace().readInt32();
                }
            }
            if ((record.getMasks()[0] & record.getValues()[0] & 0x20000L & 0xffffffffL) != 0) {
                record.setAuxiliaryWord(state.getColorSpace().readInt32());
            }
            // The primary factor is one float under bit 0x40000000 of the first word pair.
            if ((record.getMasks()[0] & record.getValues()[0] & 0x40000000L & 0xffffffffL) != 0) {
                record.setPrimaryFactor(state.getColorSpace().readFloat());
            }
            // This float is gated by the second word pair yet sits between fields of the first
            // pair, so moving the check would shift every later read.
            if ((record.getMasks()[1] & record.getValues()[1] & 0x20000L & 0xffffffffL) != 0) {
                record.setSecondaryFactor(state.getColorSpace().readFloat());
            }
            // The byte mask and byte value are read together, and the extra word needs bit 0x1 in
            // both. Each byte is widened through & 0xFF, so a byte such as (byte)0x81 counts as
            // 129 rather than as a negative int.
            if ((record.getMasks()[0] & record.getValues()[0] & 0x800000L & 0xffffffffL) != 0) {
                record.setByteMask(state.getColorSpace().readBytes(1)[0]);
                record.setByteValue(state.getColorSpace().readBytes(1)[0]);
                if ((record.getByteMask() & 0xFF & (record.getByteValue() & 0xFF) & 0x1L & 0xffffffffL) != 0) {
                    record.setByteGroupWord(state.getColorSpace().readInt32());
                }
            }
            // The detail flags are a variable-length field that grows up to 32 bits. Example:
            // bytes 0x84 and 0x80 followed by the unsigned 16-bit value 0x0003 give 0x84, then
            // 0x8084, then 0x00038084, which sets 0x4, 0x10000 and 0x20000, so the detail word,
            // the vector and the level follow.
            if ((record.getMasks()[0] & record.getValues()[0] & 0x1000000L & 0xffffffffL) != 0) {
                record.setDetailFlags(state.getColorSpace().readBytes(1)[0] & 0xFF);
                // A set 0x80 bit means another flag byte follows.
                if ((record.getDetailFlags() & 0x80L & 0xffffffffL) != 0) {
                    record.setDetailFlags(record.getDetailFlags() | ((state.getColorSpace().readBytes(1)[0] & 0xFF) << 8));
                }
                // Bit 0x8000 can only come from the second byte, so the 16-bit extension is read
                // only after both continuation bits have been seen.
                if ((record.getDetailFlags() & 0x8000L & 0xffffffffL) != 0) {
                    record.setDetailFlags(record.getDetailFlags() | ((state.getColorSpace().readUInt16() & 0xFFFF) << 16));
                }
                if ((record.getDetailFlags() & 0x4L & 0xffffffffL) != 0) {
                    record.setDetailWord(state.getColorSpace().readInt32());
                }
                if ((record.getDetailFlags() & 0x10L & 0xffffffffL) != 0) {
                    record.setDetailFirstFactor(state.getColorSpace().readFloat());
                }
                if ((record.getDetailFlags() & 0x8L & 0xffffffffL) != 0) {
                    record.setDetailSecondFactor(state.getColorSpace().readFloat());
                }
                if ((record.getDetailFlags() & 0x10000L & 0xffffffffL) != 0) {
                    record.setDetailVector(new float[floatTripleLength()]);
                    for (int i = 0; i < floatTripleLength(); i++) {
                        record.getDetailVector()[i] = state.getColorSpace().readFloat();
                    }
                }
                if ((record.getDetailFlags() & 0x20000L & 0xffffffffL) != 0) {
                    record.setDetailLevel(state.getColorSpace().readFloat());
                }
                // The level is read first and then compared with -1.0; when MathOps.abs of the
                // difference exceeds Float.MIN_VALUE, a detail byte follows, so a level of exactly
                // -1.0 ends this part without that byte.
                if ((record.getDetailFlags() & 0x20000L & 0xffffffffL) != 0) {
                    if (MathOps.abs(record.getDetailLevel() - -1.0F) > Float.MIN_VALUE) {
                        record.setDetailByte(state.getColorSpace().readBytes(1)[0]);
                    }
                }
                // Bit 0x100000 lies in the upper 16 bits, so this byte can appear only after both
                // extensions have been read.
                if ((record.getDetailFlags() & 0x100000L & 0xffffffffL) != 0) {
                    record.setDetailExtraByte(state.getColorSpace().readBytes(1)[0]);
                }
            }
            // The block opens on either mask bit 0x8000000 or 0x10000000, even when values[0] has
            // neither, so the option mask and value bytes are read whenever the mask asks for
            // them. Each is one byte, or two when the option mask has 0x80, and the value's second
            // byte also follows the option mask's 0x80 rather than its own.
            if ((record.getMasks()[0] & 0x18000000L & 0xffffffffL) != 0) {
                record.setOptionMask(state.getColorSpace().readBytes(1)[0] & 0xFF);
                if ((record.getOptionMask() & 0x80L & 0xffffffffL) != 0) {
                    record.setOptionMask(record.getOptionMask() | ((state.getColorSpace().readBytes(1)[0] & 0xFF) << 8));
                }
                record.setOptionValue(state.getColorSpace().readBytes(1)[0] & 0xFF);
                if ((record.getOptionMask() & 0x80L & 0xffffffffL) != 0) {
                    record.setOptionValue(record.getOptionValue() | ((state.getColorSpace().readBytes(1)[0] & 0xFF) << 8));
                }
                // Each option field needs its top bit in both masks[0] and values[0] and its
                // option bit in both the option mask and the option value. Reads follow the check
                // order 0x1, 0x2, 0x10, 0x20, 0x400, 0x100, 0x200, 0x40, 0x1000, 0x8, 0x2000.
                // Example: option mask 0x3 and option value 0x1 read only the first word.
                if ((record.getMasks()[0] & record.getValues()[0] & 0x8000000L & 0xffffffffL) != 0) {
                    if ((record.getOptionMask() & record.getOptionValue() & 0x1L & 0xffffffffL) != 0) {
                        record.setOptionFirstWord(state.getColorSpace().readInt32());
                    }
                }
                if ((record.getMasks()[0] & record.getValues()[0] & 0x8000000L & 0xffffffffL) != 0) {
                    if ((record.getOptionMask() & record.getOptionValue() & 0x2L & 0xffffffffL) != 0) {
                        record.setOptionSecondWord(state.getColorSpace().readInt32());
                    }
                }
                if ((record.getMasks()[0] & record.getValues()[0] & 0x10000000L & 0xffffffffL) != 0) {
                    if ((record.getOptionMask() & record.getOptionValue() & 0x10L & 0xffffffffL) != 0) {
                        record.setOptionThirdWord(state.getColorSpace().readInt32());
                    }
                }
                if ((record.getMasks()[0] & record.getValues()[0] & 0x10000000L & 0xffffffffL) != 0) {
                    if ((record.getOptionMask() & record.getOptionValue() & 0x20L & 0xffffffffL) != 0) {
                        record.setOptionFourthWord(state.getColorSpace().readInt32());
                    }
                }
                if ((record.getMasks()[0] & record.getValues()[0] & 0x10000000L & 0xffffffffL) != 0) {
                    if ((record.getOptionMask() & record.getOptionValue() & 0x400L & 0xffffffffL) != 0) {
                        record.setOptionFirstFactor(state.getColorSpace().readFloat());
                    }
                }
                if ((record.getMasks()[0] & record.getValues()[0] & 0x10000000L & 0xffffffffL) != 0) {
                    if ((record.getOptionMask() & record.getOptionValue() & 0x100L & 0xffffffffL) != 0) {
                        record.setOptionSecondFactor(state.getColorSpace().readFloat());
                    }
                }
                if ((record.getMasks()[0] & record.getValues()[0] & 0x10000000L & 0xffffffffL) != 0) {
                    if ((record.getOptionMask() & record.getOptionValue() & 0x200L & 0xffffffffL) != 0) {
                        record.setOptionThirdFactor(state.getColorSpace().readFloat());
                    }
                }
                if ((record.getMasks()[0] & record.getValues()[0] & 0x10000000L & 0xffffffffL) != 0) {
                    if ((record.getOptionMask() & record.getOptionValue() & 0x40L & 0xffffffffL) != 0) {
                        record.setOptionFourthFactor(state.getColorSpace().readFloat());
                    }
                }
                // These last three factors return to the 0x8000000 gate, so a record with only
                // 0x10000000 set reads no option fields after the fourth factor.
                if ((record.getMasks()[0] & record.getValues()[0] & 0x8000000L & 0xffffffffL) != 0) {
                    if ((record.getOptionMask() & record.getOptionValue() & 0x1000L & 0xffffffffL) != 0) {
                        record.setOptionFifthFactor(state.getColorSpace().readFloat());
                    }
                }
                if ((record.getMasks()[0] & record.getValues()[0] & 0x8000000L & 0xffffffffL) != 0) {
                    if ((record.getOptionMask() & record.getOptionValue() & 0x8L & 0xffffffffL) != 0) {
                        record.setOptionSixthFactor(state.getColorSpace().readFloat());
                    }
                }
                if ((record.getMasks()[0] & record.getValues()[0] & 0x8000000L & 0xffffffffL) != 0) {
                    if ((record.getOptionMask() & record.getOptionValue() & 0x2000L & 0xffffffffL) != 0) {
                        record.setOptionSeventhFactor(state.getColorSpace().readFloat());
                    }
                }
            }
            // The shape mask and shape value are two int32s read together. Some fields below test
            // the shape mask alone (0x80000, 0x400, 0x1000, 0x100, 0x200) while the others need
            // their bit in both words, so a mask bit with a clear value bit still consumes bytes
            // for the first kind.
            if ((record.getMasks()[0] & record.getValues()[0] & 0x4000000L & 0xffffffffL) != 0) {
                record.setShapeMask(state.getColorSpace().readInt32());
                record.setShapeValue(state.getColorSpace().readInt32());
                if ((record.getShapeMask() & 0x80000L & 0xffffffffL) != 0) {
                    record.setShapeMode(state.getColorSpace().readBytes(1)[0]);
                }
                if ((record.getShapeMask() & record.getShapeValue() & 0x80L & 0xffffffffL) != 0) {
                    record.setShapeCoefficients(new float[sixFloatLength()]);
                    for (int i = 0; i < sixFloatLength(); i++) {
                        record.getShapeCoefficients()[i] = state.getColorSpace().readFloat();
                    }
                }
                // The weight count is an unsigned byte read before the array. The loop reads count
                // & 0xFF floats into a fixed array of eight, so counts from 0 to 8 fit and 9 or
                // more throws and ends parse with false. A count of 0 leaves the new array holding
                // eight zeros.
                if ((record.getShapeMask() & record.getShapeValue() & 0x10000L & 0xffffffffL) != 0) {
                    record.setShapeWeightCount(state.getColorSpace().readBytes(1)[0]);
                }
                if ((record.getShapeMask() & record.getShapeValue() & 0x10000L & 0xffffffffL) != 0) {
                    record.setShapeWeights(new float[eightFloatLengthC()]);
                    for (int i = 0; i < (record.getShapeWeightCount() & 0xFF); i++) {
                        record.getShapeWeights()[i] = state.getColorSpace().readFloat();
                    }
                }
                if ((record.getShapeMask() & record.getShapeValue() & 0x800L & 0xffffffffL) != 0) {
                    record.setShapeStyle(state.getColorSpace().readBytes(1)[0]);
                }
                if ((record.getShapeMask() & record.getShapeValue() & 0x20000L & 0xffffffffL) != 0) {
                    record.setShapeFormat(state.getColorSpace().readBytes(1)[0]);
                }
                if ((record.getShapeMask() & record.getShapeValue() & 0x2000L & 0xffffffffL) != 0) {
                    record.setShapeWord(state.getColorSpace().readInt32());
                }
                if ((record.getShapeMask() & 0x400L & 0xffffffffL) != 0) {
                    record.setShapeExtraWord(state.getColorSpace().readInt32());
                }
                if ((record.getShapeMask() & 0x1000L & 0xffffffffL) != 0) {
                    record.setShapeKind(state.getColorSpace().readBytes(1)[0]);
                }
                // Each list follows the same count-then-floats pattern as the weights but is gated
                // on the shape mask alone, and each list array gets eight slots whatever its
                // count.
                if ((record.getShapeMask() & 0x100L & 0xffffffffL) != 0) {
                    record.setFirstListCount(state.getColorSpace().readBytes(1)[0]);
                }
                if ((record.getShapeMask() & 0x100L & 0xffffffffL) != 0) {
                    record.setFirstList(new float[eightFloatLength()]);
                    for (int i = 0; i < (record.getFirstListCount() & 0xFF); i++) {
                        record.getFirstList()[i] = state.getColorSpace().readFloat();
                    }
                }
                if ((record.getShapeMask() & 0x200L & 0xffffffffL) != 0) {
                    record.setSecondListCount(state.getColorSpace().readBytes(1)[0]);
                }
                if ((record.getShapeMask() & 0x200L & 0xffffffffL) != 0) {
                    record.setSecondList(new float[eightFloatLengthB()]);
                    for (int i = 0; i < (record.getSecondListCount() & 0xFF); i++) {
                        record.getSecondList()[i] = state.getColorSpace().readFloat();
                    }
                }
                // The second list's mode byte is read only at depth 908 or above; below that
                // nothing is consumed and the mode field keeps its previous value.
                if ((record.getShapeMask() & 0x200L & 0xffffffffL) != 0) {
                    if (state.getDepth() >= 908) {
                        record.setSecondListMode(state.getColorSpace().readBytes(1)[0]);
                    }
                }
                // The shape order byte is the last field of the shape block and needs 0x8000 in
                // both shape words.
                if ((record.getShapeMask() & record.getShapeValue() & 0x8000L & 0xffffffffL) != 0) {
                    record.setShapeOrder(state.getColorSpace().readBytes(1)[0]);
                }
            }
            // A flag byte comes first; flag 0x1 brings a length byte and that many bytes, and flag
            // 0x2 brings the same again. readBytes fetches the whole run in one call before it is
            // copied. Example: length 3 fills slots 0 to 2 and leaves slots 3 to 7 zero.
            if ((record.getMasks()[1] & record.getValues()[1] & 0x1L & 0xffffffffL) != 0) {
                record.setDataFlags(state.getColorSpace().readBytes(1)[0]);
                if ((record.getDataFlags() & 0xFF & 0x1L & 0xffffffffL) != 0) {
                    record.setFirstDataLength(state.getColorSpace().readBytes(1)[0]);
                }
                if ((record.getDataFlags() & 0xFF & 0x1L & 0xffffffffL) != 0) {
                    record.setFirstData(new byte[byteBlockLength()]);
                    byte[] bytes = state.getColorSpace().readBytes(record.getFirstDataLength() & 0xFF);
                    for (int i = 0; i < (record.getFirstDataLength() & 0xFF); i++) {
                        record.getFirstData()[i] = bytes[i];
                    }
                }
                if ((record.getDataFlags() & 0xFF & 0x2L & 0xffffffffL) != 0) {
                    record.setSecondDataLength(state.getColorSpace().readBytes(1)[0]);
                }
                if ((record.getDataFlags() & 0xFF & 0x2L & 0xffffffffL) != 0) {
                    record.setSecondData(new byte[byteBlockLengthB()]);
                    byte[] bytes = state.getColorSpace().readBytes(record.getSecondDataLength() & 0xFF);
                    for (int i = 0; i < (record.getSecondDataLength() & 0xFF); i++) {
                        record.getSecondData()[i] = bytes[i];
                    }
                }
            }
            // 0x2002 holds two bits, and the style block runs when either one is set in both
            // masks[1] and values[1]. Example: masks[1]=0x2000 and values[1]=0x2002 combine to
            // 0x2000, so the block runs.
            if ((record.getMasks()[1] & record.getValues()[1] & 0x2002L & 0xffffffffL) != 0) {
                record.setStyleFlags(state.getColorSpace().readBytes(1)[0]);
                if ((record.getStyleFlags() & 0xFF & 0x10L & 0xffffffffL) != 0) {
                    record.setStyleByte(state.getColorSpace().readBytes(1)[0]);
                }
                if ((record.getStyleFlags() & 0xFF & 0x20L & 0xffffffffL) != 0) {
                    record.setStyleFactor(state.getColorSpace().readFloat());
                }
            }
            // The pattern flags guard three optional fields read in this order: a byte under 0x1,
            // a float under 0x2 and a byte under 0x4.
            if ((record.getMasks()[1] & record.getValues()[1] & 0x8L & 0xffffffffL) != 0) {
                record.setPatternFlags(state.getColorSpace().readBytes(1)[0]);
                if ((record.getPatternFlags() & 0xFF & 0x1L & 0xffffffffL) != 0) {
                    record.setPatternByte(state.getColorSpace().readBytes(1)[0]);
                }
                if ((record.getPatternFlags() & 0xFF & 0x2L & 0xffffffffL) != 0) {
                    record.setPatternFactor(state.getColorSpace().readFloat());
                }
                if ((record.getPatternFlags() & 0xFF & 0x4L & 0xffffffffL) != 0) {
                    record.setPatternExtraByte(state.getColorSpace().readBytes(1)[0]);
                }
            }
            // The two ranges are separated by the range mode byte, and each of the three parts has
            // its own bit (0x10, 0x20, 0x40), so any of them may be absent independently.
            if ((record.getMasks()[1] & record.getValues()[1] & 0x10L & 0xffffffffL) != 0) {
                record.setFirstRange(new float[pairFloatLength()]);
                for (int i = 0; i < pairFloatLength(); i++) {
                    record.getFirstRange()[i] = state.getColorSpace().readFloat();
                }
            }
            if ((record.getMasks()[1] & record.getValues()[1] & 0x20L & 0xffffffffL) != 0) {
                record.setRangeMode(state.getColorSpace().readBytes(1)[0]);
            }
            if ((record.getMasks()[1] & record.getValues()[1] & 0x40L & 0xffffffffL) != 0) {
                record.setSecondRange(new float[pairFloatLengthB()]);
                for (int i = 0; i < pairFloatLengthB(); i++) {
                    record.getSecondRange()[i] = state.getColorSpace().readFloat();
                }
            }
            // Layout flags are one byte, or two when 0x80 is set, and are stored as a short. A
            // second byte of 0x80 or more makes the short negative, but each test masks one bit,
            // so only that bit matters. Fields follow the check order: quad 0x4, triples 0x8 and
            // 0x10, byte 0x40, short 0x20, factor 0x200.
            if ((record.getMasks()[1] & record.getValues()[1] & 0x100L & 0xffffffffL) != 0) {
                record.setLayoutFlags((short) (state.getColorSpace().readBytes(1)[0] & 0xFF));
                if ((record.getLayoutFlags() & 0x80L & 0xffffffffL) != 0) {
                    record.setLayoutFlags((short) (record.getLayoutFlags() | (short) ((state.getColorSpace().readBytes(1)[0] & 0xFF) << 8)));
                }
                if ((record.getLayoutFlags() & 0x4L & 0xffffffffL) != 0) {
                    record.setLayoutQuad(new float[fourFloatLength()]);
                    for (int i = 0; i < fourFloatLength(); i++) {
                        record.getLayoutQuad()[i] = state.getColorSpace().readFloat();
                    }
                }
                if ((record.getLayoutFlags() & 0x8L & 0xffffffffL) != 0) {
                    record.setLayoutFirstTriple(new float[tripleFloatLengthA()]);
                    for (int i = 0; i < tripleFloatLengthA(); i++) {
                        record.getLayoutFirstTriple()[i] = state.getColorSpace().readFloat();
                    }
                }
                if ((record.getLayoutFlags() & 0x10L & 0xffffffffL) != 0) {
                    record.setLayoutSecondTriple(new float[tripleFloatLengthB()]);
                    for (int i = 0; i < tripleFloatLengthB(); i++) {
                        record.getLayoutSecondTriple()[i] = state.getColorSpace().readFloat();
                    }
                }
                if ((record.getLayoutFlags() & 0x40L & 0xffffffffL) != 0) {
                    record.setLayoutByte(state.getColorSpace().readBytes(1)[0]);
                }
                if ((record.getLayoutFlags() & 0x20L & 0xffffffffL) != 0) {
                    record.setLayoutShort(state.getColorSpace().readInt16());
                }
                if ((record.getLayoutFlags() & 0x200L & 0xffffffffL) != 0) {
                    record.setLayoutFactor(state.getColorSpace().readFloat());
                }
            }
            // The filter flags guard an int16 under 0x4 and then a byte under 0x8.
            if ((record.getMasks()[1] & record.getValues()[1] & 0x40000L & 0xffffffffL) != 0) {
                record.setFilterFlags(state.getColorSpace().readBytes(1)[0]);
                if ((record.getFilterFlags() & 0xFF & 0x4L & 0xffffffffL) != 0) {
                    record.setFilterShort(state.getColorSpace().readInt16());
                }
                if ((record.getFilterFlags() & 0xFF & 0x8L & 0xffffffffL) != 0) {
                    record.setFilterByte(state.getColorSpace().readBytes(1)[0]);
                }
            }
            // View flags use the same one-or-two-byte scheme as the layout flags. Both limits are
            // gated by 0x100, which only a second flag byte can set, and they are read as a
            // consecutive pair of floats.
            if ((record.getMasks()[1] & record.getValues()[1] & 0x80000L & 0xffffffffL) != 0) {
                record.setViewFlags((short) (state.getColorSpace().readBytes(1)[0] & 0xFF));
                if ((record.getViewFlags() & 0x80L & 0xffffffffL) != 0) {
                    record.setViewFlags((short) (record.getViewFlags() | (short) ((state.getColorSpace().readBytes(1)[0] & 0xFF) << 8)));
                }
                if ((record.getViewFlags() & 0x4L & 0xffffffffL) != 0) {
                    record.setViewQuad(new float[fourFloatLengthB()]);
                    for (int i = 0; i < fourFloatLengthB(); i++) {
                        record.getViewQuad()[i] = state.getColorSpace().readFloat();
                    }
                }
                if ((record.getViewFlags() & 0x8L & 0xffffffffL) != 0) {
                    record.setViewFactor(state.getColorSpace().readFloat());
                }
                if ((record.getViewFlags() & 0x40L & 0xffffffffL) != 0) {
                    record.setViewWord(state.getColorSpace().readInt32());
                }
                if ((record.getViewFlags() & 0x100L & 0xffffffffL) != 0) {
                    record.setViewFirstLimit(state.getColorSpace().readFloat());
                }
                if ((record.getViewFlags() & 0x100L & 0xffffffffL) != 0) {
                    record.setViewSecondLimit(state.getColorSpace().readFloat());
                }
            }
            // The scale flags byte is always followed by the check for its one optional float
            // under bit 0x1.
            if ((record.getMasks()[1] & record.getValues()[1] & 0x200L & 0xffffffffL) != 0) {
                record.setScaleFlags(state.getColorSpace().readBytes(1)[0]);
                if ((record.getScaleFlags() & 0xFF & 0x1L & 0xffffffffL) != 0) {
                    record.setScaleFactor(state.getColorSpace().readFloat());
                }
            }
            if ((record.getMasks()[1] & record.getValues()[1] & 0x400L & 0xffffffffL) != 0) {
                record.setExtraTriple(new float[tripleFloatLengthC()]);
                for (int i = 0; i < tripleFloatLengthC(); i++) {
                    record.getExtraTriple()[i] = state.getColorSpace().readFloat();
                }
            }
            // Streams older than the field's version drop the flag so it is not treated as present.
            if ((record.getMasks()[1] & record.getValues()[1] & 0x4000L & 0xffffffffL) != 0) {
                // The bit is cleared both when the depth is below 1335 and when mask and value do
                // not both have it, so after this step 0x4000 remains in masks[1] only if the word
                // was read. ~0x4000 is an int with every other bit set, so no other bit of
                // masks[1] changes.
                if (state.getDepth() >= 1335) {
                    record.setFirstVersionedWord(state.getColorSpace().readInt32());
                } else {
                    record.getMasks()[1] &= ~0x4000;
                }
            } else {
                record.getMasks()[1] &= ~0x4000;
            }
            // Same rule for bit 0x8000 with a depth threshold of 1405; no earlier test in this
            // method uses either bit, so the clearing changes only what code reading the record
            // afterwards sees.
            if ((record.getMasks()[1] & record.getValues()[1] & 0x8000L & 0xffffffffL) != 0) {
                if (state.getDepth() >= 1405) {
                    record.setSecondVersionedWord(state.getColorSpace().readInt32());
                } else {
                    record.getMasks()[1] &= ~0x8000;
                }
            } else {
                record.getMasks()[1] &= ~0x8000;
            }
            // The trailing floats are the last field driven by the second word pair.
            if ((record.getMasks()[1] & record.getValues()[1] & 0x10000L & 0xffffffffL) != 0) {
                record.setTrailingValues(state.getColorSpace().readFloats(byteCountLength()));
            }
            // The trailing byte is reset to 0 before the check, so it ends at 0 whenever the depth
            // is below 1515 or bit 0x10000 is missing from masks[0] or values[0], even on a record
            // that held another value.
            record.setTrailingByte((byte) 0x0);
            if ((record.getMasks()[0] & record.getValues()[0] & 0x10000L & 0xffffffffL) != 0) {
                if (state.getDepth() >= 1515) {
                    record.setTrailingByte(state.getColorSpace().readBytes(1)[0]);
                }
            }
        } catch (RuntimeException ex) {
            // The record keeps every field set before the failure, so a false result means its
            // contents are partial.
            return false;
        }
        return true;
    }

    /**
     * Runs after parse. When the layer collection is not empty, it passes the record to the style
     * of the layer returned by peek(); with no layers it changes nothing and still returns true.
     * Unlike parse, a null state here returns false instead of throwing.
     */
    @Override
    public boolean finishRecord(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }
        StyleRecord record = TypeHelper.<StyleRecord>cast(element, StyleRecord.class);
        if (record == null) {
            return false;
        }
        if (state.getLayers().size() > 0) {
            ((LayerNode) state.getLayers().peek()).getStyle().apply(record);
        }
        return true;
    }
}
