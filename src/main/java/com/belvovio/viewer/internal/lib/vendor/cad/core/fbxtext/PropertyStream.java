/*
 * Reads a seekable input one byte at a time and turns each byte into a char without charset
 * decoding, so a multi-byte character arrives as several chars. getPosition, setPosition and seek
 * map straight onto the input's seek with origin 0. readValue extracts one value token starting at
 * the current position.
 */
package com.belvovio.viewer.internal.lib.vendor.cad.core.fbxtext;

import com.belvovio.viewer.internal.lib.vendor.cad.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.fbx.property.FbxArrayUtils;

public class PropertyStream
{
    public final long getPosition()
    {
        return stream.getPosition();
    }

    public final void setPosition(long value)
    {
        stream.seek(value, 0);
    }


    private final OutputSink stream;
    private final long length;
    private final StringBuilderWrapper buffer;

    public PropertyStream(OutputSink stream)
    {
        buffer = new StringBuilderWrapper(512);
        this.stream = stream;
        length = stream.getLength();
    }

    public final boolean readChar(char[] ch)
    {
        // When the input ends (a negative byte), the method returns false and leaves ch[0] as
        // '\0', which callers may test after a failed read.
        ch[0] = (char)0;
        int x = stream.readByte();
        if (x >= 0)
        {
            ch[0] =(char) x;
            return true;
        }
        return false;
    }

    /**
     * Quotes toggle quoted mode and are dropped. Outside quotes, a line end, blank or comma ends
     * the value and is consumed: "Model::Cube", gives Model::Cube. If the input ends before a
     * terminator, the method throws.
     */
    public final String readValue()
    {
        buffer.setLength(0);

        boolean isQuote = false;
       
        char[] ch = new char[] { '\0' };
        while (this.readChar(ch))
        {
            if (ch[0] == '\"')
            {
                isQuote = !isQuote;
                continue;
            }

            if (isQuote || !(FbxArrayUtils.isLineEnd(ch[0]) || FbxArrayUtils.isBlank(ch[0]) || ch[0] == ','))
            {
                this.buffer.append(ch[0]);
            }
            else
            {
                return buffer.toString();
            }

        }

        throw new FbxImageException("Failed to read property value.");
    }

    public final void seek(long offset)
    {
        stream.seek(offset, 0);
    }

}
