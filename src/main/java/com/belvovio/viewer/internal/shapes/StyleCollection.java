/*
 * Holds the named ChartElement2 entries of one RenderContext2, plus an identifier and a name that
 * both start with defaults. Entries are added either hidden or as built, and are looked up by
 * position or by name. Numbered built-in styles are produced on demand through the preset and
 * format factories, which take the owning context. The identifier is kept either as a parsed
 * integer code or as the raw string, and getId turns it back into text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.core.shapes.runtime.lang.collections.ListUtils;
import com.belvovio.viewer.internal.util.StringComparer;

/**
 * Styles collection.
 */
public class StyleCollection extends ItemList6 {
    /**
     * Context passed to every style factory call and returned by getOwner; assigned by the
     * constructor.
     */
    RenderContext2 owner;

    /**
     * Holds either an Integer code from ColorUtil.parse or the raw String given to setId. It
     * starts as the integer 30, and getId returns null if it is null.
     */
    private Object styleId = 30;

    String getId() {
        if (styleId == null) return null;

        if (styleId instanceof String) return (String) styleId;

        // An Integer is rendered through ColorUtil.format, so the text comes from formatting the
        // code rather than from the string last passed to setId.
        return ColorUtil.format((Integer) styleId);
    }

    void setId(String value) {
        // For example, a value that parses to 12 is kept as the Integer 12 and formatted again on
        // read. A value that parses to 0 or 61 is stored as typed, and getId returns it verbatim.
        int code = ColorUtil.parse(value);
        // Parsed codes 61 and 0 are not stored; the raw string is kept instead.
        if (code != 61 && code != 0) styleId = code;
        else styleId = value;
    }

    /**
     * Default name used until setName replaces it; setName stores any value, null included,
     * without checking it.
     */
    private String styleName = "PivotStyleLight16";

    String getName() {
        return styleName;
    }

    void setName(String value) {
        styleName = value;
    }

    RenderContext2 getOwner() {
        return owner;
    }

    StyleCollection(RenderContext2 doc) {
        owner = doc;
    }

    /**
     * Adds a new hidden element with the given name.
     *
     * @param type Name of the new element.
     * @return Returns index of newly added item.
     */
    public int addItem(String type) {
        // The element is built with this collection as its parent and hidden before it is added.
        // No check is made for an existing element with the same name, so duplicates can be added.
        ChartElement2 entry = new ChartElement2(this, type);
        entry.setVisible(false);

        ListUtils.add(items, entry);
        // The new element sits at the end, so its index is the count minus one; for example,
        // adding to a collection of three returns 3.
        return getCount() - 1;
    }

    int appendItem(String type) {
        // Same as addItem, except that visibility is left as the ChartElement2 constructor set it.
        ChartElement2 entry = new ChartElement2(this, type);

        ListUtils.add(items, entry);
        return getCount() - 1;
    }

    @Override
    public Object get(int index) {
        // Lets generic ItemList6 access return the typed element.
        return getItem(index);
    }

    /**
     * Get an item.
     *
     * @param index Item index.
     * @return The element at the given index.
     */
    public ChartElement2 getItem(int index) {
        return (ChartElement2) items.get(index);
    }

    /**
     * Find item with the given name.
     *
     * @param type Name of the element.
     * @return The matching element, or null if there is none.
     */
    public ChartElement2 findItem(String type) {
        // Scans linearly in insertion order, so when names repeat the first matching element wins.
        // The comparison itself, including any null handling, is left to StringComparer.equal.
        for (int i = 0; i < items.size(); i++) {
            ChartElement2 entry = (ChartElement2) items.get(i);
            if (StringComparer.equal(entry.getName(), type)) return entry;
        }

        return null;
    }

    /**
     * Get the predefined style with the given number, or null for an unknown number.
     */
    public ChartElement2 getPresetStyle(int type) {
        // Valid numbers run from 1 to 60; 0, negative numbers and anything above 60 give null. The
        // returned element comes straight from the factory and is not added to this collection.
        switch (type) {
            case 1:
                return PresetStyles.presetStyle1(owner);
            case 2:
                return PresetStyles.presetStyle2(owner);
            case 3:
                return PresetStyles.presetStyle3(owner);
            case 4:
                return PresetStyles.presetStyle4(owner);
            case 5:
                return PresetStyles.presetStyle5(owner);
            case 6:
                return PresetStyles.presetStyle6(owner);
            case 7:
                return PresetStyles.presetStyle7(owner);
            case 8:
                return PresetStyles.presetStyle8(owner);
            case 9:
                return PresetStyles.presetStyle9(owner);
            case 10:
                return PresetStyles.presetStyle10(owner);
            case 11:
                return PresetStyles.presetStyle11(owner);
            case 12:
                return PresetStyles.presetStyle12(owner);
            case 13:
                return PresetStyles.presetStyle13(owner);
            case 14:
                return PresetStyles.presetStyle14(owner);
            case 15:
                return PresetStyles.presetStyle15(owner);
            case 16:
                return PresetStyles.presetStyle16(owner);
            case 17:
                return PresetStyles.presetStyle17(owner);
            case 18:
                return PresetStyles.presetStyle18(owner);
            case 19:
                return PresetStyles.presetStyle19(owner);
            case 20:
                return PresetStyles.presetStyle20(owner);
            case 21:
                return PresetStyles.presetStyle21(owner);
            case 22:
                return PresetStyles.presetStyle22(owner);
            case 23:
                return PresetStyles.presetStyle23(owner);
            case 24:
                return PresetStyles.presetStyle24(owner);
            case 25:
                return PresetStyles.presetStyle25(owner);
            case 26:
                return PresetStyles.presetStyle26(owner);
            case 27:
                return PresetStyles.presetStyle27(owner);
            case 28:
                return PresetStyles.presetStyle28(owner);
            case 29:
                return PresetStyles.presetStyle29(owner);
            case 30:
                return PresetStyles.presetStyle30(owner);
            case 31:
                return PresetStyles.presetStyle31(owner);
            case 32:
                return PresetStyles.presetStyle32(owner);
            case 33:
                return PresetStyles.presetStyle33(owner);
            case 34:
                return PresetStyles.presetStyle34(owner);
            case 35:
                return PresetStyles.presetStyle35(owner);
            case 36:
                return PresetStyles.presetStyle36(owner);
            case 37:
                return PresetStyles.presetStyle37(owner);
            case 38:
                return PresetStyles.presetStyle38(owner);
            case 39:
                return PresetStyles.presetStyle39(owner);
            case 40:
                return PresetStyles.presetStyle40(owner);
            case 41:
                return PresetStyles.presetStyle41(owner);
            case 42:
                return PresetStyles.presetStyle42(owner);
            case 43:
                return PresetStyles.presetStyle43(owner);
            case 44:
                return PresetStyles.presetStyle44(owner);
            case 45:
                return PresetStyles.presetStyle45(owner);
            case 46:
                return PresetStyles.presetStyle46(owner);
            case 47:
                return PresetStyles.presetStyle47(owner);
            case 48:
                return PresetStyles.presetStyle48(owner);
            case 49:
                return PresetStyles.presetStyle49(owner);
            case 50:
                return PresetStyles.presetStyle50(owner);
            case 51:
                return PresetStyles.presetStyle51(owner);
            case 52:
                return PresetStyles.presetStyle52(owner);
            case 53:
                return PresetStyles.presetStyle53(owner);
            case 54:
                return PresetStyles.presetStyle54(owner);
            case 55:
                return PresetStyles.presetStyle55(owner);
            case 56:
                return PresetStyles.presetStyle56(owner);
            case 57:
                return PresetStyles.presetStyle57(owner);
            case 58:
                return PresetStyles.presetStyle58(owner);
            case 59:
                return PresetStyles.presetStyle59(owner);
            case 60:
                return PresetStyles.presetStyle60(owner);
            default:
                return null;
        }
    }

    /**
     * Get the format style with the given number, or null for an unknown number.
     *
     * @param type Number of the format style.
     * @return The format style for the given number.
     */
    ChartElement2 getFormatStyle(int type) {
        // Unlike getPresetStyle, numbering here starts at 0 and runs to 84, so getFormatStyle(0)
        // returns a style while getPresetStyle(0) returns null. Any other number gives null, and
        // nothing is added to this collection.
        switch (type) {
            case 0:
                return FormatStyles.formatStyle0(owner);
            case 1:
                return FormatStyles.formatStyle1(owner);
            case 2:
                return FormatStyles.formatStyle2(owner);
            case 3:
                return FormatStyles.formatStyle3(owner);
            case 4:
                return FormatStyles.formatStyle4(owner);
            case 5:
                return FormatStyles.formatStyle5(owner);
            case 6:
                return FormatStyles.formatStyle6(owner);
            case 7:
                return FormatStyles.formatStyle7(owner);
            case 8:
                return FormatStyles.formatStyle8(owner);
            case 9:
                return FormatStyles.formatStyle9(owner);
            case 10:
                return FormatStyles.formatStyle10(owner);
            case 11:
                return FormatStyles.formatStyle11(owner);
            case 12:
                return FormatStyles.formatStyle12(owner);
            case 13:
                return FormatStyles.formatStyle13(owner);
            case 14:
                return FormatStyles.formatStyle14(owner);
            case 15:
                return FormatStyles.formatStyle15(owner);
            case 16:
                return FormatStyles.formatStyle16(owner);
            case 17:
                return FormatStyles.formatStyle17(owner);
            case 18:
                return FormatStyles.formatStyle18(owner);
            case 19:
                return FormatStyles.formatStyle19(owner);
            case 20:
                return FormatStyles.formatStyle20(owner);
            case 21:
                return FormatStyles.formatStyle21(owner);
            case 22:
                return FormatStyles.formatStyle22(owner);
            case 23:
                return FormatStyles.formatStyle23(owner);
            case 24:
                return FormatStyles.formatStyle24(owner);
            case 25:
                return FormatStyles.formatStyle25(owner);
            case 26:
                return FormatStyles.formatStyle26(owner);
            case 27:
                return FormatStyles.formatStyle27(owner);
            case 28:
                return FormatStyles.formatStyle28(owner);
            case 29:
                return FormatStyles.formatStyle29(owner);
            case 30:
                return FormatStyles.formatStyle30(owner);
            case 31:
                return FormatStyles.formatStyle31(owner);
            case 32:
                return FormatStyles.formatStyle32(owner);
            case 33:
                return FormatStyles.formatStyle33(owner);
            case 34:
                return FormatStyles.formatStyle34(owner);
            case 35:
                return FormatStyles.formatStyle35(owner);
            case 36:
                return FormatStyles.formatStyle36(owner);
            case 37:
                return FormatStyles.formatStyle37(owner);
            case 38:
                return FormatStyles.formatStyle38(owner);
            case 39:
                return FormatStyles.formatStyle39(owner);
            case 40:
                return FormatStyles.formatStyle40(owner);
            case 41:
                return FormatStyles.formatStyle41(owner);
            case 42:
                return FormatStyles.formatStyle42(owner);
            case 43:
                return FormatStyles.formatStyle43(owner);
            case 44:
                return FormatStyles.formatStyle44(owner);
            case 45:
                return FormatStyles.formatStyle45(owner);
            case 46:
                return FormatStyles.formatStyle46(owner);
            case 47:
                return FormatStyles.formatStyle47(owner);
            case 48:
                return FormatStyles.formatStyle48(owner);
            case 49:
                return FormatStyles.formatStyle49(owner);
            case 50:
                return FormatStyles.formatStyle50(owner);
            case 51:
                return FormatStyles.formatStyle51(owner);
            case 52:
                return FormatStyles.formatStyle52(owner);
            case 53:
                return FormatStyles.formatStyle53(owner);
            case 54:
                return FormatStyles.formatStyle54(owner);
            case 55:
                return FormatStyles.formatStyle55(owner);
            case 56:
                return FormatStyles.formatStyle56(owner);
            case 57:
                return FormatStyles.formatStyle57(owner);
            case 58:
                return FormatStyles.formatStyle58(owner);
            case 59:
                return FormatStyles.formatStyle59(owner);
            case 60:
                return FormatStyles.formatStyle60(owner);
            case 61:
                return FormatStyles.formatStyle61(owner);
            case 62:
                return FormatStyles.formatStyle62(owner);
            case 63:
                return FormatStyles.formatStyle63(owner);
            case 64:
                return FormatStyles.formatStyle64(owner);
            case 65:
                return FormatStyles.formatStyle65(owner);
            case 66:
                return FormatStyles.formatStyle66(owner);
            case 67:
                return FormatStyles.formatStyle67(owner);
            case 68:
                return FormatStyles.formatStyle68(owner);
            case 69:
                return FormatStyles.formatStyle69(owner);
            case 70:
                return FormatStyles.formatStyle70(owner);
            case 71:
                return FormatStyles.formatStyle71(owner);
            case 72:
                return FormatStyles.formatStyle72(owner);
            case 73:
                return FormatStyles.formatStyle73(owner);
            case 74:
                return FormatStyles.formatStyle74(owner);
            case 75:
                return FormatStyles.formatStyle75(owner);
            case 76:
                return FormatStyles.formatStyle76(owner);
            case 77:
                return FormatStyles.formatStyle77(owner);
            case 78:
                return FormatStyles.formatStyle78(owner);
            case 79:
                return FormatStyles.formatStyle79(owner);
            case 80:
                return FormatStyles.formatStyle80(owner);
            case 81:
                return FormatStyles.formatStyle81(owner);
            case 82:
                return FormatStyles.formatStyle82(owner);
            case 83:
                return FormatStyles.formatStyle83(owner);
            case 84:
                return FormatStyles.formatStyle84(owner);
            default:
                return null;
        }
    }
}
