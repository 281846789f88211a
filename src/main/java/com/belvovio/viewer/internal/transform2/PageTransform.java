/*
 * Abstract base for transforms that change one TiffFrame2 and the path records stored in its tags.
 * Subclasses reach the frame through getFrame. applyToAnnotations hands every BezierKnotRecord
 * payload to a callback and then writes the tag list back. runWithoutClip runs an action while the
 * frame's state is set to null.
 */
package com.belvovio.viewer.internal.transform2;

import com.belvovio.viewer.internal.psd.imageresources.BezierKnotRecord;
import com.belvovio.viewer.internal.psd.imageresources.ResourcePayload;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.binary.SavedState;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Action0;
import com.belvovio.viewer.internal.tiff.frame.TiffFrame2;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.tags.TiffTagItem;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.shaded.imaging.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.shaded.imaging.ps.platform.collections.generic.IGenericArray;

import java.util.Iterator;

public abstract class PageTransform {

    protected static final int maxCoordinate = 8388607;

    private final TiffFrame2 frame;

    /**
     * A null frame is rejected here, so getFrame never returns null in subclasses.
     */
    protected PageTransform(TiffFrame2 frame) {
        if (frame == null)
            throw new ArgumentNullException("frame");
        this.frame = frame;
    }

    protected final TiffFrame2 getFrame() {
        return frame;
    }

    /**
     * The null check runs before the tag list is read. Setting the list back after the walk stores
     * the edits the callback made to the records.
     */
    protected final void applyToAnnotations(ValueCallback<BezierKnotRecord> action) {
        if (action == null)
            throw new ArgumentNullException("action");
        EntryIterable<TiffTagItem> tagItems = frame.getTagList();
        forEachAnnotation(tagItems, action);
        frame.setTagList(tagItems);
    }

    /**
     * The frame's state is saved, cleared to null for the action, and then put back. The action
     * therefore sees the frame without its saved state.
     */
    protected final void runWithoutClip(Action0 action) {
        SavedState saved = frame.getState();
        frame.setState(null);
        action.execute();
        frame.setState(saved);
    }

    /**
     * Walks every tag and every payload within it, and passes only BezierKnotRecord payloads to
     * the callback, in list order. Other payload types are skipped.
     */
    private static void forEachAnnotation(IGenericArray<TiffTagItem> tags, ValueCallback<BezierKnotRecord> callback) {
        Iterator tagIterator = tags.iterator();
        try {
            while (tagIterator.hasNext()) {
                TiffTagItem tag = (TiffTagItem) tagIterator.next();
                // A tag with a null payload list is skipped rather than iterated.
                if (tag.getPayloads() != null) {
                    Iterator payloadIterator = tag.getPayloads().iterator();
                    try {
                        while (payloadIterator.hasNext()) {
                            ResourcePayload payload = (ResourcePayload) payloadIterator.next();
                            if (TypeHelper.isInstance(payload, BezierKnotRecord.class))
                                callback.invoke((BezierKnotRecord) payload);
                        }
                    } finally {
                        // Iterators of the library's own collections may need disposing.
                        if (TypeHelper.canCast(payloadIterator, Disposable.class))
                            ((Disposable) payloadIterator).dispose();
                    }
                }
            }
        } finally {
            // Disposing in finally means the outer iterator is released even when the callback
            // throws part way through.
            if (TypeHelper.canCast(tagIterator, Disposable.class))
                ((Disposable) tagIterator).dispose();
        }
    }
}
