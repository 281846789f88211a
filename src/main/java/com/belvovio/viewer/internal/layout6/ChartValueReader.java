package com.belvovio.viewer.internal.layout6;

import static com.belvovio.viewer.internal.layout6.base.math.DecimalMath.toDouble;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.layout6.base.arrays.StringHelper;

class ChartValueReader {

    private static final int ROUNDING_DIGITS = 15;

    // region Custom Value

    static Object readCustomValue(LayoutNode node) {
        // FlagPair fields return only the pair's getValue(), here and in every other FlagPair
        // reader below, such as the TYPE21 to TYPE27 and TYPE77 to TYPE88 ones.
        return node.getTyped(FlagPair.class, FieldTypeCodes.CUSTOM_VALUE.getKey()).getValue();
    }

    // endregion

    // region Scaled Coordinate X

    static Object readScaledCoordinateX(LayoutNode node) {
        // The X and Y coordinate readers differ only in the field key; both convert their Decimal
        // with the shared ROUNDING_DIGITS.
        return toDouble(node.getDecimalTyped(Decimal.class, FieldTypeCodes.SCALED_COORDINATE_X.getKey()), ROUNDING_DIGITS);
    }

    // endregion

    // region Numeric Text

    static Object readNumericText(LayoutNode node) {
        // Dimension2 fields are read through getDoubleValue here and in every other Dimension2
        // reader except readObjectText.
        return node.getTyped(Dimension2.class, FieldTypeCodes.NUMERIC_TEXT.getKey()).getDoubleValue();
    }

    // endregion

    // region Data Series

    static Object readDataSeries(LayoutNode node) {
        // The DateValue is returned as it is, with no conversion, here and in every other
        // getDateTyped reader.
        return node.getDateTyped(DateValue.class, FieldTypeCodes.DATA_SERIES.getKey());
    }

    // endregion

    // region Scaled Coordinate Y

    static Object readScaledCoordinateY(LayoutNode node) {
        return toDouble(node.getDecimalTyped(Decimal.class, FieldTypeCodes.SCALED_COORDINATE_Y.getKey()), ROUNDING_DIGITS);
    }

    // endregion

    // region Object Text

    static Object readObjectText(LayoutNode node) {
        // This reader returns the Dimension2's toString form rather than its getDoubleValue, so
        // callers receive text where the other Dimension2 readers give a number.
        return node.getTyped(Dimension2.class, FieldTypeCodes.OBJECT_TEXT.getKey()).toString();
    }

    // endregion

    // region Series Alternate

    static Object readSeriesAlternate(LayoutNode node) {
        return node.getDateTyped(DateValue.class, FieldTypeCodes.SERIES_ALTERNATE.getKey());
    }

    // endregion

    // region Numeric Index

    static Object readNumericIndex(LayoutNode node) {
        return node.getTyped(Dimension2.class, FieldTypeCodes.NUMERIC_INDEX.getKey()).getDoubleValue();
    }

    // endregion

    // region Double

    static Object readDouble(LayoutNode node) {
        // Double fields come back as the stored Double with no rounding; ROUNDING_DIGITS is
        // applied only on the Decimal paths.
        return node.getTyped(Double.class, FieldTypeCodes.DOUBLE_VALUE.getKey());
    }

    // endregion

    // region First Level

    static Object readFirstLevelX(LayoutNode node) {
        // The First Level group reads slot 10, not slot 1. Each numbered group, Level 0 to Level
        // 9, reads the slot with its own number, so together the groups cover slots 0 to 10.
        return readSlotScaled(node, 10);
    }

    static Object readFirstLevelY(LayoutNode node) {
        return readSlotValue(node, 10);
    }

    static Object readFirstLevelZ(LayoutNode node) {
        return readSlotSeriesA(node, 10);
    }

    static Object readFirstLevelW(LayoutNode node) {
        return readSlotSeriesB(node, 10);
    }

    static Object readFirstLevelV(LayoutNode node) {
        return readSlotDouble(node, 10);
    }

    // endregion

    // region Level 1

    static Object readLevel1X(LayoutNode node) {
        return readSlotScaled(node, 1);
    }

    static Object readLevel1Y(LayoutNode node) {
        return readSlotValue(node, 1);
    }

    static Object readLevel1Z(LayoutNode node) {
        return readSlotSeriesA(node, 1);
    }

    static Object readLevel1W(LayoutNode node) {
        return readSlotSeriesB(node, 1);
    }

    static Object readLevel1V(LayoutNode node) {
        return readSlotDouble(node, 1);
    }

    // endregion

    // region Level 2

    static Object readLevel2X(LayoutNode node) {
        return readSlotScaled(node, 2);
    }

    static Object readLevel2Y(LayoutNode node) {
        return readSlotValue(node, 2);
    }

    static Object readLevel2Z(LayoutNode node) {
        return readSlotSeriesA(node, 2);
    }

    static Object readLevel2W(LayoutNode node) {
        return readSlotSeriesB(node, 2);
    }

    static Object readLevel2V(LayoutNode node) {
        return readSlotDouble(node, 2);
    }

    // endregion

    // region Level 3

    static Object readLevel3X(LayoutNode node) {
        return readSlotScaled(node, 3);
    }

    static Object readLevel3Y(LayoutNode node) {
        return readSlotValue(node, 3);
    }

    static Object readLevel3Z(LayoutNode node) {
        return readSlotSeriesA(node, 3);
    }

    static Object readLevel3W(LayoutNode node) {
        return readSlotSeriesB(node, 3);
    }

    static Object readLevel3V(LayoutNode node) {
        return readSlotDouble(node, 3);
    }

    // endregion

    // region Level 4

    static Object readLevel4X(LayoutNode node) {
        return readSlotScaled(node, 4);
    }

    static Object readLevel4Y(LayoutNode node) {
        return readSlotValue(node, 4);
    }

    static Object readLevel4Z(LayoutNode node) {
        return readSlotSeriesA(node, 4);
    }

    static Object readLevel4W(LayoutNode node) {
        return readSlotSeriesB(node, 4);
    }

    static Object readLevel4V(LayoutNode node) {
        return readSlotDouble(node, 4);
    }

    // endregion

    // region Level 5

    static Object readLevel5X(LayoutNode node) {
        return readSlotScaled(node, 5);
    }

    static Object readLevel5Y(LayoutNode node) {
        return readSlotValue(node, 5);
    }

    static Object readLevel5Z(LayoutNode node) {
        return readSlotSeriesA(node, 5);
    }

    static Object readLevel5W(LayoutNode node) {
        return readSlotSeriesB(node, 5);
    }

    static Object readLevel5V(LayoutNode node) {
        return readSlotDouble(node, 5);
    }

    // endregion

    // region Level 6

    static Object readLevel6X(LayoutNode node) {
        return readSlotScaled(node, 6);
    }

    static Object readLevel6Y(LayoutNode node) {
        return readSlotValue(node, 6);
    }

    static Object readLevel6Z(LayoutNode node) {
        return readSlotSeriesA(node, 6);
    }

    static Object readLevel6W(LayoutNode node) {
        return readSlotSeriesB(node, 6);
    }

    static Object readLevel6V(LayoutNode node) {
        return readSlotDouble(node, 6);
    }

    // endregion

    // region Level 7

    static Object readLevel7X(LayoutNode node) {
        return readSlotScaled(node, 7);
    }

    static Object readLevel7Y(LayoutNode node) {
        return readSlotValue(node, 7);
    }

    static Object readLevel7Z(LayoutNode node) {
        return readSlotSeriesA(node, 7);
    }

    static Object readLevel7W(LayoutNode node) {
        return readSlotSeriesB(node, 7);
    }

    static Object readLevel7V(LayoutNode node) {
        return readSlotDouble(node, 7);
    }

    // endregion

    // region Level 8

    static Object readLevel8X(LayoutNode node) {
        return readSlotScaled(node, 8);
    }

    static Object readLevel8Y(LayoutNode node) {
        return readSlotValue(node, 8);
    }

    static Object readLevel8Z(LayoutNode node) {
        return readSlotSeriesA(node, 8);
    }

    static Object readLevel8W(LayoutNode node) {
        return readSlotSeriesB(node, 8);
    }

    static Object readLevel8V(LayoutNode node) {
        return readSlotDouble(node, 8);
    }

    // endregion

    // region Level 9

    static Object readLevel9X(LayoutNode node) {
        return readSlotScaled(node, 9);
    }

    static Object readLevel9Y(LayoutNode node) {
        return readSlotValue(node, 9);
    }

    static Object readLevel9Z(LayoutNode node) {
        return readSlotSeriesA(node, 9);
    }

    static Object readLevel9W(LayoutNode node) {
        return readSlotSeriesB(node, 9);
    }

    static Object readLevel9V(LayoutNode node) {
        return readSlotDouble(node, 9);
    }

    // endregion

    // region Level 0

    static Object readLevel0X(LayoutNode node) {
        // Level 0 reads slot 0; it is listed after Level 9 but comes first in slot order.
        return readSlotScaled(node, 0);
    }

    static Object readLevel0Y(LayoutNode node) {
        return readSlotValue(node, 0);
    }

    static Object readLevel0Z(LayoutNode node) {
        return readSlotSeriesA(node, 0);
    }

    static Object readLevel0W(LayoutNode node) {
        return readSlotSeriesB(node, 0);
    }

    static Object readLevel0V(LayoutNode node) {
        return readSlotDouble(node, 0);
    }

    // endregion

    // region Double Min / Max

    static Object readDoubleMin(LayoutNode node) {
        // Minimum and maximum are stored under separate keys; subtractDoubles reads both of them
        // again.
        return node.getTyped(Double.class, FieldTypeCodes.DOUBLE_MIN.getKey());
    }

    static Object readDoubleMax(LayoutNode node) {
        return node.getTyped(Double.class, FieldTypeCodes.DOUBLE_MAX.getKey());
    }

    // endregion

    // region Type109 / Type110 interleaved

    static Object readType110Decimal(LayoutNode node) {
        return toDouble(node.getDecimalTyped(Decimal.class, FieldTypeCodes.TYPE110_DECIMAL.getKey()), ROUNDING_DIGITS);
    }

    static Object readType109Obj(LayoutNode node) {
        return node.getTyped(Dimension2.class, FieldTypeCodes.TYPE109_OBJ.getKey()).getDoubleValue();
    }

    static Object readType74Obj(LayoutNode node) {
        // This is the only reader that takes a LayoutNode2 field, and it returns that field's
        // getLabel() rather than a number.
        return node.getTyped(LayoutNode2.class, FieldTypeCodes.TYPE74_OBJ.getKey()).getLabel();
    }

    static Object readType75Date(LayoutNode node) {
        return node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE75_DATE.getKey());
    }

    static Object readStringOrDefault(LayoutNode node) {
        String s = node.getTyped(String.class, FieldTypeCodes.STRING_VALUE.getKey());
        // A missing string gives StringHelper.EMPTY instead of null. The TYPE7, TYPE83, TYPE84,
        // TYPE85 and TYPE104 readers do the same, so their callers need no null check.
        return s != null ? s : StringHelper.EMPTY;
    }

    static Object readType54Decimal(LayoutNode node) {
        // This is the same TYPE54 field that readType54Difference uses as its second operand.
        return toDouble(node.getDecimalTyped(Decimal.class, FieldTypeCodes.TYPE54_DECIMAL.getKey()), ROUNDING_DIGITS);
    }

    static Object readType45Double(LayoutNode node) {
        return node.getTyped(Double.class, FieldTypeCodes.TYPE45_DOUBLE.getKey());
    }

    static Object readType5Date(LayoutNode node) {
        return node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE5_DATE.getKey());
    }

    static Object readType27Obj(LayoutNode node) {
        return node.getTyped(FlagPair.class, FieldTypeCodes.TYPE27_OBJ.getKey()).getValue();
    }

    static Object readType71Double(LayoutNode node) {
        return node.getTyped(Double.class, FieldTypeCodes.TYPE71_DOUBLE.getKey());
    }

    static Object readType76Date(LayoutNode node) {
        return node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE76_DATE.getKey());
    }

    static Object readType14Obj(LayoutNode node) {
        return node.getTyped(Dimension2.class, FieldTypeCodes.TYPE14_OBJ.getKey()).getDoubleValue();
    }

    static Object readType15Obj(LayoutNode node) {
        return node.getTyped(Dimension2.class, FieldTypeCodes.TYPE15_OBJ.getKey()).getDoubleValue();
    }

    static Object readType39Date(LayoutNode node) {
        return node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE39_DATE.getKey());
    }

    static Object readType38Date(LayoutNode node) {
        return node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE38_DATE.getKey());
    }

    static Object readType21Obj(LayoutNode node) {
        return node.getTyped(FlagPair.class, FieldTypeCodes.TYPE21_OBJ.getKey()).getValue();
    }

    static Object readType25Obj(LayoutNode node) {
        return node.getTyped(FlagPair.class, FieldTypeCodes.TYPE25_OBJ.getKey()).getValue();
    }

    static Object readBoolean(LayoutNode node) {
        return node.getTyped(Boolean.class, FieldTypeCodes.BOOLEAN_VALUE.getKey());
    }

    static Object readType13Date(LayoutNode node) {
        return node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE13_DATE.getKey());
    }

    static Object readType130Obj(LayoutNode node) {
        // This is a two-step lookup. The EnumValue stored under the TYPE130 key supplies
        // getCode(), and that code is the key passed to getDecimal; a code of 3, for instance,
        // reads the decimal stored at key 3. readType127Obj, readType128Obj and readType129Obj
        // work the same way with their own keys.
        return node.getDecimal(node.getSizeTyped(EnumValue.class, FieldTypeCodes.TYPE130_OBJ.getKey()).getCode()).getDoubleValue();
    }

    static Object readType43Obj(LayoutNode node) {
        return node.getTyped(Dimension2.class, FieldTypeCodes.TYPE43_OBJ.getKey()).getDoubleValue();
    }

    static Object readType50Double(LayoutNode node) {
        return node.getTyped(Double.class, FieldTypeCodes.TYPE50_DOUBLE.getKey());
    }

    static Object readType127Obj(LayoutNode node) {
        return node.getDecimal(node.getSizeTyped(EnumValue.class, FieldTypeCodes.TYPE127_OBJ.getKey()).getCode()).getDoubleValue();
    }

    // endregion

    // region Slot Helpers

    // Falls back to a fresh slot bound to the node when none is stored at the index.
    private static Dimension3 getOrCreateSlot(LayoutNode node, int slot) {
        LayoutState ls = node.getLayoutState();
        Dimension3 d = ls.getDimensionAt(slot);
        if (d == null) {
            // The new Dimension3 is returned but not written back into the layout state, so each
            // read of an empty slot builds its own instance.
            d = new Dimension3(node);
        }
        return d;
    }

    private static double readSlotScaled(LayoutNode node, int slot) {
        return toDouble(getOrCreateSlot(node, slot).getMatrix(), ROUNDING_DIGITS);
    }

    private static double readSlotValue(LayoutNode node, int slot) {
        return getOrCreateSlot(node, slot).getBounds().getDoubleValue();
    }

    /**
     * Z and W hand back the slot's start and finish DateValue objects, not numbers.
     */
    private static DateValue readSlotSeriesA(LayoutNode node, int slot) {
        return getOrCreateSlot(node, slot).getStart();
    }

    private static DateValue readSlotSeriesB(LayoutNode node, int slot) {
        return getOrCreateSlot(node, slot).getFinish();
    }

    private static double readSlotDouble(LayoutNode node, int slot) {
        return getOrCreateSlot(node, slot).getClip().getDoubleValue();
    }

    // endregion

    // region Type83-87 / remaining getters

    static Object readType87Obj(LayoutNode node) {
        return node.getTyped(FlagPair.class, FieldTypeCodes.TYPE87_OBJ.getKey()).getValue();
    }

    static Object readType83String(LayoutNode node) {
        String s = node.getTyped(String.class, FieldTypeCodes.TYPE83_STRING.getKey());
        return s != null ? s : StringHelper.EMPTY;
    }

    static Object readType84String(LayoutNode node) {
        String s = node.getTyped(String.class, FieldTypeCodes.TYPE84_STRING.getKey());
        return s != null ? s : StringHelper.EMPTY;
    }

    static Object readType85String(LayoutNode node) {
        String s = node.getTyped(String.class, FieldTypeCodes.TYPE85_STRING.getKey());
        return s != null ? s : StringHelper.EMPTY;
    }

    static Object readInteger(LayoutNode node) {
        // The Integer is returned boxed, as stored; compare readType10Int, which converts to
        // double.
        return node.getTyped(Integer.class, FieldTypeCodes.INTEGER_VALUE.getKey());
    }

    static Object readType86Obj(LayoutNode node) {
        return node.getTyped(FlagPair.class, FieldTypeCodes.TYPE86_OBJ.getKey()).getValue();
    }

    static Object readType41Date(LayoutNode node) {
        return node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE41_DATE.getKey());
    }

    static Object readType40Date(LayoutNode node) {
        return node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE40_DATE.getKey());
    }

    static Object readType77Obj(LayoutNode node) {
        return node.getTyped(FlagPair.class, FieldTypeCodes.TYPE77_OBJ.getKey()).getValue();
    }

    static Object readType78Obj(LayoutNode node) {
        return node.getTyped(FlagPair.class, FieldTypeCodes.TYPE78_OBJ.getKey()).getValue();
    }

    static Object readType79Obj(LayoutNode node) {
        return node.getTyped(Dimension2.class, FieldTypeCodes.TYPE79_OBJ.getKey()).getDoubleValue();
    }

    static Object readType30Bool(LayoutNode node) {
        return node.getTyped(Boolean.class, FieldTypeCodes.TYPE30_BOOL.getKey());
    }

    static Object readType26Obj(LayoutNode node) {
        return node.getTyped(FlagPair.class, FieldTypeCodes.TYPE26_OBJ.getKey()).getValue();
    }

    static Object readFromDm(LayoutNode node) {
        // All formatting is done by CellFormatters. This reader and the other CellFormatters
        // readers below pass the whole node and return the formatter's result directly.
        return CellFormatters.formatRepeatedValue(node);
    }

    static Object readType104String(LayoutNode node) {
        String s = node.getTyped(String.class, FieldTypeCodes.TYPE104_STRING.getKey());
        return s != null ? s : StringHelper.EMPTY;
    }

    static Object readType10Int(LayoutNode node) {
        // The Integer is unboxed to int and widened to double, so a stored 7 comes back as the
        // Double 7.0. A null from getTyped would throw NullPointerException at the unboxing.
        // readType11Int, readType52Int, readType53Int and readType91Int follow the same path.
        return (double) (int) node.getTyped(Integer.class, FieldTypeCodes.TYPE10_INT.getKey());
    }

    static Object readType9String(LayoutNode node) {
        // Unlike the other string readers, this one passes null through rather than replacing it
        // with StringHelper.EMPTY.
        return node.getTyped(String.class, FieldTypeCodes.TYPE9_STRING.getKey());
    }

    static Object readType23Obj(LayoutNode node) {
        return node.getTyped(FlagPair.class, FieldTypeCodes.TYPE23_OBJ.getKey()).getValue();
    }

    static Object readType55Decimal(LayoutNode node) {
        return toDouble(node.getDecimalTyped(Decimal.class, FieldTypeCodes.TYPE55_DECIMAL.getKey()), ROUNDING_DIGITS);
    }

    static Object readType63Obj(LayoutNode node) {
        return node.getTyped(Dimension2.class, FieldTypeCodes.TYPE63_OBJ.getKey()).getDoubleValue();
    }

    static Object readType52Int(LayoutNode node) {
        return (double) (int) node.getTyped(Integer.class, FieldTypeCodes.TYPE52_INT.getKey());
    }

    static Object readType53Int(LayoutNode node) {
        return (double) (int) node.getTyped(Integer.class, FieldTypeCodes.TYPE53_INT.getKey());
    }

    static Object readType91Int(LayoutNode node) {
        return (double) (int) node.getTyped(Integer.class, FieldTypeCodes.TYPE91_INT.getKey());
    }

    static Object readFromDmGc(LayoutNode node) {
        return CellFormatters.formatIndexedValue(node);
    }

    static Object readType82Date(LayoutNode node) {
        return node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE82_DATE.getKey());
    }

    static Object readType81Date(LayoutNode node) {
        return node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE81_DATE.getKey());
    }

    static Object readType11Int(LayoutNode node) {
        return (double) (int) node.getTyped(Integer.class, FieldTypeCodes.TYPE11_INT.getKey());
    }

    static Object readTagKey(LayoutNode node) {
        // This reads from the node's owner rather than the node itself, keys it with KeyTags
        // instead of FieldTypeCodes, and applies no default.
        return node.getOwner().get(KeyTags.TAG_KEY_STRING64.getKey());
    }

    static Object readType22Obj(LayoutNode node) {
        return node.getTyped(FlagPair.class, FieldTypeCodes.TYPE22_OBJ.getKey()).getValue();
    }

    static Object readType64Obj(LayoutNode node) {
        return node.getTyped(Dimension2.class, FieldTypeCodes.TYPE64_OBJ.getKey()).getDoubleValue();
    }

    static Object readType66Decimal(LayoutNode node) {
        return toDouble(node.getDecimalTyped(Decimal.class, FieldTypeCodes.TYPE66_DECIMAL.getKey()), ROUNDING_DIGITS);
    }

    static Object readType65Obj(LayoutNode node) {
        return node.getTyped(Dimension2.class, FieldTypeCodes.TYPE65_OBJ.getKey()).getDoubleValue();
    }

    static Object readType69Decimal(LayoutNode node) {
        return toDouble(node.getDecimalTyped(Decimal.class, FieldTypeCodes.TYPE69_DECIMAL.getKey()), ROUNDING_DIGITS);
    }

    static Object readType68Obj(LayoutNode node) {
        return node.getTyped(Dimension2.class, FieldTypeCodes.TYPE68_OBJ.getKey()).getDoubleValue();
    }

    static Object readType67Obj(LayoutNode node) {
        return node.getTyped(Dimension2.class, FieldTypeCodes.TYPE67_OBJ.getKey()).getDoubleValue();
    }

    static Object readType19Date(LayoutNode node) {
        return node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE19_DATE.getKey());
    }

    static Object readType88Obj(LayoutNode node) {
        return node.getTyped(FlagPair.class, FieldTypeCodes.TYPE88_OBJ.getKey()).getValue();
    }

    static Object readFromDmGs(LayoutNode node) {
        return CellFormatters.formatUniqueNames(node);
    }

    static Object readFromDmAe(LayoutNode node) {
        return CellFormatters.formatUniqueNamesWithIndex(node);
    }

    static Object readType12Date(LayoutNode node) {
        return node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE12_DATE.getKey());
    }

    static Object readType129Obj(LayoutNode node) {
        return node.getDecimal(node.getSizeTyped(EnumValue.class, FieldTypeCodes.TYPE129_OBJ.getKey()).getCode()).getDoubleValue();
    }

    static Object readType42Obj(LayoutNode node) {
        return node.getTyped(Dimension2.class, FieldTypeCodes.TYPE42_OBJ.getKey()).getDoubleValue();
    }

    static Object readType18Date(LayoutNode node) {
        return node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE18_DATE.getKey());
    }

    static Object readFromDmGx(LayoutNode node) {
        return CellFormatters.formatIndexedRange(node);
    }

    static Object readBooleanAlt(LayoutNode node) {
        // Boolean fields, here and in readBoolean and readType30Bool, come back as the stored
        // Boolean with no conversion.
        return node.getTyped(Boolean.class, FieldTypeCodes.BOOLEAN_ALT_VALUE.getKey());
    }

    static Object subtractDoubles(LayoutNode node) {
        // Both values are unboxed into primitive doubles, so a null from getTyped for either key
        // would throw NullPointerException before the subtraction.
        double a = node.getTyped(Double.class, FieldTypeCodes.DOUBLE_MIN.getKey());
        double b = node.getTyped(Double.class, FieldTypeCodes.DOUBLE_MAX.getKey());
        // The result is the minimum field minus the maximum field. With min 5.0 and max 2.0 it
        // returns 3.0; with min 2.0 and max 5.0 it returns -3.0.
        return a - b;
    }

    static Object readType128Obj(LayoutNode node) {
        return node.getDecimal(node.getSizeTyped(EnumValue.class, FieldTypeCodes.TYPE128_OBJ.getKey()).getCode()).getDoubleValue();
    }

    static Object readIntegerAlt(LayoutNode node) {
        // The alternate integer key is returned boxed as stored, like readInteger, with no
        // widening to double.
        return node.getTyped(Integer.class, FieldTypeCodes.INTEGER_ALT_VALUE.getKey());
    }

    static Object readFromDmGd(LayoutNode node) {
        return CellFormatters.formatIndexedValueAlt(node);
    }

    static Object readFromDmAi(LayoutNode node) {
        return CellFormatters.formatIndexedRangeAlt(node);
    }

    static Object readType54Difference(LayoutNode node) {
        // subtractAlias takes the node's first label as its first operand and the TYPE54 decimal
        // as its second. The combined Decimal is then converted with the shared ROUNDING_DIGITS,
        // like the single-field decimal readers.
        Decimal diff = Decimal.subtractAlias(node.getFirstLabel(), node.getDecimalTyped(Decimal.class, FieldTypeCodes.TYPE54_DECIMAL.getKey()));
        return toDouble(diff, ROUNDING_DIGITS);
    }

    static Object readType7String(LayoutNode node) {
        String s = node.getTyped(String.class, FieldTypeCodes.TYPE7_STRING.getKey());
        return s != null ? s : StringHelper.EMPTY;
    }

    static Object readType17Obj(LayoutNode node) {
        // TYPE17, and TYPE44 below, take the common Dimension2 path through getDoubleValue, so
        // they return numbers rather than the text that readObjectText gives.
        return node.getTyped(Dimension2.class, FieldTypeCodes.TYPE17_OBJ.getKey()).getDoubleValue();
    }

    static Object readType44Obj(LayoutNode node) {
        return node.getTyped(Dimension2.class, FieldTypeCodes.TYPE44_OBJ.getKey()).getDoubleValue();
    }

    // endregion
}
