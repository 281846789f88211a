/*
 * Turns a cell's stored properties into display text, with the formatter chosen by an integer key.
 * At class load, createHandlerMap fills a static table that maps each known key to a small
 * Formatter3 object, and handlerFor returns the entry for a key, with a default that yields
 * StringHelper.EMPTY as the fallback. Each formatter reads one property from the cell, its parent,
 * its workbook or the workbook's owner, then hands it to a shared helper suited to its kind.
 * Decimals go through formatWithPattern with the owner's locale name, enum-like tokens go through
 * formatEnum with the owner context, and flags go through formatBoolean. One large family of keys
 * reads entries of the cell's formula path list by index, and a fresh PathShape stands in when an
 * entry is missing.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.layout6.base.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

/**
 * Every member declared here is static, so there is no per-instance state; callers reach the
 * formatters through handlerFor and then call format on the returned Formatter3 with the cell.
 */
final class CellValueFormatter extends ValueFormatter2<Cell5>
{
    /**
     * The table is built once by createHandlerMap during static initialization, and in this class
     * it is read only by handlerFor. It is declared before defaultHandler, so it is built first;
     * none of the formatters stored in it refer to defaultHandler, so that order does not affect
     * construction.
     */
    private static final Dictionary2<Integer, Formatter3> handlers = createHandlerMap();
    /**
     * Fallback that handlerFor passes to BufferLookup.lookup for keys with no table entry. It
     * routes to defaultText, so an unregistered key produces the same text as the keys that are
     * explicitly registered to defaultText.
     */
    private static Formatter3 defaultHandler = new Formatter3()
    {
        @Override
        public String format(Cell5 source)
        {
            return CellValueFormatter.defaultText(source);
        }
    };

    /**
     * Reads the flag pair stored on the cell's parent under LinkType38 and formats the inverse of
     * its value, so a stored true is printed as formatBoolean(false). formatFlagText and
     * formatOptionText read their pairs from the workbook and do not invert. Registered under key
     * 188744959.
     */
    private static String formatBooleanFlag(Cell5 source)
    {
        FlagPair pair = source.getParent().getTyped(FlagPair.class, CellTypes.LinkType38.getId());
        return formatBoolean(!pair.getValue());
    }

    /**
     * Reads the decimal under CURRENT_VALUE_A, takes copy() of it, and formats that with the
     * workbook owner's locale name from formatLocale. formatCurrentValueB to E, formatDecimalC and
     * formatDecimalD follow the same three steps with other keys. Registered under 188743687 and
     * 205520907.
     */
    private static String formatCurrentValueA(Cell5 source)
    {
        Decimal value = source.getDecimalTyped(Decimal.class, CellKey.CURRENT_VALUE_A.getId()).copy();
        return CellValueFormatter.formatWithPattern(value, CellValueFormatter.formatLocale(source));
    }

    /**
     * Unwraps twice: getValue on the DateValue read under STYLE_REFERENCE yields another
     * DateValue, and formatStyleValue calls getValue on that one before formatEnum.
     * formatDateStyle, formatStyleReferenceB and formatStyleReferenceC unwrap only once, so the
     * two groups cannot be swapped for each other. Registered under 188743722.
     */
    private static String formatStyleReference(Cell5 source)
    {
        DateValue value = source.getDateTyped(DateValue.class, CellKey.STYLE_REFERENCE.getId());
        return CellValueFormatter.formatStyleValue(source, value.getValue());
    }

    /**
     * Same route as formatCurrentValueA, reading CURRENT_VALUE_B instead. Registered under
     * 188743849 and 205520944.
     */
    private static String formatCurrentValueB(Cell5 source)
    {
        Decimal value = source.getDecimalTyped(Decimal.class, CellKey.CURRENT_VALUE_B.getId()).copy();
        return CellValueFormatter.formatWithPattern(value, CellValueFormatter.formatLocale(source));
    }

    /**
     * Chooses between two readings of the Dimension2 stored under OPERAND_TEXT. When the cell has
     * a workbook but no range, and the parent's IntegerType77 value is anything other than 1,
     * copy() of the stored value serves as an index into the cell's formula paths, and
     * formatNumberAt prints that path's clip. Otherwise the stored value's own toString is
     * returned. Example: a parent value of 2 gives the indexed reading; a parent value of 1, or a
     * cell with a range, gives the plain text. Keys 188743844 and 205520935.
     */
    private static String formatOperandText(Cell5 source)
    {
        // Both conditions must hold for the indexed reading; if either one fails, control falls
        // through to the plain-text return at the end.
        if (source.hasWorkbookAndNoRange())
        {
            Integer value = source.getParent().getTyped(Integer.class, CellTypes.IntegerType77.getId());
            // The Integer read from the parent is unboxed for the comparison with the int 1.
            if (value != 1)
            {
                // copy() must yield an int here, because formatNumberAt takes the path index as an
                // int.
                Dimension2 port = source.getTyped(Dimension2.class, CellKey.OPERAND_TEXT.getId());
                return CellValueFormatter.formatNumberAt(source, port.copy());
            }
        }
        // The stored value is read a second time on this path and printed as it is, with no lookup
        // in the formula paths.
        return source.getTyped(Dimension2.class, CellKey.OPERAND_TEXT.getId()).toString();
    }

    /**
     * Same double unwrap as formatStyleReference, for STYLE_REFERENCE_ALT. Registered under
     * 188743721.
     */
    private static String formatStyleReferenceAlt(Cell5 source)
    {
        DateValue value = source.getDateTyped(DateValue.class, CellKey.STYLE_REFERENCE_ALT.getId());
        return CellValueFormatter.formatStyleValue(source, value.getValue());
    }

    /**
     * Mirror of formatOperandText for OPERAND_TEXT_ALT. The gate is the same parent IntegerType77
     * value, not a separate one for this key. Registered under 188743682 and 205520910.
     */
    private static String formatOperandTextAlt(Cell5 source)
    {
        if (source.hasWorkbookAndNoRange())
        {
            Integer value = source.getParent().getTyped(Integer.class, CellTypes.IntegerType77.getId());
            if (value != 1)
            {
                Dimension2 port = source.getTyped(Dimension2.class, CellKey.OPERAND_TEXT_ALT.getId());
                return CellValueFormatter.formatNumberAt(source, port.copy());
            }
        }
        return source.getTyped(Dimension2.class, CellKey.OPERAND_TEXT_ALT.getId()).toString();
    }

    /**
     * Reads a Double and converts it to a Decimal through TypeHelper.toVariant with 14 as the
     * second argument. It then copies the result and formats it with the owner's locale name.
     * formatDecimalA, formatDecimalB and formatDecimalE pass the same 14, so the four stay
     * consistent only if they are changed together. Keys 188743800 and 205520949.
     */
    private static String formatRoundedDouble(Cell5 source)
    {
        Decimal value = TypeHelper.toVariant(source.getTyped(Double.class, CellKey.ROUNDED_DOUBLE.getId()), 14);
        return CellValueFormatter.formatWithPattern(value.copy(), CellValueFormatter.formatLocale(source));
    }

    // Registers, for each key, a handler that formats the cell by that key.
    private static void registerIndexedHandlers(Dictionary3<Integer, Formatter3> holder, int... ports)
    {
        // Keys are inserted in array order; an empty array adds nothing to the holder.
        for (int port : ports)
        {
            // Each iteration builds a new one-element array, so each anonymous handler captures
            // its own key; the handler registered for key k therefore passes k to formatIndexed,
            // not the last key in the loop.
            final int[] capturedPort = new int[]{port};
            // The holder is typed as Dictionary3 yet receives the Dictionary2 table from
            // createHandlerMap, which compiles only because Dictionary2 is assignable to
            // Dictionary3.
            holder.addItem(capturedPort[0], new Formatter3()
            {
                @Override
                public String format(Cell5 source)
                {
                    // The key is used twice: as the table key on insertion and as the argument
                    // forwarded to formatCell at format time.
                    return CellValueFormatter.formatIndexed(source, capturedPort[0]);
                }
            });
        }
    }

    /**
     * Matrix view of formula path 10. Each index from 0 to 10 has the same set of four methods:
     * the plain name formats the path's matrix, B the start-point token, C the end-point token and
     * D the clip text. Keys 188744270 and 205521329.
     */
    private static String formatSlotTen(Cell5 source)
    {
        return CellValueFormatter.formatSpanValue(source, 10);
    }

    /**
     * Start-point token of path 10, or the fallback from formatOptionalValueA when absent. Keys
     * 188744269, 188745010 and 205521335.
     */
    private static String formatSlotTenB(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueA(source, 10);
    }

    /**
     * End-point token of path 10, or the fallback from formatOptionalValueB when absent. Keys
     * 188744268, 188745009 and 205521334.
     */
    private static String formatSlotTenC(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueB(source, 10);
    }

    /**
     * Clip text of path 10. Keys 188744271 and 205521328.
     */
    private static String formatSlotTenD(Cell5 source)
    {
        return CellValueFormatter.formatNumberAt(source, 10);
    }

    /**
     * Matrix view of path 1. Keys 188744164 and 205521239.
     */
    private static String formatSlotOne(Cell5 source)
    {
        return CellValueFormatter.formatSpanValue(source, 1);
    }

    /**
     * Start-point token of path 1. Keys 188744163, 188744983 and 205521245.
     */
    private static String formatSlotOneB(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueA(source, 1);
    }

    /**
     * End-point token of path 1. Keys 188744162, 188744982 and 205521244.
     */
    private static String formatSlotOneC(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueB(source, 1);
    }

    /**
     * Clip text of path 1. Keys 188744165 and 205521238.
     */
    private static String formatSlotOneD(Cell5 source)
    {
        return CellValueFormatter.formatNumberAt(source, 1);
    }

    /**
     * Matrix view of path 2. Keys 188744175 and 205521249.
     */
    private static String formatSlotTwo(Cell5 source)
    {
        return CellValueFormatter.formatSpanValue(source, 2);
    }

    /**
     * Start-point token of path 2. Keys 188744174 and 205521255; unlike most indices, it has no
     * second key in the 1887449xx–1887450xx block.
     */
    private static String formatSlotTwoB(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueA(source, 2);
    }

    /**
     * End-point token of path 2. Keys 188744173 and 205521254.
     */
    private static String formatSlotTwoC(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueB(source, 2);
    }

    /**
     * Clip text of path 2. Keys 188744176 and 205521248.
     */
    private static String formatSlotTwoD(Cell5 source)
    {
        return CellValueFormatter.formatNumberAt(source, 2);
    }

    /**
     * Matrix view of path 3. Keys 188744186 and 205521259.
     */
    private static String formatSlotThree(Cell5 source)
    {
        return CellValueFormatter.formatSpanValue(source, 3);
    }

    /**
     * Start-point token of path 3. Keys 188744185, 188744989 and 205521265.
     */
    private static String formatSlotThreeB(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueA(source, 3);
    }

    /**
     * End-point token of path 3. Keys 188744184, 188744988 and 205521264.
     */
    private static String formatSlotThreeC(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueB(source, 3);
    }

    /**
     * Clip text of path 3. Keys 188744187 and 205521258.
     */
    private static String formatSlotThreeD(Cell5 source)
    {
        return CellValueFormatter.formatNumberAt(source, 3);
    }

    /**
     * Matrix view of path 4. Keys 188744197 and 205521269.
     */
    private static String formatSlotFour(Cell5 source)
    {
        return CellValueFormatter.formatSpanValue(source, 4);
    }

    /**
     * Start-point token of path 4. Keys 188744196, 188744992 and 205521275.
     */
    private static String formatSlotFourB(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueA(source, 4);
    }

    /**
     * End-point token of path 4. Keys 188744195, 188744991 and 205521274.
     */
    private static String formatSlotFourC(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueB(source, 4);
    }

    /**
     * Clip text of path 4. Keys 188744198 and 205521268.
     */
    private static String formatSlotFourD(Cell5 source)
    {
        return CellValueFormatter.formatNumberAt(source, 4);
    }

    /**
     * Matrix view of path 5. Keys 188744208 and 205521279.
     */
    private static String formatSlotFive(Cell5 source)
    {
        return CellValueFormatter.formatSpanValue(source, 5);
    }

    /**
     * Start-point token of path 5. Keys 188744207, 188744995 and 205521285.
     */
    private static String formatSlotFiveB(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueA(source, 5);
    }

    /**
     * End-point token of path 5. Keys 188744206, 188744994 and 205521284.
     */
    private static String formatSlotFiveC(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueB(source, 5);
    }

    /**
     * Clip text of path 5. Keys 188744209 and 205521278.
     */
    private static String formatSlotFiveD(Cell5 source)
    {
        return CellValueFormatter.formatNumberAt(source, 5);
    }

    /**
     * Matrix view of path 6. Keys 188744226 and 205521289.
     */
    private static String formatSlotSix(Cell5 source)
    {
        return CellValueFormatter.formatSpanValue(source, 6);
    }

    /**
     * Start-point token of path 6. Keys 188744225, 188744998 and 205521295.
     */
    private static String formatSlotSixB(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueA(source, 6);
    }

    /**
     * End-point token of path 6. Keys 188744224, 188744997 and 205521294.
     */
    private static String formatSlotSixC(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueB(source, 6);
    }

    /**
     * Clip text of path 6. Keys 188744227 and 205521288.
     */
    private static String formatSlotSixD(Cell5 source)
    {
        return CellValueFormatter.formatNumberAt(source, 6);
    }

    /**
     * Matrix view of path 7. Keys 188744237 and 205521299.
     */
    private static String formatSlotSeven(Cell5 source)
    {
        return CellValueFormatter.formatSpanValue(source, 7);
    }

    /**
     * Start-point token of path 7. Keys 188744236, 188745001 and 205521305.
     */
    private static String formatSlotSevenB(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueA(source, 7);
    }

    /**
     * End-point token of path 7. Keys 188744235, 188745000 and 205521304.
     */
    private static String formatSlotSevenC(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueB(source, 7);
    }

    /**
     * Clip text of path 7. Keys 188744238 and 205521298.
     */
    private static String formatSlotSevenD(Cell5 source)
    {
        return CellValueFormatter.formatNumberAt(source, 7);
    }

    /**
     * Matrix view of path 8. Keys 188744248 and 205521309.
     */
    private static String formatSlotEight(Cell5 source)
    {
        return CellValueFormatter.formatSpanValue(source, 8);
    }

    /**
     * Start-point token of path 8. Keys 188744247, 188745004 and 205521315.
     */
    private static String formatSlotEightB(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueA(source, 8);
    }

    /**
     * End-point token of path 8. Keys 188744246, 188745003 and 205521314.
     */
    private static String formatSlotEightC(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueB(source, 8);
    }

    /**
     * Clip text of path 8. Keys 188744249 and 205521308.
     */
    private static String formatSlotEightD(Cell5 source)
    {
        return CellValueFormatter.formatNumberAt(source, 8);
    }

    /**
     * Matrix view of path 9. Keys 188744259 and 205521319.
     */
    private static String formatSlotNine(Cell5 source)
    {
        return CellValueFormatter.formatSpanValue(source, 9);
    }

    /**
     * Start-point token of path 9. Keys 188744258, 188745007 and 205521325.
     */
    private static String formatSlotNineB(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueA(source, 9);
    }

    /**
     * End-point token of path 9. Keys 188744257, 188745006 and 205521324.
     */
    private static String formatSlotNineC(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueB(source, 9);
    }

    /**
     * Clip text of path 9. Keys 188744260 and 205521318.
     */
    private static String formatSlotNineD(Cell5 source)
    {
        return CellValueFormatter.formatNumberAt(source, 9);
    }

    /**
     * Matrix view of path 0. Its keys do not follow the spacing used for indices 1 to 10. Keys
     * 188743686 and 205520913.
     */
    private static String formatSlotZero(Cell5 source)
    {
        return CellValueFormatter.formatSpanValue(source, 0);
    }

    /**
     * Start-point token of path 0. Keys 188743724, 188744980 and 205521156.
     */
    private static String formatSlotZeroB(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueA(source, 0);
    }

    /**
     * End-point token of path 0. Keys 188743723, 188744979 and 205521155.
     */
    private static String formatSlotZeroC(Cell5 source)
    {
        return CellValueFormatter.formatOptionalValueB(source, 0);
    }

    /**
     * Clip text of path 0. Keys 188743681 and 205520911.
     */
    private static String formatSlotZeroD(Cell5 source)
    {
        return CellValueFormatter.formatNumberAt(source, 0);
    }

    /**
     * Reads DOUBLE_A through toVariant with 14, the same steps as formatRoundedDouble. Keys
     * 188743691 and 205520948.
     */
    private static String formatDecimalA(Cell5 source)
    {
        Decimal value = TypeHelper.toVariant(source.getTyped(Double.class, CellKey.DOUBLE_A.getId()), 14);
        return CellValueFormatter.formatWithPattern(value.copy(), CellValueFormatter.formatLocale(source));
    }

    /**
     * Reads DOUBLE_B through toVariant with 14. Keys 188743692 and 205520947.
     */
    private static String formatDecimalB(Cell5 source)
    {
        Decimal value = TypeHelper.toVariant(source.getTyped(Double.class, CellKey.DOUBLE_B.getId()), 14);
        return CellValueFormatter.formatWithPattern(value.copy(), CellValueFormatter.formatLocale(source));
    }

    /**
     * Reads DECIMAL_C, which is stored as a Decimal already, so no toVariant conversion is needed
     * before copy and formatting. Keys 188744852 and 205521650.
     */
    private static String formatDecimalC(Cell5 source)
    {
        Decimal value = source.getDecimalTyped(Decimal.class, CellKey.DECIMAL_C.getId()).copy();
        return CellValueFormatter.formatWithPattern(value, CellValueFormatter.formatLocale(source));
    }

    /**
     * Prints the Dimension2 under DIMENSION_TEXT through its own toString; unlike
     * formatOperandText, it never treats the value as a path index. Keys 188744851 and 205521649.
     */
    private static String formatDimensionText(Cell5 source)
    {
        Dimension2 d = source.getTyped(Dimension2.class, CellKey.DIMENSION_TEXT.getId());
        return d.toString();
    }

    /**
     * Reads DECIMAL_D directly as a Decimal and formats a copy with the owner's locale name. Keys
     * 188743685 and 205520908.
     */
    private static String formatDecimalD(Cell5 source)
    {
        Decimal value = source.getDecimalTyped(Decimal.class, CellKey.DECIMAL_D.getId()).copy();
        return CellValueFormatter.formatWithPattern(value, CellValueFormatter.formatLocale(source));
    }

    /**
     * Single unwrap: getValue on the DATE_STYLE entry goes straight to formatEnum with the owner
     * context. Registered under 188743773.
     */
    private static String formatDateStyle(Cell5 source)
    {
        DateValue value = source.getDateTyped(DateValue.class, CellKey.DATE_STYLE.getId());
        return CellValueFormatter.formatEnum(value.getValue(), CellValueFormatter.currentCulture(source));
    }

    /**
     * Reads the flag pair the workbook stores under TYPE_27_OBJ and formats its value as it is,
     * without the inversion that formatBooleanFlag applies. Registered under 188743699.
     */
    private static String formatFlagText(Cell5 source)
    {
        FlagPair pair = source.getWorkbook().getTyped(FlagPair.class, FieldTypeCodes.TYPE_27_OBJ.getId());
        return formatBoolean(pair.getValue());
    }

    /**
     * Reads DOUBLE_C through toVariant with 14, then copies and formats it. Keys 188743763 and
     * 205521164.
     */
    private static String formatDecimalE(Cell5 source)
    {
        Decimal value = TypeHelper.toVariant(source.getTyped(Double.class, CellKey.DOUBLE_C.getId()), 14);
        return CellValueFormatter.formatWithPattern(value.copy(), CellValueFormatter.formatLocale(source));
    }

    /**
     * Second step of the double-unwrap group: token is already the inner DateValue, and its
     * getValue is passed with the owner context from currentCulture to formatEnum.
     */
    private static String formatStyleValue(Cell5 source, DateValue token)
    {
        return CellValueFormatter.formatEnum(token.getValue(), CellValueFormatter.currentCulture(source));
    }

    /**
     * Ignores the cell entirely. It serves the fallback handler and the keys registered to it
     * directly: 205521634, 205521055, 205521162, 205521163, 205521197, 205521236 and 205521060.
     */
    private static String defaultText(Cell5 source)
    {
        return StringHelper.EMPTY;
    }

    /**
     * Reads STYLE_VALUE_B and unwraps it twice through formatStyleValue; it does not read the
     * formula paths. Keys 188743716 and 205521158.
     */
    private static String formatSlotTenF(Cell5 source)
    {
        DateValue value = source.getDateTyped(DateValue.class, CellKey.STYLE_VALUE_B.getId());
        return CellValueFormatter.formatStyleValue(source, value.getValue());
    }

    /**
     * Prints the Dimension2 under OBJECT_TEXT_G through toString. Registered under 188743726.
     */
    private static String formatObjectTextG(Cell5 source)
    {
        Dimension2 d = source.getTyped(Dimension2.class, CellKey.OBJECT_TEXT_G.getId());
        return d.toString();
    }

    // Returns the slot at the index, or an empty one when there is none.
    private static PathShape findOrCreateSlot(Cell5 source, int portId)
    {
        // A null from getPathAt is the only absence case this method handles. The replacement
        // PathShape is not stored back, so every call for a missing index builds a new one.
        PathShape slotValue = source.getFormulas().getPathAt(portId);
        if (slotValue == null)
        {
            slotValue = new PathShape();
        }
        return slotValue;
    }

    /**
     * Formats a copy of the path's getMatrix decimal with the owner's locale name. For a missing
     * index the matrix comes from a newly built PathShape, whose contents are set by that class.
     */
    private static String formatSpanValue(Cell5 source, int portId)
    {
        PathShape slot = findOrCreateSlot(source, portId);
        Decimal value = slot.getMatrix().copy();
        return CellValueFormatter.formatWithPattern(value, CellValueFormatter.formatLocale(source));
    }

    /**
     * Start-point view: if the path has a start-point value, it is cast to DateValue and its
     * getValue goes to formatEnum with the owner context.
     */
    private static String formatOptionalValueA(Cell5 source, int portId)
    {
        PathShape slot = findOrCreateSlot(source, portId);
        // The absence check runs before the cast, so the cast is reached only when a value is
        // present; the fallback is the result of decoding an empty byte array.
        if (!slot.getStartPoints().isPresent())
        {
            return StringDecoder.decode(new byte[]{});
        }
        // getStartPoints is called a second time here; the cast throws ClassCastException if the
        // present value is not a DateValue.
        DateValue token = (DateValue) slot.getStartPoints().get();
        return CellValueFormatter.formatEnum(token.getValue(), CellValueFormatter.currentCulture(source));
    }

    /**
     * End-point view, built the same way as formatOptionalValueA but reading getEndPoints.
     */
    private static String formatOptionalValueB(Cell5 source, int portId)
    {
        PathShape slot = findOrCreateSlot(source, portId);
        // Absent end points return the same empty-byte decode as the start-point view.
        if (!slot.getEndPoints().isPresent())
        {
            return StringDecoder.decode(new byte[]{});
        }
        // The cast to DateValue has the same requirement as in the start-point view.
        DateValue token = (DateValue) slot.getEndPoints().get();
        return CellValueFormatter.formatEnum(token.getValue(), CellValueFormatter.currentCulture(source));
    }

    /**
     * Prints toString of the path's getClip. The index is a constant for the D-variant slot
     * methods and is read from a cell property for formatOperandText, formatOperandTextAlt,
     * formatIndexedValue and formatIndexedValueB.
     */
    private static String formatNumberAt(Cell5 source, int portId)
    {
        PathShape slot = findOrCreateSlot(source, portId);
        return slot.getClip().toString();
    }

    /**
     * Sole public entry point: the key goes to BufferLookup.lookup together with the table and
     * defaultHandler as the fallback argument. The caller then calls format with the cell on the
     * returned Formatter3. Example: key 188743699 reaches the formatter that calls formatFlagText.
     */
    public static Formatter3 handlerFor(int port)
    {
        return BufferLookup.lookup(handlers, port, defaultHandler);
    }

    /**
     * Returns the owner's locale name as a String for formatWithPattern, whereas currentCulture
     * returns the owner object itself for formatEnum.
     */
    private static String formatLocale(Cell5 source)
    {
        return source.getWorkbook().getOwner().getLocaleName();
    }

    /**
     * Target of every handler added by registerIndexedHandlers: formatCell receives the cell, null
     * and the key, and its result is returned unchanged.
     */
    private static String formatIndexed(Cell5 source, int portId)
    {
        return CellValueFormatter.formatCell(source, null, portId);
    }

    /**
     * The workbook's owner Context, passed to formatEnum by every token formatter and read for
     * tags by formatJoinedValues and formatLabelText.
     */
    private static Context currentCulture(Cell5 source)
    {
        return source.getWorkbook().getOwner();
    }

    /**
     * When the page store holds a value, that value is cast to FontInfo and its GUID is rendered
     * by GuidUtils.toText; an empty store gives StringHelper.EMPTY. Keys 188744823 and 205521624.
     */
    private static String formatDocumentText(Cell5 source)
    {
        return source.getPageStore().isPresent()
            ? GuidUtils.toText(((FontInfo) source.getPageStore().get()).getGuid())
            : (StringHelper.EMPTY);
    }

    /**
     * A null stored text is replaced with StringHelper.EMPTY, so callers get no null from this
     * path. Keys 188743897 and 205521034.
     */
    private static String formatStringA(Cell5 source)
    {
        String raw = source.getTyped(String.class, CellKey.STRING_A.getId());
        if (raw == null)
        {
            raw = StringHelper.EMPTY;
        }
        return raw;
    }

    /**
     * Same null-to-empty rule for STRING_B. Keys 188743898, 205521035 and 205521037.
     */
    private static String formatStringB(Cell5 source)
    {
        String raw = source.getTyped(String.class, CellKey.STRING_B.getId());
        if (raw == null)
        {
            raw = StringHelper.EMPTY;
        }
        return raw;
    }

    /**
     * Same null-to-empty rule for STRING_C. Keys 188743899 and 205521036.
     */
    private static String formatStringC(Cell5 source)
    {
        String raw = source.getTyped(String.class, CellKey.STRING_C.getId());
        if (raw == null)
        {
            raw = StringHelper.EMPTY;
        }
        return raw;
    }

    /**
     * Same result as defaultText but kept as its own method. Registered under 188743703 and
     * 205520896.
     */
    private static String emptyText(Cell5 source)
    {
        return StringHelper.EMPTY;
    }

    /**
     * Builds the table in two key ranges, about 188743680 to 188745010 and about 205520896 to
     * 205521650, mostly registering the same formatters in both. Each addItem wraps one static
     * method in an anonymous Formatter3, and several keys can share one method. The block of keys
     * handled by formatCell is inserted between the two ranges through registerIndexedHandlers.
     */
    private static Dictionary2<Integer, Formatter3> createHandlerMap()
    {
        // Local table, assigned to the handlers field once the method returns.
        Dictionary2<Integer, Formatter3> slots = new Dictionary2<Integer, Formatter3>();
        // The first key range begins here with scalar properties read from the cell, its parent,
        // its workbook or the owner.
        slots.addItem(188743766, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatIntegerTextB(source);
            }
        });
        slots.addItem(188743703, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.emptyText(source);
            }
        });
        // This key maps to the formatter that inverts the parent's flag.
        slots.addItem(188744959, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatBooleanFlag(source);
            }
        });
        slots.addItem(188743687, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatCurrentValueA(source);
            }
        });
        slots.addItem(188743722, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatStyleReference(source);
            }
        });
        slots.addItem(188743849, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatCurrentValueB(source);
            }
        });
        slots.addItem(188743844, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatOperandText(source);
            }
        });
        slots.addItem(188743721, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatStyleReferenceAlt(source);
            }
        });
        slots.addItem(188743682, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatOperandTextAlt(source);
            }
        });
        slots.addItem(188743800, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatRoundedDouble(source);
            }
        });
        // The path-index methods start here. For indices 1 to 10 in this range the keys follow a
        // fixed spacing from a base K: K for the matrix, K+1 for the clip, K-2 for the end token
        // and K-1 for the start token. For example, index 1 uses 188744164, 188744165, 188744162
        // and 188744163. Index 0 uses keys outside that spacing.
        slots.addItem(188743686, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotZero(source);
            }
        });
        slots.addItem(188743681, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotZeroD(source);
            }
        });
        slots.addItem(188743723, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotZeroC(source);
            }
        });
        slots.addItem(188743724, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotZeroB(source);
            }
        });
        // A second end/start pair for index 0. Most indices have a similar pair in the
        // 188744979–188745010 block, and it routes to the same methods as their first pair.
        slots.addItem(188744979, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotZeroC(source);
            }
        });
        slots.addItem(188744980, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotZeroB(source);
            }
        });
        slots.addItem(188744164, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotOne(source);
            }
        });
        slots.addItem(188744165, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotOneD(source);
            }
        });
        slots.addItem(188744162, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotOneC(source);
            }
        });
        slots.addItem(188744163, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotOneB(source);
            }
        });
        slots.addItem(188744982, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotOneC(source);
            }
        });
        slots.addItem(188744983, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotOneB(source);
            }
        });
        slots.addItem(188744175, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTwo(source);
            }
        });
        slots.addItem(188744176, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTwoD(source);
            }
        });
        slots.addItem(188744173, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTwoC(source);
            }
        });
        slots.addItem(188744174, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTwoB(source);
            }
        });
        slots.addItem(188744186, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotThree(source);
            }
        });
        slots.addItem(188744187, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotThreeD(source);
            }
        });
        slots.addItem(188744184, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotThreeC(source);
            }
        });
        slots.addItem(188744185, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotThreeB(source);
            }
        });
        slots.addItem(188744988, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotThreeC(source);
            }
        });
        slots.addItem(188744989, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotThreeB(source);
            }
        });
        slots.addItem(188744197, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFour(source);
            }
        });
        slots.addItem(188744198, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFourD(source);
            }
        });
        slots.addItem(188744195, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFourC(source);
            }
        });
        slots.addItem(188744196, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFourB(source);
            }
        });
        slots.addItem(188744991, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFourC(source);
            }
        });
        slots.addItem(188744992, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFourB(source);
            }
        });
        slots.addItem(188744208, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFive(source);
            }
        });
        slots.addItem(188744209, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFiveD(source);
            }
        });
        slots.addItem(188744206, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFiveC(source);
            }
        });
        slots.addItem(188744207, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFiveB(source);
            }
        });
        slots.addItem(188744994, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFiveC(source);
            }
        });
        slots.addItem(188744995, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFiveB(source);
            }
        });
        slots.addItem(188744226, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSix(source);
            }
        });
        slots.addItem(188744227, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSixD(source);
            }
        });
        slots.addItem(188744224, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSixC(source);
            }
        });
        slots.addItem(188744225, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSixB(source);
            }
        });
        slots.addItem(188744997, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSixC(source);
            }
        });
        slots.addItem(188744998, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSixB(source);
            }
        });
        slots.addItem(188744237, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSeven(source);
            }
        });
        slots.addItem(188744238, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSevenD(source);
            }
        });
        slots.addItem(188744235, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSevenC(source);
            }
        });
        slots.addItem(188744236, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSevenB(source);
            }
        });
        slots.addItem(188745000, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSevenC(source);
            }
        });
        slots.addItem(188745001, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSevenB(source);
            }
        });
        slots.addItem(188744248, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotEight(source);
            }
        });
        slots.addItem(188744249, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotEightD(source);
            }
        });
        slots.addItem(188744246, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotEightC(source);
            }
        });
        slots.addItem(188744247, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotEightB(source);
            }
        });
        slots.addItem(188745003, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotEightC(source);
            }
        });
        slots.addItem(188745004, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotEightB(source);
            }
        });
        slots.addItem(188744259, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotNine(source);
            }
        });
        slots.addItem(188744260, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotNineD(source);
            }
        });
        slots.addItem(188744257, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotNineC(source);
            }
        });
        slots.addItem(188744258, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotNineB(source);
            }
        });
        slots.addItem(188745006, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotNineC(source);
            }
        });
        slots.addItem(188745007, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotNineB(source);
            }
        });
        slots.addItem(188744270, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTen(source);
            }
        });
        slots.addItem(188744271, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTenD(source);
            }
        });
        slots.addItem(188744268, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTenC(source);
            }
        });
        slots.addItem(188744269, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTenB(source);
            }
        });
        slots.addItem(188745009, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTenC(source);
            }
        });
        slots.addItem(188745010, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTenB(source);
            }
        });
        // Scalar entries resume here: decimals, texts, flags, counts and tokens.
        slots.addItem(188743691, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDecimalA(source);
            }
        });
        slots.addItem(188743692, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDecimalB(source);
            }
        });
        slots.addItem(188744852, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDecimalC(source);
            }
        });
        slots.addItem(188744851, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDimensionText(source);
            }
        });
        slots.addItem(188743685, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDecimalD(source);
            }
        });
        slots.addItem(188743773, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDateStyle(source);
            }
        });
        // The workbook flag pair under TYPE_27_OBJ, formatted without inversion.
        slots.addItem(188743699, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatFlagText(source);
            }
        });
        slots.addItem(188743763, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDecimalE(source);
            }
        });
        slots.addItem(188743716, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTenF(source);
            }
        });
        slots.addItem(188743726, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatObjectTextG(source);
            }
        });
        slots.addItem(188744823, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDocumentText(source);
            }
        });
        slots.addItem(188743897, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatStringA(source);
            }
        });
        slots.addItem(188743898, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatStringB(source);
            }
        });
        slots.addItem(188743899, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatStringC(source);
            }
        });
        slots.addItem(188743700, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatObjectText(source);
            }
        });
        // A workbook Boolean is formatted directly, not through a flag pair.
        slots.addItem(188743751, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatBooleanA(source);
            }
        });
        slots.addItem(188743704, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatOptionText(source);
            }
        });
        // Joined text: several pieces from a loop followed by the parent's text.
        slots.addItem(188743694, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatJoinedValues(source);
            }
        });
        slots.addItem(188743695, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatStringD(source);
            }
        });
        slots.addItem(188743765, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatCountText(source);
            }
        });
        slots.addItem(188743905, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatBooleanB(source);
            }
        });
        slots.addItem(188743848, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatCurrentValueC(source);
            }
        });
        slots.addItem(188743843, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatObjectTextB(source);
            }
        });
        slots.addItem(188743705, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatCountTextB(source);
            }
        });
        slots.addItem(188743764, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatLabelText(source);
            }
        });
        slots.addItem(188743846, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatObjectTextC(source);
            }
        });
        slots.addItem(188743690, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatCurrentValueD(source);
            }
        });
        slots.addItem(188743850, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatCurrentValueE(source);
            }
        });
        slots.addItem(188743845, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatObjectTextD(source);
            }
        });
        slots.addItem(188743684, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatIndexedValue(source);
            }
        });
        slots.addItem(188743779, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatStyleReferenceB(source);
            }
        });
        slots.addItem(188743729, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDocumentTextB(source);
            }
        });
        slots.addItem(188743715, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTenE(source);
            }
        });
        slots.addItem(188743725, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatObjectTextE(source);
            }
        });
        slots.addItem(188743780, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatStyleReferenceC(source);
            }
        });
        slots.addItem(188743772, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatBooleanC(source);
            }
        });
        slots.addItem(188743680, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatIndexedValueB(source);
            }
        });
        slots.addItem(188743683, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatObjectTextF(source);
            }
        });
        // This key maps to formatIntegerText, which passes an unscaled int to formatPercent.
        slots.addItem(188743713, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatIntegerText(source);
            }
        });
        slots.addItem(188743904, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatTrueB(source);
            }
        });

        // Keys whose text comes from formatCell rather than from a method here. They span both
        // ranges and are registered in the order listed.
        int[] portIds = new int[]{188743786, 188743787, 188743788, 188743938, 188743939, 188743940, 188743941,
            188743942, 188743943, 188743944, 188743945, 188743946, 188743947, 188743948, 188743949, 188743950,
            188743951, 188743952, 188743953, 188743954, 188743783, 188743784, 188743785, 188743955, 188743956,
            188743957, 188743958, 188743959, 188743960, 188743961, 188743732, 188743735, 188743738, 188743741,
            188743744, 188743962, 188743964, 188743966, 188743968, 188743970, 188743733, 188743736, 188743739,
            188743742, 188743745, 188743963, 188743965, 188743967, 188743969, 188743971, 188743752, 188743753,
            188743754, 188743755, 188743756, 188743757, 188743758, 188743759, 188743760, 188743761, 188743972,
            188743973, 188743974, 188743975, 188743976, 188743977, 188743978, 188743979, 188743980, 188743981,
            188743767, 188743768, 188743769, 188743770, 188743771, 188743982, 188743983, 188743984, 188743985,
            188743986, 188743987, 188743988, 188743989, 188743990, 188743991, 188743992, 188743993, 188743994,
            188743995, 188743996, 188743731, 188743734, 188743737, 188743740, 188743743, 188743746, 188743747,
            188743748, 188743749, 188743750, 188743997, 188743998, 188743999, 188744000, 188744001, 188744002,
            188744003, 188744004, 188744005, 188744006, 188744007, 188744008, 188744009, 188744010, 188744011,
            188744012, 188744013, 188744014, 188744015, 188744016, 205521019, 205521020, 205521021, 205521062,
            205521063, 205521064, 205521065, 205521066, 205521067, 205521068, 205521069, 205521070, 205521071,
            205521072, 205521073, 205521074, 205521075, 205521076, 205521077, 205521078, 205521013, 205521014,
            205521015, 205521079, 205521080, 205521081, 205521082, 205521083, 205521084, 205521085, 205521003,
            205521004, 205521005, 205521006, 205521007, 205521086, 205521087, 205521088, 205521089, 205521090,
            205521023, 205521024, 205521025, 205521026, 205521027, 205521028, 205521029, 205521030, 205521031,
            205521022, 205521091, 205521092, 205521093, 205521094, 205521095, 205521096, 205521097, 205521098,
            205521099, 205521100, 205521008, 205521009, 205521010, 205521011, 205521012, 205521101, 205521102,
            205521103, 205521104, 205521105, 205521106, 205521107, 205521108, 205521109, 205521110, 205521111,
            205521112, 205521113, 205521114, 205521115, 205520998, 205520999, 205521000, 205521001, 205521002,
            205521116, 205521117, 205521118, 205521119, 205521120, 205520904, 205520905, 205520926, 205520927,
            205520928, 205520993, 205520994, 205520995, 205520996, 205520997, 205521121, 205521122, 205521123,
            205521124, 205521125, 205521126, 205521127, 205521128, 205521129, 205521130, 205521131, 205521132,
            205521133, 205521134, 205521135, 205521136, 205521137, 205521138, 205521139, 205521140};
        // Inserted after the explicit entries of the first range and before those of the second.
        registerIndexedHandlers(slots, portIds);
        // The second key range begins here, largely registering the first range's formatters again
        // under new keys.
        slots.addItem(205520949, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatRoundedDouble(source);
            }
        });
        slots.addItem(205520907, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatCurrentValueA(source);
            }
        });
        slots.addItem(205520944, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatCurrentValueB(source);
            }
        });
        slots.addItem(205520935, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatOperandText(source);
            }
        });
        slots.addItem(205520910, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatOperandTextAlt(source);
            }
        });
        slots.addItem(205520948, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDecimalA(source);
            }
        });
        slots.addItem(205520947, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDecimalB(source);
            }
        });
        // Path-index methods for the second range. For indices 1 to 10 the keys follow a base K: K
        // for the matrix, K-1 for the clip, K+5 for the end token and K+6 for the start token. For
        // example, index 1 uses 205521239, 205521238, 205521244 and 205521245. Index 0 uses
        // 205520913, 205520911, 205521155 and 205521156.
        slots.addItem(205521329, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTen(source);
            }
        });
        slots.addItem(205521335, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTenB(source);
            }
        });
        slots.addItem(205521334, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTenC(source);
            }
        });
        slots.addItem(205521328, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTenD(source);
            }
        });
        slots.addItem(205521239, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotOne(source);
            }
        });
        slots.addItem(205521245, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotOneB(source);
            }
        });
        slots.addItem(205521244, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotOneC(source);
            }
        });
        slots.addItem(205521238, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotOneD(source);
            }
        });
        slots.addItem(205521249, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTwo(source);
            }
        });
        slots.addItem(205521255, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTwoB(source);
            }
        });
        slots.addItem(205521254, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTwoC(source);
            }
        });
        slots.addItem(205521248, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTwoD(source);
            }
        });
        slots.addItem(205521259, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotThree(source);
            }
        });
        slots.addItem(205521265, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotThreeB(source);
            }
        });
        slots.addItem(205521264, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotThreeC(source);
            }
        });
        slots.addItem(205521258, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotThreeD(source);
            }
        });
        slots.addItem(205521269, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFour(source);
            }
        });
        slots.addItem(205521275, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFourB(source);
            }
        });
        slots.addItem(205521274, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFourC(source);
            }
        });
        slots.addItem(205521268, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFourD(source);
            }
        });
        slots.addItem(205521279, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFive(source);
            }
        });
        slots.addItem(205521285, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFiveB(source);
            }
        });
        slots.addItem(205521284, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFiveC(source);
            }
        });
        slots.addItem(205521278, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotFiveD(source);
            }
        });
        slots.addItem(205521289, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSix(source);
            }
        });
        slots.addItem(205521295, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSixB(source);
            }
        });
        slots.addItem(205521294, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSixC(source);
            }
        });
        slots.addItem(205521288, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSixD(source);
            }
        });
        slots.addItem(205521299, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSeven(source);
            }
        });
        slots.addItem(205521305, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSevenB(source);
            }
        });
        slots.addItem(205521304, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSevenC(source);
            }
        });
        slots.addItem(205521298, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotSevenD(source);
            }
        });
        slots.addItem(205521309, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotEight(source);
            }
        });
        slots.addItem(205521315, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotEightB(source);
            }
        });
        slots.addItem(205521314, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotEightC(source);
            }
        });
        slots.addItem(205521308, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotEightD(source);
            }
        });
        slots.addItem(205521319, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotNine(source);
            }
        });
        slots.addItem(205521325, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotNineB(source);
            }
        });
        slots.addItem(205521324, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotNineC(source);
            }
        });
        slots.addItem(205521318, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotNineD(source);
            }
        });
        slots.addItem(205520913, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotZero(source);
            }
        });
        slots.addItem(205521156, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotZeroB(source);
            }
        });
        slots.addItem(205521155, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotZeroC(source);
            }
        });
        slots.addItem(205520911, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotZeroD(source);
            }
        });
        slots.addItem(205521650, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDecimalC(source);
            }
        });
        slots.addItem(205521649, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDimensionText(source);
            }
        });
        slots.addItem(205521164, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDecimalE(source);
            }
        });
        slots.addItem(205520908, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDecimalD(source);
            }
        });
        // Mapped explicitly to defaultText, which gives the same output as a key with no entry.
        slots.addItem(205521634, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.defaultText(source);
            }
        });
        slots.addItem(205521158, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTenF(source);
            }
        });
        slots.addItem(205521034, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatStringA(source);
            }
        });
        slots.addItem(205521035, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatStringB(source);
            }
        });
        // A second key for formatStringB in this range.
        slots.addItem(205521037, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatStringB(source);
            }
        });
        slots.addItem(205521036, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatStringC(source);
            }
        });
        slots.addItem(205520896, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.emptyText(source);
            }
        });
        // Prefixed workbook text from formatConcatenatedText, which appears only in this range.
        slots.addItem(205520897, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatConcatenatedText(source);
            }
        });
        slots.addItem(205520916, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatStringD(source);
            }
        });
        slots.addItem(205520921, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatBooleanB(source);
            }
        });
        slots.addItem(205520943, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatCurrentValueC(source);
            }
        });
        slots.addItem(205520912, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatObjectTextB(source);
            }
        });
        slots.addItem(205520925, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatIntegerText(source);
            }
        });
        slots.addItem(205521169, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatLabelText(source);
            }
        });
        slots.addItem(205520934, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatObjectTextC(source);
            }
        });
        slots.addItem(205520917, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatCurrentValueD(source);
            }
        });
        slots.addItem(205520945, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatCurrentValueE(source);
            }
        });
        slots.addItem(205520936, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatObjectTextD(source);
            }
        });
        slots.addItem(205520918, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatIndexedValue(source);
            }
        });
        slots.addItem(205521624, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatDocumentText(source);
            }
        });
        slots.addItem(205520924, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatStringD(source);
            }
        });
        slots.addItem(205521161, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatSlotTenE(source);
            }
        });
        // A run of keys mapped to defaultText, interrupted by the formatters for INDEX_VALUE_B and
        // OBJECT_TEXT_F.
        slots.addItem(205521055, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.defaultText(source);
            }
        });
        slots.addItem(205521162, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.defaultText(source);
            }
        });
        slots.addItem(205521163, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.defaultText(source);
            }
        });
        slots.addItem(205521197, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.defaultText(source);
            }
        });
        slots.addItem(205521236, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.defaultText(source);
            }
        });
        slots.addItem(205520909, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatIndexedValueB(source);
            }
        });
        slots.addItem(205521060, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.defaultText(source);
            }
        });
        slots.addItem(205520919, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatObjectTextF(source);
            }
        });
        // A percentage that is scaled by 100 before formatting.
        slots.addItem(205521154, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatPercentText(source);
            }
        });
        // A constant true, whatever the cell holds.
        slots.addItem(205521040, new Formatter3()
        {
            @Override
            public String format(Cell5 source)
            {
                return CellValueFormatter.formatTrue(source);
            }
        });
        // The returned table becomes the handlers field, and nothing in this class adds to it
        // afterwards.
        return slots;
    }

    /**
     * Prints the Dimension2 under OBJECT_TEXT through toString. Registered under 188743700.
     */
    private static String formatObjectText(Cell5 source)
    {
        Dimension2 d = source.getTyped(Dimension2.class, CellKey.OBJECT_TEXT.getId());
        return d.toString();
    }

    /**
     * Reads the workbook Boolean under TYPE_30_BOOL and unboxes it into v before formatting.
     * Registered under 188743751.
     */
    private static String formatBooleanA(Cell5 source)
    {
        boolean v = source.getWorkbook().getTyped(Boolean.class, FieldTypeCodes.TYPE_30_BOOL.getId());
        return formatBoolean(v);
    }

    /**
     * Reads the workbook flag pair under TYPE_26_OBJ and formats its value without inversion.
     * Registered under 188743704.
     */
    private static String formatOptionText(Cell5 source)
    {
        FlagPair pair = source.getWorkbook().getTyped(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getId());
        return formatBoolean(pair.getValue());
    }

    /**
     * Appends one piece per loop pass, then the parent's TextType0 text. Registered under
     * 188743694.
     */
    private static String formatJoinedValues(Cell5 source)
    {
        TextBuilder builder = new TextBuilder();
        // The owner's boolean tag sets the starting index, which decides how many pieces the loop
        // adds.
        boolean condition = source.getWorkbook().getOwner().getTag(KeyTags.tagKeyBoolean0.getId());
        int startIndex = condition ? 0 : 1;
        // The loop runs from the start index up to the workbook's TYPE_10_INT value plus one,
        // exclusive, and that bound is re-read on every pass. Example: with a value of 3, a true
        // tag starts at 0 and makes four passes, while a false tag starts at 1 and makes three. A
        // value at or below the start index minus one makes no passes.
        for (int index = startIndex;
             index < source.getWorkbook().getTyped(Integer.class, FieldTypeCodes.TYPE_10_INT.getId()) + 1; ++index)
        {
            // Each pass appends the result of decoding an empty byte array.
            builder.appendString(StringDecoder.decode(new byte[]{}));
        }
        // The parent text is appended last, after all loop pieces; formatDocumentTextB returns
        // this same value by itself.
        String tail = source.getParent().getTyped(String.class, CellTypes.TextType0.getId());
        builder.appendString(tail);
        return builder.toString();
    }

    /**
     * Same null-to-empty rule for STRING_D. Keys 188743695, 205520916 and 205520924.
     */
    private static String formatStringD(Cell5 source)
    {
        String raw = source.getTyped(String.class, CellKey.STRING_D.getId());
        if (raw == null)
        {
            raw = StringHelper.EMPTY;
        }
        return raw;
    }

    /**
     * Formats the workbook's TYPE_10_INT value plus one, so a stored 4 prints as formatInteger(5).
     * The int addition wraps at Integer.MAX_VALUE. Registered under 188743765.
     */
    private static String formatCountText(Cell5 source)
    {
        int v = source.getWorkbook().getTyped(Integer.class, FieldTypeCodes.TYPE_10_INT.getId());
        return formatInteger(v + 1);
    }

    /**
     * Reads BOOLEAN_B from the cell itself, not from the workbook, and unboxes it. Keys 188743905
     * and 205520921.
     */
    private static String formatBooleanB(Cell5 source)
    {
        boolean flag = source.getTyped(Boolean.class, CellKey.BOOLEAN_B.getId());
        return formatBoolean(flag);
    }

    /**
     * Reads DECIMAL_E and formats a copy with the owner's locale name. Keys 188743848 and
     * 205520943.
     */
    private static String formatCurrentValueC(Cell5 source)
    {
        Decimal value = source.getDecimalTyped(Decimal.class, CellKey.DECIMAL_E.getId()).copy();
        return CellValueFormatter.formatWithPattern(value, CellValueFormatter.formatLocale(source));
    }

    /**
     * Prints the Dimension2 under OBJECT_TEXT_B through toString. Keys 188743843 and 205520912.
     */
    private static String formatObjectTextB(Cell5 source)
    {
        Dimension2 d = source.getTyped(Dimension2.class, CellKey.OBJECT_TEXT_B.getId());
        return d.toString();
    }

    /**
     * Passes the unscaled INTEGER_VALUE to formatPercent, so a stored 25 reaches it as 25.
     * formatPercentText, by contrast, multiplies by 100 first. Keys 188743713 and 205520925.
     */
    private static String formatIntegerText(Cell5 source)
    {
        int v = source.getTyped(Integer.class, CellKey.INTEGER_VALUE.getId());
        return formatPercent(v);
    }

    /**
     * Formats the workbook's TYPE_11_INT value with no offset, unlike the plus one in
     * formatCountText. Registered under 188743705.
     */
    private static String formatCountTextB(Cell5 source)
    {
        int v = source.getWorkbook().getTyped(Integer.class, FieldTypeCodes.TYPE_11_INT.getId());
        return formatInteger(v);
    }

    /**
     * Returns the owner's string tag exactly as read. Keys 188743764 and 205521169.
     */
    private static String formatLabelText(Cell5 source)
    {
        Context owner = source.getWorkbook().getOwner();
        return owner.getTag(KeyTags.tagKeyString64.getId());
    }

    /**
     * Prints the Dimension2 under OBJECT_TEXT_C through toString. Keys 188743846 and 205520934.
     */
    private static String formatObjectTextC(Cell5 source)
    {
        Dimension2 d = source.getTyped(Dimension2.class, CellKey.OBJECT_TEXT_C.getId());
        return d.toString();
    }

    /**
     * Reads CURRENT_VALUE_D and formats a copy with the owner's locale name. Keys 188743690 and
     * 205520917.
     */
    private static String formatCurrentValueD(Cell5 source)
    {
        Decimal value = source.getDecimalTyped(Decimal.class, CellKey.CURRENT_VALUE_D.getId()).copy();
        return CellValueFormatter.formatWithPattern(value, CellValueFormatter.formatLocale(source));
    }

    /**
     * Reads CURRENT_VALUE_E and formats a copy with the owner's locale name. Keys 188743850 and
     * 205520945.
     */
    private static String formatCurrentValueE(Cell5 source)
    {
        Decimal value = source.getDecimalTyped(Decimal.class, CellKey.CURRENT_VALUE_E.getId()).copy();
        return CellValueFormatter.formatWithPattern(value, CellValueFormatter.formatLocale(source));
    }

    /**
     * Prints the Dimension2 under OBJECT_TEXT_D through toString. Keys 188743845 and 205520936.
     */
    private static String formatObjectTextD(Cell5 source)
    {
        Dimension2 d = source.getTyped(Dimension2.class, CellKey.OBJECT_TEXT_D.getId());
        return d.toString();
    }

    /**
     * Always uses copy() of INDEX_VALUE as a path index and prints that path's clip, with none of
     * the gate formatOperandText applies. Keys 188743684 and 205520918.
     */
    private static String formatIndexedValue(Cell5 source)
    {
        Dimension2 d = source.getTyped(Dimension2.class, CellKey.INDEX_VALUE.getId());
        return CellValueFormatter.formatNumberAt(source, d.copy());
    }

    /**
     * Multiplies the stored fraction by 100.0 before formatPercent, so 0.25 reaches it as 25.0.
     * Registered under 205521154.
     */
    private static String formatPercentText(Cell5 source)
    {
        double v = source.getTyped(Double.class, CellKey.PERCENT.getId());
        return formatPercent(v * 100.0);
    }

    /**
     * Ignores the cell and formats true. Registered under 205521040.
     */
    private static String formatTrue(Cell5 source)
    {
        return formatBoolean(true);
    }

    /**
     * Single unwrap of the STYLE_REFERENCE_B token into formatEnum. Registered under 188743779.
     */
    private static String formatStyleReferenceB(Cell5 source)
    {
        DateValue value = source.getDateTyped(DateValue.class, CellKey.STYLE_REFERENCE_B.getId());
        return CellValueFormatter.formatEnum(value.getValue(), CellValueFormatter.currentCulture(source));
    }

    /**
     * Appends the result of decoding an empty byte array, then the workbook's TYPE_9_STRING text.
     * Registered under 205520897.
     */
    private static String formatConcatenatedText(Cell5 source)
    {
        TextBuilder builder = new TextBuilder();
        builder.appendString(StringDecoder.decode(new byte[]{}));
        String prefix = source.getWorkbook().getTyped(String.class, FieldTypeCodes.TYPE_9_STRING.getId());
        builder.appendString(prefix);
        return builder.toString();
    }

    /**
     * Returns the parent's TextType0 text as read, with no empty-string substitution. Registered
     * under 188743729.
     */
    private static String formatDocumentTextB(Cell5 source)
    {
        return source.getParent().getTyped(String.class, CellTypes.TextType0.getId());
    }

    /**
     * Reads STYLE_VALUE_A and unwraps it twice through formatStyleValue, like formatSlotTenF. Keys
     * 188743715 and 205521161.
     */
    private static String formatSlotTenE(Cell5 source)
    {
        DateValue value = source.getDateTyped(DateValue.class, CellKey.STYLE_VALUE_A.getId());
        return CellValueFormatter.formatStyleValue(source, value.getValue());
    }

    /**
     * Prints the Dimension2 under OBJECT_TEXT_E through toString. Registered under 188743725.
     */
    private static String formatObjectTextE(Cell5 source)
    {
        Dimension2 d = source.getTyped(Dimension2.class, CellKey.OBJECT_TEXT_E.getId());
        return d.toString();
    }

    /**
     * Single unwrap of the STYLE_REFERENCE_C token into formatEnum. Registered under 188743780.
     */
    private static String formatStyleReferenceC(Cell5 source)
    {
        DateValue value = source.getDateTyped(DateValue.class, CellKey.STYLE_REFERENCE_C.getId());
        return CellValueFormatter.formatEnum(value.getValue(), CellValueFormatter.currentCulture(source));
    }

    /**
     * Reads the workbook Boolean under TYPE_34_BOOL and unboxes it into v. Registered under
     * 188743772.
     */
    private static String formatBooleanC(Cell5 source)
    {
        boolean v = source.getWorkbook().getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.getId());
        return formatBoolean(v);
    }

    /**
     * Ignores the cell and formats true, like formatTrue but under key 188743904.
     */
    private static String formatTrueB(Cell5 source)
    {
        return formatBoolean(true);
    }

    /**
     * Formats INTEGER_VALUE_B through formatInteger, not formatPercent. Registered under
     * 188743766.
     */
    private static String formatIntegerTextB(Cell5 source)
    {
        int v = source.getTyped(Integer.class, CellKey.INTEGER_VALUE_B.getId());
        return formatInteger(v);
    }

    /**
     * Always uses copy() of INDEX_VALUE_B as a path index and prints that path's clip. Keys
     * 188743680 and 205520909.
     */
    private static String formatIndexedValueB(Cell5 source)
    {
        Dimension2 d = source.getTyped(Dimension2.class, CellKey.INDEX_VALUE_B.getId());
        return CellValueFormatter.formatNumberAt(source, d.copy());
    }

    /**
     * Prints the Dimension2 under OBJECT_TEXT_F through toString. Keys 188743683 and 205520919.
     */
    private static String formatObjectTextF(Cell5 source)
    {
        Dimension2 d = source.getTyped(Dimension2.class, CellKey.OBJECT_TEXT_F.getId());
        return d.toString();
    }
}
