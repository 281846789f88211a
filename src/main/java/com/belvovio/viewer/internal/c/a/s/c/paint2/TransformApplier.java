/*
 * A single static step: it casts the record to BoundsRecord2, turns its bounds into a path,
 * transforms that path by the active matrix multiplied with the combined matrix, and unions the
 * result into the graphics state's clip.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint2;

import com.belvovio.viewer.internal.c.a.s.c.drawing.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.metafile.records8.BoundsRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.rendering.GraphicsState;

// Adds the record's bounds, transformed by the current matrices, to the state's clip
public class TransformApplier {
    public static void applyTransform(DocumentObject record, GraphicsState state) {
        // Any record that is not a BoundsRecord2 throws ClassCastException here.
        BoundsRecord2 r = (BoundsRecord2) record;
        GraphicsPath path = new GraphicsPath(r.getBounds().toRectangle().copy());
        TransformMatrix transform = state.getActiveMatrix();
        transform.multiply(state.getCombinedMatrix());
        path.transform(transform);
        state.getClip().union(path);
    }
}
