package com.belvovio.viewer.internal.embedded.imaging.shapes.core.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.embedded.imaging.shapes.core.strokes.ArcTo;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends.PaintLayers;

import java.util.ArrayList;
import java.util.List;

public class CompoundLineEnd extends LineEnd {

    public List<LineEnd> parts;

    /**
     * Creates compound end.
     *
     * @param container Compound layers; one part is created for each of its layers.
     * @param tail      Begin point.
     * @param tip       End point.
     */
    public CompoundLineEnd(ArcTo container, FloatPoint tail, FloatPoint tip) {
        // The compound's own bounds come from the container; each part then gets bounds from its
        // own layer.
        super(container, tail, tip);
        List arcParts = container.getParts();
        this.parts = new ArrayList<>(arcParts.size());
        for (PaintLayers part : (List<PaintLayers>) arcParts)
            this.parts.add(new LineEnd(part, tail, tip));
    }

    @Override
    public boolean isCompound() {
        return true;
    }

    @Override
    public List<LineEnd> getParts() {
        // Returns the live list, so changes affect this end.
        return parts;
    }

}
