/*
 * Lays the document out into pages and renders them as PDF, holding the whole result in memory
 * before copying it to the saver's output. save() builds a layout pipeline around a
 * SplittingPageLayout from the render settings. It then maps the settings' image compression and
 * quality onto PDF save options.
 */
package com.belvovio.viewer.internal.layout4;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import com.belvovio.viewer.internal.records2.ShapeList;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PdfSaveOptions;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PdfWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PageRenderer;
import com.belvovio.viewer.internal.io6.MemoryStream2;

class DocumentWriter extends DocumentSaver<PageRenderSettings> {

    public DocumentWriter(Document document, OutputStream stream, PageRenderSettings settings) {
        super(document, stream, settings);
    }

    public DocumentWriter(Document document, String filePath, PageRenderSettings settings) throws FileNotFoundException {
        super(document, filePath, settings);
    }

    @Override
    public void save() throws IOException {
        PageRangeBuilder pipeline = DocumentSaver2.createPipeline(new SplittingPageLayout(getOptions()), getOptions());
        ShapeList group = DocumentSaver2.layoutDocument(getDocument(), pipeline);

        PdfSaveOptions options = new PdfSaveOptions();
        options.setImageCompression(getOptions().getImageCompression());
        options.setJpegQuality(getOptions().getQuality());
        // Rendering goes into a memory buffer, so the target stream gets nothing unless accept and
        // both flushes finish. The finally block disposes the buffer on success or failure.
        MemoryStream2 ms = new MemoryStream2();
        try {
            PdfWriter2 body = new PdfWriter2(ms, options);
            PageRenderer renderer = new PageRenderer(body);

            renderer.accept(group);
            renderer.flush();
            // The renderer and then the writer's stream must be flushed before the buffer is read,
            // or trailing output could be left out.
            body.getStream().flush();

            // Only getLength() bytes from offset 0 are copied, which keeps any unused buffer
            // capacity out of the output.
            getStreamWriter().write(ms.getBuffer(), 0, (int) ms.getLength());
            getStreamWriter().flush();
        } finally {
            ms.dispose();
        }
    }
}
