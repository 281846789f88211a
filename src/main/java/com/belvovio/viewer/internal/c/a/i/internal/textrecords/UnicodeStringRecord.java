/*
 * Reads and writes a text record with a 40-byte fixed header: an 8-byte point, a 4-byte character
 * count, a data offset, flags, a 16-byte rectangle and an index-table offset. The string and an
 * optional table of 32-bit indices follow at offsets measured from the start of the enclosing text
 * object. The string is UTF-16LE when the unicode argument is true and ISO-8859-1 otherwise.
 * getSize mirrors the placement writeTo uses, so a caller can size the buffer first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textrecords;

import com.belvovio.viewer.internal.components.shared.library.internal.errors.FormatException2;
import com.belvovio.viewer.internal.components.shared.library.internal.io.BinaryIo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public final class UnicodeStringRecord extends Element2
{
    /**
     * text_obj_start is the absolute index of the enclosing object, and both stored offsets are
     * resolved against it; the return value is the distance from start_index to the end of the
     * last field read, which may lie well past the header.
     */
    public int readFrom(byte[] buf, int start_index, int text_obj_start, boolean unicode)
            throws FormatException2
    {
        int i = start_index;
        location = BinaryIo.readPoint(buf, start_index);
        start_index += 8;

        int char_count = BinaryIo.readInt(buf, start_index);
        start_index += 4;

        int data_offset = BinaryIo.readInt(buf, start_index);
        start_index += 4;

        length = BinaryIo.readInt(buf, start_index);
        start_index += 4;

        bounds = BinaryIo.readRectangle(buf, start_index);
        start_index += 16;

        int indices_table_offset = BinaryIo.readInt(buf, start_index);
        start_index += 4;

        // Jumps to the string data; the header cursor is not used again.
        start_index = text_obj_start + data_offset;
        if (unicode)
        {
            try
            {
                data = copyBytes(buf, start_index, char_count * 2);
                name = new String(buf, start_index, char_count * 2, "UTF-16LE");
                start_index += char_count * 2;
            }
            catch (UnsupportedEncodingException e1)
            {
                // This local array shadows the data field, so the field is not filled on this
                // path.
                char[] data = new char[char_count];
                for (int n = 0;n < data.length;n++)
                {
                    data[n] = BinaryIo.readChar(buf, start_index);
                    start_index += 2;
                }
                name = new String(data);
            }
        }
        else
        {
            data = copyBytes(buf, start_index, char_count);
            name = new String(buf, start_index, char_count, StandardCharsets.ISO_8859_1);
            start_index += char_count;
        }

        if (indices_table_offset > 0)
        {
            start_index = text_obj_start + indices_table_offset;
            // Flag bit 0x2000 in length doubles the index count, so 7 characters give 14 indices
            // of 4 bytes each.
            indices = new int[(length & 0x2000) != 0 ? (char_count * 2) : char_count];
            for (int n = 0;n < indices.length;n++)
            {
                indices[n] = BinaryIo.readInt(buf, start_index);
                start_index += 4;
            }
        }

        return start_index - i;
    }

    /**
     * For unicode text, adds the padding that word-aligns object_start_offset; this matches the
     * alignment writeTo applies to 40 + object_start_offset, since 40 is even. For example, a
     * 10-character non-unicode string without indices needs 40 + 10 = 50 bytes.
     */
    public int getSize(boolean unicode, int object_start_offset)
    {
        int size = unicode
                ? BinaryIo.alignToWord(object_start_offset) - object_start_offset + 40
                : 40;
        if (indices != null)
            return BinaryIo.alignToDword(size + name.length() * (unicode ? 2 : 1)) +
                    indices.length * 4;
            else
                return size + name.length() * (unicode ? 2 : 1);
        }

    /**
     * object_start_offset is this record's offset inside the text object, so i -
     * object_start_offset is where that object starts in buf, as readFrom expects. The count
     * written is name.length(), while in non-unicode mode the bytes written come from data, so the
     * two lengths must match.
     */
    public int writeTo(byte[] buf, int start_index, int object_start_offset, boolean unicode)
    {
        int i = start_index;
        BinaryIo.writePoint(buf, start_index, location);
        start_index += 8;

        BinaryIo.writeInt(buf, start_index, name.length());
        start_index += 4;

        int data_offset = 40 + object_start_offset;
        byte[] str_data = null;
        if (unicode)
        {
	        try
	        {
	            str_data = name.getBytes("UTF-16LE");
	            data_offset = BinaryIo.alignToWord(data_offset);
	        }
	        catch (Exception e)
	        {
	        }
        }
        else
            str_data = data;
        // The index table starts at the first dword boundary after the string.
        int indices_table_offset = indices != null
                                  ? BinaryIo.alignToDword(data_offset + str_data.length)
                                  : 0;
        BinaryIo.writeInt(buf, start_index, data_offset);
        start_index += 4;

        BinaryIo.writeInt(buf, start_index, length);
        start_index += 4;

        BinaryIo.writeRectangle(buf, start_index, bounds);
        start_index += 16;

        BinaryIo.writeInt(buf, start_index, indices_table_offset);
        start_index += 4;

        // Converts the object-relative data offset back to a buf index; for unicode this can leave
        // a padding byte after the header.
        start_index = data_offset - object_start_offset + i;
        System.arraycopy(str_data, 0, buf, start_index, str_data.length);
        start_index += str_data.length;

        if (indices_table_offset > 0)
        {
            start_index = indices_table_offset - object_start_offset + i;
            for (int n = 0; n < indices.length; n++)
            {
                BinaryIo.writeInt(buf, start_index, indices[n]);
                start_index += 4;
            }
        }

        // Returns the index just past the last byte written, not a byte count.
        return start_index;
    }
}
