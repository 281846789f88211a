/*
 * Implements ObjectFactory by returning a newly constructed CadSpatialFilter, typed as
 * CadBaseObject, on every call to createObject.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;

public class CadSpatialFilterFactory implements ObjectFactory {
    @Override
    public CadBaseObject createObject() {
        return new CadSpatialFilter();
    }
}
