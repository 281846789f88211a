/*
 * Parses a frame description from a property reader once, inside the constructor. It reads the
 * numeric fields (offset, payload length, data size, width and reserved), then a variant, a
 * channel count and a pixel-type index, and then four Base64 blobs. The decoded payload length is
 * checked against the declared length through a diagnostic assertion. createEncoder turns the
 * parsed data size, width and channel count into a configured DefaultEncoder for variant 0. The
 * getters expose the parsed values afterwards.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.rendering.engine.core.base.arrays.LongParser;
import com.belvovio.viewer.internal.rendering.engine.core.base.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.rendering.engine.core.base.digest.DefaultEncoder;
import com.belvovio.viewer.internal.digest3.DigestBase;
import com.belvovio.viewer.internal.rendering.engine.core.base.digest.EncoderBase;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.rendering.engine.core.errors.ArgumentException2;

final class FrameHeader {

	public FrameHeader(PropertyContext reader) {
		parse(reader);
	}

	public final EncoderBase createEncoder() {
		switch (variant) {
		case 0:
			EncoderBase encoder = new DefaultEncoder();
			// The cast binds to dataSize before the multiplication, so the product is computed in
			// int; a dataSize of 3 gives a bit size of 24. Planes are fixed at one.
			encoder.setBitSize((int) dataSize * 8);
			encoder.setWidth((int) width);
			encoder.setChannels(channels);
			encoder.setPlanes(1);
			return encoder;
		default:
			// Any variant other than 0 ends in a LinkException.
			throw new LinkException(StringDecoder.decode(new byte[] {}));
		}
	}

	/**
	 * The numeric properties are parsed outside the try block below, so failures from LongParser
	 * here are not wrapped in LinkException.
	 */
	private void parse(PropertyContext reader) {
		offset = LongParser.parse(reader.getProperty(StringDecoder.decode(new byte[] {})));
		payloadLength = LongParser.parse(reader.getProperty(StringDecoder.decode(new byte[] {})));
		dataSize = LongParser.parse(reader.getProperty(StringDecoder.decode(new byte[] {})));
		width = LongParser.parse(reader.getProperty(StringDecoder.decode(new byte[] {})));
		reserved = LongParser.parse(reader.getProperty(StringDecoder.decode(new byte[] {})));

		// Only an ArgumentException2 raised while reading the variant, the channels or the pixel
		// type is wrapped in LinkException, and the original exception is kept as the cause.
		try {
			String variantStr = reader.getProperty(StringDecoder.decode(new byte[] {}));
			// The property value is upper-cased with invariant rules before the comparison, so
			// letter case in the input does not affect the match.
			if (StringDecoder.decode(new byte[] {}).equals(StringHelper.toUpperInvariant(variantStr))) {
				variant = 0;
			}
			// Channels become 1 when the property contains the given substring, and 4 otherwise.
			channels = StringHelper
					.contains(reader.getProperty(StringDecoder.decode(new byte[] {})),
							StringDecoder.decode(new byte[] {}))
					? 1
					: 4;
			// The upper-cased name becomes an index, which getPixelType later turns back into a
			// DigestBase through RecordKinds.createKind.
			pixelTypeIndex = RecordKinds
					.indexOfName(StringHelper.toUpperInvariant(reader.getProperty(StringDecoder.decode(new byte[] {}))));
		} catch (ArgumentException2 e) {
			throw new LinkException(
					StringDecoder.decode(new byte[] {}),
					e);
		}

		// The decoded byte count is checked against the low 32 bits of payloadLength. A parsed
		// value of -1 counts as 4294967295, and 0x100000010 counts as 16.
		payload = ValueConverter
				.decodeBase64(reader.getProperty(StringDecoder.decode(new byte[] {})));
		// the declared length is compared as an unsigned 32-bit value
		DiagnosticLog.assertTrue(payload.length == (payloadLength & 0xffffffffL),
				StringDecoder.decode(new byte[] {}));

		// The header, footer and trailer blobs are decoded independently, and none of their
		// lengths is checked.
		headerData = ValueConverter
				.decodeBase64(reader.getProperty(StringDecoder.decode(new byte[] {})));
		footerData = ValueConverter
				.decodeBase64(reader.getProperty(StringDecoder.decode(new byte[] {})));
		trailerData = ValueConverter
				.decodeBase64(reader.getProperty(StringDecoder.decode(new byte[] {})));
	}

	/**
	 * Leaves every field at its default: variant 0, zero numbers and null blobs.
	 */
	private FrameHeader() {
	}

	private long dataSize;
	/**
	 * createEncoder supports only the value 0.
	 */
	private int variant;
	/**
	 * Either 1 or 4, chosen in parse and passed on to the encoder.
	 */
	private int channels;
	private byte[] trailerData;
	private byte[] headerData;
	private byte[] footerData;
	/**
	 * Position returned by RecordKinds.indexOfName for the upper-cased pixel-type name.
	 */
	private int pixelTypeIndex;
	private long reserved;
	private long width;
	private long payloadLength;
	private byte[] payload;
	private long offset;

	public final byte[] getTrailerData() {
		return trailerData;
	}

	public final byte[] getHeaderData() {
		return headerData;
	}

	public final byte[] getFooterData() {
		return footerData;
	}

	/**
	 * Calls RecordKinds.createKind on every invocation instead of storing a kind.
	 */
	public final DigestBase getPixelType() {
		return RecordKinds.createKind(pixelTypeIndex);
	}

	public final long getWidth() {
		return width;
	}

	/**
	 * Returns the field's own array, not a copy, so writes by a caller change this header's
	 * payload.
	 */
	public final byte[] getPayload() {
		return payload;
	}

	public final long getOffset() {
		return offset;
	}
}
