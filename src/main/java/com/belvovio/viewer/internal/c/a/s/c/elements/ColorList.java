/*
 * Holds an ordered list of color child elements, each wrapped in an ElementHolder together with
 * its element name. The XML constructor reads the children and wraps each recognized one,
 * addChoice appends an empty one chosen by name, and writeTo writes them back in list order.
 * Despite its name, ATTRIBUTE_NAMES here lists element names. The name stored in each holder is
 * the same string that is looked up in that table, so parsing, adding and writing agree on which
 * class sits behind each index.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.engine.core.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 List of color elements
**/
public class ColorList extends ElementBase {
	//region Fields

	/**
	 contained color elements with their element names
	 
	**/
	private ItemList<ElementHolder> choices;

	//endregion

	//region Constants

	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
		"scrgbClr",
		"srgbClr",
		"hslClr",
		"sysClr",
		"schemeClr",
		"prstClr");

	//endregion

	//region typeKey-constructors

	/**
	 Initializes a new instance by parsing XML.

	 @param reader XML reader.
	**/
	public ColorList(XmlReader reader) {
		// The list must exist before parseChildren runs, because the child handler appends to it.
		initChoices();

		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {

				// Each recognized element name builds its own element class from the reader and is
				// stored under that exact name; any other name returns false, so the child is
				// reported as not handled.
				switch (ColorList.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					case 0:
						ColorTransforms scrgbClr = new ColorTransforms(reader);
						choices.addItem(new ElementHolder("scrgbClr", scrgbClr));
						break;
					case 1:
						ColorValue color = new ColorValue(reader);
						choices.addItem(new ElementHolder("srgbClr", color));
						break;
					case 2:
						HslColorModifiers hslColor = new HslColorModifiers(reader);
						choices.addItem(new ElementHolder("hslClr", hslColor));
						break;
					case 3:
						ColorChoice6 sysClr = new ColorChoice6(reader);
						choices.addItem(new ElementHolder("sysClr", sysClr));
						break;
					case 4:
						ColorChoice3 schemeClr = new ColorChoice3(reader);
						choices.addItem(new ElementHolder("schemeClr", schemeClr));
						break;
					case 5:
						ColorElement2 prstClr = new ColorElement2(reader);
						choices.addItem(new ElementHolder("prstClr", prstClr));
						break;

					default:
						return false;
				}

				// Every matched case breaks to here and reports the child as handled.
				return true;
			}
		});
	}

	/**
	 Initializes a new, empty instance.

	**/
	public ColorList() {
		initChoices();
	}
	private void initChoices() {
		choices = new ItemList<ElementHolder>();
	}

	//endregion

	//region ElementBase implementation

	/**
	 Writes this element and its contents.

	 @param prefix Element namespace prefix.
	 @param writer Transitional URI writer.
	 @param elementName Element name
	**/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(prefix, elementName, null);
		// Holders are written in the order they were parsed or added.
		Iterator iterator = choices.getItemIterator();
		try {
			while (iterator.hasNext()) {
				ElementHolder choice = (ElementHolder)iterator.next();
				// The stored name picks the cast. Every holder is written with the "a" prefix
				// under its own name, and a holder whose name is not in the table writes nothing.
				switch (ATTRIBUTE_NAMES.indexOf(choice.getName())) {
					case 0:
						((ColorTransforms)choice.getTarget()).writeTo("a", writer, choice.getName());
						break;
					case 1:
						((ColorValue)choice.getTarget()).writeTo("a", writer, choice.getName());
						break;
					case 2:
						((HslColorModifiers)choice.getTarget()).writeTo("a", writer, choice.getName());
						break;
					case 3:
						((ColorChoice6)choice.getTarget()).writeTo("a", writer, choice.getName());
						break;
					case 4:
						((ColorChoice3)choice.getTarget()).writeTo("a", writer, choice.getName());
						break;
					case 5:
						((ColorElement2)choice.getTarget()).writeTo("a", writer, choice.getName());
						break;
				}
			}
		} finally {
			// The iterator is disposed only when it implements Disposable, and because this sits
			// in finally it also runs if a write throws.
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable)iterator).dispose();
			}
		}

		// Closes the element opened by addRelationship after all choices are written.
		writer.writeEndElement();
	}

	//endregion

	//region Methods

	public final ElementHolder addChoice(String name) {
		ElementHolder holder;
		// For example, addChoice("srgbClr") finds index 1 and wraps a new, empty ColorValue under
		// the name "srgbClr".
		switch (ATTRIBUTE_NAMES.indexOf(name)) {
			case 0:
				holder = new ElementHolder("scrgbClr", new ColorTransforms());
				break;
			case 1:
				holder = new ElementHolder("srgbClr", new ColorValue());
				break;
			case 2:
				holder = new ElementHolder("hslClr", new HslColorModifiers());
				break;
			case 3:
				holder = new ElementHolder("sysClr", new ColorChoice6());
				break;
			case 4:
				holder = new ElementHolder("schemeClr", new ColorChoice3());
				break;
			case 5:
				holder = new ElementHolder("prstClr", new ColorElement2());
				break;

			default:
				// An unknown name throws before anything is added, so the list is left unchanged.
				throw new InvalidStateException(StringUtil.join("Wrong element: ", name));
		}
		// The holder is returned so the caller can fill in the new, empty element it wraps.
		choices.addItem(holder);

		return holder;
	}

	//endregion

	//region Properties

	public final ItemList<ElementHolder> getChoices() {
		// Returns the field itself, so changes made through it affect what writeTo outputs.
		return this.choices;
	}

	//endregion
}
