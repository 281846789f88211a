/*
 * Reads a short value and a one-byte flag from a quick-mask block into a ToggleRecord.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.graphics2.ResourceParser;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.jpegheader.ResourceDataException;
import com.belvovio.viewer.internal.records.ToggleRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class QuickMaskParser implements ResourceParser {
    @Override
    public int getId() {
        return 1022;
    }

    @Override
    public ImageResourceBlock parse(byte[] data) {
        ToggleRecord info = new ToggleRecord();
        // Three bytes cover the two-byte short and the flag byte; shorter data throws before
        // reading.
        if (data.length < 3)
            throw new ResourceDataException("Quick mask information resource data is corrupted", info);
        int offs = 0;
        info.setValue(ByteConverter2.readShort(data, offs));
        offs += 2;
        // Only a byte equal to 1 gives true; any other value, such as 2 or 255, gives false.
        info.setFlag((data[offs] & 0xFF) == 1);
        return info;
    }
}
