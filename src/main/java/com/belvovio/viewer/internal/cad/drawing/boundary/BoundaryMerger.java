/*
 * Joins index loops that share a vertex into single loops. addLoop stores each loop by id and also
 * registers it under every vertex index it contains. mergeLoops then walks those per-index buckets
 * and splices the loops meeting at an index, one after another, into new loops, linking the old
 * loops to them as parents. getMerged returns the index arrays left in the result, so it is read
 * after mergeLoops.
 */
package com.belvovio.viewer.internal.cad.drawing.boundary;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

public class BoundaryMerger {
    /**
     * Restarts the static BoundaryLoop id counter at 0; because it is static, constructing any
     * merger resets it for all of them.
     */
    public BoundaryMerger() {
        BoundaryLoop.resetCounter();
    }

    /**
     * The current result, keyed by loop id; loops that are merged away are removed and their
     * replacement is added.
     */
    private Dictionary2<Integer, Integer[]> loops = new Dictionary2<Integer, Integer[]>();

    public final Dictionary2.ValueCollection<Integer, Integer[]> getMerged() {
        return loops.getValues();
    }

    /**
     * Maps a vertex index to the loops that contain it, by id. Merged loops are never added here
     * and are reached through getRoot instead.
     */
    private Dictionary2<Integer, Dictionary2<Integer, BoundaryLoop>> loopsByIndex = new Dictionary2<Integer, Dictionary2<Integer, BoundaryLoop>>();

    public final void addLoop(Integer[] indices) {
        if (indices == null) {
            return;
        }

        BoundaryLoop loop = new BoundaryLoop(indices);

        if (!loops.containsKey(loop.getId())) {
            loops.addItem(loop.getId(), loop.getIndices());
        }

        for (int index : indices) {
            if (!loopsByIndex.containsKey(index)) {
                loopsByIndex.addItem(index, new Dictionary2<Integer, BoundaryLoop>());
            }

            if (!loopsByIndex.get_Item(index).containsKey(loop.getId())) {
                loopsByIndex.get_Item(index).addItem(loop.getId(), loop);
            }
        }
    }

    public final void mergeLoops() {
        Iterator<KeyValuePair2<Integer, Dictionary2<Integer, BoundaryLoop>>> iterator = loopsByIndex.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<Integer, Dictionary2<Integer, BoundaryLoop>> e = iterator.next();
                BoundaryLoop rootLoop = null;

                Iterator<KeyValuePair2<Integer, BoundaryLoop>> loopIterator = e.getValue().iterator();
                try {
                    while (loopIterator.hasNext()) {
                        KeyValuePair2<Integer, BoundaryLoop> ve = loopIterator.next();
                        // Takes the root so that loops already merged at an earlier index count as
                        // that merged loop rather than as their original parts.
                        BoundaryLoop l = ve.getValue().getRoot();

                        if (rootLoop == null) {
                            rootLoop = l;
                            continue;
                        }

                        // Two entries that already resolve to the same root are not spliced, so a
                        // loop is never merged into itself.
                        if (rootLoop.getId() == l.getId()) {
                            continue;
                        }

                        int commonIndex = e.getKey();
                        Integer[] indices = splice(rootLoop.getIndices(), l.getIndices(), commonIndex);
                        if (indices == null) {
                            continue;
                        }

                        BoundaryLoop newLoop = new BoundaryLoop(indices);

                        if (loops.containsKey(rootLoop.getId())) {
                            loops.removeItemByKey(rootLoop.getId());
                        }
                        if (loops.containsKey(l.getId())) {
                            loops.removeItemByKey(l.getId());
                        }

                        // With these parent links, later getRoot calls on either input, and on
                        // loops merged into them earlier, resolve to newLoop.
                        rootLoop.setParent(newLoop);
                        l.setParent(newLoop);

                        rootLoop = newLoop;
                    }
                } finally {
                    if (TypeHelper.is(loopIterator, Disposable.class)) {
                        ((Disposable) loopIterator).dispose();
                    }
                }

                // Only a root not yet in the result is added, such as one built by merges at this
                // index. The bucket is then cleared because its loops are covered.
                if ((rootLoop != null) && (!loops.containsKey(rootLoop.getId()))) {
                    loops.addItem(rootLoop.getId(), rootLoop.getIndices());
                    e.getValue().clear();
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    // Inserts loop2 into loop1 at the index both loops share
    private Integer[] splice(final Integer[] loop1, final Integer[] loop2, final Integer commonIndex) {
        if ((loop1 == null) || (loop2 == null)) {
            return null;
        }

        int i1 = ArrayUtils2.findIndex(ArrayUtils2.asIterable(loop1), new FuncDelegate<Integer>() {
            @Override
            public boolean invoke(Integer d) {
                return commonIndex.equals(d);
            }
        });
        int i2 = ArrayUtils2.findIndex(ArrayUtils2.asIterable(loop2), new FuncDelegate<Integer>() {
            @Override
            public boolean invoke(Integer d) {
                return commonIndex.equals(d);
            }
        });

        if ((i1 == -1) || (i2 == -1)) {
            return null;
        }

        // The result holds both loops in full, with the shared index twice: loop1 up to it, loop2
        // after it, loop2 from its start back to it, then the rest of loop1. For example, [1,2,3]
        // and [3,4,5] at 3 give i1=2 and i2=0, which yields [1,2,3,4,5,3].
        Integer[] newLoop = new Integer[loop1.length + loop2.length];
        ArrayUtils2.copyRange(loop1, 0, newLoop, 0, i1 + 1);
        ArrayUtils2.copyRange(loop2, i2 + 1, newLoop, i1 + 1, loop2.length - (i2 + 1));
        ArrayUtils2.copyRange(loop2, 0, newLoop, i1 + loop2.length - i2, i2 + 1);
        ArrayUtils2.copyRange(loop1, i1 + 1, newLoop, i1 + loop2.length + 1, loop1.length - (i1 + 1));
        return newLoop;
    }
}
