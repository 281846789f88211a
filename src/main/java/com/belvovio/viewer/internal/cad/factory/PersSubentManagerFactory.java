/*
 * Object factory whose createObject returns a newly constructed CadAcDbPersSubentManager on every
 * call, typed as the base CadBaseObject.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;

public class PersSubentManagerFactory implements ObjectFactory {
    @Override
    public CadBaseObject createObject() {
        return new CadAcDbPersSubentManager();
    }
}
