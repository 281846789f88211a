/*
 * Writes a coordination model entity to DXF. After the common groups it writes a subclass marker,
 * the soft pointer as group 340, one group 40 per element of b(), and a final group 40 for the
 * insertion unit factor.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCoordinationModel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

import java.util.Iterator;

/**
 * The coordination model entity writer
 */
public class CoordinationModelWriter extends EntityWriterBase {
    /**
     * Writes a CadEntityBase to the DXF writer.
     */
    @Override
    protected void writeEntityCommon(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        CadCoordinationModel coordinationModelEntity = (CadCoordinationModel) baseEntity;
        super.writeEntityCommon(baseEntity, dxfWriter);
        dxfWriter.U(100, "AcDbNavisworksModel");
        dxfWriter.S(340, coordinationModelEntity.getSoftPointerToAcDbNavisworksModelDef());
        Iterator iterator = coordinationModelEntity.b().iterator();
        try {
            while (iterator.hasNext()) {
                // Each element passes through dh.c.d with double.class and its double value is
                // emitted. With three elements this writes three group-40 lines; with none it
                // writes none, so the factor below is then the only group 40.
                dxfWriter.l(40, com.belvovio.viewer.internal.c.a.cd.g.dh.c.d(iterator.next(), double.class).doubleValue());
            }
        } finally {
            // Release the iterator when it is disposable
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }

        dxfWriter.a(40, coordinationModelEntity.getInsertionUnitFactor());
    }

    @Override
    protected String getEntityName(CadEntityBase baseEntity) {
        // This fixed string becomes the group 0 value, because the base writeEntityCommon writes
        // getEntityName at its start.
        return "Coordination Model";
    }
}
