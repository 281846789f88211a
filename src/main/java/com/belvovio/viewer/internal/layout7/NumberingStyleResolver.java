/*
 * Maps a level number to a fill from the context's resource table, then applies the style context
 * to the chosen fill. Levels 1 to 999 use getChild(level - 1), and levels from 1001 up use
 * getNode(level - 1001). Any other level, a null table or a null lookup gives a NoFillStyle.
 */
package com.belvovio.viewer.internal.layout7;

final class NumberingStyleResolver extends PageProcessor {
    private int level;

    final ShapeFill5 resolveNumbering(ShapeRenderContext context) throws Exception {
        ShapeFill5 result;
        (result = createNumbering(context)).applyFill(getStyleContext());
        return result;
    }

    private ShapeFill5 createNumbering(ShapeRenderContext context) throws Exception {
        ShapeFill5 fill = null;
        NumberingStyleResolver resolver = this;
        if (1 <= level) {
            NumberingStyleResolver resolver1 = this;
            if (level <= 999) {
                fill = createLevel1(context.getSource());
                if (fill != null)
                    return fill;
            }
        }
        NumberingStyleResolver resolver1 = this;
        // A level from 1 to 999 whose child lookup returned null also ends up here; it is below
        // 1001, so it gets NoFillStyle.
        if (level >= 1001)
            fill = createLevel2(context.getSource());
        if (fill == null)
            fill = new NoFillStyle();
        return fill;
    }

    private ShapeFill5 createLevel2(ResourceTable table) {
        if (table == null)
            return null;
        NumberingStyleResolver resolver = this;
        // Example: level 1003 reads node 2.
        return table.getNode(level - 1001);
    }

    private ShapeFill5 createLevel1(ResourceTable table) {
        if (table == null)
            return null;
        NumberingStyleResolver resolver = this;
        // Example: level 1 reads child 0 and level 999 reads child 998.
        return table.getChild(level - 1);
    }

    final int getLevel() {
        return level;
    }

    final void setLevel(int value) {
        level = value;
    }
}
