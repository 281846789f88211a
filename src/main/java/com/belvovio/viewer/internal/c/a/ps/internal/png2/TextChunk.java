package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.TextChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;

class TextChunk extends PngChunk2 {
    @Override
    public int getType() {
        return 1950701684;
    }

    TextChunk() {
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int length) {
        // Both parts are decoded with the default encoding, not a fixed charset.
        TextChunk2 textChunk2 = new TextChunk2();
        byte[] data = new byte[length];
        stream.read(data, 0, data.length);
        // Keyword and text are separated by a zero byte
        int separator = 0;
        while (separator < data.length && (data[separator] & 255) != 0) {
            separator++;
        }
        // The text starts after the zero byte, e.g. 5 bytes with a zero at index 1 give a 1-byte
        // keyword and a 3-byte text.
        textChunk2.setKeyword(EncodingBase.getDefaultEncoding().getString(data, 0, separator));
        // Without a zero byte the whole body is the keyword and the text is empty.
        textChunk2.setText(separator < data.length
                ? EncodingBase.getDefaultEncoding().getString(data, separator + 1, (data.length - separator) - 1) : "");
        return textChunk2;
    }
}
