/*
 * Page geometry with a default flag and nine static presets. getType reports 0 for a default
 * setup, the code of the preset whose values match exactly, or 1 otherwise. presetFor maps codes 2
 * to 10 onto PRESET_1 to PRESET_9. isSameAs compares every field except isDefault, and copyFrom
 * copies every field, isDefault included.
 */
package com.belvovio.viewer.internal.shapes;

public class PageSetup2 {
    boolean isDefault;
    int width;
    int units;
    double scale;
    int header;
    int margin;
    int footer;
    double leftPadding;
    double rightPadding;
    double bottomPadding;
    boolean isPrinted;
    int height;
    int count;
    double ratio;
    double spacing;
    /**
     * Each preset keeps leftPadding, rightPadding, bottomPadding and count at 0 and ratio at
     * 100000.0, so a setup matches a preset only if those fields also hold these values.
     */
    static PageSetup2 PRESET_1 = new PageSetup2(6350, 52000, 300, 35000, 0, 5400000, -100000, 1, false);
    static PageSetup2 PRESET_2 = new PageSetup2(6350, 50000, 300, 55000, 0, 5400000, -100000, 1, false);
    static PageSetup2 PRESET_3 = new PageSetup2(6350, 50000, 300, 90000, 0, 5400000, -100000, 1, false);
    static PageSetup2 PRESET_4 = new PageSetup2(6350, 50000, 300, 38500, 50800, 5400000, -100000, 1, false);
    static PageSetup2 PRESET_5 = new PageSetup2(6350, 50000, 300, 55500, 50800, 5400000, -100000, 1, false);
    static PageSetup2 PRESET_6 = new PageSetup2(6350, 50000, 300, 90000, 50800, 5400000, -100000, 1, false);
    static PageSetup2 PRESET_7 = new PageSetup2(6350, 50000, 275, 40000, 101600, 5400000, -100000, 1, false);
    static PageSetup2 PRESET_8 = new PageSetup2(6350, 50000, 300, 55500, 101600, 5400000, -100000, 1, false);
    static PageSetup2 PRESET_9 = new PageSetup2(6350, 50000, 295, 92000, 101600, 5400000, -100000, 1, false);

    PageSetup2() {
        // A default setup reports type 0 from getType, whatever its other values are.
        this.isDefault = true;
        this.units = 0;
        this.footer = 100000;
        this.isPrinted = true;
        this.height = 100000;
        this.ratio = 100000.0;
        this.spacing = 100000.0;
    }

    /**
     * Arguments go to fields by position, not by parameter name: width, height, margin, footer,
     * header, scale, spacing, units, isPrinted. For example, PRESET_6 sets margin 300, footer
     * 90000 and header 50800.
     */
    PageSetup2(int width, int height, int count, int ratio, int spacing, int left, int right, int top, boolean bottom) {
        this.ratio = 100000.0;
        this.isDefault = false;
        this.width = width;
        this.height = height;
        this.margin = count;
        this.footer = ratio;
        this.header = spacing;
        this.scale = (double) left;
        this.spacing = (double) right;
        this.units = top;
        this.isPrinted = bottom;
    }

    public int getType() {
        // The presets differ pairwise in height, margin, footer or header, so at most one can
        // match and the order of the checks does not change the result; a copy of PRESET_6 returns
        // 7.
        if (this.isDefault) {
            return 0;
        } else if (this.isSameAs(presetFor(7))) {
            return 7;
        } else if (this.isSameAs(presetFor(10))) {
            return 10;
        } else if (this.isSameAs(presetFor(4))) {
            return 4;
        } else if (this.isSameAs(presetFor(6))) {
            return 6;
        } else if (this.isSameAs(presetFor(9))) {
            return 9;
        } else if (this.isSameAs(presetFor(3))) {
            return 3;
        } else if (this.isSameAs(presetFor(5))) {
            return 5;
        } else if (this.isSameAs(presetFor(8))) {
            return 8;
        } else {
            return this.isSameAs(presetFor(2)) ? 2 : 1;
        }
    }

    private static PageSetup2 presetFor(int preset) {
        switch (preset) {
            case 2:
                return PRESET_1;
            case 3:
                return PRESET_2;
            case 4:
                return PRESET_3;
            case 5:
                return PRESET_4;
            case 6:
                return PRESET_5;
            case 7:
                return PRESET_6;
            case 8:
                return PRESET_7;
            case 9:
                return PRESET_8;
            case 10:
                return PRESET_9;
            default:
                // getType passes only codes 2 to 10, so this null branch is not reached from
                // there.
                return null;
        }
    }

    void copyFrom(PageSetup2 source) {
        // Copies values rather than the reference, so later edits to this setup do not change the
        // source, even when the source is a shared preset.
        this.isDefault = source.isDefault;
        this.width = source.width;
        this.scale = source.scale;
        this.header = source.header;
        this.margin = source.margin;
        this.footer = source.footer;
        this.leftPadding = source.leftPadding;
        this.rightPadding = source.rightPadding;
        this.isPrinted = source.isPrinted;
        this.units = source.units;
        this.height = source.height;
        this.count = source.count;
        this.bottomPadding = source.bottomPadding;
        this.ratio = source.ratio;
        this.spacing = source.spacing;
    }

    boolean isSameAs(PageSetup2 preset) {
        // Fields are compared exactly, doubles included. isDefault is not compared, so a
        // non-default setup built with a preset's values matches that preset.
        if (this.width != preset.width) return false;
        if (this.scale != preset.scale) return false;
        if (this.header != preset.header) return false;
        if (this.margin != preset.margin) return false;
        if (this.footer != preset.footer) return false;
        if (this.leftPadding != preset.leftPadding) return false;
        if (this.rightPadding != preset.rightPadding) return false;
        if (this.isPrinted != preset.isPrinted) return false;
        if (this.units != preset.units) return false;
        if (this.height != preset.height) return false;
        if (this.count != preset.count) return false;
        if (this.bottomPadding != preset.bottomPadding) return false;
        if (this.ratio != preset.ratio) return false;
        return this.spacing == preset.spacing;

    }
}
