/*
 * Merges every path it walks into one Region. A nested beginPath pushes the outer buffer onto a
 * stack, and endPath transforms the finished buffer by the node's matrix, adds it to the cache and
 * then pops the outer buffer back. beginPath and endPath calls must be paired for the stack to
 * restore the right buffer.
 */
package com.belvovio.viewer.internal.render3;

import com.belvovio.viewer.internal.c.a.i.internal.archive.MatrixUtils;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Stack2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2d.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.drawing6.Region;
import com.belvovio.viewer.internal.c.a.i.internal.paths.PathNode;

public class CachingRenderer extends BitmapRenderer {
    private final Stack2<GraphicsPath> bufferStack = new Stack2<>();
    /**
     * Null until the first endPath.
     */
    private Region cache;

    public Region getCache() {
        return this.cache;
    }

    @Override
    public void beginPath(PathNode pathNode) {
        // Nested paths: keep the outer buffer until the inner one ends.
        if (getBuffer() != null) {
            this.bufferStack.push(getBuffer());
        }
        super.beginPath(pathNode);
    }

    @Override
    public void endPath(PathNode pathNode) {
        GraphicsPath buffer = getBuffer();
        Matrix matrix;
        if (pathNode.getMatrix() != null) {
            matrix = MatrixUtils.toMatrixR(pathNode.getMatrix());
            try {
                // The buffer is transformed in place before it is merged, so the cache holds
                // transformed coordinates.
                buffer.transform(matrix);
            } finally {
                matrix.dispose();
            }
        }
        if (this.cache == null) {
            // The first path always creates the region, even when it is empty; later paths with
            // empty bounds are skipped.
            this.cache = new Region(buffer);
        } else if (!buffer.getBounds().isEmpty()) {
            this.cache.include(buffer);
        }
        // When the stack is empty, the outermost buffer stays current.
        if (this.bufferStack.size() != 0) {
            setBuffer(this.bufferStack.pop());
        }
    }
}
