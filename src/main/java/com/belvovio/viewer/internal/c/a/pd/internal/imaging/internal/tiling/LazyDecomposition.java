/*
 * Runs a segmentation decomposition as a task. process loads all tiles, checks for cancellation,
 * then runs processImage with the handler; getResult builds the pages through decompose. Progress
 * stages are reported on the source image between these steps. The decomposition is either passed
 * in directly or built lazily from the image and options the first time process or getResult needs
 * it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiling;

import com.belvovio.viewer.internal.c.a.pd.internal.asynchronous.ProgressHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tasks.TaskBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.segmentation.SegmentationFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.SegmentationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;

/**
 * Provides ability to decompose image asynchronously and lazily
 */
public class LazyDecomposition extends TaskBase {
    private RasterImage2 image;
    private Segment options;
    private AbstractDecomposition decomposition = null;
    private final Object lock = new Object();

    public LazyDecomposition(AbstractDecomposition decomposition) {
        this.decomposition = decomposition;
        // The two constructors advance progress by different amounts, 3 here and 4 in the
        // image/options constructor.
        ProgressHelper.advanceProgress(decomposition.source, 3);
    }

    public LazyDecomposition(RasterImage2 image, Segment options) {
        this.image = image;
        this.options = options;
        ProgressHelper.advanceProgress(image, 4);
    }


    @Override
    protected Object getResult() {
        // getResult also ensures a decomposition exists, so it can build pages even when process
        // never ran.
        ensureDecomposition();
        ProgressHelper.notifyProgress(decomposition.source, ProgressStage.Finalization);
        return decomposition.decompose();
    }

    @Override
    protected void process(ProgressHandler handler) {
        ensureDecomposition();
        ProgressHelper.notifyProgress(decomposition.source, ProgressStage.PreProcessing);
        decomposition.loadAllTiles();
        // Cancellation is checked here only between tile loading and processing; after that, the
        // handler is passed into processImage.
        if (handler.isCanceled()) {
            return;
        }
        ProgressHelper.notifyProgress(decomposition.source, ProgressStage.Processing);
        decomposition.processImage(handler, true);
    }

    @Override
    protected void releaseManagedResources() {
        // The field is still null when the image/options constructor was used and neither process
        // nor getResult ran.
        if (decomposition != null) {
            decomposition.dispose();
        }

        super.releaseManagedResources();
    }

    private void ensureDecomposition() {
        // The outer check skips locking once an instance exists. The re-check under the lock stops
        // concurrent callers from each creating one.
        if (decomposition == null && image != null && options != null) {
            synchronized (lock) {
                if (decomposition == null && image != null && options != null) {
                    SegmentationOptions suboptions = TypeHelper.as(options, SegmentationOptions.class);
                    // Clustering preparation runs only when the options convert to
                    // SegmentationOptions.
                    if (suboptions != null) {
                        suboptions.prepareClustering(image);
                    }

                    decomposition = SegmentationFactory.create(image, options);
                    // PreProcessing is reported here on creation and again at the start of
                    // process.
                    ProgressHelper.notifyProgress(decomposition.source, ProgressStage.PreProcessing);
                }
            }
        }
    }
}
