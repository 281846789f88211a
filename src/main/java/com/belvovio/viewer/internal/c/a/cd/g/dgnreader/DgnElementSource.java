/*
 * Declares an abstract delegate type whose subclasses hand out a single DGN element through
 * getElement.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dgnreader;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnElement;
import com.belvovio.viewer.internal.core.rendering.cad.system.Delegate;

public abstract class DgnElementSource extends Delegate {

    public abstract DgnElement getElement();
}
