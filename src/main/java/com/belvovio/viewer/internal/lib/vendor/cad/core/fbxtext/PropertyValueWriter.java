/*
 * Copies one property value from the stream to a FbxTextWriter character by character. It uses the
 * same token rules as PropertyStream.readValue, except that the quote characters are written out
 * too.
 */
package com.belvovio.viewer.internal.lib.vendor.cad.core.fbxtext;

import com.belvovio.viewer.internal.lib.vendor.cad.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.fbx.properties.Writable;
import com.belvovio.viewer.internal.fbx.property.FbxArrayUtils;

public class PropertyValueWriter implements Writable
{
    private final PropertyStream stream;
    private final OffsetValue offset;

    public PropertyValueWriter(PropertyStream stream, OffsetValue offset)
    {
        // The writer keeps its own copy of the offset, so later changes to the argument do not
        // affect it.
        this.offset = new OffsetValue();
        this.stream= stream;
        offset.copyTo(this.offset);
    }

    @Override
    public final void write(FbxTextWriter writer, boolean isFirst)
    {
        // When the flag is true, one space goes before the first double quote. writeProperties
        // sets the flag for every value after the first, which gives "a", "b" while unquoted
        // numbers stay as 1,2. The terminator is not written, and reaching the end of input
        // throws.
        boolean b = isFirst;
        stream.seek(offset.offset);
        char[] ch = new char[] { '\0' };
        boolean isQuote = false;
        while (stream.readChar(ch))
        {
            if (ch[0] == '\"')
            {
                if (b)
                {
                    writer.writeChar(' ');
                    b = false;
                }
                isQuote = !isQuote;
                writer.writeChar(ch[0]);
            }
            else if (isQuote || !(FbxArrayUtils.isLineEnd(ch[0]) || FbxArrayUtils.isBlank(ch[0]) || ch[0] == ','))
            {
                writer.writeChar(ch[0]);
            }
            else
            {
                return;
            }
        }

        throw new FbxImageException("Failed to write property value.");
    }

}
