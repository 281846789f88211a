package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiling;

import com.belvovio.viewer.internal.c.a.pd.internal.asynchronous.AsyncDecomposition;
import com.belvovio.viewer.internal.c.a.pd.internal.asynchronous.ProgressHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tasks.DefaultProgressHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tasks.TaskBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.segmentation.SegmentationFactory;
import com.belvovio.viewer.internal.pd.internal.imaging.internal.serialization.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.SegmentationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.DecompositionException;
import com.belvovio.viewer.internal.c.a.pd.internal.contracts.Decomposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.viewer.internal.pdf.pages.PageCollection;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Provides a high-level access to the asynchronous image decomposition process.
 */
public class DecompositionSession extends DisposableObject2 implements Decomposable {
    /**
     * Lifecycle: idle, then running while the first decompose works, then done. Improve calls need
     * done.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_DONE = 2;

    private final RasterImage2 image;
    private final Segment options;
    /**
     * Atomic so disposal can take and clear it in one step. The reference also serves as the
     * monitor that serializes decompose and improve.
     */
    private final AtomicReference<AbstractDecomposition> decomposition = new AtomicReference<>();
    private final Object lock = new Object();
    private final AtomicInteger state = new AtomicInteger(STATE_IDLE);

    static {
        // Runs once when the class loads, before any session state is read or written.
        SerializerRegistry.register();
    }

    /**
     * Initializes a new instance of the {@link DecompositionSession} class.
     *
     * @param image   The image.
     * @param options The decomposition options.
     */
    public DecompositionSession(RasterImage2 image, Segment options) {
        this.image = image;
        this.options = options;
    }

    /**
     * Initializes a new instance of the {@link DecompositionSession} class.
     *
     * @param image         The image.
     * @param serializedSet The serialized decomposition session.
     */
    public DecompositionSession(RasterImage2 image, Stream2 serializedSet) {
        this.image = image;
        BinaryReader reader = new BinaryReader(serializedSet);
        // Read order is options, decomposition state, then the session state. It must mirror
        // save(Stream2).
        options = (Segment) ObjectHelper.createObject(TypeHelper.typeOf(Segment.class), reader);
        decomposition.set(SegmentationFactory.createFromState(image, options, reader));
        // A session saved after its first decompose comes back as done, so it can be improved
        // without decomposing again.
        state.set(reader.readInt32());
    }

    /**
     * Decomposes the image into separate streams.
     *
     * @return The decomposed image parts.
     */
    @Override
    public final PageCollection decompose() {
        return decomposeWith(new DefaultProgressHandler());
    }

    /**
     * Starts the decomposition operation asynchronously.
     *
     * @return An object designated to monitor the asynchronous operation's state.
     */
    @Override
    public final AsyncDecomposition decomposeAsync() {
        verifyNotDisposed();

        // Only checks the state. The state is claimed in beginFirstDecompose when the task runs,
        // so a second task created early fails there.
        if (state.get() != STATE_IDLE) {
            throw new DecompositionException("First decompose operation is already run in current Session");
        }

        return new DecomposeTask(this);
    }

    /**
     * Improves the decomposition with the specified data.
     *
     * @param stream A data used for decomposition.
     * @return The decomposed image parts.
     */
    @Override
    public final PageCollection improveDecomposition(Node2 stream) {
        return improveWith(stream, new DefaultProgressHandler());
    }

    /**
     * Improves the decomposition with the specified data asynchronously.
     *
     * @param stream A data used for decomposition.
     * @return An object designated to monitor the asynchronous operation's state.
     */
    @Override
    public final AsyncDecomposition improveDecompositionAsync(Node2 stream) {
        verifyNotDisposed();
        // Improving needs a completed first decompose.
        checkLaunched();

        return new ImproveDecomposeTask(this, stream);
    }

    /**
     * Saves the session state to the specified stream.
     *
     * @param stream The stream.
     */
    @Override
    public void save(OutputStream stream) {
        save(Stream2.fromJava((stream)));
    }

    /**
     * Saves the session state to the specified stream.
     *
     * @param stream The stream.
     */
    @Override
    public final void save(Stream2 stream) {
        // The decomposition is created here if no decompose has started and no state was restored.
        ensureInitialized();
        BinaryWriter binaryWriter = new BinaryWriter(stream);
        ObjectHelper.saveObject(options, TypeHelper.typeOf(Segment.class), binaryWriter);
        decomposition.get().renderTo(binaryWriter);
        // State is written last, matching the read order.
        binaryWriter.writeInt32(state.get());
    }

    /**
     * Saves the session state to the specified path.
     *
     * @param path The path.
     */
    @Override
    public final void save(String path) {
        Stream2 stream = FileUtils.openFile(path);
        try {
            save(stream);
        } finally {
            // The file stream is disposed even when saving throws.
            stream.dispose();
        }
    }

    /**
     * Releases the managed resources used by this object.
     */
    @Override
    protected void releaseManagedResources() {
        // getAndSet ensures at most one caller disposes the instance.
        AbstractDecomposition tempDec = decomposition.getAndSet(null);
        if (tempDec != null) {
            tempDec.dispose();
        }

        super.releaseManagedResources();
    }

    private void beginFirstDecompose() {
        // compareAndSet lets only one caller move from idle to running. Any later or concurrent
        // call throws.
        if (!state.compareAndSet(STATE_IDLE, STATE_RUNNING)) {
            throw new DecompositionException("First decompose operation is already run in current Session");
        }
    }

    private void checkLaunched() {
        if (state.get() != STATE_DONE) {
            throw new DecompositionException("First decompose operation has not yet been launched in current Session");
        }
    }

    private PageCollection decomposeWith(ProgressHandler handler) {
        verifyNotDisposed();
        beginFirstDecompose();

        // Initialization happens after the state is claimed, so only the winning caller builds the
        // decomposition.
        ensureInitialized();

        synchronized (decomposition) {
            // Order matters: load tiles, process with parameterization, then collect the parts.
            decomposition.get().loadAllTiles();
            decomposition.get().processImage(handler, true);
            PageCollection result = decomposition.get().decompose();

            // Set only after every step returns. If a step throws, the state stays running, and
            // both decompose and improve then throw.
            state.set(STATE_DONE);

            return result;
        }
    }

    private PageCollection improveWith(Node2 stream, ProgressHandler handler) {
        verifyNotDisposed();
        checkLaunched();

        ensureInitialized();

        synchronized (decomposition) {
            AbstractDecomposition decompositionInstance = decomposition.get();
            // The new stream stays on the decomposition for later calls and for save.
            decompositionInstance.setStream(stream);
            // Improvement runs without parameterization.
            decompositionInstance.processImage(handler, false);
            return decompositionInstance.decompose();
        }
    }

    private void ensureInitialized() {
        // Restored sessions already hold a decomposition, so nothing is built for them.
        if (decomposition.get() == null && image != null && options != null) {
            synchronized (lock) {
                if (decomposition.get() == null) {
                    // Progress is reported before clustering preparation, which may take time.
                    ProgressHelper.notifyProgress(image, ProgressStage.PreProcessing);

                    SegmentationOptions suboptions = TypeHelper.as(options, SegmentationOptions.class);
                    if (suboptions != null) {
                        suboptions.prepareClustering(image);
                    }

                    this.decomposition.set(SegmentationFactory.create(image, options));
                }
            }
        }
    }

    /**
     * Provides a base implementation for all decomposition tasks.
     */
    private static abstract class SessionTaskBase extends TaskBase {
        protected final DecompositionSession session;

        /**
         * Set by process and read through getResult.
         */
        private Object result;

        protected SessionTaskBase(DecompositionSession session) {
            this.session = session;
        }

        protected final void setResult(Object value) {
            result = value;
        }

        @Override
        protected Object getResult() {
            return result;
        }
    }

    private static class DecomposeTask extends SessionTaskBase {
        DecomposeTask(DecompositionSession session) {
            super(session);
        }

        @Override
        protected void process(ProgressHandler handler) {
            // Passes the task's handler so cancellation requests reach processing.
            setResult(session.decomposeWith(handler));
        }
    }

    private static class ImproveDecomposeTask extends SessionTaskBase {
        private final Node2 target;

        ImproveDecomposeTask(DecompositionSession session, Node2 target) {
            super(session);
            this.target = target;
        }

        @Override
        protected void process(ProgressHandler handler) {
            setResult(session.improveWith(this.target, handler));
        }
    }
}
