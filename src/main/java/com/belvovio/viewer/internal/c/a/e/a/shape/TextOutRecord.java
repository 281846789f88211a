package com.belvovio.viewer.internal.c.a.e.a.shape;

import com.belvovio.viewer.internal.bmp.ObjectRecord;
import com.belvovio.viewer.internal.bmp.TextRecord;
import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.Point;
import java.io.IOException;

/**
 * The META_TEXTOUT record outputs a character string at the specified location by using the currently selected font
 */
public final class TextOutRecord extends BaseRecord {
    ObjectRecord pointList;

    /**
     * Initializes a new empty instance of TextOutRecord
     */
    public TextOutRecord() {
    }

    /**
     * Initializes a new instance of TextOutRecord
     */
    public TextOutRecord(ObjectRecord pointList) {
        this.pointList = pointList;
    }

    @Override
    public void parse(byte[] buffer, int offsetPos, int length) throws EmfException, IOException {
        // String length in bytes, from 0 to 65535. Exactly these bytes are kept, without the
        // padding byte.
        int strLen = DataReader.readUnsignedShort(buffer, offsetPos);
        offsetPos += 2;

        pointList = new TextRecord();
        pointList.setData(ObjectRecord.copyBytes(buffer, offsetPos, strLen));
        // the string is padded to an even number of bytes
        offsetPos += ((strLen + 1) / 2) * 2;

        // The position follows the padded string with y stored before x, so y is read at the
        // offset and x two bytes later. For example, a strLen of 5 skips 6 bytes first.
        pointList.setOrigin(new Point(
                DataReader.readShort(buffer, offsetPos + 2),
                DataReader.readShort(buffer, offsetPos)));
    }

    @Override
    public int getRecordType() {
        return 1313;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 graphics, int logicalUnitsToDeviceUnits) throws EmfException {
        // The text is drawn at the origin set during parsing, using the currently selected font.
        context.drawText(graphics, pointList, 2, 0.0F, 0.0F);
        super.play(context, graphics, logicalUnitsToDeviceUnits);
    }

}
