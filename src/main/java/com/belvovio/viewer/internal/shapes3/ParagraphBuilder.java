/*
 * Builds AnimationEffect objects from parsed timing elements and maps their numeric attribute
 * codes onto the model's values. Both entry points check their arguments, reject a preset class of
 * 0 and apply the preset timing. They then add the effect to the sequence's timeline, run each
 * child element through BehaviorFactory, map the node type to a repeat setting and set a depth
 * when one parses. createFromTiming also copies the restart, scale, offset and delay attributes,
 * while createFromAnimation reads delay and build settings and may apply a preset effect. The
 * mapping helpers throw for codes outside their tables.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.shapes3.dotnet.system.EnumUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

import java.util.Iterator;

class ParagraphBuilder {

    /**
     * indexOf gives 0 for "by-letter" and 1 for "by-word"; parseBuildType turns these into modes 2
     * and 1.
     */
    private static final StringIndexMap BUILD_TYPES = new StringIndexMap("by-letter", "by-word");

    public static AnimationEffect createFromTiming(DocumentModel sequence, com.belvovio.viewer.internal.c.a.s.c.elements.TimeContainer parElement, StyleHolder2 context) {
        if (sequence == null) {
            throw new ArgumentNullException3("sequence");
        }

        if (parElement == null) {
            throw new ArgumentNullException3("parElement");
        }

        // Class 0 is refused here, even though mapPresetClass would map it to -1.
        if (parElement.getPresetClass() == 0) {
            throw new ImageFormatException();
        }

        AnimationEffect paragraph = new AnimationEffect(sequence);
        // Preset timing is applied before the effect joins the timeline.
        applyPresetTiming(paragraph, parElement.getFill(), parElement.getPresetClass(), parElement.getPresetId(), parElement.getPresetSubtype());
        sequence.getTimeline().getItems().addItem(paragraph);

        applyEffects(paragraph, parElement.getChildren(), context);
        applyTimingAttributes(paragraph, parElement);
        applyRepeatCount(paragraph, parElement.getNodeType());

        boolean indexSpecified = false;
        int index = 0;
        int[] depthHolder = new int[]{index};
        // Depth is set only when the text is present and parses as an integer: "3" sets depth 3,
        // while "x" or an empty value leaves depth unset. The leading true & does not change the
        // result.
        indexSpecified = true & StringChecks.hasValue(parElement.getDepth()) && IntUtils.tryParseDefault(parElement.getDepth(), depthHolder);
        index = depthHolder[0];

        if (indexSpecified) {
            paragraph.getTimingSequence().setDepth(index);
        }

        return paragraph;
    }

    public static AnimationEffect createFromAnimation(DocumentModel sequence, com.belvovio.viewer.internal.c.a.s.c.elements.PresentationAnimation animParEffect, StyleHolder2 context) {
        if (sequence == null) {
            throw new ArgumentNullException3("sequence");
        }

        if (animParEffect == null) {
            throw new ArgumentNullException3("parElement");
        }

        if (animParEffect.getPresetClass() == 0) {
            throw new ImageFormatException();
        }

        AnimationEffect paragraph = new AnimationEffect(sequence);
        applyPresetTiming(paragraph, animParEffect.getFill(), animParEffect.getPresetClass(), animParEffect.getPresetId(), animParEffect.getPresetSubtype());

        if (StringChecks.hasValue(animParEffect.getDelay())) {
            paragraph.getKeyFrameState().setDelay(LengthParser.parseLength(animParEffect.getDelay()));
        }

        if (StringChecks.hasValue(animParEffect.getBuildType())) {
            paragraph.getTimingSequence().setMode(parseBuildType(animParEffect.getBuildType()));

            if (animParEffect.getBuildInterval() != null) {
                // The build interval in milliseconds becomes seconds, so 500 ms gives a scale of
                // 0.5.
                paragraph.getTimingSequence().setScale((float) animParEffect.getBuildInterval().getMillis() / 1000f);
            }
        }

        // The preset effect is applied only when the timing sequence has no style yet.
        if (paragraph.getTimingSequence().getStyle() == null) {
            EffectApplier.applyEffect(paragraph, animParEffect.getPresetEffect(), context);
        }

        // Unlike createFromTiming, the effect joins the timeline only after delay, build and
        // preset effect are set, and no restart, scale or offset attributes are read.
        sequence.getTimeline().getItems().addItem(paragraph);
        applyEffects(paragraph, animParEffect.getChildren(), context);
        applyRepeatCount(paragraph, animParEffect.getNodeType());

        boolean indexSpecified = false;
        int index = 0;
        int[] depthHolder = new int[]{index};
        indexSpecified = true & StringChecks.hasValue(animParEffect.getDepth()) && IntUtils.tryParseDefault(animParEffect.getDepth(), depthHolder);
        index = depthHolder[0];

        if (indexSpecified) {
            paragraph.getTimingSequence().setDepth(index);
        }

        return paragraph;
    }

    /**
     * Here dir is the fill code, id the preset class, effectId the preset id and subId the
     * subtype. The preset class becomes alpha, which also picks the width. A registered preset id
     * picks the height from its triple, and the subtype picks the offset, either by name or as a
     * one-based number.
     */
    private static void applyPresetTiming(AnimationEffect paragraph, int dir, int id, String effectId, String subId) {
        ((KeyFrameState) paragraph.getKeyFrameState()).setStateFlags(mapFillMode(dir));

        paragraph.getTimingSequence().setAlpha(mapPresetClass(id));
        applyWidth(paragraph, paragraph.getTimingSequence().getAlpha());

        IndexTriple entry;

        if (StringChecks.hasValue(effectId) && PresetRegistry.getNamedTriples().containsKey(effectId)) {
            entry = PresetRegistry.getNamedTriples().get_Item(effectId);
            paragraph.getTimingSequence().setHeight(AnimationPresets.findKey(entry.getThird(), paragraph.getTimingSequence().getAlpha()));
        } else {
            // Preset ids that are empty or not registered fall back to a height of 127.
            paragraph.getTimingSequence().setHeight(127);
        }

        if (StringChecks.hasValue(subId)) {
            IntPair pair;
            int pos = 0;

            if (PresetRegistry.getNamedPairs().containsKey(subId)) {
                pair = PresetRegistry.getNamedPairs().get_Item(subId);
                paragraph.getTimingSequence().setOffset(AnimationPresets.findMatchingCode(paragraph.getTimingSequence().getAlpha(), paragraph.getTimingSequence().getHeight(), pair.getSecond()));
            } else {
                int[] number = new int[]{0};
                // A numeric subtype is one-based: "3" looks up position 2, while 0, negatives or
                // text that does not parse leave the offset unset.
                boolean conversionSuccessful = IntUtils.tryParseDefault(subId, number) && number[0] > 0;
                pos = number[0];

                if (conversionSuccessful) {
                    paragraph.getTimingSequence().setOffset(AnimationPresets.getValueAt(paragraph.getTimingSequence().getAlpha(), paragraph.getTimingSequence().getHeight(), (long) pos - 1));
                }
            }
        } else {
            // With no subtype at all, the offset is 0.
            paragraph.getTimingSequence().setOffset(0);
        }
    }

    /**
     * Restart codes 0 and 4 map to -1, 1 to 2, 2 to 0 and 3 to 1; other codes throw with a
     * description drawn from RefreshPolicy.
     */
    public static int mapRestartPolicy(int value) {
        switch (value) {
            case 0:
                return -1;
            case 1:
                return 2;
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return -1;
            default:
                throw new ArgumentOutOfRangeException2("value", EnumUtil.describe(com.belvovio.viewer.internal.c.a.s.c.elements.RefreshPolicy.class, value));
        }
    }

    /**
     * Fill codes 0, 4 and 5 map to -1, 1 to 0, 2 to 1, 3 to 2 and 6 to 3; other codes throw.
     */
    public static int mapFillMode(int value) {
        switch (value) {
            case 0:
                return -1;
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return -1;
            case 5:
                return -1;
            case 6:
                return 3;
            default:
                throw new ArgumentOutOfRangeException2("value", EnumUtil.describe(com.belvovio.viewer.internal.c.a.s.c.elements.SmilFillMode.class, value));
        }
    }

    /**
     * Classes 0 and 1 map to -1 and classes 2 through 7 map to 0 through 5 in order, so class 4
     * gives 2; other classes throw.
     */
    private static byte mapPresetClass(int id) {
        switch (id) {
            case 0:
                return -1;
            case 1:
                return -1;
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            case 6:
                return 4;
            case 7:
                return 5;
            default:
                throw new ArgumentOutOfRangeException2("presetClass", EnumUtil.describe(com.belvovio.viewer.internal.c.a.s.c.elements.PresetClassEnum.class, id));
        }
    }

    private static byte parseBuildType(String value) {
        switch (BUILD_TYPES.indexOf(value)) {
            case 0:
                return 2;
            case 1:
                return 1;
            // Any value other than the two build types gives mode 0.
            default:
                return 0;
        }
    }

    /**
     * Alphas 0 to 3 keep their number as the width, 4 and 5 are swapped to widths 5 and 4, and -1
     * leaves the width as it was.
     */
    private static void applyWidth(AnimationEffect paragraph, byte alpha) {
        switch (alpha) {
            case 0:
                paragraph.getTimingSequence().setWidth(0);
                break;
            case 1:
                paragraph.getTimingSequence().setWidth(1);
                break;
            case 2:
                paragraph.getTimingSequence().setWidth(2);
                break;
            case 3:
                paragraph.getTimingSequence().setWidth(3);
                break;
            case 4:
                paragraph.getTimingSequence().setWidth(5);
                break;
            case 5:
                paragraph.getTimingSequence().setWidth(4);
                break;
            default:
                break;
        }
    }

    private static void applyEffects(AnimationEffect paragraph, ItemList<ElementHolder> container, StyleHolder2 context) {
        Iterator holderEnum = container.getEnumerator();
        try {
            while (holderEnum.hasNext()) {
                ElementHolder child = (ElementHolder) holderEnum.next();
                BehaviorFactory.applyEffect(paragraph, child, context);
            }
        } finally {
            // Disposing in finally releases the iterator even if a child effect throws.
            if (TypeUtil.isAssignable(holderEnum, Disposable.class)) {
                ((Disposable) holderEnum).dispose();
            }
        }
    }

    private static void applyTimingAttributes(AnimationEffect paragraph, com.belvovio.viewer.internal.c.a.s.c.elements.TimeContainer container) {
        paragraph.getKeyFrameState().setFlagDirty(container.isFlagDirty());
        // The restart code goes through mapRestartPolicy, so an unknown code throws here after the
        // dirty flag has already been set.
        paragraph.getKeyFrameState().setIndex(mapRestartPolicy(container.getRestart()));

        if (StringChecks.hasValue(container.getScale())) {
            // Scale text is parsed as an angle, while offset and delay are parsed as lengths.
            paragraph.getKeyFrameState().setScale(LengthParser.parseAngle(container.getScale()));
        }

        if (StringChecks.hasValue(container.getOffset())) {
            paragraph.getKeyFrameState().setOffset(LengthParser.parseLength(container.getOffset()));
        }

        if (StringChecks.hasValue(container.getDelay())) {
            paragraph.getKeyFrameState().setDelay(LengthParser.parseLength(container.getDelay()));
        }
    }

    /**
     * Node types 1 and 4 give a repeat count of 0, 2 gives 1 and 3 gives 2; any other type throws
     * with its name in the message.
     */
    private static void applyRepeatCount(AnimationEffect paragraph, int repeatCount) {
        switch (repeatCount) {
            case 1:
                paragraph.getKeyFrameState().setRepeatCount(0);
                break;
            case 2:
                paragraph.getKeyFrameState().setRepeatCount(1);
                break;
            case 3:
                paragraph.getKeyFrameState().setRepeatCount(2);
                break;
            case 4:
                paragraph.getKeyFrameState().setRepeatCount(0);
                break;
            default:
                throw new ArgumentOutOfRangeException2(StringUtil.format("{0} is not expected", EnumUtil.describeWithFormat(com.belvovio.viewer.internal.c.a.s.c.elements.NodeType.class, repeatCount, "F")));
        }
    }
}
