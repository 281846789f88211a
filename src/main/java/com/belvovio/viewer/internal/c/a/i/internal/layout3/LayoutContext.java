/*
 * Drives page layout. Callers append blocks, grids or tables; each one is positioned at the
 * template line and put in a shared queue. Calling flush queues an end marker, and collectResults
 * then cuts the queue into pages. The queue, the fitter and the node factory all hold this context
 * and call back into it. The fitter reaches the queue through getQueue, and the queue asks for
 * fresh lines through copyCurrentLine and for the fitter through getFitter. currentLine acts only
 * as a template: it fixes page size, origin and parent width, and it is cloned for every page
 * rather than filled.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layout3;

import com.belvovio.viewer.internal.common.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.engine.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.engine.core.internal.decorations.DecorationFactory;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.BoxCopy;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.CloneableBlock;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.LayoutBox;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.Padding;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.TextMeasurer2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.common.engine.core.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class LayoutContext {
    /**
     * Created during field initialisation, before the constructor body runs; ItemQueue only stores
     * the reference, so the partly built context is not used at that point.
     */
    private final ItemQueue queue = new ItemQueue(this);
    private final LineFitter fitter;
    private final TextMeasurer2 pageSettings;
    private final CloneableBlock currentLine;
    private NodesFactory nodesFactory;
    private final DecorationFactory markerFactory;

    LayoutContext(TextFont formatting, Color2 style, LineFitter fitter, TextMeasurer2 pagesettings, RenderState size, Padding padding) {
        this.fitter = fitter;
        // The fitter must point back to this context before any fitting, because its splitting
        // step reads and rebuilds this context's queue.
        fitter.setContext(this);
        this.pageSettings = pagesettings;
        this.currentLine = new CloneableBlock(size.copy(), padding.copy(), this);
        this.nodesFactory = new NodesFactory(formatting, style, this);
        this.markerFactory = new DecorationFactory(this);
    }

    public NodesFactory getNodesFactory() {
        // setNodesFactory accepts null, so a missing factory is reported here when any append or
        // child creation asks for it.
        if (nodesFactory == null) {
            throw new ArgumentNullException("NodesFactory", "Set NodesFactory");
        }
        return nodesFactory;
    }

    public void setNodesFactory(NodesFactory value) {
        this.nodesFactory = value;
    }

    public LineFitter getFitter() {
        return this.fitter;
    }

    public TextMeasurer2 getPageSettings() {
        return this.pageSettings;
    }

    public DecorationFactory getMarkerFactory() {
        return this.markerFactory;
    }

    public ItemQueue getQueue() {
        return this.queue;
    }

    public PageNode[] collectResults() {
        //iterate through lines in queue
        ObjectList pages = new ObjectList();
        CloneableBlock line;
        // Each pass fills a fresh clone of the template from the head of the queue. The loop stops
        // at the first line that receives no child, for example when the queue is empty or its
        // head is an end marker.
        while ((line = queue.takeLine()) != null) {
            // Every page gets the template line's dimensions, not the filled line's height.
            PageNode page = new PageNode(this.currentLine.getSize().getWidth(), this.currentLine.getSize().getHeight());
            page.setSize(line.getRects());
            pages.addItem(page);
        }
        return (PageNode[]) pages.toArray(new PageNode[0]);
    }

    public BoxCopy appendBlock(Padding padding) {
        BoxCopy rv = this.getNodesFactory().createBlock(padding, this.currentLine);
        // The new block is placed at the template line's position and queued while still empty;
        // the returned reference lets the caller fill it before collectResults.
        this.positionElement(rv, this.currentLine);
        queue.enqueue(rv);
        return rv;
    }

    public GridBlock appendGrid(int columnCount, Padding padding) {
        GridBlock rv = this.getNodesFactory().createGridBlock(columnCount, padding, this.currentLine);
        this.positionElement(rv, this.currentLine);
        queue.enqueue(rv);
        return rv;
    }

    public GridBlock appendTable(String[][] data, Padding gridPadding, Padding cellPadding) {
        // Only the first row is checked, and its length sets the column count. For example,
        // {{"a","b"},{"c"}} builds a two-column grid whose second row gets one cell of half the
        // row width.
        if (data.length == 0) {
            throw new ArgumentOutOfRangeException("Data cannot be empty");
        }
        int columns = data[0].length;
        if (columns == 0) {
            throw new ArgumentOutOfRangeException("Column count cannot be zero");
        }
        GridBlock rv = this.getNodesFactory().createGridBlock(columns, gridPadding, this.currentLine);
        this.positionElement(rv, this.currentLine);
        for (String[] row : data) {
            RowBlock rowBlock = rv.addRow();
            for (String cellData : row) {
                // Each cell gets one spaced block with zero line spacing and the shared cell
                // padding, and the cell string is added to it as text.
                CrossPaintContext cell = rowBlock.addCell();
                cell.addSpacedBlock(0.0F, cellPadding).addText(cellData);
            }
        }
        // The grid is queued only after all its rows and cells are built, unlike appendBlock and
        // appendGrid, which queue an empty container.
        queue.enqueue(rv);
        return rv;
    }

    public CloneableBlock copyCurrentLine() {
        // takeLine calls this once per page, so the template itself never receives children.
        return (CloneableBlock) this.currentLine.deepClone();
    }

    public void flush() {
        // tryFit refuses an end marker, so the line being filled ends where the marker sits in the
        // queue.
        this.queue.enqueue(NodesFactory.createEndMarker());
    }

    public void setStyle(Color2 style) {
        nodesFactory.setStyle(style);
    }

    public void setFormatting(TextFont font) {
        nodesFactory.setFormatting(font);
    }

    protected void positionElement(LayoutBox element, CloneableBlock currentLine) {
        element.copyLocationTo(new FloatPoint(this.currentLine.getLocation().getX() + this.currentLine.getPadding().getTop(), this.currentLine.getLocation().getY() + this.currentLine.getPadding().getLeft()));
    }
}
