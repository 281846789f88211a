/*
 * Holds the SMIL timing attributes of one animation element, reads them from XML and writes them
 * back. The reader constructor first sets defaults, then passes each attribute name through
 * attributeKeys to a switch that stores it. Target, time and repeat attributes are kept as raw
 * strings, while enumerated ones are turned into int codes by their converter classes. parseEmpty
 * then finishes the element. writeTo emits a string attribute only when it is non-null and an
 * enumerated or numeric one only when it differs from its default, so defaulted values drop out on
 * a round trip.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AnimationTiming extends XmlElementBase
{
	/**
	 * String fields stay null unless the attribute was present; writeTo skips each null one except
	 * attributeName.
	 */
	private String targetElement;
	private String subItem;
	private String attributeName;
	private String to;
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
	private int accumulate;
	private int additive;

	/**
	 * Sentinel for restart: writeTo omits smil:restart when the field equals this, and
	 * initDefaults assigns it, so the two must stay the same value.
	 */
	public final static int defaultRestart = ModeEnumConverter.parse("default");
	public final static int inheritRestartDefault = DisplayMode2.lookupIndex("inherit");

	/**
	 * A key's position in this list is its case number in the constructor's switch, so inserting
	 * or reordering keys means renumbering the cases.
	 */
	private final static StringIndexMap attributeKeys = new StringIndexMap("smil:targetElement", "anim:sub-item", "smil:attributeName", "smil:to", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount", "smil:restart", "smil:restartDefault", "smil:fill", "smil:fillDefault", "smil:accelerate", "smil:decelerate", "smil:autoReverse", "smil:accumulate", "smil:additive");

	public AnimationTiming(final XmlReader reader)
	{
		// Defaults go in before parsing so that attributes missing from the XML keep the values
		// writeTo treats as unwritten.
		initDefaults();

		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				// Names not in attributeKeys give no matching case, and returning false reports
				// the attribute as not handled here.
				switch (attributeKeys.indexOf(name))
				{
					case 0:
						AnimationTiming.this.targetElement = value;

						return true;

					case 1:
						AnimationTiming.this.subItem = value;

						return true;

					case 2:
						AnimationTiming.this.attributeName = value;

						return true;

					case 3:
						AnimationTiming.this.to = value;

						return true;

					case 4:
						AnimationTiming.this.begin = value;

						return true;

					case 5:
						AnimationTiming.this.end = value;

						return true;

					case 6:
						AnimationTiming.this.dur = value;

						return true;

					case 7:
						AnimationTiming.this.repeatDur = value;

						return true;

					case 8:
						AnimationTiming.this.repeatCount = value;

						return true;

					case 9:
						AnimationTiming.this.restart = ModeEnumConverter.parse(value);

						return true;

					case 10:
						AnimationTiming.this.restartDefault = DisplayMode2.lookupIndex(value);

						return true;

					case 11:
						AnimationTiming.this.fill = TimingFillCodes.parse(value);

						return true;

					case 12:
						AnimationTiming.this.fillDefault = AnimationFillMode.parseIndex(value);

						return true;

					case 13:
						AnimationTiming.this.accelerate = parseDouble(value);

						return true;

					case 14:
						AnimationTiming.this.decelerate = parseDouble(value);

						return true;

					case 15:
						AnimationTiming.this.autoReverse = ValueConverter.parseBoolean(value);

						return true;

					case 16:
						AnimationTiming.this.accumulate = NoneSumCodec.parse(value);

						return true;

					case 17:
						AnimationTiming.this.additive = ModeLookup.parse(value);

						return true;

					default:
						return false;
				}
			}
		});

		// Runs after the attribute pass; no child handler is given for this element.
		parseEmpty(reader);
	}

	public AnimationTiming()
	{
		initDefaults();
	}

	/**
	 * Each value set here is the one writeTo skips, for example fill 0 or accelerate 0; changing a
	 * default means changing the matching check in writeTo.
	 */
	private void initDefaults()
	{
		restart = defaultRestart;
		restartDefault = inheritRestartDefault;
		fill = 0;
		fillDefault = 0;
		accelerate = 0;
		decelerate = 0;
		autoReverse = false;
		accumulate = 0;
		additive = 0;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tagName)
	{
		// Opens the element; every setAttribute below must come after this and before
		// writeEndElement.
		writer.addRelationship(prefix, tagName, null);

		if (targetElement != null)
			writer.setAttribute("smil:targetElement", targetElement);

		if (subItem != null)
			writer.setAttribute("anim:sub-item", subItem);

		// Unlike the other strings, attributeName is written without a null check.
		writer.setAttribute("smil:attributeName", attributeName);

		if (to != null)
			writer.setAttribute("smil:to", to);

		if (begin != null)
			writer.setAttribute("smil:begin", begin);

		if (end != null)
			writer.setAttribute("smil:end", end);

		if (dur != null)
			writer.setAttribute("smil:dur", dur);

		if (repeatDur != null)
			writer.setAttribute("smil:repeatDur", repeatDur);

		if (repeatCount != null)
			writer.setAttribute("smil:repeatCount", repeatCount);

		// For example, a restart parsed from "default" equals defaultRestart and is left out,
		// while any other code is turned back into its name by ModeEnumConverter.format.
		if (restart != defaultRestart)
			writer.setAttribute("smil:restart", ModeEnumConverter.format(restart));

		if (restartDefault != inheritRestartDefault)
			writer.setAttribute("smil:restartDefault", DisplayMode2.nameOf(restartDefault));

		if (fill != 0)
			writer.setAttribute("smil:fill", TimingFillCodes.format(fill));

		if (fillDefault != 0)
			writer.setAttribute("smil:fillDefault", AnimationFillMode.formatName(fillDefault));

		// An accelerate of 0.0 is the default and is not written; 0.25 would be written through
		// ValueConverter.formatDouble.
		if (accelerate != 0)
			writer.setAttribute("smil:accelerate", ValueConverter.formatDouble(accelerate));

		if (decelerate != 0)
			writer.setAttribute("smil:decelerate", ValueConverter.formatDouble(decelerate));

		// Only a true value reaches this line, so the attribute, when present, reads "true".
		if (autoReverse)
			writer.setAttribute("smil:autoReverse", autoReverse ? "true" : "false");

		if (accumulate != 0)
			writer.setAttribute("smil:accumulate", NoneSumCodec.format(accumulate));

		if (additive != 0)
			writer.setAttribute("smil:additive", ModeLookup.format(additive));

		writer.writeEndElement();
	}

	public final String getTargetElement()
	{
		return targetElement;
	}

	public final String getSubItem()
	{
		return subItem;
	}

	public final String getAttributeName()
	{
		return attributeName;
	}

	public final String getTo()
	{
		return to;
	}

	public final String getBegin()
	{
		return begin;
	}

	public final String getEnd()
	{
		return end;
	}

	public final String getDur()
	{
		return dur;
	}

	public final String getRepeatDur()
	{
		return repeatDur;
	}

	public final String getRepeatCount()
	{
		return repeatCount;
	}

	public final int getRestart()
	{
		return restart;
	}

	public final int getRestartDefault()
	{
		return restartDefault;
	}

	public final int getFill()
	{
		return fill;
	}

	public final int getFillDefault()
	{
		return fillDefault;
	}

	public final double getAccelerate()
	{
		return accelerate;
	}

	public final double getDecelerate()
	{
		return decelerate;
	}

	public final boolean isAutoReverse()
	{
		return autoReverse;
	}

	public final int getAccumulate()
	{
		return accumulate;
	}

	public final int getAdditive()
	{
		return additive;
	}
}
