/*
 * Turns one field of a Cell4, chosen by a numeric field id, into display text. A static table
 * built once by createFormatters maps each id to a NodeLabeler. Each labeler reads one typed value
 * from the cell through a FieldTypeCodes key and passes it to a number, date, boolean, integer,
 * enum or toString rendering. Callers reach the table through getFormatter, which returns an
 * empty-text labeler for unknown ids, or through formatField, which returns empty text itself.
 * Dimension ids pick a Dimension3 from the cell's layout state by an index from 0 to 10, and list
 * ids walk node iterators to join link descriptions or parent texts. The emptyFormatter field must
 * be initialised before the table, because three table entries store that same instance.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.arrays.Strings;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

/**
 * Every member is static, so the class works as a holder for one lookup table and its helpers. The
 * unqualified calls such as formatNumber, formatDate, formatBoolean, formatInteger,
 * formatIntegerPlain, formatLayoutNode and formatIndexedValue are not defined here, so they
 * resolve to static methods inherited through FieldFormatterBase.
 */
final class CellFormatters extends FieldFormatterBase<Cell4> {
    /**
     * Shared labeler that ignores its cell and yields empty text. getFormatter returns it for any
     * id missing from the table, and createFormatters also stores this instance for three ids. An
     * identity check against it therefore cannot tell a registered empty id from an unknown one.
     */
    private static final NodeLabeler emptyFormatter = new NodeLabeler() {
        @Override
        public String label(Cell4 x) {
            return CellFormatters.formatEmpty(x);
        }
    };
    // Formatters keyed by field id.
    private static final Dictionary2<Integer, NodeLabeler> formatters = createFormatters();
    /**
     * Labeler kept outside the table. It always indents by the full level count through
     * formatFullyIndentedText, while id 188743694 in the table uses formatIndentedText, which can
     * skip one level. The field is not final, so package code can replace it.
     */
    static NodeLabeler indentedTextFormatter = new NodeLabeler() {
        @Override
        public String label(Cell4 x) {
            return CellFormatters.formatFullyIndentedText(x);
        }
    };

    /**
     * Registered under id 188744959. Boolean fields stored as FlagPair are reduced to their
     * getValue() flag before formatBoolean. Each read passes a fresh copy() of the shared
     * FieldTypeCodes key rather than the constant itself, a pattern every formatter in this class
     * follows.
     */
    private static String formatType113(Cell4 x) {
        return formatBoolean(x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_113_OBJ.copy()).getValue());
    }

    private static String formatType59(Cell4 x) {
        // Registered under id 188743687. Decimal fields are converted with toNumber() and
        // formatted with the owner's name as culture name, the same path used by types 54, 55, 60,
        // 66, 69 and 110.
        return formatNumber(x.getDecimalTyped(Decimal.class, FieldTypeCodes.TYPE_59_DECIMAL.copy()).toNumber(), cultureName(x));
    }

    private static String formatType58(Cell4 x) {
        // Registered under id 188743708. Dimension2 fields are rendered by their own toString()
        // with no culture applied. Types 15, 16, 17, 42, 43, 44, 58, 61, 62, 63, 64, 65, 67, 68,
        // 79 and 109 follow this pattern.
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_58_OBJ.copy()).toString();
    }

    private static String formatType57(Cell4 x) {
        // Registered under id 188743722. Dates routed through formatDateChecked go blank when the
        // cell's TYPE_4_OBJ flag is set; types 56, 57, 19 and 12 take this route. Types 5, 18, 20,
        // 38, 39, 40, 41, 75, 76, 80 and 81 call formatDate directly and ignore the flag.
        return formatDateChecked(x, x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_57_DATE.copy()).toNative());
    }

    private static String formatType60(Cell4 x) {
        // Registered under id 188743849; same decimal path as formatType59, reading
        // TYPE_60_DECIMAL instead.
        return formatNumber(x.getDecimalTyped(Decimal.class, FieldTypeCodes.TYPE_60_DECIMAL.copy()).toNumber(), cultureName(x));
    }

    private static String formatType62(Cell4 x) {
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_62_OBJ.copy()).toString();
    }

    private static String formatType56(Cell4 x) {
        // Registered under id 188743721; checked date, so a flagged cell shows empty text even
        // when a date is stored.
        return formatDateChecked(x, x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_56_DATE.copy()).toNative());
    }

    private static String formatType61(Cell4 x) {
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_61_OBJ.copy()).toString();
    }

    private static String formatType70(Cell4 x) {
        // Registered under id 188743800. Double fields pass through TypeHelper.toVariant with the
        // argument 14 before toNumber() and culture-aware formatNumber. Types 45, 50, 70, 71, 89
        // and 90 share this path, and formatType90MinusType89 uses it on a computed difference.
        return formatNumber(TypeHelper.toVariant(x.getTyped(Double.class, FieldTypeCodes.TYPE_70_DOUBLE.copy()), 14).toNumber(), cultureName(x));
    }

    /**
     * Registers one labeler per id, and each labeler calls formatIndexedField with the same id it
     * is keyed by; for example id 188743786 formats indexed value 188743786 of the cell. The
     * one-element array is a holder read by the anonymous class. A new array is created on each
     * pass of the loop, so no two labelers share a slot.
     */
    private static void addIndexedFormatters(Dictionary2<Integer, NodeLabeler> map, int... ids) {
        for (int i : ids) {
            final int[] captured = {i};
            map.addItem(captured[0], new NodeLabeler() {
                @Override
                public String label(Cell4 x) {
                    return CellFormatters.formatIndexedField(x, captured[0]);
                }
            });
        }
    }

    /**
     * The single-argument wrappers from here to formatDimensionClip0 fix the dimension index, 0 to
     * 10, for each of five dimension properties, so a table entry can call them with only the
     * cell. For example formatDimensionFinish2 runs formatDimensionFinish(x, 2). That looks up the
     * Dimension3 whose state matches index 2 and formats its finish date with the owner.
     */
    private static String formatDimensionDecimal10(Cell4 x) {
        return formatDimensionDecimal(x, 10);
    }

    private static String formatDimensionBounds10(Cell4 x) {
        return formatDimensionBounds(x, 10);
    }

    private static String formatDimensionDate10(Cell4 x) {
        return formatDimensionDate(x, 10);
    }

    private static String formatDimensionFinish10(Cell4 x) {
        return formatDimensionFinish(x, 10);
    }

    private static String formatDimensionClip10(Cell4 x) {
        return formatDimensionClip(x, 10);
    }

    /**
     * Index 1 wrappers; the table reaches them through ids 188744164, 188744165, 188744162,
     * 188744163 and 188744167, plus 188744982 to 188744984 as second ids for finish, date and
     * bounds.
     */
    private static String formatDimensionDecimal1(Cell4 x) {
        return formatDimensionDecimal(x, 1);
    }

    private static String formatDimensionBounds1(Cell4 x) {
        return formatDimensionBounds(x, 1);
    }

    private static String formatDimensionDate1(Cell4 x) {
        return formatDimensionDate(x, 1);
    }

    private static String formatDimensionFinish1(Cell4 x) {
        return formatDimensionFinish(x, 1);
    }

    private static String formatDimensionClip1(Cell4 x) {
        return formatDimensionClip(x, 1);
    }

    /**
     * Index 2 wrappers; the table gives each only one id, 188744175, 188744176, 188744173,
     * 188744174 and 188744178, with no second ids.
     */
    private static String formatDimensionDecimal2(Cell4 x) {
        return formatDimensionDecimal(x, 2);
    }

    private static String formatDimensionBounds2(Cell4 x) {
        return formatDimensionBounds(x, 2);
    }

    private static String formatDimensionDate2(Cell4 x) {
        return formatDimensionDate(x, 2);
    }

    private static String formatDimensionFinish2(Cell4 x) {
        return formatDimensionFinish(x, 2);
    }

    private static String formatDimensionClip2(Cell4 x) {
        return formatDimensionClip(x, 2);
    }

    private static String formatDimensionDecimal3(Cell4 x) {
        return formatDimensionDecimal(x, 3);
    }

    private static String formatDimensionBounds3(Cell4 x) {
        return formatDimensionBounds(x, 3);
    }

    private static String formatDimensionDate3(Cell4 x) {
        return formatDimensionDate(x, 3);
    }

    private static String formatDimensionFinish3(Cell4 x) {
        return formatDimensionFinish(x, 3);
    }

    private static String formatDimensionClip3(Cell4 x) {
        return formatDimensionClip(x, 3);
    }

    private static String formatDimensionDecimal4(Cell4 x) {
        return formatDimensionDecimal(x, 4);
    }

    private static String formatDimensionBounds4(Cell4 x) {
        return formatDimensionBounds(x, 4);
    }

    private static String formatDimensionDate4(Cell4 x) {
        return formatDimensionDate(x, 4);
    }

    private static String formatDimensionFinish4(Cell4 x) {
        return formatDimensionFinish(x, 4);
    }

    private static String formatDimensionClip4(Cell4 x) {
        return formatDimensionClip(x, 4);
    }

    private static String formatDimensionDecimal5(Cell4 x) {
        return formatDimensionDecimal(x, 5);
    }

    private static String formatDimensionBounds5(Cell4 x) {
        return formatDimensionBounds(x, 5);
    }

    private static String formatDimensionDate5(Cell4 x) {
        return formatDimensionDate(x, 5);
    }

    private static String formatDimensionFinish5(Cell4 x) {
        return formatDimensionFinish(x, 5);
    }

    private static String formatDimensionClip5(Cell4 x) {
        return formatDimensionClip(x, 5);
    }

    private static String formatDimensionDecimal6(Cell4 x) {
        return formatDimensionDecimal(x, 6);
    }

    private static String formatDimensionBounds6(Cell4 x) {
        return formatDimensionBounds(x, 6);
    }

    private static String formatDimensionDate6(Cell4 x) {
        return formatDimensionDate(x, 6);
    }

    private static String formatDimensionFinish6(Cell4 x) {
        return formatDimensionFinish(x, 6);
    }

    private static String formatDimensionClip6(Cell4 x) {
        return formatDimensionClip(x, 6);
    }

    private static String formatDimensionDecimal7(Cell4 x) {
        return formatDimensionDecimal(x, 7);
    }

    private static String formatDimensionBounds7(Cell4 x) {
        return formatDimensionBounds(x, 7);
    }

    private static String formatDimensionDate7(Cell4 x) {
        return formatDimensionDate(x, 7);
    }

    private static String formatDimensionFinish7(Cell4 x) {
        return formatDimensionFinish(x, 7);
    }

    private static String formatDimensionClip7(Cell4 x) {
        return formatDimensionClip(x, 7);
    }

    private static String formatDimensionDecimal8(Cell4 x) {
        return formatDimensionDecimal(x, 8);
    }

    private static String formatDimensionBounds8(Cell4 x) {
        return formatDimensionBounds(x, 8);
    }

    private static String formatDimensionDate8(Cell4 x) {
        return formatDimensionDate(x, 8);
    }

    private static String formatDimensionFinish8(Cell4 x) {
        return formatDimensionFinish(x, 8);
    }

    private static String formatDimensionClip8(Cell4 x) {
        return formatDimensionClip(x, 8);
    }

    private static String formatDimensionDecimal9(Cell4 x) {
        return formatDimensionDecimal(x, 9);
    }

    private static String formatDimensionBounds9(Cell4 x) {
        return formatDimensionBounds(x, 9);
    }

    private static String formatDimensionDate9(Cell4 x) {
        return formatDimensionDate(x, 9);
    }

    private static String formatDimensionFinish9(Cell4 x) {
        return formatDimensionFinish(x, 9);
    }

    private static String formatDimensionClip9(Cell4 x) {
        return formatDimensionClip(x, 9);
    }

    /**
     * Index 0 wrappers; their table ids are 188743686, 188743681, 188743723, 188743724 and
     * 188743707, plus 188744979 to 188744981 as second ids for finish, date and bounds.
     */
    private static String formatDimensionDecimal0(Cell4 x) {
        return formatDimensionDecimal(x, 0);
    }

    private static String formatDimensionBounds0(Cell4 x) {
        return formatDimensionBounds(x, 0);
    }

    private static String formatDimensionDate0(Cell4 x) {
        return formatDimensionDate(x, 0);
    }

    private static String formatDimensionFinish0(Cell4 x) {
        return formatDimensionFinish(x, 0);
    }

    private static String formatDimensionClip0(Cell4 x) {
        return formatDimensionClip(x, 0);
    }

    /**
     * Registered under id 188743691. Type 90 here and type 89 below are each formatted on their
     * own; formatType90MinusType89 subtracts the raw doubles before conversion.
     */
    private static String formatType90(Cell4 x) {
        return formatNumber(TypeHelper.toVariant(x.getTyped(Double.class, FieldTypeCodes.TYPE_90_DOUBLE.copy()), 14).toNumber(), cultureName(x));
    }

    private static String formatType89(Cell4 x) {
        return formatNumber(TypeHelper.toVariant(x.getTyped(Double.class, FieldTypeCodes.TYPE_89_DOUBLE.copy()), 14).toNumber(), cultureName(x));
    }

    /**
     * Registered under id 188744852; decimal path with the owner's culture name.
     */
    private static String formatType110(Cell4 x) {
        return formatNumber(x.getDecimalTyped(Decimal.class, FieldTypeCodes.TYPE_110_DECIMAL.copy()).toNumber(), cultureName(x));
    }

    private static String formatType109(Cell4 x) {
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_109_OBJ.copy()).toString();
    }

    /**
     * Registered under id 188744082. The LayoutNode2 read from the cell goes to formatLayoutNode
     * unchanged, and no culture name is passed.
     */
    private static String formatType74(Cell4 x) {
        return formatLayoutNode(x.getTyped(LayoutNode2.class, FieldTypeCodes.TYPE_74_OBJ.copy()));
    }

    /**
     * Registered under id 188743698. formatDate receives the native date and the cell's owner.
     * Unlike formatDateChecked, this path ignores the TYPE_4_OBJ flag.
     */
    private static String formatType75(Cell4 x) {
        return formatDate(x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_75_DATE.copy()).toNative(), x.getOwner());
    }

    /**
     * Registered under id 188743697. The integer value is resolved against the IntegerRegistry
     * enum by EnumFormatter; types 51 and 3 do the same with NegativeRangeValues and
     * LinkDirection.
     */
    private static String formatType73(Cell4 x) {
        return EnumFormatter.formatEnum(IntegerRegistry.class,
                x.getTyped(Integer.class, FieldTypeCodes.TYPE_73_INT.copy()).intValue());
    }

    /**
     * Registered under id 188743792. String fields with this null check return empty text when no
     * value is stored; types 6, 7, 83, 84, 85 and 104 use this form, while 9 and 103 return what
     * getTyped yields without the check.
     */
    private static String formatType6(Cell4 x) {
        String s = x.getTyped(String.class, FieldTypeCodes.TYPE_6_STRING.copy());
        if (s == null) {
            s = Strings.EMPTY;
        }
        return s;
    }

    /**
     * Looks up the labeler for id i and runs it on the cell in one step. An unknown id yields
     * Strings.EMPTY without calling any labeler. A known id returns whatever its labeler returns,
     * so for types 9 and 103 and for the owner text it is the raw fetched string.
     */
    static String formatField(Cell4 x, int i) {
        NodeLabeler[] found = {null};
        // tryGetValue fills the one-element array only on a hit, and the ternary calls label only
        // after a hit, so a miss never dereferences the empty slot.
        String s = !formatters.tryGetValue(i, found) ? Strings.EMPTY : found[0].label(x);
        NodeLabeler formatter = found[0];
        return s;
    }

    /**
     * Registered under id 188743685. The same TYPE_54 decimal is also the second operand of
     * formatType54Difference.
     */
    private static String formatType54(Cell4 x) {
        return formatNumber(x.getDecimalTyped(Decimal.class, FieldTypeCodes.TYPE_54_DECIMAL.copy()).toNumber(), cultureName(x));
    }

    /**
     * Registered under id 188743689; double path with toVariant and the owner's culture name.
     */
    private static String formatType45(Cell4 x) {
        return formatNumber(TypeHelper.toVariant(x.getTyped(Double.class, FieldTypeCodes.TYPE_45_DOUBLE.copy()), 14).toNumber(), cultureName(x));
    }

    /**
     * Registered under id 188743773; unconditional date formatting with the owner.
     */
    private static String formatType5(Cell4 x) {
        return formatDate(x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_5_DATE.copy()).toNative(), x.getOwner());
    }

    /**
     * Registered under id 188743699; FlagPair boolean.
     */
    private static String formatType27(Cell4 x) {
        return formatBoolean(x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_27_OBJ.copy()).getValue());
    }

    /**
     * Registered under id 188743763; double path like formatType70.
     */
    private static String formatType71(Cell4 x) {
        return formatNumber(TypeHelper.toVariant(x.getTyped(Double.class, FieldTypeCodes.TYPE_71_DOUBLE.copy()), 14).toNumber(), cultureName(x));
    }

    // Empty when the TYPE_4_OBJ flag is set.
    private static String formatDateChecked(Cell4 x, DateValue date) {
        // The flag is tested first, so on a flagged cell the date is never formatted. Callers
        // still read the date before this call, because Java evaluates arguments before the method
        // body runs.
        return x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.copy()).getValue() ? Strings.EMPTY
                : formatDate(date.toNative(), x.getOwner());
    }

    /**
     * Registered under id 188744117; unconditional date.
     */
    private static String formatType76(Cell4 x) {
        return formatDate(x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_76_DATE.copy()).toNative(), x.getOwner());
    }

    /**
     * Registered under id 188743709 and also visible to the package; Dimension2 text via
     * toString().
     */
    static String formatType15(Cell4 x) {
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_15_OBJ.copy()).toString();
    }

    private static String formatType16(Cell4 x) {
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_16_OBJ.copy()).toString();
    }

    /**
     * Registered under id 188743718, next to formatType38 under 188743717; both format dates with
     * no flag check.
     */
    private static String formatType39(Cell4 x) {
        return formatDate(x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_39_DATE.copy()).toNative(), x.getOwner());
    }

    private static String formatType38(Cell4 x) {
        return formatDate(x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_38_DATE.copy()).toNative(), x.getOwner());
    }

    /**
     * Registered under id 188743812; FlagPair boolean.
     */
    private static String formatType21(Cell4 x) {
        return formatBoolean(x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_21_OBJ.copy()).getValue());
    }

    /**
     * Backing method for emptyFormatter; the cell argument is not read.
     */
    private static String formatEmpty(Cell4 x) {
        return Strings.EMPTY;
    }

    private static String formatType25(Cell4 x) {
        return formatBoolean(x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_25_OBJ.copy()).getValue());
    }

    /**
     * Registered under id 188743912. A Boolean-typed field is unboxed with booleanValue(), which
     * throws NullPointerException if getTyped yields null; types 30, 31 and 34 are read the same
     * way.
     */
    private static String formatType33(Cell4 x) {
        return formatBoolean(x.getTyped(Boolean.class, FieldTypeCodes.TYPE_33_BOOL.copy()).booleanValue());
    }

    /**
     * Registered under id 188743716. This checked TYPE_19 date is also the fallback of
     * formatType115OrType19.
     */
    static String formatType19(Cell4 x) {
        return formatDateChecked(x, x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_19_DATE.copy()).toNative());
    }

    /**
     * Registered under id 188744119. The EnumValue's underlying value is passed to the cell's
     * resolveMetric, and the toString() of the result is the text; types 127, 128, 129 and 130
     * share this form.
     */
    private static String formatType130(Cell4 x) {
        return x.resolveMetric(x.getSizeTyped(EnumValue.class, FieldTypeCodes.TYPE_130_OBJ.copy()).getUnderlying()).toString();
    }

    /**
     * Registered under id 188744966. Prefers the TYPE_115 string and falls back to the checked
     * TYPE_19 date only when that string is null or empty. For example a stored "Q3" is returned
     * as is even on a flagged cell, while an empty string on a flagged cell gives empty text.
     */
    static String formatType115OrType19(Cell4 x) {
        String s = x.getTyped(String.class, FieldTypeCodes.TYPE_115_STRING.copy());
        return !Strings.isNullOrEmpty(s) ? s
                : formatDateChecked(x, x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_19_DATE.copy()).toNative());
    }

    private static String formatType43(Cell4 x) {
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_43_OBJ.copy()).toString();
    }

    /**
     * Registered under id 188743688; double path with toVariant.
     */
    private static String formatType50(Cell4 x) {
        return formatNumber(TypeHelper.toVariant(x.getTyped(Double.class, FieldTypeCodes.TYPE_50_DOUBLE.copy()), 14).toNumber(), cultureName(x));
    }

    /**
     * Registered under id 188743880; the integer is named through the NegativeRangeValues enum.
     */
    private static String formatType51(Cell4 x) {
        return EnumFormatter.formatEnum(NegativeRangeValues.class,
                x.getTyped(Integer.class, FieldTypeCodes.TYPE_51_INT.copy()).intValue());
    }

    /**
     * Registered under id 188743701; metric resolved from the size field.
     */
    private static String formatType127(Cell4 x) {
        return x.resolveMetric(x.getSizeTyped(EnumValue.class, FieldTypeCodes.TYPE_127_OBJ.copy()).getUnderlying()).toString();
    }

    // Falls back to a new dimension when none matches the index.
    private static Dimension3 findDimension(Cell4 x, int i) {
        // CommonUtils.firstMatch scans the cell's layout state for the first Dimension3 accepted
        // by MatchesStateFilter(i). Every formatDimension call repeats this search, so formatting
        // several properties of one dimension searches once per property.
        Dimension3 dimension = CommonUtils.firstMatch(Dimension3.class, x.getLayoutState(), new MatchesStateFilter(i));
        if (dimension == null) {
            // On a miss a fallback is constructed from the cell on every call and this method
            // keeps no reference to it. Two calls with the same unmatched index therefore work on
            // two separate objects.
            dimension = new Dimension3(x);
        }
        return dimension;
    }

    /**
     * Decimal value of the selected dimension, formatted with the owner's culture name like the
     * other decimal fields.
     */
    private static String formatDimensionDecimal(Cell4 x, int i) {
        return formatNumber(findDimension(x, i).getDecimalValue().toNumber(), cultureName(x));
    }

    /**
     * Bounds of the selected dimension, rendered by their own toString().
     */
    private static String formatDimensionBounds(Cell4 x, int i) {
        return findDimension(x, i).getBounds().toString();
    }

    /**
     * Date value of the selected dimension, passed to formatDate with the owner; the TYPE_4_OBJ
     * flag is not consulted on this path.
     */
    private static String formatDimensionDate(Cell4 x, int i) {
        return formatDate(findDimension(x, i).getDateValue().toNative(), x.getOwner());
    }

    /**
     * Finish of the selected dimension, formatted as a date with the owner; like
     * formatDimensionDate, it has no flag check.
     */
    private static String formatDimensionFinish(Cell4 x, int i) {
        return formatDate(findDimension(x, i).getFinish().toNative(), x.getOwner());
    }

    /**
     * Clip of the selected dimension, rendered by its own toString().
     */
    private static String formatDimensionClip(Cell4 x, int i) {
        return findDimension(x, i).getClip().toString();
    }

    /**
     * Never returns null for a missing id, because a miss yields the shared emptyFormatter, so
     * callers can call label on the result without a check. Three registered ids also map to
     * emptyFormatter, so this method cannot tell a caller whether an id was registered.
     */
    public static NodeLabeler getFormatter(int i) {
        NodeLabeler[] found = {null};
        // The hit result becomes an int, 1 for a miss and 0 for a hit. found[0] stays null on a
        // miss and is replaced below.
        int missing = !formatters.tryGetValue(i, found) ? 1 : 0;
        NodeLabeler formatter = found[0];
        if (missing != 0) {
            formatter = emptyFormatter;
        }
        return formatter;
    }

    /**
     * Every culture-aware number call receives the owner's name as its culture name; dates instead
     * receive the whole owner object.
     */
    private static String cultureName(Cell4 x) {
        return x.getOwner().getOwnerName();
    }

    /**
     * Hands the cell's indexed values and the id to formatIndexedValue; the id also serves as the
     * index, as set up by addIndexedFormatters.
     */
    private static String formatIndexedField(Cell4 x, int i) {
        return formatIndexedValue(x, x.getIndexedValues(), i);
    }

    /**
     * Reads the separator from the current culture on each call, not from the cell's owner, so a
     * list can follow a different culture than the numbers beside it. An empty separator is
     * replaced by a string built by StringDecoder.
     */
    private static String listSeparator() {
        String s = CultureData.getCurrent().getTextInfo().getListSeparator();
        if (StringChecks.isEmpty(s)) {
            s = StringDecoder.decode(new byte[]{});
        }
        return s;
    }

    /**
     * Joins descriptions of the page view's links, but only when the cell reports hasOverflowA()
     * and its TYPE_4_OBJ flag is clear; otherwise it returns empty text. Each link is described at
     * the integer read from its start node with the given key, which is TYPE_1_INT or TYPE_0_INT
     * depending on the caller.
     */
    private static String joinLinkDescriptions(Cell4 x, ConvertibleKey<Integer, Integer> key) {
        if (x.hasOverflowA() && !x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.copy()).getValue()) {
            TextBuilder builder = new TextBuilder();
            // Each element of the raw Iterator is cast to Link, so a node of any other type throws
            // ClassCastException.
            Iterator iterator = x.getPageView().iterateNodes();
            try {
                while (iterator.hasNext()) {
                    Link link = (Link) iterator.next();
                    builder.appendString(link.describeAt(link.getStart().getTyped(Integer.class, key.copy())));
                }
            } finally {
                // Closing in finally releases a CloseableIterator even when the cast or describeAt
                // throws mid-loop.
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).close();
                }
            }
            // Drops the last character once all descriptions are appended; with no links the
            // builder is empty and the guard skips the removal. For example a 7-character result
            // becomes remove(6, 1), leaving 6 characters.
            if (builder.getLength() > 0) {
                builder = builder.remove(builder.getLength() - 1, 1);
            }
            return builder.toString();
        }
        return Strings.EMPTY;
    }

    /**
     * Mirror of joinLinkDescriptions for the overflow side. It is gated on hasOverflowB(), walks
     * getOverflowView(), and reads the integer from each link's end node instead of its start.
     */
    private static String joinOverflowLinkDescriptions(Cell4 x, ConvertibleKey<Integer, Integer> key) {
        if (x.hasOverflowB() && !x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.copy()).getValue()) {
            TextBuilder builder = new TextBuilder();
            Iterator iterator = x.getOverflowView().iterateNodes();
            try {
                while (iterator.hasNext()) {
                    Link link = (Link) iterator.next();
                    builder.appendString(link.describeAt(link.getEnd().getTyped(Integer.class, key.copy())));
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).close();
                }
            }
            // Same last-character trim as the page-view join, skipped when nothing was appended.
            if (builder.getLength() > 0) {
                builder = builder.remove(builder.getLength() - 1, 1);
            }
            return builder.toString();
        }
        return Strings.EMPTY;
    }

    /**
     * Registered under id 188744823. The TYPE_103 string is returned without the null replacement
     * used by formatType6 and the other checked string fields.
     */
    private static String formatType103(Cell4 x) {
        return x.getTyped(String.class, FieldTypeCodes.TYPE_103_STRING.copy());
    }

    /**
     * Registered under id 188743789; FlagPair boolean.
     */
    private static String formatType87(Cell4 x) {
        return formatBoolean(x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_87_OBJ.copy()).getValue());
    }

    /**
     * Registered under id 188743897, next to 85 under 188743898 and 83 under 188743899; each
     * replaces null with empty text.
     */
    private static String formatType84(Cell4 x) {
        String s = x.getTyped(String.class, FieldTypeCodes.TYPE_84_STRING.copy());
        if (s == null) {
            s = Strings.EMPTY;
        }
        return s;
    }

    private static String formatType85(Cell4 x) {
        String s = x.getTyped(String.class, FieldTypeCodes.TYPE_85_STRING.copy());
        if (s == null) {
            s = Strings.EMPTY;
        }
        return s;
    }

    private static String formatType83(Cell4 x) {
        String s = x.getTyped(String.class, FieldTypeCodes.TYPE_83_STRING.copy());
        if (s == null) {
            s = Strings.EMPTY;
        }
        return s;
    }

    /**
     * Registered under id 188743703. Types 0, 1, 10 and 11 go through formatInteger, while 52, 53
     * and 91 use formatIntegerPlain.
     */
    static String formatType1(Cell4 x) {
        return formatInteger(x.getTyped(Integer.class, FieldTypeCodes.TYPE_1_INT.copy()).intValue());
    }

    /**
     * Registered under id 188744079; FlagPair boolean.
     */
    private static String formatType86(Cell4 x) {
        return formatBoolean(x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_86_OBJ.copy()).getValue());
    }

    /**
     * Registered under id 188745012; Boolean unboxing as in formatType33.
     */
    private static String formatType31(Cell4 x) {
        return formatBoolean(x.getTyped(Boolean.class, FieldTypeCodes.TYPE_31_BOOL.copy()).booleanValue());
    }

    /**
     * Builds the whole id-to-labeler table in one pass, and each anonymous NodeLabeler forwards to
     * one static method. Several ids share a method: every dimension finish, date and bounds
     * method except those for index 2 has two ids, ids 188743695 and 188743774 both use
     * formatType104, and three ids map to emptyFormatter. Ids not added here produce empty text
     * through getFormatter and formatField.
     */
    private static Dictionary2<Integer, NodeLabeler> createFormatters() {
        Dictionary2<Integer, NodeLabeler> map = new Dictionary2<>();
        // Scalar entries come first: integers, a boolean, decimals, Dimension2 values, checked
        // dates and a double.
        map.addItem(188743766, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType0(x);
            }
        });
        map.addItem(188743703, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType1(x);
            }
        });
        map.addItem(188744959, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType113(x);
            }
        });
        map.addItem(188743687, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType59(x);
            }
        });
        map.addItem(188743708, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType58(x);
            }
        });
        map.addItem(188743722, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType57(x);
            }
        });
        map.addItem(188743849, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType60(x);
            }
        });
        map.addItem(188743844, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType62(x);
            }
        });
        map.addItem(188743721, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType56(x);
            }
        });
        map.addItem(188743682, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType61(x);
            }
        });
        map.addItem(188743800, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType70(x);
            }
        });
        // These three ids are registered with emptyFormatter itself, so they always produce empty
        // text and getFormatter returns the same instance for them as for an unregistered id.
        map.addItem(188744046, emptyFormatter);
        map.addItem(188744047, emptyFormatter);
        map.addItem(188744850, emptyFormatter);
        // Dimension entries for index 0: decimal, clip, finish, date and bounds. They are followed
        // by 188744979, 188744980 and 188744981, which reuse the finish, date and bounds
        // formatters.
        map.addItem(188743686, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDecimal0(x);
            }
        });
        map.addItem(188743681, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionClip0(x);
            }
        });
        map.addItem(188743723, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish0(x);
            }
        });
        map.addItem(188743724, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate0(x);
            }
        });
        map.addItem(188744979, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish0(x);
            }
        });
        map.addItem(188744980, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate0(x);
            }
        });
        map.addItem(188743707, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds0(x);
            }
        });
        map.addItem(188744981, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds0(x);
            }
        });
        // Index 1 block; its second ids for finish, date and bounds are 188744982 to 188744984.
        map.addItem(188744164, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDecimal1(x);
            }
        });
        map.addItem(188744165, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionClip1(x);
            }
        });
        map.addItem(188744162, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish1(x);
            }
        });
        map.addItem(188744163, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate1(x);
            }
        });
        map.addItem(188744167, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds1(x);
            }
        });
        map.addItem(188744982, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish1(x);
            }
        });
        map.addItem(188744983, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate1(x);
            }
        });
        map.addItem(188744984, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds1(x);
            }
        });
        // Index 2 block. Unlike each other index from 0 to 10, it registers no second ids, so its
        // finish, date and bounds are reachable through one id each.
        map.addItem(188744175, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDecimal2(x);
            }
        });
        map.addItem(188744176, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionClip2(x);
            }
        });
        map.addItem(188744173, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish2(x);
            }
        });
        map.addItem(188744174, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate2(x);
            }
        });
        map.addItem(188744178, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds2(x);
            }
        });
        // Index 3 block; its second ids are 188744988 to 188744990, and indexes 4 to 9 follow in
        // the same shape.
        map.addItem(188744186, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDecimal3(x);
            }
        });
        map.addItem(188744187, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionClip3(x);
            }
        });
        map.addItem(188744184, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish3(x);
            }
        });
        map.addItem(188744185, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate3(x);
            }
        });
        map.addItem(188744189, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds3(x);
            }
        });
        map.addItem(188744988, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish3(x);
            }
        });
        map.addItem(188744989, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate3(x);
            }
        });
        map.addItem(188744990, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds3(x);
            }
        });
        map.addItem(188744197, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDecimal4(x);
            }
        });
        map.addItem(188744198, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionClip4(x);
            }
        });
        map.addItem(188744195, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish4(x);
            }
        });
        map.addItem(188744196, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate4(x);
            }
        });
        map.addItem(188744200, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds4(x);
            }
        });
        map.addItem(188744991, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish4(x);
            }
        });
        map.addItem(188744992, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate4(x);
            }
        });
        map.addItem(188744993, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds4(x);
            }
        });
        map.addItem(188744208, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDecimal5(x);
            }
        });
        map.addItem(188744209, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionClip5(x);
            }
        });
        map.addItem(188744206, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish5(x);
            }
        });
        map.addItem(188744207, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate5(x);
            }
        });
        map.addItem(188744211, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds5(x);
            }
        });
        map.addItem(188744994, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish5(x);
            }
        });
        map.addItem(188744995, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate5(x);
            }
        });
        map.addItem(188744996, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds5(x);
            }
        });
        map.addItem(188744226, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDecimal6(x);
            }
        });
        map.addItem(188744227, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionClip6(x);
            }
        });
        map.addItem(188744224, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish6(x);
            }
        });
        map.addItem(188744225, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate6(x);
            }
        });
        map.addItem(188744229, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds6(x);
            }
        });
        map.addItem(188744997, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish6(x);
            }
        });
        map.addItem(188744998, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate6(x);
            }
        });
        map.addItem(188744999, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds6(x);
            }
        });
        map.addItem(188744237, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDecimal7(x);
            }
        });
        map.addItem(188744238, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionClip7(x);
            }
        });
        map.addItem(188744235, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish7(x);
            }
        });
        map.addItem(188744236, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate7(x);
            }
        });
        map.addItem(188744240, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds7(x);
            }
        });
        map.addItem(188745000, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish7(x);
            }
        });
        map.addItem(188745001, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate7(x);
            }
        });
        map.addItem(188745002, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds7(x);
            }
        });
        map.addItem(188744248, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDecimal8(x);
            }
        });
        map.addItem(188744249, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionClip8(x);
            }
        });
        map.addItem(188744246, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish8(x);
            }
        });
        map.addItem(188744247, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate8(x);
            }
        });
        map.addItem(188744251, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds8(x);
            }
        });
        map.addItem(188745003, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish8(x);
            }
        });
        map.addItem(188745004, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate8(x);
            }
        });
        map.addItem(188745005, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds8(x);
            }
        });
        map.addItem(188744259, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDecimal9(x);
            }
        });
        map.addItem(188744260, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionClip9(x);
            }
        });
        map.addItem(188744257, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish9(x);
            }
        });
        map.addItem(188744258, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate9(x);
            }
        });
        map.addItem(188744262, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds9(x);
            }
        });
        map.addItem(188745006, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish9(x);
            }
        });
        map.addItem(188745007, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate9(x);
            }
        });
        map.addItem(188745008, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds9(x);
            }
        });
        // Index 10 block, the last dimension index; second ids 188745009 to 188745011 close the
        // dimension entries.
        map.addItem(188744270, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDecimal10(x);
            }
        });
        map.addItem(188744271, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionClip10(x);
            }
        });
        map.addItem(188744268, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish10(x);
            }
        });
        map.addItem(188744269, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate10(x);
            }
        });
        map.addItem(188744273, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds10(x);
            }
        });
        map.addItem(188745009, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionFinish10(x);
            }
        });
        map.addItem(188745010, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionDate10(x);
            }
        });
        map.addItem(188745011, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatDimensionBounds10(x);
            }
        });
        // Remaining scalar and composite fields follow, each mapping one id to one named
        // formatter.
        map.addItem(188743691, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType90(x);
            }
        });
        map.addItem(188743692, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType89(x);
            }
        });
        map.addItem(188744852, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType110(x);
            }
        });
        map.addItem(188744851, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType109(x);
            }
        });
        map.addItem(188743698, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType75(x);
            }
        });
        map.addItem(188743697, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType73(x);
            }
        });
        map.addItem(188743792, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType6(x);
            }
        });
        map.addItem(188743685, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType54(x);
            }
        });
        map.addItem(188743689, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType45(x);
            }
        });
        map.addItem(188743773, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType5(x);
            }
        });
        map.addItem(188743699, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType27(x);
            }
        });
        map.addItem(188743763, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType71(x);
            }
        });
        map.addItem(188743709, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType15(x);
            }
        });
        map.addItem(188743710, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType16(x);
            }
        });
        map.addItem(188743718, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType39(x);
            }
        });
        map.addItem(188743717, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType38(x);
            }
        });
        map.addItem(188743812, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType21(x);
            }
        });
        map.addItem(188744076, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType25(x);
            }
        });
        map.addItem(188743912, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType33(x);
            }
        });
        map.addItem(188743716, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType19(x);
            }
        });
        // Combined entry showing the TYPE_115 string when present and otherwise the checked
        // TYPE_19 date.
        map.addItem(188744966, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType115OrType19(x);
            }
        });
        map.addItem(188744119, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType130(x);
            }
        });
        map.addItem(188743726, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType43(x);
            }
        });
        map.addItem(188743688, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType50(x);
            }
        });
        map.addItem(188743880, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType51(x);
            }
        });
        map.addItem(188743701, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType127(x);
            }
        });
        map.addItem(188744823, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType103(x);
            }
        });
        map.addItem(188743789, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType87(x);
            }
        });
        map.addItem(188743897, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType84(x);
            }
        });
        map.addItem(188743898, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType85(x);
            }
        });
        map.addItem(188743899, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType83(x);
            }
        });
        map.addItem(188744079, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType86(x);
            }
        });
        map.addItem(188745012, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType31(x);
            }
        });
        map.addItem(188743720, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType41(x);
            }
        });
        map.addItem(188743719, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType40(x);
            }
        });
        map.addItem(188743933, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType77(x);
            }
        });
        map.addItem(188743932, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType78(x);
            }
        });
        map.addItem(188743700, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType79(x);
            }
        });
        map.addItem(188744960, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType95(x);
            }
        });
        map.addItem(188743751, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType30(x);
            }
        });
        map.addItem(188743704, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType26(x);
            }
        });
        // This id uses formatIndentedText, whose starting level depends on the owner's boolean
        // tag. The fully indented variant is reachable only through indentedTextFormatter.
        map.addItem(188743694, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatIndentedText(x);
            }
        });
        // This id and 188743774 below both format the TYPE_104 string.
        map.addItem(188743695, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType104(x);
            }
        });
        map.addItem(188743774, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType104(x);
            }
        });
        map.addItem(188743765, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType10(x);
            }
        });
        map.addItem(188743782, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType9(x);
            }
        });
        map.addItem(188743905, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType23(x);
            }
        });
        map.addItem(188743848, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType55(x);
            }
        });
        map.addItem(188743843, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType63(x);
            }
        });
        // 188743727 and 188743775 describe page-view links at start keys TYPE_1_INT and
        // TYPE_0_INT. 188743728 and 188743776 further down do the same for overflow links at end
        // keys.
        map.addItem(188743727, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatLinksType1(x);
            }
        });
        map.addItem(188743775, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatLinksType0(x);
            }
        });
        map.addItem(188744050, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType80(x);
            }
        });
        map.addItem(188744049, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType81(x);
            }
        });
        map.addItem(188743705, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType11(x);
            }
        });
        // Text taken from the owner, not from the cell.
        map.addItem(188743764, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatOwnerText(x);
            }
        });
        map.addItem(188744845, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType96(x);
            }
        });
        map.addItem(188743809, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType22(x);
            }
        });
        map.addItem(188743846, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType64(x);
            }
        });
        map.addItem(188743690, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType66(x);
            }
        });
        map.addItem(188743711, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType65(x);
            }
        });
        map.addItem(188743850, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType69(x);
            }
        });
        map.addItem(188743845, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType68(x);
            }
        });
        map.addItem(188743684, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType67(x);
            }
        });
        map.addItem(188743779, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType20(x);
            }
        });
        map.addItem(188743762, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType88(x);
            }
        });
        // 188743729 pairs each distinct parent's label with its first child's value; 188743730
        // lists only each distinct parent's text.
        map.addItem(188743729, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatParentLabels(x);
            }
        });
        map.addItem(188743730, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatParentTexts(x);
            }
        });
        map.addItem(188743715, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType12(x);
            }
        });
        map.addItem(188744965, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType114OrType12(x);
            }
        });
        map.addItem(188744118, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType129(x);
            }
        });
        map.addItem(188743725, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType42(x);
            }
        });
        map.addItem(188743780, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType18(x);
            }
        });
        // Difference of the two double fields that 188743691 and 188743692 show on their own.
        map.addItem(188743693, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType90MinusType89(x);
            }
        });
        map.addItem(188743728, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatOverflowLinksType1(x);
            }
        });
        map.addItem(188743776, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatOverflowLinksType0(x);
            }
        });
        map.addItem(188743772, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType34(x);
            }
        });
        map.addItem(188744082, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType74(x);
            }
        });
        map.addItem(188743702, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType128(x);
            }
        });
        map.addItem(188743808, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType3(x);
            }
        });
        map.addItem(188743696, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType7(x);
            }
        });
        map.addItem(188743680, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType17(x);
            }
        });
        map.addItem(188743683, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType44(x);
            }
        });
        // Decimal difference against the cell's first label; 188743685 shows TYPE_54 alone.
        map.addItem(188744121, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType54Difference(x);
            }
        });
        map.addItem(188743712, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType52(x);
            }
        });
        map.addItem(188743713, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType53(x);
            }
        });
        map.addItem(188744799, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType91(x);
            }
        });
        map.addItem(188744117, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatType76(x);
            }
        });
        // This id always shows formatBoolean(false), whatever the cell holds.
        map.addItem(188743904, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatFalse(x);
            }
        });
        // Parent's TYPE_2 text, or empty text for top-level cells and for cells whose parent is
        // the root.
        map.addItem(188745085, new NodeLabeler() {
            @Override
            public String label(Cell4 x) {
                return CellFormatters.formatParentType2(x);
            }
        });
        // The indexed ids are registered last through the helper. Each is keyed by its own value
        // and formats the indexed value with the same number.
        addIndexedFormatters(map, 188743786, 188743787, 188743788, 188743938, 188743939, 188743940, 188743941, 188743942, 188743943,
                188743944, 188743945, 188743946, 188743947, 188743948, 188743949, 188743950, 188743951, 188743952,
                188743953, 188743954, 188743783, 188743784, 188743785, 188743955, 188743956, 188743957, 188743958,
                188743959, 188743960, 188743961, 188743732, 188743735, 188743738, 188743741, 188743744, 188743962,
                188743964, 188743966, 188743968, 188743970, 188743733, 188743736, 188743739, 188743742, 188743745,
                188743963, 188743965, 188743967, 188743969, 188743971, 188743752, 188743753, 188743754, 188743755,
                188743756, 188743757, 188743758, 188743759, 188743760, 188743761, 188743972, 188743973, 188743974,
                188743975, 188743976, 188743977, 188743978, 188743979, 188743980, 188743981, 188743767, 188743768,
                188743769, 188743770, 188743771, 188743982, 188743983, 188743984, 188743985, 188743986, 188743987,
                188743988, 188743989, 188743990, 188743991, 188743992, 188743993, 188743994, 188743995, 188743996,
                188743731, 188743734, 188743737, 188743740, 188743743, 188743746, 188743747, 188743748, 188743749,
                188743750, 188743997, 188743998, 188743999, 188744000, 188744001, 188744002, 188744003, 188744004,
                188744005, 188744006, 188744007, 188744008, 188744009, 188744010, 188744011, 188744012, 188744013,
                188744014, 188744015, 188744016, 188744096, 188744098, 188744100, 188744102, 188744104, 188744106,
                188744108, 188744110, 188744112, 188744114);
        return map;
    }

    /**
     * Registered under id 188743720, next to type 40 under 188743719; both are unconditional
     * dates.
     */
    private static String formatType41(Cell4 x) {
        return formatDate(x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_41_DATE.copy()).toNative(), x.getOwner());
    }

    private static String formatType40(Cell4 x) {
        return formatDate(x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_40_DATE.copy()).toNative(), x.getOwner());
    }

    /**
     * Registered under id 188743933, next to type 78 under 188743932; both are FlagPair booleans.
     */
    private static String formatType77(Cell4 x) {
        return formatBoolean(x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_77_OBJ.copy()).getValue());
    }

    private static String formatType78(Cell4 x) {
        return formatBoolean(x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_78_OBJ.copy()).getValue());
    }

    /**
     * Registered under id 188743700; Dimension2 text.
     */
    private static String formatType79(Cell4 x) {
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_79_OBJ.copy()).toString();
    }

    /**
     * Registered under id 188744960 and visible to the package; FlagPair boolean.
     */
    static String formatType95(Cell4 x) {
        return formatBoolean(x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_95_OBJ.copy()).getValue());
    }

    /**
     * Registered under id 188743751; Boolean unboxing, so a null value throws
     * NullPointerException.
     */
    private static String formatType30(Cell4 x) {
        return formatBoolean(x.getTyped(Boolean.class, FieldTypeCodes.TYPE_30_BOOL.copy()).booleanValue());
    }

    /**
     * Registered under id 188743704; FlagPair boolean.
     */
    private static String formatType26(Cell4 x) {
        return formatBoolean(x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.copy()).getValue());
    }

    // Indentation starts at level one unless the owner's flag is set.
    static String formatIndentedText(Cell4 x) {
        TextBuilder builder = new TextBuilder();
        // The start is 0 when the owner's tagKeyBoolean is true and 1 otherwise, and the loop runs
        // while i is below the TYPE_10 level. With level 3 the flag-off case appends two decoded
        // pieces and the flag-on case three; level 0, or level 1 with the flag off, appends none.
        // The level is read again through getTyped on every test of the condition.
        for (int i = x.getOwner().get(KeyTags.tagKeyBoolean.copy()).booleanValue() ? 0 : 1; i
                < x.getTyped(Integer.class, FieldTypeCodes.TYPE_10_INT.copy()).intValue(); i++) {
            builder.appendString(StringDecoder.decode(new byte[]{}));
        }
        // The TYPE_2 text follows the indentation pieces, so the indentation is always a prefix.
        builder.appendString(x.getTyped(String.class, FieldTypeCodes.TYPE_2_STRING.copy()));
        return builder.toString();
    }

    /**
     * Same as formatIndentedText but always counts from 0, so level 3 yields three pieces before
     * the TYPE_2 text whatever the owner's flag is.
     */
    static String formatFullyIndentedText(Cell4 x) {
        TextBuilder builder = new TextBuilder();
        for (int i = 0; i < x.getTyped(Integer.class, FieldTypeCodes.TYPE_10_INT.copy()).intValue(); i++) {
            builder.appendString(StringDecoder.decode(new byte[]{}));
        }
        builder.appendString(x.getTyped(String.class, FieldTypeCodes.TYPE_2_STRING.copy()));
        return builder.toString();
    }

    /**
     * Registered under both 188743695 and 188743774; null becomes empty text.
     */
    private static String formatType104(Cell4 x) {
        String s = x.getTyped(String.class, FieldTypeCodes.TYPE_104_STRING.copy());
        if (s == null) {
            s = Strings.EMPTY;
        }
        return s;
    }

    /**
     * Registered under id 188743765. The same TYPE_10 integer is the indentation level read by
     * both indented-text formatters.
     */
    private static String formatType10(Cell4 x) {
        return formatInteger(x.getTyped(Integer.class, FieldTypeCodes.TYPE_10_INT.copy()).intValue());
    }

    /**
     * Registered under id 188743782. The TYPE_9 string is returned without null replacement.
     */
    private static String formatType9(Cell4 x) {
        return x.getTyped(String.class, FieldTypeCodes.TYPE_9_STRING.copy());
    }

    /**
     * Registered under id 188743905; FlagPair boolean.
     */
    private static String formatType23(Cell4 x) {
        return formatBoolean(x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_23_OBJ.copy()).getValue());
    }

    /**
     * Registered under id 188743848; decimal path with the owner's culture name.
     */
    private static String formatType55(Cell4 x) {
        return formatNumber(x.getDecimalTyped(Decimal.class, FieldTypeCodes.TYPE_55_DECIMAL.copy()).toNumber(), cultureName(x));
    }

    private static String formatType63(Cell4 x) {
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_63_OBJ.copy()).toString();
    }

    /**
     * Registered under id 188743712, next to 53 under 188743713 and 91 under 188744799; these use
     * formatIntegerPlain rather than formatInteger.
     */
    private static String formatType52(Cell4 x) {
        return formatIntegerPlain(x.getTyped(Integer.class, FieldTypeCodes.TYPE_52_INT.copy()).intValue());
    }

    private static String formatType53(Cell4 x) {
        return formatIntegerPlain(x.getTyped(Integer.class, FieldTypeCodes.TYPE_53_INT.copy()).intValue());
    }

    private static String formatType91(Cell4 x) {
        return formatIntegerPlain(x.getTyped(Integer.class, FieldTypeCodes.TYPE_91_INT.copy()).intValue());
    }

    /**
     * Package-visible entry for the page-view join keyed on TYPE_1_INT; formatLinksType0 below
     * uses TYPE_0_INT.
     */
    static String formatLinksType1(Cell4 x) {
        return joinLinkDescriptions(x, FieldTypeCodes.TYPE_1_INT.copy());
    }

    static String formatLinksType0(Cell4 x) {
        return joinLinkDescriptions(x, FieldTypeCodes.TYPE_0_INT.copy());
    }

    /**
     * Registered under id 188744050, next to type 81 under 188744049; both are unconditional
     * dates.
     */
    private static String formatType80(Cell4 x) {
        return formatDate(x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_80_DATE.copy()).toNative(), x.getOwner());
    }

    private static String formatType81(Cell4 x) {
        return formatDate(x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_81_DATE.copy()).toNative(), x.getOwner());
    }

    /**
     * Registered under id 188743705; formatInteger like types 0, 1 and 10.
     */
    private static String formatType11(Cell4 x) {
        return formatInteger(x.getTyped(Integer.class, FieldTypeCodes.TYPE_11_INT.copy()).intValue());
    }

    /**
     * Reads a string tag from the owner rather than from the cell, so every cell with the same
     * owner shows the same text. The value is returned without null replacement.
     */
    private static String formatOwnerText(Cell4 x) {
        return x.getOwner().get(KeyTags.tagKeyString64.copy());
    }

    /**
     * Registered under id 188744845, next to type 22 under 188743809; both are FlagPair booleans.
     */
    private static String formatType96(Cell4 x) {
        return formatBoolean(x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_96_OBJ.copy()).getValue());
    }

    private static String formatType22(Cell4 x) {
        return formatBoolean(x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_22_OBJ.copy()).getValue());
    }

    /**
     * Registered under id 188743846; Dimension2 text.
     */
    private static String formatType64(Cell4 x) {
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_64_OBJ.copy()).toString();
    }

    /**
     * Registered under id 188743690, next to decimal type 69 under 188743850; both use the owner's
     * culture name.
     */
    private static String formatType66(Cell4 x) {
        return formatNumber(x.getDecimalTyped(Decimal.class, FieldTypeCodes.TYPE_66_DECIMAL.copy()).toNumber(), cultureName(x));
    }

    private static String formatType65(Cell4 x) {
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_65_OBJ.copy()).toString();
    }

    private static String formatType69(Cell4 x) {
        return formatNumber(x.getDecimalTyped(Decimal.class, FieldTypeCodes.TYPE_69_DECIMAL.copy()).toNumber(), cultureName(x));
    }

    /**
     * Registered under id 188743845, next to type 67 under 188743684; both render Dimension2 text.
     */
    private static String formatType68(Cell4 x) {
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_68_OBJ.copy()).toString();
    }

    private static String formatType67(Cell4 x) {
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_67_OBJ.copy()).toString();
    }

    /**
     * Registered under id 188743779; unconditional date.
     */
    private static String formatType20(Cell4 x) {
        return formatDate(x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_20_DATE.copy()).toNative(), x.getOwner());
    }

    /**
     * Registered under id 188743762; FlagPair boolean.
     */
    private static String formatType88(Cell4 x) {
        return formatBoolean(x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_88_OBJ.copy()).getValue());
    }

    /**
     * Returns empty text on a flagged cell. Otherwise it walks the nodes of x.selectFirst(), takes
     * each node's parent, and appends that parent's TEXT_KEY string the first time the parent is
     * seen, in order of first appearance. For nodes under parents P, P, Q the output is P's text,
     * the separator, then Q's text.
     */
    static String formatParentTexts(Cell4 x) {
        if (x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.copy()).getValue()) {
            return Strings.EMPTY;
        }
        String s = listSeparator();
        VersionedList seen = new VersionedList<>();
        TextBuilder builder = new TextBuilder();
        Iterator iterator = x.selectFirst().iterateNodes();
        try {
            while (iterator.hasNext()) {
                CellGroup parent = ((Cell5) iterator.next()).getParentNode();
                // seen holds parents already written, so a parent with many children contributes
                // once.
                if (!seen.containsItem(parent)) {
                    // The separator is added only between entries, tested by builder length. If an
                    // earlier parent's text was empty, the builder is still empty and the next
                    // entry gets no leading separator.
                    if (builder.getLength() > 0) {
                        builder.appendString(s);
                    }
                    builder.appendString(parent.getTyped(String.class, CellTypes.TEXT_KEY.copy()));
                    seen.addItem(parent);
                }
            }
        } finally {
            // The iterator is closed in finally when it is a CloseableIterator, even if a cast or
            // lookup throws.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
        return builder.toString();
    }

    /**
     * Like formatParentTexts, but each distinct parent contributes its LABEL_KEY string followed
     * at once by the formatValue() of the first child met under it; later children of the same
     * parent add nothing.
     */
    static String formatParentLabels(Cell4 x) {
        if (x.getTyped(FlagPair.class, FieldTypeCodes.TYPE_4_OBJ.copy()).getValue()) {
            return Strings.EMPTY;
        }
        String s = listSeparator();
        VersionedList seen = new VersionedList<>();
        TextBuilder builder = new TextBuilder(32);
        Iterator iterator = x.selectFirst().iterateNodes();
        try {
            while (iterator.hasNext()) {
                Cell5 child = (Cell5) iterator.next();
                CellGroup parent = child.getParentNode();
                if (!seen.containsItem(parent)) {
                    if (builder.getLength() > 0) {
                        builder.appendString(s);
                    }
                    builder.appendString(parent.getTyped(String.class, CellTypes.LABEL_KEY.copy()));
                    // The child's value is appended right after the parent label with no separator
                    // between them; the list separator goes only between parents.
                    builder.appendString(child.formatValue());
                    seen.addItem(parent);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
        return builder.toString();
    }

    /**
     * Registered under id 188743715. This checked TYPE_12 date is also the fallback of
     * formatType114OrType12.
     */
    static String formatType12(Cell4 x) {
        return formatDateChecked(x, x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_12_DATE.copy()).toNative());
    }

    /**
     * Registered under id 188744118; metric resolved from the size field.
     */
    private static String formatType129(Cell4 x) {
        return x.resolveMetric(x.getSizeTyped(EnumValue.class, FieldTypeCodes.TYPE_129_OBJ.copy()).getUnderlying()).toString();
    }

    /**
     * Registered under id 188744965. The TYPE_114 string is used when non-empty; otherwise the
     * checked TYPE_12 date is shown, which is empty on a flagged cell.
     */
    static String formatType114OrType12(Cell4 x) {
        String s = x.getTyped(String.class, FieldTypeCodes.TYPE_114_STRING.copy());
        return !Strings.isNullOrEmpty(s) ? s
                : formatDateChecked(x, x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_12_DATE.copy()).toNative());
    }

    /**
     * Registered under id 188743725; Dimension2 text.
     */
    private static String formatType42(Cell4 x) {
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_42_OBJ.copy()).toString();
    }

    /**
     * Registered under id 188743780; unconditional date.
     */
    private static String formatType18(Cell4 x) {
        return formatDate(x.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_18_DATE.copy()).toNative(), x.getOwner());
    }

    /**
     * Package-visible entry for the overflow join keyed on TYPE_1_INT; formatOverflowLinksType0
     * below uses TYPE_0_INT.
     */
    static String formatOverflowLinksType1(Cell4 x) {
        return joinOverflowLinkDescriptions(x, FieldTypeCodes.TYPE_1_INT.copy());
    }

    static String formatOverflowLinksType0(Cell4 x) {
        return joinOverflowLinkDescriptions(x, FieldTypeCodes.TYPE_0_INT.copy());
    }

    /**
     * Registered under id 188743772; Boolean unboxing as in formatType33.
     */
    private static String formatType34(Cell4 x) {
        return formatBoolean(x.getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.copy()).booleanValue());
    }

    /**
     * The two doubles are subtracted as primitives and boxed again before toVariant with 14, so
     * for 10.5 and 2.25 the value formatted is 8.25. A null in either field throws
     * NullPointerException on unboxing.
     */
    private static String formatType90MinusType89(Cell4 x) {
        return formatNumber(TypeHelper.toVariant(Double.valueOf(x.getTyped(Double.class, FieldTypeCodes.TYPE_90_DOUBLE.copy())
                .doubleValue() - x.getTyped(Double.class, FieldTypeCodes.TYPE_89_DOUBLE.copy()).doubleValue()), 14).toNumber(), cultureName(x));
    }

    /**
     * Backing method for id 188743904; the cell is not read.
     */
    private static String formatFalse(Cell4 x) {
        return formatBoolean(false);
    }

    /**
     * Shows the parent's TYPE_2 string only when a parent exists and is not the root. The null
     * test comes first, so isRoot is never called on a missing parent.
     */
    private static String formatParentType2(Cell4 x) {
        return x.getParent() != null && !x.getParent().isRoot() ? x.getParent().getTyped(String.class, FieldTypeCodes.TYPE_2_STRING.copy())
                : Strings.EMPTY;
    }

    /**
     * Registered under id 188743808; the integer is named through the LinkDirection enum.
     */
    private static String formatType3(Cell4 x) {
        return EnumFormatter.formatEnum(LinkDirection.class,
                x.getTyped(Integer.class, FieldTypeCodes.TYPE_3_INT.copy()).intValue());
    }

    /**
     * Registered under id 188743702; metric resolved from the size field.
     */
    private static String formatType128(Cell4 x) {
        return x.resolveMetric(x.getSizeTyped(EnumValue.class, FieldTypeCodes.TYPE_128_OBJ.copy()).getUnderlying()).toString();
    }

    /**
     * Registered under id 188743766; formatInteger on the TYPE_0 integer, which is a different key
     * from the TYPE_0_INT link key used by formatLinksType0 only in how it is applied.
     */
    private static String formatType0(Cell4 x) {
        return formatInteger(x.getTyped(Integer.class, FieldTypeCodes.TYPE_0_INT.copy()).intValue());
    }

    /**
     * Passes getFirstLabel() as the first operand and the cell's TYPE_54 decimal as the second to
     * Decimal.subtractAlias, then formats the result with the owner's culture name.
     */
    private static String formatType54Difference(Cell4 x) {
        return formatNumber(Decimal.subtractAlias(x.getFirstLabel(),
                x.getDecimalTyped(Decimal.class, FieldTypeCodes.TYPE_54_DECIMAL.copy())).toNumber(), cultureName(x));
    }

    /**
     * Registered under id 188743696; null becomes empty text.
     */
    private static String formatType7(Cell4 x) {
        String s = x.getTyped(String.class, FieldTypeCodes.TYPE_7_STRING.copy());
        if (s == null) {
            s = Strings.EMPTY;
        }
        return s;
    }

    /**
     * Registered under id 188743680; Dimension2 text.
     */
    private static String formatType17(Cell4 x) {
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_17_OBJ.copy()).toString();
    }

    /**
     * Registered under id 188743683; Dimension2 text, the last of the sixteen fields rendered this
     * way.
     */
    private static String formatType44(Cell4 x) {
        return x.getTyped(Dimension2.class, FieldTypeCodes.TYPE_44_OBJ.copy()).toString();
    }
}
