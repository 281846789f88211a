/*
 * Writes one page as an HTML canvas element followed by a script that PageRenderer produces,
 * optionally wrapped in a full HTML document. writeHtml checks its four arguments and opens a
 * StreamWriter2 on the stream with the encoding from the options. It then hands off to
 * writeDocument, which writes the head, body and foot strings in that order, and finally flushes
 * the writer. The encoding from the options feeds both the writer and the meta charset tag, so the
 * declared and actual encodings agree.
 */
package com.belvovio.viewer.internal.c.a.i.internal.canvashtml;

import com.belvovio.viewer.internal.drawing3.SourceImage;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.canvasrender.PageRenderer;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.options.Countable;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io.stream2.StreamWriter2;

public final class HtmlWriter {
    public static void writeHtml(Stream2 stream, PageNode page, Countable options, SourceImage srcImage) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (page == null) {
            throw new ArgumentNullException("apsPage");
        }

        if (options == null) {
            throw new ArgumentNullException("options");
        }

        if (srcImage == null) {
            throw new ArgumentNullException("srcImage");
        }

        // The writer is flushed but not closed here, so the stream stays with the caller.
        StreamWriter2 writer = new StreamWriter2(stream, options.getEncoding());
        writeDocument(writer, page, options, srcImage);
        writer.flush();
    }

    private static void writeDocument(StreamWriter2 writer, PageNode page, Countable options, SourceImage srcImage) {
        // Head and foot are tested against the same flag, so the opening and closing html and body
        // tags are emitted together; with the flag off only the canvas and script fragment is
        // written.
        if (options.isWrapInHtml()) {
            writer.write(buildHead(options.getEncoding()));
        }

        writer.write(buildBody(page, options.getCanvasId(), srcImage));

        if (options.isWrapInHtml()) {
            writer.write(buildFoot());
        }
    }

    private static String buildHead(Encoding2 encoding) {
        TextBuilder sb = new TextBuilder();
        sb.appendLine("<!DOCTYPE html>");
        sb.appendLine("<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">");
        sb.appendLine("<head>");
        sb.appendLine(StringHelper.format("    <meta charset=\"{0}\"/>", new Object[]{encoding.getWebName()}));
        sb.appendLine("    <title></title>");
        sb.appendLine("</head>");
        sb.appendLine("<body>");
        return sb.toString();
    }

    private static String buildFoot() {
        TextBuilder sb = new TextBuilder();
        sb.appendLine("</body>");
        sb.appendLine("</html>");
        return sb.toString();
    }

    private static String buildBody(PageNode page, String canvasID, SourceImage srcImage) {
        // A null or empty id is replaced by a generated one, and that same id goes to both the
        // canvas tag and the renderer, so the two always match.
        if (StringHelper.isNullOrEmpty(canvasID)) {
            canvasID = BufferSource.getInstance().generateId("N");
        }
        TextBuilder sb = new TextBuilder();
        PageRenderer pageRenderer = new PageRenderer(page, canvasID);
        sb.appendLine(StringHelper.format("<canvas id=\"{0}\"></canvas>", new Object[]{canvasID}));
        sb.appendLine("<script>");
        // The renderer's output is placed between the script tags unchanged.
        sb.appendLine(pageRenderer.render(srcImage));
        sb.appendLine("</script>");
        return sb.toString();
    }

    private HtmlWriter() {
    }
}
