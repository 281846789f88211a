/*
 * Turns a Cell4's stored properties into display strings, with one static formatter per property,
 * and each public formatter returns the empty string once isUnavailable reports the cell. Most of
 * them read one slot of the cell by a CellTypes id and pass it to one shared helper:
 * formatWithPattern with the owner's name as context, formatBoolean, formatEnum with the owner, or
 * EnumFormatter for enum constant names. Several slots are read only while the integer at
 * IntegerType77 equals 1. The numbered-entry formatters all go through getOrCreateEntry, and
 * getHandler serves formatters from a static id-keyed cache, falling back to one that yields empty
 * text.
 */
package com.belvovio.viewer.internal.core.engine.properties;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.core.engine.properties.common.arrays.Distance;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.core.engine.properties.common.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * All the real formatting comes from helpers inherited from ValueFormatter2 (isUnavailable,
 * formatWithPattern, formatBoolean, formatEnum, formatCell, formatInteger, formatForCell); this
 * class only picks slots, conditions and fallbacks.
 */
class Indexed extends ValueFormatter2<Cell4>
{
    // Stored text of a cell whose type is 1; empty for other types or when no text is stored.
    static String getTypedText(Cell4 cell)
    {
        // The type check comes after isUnavailable, so short-circuiting keeps an unavailable
        // cell's IntegerType77 slot from being read at all; intValue unboxes it, so that slot must
        // hold a non-null Integer.
        if (isUnavailable(cell) || !(cell.getValue(Integer.class, CellTypes.IntegerType77.getId()).intValue() == 1))
            return StringHelper.EMPTY;
        String text = cell.getValue(String.class, CellTypes.TextType32.getId());
        return text == null ? StringHelper.EMPTY : text;
    }

    // Name of the enum value stored in the cell.
    static String getEnumName(Cell4 cell)
    {
        // EnumFormatter maps the IntegerType1 integer to a LayoutContext constant name.
        return isUnavailable(cell) ? StringHelper.EMPTY : EnumFormatter.formatEnum(LayoutContext.class, cell.getValue(Integer.class, CellTypes.IntegerType1.getId()).intValue());
    }

    static String getAuthorName(Cell4 cell)
    {
        // A copy of the DecimalType2 Distance is formatted with the owner's name as context;
        // getContextName supplies the empty string when the cell has no owner.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatWithPattern(cell.getDistance(Distance.class, CellTypes.DecimalType2.getId()).copy(), getContextName(cell));
    }

    static String getCreatorName(Cell4 cell)
    {
        // Same path as getAuthorName, reading DecimalType3 instead.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatWithPattern(cell.getDistance(Distance.class, CellTypes.DecimalType3.getId()).copy(), getContextName(cell));
    }

    static String getDescription(Cell4 cell)
    {
        // The ObjectType4 ChannelEntry is rendered by its own toString, with no pattern or owner
        // involved.
        return isUnavailable(cell) ? StringHelper.EMPTY : cell.getValue(ChannelEntry.class, CellTypes.ObjectType4.getId()).toString();
    }

    // Only produced while the cell's type is 1.
    static String getKeywords(Cell4 cell)
    {
        // As in getTypedText, any type other than 1 yields empty text before the ObjectType5 slot
        // is read.
        if (isUnavailable(cell) || !(cell.getValue(Integer.class, CellTypes.IntegerType77.getId()).intValue() == 1))
            return StringHelper.EMPTY;
        return cell.getValue(ChannelEntry.class, CellTypes.ObjectType5.getId()).toString();
    }

    static String getComments(Cell4 cell)
    {
        // Unlike the pattern-based formatters, a copy of the ObjectType6 entry goes to
        // formatForCell with the whole cell rather than only the owner's name.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatForCell(cell.getValue(ChannelEntry.class, CellTypes.ObjectType6.getId()).copy(), cell);
    }

    static String getCreatedDateText(Cell4 cell)
    {
        // The DoubleType8 value is wrapped by TypeHelper.toVariant with 14 before formatting; the
        // other Double slots in this class use the same conversion.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatWithPattern(TypeHelper.toVariant(cell.getValue(Double.class, CellTypes.DoubleType8.getId()), 14).copy(), getContextName(cell));
    }

    /**
     * Built once at class initialization by createHandlerCache and afterwards only read, through
     * getHandler.
     */
    private static final Dictionary2<Integer, CellFormatter2> handlerCache = createHandlerCache();
    /**
     * Fallback passed to the cache lookup for ids with no registered formatter; it delegates to
     * getEmptyText and so ignores the cell.
     */
    private static final CellFormatter2 emptyHandler = new CellFormatter2() { @Override public String format(Cell4 cell) { return getEmptyText(cell); } };

    // Registers a numbered-text formatter under each of the given ids.
    private static void registerHandlers(Dictionary2<Integer, CellFormatter2> cache, int... ids)
    {
        for (int id : ids)
        {
            // A fresh one-element array per iteration means each formatter keeps the id it was
            // registered under; for ids 3 and 5 the two formatters call getNumberedText with 3 and
            // 5 respectively.
            final int[] box = new int[] { id };
            cache.addItem(box[0], new CellFormatter2() { @Override public String format(Cell4 c) { return getNumberedText(c, box[0]); } });
        }
    }

    static String getModifiedBy(Cell4 cell)
    {
        // The date value of the DateType12 DateValue is passed with the cell's owner to
        // formatEnum.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatEnum(cell.getDate(DateValue.class, CellTypes.DateType12.getId()).getDateValue(), cell.getOwner());
    }

    static String getRevisionAuthor(Cell4 cell)
    {
        // Same as getModifiedBy, reading DateType13.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatEnum(cell.getDate(DateValue.class, CellTypes.DateType13.getId()).getDateValue(), cell.getOwner());
    }

    // Label of the referenced node's parent, only while the cell's type is 1.
    static String getFilePath(Cell4 cell)
    {
        // Each condition guards the next: the type must be 1, the ReferenceType21 node must exist,
        // and it must have a parent; any failure returns empty text before getParent().getLabel()
        // could dereference null.
        if (isUnavailable(cell) || !(cell.getValue(Integer.class, CellTypes.IntegerType77.getId()).intValue() == 1) || cell.getValue(LayoutNode2.class, CellTypes.ReferenceType21.getId()) == null || cell.getValue(LayoutNode2.class, CellTypes.ReferenceType21.getId()).getParent() == null)
            return StringHelper.EMPTY;
        // The node is fetched again here rather than kept from the checks, so this chain must stay
        // in step with the conditions above.
        String label = cell.getValue(LayoutNode2.class, CellTypes.ReferenceType21.getId()).getParent().getLabel();
        return label == null ? StringHelper.EMPTY : label;
    }

    // Formatters for the numbered entries: the "Value"/"Text" ones honour the flag,
    // the "Raw"/"Display" ones read the entry directly.
    static String getIndexedValue10(Cell4 cell)
    {
        // Each wrapper forwards a fixed position into cell.getPlacements(); positions 0 through 10
        // are covered, four wrappers per position.
        return getIndexedValueChecked(cell, 10);
    }

    static String getIndexedText10(Cell4 cell)
    {
        return getIndexedTextChecked(cell, 10);
    }

    static String getIndexedRaw10(Cell4 cell)
    {
        // Raw skips the LinkType34 check, so entry 10 is formatted even while the flag is clear.
        return getIndexedValueDirect(cell, 10);
    }

    static String getIndexedDisplay10(Cell4 cell)
    {
        // Display likewise skips the flag and returns the entry's clip text unconditionally.
        return getIndexedTextDirect(cell, 10);
    }

    static String getIndexedValue1(Cell4 cell)
    {
        return getIndexedValueChecked(cell, 1);
    }

    static String getIndexedText1(Cell4 cell)
    {
        return getIndexedTextChecked(cell, 1);
    }

    static String getIndexedRaw1(Cell4 cell)
    {
        return getIndexedValueDirect(cell, 1);
    }

    static String getIndexedDisplay1(Cell4 cell)
    {
        return getIndexedTextDirect(cell, 1);
    }

    static String getIndexedValue2(Cell4 cell)
    {
        return getIndexedValueChecked(cell, 2);
    }

    static String getIndexedText2(Cell4 cell)
    {
        return getIndexedTextChecked(cell, 2);
    }

    static String getIndexedRaw2(Cell4 cell)
    {
        return getIndexedValueDirect(cell, 2);
    }

    static String getIndexedDisplay2(Cell4 cell)
    {
        return getIndexedTextDirect(cell, 2);
    }

    static String getIndexedValue3(Cell4 cell)
    {
        return getIndexedValueChecked(cell, 3);
    }

    static String getIndexedText3(Cell4 cell)
    {
        return getIndexedTextChecked(cell, 3);
    }

    static String getIndexedRaw3(Cell4 cell)
    {
        return getIndexedValueDirect(cell, 3);
    }

    static String getIndexedDisplay3(Cell4 cell)
    {
        return getIndexedTextDirect(cell, 3);
    }

    static String getIndexedValue4(Cell4 cell)
    {
        return getIndexedValueChecked(cell, 4);
    }

    static String getIndexedText4(Cell4 cell)
    {
        return getIndexedTextChecked(cell, 4);
    }

    static String getIndexedRaw4(Cell4 cell)
    {
        return getIndexedValueDirect(cell, 4);
    }

    static String getIndexedDisplay4(Cell4 cell)
    {
        return getIndexedTextDirect(cell, 4);
    }

    static String getIndexedValue5(Cell4 cell)
    {
        return getIndexedValueChecked(cell, 5);
    }

    static String getIndexedText5(Cell4 cell)
    {
        return getIndexedTextChecked(cell, 5);
    }

    static String getIndexedRaw5(Cell4 cell)
    {
        return getIndexedValueDirect(cell, 5);
    }

    static String getIndexedDisplay5(Cell4 cell)
    {
        return getIndexedTextDirect(cell, 5);
    }

    static String getIndexedValue6(Cell4 cell)
    {
        return getIndexedValueChecked(cell, 6);
    }

    static String getIndexedText6(Cell4 cell)
    {
        return getIndexedTextChecked(cell, 6);
    }

    static String getIndexedRaw6(Cell4 cell)
    {
        return getIndexedValueDirect(cell, 6);
    }

    static String getIndexedDisplay6(Cell4 cell)
    {
        return getIndexedTextDirect(cell, 6);
    }

    static String getIndexedValue7(Cell4 cell)
    {
        return getIndexedValueChecked(cell, 7);
    }

    static String getIndexedText7(Cell4 cell)
    {
        return getIndexedTextChecked(cell, 7);
    }

    static String getIndexedRaw7(Cell4 cell)
    {
        return getIndexedValueDirect(cell, 7);
    }

    static String getIndexedDisplay7(Cell4 cell)
    {
        return getIndexedTextDirect(cell, 7);
    }

    static String getIndexedValue8(Cell4 cell)
    {
        return getIndexedValueChecked(cell, 8);
    }

    static String getIndexedText8(Cell4 cell)
    {
        return getIndexedTextChecked(cell, 8);
    }

    static String getIndexedRaw8(Cell4 cell)
    {
        return getIndexedValueDirect(cell, 8);
    }

    static String getIndexedDisplay8(Cell4 cell)
    {
        return getIndexedTextDirect(cell, 8);
    }

    static String getIndexedValue9(Cell4 cell)
    {
        return getIndexedValueChecked(cell, 9);
    }

    static String getIndexedText9(Cell4 cell)
    {
        return getIndexedTextChecked(cell, 9);
    }

    static String getIndexedRaw9(Cell4 cell)
    {
        return getIndexedValueDirect(cell, 9);
    }

    static String getIndexedDisplay9(Cell4 cell)
    {
        return getIndexedTextDirect(cell, 9);
    }

    static String getIndexedValue0(Cell4 cell)
    {
        // Position 0 behaves like the others; if it holds no entry, getOrCreateEntry substitutes
        // an empty Placement.
        return getIndexedValueChecked(cell, 0);
    }

    static String getIndexedText0(Cell4 cell)
    {
        return getIndexedTextChecked(cell, 0);
    }

    static String getIndexedRaw0(Cell4 cell)
    {
        return getIndexedValueDirect(cell, 0);
    }

    static String getIndexedDisplay0(Cell4 cell)
    {
        return getIndexedTextDirect(cell, 0);
    }

    static String getCreationDate(Cell4 cell)
    {
        // DoubleType16 goes through the same toVariant(…, 14) conversion as getCreatedDateText.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatWithPattern(TypeHelper.toVariant(cell.getValue(Double.class, CellTypes.DoubleType16.getId()), 14).copy(), getContextName(cell));
    }

    static String getModificationDate(Cell4 cell)
    {
        // Same conversion, reading DoubleType17.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatWithPattern(TypeHelper.toVariant(cell.getValue(Double.class, CellTypes.DoubleType17.getId()), 14).copy(), getContextName(cell));
    }

    static String getLanguageName(Cell4 cell)
    {
        // EnumFormatter maps the IntegerType18 integer to a Bounds constant name.
        return isUnavailable(cell) ? StringHelper.EMPTY : EnumFormatter.formatEnum(Bounds.class, cell.getValue(Integer.class, CellTypes.IntegerType18.getId()).intValue());
    }

    static String getProtectionStatus(Cell4 cell)
    {
        // This is the same LinkType34 flag that gates the checked indexed formatters, rendered
        // through formatBoolean.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatBoolean(cell.getValue(OptionalValue.class, CellTypes.LinkType34.getId()).getValue());
    }

    static String getManagerName(Cell4 cell)
    {
        // Same path as getAuthorName, reading DecimalType20.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatWithPattern(cell.getDistance(Distance.class, CellTypes.DecimalType20.getId()).copy(), getContextName(cell));
    }

    static String getCategoryName(Cell4 cell)
    {
        // The ObjectType19 entry is rendered by its toString.
        return isUnavailable(cell) ? StringHelper.EMPTY : cell.getValue(ChannelEntry.class, CellTypes.ObjectType19.getId()).toString();
    }

    static String getSecurityStatus(Cell4 cell)
    {
        // The LinkType22 flag is rendered through formatBoolean.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatBoolean(cell.getValue(OptionalValue.class, CellTypes.LinkType22.getId()).getValue());
    }

    // Output of a plain text cell.
    static String getSubjectText(Cell4 cell)
    {
        if (isUnavailable(cell))
            return StringHelper.EMPTY;
        String text = cell.getValue(String.class, CellTypes.TextType23.getId());
        // A missing TextType23 value becomes empty text rather than null.
        return text == null ? StringHelper.EMPTY : text;
    }

    static String getPublisherName(Cell4 cell)
    {
        // Same path as getAuthorName, reading DecimalType25.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatWithPattern(cell.getDistance(Distance.class, CellTypes.DecimalType25.getId()).copy(), getContextName(cell));
    }

    static String getRightsNotice(Cell4 cell)
    {
        if (isUnavailable(cell))
            return StringHelper.EMPTY;
        String text = cell.getValue(String.class, CellTypes.TextType26.getId());
        // A missing TextType26 value becomes empty text.
        return text == null ? StringHelper.EMPTY : text;
    }

    static String getTemplateName(Cell4 cell)
    {
        // Inverted relative to the type-1 formatters: only type 2 suppresses output, so for type 3
        // the DecimalType27 value is formatted while type 2 returns empty text.
        if (isUnavailable(cell) || !(cell.getValue(Integer.class, CellTypes.IntegerType77.getId()).intValue() != 2))
            return StringHelper.EMPTY;
        return formatWithPattern(cell.getDistance(Distance.class, CellTypes.DecimalType27.getId()).copy(), getContextName(cell));
    }

    static String getDurationText(Cell4 cell)
    {
        // DoubleType29 is converted and formatted like the date slots.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatWithPattern(TypeHelper.toVariant(cell.getValue(Double.class, CellTypes.DoubleType29.getId()), 14).copy(), getContextName(cell));
    }

    static String getWordCountText(Cell4 cell)
    {
        // DoubleType31 follows the same conversion and pattern path.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatWithPattern(TypeHelper.toVariant(cell.getValue(Double.class, CellTypes.DoubleType31.getId()), 14).copy(), getContextName(cell));
    }

    // Output suppressed for this property.
    static String getEmptyText(Cell4 cell)
    {
        // Returns empty text even for an available cell; emptyHandler delegates here.
        return StringHelper.EMPTY;
    }

    static String getFlagText(Cell4 cell)
    {
        // The FlagType36 flag is rendered through formatBoolean.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatBoolean(cell.getValue(OptionalValue.class, CellTypes.FlagType36.getId()).getValue());
    }

    static String getLastPrintedDate(Cell4 cell)
    {
        // Same path as getModifiedBy, reading DateType39.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatEnum(cell.getDate(DateValue.class, CellTypes.DateType39.getId()).getDateValue(), cell.getOwner());
    }

    static String getFlagName(Cell4 cell)
    {
        // The LinkType35 flag is rendered through formatBoolean.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatBoolean(cell.getValue(OptionalValue.class, CellTypes.LinkType35.getId()).getValue());
    }

    // Resolves the entry at a given position, falling back to an empty one.
    private static Placement getOrCreateEntry(Cell4 cell, int index)
    {
        // getAt may yield null for a position without an entry; the substitute Placement is
        // created per call and not stored into the cell.
        Placement entry = cell.getPlacements().getAt(index);
        return entry != null ? entry : new Placement();
    }

    // Formats the numeric value of the entry at the given index while the flag is set;
    // otherwise formats zero.
    private static String getIndexedValueChecked(Cell4 cell, int index)
    {
        // The indexed helpers make no isUnavailable check; the LinkType34 flag alone decides. When
        // it is clear, TypeHelper.toVariant(0, 9) supplies the value, so the result is the pattern
        // form of zero rather than empty text.
        boolean locked = cell.getValue(OptionalValue.class, CellTypes.LinkType34.getId()).getValue();
        return formatWithPattern(locked ? getOrCreateEntry(cell, index).getMatrix().copy() : TypeHelper.toVariant(0, 9).copy(), getContextName(cell));
    }

    // Text of the entry at the given index while the flag is set; otherwise the owner's
    // text for the NONE value.
    private static String getIndexedTextChecked(Cell4 cell, int index)
    {
        boolean locked = cell.getValue(OptionalValue.class, CellTypes.LinkType34.getId()).getValue();
        // When the flag is clear, the owner formats EnumValue.NONE's value, so this branch needs a
        // non-null owner, unlike getContextName, which tolerates a missing one.
        return locked ? getOrCreateEntry(cell, index).getClip().toString() : cell.getOwner().formatValue(EnumValue.NONE.getValue()).toString();
    }

    private static String getIndexedValueDirect(Cell4 cell, int index)
    {
        // No flag check: the entry's matrix is formatted directly, or an empty Placement's matrix
        // when the position holds no entry.
        return formatWithPattern(getOrCreateEntry(cell, index).getMatrix().copy(), getContextName(cell));
    }

    private static String getIndexedTextDirect(Cell4 cell, int index)
    {
        return getOrCreateEntry(cell, index).getClip().toString();
    }

    public static CellFormatter2 getHandler(int id)
    {
        // emptyHandler is passed as the default for ids that have no entry in handlerCache.
        return DictionaryUtils.lookup(handlerCache, id, emptyHandler);
    }

    private static String getContextName(Cell4 cell)
    {
        // Shared by every pattern-based formatter; a cell without an owner gets an empty context
        // name instead of a null dereference.
        return cell.getOwner() == null ? StringHelper.EMPTY : cell.getOwner().getName();
    }

    private static String getNumberedText(Cell4 cell, int index)
    {
        // The cell's index count is passed to formatCell along with the requested index.
        return formatCell(cell, cell.getIndexCount(), index);
    }

    // Name of the cell's type.
    static String getSourceTypeName(Cell4 cell)
    {
        // EnumFormatter maps the IntegerType77 value, the same type that gates several formatters
        // here, to an IntegerEnum constant name.
        return isUnavailable(cell) ? StringHelper.EMPTY : EnumFormatter.formatEnum(IntegerEnum.class, cell.getValue(Integer.class, CellTypes.IntegerType77.getId()).intValue());
    }

    // Output of a plain text cell.
    static String getSummary(Cell4 cell)
    {
        if (isUnavailable(cell))
            return StringHelper.EMPTY;
        String text = cell.getValue(String.class, CellTypes.TextType40.getId());
        // A missing TextType40 value becomes empty text.
        return text == null ? StringHelper.EMPTY : text;
    }

    static String getRawString(Cell4 cell)
    {
        // Unlike the other text formatters, the TextType42 value is returned as stored, with no
        // mapping of null to empty.
        return isUnavailable(cell) ? StringHelper.EMPTY : cell.getValue(String.class, CellTypes.TextType42.getId());
    }

    static String getRemarks(Cell4 cell)
    {
        if (isUnavailable(cell))
            return StringHelper.EMPTY;
        String text = cell.getValue(String.class, CellTypes.TextType43.getId());
        // A missing TextType43 value becomes empty text.
        return text == null ? StringHelper.EMPTY : text;
    }

    static String getNote(Cell4 cell)
    {
        if (isUnavailable(cell))
            return StringHelper.EMPTY;
        String text = cell.getValue(String.class, CellTypes.TextType44.getId());
        // A missing TextType44 value becomes empty text.
        return text == null ? StringHelper.EMPTY : text;
    }

    static String getTagText(Cell4 cell)
    {
        if (isUnavailable(cell))
            return StringHelper.EMPTY;
        String text = cell.getValue(String.class, CellTypes.TextType46.getId());
        // A missing TextType46 value becomes empty text.
        return text == null ? StringHelper.EMPTY : text;
    }

    static String getNumberedLabel(Cell4 cell)
    {
        // The IntegerType78 count must be positive: a count of 2 lets the IntegerType47 integer be
        // formatted, while 0 or a negative count yields empty text.
        if (isUnavailable(cell) || !(cell.getValue(Integer.class, CellTypes.IntegerType78.getId()).intValue() > 0))
            return StringHelper.EMPTY;
        return formatInteger(cell.getValue(Integer.class, CellTypes.IntegerType47.getId()).intValue());
    }

    static String getOwnerTitle(Cell4 cell)
    {
        // The LinkType38 flag is rendered through formatBoolean.
        return isUnavailable(cell) ? StringHelper.EMPTY : formatBoolean(cell.getValue(OptionalValue.class, CellTypes.LinkType38.getId()).getValue());
    }
}
