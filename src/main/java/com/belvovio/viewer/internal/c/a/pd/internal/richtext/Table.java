/*
 * Table leaf node made of rows of cells, where each cell is itself a container of nodes. Rows are
 * appended through addRow and cells through Row.addCell. Column sizing asks each cell for a count
 * that countLines builds from the text of its styled children. The table joins its parent's
 * previous/next chain like other leaves, while each cell keeps a chain of its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.richtext;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.TextTokenIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.TextTokenizer;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.ContainerVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.LeafVisitor;

import java.util.Iterator;

public class Table implements Node2 {
	private boolean bordered;
    public final boolean isBordered() {
        return this.bordered;
    }
    public final void setBordered(boolean value) {
        this.bordered = value;
    }

	private GenericList<Row> rows;
    public final GenericList<Row> getRows() {
        return this.rows;
    }

    /**
     * Returns, for each column index, the largest countLines value of any cell in that column
     * across all rows. The list starts with one zero per row and grows whenever a row reaches a
     * higher index, so its length is the larger of the row count and the longest row. For example,
     * rows with counts [3,1] and [2,5,4] give [3,5,4]. Extra entries stay 0 when there are more
     * rows than columns.
     */
    public final GenericList<Integer> getColumnWidths() {
        GenericList<Integer> widths = new GenericList<Integer>();
        for(int index = 0; index < this.getRows().size(); index++){
            widths.addItem((Integer) 0);
        }
        Iterator<Row> rowIterator = this.getRows().iterator();
        try {
            while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                for(int index = 0; index < row.getCells().size(); index++) {
                    int width = row.getCells().get_Item(index).countLines();
                    // A row may have more cells than the table has rows.
                    while (widths.size() <= index)
                        widths.addItem((Integer) 0);
                    if (width > widths.get_Item(index))
                        widths.set_Item(index, width);
                }
            }
        } finally {
            if (TypeHelper.isInstance(rowIterator, Disposable.class)) {
                ((Disposable) rowIterator).dispose();
            }
        }
        return widths;
    }

    /**
     * Gives the first row's cell counts in cell order. It needs at least one row, since row 0 is
     * read without a check. The first loop adds a zero for each index so that set_Item has a slot
     * to overwrite.
     */
    public final GenericList<Integer> getFirstRowWidths() {
        int count = this.getRows().get_Item(0).getCells().size();
        GenericList<Integer> widths = new GenericList<Integer>();
        for(int i = 0; i < count; i++)
            widths.addItem((Integer) 0);
        for(int i = 0; i < count; i++)
            widths.set_Item(i, this.getRows().get_Item(0).getCells().get_Item(i).countLines());

        return widths;
    }

    /**
     * Returns the new row so the caller can add cells to it; the row is appended after all
     * existing rows.
     */
    public final Row addRow() {
        Row row = new Row();
        this.getRows().addItem(row);
        return row;
    }

    public Table() {
        rows = new GenericList<Row>();
    }

    private Node2 previous;
    @Override
    public final Node2 getPrevious() {
        return this.previous;
    }
    @Override
    public final void setPrevious(Node2 value) {
        this.previous = value;
    }

    private Node2 next;
    @Override
    public final Node2 getNext() {
        return this.next;
    }
    @Override
    public final void setNext(Node2 value) {
        this.next = value;
    }

    @Override
    public final void accept(LeafVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * A cell records the start and end indices given at creation, which have no setters, along
     * with its own chained list of nodes.
     */
    public static class Cell implements ContentGroup {
		private int start;
	    public final int getStart() {
	        return this.start;
	    }
	
		private int end;
	    public final int getEnd() {
	        return this.end;
	    }
	
		private GenericList<Node2> children;
	    @Override
	    public final GenericList<Node2> getChildren() {
	        return this.children;
	    }
	
	    public Cell(int startIndex, int endIndex) {
	        start = startIndex;
	        end = endIndex;
	        children = new GenericList<Node2>();
	    }
	
	    @Override
	    public final void addChild(Node2 node) {
	        if (this.getChildren().size() != 0) {
	            node.setPrevious(this.getChildren().get_Item(this.getChildren().size() - 1));
	            this.getChildren().get_Item(this.getChildren().size() - 1).setNext(node);
	        }
            this.getChildren().addItem(node);
	    }
	
	    @Override
	    public final void accept(ContainerVisitor visitor) {
	        visitor.visit(this);
	    }
	
	    /**
	     * Increments the count while the token iterator over each StyledNode child's text reports
	     * another token. Children that are not StyledNode, such as PlainText, ImageNode or a
	     * nested Table, contribute nothing.
	     */
	    public final int countLines() {
	        int count = 0;
	        Iterator<Node2> nodeIterator = this.getChildren().iterator();
	        try {
	            while (nodeIterator.hasNext()) {
	                StyledNode data = TypeHelper.tryCast(nodeIterator.next(), StyledNode.class);
	                if (data == null) {
	                    continue;
	                }
	                TextTokenIterator tti = TextTokenizer.tokenize(data.getText());
	                while (tti.hasNext()) {
	                    count++;
	                }
	            }
	        } finally {
	            if (TypeHelper.isInstance(nodeIterator, Disposable.class)) {
	                ((Disposable) nodeIterator).dispose();
	            }
	        }
	        return count;
	    }
	}
	
	/**
	 * Holds its cells in order; addCell creates and appends a cell and returns it so the caller
	 * can fill it with nodes.
	 */
	public static class Row {
		private GenericList<Cell> cells;
	    public final GenericList<Cell> getCells() {
	        return this.cells;
	    }
	
	    public Row() {
	    	cells = new GenericList<Cell>();
	    }
	
	    public final Cell addCell(int startIndex, int endIndex) {
	        Cell cell = new Cell(startIndex, endIndex);
	        this.getCells().addItem(cell);
	        return cell;
	    }
	}

}
