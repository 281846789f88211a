/*
 * Reads an image record: raw data, then a type that selects the payload reader. Type 1 gives
 * bitmap data through BitmapDataReader, and type 2 is read by TextRecordParser. Type 0 only logs a
 * diagnostic and leaves the image data null, while every other type throws a
 * MetafileStateException.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.BitmapData2;
import com.belvovio.viewer.internal.brush.ImageBrush;
import com.belvovio.viewer.internal.brush.ImageBrushSource;
import com.belvovio.viewer.internal.components.platform.shapes3.core.brush.ImageSourceBrush;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.components.platform.shapes3.core.enums.ImageTypes;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.components.platform.shapes3.core.parsing.RecordDataReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ImageDispatchReader extends RecordReader {

    public SizedRecord parse(BinaryReader reader) {
        ImageBrush obj = new ImageBrush();
		obj.setRawData(RecordDataReader.readAs(reader));
        obj.setType(reader.readUInt32() & 0xFFFFFFFFL);
        ImageBrushSource comp = null;
        // The masked long is cast to int for the switch, so a stored value above 2147483647
        // becomes negative and reaches the default branch.
        switch ((int)obj.getType()) {
            case 0:
                Diagnostics.logOutput(StringUtil.concat("Unknown image type: ", EnumConverter.formatValue(ImageTypes.class, obj.getType())));
                break;
            case 1:
                comp = (BitmapData2)(new BitmapDataReader()).parse(reader);
                break;
            case 2:
                comp = (ImageSourceBrush)(new TextRecordParser()).parse(reader);
                break;
            default:
				throw new MetafileStateException(StringUtil
						.concat("Unknown image type: ", EnumConverter.formatValue(ImageTypes.class, obj.getType())));
        }

        // comp is still null here whenever the type was 0.
        obj.setImageData(comp);
        return obj;
    }

}
