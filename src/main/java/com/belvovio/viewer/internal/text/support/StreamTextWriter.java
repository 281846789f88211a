/*
 * Writes nested start and end element calls, strings and attributes through a writer that
 * TextStreamFactory creates over an AsyncStream, in the given encoding (UTF-8 by default), with
 * optional tab indentation. Callers open with writeTextLine, which starts the document and a first
 * element. They then nest elements with writeText and endBlock, or write whole name/value elements
 * with writeKeyValue and its conditional variants. finish closes the last open element and the
 * document and flushes. String and attribute values pass through escapeText, which drops code
 * points outside the allowed XML ranges.
 */
package com.belvovio.viewer.internal.text.support;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.formatting.InvariantFormat;
import com.belvovio.viewer.internal.c.a.s.c.render.TextStreamFactory;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.xml3.AttributeKey;

public class StreamTextWriter
{
    private final AttributeKey writer;
    public final AttributeKey getWriter()
    {
        return writer;
    }

    /**
     * Scratch buffer shared by every escapeText call on this instance that has to change its text;
     * it is reset at the start of each such call.
     */
    private final MutableString buffer;

	public StreamTextWriter(AsyncStream nestedStream, Encoding3 encoding, boolean indent)
    {
        // UTF-7 without its own preamble: write the preamble explicitly
        if (encoding.getCodePage() == 65000 && encoding.getPreamble().length == 0)
        {
        	byte[] preamble = EncodingHelper.getUtf7Preamble();
        	// The preamble goes straight to the raw stream before the writer exists, so it comes
        	// before all text the writer produces.
        	nestedStream.write(preamble, 0, preamble.length);
        }
        writer = TextStreamFactory.createLineReader(nestedStream, encoding);
        buffer = new MutableString(2048);
        writer.setNamespaces(false);
        if (indent)
        {
            writer.setFormatting(1);
            writer.setIndentation(1);
            writer.setIndentChar('\t');
        }
    }

    public StreamTextWriter(AsyncStream stream, boolean indent)
    {
        this(stream, Encoding3.getUtf8(), indent);
    }

    public final void writeTextLine(String value)
    {
        // Starts the document, then opens an element named by value; finish later closes that
        // element and the document.
        writer.writeStartDocument(true);

        writeText(value);
    }

    public final void finish()
    {
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.flush();
    }

    public final void writeText(String text)
    {
        writer.writeStartElement(text);
    }

    public final void endBlock()
    {
        writer.writeEndElement();
    }

    public final void writeKeyValue(String name, String value)
    {
        writeText(name);

        writeEscapedValue(value);

        endBlock();
    }

    public final void writeKeyPathIfValid(String name, String value)
    {
    	if (PdfStrings.isNotNullOrEmpty(value))
        {
            writeKeyValue(name, value);
        }
    }

    public final void writeKeyStyle(String name, DateTimeValue value)
    {
        // Only years above 1 are written, so a value with year 1 or lower adds no element; the
        // formatter receives a copy, not the caller's object.
        if (value.getYear() > 1)
        {
            writeKeyValue(name, InvariantFormat.formatIsoDate(value.copy()));
        }
    }

    public final void writeEscapedValue(String value)
    {
        writer.writeString(escape(value));
    }

    public final String escape(String text)
    {
        return escapeText(text, false);
    }

    public final void writeAttribute(String name, String value)
    {
        writer.writeAttributeString(name, escape(value));
    }

    /**
     * Removes characters that are not allowed in XML, or replaces them with spaces when force is set.
     */
    public final String escapeText(String text, boolean force)
    {
        // Text that is null, empty or free of disallowed code points comes back unchanged, and
        // buffer is left alone.
        if (!needsXmlEscape(text))
        {
            return text;
        }

        buffer.setLength(0);
        for (int i = 0; i < text.length(); i++)
        {
            boolean isSurrogate = CharUtils.isSurrogate(text.charAt(i));
            int symbol = text.charAt(i);
            // A surrogate followed by another char is tested as one code point; a surrogate in the
            // last position keeps its own value, which falls in the excluded range, so it is
            // dropped or replaced.
            if (isSurrogate && i + 1 < text.length())
            {
                    symbol = CharUtils.toCodePoint(text.charAt(i), text.charAt(i + 1));
            }
            if (isXmlChar(symbol))
            {
                buffer.appendChar(text.charAt(i));
                if (isSurrogate)
                {
                    buffer.appendChar(text.charAt(++i));
                }
            }
            else if (force)
            {
                buffer.appendString(" ");
            }
        }
        return buffer.toString();
    }

    private static boolean needsXmlEscape(String text)
    {
        if (!PdfStrings.isNotNullOrEmpty(text))
        {
            return false;
        }

        for (int i = 0; i < text.length(); i++)
        {
            int symbol = text.charAt(i);
            if (CharUtils.isSurrogate(text.charAt(i)) && i + 1 < text.length()) {
            	symbol = CharUtils.toCodePoint(text.charAt(i), text.charAt(i + 1));
            }

            if (!isXmlChar(symbol))
            {
                return true;
            }
        }

        return false;
    }

    private static boolean isXmlChar(int value)
    {
        // Allowed values are 9, 10, 13, 32–55295, 57344–65533 and 65536–1114111, which leaves out
        // the other control codes, 55296–57343 and 65534–65535.
        return ((((value == 9) || (value == 10)) || (value == 13)) || ((value >= 32) && (value <= 55295))) || 
        	   ((value >= 57344) && (value <= 65533)) ||
        	   ((value >= 65536) && (value <= 1114111));
    }
}
