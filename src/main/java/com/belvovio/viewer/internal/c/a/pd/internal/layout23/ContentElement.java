/*
 * Places an image from an ImageReader2 inside the element's margins and turns it into one Image2
 * render node. The node is built once from the current location and then reused for every later
 * call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout23;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TransformState;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;

public class ContentElement extends BaseElement {
    private final ImageReader2 content;
    /**
     * Stays null until getNode first runs, and is then returned unchanged.
     */
    private Image2 node;

    public ContentElement(ImageReader2 content, Margin2 margin) {
        this.content = content;
        // The margin is written into the margin object that BaseElement already holds, so the
        // caller's Margin2 is not kept.
        this.copyMarginTo(margin.copy());
    }

    @Override
    public SizeF2 getSize() {
        // Adds margins to the content size, so the element takes more layout space than the image
        // it draws.
        return new SizeF2(content.getSize().getWidth() + this.getMargin().top + this.getMargin().right, content.getSize().getHeight() + this.getMargin().left + this.getMargin().bottom);
    }

    @Override
    public ApsNode[] toApsNodes() {
        return new ApsNode[]{getNode()};
    }

    public Image2 getNode() {
        // The node's position is fixed on the first call, so moving or drawing the element at a
        // new location later does not move an image that has already been built.
        if (this.node == null) {
            final TransformState location = new TransformState(this.getLocation().getX() + this.getMargin().top, this.getLocation().getY() + this.getMargin().left);
            // The node takes the content's own size, without margins, so only the placement
            // reflects the margins.
            this.node = new Image2(location.copy(), Size2.valueOf(content.getSize()), content);
        }
        return this.node;
    }
}
