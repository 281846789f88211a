/*
 * Keeps a shape's fill and effect list, making a default fill on first read. getContent picks the
 * fill to paint: a DefaultShadingProvider fill defers to the content of the paint context seen as
 * ShapeBase2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

abstract class FilledShape extends ShapeBase implements ContentProvider {
    private ShapeFill5 fill;

    protected Layout2 effectList;

    @Override
    ShapeBase copyShape(boolean b, CopyContext copyContext) {
        // A null fill or effect list stays as super.copyShape left it; otherwise the copy gets the
        // result of copyFill or copyLayout.
        var shape = (FilledShape) super.copyShape(b, copyContext);
        if (fill != null) {
            shape.fill = fill.copyFill();
        }
        
        if (effectList != null) {
            shape.effectList = effectList.copyLayout();
        }
        
        return shape;
    }

    public final ShapeFill5 getFirstStyle() {
        // Lazily creates a FillAwareShape, so this getter never returns null; after
        // setFirstStyle(null) the next call makes a new default.
        if (fill == null) {
            fill = new FillAwareShape();
        }

        return fill;
    }

    public final void setFirstStyle(ShapeFill5 value) {
        fill = value;
    }

    public Layout2 getTemplate() {
        return effectList;
    }

    public void setTemplate(Layout2 value) {
        effectList = value;
    }

    public boolean hasVisibleFill() throws Exception {
        return getFirstStyle() != null &&
                !(getFirstStyle().getKind() == 3) && (getFirstStyle().getOpacity() < 1 || getFirstStyle().getStrokeOpacity() < 1);
    }

    @Override
    public final ShapeFill5 getContent() {
        // Returns null when the paint context is not a ShapeBase2 or its content is not a
        // ContentProvider; otherwise that provider's own getContent decides.
        if (getFirstStyle() instanceof DefaultShadingProvider) {
            ShapeBase2 shape = ArchiveUtil.castTo(getPaintContext(), ShapeBase2.class);
            if (shape != null && shape.getContent() instanceof ContentProvider) {
                return ((ContentProvider) shape.getContent()).getContent();
            }
            
            return null;
        }
        
        return getFirstStyle();
    }
}
