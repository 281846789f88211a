/*
 * Resolves a page context to HTML by assigning negative indices, exporting the source document
 * through an HtmlExporter built from the context, and returning a text/html MIME type.
 */
package com.belvovio.viewer.internal.layout7;

final class HtmlExportHandler2 implements NodeResolver {
    @Override
    public final MimeType2 resolve(PageContext ctx) throws Exception {
        ctx.assignIndicesNegative();

        HtmlExporter exporter = new HtmlExporter(
                ctx.sourceDocument,
                ctx.resourceSet,
                ctx.getTitle(),
                (HtmlOptions) ctx.saveOptions,
                ctx,
                null,
                null
        );
        exporter.export();

        return new MimeType2("text/html");
    }
}
