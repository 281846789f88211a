/*
 * Shares SynchronizedStream wrappers through one static, reference-counted table guarded by a
 * single lock. create either stores a new wrapper with a count of one or adds one to the wrapper
 * under an equal key; release subtracts one and removes the entry at zero. releaseStream and
 * StreamDisposer release any pooled wrapper beneath a container before disposing the container.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Logger2;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.BitmapFactory;
import com.belvovio.viewer.internal.core.imaging.ps.internal.disposal.DisposeAction;
import com.belvovio.viewer.internal.c.a.ps.runtime.io.ImageSource;

import java.util.HashMap;
import java.util.Iterator;

public class StreamPool implements BitmapFactory {
    /**
     * Keys match by file name for file streams, so separate streams on one file share an entry.
     */
    private final HashMap<SynchronizedStream.StreamKey, SynchronizedStream> streams = new HashMap<>();
    private final Object lock = new Object();
    private int lastCount = 0;
    private static final BitmapFactory instance = new StreamPool();

    protected StreamPool() {
    }

    public static BitmapFactory getInstance() {
        return instance;
    }

    /**
     * Returns true only when the table is empty, resetting lastCount. Otherwise the count is
     * logged on every call, but entries are listed only when it differs from the last listed
     * count; e.g. counts 5, 5, 4 list entries on the first and third calls.
     */
    boolean reportActive() {
        synchronized (this.lock) {
            int actualCount = this.streams.size();
            if (actualCount == 0) {
                this.lastCount = 0;
                return true;
            } else {
                Logger2.debug("Active streams count: {0}", new Object[] { actualCount });
                if (this.lastCount == actualCount) {
                    return false;
                } else {
                    int i = 0;
                    Iterator keyIterator = this.streams.keySet().iterator();

                    while (keyIterator.hasNext()) {
                        SynchronizedStream.StreamKey k = (SynchronizedStream.StreamKey) keyIterator.next();
                        // The check follows next(), so at most three keys, indexed 0 to 2, are
                        // logged.
                        if (i >= 3) {
                            break;
                        }

                        Logger2.debug("[{0}] {{ SourcePath = {1}, Stream = {2} }}", new Object[]{i++, k.name, k.stream});
                    }

                    this.lastCount = actualCount;
                    return false;
                }
            }
        }
    }

    @Override
    public SynchronizedStream create(ImageSource stream) {
        return this.create(stream, false, false);
    }

    @Override
    public SynchronizedStream create(ImageSource stream, boolean dispose) {
        return this.create(stream, dispose, false);
    }

    @Override
    public SynchronizedStream create(ImageSource stream, boolean dispose, boolean ownedStream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } else {
            synchronized (this.lock) {
                SynchronizedStream.StreamKey key = new SynchronizedStream.StreamKey(stream);
                SynchronizedStream result = this.streams.get(key);
                if (result == null) {
                    result = new SynchronizedStream(stream, ownedStream);
                    this.streams.put(key, result);
                } else {
                    result.addRef();
                }

                // If an equal key held another stream object, such as a second stream on the same
                // file, the caller's stream is disposed when asked; a fresh entry wraps the
                // caller's stream, so it is kept.
                if (!stream.equals(result.getValue()) && dispose) {
                    stream.dispose();
                }

                return result;
            }
        }
    }

    /**
     * Looks up without changing the count; v[0] receives the wrapper or null.
     */
    public boolean tryGet(ImageSource stream, SynchronizedStream[] v) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } else {
            synchronized (this.lock) {
                SynchronizedStream.StreamKey key = new SynchronizedStream.StreamKey(stream);
                v[0] = this.streams.get(key);
                return v[0] != null;
            }
        }
    }

    @Override
    public void release(SynchronizedStream syncStream) {
        if (syncStream == null) {
            throw new ArgumentNullException("syncStream");
        } else {
            synchronized (this.lock) {
                ImageSource realStream = syncStream.getValue();
                // A wrapper whose inner stream was cleared by releaseIfUnused has no key, so
                // nothing is released.
                if (realStream == null) {
                    return;
                }

                SynchronizedStream.StreamKey key = new SynchronizedStream.StreamKey(realStream);
                SynchronizedStream pooled = this.streams.get(key);
                // The stored entry's count is lowered; a key not in the table is ignored.
                if (pooled != null && pooled.releaseRef() <= 0) {
                    this.streams.remove(key);
                }

            }
        }
    }

    public static void releaseStream(StreamContainer2 container) {
        if (container != null && !container.getDisposed()) {
            synchronized (container.getSyncRoot()) {
                // A container that disposes its stream on close skips the pool and is only
                // disposed.
                if (!container.isStreamDisposedOnClose()) {
                    SynchronizedStream[] w = new SynchronizedStream[]{null};
                    boolean wrapped = SynchronizedStream.findWrapper(container, w);
                    SynchronizedStream realStream = w[0];
                    if (wrapped) {
                        getInstance().release(realStream);
                    }
                }

                container.dispose();
            }
        }
    }

    /**
     * Equality uses the container's identity and the hash uses its hashCode, so two disposers for
     * one container compare equal.
     */
    public static final class StreamDisposer implements DisposeAction {
        private final StreamContainer2 stream;

        public StreamDisposer(StreamContainer2 stream) {
            this.stream = stream;
        }

        @Override
        public int hashCode() {
            return this.stream.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else {
                return !(obj instanceof StreamPool.StreamDisposer) ? false : ((StreamPool.StreamDisposer)obj).stream == this.stream;
            }
        }

        @Override
        public void execute() {
            StreamPool.releaseStream(this.stream);
        }
    }
}
