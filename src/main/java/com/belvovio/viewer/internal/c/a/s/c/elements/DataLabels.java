/*
 * Holds the settings of a chart data-label element. It is either built by reading child elements
 * from an XmlReader, or created empty by the no-argument constructor and then filled through the
 * create and set methods; writeTo serializes it back out. One StringIndexMap of child names drives
 * the reading switch, the delete lookup in writeTo and createDelete, so its positions are the case
 * numbers used throughout. Each child sits in its own field and is left out of output while null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.lib.common.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DataLabels extends XmlElementBase {
	private NumericValue3 index;
	private ManualLayoutElement layout;
	private ChartTextElement text;
	private NumberFormatElement2 numFormat;
	private ShapeProperties2 shapeProperties;
	private TextProperties textProperties;
	private IntValueElement13 labelPosition;
	/**
	 * The six show flags share the VaryColors type; each stays null until read, created or set,
	 * and a null flag writes nothing.
	 */
	private VaryColors showLegendKey;
	private VaryColors showVal;
	private VaryColors showCatName;
	private VaryColors showSerName;
	private VaryColors showPercent;
	private VaryColors showBubbleSize;
	/**
	 * Separator text; null means no separator child is written.
	 */
	private String separator;
	/**
	 * Keeps the delete child together with its element name, so writeTo and createDelete can check
	 * that name against elementNames before treating the target as VaryColors.
	 */
	private ElementHolder delete;
	private ExtensionList4 extLst;

	/**
	 * Positions here are the case numbers of the switches below: idx is 0, delete is 1, and so on
	 * up to extLst at 15. Inserting or reordering a name shifts every case after it.
	 */
	private static final StringIndexMap elementNames = new StringIndexMap("idx", "delete", "layout", "tx", "numFmt", "spPr", "txPr", "dLblPos", "showLegendKey", "showVal", "showCatName", "showSerName", "showPercent", "showBubbleSize", "separator", "extLst");

	public DataLabels(final XmlReader reader) {
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// Looks up the local name of the reader's current node. An unlisted name takes the
				// default branch and returns false; every listed name returns true.
				switch (DataLabels.elementNames.indexOf(reader.getLocalName())) {
					case 0:
						index = new NumericValue3(reader);
						break;
					case 1:
						delete = new ElementHolder("delete", new VaryColors(reader));
						break;
					case 2:
						layout = new ManualLayoutElement(reader);
						break;
					case 3:
						text = new ChartTextElement(reader);
						break;
					case 4:
						numFormat = new NumberFormatElement2(reader);
						break;
					case 5:
						shapeProperties = new ShapeProperties2(reader);
						break;
					case 6:
						textProperties = new TextProperties(reader);
						break;
					case 7:
						labelPosition = new IntValueElement13(reader);
						break;
					case 8:
						showLegendKey = new VaryColors(reader);
						break;
					case 9:
						showVal = new VaryColors(reader);
						break;
					case 10:
						showCatName = new VaryColors(reader);
						break;
					case 11:
						showSerName = new VaryColors(reader);
						break;
					case 12:
						showPercent = new VaryColors(reader);
						break;
					case 13:
						showBubbleSize = new VaryColors(reader);
						break;
					case 14:
						// The separator is kept as text rather than as a child object; for an
						// empty element only this first read is taken.
						separator = reader.readString();
						if (reader.isEmptyElement()) {
							break;
						}
						// Append content until the end element (node type 15) is reached
						while (reader.getNodeType() != 15) {
							reader.read();
							// Each pass advances the reader and appends that node's string, so
							// text spread over several nodes ends up as one separator.
							separator = StringUtil.concat(separator, reader.readString());
						}
						break;
					case 15:
						extLst = new ExtensionList4(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public DataLabels() {
		// Only idx is created here, because writeTo writes idx without a null check; every other
		// child starts null and is added through the create or set methods.
		this.index = new NumericValue3();
	}

	/**
	 * Writes children in the order of elementNames, whatever order they were read or created in:
	 * idx first, then delete, layout, tx and so on, with extLst last. Each is written under the c
	 * prefix and skipped while null, and the element is closed with writeEndElement.
	 */
	@Override
	public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
		writer.addRelationship(name, prefix, null);
		this.index.writeTo("c", writer, "idx");
		if (this.delete != null) {
			// The holder's name is looked up again, so only an entry named delete is cast to
			// VaryColors and written; a holder under any other name writes nothing.
			switch (DataLabels.elementNames.indexOf(this.delete.getName())) {
				case 1:
					((VaryColors) this.delete.getTarget()).writeTo("c", writer, this.delete.getName());
					break;
			}
		}
		if (this.layout != null) {
			this.layout.writeTo("c", writer, "layout");
		}
		if (this.text != null) {
			this.text.writeTo("c", writer, "tx");
		}
		if (this.numFormat != null) {
			this.numFormat.writeTo("c", writer, "numFmt");
		}
		if (this.shapeProperties != null) {
			this.shapeProperties.writeTo("c", writer, "spPr");
		}
		if (this.textProperties != null) {
			this.textProperties.writeTo("c", writer, "txPr");
		}
		if (this.labelPosition != null) {
			this.labelPosition.writeTo("c", writer, "dLblPos");
		}
		if (this.showLegendKey != null) {
			this.showLegendKey.writeTo("c", writer, "showLegendKey");
		}
		if (this.showVal != null) {
			this.showVal.writeTo("c", writer, "showVal");
		}
		if (this.showCatName != null) {
			this.showCatName.writeTo("c", writer, "showCatName");
		}
		if (this.showSerName != null) {
			this.showSerName.writeTo("c", writer, "showSerName");
		}
		if (this.showPercent != null) {
			this.showPercent.writeTo("c", writer, "showPercent");
		}
		if (this.showBubbleSize != null) {
			this.showBubbleSize.writeTo("c", writer, "showBubbleSize");
		}
		if (this.separator != null) {
			// The separator goes through writeText because it is plain text, not an object with
			// its own writeTo.
			this.writeText("c", writer, "separator", this.separator, false);
		}
		if (this.extLst != null) {
			this.extLst.writeTo("c", writer, "extLst");
		}
		writer.writeEndElement();
	}

	/**
	 * Every create method follows the same rule: if the child already exists it throws
	 * InvalidStateException, otherwise it stores a new empty child and returns it so the caller
	 * can fill it in place.
	 */
	public final ManualLayoutElement createLayout() {
		if (this.layout != null) {
			throw new InvalidStateException("Only one <layout> element can be added.");
		}
		this.layout = new ManualLayoutElement();
		return this.layout;
	}

	public final ChartTextElement createText() {
		if (this.text != null) {
			throw new InvalidStateException("Only one <tx> element can be added.");
		}
		this.text = new ChartTextElement();
		return this.text;
	}

	public final NumberFormatElement2 createNumFormat() {
		if (this.numFormat != null) {
			throw new InvalidStateException("Only one <numFmt> element can be added.");
		}
		this.numFormat = new NumberFormatElement2();
		return this.numFormat;
	}

	public final ShapeProperties2 createShapeProperties() {
		if (this.shapeProperties != null) {
			throw new InvalidStateException("Only one <spPr> element can be added.");
		}
		this.shapeProperties = new ShapeProperties2();
		return this.shapeProperties;
	}

	public final TextProperties createTextProperties() {
		if (this.textProperties != null) {
			throw new InvalidStateException("Only one <txPr> element can be added.");
		}
		this.textProperties = new TextProperties();
		return this.textProperties;
	}

	public final IntValueElement13 createLabelPosition() {
		if (this.labelPosition != null) {
			throw new InvalidStateException("Only one <dLblPos> element can be added.");
		}
		this.labelPosition = new IntValueElement13();
		return this.labelPosition;
	}

	public final VaryColors createShowLegendKey() {
		if (this.showLegendKey != null) {
			throw new InvalidStateException("Only one <showLegendKey> element can be added.");
		}
		this.showLegendKey = new VaryColors();
		return this.showLegendKey;
	}

	/**
	 * Unlike the create methods, the setters replace an existing flag without a check, and passing
	 * null drops the element from output.
	 */
	public final void setShowLegendKey(VaryColors value) {
		this.showLegendKey = value;
	}

	public final VaryColors createShowVal() {
		if (this.showVal != null) {
			throw new InvalidStateException("Only one <showVal> element can be added.");
		}
		this.showVal = new VaryColors();
		return this.showVal;
	}

	public final void setShowVal(VaryColors value) {
		this.showVal = value;
	}

	public final VaryColors createShowCatName() {
		if (this.showCatName != null) {
			throw new InvalidStateException("Only one <showCatName> element can be added.");
		}
		this.showCatName = new VaryColors();
		return this.showCatName;
	}

	public final void setShowCatName(VaryColors value) {
		this.showCatName = value;
	}

	public final VaryColors createShowSerName() {
		if (this.showSerName != null) {
			throw new InvalidStateException("Only one <showSerName> element can be added.");
		}
		this.showSerName = new VaryColors();
		return this.showSerName;
	}

	public final void setShowSerName(VaryColors value) {
		this.showSerName = value;
	}

	public final VaryColors createShowPercent() {
		if (this.showPercent != null) {
			throw new InvalidStateException("Only one <showPercent> element can be added.");
		}
		this.showPercent = new VaryColors();
		return this.showPercent;
	}

	public final void setShowPercent(VaryColors value) {
		this.showPercent = value;
	}

	public final VaryColors createShowBubbleSize() {
		if (this.showBubbleSize != null) {
			throw new InvalidStateException("Only one <showBubbleSize> element can be added.");
		}
		this.showBubbleSize = new VaryColors();
		return this.showBubbleSize;
	}

	public final void setShowBubbleSize(VaryColors value) {
		this.showBubbleSize = value;
	}

	public final DrawingContainer createExtLst() {
		if (this.extLst != null) {
			throw new InvalidStateException("Only one <extLst> element can be added.");
		}
		this.extLst = new ExtensionList4();
		return this.extLst;
	}

	/**
	 * Only the name delete is accepted: createDelete("delete") stores a holder wrapping a new
	 * VaryColors, while createDelete("idx") finds index 0 and throws with the message Wrong
	 * element: idx. A second call throws before the name is checked.
	 */
	public final ElementHolder createDelete(String name) {
		if (this.delete != null) {
			throw new InvalidStateException("Delete already is initialized.");
		}
		switch (DataLabels.elementNames.indexOf(name)) {
			case 1:
				this.delete = new ElementHolder("delete", new VaryColors());
				return this.delete;
		}
		throw new InvalidStateException(StringUtil.join("Wrong element: ", name));
	}

	/**
	 * After the no-argument constructor this is never null; after reading it is set only if an idx
	 * child was present.
	 */
	public final NumericValue3 getIndex() {
		return this.index;
	}

	public final ManualLayoutElement getLayout() {
		return this.layout;
	}

	public final ChartTextElement getText() {
		return this.text;
	}

	public final NumberFormatElement2 getNumFormat() {
		return this.numFormat;
	}

	public final ShapeProperties2 getShapeProperties() {
		return this.shapeProperties;
	}

	public final TextProperties getTextProperties() {
		return this.textProperties;
	}

	public final IntValueElement13 getLabelPosition() {
		return this.labelPosition;
	}

	public final VaryColors getShowLegendKey() {
		return this.showLegendKey;
	}

	public final VaryColors getShowVal() {
		return this.showVal;
	}

	public final VaryColors getShowCatName() {
		return this.showCatName;
	}

	public final VaryColors getShowSerName() {
		return this.showSerName;
	}

	public final VaryColors getShowPercent() {
		return this.showPercent;
	}

	public final VaryColors getShowBubbleSize() {
		return this.showBubbleSize;
	}

	public final String getSeparator() {
		return this.separator;
	}

	public final void setSeparator(String value) {
		this.separator = value;
	}

	public final ElementHolder getDelete() {
		return this.delete;
	}

	public final DrawingContainer getExtLst() {
		return this.extLst;
	}
}
