/*
 * Resolves projection settings from the converter once, then hands them to the subclass's
 * three-argument `buildPath`.
 */
package com.belvovio.viewer.internal.drawing.outline;

import com.belvovio.viewer.internal.c.a.cd.g.ifcexport.IfcImageConverter;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.vendor.imaging.cad.engine.shapes.Face;
import com.belvovio.viewer.internal.vendor.imaging.cad.fileformats.ObserverPoint;

/**
 * Base path builder that extracts the observer point from the converter.
 */
public abstract class PathBuilderBase implements PathBuilder {
    @Override
    public Element2 buildPath(Face face, IfcImageConverter imageConverter) {
        // Without page settings, a newly constructed `ObserverPoint` is passed instead of reading
        // through the null settings.
        ObserverPoint observerPoint = imageConverter.getPageSettings() == null
                ? new ObserverPoint()
                : imageConverter.getPageSettings().getObserverPoint();
        return buildPath(face, imageConverter, observerPoint);
    }

    protected abstract Element2 buildPath(Face face, IfcImageConverter imageConverter, ObserverPoint observerPoint);
}
