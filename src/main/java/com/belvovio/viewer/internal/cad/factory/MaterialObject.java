/*
 * Object factory whose createObject returns a newly constructed CadMaterial on every call, typed
 * as CadBaseObject.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;

public class MaterialObject implements ObjectFactory {
    @Override
    public CadBaseObject createObject() {
        return new CadMaterial();
    }
}
