/*
 * Page saver that renders pages to SVG. writeBody builds SVG options from the save options,
 * applies the converter settings and resources, then creates and starts the writer. emitPage
 * passes each page to that writer, and createResult finishes it and reports the SVG MIME type.
 * writeBody must run before the other two, because they use the writer it creates.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.words.internal.PageItem;
import com.belvovio.viewer.internal.core.document.words.internal.SvgWriter;
import com.belvovio.viewer.internal.core.document.words.internal.SvgOptions;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.document.words.internal.ConverterContext;
import com.belvovio.viewer.internal.crypto.internal.Utf8Decoder;

final class SvgExporter extends PageSaver {
    private SvgWriter svgWriter;

    @Override
    protected final void writeBody(PageContext context, ConverterContext converterContext) throws Exception {
        SvgOptions options = resolveOptions(context);
        options.setSettings(converterContext.getSettings());

        resolveResources(options, context.getTitle());
        this.svgWriter = new SvgWriter(context.resourceSet, options, null, new Utf8Decoder(false));
        this.svgWriter.start();
    }

    private static SvgOptions resolveOptions(PageContext context) {
        SvgOptions options = null;

        HtmlSaveOptions2 html;
        if ((html = ArchiveUtil.safeCast(context.saveOptions, HtmlSaveOptions2.class)) != null) {
            options = html.toSvgOptions(context.sourceDocument);
        }

        ImageSaveOptions image;
        // The image check runs second, so for options that match both types the image options
        // replace the HTML ones.
        if ((image = ArchiveUtil.safeCast(context.saveOptions, ImageSaveOptions.class)) != null) {
            options = image.createSvgOptions(context.sourceDocument.getDocumentInfo());
        }

        // Any other save options type leaves options null and is rejected here.
        if (options == null) {
            throw new IllegalArgumentException("Unexpected type of SaveOptions.");
        }

        return options;
    }

    @Override
    protected final void emitPage(PageItem item) throws Exception {
        this.svgWriter.writePage(item);
    }

    @Override
    protected final MimeType2 createResult() throws Exception {
        this.svgWriter.finish();
        return new MimeType2("image/svg+xml");
    }
}
