/*
 * Renders a list of PointNode items to a stream as HTML. RendererFactory picks the writer from the
 * settings, and a DocumentSaver writes the items through it with options taken from the settings.
 * The writer is disposed afterwards even if saving throws.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

import com.belvovio.viewer.internal.html.export.HtmlExportHandler;
import com.belvovio.viewer.internal.html.export.HtmlExportSettings;
import com.belvovio.viewer.internal.core.shared.render.lib.io.Stream;
import com.belvovio.viewer.internal.shapes4.PointNode;
import com.belvovio.viewer.internal.shapes4.Visitor;
import com.belvovio.viewer.internal.page.DocumentSaver;
import com.belvovio.viewer.internal.page.SaveOptions;

import java.util.List;

public class PageRenderer {
    public static void render(Stream stream, HtmlExportSettings settings, List<PointNode> items, String encoding, Visitor styleSheet) {
        final HtmlExportHandler writer = RendererFactory.create(settings, stream, encoding, styleSheet);
        try {
            final DocumentSaver renderer = new DocumentSaver();
            final SaveOptions options = new SaveOptions();
            // Layout mode is 0 for normal layout and 1 otherwise; antialias and rotation angle are
            // fixed, and each remaining option copies one settings flag.
            options.setLayoutMode(settings.isNormalLayout() ? 0 : 1);
            options.setAntialias(true);
            options.setRotationAngle(1);
            options.setCropping(settings.isIncludeMetadata());
            options.setEmbedFonts(settings.isPageBreaks());
            options.setReversed(settings.isIgnoreErrors());
            renderer.save(items, writer, options);
        } finally {
            if (writer != null)
                writer.dispose();
        }
    }
}
