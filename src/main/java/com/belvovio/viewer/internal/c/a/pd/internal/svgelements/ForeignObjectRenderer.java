/*
 * Draws the HTML content of an SVG foreignObject element into the box given by its CSS x, y, width
 * and height. render turns that pixel box into points, clips to it, moves the origin to its corner
 * and runs a fresh ElementRenderer over the element's node document. The drawing goes through
 * UnboundedRenderContext. It forwards most calls to the caller's render context but supplies its
 * own rendering options with an endless page height and zero margins, so the embedded document is
 * laid out as one tall page. An empty box skips all of this.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgelements;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGForeignObjectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.LengthOrAuto;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.html.rendering.ElementRenderer;
import com.belvovio.viewer.internal.html.rendering.GraphicContext;
import com.belvovio.viewer.internal.html.rendering.RenderContext2;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.scopes.RendererScope;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;
import com.belvovio.viewer.internal.c.a.pd.internal.renderers.SvgElementRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.SvgElementContext;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.DrawingContext;

public class ForeignObjectRenderer
        extends SvgElementRenderer<SVGForeignObjectElement>
{
    public ForeignObjectRenderer(SVGForeignObjectElement element, SvgElementContext context)
    {
        super(element, context);
    }

    @Override
    public Rectangle2 getBounds()
    {
        // The rectangle is kept in pixels; render converts it to points with UnitConverter before
        // clipping.
        return new Rectangle2(
                (float) this.getContext().getCssSettings().getX().getValue(UnitType.PX),
                (float) this.getContext().getCssSettings().getY().getValue(UnitType.PX),
                (float) this.getContext().getCssSettings().getWidth().getValue(UnitType.PX),
                (float) this.getContext().getCssSettings().getHeight().getValue(UnitType.PX));
    }

    /**
     * The class holds no fields of its own, so a copy needs only the same element and context.
     */
    public SvgElementRenderer copy()
    {
        return new ForeignObjectRenderer(getElement(), getContext());
    }

    @Override
    public void render(DrawingContext drawingContext)
    {
        Rectangle2 rect = getBounds();
        // An empty box draws nothing and never creates an ElementRenderer.
        if (rect.isEmpty())
        {
            return;
        }

        ElementRenderer renderer = new ElementRenderer();

        try
        {
            // Wrapping the caller's context gives the inner renderer a page with unlimited height
            // and no margins, while drawing still reaches the caller's graphic context.
            RenderContext2 context = new UnboundedRenderContext(drawingContext.getRenderContext());
            // Saved before the clip and translation so that restoreState at the end removes both
            // from the caller's context.
            context.saveState();

            Rectangle2 pointsRect = UnitConverter.pixelsToPointsRect(rect);
            // The clip hides content outside the box; UnboundedRenderContext first caps the
            // rectangle's height at the original page height.
            context.clipRect(pointsRect);
            context.setLineWidth2(0);
            // Translation by the box corner puts content laid out at (0, 0) at the box's top-left;
            // for a box starting at 72, 36 points the matrix is (1, 0, 0, 1, 72, 36).
            context.getGraphicContext().transform(new Matrix2(1, 0, 0, 1, pointsRect.getX(), pointsRect.getY()));

            Disposable scope = new RendererScope(renderer);
            try
            {
                // Only the element's node document is rendered, with a zero TimeSpan2 argument.
                renderer.render(context, TimeSpan2.ZERO.copy(),
                        new Document2[]{((SVGForeignObjectElement) getElement()).nodeDocument});
            }
            finally
            {
                if (scope != null)
                {
                    scope.dispose();
                }
            }

            context.restoreState();
        }
        finally
        {
            // The renderer is disposed whether or not rendering throws; the wrapped context is
            // not, because UnboundedRenderContext.dispose does nothing.
            if (renderer != null)
            {
                renderer.dispose();
            }
        }
    }

    // Wraps a render context so that the page has no height limit and no margins.
    private static class UnboundedRenderContext implements RenderContext2
    {
        /**
         * The caller's context; drawing, state and clip calls pass through to it.
         */
        private final RenderContext2 delegate;
        /**
         * Returned by getRenderingOptions instead of the delegate's options, so the inner renderer
         * sees the changed page.
         */
        private final RenderingOptions renderingOptions;
        /**
         * Page height in pixels from before it was set to infinity; clipRect uses it as the height
         * limit.
         */
        private float pageHeight = 0;

        public UnboundedRenderContext(RenderContext2 context)
        {
            delegate = context;
            renderingOptions = context.getRenderingOptions().deepClone();

            // Uses the first-page setup and falls back to the general page; if this yields null
            // the next line fails.
            Page page = TypeHelper.firstNonNull(
                    renderingOptions.getPageSetup().getFirstPage(),
                    renderingOptions.getPageSetup().getAnyPage());

            // Read before the next line replaces the height, since after that the page reports
            // infinity.
            pageHeight = (float) page.getSize().getHeight().getValue(UnitType.PX);
            page.getSize().setHeight(Unit.fromPixels(Double.POSITIVE_INFINITY));
            page.getMargin().setTop(new LengthOrAuto(Unit.fromPixels(0.0)));
            page.getMargin().setLeft(new LengthOrAuto(Unit.fromPixels(0.0)));
            page.getMargin().setBottom(new LengthOrAuto(Unit.fromPixels(0.0)));
            page.getMargin().setRight(new LengthOrAuto(Unit.fromPixels(0.0)));
        }

        @Override
        public final RenderingOptions getRenderingOptions()
        {
            return renderingOptions;
        }

        @Override
        public final GraphicContext getGraphicContext()
        {
            return delegate.getGraphicContext();
        }

        @Override
        public final void clipRect(Rectangle2 rect)
        {
            // Only the height is capped, and the caller's rectangle is shortened in place before a
            // copy goes on; with pageHeight 800 a rectangle 1200 high is clipped at 800 high.
            if (rect.getHeight() > pageHeight)
            {
                rect.setHeight(pageHeight);
            }
            this.delegate.clipRect(rect.copy());
        }

        /**
         * Does nothing; the delegate stays open and remains the caller's to dispose.
         */
        @Override
        public final void dispose()
        {

        }

        /**
         * This and renderDocument do nothing, so the inner renderer's document start and document
         * rendering calls never reach the caller's context.
         */
        @Override
        public final void beginDocument()
        {

        }

        @Override
        public final void renderDocument(Document2 rootDocument)
        {

        }

        @Override
        public final boolean tryBeginElement(Element element, Rectangle2 bounds)
        {
            return delegate.tryBeginElement(element, bounds.copy());
        }

        @Override
        public final void renderElement(Element element)
        {
            delegate.renderElement(element);
        }

        @Override
        public final void beginPage()
        {
            delegate.beginPage();
        }

        @Override
        public final void saveState()
        {
            delegate.saveState();
        }

        @Override
        public final void restoreState()
        {
            delegate.restoreState();
        }

        /**
         * Ignores the size and only saves state; endDocument3 makes the matching restore.
         */
        @Override
        public final void renderBox(SizeF2 size)
        {
            saveState();
        }

        @Override
        public final void endPage2()
        {
            delegate.endPage2();
        }

        @Override
        public final void endDocument3()
        {
            restoreState();
        }

        @Override
        public final void setLineWidth2(int width)
        {
            delegate.setLineWidth2(width);
        }

        @Override
        public final void setOpacity(int opacity)
        {
            delegate.setOpacity(opacity);
        }

        @Override
        public final void setFontStyle2(int style)
        {
            delegate.setFontStyle2(style);
        }

        /**
         * Does nothing, so flushing is left to the caller's context.
         */
        @Override
        public final void flush4()
        {

        }

        @Override
        public final void fillPath(PointF2 point2)
        {
            delegate.fillPath(point2.toPointF());
        }

        @Override
        public final void drawTriangle(PointF2 point2, PointF2 point21, PointF2 point22)
        {
            delegate.drawTriangle(
                    point2.toPointF(),
                    point21.toPointF(),
                    point22.toPointF());
        }

        @Override
        public final void drawImage(PointF2 point2)
        {
            delegate.drawImage(point2.toPointF());
        }

        @Override
        public final void drawTextAt(String text, PointF2 point2)
        {
            delegate.drawTextAt(text, point2.toPointF());
        }

        @Override
        public final void drawString(String text, PointF2 point2)
        {
            delegate.drawString(text, point2.toPointF());
        }

        @Override
        public final void drawImageBytes(byte[] buffer, int imageType, Rectangle2 destBounds)
        {
            delegate.drawImageBytes(buffer, imageType, destBounds.copy());
        }

    }
}
