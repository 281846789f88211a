/*
 * Implements EntityFactory by returning a freshly constructed Cad2DVertex, typed as CadEntityBase,
 * on every createEntity call.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;

public class Cad2DVertexFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new Cad2DVertex();
    }
}
