/*
 * Parses the matrix string of a matrix-transform element into a Matrix2 once and returns the
 * cached matrix afterwards. TransformNode uses it to resolve nested transforms.
 */
package com.belvovio.viewer.internal.c.a.cd.support.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.MatrixTransform;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.dwfxps.values.MatrixValue;

public class MatrixTransformNode extends VisualNode {
    private Matrix2 transformCache;
    private MatrixTransform matrixTransform;

    MatrixTransformNode(MatrixTransform element, VisualNode parent) {
        super(parent);
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        matrixTransform = element;
    }

    final Matrix2 createTransform() {
        // An empty matrix string or a failed parse leaves the cache null. The method then returns
        // null and parses again on the next call.
        if (transformCache == null && matrixTransform != null && !Strings.isNullOrEmpty(matrixTransform.getMatrix())) {
            MatrixValue mv = new MatrixValue();
            if (mv.parse(matrixTransform.getMatrix())) {
                this.transformCache = mv.getMatrix();
            }
        }
        return transformCache;
    }
}
