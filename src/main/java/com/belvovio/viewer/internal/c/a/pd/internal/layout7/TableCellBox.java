package com.belvovio.viewer.internal.c.a.pd.internal.layout7;

import com.belvovio.viewer.internal.c.a.pd.internal.css.CssProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.css.FontNames;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.css.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.PropertyList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.parser.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthValue;

/**
 A ‘fo:table-cell’ element specifies one table-cell.

 Content model: marker* (%block;)+
 */
public class TableCellBox extends ContainerBox implements CssProvider {
/**
 Font information parsed from the properties.
 */
    private FontNames layoutInfo;
/**
 Style metrics of the property list.
 */
    private LineMetrics2 styleSource;
/**
 Transform read from property 17.
 */
    private TransformState cellStyle;
/**
 Value of property 87.
 */
    private int cellWidth;
/**
 Value of property 90.
 */
    private int displayType;
/**
 Value of property 235; 149 makes {@link #isFirstCell()} true.
 */
    private int cellAlign;
/**
 Value of property 256.
 */
    private int borderSpacing;
/**
 Value of property 92; 149 makes {@link #isLastCell()} true.
 */
    private int parentDisplay;
/**
 Starting column number.
 */
    private int startColumn;
/**
 Span value read from property 165.
 */
    private int rowSpan;
/**
 Span value read from property 166.
 */
    private int colSpan;
/**
 Specifies the border of a cell.
 */
    private LengthValue cellBorder;
/**
 Value of property 257.
 */
    private int cellPadding;
/**
 True once a block-level child has been seen; markers after it are reported.
 */
    private boolean hasBlocks = false;

    public TableCellBox(FoNode parent) {
        super(parent);
    }

    @Override
    public void applyProperties(PropertyList properties) {
        super.applyProperties(properties);
        layoutInfo = FontNames.parse(properties);
        styleSource = properties.getMetrics();
        cellStyle = properties.getProperty(17).asTransform();
        cellWidth = properties.getProperty(87).asInt();
        displayType = properties.getProperty(90).asInt();
        cellAlign = properties.getProperty(235).asInt();
        borderSpacing = properties.getProperty(256).asInt();
        // This check depends on cellAlign, which is read just above, so it must stay after that
        // read. When the check passes, the parent must be a TableBox.
        if (isFirstCell() && getParentNode().getNodeType() != 79)
            ((TableBox) getParentNode()).validate();
        parentDisplay = properties.getProperty(92).asInt();
        // The raw span values are stored here; getRowSpan() and getColSpan() clamp them to at
        // least 1.
        startColumn = properties.getProperty(76).resolve().toInt();
        rowSpan = properties.getProperty(165).resolve().toInt();
        colSpan = properties.getProperty(166).resolve().toInt();
        cellBorder = properties.getProperty(264).asLength();
        cellPadding = properties.getProperty(257).asInt();
    }

    /**
     Resets the node and registers it in the formatting context.
     */
    @Override
    public void resetNode() {
        super.resetNode();
        // Paired with the unregister call in endNode().
        getFormattingContext().register(this);
    }

    /**
     Ends the node and unregisters it from the formatting context.
     */
    @Override
    public void endNode() {
        super.endNode();
        getFormattingContext().unregister(this);
    }

    /**
     Checks the cell's content and reports the cell when it is the first or
     last cell while its parent is of node type 79.
     */
    @Override
    public void finishNode() {
        // The content model is checked only when no block-level child was seen; once one was seen,
        // the model is already satisfied.
        if (!hasBlocks)
            checkContent("marker* (%block;)+", true);
        if ((isFirstCell() || isLastCell()) && getParentNode().getNodeType() == 79)
            Diagnostics.forWarnings(getContextFlow().getWarnings()).reportChild(this, getLocation());
    }

    /**
     Handles children in the XSL:FO namespace: fo:marker is reported after a
     block-level child; other elements that are not allowed are handled as
     unknown.

     @param context Specifies the parsing context.
     @param namespaceURI Specifies the namespace of the child.
     @param localName Specifies the local name of the child.
     */
    @Override
    public void handleElement(ParserContext context, String namespaceURI, String localName) {
        // Children outside the XSL-FO namespace, compared exactly, are ignored here. The else
        // branches belong to the inner if.
        if (StringHelper.equalsOrdinal("http://www.w3.org/1999/XSL/Format", namespaceURI))
            if (StringHelper.equalsOrdinal(localName, "marker")) {
                // A marker before any block is accepted silently. A marker never sets hasBlocks
                // itself.
                if (hasBlocks)
                    reportUnexpectedChild(context, "fo:marker", "(%block;)");
            } else if (!isAllowed(namespaceURI, localName)) {
                handleUnknown(context, namespaceURI, localName);
            } else {
                // Any allowed FO child other than fo:marker counts as a block.
                hasBlocks = true;
            }
    }

    @Override
    public boolean hasVisitFlag() {
        return true;
    }

    public FontNames getLayoutInfo() {
        return layoutInfo;
    }

    /**
     Returns style context for the node.
     */
    @Override
    public LineMetrics2 getLayoutSource() {
        return styleSource;
    }

    /**
     Returns cell starting column number.
     */
    public int getStartColumn() {
        return startColumn;
    }

    public boolean isFloating() {
        return displayType == 130;
    }

    /**
     Returns the span read from property 165, at least 1.
     */
    public int getRowSpan() {
        // For example, a stored 0 or a negative value is returned as 1. This still holds after
        // setRowSpan(), which stores the value unchecked.
        return MathHelper.max(rowSpan, 1);
    }

    /**
     Sets the span value returned by {@link #getRowSpan()}.
     */
    public void setRowSpan(int value) {
        rowSpan = value;
    }

    /**
     Returns the span read from property 166, at least 1.
     */
    public int getColSpan() {
        return MathHelper.max(colSpan, 1);
    }

    /**
     Returns the transform of the cell.
     */
    public TransformState getCellStyle() {
        return cellStyle;
    }

    /**
     Returns the value of property 87.
     */
    public int getCellWidth() {
        return cellWidth;
    }

    /**
     Returns the border assigned for the cell.
     */
    public LengthValue getCellBorder() {
        return cellBorder;
    }

    /**
     Returns the value of property 256.
     */
    public int getBorderSpacing() {
        return borderSpacing;
    }

    /**
     Returns the value of property 257.
     */
    public int getCellPadding() {
        return cellPadding;
    }

    public boolean isFirstCell() {
        return cellAlign == 149;
    }

    public boolean isLastCell() {
        return parentDisplay == 149;
    }

    /**
     Returns the element name of this node.
     */
    @Override
    public String getElementName() {
        return "table-cell";
    }

    /**
     Returns the node type associated with this type.
     */
    @Override
    public int getNodeType() {
        // ContainerBox.applyProperties() and Formatter2 single out this value.
        return 75;
    }
}
