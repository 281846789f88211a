/*
 * Converts timing-node trees between record objects and a tree of named elements, in both
 * directions. writeTimeNodes and writeTimeNodesList walk SlideTimeNode or ShapeTimeNode records,
 * classify each one with resolveNodeType, and add par, seq, behavior or media children to a
 * TimingContainer2, leaving the details to TimeNodeConverter and the per-behavior writers.
 * writeTimeNodeTree and writeTimeNodeChildren go the other way: they read each child element by
 * name through NODE_NAMES, append a matching record and recurse into nested containers. Both
 * directions use the numeric kinds 0 for par, 1 for seq, 3 for behavior and 4 for media, and a
 * kind they do not handle raises ImageFormatException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateBehaviorElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateColor;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimateElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationBehavior2;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationSetElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommandBehavior;
import com.belvovio.viewer.internal.c.a.s.c.elements.ConditionList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.MediaElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimeNodeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TransitionElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ZoomBehavior;
import com.belvovio.viewer.internal.c.a.s.c.records.ReferenceRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeTimeNode;
import com.belvovio.viewer.internal.c.a.s.c.records.SlideTimeNode;
import com.belvovio.viewer.internal.c.a.s.c.records.TimeNodeAtom;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 * Holds only static conversion methods; its one piece of shared state is the fixed NODE_NAMES
 * table.
 */
class TimeNodeWriter
{
    /**
     * A name's position in this list is the element kind that writeTimeNodeChildren switches on:
     * par is 0, seq 1, anim 2 and so on through cmd 9, then audio 10 and video 11. Reordering or
     * inserting a name shifts every case in that switch. A name that is not listed matches none of
     * cases 0–11 and ends in ImageFormatException.
     */
    private static final StringIndexMap NODE_NAMES = new StringIndexMap(
            "par",
            "seq",
            "anim",
            "animClr",
            "animEffect",
            "animMotion",
            "animRot",
            "animScale",
            "set",
            "cmd",
            "audio",
            "video"
    );

    /**
     * Appends child elements to parent for the records in array order. Kind 0 becomes par, 1
     * becomes seq, 3 becomes zero or more behavior elements and 4 a media element; every other
     * kind throws ImageFormatException. Unlike writeTimeNodesList, this method gives par and seq
     * nodes an id from descriptor.allocateId(), so ids follow record order, and it may retype the
     * first par when isFirst is true.
     */
    public static void writeTimeNodes(TimingContainer2 parent, SlideTimeNode[] nodes, boolean isFirst, SlideDescriptor descriptor)
    {
        // A null array writes nothing; an empty array just skips the loop.
        if (nodes == null) return;

        for (SlideTimeNode node : nodes)
        {
            // The kind comes from the record's atom, not from its Java class; resolveNodeType
            // falls back to 0 when the atom gives no usable value.
            final int type = resolveNodeType(node.getTimeNodeAtom(), descriptor.getContext());
            switch (type)
            {
                case 0:
                {
                    // The par child is added to parent before any properties are applied, so the
                    // size check further down already counts it.
                    final TimingContainer parNode = (TimingContainer) parent.createChild("par").getElement();
                    // Each par and seq on this path takes the next id from the descriptor; nodes
                    // written by writeTimeNodesList get no id.
                    parNode.getTimingNode().setId(descriptor.allocateId());
                    // The two anonymous functions give TimeNodeConverter access to the node's
                    // start and end condition lists without fetching them here. Each list is read
                    // from the timing node only when that function's invoke is called.
                    TimeNodeConverter.applyTimeNodeProperties(
                            parNode.getTimingNode(),
                            new NullaryFunction()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    // The id joins the timing node's identity hash with a fixed
                                    // suffix. The start and end accessors use different suffixes,
                                    // so the two functions for one node always get distinct ids.
                                    return System.identityHashCode(parNode.getTimingNode())
                                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddStCondLst()";
                                }

                                // Typed accessor that invoke wraps; it returns whatever start list
                                // the timing node holds at the moment of the call.
                                public ConditionList getResult()
                                {
                                    return parNode.getTimingNode().getStartCondLst();
                                }

                                @Override
                                public Object invoke()
                                {
                                    return getResult();
                                }
                            },
                            new NullaryFunction()
                            {
                                // End-list counterpart of the function above; it differs only in
                                // its suffix and in the list it returns.
                                @Override
                                public String getDelegateId()
                                {
                                    return System.identityHashCode(parNode.getTimingNode())
                                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddEndCondLst()";
                                }

                                public ConditionList getResult()
                                {
                                    return parNode.getTimingNode().getEndCondLst();
                                }

                                @Override
                                public Object invoke()
                                {
                                    return getResult();
                                }
                            },
                            node, descriptor
                    );
                    // The node type is forced to 8 only when the caller marks this as the first
                    // batch and the par just created is parent's sole child. Example: an empty
                    // parent gets a par, the size becomes 1 and the par is retyped; a second par
                    // in the same loop sees a size of 2 and keeps its type. The check runs after
                    // applyTimeNodeProperties, so it replaces any type that call set.
                    if (isFirst && parent.getChildren().size() == 1 && parNode.getTimingNode().getNodeType() != 8)
                        parNode.getTimingNode().setNodeType((byte)8);
                }
                break;

                case 1:
                {
                    // A seq keeps its common timing data under getCTn() rather than
                    // getTimingNode(); otherwise it is filled the same way as a par, but without
                    // the type-8 adjustment.
                    final TimeNodeProperties seqNode = (TimeNodeProperties) parent.createChild("seq").getElement();
                    seqNode.getCTn().setId(descriptor.allocateId());
                    TimeNodeConverter.applyTimeNodeProperties(
                            seqNode.getCTn(),
                            new NullaryFunction()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    return System.identityHashCode(seqNode.getCTn())
                                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddStCondLst()";
                                }

                                public ConditionList getResult()
                                {
                                    return seqNode.getCTn().getStartCondLst();
                                }

                                @Override
                                public Object invoke()
                                {
                                    return getResult();
                                }
                            },
                            new NullaryFunction()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    return System.identityHashCode(seqNode.getCTn())
                                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddEndCondLst()";
                                }

                                public ConditionList getResult()
                                {
                                    return seqNode.getCTn().getEndCondLst();
                                }

                                @Override
                                public Object invoke()
                                {
                                    return getResult();
                                }
                            },
                            node, descriptor
                    );
                }
                break;

                // Kind 3 is not a single element: addBehaviors may add several sibling behavior
                // elements for one record, or none if all the record's parts are null.
                case 3:
                {
                    addBehaviors(parent, node, descriptor);
                }
                break;

                case 4:
                {
                    // Media records are passed whole to TimingNodeParser, which builds the element
                    // under parent.
                    TimingNodeParser.parseMediaNode(parent, node, descriptor);
                }
                break;
                // Kind 2, and any value other than 0, 1, 3 or 4, stops the whole write with
                // ImageFormatException; elements already added to parent remain there.
                default:
                    throw new ImageFormatException();
            }
        }
    }

    /**
     * Uses the same dispatch as writeTimeNodes but for ShapeTimeNode records, with three
     * differences: it allocates no ids, it never retypes a par to 8, and kind 3 goes to
     * addEffectBehaviors, which handles fewer behavior types.
     */
    public static void writeTimeNodesList(TimingContainer2 parent, ShapeTimeNode[] nodes, final SlideDescriptor descriptor)
    {
        // An empty array, like a null one, returns before the descriptor is used.
        if (nodes == null || nodes.length == 0) return;

        for (final ShapeTimeNode node : nodes)
        {
            final int type = resolveNodeType(node.getTimeNodeAtom(), descriptor.getContext());
            switch (type)
            {
                // The accessor pair here matches the one in writeTimeNodes; only the timing node
                // it reads differs from call to call.
                case 0:
                {
                    final TimingContainer parNode = (TimingContainer) parent.createChild("par").getElement();
                    TimeNodeConverter.applyTimeNodeProperties(
                            parNode.getTimingNode(),
                            new NullaryFunction()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    return System.identityHashCode(parNode.getTimingNode())
                                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddStCondLst()";
                                }

                                public ConditionList getResult()
                                {
                                    return parNode.getTimingNode().getStartCondLst();
                                }

                                @Override
                                public Object invoke()
                                {
                                    return getResult();
                                }
                            },
                            new NullaryFunction()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    return System.identityHashCode(parNode.getTimingNode())
                                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddEndCondLst()";
                                }

                                public ConditionList getResult()
                                {
                                    return parNode.getTimingNode().getEndCondLst();
                                }

                                @Override
                                public Object invoke()
                                {
                                    return getResult();
                                }
                            },
                            node, descriptor
                    );
                }
                break;

                case 1:
                {
                    final TimeNodeProperties seqNode = (TimeNodeProperties) parent.createChild("seq").getElement();
                    TimeNodeConverter.applyTimeNodeProperties(
                            seqNode.getCTn(),
                            new NullaryFunction()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    return System.identityHashCode(seqNode.getCTn())
                                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddStCondLst()";
                                }

                                public ConditionList getResult()
                                {
                                    return seqNode.getCTn().getStartCondLst();
                                }

                                @Override
                                public Object invoke()
                                {
                                    return getResult();
                                }
                            },
                            new NullaryFunction()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    return System.identityHashCode(seqNode.getCTn())
                                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddEndCondLst()";
                                }

                                public ConditionList getResult()
                                {
                                    return seqNode.getCTn().getEndCondLst();
                                }

                                @Override
                                public Object invoke()
                                {
                                    return getResult();
                                }
                            },
                            node, descriptor
                    );
                }
                break;

                case 3:
                {
                    // On this path kind 3 can produce only color, set and command behavior
                    // elements.
                    addEffectBehaviors(parent, node, descriptor);
                }
                break;

                case 4:
                {
                    TimingNodeParser.parseMediaNode(parent, node, descriptor);
                }
                break;
                // Any kind other than 0, 1, 3 or 4, including 2, aborts the loop.
                default:
                    throw new ImageFormatException();
            }
        }
    }

    /**
     * Checks eight optional parts of the record. For each part that is present, it creates a child
     * with the matching element name, casts that child to its element type and passes it to the
     * writer for that part. Children are always appended in the fixed order anim, animClr,
     * animEffect, animMotion, animRot, animScale, set, cmd, whatever the record's own layout. Each
     * cast must match the element type that createChild returns for that name, or a
     * ClassCastException is thrown.
     */
    private static void addBehaviors(TimingContainer2 parent, SlideTimeNode node, SlideDescriptor descriptor)
    {
        // Each test creates at most one child, so one record yields between zero and eight
        // behavior elements.
        if (node.getAnimateElement() != null)
            AnimateBehaviorWriter.writeAnimateBehavior((AnimateBehaviorElement) parent.createChild("anim").getElement(), node, descriptor);

        if (node.getAnimateEffect() != null)
            AnimationBehaviorWriter.writeAnimationElement((AnimateColor) parent.createChild("animClr").getElement(), node, descriptor);

        if (node.getAnimateMotion() != null)
            EffectWriter.writeEffects((TransitionElement) parent.createChild("animEffect").getElement(), node, descriptor);

        if (node.getAnimateRotation() != null)
            ChartSeriesWriter.addSeries((AnimationBehavior2) parent.createChild("animMotion").getElement(), node, descriptor);

        if (node.getAnimateScale() != null)
            AngleWriter.writeAngles((AnimateElement2) parent.createChild("animRot").getElement(), node, descriptor);

        if (node.getAnimateScaleRef() != null)
            DataLabelFormatWriter.writeDataLabel((ZoomBehavior) parent.createChild("animScale").getElement(), node, descriptor);

        if (node.getTimeNodeProperties() != null)
            SetBehaviorWriter.writeSet((AnimationSetElement) parent.createChild("set").getElement(), node, descriptor);

        if (node.getTimeAnimateAtom() != null)
            ChartWriter.writeChart((CommandBehavior) parent.createChild("cmd").getElement(), node, descriptor);
    }

    /**
     * Shape-level counterpart of addBehaviors: it can create only animClr, set and cmd children,
     * in that order, and creates no other element names.
     */
    private static void addEffectBehaviors(TimingContainer2 parent, ShapeTimeNode node, SlideDescriptor descriptor)
    {
        if (node.getAnimateEffect() != null)
            AnimationBehaviorWriter.writeAnimation((AnimateColor) parent.createChild("animClr").getElement(), node, descriptor);

        if (node.getTimeNodeProperties() != null)
            SetBehaviorWriter.writeSet((AnimationSetElement) parent.createChild("set").getElement(), node, descriptor);

        if (node.getTimeAnimateAtom() != null)
            ChartWriter.writeChart((CommandBehavior) parent.createChild("cmd").getElement(), node, descriptor);
    }

    /**
     * Returns the record kind used by both writers. A missing atom logs a warning and counts as
     * par (0). Otherwise the atom's value is used only when its flag is set or when the value
     * equals 4; every other unflagged value falls back to 0. Example: value 1 with the flag clear
     * gives 0, so the record is written as a par; value 4 with the flag clear gives 4; value 2
     * with the flag set gives 2, which both callers reject.
     */
    private static int resolveNodeType(TimeNodeAtom atom, SpreadsheetContext context)
    {
        if (atom == null)
        {
            context.logWarning("TimeNodeAtom is not exists.", 0);
            return 0;
        }

        if (atom.isFlagSet() || atom.getValue() == 4) return atom.getValue();

        return 0;
    }

    /**
     * Callback that writeTimeNodeChildren calls with each new par record's time-modifier atom. It
     * lets a caller adjust that atom before the effect data, conditions and flags are appended.
     */
    abstract static class ItemHandler extends Delegate
    {
        public abstract void apply(ReferenceRecord timeModifierAtom);
    }

    /**
     * Entry point for reading an element subtree into records. It starts in slide mode with no
     * callback, so every direct child becomes a SlideTimeNode.
     */
    public static void writeTimeNodeTree(TimingContainer2 parent, SlideTimeNode record, ShapeLookup lookup)
    {
        writeTimeNodeChildren(parent, record, lookup, null, false);
    }

    /**
     * Reads each child element of parent in order and appends one new record per element to
     * record's children, filling it according to the element's name. isEffectMode chooses
     * ShapeTimeNode instead of SlideTimeNode for the new records. A non-null itemHandler sees only
     * the par records at this level, because nested calls pass null. Recursion goes two ways:
     * through a par's sub-nodes, always in effect mode, and through the target node of a par or
     * seq, in slide mode, and only when the record being built is a SlideTimeNode.
     */
    public static void writeTimeNodeChildren(TimingContainer2 parent, com.belvovio.viewer.internal.c.a.s.c.records.TimingContainer record, final ShapeLookup lookup, ItemHandler itemHandler, boolean isEffectMode)
    {
        // A null parent adds nothing to record. The recursive writeTimeNodeTree calls rely on this
        // check instead of testing the target node themselves.
        if (parent == null) return;

        // The enumerator is disposed in the finally block when it implements Disposable, including
        // when an unknown element throws.
        Iterator iterator = parent.getChildren().getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                ElementHolder element = (ElementHolder) iterator.next();
                final com.belvovio.viewer.internal.c.a.s.c.records.TimingContainer tree;
                // The mode fixes the record class for this whole level, so one call never mixes
                // the two classes.
                if (isEffectMode) tree = new ShapeTimeNode();
                else tree = new SlideTimeNode();

                // The record is attached before the element is examined, so record children line
                // up one-to-one with element children. An unrecognized element therefore still
                // leaves an empty record behind when the exception is thrown.
                record.getChildren().addItem(tree);

                // The kind is the element name's position in NODE_NAMES. These values differ from
                // the atom kinds written below: anim, for example, is 2 here but its atom gets 3.
                final int type = NODE_NAMES.indexOf(element.getName());
                switch (type)
                {
                    // The 0 written into a par's atom matches the par kind that resolveNodeType
                    // returns, so writing the record back with writeTimeNodes produces a par
                    // again.
                    case 0:
                    {
                        final TimingContainer parNode = (TimingContainer) element.getElement();
                        TimeNodeConverter.appendTimeNodeAtom(parNode.getTimingNode(), tree, 0);
                        TimeNodeConverter.appendTimePropertyList(parNode.getTimingNode(), tree);
                        // The callback runs after the atom and property list are appended and
                        // before the effect, conditions and flags are added.
                        if (itemHandler != null)
                            itemHandler.apply(tree.getTimeModifierAtom());
                        TimeNodeConverter.appendAnimationEffect(parNode.getTimingNode(), tree);
                        // Start and end conditions are tagged 1 and 2; the seq case below uses 3
                        // and 4 for its next and previous lists.
                        StyleApplier5.applyToEach(parNode.getTimingNode().getPreConditions(), tree, 1, lookup);
                        StyleApplier5.applyToEach(parNode.getTimingNode().getPostConditions(), tree, 2, lookup);
                        TimeNodeConverter.appendTimeEffectFlags(parNode.getTimingNode(), tree);
                        // A par's nested children are read in effect mode, so they become
                        // ShapeTimeNode records, and the caller's itemHandler is not passed down.
                        if (parNode.getTimingNode().getSubNodes() != null)
                            writeTimeNodeChildren(parNode.getTimingNode().getSubNodes(), tree, lookup, null, true);

                        // Only slide-mode records also pull in the target node's children, and
                        // always as slide records; in effect mode this branch is skipped.
                        if (TypeUtil.isInstance(tree, SlideTimeNode.class))
                            writeTimeNodeTree(parNode.getTimingNode().getTargetNode(), (SlideTimeNode)tree, lookup);
                    }
                    // Inside the switch, continue moves on to the next element, so here it works
                    // like break.
                    continue;

                    case 1:
                    {
                        TimeNodeProperties seqNode = (TimeNodeProperties) element.getElement();
                        TimeNodeConverter.appendTimeNodeAtom(seqNode.getCTn(), tree, 1);
                        // resolveNodeType accepts an unflagged atom only when its value is 4.
                        // Setting this flag is what lets the seq kind passed above survive instead
                        // of falling back to 0, which would turn the record into a par on the way
                        // back.
                        tree.getTimeNodeAtom().setFlag(true);
                        TimeNodeConverter.appendTimePropertyList(seqNode.getCTn(), tree);
                        // Only seq has a range step and next/previous condition lists. It has no
                        // animation-effect step and no sub-node recursion.
                        TimeNodeConverter.appendTimeNodeRange(seqNode, tree);
                        StyleApplier5.applyToEach(seqNode.getNextCondLst(), tree, 3, lookup);
                        StyleApplier5.applyToEach(seqNode.getPrevCondLst(), tree, 4, lookup);
                        TimeNodeConverter.appendTimeEffectFlags(seqNode.getCTn(), tree);
                        if (TypeUtil.isInstance(tree, SlideTimeNode.class))
                            writeTimeNodeTree(seqNode.getCTn().getTargetNode(), (SlideTimeNode)tree, lookup);
                    }
                    continue;

                    // Cases 2 to 9 share one pattern. The atom (kind 3) and property list come
                    // from the behavior's timing node, then the element-specific writer runs, then
                    // conditions 1 and 2 and the flags are read from that same timing node. Only
                    // the accessor that reaches the timing node differs by element class:
                    // getCBhvr, getBehavior, getCommonBehavior or getBehaviorElement.
                    case 2:
                    {
                        AnimateBehaviorElement animNode = (AnimateBehaviorElement) element.getElement();
                        TimeNodeConverter.appendTimeNodeAtom(animNode.getCBhvr().getTimeNode(), tree, 3);
                        TimeNodeConverter.appendTimePropertyList(animNode.getCBhvr().getTimeNode(), tree);
                        AnimateBehaviorWriter.writeAnimateBehavior(animNode, tree, lookup);
                        StyleApplier5.applyToEach(animNode.getCBhvr().getTimeNode().getPreConditions(), tree, 1, lookup);
                        StyleApplier5.applyToEach(animNode.getCBhvr().getTimeNode().getPostConditions(), tree, 2, lookup);
                        TimeNodeConverter.appendTimeEffectFlags(animNode.getCBhvr().getTimeNode(), tree);
                    }
                    continue;

                    case 3:
                    {
                        AnimateColor colorNode = (AnimateColor) element.getElement();
                        TimeNodeConverter.appendTimeNodeAtom(colorNode.getBehavior().getTimeNode(), tree, 3);
                        TimeNodeConverter.appendTimePropertyList(colorNode.getBehavior().getTimeNode(), tree);
                        AnimationBehaviorWriter.writeBehaviorList(colorNode, tree, lookup);
                        StyleApplier5.applyToEach(colorNode.getBehavior().getTimeNode().getPreConditions(), tree, 1, lookup);
                        StyleApplier5.applyToEach(colorNode.getBehavior().getTimeNode().getPostConditions(), tree, 2, lookup);
                        TimeNodeConverter.appendTimeEffectFlags(colorNode.getBehavior().getTimeNode(), tree);
                    }
                    continue;

                    case 4:
                    {
                        TransitionElement effectNode = (TransitionElement) element.getElement();
                        TimeNodeConverter.appendTimeNodeAtom(effectNode.getBehavior().getTimeNode(), tree, 3);
                        TimeNodeConverter.appendTimePropertyList(effectNode.getBehavior().getTimeNode(), tree);
                        EffectWriter.writeEffects(effectNode, tree, lookup);
                        StyleApplier5.applyToEach(effectNode.getBehavior().getTimeNode().getPreConditions(), tree, 1, lookup);
                        StyleApplier5.applyToEach(effectNode.getBehavior().getTimeNode().getPostConditions(), tree, 2, lookup);
                        TimeNodeConverter.appendTimeEffectFlags(effectNode.getBehavior().getTimeNode(), tree);
                    }
                    continue;

                    case 5:
                    {
                        AnimationBehavior2 motionNode = (AnimationBehavior2) element.getElement();
                        TimeNodeConverter.appendTimeNodeAtom(motionNode.getCBhvr().getTimeNode(), tree, 3);
                        TimeNodeConverter.appendTimePropertyList(motionNode.getCBhvr().getTimeNode(), tree);
                        ChartSeriesWriter.addSeries(motionNode, tree, lookup);
                        StyleApplier5.applyToEach(motionNode.getCBhvr().getTimeNode().getPreConditions(), tree, 1, lookup);
                        StyleApplier5.applyToEach(motionNode.getCBhvr().getTimeNode().getPostConditions(), tree, 2, lookup);
                        TimeNodeConverter.appendTimeEffectFlags(motionNode.getCBhvr().getTimeNode(), tree);
                    }
                    continue;

                    case 6:
                    {
                        AnimateElement2 rotationNode = (AnimateElement2) element.getElement();
                        TimeNodeConverter.appendTimeNodeAtom(rotationNode.getCommonBehavior().getTimeNode(), tree, 3);
                        TimeNodeConverter.appendTimePropertyList(rotationNode.getCommonBehavior().getTimeNode(), tree);
                        AngleWriter.writeAngles(rotationNode, tree, lookup);
                        StyleApplier5.applyToEach(rotationNode.getCommonBehavior().getTimeNode().getPreConditions(), tree, 1, lookup);
                        StyleApplier5.applyToEach(rotationNode.getCommonBehavior().getTimeNode().getPostConditions(), tree, 2, lookup);
                        TimeNodeConverter.appendTimeEffectFlags(rotationNode.getCommonBehavior().getTimeNode(), tree);
                    }
                    continue;

                    case 7:
                    {
                        ZoomBehavior scaleNode = (ZoomBehavior) element.getElement();
                        TimeNodeConverter.appendTimeNodeAtom(scaleNode.getBehavior().getTimeNode(), tree, 3);
                        TimeNodeConverter.appendTimePropertyList(scaleNode.getBehavior().getTimeNode(), tree);
                        DataLabelFormatWriter.writeDataLabel(scaleNode, tree, lookup);
                        StyleApplier5.applyToEach(scaleNode.getBehavior().getTimeNode().getPreConditions(), tree, 1, lookup);
                        StyleApplier5.applyToEach(scaleNode.getBehavior().getTimeNode().getPostConditions(), tree, 2, lookup);
                        TimeNodeConverter.appendTimeEffectFlags(scaleNode.getBehavior().getTimeNode(), tree);
                    }
                    continue;

                    case 8:
                    {
                        AnimationSetElement setNode = (AnimationSetElement) element.getElement();
                        TimeNodeConverter.appendTimeNodeAtom(setNode.getBehaviorElement().getTimeNode(), tree, 3);
                        TimeNodeConverter.appendTimePropertyList(setNode.getBehaviorElement().getTimeNode(), tree);
                        SetBehaviorWriter.writeSet(setNode, tree, lookup);
                        StyleApplier5.applyToEach(setNode.getBehaviorElement().getTimeNode().getPreConditions(), tree, 1, lookup);
                        StyleApplier5.applyToEach(setNode.getBehaviorElement().getTimeNode().getPostConditions(), tree, 2, lookup);
                        TimeNodeConverter.appendTimeEffectFlags(setNode.getBehaviorElement().getTimeNode(), tree);
                    }
                    continue;

                    case 9:
                    {
                        CommandBehavior commandNode = (CommandBehavior) element.getElement();
                        TimeNodeConverter.appendTimeNodeAtom(commandNode.getBehavior().getTimeNode(), tree, 3);
                        TimeNodeConverter.appendTimePropertyList(commandNode.getBehavior().getTimeNode(), tree);
                        ChartWriter.writeChart(commandNode, tree, lookup);
                        StyleApplier5.applyToEach(commandNode.getBehavior().getTimeNode().getPreConditions(), tree, 1, lookup);
                        StyleApplier5.applyToEach(commandNode.getBehavior().getTimeNode().getPostConditions(), tree, 2, lookup);
                        TimeNodeConverter.appendTimeEffectFlags(commandNode.getBehavior().getTimeNode(), tree);
                    }
                    continue;

                    case 10:
                    {
                        MediaElement mediaNode = (MediaElement) element.getElement();
                        // Media elements get atom kind 4, which resolveNodeType accepts even
                        // without the flag. Their timing data comes from the media node's timing
                        // container rather than from a behavior.
                        TimeNodeConverter.appendTimeNodeAtom(mediaNode.getMediaNode().getTimingContainer(), tree, 4);
                        TimeNodeConverter.appendTimePropertyList(mediaNode.getMediaNode().getTimingContainer(), tree);
                        // The media target element goes to AnimationWriter rather than to one of
                        // the behavior writers.
                        AnimationWriter.writeTimingNodeTo(mediaNode.getMediaNode().getTargetElement(), tree, lookup);
                        StyleApplier5.applyToEach(mediaNode.getMediaNode().getTimingContainer().getPreConditions(), tree, 1, lookup);
                        StyleApplier5.applyToEach(mediaNode.getMediaNode().getTimingContainer().getPostConditions(), tree, 2, lookup);
                        TimeNodeConverter.appendTimeEffectFlags(mediaNode.getMediaNode().getTimingContainer(), tree);
                    }
                    continue;

                    case 11:
                    {
                        // "video" nodes only get a bare atom of type 4
                        final TimeNodeAtom timeNodeAtom = new TimeNodeAtom();
                        timeNodeAtom.setValue(4);
                        // The atom goes straight into the record's children; the video element
                        // object itself is never cast or read.
                        tree.getChildren().addItem(timeNodeAtom);
                    }
                    continue;
                    // Anything outside 0–11, such as an unlisted name, throws; records already
                    // appended for earlier elements stay in record.
                    default:
                        throw new ImageFormatException();
                }
            }
        }
        finally
        {
            // Disposal happens only when the enumerator supports it, and it runs on normal
            // completion and on exceptions alike.
            if (TypeUtil.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }
}
