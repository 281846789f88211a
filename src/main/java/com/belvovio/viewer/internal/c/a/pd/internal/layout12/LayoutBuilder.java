/*
 * Builds fixed-layout pages. Elements are created through a NodesFactory that sizes them against a
 * root page, are positioned at the root's inner top-left corner, and are pushed onto a
 * PendingQueue. collectResults then asks the queue for one filled page at a time, and the Placer
 * fits or splits each element. The root page is only a template: each output page starts from a
 * deep clone of it. The factory, placer and queue each hold a reference back to this builder, and
 * finish pushes a break element that stops the current page from filling further.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout12;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.BaseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.Margin2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.Section;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.TextLayouter;
import com.belvovio.viewer.internal.c.a.pd.internal.painters.ShapePainter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.RenderedPage;

import java.awt.geom.Dimension2D;

import lombok.Getter;

/**
 * This class is the facade for the fixed layout mode
 */
public class LayoutBuilder
{
    /**
     * Pending elements
     */
    @Getter
    private final PendingQueue pending = new PendingQueue(this);
    /**
     * Node factory
     */
    private NodesFactory factory;
    /**
     * Page distributor
     */
    @Getter
    private final Placer placer;
    /**
     * Text layout settings
     */
    @Getter
    private final TextLayouter settings;
    /**
     * Root page
     */
    private final Page2 root;
    /**
     * Page rendering object
     */
    @Getter
    private ShapePainter renderer;


    public LayoutBuilder(DrRectangle style, DrColor color, Placer placer, TextLayouter props, SizeF2 size,
                         Margin2 margin)
    {
        this.placer = placer;
        // The placer reaches the pending queue through this builder when it splits an element (see
        // Placer.reflow), so its context must be set before any placement.
        this.placer.setContext(this);
        this.settings = props;
        this.root = new Page2(size.copy(), margin.copy(), this);
        this.factory = new NodesFactory(style, color, this);
        this.renderer = new ShapePainter(this);
    }

    public LayoutBuilder(DrRectangle style, DrColor color, Placer placer, TextLayouter props, Dimension2D size, Margin2 margin)
    {
        // Converts the AWT dimension to SizeF2 and delegates to the main constructor.
        this(style, color, placer, props, SizeF2.fromDimension2D(size), margin);
    }

    public void setFactory(NodesFactory value)
    {
        this.factory = value;
    }

    public NodesFactory getFactory()
    {
        // Every add method goes through this getter, so after setFactory(null) they fail here with
        // a descriptive exception.
        if (this.factory == null)
            throw new ArgumentNullException2("NodesFactory", "Set NodesFactory");

        return this.factory;
    }

    /**
     * Gets the result pages
     */
    public RenderedPage[] collectResults()
    {
        GenericList<RenderedPage> pages = new GenericList<RenderedPage>();
        Page2 item;
        // nextCell returns null when nothing could be placed on a fresh page, and collection stops
        // at the first null even if elements remain queued.
        while ((item = this.pending.nextCell()) != null)
        {
            // Every output page takes the root page's size, whatever was placed on it.
            RenderedPage page = new RenderedPage(this.root.getSize().getWidth(),
                    this.root.getSize().getHeight());
            page.setNodes(item.toApsNodes());
            pages.addItem(page);
        }
        return (RenderedPage[]) pages.toArray();
    }

    /**
     * Adds a container
     */
    public Section addSection(Margin2 outerMargin)
    {
        // The root is the parent, so the section's width is the root's inner width.
        Section container = this.getFactory().newContainer(outerMargin.copy(), this.root);
        this.positionItem(container, this.root);
        // The queue places from its end, so the most recently added element is tried first when
        // pages are collected.
        this.pending.push(container);
        return container;
    }

    /**
     * Adds table
     */
    public Table addTable(int columnCount, Margin2 outerMargin)
    {
        Table table = this.getFactory().newTable(columnCount, outerMargin.copy(), this.root);
        this.positionItem(table, this.root);
        this.pending.push(table);
        return table;
    }

    /**
     * Adds table from data
     */
    public Table addTableFromData(String[][] data, Margin2 outerMargin, Margin2 margin)
    {
        // Empty data is rejected before any table is created.
        if (ArrayUtil.dimension(data, 1, true).length() == 0)
        {
            throw new ArgumentException2("Data cannot be empty");
        }
        // The column count comes from the first row only; each row later adds as many cells as it
        // has entries.
        int column_count = ArrayUtil.dimension((Object) data[0]).length();
        if (column_count == 0)
        {
            throw new ArgumentException2("Column count cannot be zero");
        }
        // The table is created and positioned before any rows exist, and it is queued only after
        // all rows are filled.
        Table table = this.getFactory().newTable(column_count, outerMargin.copy(), this.root);
        this.positionItem(table, this.root);
        for (int i = 0; i < ArrayUtil.dimension(data, 1, true).length(); i++)
        {
            Row row = table.addRow();
            for (int j = 0; j < ArrayUtil.dimension((Object) data[i]).length(); j++)
            {
                // Each cell gets one paragraph with zero line spacing and its own copy of the
                // inner margin, and the text is split against that cell's width.
                Paragraph paragraph = row.addCell().addParagraph(0.0f, margin.copy());
                paragraph.addText(data[i][j]);
            }
        }
        this.pending.push(table);
        return table;
    }

    public Page2 copyRoot()
    {
        return (Page2) this.root.deepClone();
    }

    protected void positionItem(BaseElement element, Page2 parent)
    {
        // With the root at (0, 0) and margins left 20 and top 30, the element is placed at (20,
        // 30).
        element.copyLocationTo(new PointF2(this.root.getLocation().getX() + this.root.getMargin().left,
                this.root.getLocation().getY() + this.root.getMargin().top).copy());
    }

    public void finish()
    {
        // Placer.tryPlace refuses break elements, so the page being filled ends when this element
        // reaches the top of the queue.
        this.pending.push(this.getFactory().newState());
    }

    public void setColor(DrColor value)
    {
        // findElements reads the factory's color at split time, so only text added after this call
        // picks it up.
        this.factory.setColor(value);
    }

    public void setStyle(DrRectangle value)
    {
        this.factory.setStyle(value);
    }
}
