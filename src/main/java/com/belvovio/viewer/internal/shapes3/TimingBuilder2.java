/*
 * Converts between a parsed slide timing tree and a flat list of AnimationEffect objects held in
 * the document's process context, in both directions. On the reading side, buildMainSequence walks
 * the top-level containers, buildNode recurses through nested par containers, and createNode fills
 * each effect's listener, colour nodes and timing sequence; adjustDelays then assigns indices. On
 * the writing side, buildChildSequence creates a seq node, groups effects under condition par
 * nodes, and addEffectItem writes each effect with addBehaviorItems writing its behaviours. All
 * steps share the process context's effects list, node counter, pending node and time fields, so
 * node ids follow the order in which nodes are created.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.formats.office.slides.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.formats.office.slides.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.formats.office.slides.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.formats.office.slides.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.AbsoluteTime;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateBehaviorElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateColor;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationGraphic;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationSetElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTarget;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommandBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommonTimeNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.ConditionList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.EmbedReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.EventTrigger;
import com.belvovio.viewer.internal.c.a.s.c.elements.IntValue2;
import com.belvovio.viewer.internal.c.a.s.c.elements.IterateData;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListLevel4;
import com.belvovio.viewer.internal.c.a.s.c.elements.MediaElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeTargetElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.SpacingPercent;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextRangeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimeNodeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimeRange;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TransitionElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ValueElement9;
import com.belvovio.viewer.internal.c.a.s.c.elements.ZoomBehavior;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import java.util.Iterator;

/**
 * Receives and processes the series of animation objects.
 */
class TimingBuilder2 {

    /**
     * Names whose positions the switch statements below rely on: 0 par, 1 audio, 2 spTgt, 3 bg, 4
     * inkTgt, 5 sldTgt, 6 sndTgt, 7 tmAbs, 8 tmPct, 9 subSp, 10 oleChartEl, 11 txEl, 12 graphicEl.
     * Inserting or reordering entries changes which case every lookup lands in.
     */
    private static final StringIndexMap nodeTypeNames = new StringIndexMap(
            "par",
            "audio",
            "spTgt",
            "bg",
            "inkTgt",
            "sldTgt",
            "sndTgt",
            "tmAbs",
            "tmPct",
            "subSp",
            "oleChartEl",
            "txEl",
            "graphicEl");

    /**
     * Builds main timing sequence (normal timeline with all effects).
     *
     * @param document Document.
     * @param properties Time container properties.
     * @param resolver Resource resolver.
     */
    public static void buildMainSequence(DocumentModel document, TimeNodeProperties properties,
            ResourceResolver resolver) {
        final TimingContainer2 timingContainer2;
        // A null properties object is rejected before anything is read or added to the document.
        if (properties != null) {
            timingContainer2 = properties.getCTn().getChildTimeNodes();
        } else {
            throw new ImageFormatException();
        }
        // Order matters: adjustDelays walks the effects that addChildNodes and buildNode have just
        // appended to the process context.
        addChildNodes(document, timingContainer2, resolver);
        adjustDelays(document, properties);
    }

    /**
     * Adds child nodes.
     *
     * @param document Document.
     * @param timingNodes Container for timing nodes.
     * @param resolver Resources resolver.
     */
    public static void addChildNodes(final DocumentModel document, TimingContainer2 timingNodes,
            ResourceResolver resolver) {
        // A missing child list is a no-op, so a timing node without children adds no effects.
        if (timingNodes == null) {
            return;
        }
        Iterator iterator = timingNodes.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder childTimeNode = (ElementHolder) iterator.next();
                // A par child is built with a null parent, so its top-level effect gets no end
                // point. An audio child is attached to the effect built before it. Any other name
                // throws.
                switch (nodeTypeNames.indexOf(childTimeNode.getName())) {
                    case 0:
                        TimingBuilder2.buildNode(document, null, TypeUtil.cast(childTimeNode.getElement(),
                                TimingContainer.class), resolver);
                        break;
                    case 1:
                        addAudio(document, resolver, TypeUtil.cast(childTimeNode.getElement(), MediaElement.class));
                        break;
                    default:
                        throw new TextException("fail!");
                }
            }
        } finally {
            // Iterators are disposed only when they implement Disposable; the same pattern guards
            // each loop below.
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Relies on a preceding par having produced at least one effect, because the audio is attached
     * to the last entry of the effects list.
     */
    private static void addAudio(DocumentModel document, ResourceResolver resolver, MediaElement elem) {
        AnimationEffect last = (AnimationEffect) document.getProcessContext().getEffects()
                .get_Item(document.getProcessContext().getEffects().size() - 1);
        applyAudioSource(resolver, elem, last);
        // The new holder wraps a fresh MediaElement and points at the parsed element as its
        // target. The bounds container is then replaced outright, so bounds set earlier by
        // createNode are discarded.
        ElementHolder holder = new ElementHolder("audio", new MediaElement());
        holder.setTarget(elem);
        last.getTimingSequence().setBounds(new TimingContainer2());
        last.getTimingSequence().getBounds().addChild(holder);
    }

    /**
     * Only a media target whose element is an EmbedReference is resolved. Without a media target,
     * or with another element type, the effect's layout is left unchanged.
     */
    private static void applyAudioSource(ResourceResolver resolver, MediaElement elem, AnimationEffect last) {
        if (elem != null && elem.getMediaNode().getMediaTarget() != null) {
            EmbedReference ref = TypeUtil.cast(elem.getMediaNode().getMediaTarget().getTarget().getElement(),
                    EmbedReference.class);
            if (ref != null) {
                last.getTimingSequence().setLayout(resolver.resolveEntry(ref.getEmbed()));
            }
        }
    }

    /**
     * Adds shape targets.
     *
     * @param document Document.
     * @param triggers Event trigger.
     * @param resolver Resources resolver.
     */
    public static void addShapeTargets(DocumentModel document, EventTrigger[] triggers,
            final ResourceResolver resolver) {
        // Only triggers with event type 4 whose target is an spTgt shape element are used. The
        // shape id is resolved through the resolver cache, and whatever lookupTarget returns,
        // including null, is passed to addShape.
        for (EventTrigger trg : triggers) {
            if (trg.getEventType() == 4) {
                if (trg.getTrigger() != null) {
                    AnimationTarget target = TypeUtil.cast(trg.getTrigger().getElement(), AnimationTarget.class);
                    if (target == null) {
                        continue;
                    }
                    if ("spTgt".equals(target.getTarget().getName())) {
                        document.addShape(lookupTarget(resolver,
                                TypeUtil.cast(target.getTarget().getElement(), ShapeTargetElement.class).getSpid()));
                    }
                }
            }
        }
    }

    /**
     * Each effect gets an index that buildChildSequence later uses as a grouping key. Top-level
     * effects without an end point get 0. Other effects get a fresh pool id for every top-level
     * container whose node id is lower than their parent's node id, so the last such pass wins.
     */
    private static void adjustDelays(DocumentModel document, TimeNodeProperties properties) {
        if ((document == null) || (properties == null) || (properties.getCTn().getChildTimeNodes() == null)
                || (properties.getCTn().getChildTimeNodes().getChildren() == null)) {
            return;
        }
        Iterator iterator = properties.getCTn().getChildTimeNodes().getChildren().iterator();
        try {
            // Example: with top-level container ids 2 and 5, an effect whose parent has id 7
            // receives a new id in both passes. An effect whose parent has id 4 receives one only
            // in the pass for container 2.
            while (iterator.hasNext()) {
                TimingContainer shift = TypeUtil.cast(((ElementHolder) iterator.next()).getElement(),
                        TimingContainer.class);
                if (shift == null) {
                    continue;
                }
                Iterator effects = document.getProcessContext().getEffects().iterator();
                try {
                    while (effects.hasNext()) {
                        AnimationEffect last = (AnimationEffect) effects.next();
                        if (last.getTimingSequence().getEndPoint() == null) {
                            last.getTimingSequence().setIndex(0);
                        } else if (last.getTimingSequence().getEndPoint().getTimingNode().getNodeId() > shift
                                .getTimingNode().getNodeId()) {
                            last.getTimingSequence().setIndex(document.getIdGenerator().getIdPool().nextId());
                        }
                    }
                } finally {
                    if (TypeUtil.is(effects, Disposable.class)) {
                        ((Disposable) effects).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Builds timing node.
     *
     * @param document Document.
     * @param parent Parent container.
     * @param node Timing container.
     * @param resolver Resources resolver.
     * @return Animation effect.
     */
    public static AnimationEffect buildNode(final DocumentModel document, TimingContainer parent, TimingContainer node,
            ResourceResolver resolver) {
        CommonTimeNode ctn = node.getTimingNode();
        AnimationEffect newEffect = null;
        // An effect is created only for nodes that pass this preset id check. Other nodes still
        // have their children visited, so their descendants can produce effects.
        if (ctn.getPresetId() - Integer.MIN_VALUE != -1) {
            newEffect = createNode(document, parent, ctn, resolver);
            // The effect is appended before its children are built, so the effects list is in
            // pre-order: a parent precedes its descendants.
            document.getProcessContext().getEffects().addItem(newEffect);
        }
        if (ctn.getChildTimeNodes() != null) {
            Iterator iterator = ctn.getChildTimeNodes().getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    TimingContainer nested = TypeUtil.cast(((ElementHolder) iterator.next()).getElement(),
                            TimingContainer.class);
                    if (nested == null) {
                        continue;
                    }
                    // The current node becomes the parent of the nested build. That parent is
                    // stored as the child effect's end point and is later read by adjustDelays and
                    // createEffectNode.
                    AnimationEffect childEffect = buildNode(document, node, nested, resolver);
                    if (childEffect == null) {
                        continue;
                    }
                    // A child effect whose own start conditions gave no delay takes its delay from
                    // this node's start conditions.
                    if (FloatUtil.isNaN(childEffect.getListener().getDelay())) {
                        applyTimingValues(ctn, childEffect.getListener());
                    }
                }
            } finally {
                if (TypeUtil.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return newEffect;
    }

    /**
     * Each start condition whose delay is not "indefinite" overwrites the delay, so with several
     * conditions the last such one wins. With no start condition list, the delay keeps whatever it
     * held before.
     */
    private static void applyTimingValues(CommonTimeNode ctn, KeyFrameBase state) {
        if (ctn.getStartConditions() != null) {
            for (EventTrigger trg : ctn.getStartConditions().getConditions()) {
                if (!"indefinite".equals(trg.getDelay())) {
                    state.setDelay(TimingUtils.parseSeconds(trg.getDelay()));
                }
            }
        }
    }

    private static AnimationEffect createNode(DocumentModel document, TimingContainer parent, CommonTimeNode ctn,
            ResourceResolver resolver) {
        // The preset id and subtype are captured up front and used at the end to derive the height
        // and offset codes.
        long presetId = ctn.getPresetId();
        long presetSubtype = ctn.getPresetSubtype();
        AnimationEffect effect = new AnimationEffect(document);

        applyShapeProperties(effect.getListener(), ctn);
        // An infinite repeat count combined with an event-8 slide-target end condition is recorded
        // as rotationFixed. addEffectItem uses that flag to write the same end condition back out.
        if (effect.getListener().getScale() == Float.POSITIVE_INFINITY
                && hasEventCondition(ctn.getEndConditions(), (byte) 8)) {
            effect.getListener().setRotationFixed(true);
        }

        effect.getTimingSequence().setEndPoint(parent);
        // When the context has a target shape, its repeat count overrides the node type. Otherwise
        // node types 0, 1 and 2 map to repeat codes 1, 2 and 0, and any other type leaves the
        // listener's default. addEffectItem applies the inverse mapping when writing.
        if (document.getProcessContext().getTargetShape() != null) {
            effect.getListener().setRepeatCount(document.getProcessContext().getRepeatCount());
        } else {
            switch (ctn.getNodeType()) {
                case 0:
                    effect.getListener().setRepeatCount(1);
                    break;
                case 1:
                    effect.getListener().setRepeatCount(2);
                    break;
                case 2:
                    effect.getListener().setRepeatCount(0);
                    break;
                default:
                    break;
            }
        }

        // This node must have a child time node list here; each child is matched to a behaviour,
        // and children with unrecognised names are skipped.
        Iterator iterator = ctn.getChildTimeNodes().getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // One-element arrays act as output parameters for resolveBehavior.
                ColorNode output[] = { null };
                AnimationBehavior behavior[] = { null };

                if (resolveBehavior(holder, document, output, behavior)) {
                    ColorNode node = output[0];
                    AnimationBehavior target = behavior[0];

                    PropertyEntry state = ((StateHolder) node).getState();
                    // The node's state is linked to its owning effect before the style and
                    // behaviour values are applied to it.
                    state.setParent(effect);

                    StyleApplier2.applyStyle(node, holder.getElement(), resolver);
                    effect.getColorNodes().add(node);
                    applyEffectNode(document, target, effect, node, resolver);
                }
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The sub time node list is kept as the effect's bounds. addAudio may later replace it for
        // the preceding effect.
        effect.getTimingSequence().setBounds(ctn.getSubTimeNodes());

        if (ctn.getSubTimeNodes() != null) {
            Iterator subNodes = ctn.getSubTimeNodes().getChildren().iterator();
            try {
                while (subNodes.hasNext()) {
                    ElementHolder subNode = (ElementHolder) subNodes.next();
                    MediaElement sound = TypeUtil.cast(subNode.getElement(), MediaElement.class);
                    // Audio sub-nodes supply the layout. A cmd sub-node with the onstopaudio
                    // command enables the timing sequence instead.
                    if (sound != null) {
                        applyAudioSource(resolver, sound, effect);
                        continue;
                    }
                    CommandBehavior cmd = TypeUtil.cast(subNode.getElement(), CommandBehavior.class);
                    if ((cmd != null) && "onstopaudio".equals(cmd.getCommand())) {
                        effect.getTimingSequence().setEnabled(true);
                    }
                }
            } finally {
                if (TypeUtil.is(subNodes, Disposable.class)) {
                    ((Disposable) subNodes).dispose();
                }
            }
        }
        // Iterate data is split into a backwards flag, a type and an interval. A tmPct interval is
        // stored negated; see parseTimeValue.
        if (ctn.getIterate() != null) {
            effect.getTimingSequence().setLocked(ctn.getIterate().isBackwards());
            effect.getTimingSequence().setMode(ctn.getIterate().getType());
            effect.getTimingSequence().setScale(parseTimeValue(ctn.getIterate().getTimeCondition()));
        }
        effect.getTimingSequence().setAlpha(ctn.getPresetClass());
        // Preset classes 0 to 3 keep their number as the width code, while 4 and 5 are swapped to
        // 5 and 4. Other classes leave the width unchanged.
        switch (effect.getTimingSequence().getAlpha()) {
            case 0:
                effect.getTimingSequence().setWidth(0);
                break;
            case 1:
                effect.getTimingSequence().setWidth(1);
                break;
            case 2:
                effect.getTimingSequence().setWidth(2);
                break;
            case 3:
                effect.getTimingSequence().setWidth(3);
                break;
            case 4:
                effect.getTimingSequence().setWidth(5);
                break;
            case 5:
                effect.getTimingSequence().setWidth(4);
                break;
            default:
                break;
        }

        effect.getTimingSequence().setDepth((int) ctn.getGroupId());

        // The sequence is marked visible only when the first child behaviour targets a bg
        // sub-element, which getNodeType reports as 1. This requires the child list to have at
        // least one entry.
        effect.getTimingSequence()
                .setVisible(getNodeType(TimingUtils.getTimeNodeTarget(
                        (ElementHolder) ctn.getChildTimeNodes().getChildren().get_Item(0))) == 1);
        // The height code is derived from the preset id and class, and the offset code from the
        // class, that height and the subtype. addEffectItem maps both back through PresetMapper.
        effect.getTimingSequence().setHeight(PresetMapper.findKey(presetId, ctn.getPresetClass()));
        effect.getTimingSequence()
                .setOffset(PresetMapper.findMatchingCode(effect.getTimingSequence().getAlpha(),
                        effect.getTimingSequence().getHeight(), presetSubtype));
        return effect;
    }

    /**
     * Converts a character range into start and end paragraph indices. Each non-empty paragraph
     * spans its length plus one separator, and each empty paragraph adds one position but can
     * never be a start or end. Example: paragraphs "ab", "", "cde" start at 0, (3), 4 and end at
     * 3, 4, 8, so the range 4 to 8 binds paragraph 2 to paragraph 2.
     */
    private static boolean applyTextRange(AnimationEffect effect, AutoShape shape, TimeRange tr) {
        if (StringUtil.isEmpty(shape.getTextBody().getText())) {
            return false;
        }
        int index = 0;
        int start = -1;
        int end = -1;
        ParagraphCollection itemsForRemove = shape.getTextBody().getParagraphs();
        for (int ptIndex = 0; ptIndex < itemsForRemove.getCount(); ptIndex++) {
            ParagraphItem pt = itemsForRemove.get(ptIndex);
            if (StringUtil.isEmpty(pt.getText())) {
                index++;
                continue;
            }

            // The range bounds are masked to unsigned 32-bit values before being compared with the
            // running position.
            if ((start == -1) && (index == (tr.getStart() & 0xFFFFFFFFL))) {
                start = ptIndex;
            }
            index += pt.getText().length() + 1;
            if ((end == -1) && (index == (tr.getEnd() & 0xFFFFFFFFL))) {
                end = ptIndex;
            }
            // Paragraphs are bound as soon as both ends are matched. If a bound never falls
            // exactly on a paragraph edge, the method returns false.
            if ((start > -1) && (end > -1)) {
                effect.bindParagraphs(start, end, (ParagraphCollection2) itemsForRemove);
                return true;
            }
        }
        return false;
    }

    private static void applyEffectNode(DocumentModel document, AnimationBehavior effectBase, AnimationEffect effect,
            ColorNode node, ResourceResolver resolver) {
        PropertyEntry state = ((StateHolder) node).getState();
        CommonTimeNode ctn = effectBase.getCommonTimeNode();
        // The behaviour's own timing values go to the node's listener, not to the effect's
        // listener.
        applyShapeProperties(node.getListener(), ctn);

        state.setType(effectBase.getOverrideType());
        state.setValue(ctn.getTimeFilter());
        state.setName(effectBase.getRctxValue());

        // Only accumulate types -1, 0 and 1 are copied to the node kind; addBehaviorItems copies
        // them back the same way.
        switch (effectBase.getAccumulateType()) {
            case -1:
                node.setKind((byte) -1);
                break;
            case 0:
                node.setKind((byte) 0);
                break;
            case 1:
                node.setKind((byte) 1);
                break;
            default:
                break;
        }

        node.setIndex(effectBase.getAdditiveType());

        // A context target shape takes precedence, and the behaviour's target element is then
        // ignored. Without it, a behaviour with no target returns early and leaves the style
        // unset.
        if (document.getProcessContext().getTargetShape() != null) {
            effect.getTimingSequence().setStyle(document.getProcessContext().getTargetShape());
        } else {
            AnimationTarget behaviorElt = effectBase.getTargetElement();
            if (behaviorElt.getTarget() == null) {
                return;
            }
            switch (nodeTypeNames.indexOf(behaviorElt.getTarget().getName())) {
                case 2:
                    ShapeTargetElement targetElt = TypeUtil.cast(behaviorElt.getTarget().getElement(),
                            ShapeTargetElement.class);
                    // For a shape target, the target element is kept as path data, and the style
                    // is the cached shape for its id, or null.
                    effect.getTimingSequence().setPathData(targetElt);
                    effect.getTimingSequence().setStyle(lookupTarget(resolver, targetElt.getSpid()));
                    ElementHolder inner = targetElt.getShape();
                    if ((inner != null) && "txEl".equals(inner.getName())) {
                        TextRangeElement range = TypeUtil.cast(inner.getElement(), TextRangeElement.class);
                        AutoShape shape = TypeUtil.cast(effect.getTimingSequence().getStyle(), AutoShape.class);
                        // Leaves the switch when the style is not an AutoShape or has no
                        // paragraphs, so no text range is bound.
                        if ((shape == null) || (shape.getTextBody().getParagraphs().getCount() == 0)) {
                            break;
                        }
                        TimeRange tr = TypeUtil.cast(range.getRange().getElement(), TimeRange.class);
                        if ("pRg".equals(range.getRange().getName())) {
                            ParagraphCollection paragraphs = shape.getTextBody().getParagraphs();
                            // A paragraph range is bound only when both indices, cast to int, fall
                            // below the paragraph count.
                            if (((int) tr.getStart() < paragraphs.getCount())
                                    && ((int) tr.getEnd() < paragraphs.getCount())) {
                                effect.bindParagraphs((int) tr.getStart(), (int) tr.getEnd(),
                                        (ParagraphCollection2) paragraphs);
                            }
                        } else if ("charRg".equals(range.getRange().getName())) {
                            // When a character range cannot be mapped to whole paragraphs, the raw
                            // range is kept on the timing sequence instead.
                            if (!applyTextRange(effect, shape, tr)) {
                                effect.getTimingSequence().setFillColor(tr);
                            }
                        }
                    }
                    break;
                // bg, inkTgt, sldTgt and sndTgt targets are accepted without further data. Any
                // other target name throws.
                case 3:
                case 4:
                case 5:
                case 6:
                    break;
                default:
                    throw new TextException("fail!");
            }
        }
    }

    private static void applyShapeProperties(KeyFrameBase state, CommonTimeNode ctn) {
        // Acceleration, deceleration and speed are stored as fractions (50 becomes 0.5);
        // addEffectItem and addBehaviorItems multiply them by 100 when writing.
        state.setRotationX(ctn.getAcceleration() / 100.0f);
        state.setRotationY(ctn.getDeceleration() / 100.0f);
        state.setFlagDirty(ctn.isAutoReverse());
        // Repeat count, repeat duration and duration are all parsed as seconds values. The casts
        // require the listener to be a KeyFrameState.
        state.setScale(TimingUtils.parseSeconds(ctn.getRepeatCount()));
        state.setOffset(TimingUtils.parseSeconds(ctn.getRepeatDuration()));
        state.setIndex(ctn.getRestartMode());
        state.setSpeed(ctn.getSpeed() / 100.0f);
        ((KeyFrameState) state).setBaseValueInternal(TimingUtils.parseSeconds(ctn.getDuration()));
        ((KeyFrameState) state).setStateFlags(ctn.getFillMode());
        // The delay is taken from start conditions last, after every other timing value is set.
        applyTimingValues(ctn, state);
    }

    static ShapeElement resolveTarget(ResourceResolver resolver, AnimationTarget target) {
        // Only spTgt targets resolve to a shape; every other target kind yields null. The target's
        // inner holder must be non-null.
        if ("spTgt".equals(target.getTarget().getName())) {
            return lookupTarget(resolver,
                    TypeUtil.cast(target.getTarget().getElement(), ShapeTargetElement.class).getSpid());
        }
        return null;
    }

    static ShapeElement lookupTarget(ResourceResolver resolver, String spid) {
        // A null shape id, or an id absent from the resolver's cache, yields null rather than
        // throwing.
        if (spid == null) {
            return null;
        }
        if (resolver.getCache().containsKey(spid)) {
            return TypeUtil.cast(resolver.getCache().get_Item(spid), ShapeElement.class);
        }
        return null;
    }

    private static boolean resolveBehavior(ElementHolder holder, DocumentModel document, ColorNode[] output,
            AnimationBehavior[] behaviorOut) {
        // Each recognised behaviour name is paired with its behaviour accessor and a node from the
        // context's resource provider. An unrecognised name clears both outputs.
        if ("animMotion".equals(holder.getName())) {
            behaviorOut[0] = TypeUtil.cast(holder.getElement(), AnimationBehavior2.class).getCBhvr();
            output[0] = document.getProcessContext().getResourceProvider().getAnimMotionNode();
        } else if ("set".equals(holder.getName())) {
            behaviorOut[0] = TypeUtil.cast(holder.getElement(), AnimationSetElement.class).getBehaviorElement();
            output[0] = document.getProcessContext().getResourceProvider().getSetNode();
        } else if ("animEffect".equals(holder.getName())) {
            behaviorOut[0] = TypeUtil.cast(holder.getElement(), TransitionElement.class).getBehavior();
            output[0] = document.getProcessContext().getResourceProvider().getAnimEffectNode();
        } else if ("anim".equals(holder.getName())) {
            behaviorOut[0] = TypeUtil.cast(holder.getElement(), AnimateBehaviorElement.class).getCBhvr();
            output[0] = document.getProcessContext().getResourceProvider().getAnimNode();
        } else if ("animClr".equals(holder.getName())) {
            behaviorOut[0] = TypeUtil.cast(holder.getElement(), AnimateColor.class).getBehavior();
            output[0] = document.getProcessContext().getResourceProvider().getAnimColorNode();
        } else if ("animScale".equals(holder.getName())) {
            behaviorOut[0] = TypeUtil.cast(holder.getElement(), ZoomBehavior.class).getBehavior();
            output[0] = document.getProcessContext().getResourceProvider().getAnimScaleNode();
        } else if ("animRot".equals(holder.getName())) {
            behaviorOut[0] = TypeUtil.cast(holder.getElement(), AnimateElement2.class).getCommonBehavior();
            output[0] = document.getProcessContext().getResourceProvider().getAnimRotNode();
        } else if ("cmd".equals(holder.getName())) {
            behaviorOut[0] = TypeUtil.cast(holder.getElement(), CommandBehavior.class).getBehavior();
            output[0] = document.getProcessContext().getResourceProvider().getCmdNode();
        } else {
            output[0] = null;
            behaviorOut[0] = null;
        }
        // Success depends only on the node being non-null.
        return output[0] != null;
    }

    private static float parseTimeValue(ElementHolder elt) {
        switch (nodeTypeNames.indexOf(elt.getName())) {
            case 7:
                return TimingUtils.parseSeconds(((AbsoluteTime) elt.getElement()).getTime());
            case 8:
                // Percentages are stored negated, so absolute times stay positive and percentages
                // non-positive. setTimeOffset relies on that sign to pick the element to write
                // back. Example: tmPct 25 is read as -25 and written again as tmPct 25.
                return -((SpacingPercent) elt.getElement()).getValue();
            default:
                throw new InvalidStateException(StringUtil.concat("Unknown element \"", elt.getName(), "\""));
        }
    }

    private static byte getNodeType(AnimationBehavior animBhvr) {
        // A missing behaviour, target element, target or sub-shape all count as type 0.
        if ((animBhvr == null) || (animBhvr.getTargetElement() == null)
                || (animBhvr.getTargetElement().getTarget() == null)) {
            return 0;
        }
        ShapeTargetElement shapeTarget = TypeUtil.cast(animBhvr.getTargetElement().getTarget().getElement(),
                ShapeTargetElement.class);
        if ((shapeTarget == null) || (shapeTarget.getShape() == null)) {
            return 0;
        }

        // bg, subSp, oleChartEl, txEl and graphicEl map to 1 through 5; any other sub-shape name
        // throws.
        switch (nodeTypeNames.indexOf(shapeTarget.getShape().getName())) {
            case 3:
                return 1;
            case 9:
                return 2;
            case 10:
                return 3;
            case 11:
                return 4;
            case 12:
                return 5;
            default:
                throw new ImageFormatException("Unknown element");
        }
    }

    /**
     * nodeCounter is a one-element in/out counter. It is bumped for the seq id, copied into the
     * context, advanced by every node created, and copied back at the end.
     */
    static void buildChildSequence(DocumentModel document, ShapeContainer2 shapes, int[] nodeCounter,
            final TimingContainer2 timingNodes, ShapeLookup effectiveShapes) {
        if (document.getCount() == 0) {
            return;
        }

        TimeNodeProperties seq;
        // Sequence type 3 builds a plain seq. Type 4 builds a shape-triggered seq, and only when
        // the current shape is among the effective shapes; otherwise nothing is written.
        if (document.getProcessContext().getSequenceType() == 3) {
            nodeCounter[0]++;
            seq = createSeq(new ElementHolder.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(timingNodes)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                }

                @Override
                public ElementHolder create(String s) {
                    return timingNodes.createChild(s);
                }
            }, nodeCounter[0]);
        } else if (document.getProcessContext().getSequenceType() == 4) {
            if (!effectiveShapes.containsShape(document.getCurrentShape())) {
                return;
            }
            nodeCounter[0]++;
            seq = createMainSeq(document, new ElementHolder.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(timingNodes)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                }

                @Override
                public ElementHolder create(String s) {
                    return timingNodes.createChild(s);
                }
            }, nodeCounter[0]);
        } else {
            throw new ImageFormatException("Unknown sequence type");
        }

        TimingContainer2 childNodes = null;

        // The context's timing fields are reset so each sequence starts its time accounting from
        // zero.
        document.getProcessContext().setNodeCounter(nodeCounter[0]);
        document.getProcessContext().setPendingNode(null);
        document.getProcessContext().setLastEnd(0.0F);
        document.getProcessContext().setAccumulatedTime(0.0F);
        document.getProcessContext().setCurrentTime(0.0F);

        // With no effects, the seq still gets a single condition par node.
        if (document.getProcessContext().getEffects().size() == 0) {
            createCondNode(document, seq.getCTn().createChildTimeNodes());
        } else {
            Dictionary2<Long, TimingContainer> indexParent = new Dictionary2<>();
            Dictionary2<Long, TimingContainer> shapeParent = new Dictionary2<>();
            TimingContainer lastContainer = null;
            for (int i = 0; i < document.getProcessContext().getEffects().size(); i++) {
                AnimationEffect effect = (AnimationEffect) document.getProcessContext().getEffects().get_Item(i);
                ShapeElement shape = effect.getTimingSequence().getStyle();
                // The after-previous check runs before the shape filter, so it sees the pending
                // node left by earlier effects, including ones that are then skipped.
                boolean changed = isAfterPrevious(document, effect);
                if (!effectiveShapes.containsShape(shape)) {
                    continue;
                }
                // The child list is created once, on the first effect whose shape is effective.
                if (childNodes == null) {
                    childNodes = seq.getCTn().createChildTimeNodes();
                }
                long key = TimingUtils.getNumericId(shape);
                long dur = effect.getTimingSequence().getIndex() & 0xFFFFFFFFL;

                // A new group is started only for the first effect or one that does not follow the
                // previous one. The first sight of a shape key opens a group keyed by shape, the
                // first sight of an index opens one keyed by index, and ShapeNode4 shapes always
                // open an unkeyed group. Otherwise the previous group is reused. Example: three
                // effects on shape 10 with index 0 produce a shape group, then an index group,
                // then reuse.
                if ((lastContainer == null) || !changed) {
                    if (!shapeParent.containsKey(key)) {
                        lastContainer = getOrCreateNode(shapeParent, key, document, childNodes);
                    } else if (!indexParent.containsKey(dur)) {
                        lastContainer = getOrCreateNode(indexParent, dur, document, childNodes);
                    } else if (TypeUtil.isInstance(shape, ShapeNode4.class)) {
                        lastContainer = createCondNode(document, childNodes);
                        lastContainer.getTimingNode().createChildTimeNodes();
                    }
                }
                // From the second effect on, a repeat code of 1 restarts the current time at zero.
                if (i > 0) {
                    if (effect.getListener().getRepeatCount() == 1) {
                        document.getProcessContext().setCurrentTime(0.0F);
                    }
                }

                if (lastContainer == null) {
                    throw new ArgumentNullException2("JointElement couldn't be empty.");
                }

                final TimingContainer lastContainerCopy = lastContainer;
                // A repeat code of 0 opens a pending par inside the group at the current time.
                // Setting changed makes addEffectItem reuse that par.
                if (effect.getListener().getRepeatCount() == 0) {
                    document.getProcessContext().setPendingNode(
                            createParNodeWithDelay(document, new ElementHolder.Factory() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(lastContainerCopy.getTimingNode()
                                            .getChildTimeNodes())
                                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                                }

                                @Override
                                public ElementHolder create(String s) {
                                    return lastContainerCopy.getTimingNode().getChildTimeNodes().createChild(s);
                                }
                            }, document.getProcessContext().getCurrentTime()));
                    changed = true;
                }
                // The final copy lets the anonymous factory append children to the chosen group.
                addEffectItem(document, effect, changed, new ElementHolder.Factory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(lastContainerCopy.getTimingNode().getChildTimeNodes())
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                    }

                    @Override
                    public ElementHolder create(String s) {
                        return lastContainerCopy.getTimingNode().getChildTimeNodes().createChild(s);
                    }
                }, effectiveShapes, timingNodes);
            }
        }

        nodeCounter[0] = document.getProcessContext().getNodeCounter();
    }

    /**
     * Always creates a new condition node and its child list, then registers it under the key;
     * callers check containsKey first, so a key is added only once.
     */
    private static TimingContainer getOrCreateNode(Dictionary2<Long, TimingContainer> shapeParent, long key,
            DocumentModel document, TimingContainer2 childNodes) {
        TimingContainer lastContainer = createCondNode(document, childNodes);
        lastContainer.getTimingNode().createChildTimeNodes();
        shapeParent.addItem(Long.valueOf(key), lastContainer);
        return lastContainer;
    }

    private static TimingContainer createParNode(DocumentModel document, ElementHolder.Factory par) {
        // Passes a positive-infinity delay.
        return createParNodeWithDelay(document, par, Float.POSITIVE_INFINITY);
    }

    private static TimingContainer createParNodeWithDelay(DocumentModel document, ElementHolder.Factory par,
            float delay) {
        // The accumulated time is reset, and the new par becomes the context's active parent.
        document.getProcessContext().setAccumulatedTime(0.0F);
        TimingContainer container = (TimingContainer) par.create("par").getElement();
        document.getProcessContext().setActiveParent(container);
        // The counter is advanced before the id is assigned. Example: counter 4 gives this node id
        // 5 and leaves the counter at 5.
        int nodeId = document.getProcessContext().getNodeCounter() + 1;
        document.getProcessContext().setNodeCounter(nodeId);
        container.getTimingNode().setNodeId(nodeId);
        container.getTimingNode().setFillMode((byte) 2);
        container.getTimingNode().setNodeType((byte) 7);
        container.getTimingNode().createStartConditions().addCondition().setDelay(TimingUtils.formatSeconds(delay));
        return container;
    }

    private static TimingContainer createCondNode(DocumentModel document, final TimingContainer2 timingNodes) {
        final TimingContainer lastContainer = createParNode(document, new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(timingNodes)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
            }

            @Override
            public ElementHolder create(String s) {
                return timingNodes.createChild(s);
            }
        });
        // Overrides the type 7 set by createParNode.
        lastContainer.getTimingNode().setNodeType((byte) 5);

        // In a type 4 sequence, the first condition node in the list gets a zero delay in place of
        // the infinite one.
        if (document.getProcessContext().getSequenceType() == 4
                && timingNodes.getChildren().size() == 1) {
            lastContainer.getTimingNode().getStartConditions().getConditions()[0]
                    .setDelay(TimingUtils.formatSeconds(0.0F));
        }

        addDelayCondition(document, new NullaryFunction<EventTrigger>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(lastContainer.getTimingNode().getStartConditions())
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLTimeConditionListElementData.AddCond()";
            }

            @Override
            public EventTrigger invoke() {
                return lastContainer.getTimingNode().getStartConditions().addCondition();
            }
        });
        return lastContainer;
    }

    /**
     * With no effects, nothing is added. If the first effect has repeat code 0 or 2, a
     * delay-0 condition of event type 0 is added, referencing the previous node id. The reference
     * value is set only when the counter is not 1.
     */
    private static void addDelayCondition(DocumentModel document, NullaryFunction<EventTrigger> conditionFactory) {
        if (document.getProcessContext().getEffects().size() == 0) {
            return;
        }
        AnimationEffect ce = (AnimationEffect) document.getProcessContext().getEffects().get_Item(0);
        if ((ce.getListener().getRepeatCount() == 0) || (ce.getListener().getRepeatCount() == 2)) {
            EventTrigger trigger = conditionFactory.invoke();
            trigger.setDelay(TimingUtils.formatSeconds(0.0F));
            trigger.setEventType((byte) 0);
            IntValue2 missedColon = (IntValue2) trigger.createTrigger("tn").getElement();
            // The counter already holds this par's id, so the reference is the id created just
            // before it; for example, counter 6 refers to node 5.
            if (document.getProcessContext().getNodeCounter() != 1) {
                missedColon.setValue(document.getProcessContext().getNodeCounter() - 1);
            }
        }
    }

    static void addEffectItem(DocumentModel document, AnimationEffect animEffect, boolean allowReuse,
            ElementHolder.Factory par, ShapeLookup effectiveShapes, TimingContainer2 timingNodes) {
        // With reuse allowed and a pending node present, the effect is written into that node.
        // Otherwise createEffectNode makes a new one, which itself becomes pending.
        final TimingContainer container = allowReuse && (document.getProcessContext().getPendingNode() != null)
                ? document.getProcessContext().getPendingNode()
                : createEffectNode(animEffect, document, par);
        TimingContainer2 ctn = container.getTimingNode().getChildTimeNodes();
        if (ctn == null) {
            ctn = container.getTimingNode().createChildTimeNodes();
        }
        final TimingContainer lastContainer = (TimingContainer) ctn.createChild("par").getElement();

        int nodeId = document.getProcessContext().getNodeCounter() + 1;
        document.getProcessContext().setNodeCounter(nodeId);
        lastContainer.getTimingNode().setNodeId(nodeId);
        // Preset codes are mapped back from the height, class and offset that createNode derived.
        lastContainer.getTimingNode().setPresetId(PresetMapper.getCode(animEffect.getTimingSequence().getHeight(),
                animEffect.getTimingSequence().getAlpha()));
        lastContainer.getTimingNode()
                .setPresetSubtype(PresetMapper.getCodeAt(animEffect.getTimingSequence().getOffset()));
        lastContainer.getTimingNode().setPresetClass(animEffect.getTimingSequence().getAlpha());
        KeyFrameState st = (KeyFrameState) animEffect.getListener();
        // Fractions stored by applyShapeProperties are scaled back to their stored form; 0.5
        // becomes 50.
        lastContainer.getTimingNode().setAcceleration(st.getRotationX() * 100.0F);
        lastContainer.getTimingNode().setDeceleration(st.getRotationY() * 100.0F);
        lastContainer.getTimingNode().setAutoReverse(st.isFlagDirty());
        lastContainer.getTimingNode().setRestartMode((byte) st.getIndex());
        lastContainer.getTimingNode().setSpeed(st.getSpeed() * 100.0F);

        // A depth of -1 means no group id; other depths are written as unsigned 32-bit values.
        if (animEffect.getTimingSequence().getDepth() != -1) {
            lastContainer.getTimingNode().setGroupId(animEffect.getTimingSequence().getDepth() & 0xFFFFFFFFL);
        }
        if (!FloatUtil.isNaN(st.getBaseValueInternal())) {
            lastContainer.getTimingNode().setDuration(TimingUtils.formatSeconds(st.getBaseValueInternal()));
        }

        // A repeat count is written only when it differs from 1 and the effect type is not 4. The
        // slide end condition recorded in createNode is added once, only if not already present.
        if ((st.getScale() != 1.0F) && (animEffect.getEffectType() != 4)) {
            lastContainer.getTimingNode().setRepeatCount(TimingUtils.formatSeconds(st.getScale()));
            if (st.isRotationFixed() && !hasEventCondition(lastContainer.getTimingNode().getEndConditions(), (byte) 8)) {
                setSlideCondition(lastContainer.getTimingNode().createEndConditions(), (byte) 8);
            }
        }
        lastContainer.getTimingNode().setFillMode((byte) ((KeyFrameState) animEffect.getListener()).getStateFlags());
        // Iterate data is emitted only when at least one iterate value differs from its default.
        if (animEffect.getTimingSequence().isLocked() || (animEffect.getTimingSequence().getMode() != 0)
                || (animEffect.getTimingSequence().getIterateInterval() != 0.0F)) {
            final IterateData iterate = lastContainer.getTimingNode().createIterate();
            iterate.setBackwards(animEffect.getTimingSequence().isLocked());
            iterate.setType(animEffect.getTimingSequence().getMode());
            setTimeOffset(new ElementHolder.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(iterate)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLIterateDataElementData.AddIterateInterval(System.String)";
                }

                @Override
                public ElementHolder create(String s) {
                    return iterate.createTimeCondition(s);
                }
            }, animEffect.getTimingSequence().getIterateInterval());
        }
        animEffect.getTimingSequence().setStartPoint(lastContainer);
        // Repeat codes 0, 1 and 2 map back to node types 2, 0 and 1; any other code throws.
        switch (st.getRepeatCount()) {
            case 0:
                lastContainer.getTimingNode().setNodeType((byte) 2);
                break;
            case 1:
                lastContainer.getTimingNode().setNodeType((byte) 0);
                break;
            case 2:
                lastContainer.getTimingNode().setNodeType((byte) 1);
                break;
            default:
                throw new ArgumentOutOfRangeException2("effect");
        }

        // Despite its name, setEffectDuration adds a start condition carrying the listener's
        // delay.
        setEffectDuration(lastContainer, animEffect);
        // lastEnd is reset before the behaviours are written, because addBehaviorItems may raise
        // it.
        document.getProcessContext().setLastEnd(0.0F);
        addBehaviorItems(document, animEffect, lastContainer);
        EffectWriter.applyAnimation(document, animEffect, lastContainer, effectiveShapes, timingNodes);
        // A NaN delay counts as zero in the time accounting below.
        float base = FloatUtil.isNaN(st.getDelay()) ? 0.0F : st.getDelay();
        if (st.getRepeatCount() == 2) {
            // Example: accumulated 1, delay 0.5, max duration 1 and current time 3 give an end
            // time of 1.5, which exceeds 1, so the current time becomes 3 - 1 + 1.5 = 3.5.
            float endTime = document.getProcessContext().getAccumulatedTime() + base;
            if (endTime > document.getProcessContext().getMaxDuration()) {
                document.getProcessContext().setCurrentTime(
                        document.getProcessContext().getCurrentTime() - document.getProcessContext().getMaxDuration());
                document.getProcessContext().setCurrentTime(document.getProcessContext().getCurrentTime() + endTime);
                document.getProcessContext().setLastEnd(endTime);
                document.getProcessContext()
                        .setAccumulatedTime(document.getProcessContext().getAccumulatedTime());
            }
        } else {
            // Example: accumulated 0, delay 0.5, max duration 2 and current time 1 give
            // accumulated 0.5, lastEnd 2.5 and current time 3.
            document.getProcessContext()
                    .setAccumulatedTime(document.getProcessContext().getAccumulatedTime() + base);
            document.getProcessContext().setLastEnd(
                    document.getProcessContext().getAccumulatedTime() + document.getProcessContext().getMaxDuration());
            document.getProcessContext().setCurrentTime(
                    document.getProcessContext().getCurrentTime() + document.getProcessContext().getMaxDuration());
        }
    }

    private static void setEffectDuration(TimingContainer node, AnimationEffect ce) {
        node.getTimingNode().createStartConditions().addCondition()
                .setDelay(TimingUtils.formatSeconds(ce.getListener().getDelay()));
    }

    private static void addBehaviorItems(DocumentModel document, AnimationEffect animEffect,
            TimingContainer parent) {
        TimingContainer2 container = null;
        // The behaviour child list is created only when there is at least one colour node;
        // otherwise the loop does not run.
        if (animEffect.getColorNodes().getCount() > 0) {
            container = parent.getTimingNode().createChildTimeNodes();
        }
        Iterator iterator = animEffect.getColorNodes().iterator();
        try {
            while (iterator.hasNext()) {
                ColorNode node = (ColorNode) iterator.next();
                PropertyEntry entry = ((StateHolder) node).getState();
                final AnimationBehavior[] tffc = { null };

                final TimingContainer2 cpy = container;
                // applyStyleArray creates the behaviour element in the child list and returns its
                // behaviour through the one-element array. A null result throws.
                StyleApplier2.applyStyleArray(node, new ElementHolder.Factory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(cpy)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                    }

                    @Override
                    public ElementHolder create(String s) {
                        return cpy.createChild(s);
                    }
                }, tffc);
                AnimationBehavior behavior = tffc[0];
                if (behavior == null) {
                    throw new TextException("fail.");
                }
                // Mirrors applyEffectNode: only kinds -1, 0 and 1 are written back as accumulate
                // types.
                switch (node.getKind()) {
                    case -1:
                        behavior.setAccumulateType((byte) -1);
                        break;
                    case 0:
                        behavior.setAccumulateType((byte) 0);
                        break;
                    case 1:
                        behavior.setAccumulateType((byte) 1);
                        break;
                    default:
                        break;
                }
                behavior.setRctxValue(entry.getName());
                KeyFrameState state = (KeyFrameState) node.getListener();
                if (!FloatUtil.isNaN(state.getBaseValueInternal())) {
                    behavior.getCommonTimeNode().setDuration(TimingUtils.formatSeconds(state.getBaseValueInternal()));
                }
                behavior.getCommonTimeNode().setSpeed(state.getSpeed() * 100.0F);
                behavior.getCommonTimeNode().setAcceleration(state.getRotationX() * 100.0F);
                behavior.getCommonTimeNode().setDeceleration(state.getRotationY() * 100.0F);
                behavior.getCommonTimeNode().setAutoReverse(state.isFlagDirty());
                // A repeat count of 1 is the default and is not written.
                if (state.getScale() != 1.0F) {
                    behavior.getCommonTimeNode().setRepeatCount(TimingUtils.formatSeconds(state.getScale()));
                }
                behavior.setAdditiveType((byte) node.getIndex());
                ShapeTargetElement target = (ShapeTargetElement) behavior.getTargetElement()
                        .addTarget("spTgt").getElement();
                // Every behaviour targets the effect's shape by id. Charts that are not
                // auto-positioned also get series positioning applied to the target.
                target.setSpid(TimingUtils.getShapeId(animEffect.getTimingSequence().getStyle()));
                if (TypeUtil.isInstance(animEffect.getTimingSequence().getStyle(), Chart.class)
                        && !ChartSeriesPositioner.isAutoPosition(animEffect)) {
                    ChartSeriesPositioner.apply(target, document.getProcessContext().getEffects(), animEffect,
                            (Chart) animEffect.getTimingSequence().getStyle());
                }
                // A visible sequence adds a bg sub-target only if no sub-shape was set by the
                // chart step.
                if (animEffect.getTimingSequence().isVisible() && (target.getShape() == null)) {
                    target.createShape("bg");
                }

                // A graphic or OLE chart sub-element kept in the path data is written back under
                // its matching name.
                if ((animEffect.getTimingSequence().getPathData() != null)
                        && (animEffect.getTimingSequence().getPathData().getShape() != null)) {
                    AnimationGraphic graphic = TypeUtil.cast(
                            animEffect.getTimingSequence().getPathData().getShape().getElement(),
                            AnimationGraphic.class);
                    if (graphic != null) {
                        target.setShape(new ElementHolder("graphicEl", graphic));
                    } else {
                        ListLevel4 ole = TypeUtil.cast(
                                animEffect.getTimingSequence().getPathData().getShape().getElement(),
                                ListLevel4.class);
                        if (ole != null) {
                            target.setShape(new ElementHolder("oleChartEl", ole));
                        }
                    }
                }

                behavior.getCommonTimeNode().setFillMode((byte) ((KeyFrameState) node.getListener()).getStateFlags());
                behavior.setOverrideType(entry.getType());
                behavior.getCommonTimeNode().setTimeFilter(entry.getValue());

                // Each behaviour takes the next node id, so ids follow creation order within the
                // effect.
                int nodeId = document.getProcessContext().getNodeCounter() + 1;
                document.getProcessContext().setNodeCounter(nodeId);
                behavior.getCommonTimeNode().setNodeId(nodeId);
                float base = FloatUtil.isNaN(state.getDelay()) ? 0.0F : state.getDelay();
                if (base + state.getBaseValueInternal() > document.getProcessContext().getAccumulatedTime()) {
                    document.getProcessContext().setLastEnd(base + state.getBaseValueInternal());
                }
                // A start condition is written only for a defined delay.
                if (!FloatUtil.isNaN(state.getDelay())) {
                    behavior.getCommonTimeNode().createStartConditions().addCondition()
                            .setDelay(TimingUtils.formatSeconds(state.getDelay()));
                }
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static boolean isAfterPrevious(DocumentModel document, AnimationEffect effect) {
        // Repeat code 2 always counts as following the previous effect. Code 0 does so only while
        // a pending node exists.
        return (effect.getListener().getRepeatCount() == 2)
                || ((effect.getListener().getRepeatCount() == 0)
                && (document.getProcessContext().getPendingNode() != null));
    }

    private static TimingContainer createEffectNode(AnimationEffect animEffect, DocumentModel document,
            ElementHolder.Factory par) {
        TimingContainer container = (TimingContainer) par.create("par").getElement();
        // The new par becomes the pending node, so later effects can be written into it.
        document.getProcessContext().setPendingNode(container);
        int nodeId = document.getProcessContext().getNodeCounter() + 1;
        document.getProcessContext().setNodeCounter(nodeId);
        container.getTimingNode().setNodeId(nodeId);
        container.getTimingNode().setFillMode((byte) 2);
        // The node type comes from the effect's parent container when there is one, and is 7
        // otherwise.
        container.getTimingNode().setNodeType(animEffect.getTimingSequence().getEndPoint() == null ? (byte) 7
                : animEffect.getTimingSequence().getEndPoint().getTimingNode().getNodeType());
        final EventTrigger trigger = container.getTimingNode().createStartConditions().addCondition();
        // The delay is copied from the parent's first start condition when it has any. Otherwise
        // the context's current time is used.
        if ((animEffect.getTimingSequence().getEndPoint() != null)
                && (animEffect.getTimingSequence().getEndPoint().getTimingNode().getStartConditions() != null)
                && (animEffect.getTimingSequence().getEndPoint().getTimingNode().getStartConditions()
                .getConditions() != null)
                && (animEffect.getTimingSequence().getEndPoint().getTimingNode().getStartConditions()
                .getConditions().length > 0)) {
            trigger.setDelay(animEffect.getTimingSequence().getEndPoint().getTimingNode().getStartConditions()
                    .getConditions()[0].getDelay());
        } else {
            trigger.setDelay(TimingUtils.formatSeconds(document.getProcessContext().getCurrentTime()));
        }
        return container;
    }

    private static TimeNodeProperties createSeq(ElementHolder.Factory seq, int nodeId) {
        // Builds a seq with node type 3 and an infinite duration. Its previous and next condition
        // lists get event-9 and event-8 slide-target conditions.
        TimeNodeProperties properties = (TimeNodeProperties) seq.create("seq").getElement();
        properties.getCTn().setNodeId(nodeId);
        properties.setConcurrent((byte) 1);
        properties.setNextAc((byte) 1);
        properties.getCTn().setDuration(TimingUtils.formatSeconds(Float.POSITIVE_INFINITY));
        properties.getCTn().setNodeType((byte) 3);
        setSlideCondition(properties.addPrevCondLst(), (byte) 9);
        setSlideCondition(properties.addNextCondLst(), (byte) 8);
        return properties;
    }

    private static TimeNodeProperties createMainSeq(DocumentModel document, ElementHolder.Factory seq, int nodeId) {
        // Builds a seq with node type 4 whose start and next conditions are event-4 triggers on
        // the current shape. Its end sync is an event-3 trigger with a zero delay and an rtn value
        // of 3.
        TimeNodeProperties properties = (TimeNodeProperties) seq.create("seq").getElement();
        properties.getCTn().setNodeId(nodeId);
        properties.setConcurrent((byte) 1);
        properties.setNextAc((byte) 1);

        properties.getCTn().setNodeType((byte) 4);
        properties.getCTn().setRestartMode((byte) 1);
        properties.getCTn().setFillMode((byte) 2);
        properties.getCTn().setEventFilter("cancelBubble");
        setShapeTarget(properties.getCTn().createStartConditions(),
                TimingUtils.getShapeId(document.getCurrentShape()));
        setShapeTarget(properties.addNextCondLst(), TimingUtils.getShapeId(document.getCurrentShape()));
        EventTrigger trigger = properties.getCTn().createEndSync();
        trigger.setEventType((byte) 3);
        trigger.setDelay(TimingUtils.formatSeconds(0.0F));
        ((ValueElement9) trigger.createTrigger("rtn").getElement()).setValue(3);
        return properties;
    }

    private static void setSlideCondition(ConditionList conditionList, byte eventType) {
        // Appends a zero-delay condition targeting the slide; hasEventCondition recognises exactly
        // this form.
        EventTrigger trigger = conditionList.addCondition();
        trigger.setEventType(eventType);
        trigger.setDelay(TimingUtils.formatSeconds(0.0F));
        ((AnimationTarget) trigger.createTrigger("tgtEl").getElement())
                .addTarget("sldTgt");
    }

    private static boolean hasEventCondition(final ConditionList conditions, byte cType) {
        if ((conditions == null) || (conditions.getConditions() == null)
                || (conditions.getConditions().length == 0)) {
            return false;
        }

        for (final EventTrigger cond : conditions.getConditions()) {
            // Conditions of another type, without a trigger, or whose trigger does not target the
            // slide are skipped. Any one match returns true.
            if ((cond.getEventType() != cType) || (cond.getTrigger() == null)) {
                continue;
            }
            AnimationTarget target = TypeUtil.cast(cond.getTrigger().getElement(), AnimationTarget.class);
            if ((target == null) || !"sldTgt".equals(target.getTarget().getName())) {
                continue;
            }
            return true;
        }
        return false;
    }

    private static void setShapeTarget(ConditionList conditionList, String shapeID) {
        // Writes the event-4 spTgt form that addShapeTargets reads back.
        EventTrigger trigger = conditionList.addCondition();
        trigger.setEventType((byte) 4);
        trigger.setDelay(TimingUtils.formatSeconds(0.0F));
        ((ShapeTargetElement) ((AnimationTarget) trigger.createTrigger("tgtEl").getElement())
                .addTarget("spTgt").getElement()).setSpid(shapeID);
    }

    private static void setTimeOffset(ElementHolder.Factory dateTime, float timeOffset) {
        // Zero and negative values are written as tmPct with the sign removed. NaN fails this test
        // and takes the tmAbs branch, where its time is left unset. Example: -25 is written as
        // tmPct 25, and 1.5 as tmAbs.
        if (timeOffset <= 0.0F) {
            ((SpacingPercent) dateTime.create("tmPct").getElement())
                    .setValue(-timeOffset);
        } else {
            AbsoluteTime at = (AbsoluteTime) dateTime.create("tmAbs").getElement();
            if (!FloatUtil.isNaN(timeOffset)) {
                at.setTime(TimingUtils.formatSeconds(timeOffset));
            }
        }
    }
}
