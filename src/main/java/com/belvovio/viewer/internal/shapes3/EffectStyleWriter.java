/*
 * Applies a shape effect style element to a slide. writeEffectList pushes the style's effect
 * properties into the slide's effects and its scene and shape 3D data into the slide format.
 * writeEffectDelegate creates an effect list and hands the 3D parts over as deferred factories, so
 * they are only created when requested.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.CoverPageBackground;
import com.belvovio.viewer.internal.c.a.s.c.elements.EffectList;
import com.belvovio.viewer.internal.c.a.s.c.elements.Shape3D;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeEffectsElement;

class EffectStyleWriter {
    public static void writeEffectList(Slide slide, ShapeEffectsElement effectStyle, SlideRenderContext context) {
        // A null style writes nothing.
        if (effectStyle == null)
            return;

        // The anonymous source fetches slide.getEffects() each time the target is asked for,
        // rather than capturing it up front.
        EffectListWriter.applyEffectsFromSource(new EffectListWriter.EffectSource() {
            @Override
            public Effects getEffectTarget() {
                return slide.getEffects();
            }
        }, effectStyle.getEffectProperties(), context);
        Shape3DApplier.applyShape3DProperties(slide.getFormat(), effectStyle.getScene3d(), effectStyle.getShape3d(),
                null);
    }

    public static void writeEffectDelegate(Slide slide, final NullaryFunction<ShapeEffectsElement> element,
                                           final SlideExportContext context) {
        if (slide == null)
            return;

        // The element supplier is invoked exactly once. The same effectStyle is shared by the
        // effect list and both 3D delegates below.
        final ShapeEffectsElement effectStyle = element.invoke();
        EffectListWriter.addEffectOverlays(slide.getEffects(),
                (EffectList) effectStyle.addEffect("effectLst").build(), context);
        Shape3DApplier.applyShape3DDelegates(slide.getFormat(), new NullaryFunction<CoverPageBackground>() {
            @Override
            public String getDelegateId() {
                // Each delegate id joins the identity hash of this effectStyle instance with a
                // fixed suffix, so ids differ between style instances and between the scene and
                // shape delegates.
                return System.identityHashCode(effectStyle) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectStyleItemElementData.AddScene3d()";
            }

            @Override
            public CoverPageBackground invoke() {
                return effectStyle.addScene3d();
            }
        }, new NullaryFunction<Shape3D>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(effectStyle) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectStyleItemElementData.AddSp3d()";
            }

            @Override
            public Shape3D invoke() {
                return effectStyle.addSp3d();
            }
        }, null);
    }
}
