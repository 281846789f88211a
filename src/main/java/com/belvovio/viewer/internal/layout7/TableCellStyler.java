/*
 * Builds the CSS declarations for an HTML table cell from the cell's own attributes and from those
 * of its row and enclosing table. applyStyle appends them in a fixed order: the shared default
 * cell style, the hidden and th rules, then table-level borders, color, padding and nowrap, then
 * row styles, then the cell's own block, alignment, height, width and nowrap. Declarations are
 * only ever appended, so a property can appear more than once, and later entries come from the
 * more specific element.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class TableCellStyler extends AlignmentRule {
    /**
     * Default color for the borders added when the table's border attribute is nonzero.
     */
    private static CssValue borderColor = new ColorValue(DrColor2.DEFAULT_BORDER);
    /**
     * Reused for all four paddings of defaultCellStyle.
     */
    private static CssValue borderWidth = new Length2(1.00, 6);
    /**
     * Added first to every cell, so table, row and cell attributes all come after it.
     */
    private static StyleDeclarations defaultCellStyle = new StyleDeclarations(
        new NamedStyle2("display", CssValue.TABLE_CELL),
        new NamedStyle2("padding-top", borderWidth),
        new NamedStyle2("padding-right", borderWidth),
        new NamedStyle2("padding-bottom", borderWidth),
        new NamedStyle2("padding-left", borderWidth),
        new NamedStyle2("vertical-align", CssValue.CELL_VERTICAL_ALIGN)
    );

    /**
     * Read only by applyCellStyles, to choose the white-space value for nowrap cells.
     */
    private int tableType;

    TableCellStyler(int tableType) {
        this.tableType = tableType;
    }

    @Override
    protected final boolean isBaseAttributeEnabled() {
        return false;
    }

    @Override
    protected final void applyStyle(TableStyleOptions element, ItemList8 props) {
        props.addAll(defaultCellStyle);

        // Only presence matters: any value, even an empty one, hides the cell.
        String hidden = element.getAttribute("hidden");
        if (hidden != null) {
            props.add(new NamedStyle2("visibility", CssValue.HIDDEN));
        }

        if ("th".equals(element.getLocalName())) {
            props.add(new NamedStyle2("font-weight", CssValue.BOLD));
        }

        applyBorders(element, props);
        applyRowStyles(element, props);
        applyCellStyles(element, props);
    }

    private static void applyBorders(TableStyleOptions element, ItemList8 styles) {
        // Cells outside a table get none of the table-level styles, and that includes cellpadding
        // and the cell's own nowrap handled at the end of this method.
        XmlNode2 tableElement = findTable(element);
        if (tableElement == null)
            return;

        applyExtraAttributes(tableElement, styles);

        Length2 width = new Length2(1.00, 6);
        String borderValue = tableElement.getAttribute("border");
        if (borderValue != null) {
            // Any border value that StyleValues.toInt reads as nonzero gives all four sides a
            // one-unit width, the default border color and the table border style; a value of 0
            // adds nothing.
            if (StyleValues.toInt(borderValue) != 0) {
                styles.add(new NamedStyle2("border-top-width", width));
                styles.add(new NamedStyle2("border-right-width", width));
                styles.add(new NamedStyle2("border-bottom-width", width));
                styles.add(new NamedStyle2("border-left-width", width));
                styles.add(new NamedStyle2("border-top-color", borderColor));
                styles.add(new NamedStyle2("border-right-color", borderColor));
                styles.add(new NamedStyle2("border-bottom-color", borderColor));
                styles.add(new NamedStyle2("border-left-color", borderColor));

                styles.add(new NamedStyle2("border-top-style", CssValue.TABLE_BORDER_STYLE));
                styles.add(new NamedStyle2("border-right-style", CssValue.TABLE_BORDER_STYLE));
                styles.add(new NamedStyle2("border-bottom-style", CssValue.TABLE_BORDER_STYLE));
                styles.add(new NamedStyle2("border-left-style", CssValue.TABLE_BORDER_STYLE));
            }
        }
        // rules is matched against none, groups, rows, cols and all at indexes 0 to 4, and any
        // other value matches no case. none, groups and rows give no-border styles on every side,
        // cols gives solid left and right only, and all gives solid on every side, each with
        // one-unit widths and placed after the border attribute's entries.
        String rules = StringUtil.normalize(tableElement.getAttributeValue("rules", ""));
        switch (rulesValues.indexOf(rules)) {
            case 0:
            case 1:
            case 2:
                styles.add(new NamedStyle2("border-top-width", width));
                styles.add(new NamedStyle2("border-right-width", width));
                styles.add(new NamedStyle2("border-bottom-width", width));
                styles.add(new NamedStyle2("border-left-width", width));
                styles.add(new NamedStyle2("border-top-style", CssValue.NO_BORDER));
                styles.add(new NamedStyle2("border-right-style", CssValue.NO_BORDER));
                styles.add(new NamedStyle2("border-bottom-style", CssValue.NO_BORDER));
                styles.add(new NamedStyle2("border-left-style", CssValue.NO_BORDER));
                break;
            case 3:
                styles.add(new NamedStyle2("border-top-width", width));
                styles.add(new NamedStyle2("border-right-width", width));
                styles.add(new NamedStyle2("border-bottom-width", width));
                styles.add(new NamedStyle2("border-left-width", width));
                styles.add(new NamedStyle2("border-top-style", CssValue.NO_BORDER));
                styles.add(new NamedStyle2("border-right-style", CssValue.SOLID));
                styles.add(new NamedStyle2("border-bottom-style", CssValue.NO_BORDER));
                styles.add(new NamedStyle2("border-left-style", CssValue.SOLID));
                break;
            case 4:
                styles.add(new NamedStyle2("border-top-width", width));
                styles.add(new NamedStyle2("border-right-width", width));
                styles.add(new NamedStyle2("border-bottom-width", width));
                styles.add(new NamedStyle2("border-left-width", width));
                styles.add(new NamedStyle2("border-top-style", CssValue.SOLID));
                styles.add(new NamedStyle2("border-right-style", CssValue.SOLID));
                styles.add(new NamedStyle2("border-bottom-style", CssValue.SOLID));
                styles.add(new NamedStyle2("border-left-style", CssValue.SOLID));
                break;
        }

        CssValue color = CssValue.parseColor(tableElement.getAttribute("bordercolor"));
        // With any of the five rules values, the color falls back to the default rule color when
        // bordercolor is missing or unparsed; with any other rules value a color is added only
        // when one was parsed.
        if ("none".equals(rules) || "groups".equals(rules) || "rows".equals(rules) || "cols".equals(rules) || "all".equals(rules)) {
            if (color == null)
                color = new ColorValue(DrColor2.DEFAULT_RULE);

            styles.add(new NamedStyle2("border-top-color", color));
            styles.add(new NamedStyle2("border-right-color", color));
            styles.add(new NamedStyle2("border-bottom-color", color));
            styles.add(new NamedStyle2("border-left-color", color));
        } else {
            if (color != null) {
                styles.add(new NamedStyle2("border-top-color", color));
                styles.add(new NamedStyle2("border-right-color", color));
                styles.add(new NamedStyle2("border-bottom-color", color));
                styles.add(new NamedStyle2("border-left-color", color));
            }
        }

        // cellpadding follows the default padding, so it comes later for all four sides.
        CssValue padding = CssValue.parseLength(tableElement.getAttribute("cellpadding"));
        if (padding != null) {
            styles.add(new NamedStyle2("padding-top", padding));
            styles.add(new NamedStyle2("padding-right", padding));
            styles.add(new NamedStyle2("padding-bottom", padding));
            styles.add(new NamedStyle2("padding-left", padding));
        }

        // nowrap is read from the cell, not the table; applyCellStyles appends another white-space
        // entry after this one.
        String noWrap = element.getAttribute("nowrap");
        if (noWrap != null) {
            styles.add(new NamedStyle2("white-space", CssValue.NOWRAP));
        }
    }

    private static XmlNode2 findTable(XmlNode2 element) {
        // Accepts the table as the cell's parent, as its grandparent through tr, or as its
        // great-grandparent through tr inside thead, tbody or tfoot; any other chain returns null.
        XmlNode2 parent = element.getParent();
        if (parent != null && "tr".equals(parent.getLocalName())) {
            parent = parent.getParent();
            if (parent != null &&
                ("thead".equals(parent.getLocalName()) || "tbody".equals(parent.getLocalName()) || "tfoot".equals(parent.getLocalName()))) {
                parent = parent.getParent();
            }
        }

        if (parent != null && "table".equals(parent.getLocalName())) {
            return parent;
        } else {
            return null;
        }
    }

    private static void applyRowStyles(TableStyleOptions element, ItemList8 styles) {
        XmlNode2 row = element.getParent();
        // Only a direct tr parent contributes row styles; the row's align is applied with the same
        // flag as the cell's.
        if (row == null || !"tr".equals(row.getLocalName()))
            row = null;

        if (row == null)
            return;

        applyBlockStyle(row, styles);
        applyExtraAttributes(row, styles);
        applyAlign(row, styles, true);
    }

    /**
     * The order fixes the indexes used by the rules switch in applyBorders.
     */
    private static final NameIndex rulesValues = new NameIndex("none", "groups", "rows", "cols", "all");

    private void applyCellStyles(TableStyleOptions element, ItemList8 styles) {
        applyBlockStyle((XmlNode2) element, styles);
        applyExtraAttributes((XmlNode2) element, styles);
        applyAlign(element, styles, true);
        applyHeight(element, styles);
        // Width is added only when parseWidth accepts the attribute.
        CssValue widthValue = CssValue.parseWidth(element.getAttribute("width"));
        if (widthValue != null) {
            styles.add(new NamedStyle2("width", widthValue));
        }
        if (element.getAttribute("nowrap") != null) {
            // Under tableType 2, a cell whose width is in unit 4 keeps normal wrapping despite
            // nowrap; every other nowrap cell gets nowrap, appended after the entry applyBorders
            // may already have added.
            if (this.tableType == 2 && widthValue != null && widthValue.getUnit() == 4) {
                styles.add(new NamedStyle2("white-space", CssValue.NORMAL));
            } else {
                styles.add(new NamedStyle2("white-space", CssValue.NOWRAP));
            }
        }
    }
}
