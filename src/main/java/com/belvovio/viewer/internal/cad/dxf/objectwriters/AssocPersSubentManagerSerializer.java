/*
 * Writes an associative persistent subentity manager by adding the AcDbAssocPersSubentManager
 * subclass name and one code 290 attribute to what its parent writer emits.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.components.drawing.cad.fileformats.cad.cadobjects.perssubentmanager.CadAcDbAssocPersSubentManager;
import com.belvovio.viewer.internal.components.drawing.cad.io.formats.dxf.ascii.writer.DxfWriter;

public  class AssocPersSubentManagerSerializer extends PersSubentManagerWriter
{

    @Override
    protected String getSubclassName()
    {
        return "AcDbAssocPersSubentManager";
    }

    @Override
    protected void writeFields(CadBaseObject cadObject, DxfWriter dxfWriter)
    {
        // Calling the parent first keeps its fields ahead of the code 290 value in the record.
        super.writeFields(cadObject, dxfWriter);

        CadAcDbAssocPersSubentManager cadAcDbAssocPersSubentManager = (CadAcDbAssocPersSubentManager) cadObject;
        dxfWriter.write(290, cadAcDbAssocPersSubentManager.getAttribute290());

    }
}
