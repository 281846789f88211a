/*
 * Saves pages as PDF through the PageSaver hooks. createOptions picks the listener that collects
 * output, and writeBody builds the PdfWriter from the PdfSaveOptions and attaches the body and
 * language. emitPage writes each page, and createResult ends the listener, copies its metadata
 * into the document, finishes the writer and returns the PDF mime type. emitPage and createResult
 * rely on writeBody having set pdfWriter, and createResult relies on createOptions having set
 * pdfEncoder. Every hook casts the save options to PdfSaveOptions.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.PageData;
import com.belvovio.viewer.internal.layout7.internal.LanguageUtil;
import com.belvovio.viewer.internal.layout7.internal.WriterConfig;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.PdfWriter;
import com.belvovio.viewer.internal.layout7.internal.BodyWriter;

final class PdfOutputConverter extends PageSaver
{
    private PdfWriter pdfWriter;
    private RenderListener pdfEncoder;

    @Override
    protected final PageRenderer createOptions(PageContext context)
    {
        // The HtmlDocumentWriter, built with the hidden-text flag, the document language and the
        // notes flag, is used only when shouldRasterizeAll returns true; otherwise output goes to
        // a NoOpExporterListener.
        this.pdfEncoder = isFlagOneSet(context) ? new HtmlDocumentWriter(isFlagTwoSet(context), getLanguage(context), isFlagThreeSet(context)) : new NoOpExporterListener();
        return new PageRenderer(this.pdfEncoder, false, true);
    }

    private static boolean isFlagOneSet(PageContext context)
    {
        return ((PdfSaveOptions) context.saveOptions).shouldRasterizeAll();
    }

    private static boolean isFlagTwoSet(PageContext context)
    {
        return ((PdfSaveOptions) context.saveOptions).isExportHiddenText();
    }

    private static boolean isFlagThreeSet(PageContext context)
    {
        return ((PdfSaveOptions) context.saveOptions).isExportNotes();
    }

    @Override
    protected final void writeBody(PageContext context, BodyWriter body) throws Exception
    {
        PdfSaveOptions options;
        WriterConfig config = (options = (PdfSaveOptions) context.saveOptions).createPdfWriter(context.sourceDocument);
        this.pdfWriter = new PdfWriter(context.resourceSet, config);
        this.pdfWriter.getDocument().setBody(body);
        this.pdfWriter.getDocument().setLanguage(getLanguage(context));
    }

    private static String getLanguage(PageContext context)
    {
        String language;
        // Falls back to "en-US" when the document's default locale resolves to a value without
        // text.
        if (!StringUtils.hasText(language = LanguageUtil.resolve(context.sourceDocument.getDocumentInfo().getDefaults().getLocale())))
        {
            language = "en-US";
        }
        return language;
    }

    @Override
    protected final boolean usesPageFilter(SaveOptions options)
    {
        // Any custom properties mode other than 0 turns the page filter on.
        if (((PdfSaveOptions) options).getCustomPropertiesMode() != 0)
        {
            return true;
        }

        return false;
    }

    @Override
    final protected void emitPage(PageData page) throws Exception
    {
        this.pdfWriter.writePage(page);
    }

    @Override
    final protected MimeType2 createResult() throws Exception
    {
        // Order: end the listener, hand its metadata to the document, then finish the writer.
        this.pdfEncoder.onEnd();
        this.pdfWriter.getDocument().setMetadata(this.pdfEncoder.getMetadata());
        this.pdfWriter.finish();
        return new MimeType2("application/pdf");
    }
}
