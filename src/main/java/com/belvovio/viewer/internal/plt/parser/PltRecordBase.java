/*
 * Base for header records. A subclass's parse fills objects with raw byte records keyed by index
 * and sets title, marker, separator, flags and hasData from them. The constructor is
 * package-private, so subclasses must be declared in this package. dispose drops both
 * dictionaries.
 */
package com.belvovio.viewer.internal.plt.parser;

import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public abstract class PltRecordBase implements Disposable {
    protected String label;
    protected byte[] payload;
    protected String description;
    protected String title;
    protected byte marker;
    protected byte separator;
    /**
     * Both parsers mask this value with 0xFF, so after parsing it holds 0 to 255.
     */
    protected int flags;
    /**
     True when the header record starts with the expected signature
     */
    public boolean hasData;
    /**
     Raw records keyed by index
     */
    public Dictionary2<Long, byte[]> objects = new Dictionary2<Long, byte[]>();
    /**
     Transformed 2D Entities
     */
    public Dictionary2<Long, PltScaledShape> entries = new Dictionary2<Long, PltScaledShape>();

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final byte[] getPayload() {
        return payload;
    }

    public final void setPayload(byte[] value) {
        payload = value;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String value) {
        description = value;
    }

    PltRecordBase() {
    }

    public final byte getMarker() {
        return marker;
    }

    public final byte getSeparator() {
        return separator;
    }

    /**
     It is used to parse section
     @param stream parse input data
     */

    public abstract void parse(InputStreamReader2 stream);

    /**
     * After this call objects and entries are null, so any later parse or map access through them
     * throws NullPointerException.
     */
    @Override
    public final void dispose() {
        objects = null;
        entries = null;
    }
}
