/*
 * Acts as a two-stage shader program. processVertex turns a VectorMatrixPair into a MatrixPair by
 * transforming its vector, extended to four components with 1.0, by the inherited colorOutput
 * matrix and carrying the origin along. processFragment then returns that pair's origin as the
 * fragment color.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry;

import com.belvovio.viewer.internal.c.a.cd.g.shading.FragmentSource;
import com.belvovio.viewer.internal.c.a.cd.g.shading.PipelineState;
import com.belvovio.viewer.internal.c.a.cd.g.shading.ShaderProgram;
import com.belvovio.viewer.internal.geometry5.Color2;

public class MatrixPairConverter extends PipelineState implements ShaderProgram {
    public final MatrixPair convert(VectorMatrixPair input1) {
        return new MatrixPair(Color2.transform(this.colorOutput.getMatrix(), input1.vector.toVector4(1.0f).copy()).copy(), input1.origin.copy());
    }

    public final Color2 getOrigin(MatrixPair input1) {
        // Returns the stored origin itself rather than a new Color2.
        return input1.origin;
    }

    @Override
    public Color2 processFragment(FragmentSource fragment) {
        return getOrigin((MatrixPair) fragment);
    }

    @Override
    public FragmentSource processVertex(Object vertex) {
        return convert((VectorMatrixPair) vertex);
    }

}
