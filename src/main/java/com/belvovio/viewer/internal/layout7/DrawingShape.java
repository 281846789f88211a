/*
 * Document part for a drawn shape, tied to its ShapeData and to the PictureRenderer that supplies
 * bounds, layout and node. readInt returns the level of the parent node's properties, and that
 * value drives isBehind and isPlaceholder. Text metrics are built from the renderer's node on
 * first use. The child render list is supplied from outside through setChildren.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.ShapeData;

import java.util.ArrayList;

class DrawingShape extends DocumentPart3 implements ThrowingIntSupplier {
    private ShapeData data;

    private ArrayList<RenderContext2> children;

    private LayoutNode3 textMetrics;
    private PictureRenderer context;

    /**
     * Initializes a new instance of the {@code DrawingShape} class
     */
    DrawingShape(PictureRenderer context, ShapeData data, RenderContext2 octreeNode) throws Exception {
        super(context.getBounds(), octreeNode);
        this.data = data;
        this.context = context;
        // The inherited initialized flag follows the renderer and is set only when it needs custom
        // layout.
        this.initialized = context.needsCustomLayout();
    }

    final boolean getHasFill() {
        return this.context.layout.getFrame().getIsFilled();
    }

    @Override
    public int readInt() {
        return this.context.getParentNode().getProperties().getLevel();
    }

    final boolean isBehind() {
        // Any negative level counts as behind. Level 0 is the only level isPlaceholder accepts.
        return readInt() < 0;
    }

    final boolean isPlaceholder() {
        // A placeholder needs level 0, text and a non-empty layout. The level is tested first, so
        // shapes at other levels never build text metrics.
        if (readInt() != 0) {
            return false;
        }

        if (!getTextMetrics().hasText()) {
            return false;
        }

        return !NodeHelper.isEmpty(this.context.layout);
    }

    final ShapeData getData() {
        return data;
    }

    final LayoutNode3 getTextMetrics() {
        // Built from the node on the first call and returned unchanged on every later call.
        if (this.textMetrics == null) {
            this.textMetrics = LayoutNode3.forNode(this.context.getNode());
        }

        return this.textMetrics;
    }

    final TextElement5 getShapeStyle() {
        return ArchiveUtil.castTo(this.context.getParentNode(), TextElement5.class);
    }

    final PictureRenderer getContext() {
        return context;
    }

    final ArrayList<RenderContext2> getChildren() {
        return children;
    }

    final void setChildren(ArrayList<RenderContext2> value) {
        children = value;
    }
}
