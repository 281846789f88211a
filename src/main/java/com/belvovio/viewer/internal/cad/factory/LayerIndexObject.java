/*
 * Object factory that builds a new CadLayerIndex on each createObject call and returns it as
 * CadBaseObject.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.objects.CadLayerIndex;

public class LayerIndexObject implements ObjectFactory {
    @Override
    public CadBaseObject createObject() {
        return new CadLayerIndex();
    }
}
