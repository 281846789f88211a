/*
 * Writes visited page content to an output stream by forwarding each PathVisitor callback to the
 * canvas of a Container2, which is built on a StyleWriter that wraps the stream. Pages open with
 * their width, height and size. Groups and paths are opened and closed on the canvas. Lines and
 * some fonts are turned into other visitable objects and fed back through this writer.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.io.OutputStream2;

public class ContentWriter extends PathVisitor {
    private final StyleWriter reader;
    private final Container2 writer;
    private final PointFormatter buffer = new PointFormatter(9);

    public ContentWriter(ChannelPlanes palette, OutputStream2 stream) throws Exception {
        // The base class keeps the palette, and visitFont later reads it back to build its
        // PageRenderer.
        super(palette);
        reader = new StyleWriter(stream);
        writer = new Container2(reader, buffer);
    }

    @Override
    public void visitElement(FontVisitable visitable) throws Exception {
        visitable.visit(this);
    }

    @Override
    public void finish() throws Exception {
        // The container was built on the StyleWriter, so it is flushed first and the StyleWriter
        // is finished after it.
        writer.flush();
        reader.finish();
    }

    @Override
    public void beginPage(SizedElement element) throws Exception {
        writer.beginPage(element.getWidth(), element.getHeight());
        writer.setSize(element.getSize());
    }

    @Override
    public void endPage(SizedElement element) throws Exception {
        writer.endPage();
    }

    @Override
    public void beginGroup(GraphicsState resources) throws Exception {
        writer.getCanvas().beginGroup(resources);
    }

    @Override
    public void endGroup(GraphicsState resource) throws Exception {
        writer.getCanvas().endGroup();
    }

    @Override
    public void visitText(TextRun text) throws Exception {
        writer.getCanvas().drawText(text);
    }

    @Override
    public void beginPath(PathElement element) throws Exception {
        writer.getCanvas().beginPath(element);
    }

    @Override
    public void endPath(PathElement element) throws Exception {
        writer.getCanvas().endPath();
    }

    @Override
    public void visitLine(LineSegment line) throws Exception {
        // The line becomes a two-point path element carrying the line's brush and is visited
        // through this writer, so it is written like any other path.
        PathElement lineElement = PathElement.createLine(line.startPoint,
                line.getEndPoint());
        lineElement.setPath(line.getBrush());
        lineElement.visit(this);
        lineElement = null;
    }

    @Override
    public void visitFont(FontFile operand) throws Exception {
        // A null operand writes nothing; glyph counts other than 2 and 3 go straight to the
        // canvas.
        if (operand != null) {
            if (operand.getGlyphCount() == 2 || operand.getGlyphCount() == 3) {
                // these kinds are rendered into a group and visited instead of drawn directly
                PageRenderer parser = new PageRenderer(getPalette());
                GraphicsState group = parser
                        .renderPage(operand, false);
                // The group carries the font's table directory as its resource before it is
                // visited through this writer.
                group.setResource(operand.getTableDirectory());
                group.visit(this);
            } else {
                writer.getCanvas().drawFont(operand);
            }
        }
    }
}
