/*
 * Holds a view's display and print settings as a set of attributes plus optional child parts, read
 * from an XmlReader and written back through TransitionalUriWriter under the "ssml" prefix. Both
 * constructors call initDefaults first, so attributes missing from the input keep their defaults
 * and parsed attributes override them. One StringIndexMap serves both passes: attribute names
 * occupy indices 0 to 19 and child element names 20 to 29. writeTo emits only attributes that
 * differ from the defaults, then any non-null children in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ParagraphFormat extends XmlElementBase {
    public ParagraphFormat(final XmlReader reader) {
        // initDefaults must run before parseAttributes; calling it afterwards would overwrite
        // parsed values, for instance resetting a read scale to 100.
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Attribute names index into ATTRIBUTE_NAMES; an unknown name, or a child name at
                // index 20 or above, reaches default and returns false.
                switch (ParagraphFormat.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        ParagraphFormat.this.guid = new StyleGuid(value);
                        return true;
                    }
                    case 1: {
                        // scale and colorId are read with parseUnsignedLong into long fields, and
                        // writeTo compares only their low 32 bits with the defaults.
                        ParagraphFormat.this.scale = parseUnsignedLong(value);
                        return true;
                    }
                    case 2: {
                        ParagraphFormat.this.colorId = parseUnsignedLong(value);
                        return true;
                    }
                    case 3: {
                        ParagraphFormat.this.showPageBreaks = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 4: {
                        ParagraphFormat.this.showFormulas = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 5: {
                        ParagraphFormat.this.showGridLines = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 6: {
                        ParagraphFormat.this.showRowCol = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 7: {
                        ParagraphFormat.this.outlineSymbols = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 8: {
                        ParagraphFormat.this.zeroValues = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 9: {
                        ParagraphFormat.this.fitToPage = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 10: {
                        ParagraphFormat.this.printArea = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 11: {
                        ParagraphFormat.this.filter = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 12: {
                        ParagraphFormat.this.showAutoFilter = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 13: {
                        ParagraphFormat.this.hiddenRows = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 14: {
                        ParagraphFormat.this.hiddenColumns = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 15: {
                        // state and view hold the int codes returned by fromName, the same kind of
                        // code kept in VISIBLE_STATE and NORMAL_VIEW; writeTo turns them back into
                        // names with toName.
                        ParagraphFormat.this.state = VisibilityState.fromName(value);
                        return true;
                    }
                    case 16: {
                        ParagraphFormat.this.filterUnique = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 17: {
                        ParagraphFormat.this.view = SheetViewTypes.fromName(value);
                        return true;
                    }
                    case 18: {
                        ParagraphFormat.this.showRuler = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 19: {
                        // topLeftCell keeps the raw attribute text; it stays null when absent and
                        // is then not written.
                        ParagraphFormat.this.topLeftCell = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Child lookups reuse ATTRIBUTE_NAMES, so the cases start at 20: "pane" is 20 and
                // "extLst" is 29, and any index below 20 falls to default.
                switch (ParagraphFormat.ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    case 20: {
                        ParagraphFormat.this.pane = new Pane(reader);
                        break;
                    }
                    case 21: {
                        ParagraphFormat.this.selection = new SheetViewElement(reader);
                        break;
                    }
                    case 22: {
                        // rowBreaks and colBreaks share the PageBreakList type and are told apart
                        // only by the child name that selected the case.
                        ParagraphFormat.this.rowBreaks = new PageBreakList(reader);
                        break;
                    }
                    case 23: {
                        ParagraphFormat.this.colBreaks = new PageBreakList(reader);
                        break;
                    }
                    case 24: {
                        ParagraphFormat.this.pageMargins = new PageMargins2(reader);
                        break;
                    }
                    case 25: {
                        ParagraphFormat.this.printOptions = new SheetPrintOptions(reader);
                        break;
                    }
                    case 26: {
                        ParagraphFormat.this.pageSetup = new PageSetup2(reader);
                        break;
                    }
                    case 27: {
                        ParagraphFormat.this.headerFooter = new HeaderFooter3(reader);
                        break;
                    }
                    case 28: {
                        ParagraphFormat.this.autoFilter = new AutoFilter(reader);
                        break;
                    }
                    case 29: {
                        ParagraphFormat.this.extLst = new ExtensionList2(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Produces an instance holding only defaults, with every child null, so writeTo outputs just
     * the guid attribute and no children.
     */
    public ParagraphFormat() {
        this.initDefaults();
    }

    /**
     * Each value set here is the one writeTo treats as leave-out, so the two must stay in step;
     * for example, showGridLines defaults to true and is written only when false.
     */
    private void initDefaults() {
        // guid is set through StyleGuid.DEFAULT.assign, and unlike the other attributes it is
        // written by writeTo in every case.
        StyleGuid.DEFAULT.assign(this.guid);
        this.scale = 100L;
        this.colorId = 64L;
        this.showPageBreaks = false;
        this.showFormulas = false;
        this.showGridLines = true;
        this.showRowCol = true;
        this.outlineSymbols = true;
        this.zeroValues = true;
        this.fitToPage = false;
        this.printArea = false;
        this.filter = false;
        this.showAutoFilter = false;
        this.hiddenRows = false;
        this.hiddenColumns = false;
        // The state and view defaults reuse the static constants, so the != comparisons in writeTo
        // test against the same codes.
        this.state = VISIBLE_STATE;
        this.filterUnique = false;
        this.view = NORMAL_VIEW;
        this.showRuler = true;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter xw, String name) {
        xw.addRelationship(ns, name, null);
        // guid is always written, as its text form passed through StringUtil.trim and wrapped in
        // braces.
        xw.setAttribute("guid", StringUtil.concat("{", StringUtil.trim(ValueConverter.toText(this.guid.getValue())), "}"));
        // Masking with 0xFFFFFFFFL compares the low 32 bits only, so a scale of 100 is omitted and
        // 150 is written; colorId follows the same rule against 64.
        if ((this.scale & 0xFFFFFFFFL) != 100L) {
            xw.setAttribute("scale", ValueConverter.formatLong(this.scale));
        }
        if ((this.colorId & 0xFFFFFFFFL) != 64L) {
            xw.setAttribute("colorId", ValueConverter.formatLong(this.colorId));
        }
        // Each boolean is written only when it differs from its initDefaults value, so the ternary
        // always yields the non-default text: showPageBreaks is only ever written as "1",
        // showGridLines below only as "0".
        if (this.showPageBreaks) {
            xw.setAttribute("showPageBreaks", (this.showPageBreaks ? "1" : "0"));
        }
        if (this.showFormulas) {
            xw.setAttribute("showFormulas", (this.showFormulas ? "1" : "0"));
        }
        if (!this.showGridLines) {
            xw.setAttribute("showGridLines", (this.showGridLines ? "1" : "0"));
        }
        if (!this.showRowCol) {
            xw.setAttribute("showRowCol", (this.showRowCol ? "1" : "0"));
        }
        if (!this.outlineSymbols) {
            xw.setAttribute("outlineSymbols", (this.outlineSymbols ? "1" : "0"));
        }
        if (!this.zeroValues) {
            xw.setAttribute("zeroValues", (this.zeroValues ? "1" : "0"));
        }
        if (this.fitToPage) {
            xw.setAttribute("fitToPage", (this.fitToPage ? "1" : "0"));
        }
        if (this.printArea) {
            xw.setAttribute("printArea", (this.printArea ? "1" : "0"));
        }
        if (this.filter) {
            xw.setAttribute("filter", (this.filter ? "1" : "0"));
        }
        if (this.showAutoFilter) {
            xw.setAttribute("showAutoFilter", (this.showAutoFilter ? "1" : "0"));
        }
        if (this.hiddenRows) {
            xw.setAttribute("hiddenRows", (this.hiddenRows ? "1" : "0"));
        }
        if (this.hiddenColumns) {
            xw.setAttribute("hiddenColumns", (this.hiddenColumns ? "1" : "0"));
        }
        // state and view are compared with their default codes and written by name through toName
        // only when they differ.
        if (this.state != VISIBLE_STATE) {
            xw.setAttribute("state", VisibilityState.toName(this.state));
        }
        if (this.filterUnique) {
            xw.setAttribute("filterUnique", (this.filterUnique ? "1" : "0"));
        }
        if (this.view != NORMAL_VIEW) {
            xw.setAttribute("view", SheetViewTypes.toName(this.view));
        }
        if (!this.showRuler) {
            xw.setAttribute("showRuler", (this.showRuler ? "1" : "0"));
        }
        if (this.topLeftCell != null) {
            xw.setAttribute("topLeftCell", this.topLeftCell);
        }
        // All attributes are set before the first child is written; children then follow a fixed
        // order from pane to extLst, whatever order they were read in.
        if (this.pane != null) {
            this.pane.writeTo("ssml", xw, "pane");
        }
        if (this.selection != null) {
            this.selection.writeTo("ssml", xw, "selection");
        }
        if (this.rowBreaks != null) {
            this.rowBreaks.writeTo("ssml", xw, "rowBreaks");
        }
        if (this.colBreaks != null) {
            this.colBreaks.writeTo("ssml", xw, "colBreaks");
        }
        if (this.pageMargins != null) {
            this.pageMargins.writeTo("ssml", xw, "pageMargins");
        }
        if (this.printOptions != null) {
            this.printOptions.writeTo("ssml", xw, "printOptions");
        }
        if (this.pageSetup != null) {
            this.pageSetup.writeTo("ssml", xw, "pageSetup");
        }
        if (this.headerFooter != null) {
            this.headerFooter.writeTo("ssml", xw, "headerFooter");
        }
        if (this.autoFilter != null) {
            this.autoFilter.writeTo("ssml", xw, "autoFilter");
        }
        if (this.extLst != null) {
            this.extLst.writeTo("ssml", xw, "extLst");
        }
        xw.endElement();
    }

    /**
     * These codes are computed once at class load from the names "visible" and "normal" and serve
     * as the defaults for state and view.
     */
    public static final int VISIBLE_STATE = VisibilityState.fromName("visible");
    public static final int NORMAL_VIEW = SheetViewTypes.fromName("normal");
    /**
     * The first twenty entries are attribute names and the last ten are child element names; both
     * handlers' case numbers depend on these positions, so inserting a name shifts every later
     * case.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("guid",
            "scale", "colorId", "showPageBreaks", "showFormulas", "showGridLines", "showRowCol", "outlineSymbols",
            "zeroValues", "fitToPage", "printArea", "filter", "showAutoFilter", "hiddenRows", "hiddenColumns", "state",
            "filterUnique", "view", "showRuler", "topLeftCell", "pane", "selection", "rowBreaks", "colBreaks",
            "pageMargins", "printOptions", "pageSetup", "headerFooter", "autoFilter", "extLst");
    /**
     * guid is created by its field initializer, which runs before any constructor body, so it
     * already exists when initDefaults passes it to assign.
     */
    private StyleGuid guid = new StyleGuid();
    /**
     * scale and colorId are longs holding unsigned values; only their low 32 bits matter to
     * writeTo.
     */
    private long scale;
    private long colorId;
    private boolean showPageBreaks;
    private boolean showFormulas;
    private boolean showGridLines;
    private boolean showRowCol;
    private boolean outlineSymbols;
    private boolean zeroValues;
    private boolean fitToPage;
    private boolean printArea;
    private boolean filter;
    private boolean showAutoFilter;
    private boolean hiddenRows;
    private boolean hiddenColumns;
    private int state;
    private boolean filterUnique;
    private int view;
    private boolean showRuler;
    /**
     * Null means no topLeftCell attribute was read or set.
     */
    private String topLeftCell;
    /**
     * Each child part below stays null until parsed, and null parts are skipped on write.
     */
    private Pane pane;
    private SheetViewElement selection;
    private PageBreakList rowBreaks;
    private PageBreakList colBreaks;
    private PageMargins2 pageMargins;
    private SheetPrintOptions printOptions;
    private PageSetup2 pageSetup;
    private HeaderFooter3 headerFooter;
    private AutoFilter autoFilter;
    private ExtensionList2 extLst;
}
