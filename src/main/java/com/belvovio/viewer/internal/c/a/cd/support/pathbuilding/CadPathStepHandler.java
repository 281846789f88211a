/*
 * One step of path building. hasMoreSteps reports whether steps remain, and executeStep receives
 * the builder, the command strings and a path array.
 */
package com.belvovio.viewer.internal.c.a.cd.support.pathbuilding;

import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;

public interface CadPathStepHandler {
    boolean hasMoreSteps();

    void executeStep(CadPathBuilder builder, String[] commands, GraphicsPath[] paths);
}
