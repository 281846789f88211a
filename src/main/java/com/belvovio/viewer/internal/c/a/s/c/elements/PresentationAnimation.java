/*
 * Holds one animation node, with 24 presentation, anim and smil attributes and an ordered list of
 * child animation elements, and writes them back out. The reader constructor resets every field to
 * its default. It then maps each attribute name through ANIMATION_ATTRIBUTES to a field,
 * converting enumerated, duration and numeric values. Last, it builds one typed object per
 * recognised child and stores it with its element name. writeTo emits only attributes that differ
 * from those defaults, then the children in the order they were read, dispatching each on its
 * stored name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class PresentationAnimation extends XmlElementBase
{
	/**
	 * Enumerated attributes are kept as integer codes from their converter classes and turned back
	 * into text only in writeTo.
	 */
	private int nodeType;
	private String presetId;
	private String presetSubType;
	private int presetClass;
	private String masterElement;
	private String groupId;
	private String animId;
	private String targetElement;
	private String subItem;
	private String iterateType;
	/**
	 * This instance is kept for the object's lifetime: parsing and initDefaults copy values into
	 * it rather than replacing it.
	 */
	private TimeSpan2 iterateInterval = new TimeSpan2();
	private String beginTime;
	private String endTime;
	private String duration;
	private String repeatDuration;
	private String repeatCount;
	private int restart;
	private int restartDefault;
	private int fill;
	private int fillDefault;
	private double accelerate;
	private double decelerate;
	private boolean autoReverse;
	private int endSync;
	/**
	 * Each entry pairs a child's element name with its parsed object; the name picks the cast and
	 * the writer in writeTo.
	 */
	private ItemList<ElementHolder> children;
	/**
	 * Defaults are derived by parsing the default keywords with the same converters used for
	 * attributes. writeTo compares against them, so an attribute equal to its default is omitted.
	 */
	public static final int DEFAULT_NODE_TYPE = NodeTypeMapper.parseNodeType("default");
	public static final int DEFAULT_PRESET_CLASS = AnimationPresetType.parse("custom");
	/**
	 * A private copy, so that copying into or comparing with iterateInterval never touches the
	 * shared TimeSpan2.ZERO.
	 */
	public static final TimeSpan2 ZERO_INTERVAL = TimeSpan2.ZERO.copy();
	public static final int DEFAULT_RESTART = ModeEnumConverter.parse("default");
	public static final int INHERIT_RESTART_DEFAULT = DisplayMode2.lookupIndex("inherit");
	private static final StringIndexMap ANIMATION_ATTRIBUTES;

	static {
		// Indices 0 to 23 are attribute names matched in the attribute handler; indices 24 to 34
		// are child element names shared by the child handler and writeTo, so the two switches
		// must keep the same numbers.
		ANIMATION_ATTRIBUTES = new StringIndexMap("presentation:node-type", "presentation:preset-id",
				"presentation:preset-sub-type", "presentation:preset-class", "presentation:master-element",
				"presentation:group-id", "anim:id", "smil:targetElement", "anim:sub-item", "anim:iterate-type",
				"anim:iterate-interval", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount",
				"smil:restart", "smil:restartDefault", "smil:fill", "smil:fillDefault", "smil:accelerate",
				"smil:decelerate", "smil:autoReverse", "smil:endsync", "animate", "set", "animateMotion", "animateColor",
				"animateTransform", "transitionFilter", "par", "seq", "iterate", "audio", "command");
	}
	
	public PresentationAnimation(XmlReader reader)
	{
		this.initDefaults();
		// Each case returns true for an attribute it stores; the default returns false for names
		// outside the first 24 entries.
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ANIMATION_ATTRIBUTES.indexOf(name)) {
				case 0:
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
					targetElement = value;
					return true;
				case 8:
					subItem = value;
					return true;
				case 9:
					iterateType = value;
					return true;
				case 10:
					// Copied into the existing field, so getIterateInterval callers holding the
					// object see the new value.
					XmlElementBase.parseDuration(value).copyTo(iterateInterval);
					return true;
				case 11:
					beginTime = value;
					return true;
				case 12:
					endTime = value;
					return true;
				case 13:
					duration = value;
					return true;
				case 14:
					repeatDuration = value;
					return true;
				case 15:
					repeatCount = value;
					return true;
				case 16:
					restart = ModeEnumConverter.parse(value);
					return true;
				case 17:
					restartDefault = DisplayMode2.lookupIndex(value);
					return true;
				case 18:
					fill = TimingFillCodes.parse(value);
					return true;
				case 19:
					fillDefault = AnimationFillMode.parseIndex(value);
					return true;
				case 20:
					accelerate = XmlElementBase.parseDouble(value);
					return true;
				case 21:
					decelerate = XmlElementBase.parseDouble(value);
					return true;
				case 22:
					autoReverse = ValueConverter.parseBoolean(value);
					return true;
				case 23:
					endSync = ApplyTo.parse(value);
					return true;
				default:
					return false;
				}

			}
		});
		
		// The children list must already exist, so initDefaults has to run before this call.
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// Looked up by local name, so only the part after the prefix must match. For
				// example, anim:par gives index 30 and becomes a TimeContainer.
				switch (ANIMATION_ATTRIBUTES.indexOf(reader.getLocalName())) {
					
				case 24:
					AnimationElement animation = new AnimationElement(reader);
					children.addItem(new ElementHolder("animate", animation));
					break;
				case 25:
					AnimationTiming timing = new AnimationTiming(reader);
					children.addItem(new ElementHolder("set", timing));
					break;
				case 26:
					AnimateElement motion = new AnimateElement(reader);
					children.addItem(new ElementHolder("animateMotion", motion));
					break;
				case 27:
					AnimationBehavior3 colorAnim = new AnimationBehavior3(reader);
					children.addItem(new ElementHolder("animateColor", colorAnim));
					break;
				case 28:
					Animation transformAnim = new Animation(reader);
					children.addItem(new ElementHolder("animateTransform", transformAnim));
					break;
				case 29:
					TransitionFilterElement filter = new TransitionFilterElement(reader);
					children.addItem(new ElementHolder("transitionFilter", filter));
					break;
				case 30:
					TimeContainer container = new TimeContainer(reader);
					children.addItem(new ElementHolder("par", container));
					break;
				case 31:
					AnimationNode2 sequence = new AnimationNode2(reader);
					children.addItem(new ElementHolder("seq", sequence));
					break;
				case 32:
					// This child type is this same class, so nested nodes of it recurse through
					// this constructor and through writeTo.
					PresentationAnimation iterate = new PresentationAnimation(reader);
					children.addItem(new ElementHolder("iterate", iterate));
					break;
				case 33:
					AnimationNode audio = new AnimationNode(reader);
					children.addItem(new ElementHolder("audio", audio));
					break;
				case 34:
					CommandElement command = new CommandElement(reader);
					children.addItem(new ElementHolder("command", command));
					break;
				// Returns false for any child name outside indices 24 to 34, handing it back to
				// parseChildren.
				default:
					return false;
				}
				return true;
			}
			
		});
	}

	public PresentationAnimation()
	{

		this.initDefaults();
	}

	/**
	 * Shared by both constructors. It sets every field that has a non-null default and gives each
	 * instance a fresh children list.
	 */
	private void initDefaults()
	{
		this.nodeType = DEFAULT_NODE_TYPE;
		this.presetClass = DEFAULT_PRESET_CLASS;
		// Resets the interval to zero in place rather than assigning ZERO_INTERVAL, so instances
		// never share a TimeSpan2.
		ZERO_INTERVAL.copyTo(this.iterateInterval);
		this.restart = DEFAULT_RESTART;
		this.restartDefault = INHERIT_RESTART_DEFAULT;
		this.fill = 0;
		this.fillDefault = 0;
		this.accelerate = 0.0;
		this.decelerate = 0.0;
		this.autoReverse = false;
		this.endSync = 0;
		this.children = new ItemList<ElementHolder>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String ns)
	{
		writer.addRelationship(prefix, ns, null);
		// Each attribute below is written only when it differs from its default. String attributes
		// are written only when non-null, so absent attributes stay absent on output.
		if (this.nodeType != DEFAULT_NODE_TYPE)
			writer.setAttribute("presentation:node-type", NodeTypeMapper.formatNodeType(this.nodeType));
		if (this.presetId != null)
			writer.setAttribute("presentation:preset-id", this.presetId);
		if (this.presetSubType != null)
			writer.setAttribute("presentation:preset-sub-type", this.presetSubType);
		if (this.presetClass != DEFAULT_PRESET_CLASS)
			writer.setAttribute("presentation:preset-class", AnimationPresetType.toValue(this.presetClass));
		if (this.masterElement != null)
			writer.setAttribute("presentation:master-element", this.masterElement);
		if (this.groupId != null)
			writer.setAttribute("presentation:group-id", this.groupId);
		if (this.animId != null)
			writer.setAttribute("anim:id", this.animId);
		if (this.targetElement != null)
			writer.setAttribute("smil:targetElement", this.targetElement);
		if (this.subItem != null)
			writer.setAttribute("anim:sub-item", this.subItem);
		if (this.iterateType != null)
			writer.setAttribute("anim:iterate-type", this.iterateType);
		// A copy is formatted, so formatDuration cannot change the stored interval.
		if (TimeSpan2.notEquals(iterateInterval, ZERO_INTERVAL))
			writer.setAttribute("anim:iterate-interval", formatDuration(this.iterateInterval.copy()));
		if (this.beginTime != null)
			writer.setAttribute("smil:begin", this.beginTime);
		if (this.endTime != null)
			writer.setAttribute("smil:end", this.endTime);
		if (this.duration != null)
			writer.setAttribute("smil:dur", this.duration);
		if (this.repeatDuration != null)
			writer.setAttribute("smil:repeatDur", this.repeatDuration);
		if (this.repeatCount != null)
			writer.setAttribute("smil:repeatCount", this.repeatCount);
		if (this.restart != DEFAULT_RESTART)
			writer.setAttribute("smil:restart", ModeEnumConverter.format(this.restart));
		if (this.restartDefault != INHERIT_RESTART_DEFAULT)
			writer.setAttribute("smil:restartDefault", DisplayMode2.nameOf(this.restartDefault));
		if (this.fill != 0)
			writer.setAttribute("smil:fill", TimingFillCodes.format(this.fill));
		if (this.fillDefault != 0)
			writer.setAttribute("smil:fillDefault", AnimationFillMode.formatName(this.fillDefault));
		if (this.accelerate != 0.0)
			writer.setAttribute("smil:accelerate", ValueConverter.formatDouble(this.accelerate));
		if (this.decelerate != 0.0)
			writer.setAttribute("smil:decelerate", ValueConverter.formatDouble(this.decelerate));
		// Written only when true, so the value emitted is always "true"; false is the default and
		// is left out.
		if (this.autoReverse)
			writer.setAttribute("smil:autoReverse", this.autoReverse ? "true" : "false");
		if (this.endSync != 0)
			writer.setAttribute("smil:endsync", ApplyTo.format(this.endSync));

		// The children are written after all attributes, as nested elements, keeping the order
		// they were read in.
		Iterator enumerator = this.children.iterate();
		try
		{
			while (enumerator.hasNext())
			{
				ElementHolder holder = (ElementHolder) enumerator.next();
				// The stored name picks the cast. A name outside indices 24 to 34 matches no case
				// and that entry is silently not written.
				switch (ANIMATION_ATTRIBUTES.indexOf(holder.getName()))
				{
				case 24:
					AnimationElement target1 = (AnimationElement)holder.getTarget();
					target1.writeTo("anim", writer, holder.getName());
					break;
				case 25:
					AnimationTiming target2 = (AnimationTiming)holder.getTarget();
					target2.writeTo("anim", writer, holder.getName());
					break;
				case 26:
					AnimateElement target3 = (AnimateElement)holder.getTarget();
					target3.writeTo("anim", writer, holder.getName());
					break;
				case 27:
					AnimationBehavior3 target4 = (AnimationBehavior3)holder.getTarget();
					target4.writeTo("anim", writer, holder.getName());
					break;
				case 28:
					Animation target5 = (Animation)holder.getTarget();
					target5.writeTo("anim", writer, holder.getName());
					break;
				case 29:
					TransitionFilterElement target6 = (TransitionFilterElement) holder.getTarget();
					target6.writeTo("anim", writer, holder.getName());
					break;
				case 30:
					TimeContainer target7 = (TimeContainer) holder.getTarget();
					target7.writeTo("anim", writer, holder.getName());
					break;
				case 31:
					AnimationNode2 target8 = (AnimationNode2) holder.getTarget();
					target8.writeTo("anim", writer, holder.getName());
					break;
				case 32:
					PresentationAnimation target9 = (PresentationAnimation) holder.getTarget();
					target9.writeTo("anim", writer, holder.getName());
					break;
				case 33:
					AnimationNode target10 = (AnimationNode)holder.getTarget();
					target10.writeTo("anim", writer, holder.getName());
					break;
				case 34:
					CommandElement target11 = (CommandElement) holder.getTarget();
					target11.writeTo("anim", writer, holder.getName());
					break;
				}
			}
		} finally {
			// Runs in finally, so the iterator is disposed even when a child's writeTo throws.
			if(TypeUtil.isAssignable(enumerator, Disposable.class))
			{
				((Disposable)enumerator).dispose();
			}
		}
		// Closes this element only after all nested children have been written inside it.
		writer.endElement();
	}

	public final int getNodeType()
	{
		return nodeType;
	}

	public final String getPresetId()
	{
		return presetId;
	}

	public final String getPresetSubType()
	{
		return presetSubType;
	}

	public final int getPresetClass()
	{
		return presetClass;
	}

	public final String getGroupId()
	{
		return groupId;
	}

	public final String getTargetElement()
	{
		return targetElement;
	}

	public final String getIterateType()
	{
		return iterateType;
	}

	/**
	 * Returns the live field, so changes made through it change what writeTo emits.
	 */
	public final TimeSpan2 getIterateInterval()
	{
		return iterateInterval;
	}

	public final String getBeginTime()
	{
		return beginTime;
	}

	public final int getFill()
	{
		return fill;
	}

	/**
	 * Returns the live list; adding an ElementHolder whose name is not a child name in
	 * ANIMATION_ATTRIBUTES means writeTo skips it.
	 */
	public final ItemList<ElementHolder> getChildren()
	{
		return children;
	}
}
