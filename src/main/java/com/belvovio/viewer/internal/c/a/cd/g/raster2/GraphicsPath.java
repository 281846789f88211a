/*
 * Holds an ordered list of path figures, optionally tagged with an integer order, and draws them
 * in insertion order onto a target. Figures come in one at a time, or in bulk from another path.
 * In the joining case of a bulk add, the incoming first figure is merged into this path's last
 * figure instead of being added. Cloning goes through a deep copy of the whole object.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.core.engine.drawing.impl.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

@MarkerAttribute
public final class GraphicsPath extends RenderTask {


    private final ItemList<PathFigure> figures = new ItemList<PathFigure>();
    private int order;


    public GraphicsPath() {
    }

    public GraphicsPath(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Gets the figures that compose this path.
     *
     * @return The figures that compose this path.
     */
    public PathFigure[] getFigures() {
        return figures.toArray(new PathFigure[0]);
    }

    /**
     * Adds a figure to this path.
     *
     * @param figure The figure to add.
     */
    public void addFigure(PathFigure figure) {
        // Null figures are rejected here, so drawTo does not meet a null from this entry point.
        if (figure == null) {
            throw new ArgumentNullException2("figure");
        }
        figures.addItem(figure);
    }


    public void addPath(GraphicsPath f) {
        // Plain append: every figure of f is added after the existing ones, and none is merged.
        addPath(f, false);
    }

    /**
     * Appends the figures of another path; when {@code flag} is set, its first figure is
     * merged into the last figure of this path.
     */
    public void addPath(GraphicsPath f, boolean flag) {
        if (f == null) {
            throw new ArgumentNullException2("addingPath");
        }

        if (f.figures.size() > 0) {
            ItemList.Enumerator figureIter = f.figures.iterator();
            // Merging needs a last figure here, so when this path is empty the first figure of f
            // is appended like the rest. Example: this path has [A,B], f has [C,D] and flag is
            // set; C's items go into B, giving [A,B+C,D].
            if ((flag) && (figures.size() > 0)) {
                PathFigure firstFigure = f.figures.get_Item(0);
                figures.get_Item(figures.size() - 1).
                        addRange(firstFigure.getItems());
                // Skips the first figure, whose items were already merged, so it is not also added
                // as a separate figure.
                if (figureIter.hasNext()) {
                    figureIter.next();
                }
            }
            while (figureIter.hasNext()) {
                ((ItemList) figures).addItem(figureIter.next());
            }
        }
    }


    public GraphicsPath clonePath() {
        GraphicsPath trd = (GraphicsPath) DeepCopy.deepCopy(this);
        return trd;
    }


    @Override
    public void drawTo(ColorValue v) {
        {
            // The finally block disposes the iterator when it is disposable, even if a figure's
            // drawTo throws.
            Iterator iFigure = figures.iterator();
            try {
                {
                    PathFigure t;
                    while (iFigure.hasNext()) {
                        t = (PathFigure) iFigure.next();
                        t.drawTo(v);
                    }
                }
            } finally {
                if (TypeHelper.canCast(iFigure, Disposable.class)) {
                    ((Disposable) iFigure).dispose();
                }
            }
        }
    }
}
