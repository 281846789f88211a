/*
 * Wraps an XmlWriter and removes characters that XML 1.0 does not allow from text and attribute
 * values. Calls must run in order: writeParagraph starts the document and opens the root element,
 * writeText, closeElement and the write helpers add balanced children, and finish closes the root,
 * ends the document and flushes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.runtime.core.io.OutputStream2;
import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.pdf.content.ByteUtils;
import com.belvovio.viewer.internal.pdf.content.CodePages;
import com.belvovio.viewer.internal.pdf.content.CodePoints;
import com.belvovio.viewer.internal.pdf.content.IntPoint;

public class TextWriter
{
  private final XmlWriter writer;
  /**
   * Scratch space reused by each stripInvalidChars call that has to filter, so one instance is not
   * suited to several threads at once.
   */
  private final StringBuilder buffer;

  public TextWriter(OutputStream2 stream, Encoding2 encoding, boolean indent) throws Exception
  {
    // For UTF-7 with no preamble, the marker bytes are written to the stream directly before the
    // writer is created.
    if (encoding.getCodePage() == 65000) {
      assert "utf-7".equals(encoding.getWebName());

      if (encoding.getPreamble().length == 0) {

        final byte[] marker = CodePages.getUtf7Marker();
        stream.write(marker, 0, marker.length);
      }
    }

    writer = XmlReaderFactory.openXmlReader(stream, encoding);
    buffer = new StringBuilder(2048);

    if (indent) {
      // Indent mode uses tab characters.
      writer.setFormatting(1);
      writer.setIndentChar('\t');
    }
  }

  public TextWriter(OutputStream2 stream, boolean indent)
      throws Exception
  {
    this(stream, Encoding2.forUtf8(), indent);
  }

  public XmlWriter getWriter()
  {
    return writer;
  }

  public void writeParagraph(String data) throws Exception
  {
    writer.writeStartDocument(true);
    writeText(data);
  }
  public void finish() throws Exception {
    writer.writeEndElement();
    writer.writeEndDocument();
    writer.flush();
  }

  public void writeText(String data) throws Exception
  {
    writer.writeStartElement(data);
  }
  public void closeElement() throws Exception {
    writer.writeEndElement();
  }


  /**
   * The element's text is filtered; the element name is not.
   */
  public void writeElement(String element, String data) throws Exception
  {
    writeText(element);
    writeRawText(data);
    closeElement();
  }

  public void writeIfNotBlank(String element, String data) throws Exception
  {
    if (ByteUtils.hasText(data)) {
      writeElement(element, data);
    }
  }

  public void writeDate(String element, CalendarDate dateTime) throws Exception
  {
    // Dates whose year is 1 or earlier produce no element.
    if (dateTime.getYear() > 1) {
      writeElement(element, HexUtils.formatDate(dateTime));
    }
  }

  public void writeRawText(String data) throws Exception
  {
    writer.writeString(stripInvalidChars(data));
  }

  public void writeAttribute(String attr, String val) throws Exception
  {
    writer.writeAttribute(attr, stripInvalidChars(val));
  }

  /**
   * Returns text unchanged when every code point is valid; otherwise it rebuilds the text without
   * the invalid ones, so a U+0001 between two letters is the only character dropped.
   */
  public String stripInvalidChars(String text)
  {
    if (!hasInvalidChars(text)) {
      return text;
    }

    buffer.setLength(0);

    final IntPoint[] codePoints = CodePoints.getInstance().splitCodePoints(text);
    for (int i = 0; i < codePoints.length; i++) {

      final IntPoint codePoint = codePoints[i];
      if (isValidXmlChar(codePoint.x)) {
        buffer.append(CodePoints.getInstance().codePointToString(codePoint.x));
      }
    }

    return StringBuilderUtils.asString(buffer);
  }

  private static boolean hasInvalidChars(String text)
  {
    // Returns false when ByteUtils.hasText reports no text, so such input passes through
    // unfiltered.
    if (!ByteUtils.hasText(text)) {
      return false;
    }

    final IntPoint[] codePoints = CodePoints.getInstance().splitCodePoints(text);
    for (int i = 0; i < codePoints.length; i++) {

      if (!isValidXmlChar(codePoints[i].x)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Matches the XML 1.0 Char production: tab, line feed, carriage return and the listed ranges, so
   * surrogate code points and U+FFFE and U+FFFF are rejected.
   */
  private static boolean isValidXmlChar(int chr)
  {
    return chr == 0x9 || chr == 0xA || chr == 0xD || chr >= 0x20 && chr <= 0xD7FF
        || chr >= 0xE000 && chr <= 0xFFFD || chr >= 0x10000 && chr <= 0x10FFFF;
  }
}
