package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.core.api.note.internal.runtime.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class PropertyReader {

	public static Guid3 readBlob(Property p) {

		return new Guid3(p.getStreamValue().getBytes());
	}

	public static String readUnicodeString(Property p) {

		return readString(p, Encodings.getUnicode());
	}

	public static String readAnsiString(Property p) {

		return readString(p, Encodings.getEncoding(1252));
	}

	public static byte readByte(Property p) {

		if (!p.isNumericType()) {
			throw ExceptionFactory.createStreamError("The property has incorrect value.");
		}
		byte actualValue = (byte)0;
		if (p.getBytesValue().length > 0) {
			actualValue = p.getBytesValue()[0];
		}
		return actualValue;
	}

	public static int readInt(Property p) {

		if (!p.isNumericType()) {
			throw ExceptionFactory.createStreamError("The property has incorrect value.");
		}
		byte[] bytes = p.getBytesValue();
		int actualValue = (int)0;
		if (bytes.length == 4) {
			actualValue = BitConverter2.readUInt32AsInt(bytes, 0);
		}
		else if (p.getBytesValue().length == 2) {
			actualValue = BitConverter2.readInt32(bytes, 0);
		}
		return actualValue;
	}

	public static int readUInt16(Property p) {

		if (!p.isNumericType()) {
			throw ExceptionFactory.createStreamError("The property has incorrect value.");
		}
		byte[] bytes = p.getBytesValue();
		int actualValue = (int)0;
		if (p.getBytesValue().length == 2) {
			actualValue = BitConverter2.readUInt16(bytes, 0);
		}
		return actualValue;
	}

	public static long readUInt32(Property p) {

		if (!p.isNumericType()) {
			throw ExceptionFactory.createStreamError("The property has incorrect value.");
		}
		byte[] bytes = p.getBytesValue();
		long actualValue = (long)0;
		if (bytes.length == 4) {
			actualValue = BitConverter2.readUInt32(bytes, 0);
		}
		return actualValue;
	}

	public static int[] readIntArray(Property p) {

		if (!p.isStreamType()) {
			throw ExceptionFactory.createStreamError("The property has incorrect value.");
		}
		byte[] intArrBytes = p.getStreamValue().getBytes();
		int[] intArr = new int[intArrBytes.length / 4];
		for (int i = 0; i < intArr.length; i++) {
			intArr[i] = BitConverter2.readUInt32AsInt(intArrBytes, i * 4);
		}
		return intArr;
	}

	public static byte[] readBytes(Property p) {

		if (!p.isStreamType()) {
			throw ExceptionFactory.createStreamError("The property has incorrect value.");
		}
		return p.getStreamValue().getBytes();
	}

	public static char[] readUnicodeChars(Property p) {

		if (!p.isStreamType()) {
			throw ExceptionFactory.createStreamError("The property has incorrect value.");
		}
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(p.getStreamValue().getBytes());
			InputStreamReader inputStreamReader = new InputStreamReader(byteArrayInputStream, "UTF-16LE");
			char[] unicodeChars;
			try {
				// the first UTF-16 unit holds the number of characters that follow
				int sourceDataSymbolsCount = inputStreamReader.read();
				unicodeChars = new char[Math.max(sourceDataSymbolsCount, 0)];
				int count = inputStreamReader.read();
				for (int i = 0; i < unicodeChars.length && count != -1; i++) {
					unicodeChars[i] = (char)count;
					count = inputStreamReader.read();
				}
			}
			finally {
				inputStreamReader.close();
			}
			return unicodeChars;
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static float readFloat(Property p) {

		if (!p.isNumericType()) {
			throw ExceptionFactory.createStreamError("The property has incorrect value.");
		}
		byte[] bytes = p.getBytesValue();
		float actualValue = 0f;
		if (bytes.length >= 4) {
			actualValue = BitConverter2.readSingle(bytes, 0);
		}
		return actualValue;
	}

	public static boolean readBoolean(Property p) {

		return p.isBoolValue();
	}

	public static DateTime readFileTime(Property p) {

		if (!p.isNumericType()) {
			throw ExceptionFactory.createStreamError("The property has incorrect value.");
		}
		DateTime defaultDate = DateTime.MIN_VALUE.copy();
		if (p.getBytesValue().length == 8) {
			defaultDate = DateTime.fromFileTime(BitConverter2.readInt64Signed(p.getBytesValue(), 0));
		}
		else if (p.getBytesValue().length == 4) {
			long seconds = BitConverter2.readUInt32(p.getBytesValue(), 0);
			defaultDate = DefaultsHolder.DEFAULT_DATE.addSeconds(seconds & 4294967295L);
		}
		return defaultDate;
	}

	public static ArgbColor readColor(Property p, ArgbColor defaultColor) {

		if (!p.isNumericType()) {
			throw ExceptionFactory.createStreamError("The property has incorrect value.");
		}
		byte[] bytes = p.getBytesValue();
		// a zero fourth byte marks an explicit RGB value
		if (bytes.length >= 4 && (bytes[3] & 255) == 0) {
			return ArgbColor.fromRgb(bytes[0] & 255, bytes[1] & 255, bytes[2] & 255);
		}
		return defaultColor;
	}

	private static String readString(Property p, Encodings encoding) {

		if (!p.isStreamType()) {
			throw ExceptionFactory.createStreamError("The property has incorrect value.");
		}
		String result = encoding.getString(p.getStreamValue().getBytes());
		if (!StringUtils.isNullOrEmpty(result)) {
			result = StringUtils.replace(result, "\u0000", StringUtils.EMPTY);
		}
		return result;
	}
}
