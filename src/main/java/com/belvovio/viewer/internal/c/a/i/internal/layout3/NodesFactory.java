/*
 * Builds the layout nodes that the context and the containers ask for, sizing each new block,
 * grid, row or cell from its parent's content width. It also holds the current text color and
 * font, which findRuns passes to the page settings when wrapping text. LayoutContext.setStyle and
 * setFormatting replace that color and font. The static methods make end markers and raster boxes
 * without using any of this state.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layout3;

import com.belvovio.viewer.internal.core.markup.html.internal.layout.BoxCopy;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.CloneableBlock;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.Padding;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.RasterBox;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.TextBox;
import com.belvovio.viewer.internal.common.engine.core.internal.markers.EndMarker;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.common.engine.core.internal.drawing6.RenderState;

public class NodesFactory {
    protected Color2 style;
    protected TextFont formatting;
    protected LayoutContext context;

    public NodesFactory(TextFont formatting, Color2 style, LayoutContext context) {
        this.formatting = formatting;
        this.style = style;
        this.context = context;
    }

    public TextBox[] findRuns(String data, BlockContainer parent) {
        // The page settings split the text into line boxes that fit the parent's content width,
        // using the color and font held at the moment of the call.
        TextBox[] result = this.context.getPageSettings().splitLines(data, parent.getContentBounds().getWidth(), this.style, this.formatting);
        return result;
    }

    public SpacedBlock createSpacedBlock(Padding padding, float spacing, BlockContainer parent) {
        SpacedBlock result = new SpacedBlock(parent.getContentBounds().getWidth(), padding, spacing, this.context);
        return result;
    }

    public GridBlock createGridBlock(int columnCount, Padding padding, BlockContainer parent) {
        return new GridBlock(parent.getContentBounds().getWidth(), padding, columnCount, this.context);
    }

    public RowBlock createRowBlock(int columnCount, BlockContainer parent) {
        // Rows take the full parent content width with empty padding, and createCell then divides
        // that width among the columns.
        return new RowBlock(parent.getContentBounds().getWidth(), Padding.empty(), columnCount, this.context);
    }

    public CrossPaintContext createCell(RowBlock parent) {
        // Each cell gets an equal share: a 300-wide row with 3 columns makes 100-wide cells. A
        // column count of zero gives an infinite or NaN width by float division.
        return new CrossPaintContext(parent.getContentBounds().getWidth() / parent.getColumnCount(), Padding.empty(), this.context);
    }

    /**
     * Create end marker
     *
     * @return end marker object
     */
    public static EndMarker createEndMarker() {
        // A new marker is made on every call; tryFit treats any EndMarker as the end of a line.
        return new EndMarker();
    }

    /**
     * Create RasterBox
     *
     * @param picture image
     * @param pgPadding padding
     * @param parent parent block, not used
     * @return created box
     */
    public static RasterBox createSegment(ImageBase picture, Padding pgPadding, BlockContainer parent) {
        return new RasterBox(picture, pgPadding);
    }

    /**
     * Create RasterBox
     *
     * @param pixels image
     * @param pgPadding padding
     * @return created box
     */
    public static RasterBox createSegment(ImageBase pixels, Padding pgPadding) {
        return new RasterBox(pixels, pgPadding);
    }

    public CloneableBlock createLine(RenderState sz, Padding pgPadding) {
        // Unlike the other creators, this passes the given size and padding on as they are rather
        // than deriving them from a parent.
        return new CloneableBlock(sz, pgPadding, this.context);
    }

    /**
     * Create block
     *
     * @param padding Padding
     * @param parent Parent
     * @return Block
     */
    public BoxCopy createBlock(Padding padding, BlockContainer parent) {
        // LayoutContext.appendBlock passes the template line as parent, so the block spans the
        // page's content width.
        return new BoxCopy(parent.getContentBounds().getWidth(), padding, this.context);
    }

    public void setFormatting(TextFont value) {
        this.formatting = value;
    }

    public void setStyle(Color2 value) {
        this.style = value;
    }
}
