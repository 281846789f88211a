/*
 * Holds a shape's default style references: three line entries and a font scheme entry, each a
 * NamedValues whose name is a theme index or scheme keyword. The constructor fills them once, from
 * fixed defaults for layer nodes or from the shape type otherwise. getDefaultFont and getLineWidth
 * then resolve these names against the owner's workbook theme, and copyFrom overwrites the
 * existing entries from another instance.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.document.model.shapes.support.common.text.KeywordIndex;

class ShapeFormatDefaults 
{
	private Shape2 owner;


	NamedValues primaryLine;
	
	NamedValues fontScheme;
	FontInfo3 defaultFont;
	
	NamedValues secondaryLine;
	NamedValues tertiaryLine;

	/**
	 * Index 0 is "major" and index 1 is "minor", which the switch in getDefaultFont maps to slant
	 * values.
	 */
	private static final KeywordIndex schemeLookup = new KeywordIndex("major" , "minor" );
	
	FontInfo3 getDefaultFont() 
	{
		// The font is built once and cached, so later changes to fontScheme do not reach it.
		if (defaultFont != null)
			return defaultFont;
		
		defaultFont = new FontInfo3(owner.getSheet() ,owner, true);
		if (fontScheme != null)
		{

			int slant = 0;

			Workbook2 wb = owner.getSheet().getWorkbook();

			if (fontScheme.name != null)
			{
				// "major" gives 1 and "minor" gives 2; any other index leaves slant at 0.
				switch (schemeLookup.indexOf(fontScheme.name))
				{
					case 0: slant = 1; break;
					case 1: slant = 2; break;
				}
			}

			// The theme lookup passes true only for the "major" scheme.
			boolean asian = "major".equals(fontScheme.name);

			String latinName = wb.getTheme().fontScheme.getFontName(wb.getSettings().getLanguage(), asian);
			if (latinName == null)
				latinName = "Calibri";

			defaultFont.setFont(latinName, fontScheme.name != null, slant);

			if (fontScheme.values != null)
				defaultFont.applyValues(fontScheme.values);
		}
		else
		{
			defaultFont.setFont("Calibri", false, 0);
		}

		return defaultFont;
	}

	int getLineWidth() 
	{
		// A name of "0" means no line, so the theme is not consulted.
		int index = NumberParser.parseInt(primaryLine.name);

		if (index == 0)
			return 0;

		Theme theme = owner.getSheet().getWorkbook().getTheme();
		// Theme formats are indexed from 1, so "2" with three formats reads formats.get(1), and
		// its width is used only when hasValue(0) holds.
		if (theme != null && theme.formats != null && index <= theme.getFormats().size())
		{
			LineFormat lf = (LineFormat) theme.getFormats().get(index - 1);
			if (lf.hasValue(0))
				return lf.getWidth();
		}

		// Without a usable theme width, "2" or higher gives 25400 and "1" gives 9525.
		if (index == 0)
			return 0;
		else if (index > 1)
			return 25400;
		else
			return 9525; // 1px
	}

	ShapeFormatDefaults(Shape2 owner) 
	{
		this.owner = owner;
		
		// Layer nodes get all-zero line entries and the minor font, whatever their shape type.
		if (owner instanceof LayerNode)
			initDefaults();
		else
			initByShapeType();
	}

	private void initDefaults() 
	{
		primaryLine = new NamedValues("0"); // line
		secondaryLine = new NamedValues("0");
		tertiaryLine = new NamedValues("0");
		fontScheme = new NamedValues("minor"); // Default theme font
	}

	private void initByShapeType() 
	{
		// With no owner, every entry stays null.
		if (owner == null)
			return;
		
		switch (owner.getShapeType())
		{
			case 19:
			case 20:
			case 32:
			case 85:
			case 86:
			case 87:
			case 88:
			case 185:
			case 186:

				primaryLine = new NamedValues("1");
				primaryLine.values.set(4, 4);

				secondaryLine = new NamedValues("0");
				secondaryLine.values.set(4, 4);

				tertiaryLine = new NamedValues("0");
				tertiaryLine.values.set(4, 4);

				fontScheme = new NamedValues("minor"); // Default theme font
				fontScheme.values.set(4, 1);
				break;

			case 2107:

				primaryLine = new NamedValues("0");
				secondaryLine = new NamedValues("0");
				tertiaryLine = new NamedValues("0");

				fontScheme = new NamedValues("minor"); // Default theme font
				break;

			default:

				primaryLine = new NamedValues("2");
				primaryLine.values.set(4, 4);
				// Unlike the listed types, the default case uses line index 2 with an extra
				// modifier and a secondary line of 1.
				primaryLine.values.getModifiers().add(new IntPoint(1, 50000));

				secondaryLine = new NamedValues("1");
				secondaryLine.values.set(4, 4);

				tertiaryLine = new NamedValues("0");
				tertiaryLine.values.set(4, 4);

				fontScheme = new NamedValues("minor"); // Default theme font
				fontScheme.values.set(4, 1);
				break;
		}
	}

	void copyFrom(ShapeFormatDefaults p, CopyContext ctx) 
	{
		// Values are copied into the entries already built here, so both instances must have been
		// initialised.
		primaryLine.copyFrom(p.primaryLine);
		fontScheme.copyFrom(p.fontScheme);
		secondaryLine.copyFrom(p.secondaryLine);
		tertiaryLine.copyFrom(p.tertiaryLine);
	}
}
