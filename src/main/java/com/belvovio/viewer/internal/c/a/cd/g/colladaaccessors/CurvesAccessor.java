/*
 * Declares a getter and setter pair for a single Curves value, nothing more.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Curves;

public interface CurvesAccessor {

    public Curves getCurves();
    public void setCurves(Curves value);
}
