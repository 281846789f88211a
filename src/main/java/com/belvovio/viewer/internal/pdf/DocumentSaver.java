package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.StructTree.MarkdownOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.RichDocument;
import com.belvovio.viewer.internal.markdown.LineWriter;
import com.belvovio.viewer.internal.markdown.TextEscaper;
import com.belvovio.viewer.internal.markdown.MarkdownWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.headings.HeadingStrategy;
import com.belvovio.viewer.internal.c.a.pd.internal.headings.NoneHeadingStrategy;
import com.belvovio.viewer.internal.pdf.internal.headings.OutlineHeadingStrategy;
import com.belvovio.viewer.internal.pdf.internal.headings.FontHeadingStrategy;
import com.belvovio.viewer.internal.c.a.pd.internal.pageimages.PageImageCache;
import com.belvovio.viewer.internal.c.a.pd.internal.extraction2.ImageExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.extraction2.FieldCollector;
import com.belvovio.viewer.internal.c.a.pd.internal.extraction2.TextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.extraction2.TextRunIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout.ParagraphBuilder;

import java.util.Iterator;

class DocumentSaver {
    /**
     * Saves to a file path. Options are checked before the path, and both are checked before any
     * directory is created or any file is opened.
     */
    static void save(Document2 document, String filePath, MarkdownOptions options) {
        if (options == null) throw new ArgumentException2("SaveOptions can't be null!");
        if (StringHelper.isNullOrEmpty(filePath)) throw new ArgumentException2("File path must be defined!");

        // This must run before renderPages. It stores the resolved image directory in
        // options.getSeparator(), and the image cache and paragraph builders read it from there.
        prepareOutputPath(filePath, options);
        RichDocument doc = renderPages(document, options);
        // The target file is opened only after every page has been rendered, so an exception
        // during rendering never touches the output path.
        FileStream2 fileStream = File2.create(filePath);

        try {
            LineWriter lineWriter = new LineWriter(fileStream, options.getIndentLevel());
            TextEscaper escaper = new TextEscaper();
            MarkdownWriter writer = new MarkdownWriter(options, escaper, lineWriter);
            try {
                // The writer is disposed in an inner finally, so it is always disposed before the
                // file stream it writes to.
                doc.applyStyles(writer);
            } finally {
                if (writer != null) writer.dispose();
            }
        } finally {
            if (fileStream != null) fileStream.dispose();
        }
    }

    /**
     * Stream overload. This method disposes only the writer and never calls dispose on the stream
     * itself.
     */
    static void save(PdfDocument2 document, Stream stream, MarkdownOptions options) {
        if (options == null) throw new ArgumentException2("SaveOptions may not be null!");
        if (stream == null) throw new ArgumentException2("The output stream must be defined!");

        // For a file stream, the image directory is resolved next to that file. For any other
        // stream it is resolved from "./".
        if (TypeHelper.isInstanceOf(stream, FileStream2.class)) {
            FileStream2 fileStream = (FileStream2) stream;
            prepareOutputPath(fileStream.getPath(), options);
        } else {
            prepareCurrentDirectory(options);
        }

        RichDocument doc = renderPages(document, options);
        LineWriter lineWriter = new LineWriter(stream, options.getIndentLevel());
        TextEscaper escaper = new TextEscaper();
        MarkdownWriter writer = new MarkdownWriter(options, escaper, lineWriter);
        try {
            doc.applyStyles(writer);
        } finally {
            if (writer != null) writer.dispose();
        }
    }

    /**
     * Writes the resolved image directory into options, which changes the caller's options object.
     * If text is null or empty, separator becomes the file's directory and text becomes "".
     * Otherwise text is combined with that directory. For example, "/out/doc.md" with text "img"
     * gives separator "/out/img".
     */
    private static void prepareOutputPath(String filePath, MarkdownOptions options) {
        String directory = PathUtils2.getDirectoryName(PathUtils2.getFullPath(filePath));
        // A null directory is rejected before options are modified.
        if (directory == null) throw new ArgumentNullException2("The file path is null.");

        if (ByteStreamHelper.isNullOrEmpty(options.getText())) {
            options.setSeparator(directory);
            options.setText("");
        } else {
            options.setSeparator(PathUtils2.combine(directory, options.getText()));
        }

        // The directory is created only if it does not already exist.
        if (!Directory3.exists(options.getSeparator())) Directory3.create(options.getSeparator());
    }

    private static void prepareCurrentDirectory(MarkdownOptions options) {
        prepareOutputPath("./", options);
    }

    /**
     * One image extractor, field collector, text extractor and run index are shared by every page,
     * so any state they keep carries from page to page.
     */
    private static RichDocument renderPages(Document2 document, MarkdownOptions options) {
        HeadingStrategy headingStrategy = selectPageSource(document, options);
        RichDocument doc = new RichDocument();
        PageImageCache cache = new PageImageCache(options.getSeparator(), options.getText(), options);
        ImageExtractor imageExtractor = new ImageExtractor(cache);
        FieldCollector fieldCollector = new FieldCollector();
        TextExtractor textExtractor = new TextExtractor(headingStrategy);
        TextRunIndex indexer = new TextRunIndex(document);
        // The index is built once, before the first page is processed.
        indexer.build();

        Iterator iterator = document.getMetadata().iterator();
        try {
            while (iterator.hasNext()) {
                Page2 page = (Page2) iterator.next();
                ParagraphBuilder paragraphBuilder = new ParagraphBuilder(page, options.getSeparator(), imageExtractor, fieldCollector, textExtractor, indexer);
                doc.addPage(paragraphBuilder.build());
            }
        } finally {
            // The iterator is disposed even if a page fails, but only when it implements
            // Disposable.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // This runs after all pages have been added, so the whole document is visible when heading
        // positions are resolved.
        doc.resolveHeadingPositions();
        return doc;
    }

    /**
     * Heading level 3 gives no headings and 0 gives outline headings. Level 2 uses the outline
     * only when it is non-empty and no value index is set, and otherwise uses fonts. Any other
     * level uses font headings, with the value index when one is given.
     */
    private static HeadingStrategy selectPageSource(Document2 document, MarkdownOptions options) {
        HeadingStrategy headingStrategy;

        if (options.getHeadingLevel() == 3) {
            headingStrategy = new NoneHeadingStrategy();
        } else if (options.getHeadingLevel() == 2) {
            if (document.getOutline() != null && document.getOutline().size() > 0 &&
                    options.getValueIndex() == null) {
                headingStrategy = new OutlineHeadingStrategy(document);
            } else if (options.getValueIndex() != null) {
                headingStrategy = new FontHeadingStrategy(document, options.getValueIndex());
            } else {
                headingStrategy = new FontHeadingStrategy(document);
            }
        } else if (options.getHeadingLevel() == 0) {
            headingStrategy = new OutlineHeadingStrategy(document);
        } else {
            if (options.getValueIndex() != null) {
                headingStrategy = new FontHeadingStrategy(document, options.getValueIndex());
            } else {
                headingStrategy = new FontHeadingStrategy(document);
            }
        }
        return headingStrategy;
    }
}
