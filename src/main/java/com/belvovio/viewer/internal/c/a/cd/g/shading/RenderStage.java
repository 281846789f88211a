/*
 * bind runs the inherited matrix chain on a copy of the transform, then keeps the target list as
 * stageOutput and copies the triangle's vertexA into renderState.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shading;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.geometry5.ForceElement;
import com.belvovio.viewer.internal.geometry5.Matrix4;
import com.belvovio.viewer.internal.geometry5.Triangle3D;
import com.belvovio.viewer.internal.geometry5.Vector3;

public abstract class RenderStage extends PipelineState {
    protected Vector3 renderState = Vector3.getZero().copy();
    protected ItemList<ForceElement> stageOutput = new ItemList<>();

    public final void bind(Triangle3D origin, Matrix4 tr, ItemList<ForceElement> target) {
        run(origin, tr.copy());
        // The target reference is stored as is, so the stage and the caller share one list.
        stageOutput = target;
        origin.vertexA.copyTo(renderState);
    }
}
