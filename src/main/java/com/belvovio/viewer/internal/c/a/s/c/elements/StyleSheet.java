/*
 * Reads a spreadsheet styles element from an XmlReader and writes it back under the SpreadsheetML
 * namespace. Each of its eleven possible children, from numFmts to extLst, is parsed into its own
 * object. Each object is stored in a field that stays null when the child is absent. writeTo emits
 * every non-null field in one fixed order under the "ssml" prefix. numFmts and cellXfs are added
 * through create methods that refuse a second instance, while the other nine are replaced freely
 * through setters.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class StyleSheet extends XmlElementBase
{
    private NumberFormats numFmts;
    private FontList2 fonts;
    private FillListElement fills;
    private Scenarios borders;
    private CellFormatList cellStyleXfs;
    private CellFormats cellXfs;
    private CellStyleList cellStyles;
    private DifferentialFormats dxfs;
    private TableStyleList2 tableStyles;
    private ColorList2 colors;
    private ExtensionList2 extLst;
    /**
     * The table order, indices 0 to 10, matches both the switch cases in the constructor and the
     * order in which writeTo emits the children.
     */
    private static final StringIndexMap childNames = new StringIndexMap("numFmts", "fonts", "fills", "borders", "cellStyleXfs", "cellXfs", "cellStyles", "dxfs", "tableStyles", "colors", "extLst");
    
    public StyleSheet(final XmlReader reader) {
        // Only child elements are read; no parseAttributes call is made, so the element's
        // attributes are not stored.
        this.parseChildren(reader, new ChildHandler() {
            @Override
			public boolean handleChild(final XmlReader child) {
                // A child that appears twice overwrites the field, so only the last occurrence is
                // kept; an unknown name returns false.
                switch (StyleSheet.childNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        StyleSheet.this.numFmts = new NumberFormats(reader);
                        return true;
                    }
                    case 1: {
                        StyleSheet.this.fonts = new FontList2(reader);
                        return true;
                    }
                    case 2: {
                        StyleSheet.this.fills = new FillListElement(reader);
                        return true;
                    }
                    case 3: {
                        StyleSheet.this.borders = new Scenarios(reader);
                        return true;
                    }
                    case 4: {
                        StyleSheet.this.cellStyleXfs = new CellFormatList(reader);
                        return true;
                    }
                    case 5: {
                        StyleSheet.this.cellXfs = new CellFormats(reader);
                        return true;
                    }
                    case 6: {
                        StyleSheet.this.cellStyles = new CellStyleList(reader);
                        return true;
                    }
                    case 7: {
                        StyleSheet.this.dxfs = new DifferentialFormats(reader);
                        return true;
                    }
                    case 8: {
                        StyleSheet.this.tableStyles = new TableStyleList2(reader);
                        return true;
                    }
                    case 9: {
                        StyleSheet.this.colors = new ColorList2(reader);
                        return true;
                    }
                    case 10: {
                        StyleSheet.this.extLst = new ExtensionList2(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    /**
     * Every field starts null, so writeTo produces the element with no children until parts are
     * created or set.
     */
    public StyleSheet() {
    }
    
    @Override
    public void writeTo(final String namespace, final TransitionalUriWriter writer, final String localName) {
        // The namespace argument is ignored; the element always uses the "ssml" prefix bound to
        // the SpreadsheetML URI.
        writer.addRelationship("ssml", localName, "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        // Each child is optional and skipped when null; this sequence fixes the output order
        // regardless of parse order, so fonts read before numFmts are still written after it.
        if (this.numFmts != null) {
            this.numFmts.writeTo("ssml", writer, "numFmts");
        }
        if (this.fonts != null) {
            this.fonts.writeTo("ssml", writer, "fonts");
        }
        if (this.fills != null) {
            this.fills.writeTo("ssml", writer, "fills");
        }
        if (this.borders != null) {
            this.borders.writeTo("ssml", writer, "borders");
        }
        if (this.cellStyleXfs != null) {
            this.cellStyleXfs.writeTo("ssml", writer, "cellStyleXfs");
        }
        if (this.cellXfs != null) {
            this.cellXfs.writeTo("ssml", writer, "cellXfs");
        }
        if (this.cellStyles != null) {
            this.cellStyles.writeTo("ssml", writer, "cellStyles");
        }
        if (this.dxfs != null) {
            this.dxfs.writeTo("ssml", writer, "dxfs");
        }
        if (this.tableStyles != null) {
            this.tableStyles.writeTo("ssml", writer, "tableStyles");
        }
        if (this.colors != null) {
            this.colors.writeTo("ssml", writer, "colors");
        }
        if (this.extLst != null) {
            this.extLst.writeTo("ssml", writer, "extLst");
        }
        writer.writeEndElement();
    }
    
    /**
     * Throws InvalidStateException if numFmts already exists, whether parsed or created earlier;
     * otherwise stores and returns a new empty NumberFormats to fill.
     */
    public final NumberFormats createNumFmts() {
        if (this.numFmts != null) {
            throw new InvalidStateException("Only one <numFmts> element can be added.");
        }
        return this.numFmts = new NumberFormats();
    }
    
    /**
     * Replaces any existing fonts without a check; passing null removes the element from the
     * output.
     */
    public final void setFonts(final FontList2 value) {
        this.fonts = value;
    }
    
    public final void setFills(final FillListElement value) {
        this.fills = value;
    }
    
    /**
     * Replaces any existing borders; null leaves it out of the output.
     */
    public final void setBorders(final Scenarios value) {
        this.borders = value;
    }
    
    public final void setCellStyleXfs(final CellFormatList value) {
        this.cellStyleXfs = value;
    }
    
    /**
     * Same rule as createNumFmts: a second cellXfs, whether parsed or created, raises
     * InvalidStateException.
     */
    public final CellFormats createCellXfs() {
        if (this.cellXfs != null) {
            throw new InvalidStateException("Only one <cellXfs> element can be added.");
        }
        return this.cellXfs = new CellFormats();
    }
    
    public final void setCellStyles(final CellStyleList value) {
        this.cellStyles = value;
    }
    
    public final void setDxfs(final DifferentialFormats value) {
        this.dxfs = value;
    }
    
    public final void setTableStyles(final TableStyleList2 value) {
        this.tableStyles = value;
    }
    
    public final void setColors(final ColorList2 value) {
        this.colors = value;
    }
    
    /**
     * Replaces any existing extLst; null leaves it out of the output.
     */
    public final void setExtLst(final ExtensionList2 value) {
        this.extLst = value;
    }
    
    /**
     * Returns null when numFmts was neither parsed nor created.
     */
    public final NumberFormats getNumFmts() {
        return this.numFmts;
    }
    
    /**
     * Returns null when no fonts element was parsed or set.
     */
    public final FontList2 getFonts() {
        return this.fonts;
    }
    
    public final FillListElement getFills() {
        return this.fills;
    }
    
    public final Scenarios getBorders() {
        return this.borders;
    }
    
    public final CellFormatList getCellStyleXfs() {
        return this.cellStyleXfs;
    }
    
    /**
     * Null until cellXfs is parsed or created.
     */
    public final CellFormats getCellXfs() {
        return this.cellXfs;
    }
    
    public final CellStyleList getCellStyles() {
        return this.cellStyles;
    }
    
    public final DifferentialFormats getDxfs() {
        return this.dxfs;
    }
    
    public final TableStyleList2 getTableStyles() {
        return this.tableStyles;
    }
    
    public final ColorList2 getColors() {
        return this.colors;
    }
    
    public final ExtensionList2 getExtLst() {
        return this.extLst;
    }
}
