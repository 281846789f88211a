/*
 * Turns raw header names and values into typed objects and back. createValue maps a name and a
 * string value, and createFieldValue does the same from a field's bytes and an optional encoding.
 * Both pick a branch by looking up the lower-cased name in headerIndex; for priority and
 * sensitivity headers they look up the lower-cased value in the same map. createFieldValue can
 * rewrite the field's data as a side effect and uses stripLineFolding for one header kind.
 * toHeaderString renders parsed values back to text.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.shaded.mail.mime.common.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shaded.mail.mime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.regex2.Match2;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.shaded.mail.mime.system.runtime.ChoiceMap;
import com.belvovio.viewer.internal.shaded.mail.mime.system.runtime.TypeHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;

import java.io.ByteArrayOutputStream;

class HeaderValues {
	/**
	 * Lookup list of 27 strings whose position is the index used by the switches. Positions 0 to
	 * 15 and 26 are matched against header names, and 16 to 25 against header values.
	 */
	private static final ChoiceMap headerIndex = new ChoiceMap(
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		"", "cc",
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		"1", "5",
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}),
		XorStrings.decode(new byte[] {}));

	/**
	 * An empty name throws, an empty value returns null, and an index with no branch returns the
	 * value unchanged.
	 */
	static Object createValue(String name, String value) {
		if (StringHelper.isNullOrEmpty(name))
			throw new ArgumentException2(XorStrings.decode(new byte[] {}));
		if (StringHelper.isNullOrEmpty(value))
			return null;
		switch (headerIndex.getIndex(StringHelper.toLower(name))) {
			case 0:
				return new ContentType(value);
			case 1:
				return new ContentDisposition(value);
			case 2:
			case 3:
			case 4: {
				MailAddress address = null;
				try {
					// If mailbox parsing throws a runtime exception, the value is searched with a
					// fallback pattern; when that also fails, the method returns null.
					address = MailHeaderParser.parseMailboxAddress(value, new int[] { 0 }, false);
				}
				catch (RuntimeException e) {
					Match2 match = Pattern2.match(value, XorStrings.decode(new byte[] {}));
					if (match.isSuccess()) {
						// The second argument is what remains after removing the matched text,
						// with trailing angle brackets trimmed.
						String trimmed = StringHelper.trimEndChars(StringHelper.replaceString(value, match.getValue(), StringHelper.Empty), '>', '<');
						address = new MailAddress(match.getValue(), trimmed);
					}
				}

				return address;
			}

			case 5:
			case 6:
			case 7:
			case 8: {
				MailAddressCollection addresses = new MailAddressCollection();
				addresses.addParsed(value, false);
				return addresses;
			}

			case 9:
				return new EncodedText2(value);
			case 10:
				// Cases 10, 11 and 12 each compare the value against their own pair of map
				// entries, and any other value gives Normal. For case 11 those entries are the
				// strings "1" and "5", giving High and Low.
				switch (headerIndex.getIndex(StringHelper.toLower(value))) {
					case 16:
						return MailPriority.High;
					case 17:
						return MailPriority.Low;
					default:
						return MailPriority.Normal;
				}

			case 11:
				switch (headerIndex.getIndex(StringHelper.toLower(value))) {
					case 18:
						return MailPriority.High;
					case 19:
						return MailPriority.Low;
					default:
						return MailPriority.Normal;
				}

			case 12:
				switch (headerIndex.getIndex(StringHelper.toLower(value))) {
					case 20:
						return MailPriority.High;
					case 21:
						return MailPriority.Low;
					default:
						return MailPriority.Normal;
				}

			case 13:
				// Only the four listed values map to a sensitivity level; anything else gives
				// None.
				switch (headerIndex.getIndex(StringHelper.toLower(value))) {
					case 22:
						return Sensitivity.CompanyConfidential;
					case 23:
						return Sensitivity.Private;
					case 24:
						return Sensitivity.Normal;
					case 25:
						return Sensitivity.Personal;
					default:
						return Sensitivity.None;
				}

			case 14:
				return new DateTimeHolder(value);
			case 15:
				return new RtfDateString(value);
			default:
				return value;
		}
	}

	/**
	 * A null field or an empty name throws, while empty data returns an empty string rather than
	 * null.
	 */
	static Object createFieldValue(NamedBytes field, Encoding2 enc) {
		if (field == null)
			throw new ArgumentNullException2(XorStrings.decode(new byte[] {}));
		if (StringHelper.isNullOrEmpty(field.getName()))
			throw new ArgumentException2(XorStrings.decode(new byte[] {}));
		if (field.getData() == null || field.getData().length < 1)
			return StringHelper.Empty;
		// The given encoding is used only for non-ASCII data; ASCII data and a null encoding both
		// go through the shared string codec.
		String value = !MimeEncodedWord.isAsciiBytes(field.getData()) && enc != null ? enc.getString(field.getData()) : MimeReader.stringCodec.decode(field.getData());
		// When the value starts with the decoded prefix and an encoding is known, the prefix is
		// replaced using the encoding's description. The field's data is then re-encoded the way
		// it was read, with the ASCII codec or enc, so later readers see the rewritten bytes.
		if (StringHelper.startsWith(value, XorStrings.decode(new byte[] {})) && enc != null) {
			value = StringHelper.replaceString(value, XorStrings.decode(new byte[] {}),
				StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { RecordFactory.getDescription(enc) }));
			field.setData(MimeEncodedWord.isAsciiBytes(field.getData()) ? MimeReader.stringCodec.encode(value) : enc.getBytes(value));
		}

		// Line breaks are removed and trimStart applied before the branch is chosen; if nothing is
		// left, the result is an empty string.
		value = StringHelper.replaceString(value, "\r", StringHelper.Empty);
		value = StringHelper.replaceString(value, "\n", StringHelper.Empty);
		value = StringHelper.trimStart(value);
		if (StringHelper.isNullOrEmpty(value))
			return StringHelper.Empty;
		switch (headerIndex.getIndex(StringHelper.toLower(field.getName()))) {
			case 0:
				if (!MimeEncodedWord.isAsciiBytes(field.getData()) && (enc == null || enc.getCodePage() == 65001))
					return new ContentDisposition(RecordFactory.fromIndex(1252).getString(field.getData()));

				return new ContentType(value);
			case 1:
				// Non-ASCII data with no encoding, or with code page 65001, is re-decoded from the
				// raw bytes with code page 1252 instead of using value.
				if (!MimeEncodedWord.isAsciiBytes(field.getData()) && (enc == null || enc.getCodePage() == 65001))
					return new ContentDisposition(RecordFactory.fromIndex(1252).getString(field.getData()));

				return new ContentDisposition(value);
			case 2:
			case 3:
			case 4: {
				// Unlike createValue, a parsing failure here is not caught and reaches the caller.
				MailAddress address = MailHeaderParser.parseMailboxAddress(value, new int[] { 0 }, false);
				return address;
			}

			case 5:
			case 6:
			case 7:
			case 8:
			// Index 26 is handled as an address list only in this method.
			case 26: {
				MailAddressCollection addresses = new MailAddressCollection();
				addresses.addParsed(value, false);
				return addresses;
			}

			case 9: {
				// Works on the raw bytes with CR LF pairs removed, and a charset named inside an
				// encoded word takes precedence over enc.
				byte[] data = stripLineFolding(field.getData());
				Encoding2 charset = MimeEncodedWord.parseEncodedWordCharset(MimeReader.stringCodec.decode(data));
				Encoding2 encoding = charset != null ? charset : enc;
				if (!MimeEncodedWord.isAsciiBytes(data) && encoding != null) {
					value = encoding.getString(data);
					// Text that decodes to an encoded word is decoded, re-encoded as an ASCII
					// encoded word in the chosen encoding, and stored back as the field's data.
					if (StringHelper.startsWith(value, "=?")) {
						value = MimeEncodedWord.decodeEncodedWords(value);
						data = Encoding2.getAsciiEncoding().getBytes(MimeEncodedWord.encodeWord(value, encoding, true));
						field.setData(data);
					}
				}

				EncodedText2 text = new EncodedText2(data, encoding);
				try {
					// getText is called only to see whether decoding fails; on any exception the
					// text is rebuilt by decoding the data as UTF-8.
					text.getText();
				}
				catch (Exception e) {
					text.setText(Encoding2.getUtf8Encoding().getString(text.getData()));
				}

				// For a known encoding other than ASCII, if the text equals the encoding's own
				// decoding under comparison mode 4, that exact decoded string replaces it.
				if (encoding != null && !ObjectHelper.areEqual(encoding, Encoding2.getAsciiEncoding())
						&& StringHelper.equalsWithComparison(text.getText(), encoding.getString(text.getData()), (short) 4))
					text.setText(encoding.getString(text.getData()));

				return text;
			}

			case 10:
				switch (headerIndex.getIndex(StringHelper.toLower(value))) {
					case 16:
						return MailPriority.High;
					case 17:
						return MailPriority.Low;
					default:
						return MailPriority.Normal;
				}

			case 11:
				// Here case 11 returns the raw string rather than a priority, unlike in
				// createValue.
				return value;
			case 12:
				switch (headerIndex.getIndex(StringHelper.toLower(value))) {
					case 20:
						return MailPriority.High;
					case 21:
						return MailPriority.Low;
					default:
						return MailPriority.Normal;
				}

			case 13:
				switch (headerIndex.getIndex(StringHelper.toLower(value))) {
					case 22:
						return Sensitivity.CompanyConfidential;
					case 23:
						return Sensitivity.Private;
					case 24:
						return Sensitivity.Normal;
					case 25:
						return Sensitivity.Personal;
					default:
						return Sensitivity.None;
				}

			case 14:
				return new DateTimeHolder(value);
			case 15:
				return new RtfDateString(value);
			default:
				return value;
		}
	}

	/**
	 * Removes each CR LF pair but keeps the byte that follows it, so the bytes of "a\r\n b" come
	 * out as "a b". A null array is treated as empty.
	 */
	private static byte[] stripLineFolding(byte[] data) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// 0: plain bytes, 1: after CR, 2: after CR LF
		int state = 0;
		byte[] bytes = data != null ? data : new byte[0];
		for (byte b : bytes) {
			switch (state) {
				case 0:
					if ((b & 255) == 13) {
						state++;
						continue;
					}

					break;
				case 1:
					if ((b & 255) == 10) {
						state++;
						continue;
					}

					state = 0;
					continue;
				case 2:
					break;
			}

			// Every byte that reaches this point is written and the state reset, including the
			// first byte after a CR LF pair.
			state = 0;
			stream.write(b);
		}

		return stream.toByteArray();
	}

	/**
	 * Address lists and single addresses are rendered in their encoded form, any other value uses
	 * toString, and null stays null.
	 */
	static String toHeaderString(Object value) {
		if (value == null)
			return null;
		MailAddressCollection addresses = TypeHelper.castOrNull(value, MailAddressCollection.class);
		if (addresses != null)
			return addresses.toEncodedString();
		MailAddress address = TypeHelper.castOrNull(value, MailAddress.class);
		return address != null ? address.toEncodedString() : value.toString();
	}
}
