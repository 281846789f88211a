/*
 * Contract for probes that test a stream at an offset and, when they match, append the tags they
 * parse to a list supplied by the caller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.probes;

import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;

public interface ImageProbe {
    boolean matches(ByteDataReader reader, long offset, ItemList<TiffDataType2> tags);
}
