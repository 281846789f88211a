/*
 * Maps a record's type code to an operation object that has no payload. Type codes 59, 60, 61, 65,
 * 66 and 68 each create one operation class, which takes the record's size and replaces
 * records[0]. No bytes are read or written for these records.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.BeginOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ClipOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EndOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.FillOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.OperationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PaletteOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;

public class HeaderBlockHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        OperationBase operation;
        // Any other type code returns false and leaves records[0] unchanged, so the caller sees
        // the record as not handled.
        switch(records[0].getType()) {
            case 59:
                operation = new ClipOperation();
                break;
            case 60:
                operation = new EndOperation();
                break;
            case 61:
                operation = new FillOperation();
                break;
            case 65:
                operation = new BeginOperation();
                break;
            case 66:
                operation = new PaletteOperation();
                break;
            case 68:
                operation = new GradientStopComparator();
                break;
            default:
                return false;
        }

        // Only the size is carried over from the generic record, because the operation is built
        // with its no-argument constructor rather than from records[0].
        operation.setSize(records[0].getSize());
        records[0] = operation;
        return true;
    }

    /**
     * write emits nothing, matching read, which consumes no bytes.
     */
    @Override
    public void write(MetafileRecordBase recordBase, BinaryWriter writer, WriteContext context) {
    }
}
