/*
 * Moves the value of a WmfShortObject as a signed 16-bit integer in both directions. Read stores
 * the result of readInt16 directly. Write narrows the stored value back to short before writing
 * it, so only the low 16 bits of the value reach the stream. Each method throws ArgumentException
 * naming the handler and record classes when the Block is not a WmfShortObject.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.casting.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfShortObject;

public class ShortRecordCodec extends RecordHandler {

    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        final WmfShortObject boWmf_Short = TypeHelper.castOrNull(record, WmfShortObject.class);
        if (boWmf_Short == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName()
                    , " don't read object ", ObjectUtils.getType(record).getName()));
        }
        // No context check here: exactly one 16-bit value is read, whatever the record size.
        boWmf_Short.setValue(reader.readInt16());
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        final WmfShortObject boWmf_Short = TypeHelper.castOrNull(record, WmfShortObject.class);
        if (boWmf_Short == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't write object ", ObjectUtils.getType(record).getName()));
        }
        // The cast keeps the low 16 bits; for example, 40000 becomes -25536, while any value that
        // came from read passes unchanged.
        writer.writeInt16((short) boWmf_Short.getValue());
    }
}
