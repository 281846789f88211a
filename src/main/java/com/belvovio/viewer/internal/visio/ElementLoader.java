/*
 * Base class for reading one named XML element into a model object. The constructor keeps the
 * source node and sorts the context by runtime type: a VisioXmlReader becomes the attribute
 * source, and a ChartDocument becomes the shape context. run calls the beforeParse hook, then
 * parseContent, and subclasses override these to do the work. The apply helpers copy the element's
 * V, U, F and E attributes into value objects, keeping each current value when an attribute is
 * absent.
 */
package com.belvovio.viewer.internal.visio;

class ElementLoader
{
	protected NamedNode source;

	protected ContextLookup handlers;

	protected VisioXmlReader attributes;

	protected ChartDocument shapeContext;

	public ElementLoader(NamedNode source, ReadContext context)
	{
		this.handlers = new ContextLookup();

		this.source = source;
		// A context that is neither type leaves attributes null, so getAttributes() returns null
		// and any apply helper then throws NullPointerException.
		this.setContext(context);
	}

	public ContextLookup getHandlers()
	{
		return this.handlers;
	}

	public NamedNode getSource()
	{
		return this.source;
	}

	public VisioXmlReader getAttributes()
	{
		return this.attributes;
	}

	public void run() throws Exception
	{
		try
		{
			this.beforeParse();
		}
		catch (Exception e)
		{
			// Only failures in beforeParse are rewrapped, with a localized message naming the
			// element and its path followed by the original message. Exceptions from parseContent
			// propagate unchanged.
			ErrorThrower.fail(FontClass.getString("elemerr2", this.getSource().getName(), this.getSource().getPath()) + " "
					+ e.getMessage());
		}

		this.parseContent();
	}

	protected void registerHandlers() throws Exception
	{
	}

	protected void beforeParse() throws Exception
	{
	}

	protected void parseContent() throws Exception
	{
	}

	private void setContext(ReadContext context)
	{
		if (context instanceof VisioXmlReader)
		{
			this.attributes = (VisioXmlReader) context;
		}

		if (context instanceof ChartDocument)
		{
			this.shapeContext = (ChartDocument) context;
		}
	}

	protected void applyMeasure(MeasureValue measure)
	{
		this.applyUnits(measure.getUfe());

		// The current value is the default, so a missing V attribute keeps it.
		measure.setValue(this.getAttributes().getDoubleAttribute("V", measure.getValue()));

		// The literal V text "Themed" marks the value as themed. The numeric read above has
		// already run with the same text.
		if ("Themed".equals(this.getAttributes().getStringOrDefault("V", (String) null)))
		{
			measure.setThemed(true);
		}

		// Fall back to one point (1/72 inch) when the value could not be parsed
		if (Double.isNaN(measure.getValue()))
		{
			measure.setValue(1 / 72.0D);
		}
	}

	protected void applyFraction(ThemableIntValue fraction)
	{
		this.applyUnits(fraction.getUfe());

		fraction.setValue(this.getAttributes().getEnumAttribute("V", fraction.getValue()));

		if ("Themed".equals(this.getAttributes().getStringOrDefault("V", (String) null)))
		{
			fraction.setThemed(true);
		}
	}

	protected void applyColorValue(ColorValue value)
	{
		this.applyUnits(value.getUfe());

		value.setValue(this.getAttributes().getIntAttributeFromDouble("V", value.getValue()));
	}

	protected void applyThemedColor(ThemeValue themeValue)
	{
		this.applyUnits(themeValue.getUfe());
		themeValue.setValue(this.getAttributes().getIntAttributeFromDouble("V", themeValue.getValue()));

		if ("Themed".equals(this.getAttributes().getStringOrDefault("V", (String) null)))
		{
			themeValue.setThemed(true);
		}
	}

	protected void applyString(StrValue value)
	{
		this.applyUnits(value.getUfe());

		value.setValue(this.getAttributes().getStringOrDefault("V", value.getValue()));
	}

	protected void applyStr2Value(Str2Value value)
	{
		this.applyLength(value.getUfev());

		value.setValue(this.getAttributes().getStringOrDefault("V", value.getValue()));
	}

	/**
	 * Acts only when isEndOfStream() returns true. U is applied only when it is non-empty; F and E
	 * keep their current values when absent.
	 */
	protected void applyUnits(Measure measure)
	{
		if (this.getAttributes().isEndOfStream())
		{
			String sUnit = this.getAttributes().getStringOrDefault("U", "");
			if (!"".equals(sUnit))
			{
				// The unit text is converted to a code with parseShapeTypeCode before it is
				// stored.
				measure.setUnit(DrawingUtils.parseShapeTypeCode(sUnit));
			}

			measure.setText(this.getAttributes().getStringOrDefault("F", measure.getText()));
			measure.setSuffix(this.getAttributes().getStringOrDefault("E", measure.getSuffix()));
		}
	}

	protected void applyLength(StartNode start)
	{
		this.applyUnits(start);

		start.setLabel(this.getAttributes().getStringOrDefault("V", start.getLabel()));
	}
}
