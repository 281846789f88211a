package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Theme color scheme with twelve color-slot attributes, each held as a byte index from
 * ThemeColorIndex, and an optional extension list child.
 */
public class ColorScheme2
	extends XmlElementBase {
	/**
	 * Slots are not reset before parsing, so a missing attribute leaves its slot at 0.
	 */
	private byte bg1;
	private byte tx1;
	private byte bg2;
	private byte tx2;
	private byte accent1;
	private byte accent2;
	private byte accent3;
	private byte accent4;
	private byte accent5;
	private byte accent6;
	private byte hlink;
	private byte folHlink;
	private ExtensionList6 extLst;

	/**
	 * One map serves both passes. Indexes 0 to 11 are attribute names and index 12 is the child
	 * element. The order must match the case labels in both handlers.
	 */
	private static final StringIndexMap childNames = new StringIndexMap(
		"bg1", "tx1", "bg2", "tx2", "accent1", "accent2", "accent3", "accent4",
		"accent5", "accent6", "hlink", "folHlink", "extLst");

	public ColorScheme2(XmlReader reader) {
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				// Only indexes 0 to 11 count as attributes. An attribute named "extLst" maps to 12
				// and is reported as not handled.
				switch (childNames.indexOf(name)) {
					case 0:
						bg1 = ThemeColorIndex.parseIndex(value);
						return true;
					case 1:
						tx1 = ThemeColorIndex.parseIndex(value);
						return true;
					case 2:
						bg2 = ThemeColorIndex.parseIndex(value);
						return true;
					case 3:
						tx2 = ThemeColorIndex.parseIndex(value);
						return true;
					case 4:
						accent1 = ThemeColorIndex.parseIndex(value);
						return true;
					case 5:
						accent2 = ThemeColorIndex.parseIndex(value);
						return true;
					case 6:
						accent3 = ThemeColorIndex.parseIndex(value);
						return true;
					case 7:
						accent4 = ThemeColorIndex.parseIndex(value);
						return true;
					case 8:
						accent5 = ThemeColorIndex.parseIndex(value);
						return true;
					case 9:
						accent6 = ThemeColorIndex.parseIndex(value);
						return true;
					case 10:
						hlink = ThemeColorIndex.parseIndex(value);
						return true;
					case 11:
						folHlink = ThemeColorIndex.parseIndex(value);
						return true;
					default:
						return false;
				}
			}
		});

		parseElement(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// Only index 12 counts as a child element. A child named like a color slot is
				// reported as not handled.
				switch (childNames.indexOf(reader.getLocalName())) {
					case 12:
						extLst = new ExtensionList6(reader);
						return true;
					default:
						return false;
				}
			}
		});
	}

	public ColorScheme2() {
	}

	/**
	 * The flag is not used. This builds the same object as the no-argument constructor: all slots
	 * 0 and no extension list.
	 */
	protected ColorScheme2(boolean skipDefaults) {
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(ns, elementName, null);
		// All twelve slot attributes are always written, in this fixed order. A slot that was
		// absent on input is written as the name ThemeColorIndex gives for 0.
		writer.setAttribute("bg1", ThemeColorIndex.formatName(bg1));
		writer.setAttribute("tx1", ThemeColorIndex.formatName(tx1));
		writer.setAttribute("bg2", ThemeColorIndex.formatName(bg2));
		writer.setAttribute("tx2", ThemeColorIndex.formatName(tx2));
		writer.setAttribute("accent1", ThemeColorIndex.formatName(accent1));
		writer.setAttribute("accent2", ThemeColorIndex.formatName(accent2));
		writer.setAttribute("accent3", ThemeColorIndex.formatName(accent3));
		writer.setAttribute("accent4", ThemeColorIndex.formatName(accent4));
		writer.setAttribute("accent5", ThemeColorIndex.formatName(accent5));
		writer.setAttribute("accent6", ThemeColorIndex.formatName(accent6));
		writer.setAttribute("hlink", ThemeColorIndex.formatName(hlink));
		writer.setAttribute("folHlink", ThemeColorIndex.formatName(folHlink));
		// The extension list is written in the "a" namespace, and only when present.
		if (extLst != null)
			extLst.writeTo("a", writer, "extLst");
		writer.endElement();
	}

	/**
	 * The cast throws ClassCastException for any DrawingContainer that is not an ExtensionList6.
	 * Passing null clears the list.
	 */
	public final void setExtLst(DrawingContainer value) {
		extLst = (ExtensionList6) value;
	}

	/**
	 * Gets ThemeColor of first background color.
	 *
	 * @return ThemeColor of first background color.
	 **/
	public final byte getBg1() {
		return bg1;
	}

	/**
	 * Sets ThemeColor of first background color.
	 *
	 * @param value ThemeColor of first background color.
	 **/
	public final void setBg1(byte value) {
		bg1 = value;
	}

	/**
	 * Gets ThemeColor of first text color.
	 *
	 * @return ThemeColor of first text color.
	 **/
	public final byte getTx1() {
		return tx1;
	}

	/**
	 * Sets ThemeColor of first text color.
	 *
	 * @param value ThemeColor of first text color.
	 **/
	public final void setTx1(byte value) {
		tx1 = value;
	}

	/**
	 * Gets ThemeColor of second background color.
	 *
	 * @return ThemeColor of second background color.
	 **/
	public final byte getBg2() {
		return bg2;
	}

	/**
	 * Sets ThemeColor of second background color.
	 *
	 * @param value ThemeColor of second background color.
	 **/
	public final void setBg2(byte value) {
		bg2 = value;
	}

	/**
	 * Gets ThemeColor of second text color.
	 *
	 * @return ThemeColor of second text color.
	 **/
	public final byte getTx2() {
		return tx2;
	}

	/**
	 * Sets ThemeColor of second text color.
	 *
	 * @param value ThemeColor of second text color.
	 **/
	public final void setTx2(byte value) {
		tx2 = value;
	}

	/**
	 * Gets ThemeColor of first accent color.
	 *
	 * @return ThemeColor of first accent color.
	 **/
	public final byte getAccent1() {
		return accent1;
	}

	/**
	 * Sets ThemeColor of first accent color.
	 *
	 * @param value ThemeColor of first accent color.
	 **/
	public final void setAccent1(byte value) {
		accent1 = value;
	}

	/**
	 * Gets ThemeColor of second accent color.
	 *
	 * @return ThemeColor of second accent color.
	 **/
	public final byte getAccent2() {
		return accent2;
	}

	/**
	 * Sets ThemeColor of second accent color.
	 *
	 * @param value ThemeColor of second accent color.
	 **/
	public final void setAccent2(byte value) {
		accent2 = value;
	}

	/**
	 * Gets ThemeColor of third accent color.
	 *
	 * @return ThemeColor of third accent color.
	 **/
	public final byte getAccent3() {
		return accent3;
	}

	/**
	 * Sets ThemeColor of third accent color.
	 *
	 * @param value ThemeColor of third accent color.
	 **/
	public final void setAccent3(byte value) {
		accent3 = value;
	}

	/**
	 * Gets ThemeColor of fourth accent color.
	 *
	 * @return ThemeColor of fourth accent color.
	 **/
	public final byte getAccent4() {
		return accent4;
	}

	/**
	 * Sets ThemeColor of fourth accent color.
	 *
	 * @param value ThemeColor of fourth accent color.
	 **/
	public final void setAccent4(byte value) {
		accent4 = value;
	}

	/**
	 * Gets ThemeColor of fifth accent color.
	 *
	 * @return ThemeColor of fifth accent color.
	 **/
	public final byte getAccent5() {
		return accent5;
	}

	/**
	 * Sets ThemeColor of fifth accent color.
	 *
	 * @param value ThemeColor of fifth accent color.
	 **/
	public final void setAccent5(byte value) {
		accent5 = value;
	}

	/**
	 * Gets ThemeColor of sixth accent color.
	 *
	 * @return ThemeColor of sixth accent color.
	 **/
	public final byte getAccent6() {
		return accent6;
	}

	/**
	 * Sets ThemeColor of sixth accent color.
	 *
	 * @param value ThemeColor of sixth accent color.
	 **/
	public final void setAccent6(byte value) {
		accent6 = value;
	}

	/**
	 * Gets ThemeColor of color used for hyperlinks.
	 *
	 * @return ThemeColor of color used for hyperlinks.
	 **/
	public final byte getHlink() {
		return hlink;
	}

	/**
	 * Sets ThemeColor of color used for hyperlinks.
	 *
	 * @param value ThemeColor of color used for hyperlinks.
	 **/
	public final void setHlink(byte value) {
		hlink = value;
	}

	/**
	 * Gets ThemeColor of color used for followed hyperlinks.
	 *
	 * @return ThemeColor of color used for followed hyperlinks.
	 **/
	public final byte getFolHlink() {
		return folHlink;
	}

	/**
	 * Sets ThemeColor of color used for followed hyperlinks.
	 *
	 * @param value ThemeColor of color used for followed hyperlinks.
	 **/
	public final void setFolHlink(byte value) {
		folHlink = value;
	}

	public final DrawingContainer getExtLst() {
		return extLst;
	}
}
