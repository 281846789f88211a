/*
 * Entity factory that builds a new CadMesh on each createEntity call and returns it as
 * CadEntityBase.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMesh;

public class MeshFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadMesh();
    }
}
