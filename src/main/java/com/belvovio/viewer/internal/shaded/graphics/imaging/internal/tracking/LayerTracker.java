/*
 * Keeps a stack of matrices while layers are visited, and turns an element into ink layer data by
 * rendering it through a shared ShapeRenderer. onLayerStart and add push onto one stack and reset
 * empties it; both listener callbacks act only on layers that have an outline.
 */
package com.belvovio.viewer.internal.shaded.graphics.imaging.internal.tracking;

import com.belvovio.viewer.internal.drawing.paths.Decorated;
import com.belvovio.viewer.internal.drawing.paths.ElementUtils;
import com.belvovio.viewer.internal.fills.ShapeFill;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.ink.InkLayerData;
import com.belvovio.viewer.internal.c.a.i.internal.shapes4.ShapeRenderer;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.stacks.Stack2;
import com.belvovio.viewer.internal.drawing5.Matrix2;

public class LayerTracker implements LayerListener {
    private final Stack2<Matrix2> entries = new Stack2<>();
    private final ShapeRenderer builder = new ShapeRenderer();

    @Override
    public final Stack2<Matrix2> getEntries() {
        return this.entries;
    }

    @Override
    public final void onLayerStart(Decorated layer) {
        if (ElementUtils.hasOutline(layer)) {
            this.entries.push(layer.getMatrix());
        }
    }

    public final void add(Matrix2 matrix) {
        this.entries.push(matrix);
    }

    @Override
    public final void reset(Decorated layer) {
        if (ElementUtils.hasOutline(layer)) {
            this.entries.clear();
        }
    }

    /**
     * Returns null unless the element has an effect. The same renderer instance is reused across
     * calls, with a solid fill of 0 applied before each visit.
     */
    public final InkLayerData build(Decorated element2) {
        if (ElementUtils.hasEffect(element2)) {
            ShapeFill fill = ShapeFill.solid(0);
            this.builder.applyFill(fill);
            element2.getVisitor().accept(this.builder);
            return this.builder.getShapes();
        }
        return null;
    }
}
