/*
 * Maps names to stream buffers or nested StreamStorage instances in a sorted dictionary ordered by
 * NameComparator, and carries a StyleGuid. Callers add children with addStream or addStorage. They
 * fetch streams by name with getStream, or with requireStream, which throws OperationException
 * where getStream gives null.
 */
package com.belvovio.viewer.internal.core.api.shared.formats.sectors;

import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.core.api.shared.generic.collections.SortedDictionary;
import com.belvovio.viewer.internal.core.api.shared.exceptions.OperationException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class StreamStorage extends SortedDictionary<String, Object> {
    private StyleGuid styleGuid;

    public StreamStorage() {
        this(StyleGuid.EMPTY.newInstance());
    }

    public StreamStorage(StyleGuid style) {
        super(new NameComparator());
        // Its own StyleGuid instance is filled through copyTo, and the caller's object is not
        // kept.
        this.styleGuid = StyleGuid.EMPTY.newInstance();
        style.copyTo(styleGuid);
    }

    public final void addStream(String name, BufferStream stream) {
        super.addItem(name, stream);
    }

    public final void addStorage(String name, StreamStorage childStorage) {
        super.addItem(name, childStorage);
    }

    public final BufferStream getStream(String name) {
        Object value = null;
        // A one-element array serves as the out parameter that tryGetValue fills.
        Object[] o = new Object[]{value};
        tryGetValue(name, o);
        value = o[0];
        BufferStream stream = TypeUtil.cast(value, BufferStream.class);
        // Rewinding a found stream makes every fetch start reading at byte 0.
        if (stream != null) {
            stream.setPosition(0L);
        }

        return stream;
    }

    public final BufferStream requireStream(String name) {
        BufferStream stream = getStream(name);
        if (stream == null) {
            throw new OperationException(StringUtil.format("Cannot find stream '{0}' in the storage.", name));
        } else {
            return stream;
        }
    }

    public final StyleGuid getStyleGuid() {
        return styleGuid;
    }
}
