/*
 * Replaces node[0] with a ReadOnlyNode30 built from it and sets no field from the stream; it
 * always returns true.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.DataBlock2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.ReadOnlyNode30;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ReadOnlyHandler extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] node, Stream2 stream) {
        ReadOnlyNode30 g = new ReadOnlyNode30(node[0]);
        new BinaryReader(stream);
        node[0] = g;
        return true;
    }
}
