/*
 * Shared parsing and playback for records that carry a destination point followed by a
 * device-independent bitmap, which play installs as a texture brush.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.wmf.objects;

import com.belvovio.viewer.internal.bmp.BmpImage;
import com.belvovio.viewer.internal.bmp.TexturePaintStyle;
import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.io.IOException;

/**
 * DIB based records - base class
 */
public abstract class DibRecordBase extends BaseRecord {
    short destX;
    short destY;
    BmpImage image;

    DibRecordBase() {
    }

    @Override
    public void parse(byte[] buffer, int offsetPos, int endPosition) throws EmfException, IOException {
        // The two 16-bit coordinates take four bytes, and the bitmap starts right after them.
        destX = DataReader.readShort(buffer, offsetPos);
        offsetPos += 2;
        destY = DataReader.readShort(buffer, offsetPos);
        offsetPos += 2;
        image = new BmpImage();
        // endPosition is an absolute end, so the bitmap length is what remains: parsing at 10 with
        // an end of 100 gives an 86-byte DIB starting at 14.
        image.loadDib(buffer, offsetPos, endPosition - offsetPos, false);
    }

    @Override
    public void play(RenderContext2 context, Metafile2 graphics, int logicalUnitsToDeviceUnits) throws EmfException {
        context.addBrush(new TexturePaintStyle(image.getImage()));
        super.play(context, graphics, logicalUnitsToDeviceUnits);
    }
}
