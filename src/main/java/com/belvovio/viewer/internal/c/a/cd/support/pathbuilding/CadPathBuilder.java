/*
 * Contract for a path builder that turns IdValue path data into a GraphicsPath. It keeps a current
 * point, accepts step handlers through appendStep and splits command and coordinate text.
 */
package com.belvovio.viewer.internal.c.a.cd.support.pathbuilding;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.dwfxps.values.IdValue;

public interface CadPathBuilder {
    void appendStep(CadPathStepHandler cadPathStepHandler);

    Cad2DPoint getCurrentPoint();

    void setCurrentPoint(Cad2DPoint cad2DPoint);

    GraphicsPath buildPath(IdValue idValue);

    String parseCommand(String[] values);

    double[] parseCoordinates(String[] cmdParameters, int offset);
}
