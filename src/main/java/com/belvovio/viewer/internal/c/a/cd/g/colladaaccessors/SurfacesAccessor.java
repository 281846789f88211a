/*
 * Declares a getter and setter pair for a single Surfaces value, nothing more.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Surfaces;

public interface SurfacesAccessor {

    public Surfaces getSurfaces();
    public void setSurfaces(Surfaces value);
}
