/*
 * Reads a list of color transform child elements into named holders and writes them back out. The
 * constructor walks the children and looks each local name up in TRANSFORM_KEYS. For a recognized
 * name it builds the matching element type from the reader and stores it in an ElementHolder under
 * that name. writeTo looks each stored name up in the same table to choose the cast, then has each
 * element write itself. Both switches depend on TRANSFORM_KEYS positions, so the table and both
 * case lists must change together.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ColorTransformList extends XmlElementBase {
	
	// (Elements)
	// tint
	// shade
	// comp
	// inv
	// gray
	// alpha
	// alphaOff
	// alphaMod
	// hue
	// hueOff
	// hueMod
	// sat
	// satOff
	// satMod
	// lum
	// lumOff
	// lumMod
	// red
	// redOff
	// redMod
	// green
	// greenOff
	// greenMod
	// blue
	// blueOff
	// blueMod
	// gamma
	// invGamma
	private ItemList<ElementHolder> transforms;
	
	/**
	 * A name's position in this table is its case number in both the reading and the writing
	 * switch, for example "alphaMod" is 7 and "invGamma" is 27. Inserting or reordering a name
	 * shifts every later case, so the table and both switches must be edited as one.
	 */
	private static final StringIndexMap TRANSFORM_KEYS = new StringIndexMap(
		"tint",
		"shade",
		"comp",
		"inv",
		"gray",
		"alpha",
		"alphaOff",
		"alphaMod",
		"hue",
		"hueOff",
		"hueMod",
		"sat",
		"satOff",
		"satMod",
		"lum",
		"lumOff",
		"lumMod",
		"red",
		"redOff",
		"redMod",
		"green",
		"greenOff",
		"greenMod",
		"blue",
		"blueOff",
		"blueMod",
		"gamma",
		"invGamma"
	);
	
	/**
	 * Builds the list from the children that parseChildren hands to the handler. resetTransforms
	 * must run first because the handler adds to transforms, which is null until then.
	 */
	public ColorTransformList(XmlReader reader) {
		resetTransforms();
		
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// The local name picks the element type. Most names get a FloatValueElement, "hue"
				// (8) and "hueOff" (9) get a MinuteValue, and comp, inv, gray, gamma and invGamma
				// each get their own type. Names not in the table go to default, return false and
				// add nothing.
				switch (TRANSFORM_KEYS.indexOf(reader.getLocalName())) {
					case 0:
						// element is declared here and reassigned by later cases, which Java
						// allows because all cases share one switch scope. Each case assigns it
						// before using it.
						FloatValueElement element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("tint", element));
						break;

					case 1:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("shade", element));
						break;

					case 2:
						EmptyElement14 element2 = new EmptyElement14(reader);
						transforms.addItem(new ElementHolder("comp", element2));
						break;

					case 3:
						BareElement element3 = new BareElement(reader);
						transforms.addItem(new ElementHolder("inv", element3));
						break;

					case 4:
						EmptyElement3 element4 = new EmptyElement3(reader);
						transforms.addItem(new ElementHolder("gray", element4));
						break;

					case 5:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("alpha", element));
						break;

					case 6:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("alphaOff", element));
						break;

					case 7:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("alphaMod", element));
						break;

					case 8:
						MinuteValue element5 = new MinuteValue(reader);
						transforms.addItem(new ElementHolder("hue", element5));
						break;

					case 9:
						element5 = new MinuteValue(reader);
						transforms.addItem(new ElementHolder("hueOff", element5));
						break;

					case 10:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("hueMod", element));
						break;

					case 11:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("sat", element));
						break;

					case 12:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("satOff", element));
						break;

					case 13:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("satMod", element));
						break;

					case 14:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("lum", element));
						break;

					case 15:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("lumOff", element));
						break;

					case 16:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("lumMod", element));
						break;

					case 17:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("red", element));
						break;

					case 18:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("redOff", element));
						break;

					case 19:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("redMod", element));
						break;

					case 20:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("green", element));
						break;

					case 21:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("greenOff", element));
						break;

					case 22:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("greenMod", element));
						break;

					case 23:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("blue", element));
						break;

					case 24:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("blueOff", element));
						break;

					case 25:
						element = new FloatValueElement(reader);
						transforms.addItem(new ElementHolder("blueMod", element));
						break;

					case 26:
						EmptyElement16 element6 = new EmptyElement16(reader);
						transforms.addItem(new ElementHolder("gamma", element6));
						break;

					case 27:
						EmptyElement15 element7 = new EmptyElement15(reader);
						transforms.addItem(new ElementHolder("invGamma", element7));
						break;

					default:
						return false;
				}
				// Every recognized name reaches this line after one addItem call, so a name that
				// appears twice makes two separate add calls.
				return true;
			}
		});
	}
	
	/**
	 * Creates an empty list for code that fills transforms through getTransforms instead of from a
	 * reader.
	 */
	public ColorTransformList() {
		resetTransforms();
	}
	
	private void resetTransforms() {
		transforms = new ItemList<ElementHolder>();
	}
	
	/**
	 * Writes the element, then each held transform through its own writeTo, then the end element.
	 * Each child call passes the fixed string "a" as the first argument and the holder's name as
	 * the third.
	 */
	@Override
	public void writeTo(String elementName , TransitionalUriWriter writer, String namespaceUri) {
		writer.addRelationship(elementName, namespaceUri, null);
		Iterator<ElementHolder> iterator = transforms.getIterator();
		try {
			while (iterator.hasNext()) {
				ElementHolder transform = iterator.next();
				// The stored name, not the runtime type, chooses the cast. A holder whose target
				// does not match its name's type makes the cast throw ClassCastException, for
				// example "tint" holding a MinuteValue.
				switch (TRANSFORM_KEYS.indexOf(transform.getName())) {
					case 0:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 1:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 2:
						((EmptyElement14) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 3:
						((BareElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 4:
						((EmptyElement3) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 5:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 6:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 7:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 8:
						((MinuteValue) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 9:
						((MinuteValue) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 10:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 11:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 12:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 13:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 14:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 15:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 16:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 17:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 18:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 19:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 20:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 21:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 22:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 23:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 24:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 25:
						((FloatValueElement) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 26:
						((EmptyElement16) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					case 27:
						((EmptyElement15) transform.getTarget()).writeTo("a", writer, transform.getName());
						continue;

					// A name outside the table, such as one on a holder added through
					// getTransforms, is skipped without writing anything.
					default:
						continue;
				}
			}
		} finally {
			// The finally block disposes the iterator when it is Disposable, including when a
			// child's writeTo throws part way through the list.
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		// Reached only after every holder has been written; if any child write throws,
		// writeEndElement is not called.
		writer.writeEndElement();
	}
	
	/**
	 * Returns the field itself, so holders a caller adds or removes here are exactly what writeTo
	 * later writes.
	 */
	public final ItemList<ElementHolder> getTransforms() {
		return transforms;
	}
}
