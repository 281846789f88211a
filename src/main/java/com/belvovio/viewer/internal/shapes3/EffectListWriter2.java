/*
 * Moves image effect lists in both directions between named element holders and an
 * ITransformCollection. writeEffectList reads element holders in order and appends one transform
 * per holder, choosing the transform by the holder's name. applyEffects walks existing transforms
 * and creates one named element per transform through a factory. Each effect name is paired with
 * one transform type in both methods, so the two switch tables must stay in step. Both methods
 * dispose the enumerator in a finally block, even when an effect throws.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class EffectListWriter2 {
    /**
     * The position of each name is the case label in writeEffectList: for example, "blur" is at
     * index 8 and matches case 8. Inserting a name in the middle renumbers every later case, so
     * additions must go at the end or the switch must change with them.
     */
    private static final StringIndexMap EFFECT_ORDER = new StringIndexMap("alphaBiLevel", "alphaCeiling", "alphaFloor", "alphaInv", "alphaMod", "alphaModFix", "alphaRepl", "biLevel", "blur", "clrChange", "clrRepl", "duotone", "fillOverlay", "grayscl", "hsl", "lum", "tint");

    /**
     * Appends transforms to targetList in the same order as properties. A null sequence returns
     * with nothing added. The parser context is used only by the fill overlay case, to read its
     * fill. An unrecognised name throws partway through, after the earlier effects have already
     * been appended.
     */
    public static void writeEffectList(ITransformCollection targetList, com.belvovio.viewer.internal.c.a.connector.collections.Enumerable<com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder> properties, SlideRenderContext parser) {
        if (properties == null) {
            return;
        }
        Iterator iterator = properties.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder property = (com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder) iterator.next();
                // Any name whose index is not 0–16 falls through to the default branch and throws.
                switch (EFFECT_ORDER.indexOf(property.getName())) {
                    case 0: // alphaBiLevel
                    {
                        // Each case casts getElement to the data type expected for its name. A
                        // holder whose element does not match its name fails here with a
                        // ClassCastException.
                        com.belvovio.viewer.internal.c.a.s.c.elements.Threshold thresholdData = (com.belvovio.viewer.internal.c.a.s.c.elements.Threshold) property.getElement();
                        targetList.addAlphaBiLevel(thresholdData.getThreshold());
                    }
                    break;
                    case 1: // alphaCeiling
                    {
                        targetList.addAlphaCeiling();
                    }
                    break;
                    case 2: // alphaFloor
                    {
                        targetList.addAlphaFloor();
                    }
                    break;
                    case 3: // alphaInv
                    {
                        com.belvovio.viewer.internal.c.a.s.c.elements.ColorElement3 colorData = (com.belvovio.viewer.internal.c.a.s.c.elements.ColorElement3) property.getElement();

                        // The color is applied to the transform after it has been added, so it is
                        // written to the instance that is now in the list.
                        ColorTransformEffect colorNode = (ColorTransformEffect) targetList.addAlphaInverse();
                        ColorTransforms.applyColorValue(colorNode.getTransformSettings(), colorData.getColor());
                    }
                    break;
                    case 4: // alphaMod
                    {
                        targetList.addAlphaModulate();
                    }
                    break;
                    case 5: // alphaModFix
                    {
                        com.belvovio.viewer.internal.c.a.s.c.elements.PercentElement percentData = (com.belvovio.viewer.internal.c.a.s.c.elements.PercentElement) property.getElement();
                        targetList.addAlphaModulateFixed(percentData.getScalePercent());
                    }
                    break;
                    case 6: // alphaRepl
                    {
                        com.belvovio.viewer.internal.c.a.s.c.elements.PercentValue5 percentData = (com.belvovio.viewer.internal.c.a.s.c.elements.PercentValue5) property.getElement();
                        targetList.addAlphaReplace(percentData.getOffset());
                    }
                    break;
                    case 7: // biLevel
                    {
                        com.belvovio.viewer.internal.c.a.s.c.elements.ColorThresholdEffect thresholdData = (com.belvovio.viewer.internal.c.a.s.c.elements.ColorThresholdEffect) property.getElement();
                        targetList.addBiLevel(thresholdData.getThreshold());
                    }
                    break;
                    case 8: // blur
                    {
                        com.belvovio.viewer.internal.c.a.s.c.elements.Blur blurData = (com.belvovio.viewer.internal.c.a.s.c.elements.Blur) property.getElement();
                        targetList.addBlur(blurData.getRadius(), blurData.isGrow());
                    }
                    break;
                    case 9: // clrChange
                    {
                        com.belvovio.viewer.internal.c.a.s.c.elements.ColorChange colorChangeData = (com.belvovio.viewer.internal.c.a.s.c.elements.ColorChange) property.getElement();
                        // addColorChange returns an ImageNode. The alpha flag is set through a
                        // cast to ColorReplaceTransform, and the from and to colors are then
                        // copied separately from their own sub-elements.
                        ImageNode filledShape = targetList.addColorChange();
                        ((ColorReplaceTransform) filledShape).setAlphaEnabled(colorChangeData.isUseAlpha());
                        ColorTransforms.applyColorValue(filledShape.getColorFrom(), colorChangeData.getColorFrom().getColor());
                        ColorTransforms.applyColorValue(filledShape.getColorTo(), colorChangeData.getColorTo().getColor());
                    }
                    break;
                    case 10: // clrRepl
                    {
                        com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice4 colorReplaceData = (com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice4) property.getElement();
                        // The replacement color goes straight into the color of the newly added
                        // transform.
                        ColorTransforms.applyColorValue(targetList.addColorReplace().getColor(), colorReplaceData.getColor());
                    }
                    break;
                    case 11: // duotone
                    {
                        com.belvovio.viewer.internal.c.a.s.c.elements.ColorList duotoneData = (com.belvovio.viewer.internal.c.a.s.c.elements.ColorList) property.getElement();
                        GradientFill3 filledShape = targetList.addDuotone();
                        // The choice list needs at least two entries. Choice 0 becomes the first
                        // color, choice 1 the second, and any later choices are ignored.
                        ColorTransforms.applyColorValue(filledShape.getFirstColor(), (com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder) duotoneData.getChoices().get_Item(0));
                        ColorTransforms.applyColorValue(filledShape.getSecondColor(), (com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder) duotoneData.getChoices().get_Item(1));
                    }
                    break;
                    case 12: // fillOverlay
                    {
                        com.belvovio.viewer.internal.c.a.s.c.elements.FillProperties3 fillOverlayData = (com.belvovio.viewer.internal.c.a.s.c.elements.FillProperties3) property.getElement();
                        IContrastOperation contrastShape = (targetList).addFillOverlay();
                        // The blend is set first, and then the fill is read into the overlay's
                        // fill format using the parser context.
                        contrastShape.setBlend(fillOverlayData.getBlend());
                        FillWriter.readFill(contrastShape.getFillFormat(), fillOverlayData.getFill(), parser);
                    }
                    break;
                    case 13: // grayscl
                    {
                        targetList.addGrayscale();
                    }
                    break;
                    case 14: // hsl
                    {
                        com.belvovio.viewer.internal.c.a.s.c.elements.HslColor hslData = (com.belvovio.viewer.internal.c.a.s.c.elements.HslColor) property.getElement();
                        // The hue, saturation and luminance are passed through unchanged, in that
                        // order.
                        targetList.addHsl(hslData.getHue(), hslData.getSaturation(), hslData.getLuminance());
                    }
                    break;
                    case 15: // lum
                    {
                        com.belvovio.viewer.internal.core.office.shapes3.serialization.elements.BrightnessContrastElement brightnessData = (com.belvovio.viewer.internal.core.office.shapes3.serialization.elements.BrightnessContrastElement) property.getElement();
                        // The brightness and contrast are copied as they are.
                        targetList.addLuminance(brightnessData.getBrightness(), brightnessData.getContrast());
                    }
                    break;
                    case 16: // tint
                    {
                        com.belvovio.viewer.internal.c.a.s.c.elements.HueSaturation tintData = (com.belvovio.viewer.internal.c.a.s.c.elements.HueSaturation) property.getElement();
                        // The hue and the amount are passed in that order; applyEffects reads them
                        // back as start hue and end hue.
                        targetList.addTint(tintData.getHue(), tintData.getAmount());
                    }
                    break;
                    default:
                        // The message names the offending element: a holder named "glow" gives
                        // Unknown element "glow".
                        throw new com.belvovio.viewer.internal.core.office.shapes3.exceptions.InvalidStateException(com.belvovio.viewer.internal.arrays2.StringUtil.concat("Unknown element \"", property.getName(), "\""));
                }
            }
        } finally {
            // Release the enumerator if it holds resources.
            if (TypeUtil.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Takes the reverse path to writeEffectList. For each transform it calls target.create with
     * the matching effect name and fills in the returned element's data. Matching is by runtime
     * type through a chain of isInstance checks, so the first matching branch wins. A transform
     * that implements more than one of the tested types is written as whichever comes first. A
     * transform matching no branch throws InvalidStateException with no message, after earlier
     * elements have already been created. sourceList is used without a null check.
     */
    public static void applyEffects(final ITransformCollection sourceList, final com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory target, SlideExportContext container) {
        Iterator iterator = sourceList.iterator();
        try {
            while (iterator.hasNext()) {
                ITransformItem transform = (ITransformItem) iterator.next();
                if (TypeUtil.isInstance(transform, MeasureSource.class)) {
                    com.belvovio.viewer.internal.c.a.s.c.elements.Threshold thresholdData = (com.belvovio.viewer.internal.c.a.s.c.elements.Threshold) target.create("alphaBiLevel").getElement();
                    // The transform's getFontSize value becomes the alphaBiLevel threshold,
                    // mirroring case 0 of writeEffectList.
                    thresholdData.setThreshold(((MeasureSource) transform).getFontSize());
                } else if (TypeUtil.isInstance(transform, TextMarker2.class)) {
                    target.create("alphaCeiling");
                } else if (TypeUtil.isInstance(transform, IAlphaFloorMarker.class)) {
                    target.create("alphaFloor");
                } else if (TypeUtil.isInstance(transform, IAlphaInverseMarker.class)) {
                    final com.belvovio.viewer.internal.c.a.s.c.elements.ColorElement3 colorData = (com.belvovio.viewer.internal.c.a.s.c.elements.ColorElement3) target.create("alphaInv").getElement();

                    // The anonymous factory lets ColorTransforms create the color element as a
                    // child of colorData through initColor. getDelegateId joins colorData's
                    // identity hash with a fixed string, so each target element gets its own id.
                    ColorTransforms.applyColorFactory(((ColorTransformEffect) (IAlphaInverseMarker) transform).getTransformSettings(), new com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(colorData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_AlphaInverseEffectElementData.AddColor(System.String)";
                        }

                        @Override
                        public com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder create(String name) {
                            return colorData.initColor(name);
                        }
                    });
                } else if (TypeUtil.isInstance(transform, IAlphaModulateMarker.class)) {
                    target.create("alphaMod");
                } else if (TypeUtil.isInstance(transform, IRotateAngleOperation.class)) {
                    com.belvovio.viewer.internal.c.a.s.c.elements.PercentElement percentData = (com.belvovio.viewer.internal.c.a.s.c.elements.PercentElement) target.create("alphaModFix").getElement();
                    // The amount becomes the scale percent of alphaModFix, the reverse of case 5.
                    percentData.setScalePercent(((IRotateAngleOperation) transform).getAmount());
                } else if (TypeUtil.isInstance(transform, IShearOperation.class)) {
                    com.belvovio.viewer.internal.c.a.s.c.elements.PercentValue5 percentData = (com.belvovio.viewer.internal.c.a.s.c.elements.PercentValue5) target.create("alphaRepl").getElement();
                    // The opacity value is read through a cast to OpacityShape and stored as the
                    // alphaRepl offset.
                    percentData.setOffset(((OpacityShape) (IShearOperation) transform).getOpacityValue());
                } else if (TypeUtil.isInstance(transform, TextNode.class)) {
                    com.belvovio.viewer.internal.c.a.s.c.elements.ColorThresholdEffect thresholdData = (com.belvovio.viewer.internal.c.a.s.c.elements.ColorThresholdEffect) target.create("biLevel").getElement();
                    // The threshold is read through a cast to ThresholdEffect and stored in the
                    // biLevel element.
                    thresholdData.setThreshold(((ThresholdEffect) (TextNode) transform).getThreshold());
                } else if (TypeUtil.isInstance(transform, CircleShape.class)) {
                    com.belvovio.viewer.internal.c.a.s.c.elements.Blur blurData = (com.belvovio.viewer.internal.c.a.s.c.elements.Blur) target.create("blur").getElement();
                    // The radius and the grow flag are copied across, matching the two arguments
                    // of addBlur.
                    blurData.setRadius(((CircleShape) transform).getRadius());
                    blurData.setGrow(((CircleShape) transform).isGrow());
                } else if (TypeUtil.isInstance(transform, ImageNode.class)) {
                    final com.belvovio.viewer.internal.c.a.s.c.elements.ColorChange colorChangeData = (com.belvovio.viewer.internal.c.a.s.c.elements.ColorChange) target.create("clrChange").getElement();
                    ImageNode filledShape = (ImageNode) transform;
                    // The alpha flag is read through the same ColorReplaceTransform cast that
                    // writeEffectList uses to set it.
                    colorChangeData.setUseAlpha(((ColorReplaceTransform) filledShape).isAlphaEnabled());
                    // The from and to colors each get their own factory. Each one writes into its
                    // own sub-element, and its delegate id uses that sub-element's identity
                    // instead of colorChangeData's.
                    ColorTransforms.applyColorFactory(filledShape.getColorFrom(), new com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(colorChangeData.getColorFrom()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ColorElementData.AddColor(System.String)";
                        }

                        @Override
                        public com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder create(String name) {
                            return colorChangeData.getColorFrom().addColor(name);
                        }
                    });
                    ColorTransforms.applyColorFactory(filledShape.getColorTo(), new com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(colorChangeData.getColorTo()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ColorElementData.AddColor(System.String)";
                        }

                        @Override
                        public com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder create(String name) {
                            return colorChangeData.getColorTo().addColor(name);
                        }
                    });
                } else if (TypeUtil.isInstance(transform, ColorHolder.class)) {
                    final com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice4 colorReplaceData = (com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice4) target.create("clrRepl").getElement();
                    // New color elements are created through createColor on the clrRepl element.
                    ColorTransforms.applyColorFactory(((ColorHolder) transform).getColor(), new com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(colorReplaceData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ColorReplaceEffectElementData.AddColor(System.String)";
                        }

                        @Override
                        public com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder create(String name) {
                            return colorReplaceData.createColor(name);
                        }
                    });
                } else if (TypeUtil.isInstance(transform, GradientFill3.class)) {
                    final com.belvovio.viewer.internal.c.a.s.c.elements.ColorList duotoneData = (com.belvovio.viewer.internal.c.a.s.c.elements.ColorList) target.create("duotone").getElement();
                    GradientFill3 filledShape = (GradientFill3) transform;
                    // Both duotone factories append through addChoice on the same element, so the
                    // first color is added before the second. That order matches the index 0 and
                    // index 1 reads in writeEffectList. Both also produce the same delegate id,
                    // since both use duotoneData's identity.
                    ColorTransforms.applyColorFactory(filledShape.getFirstColor(), new com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(duotoneData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_DuotoneEffectElementData.AddColor(System.String)";
                        }

                        @Override
                        public com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder create(String name) {
                            return duotoneData.addChoice(name);
                        }
                    });
                    ColorTransforms.applyColorFactory(filledShape.getSecondColor(), new com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(duotoneData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_DuotoneEffectElementData.AddColor(System.String)";
                        }

                        @Override
                        public com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder create(String name) {
                            return duotoneData.addChoice(name);
                        }
                    });
                } else if (TypeUtil.isInstance(transform, IContrastOperation.class)) {
                    final com.belvovio.viewer.internal.c.a.s.c.elements.FillProperties3 fillOverlayData = (com.belvovio.viewer.internal.c.a.s.c.elements.FillProperties3) target.create("fillOverlay").getElement();
                    IContrastOperation contrastShape = (IContrastOperation) transform;
                    // The blend is copied first. The fill is then written through a factory that
                    // creates fill elements on fillOverlayData, with the export context passed
                    // along.
                    fillOverlayData.setBlend(contrastShape.getBlend());
                    FillWriter.writeFill(contrastShape.getFillFormat(), new com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(fillOverlayData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_FillOverlayEffectElementData.AddFillProperties(System.String)";
                        }

                        @Override
                        public com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder create(String name) {
                            return fillOverlayData.createFill(name);
                        }
                    }, container);
                } else if (TypeUtil.isInstance(transform, Outline.class)) {
                    // grayscl carries no data, so only the element is created.
                    target.create("grayscl");
                } else if (TypeUtil.isInstance(transform, LineFormat3.class)) {
                    com.belvovio.viewer.internal.c.a.s.c.elements.HslColor hslData = (com.belvovio.viewer.internal.c.a.s.c.elements.HslColor) target.create("hsl").getElement();
                    LineFormat3 filledShape = (LineFormat3) transform;
                    // The three HSL components are read through a cast to ColorBalanceOperation.
                    hslData.setHue(((ColorBalanceOperation) filledShape).getHue());
                    hslData.setSaturation(((ColorBalanceOperation) filledShape).getSaturation());
                    hslData.setLuminance(((ColorBalanceOperation) filledShape).getLuminance());
                } else if (TypeUtil.isInstance(transform, IScaleXYOperation.class)) {
                    com.belvovio.viewer.internal.core.office.shapes3.serialization.elements.BrightnessContrastElement brightnessData = (com.belvovio.viewer.internal.core.office.shapes3.serialization.elements.BrightnessContrastElement) target.create("lum").getElement();
                    brightnessData.setBrightness(((BrightnessContrast) (IScaleXYOperation) transform).getBrightness());
                    brightnessData.setContrast(((BrightnessContrast) (IScaleXYOperation) transform).getContrast());
                } else if (TypeUtil.isInstance(transform, ITranslateXYOperation.class)) {
                    com.belvovio.viewer.internal.c.a.s.c.elements.HueSaturation tintData = (com.belvovio.viewer.internal.c.a.s.c.elements.HueSaturation) target.create("tint").getElement();
                    // The start hue is stored as the tint hue and the end hue as the tint amount,
                    // the reverse of the addTint call in writeEffectList.
                    tintData.setHue(((ColorTransition) (ITranslateXYOperation) transform).getStartHue());
                    tintData.setAmount(((ColorTransition) (ITranslateXYOperation) transform).getEndHue());
                } else {
                    // Unlike writeEffectList, this exception carries no message naming the
                    // transform.
                    throw new com.belvovio.viewer.internal.core.office.shapes3.exceptions.InvalidStateException();
                }
            }
        } finally {
            // Release the enumerator if it holds resources.
            if (TypeUtil.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
