/*
 * Snapshots a cell style's name and its fill and line property flags so they can be compared and
 * written back later. capture stores the encoded key, and applyTo decodes it again through
 * NumberParser. isSame compares two snapshots by their flags and then their keys.
 */
package com.belvovio.viewer.internal.shapes;

class FormatState4 {
    String key = null; //style name

    BitFlags fillProps = new BitFlags(false);

    BitFlags lineProps = new BitFlags(false);

    /**
     * Two nulls count as equal and one null as different. When both are present, a.key is
     * dereferenced, so it must be non-null.
     */
    static boolean isSame(FormatState4 a, FormatState4 b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        if (a.fillProps.differsFrom(b.fillProps)) return false;
        if (a.lineProps.differsFrom(b.lineProps)) return false;

        if (!a.key.equals(b.key)) return false;

        return true;
    }

    //get style attributes
    static FormatState4 capture(CellStyle style) {
        FormatState4 state = new FormatState4();

        //save line
        state.lineProps.copyFrom(style.lineProps);
        // When the style's line flags are set, the style's line property value is stored at index
        // 1 of the copied flags.
        if (style.lineProps.isSet()) state.lineProps.set(1, style.getLineProp());

        //save fill
        state.fillProps.copyFrom(style.fillProps);
        if (style.fillProps.isSet())
            state.fillProps.set(1, style.getFillProp());

        //save name
        state.key = NumberParser.encode(style.getKeyText());

        return state;
    }

    /**
     * An empty or null key leaves the style's name unchanged.
     */
    void applyTo(CellStyle style) {
        if (key != null && key.length() > 0) style.setKey(NumberParser.decode(key));

        // The fill flags are copied back only when they are not set, and each copy also adds a
        // marker flag and marks the style dirty.
        if (!fillProps.isSet()) {
            style.fillProps.copyFrom(fillProps);
            style.addFlag(0x800000);
            style.setDirty(true);
        }

        if (!lineProps.isSet()) {
            style.lineProps.copyFrom(lineProps);
            style.addFlag(0x1000000);
            style.setDirty(true);
        }
    }

}
