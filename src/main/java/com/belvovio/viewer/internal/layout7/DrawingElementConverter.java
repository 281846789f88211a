/*
 * Turns a Graphic into a WrapState for layout. Each conversion gets its own converter and
 * DocumentContext2. Unsupported or empty content yields null. Otherwise the graphic's renderer is
 * resolved against a RenderContext4 seeded with the page bounds and the styles of its Graphic
 * ancestors. A top-level graphic's style offset is zeroed while this runs and put back afterwards,
 * and checked failures surface as RuntimeException.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;

final class DrawingElementConverter
{
    /**
     * Holds the DocumentContext2 given at construction; it supplies the warning callback and is
     * the base of each RenderContext4.
     */
    private ResourceCache renderContext;

    private DrawingElementConverter(final DocumentContext2 renderContext)
    {
        this.renderContext = renderContext;
    }

    static WrapState convert(final Graphic graphic, final DocumentStyleSource documentStyleSource)
    {
        // A null graphic converts to null without building any context.
        if (graphic == null)
        {
            return null;
        }
        final DocumentContext2 documentContext2;
        return (new DrawingElementConverter(documentContext2 = new DocumentContext2(graphic.getDocument(), documentStyleSource))).convertElement(graphic);
    }

    private WrapState convertElement(final Graphic graphic)
    {
        try
        {
            if (this.isUnsupported(graphic))
            {
                return null;
            }
            int n = graphic.getContent().getShapeType() == 5 ? 1 : 0;
            // For shape types 7, 6 and 13, a nested graphic takes its bounds from its parent
            // graphic instead of its own.
            final boolean n2 = graphic.getContent().getShapeType() == 7 || graphic.getContent().getShapeType() == 6 || graphic.getContent().getShapeType() == 13;
            // Shape type 5 with a zero width or height is dropped and yields null.
            if (n != 0 && (DoubleComparer.isZero(graphic.getWidth()) || DoubleComparer.isZero(graphic.getHeight())))
            {
                return null;
            }
            final RenderContext4 renderContext4 = new RenderContext4(this.renderContext);
            // computeOffset must run before the renderer resolves, because it fills the context
            // and zeroes the offset; the value it returns is restored once the WrapState is built.
            final long offset = computeOffset(graphic, renderContext4, n2);
            final WrapState wrapState = WrapStateFactory.create((DrawingShape)(NodeHelper.getRenderer(graphic)).resolve(renderContext4), graphic);
            restoreOffset(graphic, offset);
            return wrapState;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null content is reported through the warning callback as unsupported. Shape type 11 is
     * accepted only when its section content has the InkML content type, and is reported
     * otherwise. Every other type is supported.
     */
    private boolean isUnsupported(Graphic graphic) {
        if (graphic.getContent() == null)
        {
            this.renderContext.getWarningCallback().warn(0, 2, "DrawingML SmartArt is not supported.");
            return true;
        }
        if (graphic.getContent().getShapeType() == 11)
        {
            if ("application/inkml+xml".equals(((SectionNode) graphic.getContent()).getContent().getContentType()))
            {
                return false;
            }
            this.renderContext.getWarningCallback().warn(0, 2, "DrawingML ContentPart rendering is not supported.");
            return true;
        }
        return false;
    }

    private static long computeOffset(final Graphic graphic, final RenderContext4 RenderContext4, final boolean b)
    {
        final long n;
        if (b && !graphic.isTopLevel())
        {
            n = ((Graphic)graphic.getParentNode()).getBoundsInPage().toPackedValue();
        }
        else
        {
            n = graphic.getBoundsInPage().toPackedValue();
        }
        RenderContext4.setTimestamp(n);
        // Ancestors are appended after the bounds are set. The graphic's own offset is read before
        // it is cleared, so the original value is returned.
        adjustAncestors(graphic, RenderContext4);
        final long offset = graphic.getContent().getStyle().getOffset();
        clearOffset(graphic);
        return offset;
    }

    /**
     * Walks up through parents while they are Graphic, nearest first, and appends each ancestor's
     * style to the context metrics with that ancestor's offset cleared for the append.
     */
    private static void adjustAncestors(final Graphic graphic, final RenderContext4 RenderContext4)
    {
        Graphic graphic2;
        for (graphic2 = ArchiveUtil.tryCast(graphic.getParentNode(), Graphic.class); graphic2 != null; graphic2 = ArchiveUtil.tryCast(graphic2.getParentNode(), Graphic.class))
        {
            final long offset = graphic2.getContent().getStyle().getOffset();
            clearOffset(graphic2);
            RenderContext4.getMetrics().append(graphic2.getContent().getStyle());
            restoreOffset(graphic2, offset);
        }
    }

    /**
     * Only a top-level graphic's offset is touched and nested ones keep theirs; restoreOffset
     * follows the same rule, so it only undoes what was cleared here.
     */
    private static void clearOffset(final Graphic graphic)
    {
        if (!graphic.isTopLevel())
        {
            return;
        }

        graphic.getContent().getStyle().setOffset(0L);
    }

    private static void restoreOffset(final Graphic graphic, final long n)
    {
        if (!graphic.isTopLevel())
        {
            return;
        }

        graphic.getContent().getStyle().setOffset(n);
    }
}
