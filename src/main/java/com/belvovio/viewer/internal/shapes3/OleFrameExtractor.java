/*
 * Parses the header of an embedded OLE object's binary stream and, on success, copies its class
 * id, display label, payload and decoded path into the frame. extractEmbedded checks its arguments
 * and delegates to parseOleHeader, which returns three results through single-element arrays.
 * decodePath turns path decoding errors into warnings on the marker.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackageMarker;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.DataReadException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Extracts embedded OLE data from the binary stream data of an OLE object frame.
 */
class OleFrameExtractor
{
	/**
	 * Reads embedded OLE data from the given stream data into the frame.
	 *
	 * @param oleFrame   embedded OLE object frame
	 * @param streamData raw binary stream data
	 * @param marker     context used for error reporting
	 * @return true if a valid embedded OLE object was extracted
	 */
	public static boolean extractEmbedded(OleObject oleFrame, byte[] streamData, PackageMarker marker)
	{
		if (oleFrame == null)
		{
			throw new ArgumentNullException3("oleFrame");
		}
		if (streamData == null)
		{
			throw new ArgumentNullException3("streamData");
		}
		// An empty stream is not an error; it simply yields no embedded object.
		if (streamData.length == 0)
		{
			return false;
		}

		String oleClsid = null;
		String oleInfo = null;
		byte[] rawData = null;

		// Single-element arrays act as out parameters; their contents reach the frame only when
		// parseOleHeader returns true.
		String[] clsidOut = new String[]{oleClsid};
		String[] infoOut = new String[]{oleInfo};
		byte[][] dataOut = new byte[][]{rawData};

		boolean parsed = parseOleHeader(streamData, clsidOut, infoOut, dataOut);
		oleClsid = clsidOut[0];
		oleInfo = infoOut[0];
		rawData = dataOut[0];

		if (parsed)
		{
			oleFrame.setClassName(oleClsid);
			oleFrame.setDisplayLabel(oleInfo);
			oleFrame.getEmbeddedData().setData(rawData);
			oleFrame.getEmbeddedData().setPath(decodePath(oleClsid, marker));
			return true;
		}

		return false;
	}

	private static boolean parseOleHeader(byte[] data, String[] oleClsid, String[] oleInfo, byte[][] rawData)
	{
		BufferStream memStream = new BufferStream(data);
		try
		{
			BinaryReader reader = new BinaryReader(memStream);
			try
			{
				int creatorId = reader.readInt32();
				// The first int32 must equal the byte count after it: a 100-byte stream must start
				// with 96, otherwise parsing stops.
				int dataSize = data.length - 4;

				if (creatorId != dataSize)
				{
					oleClsid[0] = null;
					oleInfo[0] = null;
					rawData[0] = null;
					return false;
				}

				reader.readInt16();

				// The first C string becomes the display label and the second the class id, in
				// that order.
				oleInfo[0] = CommonUtil.readCString(reader);
				oleClsid[0] = CommonUtil.readCString(reader);

				reader.readByte();
				reader.readByte();
				reader.readInt16();

				// This prefixed string is read only to advance the reader; its text is discarded,
				// and a read failure aborts the parse.
				try
				{
					PrefixedString.read(reader).getText();
				}
				catch (DataReadException e)
				{
					rawData[0] = null;
					return false;
				}

				int localData = reader.readInt32();

				if (localData > 0)
				{
					int toRead = localData;
					// The requested count is capped at the whole buffer length: a declared size of
					// 5000 in a 300-byte stream asks for 300 bytes.
					if (data.length < localData)
					{
						toRead = data.length;
					}
					rawData[0] = reader.readBytes(toRead);
					// A payload with an empty class id still counts as failure.
					return !StringUtil.isEmpty(oleClsid[0]);
				}

				rawData[0] = null;
				return false;
			}
			finally
			{
				reader.dispose();
			}
		}
		finally
		{
			memStream.dispose();
		}
	}

	private static String decodePath(String encodedPath, PackageMarker marker)
	{
		try
		{
			return PathUtils2.decode(encodedPath);
		}
		catch (ArgumentException2 ex)
		{
			// Errors are reported at level 1 when the marker is a SlideRenderContext or an
			// ImageLoader and dropped otherwise; returning an empty path keeps the extraction
			// successful.
			if (TypeUtil.isInstance(marker, SlideRenderContext.class))
			{
				((SlideRenderContext) marker).reportWarning(ex.toString(), 1);
			}
			else if (TypeUtil.isInstance(marker, ImageLoader.class))
			{
				((ImageLoader) marker).logMessage(ex.toString(), 1);
			}
			return "";
		}
	}
}
