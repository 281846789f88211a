/*
 * Handles a relative vertical line step. It reads one number as a Y offset, adds it to the current
 * Y while keeping X, and appends the resulting point to the last polyline of the current Subpath.
 * That polyline is replaced by a new PolyLineSegment2 holding its earlier vertices plus the new
 * one. The current point moves to the new position and a CommandDispatcher is queued as the next
 * step.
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
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class RelativeVerticalLine implements CadPathStepHandler {
    /**
     * Returns false; the next handler is arranged through appendStep, not by this flag.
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

        // One argument, the Y offset, is read; any other parse length ends in the
        // ArgumentException at the bottom.
        int argCount = 1;
        double[] doubleArrayArgs = xamlPathConverter.parseCoordinates(tokens, argCount);
        //throw exception in case of any parsing problems
        if (doubleArrayArgs.length == argCount) {
            //start line
            if (xamlPathConverter.getCurrentPoint() == null) {
                // A missing current point is taken as the origin, so an offset of 4 alone draws
                // from (0, 0) to (0, 4).
                xamlPathConverter.setCurrentPoint(new Cad2DPoint(0, 0));
            }

            //start new sub-figure if needed
            if (result[0].getChildCount() <= 0) {
                result[0].addChild(new Subpath());
            }

            // Uses the path's last child as the active Subpath, or a new Subpath when that child
            // has another type.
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
            // Previous vertices are carried over; without a polyline, the current point starts the
            // new one.
            if (polyline != null) {
                finalPointList.addRange(polyline.getPoints());
            }else
            {
                finalPointList.addItem(new Vector3( xamlPathConverter.getCurrentPoint().getX(), xamlPathConverter.getCurrentPoint().getY()));
            }

            //process DrawLine
            xamlPathConverter.setCurrentPoint(new Cad2DPoint(xamlPathConverter.getCurrentPoint().getX() , xamlPathConverter.getCurrentPoint().getY() + doubleArrayArgs[0]));
            // The point just set keeps X and adds the offset to Y, e.g. current (3, 4) with 2
            // gives (3, 6), appended as the new last vertex.
            finalPointList.addItem(new Vector3( xamlPathConverter.getCurrentPoint().getX(), xamlPathConverter.getCurrentPoint().getY()));

            //add poly-line to sub-figure
            currentSubFigure.addChild(new PolyLineSegment2( finalPointList.toArray(new Vector3[0])));

            //add handler for next step
            xamlPathConverter.appendStep(new CommandDispatcher());
            return;
        }

        //throw exception in case of parsing problems
        throw new ArgumentException("Can't read double values from data string");
    }
}
