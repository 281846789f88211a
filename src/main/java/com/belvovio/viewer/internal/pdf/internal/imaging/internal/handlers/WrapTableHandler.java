/*
 * Replaces node[0] with a PointArrayNode built from it, reads nothing from the stream, and always
 * returns true.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.DataBlock2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.nodes.PointArrayNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class WrapTableHandler extends BaseFilter {
    @Override
    public boolean apply(DataBlock2[] node, Stream2 stream) {
        node[0] = new PointArrayNode(node[0]);
        return true;
    }
}
