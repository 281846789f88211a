/*
 * Table cell node that reads its column position, spans, border, flags and several type codes from
 * computed style values. It joins its owner row when the element begins and leaves it when the
 * element finishes. It checks that its children are markers followed by block content, reporting
 * markers that come late and cells that have no block child.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2;

import com.belvovio.viewer.internal.c.a.pd.internal.properties.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.content.ContentProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.ContentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TableCell extends StyledNode implements ContentProvider {
    private ContentValue contentModel;

    private int columnNumber;
    private int floatType;
    private int parentType;
    private int cellIndex;
    private int columnSpan;
    private int rowSpan;
    private int nodeType;
    private Border borderStyle;
    private int flags;
    /**
     * Becomes true at the first XSL-FO child accepted as cell content. A marker arriving after
     * that is reported.
     */
    private boolean blockContentSeen = false;

    public TableCell(CssValue element) {
        super(element);
    }

    @Override
    public void applyStyle(StyleNode node) {
        super.applyStyle(node);
        contentModel = ContentValue.parse(node);
        this.floatType = node.getComputedValue(0x40).getIntValue();
        this.nodeType = node.getComputedValue(0xb8).getIntValue();
        this.cellIndex = node.getComputedValue(0xc7).getIntValue();

        // A cell node under a parent whose display type is not 79 treats the parent as a
        // TableElement and updates its span. This happens before this cell reads its own column
        // and span values below.
        if (this.isCellNode() && this.getParent().getDisplayType() != 79) {
            ((TableElement) this.getParent()).updateSpan();
        }
        parentType = node.getComputedValue(66).getIntValue();
        // Lengths are truncated to int. Stored spans may be 0 or negative; getColumnSpan and
        // getRowSpan clamp them.
        this.columnNumber = node.getComputedValue(0x37).asLength().toInt();
        this.columnSpan = node.getComputedValue(0x83).asLength().toInt();
        this.rowSpan = node.getComputedValue(0x84).asLength().toInt();
        borderStyle = node.getComputedValue(0xcd).getBorder();
        flags = node.getComputedValue(0xc8).getIntValue();
    }

    @Override
    public void beginElement() {
        super.beginElement();
        // Pairs with finishElement, so the owner row holds this cell only while the element is
        // open.
        this.getOwnerRow().addCell(this);
    }

    @Override
    public void finishElement() {
        super.finishElement();
        this.getOwnerRow().removeCell(this);
    }

    @Override
    public void validateContent() {
        // A cell with no accepted block child reports the content model "marker* (%block;)+".
        if (!blockContentSeen)
            reportContentModel("marker* (%block;)+", true);

        // The issue is logged when the cell node, or its parent type, is 149 and the parent's
        // display type is 79.
        if (isCellNode() || isParentCell()) {
            if (this.getParent().getDisplayType() == 79) {
                ConverterLogger.of(getLayoutContext().getLogger()).logIssue(this, getLocation());
            }
        }
    }

    @Override
    public void startElement(ElementHandler handler, String namespaceUri, String localName) {
        // Children from other namespaces are not checked here and do not set blockContentSeen.
        if (StringHelper.equals("http://www.w3.org/1999/XSL/Format", namespaceUri)) {
            if (StringHelper.equals(localName, "marker")) {
                // markers must precede any block content
                if (blockContentSeen)
                    reportMissing(handler, "fo:marker", "(%block;)");
            } else if (!isCellContent(namespaceUri, localName)) {
                // An XSL-FO element that is neither a marker nor cell content is handled as
                // unknown and leaves blockContentSeen unchanged.
                handleUnknownElement(handler, namespaceUri, localName);
            } else {
                blockContentSeen = true;
            }
        }
    }

    @Override
    public boolean isMixedContent() {
        return true;
    }

    @Override
    public ContentValue getContentValue() {
        return contentModel;
    }

    public int getColumnNumber() {
        return this.columnNumber;
    }

    public boolean isFloating() {
        return this.floatType == 130;
    }

    public int getColumnSpan() {
        // Never below 1: a stored 0 or -2 gives 1, and a stored 3 gives 3. getRowSpan clamps the
        // same way.
        return MathHelper.max(columnSpan, 1);
    }

    public void setColumnSpan(int span) {
        columnSpan = span;
    }

    public int getRowSpan() {
        return MathHelper.max(rowSpan, 1);
    }

    public Border getBorderStyle() {
        return borderStyle;
    }

    public int getCellIndex() {
        return cellIndex;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isCellNode() {
        return nodeType == 149;
    }

    public boolean isParentCell() {
        return parentType == 149;
    }

    @Override
    public String getNodeName() {
        return "table-cell";
    }

    @Override
    public int getDisplayType() {
        return 75;
    }
}
