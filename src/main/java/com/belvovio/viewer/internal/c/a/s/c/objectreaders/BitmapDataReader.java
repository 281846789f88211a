/*
 * Reads a bitmap record into a BitmapData2: first five 32-bit header values (width, height,
 * stride, pixel format, data type), then a pixel payload. The data type picks the payload reader,
 * and the result is attached to the same object that was passed to it. Any type other than the two
 * handled ones stops parsing with a MetafileStateException.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.BitmapData2;
import com.belvovio.viewer.internal.brush.BitmapObjectData;
import com.belvovio.viewer.internal.brush.CompressedImageData;
import com.belvovio.viewer.internal.brush.ImageBrushSource;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.gdiplus.enums2.BitmapDataType;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class BitmapDataReader extends RecordReader {

	public SizedRecord parse(BinaryReader reader) {
		BitmapData2 obj = new BitmapData2();
		obj.setWidth(reader.readInt32());
		obj.setHeight(reader.readInt32());
		obj.setStride(reader.readInt32());
		// Masking with 0xFFFFFFFFL keeps only the low 32 bits, so the value is held as a
		// non-negative long.
		obj.setPixelFormat(reader.readUInt32() & 0xFFFFFFFFL);
		obj.setType(reader.readUInt32() & 0xFFFFFFFFL);
		long startPos = reader.getBaseStream().getPosition();
		ImageBrushSource comp = null;
		// The long type is cast to int only for the switch. Because of the mask, a stored value of
		// 4294967295 becomes -1 here and falls to the default branch.
		switch ((int) obj.getType()) {
			case 0:
				// The partly filled header is passed in, so the nested reader can use the width,
				// height and stride that were already read.
				comp = (BitmapObjectData) (new ObjectTypeSixteenReader(obj)).parse(reader);
				break;
			case 1:
				comp = (CompressedImageData) (new RemainingBytesParser()).parse(reader);
				break;
			default:
				throw new MetafileStateException(StringUtil
						.concat("Unknown bitmap data type: ", EnumConverter.formatValue(BitmapDataType.class, obj.getType())));
		}

		obj.setPixels(comp);
		return obj;
	}
}
