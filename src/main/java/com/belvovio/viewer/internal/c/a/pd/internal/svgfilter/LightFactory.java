/*
 * Turns an SVG light-source element into the ColorSource used by the lighting filters, choosing
 * distant, point or spot by the element's type. Point and spot positions pass through
 * transformLightPosition, which reads the animated x, y and z into one-element arrays and, for
 * bounding-box units, maps them into the given rectangle. Every light gets its colour from
 * color.getLightColor(). A null element, or one of none of the three types, yields null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDistantLightElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEPointLightElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.SVGFESpotLightElement;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class LightFactory {

    public static ColorSource createLight(SVGElement lightElement, Color2 color, int kernelUnit, Rectangle2 rect) {
        if (lightElement == null) {
            return null;
        }

        // Each cast result is checked for null in turn, so the first matching type decides the
        // light, and an element that matches none falls through to the final null.
        SVGFEDistantLightElement distantLight = TypeHelper.<SVGFEDistantLightElement>castTo(lightElement, SVGFEDistantLightElement.class);
        if (distantLight != null) {
            // A distant light is defined only by its two angles, so the rectangle and the unit
            // mode are not used here.
            return new ParametricTransferFunction(
                    distantLight.getAzimuth().getAnimVal().floatValue(),
                    distantLight.getElevation().getAnimVal().floatValue(),
                    color.getLightColor());
        }
        SVGFEPointLightElement pointLight = TypeHelper.<SVGFEPointLightElement>castTo(lightElement, SVGFEPointLightElement.class);
        if (pointLight != null) {
            float x = 0;
            float y = 0;
            float z = 0;
            // One-element arrays serve as out parameters, because transformLightPosition has to
            // hand back three floats at once.
            float[] r1 = new float[]{0}, r2 = new float[]{0}, r3 = new float[]{0};
            transformLightPosition(pointLight.getX(), pointLight.getY(), pointLight.getZ(), r1, r2, r3, kernelUnit, rect.getBounds());
            x = r1[0];
            y = r2[0];
            z = r3[0];
            return new PointLightSource(x, y, z, color.getLightColor());
        }
        SVGFESpotLightElement spotLight = TypeHelper.<SVGFESpotLightElement>castTo(lightElement, SVGFESpotLightElement.class);
        if (spotLight != null) {
            float x = 0;
            float y = 0;
            float z = 0;
            float[] r1 = new float[]{0}, r2 = new float[]{0}, r3 = new float[]{0};
            transformLightPosition(spotLight.getX(), spotLight.getY(), spotLight.getZ(), r1, r2, r3, kernelUnit, rect.getBounds());
            x = r1[0];
            y = r2[0];
            z = r3[0];
            // Only the light position is mapped; the pointsAt coordinates, the specular exponent
            // and the cone angle are passed on as their raw animated values.
            return new SpotLight(
                    x,
                    y,
                    z,
                    spotLight.getPointsAtX().getAnimVal().floatValue(),
                    spotLight.getPointsAtY().getAnimVal().floatValue(),
                    spotLight.getPointsAtZ().getAnimVal().floatValue(),
                    spotLight.getSpecularExponent().getAnimVal().floatValue(),
                    spotLight.getLimitingConeAngle().getAnimVal().floatValue(),
                    color.getLightColor());
        }
        return null;
    }

    private static void transformLightPosition(
            SVGAnimatedNumber xPos, SVGAnimatedNumber yPos,
            SVGAnimatedNumber zPos, float[] x, float[] y,
            float[] z, int kernelUnit, Rectangle2 rect) {
        // Results are written into slot 0 of each array. For any unit value other than 2, the
        // position stays in user space unchanged.
        x[0] = xPos.getAnimVal().floatValue();
        y[0] = yPos.getAnimVal().floatValue();
        z[0] = zPos.getAnimVal().floatValue();
        // 2 = objectBoundingBox: map the position into the bounding box
        if (kernelUnit == 2) {
            x[0] *= rect.getScaleX();
            x[0] += rect.getTranslateX();
            y[0] *= rect.getScaleY();
            y[0] += rect.getTranslateY();
            // z has no axis of its own, so it is scaled by the diagonal scale divided by sqrt 2;
            // scaleX 3 and scaleY 4 give 5 / 1.414, about 3.54.
            z[0] *= (float) (MathHelper.sqrt(rect.getScaleX() * rect.getScaleX() + rect.getScaleY() * rect.getScaleY()) / MathHelper.sqrt(2.0));
        }
    }
}
