/*
 * Holds one form control's settings: four date-time values, identity and binding strings, flags, a
 * maximum length and a tab index, all read from attributes, plus optional properties and
 * event-listener children. The reading constructor applies defaults, then parses attributes and
 * then child elements from the same reader. writeTo writes them back, omitting most optional
 * attributes while they hold their default, and writes the children after all attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormControl4 extends XmlElementBase
{
	/**
	 * The four date values are created once here and updated in place with copyTo, both by
	 * initDefaults and by attribute parsing, so each field keeps referring to the same object.
	 */
	private DateTimeValue formValue = new DateTimeValue();
	private DateTimeValue currentValue = new DateTimeValue();
	private DateTimeValue minValue = new DateTimeValue();
	private DateTimeValue maxValue = new DateTimeValue();
	private String name;
	private String controlImplementation;
	private String id;
	private String bind;
	private boolean disabled;
	/**
	 * Unsigned 32-bit value held in a long; only its low 32 bits count when it is written.
	 */
	private long maxLength;
	private boolean printable;
	private boolean readonly;
	private long tabIndex;
	private boolean tabStop;
	private String title;
	private boolean convertEmptyToNull;
	private String dataField;
	private DocumentFormProperties properties;
	private EventListeners eventListeners;
	
	/**
	 * Indices 0 to 16 are attribute names handled in handleAttribute, and 17 and 18 are child
	 * element names handled in handleChild; both switches depend on this order.
	 */
	private final static StringIndexMap childNames = new StringIndexMap(
	    "form:value",
	    "form:current-value",
	    "form:min-value",
	    "form:max-value",
	    "form:name",
	    "form:control-implementation",
	    "form:id",
	    "xforms:bind",
	    "form:disabled",
	    "form:max-length",
	    "form:printable",
	    "form:readonly",
	    "form:tab-index",
	    "form:tab-stop",
	    "form:title",
	    "form:convert-empty-to-null",
	    "form:data-field",
	    "properties",
	    "event-listeners"
	);
	
	/// Initializes a new instance of the {@link FormControl4} class
	/// @param reader {@link XmlReader}
	public FormControl4(final XmlReader reader)
	{
		//Reading attributes and child elements
		
		initDefaults();
		// Defaults are already in place, so each attribute that is present overwrites one of them,
		// and absent ones keep their default.
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String value, String data)
			{
				switch (childNames.indexOf(value))
				{
					case 0:
					    DateTimeValue.parse(data, CultureInfo2.getInvariant(), 16)
					    .copyTo(formValue);
					    return true;
					case 1:
					    DateTimeValue.parse(data, CultureInfo2.getInvariant(), 16)
					    .copyTo(currentValue);
					    return true;
					case 2:
					    DateTimeValue.parse(data, CultureInfo2.getInvariant(), 16)
					    .copyTo(minValue);
					    return true;
					case 3:
					    DateTimeValue.parse(data, CultureInfo2.getInvariant(), 16)
					    .copyTo(maxValue);
					    return true;
					case 4:
					    name = data;
					    return true;
					case 5:
					    controlImplementation = data;
					    return true;
					case 6:
					    id = data;
					    return true;
					case 7:
					    bind = data;
					    return true;
					case 8:
					    disabled = ValueConverter.parseBoolean(data);
					    return true;
					case 9:
					    maxLength = parseUnsignedLong(data);
					    return true;
					case 10:
					    printable = ValueConverter.parseBoolean(data);
					    return true;
					case 11:
					    readonly = ValueConverter.parseBoolean(data);
					    return true;
					case 12:
					    tabIndex = parseUnsignedLong(data);
					    return true;
					case 13:
					    tabStop = ValueConverter.parseBoolean(data);
					    return true;
					case 14:
					    title = data;
					    return true;
					case 15:
					    convertEmptyToNull = ValueConverter.parseBoolean(data);
					    return true;
					case 16:
					    dataField = data;
					    return true;
					default:
						return false;
				}
			}
		});
		// Runs after parseAttributes, because attributes belong to the start tag and children
		// follow it; a later properties or event-listeners child replaces an earlier one.
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader childReader)
			{
				switch (childNames.indexOf(reader.getLocalName()))
				{
					case 17:
						properties = new DocumentFormProperties(reader);
						return true;
					case 18:
						eventListeners = new EventListeners(reader);
						return true;
					default:
						return false;
				}
			}
		});
	}
	
	/// Initializes a new instance of the {@link FormControl4} class
	public FormControl4()
	{
		initDefaults();
	}
	
	/// Initialize default properties
	private void initDefaults()
	{
	    DateTimeValue.DEFAULT_VALUE.copyTo(formValue);
	    DateTimeValue.DEFAULT_VALUE.copyTo(currentValue);
	    DateTimeValue.DEFAULT_VALUE.copyTo(minValue);
	    DateTimeValue.DEFAULT_VALUE.copyTo(maxValue);
		// A flag is written only when it differs from the value set here, so these defaults must
		// stay in step with the checks in writeTo.
		disabled = false;
		// 4294967295 is the largest unsigned 32-bit value; it serves both as the default and as
		// the value for which max-length is not written.
		maxLength = 4294967295L;
		printable = true;
		readonly = false;
		tabIndex = 0;
		tabStop = true;
		convertEmptyToNull = false;
	}
	
	/// Writes {@link FormControl4} element
	/// @param ns Namespace prefix
	/// @param uriWriter Uri writer <see cref="TransitionalUriWriter"/>
	/// @param name Element name
	@Override
	public void writeTo(final String ns, TransitionalUriWriter uriWriter, final String name)
	{
		uriWriter.addRelationship(ns, name, null);
		
		// The four dates and id are written unconditionally, unlike the guarded attributes below.
		uriWriter.setAttribute("form:value", ValueConverter.formatDate(formValue.toDate(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		uriWriter.setAttribute("form:current-value", ValueConverter.formatDate(currentValue.toDate(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		uriWriter.setAttribute("form:min-value", ValueConverter.formatDate(minValue.toDate(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		uriWriter.setAttribute("form:max-value", ValueConverter.formatDate(maxValue.toDate(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		// this.name is the form:name attribute; the name parameter is the element name passed to
		// addRelationship.
		if (this.name != null)
			uriWriter.setAttribute("form:name", this.name);
		if (controlImplementation != null)
			uriWriter.setAttribute("form:control-implementation", controlImplementation);
		uriWriter.setAttribute("form:id", id);
		if (bind != null)
			uriWriter.setAttribute("xforms:bind", bind);
		// Inside each guarded flag branch, the ternary yields only the non-default text: for
		// example, disabled is written only as true and printable only as false.
		if (disabled)
			uriWriter.setAttribute("form:disabled", disabled ? "true" : "false");
		// Compares only the low 32 bits: maxLength 0x1FFFFFFFFL has low bits 0xFFFFFFFF and is
		// omitted, while 100 is written.
		if ((maxLength & 0xFFFFFFFFL) != 4294967295L)
			uriWriter.setAttribute("form:max-length", ValueConverter.formatUInt32(maxLength));
		if (!printable)
			uriWriter.setAttribute("form:printable", printable ? "true" : "false");
		if (readonly)
			uriWriter.setAttribute("form:readonly", readonly ? "true" : "false");
		// A tabIndex of 0 is the default and is omitted; any other low 32-bit value is written.
		if ((tabIndex & 0xFFFFFFFFL) != 0)
			uriWriter.setAttribute("form:tab-index", ValueConverter.formatUInt32(tabIndex));
		if (!tabStop)
			uriWriter.setAttribute("form:tab-stop", tabStop ? "true" : "false");
		if (title != null)
			uriWriter.setAttribute("form:title", title);
		if (convertEmptyToNull)
			uriWriter.setAttribute("form:convert-empty-to-null", convertEmptyToNull ? "true" : "false");
		if (dataField != null)
			uriWriter.setAttribute("form:data-field", dataField);
		// Child elements come after every setAttribute call; properties use the form prefix, and
		// event listeners use the office prefix.
		if (properties != null)
			properties.writeTo("form", uriWriter, "properties");
		if (eventListeners != null)
			eventListeners.writeTo("office", uriWriter, "event-listeners");
		
		uriWriter.writeEndElement();
	}
	
}
