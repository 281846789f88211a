package com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgstyle;

import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.drawing.Node;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgdom.SvgElement;

/// <summary>
/// Determines the display type of a document element.
/// </summary>
public final class DisplayProperty {
    private static final StringIndex displayKeywords = new StringIndex(
        "inline",
        "block",
        "list-item",
        "run-in",
        "compact",
        "table",
        "inline-table",
        "table-row-group",
        "table-header-group",
        "table-footer-group",
        "table-row",
        "table-column-group",
        "table-column",
        "table-cell",
        "table-caption",
        "inherit",
        "none");

    /// <summary>
    /// Gets a debug string representing the specified display type.
    /// </summary>
    public static String displayName(int displayValue) {
        switch (displayValue) {
            // inline     - The element generates 1 or more inline boxes.
            case 0:
                return "inline";
            // block      - The element generates a block-level element box.
            case 1:
                return "block";
            // list-item  - The element generates a block-level list-item.
            case 2:
                return "list-item";
            // run-in     - The element generates a block box or inline box depending on context.
            case 3:
                return "run-in";
            // compact    - The element generates a block or inline.
            case 4:
                return "compact";
            // table      - The element generates a block-level table box.
            case 5:
                return "table";
            // inline-table - The element generates a table box with the outer display type of inline.
            case 6:
                return "inline-table";
            // table-row-group - The element generates a principal table row group box.
            case 7:
                return "table-row-group";
            // table-header-group - The element generates a principal table row group box, just like 'table-row-group'.
            case 8:
                return "table-header-group";
            // table-footer-group - The element generates a principal table row group box, just like 'table-row-group'.
            case 9:
                return "table-footer-group";
            // table-row  - The element generates a principal table row box.
            case 10:
                return "table-row";
            // table-column-group - The element generates a principal table column group box.
            case 11:
                return "table-column-group";
            // table-column - The element generates a table column box.
            case 12:
                return "table-column";
            // table-cell - The element generates a principal table cell box.
            case 13:
                return "table-cell";
            // table-caption - The element generates a principal table caption box.
            case 14:
                return "table-caption";
            // none       - The element generates no boxes.
            case 15:
                return "none";
            // inherit    - The value is inherited from the parent element.
            case 16:
                return "inherit";
        }
        return "unknown";
    }

    /// <summary>
    /// Applies the display property to the specified node.
    /// </summary>
    public static void applyDisplay(Node node, SvgElement element) {
        // Use the display property to set the visibility of the node.
        if (element.getAttributes().containsKey("display")) {
            int displayValue = 0;
            String displayString = StringHelper.trim(element.getAttributes().getItem("display").toString());
            int[] parsedValue = {0};
            if (parseDisplay(displayString, parsedValue)) {
                node.setVisible(parsedValue[0] != 15);
            }
        }
    }

    /// <summary>
    /// Parses the specified display value.
    /// </summary>
    public static boolean parseDisplay(String displayString, int[] displayValue) {

        switch (displayKeywords.indexOf(StringHelper.toLower(displayString))) {
            case 0:
                displayValue[0] = 0;
                return true;
            case 1:
                displayValue[0] = 1;
                return true;
            case 2:
                displayValue[0] = 2;
                return true;
            case 3:
                displayValue[0] = 3;
                return true;
            case 4:
                displayValue[0] = 4;
                return true;
            case 5:
                displayValue[0] = 5;
                return true;
            case 6:
                displayValue[0] = 6;
                return true;
            case 7:
                displayValue[0] = 7;
                return true;
            case 8:
                displayValue[0] = 8;
                return true;
            case 9:
                displayValue[0] = 9;
                return true;
            case 10:
                displayValue[0] = 10;
                return true;
            case 11:
                displayValue[0] = 11;
                return true;
            case 12:
                displayValue[0] = 12;
                return true;
            case 13:
                displayValue[0] = 13;
                return true;
            case 14:
                displayValue[0] = 14;
                return true;
            case 15: // inherit
                displayValue[0] = 16;
                return true;
            case 16: // none
                displayValue[0] = 15;
                return true;
        }
        displayValue[0] = 17;
        return false;
    }

    private DisplayProperty() {
    }
}
