/*
 * Applies an SVG mask to an element. The mask's child elements are rendered into one bitmap and
 * the masked element into another, and each element pixel's alpha is scaled by a factor derived
 * from the matching mask pixel. render computes the mask region with computeMaskRegion, scales it
 * to the page resolution, and renders both layers at that resolution. It then hands the composed
 * bitmap to FilterProcessor.renderResult to become an ImageNode. The raw mask bitmap is disposed
 * in a finally block after composition.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMaskElement;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.ImageNode;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.SvgElementRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderContext;

import java.util.Iterator;

public class MaskRenderer {
    private SVGMaskElement maskElement;

    public MaskRenderer(SVGMaskElement maskElement) {
        this.maskElement = maskElement;
    }

    public ImageNode render(RenderContext drawContext, RenderContext2 context, SvgElementRenderer renderedElement) {
        // The region comes from the mask's x, y, width, height and maskUnits against the element's
        // bounds; a zero width or height yields null, so nothing is drawn.
        IntRect bounds = this.computeMaskRegion(context, renderedElement.getBoundsFor(drawContext).getBounds()).copy();
        if (bounds.getWidth() == 0 || bounds.getHeight() == 0) {
            return null;
        }
        GenericList list = new GenericList();
        // Only children that cast to SVGElement are collected for rendering; other nodes are
        // skipped, and the iterator is disposed when it implements Disposable.
        Iterator tempVar = maskElement.getChildNodes().iterator();
        try {
            while (tempVar.hasNext()) {
                SVGElement element = TypeHelper.<SVGElement>castTo((Node) tempVar.next(), SVGElement.class);
                if (element != null) {
                    list.addItem(element);
                }
            }
        } finally {
            if (TypeHelper.isInstance(tempVar, Disposable.class)) {
                ((Disposable) tempVar).dispose();
            }
        }
        // 14 is the source type code of the double resolution value
        int horizontalResolution = PageImageRenderer.limitResolution(TypeHelper.convertToInt(drawContext.getPage().getPageInfo().getHorizontalResolution().getValue(), 14), bounds.getWidth());
        int verticalResolution = PageImageRenderer.limitResolution(TypeHelper.convertToInt(drawContext.getPage().getPageInfo().getVerticalResolution().getValue(), 14), bounds.getHeight());
        // Scales from 96-per-inch units to the chosen resolution; 192 per inch gives a factor of
        // 2, which doubles the region.
        Matrix2 scaledCoef = new Matrix2(horizontalResolution / 96f, 0, 0, verticalResolution / 96f, 0, 0);
        // The region is overwritten in place, so every bitmap below is sized in device pixels.
        bounds.transform(scaledCoef).copyTo(bounds);
        Matrix2 matrix = new Matrix2();
        // 2 = objectBoundingBox: mask content is placed relative to the element's box
        if (maskElement.getMaskContentUnits().getAnimVal().intValue() == 2) {
            // The translation comes from the element box's transform converted as an SVG length,
            // and the scale from the box itself.
            PointF2 point = UnitConverter.convertSvgLength(renderedElement.getBox().getTransform().getValue()).getPoint();
            matrix = new Matrix2(renderedElement.getBox().getScaleX(), 0, 0, renderedElement.getBox().getScaleY(), point.getX(), point.getY());
        }
        BitmapImage2 rawMask = PageImageRenderer.renderSvgDocument((SVGDocument) maskElement.nodeDocument, list, drawContext, context, horizontalResolution, verticalResolution, matrix);
        try {
            // With linearRGB interpolation, the mask is read with gamma enabled and each
            // transformed pixel is mapped back through toSrgb.
            boolean colorInLinearRgb = context.getViewCss().getComputedStyle(maskElement).getPropertyCSSValue("color-interpolation").equals(CSSKeywords.CssIdentifiers.LINEAR_RGB);
            // Maps the whole raw mask bitmap onto the device-pixel region so it can be sampled at
            // the same x and y as the element.
            RasterBitmap mask = new RasterBitmap(bounds.copy(), new IntRect(0, 0, rawMask.getWidth(), rawMask.getHeight()), rawMask, false);
            mask.setGammaEnabled(colorInLinearRgb);
            // The element itself is rendered into its own bitmap over the same region with an
            // identity matrix.
            RasterBitmap child = PageImageRenderer.renderPage(bounds.copy(), renderedElement, drawContext, horizontalResolution, verticalResolution, false, new Matrix2());
            RasterBitmap result = new RasterBitmap(bounds.copy());
            float[][] matrix1 = SvgFilterFactory.getColorMatrix(null, 4);
            // The trailing 1 lets the matrix's fifth column act as a constant term when the vector
            // is multiplied.
            float[] pixel = new float[]{0, 0, 0, 0, 1};
            float r = 0;
            float g = 0;
            float b = 0;
            float a = 0;
            for (int x = bounds.getLeft(); x < bounds.getRight(); x++)
                for (int y = bounds.getTop(); y < bounds.getBottom(); y++) {
                    // One-element arrays act as out parameters for getPixelColor.
                    float[] r1 = new float[]{pixel[0]}, g1 = new float[]{pixel[1]}, b1 = new float[]{pixel[2]}, a1 = new float[]{pixel[3]};
                    mask.getPixelColor(x, y, r1, g1, b1, a1);
                    pixel[0] = r1[0];
                    pixel[1] = g1[0];
                    pixel[2] = b1[0];
                    pixel[3] = a1[0];
                    float[] transformed = MatrixMath.multiplyVector(matrix1, pixel);
                    if (colorInLinearRgb) {
                        transformed = FilterPrimitive.mapChannels(transformed, new AsyncFunc1<Float, Float>() {
                            @Override
                            public Float invoke(Float x) {
                                return FilterPrimitive.toSrgb(x);
                            }
                        });
                    }
                    // The factor is the matrix's alpha output times the mask's own alpha; 0.8 and
                    // 0.5 give 0.4, so an opaque element pixel ends at alpha 0.4.
                    float alpha = transformed[3] * pixel[3];
                    float[] r2 = new float[]{r}, g2 = new float[]{g}, b2 = new float[]{b}, a2 = new float[]{a};
                    child.getPixelColor(x, y, r2, g2, b2, a2);
                    r = r2[0];
                    g = g2[0];
                    b = b2[0];
                    a = a2[0];
                    // Colour channels are copied unchanged; only the element's alpha is scaled by
                    // the mask factor.
                    result.setPixelColor(x, y, r, g, b, a * alpha);
                }
            // scaledCoef is passed on so the device-pixel result can be mapped back to page units.
            return FilterProcessor.renderResult(result, horizontalResolution, verticalResolution, bounds.copy(), scaledCoef, context);
        } finally {
            // The raw mask is released even if rendering or composition throws.
            if (rawMask != null) {
                rawMask.dispose();
            }
        }
    }

    private IntRect computeMaskRegion(RenderContext2 context, Rectangle2 rect) {
        return FilterProcessor.computeRegion(
                maskElement, context, rect.getBounds(),
                maskElement.getX().getAnimVal(),
                maskElement.getY().getAnimVal(),
                maskElement.getWidth().getAnimVal(),
                maskElement.getHeight().getAnimVal(),
                maskElement.getMaskUnits().getAnimVal().intValue(),
                null);
    }
}
