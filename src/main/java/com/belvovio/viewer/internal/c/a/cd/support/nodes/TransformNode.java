/*
 * Resolves a transform element to a Matrix2 by handing its nested matrix transform to
 * MatrixTransformNode, and caches any non-null result.
 */
package com.belvovio.viewer.internal.c.a.cd.support.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.Transform;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public class TransformNode extends VisualNode {
    private Matrix2 transformCache;
    private Transform transform;

    public TransformNode(Transform element, VisualNode parent) {
        super(parent);
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        transform = element;
    }

    public final Matrix2 createTransform() {
        // Without a nested matrix transform the result is null. A null from MatrixTransformNode is
        // not cached, so it is asked again on the next call.
        if (transformCache == null && transform != null && transform.getMatrixTransform() != null) {
            transformCache = new MatrixTransformNode(transform.getMatrixTransform(), this).createTransform();
        }
        return transformCache;
    }
}
