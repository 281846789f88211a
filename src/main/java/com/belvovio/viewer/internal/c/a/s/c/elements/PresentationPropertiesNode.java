/*
 * Models slide show settings: four boolean attributes, a show mode chosen from present, browse or
 * kiosk, a slide range chosen from sldAll, sldRg or custShow, a pen color and an extension list.
 * Each choice group is kept as one ElementHolder tagged with the element name, and that tag later
 * selects the cast in writeTo. Parsing fills these fields from attributes and children, and
 * writeTo emits them in a fixed order, writing each boolean only when it differs from the default
 * set in initFields.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.core.api.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Slide show settings: playback flags, show mode, slide range, pen color and extensions.
 */
public class PresentationPropertiesNode extends XmlElementBase
{
	private boolean loop;
	private boolean showNarration;
	private boolean showAnimation;
	private boolean useTimings;
	private ElementHolder presentationMode;
	private ElementHolder slideRange;
	private ColorChoice5 penColor;
	private com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList7 extensionList;

	/**
	 * Throws InvalidStateException when a pen color already exists, whether from parsing, an
	 * earlier call or setPenColor; setPenColor replaces without this check, so setting it to null
	 * allows a fresh add.
	 */
	public final ColorChoice5 addPenColor()
	{
		if(penColor != null)
			throw new InvalidStateException("Only one <penClr> element can be added.");
		penColor = new ColorChoice5();
		return penColor;
	}

	public final void setPenColor(ColorChoice5 value)
	{
		penColor = value;
	}

	public final void setShowNarration(boolean value)
	{
		showNarration = value;
	}

	public final ElementHolder getPresentationMode()
	{
		return presentationMode;
	}

	public final void setPresentationMode(ElementHolder value)
	{
		presentationMode = value;
	}

	public final ElementHolder getSlideRange()
	{
		return slideRange;
	}

	public final void setSlideRange(ElementHolder value)
	{
		slideRange = value;
	}

	public final ColorChoice5 getPenColor()
	{
		return penColor;
	}

	/**
	 * These defaults are also the values writeTo leaves implicit: loop and showNarration start
	 * false, showAnimation and useTimings start true.
	 */
	private void initFields()
	{
		loop = false;
		showNarration = false;
		showAnimation = true;
		useTimings = true;
	}

	/**
	 * A default constructor.
	 */
	public PresentationPropertiesNode()
	{
		initFields();
	}

	public PresentationPropertiesNode(final XmlReader reader)
	{
		initFields();
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String field, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(field))
				{
					case 0 :
						{// loop
							loop = ValueConverter.toBoolean(value);
							break;
						}
					case 1 :
						{// showNarration
							showNarration = ValueConverter.toBoolean(value);
							break;
						}
					case 2 :
						{// showAnimation
							showAnimation = ValueConverter.toBoolean(value);
							break;
						}
					case 3 :
						{// useTimings
							useTimings = ValueConverter.toBoolean(value);
							break;
						}
					default :
						{
							return false;
						}
				}
				return true;
			}
		});
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader childReader)
			{
				// Cases 4 to 6 share presentationMode and cases 7 to 9 share slideRange, so when
				// several choices of one group appear, the last one read wins; present and sldAll
				// both parse as MathSimpleElement and differ only by their tag.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 4 :
						{// present
							presentationMode = new ElementHolder("present", new MathSimpleElement(reader));
							break;
						}
					case 5 :
						{// browse
							presentationMode = new ElementHolder("browse", new ScrollbarOption(reader));
							break;
						}
					case 6 :
						{// kiosk
							presentationMode = new ElementHolder("kiosk", new RestartTimeout(reader));
							break;
						}
					case 7 :
						{// sldAll
							slideRange = new ElementHolder("sldAll", new MathSimpleElement(reader));
							break;
						}
					case 8 :
						{// sldRg
							slideRange = new ElementHolder("sldRg", new TimeRange(reader));
							break;
						}
					case 9 :
						{// custShow
							slideRange = new ElementHolder("custShow", new IdElement(reader));
							break;
						}
					case 10 :
						{// penClr
							penColor = new ColorChoice5(reader);
							break;
						}
					case 11 :
						{// extLst
							extensionList = new ExtensionList7(reader);
							break;
						}
					default :
						{
							return false;
						}
				}
				return true;
			}
		});
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter xmlWriter, String name)
	{
		xmlWriter.addRelationship(ns, name, null);
		// Each flag is written only when it differs from its default, so loop and showNarration
		// can only come out as "1" and showAnimation and useTimings only as "0".
		if(loop)
			xmlWriter.setAttribute("loop", (this.loop) ? ("1") : ("0"));
		if(showNarration)
			xmlWriter.setAttribute("showNarration", (this.showNarration) ? ("1") : ("0"));
		if(!showAnimation)
			xmlWriter.setAttribute("showAnimation", (this.showAnimation) ? ("1") : ("0"));
		if(!useTimings)
			xmlWriter.setAttribute("useTimings", (this.useTimings) ? ("1") : ("0"));
		// A holder whose tag lies outside its group's cases, as could be set through
		// setPresentationMode or setSlideRange, matches nothing and writes nothing.
		if(presentationMode != null)
			switch (ATTRIBUTE_NAMES.indexOf(presentationMode.getName()))
			{
				case 4 :
					{// present
						((MathSimpleElement)presentationMode.getTarget()).writeTo("p", xmlWriter, presentationMode.getName());
						break;
					}
				case 5 :
					{// browse
						((ScrollbarOption)presentationMode.getTarget()).writeTo("p", xmlWriter, presentationMode.getName());
						break;
					}
				case 6 :
					{// kiosk
						((RestartTimeout)presentationMode.getTarget()).writeTo("p", xmlWriter, presentationMode.getName());
						break;
					}
			}
		if(slideRange != null)
			switch (ATTRIBUTE_NAMES.indexOf(slideRange.getName()))
			{
				case 7 :
					{// sldAll
						((MathSimpleElement)slideRange.getTarget()).writeTo("p", xmlWriter, slideRange.getName());
						break;
					}
				case 8 :
					{// sldRg
						((TimeRange)slideRange.getTarget()).writeTo("p", xmlWriter, slideRange.getName());
						break;
					}
				case 9 :
					{// custShow
						((IdElement)slideRange.getTarget()).writeTo("p", xmlWriter, slideRange.getName());
						break;
					}
			}
		if(penColor != null)
			penColor.writeTo("p", xmlWriter, "penClr");
		if(extensionList != null)
			extensionList.writeTo("p", xmlWriter, "extLst");
		xmlWriter.writeEndElement();
	}

	// Attribute and child element names, indexed for the switches above
	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("loop", "showNarration", "showAnimation", "useTimings", "present", "browse", "kiosk", "sldAll", "sldRg", "custShow", "penClr", "extLst");
}
