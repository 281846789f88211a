/*
 * Converts between an animation-set element and its binary record form, in both directions. The
 * two writeCondition overloads read a condition or trigger record's slide list record. They pass
 * its trailer atom to TimeNodeBuilder to fill the element's behavior, then copy any text atom into
 * the element's "to" string value. writeTimeNode goes the other way: it appends a new slide list
 * record to the container and fills it with a behavior container, an optional Unicode text record
 * and a time node data record, in that order. Missing records raise ImageFormatException.
 */
package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationSetElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ValueElement7;
import com.belvovio.viewer.internal.c.a.s.c.records.BehaviorContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.SlideListRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TimeNodeDataRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TimingConditionRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TimingContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.TimingTriggerRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.UnicodeTextRecord;

/**
 * Animation set writer.
 */
class AnimationSetWriter {
    /**
     * Writes timing condition.
     *
     * @param animationSet The animation.
     * @param condition    The timing condition.
     * @param slide        The slide.
     */
    public static void writeCondition(final AnimationSetElement animationSet, final TimingConditionRecord condition, final SlideDescriptor slide) {
        // Both the record and its slide list child are required; if either is null the input is
        // treated as malformed.
        if (condition == null || condition.getTimeNodeProperties() == null) {
            throw new ImageFormatException();
        }

        final SlideListRecord slt = condition.getTimeNodeProperties();
        // The trailer atom carries the timing data, while the text atom is copied separately by
        // writeText afterwards.
        TimeNodeBuilder.writeTimingConditions(animationSet.getBehaviorElement(), condition, slt.getTrailerAtom(), slide);
        writeText(animationSet, slt);
    }

    /**
     * Writes timing condition.
     *
     * @param animationSet The animation.
     * @param condition    The timing condition.
     * @param slide        The slide.
     */
    public static void writeCondition(final AnimationSetElement animationSet, final TimingTriggerRecord condition, final SlideDescriptor slide) {
        if (condition == null || condition.getTimeNodeProperties() == null) {
            throw new ImageFormatException();
        }

        final SlideListRecord slt = condition.getTimeNodeProperties();
        TimeNodeBuilder.writeTimingTriggers(animationSet.getBehaviorElement(), condition, slt.getTrailerAtom(), slide);
        writeText(animationSet, slt);
    }

    /**
     * Writes text field.
     *
     * @param animationSet The animation set.
     * @param slt          The slide list record.
     */
    private static void writeText(final AnimationSetElement animationSet, final SlideListRecord slt) {
        if (slt == null) {
            throw new ImageFormatException();
        }

        // With no text atom the element gets no "to" value. Otherwise createToElement is called
        // and its "strVal" child is cast to ValueElement7 to receive the text.
        if (slt.getTextAtom() != null) {
            ((ValueElement7) animationSet.createToElement().getChild("strVal").getValueElement())
                    .setValue(slt.getTextAtom().getText());
        }
    }

    /**
     * Write animation.
     */
    public static void writeTimeNode(final AnimationSetElement animationSet, final TimingContainer ani, final ShapeLookup shapeLookup) {
        // A null element silently writes nothing, whereas a null container is treated as malformed
        // input.
        if (animationSet == null) {
            return;
        }

        if (ani == null) {
            throw new ImageFormatException();
        }

        final SlideListRecord slt = new SlideListRecord();
        // The slide list record is attached before it is filled. Its children are appended, so
        // their order is behavior container, optional text record, then time node data.
        ani.getChildren().addItem(slt);

        writeBehavior(animationSet, slt, shapeLookup);

        // Text is written only when the "to" child is named "strVal", the same case writeBehavior
        // marks as enabled.
        if (animationSet.getToElement() != null && animationSet.getToElement().getChildElement() != null &&
                "strVal".equals(animationSet.getToElement().getChildElement().getName())) {
            final ValueElement7 valueString = (ValueElement7) animationSet.getToElement().getChildElement().getValueElement();

            final UnicodeTextRecord textRecord = new UnicodeTextRecord(valueString.getValue());
            textRecord.getHeader().setVersion((short) 1);

            slt.getChildren().addItem(textRecord);
        }

        final TimeNodeDataRecord tndr = new TimeNodeDataRecord();
        slt.getChildren().addItem(tndr);

        // The time node data is filled from the element's behavior only after it has been added to
        // the slide list record.
        TimeNodeConverter.applyTimingContainer(animationSet.getBehaviorElement(), tndr, shapeLookup);
    }

    /**
     * Writes the behavior container.
     *
     * @param animationSet The animation.
     * @param slt          The slide list record to write behavior.
     * @param shapeLookup  Receives the warning when the behavior cannot be written.
     */
    private static void writeBehavior(AnimationSetElement animationSet, SlideListRecord slt, ShapeLookup shapeLookup) {
        if (animationSet == null) {
            throw new ArgumentNullException3();
        }

        if (slt == null) {
            throw new ArgumentNullException3();
        }

        final BehaviorContainer behaviourContainer = new BehaviorContainer();
        slt.getChildren().addItem(behaviourContainer);

        // When the element has no "to" value, a behavior container is still written, disabled and
        // with kind 1. This keeps the slide list record's first child a behavior container.
        if (animationSet.getToElement() == null || animationSet.getToElement().getChildElement() == null) {
            behaviourContainer.setEnabled(false);
            behaviourContainer.setBehaviorKind(1);
            return;
        }

        final String childName = animationSet.getToElement().getChildElement().getName();
        if ("strVal".equals(childName)) {
            behaviourContainer.setEnabled(true);
            behaviourContainer.setBehaviorKind(1);
        } else {
            // For any other child name, the container remains in the record without its enabled
            // flag or kind set here. A warning is also passed to shapeLookup.
            shapeLookup.addTextStyle("Writing of the animation set behavior failed.", 1);
        }
    }
}
