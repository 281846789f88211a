/*
 * Copies glow settings between a Glow element and a PictureBullet. applyGlow reads color and
 * radius from the glow into the bullet, while applyGlowDeferred writes the bullet's color and
 * radius into a glow obtained from a supplier.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.Glow;

class GlowEffectSerializer2 {
    public static void applyGlow(PictureBullet bullet, Glow glow) {
        if (glow == null) {
            return;
        }
        ColorTransforms.applyColorElement(bullet.getColor(), glow.getColorChoice());
        bullet.setRadius(glow.getRadius());
    }

    public static void applyGlowDeferred(PictureBullet bullet, NullaryFunction<Glow> supplier) {
        // The supplier is invoked only for a non-null bullet, so otherwise no glow is produced.
        if (bullet == null) {
            return;
        }
        final Glow glow = supplier.invoke();
        ColorTransforms.applyColorFactory(bullet.getColor(), new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                // The id includes the glow's identity hash, so factories built for different glow
                // instances get different ids.
                return System.identityHashCode(glow) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GlowEffectElementData.AddColor(System.String)";
            }
            @Override
            public ElementHolder create(String s) {
                return glow.createColor(s);
            }
        });
        glow.setRadius(bullet.getRadius());
    }
}
