/*
 * Reads and writes lists of named records over a seekable stream. readAll uses a
 * HeaderValueReader: tryReadLine fetches each record's name token, parseRecord parses it and reads
 * its value bytes, and records collect into a group that is closed when a record with a particular
 * name and value content appears. write checks its arguments, moves text values to the host
 * encoding, makes sure the list has set first and last records, puts a version-dependent record at
 * index 1 and hands the list to a writer chosen by version.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.mime.array.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.mime.array.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.mime.common.types.TypeHelper;

class SectionFile {
    public static ContactItemList readFirst(SeekableStream stream) {
        // Uses RecordFactory's default encoding when the caller gives none.
        return readFirst(stream, RecordFactory.getDefaultValue());
    }

    public static ContactItemList readFirst(SeekableStream stream, Encoding2 encoding) {
        // Parses every group in the stream and returns only the first.
        return readAll(stream, encoding).get_Item(0);
    }

    public static ItemList<ContactItemList> readAll(SeekableStream stream, Encoding2 encoding) {
        String s1;
        if (stream == null)
            throw new ArgumentNullException2(StringDecoder2.decode(new byte[]{}));
        if (!stream.canRead())
            throw new InvalidStateException(StringDecoder2.decode(new byte[]{}));
        // A null encoding falls back to UTF-8, so parseRecord always receives an encoding.
        if (encoding == null)
            encoding = Encoding2.getUtf8Encoding();
        ItemList<ContactItemList> result = new ItemList<ContactItemList>();
        // Records read after the last closing record stay in this list and are not added to the
        // result.
        ContactItemList messages = new ContactItemList();

        HeaderValueReader reader = new HeaderValueReader(stream);
        while (!reader.isEnd()) {
            String[] lineOut = new String[1];
            // The one-element array acts as an out parameter; the loop ends at the first empty or
            // missing token, even before the reader's end.
            final boolean noLine = !tryReadLine(reader, lineOut);
            s1 = lineOut[0];
            if (noLine)
                break;
            TextSplitter message = parseRecord(encoding, reader, s1);
            messages.addItem(message);
            // Records with any other name only accumulate in the current group.
            if (!StringDecoder2.decode(new byte[]{}).equals(message.getName()))
                continue;
            // a matching header closes the current group
            if (!StringHelper.isNullOrEmpty(message.getValueText())
                    && StringHelper.contains(message.getValueText(), StringDecoder2.decode(new byte[]{}))) {
                // The closing record was added before this check, so it ends the group it closes.
                result.addItem(messages);
                messages = new ContactItemList();
            }
        }
        return result;
    }

    // skips up to two line breaks before the next token
    private static boolean tryReadLine(HeaderValueReader reader, String[] s) {
        String s1 = s[0] = reader.readToken();
        // When the token is followed by a LF (10) or CR (13) byte, that byte is consumed and the
        // token read again, replacing the first one; a second break byte is skipped only if the
        // re-read token is empty, so a CR LF pair yields the token after both bytes.
        if (!reader.isEnd() && ((reader.peekByte() & 0xFF) == 10 || (reader.peekByte() & 0xFF) == 13)) {
            reader.advance();
            s1 = s[0] = reader.readToken();
            if (StringHelper.isNullOrEmpty(s1) && !reader.isEnd()) {
                if ((reader.peekByte() & 0xFF) == 10 || (reader.peekByte() & 0xFF) == 13) {
                    reader.advance();
                    s1 = s[0] = reader.readToken();
                }
            }
        }
        // A null or empty token returns false, which stops readAll.
        return !StringHelper.isNullOrEmpty(s1);
    }

    private static TextSplitter parseRecord(Encoding2 encoding, HeaderValueReader reader,
                                            String s) {
        TextSplitter message = TextSplitter.parse(s);
        byte[] bytes = null;
        // Format 0 values come from readHeaderValue2 and any other format from readBytes;
        // setValueBytes then decodes them with the given encoding.
        if (message.getFormat() == 0)
            bytes = reader.readHeaderValue2();
        else
            bytes = reader.readBytes();
        message.setValueBytes(bytes, encoding);
        return message;
    }

    public static void write(SeekableStream stream, ContactItemList messages,
                             SaveVersionOptions options) {
        if (messages == null)
            throw new ArgumentNullException2(StringDecoder2.decode(new byte[]{}));
        if (stream == null)
            throw new ArgumentNullException2(StringDecoder2.decode(new byte[]{}));
        if (options == null)
            throw new ArgumentNullException2(StringDecoder2.decode(new byte[]{}));
        if (!stream.canWrite())
            throw new InvalidStateException(StringDecoder2.decode(new byte[]{}));
        // The version must be a defined FillFactory constant.
        if (!EnumDefinitions.isDefined(TypeHelper.toType(FillFactory.class), options.getVersion()))
            throw new InvalidStateException(StringDecoder2.decode(new byte[]{}));
        // The text is captured before setEncoding and written back only for format 0 records, so
        // their values are stored again under the host encoding.
        if (options.getHost() != null) {
            for (TextSplitter message : messages) {
                if (!StringHelper.valueEquals(message.getEncoding().getHeaderName(),
                        options.getHost().getHeaderName())) {
                    String value = message.getValueText();
                    message.setEncoding(options.getHost());
                    if (message.getFormat() == 0)
                        message.setValueText(value);
                }
            }
        }
        // Requires at least one record; comparison mode 5 decides the match, and if the first name
        // differs a new record is put in front, otherwise its value is overwritten.
        if (!StringHelper.equalsWithComparison(messages.get_Item(0).getName(),
                StringDecoder2.decode(new byte[]{}),
                (short) 5)) {
            TextSplitter first = new TextSplitter();
            first.setName(StringDecoder2.decode(new byte[]{}));
            first.setValueText(StringDecoder2.decode(new byte[]{}));
            messages.insertItem(0, first);
        } else
            messages.get_Item(0).setValueText(StringDecoder2.decode(new byte[]{}));
        // The list cannot be empty here, because the step above either found or inserted a first
        // record.
        if (!StringHelper.equalsWithComparison(messages.get_Item(messages.size() - 1).getName(),
                StringDecoder2.decode(new byte[]{}),
                (short) 5)) {
            TextSplitter last = new TextSplitter();
            last.setName(StringDecoder2.decode(new byte[]{}));
            last.setValueText(StringDecoder2.decode(new byte[]{}));
            messages.addItem(last);
        } else
            messages.get_Item(messages.size() - 1).setValueText(StringDecoder2.decode(new byte[]{}));

        // Removes every existing record with this name so the one built below, placed at index 1
        // right after the first record, is not duplicated.
        messages.removeAllByName(StringDecoder2.decode(new byte[]{}));
        TextSplitter contentType = new TextSplitter();
        contentType.setName(StringDecoder2.decode(new byte[]{}));
        // Versions 0 and 1 get their own values; any other defined version leaves the value unset.
        switch (options.getVersion()) {
            case 0:
                contentType.setValueText(StringDecoder2.decode(new byte[]{}));
                break;
            case 1:
                contentType.setValueText(StringDecoder2.decode(new byte[]{}));
                break;
            default:
                break;
        }
        messages.insertItem(1, contentType);
        SparklineGroupCollection writer = createWriter(options);
        writer.handle(stream, messages);
    }

    private static SparklineGroupCollection createWriter(SaveVersionOptions options) {
        // Version 1 gets FilteredEntryWriter; every other version, including 0, gets
        // CookieSerializer.
        switch (options.getVersion()) {
            case 1:
                return new FilteredEntryWriter(options);
            default:
                return new CookieSerializer(options);
        }
    }
}
