/*
 * Carries the per-element state used while SVG is laid out: the element, the size available to it,
 * its parent context, the rendering options, and a render node set by callers. The style cache,
 * font metrics and view CSS are built on first use and then kept. A root context takes an explicit
 * size. A child context inherits the measuring flag and takes its size from the parent, from the
 * parent's viewBox when the parent is an SVG element that has one. Resolutions come from the
 * rendering options, or from the device information service of the element's owner document when
 * no options are set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgrender;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleScope;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.ISVGFitToViewBox;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ContentSize;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Length;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Resolution;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.html.services.IDeviceInformationService;
import com.belvovio.viewer.internal.c.a.pd.internal.fontmatching.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.fontservices.FontSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.RenderNode;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.StyleCache;

public class SvgElementContext implements RenderContext2 {
    private IStyleContext style;
    private TextFontMetrics layout;
    private IViewCSS viewCss;
    private RenderingOptions renderingOptions;
    private RenderContext2 parentContext;
    private ContentSize size;
    private Element element;
    private boolean flagged;
    private RenderNode output;

    /**
     * Root context: it has no parent, measuring starts false, and the rendering options stay null
     * until a caller sets them.
     */
    public SvgElementContext(ContentSize size, Element element) {
        setSize(size);
        setElement(element);
    }

    public SvgElementContext(RenderContext2 context, Element element) {
        setElement(element);
        setParentContext(context);
        // The flag is copied from the parent, so once a text element's context turns measuring on,
        // every context created below it also starts in measuring mode.
        setMeasuring(context.isMeasuring());
        if (MimeTypes.SvgTypes.Checker.isSvgElement(context.getElement())) {
            // The viewBox width and height, read as animated values in pixels, become the size.
            // For example, viewBox="0 0 200 100" gives a 200 by 100 pixel size, whatever the
            // element's own width and height are.
            if (context.getElement().hasAttribute("viewBox")) {
                ISVGFitToViewBox svgSvgElement = (ISVGFitToViewBox) context.getElement();
                setSize(new ContentSize(Unit.fromPixels(svgSvgElement.getViewBox().getAnimVal().getWidth()), Unit.fromPixels(svgSvgElement.getViewBox().getAnimVal().getHeight())));
            } else {
                setSize(new ContentSize(TypeHelper.cast(context.getCssSettings().getMarginTop(), Length.class), TypeHelper.cast(context.getCssSettings().getPaddingLeft(), Length.class)));
            }
        } else {
            // When the parent element is not an SVG element, the parent's ContentSize object is
            // reused as it is.
            setSize(context.getSize());
        }
    }

    /**
     * Gets the rendering options.
     *
     * @return The rendering options.
     */
    @Override
    public RenderingOptions getRenderingOptions() {
        return renderingOptions;
    }

    /**
     * Sets the rendering options.
     *
     * @see #getRenderingOptions()
     */
    @Override
    public void setRenderingOptions(RenderingOptions value) {
        renderingOptions = value;
    }

    /**
     * Gets the horizontal resolution.
     *
     * @return The horizontal resolution.
     */
    @Override
    public Resolution getResolution() {
        // With no rendering options, this falls back to the device's horizontal resolution. The
        // element must still be set, so the fallback only works before dispose.
        if (getRenderingOptions() == null) return getElement().getOwnerDocument().getContext().getService(IDeviceInformationService.class).getHorizontalResolution();
        return getRenderingOptions().getHorizontalResolution();
    }

    @Override
    public Resolution getSourceResolution() {
        // Both branches return the vertical resolution.
        if (getRenderingOptions() == null) return getElement().getOwnerDocument().getContext().getService(IDeviceInformationService.class).getVerticalResolution();
        return getRenderingOptions().getVerticalResolution();
    }

    /**
     * Gets the TextFontMetrics.
     *
     * @return The TextFontMetrics.
     */
    @Override
    public TextFontMetrics getDrawingState() {
        // The metrics are resolved once, by building a font descriptor from this context's CSS
        // settings and selecting a font through the document's FontSelector. Later style changes
        // do not refresh the cached value.
        if (layout == null) {
            FontDescriptor font = new FontDescriptor(getCssSettings(), this);
            layout = getElement().getOwnerDocument().getContext().getService(FontSelector.class).select(font).getMetrics();
        }
        return layout;
    }

    /**
     * Gets the CSS settings.
     *
     * @return The CSS settings.
     */
    @Override
    public IStyleContext getCssSettings() {
        if (style == null) {
            // The cache wraps this context and is created once. Dispose disposes it and clears it,
            // so a later call would build a new one.
            style = new StyleCache(this);
        }
        return style;
    }

    /**
     * Gets the parent.
     *
     * @return The parent.
     */
    @Override
    public RenderContext2 getParentContext() {
        return parentContext;
    }

    private void setParentContext(RenderContext2 parentContext) {
        this.parentContext = parentContext;
    }

    /**
     * Gets the size available.
     *
     * @return The size.
     */
    @Override
    public ContentSize getSize() {
        return size;
    }

    private void setSize(ContentSize size) {
        this.size = size;
    }

    /**
     * Gets the element that needs to render.
     *
     * @return The element.
     */
    @Override
    public Element getElement() {
        return element;
    }

    private void setElement(Element element) {
        this.element = element;
    }

    /**
     * Gets a value indicating whether the content context is only measured.
     *
     * @return True or false.
     */
    @Override
    public boolean isMeasuring() {
        return flagged;
    }

    @Override
    public void setMeasuring(boolean value) {
        flagged = value;
    }

    @Override
    public Document2 getDocument() {
        // The document is read through the element, so this and getViewCss need the element to be
        // set.
        return getElement().nodeDocument;
    }

    @Override
    public IViewCSS getViewCss() {
        // The document context's window is cast to IViewCSS and cached on the first call.
        if (viewCss == null) viewCss = (IViewCSS) getDocument().getContext().getWindow();
        return viewCss;
    }

    @Override
    public ICSSStyleDeclaration getStyle() {
        // 1: element node
        if ((getElement().getNodeType() & 0xFFFF) != 1) {
            return null;
        }

        return getViewCss().getComputedStyle(getElement());
    }

    /**
     * Gets the render node this context has addressed to.
     *
     * @return The render node.
     */
    @Override
    public RenderNode getLengthContext() {
        return output;
    }

    @Override
    public void setLengthContext(RenderNode value) {
        output = value;
    }

    /**
     * Disposes the object.
     */
    @Override
    public void dispose() {
        // This clears the parent, element, view CSS and size, and disposes the style cache. The
        // parent context is only unlinked and is not disposed.
        if (getParentContext() != null) setParentContext(null);
        if (getElement() != null) setElement(null);
        if (viewCss != null) viewCss = null;
        if (getSize() != null) setSize(null);
        if (style != null) {
            style.dispose();
            style = null;
        }
    }

    @Override
    public IStyleScope getParentScope() {
        // The style scope chain is the same chain as the parent contexts.
        return getParentContext();
    }
}
