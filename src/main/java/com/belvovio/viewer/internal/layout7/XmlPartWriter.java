/*
 * Saves pages as XML. writeBody builds a save context from the image save options and creates the
 * XmlWriter, emitPage passes each page to that writer, and createResult finishes it and reports
 * application/xml. writeBody must run first, since the other two use the writer it stores.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DocumentContext;
import com.belvovio.viewer.internal.crypto.internal.OutputTarget;
import com.belvovio.viewer.internal.crypto.internal.PageData;
import com.belvovio.viewer.internal.crypto.internal.XmlWriter;

final class XmlPartWriter extends PageSaver {
    private XmlWriter xmlWriter;

    @Override
    protected final void writeBody(PageContext context, OutputTarget output) throws Exception {
        ImageSaveOptions4 options = (ImageSaveOptions4) context.saveOptions;
        DocumentContext ctx = options.buildSaveContext(context.sourceDocument, output);
        prepareContext(ctx, context.getTitle());

        xmlWriter = new XmlWriter(context.resourceSet, ctx);
    }

    @Override
    protected final void emitPage(PageData page) throws Exception {
        xmlWriter.write(page);
    }

    @Override
    protected final MimeType2 createResult() throws Exception {
        xmlWriter.finish();
        return new MimeType2("application/xml");
    }
}
