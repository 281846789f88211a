/*
 * Models a chart color style with a method code and an optional id, both taken from attributes. It
 * also holds an ordered list of color choices of six kinds, any number of variation transform
 * lists and an optional extension list. Each parsed color child is wrapped in an ElementHolder
 * tagged with its element name, and writeTo later uses that tag to pick the cast and write the
 * choices back in their stored order. One StringIndexMap serves both passes, so the attribute
 * names take indices 0 and 1 and the child names 2 through 9, and reordering its entries would
 * change every switch.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ColorStyleList extends XmlElementBase
{
	private int method;
	/**
	 * Holds 4294967295 while no id has been set, and writeTo treats that value as absent.
	 */
	private long id;
	private ItemList<ElementHolder> colorChoices;
	private ItemList<ColorTransformList> variations;
	private ExtensionList6 extensions;
	private static final StringIndexMap NAMES  = new StringIndexMap("meth",
			"id",
			"scrgbClr",
			"srgbClr",
			"hslClr",
			"sysClr",
			"schemeClr",
			"prstClr",
			"variation",
			"extLst");

	public ColorStyleList(XmlReader reader)
	{
		// This must run before parsing so that both lists exist when children are added and so
		// that id starts at its absent marker.
		initDefaults();
		parseAttributes(reader, new AttributeHandler() {
            @Override
			public boolean handleAttribute(String name, String value)
			{
				switch (NAMES.indexOf(name))
				{
					case 0:
						method = DiagramLayoutType.parse(value);
						return true;
					case 1:
						id = parseUnsignedLong(value);
						return true;
					default:
						return false;
				}
			}
		});

		parseChildren(reader, new ChildHandler() {
            @Override
			public boolean handleChild(XmlReader child)
			{
				switch (NAMES.indexOf(reader.getLocalName()))
				{
					// Indices 2 to 7 are the six color kinds. Each holder stores the same element
					// name so that writeTo can look it up in NAMES again.
					case 2:
						{
							ColorTransforms transforms = new ColorTransforms(reader);
							colorChoices.addItem(new ElementHolder("scrgbClr", transforms));
							break;
						}
					case 3:
						{
							ColorValue color = new ColorValue(reader);
							colorChoices.addItem(new ElementHolder("srgbClr", color));
							break;
						}
					case 4:
						{
							HslColorModifiers modifiers = new HslColorModifiers(reader);
							colorChoices.addItem(new ElementHolder("hslClr", modifiers));
							break;
						}
					case 5:
						{
							ColorChoice6 sysColor = new ColorChoice6(reader);
							colorChoices.addItem(new ElementHolder("sysClr", sysColor));
							break;
						}
					case 6:
						{
							ColorChoice3 schemeColor = new ColorChoice3(reader);
							colorChoices.addItem(new ElementHolder("schemeClr", schemeColor));
							break;
						}
					case 7:
						{
							ColorElement2 presetColor = new ColorElement2(reader);
							colorChoices.addItem(new ElementHolder("prstClr", presetColor));
							break;
						}
					// Variations go into their own list, so on writing they all follow the color
					// choices, wherever they appeared in the input.
					case 8:
						{
							ColorTransformList transformList = new ColorTransformList(reader);
							variations.addItem(transformList);
							break;
						}
					case 9:
						{
							// A later extLst child replaces an earlier one.
							extensions = new ExtensionList6(reader);
							break;
						}
					default:
						return false;
				}
				return true;
			}
		});
	}

	public ColorStyleList() {
		initDefaults();
	}

	private void initDefaults() {
		method = 0;
		id = 4294967295L;
		colorChoices = new ItemList<ElementHolder>();
		variations = new ItemList<ColorTransformList>();
	}

    @Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String elementName)
	{
		writer.addRelationship("cs", elementName, "http://schemas.microsoft.com/office/drawing/2012/chartStyle");
		// The color children are written with prefix a, so the drawing namespace is declared on
		// this element when the writer cannot resolve it yet.
		if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
		{
			writer.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
		}

		writer.setAttribute("meth", DiagramLayoutType.toName(method));
		// Only the low 32 bits are compared. The default 4294967295 masks to itself and is
		// omitted, while an id of 5 is written.
		if ((id & 0xffffffffL) != 4294967295L)
		{
			writer.setAttribute("id", ValueConverter.formatLong(id));
		}

		Iterator<ElementHolder> iterator = colorChoices.iterator();
		try {
			while (iterator.hasNext()) {
				ElementHolder holder = iterator.next();
				// Dispatches on the stored element name, and a holder whose name is not one of the
				// six color kinds is skipped without output.
				switch (NAMES.indexOf(holder.getName()))
				{
					case 2:
						((ColorTransforms) holder.getTarget()).writeTo("a", writer, holder.getName());
						break;
					case 3:
						((ColorValue) holder.getTarget()).writeTo("a", writer, holder.getName());
						break;
					case 4:
						((HslColorModifiers) holder.getTarget()).writeTo("a", writer, holder.getName());
						break;
					case 5:
						((ColorChoice6) holder.getTarget()).writeTo("a", writer, holder.getName());
						break;
					case 6:
						((ColorChoice3) holder.getTarget()).writeTo("a", writer, holder.getName());
						break;
					case 7:
						((ColorElement2) holder.getTarget()).writeTo("a", writer, holder.getName());
						break;
					default:
						break;
				}
			}
		} finally {
			// The iterator is disposed if it implements Disposable, even when a child's write
			// throws.
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		Iterator<ColorTransformList> variationIterator = variations.iterator();
		try {
			while (variationIterator.hasNext()) {
				ColorTransformList transform = variationIterator.next();
				transform.writeTo("cs", writer, "variation");
			}
		}
		finally {
			if (TypeUtil.isAssignable(variationIterator, Disposable.class)) {
				((Disposable) variationIterator).dispose();
			}
		}

		if (extensions != null)
		{
			extensions.writeTo("cs", writer, "extLst");
		}

		writer.writeEndElement();
	}

	public final int getMethod()
	{
		return method;
	}

	public final ItemList<ElementHolder> getColorChoices()
	{
		return colorChoices;
	}

	public final ColorTransformList[] getVariations()
	{
		return variations.toArray(new ColorTransformList[0]);
	}
}
