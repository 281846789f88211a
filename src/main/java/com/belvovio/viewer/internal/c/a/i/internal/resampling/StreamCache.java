/*
 * Keeps, in one process-wide instance, a SyncStream wrapper per underlying Stream2, so callers
 * passing streams with equal keys share a wrapper and its acquire count. Entries are weak
 * references keyed by StreamKey. getSyncStream reuses or replaces them, releaseSyncStream drops
 * one whose count has fallen to zero, and an EntryCleaner drops one whose wrapper was collected.
 * All map access happens under one lock object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.lib.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.lib.imaging.core.internal.interfaces.SyncStreamCache;
import com.belvovio.viewer.internal.lib.imaging.core.internal.references.CollectableReference;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.lib.imaging.core.internal.resources2.Logger;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class StreamCache implements SyncStreamCache {

    /**
     * Weak values let a wrapper that nobody holds be collected. The key keeps a stale reference
     * until it is removed.
     */
    private final HashMap<SyncStream.StreamKey, WeakReference<SyncStream>> entries = new HashMap<SyncStream.StreamKey, WeakReference<SyncStream>>();
    private final Object lock = new Object();

    /**
     * Created eagerly. EntryCleaner casts it back to StreamCache to reach the map and lock.
     */
    private static final SyncStreamCache instance = new StreamCache();

    protected StreamCache() {
    }

    public static SyncStreamCache getInstance() {
        return instance;
    }

    /**
     * The map size recorded at the last detailed dump, so the per-entry listing is logged only
     * when the count changes.
     */
    private int lastCount = 0;

    /**
     * Returns true only when the map is empty. Otherwise it logs the count and, if that differs
     * from the last dump, up to three entries whose wrapper is still live. With 5 entries and
     * lastCount 5, only the count line is written.
     */
    boolean checkIdle() {
        synchronized (lock) {
            int count = this.entries.size();
            if (count != 0) {
                Logger.debug("Active streams count: {0}", count);
                if (lastCount != count) {
                    int line = 0;
                    int index = 0;
                    for (Map.Entry<SyncStream.StreamKey, WeakReference<SyncStream>> entry : entries.entrySet()) {
                        ++index;
                        if (entry.getValue().get() != null) {
                            if (line < 3) {
                                SyncStream.StreamKey key = entry.getKey();
                                Logger.debug("[{0}] {{ SourcePath = {1}, Stream = {2} }}", line++, key.sourcePath, key.stream);
                            }
                        }
                    }
                    // The index counts every entry, live or not, so this equals the map size.
                    lastCount = index;
                }
                return false;
            } else
                lastCount = 0;
        }
        return true;
    }

    @Override
    public SyncStream getSyncStream(Stream2 stream) {
        return getSyncStream(stream, false, false);
    }

    @Override
    public SyncStream getSyncStream(Stream2 stream, boolean disposeUnused) {
        return getSyncStream(stream, disposeUnused, false);
    }

    @Override
    public SyncStream getSyncStream(Stream2 stream, boolean disposeUnused, boolean disposeStreamEntry) {
        if (stream == null)
            throw new ArgumentNullException("stream");

        // A stream that already is a SyncStream is returned itself after one more acquire and
        // never touches the map.
        if (stream instanceof SyncStream) {
            SyncStream syncStream = (SyncStream) stream;

            syncStream.acquire();
            return syncStream;
        }

        synchronized (lock) {
            SyncStream syncStream = null;
            SyncStream.StreamKey key = new SyncStream.StreamKey(stream);
            WeakReference<SyncStream> pentry = entries.get(key);
            if (pentry != null) {
                syncStream = pentry.get();
            }

            // A cached wrapper is reused only if it's live and not disposed, and its stream still
            // answers getPosition. Any RuntimeException there marks it stale, so a new wrapper
            // replaces the entry.
            boolean valid = syncStream != null && !syncStream.isDisposed();
            if (valid) {
                try {
                    syncStream.getStream().getPosition();
                } catch (RuntimeException ex) {
                    valid = false;
                }
            }

            if (!valid) {
                // A reused wrapper gets acquire(); this new one gets none here.
                syncStream = new SyncStream(stream, disposeStreamEntry);

                // The reference carries an EntryCleaner for this key, so collecting the wrapper
                // can free the slot and, with disposeStreamEntry, close the key's stream.
                CollectableReference<SyncStream> entry = new CollectableReference<SyncStream>(syncStream, new EntryCleaner(key, disposeStreamEntry));

                entries.put(key, entry);
            } else {
                syncStream.acquire();
            }

            // This differs when an existing entry for an equal key is reused. The passed stream is
            // then disposed only if disposeUnused is true.
            if (!stream.equals(syncStream.getStream())) {
                // !Note: не во всех сценариях - закрывать
                if (disposeUnused)
                    stream.dispose();
            }

            return syncStream;
        }
    }

    /**
     * The opt array must have at least one slot: opt[0] gets the live wrapper or null, and the
     * result says which. No acquire is done.
     */
    public boolean tryGetSyncStream(Stream2 stream, SyncStream[] opt) {
        if (stream == null)
            throw new ArgumentNullException("stream");

        synchronized (lock) {
            SyncStream.StreamKey key = new SyncStream.StreamKey(stream);

            WeakReference<SyncStream> entry = entries.get(key);
            opt[0] = entry != null ? entry.get() : null;

            return opt[0] != null;
        }
    }

    @Override
    public void releaseSyncStream(SyncStream syncStream) {
        if (syncStream == null)
            throw new ArgumentNullException("syncStream");

        synchronized (lock) {
            Stream2 stream = syncStream.getStream();
            // A wrapper without a stream has no key and is ignored.
            if (stream == null)
                return;

            SyncStream.StreamKey key = new SyncStream.StreamKey(stream);

            SyncStream entryStream = null;

            WeakReference<SyncStream> entry = entries.get(key);
            if (entry != null) {
                entryStream = entry.get();
            }

            // The entry is removed only when it's this same wrapper object and its count is 0 or
            // less. This method doesn't change the count, so a wrapper still held stays cached.
            if (entryStream != null) {
                if (entryStream == syncStream) {
                    // если отпущены все ссылки
                    if (entryStream.getRefCount() <= 0) {
                        entries.remove(key);
                    }
                }
            }
        }
    }

    /**
     * Does nothing for a null or already disposed stream. Otherwise, under the stream's sync root,
     * it releases any registered wrapper when the stream doesn't dispose its inner stream on
     * close, then disposes the OffsetStream.
     */
    public static void releaseStream(OffsetStream stream) {
        if (stream == null || stream.getDisposed())
            return;

        synchronized (stream.getSyncRoot()) {
            if (!stream.isStreamDisposedOnClose()) {
                SyncStream[] opt = new SyncStream[1];
                opt[0] = null;

                boolean hasSyncStream = SyncStream.tryGetSyncStream(stream, opt);
                SyncStream syncStream = opt[0];

                if (hasSyncStream) {
                    getInstance().releaseSyncStream(syncStream);
                }
            }

            stream.dispose();
        }
    }

    private static final class EntryCleaner extends ForEachAction<WeakReference<?>> {

        private final SyncStream.StreamKey key;
        private final boolean disposeStreamEntry;

        EntryCleaner(SyncStream.StreamKey key, boolean disposeStreamEntry) {
            this.key = key;
            this.disposeStreamEntry = disposeStreamEntry;
        }

        @Override
        public void onCollected(WeakReference<?> entry) {
            // Removes the entry only while the map still holds this very reference, so a newer
            // wrapper under the same key is left alone. The key's stream is closed only then, and
            // only with disposeStreamEntry.
            StreamCache cache = (StreamCache) instance;
            synchronized (cache.lock) {
                if (cache.entries.get(key) == entry) {
                    cache.entries.remove(key);
                    if (this.disposeStreamEntry) {
                        this.key.stream.close();
                    }
                }
            }
        }
    }

}
