package com.belvovio.viewer.internal.drawing.outline;

import com.belvovio.viewer.internal.c.a.cd.g.ifcexport.IfcImageConverter;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.vendor.imaging.cad.engine.shapes.Face;

/**
 * Contract for converting a face into a graphics path.
 */
public interface PathBuilder {
    /**
     * Builds the drawable path for one face, projecting its geometry with settings taken from the
     * image converter.
     */
    Element2 buildPath(Face face, IfcImageConverter imageConverter);
}
