/*
 * Handles an absolute line step that may carry several points. It reads x,y pairs from the tokens
 * until a call yields no full pair, then extends the last polyline of the current Subpath with
 * those points. That polyline is taken out and replaced by a new PolyLineSegment2 holding its old
 * vertices followed by the new ones, so a run of line steps stays one segment. The builder's
 * current point ends at the last point read, and a CommandDispatcher is queued for the next step.
 */
package com.belvovio.viewer.internal.cad.pathdata.commands;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.support.pathbuilding.CadPathBuilder;
import com.belvovio.viewer.internal.c.a.cd.support.pathbuilding.CadPathStepHandler;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class AbsolutePolyLine implements CadPathStepHandler {
    /**
     * Reports no pending work; the follow-up handler is queued explicitly through appendStep.
     */
    @Override
    public final boolean hasMoreSteps() {
        return false;
    }

    @Override
    public final void executeStep(CadPathBuilder xamlPathConverter, String[] tokens, GraphicsPath[] result) {
        if (xamlPathConverter == null) {
            throw new ArgumentNullException("xamlPathConverter");
        }
        if (result[0] == null) {
            throw new ArgumentNullException("result");
        }

        int argCount = 2;

        ItemList<double[]> points = new ItemList<double[]>();
        // The loop ends only when parseCoordinates returns an array whose length is not 2, so a
        // trailing single number or no number at all both stop it.
        while (true) {
            double[] doubleArrayArgs = xamlPathConverter.parseCoordinates(tokens, argCount);
            if (doubleArrayArgs.length == argCount) {
                points.addItem(doubleArrayArgs);//add next point
            } else {
                break;
            }
        }

        // No complete pair means the step had no usable coordinates, which the else branch reports
        // with an ArgumentException.
        if (points.size() > 0) {
            // A missing current point is treated as the origin, so the first vertex has a defined
            // start.
            if (xamlPathConverter.getCurrentPoint() == null) {
                xamlPathConverter.setCurrentPoint(new Cad2DPoint(0, 0));
            }

            //start new sub-figure if needed
            if (result[0].getChildCount() <= 0) {
                result[0].addChild(new Subpath());
            }

            // The newest Subpath is the path's last child; if that child is not a Subpath, a new
            // Subpath is used instead.
            Subpath currentSubFigure = TypeHelper.<Subpath>asType(result[0].getChild(result[0].getChildCount() - 1),Subpath.class);
            if (currentSubFigure == null) {
                currentSubFigure = new Subpath();
            }

            //retrieve last created poly-line and remove it from sub-figure
            PolyLineSegment2 polyline = null;
            if (currentSubFigure.getChildCount() > 0) {
                polyline = TypeHelper.<PolyLineSegment2>asType(currentSubFigure.getChild(currentSubFigure.getChildCount() - 1),PolyLineSegment2.class);
                currentSubFigure.removeChild(polyline);
            }

            //add start point
            ItemList<Vector3> finalPointList = new ItemList<Vector3>();
            // Continuing a polyline copies all its vertices; otherwise the current point becomes
            // the first vertex, e.g. current (0, 0) with pairs 5 0 and 5 5 gives (0, 0), (5, 0),
            // (5, 5).
            if (polyline != null) {
                finalPointList.addRange(polyline.getPoints());
            }else
            {
                finalPointList.addItem(new Vector3( xamlPathConverter.getCurrentPoint().getX(), xamlPathConverter.getCurrentPoint().getY()));
            }

            //process DrawLine points
            Iterator i = points.iterator();
            try {
                while (i.hasNext()){
                    double[] point = (double[]) i.next();
                    xamlPathConverter.setCurrentPoint(new Cad2DPoint(point[0], point[1]));
                    finalPointList.addItem(new Vector3( xamlPathConverter.getCurrentPoint().getX(), xamlPathConverter.getCurrentPoint().getY()));
                }
            } finally {
                // Runs even if the loop throws, releasing the iterator when it is Disposable.
                if (TypeHelper.isInstanceOf(i, Disposable.class)) {
                    ((Disposable) i).dispose();
                }
            }

            //add poly-line to sub-figure
            currentSubFigure.addChild(new PolyLineSegment2( finalPointList.toArray(new Vector3[0])));

            //add handler for next step
            xamlPathConverter.appendStep(new CommandDispatcher());
        } else {
            //throw exception in case of parsing problems
            throw new ArgumentException("Can't read double values from data string");
        }
    }
}
