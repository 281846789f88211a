/*
 * Moves a block's IntProperty between stream and block: read takes a signed Int16 as the value
 * and, when the context length exceeds 4, an unsigned UInt16 as extra; write sends only the value,
 * narrowed to short, through writeInt16.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.IntProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class ShortIntHandler extends FontSource2 {
    /**
     * Throws ArgumentException before reading when the block has no IntProperty; context must be
     * non-null for the length test.
     */
    @Override
    public void read(Block b, ImageStreamReader reader, ReadContext context) {
        IntProperty p = TypeHelper.findProperty(b, IntProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(b).getName()));
        // Reads the value signed, so it stays within short range and survives the cast in write
        // unchanged.
        p.setValue(reader.readInt16());
        // Length 4 or less reads the value only; anything above also reads the extra.
        if (context.getLength() > 4) {
            p.setExtra(reader.readUInt16());
        }
    }

    @Override
    public void write(Block b, PsdWriter writer) {
        IntProperty p = TypeHelper.findProperty(b, IntProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(b).getName()));
        // The cast keeps the low 16 bits: a value of 70000 would be written as 4464 (70000 -
        // 65536).
        writer.writeInt16((short) p.getValue());
    }
}
