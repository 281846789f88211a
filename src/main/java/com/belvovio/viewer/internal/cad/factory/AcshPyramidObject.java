/*
 * Object factory whose createObject builds a new CadAcshPyramidClass on each call and returns it
 * typed as CadBaseObject.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshPyramidClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;

public class AcshPyramidObject implements ObjectFactory {
    @Override
    public CadBaseObject createObject() {
        return new CadAcshPyramidClass();
    }
}
