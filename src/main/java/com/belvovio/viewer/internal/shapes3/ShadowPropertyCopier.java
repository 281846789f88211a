/*
 * Copies outer-shadow settings in both directions between an OuterShadow element and a
 * NumericStyleEditor, with a fixed pairing of fields. Blur radius pairs with opacity, direction
 * with scale and distance with rotation. Skew pairs with skew and shear, rotate-with-shape with
 * visible, and scale with miter limit and dash offset. The colour goes through ColorTransforms
 * each way.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.OuterShadow;
import com.belvovio.viewer.internal.c.a.s.c.functions.ValueFactory;

class ShadowPropertyCopier {
    public static void copyShadowProperties(NumericStyleEditor data, OuterShadow value) {
        // A null shadow leaves the editor unchanged.
        if (value == null) {
            return;
        }

        data.setOpacity(value.getBlurRadius());
        data.setScale(value.getDirection());
        data.setRotation(value.getDistance());
        ColorTransforms.applyColorValue(data.getFillStyle(), value.getColor());
        data.setLineWidthType(value.getAlignment());
        data.setSkew(value.getSkewX());
        data.setShear(value.getSkewY());
        data.setVisible(value.isRotateWithShape());
        data.setMiterLimit(value.getScaleX());
        data.setDashOffset(value.getScaleY());
    }

    public static void copyShadowFromFactory(NumericStyleEditor data, ValueFactory<OuterShadow> factory) {
        // Only data is checked for null; the factory is invoked once to obtain the element that
        // receives every value.
        if (data == null) {
            return;
        }

        final OuterShadow outer = factory.invoke();
        outer.setBlurRadius(data.getOpacity());
        outer.setDirection(data.getScale());
        outer.setDistance(data.getRotation());
        ColorTransforms.writeColorValue(data.getFillStyle(), new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                // The id joins the identity hash of this element with a fixed text suffix, tying
                // it to this particular element.
                return String.valueOf(System.identityHashCode(outer)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_OuterShadowEffectElementData.AddColor(System.String)";
            }

            @Override
            public ElementHolder create(String value) {
                return outer.addColor(value);
            }
        });
        outer.setAlignment(data.getLineWidthType());
        outer.setSkewX((float) data.getSkew());
        // Editor values are narrowed to float for the element's skew and scale setters.
        outer.setSkewY((float) data.getShear());
        outer.setRotateWithShape(data.isVisible());
        outer.setScaleX((float) data.getMiterLimit());
        outer.setScaleY((float) data.getDashOffset());
    }
}
