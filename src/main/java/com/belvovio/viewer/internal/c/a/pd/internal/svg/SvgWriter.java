/*
 * Renders a tree of render nodes as an SVG document by visiting it. writeDocument opens the svg
 * root and an outer scaled group, then hands itself to the root node, and each visit callback
 * writes or closes one element. Page and canvas callbacks open and close nested groups, so the
 * order of the visit sets how elements nest. Images are saved as numbered side files through a
 * name generator made for each document, and their elements link to those files. The writer and
 * the name generator are fields reset for each document, so one instance can write only one
 * document at a time.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;

public class SvgWriter extends RenderVisitor {
    private static final String svgNamespace = "http://www.w3.org/2000/svg";
    private static final String xlinkNamespace = "http://www.w3.org/1999/xlink";

    private ResourceNameGenerator nameGenerator;
    private LineReader writer;

    /**
     * Creates the target file and disposes its stream in the finally block even if writing fails;
     * the file path also seeds the names of the image side files.
     */
    public void write(ApsNode rootNode, String file) {
        FileStream2 stream = File2.create(file);

        try {
            writeDocument(rootNode, stream, file);
        } finally {
            if (stream != null)
                stream.dispose();
        }

    }

    public void write(ApsNode rootNode, Stream stream) {
        writeDocument(rootNode, stream, null);
    }

    /**
     * The two end-element calls after the visit close the outer group and then the svg root, so
     * every callback must leave its own elements balanced. Flush pushes the buffered XML out
     * without disposing the stream, which stays with the caller.
     */
    private void writeDocument(ApsNode rootNode, Stream stream, String rootFile) {
        nameGenerator = new ResourceNameGenerator(rootFile);
        writer = new LineReader(stream, Encoding2.getUTF8());

        writer.setIndented(true);
        writer.setIndentation(1);
        writer.writeStartDocument(true);
        writer.writeStartElement("svg");
        writer.writeAttributeString("xmlns", svgNamespace);
        writer.writeAttributeString("xmlns:xlink", xlinkNamespace);

        writer.writeStartElement("g");

        writer.writeAttributeString("transform", "scale(1.33333)");

        // Triggers the visit callbacks below, which write all page content inside the outer group.
        rootNode.accept(this);

        writer.writeEndElement();
        writer.writeEndElement();

        writer.writeEndDocument();
        writer.flush();
    }

    @Override
    public void visitPageStart(Page2 node) {
        writer.writeStartElement("g");
    }

    @Override
    public void visitPageEnd(Page2 node) {
        writer.writeEndElement();
    }

    @Override
    public void visitCanvasStart(Canvas2 node) {
        writer.writeStartElement("g");
        // The six values follow the SVG matrix(a,b,c,d,e,f) order, each formatted by formatFloat,
        // and the attribute is written right after the start element, before any child content.
        Matrix2 m = node.getMatrix();
        setAttribute("transform", StringHelper.format("matrix({0},{1},{2},{3},{4},{5})",
                formatFloat(m.getM11()), formatFloat(m.getM12()),
                formatFloat(m.getM21()), formatFloat(m.getM22()),
                formatFloat(m.getOffsetX()), formatFloat(m.getOffsetY())));
    }

    @Override
    public void visitCanvasEnd(Canvas2 node) {
        writer.writeEndElement();
    }

    @Override
    public void visitGlyphs(GlyphsNode node) {
        writer.writeStartElement("text");
        setAttribute("x", node.getPosition().getX());
        setAttribute("y", node.getPosition().getY());

        DrRectangle font = node.getFont();

        setAttribute("font-family", font.getFamilyName());
        setAttribute("font-size", font.getSize());
        setAttribute("fill", node.getFillColor());

        // Bold and italic attributes are written only when the font sets them, so plain text
        // carries neither.
        if (font.isBold())
            this.setAttribute("font-weight", "bold");

        if (font.isItalic())
            this.setAttribute("font-style", "italic");

        // The text content comes after all the attributes, because no attribute can be added once
        // content has been written.
        writer.writeString(node.getTextValue());
        writer.writeEndElement();
    }

    // Only the listed image formats are saved to a side file and linked; others are skipped.
    @Override
    public void visitImage(Image2 node) {
        switch (node.getImageFormat()) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                writer.writeStartElement("image");
                setAttribute("x", node.getPosition().getX());
                setAttribute("y", node.getPosition().getY());
                setAttribute("width", node.getSize().getWidth());
                setAttribute("height", node.getSize().getHeight());
                // Each call advances the shared counter, so images are numbered 001, 002 and so on
                // in visit order.
                String fileName = nameGenerator.nextName(node.getImageFormat());
                FileStream2 stream = File2.create(fileName);

                try {
                    // The whole data array is written, and the stream is disposed even if the
                    // write throws.
                    stream.write(node.getData(), 0, node.getData().length);
                } finally {
                    if (stream != null)
                        stream.dispose();
                }

                // The link is written only after the file exists, and it is resolved from the
                // generated path.
                setAttribute("xlink:href", nameGenerator.resolve(fileName));
                writer.writeEndElement();
                break;
            default:
                break;
        }
    }

    private void setAttribute(String name, float value) {
        writer.writeAttributeString(name, formatFloat(value));
    }

    private void setAttribute(String name, DrColor color) {
        writer.writeAttributeString(name, formatColor(color));
    }

    private void setAttribute(final String name, final String value) {
        writer.writeAttributeString(name, value);
    }

    /**
     * The invariant culture keeps a dot as the decimal separator in any locale, and the pattern
     * keeps at most two decimals and drops trailing zeros, so 2.0 gives "2" and 1.5 gives "1.5".
     */
    private static String formatFloat(float value) {
        return FloatHelper.toString(value, "0.##", CultureInfo2.getInvariantCulture());
    }

    /**
     * Each channel becomes two lowercase hex digits, so R=255, G=128, B=0 gives "#ff8000".
     */
    private static String formatColor(DrColor color) {
        return StringHelper.format("#{0:x2}{1:x2}{2:x2}",
                color.getR(), color.getG(), color.getB());
    }
}
