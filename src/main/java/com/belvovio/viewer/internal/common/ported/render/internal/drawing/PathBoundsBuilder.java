/*
 * Merges the paths of every outline in a subtree into one Region, which GraphicsRenderer uses as a
 * clip. Before the base class starts a new path for an outline, the current path is saved. At the
 * outline's end the finished path is transformed by the node's own transform and added to the
 * region, and the saved outer path is restored, so nested outlines don't lose their parent's
 * geometry.
 */
package com.belvovio.viewer.internal.common.ported.render.internal.drawing;

import com.belvovio.viewer.internal.c.a.n.internal.codec.TransformConverter;
import com.belvovio.viewer.internal.common.ported.render.internal.graphics.Region;
import com.belvovio.viewer.internal.common.ported.render.internal.graphics2.GraphicsPath;
import com.belvovio.viewer.internal.common.ported.render.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.common.ported.render.system.collections.Generic.Stack;

class PathBoundsBuilder extends GraphicsPathVisitor
{
    private final Stack<GraphicsPath> pathSetStack = new Stack<GraphicsPath>();

    public PathBoundsBuilder()
    {
    }

    /**
     * Null when no outline was visited.
     */
    public Region getResultPath()
    {
        return resultPath;
    }

    private Region resultPath;

    @Override
    public void visitOutline(GraphicNode node)
    {
        if (getPathSet() != null)
        {
            pathSetStack.push(getPathSet());
        }

        super.visitOutline(node);
    }

    @Override
    public void visitOutlineEnd(GraphicNode node)
    {
        if (node.getTransform() != null)
        {
            Matrix2 matrix = TransformConverter.toMatrix(node.getTransform());
            try
            {
                getPathSet().transform(matrix);
            }
            finally
            {
                if (matrix != null)
                {
                    matrix.dispose();
                }
            }
        }

        if (resultPath == null)
        {
            resultPath = new Region(getPathSet());
        }
        else
        {
            resultPath.addPath(getPathSet());
        }

        if (pathSetStack.size() == 0)
        {
            return;
        }

        setPathSet(pathSetStack.pop());
    }
}
