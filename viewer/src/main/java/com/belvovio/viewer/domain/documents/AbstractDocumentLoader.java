package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.common.ErrorMessages;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.OperationResult;
import com.belvovio.viewer.utils.Result;

import java.io.OutputStream;

/**
 * Base for documents whose model is read by a loader (mail stores, notebooks): the subclass loads
 * the model in loadDocument, builds the view info in createViewInfo and saves the items it holds
 * (e.g. messages) in saveAttachment.
 *
 * @param <T> The type of the loaded model.
 */
public abstract class AbstractDocumentLoader<T> extends AbstractDocument<T> {

    protected AbstractDocumentLoader(final ILogger logger) {
        super(logger);
    }

    @Override
    protected final void loadContent(final LoadOptions loadOptions, final BaseViewOptions viewOptions) {
        this.loadDocument(loadOptions, viewOptions);
    }

    /**
     * Loads the model from the document stream and stores it with setInstance.
     *
     * @param loadOptions The load options.
     * @param viewOptions The view options.
     */
    protected abstract void loadDocument(LoadOptions loadOptions, BaseViewOptions viewOptions);

    /**
     * Builds the view info of the loaded model.
     *
     * @return The view info.
     */
    public abstract ViewInfo createViewInfo();

    @Override
    public ViewInfo getViewInfo() {
        return this.createViewInfo();
    }

    /**
     * Saves an item of the document, such as a message of a mail store.
     *
     * @param id     The id of the item, as reported by getAttachments.
     * @param stream The stream the item is written to.
     * @return An empty result when saved; a result with a message when no item has that id.
     */
    public OperationResult saveAttachment(final String id, final OutputStream stream) {
        return OperationResult.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(id));
    }

    @Override
    public Result saveResource(final String resourceName, final OutputStream stream) {
        return this.saveAttachment(resourceName, stream);
    }
}
