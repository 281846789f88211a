package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcCollection;

/**
 * Shape that is composed of loops.
 */
public interface LoopSet extends OwnedMarker {

    /**
     * Gets the loops.
     *
     * @return List of loops.
     */
    IfcCollection<CurveHolder> getLoops();
}
