/*
 * Implements EntityFactory by returning a newly constructed CadVertexPolyFaceMesh, typed as
 * CadEntityBase, each time createEntity is called by users.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexPolyFaceMesh;

public class CadVertexPolyFaceMeshFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadVertexPolyFaceMesh();
    }
}
