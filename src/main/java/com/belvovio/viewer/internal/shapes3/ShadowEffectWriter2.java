/*
 * Copies preset shadow settings (direction, distance, color and preset) between a PresetShadow and
 * a ShadowEffect element, in either direction. writeShadow reads from the element into the
 * PresetShadow. writeShadowDelegate creates a new element through the factory and writes into it,
 * creating color children through a factory.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShadowEffect;

class ShadowEffectWriter2 {
    public static void writeShadow(PresetShadow parser, ShadowEffect shadow) {
        // A null element leaves the target untouched, but a null parser fails on the first setter.
        if (shadow == null) return;
        parser.setDirection(shadow.getDirection());
        parser.setDistance(shadow.getDistance());
        ColorTransforms.applyColorElement(parser.getColor(), shadow.getColor());
        parser.setPreset(shadow.getPreset());
    }

    public static void writeShadowDelegate(PresetShadow parser, NullaryFunction<ShadowEffect> factory) {
        if (parser == null) return;
        ShadowEffect shadow = factory.invoke();
        shadow.setDirection(parser.getDirection());
        shadow.setDistance(parser.getDistance());
        // The color factory's id combines the shadow's identity hash with a fixed suffix, which
        // ties the factory to this shadow instance.
        ColorTransforms.applyColorFactory(parser.getColor(), new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(shadow) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_PresetShadowEffectElementData.AddColor(System.String)";
            }

            @Override
            public ElementHolder create(String value) {
                return shadow.createColor(value);
            }
        });
        shadow.setPreset(parser.getPreset());
    }
}
