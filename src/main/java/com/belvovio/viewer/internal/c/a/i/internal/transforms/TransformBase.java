/*
 * Holds the frame shared by the rotate and crop transforms and the two steps they perform on it.
 * applyToFrames loads the frame's directory entries, hands every point-based path record in them
 * to a callback, and stores the edited entries back with setTagData. runWithoutSink runs a raster
 * operation with the frame's data cache set to null. Subclasses call applyToFrames first and
 * runWithoutSink second, so path edits see the frame before the raster changes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.transforms;

import com.belvovio.viewer.internal.shaded.vendor.imaging.formats.common.paths.PathPointRecord;
import com.belvovio.viewer.internal.shaded.vendor.imaging.formats.common.paths.PathRecord;
import com.belvovio.viewer.internal.tiff.image.TiffFrame2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.formats.tiff.resources.TiffDirectoryEntry;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Actions.Action;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RasterCache;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class TransformBase {
    protected static final int MAX_LIMIT = 8388607;
    /**
     * Weak, so getFrame returns null once the frame has been collected; the helpers below
     * dereference it without a check and need the frame to still be reachable.
     */
    private final WeakReference<TiffFrame2> frameRef;

    protected TransformBase(TiffFrame2 target) {
        if (target == null) {
            throw new ArgumentNullException("frame");
        }
        this.frameRef = new WeakReference<>(target);
    }

    protected final TiffFrame2 getFrame() {
        return this.frameRef.get();
    }

    protected final void applyToFrames(ForEachAction<PathPointRecord> iterator) {
        if (iterator == null) {
            throw new ArgumentNullException("action");
        }
        // The callback edits records inside this list, and those edits only reach the frame when
        // the whole list is written back through setTagData.
        ObjectList<TiffDirectoryEntry> directories = this.frameRef.get().initialize();
        forEachShape(directories, iterator);
        this.frameRef.get().setTagData(directories);
    }

    /** Runs the action with the frame's raster cache detached, then restores it. */
    protected final void runWithoutSink(Action action) {
        // Read before clearing so that the same cache object is put back afterwards.
        RasterCache dataCache = this.frameRef.get().getDataCache();
        this.frameRef.get().setDataCache(null);
        action.invoke();
        this.frameRef.get().setDataCache(dataCache);
    }

    private static void forEachShape(BufferIterable<TiffDirectoryEntry> rawDirs, ForEachAction<PathPointRecord> iterator) {
        Iterator iterator1 = rawDirs.iterator();
        try {
            while (iterator1.hasNext()) {
                TiffDirectoryEntry dir = (TiffDirectoryEntry) iterator1.next();
                // Entries without path records are skipped, and among their records only
                // PathPointRecord instances reach the callback; other PathRecord types are left
                // untouched.
                if (dir.getPathRecords() != null) {
                    Iterator iterator2 = dir.getPathRecords().iterator();
                    try {
                        while (iterator2.hasNext()) {
                            PathRecord shape = (PathRecord) iterator2.next();
                            if (TypeHelper.isInstance(shape, PathPointRecord.class)) {
                                iterator.invoke((PathPointRecord) shape);
                            }
                        }
                    } finally {
                        // Each iterator is disposed in its own finally block when it implements
                        // Disposable, so the inner one is released even if the callback throws.
                        if (TypeHelper.isDisposable(iterator2, Disposable.class)) {
                            ((Disposable) iterator2).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.isDisposable(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
    }
}
