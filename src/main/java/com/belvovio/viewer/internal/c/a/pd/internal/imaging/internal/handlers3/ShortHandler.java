/*
 * Fills a block's ShortProperty with a UInt16 value and, when the context length exceeds 4, a
 * second UInt16 as extra; write emits only the value via writeInt16; a block lacking the property
 * makes either method throw ArgumentException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortProperty;

public class ShortHandler extends FontSource2 {
    /**
     * Depends on context for its length check, so it must be called with a non-null ReadContext.
     */
    @Override
    public void read(Block b, ImageStreamReader reader, ReadContext context) {
        ShortProperty p = TypeHelper.findProperty(b, ShortProperty.class);
        if (p == null) {
            throw new ArgumentException(StringUtils
                    .concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(b).getName()));
        }
        // The value is always read first, so the optional extra comes from the data after it.
        p.setValue(reader.readUInt16());
        // Lengths of 4 or less skip the extra, leaving its previous content; for example, length 8
        // reads both values, length 4 reads one.
        if (context.getLength() > 4) {
            p.setExtra(reader.readUInt16());
        }
    }

    @Override
    public void write(Block b, PsdWriter writer) {
        ShortProperty p = TypeHelper.findProperty(b, ShortProperty.class);
        if (p == null)
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(b).getName()));
        // Emits only the value through writeInt16; the extra read earlier is not written back
        // here.
        writer.writeInt16(p.getValue());
    }
}
