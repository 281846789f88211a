/*
 * Turns a segment input into a transformed output, then into a four-component vertex whose w
 * carries a blended radius. updateDerived caches a combined matrix from the three connectivity
 * matrices and a reference point from the inverse of the first one. computeOutput reads both
 * cached values, so they reflect connectivity only as of the last refresh. toVertex maps the
 * output's uv through the layout context and multiplies it by camera-derived terms. It adds a
 * reflection-based term only when target has a positive dot product with the negated camera
 * direction.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public final class ArcSegment extends Segment {
    private Matrix4x4 matrix;
    /**
     * Despite its name, this holds a point: the translation of connectivity.first().inverse(),
     * written by updateDerived.
     */
    private Vector3F normal;
    /**
     * These are the radius endpoints blended in toVertex; the blended value becomes the vertex's
     * w.
     */
    private float radiusX;
    private float radiusY;

    public ArcSegment(LayoutContext layout, Connectivity connectivity, Camera3D camera, int tag, float radiusX,
                      float radiusY) {
        super(layout, connectivity, camera, tag);

        matrix = new Matrix4x4();
        normal = new Vector3F();

        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    @Override
    public Segment.Output computeOutput(Segment.Input input) {
        Segment.Output output = new Segment.Output();
        // transform uses the cached product of all three matrices, while target and the later
        // position use third() alone.
        matrix.transform(input.position.copy()).copyTo(output.transform);
        connectivity.third().transformVector(input.target.copy()).copyTo(output.target);
        input.uv.copyTo(output.uv);
        Vector3F position = connectivity.third().transformPoint(input.position.copy()).copy();
        // output.scale becomes the unit vector from the third()-transformed position toward the
        // cached normal point, so it depends on updateDerived having run.
        Vector3F.subtract(
                normal,
                position
        ).normalized().copyTo(output.scale);
        return output;
    }

    @Override
    public Vector4 toVertex(Segment.Output input) {
        Vector4 point = new Vector4();
        Vector4 vector = point;
        // point, vector and v[0] start as one object; mapPoint may fill it or replace the array
        // slot, and copying v[0] back into point covers both cases.
        Vector4[] v = new Vector4[]{vector};
        layoutContext.mapPoint(input.uv.getX(), input.uv.getY(), v);
        v[0].copyTo(point);
        Vector3F direction = Vector3F.negate(camera.getDirection()).copy();
        // cosine is the dot of target with the negated camera direction, passed through clamp01; a
        // result of 0 skips the branch below and leaves cspec zero.
        float cosine = GeometryUtils.clamp01(
                Vector3F.dot(
                        input.target.copy(),
                        direction.copy()
                )
        );
        // The blend weight is target's z component, because the dot with (0,0,1) picks it out.
        float radius = GeometryUtils.lerp(
                radiusX,
                radiusY,
                Vector3F.dot(
                        input.target.copy(),
                        new Vector3F(0, 0, 1)
                )
        );
        Vector3F cpos = camera.getPosition().copy();

        Vector3F cspec = new Vector3F(0);
        if (cosine > 0) {
            Vector3F.add(
                    cpos,
                    Vector3F.scale(
                            camera.getTarget(),
                            cosine
                    )
            ).copyTo(cpos);

            GeometryUtils.clampVector(cpos.copy()).copyTo(cpos);
            // reflected is 2·cosine·target minus direction, normalized; when target is unit length
            // this is direction reflected about target.
            Vector3F reflected = Vector3F.subtract(
                    Vector3F.scale(2 * cosine, input.target),
                    direction
            ).normalized().copy();
            Vector3F.scale(
                    camera.getScale(),
                    (float) MathUtils.pow(
                            GeometryUtils.clamp01(
                                    Vector3F.dot(
                                            reflected.copy(),
                                            input.scale.copy()
                                    )
                            ),
                            camera.getFieldOfView()
                    )
            ).copyTo(cspec);
        }
        Vector4 result = Vector4.add(
                Vector4.multiply(
                        point,
                        cpos
                ),
                cspec
        ).copy();
        // w is overwritten with the blended radius, whereas LinearSegment returns the sum's own w.
        result.setW(radius);
        return result;
    }

    @Override
    protected void updateDerived() {
        Matrix4x4.multiply(
                Matrix4x4.multiply(connectivity.third(), connectivity.first()),
                connectivity.second()
        ).copyTo(matrix);
        connectivity.first().inverse().getTranslation().copyTo(normal);
    }
}
