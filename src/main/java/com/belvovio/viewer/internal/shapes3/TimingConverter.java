/*
 * Converts timing triggers between element form (EventTrigger) and record form (TextBox with an
 * AnchorRecord child). applyTiming fills a trigger from a record, and addNode builds a record from
 * a trigger. The trigger kind is stored as Left: 1 for "tgtEl", 2 for "tn" (value in Right) and 3
 * for "rtn". The event type passes through encodeNodeType and decodeNodeType, and the delay is
 * converted between seconds and milliseconds.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationTarget;
import com.belvovio.viewer.internal.c.a.s.c.elements.EventTrigger;
import com.belvovio.viewer.internal.c.a.s.c.elements.IntValue2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ValueElement9;
import com.belvovio.viewer.internal.c.a.s.c.records.AnchorRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TextBox;
import com.belvovio.viewer.internal.c.a.s.c.records.TimingContainer;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

class TimingConverter
{
    /**
     * Indexes 0, 1 and 2 are the cases in the switch in addBehaviors.
     */
    private static final StringIndexMap nodeKeys = new StringIndexMap("tgtEl", "tn", "rtn");

    public static void applyTiming(EventTrigger trigger, TextBox textBox, SlideDescriptor slide)
    {
        if (textBox == null)
            return;
        if (textBox.getTextStyle() == null)
            return;
        // Left 1 without a text body creates no trigger at all, but the event type and delay are
        // still set.
        if (textBox.getTextStyle().getLeft() == 1 && textBox.getTextBody() != null)
        {
            AnimationTarget target = (AnimationTarget)trigger.createTrigger("tgtEl").getElement();
            AnimationWriter.writeTarget(target, textBox.getTextBody().getTargetBody(), slide);
        }
        else if (textBox.getTextStyle().getLeft() == 3)
        {
            ((ValueElement9)trigger.createTrigger("rtn").getElement()).setValue(3);
        }
        else if (textBox.getTextStyle().getLeft() == 2)
        {
            ((IntValue2)trigger.createTrigger("tn").getElement()).setValue((int)textBox.getTextStyle().getRight());
        }
        trigger.setEventType(encodeNodeType(textBox.getTextStyle().getTop()));
        // Flags hold milliseconds, so 1500 becomes 1.5 seconds before formatting.
        trigger.setDelay(TimeNodeConverter.formatTimeValue(textBox.getTextStyle().getFlags() / 1000.0F));
    }

    /**
     * Every listed value maps to itself minus one, for example 4 to 3. Zero and all unlisted
     * values, such as 2, 6 and 8, give -1.
     */
    private static byte encodeNodeType(long value)
    {
        switch ((int)value)
        {
            case 0:
                return -1;
            case 1:
                return 0;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 7:
                return 6;
            case 9:
                return 8;
            case 10:
                return 9;
            case 11:
                return 10;
            default:
                return -1;
        }
    }

    /**
     * Inverse of encodeNodeType: -1 gives 0 and each listed type gives itself plus one. For
     * example, 3 gives 4, which encodes back to 3.
     */
    private static long decodeNodeType(byte type)
    {
        switch (type)
        {
            case -1:
                return 0L;
            case 0:
                return 1L;
            case 2:
                return 3L;
            case 3:
                return 4L;
            case 4:
                return 5L;
            case 6:
                return 7L;
            case 8:
                return 9L;
            case 9:
                return 10L;
            case 10:
                return 11L;
            default:
                return 0;
        }
    }

    /**
     * A null trigger adds nothing. Otherwise a new TextBox with the given id is appended to the
     * container before its anchor is filled in.
     */
    public static void addNode(EventTrigger trigger, TimingContainer container, int id, ShapeLookup lookup)
    {
        if (trigger == null)
            return;
        TextBox textBox = new TextBox(id);
        container.getChildren().addItem(textBox);
        addBehaviors(trigger, textBox);
        if (trigger.getTrigger() != null && "tgtEl".equals(trigger.getTrigger().getName()))
        {
            AnimationTarget target = (AnimationTarget)trigger.getTrigger().getElement();
            // Only "tgtEl" triggers also get their target written into the box through the shape
            // lookup.
            AnimationWriter.writeTimingNode(target, textBox, lookup);
        }
    }

    private static void addBehaviors(EventTrigger trigger, TextBox textBox)
    {
        AnchorRecord anchor = new AnchorRecord();
        // The anchor is the text box's first child.
        textBox.getChildren().addItem(anchor);
        if (trigger.getTrigger() == null)
        {
            anchor.setLeft(0);
        }
        else
        {
            switch (nodeKeys.indexOf(trigger.getTrigger().getName()))
            {
                case 0:
                    anchor.setLeft(1);
                    break;
                case 1:
                    anchor.setLeft(2);
                    // The mask stores the int unsigned, so -1 becomes 4294967295.
                    anchor.setRight(((IntValue2)trigger.getTrigger().getElement()).getValue() & 0xFFFFFFFFL);
                    break;
                case 2:
                    anchor.setLeft(3);
                    // "rtn" is recorded as Left 3 and Right 2.
                    anchor.setRight(2);
                    break;
                default:
                    anchor.setLeft(0);
                    break;
            }
        }
        anchor.setTop(decodeNodeType(trigger.getEventType()));
        // The delay text is parsed to seconds and then converted to milliseconds for Flags.
        anchor.setFlags(TimeNodeConverter.toMillis(AnimationTimelineLoader.parseSeconds(trigger.getDelay())));
    }
}
