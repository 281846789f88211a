// Stand-in for an absent class of the bundled engine: a diagram page (a POI XDGF page, or a page of text read from a binary diagram).
package com.belvovio.viewer.internal.visio;

import org.apache.poi.xdgf.usermodel.XDGFCell;
import org.apache.poi.xdgf.usermodel.XDGFPage;
import org.apache.poi.xdgf.usermodel.XDGFShape;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A diagram page.
 */
public class Page extends PageBase {
    private final XDGFPage page;
    private final String name;
    private final String[] lines;
    private final ShapeList shapes;

    Page(final XDGFPage page) {
        this.page = page;
        this.name = page.getName();
        this.lines = null;
        List<Shape> list = new ArrayList<>();
        for (XDGFShape shape : page.getContent().getTopLevelShapes()) {
            list.add(new Shape(shape, new AffineTransform()));
        }
        this.shapes = new ShapeList(list);
    }

    Page(final String name, final String[] lines) {
        this.page = null;
        this.name = name;
        this.lines = lines;
        List<Shape> list = new ArrayList<>();
        for (String line : lines) {
            if (!line.trim().isEmpty()) {
                list.add(new Shape(line));
            }
        }
        this.shapes = new ShapeList(list);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    protected int visibility() {
        if (this.page == null || this.page.getPageSheet() == null) {
            return 0;
        }
        XDGFCell cell = this.page.getPageSheet().getCell("UIVisibility");
        if (cell == null || cell.getValue() == null) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(cell.getValue());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The top-level shapes. */
    public ShapeList getShapes() {
        return this.shapes;
    }

    /** Width and height in inches. */
    double[] sizeInches() {
        if (this.page != null) {
            Dimension2D size = this.page.getPageSize();
            return new double[] {size.getWidth(), size.getHeight()};
        }
        return new double[] {8.5, Math.max(11, 1 + this.lines.length * DiagramPainter.LINE_HEIGHT)};
    }

    /** Draws the page in inches, y down. */
    void draw(final Graphics2D g) {
        if (this.page != null) {
            DiagramPainter.drawPage(g, this.page);
        } else {
            DiagramPainter.drawLines(g, this.lines, 0.5, 0.5);
        }
    }

    /** Text blocks with their bounds in inches, y down. */
    List<DiagramPainter.TextBlock> texts() {
        if (this.page != null) {
            return DiagramPainter.texts(this.page);
        }
        List<DiagramPainter.TextBlock> result = new ArrayList<>();
        for (int i = 0; i < this.lines.length; i++) {
            result.add(new DiagramPainter.TextBlock(this.lines[i],
                    new java.awt.geom.Rectangle2D.Double(0.5, 0.5 + i * DiagramPainter.LINE_HEIGHT, 7.5,
                            DiagramPainter.LINE_HEIGHT)));
        }
        return result;
    }
}
