/*
 * Shader stage that turns each Segment into a Keyframe in processVertex and reduces a Keyframe to
 * a colour in processFragment, using the inherited viewTransform, worldTransform, normalTransform,
 * stageOutput and renderState.
 */
package com.belvovio.viewer.internal.core.toolkit.engine.graphics.shaders;

import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.ForceElement;
import com.belvovio.viewer.internal.geometry5.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.shading.FragmentSource;
import com.belvovio.viewer.internal.c.a.cd.g.shading.RenderStage;
import com.belvovio.viewer.internal.c.a.cd.g.shading.ShaderProgram;

public class KeyframeEvaluator extends RenderStage implements ShaderProgram {
    @Override
    public FragmentSource processVertex(Object segment) {
        return fromSegment((Segment) segment);
    }

    @Override
    public Color2 processFragment(FragmentSource fragment) {
        return evaluate((Keyframe) fragment);
    }

    public final Keyframe fromSegment(Segment segment) {
        // rate gets a fourth component of 1 and phase one of 0, the homogeneous forms of a point
        // and a direction; the view result stays four-wide as origin, the world and normal results
        // drop to three for angle and weight, and offset passes through as anchor.
        Color2 rate = segment.rate.toVector4(1f).copy();

        return new Keyframe(
                Color2.transform(viewTransform.copy(), rate.copy()).copy(),
                Color2.transform(worldTransform.copy(), rate.copy()).toVector().copy(),
                segment.offset.copy(),
                Color2.transform(normalTransform.copy(), segment.phase.toVector4(0f).copy()).toVector().copy());
    }

    /**
     * The weight is normalized before the sum, and the result takes the anchor's alpha as its
     * fourth component.
     */
    public final Color2 evaluate(Keyframe anim) {
        final Vector3 normalizedWeight = anim.weight.safeNormalized().copy();
        return ForceElement.sumForcesAt(
                stageOutput,
                anim.anchor.toVector().copy(),
                normalizedWeight,
                anim.angle.copy(),
                renderState.copy()
        ).toVector4(anim.anchor.alpha);
    }
}
