/*
 * Runs an ImageOperation as an asynchronous task, either around an operation supplied up front or
 * around one built lazily from a source image and options on first execution. Both execution paths
 * call ensureOperation first, and releaseManagedResources disposes whatever operation exists.
 */
package com.belvovio.viewer.internal.session;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.options.Ifd;
import com.belvovio.viewer.internal.c.a.ps.internal.options.ImageSetupHandler;
import com.belvovio.viewer.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.segmentation.SegmentationFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.tasks.AsyncTask;
import com.belvovio.viewer.internal.c.a.ps.processing.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.ps.progressmanagement.ProgressListener;

public class AsyncImageTask extends AsyncTask {
    private RasterImage3 source;
    private Ifd options;
    /**
     * Set by the first constructor or later by ensureOperation; source and options are only used
     * while it is still null.
     */
    private ImageOperation operation = null;
    private final Object lock = new Object();

    public AsyncImageTask(ImageOperation op) {
        operation = op;

        ProgressUtils.advanceInfo(op.source, 3);
    }


    public AsyncImageTask(RasterImage3 source, Ifd options) {
        this.source = source;
        this.options = options;

        ProgressUtils.advanceInfo(source, 4);
    }


    @Override
    protected Object doExecute() {
        ensureOperation();

        ProgressUtils.addInfoListener(operation.source, ProgressListener.Finalization);
        return operation.createWriter();
    }

    @Override
    protected void doExecute(CrossPaintContext processor) {
        ensureOperation();

        ProgressUtils.addInfoListener(operation.source, ProgressListener.PreProcessing);
        operation.disposeAll();
        // Stops after the pre-processing step when the processor is canceled, so render is not
        // started.
        if (processor.isCanceled()) return;

        ProgressUtils.addInfoListener(operation.source, ProgressListener.Processing);
        operation.render(processor, true);
    }

    @Override
    protected void releaseManagedResources() {
        if (operation != null)
            operation.dispose();
        super.releaseManagedResources();
    }

    // Lazily creates the operation with double-checked locking
    private void ensureOperation() {
        if (operation != null) return;
        // If source or options is missing, operation stays null.
        if (source == null || options == null) return;
        synchronized (lock) {
            // The unsynchronized checks skip the lock on the common path; repeating them inside
            // the lock keeps two threads from both building an operation.
            if (operation != null) return;
            if (source == null || options == null) return;

            // Options that are an ImageSetupHandler receive the source before the factory sees
            // them.
            ImageSetupHandler iih = TypeHelper.as(options, ImageSetupHandler.class);
            if (iih != null)
                iih.setSource(source);

            operation = SegmentationFactory.create(source, options);
            ProgressUtils.addInfoListener(operation.source, ProgressListener.PreProcessing);
        }
    }
}
