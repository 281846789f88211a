/*
 * Lays out an element's children in a grid defined by its comma-separated cols and rows
 * attributes. After the base class handles the element, a block is begun and the track lists are
 * parsed and trimmed. Each child node is then placed in the next cell, row by row, and visited
 * through its own walk context. The walker moves down to the first child and back up to the table
 * afterwards. shouldVisit returns false because the children have already been walked here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.RgbColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;
import com.belvovio.viewer.internal.c.a.pd.internal.styling.StyleBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TableHandler extends BlockChildrenRule {
    // Returns the listed size, or "auto" when the entry is "*" or empty.
    private static String getTrackSizeOrAuto(String[] trackSizeList, int i) {
        String size = "auto";
        String styleValue = trackSizeList[i];
        if (!"*".equals(styleValue)) {
            if (styleValue.length() > 0) {
                size = styleValue;
            }
        }
        return size;
    }

    @Override
    public boolean shouldVisit(Element element) {
        super.shouldVisit(element);
        String[] colsList;
        String[] rowsList;
        StyleBuilder blockStyle = new StyleBuilder();
        blockStyle.setWidth(CssIdentifiers.NONE);
        blockStyle.setHeight(CssIdentifiers.NONE);
        blockStyle.setTableLayout(CssIdentifiers.AUTO);
        this.currentNode().getStyleContext().beginBlock().withStyle(blockStyle).finish();
        // A missing or empty attribute yields a single auto track. With neither attribute set, the
        // grid is a single cell and only the first child is placed.
        if (element.hasAttribute("cols") && !StringHelper.isNullOrEmpty(element.getAttribute("cols"))) {
            colsList = StringHelper.split(element.getAttribute("cols"), ',');
        } else {
            colsList = new String[]{"auto"};
        }
        if (element.hasAttribute("rows") && !StringHelper.isNullOrEmpty(element.getAttribute("rows"))) {
            rowsList = StringHelper.split(element.getAttribute("rows"), ',');
        } else {
            rowsList = new String[]{"auto"};
        }
        // Trimming before lookup makes " * " count as "*" and turns an all-space entry into an
        // empty one, and both map to auto. For example, cols="100, *" gives widths "100" and
        // "auto".
        for (int i = 0; i < colsList.length; i++) {
            colsList[i] = StringHelper.trim(colsList[i]);
        }
        for (int i = 0; i < rowsList.length; i++) {
            rowsList[i] = StringHelper.trim(rowsList[i]);
        }
        Node node = this.currentNode().getWalker().firstChild();
        // With no child, no rows or cells are emitted, and the method returns before the
        // parentNode call, leaving only the block begun above for endElement to close.
        if (node == null) {
            return false;
        }
        // Each child node fills the next cell, row by row, until the children run out.
        for (int r = 0; r < rowsList.length; r++) {
            StyleBuilder rowStyle = new StyleBuilder();
            rowStyle.setHeight(IdentValue.ofIdent(getTrackSizeOrAuto(rowsList, r)));
            this.currentNode().getStyleContext().beginRow().withStyle(rowStyle);
            for (int column = 0; column < colsList.length; column++) {
                StyleBuilder cellStyle = new StyleBuilder();
                cellStyle.setWidth(IdentValue.ofIdent(getTrackSizeOrAuto(colsList, column)));
                cellStyle.setBackgroundColor(RgbColorValue.ofRgb(204f, 204f, 204f));
                cellStyle.setBorderWidth(LengthValue.of(1.0f, 9));
                cellStyle.setBorderStyle(CssIdentifiers.SOLID);
                cellStyle.setVerticalAlign(CssIdentifiers.TOP);
                cellStyle.setCellVerticalAlign(CssIdentifiers.TOP);
                this.currentNode().getStyleContext()
                        .beginCell().withStyle(cellStyle)
                        .open();
                // Each cell gets a child context on the walker's current node, and that node's own
                // handler renders it, so elements nested inside a cell are walked as usual.
                WalkContext iteratorContext = this.currentNode().createChildForWalker(
                        this.currentNode().getWalker());
                iteratorContext.getHandler().visit(iteratorContext);
                this.currentNode().getStyleContext().close().close();
                // Children beyond rows times columns are never reached. With cols="a,b", rows="x"
                // and three children, the third child is skipped.
                node = this.currentNode().getWalker().nextSibling();
                if (node == null) {
                    break;
                }
            }
            // The row is closed before the break check, so it is closed even when the children run
            // out partway through it.
            this.currentNode().getStyleContext().close();
            if (node == null) {
                break;
            }
        }
        // Moves the walker from the child level back to the table element so the outer walk
        // resumes from the table.
        this.currentNode().getWalker().parentNode();
        return false;
    }

    @Override
    public void endElement(Element element) {
        // Closes two levels, then lets the base class finish, mirroring super.shouldVisit running
        // first.
        this.currentNode().getStyleContext().close().close();
        super.endElement(element);
    }
}
