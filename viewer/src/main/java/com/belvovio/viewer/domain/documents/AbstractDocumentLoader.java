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
 */
public abstract class AbstractDocumentLoader<T> extends AbstractDocument<T> {

    protected AbstractDocumentLoader(ILogger logger) {
        super(logger);
    }

    @Override
    protected final void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions) {
        this.loadDocument(loadOptions, viewOptions);
    }

    /**
     * Loads the model from the document stream and stores it with setInstance.
     */
    protected abstract void loadDocument(LoadOptions loadOptions, BaseViewOptions viewOptions);

    /**
     * Builds the view info of the loaded model.
     */
    public abstract ViewInfo createViewInfo();

    @Override
    public ViewInfo getViewInfo() {
        return this.createViewInfo();
    }

    /**
     * Saves an item of the document, such as a message of a mail store. The id is the one
     * getAttachments reports. Returns an empty result when saved; a result with a message when no
     * item has that id.
     */
    public OperationResult saveAttachment(String id, OutputStream stream) {
        return OperationResult.ofMessage(ErrorMessages.getAttachmentNotFoundMessage(id));
    }

    @Override
    public Result saveResource(String resourceName, OutputStream stream) {
        return this.saveAttachment(resourceName, stream);
    }
}
