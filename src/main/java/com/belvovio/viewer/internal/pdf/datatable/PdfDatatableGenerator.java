/*
 * Builds a contents section for a PDF. It loads the source document, reads its text lines, and
 * gathers those starting with a letter or digit for each page. It then builds a second document
 * whose first page is a contents page, copies every source page after it with a TocEntry for each
 * gathered line, and lets finalizePages lay out the pages. The leading extra pages are inserted at
 * the front of the source document, their links are rebuilt to point at the source document's own
 * pages, and the result is saved.
 */
package com.belvovio.viewer.internal.pdf.datatable;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.generation.DataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.generation.GenerationResult;
import com.belvovio.viewer.internal.c.a.pd.internal.generation.Generator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.pdf.AnnotationBase;
import com.belvovio.viewer.internal.pdf.AnnotationBorder;
import com.belvovio.viewer.internal.pdf.FontTable;
import com.belvovio.viewer.internal.pdf.GoToAction;
import com.belvovio.viewer.internal.pdf.LinkAnnotation;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.Paragraph;
import com.belvovio.viewer.internal.pdf.PageDestination;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.pdf.TextBlock;
import com.belvovio.viewer.internal.pdf.TocEntry;
import com.belvovio.viewer.internal.pdf.values.StringValue;
import com.belvovio.viewer.internal.pdf.values.TextItem;

import java.util.Iterator;

public final class PdfDatatableGenerator implements Generator, Disposable {
    @Override
    public final GenerationResult process(DataOptions options) {
        if (options == null)
            throw new ArgumentException3("Must not be null.", "options");

        if (TypeHelper.isInstance(options, TextGeneratorOptions.class))
            return this.generate(TypeHelper.cast(options, TextGeneratorOptions.class));

        throw new InvalidOperationException2("Processing PdfGenerator assumes an options object of PdfGeneratorDatatableOptions.");
    }

    private GenerationResult generate(TextGeneratorOptions options) {
        PdfDocument document;

        // A file source loads that document; data sources of any other kind are rejected, and with
        // none at all the work starts from an empty document.
        if (options.isFileSource()) {
            String fileSourcePath = options.getFileSourcePath();
            document = new PdfDocument(fileSourcePath);
        } else {
            if (options.getDataSources().size() != 0)
                throw new ArgumentException3("For this operation, the first parameter in the DataCollection must be present and must be of type FileDataSource.");

            document = new PdfDocument();
        }

        PdfFactory.setDocumentOption(document, 6);

        TextBlock textBlock = new TextBlock();
        // Pages are addressed from 1 to size inclusive, so every page's text goes through the same
        // TextBlock before any lines are read.
        for (int i = 1; i <= document.getPages().size(); ++i) {
            Page2 page = document.getPages().getPageByIndex(i);
            textBlock.processPage(page);
        }

        // Lines starting with a letter or digit, grouped by page number
        Dictionary3<Integer, GenericList<Paragraph>> pageTocItems = new Dictionary3<Integer, GenericList<Paragraph>>();
        {
            Iterator lineIterator = textBlock.getLines().iterator();
            try {
                while (lineIterator.hasNext()) {
                    Paragraph paragraph = (Paragraph)lineIterator.next();

                    // Only lines whose first character is a letter or digit become entries. A line
                    // with empty text is skipped.
                    if (paragraph.getText().length() > 0 && Char.isLetterOrDigit(paragraph.getText().charAt(0))) {
                        // Keyed by the page number stored in the line's box, so lines from one
                        // page share a list in the order the iterator returns them.
                        if (!pageTocItems.containsKey(paragraph.getBox().getPageNumber()))
                            pageTocItems.set_Item(paragraph.getBox().getPageNumber(), new GenericList<Paragraph>());

                        pageTocItems.get_Item(paragraph.getBox().getPageNumber()).addItem(paragraph);
                    }
                }
            } finally {
                // Disposed in finally so the iterator is released even when the loop throws.
                if (TypeHelper.isInstance(lineIterator, Disposable.class))
                    ((Disposable)lineIterator).dispose();
            }
        }

        PdfDocument newDocument = new PdfDocument();

        // Created before any copy so it stays page 1 of the new document; every TocEntry below
        // points at it.
        Page2 newDocTocPage = newDocument.getPages().addPage();
        newDocTocPage.setColumnLayout(new FontTable());

        Iterator pageIterator = document.getPages().iterator();
        try {
            while (pageIterator.hasNext()) {
                Page2 page = (Page2)pageIterator.next();

                Page2 newDocPage = newDocument.getPages().addCopyOf(page);

                // Only lines whose box page number equals this page's number are found here.
                if (pageTocItems.containsKey(page.getPageNumber())) {
                    Iterator tocItemIterator = pageTocItems.get_Item(page.getPageNumber()).iterator();
                    try {
                        while (tocItemIterator.hasNext()) {
                            Paragraph tocItem = (Paragraph)tocItemIterator.next();

                            TocEntry mark = new TocEntry();
                            mark.setText(tocItem.getText());
                            PdfFactory.applyState(mark, tocItem.getState());
                            // The entry is added to the copied page but aims at the contents page.
                            mark.setPage(newDocTocPage);

                            newDocPage.getArtifacts().add(mark);
                        }
                    } finally {
                        if (TypeHelper.isInstance(tocItemIterator, Disposable.class))
                            ((Disposable)tocItemIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(pageIterator, Disposable.class))
                ((Disposable)pageIterator).dispose();
        }

        // The page count is read only after this call, so the offset below counts whatever pages
        // it adds.
        newDocument.finalizePages();

        // The extra pages of the new document are the generated contents pages
        int offset = newDocument.getPages().size() - document.getPages().size();
        for (int i = 1; i <= offset; i++) {
            Page2 newPage = newDocument.getPages().getPageByIndex(i);

            document.getPages().insertPage(i, newPage);
        }

        // After the insertion the source document's page order matches the new document's, so a
        // destination index read from a new-document link names the same page in the source.
        for (int i = 1; i <= offset; ++i) {
            Page2 oldPage = document.getPages().getPageByIndex(i);
            Page2 tocNewPage = newDocument.getPages().getPageByIndex(i);

            // Existing annotations on the inserted page are dropped, so it ends up with only the
            // links rebuilt in this loop.
            oldPage.getAnnotations().clear();
            Iterator annotationIterator = tocNewPage.getAnnotations().iterator();
            try {
                while (annotationIterator.hasNext()) {
                    AnnotationBase annotation = (AnnotationBase)annotationIterator.next();

                    // Only annotations whose action at position 1 is a GoToAction to a
                    // PageDestination are rebuilt; any other annotation is skipped.
                    GoToAction actionToReplace = TypeHelper.cast(annotation.getAnnotationActions().getActionAt(1), GoToAction.class);
                    if (actionToReplace == null)
                        continue;

                    PageDestination destToReplace = TypeHelper.cast(actionToReplace.getDestination(), PageDestination.class);
                    if (destToReplace == null)
                        continue;

                    LinkAnnotation newAnnotation = new LinkAnnotation(oldPage, annotation.getRect());
                    // The border width is set to 0 so no border is drawn around the link.
                    newAnnotation.setBorderStyle(new AnnotationBorder(newAnnotation));
                    newAnnotation.getBorderStyle().setWidth(0);

                    Page2 newPage = document.getPages().getPageByIndex(destToReplace.getPageIndex());
                    Rectangle3 pageRotatedBox = newPage.getRotatedBox(true);

                    // The new destination keeps the original top coordinate and takes the height
                    // of the target page's rotated box.
                    GoToAction newAction = new GoToAction(PageDestination.createFor(newPage, destToReplace.getTop(), pageRotatedBox.getHeight(), 0.0, true));

                    newAnnotation.setAction(newAction);
                    oldPage.getAnnotations().add(newAnnotation);
                }
            } finally {
                if (TypeHelper.isInstance(annotationIterator, Disposable.class))
                    ((Disposable)annotationIterator).dispose();
            }
        }

        String targetPath;
        // Exactly one save target must be a StringValue and names the output file. With none, the
        // document is written back over its source path, which requires a file source. Two or more
        // targets always throw.
        if (options.getSaveTargets().size() == 1) {
            StringValue targetSource = TypeHelper.cast(options.getSaveTargets().get_Item(0), StringValue.class);
            if (targetSource == null)
                throw new ArgumentException3("For this operation, the first parameter in the SaveTargetsCollection must be of type FileDataSource.");

            targetPath = targetSource.getString();
            document.save(targetPath);
        } else {
            if (options.getSaveTargets().size() != 0 || !options.isFileSource())
                throw new ArgumentException3("For this operation, the first parameter in the SaveTargetsCollection must be of type FileDataSource.");

            targetPath = options.getFileSourcePath();
            document.save(targetPath);
        }

        // The result carries only the path the document was saved to.
        GenerationResult result = new GenerationResult();
        result.getResults().add(new TextItem(targetPath));
        return result;
    }

    @Override
    public final void dispose() {
    }
}
