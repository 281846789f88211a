/*
 * Object factory whose createObject returns a newly constructed CadMLeaderStyleObject on every
 * call, typed as the base CadBaseObject.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;

public class MleaderStyleObject implements ObjectFactory {
    @Override
    public CadBaseObject createObject() {
        return new CadMLeaderStyleObject();
    }
}
