/*
 * Writes the text reached by visiting a page into UTF-8 output laid out like CSV. writeSeparators
 * moves the output cursor to the shape's row and column by emitting CRLF line breaks and commas,
 * and visitText then writes the element's text with each ampersand replaced. lastLine and
 * lastColumn keep the cursor between shapes. The other visit methods do nothing, so only
 * separators and text reach the output.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.lib.shaded.visio.common.system.MessageFormatter;
import com.belvovio.viewer.internal.lib.shaded.visio.common.system.io.ByteSource;
import com.belvovio.viewer.internal.lib.shaded.visio.common.system.io.TextWriter;
import com.belvovio.viewer.internal.visio.CsvSaveOptions;
import com.belvovio.viewer.internal.visio.Encoding;
import com.belvovio.viewer.internal.visio.Shape;
import com.belvovio.viewer.internal.visio.VisioDocument;

/**
 * Extracts text from VisioDocument
 */
public class TextExporter extends ElementVisitor {
    private float scale = 1;
    private boolean enabled = true;
    private float zoom = 1;
    private Shape currentShape = null;
    private int lastLine = 0;
    private int lastColumn = 0;
    private CsvSaveOptions outputTarget;
    private TextWriter writer;
    private VisioDocument owner;

    public TextExporter(CsvSaveOptions outputTarget) {
        super();
        this.outputTarget = outputTarget;
    }

    /**
     * A new writer is created on each call, but lastLine and lastColumn are kept, so a second call
     * continues from the earlier row and column.
     */
    public void writeDocument(VisioDocument document, PageElement page, ByteSource output) throws Exception {
        this.writer = new TextWriter(output, Encoding.getUTF8());
        this.owner = document;
        page.accept(this);
        this.writer.flush();
    }

    @Override
    public void visitBeginBlock(Transform2 transform2) {
    }

    @Override
    public void visitEndBlock(Transform2 element2) {
    }

    @Override
    public void visitSegmentStart(PaintedShape paintedShape) {
    }

    @Override
    public void writeSeparators(PaintedShape shape) throws Exception {
        currentShape = shape.getShape();
        // Shapes that are null or have a negative ID emit no separators and leave the cursor
        // unchanged.
        if (currentShape != null && currentShape.getID() >= 0) {
            // From lastLine 1 to row 3, two line breaks are written and the column resets to 0;
            // reaching column 2 then writes two commas.
            for (int line = this.lastLine; line < currentShape.getRow(); line++) {
                writer.write("\r\n");
                this.lastColumn = 0;
            }
            for (int column = this.lastColumn; column < currentShape.getColumn(); column++) {
                writer.write(",");
            }

            lastColumn = currentShape.getColumn();
            lastLine = currentShape.getRow();
        }

        currentShape = null;
    }

    @Override
    public void visitText(TextElement2 text) throws Exception {
        String toXmlText = text.getText();
        // Every ampersand becomes "&amp; " with a trailing space.
        toXmlText = MessageFormatter.replace(toXmlText, "&", "&amp; ");
        writeEscapedText(text, toXmlText);
    }

    private void writeEscapedText(TextElement2 text, String escapedText) throws Exception {
        // Null or empty text writes nothing.
        if (escapedText == null || escapedText.length() == 0) {
            return;
        }

        writer.write(escapedText);
    }

    @Override
    public void visitImage(DrawingObject imageData) {
    }

    @Override
    public void visitPath(PathShape points) {
    }

    @Override
    public void endPath(PathShape path) {
    }
}
