/*
 * Creates the layout elements used by LayoutBuilder, Table, Row and Paragraph, and gives each
 * block a width taken from its parent's inner rectangle so that children fit their container. It
 * holds the current style and color, which findElements passes to the text layout settings when
 * text is split into lines, so a change affects only text split afterwards. The block types it
 * creates receive the builder, so they can reach this factory again through getFactory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout12;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.ContentElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.Margin2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.Section;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.markers.BreakElement;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

import java.awt.geom.Dimension2D;

/**
 * Creates layout elements
 */
public class NodesFactory
{
    /**
     * Current style and color handed to the text splitter; setStyle and setColor replace them.
     */
    protected DrRectangle style;
    protected DrColor color;
    protected LayoutBuilder context;

    public NodesFactory(DrRectangle style, DrColor color, LayoutBuilder context)
    {
        this.style = style;
        this.color = color;
        this.context = context;
    }

    /**
     * Splits text into line elements
     */
    public TextLine[] findElements(String text, AlignedBlock parent)
    {
        // Lines are broken at the parent's inner width, using the current color and style.
        return context.getSettings().split(text, parent.getInnerRect().getWidth(),
                color,
                this.style);
    }

    /**
     * Factory method for paragraph element
     */
    public Paragraph newParagraph(Margin2 outerMargin, float space, AlignedBlock parent)
    {
        return new Paragraph(parent.getInnerRect().getWidth(), outerMargin.copy(), space, this.context);
    }

    /**
     * Factory method for frame element
     */
    public ContentElement newFrame(ImageReader2 image, Margin2 margin, AlignedBlock parent)
    {
        // No width is derived here: the element is built from the image and a margin copy alone.
        return new ContentElement(image, margin.copy());
    }

    /**
     * Factory method for table element
     */
    public Table newTable(int count, Margin2 outerMargin, AlignedBlock parent)
    {
        return new Table(parent.getInnerRect().getWidth(), outerMargin.copy(), count, this.context);
    }

    /**
     * Factory method for row element
     */
    public Row newRow(int idx, AlignedBlock parent)
    {
        // Rows get an empty margin, and idx becomes Row.getIndex, which newCell uses as a divisor;
        // Table.addRow passes its column count here.
        return new Row(parent.getInnerRect().getWidth(), Margin2.empty().copy(), idx, this.context);
    }

    /**
     * Factory method for cell element
     */
    public ActiveBlock newCell(Row parent)
    {
        // Cells share the row width equally: an inner width of 300 with 3 columns gives cells 100
        // wide.
        return new ActiveBlock(parent.getInnerRect().getWidth() / parent.getIndex(), Margin2.empty().copy(),
                this.context);
    }

    /**
     * Factory method for page element
     */
    public Page2 newCellFromBounds(SizeF2 frame, Margin2 outerMargin)
    {
        // Builds a page bound to the same builder as the root, from the given frame size and
        // margin.
        return new Page2(frame.copy(), outerMargin.copy(), this.context);
    }

    /**
     * Factory method for page element
     */
    public Page2 newCellFromSize(Dimension2D size, Margin2 margin)
    {
        // Converts the AWT dimension and delegates to newCellFromBounds.
        return this.newCellFromBounds(SizeF2.fromDimension2D(size), margin);
    }

    /**
     * Factory method for container element
     */
    public Section newContainer(Margin2 outerMargin, AlignedBlock parent)
    {
        return new Section(parent.getInnerRect().getWidth(), outerMargin.copy(), this.context);
    }

    /**
     * Factory method for frame element
     */
    public ContentElement newFrame(ImageReader2 image, Margin2 margin)
    {
        return new ContentElement(image, margin.copy());
    }

    /**
     * Factory method for break element
     */
    public BreakElement newState()
    {
        // Returns a new break element on each call.
        return new BreakElement();
    }

    public void setColor(DrColor color)
    {
        this.color = color;
    }

    public void setStyle(DrRectangle style)
    {
        this.style = style;
    }
}
