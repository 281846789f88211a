/*
 * Holds a table style: an identifier, a name, an optional background, thirteen optional
 * TableCellStyles parts and an optional extension list. The reading constructor starts from an
 * empty identifier and lets the attributes override it and the name. It then stores each
 * recognised child in its own field, replacing any earlier child of the same name. writeTo always
 * writes the identifier and name, then writes each part that is present with prefix a, in a fixed
 * order that does not depend on the input order. Each add method creates its part at most once,
 * and the getters hand out the stored objects themselves.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.core.lib.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableStyle2 extends XmlElementBase {
	// Fields
	private StyleGuid styleGuid = new StyleGuid();
	private String styleName;
	/**
	 * ShapeStyle2 rather than TableCellStyles. Every part field stays null until it is read, added
	 * or, for extLst, set, and a null part is not written.
	 */
	private ShapeStyle2 tblBg;
	private TableCellStyles wholeTbl;
	private TableCellStyles band1H;
	private TableCellStyles band2H;
	private TableCellStyles band1V;
	private TableCellStyles band2V;
	private TableCellStyles lastCol;
	private TableCellStyles firstCol;
	private TableCellStyles lastRow;
	private TableCellStyles seCell;
	private TableCellStyles swCell;
	private TableCellStyles firstRow;
	private TableCellStyles neCell;
	private TableCellStyles nwCell;
	/**
	 * Declared as ExtensionList6, but getExtLst and setExtLst expose it as DrawingContainer.
	 */
	private ExtensionList6 extLst;


	/**
	 * Indexes 0 and 1 are attribute names and 2 to 16 are child element names. The case numbers in
	 * both parse switches depend on this order, so entries must not be reordered without
	 * renumbering those cases.
	 */
	private static final StringIndexMap childNames = new StringIndexMap("styleId", "styleName", "tblBg", "wholeTbl",
			"band1H", "band2H", "band1V", "band2V", "lastCol", "firstCol", "lastRow", "seCell", "swCell", "firstRow",
			"neCell", "nwCell", "extLst");

	// Constructors
	public TableStyle2(XmlReader reader) {
		super();
		// initialize resets the identifier to the empty value before the attributes are read. A
		// styleId attribute, when present, overrides it; otherwise the empty identifier is written
		// back.
		initialize();
		this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childNames.indexOf(name)) {
                case 0:// "styleId"
                    // Replaces the StyleGuid object with a new one, whereas setStyleGuid writes
                    // into the existing object.
                    styleGuid = new StyleGuid(value);
                    return true;
                case 1:// "styleName"
                    styleName = value;
                    return true;
                default:
                    return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Each known child fills its own field. If the same child appears twice, the later
                // one replaces the earlier, so only the last is kept and written. Names at indexes
                // 0 and 1 are attribute names and fall to the default along with unknown tags.
                switch (childNames.indexOf(reader.getLocalName())) {
                case 2:// "tblBg"
                    tblBg = new ShapeStyle2(reader);
                    break;
                case 3:// "wholeTbl"
                    wholeTbl = new TableCellStyles(reader);
                    break;
                case 4:// "band1H"
                    band1H = new TableCellStyles(reader);
                    break;
                case 5:// "band2H"
                    band2H = new TableCellStyles(reader);
                    break;
                case 6:// "band1V"
                    band1V = new TableCellStyles(reader);
                    break;
                case 7:// "band2V"
                    band2V = new TableCellStyles(reader);
                    break;
                case 8:// "lastCol"
                    lastCol = new TableCellStyles(reader);
                    break;
                case 9:// "firstCol"
                    firstCol = new TableCellStyles(reader);
                    break;
                case 10:// "lastRow"
                    lastRow = new TableCellStyles(reader);
                    break;
                case 11:// "seCell"
                    seCell = new TableCellStyles(reader);
                    break;
                case 12:// "swCell"
                    swCell = new TableCellStyles(reader);
                    break;
                case 13:// "firstRow"
                    firstRow = new TableCellStyles(reader);
                    break;
                case 14:// "neCell"
                    neCell = new TableCellStyles(reader);
                    break;
                case 15:// "nwCell"
                    nwCell = new TableCellStyles(reader);
                    break;
                case 16:// "extLst"
                    extLst = new ExtensionList6(reader);
                    break;
                default:
                    // false reports an unrecognised child, which is not stored.
                    return false;
                }
                return true;
            }
        });
	}

	/**
	 * Leaves every part null and the identifier empty; the name stays null until setStyleName is
	 * called.
	 */
	public TableStyle2() {
		initialize();
	}

	private void initialize() {
		// The field initializer has already created styleGuid before any constructor body runs.
		// This call passes that object to StyleGuid.EMPTY.copyTo rather than assigning EMPTY, so
		// the field never becomes the shared EMPTY instance.
		StyleGuid.EMPTY.copyTo(styleGuid);
	}

	// Methods
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		// addRelationship first and writeEndElement last bracket the output, and both attributes
		// are set before any part is written.
		writer.addRelationship(prefix, name, null);
		// styleId is written as the identifier's converted text, upper-cased and wrapped in
		// braces; for example, text "ab12" becomes "{AB12}".
		writer.setAttribute("styleId", StringUtil.concat("{", StringUtil.toUpperCase(ValueConverter.convertToString(styleGuid.getValue())), "}"));
		// styleName is passed even when it is null.
		writer.setAttribute("styleName", styleName);
		// Parts are written in this fixed order with prefix a and their own element names,
		// whatever order they were read or added in; absent parts are skipped.
		if (tblBg != null) {
			tblBg.writeTo("a", writer, "tblBg");
		}
		if (wholeTbl != null) {
			wholeTbl.writeTo("a", writer, "wholeTbl");
		}
		if (band1H != null) {
			band1H.writeTo("a", writer, "band1H");
		}
		if (band2H != null) {
			band2H.writeTo("a", writer, "band2H");
		}
		if (band1V != null) {
			band1V.writeTo("a", writer, "band1V");
		}
		if (band2V != null) {
			band2V.writeTo("a", writer, "band2V");
		}
		if (lastCol != null) {
			lastCol.writeTo("a", writer, "lastCol");
		}
		if (firstCol != null) {
			firstCol.writeTo("a", writer, "firstCol");
		}
		if (lastRow != null) {
			lastRow.writeTo("a", writer, "lastRow");
		}
		if (seCell != null) {
			seCell.writeTo("a", writer, "seCell");
		}
		if (swCell != null) {
			swCell.writeTo("a", writer, "swCell");
		}
		if (firstRow != null) {
			firstRow.writeTo("a", writer, "firstRow");
		}
		if (neCell != null) {
			neCell.writeTo("a", writer, "neCell");
		}
		if (nwCell != null) {
			nwCell.writeTo("a", writer, "nwCell");
		}
		if (extLst != null) {
			extLst.writeTo("a", writer, "extLst");
		}
		// Closes after the last part; it is not reached if any part's writeTo throws.
		writer.writeEndElement();
	}

	/**
	 * Creates an empty background part only once and returns it for the caller to fill in. It
	 * throws InvalidStateException if a background is already present, whether it came from
	 * parsing or from an earlier call.
	 */
	public final ShapeStyle2 addTblBg() {
		if (this.tblBg != null) {
			throw new InvalidStateException("Only one <tblBg> element can be added.");
		}
		this.tblBg = new ShapeStyle2();
		return this.tblBg;
	}

	/**
	 * Same once-only rule as addTblBg, applied to the wholeTbl part; each add method checks only
	 * its own field.
	 */
	public final TableCellStyles addWholeTbl() {
		if (this.wholeTbl != null) {
			throw new InvalidStateException("Only one <wholeTbl> element can be added.");
		}
		this.wholeTbl = new TableCellStyles();
		return this.wholeTbl;
	}

	public final TableCellStyles addBand1H() {
		if (this.band1H != null) {
			throw new InvalidStateException("Only one <band1H> element can be added.");
		}
		this.band1H = new TableCellStyles();
		return this.band1H;
	}

	public final TableCellStyles addBand2H() {
		if (this.band2H != null) {
			throw new InvalidStateException("Only one <band2H> element can be added.");
		}
		this.band2H = new TableCellStyles();
		return this.band2H;
	}

	public final TableCellStyles addBand1V() {
		if (this.band1V != null) {
			throw new InvalidStateException("Only one <band1V> element can be added.");
		}
		this.band1V = new TableCellStyles();
		return this.band1V;
	}

	public final TableCellStyles addBand2V() {
		if (this.band2V != null) {
			throw new InvalidStateException("Only one <band2V> element can be added.");
		}
		this.band2V = new TableCellStyles();
		return this.band2V;
	}

	public final TableCellStyles addLastCol() {
		if (this.lastCol != null) {
			throw new InvalidStateException("Only one <lastCol> element can be added.");
		}
		this.lastCol = new TableCellStyles();
		return this.lastCol;
	}

	public final TableCellStyles addFirstCol() {
		if (this.firstCol != null) {
			throw new InvalidStateException("Only one <firstCol> element can be added.");
		}
		this.firstCol = new TableCellStyles();
		return this.firstCol;
	}

	public final TableCellStyles addLastRow() {
		if (this.lastRow != null) {
			throw new InvalidStateException("Only one <lastRow> element can be added.");
		}
		this.lastRow = new TableCellStyles();
		return this.lastRow;
	}

	public final TableCellStyles addSeCell() {
		if (this.seCell != null) {
			throw new InvalidStateException("Only one <seCell> element can be added.");
		}
		this.seCell = new TableCellStyles();
		return this.seCell;
	}

	public final TableCellStyles addSwCell() {
		if (this.swCell != null) {
			throw new InvalidStateException("Only one <swCell> element can be added.");
		}
		this.swCell = new TableCellStyles();
		return this.swCell;
	}

	public final TableCellStyles addFirstRow() {
		if (this.firstRow != null) {
			throw new InvalidStateException("Only one <firstRow> element can be added.");
		}
		this.firstRow = new TableCellStyles();
		return this.firstRow;
	}

	public final TableCellStyles addNeCell() {
		if (this.neCell != null) {
			throw new InvalidStateException("Only one <neCell> element can be added.");
		}
		this.neCell = new TableCellStyles();
		return this.neCell;
	}

	public final TableCellStyles addNwCell() {
		if (this.nwCell != null) {
			throw new InvalidStateException("Only one <nwCell> element can be added.");
		}
		this.nwCell = new TableCellStyles();
		return this.nwCell;
	}

	/**
	 * Casts to ExtensionList6, so any other DrawingContainer throws ClassCastException. null is
	 * accepted and removes the extension list from output, and unlike the add methods this
	 * replaces an existing value.
	 */
	public final void setExtLst(DrawingContainer value) {
		extLst = (ExtensionList6) value;
	}

	/**
	 * Returns the stored object itself, so changes made through it change this style.
	 */
	public final StyleGuid getStyleGuid() {
		return styleGuid;
	}

	// Copies the given value into the held style id
	public final void setStyleGuid(StyleGuid value) {
		// A null value throws NullPointerException here. The field keeps the same object, so a
		// reference obtained earlier from getStyleGuid still refers to the held identifier.
		value.copyTo(styleGuid);
	}

	public final String getStyleName() {
		return styleName;
	}

	public final void setStyleName(String value) {
		styleName = value;
	}

	/**
	 * Each part getter returns null for a part that was neither read nor added.
	 */
	public final ShapeStyle2 getTblBg() {
		return this.tblBg;
	}

	public final TableCellStyles getWholeTbl() {
		return this.wholeTbl;
	}

	public final TableCellStyles getBand1H() {
		return this.band1H;
	}

	public final TableCellStyles getBand2H() {
		return this.band2H;
	}

	public final TableCellStyles getBand1V() {
		return this.band1V;
	}

	public final TableCellStyles getBand2V() {
		return this.band2V;
	}

	public final TableCellStyles getLastCol() {
		return this.lastCol;
	}

	public final TableCellStyles getFirstCol() {
		return this.firstCol;
	}

	public final TableCellStyles getLastRow() {
		return this.lastRow;
	}

	public final TableCellStyles getSeCell() {
		return this.seCell;
	}

	public final TableCellStyles getSwCell() {
		return this.swCell;
	}

	public final TableCellStyles getFirstRow() {
		return this.firstRow;
	}

	public final TableCellStyles getNeCell() {
		return this.neCell;
	}

	public final TableCellStyles getNwCell() {
		return this.nwCell;
	}

	/**
	 * Returns the extension list typed as DrawingContainer; it is null when no extension list was
	 * read or set.
	 */
	public final DrawingContainer getExtLst() {
		return extLst;
	}
}
