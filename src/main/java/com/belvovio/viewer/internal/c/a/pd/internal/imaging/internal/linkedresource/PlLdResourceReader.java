/*
 * Parses a placed-layer record field by field into a LayerComposite instead of keeping raw bytes.
 * read skips the header and reads a type tag that must be "plcL" and a version that must be 3.
 * Next come a GUID string, an 80-byte block of bounds and corner points, and two warp version ints
 * that must be 0 and 16. Last come the descriptor items, with name and descriptor returned through
 * one-element arrays. It ends by skipping padding to a 4-byte boundary measured from the payload
 * start.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerComposite;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.WarpResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;

public class PlLdResourceReader implements RecordReader
{
	/**
	 * Messages handed to WarpResource.requireEqual, one for each checked field.
	 */
	private final static String versionError = "Wrong PlLd resource version: must be 3";
	private final static String dataTypeError = StringUtils.join(new String[] { "Wrong PlLd resource data type: must be ", "plcL" });
	private final static String descriptorVersionError = "Wrong WarpDescriptorVersion in the PlLd resource: must be 16";
	private final static String warpVersionError = "Wrong WarpVersion in the PlLd resource: must be 0";

	@Override
	public final boolean tryRead(OffsetStream stream, int length)
	{
		boolean result = false;
		byte[] buf = new byte[8];
		if (stream.read(buf) == 8)
		{
			int recordSignature = ByteConverter2.readInt(buf, 0);
			int recordType = ByteConverter2.readInt(buf, 4);

			// '8BIM' signature with the 'PlLd' key
			result = recordSignature == 943868237 && 
					1349274724 == recordType;
		}
		
		return result;
	}

	@Override
	public final RecordHeader read(OffsetStream stream, int length)
	{
		// Origin 1 moves relative to the current position, so the stream must sit at the record's
		// signature when read is called.
		stream.seek(8, 1);

		// data length, not used
		ByteConverter2.readUnsignedInt(StreamUtils.readBytes(stream, 4),0);
		
		// Payload start, just after the length field; the final padding is measured from here.
		long start = stream.getPosition();

		int curPos = 0;
		LayerComposite res = new LayerComposite();
		byte[] data = StreamUtils.readBytes(stream, 8);
        WarpResource.requireEqual(TextEncodingFactory.getDefault().getString(data, 0, 4), "plcL", dataTypeError);
        res.setVersion(ByteConverter2.readInt(data, 4));
        WarpResource.requireEqual(res.getVersion(), 3, versionError);
        
        String guidString = StreamUtils.readString(stream);
        res.setGuid(new Guid2(guidString));

		curPos = 0;
		// The 80 bytes hold four 4-byte ints for top, left, bottom and right (16 bytes), then
		// eight 8-byte doubles for the points (64 bytes), so curPos ends at 80.
		data = StreamUtils.readBytes(stream, 80);
		res.setTop(ByteConverter2.readInt(data, curPos));
		curPos += 4;
		res.setLeft(ByteConverter2.readInt(data, curPos));
		curPos += 4;
		res.setBottom(ByteConverter2.readInt(data, curPos));
		curPos += 4;
		res.setRight(ByteConverter2.readInt(data, curPos));
		curPos += 4;

		double[] points = new double[8];
		res.setPoints(points);
		for (int i = 0; i < points.length; i++, curPos += 8)
		{
			points[i] = ByteConverter2.readDouble(data, curPos);
		}
		
		DescriptorKey descriptor = null; 
		String name = null;
	
		data = StreamUtils.readBytes(stream, 8);
		curPos = 0;
		res.setWarpVersion(ByteConverter2.readInt(data, curPos));
        WarpResource.requireEqual(res.getWarpVersion(), 0, warpVersionError);
		
		curPos += 4;
		res.setWarpDescriptorVersion(ByteConverter2.readInt(data, curPos));
        WarpResource.requireEqual(res.getWarpDescriptorVersion(), 16, descriptorVersionError);

        // The one-element arrays act as out parameters: whatever readItems places in slot 0 is
        // read back into name and descriptor below.
        String[] refName = new String[] { name }; 
        DescriptorKey[] refDescriptor = new DescriptorKey[] { descriptor }; 
		res.setItems(DescriptorItemReader.readItems(stream, refName, refDescriptor));
		name = refName[0];
		descriptor = refDescriptor[0];
		
		res.setName(name);
		res.setDescriptor(descriptor);

		// pad the resource to a multiple of 4 bytes
		if ((stream.getPosition() - start) % 4 != 0)
		{
			// For example, 45 bytes past start gives 45 % 4 = 1, so 3 bytes are skipped and the
			// stream lands at 48.
			stream.seek(4 - (stream.getPosition() - start) % 4, 1);
		}
		
		return res;
	}
}
