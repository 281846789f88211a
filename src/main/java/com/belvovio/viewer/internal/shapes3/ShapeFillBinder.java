/*
 * Moves fill-effect settings between an effect object and fill property data in both directions.
 * applyFill reads the blend mode and fill from the data into the effect, and does nothing when the
 * data is null. applyFillSupplier writes them out; it does nothing when the effect is null and
 * only then asks the supplier for the target properties.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.FillProperties3;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

/**
 * Helper class for reading/writing fill effects.
 */
class ShapeFillBinder
{
    public static void applyFill(IContrastOperation fillEffect,
                                           FillProperties3 fillData,
                                           SlideRenderContext context)
    {
        if (fillData == null)
            return;

        fillEffect.setBlendMode(fillData.getBlend());
        FillWriter.readFill(fillEffect.getFillFormat(), fillData.getFill(), context);
    }

    public static void applyFillSupplier(IContrastOperation fillEffect,
                                                   NullaryFunction<FillProperties3> fillSupplier,
                                                   final SlideExportContext context)
    {
        if (fillEffect == null)
            return;

        // The supplier must return a non-null object, since setBlend is called on it right away.
        final FillProperties3 fillProperties = fillSupplier.invoke();
        fillProperties.setBlend(fillEffect.getBlendMode());
        FillWriter.writeFill(
            fillEffect.getFillFormat(),
            new ElementHolder.Factory()
            {
                @Override
                public String getDelegateId()
                {
                    // The id joins the identity hash of the target properties with a fixed text,
                    // tying the id to this particular properties object.
                    return System.identityHashCode(fillProperties) +
                            "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_FillOverlayEffectElementData.AddFillProperties(System.String)";
                }

                @Override
                public ElementHolder create(String id)
                {
                    // Each element requested by the writer is created on the same properties
                    // object that received the blend mode.
                    return fillProperties.createFill(id);
                }
            }, context);
    }
}
