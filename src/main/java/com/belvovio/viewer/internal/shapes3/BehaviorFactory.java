/*
 * Turns a named animation element into a behavior object and adds it to an animation effect. A
 * static table maps four element names to creators. Each creator gets a builder from the
 * presentation's animation factory, pairs it with the source element in a LayoutElement and,
 * except for color animations, reads the element's attributes into that builder. applyEffect runs
 * the creator, attaches the effect to the behavior's state, adds the behavior to the effect and
 * copies timing values onto the behavior's listener. Element names not in the table are ignored.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.core.formats.slides.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.formats.slides.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AggregateType;
import com.belvovio.viewer.internal.c.a.s.c.elements.AggregateTypeEnum;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior3;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTiming;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.TransitionFilterElement;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.EnumConverter;

/**
 * <p>
 * Class BehaviorFactory.
 * </p>
 */
class BehaviorFactory {

    /**
     * Filled once by the static initializer below and only read after that; applyEffect uses the
     * element name as the lookup key.
     */
    private static final Dictionary2<String, Creator> behaviorFactories = new Dictionary2<String, Creator>();

    static {
        // Each entry is an anonymous Creator whose create forwards to one of the private create
        // methods; getDelegateId only returns a fixed identifier string and plays no part in the
        // lookup.
        behaviorFactories.set_Item("set",
                new Creator() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.OdpSerialization.PartParser.Animation.AnimBehaviorOdpDeserialization.CreateSet(Aspose.Slides.Animation.Effect,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject,Aspose.Slides.OdpSerialization.OdpAnimDeserializationContext)";
                    }

                    @Override
                    public LayoutElement create(AnimationEffect effect, ElementHolder namedObject, StyleHolder2 parser) {
                        return createSet(effect, namedObject, parser);
                    }
                });
        // Unlike the other three creators, this one reads no attributes from the element, so its
        // builder keeps the factory's defaults.
        behaviorFactories.set_Item("animateColor",
                new Creator() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.OdpSerialization.PartParser.Animation.AnimBehaviorOdpDeserialization.CreateAnimColor(Aspose.Slides.Animation.Effect,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject,Aspose.Slides.OdpSerialization.OdpAnimDeserializationContext)";
                    }

                    @Override
                    public LayoutElement create(AnimationEffect effect, ElementHolder namedObject, StyleHolder2 parser) {
                        return createAnimColor(effect, namedObject, parser);
                    }
                });
        behaviorFactories.set_Item("animate",
                new Creator() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.OdpSerialization.PartParser.Animation.AnimBehaviorOdpDeserialization.CreateAnim(Aspose.Slides.Animation.Effect,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject,Aspose.Slides.OdpSerialization.OdpAnimDeserializationContext)";
                    }

                    @Override
                    public LayoutElement create(AnimationEffect effect, ElementHolder namedObject, StyleHolder2 parser) {
                        return createAnim(effect, namedObject, parser);
                    }
                });
        behaviorFactories.set_Item("transitionFilter",
                new Creator() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.OdpSerialization.PartParser.Animation.AnimBehaviorOdpDeserialization.CreateTransitionFilter(Aspose.Slides.Animation.Effect,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject,Aspose.Slides.OdpSerialization.OdpAnimDeserializationContext)";
                    }

                    @Override
                    public LayoutElement create(AnimationEffect effect, ElementHolder namedObject, StyleHolder2 parser) {
                        return createTransitionFilter(effect, namedObject, parser);
                    }
                });
    }

    /**
     * <p>
     * applyEffect.
     * </p>
     *
     * @param effect      a {@link com.belvovio.viewer.internal.shapes3.AnimationEffect} object.
     * @param namedObject a {@link com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder} object.
     * @param parser      a {@link com.belvovio.viewer.internal.shapes3.StyleHolder2} object.
     */
    public static void applyEffect(AnimationEffect effect, ElementHolder namedObject, StyleHolder2 parser) {
        // Only effect and namedObject are checked; parser is passed on as given, including null.
        if (effect == null) {
            throw new ArgumentNullException3("effect");
        }

        if (namedObject == null) {
            throw new ArgumentNullException3("namedObject");
        }

        // An element whose name has no creator leaves the effect untouched, with no error.
        if (behaviorFactories.containsKey(namedObject.getName())) {
            // The order matters: the behavior must exist and know its effect before it is added to
            // the effect's list and its timing is filled in. The cast of getBehavior() to
            // AbstractStyledNode fails with ClassCastException if a builder is not of that type.
            LayoutElement behavior = behaviorFactories.get_Item(namedObject.getName()).create(effect, namedObject, parser);
            ((AbstractStyledNode) behavior.getBehavior()).getState().attach(effect);

            effect.getBehaviors().add(behavior.getBehavior());
            // Timing is applied after the behavior is already in the effect's list, so if one of
            // the mapping methods throws, the effect keeps a partly configured behavior.
            applyTiming(behavior);

            // The effect is applied by name only while the timing sequence has no target; once a
            // target is set, later behaviors skip this step.
            if (effect.getTimingSequence().getTarget() == null) {
                EffectApplier.applyEffect(effect, behavior.getName(), parser);
            }
        }
    }

    /**
     * <p>
     * mapFillKind.
     * </p>
     *
     * @param value a int.
     * @return a byte.
     * @throws ArgumentOutOfRangeException2 if any.
     */
    public static byte mapFillKind(int value) {
        // Maps 0 to -1, 1 to 0 and 2 to 1, so the result is the input minus one. Any other value
        // throws, and the message uses the AggregateType constant name for that value. applyTiming
        // uses this to turn the outline level into the behavior's kind.
        switch (value) {
            case 0:
                return -1;
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                throw new ArgumentOutOfRangeException2("value", EnumConverter.getName(AggregateType.class, value));
        }
    }

    /**
     * <p>
     * mapFlagKind.
     * </p>
     *
     * @param value a int.
     * @return a int.
     * @throws ArgumentOutOfRangeException2 if any.
     */
    public static int mapFlagKind(int value) {
        // Unlike mapFillKind, the order is not kept: 0 becomes -1, 1 becomes 3 and 2 becomes 2.
        // Other values throw, and the message uses the AggregateTypeEnum name. applyTiming uses
        // this to turn the numbering id into the behavior's index.
        switch (value) {
            case 0:
                return -1;
            case 1:
                return 3;
            case 2:
                return 2;
            default:
                throw new ArgumentOutOfRangeException2("value", EnumConverter.getName(AggregateTypeEnum.class, value));
        }
    }

    /**
     * Copies timing values from the LayoutElement onto the behavior's listener, which must be a
     * KeyFrameState, and then sets index and kind on the behavior itself.
     */
    private static void applyTiming(LayoutElement behavior) {
        ColorNode color = behavior.getBehavior();
        KeyFrameState listener = (KeyFrameState) color.getListener();

        // A parsed value below 0.001, including any negative value, is stored as 0. For example
        // "0.0005" gives 0, while "0.25" gives 0.25. The string is parsed twice.
        listener.setBaseValueInternal(LengthParser.parseLength(behavior.getAlignment()) >= 0.001F ? LengthParser.parseLength(behavior.getAlignment()) : 0F);
        // When the string is empty, the listener keeps whatever delay it already had.
        if (StringChecks.hasValue(behavior.getFontSize()))
            listener.setDelay(LengthParser.parseLength(behavior.getFontSize()));

        listener.setRotationX((float) behavior.getLineSpacing());
        listener.setRotationY((float) behavior.getMarginWidth());

        listener.setFlagDirty(behavior.isKeepWithNext());

        // A missing scale falls back to 1, and a missing offset falls back to NaN.
        listener.setScale(LengthParser.parseAngleOr(behavior.getSpacingAfter(), 1F));
        listener.setOffset(LengthParser.parseLengthOr(behavior.getSpacingBefore(), Float.NaN));

        listener.setIndex(ParagraphBuilder.toIndex(behavior.getIndentLeft()));
        listener.setStateFlags(ParagraphBuilder.toStateFlags(behavior.getIndentFirst()));

        // Both mappings throw on values outside 0 to 2, and they run after every listener setter.
        // An exception here therefore leaves the listener updated but the index and kind unset.
        color.setIndex(mapFlagKind(behavior.getNumberingId()));
        color.setKind(mapFillKind(behavior.getOutlineLevel()));
    }

    /**
     * The host must be a DocumentModel and the element an AnimationTiming; otherwise the casts
     * throw. readSet fills the builder from the element's attributes, using parser.
     */
    private static LayoutElement createSet(AnimationEffect effect, ElementHolder namedObject, StyleHolder2 parser) {
        TagWriter set = ((DocumentModel) effect.getHost()).getPresentation().getAnimationFactory().createSet();
        final AnimationTiming set_ = (AnimationTiming) namedObject.getElement();

        LayoutElement animationBase = new LayoutElement(set_, set);
        BehaviorAttributes.readSet(set, animationBase, parser);
        return animationBase;
    }

    private static LayoutElement createAnimColor(AnimationEffect effect, ElementHolder namedObject, StyleHolder2 parser) {
        PathBuilder colorBuilder = ((DocumentModel) effect.getHost()).getPresentation().getAnimationFactory().createAnimateColor();
        final AnimationBehavior3 animationColor = (AnimationBehavior3) namedObject.getElement();

        return new LayoutElement(animationColor, colorBuilder);
    }

    /**
     * Two reads are needed: readAnimate fills the shared attributes from the wrapped behavior, and
     * readAnimateValues reads the value list straight from the element.
     */
    private static LayoutElement createAnim(AnimationEffect effect, ElementHolder namedObject, StyleHolder2 parser) {
        final AnimationElement anim = (AnimationElement) namedObject.getElement();
        TextValue animBuilder = ((DocumentModel) effect.getHost()).getPresentation().getAnimationFactory().createAnimate();
        LayoutElement behavior = new LayoutElement(anim, animBuilder);
        BehaviorAttributes.readAnimate(animBuilder, behavior, parser);
        BehaviorAttributes.readAnimateValues(animBuilder, anim, parser);
        return behavior;
    }

    /**
     * The element must be a TransitionFilterElement; readTransitionFilter fills the builder's
     * filter settings from the wrapped element.
     */
    private static LayoutElement createTransitionFilter(AnimationEffect effect, ElementHolder namedObject, StyleHolder2 parser) {
        final TransitionFilterElement filter = (TransitionFilterElement) namedObject.getElement();
        PointText tfBuilder = ((DocumentModel) effect.getHost()).getPresentation().getAnimationFactory().createTransitionFilter();
        LayoutElement behavior = new LayoutElement(filter, tfBuilder);
        BehaviorAttributes.readTransitionFilter(tfBuilder, behavior, parser);
        return behavior;
    }

    /**
     * Adds the create signature to Delegate so that each table entry can be called through one
     * type.
     */
    private static abstract class Creator extends Delegate {
        public abstract LayoutElement create(AnimationEffect effect, ElementHolder namedObject, StyleHolder2 parser);
    }

}
