/*
 * Writes BLOCK_RECORD table entries field by field instead of calling writeRecordHeader, so the
 * handle, owner and both subclass markers go out for every writer version, and group 70 here
 * carries the insertion units rather than header flags.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tablewriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;

public class BlockRecordTableWriter extends SymbolTableWriter {
    @Override
    protected String getTypeName() {
        return "BLOCK_RECORD";
    }

    @Override
    protected void writeEntry(CadOwnedObjectBase entity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a writer) {
        CadBlockTableObject blockTableObject = (CadBlockTableObject) entity;

        // When F.b reports true for the block name, the body stays empty and only the base class's
        // type line and the xdata after it remain.
        if (F.b(blockTableObject.getBlockName())) {
            return;
        }

        writer.T(5, blockTableObject.getObjectHandle());
        writer.a(blockTableObject.getApplicationCodesContainer(), "");
        writer.S(330, blockTableObject.getSoftOwner());
        writer.U(100, "AcDbSymbolTableRecord");
        writer.U(100, "AcDbBlockTableRecord");
        writer.T(2, blockTableObject.getBlockName());
        writer.S(340, blockTableObject.getHardPointerToLayout());
        // Preview bytes are passed only when the array has at least one element.
        if (blockTableObject.getBitmapPreviewData().length > 0) {
            writer.ba(blockTableObject.getBitmapPreviewData());
        }

        // The application codes container is passed a second time, now keyed to
        // AcDbBlockTableRecord, after the layout pointer and preview; the first pass, with an
        // empty key, follows the handle.
        writer.a(blockTableObject.getApplicationCodesContainer(), "AcDbBlockTableRecord");
        writer.a(70, blockTableObject.getBlockInsertionUnits());
        writer.a(280, blockTableObject.getBlockExplodability());
        writer.a(281, blockTableObject.getBlockScalability());
    }
}
