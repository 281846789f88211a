/*
 * Turns an SVG filter element into a positioned image node for one source element. buildFilter
 * computes the filter region from the source bounds, scales it to device pixels using the
 * rendering resolution and shrinks oversized regions, then walks the filter's child elements in
 * order: each primitive gets its own subregion, is built by the factory and applied against one
 * shared FilterContext, so later primitives can read earlier results. The last stored result is
 * rendered to PNG bytes and wrapped in an ImageNode at the clip position. computeRegion does the
 * unit arithmetic for both the filter region and each primitive subregion.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.html.collections.NodeList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGFilterElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.ISVGFilterPrimitiveStandardAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.ImageNode;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.SvgElementRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.SvgRenderContext;

import java.util.Iterator;

public class FilterProcessor {
    private SVGFilterElement filterElement;

    public FilterProcessor(SVGFilterElement filterElement) {

        this.filterElement = filterElement;
    }

    public static ImageNode renderResult(RasterBitmap result, float xPpi, float yPpi, IntRect clip,
                                         Matrix2 transform, RenderContext2 context) {
        // When every primitive was skipped there is no current result, and this null passes back
        // through buildFilter to its caller.
        if (result == null) {
            return null;
        }

        // clip the bitmap with the bounds from the CSS settings
        result.setBounds(context.getCssSettings().getBounds());
        MemoryStream2 pngMemoryStream = new MemoryStream2();
        try {
            BitmapImage2 image = result.renderResampled(clip.copy(), xPpi, yPpi);
            try {
                image.save(pngMemoryStream, ImageFormat2.png());
                if (!transform.isValid()) {
                    transform.invert();
                }

                // move the transform to the clip position, converted to points
                transform.concatenate(new Matrix2(1, 0, 0, 1, UnitConverter.pixelsToPoints(clip.toPoint().getX()),
                                                  UnitConverter.pixelsToPoints(clip.toPoint().getY())), 0);
                // The PNG bytes are taken with toByteArray before the finally blocks dispose the
                // image and the stream.
                ImageNode node =
                        new ImageNode(pngMemoryStream.toByteArray(),
                                      Rectangle2.copyOf(clip.toRectangle()).toFloatRect(), transform);

                return node;
            } finally {
                if (image != null) {
                    image.dispose();
                }

            }
        } finally {
            if (pngMemoryStream != null) {
                pngMemoryStream.dispose();
            }

        }
    }

    /**
     * Returns a pixel rectangle for x, y, width and height under one of two unit codes; any other
     * code yields an empty rectangle, which buildFilter treats as no filter.
     */
    public static IntRect computeRegion(SVGElement element, RenderContext2 context, Rectangle2 boundingBox,
                                        SVGLength x, SVGLength y, SVGLength width, SVGLength height,
                                        int primitiveUnits, IntRect fallback) {
        float dX;
        float dY;
        float dWidth;
        float dHeight;
        switch (primitiveUnits) {
            case 1:
                // With a viewport 400 px wide, a width of 50% gives 50 × 400 / 100 = 200.
                float bWidth = (float) context.getViewport().getWidth().getValue(UnitType.PX);
                float bHeight = (float) context.getViewport().getHeight().getValue(UnitType.PX);
                // A fallback is passed only for primitive subregions; any of the four attributes
                // missing from the element then takes the matching value of the fallback, which
                // buildFilter sets to the filter region.
                if (fallback != null && element.getAttributes().getNamedItem("x") == null) {
                    dX = fallback.getPosX();
                } //if we use percentages we need to get absolute value regarding referenced viewport size
                else if (x.getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    dX = (x.getValue() * bWidth / 100);
                } else {
                    dX = (float) (UnitConverter.convertSvgLength(x).getValue(UnitType.PX));
                }

                if (fallback != null && element.getAttributes().getNamedItem("y") == null) {
                    dY = fallback.getPosY();
                } else if (y.getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    dY = (y.getValue() * bHeight / 100);
                } else {
                    dY = (float) (UnitConverter.convertSvgLength(y).getValue(UnitType.PX));
                }

                if (fallback != null && element.getAttributes().getNamedItem("width") == null) {
                    dWidth = fallback.getWidth();
                } else if (width.getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    dWidth = width.getValue() * bWidth / 100;
                } else {
                    dWidth = (float) UnitConverter.convertSvgLength(width).getValue(UnitType.PX);
                }

                if (fallback != null && element.getAttributes().getNamedItem("height") == null) {
                    dHeight = fallback.getHeight();
                } else if (height.getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    dHeight = height.getValue() * bHeight / 100;
                } else {
                    dHeight = (float) UnitConverter.convertSvgLength(height).getValue(UnitType.PX);
                }

                break;
            case 2:
                // Each value is a fraction, or a percentage, of the bounding box: with a box at x
                // 10 and 200 wide, x = -0.1 gives -20 + 10 = -10 and width = 120% gives 240. The
                // fallback is not consulted in this branch.
                SizeF2 region = new SizeF2(boundingBox.getWidth(), boundingBox.getHeight());


                dX = x.getValue() * region.getWidth();
                if (x.getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    dX /= 100;
                }

                dY = y.getValue() * region.getHeight();
                if (y.getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    dY /= 100;
                }

                dWidth = width.getValue() * region.getWidth();
                if (width.getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    dWidth /= 100;
                }

                dHeight = height.getValue() * region.getHeight();
                if (height.getUnitType() == SVGLength.SVG_LENGTHTYPE_PERCENTAGE) {
                    dHeight /= 100;
                }

                dX += boundingBox.getX();
                dY += boundingBox.getY();
                break;
            default:
                return new IntRect(0, 0, 0, 0);
        }

        // Position is floored and size ceiled, so 10.4 and -3.2 become 10 and -4 and a width of
        // 99.1 becomes 100.
        return new IntRect(TypeHelper.castToInt(MathHelper.floor(dX), 14), TypeHelper.castToInt(MathHelper.floor(dY), 14),
                           TypeHelper.castToInt(MathHelper.ceil((double) dWidth), 14), TypeHelper.castToInt(MathHelper
                                                                             .ceil((double) dHeight), 14));
    }

    public ImageNode buildFilter(SvgRenderContext document, RenderContext2 context, SvgElementRenderer sourceProvider) {
        IntRect clip = getFilterRegion(context, sourceProvider.getBoundsFor(document).toFloatRect()).copy();

        // A filter region with zero width or height produces no node.
        if ((clip.getWidth() != 0) && (clip.getHeight() != 0)) {

            // These are the rendering resolutions; dividing by 96 gives the scale factor, so 192
            // gives 2. FilterContext stores these raw values as its width and height.
            int width = TypeHelper.castToInt(document.getRenderer().getRenderingOptions().getHorizontalResolution().getValue(), 14);
            int height = TypeHelper.castToInt(document.getRenderer().getRenderingOptions().getVerticalResolution().getValue(), 14);

            NodeList primitives = this.filterElement.getChildNodes();
            float xPpi = width / 96.0F;
            float yPpi = height / 96.0F;
            Matrix2 transform = new Matrix2(xPpi, 0, 0, yPpi, 0, 0);
            // Kept unscaled as the fallback for primitive subregions, which computeSubregion also
            // produces unscaled.
            IntRect originalArea = clip.copy();

            clip.transform(transform).copyTo(clip);

            // limit the clip to at most 3000 pixels per axis
            float xResolutionClipScale = (clip.getWidth() > 3000) ? 3000 / xPpi / (float) clip.getWidth() : 1f;
            float yResolutionClipScale = (clip.getHeight() > 3000) ? 3000 / yPpi / (float) clip.getHeight() : 1f;

            Matrix2 resolutionClip = new Matrix2(xResolutionClipScale, 0, 0, yResolutionClipScale, 0, 0);
            // The context gets resolutionClip as the transform it hands to source rendering.
            FilterContext filterContext = new FilterContext(document, context, sourceProvider, width, height,
                                                            this.filterElement.getFilterUnits().getAnimVal()
                                                                    .intValue(),
                                                            this.filterElement.getPrimitiveUnits().getAnimVal()
                                                                    .intValue(),
                                                            resolutionClip
            );


            // Only the limit is applied here because clip was already scaled by transform above;
            // primitive areas get both, limit first, then resolution.
            clip.transform(resolutionClip).copyTo(clip);
            Iterator iterator = primitives.iterator();
            try {
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    Node primitive = (Node) iterator.next();
                    ISVGFilterPrimitiveStandardAttributes standardAttributes =
                            (ISVGFilterPrimitiveStandardAttributes) TypeHelper.as(primitive,
                                                                                  ISVGFilterPrimitiveStandardAttributes.class);
                    if (standardAttributes != null) {

                        IntRect primitiveArea =
                                computeSubregion(TypeHelper.as(primitive, SVGElement.class), context,
                                                 sourceProvider.getBoundsFor(document).toFloatRect(),
                                                 originalArea
                                                         .copy()).copy();
                        //skip empty primitives
                        if (primitiveArea.isEmpty()) {
                            continue;
                        }


                        FilterPrimitive builder =
                                SvgFilterFactory.createFilterPrimitive(this.filterElement, TypeHelper.as(primitive, SVGElement.class),
                                                                       filterContext, context);

                        // The factory may return null for an element it does not build, and that
                        // primitive is skipped without touching stored results.
                        if (builder == null) {
                            continue;
                        }

                        primitiveArea.transform(resolutionClip).transform(transform).copyTo(primitiveArea);
                        // The roles swap here: the scaled filter clip goes in as region and the
                        // primitive's scaled area as clip, so the result bitmap covers their
                        // overlap.
                        builder.apply(filterContext, clip.copy(), primitiveArea.copy());
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            // combine the resolution clip with the resolution transform
            resolutionClip.append(transform);
            // The raw resolutions, not the divided ratios, go in as the ppi values.
            ImageNode result = renderResult(filterContext.getCurrentResult(), filterContext.getWidth(),
                                            filterContext.getHeight(), clip.copy(), resolutionClip, context);
            return result;
        }

        return null;
    }

    /**
     * Uses the filter element's own attributes with its filterUnits; with no fallback, every value
     * under unit code 1 comes from the attributes.
     */
    public IntRect getFilterRegion(RenderContext2 renderingContext, Rectangle2 bounds) {
        return computeRegion(this.filterElement, renderingContext, bounds.toFloatRect(), this.filterElement.getX().getAnimVal(),
                             this.filterElement.getY().getAnimVal(),
                             this.filterElement.getWidth().getAnimVal(),
                             this.filterElement.getHeight().getAnimVal(),
                             this.filterElement.getFilterUnits().getAnimVal().intValue(), null);
    }

    /**
     * The cast relies on the caller having checked that the element carries the standard primitive
     * attributes, as buildFilter does before calling.
     */
    private IntRect computeSubregion(SVGElement primitive, RenderContext2 context, Rectangle2 bounds,
                                     IntRect fallbackRegion) {
        ISVGFilterPrimitiveStandardAttributes attrs = (ISVGFilterPrimitiveStandardAttributes) primitive;
        return computeRegion(primitive, context, bounds.toFloatRect(), attrs.getX().getAnimVal(),
                             attrs.getY().getAnimVal(),
                             attrs.getWidth().getAnimVal(),
                             attrs.getHeight().getAnimVal(),
                             this.filterElement.getPrimitiveUnits().getAnimVal().intValue(), fallbackRegion.copy());
    }

}
