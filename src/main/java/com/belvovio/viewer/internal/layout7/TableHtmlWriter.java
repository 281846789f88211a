/*
 * Writes a tree of Cell objects as nested HTML tables whose leaves are iframes. writeTable starts
 * at the document's root cell; writeTableBody opens a table and, by the cell's getEnd value,
 * stacks children one per row (0) or lays them side by side in one row (1). Each child whose
 * isEmpty() is true recurses into another table and every other child becomes an iframe through
 * writeFrame. Gaps between neighbours come from getColumnWidth and are written as bottom or right
 * spacing.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.UrlEscaper;

final class TableHtmlWriter
{
    /**
     * Receives every element, attribute and style the writer emits.
     */
    private DocumentTreeBuilder output;
    /**
     * Resolves a frame cell to the URL written as its src.
     */
    private StreamFileWriter urlResolver;
    /**
     * Receives notices about frame settings that HTML cannot express.
     */
    private BlockAligner log;
    /**
     * Class set on every table element.
     */
    private String tableClass;
    /**
     * Class set on every iframe element.
     */
    private String frameClass;

    TableHtmlWriter(
    	DocumentTreeBuilder output, StreamFileWriter urlResolver,
	    BlockAligner log, String tableClass, String frameClass)
    {
        this.output = output;
        this.urlResolver = urlResolver;
        this.log = log;
        this.tableClass = tableClass;
        this.frameClass = frameClass;
    }
    
    final void writeTable(Document2 document)
	    throws Exception
	{
		document.getRootCell();
	    writeTableBody(document.getRootCell());
	}
    
    private void writeTableBody(Cell cell)
        throws Exception
    {
    	cell.isEmpty();
        output.openElement( "table", 0);
        output.addStyleProperty("class", tableClass);

        // A getEnd value other than 0 or 1 yields a table with no rows.
        switch (cell.getEnd())
        {
	        case 0:
	        	writeRowsGrid(cell);
	            break;
	        case 1:
	        	writeRowsSingle(cell);
	            break;
	    }

        output.closeNamedElement("table");        
    }

    private void writeRowsGrid(Cell cell)
        throws Exception
    {
    	cell.isEmpty();
    	cell.getEnd();

        for (int i = 0; i < cell.getItems().getCount(); i++)
        {
        	Cell child = cell.getItems().get(i);
        
            output.openElement("tr", 0);            
            output.openElement("td", 0);

            CssStyle2 styleMap = new CssStyle2();
            styleMap.put("vertical-align", "top");   
            // In the stacked layout each row takes its height from the child; no width is set.
            applyHeight(child, styleMap);

            // Every child but the last gets spacing below it when a gap is found.
            double width = getColumnWidth(cell.getItems(), i);
            if (!DoubleComparer.isZero(width))
            	styleMap.setBottomSpacing(CssValue.SPACING,
                    new Length2(width, 4), null);

            if (styleMap.getCount() != 0)
                output.addStyleReference(styleMap.toStyleString());

            if (child.isEmpty())
            	writeTableBody(child);
            else
            	writeFrame(child);

            output.closeNamedElement("td");
            output.closeNamedElement("tr");
        }
    }

    private void writeRowsSingle(Cell cell)
        throws Exception
    {
    	cell.isEmpty();
    	cell.getEnd();

    	output.openElement( "tr", 0);        
        for (int i = 0; i < cell.getItems().getCount(); i++)
        {
        	Cell child = cell.getItems().get(i);
            output.openElement("td", 0);

            CssStyle2 styleMap = new CssStyle2();
            styleMap.put("vertical-align", "top");
            // In the single-row layout each cell takes the child's width and gets spacing to its
            // right.
            applyWidth(child, styleMap);

            double width = getColumnWidth(cell.getItems(), i);
            if (!DoubleComparer.isZero(width))
                styleMap.setRightSpacing(CssValue.SPACING,
                    new Length2(width, 4), null);

            if (styleMap.getCount() != 0)
                output.addStyleReference(styleMap.toStyleString());
            
            if (child.isEmpty())
            	writeTableBody(child);
            else
            	writeFrame(child);

            output.closeNamedElement("td");
        }
        output.closeNamedElement("tr");
    }

    private void writeFrame(Cell cell)
        throws Exception
    {
        output.openElement("iframe", 0);
        output.addStyleProperty("class", frameClass);

        CssStyle2 styleMap = new CssStyle2();
        styleMap.put("border", "none");

        if (StringUtils.hasText(cell.getTag()))
        	output.addStyleProperty("title",
                cell.getTag());

        if (StringUtils.hasText(cell.getName()))
        	output.addStyleProperty("name",
                cell.getName());

        if (StringUtils.hasText(cell.getValue()))
        {
        	String src = UriUtils.normalizeUri(urlResolver.resolveUrl(cell));
        	output.addStyleProperty("src",
                UrlEscaper.escape(src));
        }

        // Row and column indices are pixel counts converted to points and applied on both sides:
        // the row index to left and right margins, the column index to top and bottom.
        if (cell.getRowIndex() > 0)
        {
        	styleMap.setLength("margin-left",
                ArchiveUtil.pixelToPoint(cell.getRowIndex()), 4);
        	styleMap.setLength("margin-right",
                ArchiveUtil.pixelToPoint(cell.getRowIndex()), 4);
        }

        if (cell.getColIndex() > 0)
        {
        	styleMap.setLength("margin-top",
                ArchiveUtil.pixelToPoint(cell.getColIndex()), 4);
        	styleMap.setLength("margin-bottom",
                ArchiveUtil.pixelToPoint(cell.getColIndex()), 4);
        }

        // Each unsupported frame setting only adds a log entry; the iframe is still written.
        if (!cell.isHidden())
            log.report(268435456, 
                "Frame.NoResize property doesn't have a counterpart in iframe HTML element and has been ignored.");

        if (cell.getStart() != 0)
            log.report(268435456, 
                "Frame.ScrollType property doesn't have a counterpart in iframe HTML5 element and has been ignored.");

        // The style holds at least border:none, so it is added without a count check.
        output.addStyleReference(styleMap.toStyleString());
        output.closeNamedElement("iframe");
    }
    
    /**
     * Weights 0 and 1 write the scale as a length with unit code 6, weight 2 as a percentage
     * (scale 50 gives 50%); any other weight leaves width unset.
     */
    private static void applyWidth(Cell cell, CssStyle2 styleMap)
    {
        switch (cell.getWeight())
        {
            case 0:
            case 1:
            	styleMap.setLength("width",
                    cell.getScale(), 6);
                break;
            case 2:
            	styleMap.setPercent("width",
                    cell.getScale());
                break;
        }
    }

    /**
     * Same mapping as applyWidth, applied to height.
     */
    private static void applyHeight(Cell cell, CssStyle2 styleMap)
    {
        switch (cell.getWeight())
        {
            case 0:
            case 1:
            	styleMap.setLength("height",
                    cell.getScale(), 6);
                break;
            case 2:
            	styleMap.setPercent("height",
                    cell.getScale());
                break;
        }
    }
    
    /**
     * Gap after the cell at index: the last cell has none; otherwise the depth of the cell itself
     * if it is nested, else of the next cell if that one is nested, divided by 20. Example: a
     * nested neighbour with depth 60 gives 3.0, and no nested cell gives 0.
     */
    private static double getColumnWidth(CellList cells, int index)
    {
        if (index == cells.getCount() - 1)
            return 0.0;

        double result = 0.0;
        Cell current = cells.get(index);
        
        if (current.isNested())
        	result = current.getDepth();
        else if (index + 1 < cells.getCount())
        {
        	Cell next = cells.get(index + 1);
            if (next.isNested())
            	result = next.getDepth();
        }

        return result / 20;
    }
}
