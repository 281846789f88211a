/*
 * Draws one run of glyphs from a page element. It passes the element's position, size and bytes,
 * the space and hyphen flags, and its own style to the sink.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout2;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.layout3.PageElement2;
import com.belvovio.viewer.internal.c.a.t.b.path.StrokeSink;
import com.belvovio.viewer.internal.shapes4.Clip;

public class PortionNode extends Node2 {

    private final boolean leading;
    private final boolean trailing;
    private final boolean hyphenated;
    private PageElement2 portion;
    /**
     * Kept apart from the inherited attributes, which the no-argument constructor leaves empty;
     * this is the map passed to drawGlyphs.
     */
    private Attributes attributes5;

    public PortionNode(PageElement2 portion, boolean startsWithSpace, boolean endsWithSpace, boolean isHyphenated, Attributes style) {
        this.portion = portion;
        this.leading = startsWithSpace;
        this.trailing = endsWithSpace;
        attributes5 = style;
        // Writes the element's page number into the given style under key 24, so the caller's map
        // object changes too.
        attributes5.set(24, Integer.valueOf(this.portion.getPageNumber()));
        this.hyphenated = isHyphenated;
    }

    @Override
    public void render(StrokeSink sink) {
        sink.drawGlyphs(new FloatPoint(this.portion.getBounds().getLeft(), this.portion.getBounds().getTop()), this.portion.getBounds().getSize().copy(),
                this.portion.getBytes(), leading, trailing, hyphenated, attributes5);
    }

    @Override
    public void collectState(Clip[] clip, Attributes[] current) {
        for (Node2 item : this) {
            item.collectState(clip, current);
        }
    }

    @Override
    void dispose() {
        // Clears its own style and disposes the page element before the inherited teardown of
        // children.
        attributes5.clear();
        attributes5 = null;
        if (portion != null) {
            portion.dispose();
        }
        portion = null;
        super.dispose();
    }
}
