/*
 * Reads and writes a ColorModeData block as four fields in a fixed order: an unsigned 16-bit color
 * space, a color value, and two signed 16-bit values. Each method casts the block first and throws
 * ArgumentException for any other block type, naming this handler and the block's class. The field
 * order in write matches read, and the two must change together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorModeData;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class ColorModeHandler extends RecordHandler {
    @Override
    public void read(Block block, ImageStreamReader reader, ReadContext context) {
        ColorModeData data = TypeHelper.<ColorModeData>cast(block, ColorModeData.class);
        if (null == data)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));

        // No field is validated here, so whatever color space number the stream holds is stored as
        // is, and the later fields are read regardless of its value.
        data.setColorSpace(reader.readUInt16());
        data.setColorData(reader.readColor());
        data.setFirstValue(reader.readInt16());
        data.setSecondValue(reader.readInt16());
    }

    @Override
    public void write(Block block, PsdWriter writer) {
        ColorModeData data = TypeHelper.<ColorModeData>cast(block, ColorModeData.class);
        if (null == data)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(block).getName()}));

        writer.writeUInt16(data.getColorSpace());
        writer.writeUInt24(data.getColorData());
        writer.writeInt16(data.getFirstValue());
        writer.writeInt16(data.getSecondValue());
    }
}
