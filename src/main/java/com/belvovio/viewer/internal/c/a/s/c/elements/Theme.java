/*
 * Models a theme's color scheme: a name attribute, twelve color slots (two dark, two light, six
 * accents, hyperlink and followed hyperlink) and an optional extension list. The reader
 * constructor fills whichever slots appear as children. The default constructor creates all twelve
 * slots empty so that writeTo, which writes every slot without a null check, can run on a new
 * instance. Output uses the a prefix and follows the slot order dk1 through folHlink, then extLst.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/** 
 Stores the name and colors of the theme
*/
public class Theme extends ElementBase {
	private String name;
	private ColorChoice5 dk1;
	private ColorChoice5 lt1;
	private ColorChoice5 dk2;
	private ColorChoice5 lt2;
	private ColorChoice5 accent1;
	private ColorChoice5 accent2;
	private ColorChoice5 accent3;
	private ColorChoice5 accent4;
	private ColorChoice5 accent5;
	private ColorChoice5 accent6;
	private ColorChoice5 hlink;
	private ColorChoice5 folHlink;
	private ExtensionList6 extLst;

	/**
	 * Index 0 is matched only as the name attribute and indices 1 to 13 only as child element
	 * names, so the cases in the two handlers never overlap.
	 */
	private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
		"name",
		"dk1",
		"lt1",
		"dk2",
		"lt2",
		"accent1",
		"accent2",
		"accent3",
		"accent4",
		"accent5",
		"accent6",
		"hlink",
		"folHlink",
		"extLst");

	public Theme(XmlReader reader) {
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ELEMENT_NAMES.indexOf(name)) {
				case 0:
					Theme.this.name = value;
					return true;
				}
				return false;
			}
		});
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader element) {
				// A color slot whose child is absent stays null after parsing, and a repeated
				// child replaces the earlier value.
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
				case 1:
					dk1 = new ColorChoice5(reader);
					break;
				case 2:
					lt1 = new ColorChoice5(reader);
					break;
				case 3:
					dk2 = new ColorChoice5(reader);
					break;
				case 4:
					lt2 = new ColorChoice5(reader);
					break;
				case 5:
					accent1 = new ColorChoice5(reader);
					break;
				case 6:
					accent2 = new ColorChoice5(reader);
					break;
				case 7:
					accent3 = new ColorChoice5(reader);
					break;
				case 8:
					accent4 = new ColorChoice5(reader);
					break;
				case 9:
					accent5 = new ColorChoice5(reader);
					break;
				case 10:
					accent6 = new ColorChoice5(reader);
					break;
				case 11:
					hlink = new ColorChoice5(reader);
					break;
				case 12:
					folHlink = new ColorChoice5(reader);
					break;
				case 13:
					extLst = new ExtensionList6(reader);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * extLst is left null here; writeTo skips it in that case.
	 */
	public Theme() {
		this.dk1 = new ColorChoice5();
		this.lt1 = new ColorChoice5();
		this.dk2 = new ColorChoice5();
		this.lt2 = new ColorChoice5();
		this.accent1 = new ColorChoice5();
		this.accent2 = new ColorChoice5();
		this.accent3 = new ColorChoice5();
		this.accent4 = new ColorChoice5();
		this.accent5 = new ColorChoice5();
		this.accent6 = new ColorChoice5();
		this.hlink = new ColorChoice5();
		this.folHlink = new ColorChoice5();
	}

	/**
	 * The name attribute is written before the color children and is passed even when null.
	 */
	@Override
	public void writeTo(String source, TransitionalUriWriter writer, String relationship) {
		writer.addRelationship(source, relationship, null);
		writer.setAttribute("name", this.name);
		this.dk1.writeTo("a", writer, "dk1");
		this.lt1.writeTo("a", writer, "lt1");
		this.dk2.writeTo("a", writer, "dk2");
		this.lt2.writeTo("a", writer, "lt2");
		this.accent1.writeTo("a", writer, "accent1");
		this.accent2.writeTo("a", writer, "accent2");
		this.accent3.writeTo("a", writer, "accent3");
		this.accent4.writeTo("a", writer, "accent4");
		this.accent5.writeTo("a", writer, "accent5");
		this.accent6.writeTo("a", writer, "accent6");
		this.hlink.writeTo("a", writer, "hlink");
		this.folHlink.writeTo("a", writer, "folHlink");
		if (this.extLst != null)
			this.extLst.writeTo("a", writer, "extLst");
		writer.writeEndElement();
	}

	/**
	 * The value is cast to ExtensionList6, so passing any other DrawingContainer type throws
	 * ClassCastException; null is accepted and clears the extension list.
	 */
	public final void setExtLst(DrawingContainer value) {
		this.extLst = (ExtensionList6) value;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final ColorChoice5 getDk1() {
		return this.dk1;
	}

	public final ColorChoice5 getLt1() {
		return this.lt1;
	}

	public final ColorChoice5 getDk2() {
		return this.dk2;
	}

	public final ColorChoice5 getLt2() {
		return this.lt2;
	}

	public final ColorChoice5 getAccent1() {
		return this.accent1;
	}

	public final ColorChoice5 getAccent2() {
		return this.accent2;
	}

	public final ColorChoice5 getAccent3() {
		return this.accent3;
	}

	public final ColorChoice5 getAccent4() {
		return this.accent4;
	}

	public final ColorChoice5 getAccent5() {
		return this.accent5;
	}

	public final ColorChoice5 getAccent6() {
		return this.accent6;
	}

	public final ColorChoice5 getHlink() {
		return this.hlink;
	}

	public final ColorChoice5 getFolHlink() {
		return this.folHlink;
	}

	/**
	 * Returns the stored ExtensionList6 typed as its DrawingContainer supertype, which matches
	 * setExtLst's parameter type.
	 */
	public final DrawingContainer getExtLst() {
		return this.extLst;
	}
}
