/*
 * Gives subclasses one non-null TIFF frame and two helpers. One applies an action to each Bezier
 * knot record in the frame's pages and then hands the page list back to the frame. The other runs
 * an action while the frame's plotter delegate is set to null, then puts the delegate back. Knot
 * visiting walks the records of each page resource, skips resources whose items are null, and
 * disposes any iterator that is Disposable.
 */
package com.belvovio.viewer.internal.thirdparty.graphics.imaging.engine.frameactions;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Actions;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.BezierKnotRecord;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.Record;
import com.belvovio.viewer.internal.core.imaging.cd.engine.resources.Resource2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Plotter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffFrame2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public abstract class FrameActionBase {
    private final TiffFrame2 frame;

    /**
     * Rejects a null frame, so getFrame never returns null.
     */
    protected FrameActionBase(TiffFrame2 frame) {
        if (frame == null) {
            throw new ArgumentNullException2("frame");
        }

        this.frame = frame;
    }

    protected final TiffFrame2 getFrame() {
        return frame;
    }

    protected final void applyToBezierKnots(ActionDelegate<BezierKnotRecord> action) {
        if (action == null) {
            throw new ArgumentNullException2("action");
        }

        // The action edits knot records in place, and the same page list is then passed to
        // setPages, so the frame gets it back after every knot was visited.
        ItemList pages = frame.getPages();
        forEachBezierKnot(pages, action);

        frame.setPages(pages);
    }

    // Runs the action while the frame's plotter delegate is detached.
    protected final void runDetached(Actions.Action0 action) {
        // Keeps the current delegate so it can be put back once the action returns.
        Plotter delegate = frame.getDelegate();
        frame.setDelegate(null);

        action.invoke();

        frame.setDelegate(delegate);
    }

    /**
     * The outer loop runs over resources and the inner loop over each resource's records. Only
     * records that are BezierKnotRecord instances reach the action; other record kinds are
     * ignored.
     */
    private static void forEachBezierKnot(ChunkIterable<Resource2> resources, ActionDelegate<BezierKnotRecord> action) {
        Iterator<Resource2> enumerator = resources.iterator();
        try {
            while (enumerator.hasNext()) {
                Resource2 pathInfoResource2 = enumerator.next();

                if (pathInfoResource2.getItems() != null) {
                    Iterator<Record> records = pathInfoResource2.getItems().iterator();
                    try {
                        while (records.hasNext()) {
                            Record record = records.next();

                            if (TypeHelper.isInstanceOf(record, BezierKnotRecord.class)) {
                                action.invoke((BezierKnotRecord) record);
                            }
                        }
                    } finally {
                        // Sits in a finally block, so it runs even when the action throws, and the
                        // inner iterator is disposed before the outer one.
                        if (TypeHelper.canCast(records, Disposable.class)) {
                            ((Disposable) records).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.canCast(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}
