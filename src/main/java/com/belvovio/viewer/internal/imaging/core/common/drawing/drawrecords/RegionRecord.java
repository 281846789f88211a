/*
 * Fills a stored shape with a selected resource. read takes a resource index and then a shape
 * index, each a short. Playback of type 552 looks up the shape with getFontResource and fills it
 * inside a saveState/restoreState pair, then runs the base playback.
 */
package com.belvovio.viewer.internal.imaging.core.common.drawing.drawrecords;

import java.io.IOException;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.common.drawing.records.MetafileRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.ShapeRegions;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class RegionRecord extends MetafileRecord {
    short shapeIndex;
    short resourceIndex;
    
    @Override
    public void read(byte[] recordData, int parameterIndex, int size) throws StreamException, IOException {
        int offset = parameterIndex;
        // The resource index comes first here, the same order as the last two shorts in
        // PolylineOutlineRecord.
        resourceIndex = ByteReader.readShort(recordData, offset);
        offset += 2;
        shapeIndex = ByteReader.readShort(recordData, offset);
        offset += 2;
    }

    @Override
    public int getType() {
        return 552;
    }

    @Override
    public void playRecord(VectorGraphicsPainter painter, Metafile2 metafile, int index) throws StreamException {
        ShapeRegions regions = painter.getFontResource(shapeIndex);
        // A missing shape stops playback with a StreamException, so in that case neither the fill
        // nor the base playRecord runs.
        if (regions == null)
            throw new StreamException("MetafileImage broken.");

        painter.saveState();
        painter.selectResource(resourceIndex);
        painter.fillShape(regions);
        painter.restoreState(-1);
        super.playRecord(painter, metafile, index);
    }
}
