/*
 * Follows the same two-stage path as ArcSegment. updateDerived caches the product of the three
 * connectivity matrices and the translation of the first matrix's inverse. computeOutput builds a
 * transformed output from a segment input. toVertex maps that output's uv through the layout
 * context and combines it with camera-derived terms. There is no radius, so the returned vector
 * keeps whatever w the final add produces.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public final class LinearSegment extends Segment {
    private Matrix4x4 matrix;
    /**
     * Holds a point, not a direction: the translation of connectivity.first().inverse(), refreshed
     * in updateDerived.
     */
    private Vector3F normal;

    public LinearSegment(LayoutContext layout, Connectivity connectivity, Camera3D camera, int tag) {
        super(layout, connectivity, camera, tag);

        matrix = new Matrix4x4();
        normal = new Vector3F();
    }

    @Override
    public Segment.Output computeOutput(Segment.Input input) {
        Segment.Output output = new Segment.Output();
        matrix.transform(input.position.copy()).copyTo(output.transform);
        connectivity.third().transformVector(input.target.copy()).copyTo(output.target);
        input.uv.copyTo(output.uv);
        // output.scale is the normalized vector from this third()-transformed position toward the
        // cached normal point.
        Vector3F position = connectivity.third().transformPoint(input.position.copy()).copy();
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
        // The one-element array lets mapPoint fill or replace the vector; copying v[0] into point
        // handles either case.
        Vector4[] v = new Vector4[]{vector};
        layoutContext.mapPoint(input.uv.getX(), input.uv.getY(), v);
        v[0].copyTo(point);
        Vector3F direction = Vector3F.negate(camera.getDirection()).copy();
        float cosine = GeometryUtils.clamp01(
                Vector3F.dot(
                        input.target.copy(),
                        direction.copy()
                )
        );
        Vector3F cpos = camera.getPosition().copy();

        Vector3F cspec = new Vector3F(0);
        // Only a positive cosine adds the scaled camera target to cpos and builds the power term;
        // otherwise cpos stays the camera position and cspec stays zero.
        if (cosine > 0) {
            Vector3F.add(
                    cpos,
                    Vector3F.scale(
                            camera.getTarget(),
                            cosine
                    )
            ).copyTo(cpos);

            GeometryUtils.clampVector(cpos.copy()).copyTo(cpos);
            Vector3F reflected = Vector3F.subtract(
                    Vector3F.scale(2 * cosine, input.target),
                    direction
            ).normalized().copy();
            // cspec is the camera scale times the clamped dot of reflected with output.scale
            // raised to the field-of-view value; for example, a dot of 0.5 with exponent 2 gives a
            // factor of 0.25.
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
        return Vector4.add(
                Vector4.multiply(
                        point,
                        cpos
                ),
                cspec
        ).copy();
    }

    @Override
    protected void updateDerived() {
        // The product order is third·first·second as written; changing it changes the matrix that
        // computeOutput applies.
        Matrix4x4.multiply(
                Matrix4x4.multiply(connectivity.third(), connectivity.first()),
                connectivity.second()
        ).copyTo(matrix);
        connectivity.first().inverse().getTranslation().copyTo(normal);
    }
}
