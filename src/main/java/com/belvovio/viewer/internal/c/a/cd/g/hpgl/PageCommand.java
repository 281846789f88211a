/*
 * Handles the PG command by marking the host's page as odd or even from the plotter's quadrant,
 * then setting the host to level 1, opening a block and clearing its content. The raw command text
 * is kept only so toString can echo it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.drawing.shapes.ShapeDrawer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class PageCommand extends AbstractToken {
    private String text;

    @Override
    public String getText() {
        return "PG";
    }

    @Override
    public int matchLength(String text) {
        this.text = text;
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {

        int pageNum = 0;
        ShapeDrawer plotter = TypeHelper.cast(contentHost.getPlotter(), ShapeDrawer.class);
        if (plotter != null) {
            // pageNum stays 0 when the cast yields null, which then counts as an even page.
            pageNum = plotter.getQuadrant();
        }

        // Only a positive odd quadrant marks the page as odd: 3 gives true, while 0, 2 or a
        // negative value give false.
        if (pageNum > 0 && pageNum % 2 == 1)
            contentHost.setOddPage(true);
        else
            contentHost.setOddPage(false);

        // These three steps run on every PG regardless of parity, in this order.
        contentHost.setLevel(1);
        contentHost.beginBlock();
        contentHost.getContent().clearContent();
    }

    @Override
    public String toString() {
        return com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("{0};", new Object[]{!com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.isNullOrEmpty(this.text) ? this.text : "PG"});
    }
}
