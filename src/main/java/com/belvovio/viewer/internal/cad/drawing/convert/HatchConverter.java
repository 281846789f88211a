/*
 * Converts a hatch primitive into a group of outline shapes. When bit 0 of the mode is set, each
 * child's effect drawable is converted recursively and added to the group. Otherwise the index
 * array is split into loops, either count-prefixed or as triangles, and a BoundaryMerger joins
 * loops that share a vertex. Each merged loop is mapped back to the drawable's points and drawn as
 * a closed shape in the group.
 */
package com.belvovio.viewer.internal.cad.drawing.convert;

import com.belvovio.viewer.internal.cad.drawing.boundary.BoundaryMerger;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.IndexedNode;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class HatchConverter extends DrawableConverter {
    @Override
    protected Element2 convertDrawable(PrimitiveDrawable drawable, DwfImageRenderer imageRenderer) {
        CanvasGroup hatchPath = new CanvasGroup();

        IndexedNode hatch = (IndexedNode) drawable.getPrimitive();
        // Bit 0 of the mode: the hatch is built from child drawables
        if (((hatch.getMode() & 0xFF) & 0x01) != 0) {
            Iterator<StyleElement> iterator = hatch.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    PrimitiveDrawable childDrawable = iterator.next().getEffect();
                    if (childDrawable != null) {
                        // This calls the same override again, so child drawables go through the
                        // same hatch handling; null effects are skipped.
                        Element2 brepChild = convertDrawable(childDrawable, imageRenderer);
                        hatchPath.addChild(brepChild);
                    }
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            ItemList<Vector4> vertices = drawable.createPoints();

            // A fresh merger is made for each hatch, and its constructor also restarts loop ids at
            // 0.
            BoundaryMerger boundaryMerger = new BoundaryMerger();

            // Flag bit 2 clear selects count-prefixed loops; flag bit 2 set selects the triangle
            // layout below.
            if (((hatch.getFlags() & 0xFF) & 0x04) == 0) {
                // Each loop is stored as a count followed by that many vertex indices
                int i = 0;
                while (i < hatch.getIndices().length) {
                    // Counts are taken by absolute value. A count that runs past the end stops
                    // parsing and drops that last loop. For example, [3,0,1,2,4,2,3,4,5] gives
                    // loops [0,1,2] and [2,3,4,5].
                    int curCount = MathOps.abs(hatch.getIndices()[i++]);
                    if (i + curCount > hatch.getIndices().length) {
                        break;
                    }

                    ItemList<Integer> indices = new ItemList<Integer>();
                    for (int j = 0; j < curCount; j++) {
                        indices.addItem(hatch.getIndices()[i++]);
                    }

                    boundaryMerger.addLoop(indices.toArray(new Integer[0]));
                }
            } else {
                // Indices form a triangle strip; a non-positive index fans from the first vertex
                for (int i = 2; i < hatch.getIndices().length; i++) {
                    ItemList<Integer> indices = new ItemList<Integer>();
                    // For example, [0,1,2,-3]: i=2 gives triangle 0,1,2, and i=3 is negative,
                    // which gives 0,2,3. A zero entry also takes the second branch, and the entry
                    // at position 0 is used without taking its absolute value.
                    if (hatch.getIndices()[i] > 0) {
                        indices.addItem(MathOps.abs(hatch.getIndices()[i - 2]));
                        indices.addItem(MathOps.abs(hatch.getIndices()[i - 1]));
                        indices.addItem(hatch.getIndices()[i]);
                    } else {
                        indices.addItem(hatch.getIndices()[0]);
                        indices.addItem(MathOps.abs(hatch.getIndices()[i - 1]));
                        indices.addItem(-hatch.getIndices()[i]);
                    }

                    boundaryMerger.addLoop(indices.toArray(new Integer[0]));
                }
            }
            // Merging must finish before getMerged is read; otherwise it would return each loop
            // unmerged.
            boundaryMerger.mergeLoops();

            Iterator<Integer[]> iterator = boundaryMerger.getMerged().iterator();
            try {
                while (iterator.hasNext()) {
                    Integer[] indices = iterator.next();
                    ItemList<Vector4> loopVertices = new ItemList<Vector4>();
                    for (Integer i : indices) {
                        // Indices at or past the vertex count are skipped, so a loop may come out
                        // shorter than its index list. Each kept vertex is copied.
                        addItemAt(loopVertices, vertices, i.intValue());
                    }

                    // Each loop is drawn closed, as a separate child of the group.
                    Element2 loopShape = createShape(drawable, loopVertices, imageRenderer, true);
                    hatchPath.addChild(loopShape);
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return hatchPath;
    }

    private static void addItemAt(ItemList<Vector4> destination, ItemList<Vector4> source, int index) {
        if (source.size() > index) {
            destination.addItem(source.get_Item(index).copy());
        }
    }
}
