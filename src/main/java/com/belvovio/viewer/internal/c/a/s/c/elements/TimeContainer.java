/*
 * Models a time container element from presentation animation markup. Its presentation, anim and
 * smil attributes become fields, and its animation children are kept in document order as
 * ElementHolder pairs of tag name and parsed object. The reader constructor matches attributes by
 * full name and children by local name against one shared name table, and nested par children
 * recurse into new TimeContainer objects. writeTo reverses this: it writes each attribute only
 * when it differs from its default, then dispatches each child on its stored name to the matching
 * type's writeTo.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class TimeContainer extends XmlElementBase {

    /**
     * Code from NodeTypeMapper. It is compared with DEFAULT_NODE_TYPE on write, so a parsed
     * "default" node type is not written back.
     */
    private int nodeType;
    private String presetId;
    private String presetSubType;
    private int presetClass;
    private String masterElement;
    private String groupId;
    private String animId;
    /**
     * begin through repeatCount are kept as raw strings and written back unchanged; null means the
     * attribute was absent.
     */
    private String begin;
    private String end;
    private String dur;
    private String repeatDur;
    private String repeatCount;
    /**
     * restart and restartDefault hold codes from two different converters, ModeEnumConverter and
     * DisplayMode2. Each is compared on write with the default that its own converter produced.
     */
    private int restart;
    private int restartDefault;
    /**
     * fill and fillDefault also use two converters, TimingFillCodes and AnimationFillMode. Their
     * default is the literal 0, so any value that parses to 0 is dropped on write.
     */
    private int fill;
    private int fillDefault;
    /**
     * Parsed with parseDouble and written only when not 0.0. For example, an input of "0.5" is
     * written back through formatDouble, while "0" becomes 0.0 and is dropped.
     */
    private double accelerate;
    private double decelerate;
    private boolean autoReverse;
    /**
     * Code from ApplyTo; 0 is the default and is never written.
     */
    private int endSync;
    /**
     * Created in initDefaults, so it is never null. getChildren hands out this same list, so
     * changes made through it show up in writeTo.
     */
    private ItemList<ElementHolder> children;
    /**
     * These defaults are computed once at class load by parsing the default names, so a field
     * holding the same code counts as unset on write. For example, a presentation:preset-class of
     * "custom" parses to DEFAULT_PRESET_CLASS and is omitted.
     */
    public static final int DEFAULT_NODE_TYPE = NodeTypeMapper.parseNodeType("default");
    public static final int DEFAULT_PRESET_CLASS = AnimationPresetType.parse("custom");
    public static final int DEFAULT_RESTART = ModeEnumConverter.parse("default");
    public static final int DEFAULT_RESTART_DEFAULT = DisplayMode2.lookupIndex("inherit");
    /**
     * Indices 0-19 are attribute names, matched against the full prefixed name. Indices 20-30 are
     * child element names, matched against local names on read and against the stored holder name
     * on write. Both switch statements and the ElementHolder names depend on this order.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("presentation:node-type", "presentation:preset-id", "presentation:preset-sub-type", "presentation:preset-class", "presentation:master-element", "presentation:group-id", "anim:id", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount", "smil:restart", "smil:restartDefault", "smil:fill", "smil:fillDefault", "smil:accelerate", "smil:decelerate", "smil:autoReverse", "smil:endsync", "animate", "set", "animateMotion", "animateColor", "animateTransform", "transitionFilter", "par", "seq", "iterate", "audio", "command");

    public TimeContainer(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // An unknown name returns false and is not stored. If the same attribute is
                // handled twice, the later value overwrites the earlier one.
                switch (TimeContainer.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        TimeContainer.this.nodeType = NodeTypeMapper.parseNodeType(value);
                        return true;
                    }
                    case 1: {
                        TimeContainer.this.presetId = value;
                        return true;
                    }
                    case 2: {
                        TimeContainer.this.presetSubType = value;
                        return true;
                    }
                    case 3: {
                        TimeContainer.this.presetClass = AnimationPresetType.parse(value);
                        return true;
                    }
                    case 4: {
                        TimeContainer.this.masterElement = value;
                        return true;
                    }
                    case 5: {
                        TimeContainer.this.groupId = value;
                        return true;
                    }
                    case 6: {
                        TimeContainer.this.animId = value;
                        return true;
                    }
                    case 7: {
                        TimeContainer.this.begin = value;
                        return true;
                    }
                    case 8: {
                        TimeContainer.this.end = value;
                        return true;
                    }
                    case 9: {
                        TimeContainer.this.dur = value;
                        return true;
                    }
                    case 10: {
                        TimeContainer.this.repeatDur = value;
                        return true;
                    }
                    case 11: {
                        TimeContainer.this.repeatCount = value;
                        return true;
                    }
                    case 12: {
                        TimeContainer.this.restart = ModeEnumConverter.parse(value);
                        return true;
                    }
                    case 13: {
                        TimeContainer.this.restartDefault = DisplayMode2.lookupIndex(value);
                        return true;
                    }
                    case 14: {
                        TimeContainer.this.fill = TimingFillCodes.parse(value);
                        return true;
                    }
                    case 15: {
                        TimeContainer.this.fillDefault = AnimationFillMode.parseIndex(value);
                        return true;
                    }
                    case 16: {
                        TimeContainer.this.accelerate = XmlElementBase.parseDouble(value);
                        return true;
                    }
                    case 17: {
                        TimeContainer.this.decelerate = XmlElementBase.parseDouble(value);
                        return true;
                    }
                    case 18: {
                        TimeContainer.this.autoReverse = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 19: {
                        TimeContainer.this.endSync = ApplyTo.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader e) {
                // Children are matched by local name, so, for example, an element with any prefix
                // and the local name par becomes a nested TimeContainer.
                switch (TimeContainer.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 20: {
                        final AnimationElement animation = new AnimationElement(reader);
                        // The holder records the unprefixed tag name. writeTo later relies on it
                        // both to choose the cast and as the element name it writes.
                        TimeContainer.this.children.addItem(new ElementHolder("animate", animation));
                        break;
                    }
                    case 21: {
                        final AnimationTiming set = new AnimationTiming(reader);
                        TimeContainer.this.children.addItem(new ElementHolder("set", set));
                        break;
                    }
                    case 22: {
                        final AnimateElement motion = new AnimateElement(reader);
                        TimeContainer.this.children.addItem(new ElementHolder("animateMotion", motion));
                        break;
                    }
                    case 23: {
                        final AnimationBehavior3 color = new AnimationBehavior3(reader);
                        TimeContainer.this.children.addItem(new ElementHolder("animateColor", color));
                        break;
                    }
                    case 24: {
                        final Animation transform = new Animation(reader);
                        TimeContainer.this.children.addItem(new ElementHolder("animateTransform", transform));
                        break;
                    }
                    case 25: {
                        final TransitionFilterElement filter = new TransitionFilterElement(reader);
                        TimeContainer.this.children.addItem(new ElementHolder("transitionFilter", filter));
                        break;
                    }
                    case 26: {
                        // par recurses into this class, so nested par elements build a tree of any
                        // depth, parsed depth-first as the reader advances.
                        final TimeContainer par = new TimeContainer(reader);
                        TimeContainer.this.children.addItem(new ElementHolder("par", par));
                        break;
                    }
                    case 27: {
                        // seq is parsed by AnimationNode2 rather than by this class.
                        final AnimationNode2 seq = new AnimationNode2(reader);
                        TimeContainer.this.children.addItem(new ElementHolder("seq", seq));
                        break;
                    }
                    case 28: {
                        final PresentationAnimation iterate = new PresentationAnimation(reader);
                        TimeContainer.this.children.addItem(new ElementHolder("iterate", iterate));
                        break;
                    }
                    case 29: {
                        final AnimationNode audio = new AnimationNode(reader);
                        TimeContainer.this.children.addItem(new ElementHolder("audio", audio));
                        break;
                    }
                    case 30: {
                        final CommandElement command = new CommandElement(reader);
                        TimeContainer.this.children.addItem(new ElementHolder("command", command));
                        break;
                    }
                    default: {
                        // Any other child returns false and is not added to children.
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public TimeContainer() {
        this.initDefaults();
    }

    /**
     * Shared by both constructors, so a parsed object starts from the same defaults that writeTo
     * compares against.
     */
    private void initDefaults() {
        this.nodeType = TimeContainer.DEFAULT_NODE_TYPE;
        this.presetClass = TimeContainer.DEFAULT_PRESET_CLASS;
        this.restart = TimeContainer.DEFAULT_RESTART;
        this.restartDefault = TimeContainer.DEFAULT_RESTART_DEFAULT;
        this.fill = 0;
        this.fillDefault = 0;
        this.accelerate = 0.0;
        this.decelerate = 0.0;
        this.autoReverse = false;
        this.endSync = 0;
        this.children = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // Each attribute below is written only when it differs from its default. Codes are
        // compared against their DEFAULT constant or 0, and strings are written only when
        // non-null.
        if (this.nodeType != TimeContainer.DEFAULT_NODE_TYPE) {
            writer.setAttribute("presentation:node-type", NodeTypeMapper.formatNodeType(this.nodeType));
        }
        if (this.presetId != null) {
            writer.setAttribute("presentation:preset-id", this.presetId);
        }
        if (this.presetSubType != null) {
            writer.setAttribute("presentation:preset-sub-type", this.presetSubType);
        }
        if (this.presetClass != TimeContainer.DEFAULT_PRESET_CLASS) {
            writer.setAttribute("presentation:preset-class", AnimationPresetType.toValue(this.presetClass));
        }
        if (this.masterElement != null) {
            writer.setAttribute("presentation:master-element", this.masterElement);
        }
        if (this.groupId != null) {
            writer.setAttribute("presentation:group-id", this.groupId);
        }
        if (this.animId != null) {
            writer.setAttribute("anim:id", this.animId);
        }
        if (this.begin != null) {
            writer.setAttribute("smil:begin", this.begin);
        }
        if (this.end != null) {
            writer.setAttribute("smil:end", this.end);
        }
        if (this.dur != null) {
            writer.setAttribute("smil:dur", this.dur);
        }
        if (this.repeatDur != null) {
            writer.setAttribute("smil:repeatDur", this.repeatDur);
        }
        if (this.repeatCount != null) {
            writer.setAttribute("smil:repeatCount", this.repeatCount);
        }
        if (this.restart != TimeContainer.DEFAULT_RESTART) {
            writer.setAttribute("smil:restart", ModeEnumConverter.format(this.restart));
        }
        if (this.restartDefault != TimeContainer.DEFAULT_RESTART_DEFAULT) {
            writer.setAttribute("smil:restartDefault", DisplayMode2.nameOf(this.restartDefault));
        }
        if (this.fill != 0) {
            writer.setAttribute("smil:fill", TimingFillCodes.format(this.fill));
        }
        if (this.fillDefault != 0) {
            writer.setAttribute("smil:fillDefault", AnimationFillMode.formatName(this.fillDefault));
        }
        if (this.accelerate != 0.0) {
            writer.setAttribute("smil:accelerate", ValueConverter.formatDouble(this.accelerate));
        }
        if (this.decelerate != 0.0) {
            writer.setAttribute("smil:decelerate", ValueConverter.formatDouble(this.decelerate));
        }
        if (this.autoReverse) {
            // autoReverse is written only when true, so the value written is always "true".
            writer.setAttribute("smil:autoReverse", this.autoReverse ? "true" : "false");
        }
        if (this.endSync != 0) {
            writer.setAttribute("smil:endsync", ApplyTo.format(this.endSync));
        }

        // Children are written in list order, which for parsed input is document order.
        final Iterator iterator = this.children.createIterator();
        try {
            while (iterator.hasNext()) {
                final ElementHolder child = (ElementHolder) iterator.next();
                // The holder name picks both the cast and the written element name. A name outside
                // indices 20-30 matches no case, and that child is left out of the output. A
                // target that is not the type its name implies makes the cast throw
                // ClassCastException.
                switch (TimeContainer.ATTRIBUTE_NAMES.indexOf(child.getName())) {
                    // Every child is written with the anim prefix, whatever prefix it was read
                    // with.
                    case 20: {
                        ((AnimationElement) child.getTarget()).writeTo("anim", writer, child.getName());
                        break;
                    }
                    case 21: {
                        ((AnimationTiming) child.getTarget()).writeTo("anim", writer, child.getName());
                        break;
                    }
                    case 22: {
                        ((AnimateElement) child.getTarget()).writeTo("anim", writer, child.getName());
                        break;
                    }
                    case 23: {
                        ((AnimationBehavior3) child.getTarget()).writeTo("anim", writer, child.getName());
                        break;
                    }
                    case 24: {
                        ((Animation) child.getTarget()).writeTo("anim", writer, child.getName());
                        break;
                    }
                    case 25: {
                        ((TransitionFilterElement) child.getTarget()).writeTo("anim", writer, child.getName());
                        break;
                    }
                    case 26: {
                        ((TimeContainer) child.getTarget()).writeTo("anim", writer, child.getName());
                        break;
                    }
                    case 27: {
                        ((AnimationNode2) child.getTarget()).writeTo("anim", writer, child.getName());
                        break;
                    }
                    case 28: {
                        ((PresentationAnimation) child.getTarget()).writeTo("anim", writer, child.getName());
                        break;
                    }
                    case 29: {
                        ((AnimationNode) child.getTarget()).writeTo("anim", writer, child.getName());
                        break;
                    }
                    case 30: {
                        ((CommandElement) child.getTarget()).writeTo("anim", writer, child.getName());
                        break;
                    }
                }
            }
        } finally {
            // Runs even when a child's writeTo throws, so an iterator that implements Disposable
            // is always released.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * The int getters return raw codes, which are read through the converter that produced them,
     * for example NodeTypeMapper for the node type.
     */
    public final int getNodeType() {
        return this.nodeType;
    }

    public final String getPresetId() {
        return this.presetId;
    }

    public final String getPresetSubType() {
        return this.presetSubType;
    }

    public final int getPresetClass() {
        return this.presetClass;
    }

    public final String getGroupId() {
        return this.groupId;
    }

    public final String getBegin() {
        return this.begin;
    }

    public final String getRepeatDur() {
        return this.repeatDur;
    }

    public final String getRepeatCount() {
        return this.repeatCount;
    }

    public final int getRestart() {
        return this.restart;
    }

    public final int getFill() {
        return this.fill;
    }

    public final boolean isAutoReverse() {
        return this.autoReverse;
    }

    public final ItemList<ElementHolder> getChildren() {
        return this.children;
    }
}
