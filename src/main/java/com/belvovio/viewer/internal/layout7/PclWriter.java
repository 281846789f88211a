/*
 * Writes rendered pages as PCL through the page-saver steps: writeBody opens the output and
 * creates the renderer, emitPage renders each page into it, and createResult finishes the stream
 * and reports the PCL MIME type. writeBody must run first, since the other two use the renderer it
 * creates.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.OutputTarget;
import com.belvovio.viewer.internal.crypto.internal.PclRenderer;
import com.belvovio.viewer.internal.crypto.internal.RenderedDocument;
import com.belvovio.viewer.internal.crypto.internal.RenderedPage;

final class PclWriter extends PageSaver {
    private PclRenderer pclEncoder;

    PclWriter() {
    }

    @Override // com.belvovio.viewer.internal.layout7.PageSaver
    protected final void writeBody(PageContext context, RenderedDocument document) throws Exception {
        // The context's save options must be PageSaveOptions, or this cast throws.
        OutputTarget output = ((PageSaveOptions) context.saveOptions).createWriter(context.sourceDocument);
        this.pclEncoder = new PclRenderer(context.resourceSet, output);
    }

    @Override // com.belvovio.viewer.internal.layout7.PageSaver
    protected final void emitPage(RenderedPage page) throws Exception {
        this.pclEncoder.writePage(page);
    }

    @Override // com.belvovio.viewer.internal.layout7.PageSaver
    protected final MimeType2 createResult() throws Exception {
        // The renderer is finished before the result is built, so all page output is complete when
        // the MIME type is returned.
        this.pclEncoder.finish();
        return new MimeType2("application/vnd.hp-pcl");
    }
}
