/*
 * Object factory that builds a new CadIdBuffer on each createObject call and returns it as
 * CadBaseObject.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.objects.CadIdBuffer;

public class IdBufferObject implements ObjectFactory {
    @Override
    public CadBaseObject createObject() {
        return new CadIdBuffer();
    }
}
