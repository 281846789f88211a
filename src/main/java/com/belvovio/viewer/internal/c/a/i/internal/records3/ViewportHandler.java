/*
 * Reads and writes a record whose whole payload is a set of color settings handled by
 * ColorSettingsCodec. read builds a ViewportBox from the box passed in through result[0], fills
 * its color settings from readColorSettings and puts the box back at index 0. write casts the
 * record back to ViewportBox and hands those settings to writeColorSettings, so the byte layout is
 * defined by the codec alone.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.Box;
import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.ViewportBox;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.records4.ColorSettingsCodec;

public class ViewportHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] result, BinaryReader r, ReadContext context) {
        ViewportBox box = new ViewportBox(result[0]);
        box.setColorSettings(ColorSettingsCodec.readColorSettings(r));
        result[0] = box;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter w, WriteContext context) {
        ViewportBox box = TypeHelper.cast(record, ViewportBox.class);
        ColorSettingsCodec.writeColorSettings(w, box.getColorSettings());
    }
}
