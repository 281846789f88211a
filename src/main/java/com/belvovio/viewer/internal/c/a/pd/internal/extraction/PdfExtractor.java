/*
 * Extracts text or images from PDF sources described by an options object. process picks the path
 * by the options' concrete type, and openSource turns each ColorBlend source into a PdfDocument
 * from a path or a stream. Each path adds its outputs to one shared ProcessResult. Every opened
 * document is disposed in a finally block, so a failure during extraction still releases it, and
 * the extractor keeps no state between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.extraction;

import com.belvovio.viewer.internal.pdf.ColorModelWrapper;
import com.belvovio.viewer.internal.pdf.ImageExtractor;
import com.belvovio.viewer.internal.pdf.PageScale;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.RenderContext2;
import com.belvovio.viewer.internal.pdf.TextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.ProcessResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pdf.values.BasicAllocator;
import com.belvovio.viewer.internal.pdf.values.ObjectItem;
import com.belvovio.viewer.internal.pdf.values.StreamItem;
import com.belvovio.viewer.internal.pdf.values.StringValue;
import com.belvovio.viewer.internal.pdf.values.TextItem;

import java.util.Iterator;
import java.util.List;

public final class PdfExtractor implements ConstructorLoader, Disposable {
    private static final String invalidOptionsMessage =
            "PdfExtractor processing expects the PdfExtractorOptions object as a parameter. But it was {0}.";
    private static final String pngExtension = ".png";
    private static final String imageSuffix = "_PEImage";

    /**
     * TextExtractorOptions is tested before ImageExtractorOptions. The same options object is then
     * cast to Blend to fetch its sources, so both option types rely on ExtractorOptions
     * implementing Blend. Any other options type ends in InvalidOperationException2 rather than an
     * empty result.
     */
    @Override
    public ProcessResult process(DefaultBlock pdfExtractorOptions) {
        final ProcessResult result = new ProcessResult();

        final TextExtractorOptions teo = TypeHelper.castTo(pdfExtractorOptions, TextExtractorOptions.class);
        if (teo != null) {
            extractText(TypeHelper.castTo((Object) pdfExtractorOptions, Blend.class).getDataCollection(), teo, result);
            return result;
        }

        final ImageExtractorOptions ieo = TypeHelper.castTo(pdfExtractorOptions, ImageExtractorOptions.class);
        if (ieo != null) {
            extractImages(TypeHelper.castTo((Object) pdfExtractorOptions, Blend.class).getDataCollection(), ieo, result);
            return result;
        }

        throw new InvalidOperationException2(
                "Processing PdfExtractor assumes an options object of TextExtractorOptions or ImageExtractorOptions type.");
    }

    /**
     * Returns null for any data type other than 0 or 1, and callers treat that as a source to skip
     * or as an error.
     */
    private PdfDocument openSource(final ColorBlend source) {
        PdfDocument document = null;
        // 0: the source is a file path, 1: the source is a stream
        switch (source.getDataType()) {
            case 0:
                final StringValue stringValue = TypeHelper.castTo(source, StringValue.class);
                document = new PdfDocument(stringValue.getString());
                break;
            case 1:
                final BasicAllocator streamValue = TypeHelper.castTo(source, BasicAllocator.class);
                document = new PdfDocument(streamValue.getValue());
                break;
            default:
                break;
        }
        return document;
    }

    /**
     * Produces one ObjectItem of text per source that opens, in collection order. Sources that
     * openSource cannot open add nothing, so the result may hold fewer items than the collection.
     */
    private void extractText(List<ColorBlend> dataCollection, final TextExtractorOptions options, final ProcessResult result) {
        Iterator<ColorBlend> iterator = dataCollection.iterator();
        try {
            while (iterator.hasNext()) {
                final PdfDocument document = openSource(iterator.next());
                if (document == null) {
                    continue;
                }

                final PdfDocument productDocument = document;
                try {
                    PdfFactory.setIntAf(productDocument, 4);
                    // The option's mode is boxed and passed to PageScale, which configures the
                    // TextExtractor for this document.
                    Integer mode = Integer.valueOf(options.getMode());
                    final TextExtractor extractor = new TextExtractor(new PageScale(mode));
                    extractor.processPages(productDocument);
                    result.getItems().add(new ObjectItem(extractor.getText()));
                } finally {
                    // Disposed per document, so a failing page leaves no open document behind
                    // before the next source is read.
                    productDocument.dispose();
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable; other iterators are
            // left alone.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Zero-pads the index to three digits between the base name and the extension. With decimal
     * formatting, index 7 gives base_PEImage007.png, 42 gives base_PEImage042.png, and 123 gets no
     * padding, giving base_PEImage123.png; indexes of 1000 or more simply grow longer.
     */
    private String buildImageName(final String fileName, final int imgNumber, final String suffix) {
        final StringBuilder imageName = new StringBuilder();
        imageName.append(fileName);
        imageName.append(imageSuffix);
        if (imgNumber < 10) {
            imageName.append("00");
        } else if (imgNumber < 100) {
            imageName.append("0");
        }

        imageName.append(IntParser.formatInt(imgNumber));
        imageName.append(suffix);

        return imageName.toString();
    }

    private void extractImages(final List<ColorBlend> dataCollection, final ImageExtractorOptions options,
                               final ProcessResult result) {

        // An empty collection, or one with three or more sources, is rejected before any document
        // is opened.
        if (dataCollection.size() < 1 || dataCollection.size() > 2) {
            throw new ArgumentException3("For ImageExtractor you can only set 1 or 2 options!", "dataCollection");
        }

        // With two sources, a second item of data type 0 that casts to StringValue is taken as an
        // output directory and created when missing. The request is then rejected with
        // ArgumentException3 either way.
        if (dataCollection.size() == 2) {
            if (dataCollection.get(1).getDataType() == 0) {
                final StringValue path = TypeHelper.castTo(dataCollection.get(1), StringValue.class);
                if (path != null) {
                    if (!Directory3.exists(path.getString())) {
                        Directory3.createDirectory(path.getString());
                    }
                }
            }

            throw new ArgumentException3("In the current version of ImageExtractor, only one document is processed " +
                    "at a time.", "dataCollection");
        }

        final boolean getStream = dataCollection.size() == 1;
        final PdfDocument document = openSource(dataCollection.get(0));

        // A null document means the first source had a data type that openSource does not handle.
        if (document == null) {
            throw new ArgumentException3("The original document could not be opened.");
        }

        final PdfDocument productDocument = document;
        try {

            PdfFactory.setIntAf(productDocument, 4);

            final ImageExtractor imageExtractor = new ImageExtractor();

            // The ImageExtractor is passed to the accept method of the document's metadata, after
            // which getImages holds the images it found.
            productDocument.getMetadata().accept(imageExtractor);

            // When no images are found, the result gets one ObjectItem with a message instead of
            // streams, so callers must check the item type.
            if (imageExtractor.getImages().size() == 0) {
                result.getItems().add(new ObjectItem("Images not found"));
            } else {
                if (getStream) {
                    Iterator iterator = imageExtractor.getImages().iterator();
                    try {
                        while (iterator.hasNext()) {
                            final RenderContext2 ri = (RenderContext2) iterator.next();
                            // Each image gets its own MemoryStream2, is written with a gray colour
                            // model and is wrapped in a StreamItem. The result therefore holds one
                            // stream item per image, in iteration order.
                            final MemoryStream2 ms = new MemoryStream2();

                            try {
                                ri.getFontSource().writeTo(ms, ColorModelWrapper.createGray());
                                result.getItems().add(new StreamItem(ms));
                            } finally {
                                if (ms != null) {
                                    ms.dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                } else {
                    // The base name is the path item's string followed by the file name that
                    // PathUtils2.getFileNameOnly takes from the source document.
                    final StringValue path = TypeHelper.castTo(dataCollection.get(1), StringValue.class);
                    String fileName = StringHelper.concat(new String[]{path.getString(),
                            PathUtils2.getFileNameOnly(document.getFileName())});

                    // Numbering starts at zero, so the first image becomes base_PEImage000.png,
                    // and each written file adds one TextItem holding its name.
                    int imgNum = 0;
                    Iterator iterator = imageExtractor.getImages().iterator();
                    try {
                        while (iterator.hasNext()) {
                            final RenderContext2 ri = (RenderContext2) iterator.next();
                            String newFileName = buildImageName(fileName, imgNum, pngExtension);

                            final FileStream2 fileStream = new FileStream2(newFileName, 2);
                            try {
                                ri.getFontSource().writeTo(fileStream, ColorModelWrapper.createGray());

                            } finally {
                                if (fileStream != null) {
                                    fileStream.dispose();
                                }
                            }
                            // The name is recorded only after the stream is disposed, so an
                            // exception while writing adds no item for that image.
                            result.getItems().add(new TextItem(newFileName));

                            imgNum++;
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
        } finally {
            productDocument.dispose();
        }
    }

    /**
     * Nothing is released here; documents and streams are disposed inside the extraction methods.
     */
    @Override
    public final void dispose() {

    }
}
