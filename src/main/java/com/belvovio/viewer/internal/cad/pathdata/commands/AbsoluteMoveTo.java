/*
 * Handles an absolute move step. It reads one x,y pair through the shared CadPathBuilder and makes
 * that pair the builder's current point. It then queues a CommandDispatcher as the next step and
 * adds a fresh Subpath to the result path, so later segments start a new figure.
 */
package com.belvovio.viewer.internal.cad.pathdata.commands;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.support.pathbuilding.CadPathBuilder;
import com.belvovio.viewer.internal.c.a.cd.support.pathbuilding.CadPathStepHandler;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;

public class AbsoluteMoveTo implements CadPathStepHandler {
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
        // argCount is 2, so success means exactly an x and a y came back; any other length falls
        // through to the ArgumentException below.
        double[] doubleArrayArgs = xamlPathConverter.parseCoordinates(tokens, argCount);
        //throw exception in case of any parsing problems
        if (doubleArrayArgs.length == argCount) {
            // The pair is used as given, with no offset from the previous position, so arguments
            // 10 and 20 set (10, 20) wherever the current point was.
            xamlPathConverter.setCurrentPoint(new Cad2DPoint(doubleArrayArgs[0], doubleArrayArgs[1]));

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
