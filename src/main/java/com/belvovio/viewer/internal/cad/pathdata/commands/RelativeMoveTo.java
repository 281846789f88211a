/*
 * Handles a relative move step. It reads an x,y offset, adds it to the builder's current point and
 * queues a CommandDispatcher. It then adds a new Subpath to the result path, so following segments
 * form a new figure.
 */
package com.belvovio.viewer.internal.cad.pathdata.commands;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.support.pathbuilding.CadPathBuilder;
import com.belvovio.viewer.internal.c.a.cd.support.pathbuilding.CadPathStepHandler;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;

public class RelativeMoveTo implements CadPathStepHandler {
    @Override
    public final boolean hasMoreSteps() {
        return false;
    }

    @Override
    public final void executeStep(CadPathBuilder xamlPathConverter, String[]  tokens, GraphicsPath[] result) {
        if (xamlPathConverter == null) {
            throw new ArgumentNullException("xamlPathConverter");
        }
        if (result[0] == null) {
            throw new ArgumentNullException("result");
        }

        //parse coordinates
        int argCount = 2;
        // Success means exactly two values came back; otherwise control skips to the
        // ArgumentException.
        double[] doubleArrayArgs = xamlPathConverter.parseCoordinates(tokens, argCount);
        //throw exception in case of any parsing problems
        if (doubleArrayArgs.length == argCount) {
            // An unset current point counts as the origin, so a first relative move lands on the
            // offset itself.
            if (xamlPathConverter.getCurrentPoint() == null) {
                xamlPathConverter.setCurrentPoint(new Cad2DPoint(0, 0));
            }

            // Offsets are added to the previous position, e.g. current (1, 2) with offsets 3 and 4
            // gives (4, 6).
            xamlPathConverter.setCurrentPoint(new Cad2DPoint( xamlPathConverter.getCurrentPoint().getX() + doubleArrayArgs[0], xamlPathConverter.getCurrentPoint().getY() + doubleArrayArgs[1]));

            //add handler for next step
            xamlPathConverter.appendStep(new CommandDispatcher());

            //move to new sub-figure
            result[0].addChild(new Subpath());
            return;
        }

        //throw exception in case of parsing problems
        throw new ArgumentException("Can't read double values from data string");
    }
}
