/*
 * Replaces node[0] with a PathNode built from it, reads nothing from the stream, and always
 * returns true.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.DataBlock2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class WrapStreamHandler extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] node, Stream2 stream) {
        node[0] = new PathNode(node[0]);
        return true;
    }
}
