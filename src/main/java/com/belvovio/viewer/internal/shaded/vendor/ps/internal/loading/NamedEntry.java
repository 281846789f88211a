/*
 * Holds a name string and a Catalog, both filled by load from one stream. load wraps the stream in
 * an XrefTableReader, reads the first line as the name, then reads the cross-reference table as
 * the value, and disposes the reader at the end.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.loading;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref.Catalog;
import com.belvovio.viewer.internal.c.a.ps.internal.parser.XrefTableReader;

public class NamedEntry {
    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    private Catalog value;

    public final Catalog getValue() {
        return value;
    }

    public final void setValue(Catalog value) {
        this.value = value;
    }

    /**
     * The name is set before the table is read. If readXrefTable throws, the new name stays but
     * the value keeps whatever it held before. The finally block still disposes the reader.
     */
    public final void load(StreamContainer2 stream) {
        XrefTableReader reader = new XrefTableReader(stream);
        try {
            setName(reader.readFirstLine());
            setValue(reader.readXrefTable());
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }
}
