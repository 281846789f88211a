/*
 * Turns a keyed effect resource into the matching layer effect. The resource's key selects one of
 * six constructors; the new effect is built, the layer's enabled flag is set, and the effect is
 * appended to the layer's list before being returned. A null resource or an unrecognised key
 * returns null and leaves the layer unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.core.graphics.drawing.imaging.photoshop.LayerEffects2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class EffectFactory
{
    /**
     * Each recognised key follows the same sequence: construct the effect, call setEnabled(true),
     * check getEnabled, add the effect to getLayers, return it. The effect's constructor runs
     * before the layer is touched, so a failure while parsing leaves the layer unchanged.
     */
    public static LayerEffect create(KeyedResource resource, LayerEffects2 layer)
    {
        if (resource == null)
        {
            return null;
        }

        // patternFill is handled by ColorOverlayEffect3.
        if (Strings.equals(resource.getKey().getClassIdString(), "patternFill"))
        {
            ColorOverlayEffect3 patternEffect = new ColorOverlayEffect3(resource);
            // setEnabled(true) runs before the check; the exception below is thrown only if
            // getEnabled then returns false.
            layer.setEnabled(true);

            if (!layer.getEnabled())
            {
                throw new com.belvovio.viewer.internal.core.graphics.drawing.runtime.exceptions.InvalidStateException("Pattern overlay resource has not valid fields");
            }

            // The effect is added to the layer's list before it is returned, so the caller
            // receives an instance that is already registered.
            layer.getLayers().addItem(patternEffect);
            return patternEffect;
        }

        // IrSh creates an InnerShadowEffect.
        if (Strings.equals(resource.getKey().getClassIdString(), "IrSh"))
        {
            InnerShadowEffect innerShadow = new InnerShadowEffect(resource);
            layer.setEnabled(true);

            if (!layer.getEnabled())
            {
                throw new com.belvovio.viewer.internal.core.graphics.drawing.runtime.exceptions.InvalidStateException("Inner shadow resource has invalid field(s)");
            }

            layer.getLayers().addItem(innerShadow);
            return innerShadow;
        }

        // DrSh creates a DropShadowEffect, whose constructor requires a NamedArrayValue resource.
        if (Strings.equals(resource.getKey().getClassIdString(), "DrSh"))
        {
            DropShadowEffect dropShadow = new DropShadowEffect(resource);
            layer.setEnabled(true);

            if (!layer.getEnabled())
            {
                throw new com.belvovio.viewer.internal.core.graphics.drawing.runtime.exceptions.InvalidStateException("Drop shadow resource has not valid fields");
            }

            layer.getLayers().addItem(dropShadow);
            return dropShadow;
        }

        // SoFi creates a ColorOverlayEffect.
        if (Strings.equals(resource.getKey().getClassIdString(), "SoFi"))
        {
            ColorOverlayEffect colorOverlay = new ColorOverlayEffect(resource);
            layer.setEnabled(true);

            if (!layer.getEnabled())
            {
                throw new com.belvovio.viewer.internal.core.graphics.drawing.runtime.exceptions.InvalidStateException("Solid Fill(Color Overlay) resource has not valid fields");
            }

            layer.getLayers().addItem(colorOverlay);
            return colorOverlay;
        }

        // GrFl creates a GradientOverlay.
        if (Strings.equals(resource.getKey().getClassIdString(), "GrFl"))
        {
            GradientOverlay gradientOverlay = new GradientOverlay(resource);
            layer.setEnabled(true);

            if (!layer.getEnabled())
            {
                throw new com.belvovio.viewer.internal.core.graphics.drawing.runtime.exceptions.InvalidStateException("Gradient Fill(Gradient Overlay) resource has not valid fields");
            }

            layer.getLayers().addItem(gradientOverlay);
            return gradientOverlay;
        }

        // FrFX creates a StrokeEffect2.
        if (Strings.equals(resource.getKey().getClassIdString(), "FrFX"))
        {
            StrokeEffect2 stroke = new StrokeEffect2(resource);
            layer.setEnabled(true);

            if (!layer.getEnabled())
            {
                throw new com.belvovio.viewer.internal.core.graphics.drawing.runtime.exceptions.InvalidStateException("Stroke resource has not valid fields");
            }

            layer.getLayers().addItem(stroke);
            return stroke;
        }

        // Any other key returns null, and the layer is neither enabled nor extended.
        return null;
    }
}
