/*
 * Decodes CCITT fax-compressed stream data, taking its settings from a dictionary passed as the
 * first parameter. createDecodeStream rewinds the source and reads K, EndOfLine, EncodedByteAlign,
 * Columns, Rows, EndOfBlock and BlackIs1 from the decode parameters for filterIndex, using
 * defaults for absent keys. It then builds a CcittDecoder over the source, calls its decode step
 * and returns it wrapped in a 4096-byte buffered stream. decode calls createDecodeStream, copies
 * the result into the destination in 4096-byte chunks and disposes the decoding stream afterwards.
 * Encoding throws NotSupportedException4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ccitt;

import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fax.CcittDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BufferedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

/**
 * CCITT Fax filter.
 */
public class CcittFaxFilter implements StreamFilter, Codec {

	/**
	 * Chunk size shared by the copy loop in decode and the buffered stream wrapped around the
	 * decoder.
	 */
	private static final int BUFFER_SIZE = 4096;

	/**
	 * Static, so the value isEnabled reports is shared by every instance and can be switched from
	 * within the package.
	 */
	static boolean enabled = true;

	@Override
	public final int getType() {
		return 5;
	}

	/**
	 * Decode input stream.
	 * 
	 * @param sourceStream
	 *            - Source stream of data.
	 * @param destStream
	 *            - Destination stream
	 * @param filterIndex
	 *            - Index of filter.
	 * @param parameters
	 *            - Parameters for filter.
	 */
	@Override
	public final void decode(Stream sourceStream, Stream destStream, int filterIndex, Object... parameters) {
		try {
			// Both streams are rewound, so decoding reads the source from its start and writes
			// from the start of the destination.
			sourceStream.seek(0, 0);
			destStream.seek(0, 0);

			Stream decodeStream = this.createDecodeStream(sourceStream, filterIndex, parameters);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				int nread;
				// Copies until read returns 0 or less; 10000 decoded bytes could arrive as 4096,
				// 4096 and 1808.
				while ((nread = decodeStream.read(buffer, 0, buffer.length)) > 0)
					destStream.write(buffer, 0, nread);
			} finally {
				if (decodeStream != null)
					decodeStream.dispose();
			}
		} catch (RuntimeException exc) {
			// only out-of-memory failures are rethrown; other errors are swallowed
			if (TypeHelper.isOfType(exc, OutOfMemoryError.class))
				throw exc;
		}
	}

	/**
	 * Creates decode stream.
	 * 
	 * @param sourceStream
	 *            - Source stream with ccitt data.
	 * @param filterIndex
	 *            - Index of filter.
	 * @param parameters
	 *            - Parameters for filter.
	 * @return Raw stream.
	 */
	@Override
	public final Stream createDecodeStream(Stream sourceStream, int filterIndex, Object... parameters) {
		sourceStream.seek(0, 0);

		// The first parameter must be the stream dictionary, so a null or empty array is rejected
		// before anything is read.
		if (parameters == null || parameters.length < 1) {
			throw new ArgumentNullException2("parameters");
		}

		sourceStream.seek(0, 0);

		// A first parameter of any other type makes tryCast return null, which is rejected with an
		// argument exception.
		PdfDictionary2 stream = TypeHelper.tryCast(parameters[0], PdfDictionary2.class);
		if (stream == null) {
			throw new ArgumentException3("parameters");
		}

		// Defaults used when a key is absent: K 0, no end-of-line and no byte alignment, 1728
		// columns, 0 rows, end-of-block expected and BlackIs1 off.
		int k = 0;
		boolean endOfLine = false;
		boolean encodedByteAlign = false;
		int columns = 1728;
		int rows = 0;
		boolean endOfBlock = true;
		boolean blackIs1 = false;

		// Width and Height are looked up but their values are not used
		stream.getOrDefault("Width").asNumber().getValue();

		stream.getOrDefault("Height").asNumber().getValue();

		// Values below come only from the decode parameters selected by filterIndex, not from the
		// stream dictionary itself.
		PdfDictionary2 decodeParams = FilterFactory.getDecodeParams(stream, filterIndex);

		if (decodeParams.containsKey("K"))
			k = decodeParams.getOrDefault("K").asNumber().getValue();

		if (decodeParams.containsKey("EndOfLine"))
			endOfLine = decodeParams.getOrDefault("EndOfLine").asBoolean().getValue();

		if (decodeParams.containsKey("EncodedByteAlign"))
			encodedByteAlign = decodeParams.getOrDefault("EncodedByteAlign").asBoolean().getValue();

		if (decodeParams.containsKey("Columns"))
			columns = decodeParams.getOrDefault("Columns").asNumber().getValue();

		if (decodeParams.containsKey("Rows"))
			rows = decodeParams.getOrDefault("Rows").asNumber().getValue();

		if (decodeParams.containsKey("EndOfBlock"))
			endOfBlock = decodeParams.getOrDefault("EndOfBlock").asBoolean().getValue();

		if (decodeParams.containsKey("BlackIs1"))
			blackIs1 = decodeParams.getOrDefault("BlackIs1").asBoolean().getValue();

		// Every value gathered above goes to the decoder in this fixed argument order.
		CcittDecoder stm = new CcittDecoder(sourceStream, k, endOfLine, encodedByteAlign, columns, rows, endOfBlock,
				blackIs1);

		stm.decode();

		// The caller reads the decoder's output through a 4096-byte buffer.
		return new BufferedStream(stm, BUFFER_SIZE);
	}

	/**
	 * Gets the enabled value.
	 * 
	 * @return the enabled
	 */
	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Encoding is not supported.
	 */
	@Override
	public final byte[] encode(byte[] data, Object... parameters) {
		throw new NotSupportedException4();
	}
}
