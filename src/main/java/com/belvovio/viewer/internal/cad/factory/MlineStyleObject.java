/*
 * Object factory whose createObject returns a newly constructed CadMLineStyleObject on every call,
 * typed as the base CadBaseObject.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;

public class MlineStyleObject implements ObjectFactory {
    @Override
    public CadBaseObject createObject() {
        return new CadMLineStyleObject();
    }
}
