/*
 * Reads a slide's timing tree into animation sequences and level nodes, and writes those
 * structures back into a timing tree. loadTimeline checks the root time node, sends main and
 * interactive sequence nodes to TimingBuilder2, and then groups the resulting effects into
 * LevelNode entries on the context. It makes one entry per ungrouped effect and one per bldP build
 * paragraph. rebuildTimeline goes the other way: it writes a fresh root par node and the child
 * sequences, regenerates the bldP entries from the level nodes while keeping the other build
 * entries, and appends audio and video nodes for media shapes. Node ids are passed through
 * one-element int arrays so that callees can advance the shared counter.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateBehaviorElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateColor;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationNodeType;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationSetElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTiming2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AudioMediaTiming;
import com.belvovio.viewer.internal.c.a.s.c.elements.BuildList;
import com.belvovio.viewer.internal.c.a.s.c.elements.BuildParagraph;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommandBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommonTimeNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.FullScreenMedia;
import com.belvovio.viewer.internal.c.a.s.c.elements.MediaElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.Position2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeAnimation;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeBuild;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeBuildElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeTargetElement;
import com.belvovio.viewer.internal.shapes3.core.elements.TargetHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextRangeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimeNodeContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimeNodeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimeRange;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TransitionElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.ZoomBehavior;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;

import java.util.Iterator;

/**
 * Holds only static state and static methods; the two lookup tables below are filled once in the
 * static initializer and never changed afterwards.
 */
class AnimationTimelineLoader {
    /**
     * Element names whose elements carry a common time node; isTimeNodeType tests membership, and
     * getCommonTimeNode has one unwrapping branch for each name.
     */
    private static final ItemList<String> timeNodeTypes;
    /**
     * Build element names; the switches in buildAnimationNodes and rebuildTimeline rely on this
     * order, with 0 handled as BuildParagraph, 1 as ShapeBuild, 2 as ShapeAnimation and 3 as
     * ShapeBuildElement.
     */
    private static final StringIndexMap buildTypeMatcher;

    static {
        timeNodeTypes = new ItemList<String>();
        AnimationTimelineLoader.timeNodeTypes.addItem("par");
        AnimationTimelineLoader.timeNodeTypes.addItem("seq");
        AnimationTimelineLoader.timeNodeTypes.addItem("excl");
        AnimationTimelineLoader.timeNodeTypes.addItem("audio");
        AnimationTimelineLoader.timeNodeTypes.addItem("video");
        // Reordering these names would silently remap every case label that switches on indexOf,
        // so the order here and the switch cases must change together.
        buildTypeMatcher = new StringIndexMap("bldP", "bldDgm", "bldOleChart", "bldGraphic");
    }

    /**
     * Fills the context's sequences and level node collection from the parsed timing. Missing
     * timing, a missing node list or an empty node list is treated as "no animation" and returns
     * without changes. A root node that is present but malformed throws instead.
     */
    public static void loadTimeline(final Matrix3 context, final AnimationTiming2 animationTiming2, final ResourceResolver resourceResolver) {
        if (animationTiming2 == null || animationTiming2.getTimeNodeList() == null || animationTiming2.getTimeNodeList().getChildren().size() == 0) {
            return;
        }
        CommonTimeNode commonTimeNode = null;
        // Only the first child of the time node list is read; it must be the root node and any
        // siblings are ignored.
        commonTimeNode = getCommonTimeNode((ElementHolder) animationTiming2.getTimeNodeList().getChildren().get_Item(0));
        // The root must have node type 8. A null unwrap result, which occurs for an element name
        // outside timeNodeTypes, counts as a corrupt slide.
        if (commonTimeNode == null || commonTimeNode.getNodeType() != 8) {
            throw new RenderException2("TimeLine.Load, error reading slide.");
        }
        // A valid root with no children means the slide has a timeline but no effects, so nothing
        // further is built.
        if (commonTimeNode.getChildTimeNodes() == null || commonTimeNode.getChildTimeNodes().getChildren().size() == 0) {
            return;
        }
        // Sequences must be populated first, because the grouping step below reads their effects.
        processChildNodes(commonTimeNode.getChildTimeNodes().getChildren(), context, resourceResolver);
        // The main sequence goes first, followed by the interactive sequences in their stored
        // order. When a shape's effects appear in several sequences, buildAnimationNodes picks the
        // last matching sequence in this list.
        final ItemList<IInFlowNodeView> list = new ItemList<IInFlowNodeView>();
        list.addItem(context.getMainSequence());
        list.addRange(context.getInteractiveSequences());
        buildAnimationGroup(context, list, animationTiming2, resourceResolver);
    }

    /**
     * Types 3 and 4 are the only node types that processGeneralNode handles; processChildNodes
     * uses this test so that its default branch is never reached from there.
     */
    private static boolean isGeneralSequenceType(final byte b) {
        return b == 3 || b == 4;
    }

    /**
     * Walks the root's direct children and dispatches each sequence node. Elements that are not
     * time nodes, or whose node type is not 3 or 4, are skipped without error.
     */
    private static void processChildNodes(final Enumerable<ElementHolder> enumerable, final Matrix3 context, final ResourceResolver resourceResolver) {
        final Iterator<ElementHolder> iterator = enumerable.getEnumerator();
        try {
            while (iterator.hasNext()) {
                final ElementHolder elementHolder = iterator.next();
                final CommonTimeNode commonTimeNode = getCommonTimeNode(elementHolder);
                if (commonTimeNode == null) {
                    continue;
                }
                final byte nodeType = commonTimeNode.getNodeType();
                if (!isGeneralSequenceType(nodeType)) {
                    continue;
                }
                processGeneralNode(nodeType, context, elementHolder, resourceResolver);
            }
        } finally {
            // Iterators from this collection library may hold resources, so each loop in this
            // class disposes its iterator in a finally block, even when the loop exits early or
            // throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Type 3 builds the context's main sequence from a seq element. Type 4 feeds the first
     * interactive sequence. A seq element has its start conditions added and is then built as a
     * full sequence. A par element has only its children added, and its start conditions are added
     * only when that sequence already has sequence type 4. Any other type throws
     * ArgumentOutOfRangeException2 with the type's enum name.
     */
    private static void processGeneralNode(final byte b, final Matrix3 context, final ElementHolder elementHolder, final ResourceResolver resourceResolver) {
        switch (b) {
            case 3: {
                TimingBuilder2.buildMainSequence((DocumentModel) context.getMainSequence(), TypeUtil.<TimeNodeProperties>cast(elementHolder.getElement(), TimeNodeProperties.class), resourceResolver);
                break;
            }
            case 4: {
                // Every type-4 node goes into the same sequence, the first interactive one,
                // regardless of how many exist.
                final DocumentModel left = (DocumentModel) context.getInteractiveSequences().firstOrDefault(null);
                final TimeNodeProperties cast2 = TypeUtil.<TimeNodeProperties>cast(elementHolder.getElement(), TimeNodeProperties.class);
                // The start conditions are added before the sequence is built, so the nodes they
                // create come ahead of the sequence's own content.
                if (cast2 != null) {
                    if (cast2.getCTn().getStartConditions() != null) {
                        TimingBuilder2.addChildNodes(left, cast2.getCTn().getStartConditions().getConditionList(), resourceResolver);
                    }
                    TimingBuilder2.buildMainSequence(left, cast2, resourceResolver);
                    break;
                }
                // Reached only when the element is not a seq; if it is not a par either, the node
                // is ignored.
                final TimingContainer timingContainer = TypeUtil.<TimingContainer>cast(elementHolder.getElement(), TimingContainer.class);
                if (timingContainer == null) {
                    break;
                }
                if (left.getAnimation().getSequenceType() == 4 && timingContainer.getTimingNode().getStartConditions() != null) {
                    TimingBuilder2.addChildNodes(left, timingContainer.getTimingNode().getStartConditions().getConditionList(), resourceResolver);
                }
                TimingBuilder2.addChildNodes(left, timingContainer.getTimingNode().getChildTimeNodes(), resourceResolver);
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException2("nodeType", EnumConverter.getName(AnimationNodeType.class, b), "Not a general sequence");
            }
        }
    }

    /**
     * Any RuntimeException from either grouping step is rethrown as a TextException with the
     * original as its cause. Ungrouped effects are collected first, so their level nodes come
     * before the build-paragraph nodes in the collection.
     */
    private static void buildAnimationGroup(final Matrix3 matrix3, final ItemList<IInFlowNodeView> list, final AnimationTiming2 animationTiming2, final ResourceResolver resourceResolver) {
        try {
            collectAnimationEffects(matrix3, list);
            if (animationTiming2.getBuildList() != null) {
                buildAnimationNodes(matrix3, list, animationTiming2.getBuildList().getBuilds(), resourceResolver);
            }
        } catch (RuntimeException ex) {
            throw new TextException("reading animation group failed.", ex);
        }
    }

    /**
     * Makes one LevelNode per effect whose group id is negative, in sequence order and then effect
     * order. Each node is marked changed, so rebuildTimeline assigns its targets but writes no
     * bldP entry for it.
     */
    private static void collectAnimationEffects(final Matrix3 context, final ItemList<IInFlowNodeView> list) {
        final Iterator<IInFlowNodeView> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                final DocumentModel documentModel = (DocumentModel) iterator.next();
                final Iterator<Fill> iterator2 = documentModel.getAnimation().getEffects().iterator();
                try {
                    while (iterator2.hasNext()) {
                        final AnimationEffect animationEffect = (AnimationEffect) iterator2.next();
                        // Effects with a group id of zero or more belong to a build paragraph and
                        // are grouped later in buildAnimationNodes.
                        if (animationEffect.getProperties().getGroupId() >= 0) {
                            continue;
                        }
                        final LevelNode levelNode = new LevelNode();
                        levelNode.changed = true;
                        levelNode.setDocument(documentModel);
                        levelNode.getChildren().getEffects().addItem(animationEffect);
                        if (animationEffect.getProperties().isBackground()) {
                            levelNode.getChildren().setBackgroundEffect(animationEffect);
                        }
                        levelNode.getChildren().setShape(animationEffect.getProperties().getShape());
                        // Children are notified only after the shape and effects are set, so they
                        // observe the finished node.
                        levelNode.notifyChildren();
                        ((ArcTo) context).levelNodeCollection.add(levelNode);
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Turns the build list into context state. bldDgm, bldOleChart and bldGraphic entries are kept
     * on the main sequence's other-builds list, but only when their shape id is present in the
     * resolver cache. Each bldP entry becomes a LevelNode holding the effects of its group. Any
     * other name throws InvalidStateException, which buildAnimationGroup then wraps.
     */
    private static void buildAnimationNodes(final Matrix3 context, final ItemList<IInFlowNodeView> list, final Enumerable<ElementHolder> enumerable, final ResourceResolver resourceResolver) {
        final Iterator<ElementHolder> iterator = enumerable.getEnumerator();
        try {
            while (iterator.hasNext()) {
                final ElementHolder elementHolder = iterator.next();
                switch (AnimationTimelineLoader.buildTypeMatcher.indexOf(elementHolder.getName())) {
                    case 2: {
                        final ShapeAnimation shapeAnimation = (ShapeAnimation) elementHolder.getElement();
                        // A build whose shape was not loaded is dropped, so rebuildTimeline never
                        // writes it out again.
                        if (!resourceResolver.getCache().containsKey(shapeAnimation.getSpid())) {
                            continue;
                        }
                        ((DocumentModel) context.getMainSequence()).getAnimation().getOtherBuilds().addItem(elementHolder);
                        continue;
                    }
                    case 0: {
                        final BuildParagraph buildParagraph = (BuildParagraph) elementHolder.getElement();
                        final String spid = buildParagraph.getSpid();
                        // Stays null when the spid is not in the cache; the effect search below
                        // then runs with a null shape.
                        ShapeElement shapeElement = null;
                        if (resourceResolver.getCache().containsKey(spid)) {
                            shapeElement = (ShapeElement) resourceResolver.getCache().get_Item(spid);
                        }
                        final long grpId = buildParagraph.getGrpId();
                        DocumentModel documentModel = null;
                        // The loop does not stop at the first match, so the last sequence in the
                        // list with effects for this shape wins. For example, if both the main
                        // sequence and an interactive sequence have effects for the shape, the
                        // interactive one is used.
                        final Iterator<IInFlowNodeView> iterator2 = list.iterator();
                        try {
                            while (iterator2.hasNext()) {
                                final DocumentModel documentModel2 = (DocumentModel) iterator2.next();
                                if (documentModel2.getEffectsByShape(shapeElement).length > 0) {
                                    documentModel = documentModel2;
                                }
                            }
                        } finally {
                            if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                                ((Disposable) iterator2).dispose();
                            }
                        }
                        // A missing sequence is reported, not thrown: warning code 99 goes to the
                        // font table if there is one, otherwise to the source document, and the
                        // node is still built with a null document.
                        if (documentModel == null) {
                            final String message = StringUtil.format("No effects found for animation, id: {0}, groupId: {1}", new Object[]{spid, grpId});
                            if (resourceResolver.getFontTable() != null) {
                                resourceResolver.getFontTable().addWarning(message, 99);
                            } else if (resourceResolver.getSourceDocument() != null) {
                                resourceResolver.getSourceDocument().addWarning(message, 99);
                            }
                        }
                        final LevelNode levelNode = new LevelNode();
                        levelNode.setDocument(documentModel);
                        int n = 0;
                        if (levelNode.getDocument() != null) {
                            // The effects array is non-empty here, because the document was chosen
                            // only when getEffectsByShape returned at least one effect.
                            final Fill[] effects = levelNode.getDocument().getEffectsByShape(shapeElement);
                            // The first effect for the shape supplies the background effect and
                            // the node's shape, even when its own group id differs from this
                            // paragraph's group.
                            final AnimationEffect animationEffect = (AnimationEffect) effects[0];
                            if (buildParagraph.isAnimBg()) {
                                levelNode.getChildren().setBackgroundEffect(animationEffect);
                            }
                            for (final Fill fill : effects) {
                                final AnimationEffect animationEffect2 = (AnimationEffect) fill;
                                // The stored group id is compared as an unsigned 32-bit value. For
                                // example, with grpId 5, only effects of group 5 join this node,
                                // and effects of the same shape in group 6 are left for their own
                                // bldP entry.
                                if (animationEffect2.getProperties().getGroupId() != (grpId & 0xFFFFFFFFL)) {
                                    continue;
                                }
                                levelNode.getChildren().getEffects().addItem(animationEffect2);
                                // n counts the grouped effects that carry a text range; it decides
                                // below between applyLevel and notifyChildren.
                                if (animationEffect2.getProperties().getTextRange() == null) {
                                    continue;
                                }
                                ++n;
                            }
                            levelNode.getChildren().setShape(animationEffect.getProperties().getShape());
                            // If no effect matched the group, the node is discarded before it is
                            // added to the collection.
                            if (levelNode.getChildren().getEffects().size() == 0) {
                                continue;
                            }
                        } else {
                            // Without a document, the node keeps only the cached shape and no
                            // effects.
                            levelNode.getChildren().setShape(shapeElement);
                        }
                        // A missing advAuto means "indefinite", which is stored as
                        // Integer.MIN_VALUE; any other value is parsed as an integer, so "500"
                        // becomes 500. rebuildTimeline reverses this mapping.
                        final String advAuto = buildParagraph.getAdvAuto();
                        String s = advAuto;
                        if (advAuto == null) {
                            s = "indefinite";
                        }
                        final String s2 = s;
                        levelNode.getChildren().setAdvanceAfter("indefinite".equals(s2) ? Integer.MIN_VALUE : ValueConverter.toInt32(s2));
                        levelNode.getChildren().setReverse(buildParagraph.isRev());
                        // Maps the build kind to a level: 3 and 4 become 0, 1 becomes 1, and 2
                        // with bldLvl 1 to 5 becomes levels 2 to 6. For example, build 2 with
                        // bldLvl 3 gives level 4. Other build values, and bldLvl values outside 1
                        // to 5, leave the level as the node was created with.
                        switch (buildParagraph.getBuild()) {
                            case 3:
                            case 4: {
                                levelNode.level = 0;
                                break;
                            }
                            case 1: {
                                levelNode.level = 1;
                                break;
                            }
                            case 2: {
                                switch ((int) buildParagraph.getBldLvl()) {
                                    default: {
                                        break;
                                    }
                                    case 1: {
                                        levelNode.level = 2;
                                        break;
                                    }
                                    case 2: {
                                        levelNode.level = 3;
                                        break;
                                    }
                                    case 3: {
                                        levelNode.level = 4;
                                        break;
                                    }
                                    case 4: {
                                        levelNode.level = 5;
                                        break;
                                    }
                                    case 5: {
                                        levelNode.level = 6;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        ((ArcTo) context).levelNodeCollection.add(levelNode);
                        // When every grouped effect has a text range, for example 3 effects with 3
                        // ranges, the level is applied to the node. Otherwise only the children
                        // are notified. The node is added to the collection in both cases.
                        if (n > 0 && levelNode.getChildren().getEffects().size() == n) {
                            levelNode.applyLevel(levelNode.level);
                            continue;
                        }
                        levelNode.notifyChildren();
                        continue;
                    }
                    case 1: {
                        final ShapeBuild shapeBuild = (ShapeBuild) elementHolder.getElement();
                        if (!resourceResolver.getCache().containsKey(shapeBuild.getShapeId())) {
                            continue;
                        }
                        ((DocumentModel) context.getMainSequence()).getAnimation().getOtherBuilds().addItem(elementHolder);
                        continue;
                    }
                    case 3: {
                        final ShapeBuildElement shapeBuildElement = (ShapeBuildElement) elementHolder.getElement();
                        if (!resourceResolver.getCache().containsKey(shapeBuildElement.getShapeId())) {
                            continue;
                        }
                        ((DocumentModel) context.getMainSequence()).getAnimation().getOtherBuilds().addItem(elementHolder);
                        continue;
                    }
                    default: {
                        // Reached for a build element name outside buildTypeMatcher.
                        throw new InvalidStateException();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Unwraps the common time node from a par, seq, excl, audio or video element, and returns null
     * for any other name. Each branch assumes the element matches the type its name implies. The
     * final throw is reached only if timeNodeTypes gains a name that has no branch here.
     */
    public static CommonTimeNode getCommonTimeNode(final ElementHolder elementHolder) {
        if (!isTimeNodeType(elementHolder.getName())) {
            return null;
        }
        if ("par".equals(elementHolder.getName())) {
            return TypeUtil.<TimingContainer>cast(elementHolder.getElement(), TimingContainer.class).getTimingNode();
        }
        if ("seq".equals(elementHolder.getName())) {
            return TypeUtil.<TimeNodeProperties>cast(elementHolder.getElement(), TimeNodeProperties.class).getCTn();
        }
        if ("excl".equals(elementHolder.getName())) {
            return TypeUtil.<TimeNodeContainer>cast(elementHolder.getElement(), TimeNodeContainer.class).getTimeNode();
        }
        if ("audio".equals(elementHolder.getName())) {
            return TypeUtil.<MediaElement>cast(elementHolder.getElement(), MediaElement.class).getMediaNode().getCommonTiming();
        }
        if ("video".equals(elementHolder.getName())) {
            return TypeUtil.<FullScreenMedia>cast(elementHolder.getElement(), FullScreenMedia.class).getMediaNode().getCommonTiming();
        }
        throw new ImageFormatException("CommonTimeNodeParent inconsistency");
    }

    /**
     * Rewrites the timing from the context's sequences and level nodes. A null timing throws
     * ImageFormatException. If both kinds of sequence are empty and the presentation has no slides
     * and no masters, the method returns early and the existing timing is left as is. Otherwise
     * the time node list is rebuilt, and the build list and time node list are set to null when
     * they end up empty.
     */
    public static void rebuildTimeline(final Matrix3 matrix3, final ShapeContainer2 shapeContainer, final AnimationTiming2 animationTiming2, final SerializationContext serializationContext) {
        if (animationTiming2 == null) {
            throw new ImageFormatException();
        }
        // n is the last node id used. The root takes 1, and each child sequence and media node
        // continues the count from there.
        int n = 0;
        if (matrix3.getInteractiveSequences().getCount() == 0 && matrix3.getMainSequence().getCount() == 0) {
            final Presentation presentation = ((ArcTo) matrix3).getOwner().getPresentation();
            if (presentation.getSlides().size() == 0 && presentation.getMasters().size() == 0) {
                return;
            }
        }
        // The new root par is created with type 8, which loadTimeline requires on reading, an
        // indefinite duration, fill mode -1 and restart mode 2.
        final TimingContainer timingContainer3 = (TimingContainer) animationTiming2.createTimeNodeList().createChild("par").getElement();
        timingContainer3.getTimingNode().setNodeType((byte) 8);
        timingContainer3.getTimingNode().setNodeId(++n);
        timingContainer3.getTimingNode().setFillMode((byte) -1);
        // formatSeconds maps infinity to "indefinite".
        timingContainer3.getTimingNode().setDuration(formatSeconds(Float.POSITIVE_INFINITY));
        timingContainer3.getTimingNode().setRestartMode((byte) 2);
        final TimingContainer2 childTimeNodes = timingContainer3.getTimingNode().createChildTimeNodes();
        if (matrix3.getMainSequence().getCount() > 0) {
            // The one-element array lets buildChildSequence pass back the advanced id counter; the
            // main sequence starts from the root's id, 1.
            final int[] array = {1};
            TimingBuilder2.buildChildSequence((DocumentModel) matrix3.getMainSequence(), shapeContainer, array, childTimeNodes, serializationContext);
            n = array[0];
        }
        // Interactive sequences are appended after the main sequence and continue the same id
        // counter, so node ids stay unique across the tree.
        final Iterator<IInFlowNodeView> iterator = matrix3.getInteractiveSequences().getEnumerator();
        try {
            while (iterator.hasNext()) {
                final DocumentModel documentModel = (DocumentModel) iterator.next();
                final int[] array2 = {n};
                TimingBuilder2.buildChildSequence(documentModel, shapeContainer, array2, childTimeNodes, serializationContext);
                n = array2[0];
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The old build list is detached and replaced with an empty one. Its non-bldP entries are
        // copied back, while bldP entries are regenerated from the level nodes below.
        final BuildList buildList = animationTiming2.getBuildList();
        animationTiming2.setBuildList(null);
        animationTiming2.createBuildList();
        if (buildList != null) {
            final Iterator<ElementHolder> iterator2 = buildList.getBuilds().iterator();
            try {
                while (iterator2.hasNext()) {
                    final ElementHolder elementHolder = iterator2.next();
                    if ("bldP".equals(elementHolder.getName())) {
                        continue;
                    }
                    animationTiming2.getBuildList().addBuild(elementHolder);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                    ((Disposable) iterator2).dispose();
                }
            }
        }
        // n2 counts the bldP entries written so far; it also serves as the group id for effects
        // that have none.
        int n2 = 0;
        final Iterator<LevelNode> iterator3 = matrix3.getLevelNodes().getEnumerator();
        try {
            while (iterator3.hasNext()) {
                final LevelNode levelNode = iterator3.next();
                // Level nodes with no effects produce no output.
                if (levelNode.getChildren().getEffects().size() == 0) {
                    continue;
                }
                // A node is skipped if any of its effects has no timing container, or has both
                // boundary paragraphs set while either paragraph has no owner. The loop breaks at
                // the first such effect, so the final value of skip reflects all the effects.
                boolean skip = false;
                final Iterator<Fill> iterator4 = levelNode.getChildren().getEffects().iterator();
                try {
                    while (iterator4.hasNext()) {
                        final AnimationEffect animationEffect = (AnimationEffect) iterator4.next();
                        skip = (animationEffect.getProperties().getTimingContainer() == null);
                        if (!skip && animationEffect.getStartParagraph() != null && animationEffect.getEndParagraph() != null) {
                            skip = (animationEffect.getStartParagraph().getOwner() == null || animationEffect.getEndParagraph().getOwner() == null);
                        }
                        if (skip) {
                            break;
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator4, Disposable.class)) {
                        ((Disposable) iterator4).dispose();
                    }
                }
                if (skip) {
                    continue;
                }
                // Targets are assigned before the changed check, so the single-effect nodes from
                // collectAnimationEffects still get text targets written, although no bldP entry
                // is produced for them.
                assignEffectTargets(levelNode, n2);
                if (levelNode.changed) {
                    continue;
                }
                if (animationTiming2.getBuildList() == null) {
                    throw new TextException("Internal error: animation build list is not initialized");
                }
                // One bldP entry is written per unchanged level node that passed the checks above.
                final BuildParagraph buildParagraph = (BuildParagraph) animationTiming2.getBuildList().createBuild("bldP").getElement();
                if (levelNode.getChildren().getShape() != null) {
                    buildParagraph.setSpid(getShapeId(levelNode.getChildren().getShape()));
                }
                final AnimationEffect animationEffect2 = (AnimationEffect) levelNode.getChildren().getEffects().get_Item(0);
                // The group id is the first effect's own id if it is -1 or greater, otherwise n2,
                // masked to unsigned 32 bits. For example, at n2 = 2 an effect with group -2
                // yields grpId 2. Effects with group -1 were just given n2 by assignEffectTargets,
                // so the entry and its effects agree.
                buildParagraph.setGrpId((animationEffect2.getProperties().getGroupId() > -1) ? (0xFFFFFFFFL & animationEffect2.getProperties().getGroupId()) : (0xFFFFFFFFL & n2));
                // The entry is marked expandable when the node groups more than one effect.
                buildParagraph.setUiExpand(levelNode.getChildren().getEffects().size() > 1);
                // The inverse of the load mapping: Integer.MIN_VALUE is written as "indefinite",
                // and any other value as an invariant-culture integer, so 500 becomes "500".
                buildParagraph.setAdvAuto((levelNode.getChildren().getAdvanceAfter() == Integer.MIN_VALUE) ? "indefinite" : IntUtils.toStringWith(levelNode.getChildren().getAdvanceAfter(), CultureInfo2.getInvariantCulture()));
                buildParagraph.setRev(levelNode.getChildren().isReverse());
                // Inverse of the level mapping in buildAnimationNodes. Level 1 writes build 1,
                // level 0 writes build 4, and levels 2 to 6 write build 2 with bldLvl equal to
                // level minus 1; for example, level 4 writes bldLvl 3. Any other level keeps the
                // default build value 3.
                int build = 3;
                switch (levelNode.getLevel()) {
                    case 1: {
                        build = 1;
                        break;
                    }
                    case 0: {
                        build = 4;
                        break;
                    }
                    case 2: {
                        build = 2;
                        buildParagraph.setBldLvl(1L);
                        break;
                    }
                    case 3: {
                        build = 2;
                        buildParagraph.setBldLvl(2L);
                        break;
                    }
                    case 4: {
                        build = 2;
                        buildParagraph.setBldLvl(3L);
                        break;
                    }
                    case 5: {
                        build = 2;
                        buildParagraph.setBldLvl(4L);
                        break;
                    }
                    case 6: {
                        build = 2;
                        buildParagraph.setBldLvl(5L);
                        break;
                    }
                }
                buildParagraph.setBuild(build);
                buildParagraph.setAnimBg(levelNode.getChildren().getBackgroundEffect() != null);
                // Only written entries advance n2, so skipped and changed nodes do not consume
                // group ids.
                ++n2;
            }
        } finally {
            if (TypeUtil.isAssignable(iterator3, Disposable.class)) {
                ((Disposable) iterator3).dispose();
            }
        }
        // Other builds are written back only when their shape id is non-empty and parses to an id
        // that the serialization context contains. An element name outside the three handled cases
        // leaves spid null, so that entry is dropped.
        final Iterator<ElementHolder> iterator5 = ((DocumentModel) matrix3.getMainSequence()).getAnimation().getOtherBuilds().iterator();
        try {
            while (iterator5.hasNext()) {
                final ElementHolder elementHolder2 = iterator5.next();
                String spid = null;
                switch (AnimationTimelineLoader.buildTypeMatcher.indexOf(elementHolder2.getName())) {
                    case 1: {
                        spid = TypeUtil.<ShapeBuild>cast(elementHolder2.getElement(), ShapeBuild.class).getShapeId();
                        break;
                    }
                    case 2: {
                        spid = TypeUtil.<ShapeAnimation>cast(elementHolder2.getElement(), ShapeAnimation.class).getSpid();
                        break;
                    }
                    case 3: {
                        spid = TypeUtil.<ShapeBuildElement>cast(elementHolder2.getElement(), ShapeBuildElement.class).getShapeId();
                        break;
                    }
                }
                if (StringUtil.isEmpty(spid) || !serializationContext.containsShapeId(ValueConverter.parseUnsignedLong(spid))) {
                    continue;
                }
                animationTiming2.getBuildList().addBuild(elementHolder2);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator5, Disposable.class)) {
                ((Disposable) iterator5).dispose();
            }
        }
        // An empty build list is removed rather than written empty.
        if (animationTiming2.getBuildList().getBuilds().size() == 0) {
            animationTiming2.setBuildList(null);
        }
        // Media nodes continue numbering from the last id used by the sequences.
        final int[] array3 = {n};
        addMediaElements(shapeContainer, array3, childTimeNodes, serializationContext);
        final int n3 = array3[0];
        // When the root ended up with no children, for example no sequence content and no media,
        // the whole time node list is removed.
        if (childTimeNodes.getChildren().size() == 0) {
            animationTiming2.setTimeNodeList(null);
        }
    }

    /**
     * Writes group ids and text targets into an effect's timing nodes. For an unchanged node,
     * effects with group -1 take group n, and at level 0 no text targeting is done. A changed node
     * skips the group assignment but always gets targets. Child time nodes get paragraph or
     * character ranges first, and sub time nodes then have their character ranges converted.
     */
    private static void assignEffectTargets(final LevelNode levelNode, final int n) {
        final Iterator<Fill> iterator = levelNode.getChildren().getEffects().iterator();
        try {
            while (iterator.hasNext()) {
                final AnimationEffect animationEffect = (AnimationEffect) iterator.next();
                if (!levelNode.changed) {
                    if (animationEffect.getProperties().getGroupId() == -1) {
                        animationEffect.getProperties().getTimingContainer().getTimingNode().setGroupId(0xFFFFFFFFL & n);
                    }
                    if (levelNode.level == 0) {
                        continue;
                    }
                }
                applyTextTargets(animationEffect, animationEffect.getProperties().getTimingContainer().getTimingNode().getChildTimeNodes());
                applyCharRanges(animationEffect, animationEffect.getProperties().getTimingContainer().getTimingNode().getSubTimeNodes());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * For each behavior child that targets a shape, and only for effects that are not background
     * effects, this adds a txEl sub-target. It uses a pRg paragraph range when both boundary
     * paragraphs are set, and otherwise a charRg taken from the effect's text range. A target that
     * already has a sub-target is left unchanged, and children that are not behaviors are skipped.
     */
    private static void applyTextTargets(final AnimationEffect animationEffect, final TimingContainer2 timingContainer2) {
        if (timingContainer2 == null) {
            return;
        }
        final Iterator<ElementHolder> iterator = timingContainer2.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                final AnimationBehavior timeNodeTarget = getTimeNodeTarget(iterator.next());
                // Background effects keep targeting the whole shape.
                if (timeNodeTarget == null || animationEffect.getProperties().isBackground()) {
                    continue;
                }
                final ShapeTargetElement shapeTargetElement = TypeUtil.<ShapeTargetElement>cast(timeNodeTarget.getTargetElement().getTarget().getElement(), ShapeTargetElement.class);
                if (shapeTargetElement == null) {
                    continue;
                }
                if (animationEffect.getStartParagraph() != null && animationEffect.getEndParagraph() != null) {
                    if (shapeTargetElement.getShape() != null) {
                        continue;
                    }
                    final TimeRange timeRange = (TimeRange) ((TextRangeElement) shapeTargetElement.createShape("txEl").getElement()).createRange("pRg").getElement();
                    // Paragraph indexes are written as unsigned 32-bit values.
                    timeRange.setStart(animationEffect.getStartParagraph().getIndex() & 0xFFFFFFFFL);
                    timeRange.setEnd(animationEffect.getEndParagraph().getIndex() & 0xFFFFFFFFL);
                } else {
                    if (animationEffect.getProperties().getTextRange() == null || shapeTargetElement.getShape() != null) {
                        continue;
                    }
                    final TimeRange timeRange2 = (TimeRange) ((TextRangeElement) shapeTargetElement.createShape("txEl").getElement()).createRange("charRg").getElement();
                    timeRange2.setStart(animationEffect.getProperties().getTextRange().getStart());
                    timeRange2.setEnd(animationEffect.getProperties().getTextRange().getEnd());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Converts paragraph indexes n and n2 into character offsets within the owner's text. If
     * either index has no offset, the range is left as it was.
     */
    private static void setCharRange(final TimeRange timeRange, final CharOwner charOwner, final long n, final long n2) {
        final int startOffset = findStartOffset(charOwner, n);
        final int endOffset = findEndOffset(charOwner, n2);
        if (startOffset == -1 || endOffset == -1) {
            return;
        }
        timeRange.setStart(0xFFFFFFFFL & startOffset);
        timeRange.setEnd(0xFFFFFFFFL & endOffset);
    }

    /**
     * Revisits the sub time nodes that already hold a charRg target and rewrites their bounds as
     * character offsets spanning the effect's start and end paragraphs. Effects without both
     * paragraphs, background effects, targets without a sub-target, and shapes that are not
     * CharOwner are skipped.
     */
    private static void applyCharRanges(final AnimationEffect animationEffect, final TimingContainer2 timingContainer2) {
        if (timingContainer2 == null) {
            return;
        }
        final Iterator<ElementHolder> iterator = timingContainer2.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                final AnimationBehavior timeNodeTarget = getTimeNodeTarget(iterator.next());
                if (timeNodeTarget == null || animationEffect.getProperties().isBackground()) {
                    continue;
                }
                final ShapeTargetElement shapeTargetElement = TypeUtil.<ShapeTargetElement>cast(timeNodeTarget.getTargetElement().getTarget().getElement(), ShapeTargetElement.class);
                if (shapeTargetElement == null) {
                    continue;
                }
                if (animationEffect.getStartParagraph() == null || animationEffect.getEndParagraph() == null || shapeTargetElement.getShape() == null) {
                    continue;
                }
                final TextRangeElement textRangeElement = (TextRangeElement) shapeTargetElement.getShape().getElement();
                if (textRangeElement.getRange() == null) {
                    continue;
                }
                if (!"charRg".equals(textRangeElement.getRange().getName())) {
                    continue;
                }
                final TimeRange timeRange = (TimeRange) textRangeElement.getRange().getElement();
                final CharOwner charOwner = TypeUtil.<CharOwner>cast(animationEffect.getProperties().getShape(), CharOwner.class);
                if (charOwner == null) {
                    continue;
                }
                setCharRange(timeRange, charOwner, animationEffect.getStartParagraph().getIndex() & 0xFFFFFFFFL, animationEffect.getEndParagraph().getIndex() & 0xFFFFFFFFL);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Walks the shapes recursively through groups and appends an audio node for each ChartShape
     * and a video node for each VideoFrame that no existing child already targets. Each new node
     * takes the next id through the pre-increment of array[0]. For example, with a last id of 7,
     * two new media nodes get 8 and 9.
     */
    private static void addMediaElements(final ShapeContainer2 shapeContainer, final int[] array, final TimingContainer2 timingContainer2, final SerializationContext serializationContext) {
        if (shapeContainer == null) {
            return;
        }
        final Iterator<ShapeElement> iterator = shapeContainer.getEnumerator();
        try {
            while (iterator.hasNext()) {
                final ShapeElement shapeElement = iterator.next();
                final GroupChild groupChild = TypeUtil.<GroupChild>cast(shapeElement, GroupChild.class);
                if (groupChild != null) {
                    // Group children are searched with the same counter and container, so media
                    // inside groups is appended flat under the root.
                    addMediaElements(groupChild.getShapes(), array, timingContainer2, serializationContext);
                } else {
                    final ChartShape chartShape = TypeUtil.<ChartShape>cast(shapeElement, ChartShape.class);
                    if (chartShape != null) {
                        if (isMediaAlreadyAdded(shapeElement, timingContainer2, serializationContext)) {
                            continue;
                        }
                        // The chart shape is cast to AudioShape to read its media info, and the
                        // serialization context is frozen once an audio node has been added.
                        AnimationHelper.configureAudioEffect((MediaElement) timingContainer2.createChild("audio").getElement(), chartShape, ++array[0], ((AudioShape) chartShape).getMediaInfo());
                        serializationContext.setFrozen(true);
                    } else {
                        final VideoFrame videoFrame = TypeUtil.<VideoFrame>cast(shapeElement, VideoFrame.class);
                        if (videoFrame == null || isMediaAlreadyAdded(shapeElement, timingContainer2, serializationContext)) {
                            continue;
                        }
                        AnimationHelper.configureVideoEffect((FullScreenMedia) timingContainer2.createChild("video").getElement(), videoFrame, ++array[0], videoFrame.getMediaInfo());
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns true when the shape has a serialized id and an existing audio or video child targets
     * a shape whose spid equals that id as a string. A shape missing from the id index always
     * yields false, so a node is added for it.
     */
    private static boolean isMediaAlreadyAdded(final ShapeElement shapeElement, final TimingContainer2 timingContainer2, final SerializationContext serializationContext) {
        final Long[] array = {0L};
        final boolean found = serializationContext.getIdIndex().tryGetValue(shapeElement, array);
        final long n = array[0];
        if (found) {
            final Iterator<ElementHolder> iterator = timingContainer2.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    final ElementHolder elementHolder = iterator.next();
                    final MediaElement mediaElement = TypeUtil.<MediaElement>cast(elementHolder.getElement(), MediaElement.class);
                    if (mediaElement != null) {
                        if (matchesFilterName(mediaElement.getMediaNode(), ValueConverter.toString(n))) {
                            return true;
                        }
                        continue;
                    } else {
                        final FullScreenMedia fullScreenMedia = TypeUtil.<FullScreenMedia>cast(elementHolder.getElement(), FullScreenMedia.class);
                        if (fullScreenMedia == null || !matchesFilterName(fullScreenMedia.getMediaNode(), ValueConverter.toString(n))) {
                            continue;
                        }
                        return true;
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return false;
    }

    /**
     * Walks the timing, its target holder and the target, returning false at the first null. It
     * matches only shape targets whose spid string equals s.
     */
    private static boolean matchesFilterName(final AudioMediaTiming audioMediaTiming, final String s) {
        if (audioMediaTiming == null) {
            return false;
        }
        final TargetHolder targetElement = audioMediaTiming.getTargetElement();
        if (targetElement == null) {
            return false;
        }
        if (targetElement.getTarget() == null) {
            return false;
        }
        final ShapeTargetElement shapeTargetElement = TypeUtil.<ShapeTargetElement>cast(targetElement.getTarget().getElement(), ShapeTargetElement.class);
        return shapeTargetElement != null && StringUtil.equals(shapeTargetElement.getSpid(), s);
    }

    /**
     * Converts seconds to a millisecond string: infinity becomes "indefinite", and other values
     * are multiplied by 1000 and rounded half to even, so 1.5 becomes 1500.
     */
    static String formatSeconds(final float n) {
        if (FloatUtil.isInfinity(n)) {
            return "indefinite";
        }
        return ValueConverter.formatNumber(TypeUtil.convert(MathUtils.roundHalfEven(n * 1000.0f), 14));
    }

    /**
     * The inverse of formatSeconds: null gives NaN, "indefinite" gives positive infinity, and
     * other strings are read as milliseconds, so "1500" gives 1.5.
     */
    static float parseSeconds(final String s) {
        if (s == null) {
            return Float.NaN;
        }
        if ("indefinite".equals(s)) {
            return Float.POSITIVE_INFINITY;
        }
        return ValueConverter.toDouble(s) / 1000.0f;
    }

    static void copyTimeRange(final Position2 position2, final FloatPoint floatPoint) {
        position2.setX(floatPoint.getX());
        position2.setY(floatPoint.getY());
    }

    /**
     * Returns the common behavior of an animation element by testing the behavior-bearing types in
     * a fixed order. Any other element yields null, and callers skip it.
     */
    static AnimationBehavior getTimeNodeTarget(final ElementHolder elementHolder) {
        AnimationBehavior behavior = null;
        final XmlElementBase element = elementHolder.getElement();
        if (TypeUtil.isInstance(element, AnimateColor.class)) {
            behavior = ((AnimateColor) element).getBehavior();
        } else if (TypeUtil.isInstance(element, CommandBehavior.class)) {
            behavior = ((CommandBehavior) element).getBehavior();
        } else if (TypeUtil.isInstance(element, TransitionElement.class)) {
            behavior = ((TransitionElement) element).getBehavior();
        } else if (TypeUtil.isInstance(element, AnimationBehavior2.class)) {
            behavior = ((AnimationBehavior2) element).getCBhvr();
        } else if (TypeUtil.isInstance(element, AnimateBehaviorElement.class)) {
            behavior = ((AnimateBehaviorElement) element).getCBhvr();
        } else if (TypeUtil.isInstance(element, AnimateElement2.class)) {
            behavior = ((AnimateElement2) element).getCommonBehavior();
        } else if (TypeUtil.isInstance(element, ZoomBehavior.class)) {
            behavior = ((ZoomBehavior) element).getBehavior();
        } else if (TypeUtil.isInstance(element, AnimationSetElement.class)) {
            behavior = ((AnimationSetElement) element).getBehaviorElement();
        }
        return behavior;
    }

    /**
     * Assumes the shape is a Shape5 and returns its info id as a string; rebuildTimeline writes
     * this value into the bldP spid.
     */
    static String getShapeId(final ShapeElement shapeElement) {
        return ValueConverter.toString(((Shape5) shapeElement).getShapeInfo().getId());
    }

    static long getNumericId(final ShapeElement shapeElement) {
        return ((Shape5) shapeElement).getShapeInfo().getId();
    }

    /**
     * Each paragraph takes its text length plus 1 character. The offset is returned only when
     * paragraph n has text. For paragraphs "ab", "" and "cde", index 2 gives 0 + 3 + 1 = 4, index
     * 0 gives 0, and index 1 (empty) or any index past the end gives -1.
     */
    static int findStartOffset(final CharOwner charOwner, final long n) {
        int n2 = 0;
        int n3 = 0;
        final Iterator<ParagraphItem> iterator = charOwner.getTextFrame().getParagraphs().getEnumerator();
        try {
            while (iterator.hasNext()) {
                final ParagraphItem paragraphItem = iterator.next();
                if (!StringUtil.isEmpty(paragraphItem.getText())) {
                    if (n2 == (n & 0xFFFFFFFFL)) {
                        return n3;
                    }
                    n3 += paragraphItem.getText().length();
                }
                ++n3;
                ++n2;
            }
            return -1;
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Each paragraph ends at the previous end plus 1 plus its text length, and empty paragraphs
     * also return a value. For "ab", "" and "cde", index 0 gives 3, index 1 gives 4 and index 2
     * gives 8, while an index past the end gives -1.
     */
    static int findEndOffset(final CharOwner charOwner, final long n) {
        int n2 = 0;
        int i = 0;
        final Iterator<ParagraphItem> iterator = charOwner.getTextFrame().getParagraphs().getEnumerator();
        try {
            while (iterator.hasNext()) {
                final ParagraphItem paragraphItem = iterator.next();
                int n3 = i + 1;
                if (!StringUtil.isEmpty(paragraphItem.getText())) {
                    n3 += paragraphItem.getText().length();
                }
                if (n2 == (n & 0xFFFFFFFFL)) {
                    return n3;
                }
                i = n3;
                ++n2;
            }
            return -1;
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public static boolean isTimeNodeType(final String s) {
        return AnimationTimelineLoader.timeNodeTypes.containsItem(s);
    }

    /**
     * Depth-first pre-order walk over the time nodes. Each visited node overwrites array[0] with
     * its unsigned id, so the slot ends up holding the id of the last node reached. Elements that
     * are not time nodes are ignored along with their subtrees, and a time node that unwraps to
     * null throws.
     */
    static void collectTargetIds(final ElementHolder elementHolder, final long[] array) {
        if (!isTimeNodeType(elementHolder.getName())) {
            return;
        }
        final CommonTimeNode commonTimeNode = getCommonTimeNode(elementHolder);
        if (commonTimeNode == null) {
            throw new RenderException2("TimeLine.TNid, error reading slide.");
        }
        array[0] = (0xFFFFFFFFL & commonTimeNode.getNodeId());
        if (commonTimeNode.getChildTimeNodes() != null && commonTimeNode.getChildTimeNodes().getChildren() != null) {
            final Iterator<ElementHolder> iterator = commonTimeNode.getChildTimeNodes().getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    final ElementHolder elementHolder2 = iterator.next();
                    collectTargetIds(elementHolder2, array);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Returns the id of the last time node reached by collectTargetIds across every top-level node
     * in the slide's time node list, or 0 when there is no timing or no list.
     */
    static long computeTotalDuration(final Slide3 slide3) {
        long[] array = {0L};
        final AnimationTiming2 timing = slide3.getSlideData().getTiming();
        if (timing == null || timing.getTimeNodeList() == null || timing.getTimeNodeList().getChildren() == null) {
            return array[0];
        }
        final Iterator<ElementHolder> iterator = timing.getTimeNodeList().getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                final ElementHolder elementHolder = iterator.next();
                final long[] array2 = array;
                collectTargetIds(elementHolder, array2);
                array = array2;
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return array[0];
    }
}
