/*
 * Collects resource parts and writes them out as one multipart/related MIME message. Parts arrive
 * through addPart and setMainPart, the ResourceSink methods. save writes headers, then the main
 * part as quoted-printable, then each queued part (base64 if embedded, otherwise
 * quoted-printable), then a closing boundary. The whole text is built in memory and converted once
 * with the default encoding. setMainPart must be called before save, because the main part is
 * dereferenced. Writing drains the queue, so a second save emits only headers, the main part and
 * the closing boundary.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.mhtml2;

import com.belvovio.viewer.internal.c.a.pd.internal.resources3.ResourceBase;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class MhtmlWriter implements ResourceSink {

	private final ItemSequence<ResourceBase> parts;
	private ResourceBase mainPart;
	/**
	 * Fixed boundary shared by the Content-Type header and every delimiter line.
	 */
	private static final String boundary = "----=_NextPart_ZZZZZZZZZZZZZZZZZZZZZZZZZ";

	public MhtmlWriter() {
		this.parts = new ItemSequence<ResourceBase>();
	}

	@Override
	public void addPart(ResourceBase part) {
		this.parts.add(part);
	}

	@Override
	public void setMainPart(ResourceBase part) {
		this.mainPart = part;
	}

	public void save(Stream outStream) {
		TextBuilder tBuilder = new TextBuilder();
		writeHeaders(tBuilder);
		writeQuotedPrintablePart(tBuilder, this.mainPart);
		writeParts(tBuilder, this.parts);
		byte[] bytes = Encoding2.getDefault().getBytes(tBuilder.toString());
		outStream.write(bytes, 0, bytes.length);
		this.parts.clear();
	}

	private void writeParts(TextBuilder builder, ItemSequence<ResourceBase> parts) {
		// removeFirst drains parts in the order they were added, leaving the queue empty.
		while (parts.size() > 0) {
			writePart(builder, parts.removeFirst());
		}

		writeBoundary(builder, true);
	}

	private void writeHeaders(TextBuilder builder) {
		writeLine(builder, "Subject: ");
		// The date is the current time at the moment save runs.
		writeLine(builder, StringHelper.concat(new String[] { "Date: ",
				DateTime.getNow().format("ddd, dd MMM yyyy HH:mm:ss zzz") }));
		writeLine(builder, "MIME-Version: 1.0");
		writeLine(builder, "Content-Type: multipart/related;");
		writeLine(builder, "\ttype=\"text/html\";");
		writeLine(builder,
				StringHelper.concat(new String[] { "\tboundary=\"", boundary, "\"" }));
		// The blank line ends the headers; the preamble sentence follows before the first
		// boundary.
		writeNewLine(builder);
		writeLine(builder, "This is a multi-part message in MIME format.");
	}

	private void writeLine(TextBuilder builder, String line) {
		builder.append(line).append(Environment2.getNewLine());
	}

	private void writeNewLine(TextBuilder builder) {
		writeLine(builder, StringHelper.EMPTY);
	}

	/**
	 * Each delimiter is preceded by a blank line; with end set, the trailing "--" marks the close
	 * of the message.
	 */
	private void writeBoundary(TextBuilder builder, boolean end) {
		writeNewLine(builder);

		if (end) {
			writeLine(builder, StringHelper.concat(new String[] { "--", boundary, "--" }));
		} else {
			writeLine(builder, StringHelper.concat(new String[] { "--", boundary }));
		}
	}

	private void writePart(TextBuilder builder, ResourceBase part) {
		if (part.isEmbedded()) {
			writeBase64Part(builder, part);
		} else {
			writeQuotedPrintablePart(builder, part);
		}
	}

	private void writeQuotedPrintablePart(TextBuilder builder, ResourceBase part) {
		writeBoundary(builder, false);
		writeLine(builder, StringHelper.concat(new String[] { "Content-Type: ", part.getMediaType(), ";" }));
		writeLine(builder,
				StringHelper.concat(
						new String[] { "\tcharset=\"", part.getContext().getCharsetName(), "\"" }));
		writeLine(builder, "Content-Transfer-Encoding: quoted-printable");
		writeLine(builder, StringHelper.concat(new String[] { "Content-Location: ", part.getName() }));
		writeNewLine(builder);
		// The part's context supplies both the charset header above and the encoding used for byte
		// escapes.
		String data = encodeQuotedPrintable(part.getContent(), part.getContext());
		writeLine(builder, data);
	}

	/**
	 * The content string is written unchanged, with no base64 encoding done here.
	 */
	private void writeBase64Part(TextBuilder builder, ResourceBase part) {
		writeBoundary(builder, false);
		writeLine(builder, StringHelper.concat(new String[] { "Content-Type: ", part.getMediaType() }));
		writeLine(builder, "Content-Transfer-Encoding: base64");
		writeLine(builder, StringHelper.concat(new String[] { "Content-Location: ", part.getName() }));
		writeNewLine(builder);
		writeLine(builder, part.getContent());
	}

	/**
	 * Escapes '=' (code 61) and codes above 126. A character with code 255 or less that encodes to
	 * one byte becomes "=" and its char code in uppercase hex; code 233 gives "=E9". Otherwise
	 * each encoded byte is escaped in turn. Empty or null input returns an empty string.
	 */
	private String encodeQuotedPrintable(String input, Encoding2 encoding) {
		if (StringHelper.isNullOrEmpty(input)) {
			return StringHelper.EMPTY;
		}

		// Once 73 counted characters are reached on a line, a soft break ("=" plus newline) is
		// inserted.
		int maxLineLength = 73;
		int maxLength = 0;
		int length = 0;
		int lastSpace = 0;
		TextBuilder builder = new TextBuilder();

		for (int index = 0; index < input.length(); ++index) {
			char ch = input.charAt(index);
			int charCode = ValueConverter.toCharCode(Character.valueOf(ch));
			boolean needsEscape = false;
			needsEscape |= charCode == 61;
			needsEscape |= charCode > 126;
			if (needsEscape) {
				if ((charCode <= 255)
						&& (encoding.getBytes(Char.toString(ch)).length == 1)) {
					builder.append("=");
					builder.append(
							StringHelper.toUpper(ValueConverter.toRadixString(charCode, 16)));
					length += 3;
				} else {
					byte[] bytes = encoding.getBytes(Char.toString(ch));
					for (byte b : bytes) {
						builder.append("=");
						builder.append(
								StringHelper.toUpper(ValueConverter.toRadixString(b & 0xFF, 16)));
						length += 3;
					}

				}
			} else {
				builder.append(ch);
				++length;
				if (charCode == 32) {
					// Records the position just after the space, so a later break lands after it.
					lastSpace = builder.getLength();
				}
			}

			// insert a soft line break, after the last space if there is one
			if (length >= maxLineLength) {
				// Without a space on the line, the break goes at the current end and the count
				// restarts at 0.
				if (lastSpace == 0) {
					builder.insert(builder.getLength(),
							StringHelper.concat(new String[] { "=", Environment2.getNewLine() }));
					length = 0;
				} else {
					builder.insert(lastSpace, StringHelper
							.concat(new String[] { "=", Environment2.getNewLine() }));
					// Counts what follows the break; with a builder length of 80 and lastSpace 70,
					// length becomes 9.
					length = (builder.getLength() - lastSpace) - 1;
				}

				// maxLength counts soft breaks inserted; lastSpace resets so each break uses a
				// space on the current line.
				++maxLength;
				lastSpace = 0;
			}
		}

		// Only after at least one soft break, a trailing space is replaced with "=20". Input that
		// ends in a space but never broke keeps the space.
		if ((maxLength > 0)
				&& (StringHelper.toCharArray(builder.toString())[builder.getLength() - 1] == ' ')) {
			builder.remove(builder.getLength() - 1, 1);
			builder.append("=20");
		}

		return builder.toString();
	}

}
