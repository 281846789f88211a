/*
 * Parses a record whose body starts with a 16-byte identifier and a length-prefixed byte blob. The
 * identifier's text picks which of eleven readers turns the blob into the record's image source.
 * The blob is parsed from its own in-memory stream, so that reader cannot consume bytes past the
 * blob in the outer stream.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.ba.AbstractShape;
import com.belvovio.viewer.internal.collections2.StringIndex;
import com.belvovio.viewer.internal.core.imaging.api.common.structs.AltText;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.records.ArgbReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ColorMapReader;
import com.belvovio.viewer.internal.c.a.a.c.records.IntPairReader;
import com.belvovio.viewer.internal.c.a.a.c.records.MatrixReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ObjectInfoReader;
import com.belvovio.viewer.internal.c.a.a.c.records.OffsetReader;
import com.belvovio.viewer.internal.c.a.a.c.records.PageSettingsReader;
import com.belvovio.viewer.internal.c.a.a.c.records.RangeReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ShortRecordReader;
import com.belvovio.viewer.internal.c.a.a.c.records.TrailerReader;
import com.belvovio.viewer.internal.c.a.a.c.records.TripleReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.ImageFormat2;
import com.belvovio.viewer.internal.modules.core.documents.common.processing.ProcessingException;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

/// Reads the body of an ImageFormat2 record; the object type is chosen by its GUID.
///  
public class GuidObjectHandler extends RecordHandler {
	/**
	 * Zero-based positions in this list are the switch cases in readBody, so inserting or
	 * reordering a string changes which reader each identifier reaches.
	 */
	private static final StringIndex OBJECT_GUIDS = new StringIndex("{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
			"{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}", "{537E597D-251E-48DA-9664-29CA496B70F8}",
			"{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}", "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}",
			"{718F2615-7933-40E3-A511-5F68FE14DD74}", "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}",
			"{99C354EC-2A31-4F3A-8C34-17A803B33A25}", "{74D29D05-69A4-4266-9549-3CC52836B632}",
			"{63CBF3EE-C526-402C-8F71-62C540BF5142}", "{1077AF00-2848-4441-9489-44AD4C2D7A2C}");

	@Override
	public boolean readBody(FormatBase[] value, Stream2 stream) {
		ImageFormat2 gwr = new ImageFormat2(value[0]);
		StreamReader2 reader = new StreamReader2(stream);
		// Java evaluates constructor arguments left to right, so the four fields are read in
		// stream order: an int32, two int16 values and then an int64.
		gwr.setAltText(new AltText(reader.readInt32(), reader.readInt16(), reader.readInt16(), reader.readInt64()));

		gwr.setQuality(reader.readInt32());
		// The int32 stored as quality is the blob length, and readBytes uses it as the count of
		// bytes to read next.
		gwr.setImageData(reader.readBytes(gwr.getQuality()));

		Object source = null;
		StreamReader2 sreader = new StreamReader2(new ByteArrayStream(gwr.getImageData()));

		try {
			// The lookup uses AltText's text form, so that text must equal one of the listed
			// strings exactly; an unmatched value falls to the default branch and throws.
			int index = OBJECT_GUIDS.indexOf(gwr.getAltText().toString());
			switch (index) {
			case 0:
				source = PageSettingsReader.readPageSettings(sreader);
				break;
			case 1:
				source = IntPairReader.read(sreader);
				break;
			case 2:
				source = TripleReader.read(sreader);
				break;
			case 3:
				source = TrailerReader.readTrailer(sreader);
				break;
			case 4:
				source = ColorMapReader.readColorMap(sreader);
				break;
			case 5:
				source = MatrixReader.readMatrix(sreader);
				break;
			case 6:
				source = ArgbReader.read(sreader);
				break;
			case 7:
				source = ShortRecordReader.read(sreader);
				break;
			case 8:
				source = ObjectInfoReader.readMetadata(sreader);
				break;
			case 9:
				source = OffsetReader.readOffset(sreader);
				break;
			case 10:
				source = RangeReader.read(sreader);
				break;
			default:
				throw new ProcessingException(StringUtils.concat("Unknown ObjectGuid: ", gwr.getAltText()));
			}
		} finally {
			if (sreader != null) {
				sreader.close();
			}
		}

		// The cast requires every reader above to return an AbstractShape. value[0] is replaced
		// only after parsing succeeds.
		gwr.setImageSource((AbstractShape) source);
		value[0] = gwr;
		return true;
	}

}
