/*
 * Holds an ordered list of timing child elements, each wrapped in an ElementHolder with its
 * element name. The reader constructor appends one holder per recognized child in input order.
 * createChild and addChild append holders from code, and getChildren exposes the live list.
 * writeTo opens the element, writes every holder through its own writeTo under the p prefix in
 * list order, and closes it. CHILD_NAMES maps each name to an index, and that index picks the
 * constructed type when reading or creating and the cast when writing, so all three switches must
 * stay in step.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.format.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TimingContainer2 extends XmlElementBase {
    /**
     * Shared by parsing, createChild, addChild and writeTo; holders keep insertion order, which is
     * also the order they are written in.
     */
    private ItemList<ElementHolder> childNodes;

    /**
     * The index of each name is the case number in every switch in this class; for example
     * "animClr" is 4 and maps to AnimateColor.
     */
    private static final StringIndexMap CHILD_NAMES = new StringIndexMap("par", "seq", "excl", "anim", "animClr", "animEffect", "animMotion", "animRot", "animScale", "cmd", "set", "audio", "video");

    public TimingContainer2() {
        initFields();
    }

    /**
     * No attributes are read; only child elements are parsed.
     */
    public TimingContainer2(XmlReader reader) {
        initFields();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // A name that is not in the table falls to default and returns false, and nothing
                // is added.
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        // Each recognized child is parsed into its own type and stored with its
                        // literal name, which writeTo later uses both to pick the cast and as the
                        // output element name.
                        TimingContainer timingContainer = new TimingContainer(reader);
                        childNodes.addItem(new ElementHolder("par", timingContainer));
                        return true;
                    }
                    case 1: {
                        TimeNodeProperties timeNodeProperties = new TimeNodeProperties(reader);
                        childNodes.addItem(new ElementHolder("seq", timeNodeProperties));
                        return true;
                    }
                    case 2: {
                        TimeNodeContainer timeNodeContainer = new TimeNodeContainer(reader);
                        childNodes.addItem(new ElementHolder("excl", timeNodeContainer));
                        return true;
                    }
                    case 3: {
                        AnimateBehaviorElement animateBehaviorElement = new AnimateBehaviorElement(reader);
                        childNodes.addItem(new ElementHolder("anim", animateBehaviorElement));
                        return true;
                    }
                    case 4: {
                        AnimateColor animateColor = new AnimateColor(reader);
                        childNodes.addItem(new ElementHolder("animClr", animateColor));
                        return true;
                    }
                    case 5: {
                        TransitionElement transitionElement = new TransitionElement(reader);
                        childNodes.addItem(new ElementHolder("animEffect", transitionElement));
                        return true;
                    }
                    case 6: {
                        AnimationBehavior2 animationBehavior = new AnimationBehavior2(reader);
                        childNodes.addItem(new ElementHolder("animMotion", animationBehavior));
                        return true;
                    }
                    case 7: {
                        AnimateElement2 animateElement = new AnimateElement2(reader);
                        childNodes.addItem(new ElementHolder("animRot", animateElement));
                        return true;
                    }
                    case 8: {
                        ZoomBehavior zoomBehavior = new ZoomBehavior(reader);
                        childNodes.addItem(new ElementHolder("animScale", zoomBehavior));
                        return true;
                    }
                    case 9: {
                        CommandBehavior commandBehavior = new CommandBehavior(reader);
                        childNodes.addItem(new ElementHolder("cmd", commandBehavior));
                        return true;
                    }
                    case 10: {
                        AnimationSetElement animationSetElement = new AnimationSetElement(reader);
                        childNodes.addItem(new ElementHolder("set", animationSetElement));
                        return true;
                    }
                    case 11: {
                        MediaElement mediaElement = new MediaElement(reader);
                        childNodes.addItem(new ElementHolder("audio", mediaElement));
                        return true;
                    }
                    case 12: {
                        FullScreenMedia fullScreenMedia = new FullScreenMedia(reader);
                        childNodes.addItem(new ElementHolder("video", fullScreenMedia));
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Called by both constructors, so childNodes is set before any other member runs.
     */
    private void initFields() {
        childNodes = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Opens the element under prefix and name; no attributes are written for it.
        writer.addRelationship(prefix, name, null);

        Iterator iterator = childNodes.itemIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // The holder name picks the cast. A holder added through addChild whose name is
                // not in CHILD_NAMES is passed over with no output. A target whose type does not
                // match its name fails the cast with ClassCastException.
                switch (CHILD_NAMES.indexOf(holder.getName())) {
                    case 0: {
                        TimingContainer timingContainer = (TimingContainer) holder.getTarget();
                        // Every child is written with the p prefix, whatever prefix this element
                        // itself was given.
                        timingContainer.writeTo("p", writer, holder.getName());
                        break;
                    }
                    case 1: {
                        TimeNodeProperties timeNodeProperties = (TimeNodeProperties) holder.getTarget();
                        timeNodeProperties.writeTo("p", writer, holder.getName());
                        break;
                    }
                    case 2: {
                        TimeNodeContainer timeNodeContainer = (TimeNodeContainer) holder.getTarget();
                        timeNodeContainer.writeTo("p", writer, holder.getName());
                        break;
                    }
                    case 3: {
                        AnimateBehaviorElement animateBehaviorElement = (AnimateBehaviorElement) holder.getTarget();
                        animateBehaviorElement.writeTo("p", writer, holder.getName());
                        break;
                    }
                    case 4: {
                        AnimateColor animateColor = (AnimateColor) holder.getTarget();
                        animateColor.writeTo("p", writer, holder.getName());
                        break;
                    }
                    case 5: {
                        TransitionElement transitionElement = (TransitionElement) holder.getTarget();
                        transitionElement.writeTo("p", writer, holder.getName());
                        break;
                    }
                    case 6: {
                        AnimationBehavior2 animationBehavior = (AnimationBehavior2) holder.getTarget();
                        animationBehavior.writeTo("p", writer, holder.getName());
                        break;
                    }
                    case 7: {
                        AnimateElement2 animateElement = (AnimateElement2) holder.getTarget();
                        animateElement.writeTo("p", writer, holder.getName());
                        break;
                    }
                    case 8: {
                        ZoomBehavior zoomBehavior = (ZoomBehavior) holder.getTarget();
                        zoomBehavior.writeTo("p", writer, holder.getName());
                        break;
                    }
                    case 9: {
                        CommandBehavior commandBehavior = (CommandBehavior) holder.getTarget();
                        commandBehavior.writeTo("p", writer, holder.getName());
                        break;
                    }
                    case 10: {
                        AnimationSetElement animationSetElement = (AnimationSetElement) holder.getTarget();
                        animationSetElement.writeTo("p", writer, holder.getName());
                        break;
                    }
                    case 11: {
                        MediaElement mediaElement = (MediaElement) holder.getTarget();
                        mediaElement.writeTo("p", writer, holder.getName());
                        break;
                    }
                    case 12: {
                        FullScreenMedia fullScreenMedia = (FullScreenMedia) holder.getTarget();
                        fullScreenMedia.writeTo("p", writer, holder.getName());
                        break;
                    }
                }
            }
        } finally {
            // Disposal runs in finally, so it happens even if a child write throws; it applies
            // only when the iterator implements Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writer.endElement();
    }

    /**
     * Builds an empty child of the type that matches name, appends it to childNodes, and returns
     * the holder so the caller can fill in the target; for example "cmd" yields a holder named
     * "cmd" that wraps a new CommandBehavior.
     */
    public final ElementHolder createChild(String name) {
        ElementHolder holder;
        switch (CHILD_NAMES.indexOf(name)) {
            case 0: {
                holder = new ElementHolder("par", new TimingContainer());
                break;
            }
            case 1: {
                holder = new ElementHolder("seq", new TimeNodeProperties());
                break;
            }
            case 2: {
                holder = new ElementHolder("excl", new TimeNodeContainer());
                break;
            }
            case 3: {
                holder = new ElementHolder("anim", new AnimateBehaviorElement());
                break;
            }
            case 4: {
                holder = new ElementHolder("animClr", new AnimateColor());
                break;
            }
            case 5: {
                holder = new ElementHolder("animEffect", new TransitionElement());
                break;
            }
            case 6: {
                holder = new ElementHolder("animMotion", new AnimationBehavior2());
                break;
            }
            case 7: {
                holder = new ElementHolder("animRot", new AnimateElement2());
                break;
            }
            case 8: {
                holder = new ElementHolder("animScale", new ZoomBehavior());
                break;
            }
            case 9: {
                holder = new ElementHolder("cmd", new CommandBehavior());
                break;
            }
            case 10: {
                holder = new ElementHolder("set", new AnimationSetElement());
                break;
            }
            case 11: {
                holder = new ElementHolder("audio", new MediaElement());
                break;
            }
            case 12: {
                holder = new ElementHolder("video", new FullScreenMedia());
                break;
            }
            default:
                // An unknown name throws InvalidStateException with the name in the message, and
                // nothing is appended.
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }

        // Appended after the switch, so only a holder that was built successfully joins the list.
        childNodes.addItem(holder);
        return holder;
    }

    /**
     * Appends the holder as given, with no check of its name or target type; writeTo matches it by
     * name later.
     */
    public final void addChild(ElementHolder elementHolder) {
        childNodes.addItem(elementHolder);
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it show up in the next
     * writeTo.
     */
    public final ItemList<ElementHolder> getChildren() {
        return childNodes;
    }
}
