/*
 * Reads a value plus one extra byte into a block's BytePairProperty through readColor3, and writes
 * both back together with writeUInt24WithByte; either direction throws ArgumentException when the
 * block lacks that property.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BytePairProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

/**
 * Keeps the value and the extra byte of one BytePairProperty paired across read and write.
 */
public class ByteHandler extends FontSource2 {
    @Override
    public void read(Block b, ImageStreamReader reader, ReadContext context) {
        BytePairProperty p = TypeHelper.findProperty(b, BytePairProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(b).getName()));
        int i = 0;
        // the reader stores the extra byte in col[0]
        byte[] col = {0};
        // readColor3 fills col as a side effect, so setExtra has to run after this call; reading
        // col[0] any earlier would give the initial 0.
        p.setValue(reader.readColor3(col));
        p.setExtra(col[0]);
    }

    @Override
    public void write(Block b, PsdWriter writer) {
        BytePairProperty p = TypeHelper.findProperty(b, BytePairProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(b).getName()));
        // Value and extra go out in a single call, in the same pairing that read produced, so a
        // read followed by a write passes both parts on.
        writer.writeUInt24WithByte(p.getValue(), p.getExtra());
    }
}
