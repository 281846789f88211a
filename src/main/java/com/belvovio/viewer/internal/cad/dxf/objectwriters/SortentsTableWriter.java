/*
 * Writes a SortEntsTableObject: the owner handle under code 330, then each sort handle under 331,
 * each followed by the entity handle at the same index under code 5.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.writing.streams.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;

public class SortentsTableWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbSortentsTable";
    }

    @Override
    protected void writeFields(CadBaseObject cadObject, DxfWriter writer) {
        super.writeFields(cadObject, writer);

        SortEntsTableObject sorTable = (SortEntsTableObject) cadObject;
        writer.writeString(330, sorTable.getHandleToOwner());

        for (int i = 0; i < sorTable.getSortHandles().size(); i++) {
            writer.writeString(331, sorTable.getSortHandles().get_Item(i));
            // Entity handles are paired by index, so when that list is shorter the extra sort
            // handles have no code 5 partner; 3 sort handles and 2 entity handles give 331, 5,
            // 331, 5, 331.
            if (sorTable.getEntityHandles().size() > i) {
                writer.writeString(5, sorTable.getEntityHandles().get_Item(i));
            }
        }

    }
}
