/*
 * Holds a TextRecord parsed from the record's parameter bytes. On playback of type 2610, it passes
 * that TextRecord to the painter's drawGlyphRun with the argument 2 and an origin of (0, 0), then
 * runs the base playback.
 */
package com.belvovio.viewer.internal.imaging.core.common.drawing.drawrecords;

import java.io.IOException;

import com.belvovio.viewer.internal.bitmap.TextRecord;
import com.belvovio.viewer.internal.imaging.core.common.drawing.records.MetafileRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class FillRegionRecord extends MetafileRecord {
    TextRecord textRecord;

    @Override
    public void read(byte[] recordData, int parameterIndex, int size) throws StreamException, IOException {
        // Each call makes a new TextRecord, so reading again replaces the earlier data instead of
        // adding to it.
        textRecord = new TextRecord();
        textRecord.read(recordData, parameterIndex, size);
    }

    @Override
    public int getType() {
        return 2610;
    }

    @Override
    public void playRecord(VectorGraphicsPainter painter, Metafile2 metafile, int index) throws StreamException {
        // read must come before playback, because textRecord is only assigned there.
        painter.drawGlyphRun(metafile, textRecord, 2, 0.0F, 0.0F);
        super.playRecord(painter, metafile, index);
    }
}
