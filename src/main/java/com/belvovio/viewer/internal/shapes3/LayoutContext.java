/*
 * Provides shared state for one Chart host: twenty-nine RenderContext4 objects and one
 * FragmentBuilder, all created once in the constructor, each given this context, and exposed by
 * getters. It also holds a style definition and a color style list, which start as null and are
 * set after construction. buildFrames uses the color style list to produce a ColorFormat for item
 * index out of total items. The list's mode picks one of two schemes: cycle through its colors and
 * transform lists, or take its first color and give it an opacity that rises and then falls across
 * the series. setShadingSpec must be called before buildFrames, which reads the list without a
 * null check.
 */
package com.belvovio.viewer.internal.shapes3;

class LayoutContext {
    private final Chart host;

    private final RenderContext4 cell1;

    private final RenderContext4 cell2;

    private final RenderContext4 cell3;

    private final RenderContext4 cell4;

    private final RenderContext4 cell5;

    private final FragmentBuilder ruler;

    private final RenderContext4 cell6;

    private final RenderContext4 cell7;

    private final RenderContext4 cell8;

    private final RenderContext4 cell9;

    private final RenderContext4 cell10;

    private final RenderContext4 cell11;

    private final RenderContext4 cell12;

    private final RenderContext4 cell13;

    private final RenderContext4 cell14;

    private final RenderContext4 cell15;

    private final RenderContext4 cell16;

    private final RenderContext4 cell17;

    private final RenderContext4 cell18;

    private final RenderContext4 cell19;

    private final RenderContext4 cell20;

    private final RenderContext4 cell21;

    private final RenderContext4 cell22;

    private final RenderContext4 cell23;

    private final RenderContext4 cell24;

    private final RenderContext4 cell25;

    private final RenderContext4 cell26;

    private final RenderContext4 cell27;

    private final RenderContext4 cell28;

    private final RenderContext4 cell29;

    /**
     * Null until setStyleSheet is called; only the getter and hasStyleAndShading read it here.
     */
    private com.belvovio.viewer.internal.shapes3.core.elements.StyleDefinition styleSheet;

    /**
     * Null until setShadingSpec is called; buildFrames and both fill methods read it directly, so
     * it must be set first.
     */
    private com.belvovio.viewer.internal.c.a.s.c.elements.ColorStyleList shadingSpec;

    /**
     * Each child gets this context while the constructor is still running, so child constructors
     * see the other children and the style fields as still unset. The children are created in
     * field order, with ruler built between cell5 and cell6.
     */
    public LayoutContext(Chart host) {
        this.host = host;
        this.cell1 = new RenderContext4(this);
        this.cell2 = new RenderContext4(this);
        this.cell3 = new RenderContext4(this);
        this.cell4 = new RenderContext4(this);
        this.cell5 = new RenderContext4(this);
        this.ruler = new FragmentBuilder(this);
        this.cell6 = new RenderContext4(this);
        this.cell7 = new RenderContext4(this);
        this.cell8 = new RenderContext4(this);
        this.cell9 = new RenderContext4(this);
        this.cell10 = new RenderContext4(this);
        this.cell11 = new RenderContext4(this);
        this.cell12 = new RenderContext4(this);
        this.cell13 = new RenderContext4(this);
        this.cell14 = new RenderContext4(this);
        this.cell15 = new RenderContext4(this);
        this.cell16 = new RenderContext4(this);
        this.cell17 = new RenderContext4(this);
        this.cell18 = new RenderContext4(this);
        this.cell19 = new RenderContext4(this);
        this.cell20 = new RenderContext4(this);
        this.cell21 = new RenderContext4(this);
        this.cell22 = new RenderContext4(this);
        this.cell23 = new RenderContext4(this);
        this.cell24 = new RenderContext4(this);
        this.cell25 = new RenderContext4(this);
        this.cell26 = new RenderContext4(this);
        this.cell27 = new RenderContext4(this);
        this.cell28 = new RenderContext4(this);
        this.cell29 = new RenderContext4(this);
    }

    public final com.belvovio.viewer.internal.shapes3.core.elements.StyleDefinition getStyleSheet() {
        return this.styleSheet;
    }

    public final void setStyleSheet(com.belvovio.viewer.internal.shapes3.core.elements.StyleDefinition value) {
        this.styleSheet = value;
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.ColorStyleList getShadingSpec() {
        return this.shadingSpec;
    }

    public final void setShadingSpec(com.belvovio.viewer.internal.c.a.s.c.elements.ColorStyleList value) {
        this.shadingSpec = value;
    }

    /**
     * True only when both fields have been set. buildFrames itself needs only shadingSpec.
     */
    public final boolean hasStyleAndShading() {
        return this.styleSheet != null && this.shadingSpec != null;
    }

    public final Chart getHost() {
        return this.host;
    }

    public final RenderContext4 getCell1() {
        return this.cell1;
    }

    public final FragmentBuilder getRuler() {
        return this.ruler;
    }

    public final RenderContext4 getCell2() {
        return this.cell2;
    }

    public final RenderContext4 getCell3() {
        return this.cell3;
    }

    public final RenderContext4 getCell4() {
        return this.cell4;
    }

    public final RenderContext4 getCell5() {
        return this.cell5;
    }

    public final RenderContext4 getCell6() {
        return this.cell6;
    }

    public final RenderContext4 getCell7() {
        return this.cell7;
    }

    public final RenderContext4 getCell8() {
        return this.cell8;
    }

    public final RenderContext4 getCell9() {
        return this.cell9;
    }

    public final RenderContext4 getCell10() {
        return this.cell10;
    }

    public final RenderContext4 getCell11() {
        return this.cell11;
    }

    public final RenderContext4 getCell12() {
        return this.cell12;
    }

    public final RenderContext4 getCell13() {
        return this.cell13;
    }

    public final RenderContext4 getCell14() {
        return this.cell14;
    }

    public final RenderContext4 getCell15() {
        return this.cell15;
    }

    public final RenderContext4 getCell16() {
        return this.cell16;
    }

    public final RenderContext4 getCell17() {
        return this.cell17;
    }

    public final RenderContext4 getCell18() {
        return this.cell18;
    }

    public final RenderContext4 getCell19() {
        return this.cell19;
    }

    public final RenderContext4 getCell20() {
        return this.cell20;
    }

    public final RenderContext4 getCell21() {
        return this.cell21;
    }

    public final RenderContext4 getCell22() {
        return this.cell22;
    }

    public final RenderContext4 getCell23() {
        return this.cell23;
    }

    public final RenderContext4 getCell24() {
        return this.cell24;
    }

    public final RenderContext4 getCell25() {
        return this.cell25;
    }

    public final RenderContext4 getCell26() {
        return this.cell26;
    }

    public final RenderContext4 getCell27() {
        return this.cell27;
    }

    public final RenderContext4 getCell28() {
        return this.cell28;
    }

    public final RenderContext4 getCell29() {
        return this.cell29;
    }

    /**
     * Wraps spec in a new ColorFormat and fills it according to the list's mode. Modes 1 and 2
     * share one path and modes 3 and 4 share another, differing only in the darken flag. Any mode
     * outside 0 to 4 returns the ColorFormat with only what its constructor set. total is used
     * only by the alternating modes.
     */
    public final ColorFormat buildFrames(Copyable spec, int index, int total) {
        ColorFormat cFormat = new ColorFormat(spec);
        switch (this.shadingSpec.getMode()) {
            case 0:
                this.fillStepped(cFormat, index, total);
                break;

            case 1:
            case 2:
                this.fillAlternating(cFormat, index, total, false);
                break;

            case 3:
            case 4:
                this.fillAlternating(cFormat, index, total, true);
                break;

        }

        return cFormat;
    }

    /**
     * Picks a base color by index and, if transform lists exist, a transform list that advances
     * each time the colors wrap around. The color list must be non-empty because its size is used
     * as a divisor.
     */
    private void fillStepped(ColorFormat out, int index, int total) {
        com.belvovio.viewer.internal.c.a.connector.collections.ItemList<com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder> colors = this.shadingSpec.getColors();
        com.belvovio.viewer.internal.c.a.s.c.elements.ColorTransformList[] transforms = this.shadingSpec.getTransformLists();
        int fidx = 0;
        if (transforms.length > 0) {
            // Example: with 3 colors and 2 transform lists, index 4 gives fidx = (4 / 3) % 2 = 1,
            // and index 7 gives (7 / 3) % 2 = 0. With no transform lists, fidx stays 0.
            fidx = (index / colors.size()) % transforms.length;
        }
        // Subtracting fidx * size before the modulo leaves the same remainder as index % size. For
        // example, index 4 with 3 colors picks color (4 - 3) % 3 = 1.
        ColorTransforms.applyColorElement(out, colors.get_Item((index - fidx * colors.size()) % colors.size()));
        if (transforms.length > 0) {
            // Applied after the base color so that the chosen transforms act on that color.
            ColorTransforms.applyTransforms(out, transforms[fidx].getTransforms());
        }
    }

    /**
     * Uses only the first color. Its opacity ramps up from 30 toward the middle of the series and
     * back down from 100 after it. darken swaps which of the two opacity slots, 0 or 1, receives
     * the value. If the color list is empty, out keeps what its constructor set.
     */
    private void fillAlternating(ColorFormat out, int index, int total, boolean darken) {
        com.belvovio.viewer.internal.c.a.connector.collections.ItemList<com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder> colors = this.shadingSpec.getColors();
        if (colors.size() > 0) {
            ColorTransforms.applyColorElement(out, colors.get_Item(0));

            // Example: total 4 gives mid = 2.5 and 70 / mid = 28. If delta comes out as 28, the
            // 1-based indexes 1 to 4 give levels 58, 86, 86 and 58, so the ramp is symmetric.
            double mid = total / 2.0 + 0.5;
            int darkness = 30;
            int delta = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(70.0 / mid, 14);
            index++; // algorithm is 1-based
            // Indexes up to mid rise from 30 into the first slot (or the second when darkening).
            // Later indexes fall from 100 into the other slot.
            if (index <= mid) {
                setOpacityLevel(out, darken ? 0 : 1, darkness + ((double) delta * index));
            } else {
                setOpacityLevel(out, darken ? 1 : 0, 100 - (delta * (index - mid)));
            }
        }
    }

    /**
     * Rounds darkness up, converts it to an int, and stores it as a fraction, so 57.2 becomes
     * 0.58. A level of exactly 100 writes nothing and leaves that slot's current opacity
     * unchanged.
     */
    private static void setOpacityLevel(ColorFormat out, int idx, double darkness) {
        int level = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.ceiling(darkness), 14);
        if (level != 100) {
            out.getFillFormat().setOpacityAt(idx, (float) level / 100f);
        }
    }
}
