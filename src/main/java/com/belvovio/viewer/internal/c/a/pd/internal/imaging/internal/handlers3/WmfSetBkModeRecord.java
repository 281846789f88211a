/*
 * Reads and writes a background-mode record whose block must be a SetBkModeData. Reading fills the
 * mode from readRectangleFlipped on the reader. Writing emits the stored mode as one 32-bit
 * integer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SetBkModeData;

public class WmfSetBkModeRecord extends RecordHandler {
    @Override
    public void readRecord(Block block, ImageStreamReader reader, ReadContext context) {
        // A null from TypeHelper.as means the block has another type; the exception names both
        // this handler's class and the block's class.
        SetBkModeData data = TypeHelper.as(block, SetBkModeData.class);
        if (data == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));
        }

        // The read takes nothing from the context, so the record length plays no role here.
        data.setMode(reader.readRectangleFlipped());
    }

    @Override
    public void writeRecord(Block block, PsdWriter writer) {
        SetBkModeData data = TypeHelper.as(block, SetBkModeData.class);
        if (data == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(block).getName()}));
        }

        // Nothing else is written; on output the mode is the record's whole body.
        writer.writeInt32(data.getMode());
    }
}
