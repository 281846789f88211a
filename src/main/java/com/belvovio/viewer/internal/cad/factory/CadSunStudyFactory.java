/*
 * Implements ObjectFactory by returning a newly constructed CadSunStudy, typed as CadBaseObject,
 * on every createObject call.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.sunstudy.CadSunStudy;

public class CadSunStudyFactory implements ObjectFactory {
    @Override
    public CadBaseObject createObject() {
        return new CadSunStudy();
    }
}
