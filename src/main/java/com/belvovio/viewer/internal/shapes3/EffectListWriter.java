/*
 * Moves effect settings in both directions between an Effects object and effect-list element data.
 * When reading, applyEffectsFromSource dispatches on the element name through effectPath and
 * copies each effect present in an effectLst into a newly created slot on the target. When
 * writing, applyEffectsFromElement asks the factory for an effectLst element and addEffectOverlays
 * fills it. It writes blur and soft edge directly and passes each other effect to a helper writer
 * along with a supplier that adds the matching list entry. Both write methods cast a non-null
 * target to EffectFormatImpl.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.Blur;
import com.belvovio.viewer.internal.c.a.s.c.elements.EffectList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.FillProperties3;
import com.belvovio.viewer.internal.c.a.s.c.elements.Glow;
import com.belvovio.viewer.internal.c.a.s.c.elements.OuterShadow;
import com.belvovio.viewer.internal.c.a.s.c.elements.OuterShadow2;
import com.belvovio.viewer.internal.c.a.s.c.elements.Shadow;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShadowEffect;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.core.engine.slides.common.utils.StringSwitchMap;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.engine.slides.exceptions.InvalidStateException;

/**
 * Applies and copies effect-list elements between effect formats and effect-list element data.
 */
class EffectListWriter {
    /**
     * Index 0 is effectLst and index 1 is effectDag, and the switch in applyEffectsFromSource
     * depends on this order.
     */
    private static final StringSwitchMap effectPath = new StringSwitchMap("effectLst", "effectDag");

    /**
     * The anonymous EffectSource always returns the effects passed here, so this behaves like
     * applyEffectsFromSource with a fixed target.
     */
    public static void applyEffects(
            Effects effects,
            ElementHolder effectsData,
            SlideRenderContext loadContext) {
        applyEffectsFromSource(new EffectSource() {
            @Override
            public Effects getEffectTarget() {
                return effects;
            }
        }, effectsData, loadContext);
    }

    public static void applyEffectsFromSource(
            EffectSource source,
            ElementHolder effectsData,
            SlideRenderContext loadContext) {
        // A null element leaves the target untouched, and the source is never asked for its
        // target.
        if (effectsData == null)
            return;

        Effects effects = source.getEffectTarget();

        // An effectDag element is accepted but nothing is copied from it; any index other than 0
        // or 1 throws InvalidStateException quoting the element name.
        switch (effectPath.indexOf(effectsData.getName())) {
            case 0:// effectLst
                // The cast assumes an effectLst holder wraps an EffectList. Each effect below is
                // copied only when the list has it, and the target's matching slot is not touched
                // otherwise.
                EffectList effectList = (EffectList) effectsData.getElement();

                // Blur is set from its radius and grow values in one call, without the create step
                // the other effects use.
                if (effectList.getBlur() != null)
                    effects.setBlur(effectList.getBlur().getRadius(), effectList.getBlur().isGrow());

                if (effectList.getFillOverlay() != null) {
                    // Each remaining effect follows the same order: create the slot on the target,
                    // then pass what the getter returns to the matching helper together with the
                    // list entry.
                    effects.createFillOverlay();
                    ShapeFillBinder.applyFill(
                            effects.getFillOverlay(),
                            effectList.getFillOverlay(),
                            loadContext);
                }

                if (effectList.getGlow() != null) {
                    effects.createGlow();
                    GlowEffectSerializer2.applyGlow(effects.getGlow(), effectList.getGlow());
                }

                if (effectList.getInnerShadow() != null) {
                    effects.createInnerShadow();
                    ShadowEffectWriter.writeShadowEffect(effects.getInnerShadow(), effectList.getInnerShadow());
                }

                if (effectList.getOuterShadow() != null) {
                    effects.createOuterShadow();
                    ShadowPropertyCopier.copyShadow(effects.getOuterShadow(), effectList.getOuterShadow());
                }

                if (effectList.getPresetShadow() != null) {
                    effects.createPresetShadow();
                    ShadowEffectWriter2.writeShadow(effects.getPresetShadow(), effectList.getPresetShadow());
                }

                if (effectList.getReflection() != null) {
                    effects.createReflection();
                    TextBodyCopier.copyProperties(effects.getReflection(), effectList.getReflection());
                }

                if (effectList.getSoftEdge() != null) {
                    effects.createSoftEdge();
                    RadiusHelper.applyRadius(effects.getSoftEdge(), effectList.getSoftEdge());
                }

                // clear if effect data exist
                if (effects.hasEffects())
                    ((EffectFormatImpl) effects).clearEffects();

                break;
            case 1:// effectDag
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Unknown element \"", effectsData.getName(), "\""));
        }
    }

    public static void applyEffectsFromElement(
            Effects effects,
            ElementHolder.Factory elementFactory,
            SlideExportContext saveContext) {
        // A null target writes nothing; any other target must be an EffectFormatImpl or the cast
        // fails.
        if (effects == null)
            return;

        EffectFormatImpl format = (EffectFormatImpl) effects;
        // Clearing runs before the effect-data check, so a format that holds a value and effects
        // is cleared even when nothing is written afterwards.
        if (format.hasValue() && format.hasEffects())
            format.clearEffects();

        // Returning here means no effectLst element is requested from the factory when there is
        // nothing to write.
        if (!format.hasEffectData())
            return;

        // The created holder's element is cast to EffectList, and all of its contents come from
        // addEffectOverlays.
        addEffectOverlays(effects, (EffectList) elementFactory.create("effectLst").getElement(), saveContext);
    }

    public static void addEffectOverlays(
            Effects effects,
            EffectList effectList,
            SlideExportContext saveContext) {
        // Repeats the guard so that direct callers also skip targets without effect data.
        // effectList is used below without a null check, so it must be non-null whenever there is
        // data to write.
        if (effects == null || !((EffectFormatImpl) effects).hasEffectData())
            return;

        if (effects.getBlur() != null) {
            Blur blur = effectList.addBlur();
            blur.setRadius(effects.getBlur().getRadius());
            blur.setGrow(effects.getBlur().isGrow());
        }

        // From here through reflection, each getter result is passed as it is, possibly null. It
        // goes with a NullaryFunction whose invoke adds the matching entry to effectList and
        // returns it, and the helper decides whether to call it. getDelegateId joins the list's
        // identity hash code with a fixed label for each entry kind.
        ShapeFillBinder.applyFillSupplier(
                effects.getFillOverlay(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(effectList) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectListElementData.AddFillOverlay()";
                    }

                    public FillProperties3 supplyFillOverlay() {
                        return effectList.addFillOverlay();
                    }

                    @Override
                    public Object invoke() {
                        return supplyFillOverlay();
                    }
                },
                saveContext);

        GlowEffectSerializer2.applyGlowDeferred(
                effects.getGlow(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(effectList) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectListElementData.AddGlow()";
                    }

                    public Glow supplyGlow() {
                        return effectList.addGlow();
                    }

                    @Override
                    public Object invoke() {
                        return supplyGlow();
                    }
                });

        ShadowEffectWriter.writeShadowEffectLazy(
                effects.getInnerShadow(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(effectList) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectListElementData.AddInnerShdw()";
                    }

                    public Shadow supplyInnerShadow() {
                        return effectList.addInnerShadow();
                    }

                    @Override
                    public Object invoke() {
                        return supplyInnerShadow();
                    }
                });

        ShadowPropertyCopier.copyShadowFromFactory(
                effects.getOuterShadow(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(effectList) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectListElementData.AddOuterShdw()";
                    }

                    public OuterShadow supplyOuterShadow() {
                        return effectList.addOuterShadow();
                    }

                    @Override
                    public Object invoke() {
                        return supplyOuterShadow();
                    }
                });

        ShadowEffectWriter2.writeShadowDelegate(
                effects.getPresetShadow(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(effectList) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectListElementData.AddPrstShdw()";
                    }

                    public ShadowEffect supplyPresetShadow() {
                        return effectList.addPresetShadow();
                    }

                    @Override
                    public Object invoke() {
                        return supplyPresetShadow();
                    }
                });

        TextBodyCopier.copyPropertiesDeferred(
                effects.getReflection(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(effectList) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectListElementData.AddReflection()";
                    }

                    public OuterShadow2 supplyReflection() {
                        return effectList.addReflection();
                    }

                    @Override
                    public Object invoke() {
                        return supplyReflection();
                    }
                });

        // Soft edge is written only when present, and its radius is copied onto a new list entry.
        if (effects.getSoftEdge() != null)
            effectList.addSoftEdge().setRadius(effects.getSoftEdge().getRadius());
    }

    /**
     * Supplies the Effects target to applyEffectsFromSource, which calls getEffectTarget once and
     * only after its null check.
     */
    abstract static class EffectSource extends Delegate {
        public abstract Effects getEffectTarget();
    }
}
