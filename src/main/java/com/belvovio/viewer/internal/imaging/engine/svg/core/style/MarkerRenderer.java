/*
 * Draws an SVG marker at a point on a shape. renderMarker works on a prepared marker and builds a
 * transform from the current one. It translates to the marker origin, rotates by the path
 * direction or a fixed angle, and can scale by stroke width, then shifts by the reference point
 * and scales for the view box. It sets that transform and an optional clip and renders the marker
 * as a subtree. The previous transform and clip are restored in a finally block.
 */
package com.belvovio.viewer.internal.imaging.engine.svg.core.style;

import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.imaging.engine.svg.core.drawing.Region;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.svg.render.SvgTreeRenderer;
import com.belvovio.viewer.internal.imaging.engine.svg.core.resources.SvgMarkerElement;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.fetch.SvgStyleUtil;
import com.belvovio.viewer.internal.svg.values.SvgAngle;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class MarkerRenderer {
    public static void renderMarker(
            SvgTreeRenderer pRenderer,
            SizeF2 pObject,
            SvgGraphicStyle pElementStyle,
            SvgMarkerElement pMarker,
            FloatPoint pMarkerOrigin, double pOrientation) {
        SvgMarkerElement marker = prepareMarker(pElementStyle, pMarker);

        TransformMatrix oldTransform = pRenderer.getGraphics().getTransform();
        Region oldClip = pRenderer.getGraphics().getClip();
        try {
            TransformMatrix mx = oldTransform.copy();
            mx.translate(pMarkerOrigin.getX(), pMarkerOrigin.getY());
            // Marker orientation
            if (StringUtil.equals(StringUtil.trim(marker.getOrient()), "auto", (short) 3))
                mx.rotate((float) pOrientation);
            else
                mx.rotate(SvgAngle.parseOrDefault(marker.getOrient(), new SvgAngle()).getDegrees());

            LengthConverter converter = pRenderer.getLengthConverter();
            if (marker.isStrokeWidthUnits()) {
                // With stroke-width marker units the whole marker is scaled by the element's
                // stroke width in pixels.
                float scaleXY = converter.toPixels(
                        pElementStyle.getStrokeWidth(),
                        "xy",
                        pElementStyle,
                        pObject.copy());
                // A stroke width below 0.001 in magnitude would collapse the marker, so scale 1 is
                // used instead; a stroke width of 0 therefore draws the marker at its unscaled
                // size.
                if (MathUtils.absFloat(scaleXY) < 0.001) scaleXY = 1;
                mx.scale(scaleXY, scaleXY);
            }

            // Marker width and height are resolved against the object size and form the viewport
            // at the origin; without a view box this is also the clip area.
            float width = converter.toPixels(marker.getMarkerWidth(), "x", pElementStyle, pObject.copy());
            float height = converter.toPixels(marker.getMarkerHeight(), "y", pElementStyle, pObject.copy());
            RectangleF2 viewSpace = new RectangleF2(FloatPoint.origin.copy(), new SizeF2(width, height));

            float scaleX = 1;
            float scaleY = 1;

            RectangleF2 viewBox = viewSpace.copy();
            if (marker.getViewBox() != null) {
                // We have view box transform it to viewport coordinates, apply aspect ratio scaling and reposition
                marker.getViewBox().transform(converter).copyTo(viewBox);
                SizeF2 viewBoxSize = viewBox.getSize().copy();
                RectangleF2 transformed = SvgStyleUtil.alignRect(marker.getPreserveAspectRatio(),
                        new RectangleF2(FloatPoint.origin.copy(), viewBoxSize.copy()),
                        viewSpace.copy()).copy();

                scaleX = transformed.getWidth() / viewBoxSize.getWidth();
                scaleY = transformed.getHeight() / viewBoxSize.getHeight();
            }
            // Adjust
            mx.translate(-converter.toPixels(marker.getRefX(), "x", pElementStyle, pObject.copy()) * scaleX,
                    -converter.toPixels(marker.getRefY(), "y", pElementStyle, pObject.copy()) * scaleY);
            mx.scale(scaleX, scaleY);

            pRenderer.getGraphics().setTransform(mx);
            // The clip is set after the transform, so it is in view box units: dividing by the
            // scale turns the viewport back into view box size, so width 10 with scaleX 0.5 gives
            // 20.
            if (marker.isClipped()) {
                // Clip to the view box
                pRenderer.getGraphics().setClip(
                        new Region(
                        new RectangleF2(
                                viewBox.getX(),
                                viewBox.getY(),
                                width / scaleX,
                                height / scaleY)));
            }

            // Render as sub-object
            pRenderer.renderSubtree(marker, pObject.copy(), null);
        } finally {
            pRenderer.getGraphics().setTransform(oldTransform);
            pRenderer.getGraphics().setClip(oldClip);
        }
    }

    /**
     * The display property is removed from the object returned by deepClone rather than from
     * pMarker itself, and the style helper is then applied to that object.
     */
    private static SvgMarkerElement prepareMarker(
            SvgGraphicStyle pStyleContext, SvgMarkerElement pMarker) {
        SvgMarkerElement result =
                (SvgMarkerElement) pMarker.deepClone();
        // Drop the display property from the copy
        result.style.removeProperty("display");
        AntiDiagonalPaintContext.applyStyle(result);
        return result;
    }
}
