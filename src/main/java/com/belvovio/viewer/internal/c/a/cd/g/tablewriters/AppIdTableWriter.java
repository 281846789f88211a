/*
 * Writes each APPID table record as nothing but the shared record header, with the application
 * name, the AcDbRegAppTableRecord marker and the application flag.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tablewriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;

public class AppIdTableWriter extends SymbolTableWriter {
    @Override
    protected String getTypeName() {
        return "APPID";
    }

    @Override
    protected void writeEntry(CadOwnedObjectBase entity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a writer) {
        CadAppIdTableObject appIdTableObject = (CadAppIdTableObject) entity;

        // No fields follow, so group 70 with the application flag is the last pair before the base
        // class adds the xdata.
        writeRecordHeader(appIdTableObject, appIdTableObject.getAppName(), "AcDbRegAppTableRecord",
                appIdTableObject.getApplicationFlag(), writer);
    }
}
