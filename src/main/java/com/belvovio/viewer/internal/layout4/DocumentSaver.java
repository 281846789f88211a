package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.records2.RenderResult;
import com.belvovio.viewer.internal.records2.EvaluationInvoker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Represents class for saving documents.
 */
abstract class DocumentSaver<T extends SaveOptions> extends DocumentWriter2<Document, T> {

    /**
     * Initializes a new instance of the {@code DocumentSaver} class.
     *
     * @param document The document.
     * @param output   The output.
     * @param options  The output format options.
     */
    protected DocumentSaver(final Document document, final OutputStream output, final T options) {
        super(document, output, options);
    }

    /**
     * Initializes a new instance of the DocumentSaver class.
     *
     * @param document The document.
     * @param filename The filename.
     * @param options  The output format options.
     */
    protected DocumentSaver(final Document document, final String filename, final T options) throws FileNotFoundException {
        super(document, filename, options);
    }

    /**
     * Renders the instance of {@code Document} document into the stream using save options.
     *
     * @param document The document.
     * @return The rendering result.
     */
    public final RenderResult render(Document document) {
        // The saver's own options are used; callers needing different options go through
        // renderWithOptions.
        return renderWithOptions(document, getOptions());
    }


    /**
     * Renders the instance of {@code Document} document using save options.
     *
     * @param document The document.
     * @param options  The output format options.
     * @return The rendering result.
     */
    public static RenderResult renderWithOptions(Document document, SaveOptions options) {
        // A new factory and invoker are built on every call, so no evaluation state is shared
        // between renders.
        final ElementFactoryProvider factory = new ElementFactoryProvider();
        return (RenderResult) new EvaluationInvoker()
                .withFactory(factory)
                .prepare(document, options)
                .invoke();
    }

    /**
     * Flushes the output and reports its length to the metered license manager unless the save format is 8,
     * then releases the resources.
     *
     * @param disposing The disposing flag passed to the base implementation.
     */
    @Override
    protected void disposeResources(boolean disposing) {
        // Format 8 skips both the flush and the length report. Every other format reports the
        // writer's length to the metered license manager.
        if (getOptions().getSaveFormat() != 8) {
            try {
                getStreamWriter().flush();
            } catch (IOException exception) {
                // a failed flush is ignored
            }

            ((Document) getDocument()).getMeteredLicenseManager().addWrittenLength(getStreamWriter().getWrittenLength());
        }
        // This runs for every format, and only after the written length has been read from the
        // stream writer.
        super.disposeResources(disposing);
    }
}
