/*
 * Parses and writes a run-properties element whose children are each an optional single property,
 * such as style, fonts, bold, colour, size, underline, language or a nested change record. Each
 * child's local name is looked up in PROPERTY_KEYS, and the index picks both the field and the
 * class that parses it; names not in the list are left unhandled. Writing walks the fields in key
 * order and skips nulls, so the output order is fixed by the code, not by the input.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RunPropertiesElement
	extends XmlElementBase
{
	/**
	 * Each field stays null unless its child was read; null means the property is absent, and
	 * writeTo emits nothing for it.
	 */
	private ValueElement14 rStyleProp;
	private RunFonts rFontsProp;
	/**
	 * Many toggle properties share WordValueElement2; they are told apart only by the field they
	 * land in and by the name passed to writeTo.
	 */
	private WordValueElement2 boldProp;
	private WordValueElement2 boldCsProp;
	private WordValueElement2 italicProp;
	private WordValueElement2 italicCsProp;
	private WordValueElement2 capsProp;
	private WordValueElement2 smallCapsProp;
	private WordValueElement2 strikeProp;
	private WordValueElement2 dstrikeProp;
	private WordValueElement2 outlineProp;
	private WordValueElement2 shadowProp;
	private WordValueElement2 embossProp;
	private WordValueElement2 imprintProp;
	private WordValueElement2 noProofProp;
	private WordValueElement2 snapToGridProp;
	private WordValueElement2 vanishProp;
	private WordValueElement2 webHiddenProp;
	private ThemedColorElement colorProp;
	private IntValueElement6 spacingProp;
	private IntValueElement widthProp;
	private ValueElement15 kernProp;
	private IntValueElement5 positionProp;
	private ValueElement15 sizeProp;
	private ValueElement15 sizeCsProp;
	private WordValueElement3 highlightProp;
	private WordColorElement underlineProp;
	private WidthElement effectProp;
	private FontEmphasis borderProp;
	private ShapeFactory shadingProp;
	private WordIdElement2 fitTextProp;
	private LineWidth vertAlignProp;
	private WordValueElement2 rtlProp;
	private WordValueElement2 csProp;
	private IntValueElement2 emProp;
	private Language langProp;
	private EastAsianLayout eastAsianLayoutProp;
	private WordValueElement2 specVanishProp;
	private WordValueElement2 oMathProp;
	private RunPropertiesWrapper rPrChangeProp;
	/**
	 * The position of each name here is its case number in the constructor switch, from rStyle at
	 * 0 to rPrChange at 39, so inserting or reordering a name shifts every later case and sends
	 * children to the wrong field.
	 */
	private static final StringIndexMap PROPERTY_KEYS = new StringIndexMap(
		"rStyle",
		"rFonts",
		"b",
		"bCs",
		"i",
		"iCs",
		"caps",
		"smallCaps",
		"strike",
		"dstrike",
		"outline",
		"shadow",
		"emboss",
		"imprint",
		"noProof",
		"snapToGrid",
		"vanish",
		"webHidden",
		"color",
		"spacing",
		"w",
		"kern",
		"position",
		"sz",
		"szCs",
		"highlight",
		"u",
		"effect",
		"bdr",
		"shd",
		"fitText",
		"vertAlign",
		"rtl",
		"cs",
		"em",
		"lang",
		"eastAsianLayout",
		"specVanish",
		"oMath",
		"rPrChange");
	
	public RunPropertiesElement()
	{
	}
	
	/**
	 * Fields are set only while reading; the no-argument constructor leaves every property null,
	 * so a new instance writes an empty element.
	 */
	public RunPropertiesElement(final XmlReader reader)
	{
		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				// Example: a child named sz gives index 23 and is parsed into sizeProp, while a
				// name not in the list reaches default and returns false to report that the child
				// was not handled here.
				switch (PROPERTY_KEYS.indexOf(reader.getLocalName()))
				{
					case 0:
						rStyleProp = new ValueElement14(reader);
						break;
					case 1:
						rFontsProp = new RunFonts(reader);
						break;
					case 2:
						boldProp = new WordValueElement2(reader);
						break;
					case 3:
						boldCsProp = new WordValueElement2(reader);
						break;
					case 4:
						italicProp = new WordValueElement2(reader);
						break;
					case 5:
						italicCsProp = new WordValueElement2(reader);
						break;
					case 6:
						capsProp = new WordValueElement2(reader);
						break;
					case 7:
						smallCapsProp = new WordValueElement2(reader);
						break;
					case 8:
						strikeProp = new WordValueElement2(reader);
						break;
					case 9:
						dstrikeProp = new WordValueElement2(reader);
						break;
					case 10:
						outlineProp = new WordValueElement2(reader);
						break;
					case 11:
						shadowProp = new WordValueElement2(reader);
						break;
					case 12:
						embossProp = new WordValueElement2(reader);
						break;
					case 13:
						imprintProp = new WordValueElement2(reader);
						break;
					case 14:
						noProofProp = new WordValueElement2(reader);
						break;
					case 15:
						snapToGridProp = new WordValueElement2(reader);
						break;
					case 16:
						vanishProp = new WordValueElement2(reader);
						break;
					case 17:
						webHiddenProp = new WordValueElement2(reader);
						break;
					case 18:
						colorProp = new ThemedColorElement(reader);
						break;
					case 19:
						spacingProp = new IntValueElement6(reader);
						break;
					case 20:
						widthProp = new IntValueElement(reader);
						break;
					case 21:
						kernProp = new ValueElement15(reader);
						break;
					case 22:
						positionProp = new IntValueElement5(reader);
						break;
					case 23:
						sizeProp = new ValueElement15(reader);
						break;
					case 24:
						sizeCsProp = new ValueElement15(reader);
						break;
					case 25:
						highlightProp = new WordValueElement3(reader);
						break;
					case 26:
						// Underline, effect, border, shading and vertAlign are parsed by classes
						// whose names differ from the property; the key and field, not the class,
						// decide where each one goes.
						underlineProp = new WordColorElement(reader);
						break;
					case 27:
						effectProp = new WidthElement(reader);
						break;
					case 28:
						borderProp = new FontEmphasis(reader);
						break;
					case 29:
						shadingProp = new ShapeFactory(reader);
						break;
					case 30:
						fitTextProp = new WordIdElement2(reader);
						break;
					case 31:
						vertAlignProp = new LineWidth(reader);
						break;
					case 32:
						rtlProp = new WordValueElement2(reader);
						break;
					case 33:
						csProp = new WordValueElement2(reader);
						break;
					case 34:
						emProp = new IntValueElement2(reader);
						break;
					case 35:
						langProp = new Language(reader);
						break;
					case 36:
						eastAsianLayoutProp = new EastAsianLayout(reader);
						break;
					case 37:
						specVanishProp = new WordValueElement2(reader);
						break;
					case 38:
						oMathProp = new WordValueElement2(reader);
						break;
					case 39:
						rPrChangeProp = new RunPropertiesWrapper(reader);
						break;
					default:
						return false;
				}
				// A recognised child returns true after replacing its field, so a duplicate child
				// overrides the earlier one.
				return true;
			}
		});
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		// Opens the element under the caller's prefix and name; the children are written with the
		// w prefix and the names from PROPERTY_KEYS.
		writer.addRelationship(prefix, name, null);
		// These blocks follow the order of PROPERTY_KEYS; a new property needs a field, a key, a
		// case in the parser and a block here, each in the matching position.
		if (rStyleProp != null)
		{
			rStyleProp.writeTo("w", writer, "rStyle");
		}
		if (rFontsProp != null)
		{
			rFontsProp.writeTo("w", writer, "rFonts");
		}
		if (boldProp != null)
		{
			boldProp.writeTo("w", writer, "b");
		}
		if (boldCsProp != null)
		{
			boldCsProp.writeTo("w", writer, "bCs");
		}
		if (italicProp != null)
		{
			italicProp.writeTo("w", writer, "i");
		}
		if (italicCsProp != null)
		{
			italicCsProp.writeTo("w", writer, "iCs");
		}
		if (capsProp != null)
		{
			capsProp.writeTo("w", writer, "caps");
		}
		if (smallCapsProp != null)
		{
			smallCapsProp.writeTo("w", writer, "smallCaps");
		}
		if (strikeProp != null)
		{
			strikeProp.writeTo("w", writer, "strike");
		}
		if (dstrikeProp != null)
		{
			dstrikeProp.writeTo("w", writer, "dstrike");
		}
		if (outlineProp != null)
		{
			outlineProp.writeTo("w", writer, "outline");
		}
		if (shadowProp != null)
		{
			shadowProp.writeTo("w", writer, "shadow");
		}
		if (embossProp != null)
		{
			embossProp.writeTo("w", writer, "emboss");
		}
		if (imprintProp != null)
		{
			imprintProp.writeTo("w", writer, "imprint");
		}
		if (noProofProp != null)
		{
			noProofProp.writeTo("w", writer, "noProof");
		}
		if (snapToGridProp != null)
		{
			snapToGridProp.writeTo("w", writer, "snapToGrid");
		}
		if (vanishProp != null)
		{
			vanishProp.writeTo("w", writer, "vanish");
		}
		if (webHiddenProp != null)
		{
			webHiddenProp.writeTo("w", writer, "webHidden");
		}
		if (colorProp != null)
		{
			colorProp.writeTo("w", writer, "color");
		}
		if (spacingProp != null)
		{
			spacingProp.writeTo("w", writer, "spacing");
		}
		if (widthProp != null)
		{
			// Here w is both the prefix and the element name of the width property.
			widthProp.writeTo("w", writer, "w");
		}
		if (kernProp != null)
		{
			kernProp.writeTo("w", writer, "kern");
		}
		if (positionProp != null)
		{
			positionProp.writeTo("w", writer, "position");
		}
		if (sizeProp != null)
		{
			sizeProp.writeTo("w", writer, "sz");
		}
		if (sizeCsProp != null)
		{
			sizeCsProp.writeTo("w", writer, "szCs");
		}
		if (highlightProp != null)
		{
			highlightProp.writeTo("w", writer, "highlight");
		}
		if (underlineProp != null)
		{
			underlineProp.writeTo("w", writer, "u");
		}
		if (effectProp != null)
		{
			effectProp.writeTo("w", writer, "effect");
		}
		if (borderProp != null)
		{
			borderProp.writeTo("w", writer, "bdr");
		}
		if (shadingProp != null)
		{
			shadingProp.writeTo("w", writer, "shd");
		}
		if (fitTextProp != null)
		{
			fitTextProp.writeTo("w", writer, "fitText");
		}
		if (vertAlignProp != null)
		{
			vertAlignProp.writeTo("w", writer, "vertAlign");
		}
		if (rtlProp != null)
		{
			rtlProp.writeTo("w", writer, "rtl");
		}
		if (csProp != null)
		{
			csProp.writeTo("w", writer, "cs");
		}
		if (emProp != null)
		{
			emProp.writeTo("w", writer, "em");
		}
		if (langProp != null)
		{
			langProp.writeTo("w", writer, "lang");
		}
		if (eastAsianLayoutProp != null)
		{
			eastAsianLayoutProp.writeTo("w", writer, "eastAsianLayout");
		}
		if (specVanishProp != null)
		{
			specVanishProp.writeTo("w", writer, "specVanish");
		}
		if (oMathProp != null)
		{
			oMathProp.writeTo("w", writer, "oMath");
		}
		// The change record comes last, after all direct properties.
		if (rPrChangeProp != null)
		{
			rPrChangeProp.writeTo("w", writer, "rPrChange");
		}
		// Closing after all optional children keeps them nested inside this element, which is
		// still written, empty, when every field is null.
		writer.writeEndElement();
	}
}
