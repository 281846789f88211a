/*
 * Reads a WmfIntPairObject as a signed 16-bit first value and, when the record is long enough, an
 * unsigned 16-bit second value. Write emits only the first value. The record size from ReadContext
 * decides whether the optional second field is read, so read needs a context whose size belongs to
 * the record being read. Any Block that is not a WmfIntPairObject makes either method throw
 * ArgumentException.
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
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfIntPairObject;

public class IntPairRecordCodec extends RecordHandler {
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        final WmfIntPairObject boWmf_IntPair = TypeHelper.castOrNull(record, WmfIntPairObject.class);
        if (boWmf_IntPair == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        boWmf_IntPair.setFirst(reader.readInt16());
        // Sizes above 4 carry the second field: for example, size 5 reads both values, while size
        // 4 reads only first and leaves second as the record already held it.
        if (context.getRecordSize() > 4L) {
            boWmf_IntPair.setSecond(reader.readUInt16());
        }
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        final WmfIntPairObject boWmf_IntPair = TypeHelper.castOrNull(record, WmfIntPairObject.class);
        if (boWmf_IntPair == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        // Only first is written, whatever the record size or the second value.
        writer.writeInt16(boWmf_IntPair.getFirst());
    }
}
