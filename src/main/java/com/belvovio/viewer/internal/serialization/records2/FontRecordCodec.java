package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.LocationRecord;
import com.belvovio.viewer.internal.drawing.records3.ColorIo;
import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class FontRecordCodec {

    /// <summary>
    /// Method parses LocationRecord from binary stream
    /// </summary>
    public static LocationRecord readFontRecord(InputStreamReader2 stream)
    {
        LocationRecord res = new LocationRecord();
        res.setOffsetX(stream.readInt32());
        res.copyPointTo(PointIo.readPoint(stream));
        res.setOffsetY(ColorIo.readRgb(stream));
        return res;
    }

    /// <summary>
    /// Method write binary presentation of fontRec on 'writer'
    /// </summary>
    /// <param name="writer">binary writer</param>
    /// <param name="fontRec">LocationRecord instance</param>
    public static void writeFontRecord(BinaryWriter writer, LocationRecord fontRec)
    {

        writer.writeInt(fontRec.getOffsetX());
        PointIo.writePoint(writer, fontRec.getPoint());
        ColorIo.writeRgb(writer, fontRec.getOffsetY());
    }
}
