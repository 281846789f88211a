/*
 * Reads and writes the document-content part of a presentation package through the reader and
 * writer inherited from AxisItemBase. Reading scans the stream for document-content elements. It
 * stores each one and syncs its body into the target slides, using a style collection built from
 * that element's automatic styles. Writing builds a new DocumentContent, adds one page per slide
 * and serializes it under the document-content name. Each direction opens its stream first and
 * closes it last.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.NamedPart;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.DocumentContent;
import com.belvovio.viewer.internal.shapes3.LineStyle2;
import com.belvovio.viewer.internal.c.a.s.c.elements.SpreadsheetDecls;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class DocumentContentHandler extends AxisItemBase {
    final void readDocumentContent(Presentation2 targetPres) {
        parseContent();

        // Every matching element found in the stream is handled, so several document-content
        // elements would each be stored and synced in turn.
        while(getReader().read()) {
            if (getReader().getNodeType() == 1 && "document-content".equals(getReader().getLocalName())) {
                DocumentContent documentContent = new DocumentContent(getReader());
                targetPres.getCellStyles().add(documentContent);
                // The style collection is built from this element's own automatic styles before
                // syncing, because syncSlides receives it alongside the body.
                StyleCollectionBuilder sCollection = new StyleCollectionBuilder(getAxisModel(), documentContent.getAutomaticStyles());
                PresentationSlideSync.syncSlides(targetPres, documentContent.getBody(), sCollection);
            }
        }

        closeReader();
    }

    final void writeDocumentContent(Presentation2 presentation) {
        openWriter();
        DocumentContent xDoc = new DocumentContent();
        this.writeSlides(presentation, xDoc);
        xDoc.write(null, getWriter(), "document-content");
        closeWriter();
    }

    public DocumentContentHandler(NamedPart doc, ImageLoader zipWriter) {
        super(doc, zipWriter);
    }

    public DocumentContentHandler(NamedPart doc, PresentationEmbeddings zipProcessor) {
        super(doc, zipProcessor);
    }

    /**
     * Adds one presentation element to the body, then one page per slide in iteration order. The
     * current slide is set on the style context before each page is written, so the style builder
     * sees the slide being written.
     */
    private void writeSlides(Presentation2 srcPresentation, DocumentContent xDoc) {
        LineStyle2 autoStyles = xDoc.createAutomaticStyles();
        StyleRegistry styleBuilder = new StyleRegistry(autoStyles, this.getSeriesModel(), StringUtil.DEFAULT_FONT);
        SpreadsheetDecls officeBody = (SpreadsheetDecls)xDoc.getBody().addBodyElement("presentation").getValue();
        Iterator iterator = srcPresentation.getSlideCollection().createIterator();

        try {
            while(iterator.hasNext()) {
                ShapeLayout2 slide = (ShapeLayout2)iterator.next();
                styleBuilder.getContext().setCurrentSlide(slide);
                TableLayoutBuilder cellBuilder = officeBody.addPage();
                SlideShapeWriter.writeSlide(slide, cellBuilder, styleBuilder);
            }
        } finally {
            // The iterator is disposed in finally, even when writing a slide throws, but only when
            // it is a Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

    }
}
