/*
 * Runs a one-time full decomposition of a raster image, then any number of region decompositions
 * on the same engine, and saves or restores that engine with its content handler and lifecycle
 * state. The engine is built lazily by ensureEngine under engineLock, or restored from a stream.
 * Decompose and region calls then drive it through prepare or setStyle, render and createWriter
 * while holding the engine reference's monitor. An atomic state moves from idle to running to
 * launched, and region work is refused until the full decompose has finished. Lazy variants wrap
 * the same private methods in operation objects that run later with caller-supplied options.
 */
package com.belvovio.viewer.internal.session;

import com.belvovio.viewer.internal.core.imaging.ps.decomposition.DecomposeOperation;
import com.belvovio.viewer.internal.core.imaging.ps.decomposition.DecomposeOptions;
import com.belvovio.viewer.internal.core.imaging.ps.internal.api.DecomposeApi;
import com.belvovio.viewer.internal.core.imaging.ps.internal.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.content.ContentSource;
import com.belvovio.viewer.internal.core.imaging.ps.internal.content.DecomposeRegion;
import com.belvovio.viewer.internal.core.imaging.ps.internal.content.SessionInitializer;
import com.belvovio.viewer.internal.core.imaging.ps.internal.results.DecomposeResult;
import com.belvovio.viewer.internal.core.imaging.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.core.imaging.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.core.imaging.ps.internal.io.PathUtils2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.serializer.ObjectSerializer;
import com.belvovio.viewer.internal.core.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.ps.internal.operations.DefaultDecomposeOptions;
import com.belvovio.viewer.internal.core.imaging.ps.internal.operations.OperationBase;
import com.belvovio.viewer.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.core.imaging.ps.progress.ProgressListener;
import com.belvovio.viewer.internal.core.imaging.ps.platform.streams.ImageSource;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.segmentation.SegmentationFactory;
import com.belvovio.viewer.internal.serialization.internal.codec.SerializerRegistry;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class DecomposeSession extends DisposableResource implements DecomposeApi {
    // Session lifecycle: no decompose yet, first decompose in progress, first decompose finished.
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_LAUNCHED = 2;

    private final RasterImage3 source;
    private final ContentSource handler;
    /**
     * Null until the first decompose or a save builds it or a saved session restores it, and
     * cleared again on dispose.
     */
    private final AtomicReference<ImageOperation> engine = new AtomicReference<>();
    /**
     * Guards only the construction in ensureEngine; render work synchronizes on the engine
     * reference object instead, so building and rendering use different monitors.
     */
    private final Object engineLock = new Object();
    private final AtomicInteger state = new AtomicInteger(STATE_IDLE);

    public DecomposeSession(RasterImage3 source, ContentSource handler) {
        this.source = source;
        this.handler = handler;
    }

    /**
     * Reads in the same order saveToStream writes: serialized content handler, then the engine
     * restored against it, then the state integer, so a session saved after its first decompose
     * comes back already launched.
     */
    public DecomposeSession(RasterImage3 source, ImageSource stream) {
        this.source = source;
        final DataReader reader = new DataReader(stream);
        final Object contentSource = ObjectSerializer.deserialize(TypeHelper.toClrType(ContentSource.class), reader);
        this.handler = (ContentSource)contentSource;
        this.engine.set(SegmentationFactory.restore(this.source, this.handler, reader));
        this.state.set(reader.readState());
    }

    @Override
    public final DecomposeResult decompose() { return decomposeWith(new DefaultDecomposeOptions()); }
    @Override
    public final DecomposeOperation decomposeLazy() {
        verifyNotDisposed();
        // Only checks the state here; the idle-to-running transition happens when the returned
        // operation runs, so a second operation created before then fails at run time in
        // markLaunched.
        if (state.get() != STATE_IDLE) throw new InvalidStateException("First decompose operation is already run in current Session");
        return new FullDecomposeOperation(this);
    }

    @Override
    public final DecomposeResult decompose(DecomposeRegion region) { return decomposeRegion(region, new DefaultDecomposeOptions()); }
    @Override
    public final DecomposeOperation decomposeLazy(DecomposeRegion region) {
        verifyNotDisposed();
        // Checked at creation so a region operation cannot be built before the full pass has
        // finished.
        verifyLaunched();
        return new RegionDecomposeOperation(this, region);
    }

    @Override
    public void saveToOutputStream(OutputStream outputStream) {
        saveToStream(ImageSource.fromJava(outputStream));
    }

    @Override
    public final void saveToStream(ImageSource s) {
        // Builds the engine if no decompose has run yet, so an idle session can still be saved,
        // and its state is then written as idle.
        ensureEngine();
        final DataWriter writer = new DataWriter(s);
        final Object contentSource = handler;
        ObjectSerializer.serialize(contentSource, TypeHelper.toClrType(ContentSource.class), writer);
        ensureEngine();
        engine.get().writeTo(writer);
        // Written last to match the constructor, which reads it after the engine.
        writer.writeState(state.get());
    }

    @Override
    public final void saveToFile(String fileName) {
        final ImageSource stream = PathUtils2.openFile(fileName);
        try {
            saveToStream(stream);
        }
        finally {
            // The file stream is disposed even when serialization throws.
            stream.dispose();
        }
    }

    static {
        // Runs once when the class loads, before any session can serialize or restore.
        SerializerRegistry.registerAll();
    }

    @Override protected void releaseManagedResources() {
        // getAndSet makes the engine disposed at most once even if release is reached twice, and
        // leaves the reference null for later calls.
        final ImageOperation operation = engine.getAndSet(null);
        if (operation != null) {
            operation.dispose();
        }
        super.releaseManagedResources();
    }

    private void markLaunched() {
        // The compare-and-set lets exactly one caller move idle to running; concurrent or repeated
        // full decomposes throw.
        if (!state.compareAndSet(STATE_IDLE, STATE_RUNNING))
            throw new InvalidStateException("First decompose operation is already run in current Session");
    }

    private void verifyLaunched() {
        if (state.get() != STATE_LAUNCHED)
            throw new InvalidStateException("First decompose operation has not yet been launched in current Session");
    }

    /**
     * Example: from idle, markLaunched sets running; on success state becomes launched and the
     * finally compare-and-set finds launched, not running, so leaves it; if prepare or render
     * throws, the finally resets running to idle so the full decompose can be tried again.
     */
    private DecomposeResult decomposeWith(DecomposeOptions options) {
        verifyNotDisposed();
        markLaunched();
        try {
            ensureEngine();

            // Holding the reference's monitor serializes full and region passes over the shared
            // engine.
            synchronized (engine) {
                engine.get().prepare();
                engine.get().render(options, true);
                final DecomposeResult result = engine.get().createWriter();
                state.set(STATE_LAUNCHED);
                return result;
            }
        } finally {
            state.compareAndSet(STATE_RUNNING, STATE_IDLE);
        }
    }

    private DecomposeResult decomposeRegion(DecomposeRegion region, DecomposeOptions options) {
        verifyNotDisposed();
        verifyLaunched();
        // After a restore or a completed full decompose the engine already exists, so this
        // normally does nothing.
        ensureEngine();

        synchronized (engine) {
            final ImageOperation operation = engine.get();
            // Style and render happen under the same lock so another thread's region cannot
            // replace the style between them.
            operation.setStyle(region);
            operation.render(options, false);
            return operation.createWriter();
        }
    }

    // Lazily builds the engine once, using double-checked locking.
    private void ensureEngine() {
        // If source or handler is null nothing is built and engine stays null.
        if (engine.get() == null && source != null && handler != null) {
            synchronized (engineLock) {
                // Checked again inside the lock because another thread may have built the engine
                // between the first check and acquiring it.
                if (engine.get() == null) {
                    ProgressUtils.reportStart(source, ProgressListener.PreProcessing);
                    // Handlers that also implement SessionInitializer are initialized with the
                    // source before the engine is created from them.
                    final SessionInitializer initializer = TypeHelper.as(handler, SessionInitializer.class);
                    if (initializer != null) initializer.initialize(source);
                    engine.set(SegmentationFactory.create(source, handler));
                }
            }
        }
    }

    /**
     * Base of the lazy operations: run stores its outcome with setResult and getResult hands it
     * back.
     */
    private static abstract class SessionOperation extends OperationBase {
        protected final DecomposeSession session;
        private Object result;

        protected SessionOperation(DecomposeSession session) {this.session = session;}

        protected final void setResult(Object value) {
            this.result = value;
        }

        @Override protected Object getResult() {return result;}
    }

    private static class FullDecomposeOperation extends SessionOperation {
        FullDecomposeOperation(DecomposeSession session) {super(session);}

        /**
         * Uses the options passed to run, not the defaults that decompose() supplies.
         */
        @Override protected void run(DecomposeOptions options) {setResult(session.decomposeWith(options));}
    }

    private static class RegionDecomposeOperation extends SessionOperation {
        private final DecomposeRegion region;

        RegionDecomposeOperation(DecomposeSession session, DecomposeRegion region) {
            super(session);
            this.region = region;
        }

        @Override protected void run(DecomposeOptions options) {
            setResult(session.decomposeRegion(region, options));
        }
    }
}
