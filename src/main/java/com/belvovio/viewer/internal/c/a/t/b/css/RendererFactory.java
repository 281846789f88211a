/*
 * Chooses the HTML writer for an export. The first overload builds an HtmlExportContext from the
 * settings and stream, sets the encoding and style sheet, and hands the context to the second
 * overload. That overload switches on the context's getOutlineDepth code, read as an HtmlFormat
 * value.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.core.shared.render.lib.arrays.StringHelper;
import com.belvovio.viewer.internal.html.export.HtmlDocumentWriter;
import com.belvovio.viewer.internal.html.export.HtmlExportContext;
import com.belvovio.viewer.internal.html.export.HtmlExportHandler;
import com.belvovio.viewer.internal.html.export.HtmlExportSettings;
import com.belvovio.viewer.internal.html.export.XhtmlDocumentWriter;
import com.belvovio.viewer.internal.core.shared.render.lib.io.Stream;
import com.belvovio.viewer.internal.shapes4.Visitor;
import com.belvovio.viewer.internal.core.shared.render.system.NotSupportedException;

public class RendererFactory {

    public static HtmlExportHandler create(HtmlExportSettings settings, Stream stream, String encoding, Visitor styleSheet) {
        HtmlExportContext context = new HtmlExportContext(settings, stream);
        // Both are set before create(context) runs, so the writer is built from a context that
        // already holds them.
        context.setEncoding(encoding);
        context.setStyleSheet(styleSheet);
        return create(context);
    }

    public static HtmlExportHandler create(HtmlExportContext context) {
        // Code 0 yields an XhtmlDocumentWriter and 1 an HtmlDocumentWriter; any other code throws
        // NotSupportedException, whose message shows the code formatted through HtmlFormat.
        switch (context.getOutlineDepth()) {
            case 0: // Xhtml
                return new XhtmlDocumentWriter(context);
            case 1: // Html5
                return new HtmlDocumentWriter(context);
            default:
                throw new NotSupportedException(StringHelper.format("Document type '{0}' is not supported.",
                        new Object[]{EnumFormatter.formatEnum(HtmlFormat.class, context.getOutlineDepth())}));
        }
    }
}
