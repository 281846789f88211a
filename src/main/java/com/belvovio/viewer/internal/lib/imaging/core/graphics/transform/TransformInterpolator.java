/*
 * Render stage that acts as a shader program. processVertex maps each Placement to a Transform2.
 * After the pipeline blends those across a primitive, processFragment reduces each blended
 * Transform2 to a four-component result through ForceElement. The projection, world and normal
 * matrices, stage output and render state are inherited from RenderStage.
 */
package com.belvovio.viewer.internal.lib.imaging.core.graphics.transform;

import com.belvovio.viewer.internal.c.a.cd.g.shading.FragmentSource;
import com.belvovio.viewer.internal.c.a.cd.g.shading.RenderStage;
import com.belvovio.viewer.internal.c.a.cd.g.shading.ShaderProgram;
import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.Edge;
import com.belvovio.viewer.internal.geometry5.ForceElement;

public class TransformInterpolator extends RenderStage implements ShaderProgram {
    public Edge transform;

    public TransformInterpolator(Edge spline) {
        this.transform = spline;
    }

    /**
     * Position is extended with w = 1 so translation applies, and size with w = 0 so only the
     * linear part of the normal matrix acts on it. Origin gets the projected position, xAxis the
     * world-space position and yAxis the transformed size.
     */
    public final Transform2 computeTransform(Placement placement) {
        Color2 position = placement.position.toVector4(1.0f).copy();
        return new Transform2(Color2.transform(projectionMatrix.copy(), position.copy()).copy(), Color2.transform(worldMatrix.copy(), position.copy()).toVector3().copy(), Color2.transform(normalMatrix.copy(), placement.size.toVector4(0.0f).copy()).toVector3().copy());
    }

    /**
     * yAxis is renormalised because blending it between vertices changes its length. The Edge held
     * in the transform field is passed along unchanged.
     */
    public final Color2 evaluate(Transform2 transform) {
        return ForceElement.sumForces(this.stageOutput, this.transform, transform.yAxis.safeNormalized().copy(), transform.xAxis.copy(), this.renderState.copy()).toVector4(1.0f);
    }

    @Override // com.belvovio.viewer.internal.c.a.cd.g.shading.ShaderProgram
    public FragmentSource processVertex(Object vertex) {
        return computeTransform((Placement) vertex);
    }

    @Override // com.belvovio.viewer.internal.c.a.cd.g.shading.ShaderProgram
    public Color2 processFragment(FragmentSource source) {
        return evaluate((Transform2) source);
    }
}
