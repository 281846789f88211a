/*
 * Works out the intrinsic size of an external graphic from its source. readProperties unwraps the
 * source URL and decides whether the resource is SVG. It then either loads an SVG document and
 * reads its root element's computed width and height, or looks the image up in the render
 * context's image cache and takes the raster size. Both intrinsic lengths start as AUTO and are
 * replaced only when a size is found, and getComputedWidth later combines them once and caches the
 * result. Network and IO failures are logged and leave the sizes as they were.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.properties.ValueConverterHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Contracts;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Border;

public class ExternalGraphic extends AbstractInlineObject {

    private String source;

    private String resolvedUrl;

    /**
     * Stays AUTO until readProperties finds a real size; getComputedWidth tests the unit to tell
     * the two cases apart.
     */
    private Border intrinsicWidth = new LengthWrapper(Encoding2.create(9, "AUTO"));

    private Border intrinsicHeight = new LengthWrapper(Encoding2.create(9, "AUTO"));

    private Border nominalWidth;

    /**
     * Lazily filled cache; once set it is never recomputed, so it reflects the intrinsic sizes as
     * they were at the first call.
     */
    private Border computedWidth;

    public ExternalGraphic(CssValue paramCssValue) {
        super(paramCssValue);
    }

    @Override
    public void readProperties(com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode node) {
        super.readProperties(node);
        this.source = node.getComputedValue(181).asString();
        // The raw source is kept for getSource, while the unwrapped form is used for loading and
        // in the error messages.
        this.resolvedUrl = com.belvovio.viewer.internal.c.a.pd.internal.values.UrlUtil.unwrapUrl(this.source);

        com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2 context = getRenderContext();
        com.belvovio.viewer.internal.html.rendering.ImageCache imageCache = context.getFactory().getImageCache();

        try {
            // The first guess comes from the URL suffix; the MIME type of the node's image
            // presentation can still turn it on below, but never off.
            boolean isSvg = StringHelper.endsWith(this.resolvedUrl, ".svg", (short) 5);

            // May be null, as the check below allows; then only the suffix decides, and null is
            // what the SVG loader or image cache receives.
            HTMLImageElement element = com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper.cast(getNode(), HTMLImageElement.class);

            if (element != null) {
                HTMLImageElement.ImageRequest presentation = element.getPresentation();
                if ((presentation.getMimeType() != null) && (presentation.getMimeType().equals(MimeTypes.Types.SVG))) {
                    isSvg = true;
                }
            }

            if (isSvg) {
                SVGDocument document = context
                        .getFactory()
                        .getSvgLoader()
                        .load(element, this.resolvedUrl, context
                                .getRendererAdapter());

                if (document != null) {
                    ICSSStyleDeclaration computedStyle = ((IViewCSS) document.getContext().getWindow())
                            .getComputedStyle(document.getRootElement());

                    // Built from the rendering options' horizontal and vertical DPI and the
                    // renderer adapter's DPI, so the CSS lengths set next can be turned into the
                    // Mpt sizes read below.
                    com.belvovio.viewer.internal.html.rendering.ImageDimensions dimensions = new com.belvovio.viewer.internal.html.rendering.ImageDimensions(context
                            .getRenderingOptions().getHorizontalResolution()
                            .getValue(UnitType.DPI), context
                            .getRenderingOptions().getVerticalResolution()
                            .getValue(UnitType.DPI), context
                            .getRendererAdapter().getDpiValue());

                    CSSPrimitiveValue widthValue = (CSSPrimitiveValue) computedStyle
                            .getPropertyCSSValue("width");
                    CSSPrimitiveValue heightValue = (CSSPrimitiveValue) computedStyle
                            .getPropertyCSSValue("height");

                    dimensions.setWidth(widthValue);
                    dimensions.setHeight(heightValue);

                    // An axis is taken only when its computed value is not the AUTO keyword and
                    // its primitive type, masked to its low 16 bits, is not 2; otherwise that axis
                    // stays AUTO. Width and height are decided independently, so an SVG can end
                    // with one real length and one AUTO.
                    if ((CSSValue
                            .op_Inequality(widthValue,
                                    com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.AUTO))
                            && ((widthValue.getPrimitiveType() & 0xFFFF) != 2)) {
                        this.intrinsicWidth = LengthFactory.create(dimensions.getWidthMpt());
                    }

                    if ((CSSValue
                            .op_Inequality(heightValue,
                                    com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.AUTO))
                            && ((heightValue.getPrimitiveType() & 0xFFFF) != 2)) {
                        this.intrinsicHeight = LengthFactory.create(dimensions.getHeightMpt());
                    }

                }

            } else {

                // Raster path: a null entry leaves both sizes AUTO; otherwise both come from the
                // entry together.
                com.belvovio.viewer.internal.html.rendering.ImageEntry imageEntry = imageCache.getImage(
                        element, this.resolvedUrl, context
                                .getRendererAdapter());

                if (imageEntry != null) {
                    this.intrinsicWidth = LengthFactory.create(imageEntry.getSize()
                            .getWidthMpt());
                    this.intrinsicHeight = LengthFactory.create(imageEntry.getSize()
                            .getHeightMpt());
                }
            }

        } catch (com.belvovio.viewer.internal.c.a.pd.internal.net.NetworkException networkError) {
            // Only these two exception types are caught; the method then returns normally with
            // whatever sizes were set before the failure.
            Contracts
                    .logError(StringHelper.concat(new String[]{"Network Error: can't load image ",
                            this.resolvedUrl}));
        } catch (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3 ioError) {
            Contracts.logError(StringHelper.concat(new String[]{"Error: can't load image ", this.resolvedUrl}));
        }
    }

    @Override
    public void enter() {
        super.enter();
        // The element handler is notified after the superclass enter and before layout runs.
        getElementHandler().enter(this);
        getContext().getLayoutHandler().layout(this);
    }

    @Override
    public void handleElement(com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler handler, String namespace, String localName) {
        // Children outside the XSL-FO namespace are ignored without any call.
        if (StringHelper.equals("http://www.w3.org/1999/XSL/Format", namespace)) {
            processChild(handler, namespace, localName);
        }
    }

    public String getSource() {
        return this.source;
    }

    @Override
    public Border getLengthFallback() {
        return this.nominalWidth;
    }

    @Override
    public Border getComputedWidth() {
        if (this.computedWidth == null) {
            // unit 9 marks an AUTO value
            if ((this.intrinsicWidth.getUnit() != 9) && (this.intrinsicHeight.getUnit() != 9)) {
                this.computedWidth = ValueConverterHelper.combine(this.intrinsicWidth, this.intrinsicHeight);
            } else {
                this.computedWidth = new LengthWrapper(Encoding2.create(9, "AUTO"));
            }
        }
        return this.computedWidth;
    }

    @Override
    public Border getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override
    public Border getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    @Override
    public int getElementType() {
        return 14;
    }

    @Override
    public String getElementName() {
        return "external-graphic";
    }
}
