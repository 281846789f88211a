package com.belvovio.viewer.internal.png.model;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import java.nio.charset.StandardCharsets;

/**
 * Represents text chunk.
 */
public class TextChunk extends Chunk
{
    /**
     * Gets the encoded keyword, 1-79 bytes (character string). This field name
     * shall be at least one character long and cannot be longer than
     * 79 characters.
     * 
     */
    private String keyword;
    public String getKeyword()
    {
        return this.keyword;
    }

    public void setKeyword(String value)
    {
        this.keyword = value;
    }

    /**
     * Gets the text string, 0 or more bytes. This field can contain zero bytes length string.
     * 
     */
    private String text;
    public String getText()
    {
        return this.text;
    }

    public void setText(String value)
    {
        this.text = value;
    }

    /**
     * Returns byte representation of this chunk.
     * 
     * @return The chunk as byte array.
     */
    @Override
    protected byte[] toBytes()
    {
        // Each string takes one byte per char.
        byte[] textBytes = text.getBytes(StandardCharsets.ISO_8859_1);
        byte[] keywordBytes = keyword.getBytes(StandardCharsets.ISO_8859_1);
        int textLenght = textBytes.length;
        int keywordLenght = keywordBytes.length;
        // Layout: type, keyword, one zero separator byte, then text. A null text or keyword
        // throws.
        byte[] bytes = new byte[4 + textLenght + 1 + keywordLenght];
        ByteConverter2.writeUnsignedInt(ChunkTypes.textType, bytes, 0);
        int index = 4;
        com.belvovio.viewer.internal.drawing3.internal.runtime.memory.BufferHelper.blockCopy(keywordBytes, 0, bytes, index, keywordLenght);
        index += keywordLenght;
        bytes[index++] = 0;
        com.belvovio.viewer.internal.drawing3.internal.runtime.memory.BufferHelper.blockCopy(textBytes, 0, bytes, index, textLenght);
        return bytes;
    }
}
