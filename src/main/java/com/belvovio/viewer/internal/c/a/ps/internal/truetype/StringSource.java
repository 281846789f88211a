/*
 * Supplies a text string as byte data. openStream converts the text with DoubleBytes.toBytes into
 * a new in-memory stream on each call, while getLength reports the text's length in characters.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.truetype;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

public class StringSource extends PairOperands {
    private String text;
    private String label;

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    @Override
    public ImageSource openStream() {
        byte[] bytes = DoubleBytes.toBytes(this.text);
        return new ByteArrayStream(bytes);
    }

    @Override
    public int getLength() {
        // Counts characters, not the bytes openStream produces; text must be set before this is
        // called.
        return this.text.length();
    }

    @Override
    public boolean hasData() {
        // Null and empty text both report no data.
        return !StringFormatter.isNullOrEmpty(this.text);
    }
}
