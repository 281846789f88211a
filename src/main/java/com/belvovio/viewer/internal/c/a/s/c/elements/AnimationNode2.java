/*
 * Reads an animation timing node from XML and writes it back. The reader constructor fills
 * defaults, converts each recognised attribute into a typed field, and wraps each recognised child
 * element in an ElementHolder tagged with its local name, keeping document order. writeTo reverses
 * the process. It starts the element, writes each attribute only when it is non-null or differs
 * from its default, writes the children in stored order by switching on their tag, and closes the
 * element. One name table drives all three switches, so its entry order and the case labels must
 * stay in step.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class AnimationNode2 extends XmlElementBase {
    /**
     * The defaults come from passing fixed strings through the same converters the parser uses.
     * writeTo can then compare a parsed field against them and leave out any attribute whose value
     * equals the default.
     */
    public static final int DEFAULT_NODE_TYPE =
            NodeTypeMapper.parseNodeType("default");
    public static final int DEFAULT_PRESET_CLASS =
            AnimationPresetType.parse("custom");
    public static final int DEFAULT_RESTART = ModeEnumConverter.parse("default");
    /**
     * Uses the DisplayMode2 converter because that is the converter applied to smil:restartDefault
     * both when parsing and when writing.
     */
    public static final int DEFAULT_RESTART_DEFAULT =
            DisplayMode2.lookupIndex("inherit");
    private int nodeType;
    private String presetId;
    private String presetSubType;
    private int presetClass;
    private String masterElement;
    private String groupId;
    private String animId;
    private int endSync;
    /**
     * The timing attributes keep their raw text. Each stays null when the attribute is absent and
     * is written back unchanged only when non-null.
     */
    private String begin;
    private String end;
    private String dur;
    private String repeatDur;
    private String repeatCount;
    private int restart;
    private int restartDefault;
    private int fill;
    private int fillDefault;
    private double accelerate;
    private double decelerate;
    private boolean autoReverse;
    /**
     * Ordered child elements, each paired with the local name it was read under. writeTo uses that
     * name both to choose the cast and as the output element name, so a holder named outside
     * entries 20–30 matches no case and is not written.
     */
    private ItemList<ElementHolder> children;
    /**
     * Each entry's position in this table is the case label used below. Entries 0–19 are prefixed
     * attribute names, and entries 20–30 are child local names matched without a prefix. Inserting
     * or reordering an entry shifts every later case in all three switches.
     */
    private static final StringIndexMap ATTRIBUTES =
            new StringIndexMap("presentation:node-type", "presentation:preset-id",
                    "presentation:preset-sub-type", "presentation:preset-class",
                    "presentation:master-element", "presentation:group-id", "anim:id",
                    "smil:endsync", "smil:begin", "smil:end", "smil:dur",
                    "smil:repeatDur", "smil:repeatCount", "smil:restart",
                    "smil:restartDefault", "smil:fill", "smil:fillDefault",
                    "smil:accelerate", "smil:decelerate", "smil:autoReverse", "animate",
                    "set", "animateMotion", "animateColor", "animateTransform",
                    "transitionFilter", "par", "seq", "iterate", "audio", "command");

    /**
     * initDefaults must run first. It creates the children list that the child handler appends to,
     * and it sets the values that absent attributes keep.
     */
    public AnimationNode2(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String 名稱, String value) {
                // Any name not in the table, or one whose index is 20 or higher, falls through to
                // return false, which reports the attribute to parseAttributes as not handled.
                switch (ATTRIBUTES.indexOf(名稱)) {
                    case 0:
                        // Enumerated attributes are stored as int codes from their converter.
                        // writeTo turns them back into text with the matching formatter of the
                        // same converter.
                        nodeType = NodeTypeMapper.parseNodeType(value);
                        return true;

                    case 1:
                        presetId = value;
                        return true;

                    case 2:
                        presetSubType = value;
                        return true;

                    case 3:
                        presetClass = AnimationPresetType.parse(value);
                        return true;

                    case 4:
                        masterElement = value;
                        return true;

                    case 5:
                        groupId = value;
                        return true;

                    case 6:
                        animId = value;
                        return true;

                    case 7:
                        endSync = ApplyTo.parse(value);
                        return true;

                    case 8:
                        begin = value;
                        return true;

                    case 9:
                        end = value;
                        return true;

                    case 10:
                        dur = value;
                        return true;

                    case 11:
                        repeatDur = value;
                        return true;

                    case 12:
                        repeatCount = value;
                        return true;

                    case 13:
                        restart = ModeEnumConverter.parse(value);
                        return true;

                    case 14:
                        restartDefault = DisplayMode2.lookupIndex(value);
                        return true;

                    case 15:
                        fill = TimingFillCodes.parse(value);
                        return true;

                    case 16:
                        fillDefault = AnimationFillMode.parseIndex(value);
                        return true;

                    case 17:
                        // A value that parses to 0.0 cannot be told apart from an absent
                        // attribute, because writeTo leaves out accelerate and decelerate when
                        // they equal 0.0.
                        accelerate = XmlElementBase.parseDouble(value);
                        return true;

                    case 18:
                        decelerate = XmlElementBase.parseDouble(value);
                        return true;

                    case 19:
                        autoReverse = ValueConverter.toBoolean(value);
                        return true;
                }

                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Children are matched by the reader's current local name against entries 20–30. A
                // child whose name gives any other index returns false.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 20:
                        AnimationElement animate = new AnimationElement(reader);
                        children.addItem(new ElementHolder("animate", animate));
                        return true;

                    case 21:
                        AnimationTiming set = new AnimationTiming(reader);
                        children.addItem(new ElementHolder("set", set));
                        return true;

                    case 22:
                        AnimateElement animateMotion = new AnimateElement(reader);
                        children.addItem(
                                new ElementHolder("animateMotion", animateMotion));
                        return true;

                    case 23:
                        AnimationBehavior3 animateColor = new AnimationBehavior3(reader);
                        children.addItem(
                                new ElementHolder("animateColor", animateColor));
                        return true;

                    case 24:
                        Animation animateTransform = new Animation(reader);
                        children.addItem(new ElementHolder("animateTransform",
                                animateTransform));
                        return true;

                    case 25:
                        TransitionFilterElement transitionFilter =
                                new TransitionFilterElement(reader);
                        children.addItem(
                                new ElementHolder("transitionFilter", transitionFilter));
                        return true;

                    case 26:
                        // A par child is parsed as TimeContainer.
                        TimeContainer par = new TimeContainer(reader);
                        children.addItem(new ElementHolder("par", par));
                        return true;

                    case 27:
                        // A seq child is parsed as this class, so nested sequences recurse through
                        // this constructor here and through writeTo on output.
                        AnimationNode2 seq = new AnimationNode2(reader);
                        children.addItem(new ElementHolder("seq", seq));
                        return true;

                    case 28:
                        PresentationAnimation iterate = new PresentationAnimation(reader);
                        children.addItem(new ElementHolder("iterate", iterate));
                        return true;

                    case 29:
                        AnimationNode audio = new AnimationNode(reader);
                        children.addItem(new ElementHolder("audio", audio));
                        return true;

                    case 30:
                        CommandElement command = new CommandElement(reader);
                        children.addItem(new ElementHolder("command", command));
                        return true;
                }

                return false;
            }
        });
    }

    /**
     * Builds a node with default attributes and an empty, non-null child list, ready to be filled
     * through getChildren before writeTo.
     */
    public AnimationNode2() {
        initDefaults();
    }

    /**
     * endSync, fill and fillDefault use 0 as their default instead of a converted string. writeTo
     * treats 0 as "not set" for these three fields.
     */
    private void initDefaults() {
        nodeType = DEFAULT_NODE_TYPE;
        presetClass = DEFAULT_PRESET_CLASS;
        endSync = 0;
        restart = DEFAULT_RESTART;
        restartDefault = DEFAULT_RESTART_DEFAULT;
        fill = 0;
        fillDefault = 0;
        accelerate = 0.0D;
        decelerate = 0.0D;
        autoReverse = false;
        children = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String 名稱) {
        writer.addRelationship(prefix, 名稱, null);
        // For example, a node read without presentation:node-type keeps DEFAULT_NODE_TYPE, so no
        // node-type attribute is written and a read-then-write round trip does not add one.
        if (nodeType != DEFAULT_NODE_TYPE) {
            writer.setAttribute("presentation:node-type",
                    NodeTypeMapper.formatNodeType(nodeType));
        }
        if (presetId != null) {
            writer.setAttribute("presentation:preset-id", presetId);
        }
        if (presetSubType != null) {
            writer.setAttribute("presentation:preset-sub-type", presetSubType);
        }
        if (presetClass != DEFAULT_PRESET_CLASS) {
            writer.setAttribute("presentation:preset-class",
                    AnimationPresetType.toValue(presetClass));
        }
        if (masterElement != null) {
            writer.setAttribute("presentation:master-element", masterElement);
        }
        if (groupId != null) {
            writer.setAttribute("presentation:group-id", groupId);
        }
        if (animId != null) {
            writer.setAttribute("anim:id", animId);
        }
        if (endSync != 0) {
            writer.setAttribute("smil:endsync", ApplyTo.format(endSync));
        }
        if (begin != null) {
            writer.setAttribute("smil:begin", begin);
        }
        if (end != null) {
            writer.setAttribute("smil:end", end);
        }
        if (dur != null) {
            writer.setAttribute("smil:dur", dur);
        }
        if (repeatDur != null) {
            writer.setAttribute("smil:repeatDur", repeatDur);
        }
        if (repeatCount != null) {
            writer.setAttribute("smil:repeatCount", repeatCount);
        }
        if (restart != DEFAULT_RESTART) {
            writer.setAttribute("smil:restart", ModeEnumConverter.format(restart));
        }
        if (restartDefault != DEFAULT_RESTART_DEFAULT) {
            writer.setAttribute("smil:restartDefault", DisplayMode2.nameOf(restartDefault));
        }
        if (fill != 0) {
            writer.setAttribute("smil:fill", TimingFillCodes.format(fill));
        }
        if (fillDefault != 0) {
            writer.setAttribute("smil:fillDefault", AnimationFillMode.formatName(fillDefault));
        }
        if (accelerate != 0.0D) {
            writer.setAttribute("smil:accelerate", ValueConverter.formatDouble(accelerate));
        }
        if (decelerate != 0.0D) {
            writer.setAttribute("smil:decelerate", ValueConverter.formatDouble(decelerate));
        }
        if (autoReverse) {
            writer.setAttribute("smil:autoReverse", autoReverse ? "true" : "false");
        }
        // The finally block disposes the enumerator when it implements Disposable, even if writing
        // a child throws part way through.
        Iterator iterator = children.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ElementHolder item = (ElementHolder) iterator.next();
                // The stored tag name selects the cast and is also passed as the element name, so
                // every child goes out under the "anim" prefix with the name it was read under.
                switch (ATTRIBUTES.indexOf(item.getName())) {
                    case 20:
                        ((AnimationElement) item.getTarget()).writeTo("anim", writer, item.getName());
                        break;

                    case 21:
                        ((AnimationTiming) item.getTarget()).writeTo("anim", writer, item.getName());
                        break;

                    case 22:
                        ((AnimateElement) item.getTarget()).writeTo("anim", writer, item.getName());
                        break;

                    case 23:
                        ((AnimationBehavior3) item.getTarget()).writeTo("anim", writer, item.getName());
                        break;

                    case 24:
                        ((Animation) item.getTarget()).writeTo("anim", writer, item.getName());
                        break;

                    case 25:
                        ((TransitionFilterElement) item.getTarget()).writeTo("anim", writer, item.getName());
                        break;

                    case 26:
                        ((TimeContainer) item.getTarget()).writeTo("anim", writer, item.getName());
                        break;

                    case 27:
                        ((AnimationNode2) item.getTarget()).writeTo("anim", writer, item.getName());
                        break;

                    case 28:
                        ((PresentationAnimation) item.getTarget()).writeTo("anim", writer, item.getName());
                        break;

                    case 29:
                        ((AnimationNode) item.getTarget()).writeTo("anim", writer, item.getName());
                        break;

                    case 30:
                        ((CommandElement) item.getTarget()).writeTo("anim", writer, item.getName());
                        break;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Closes this node's element only after all of its children have been written inside it.
        writer.writeEndElement();
    }

    public final int getNodeType() {
        return nodeType;
    }

    /**
     * Returns the list field itself, not a copy, so items added through it are written by the next
     * writeTo.
     */
    public final ItemList<ElementHolder> getChildren() {
        return children;
    }
}
