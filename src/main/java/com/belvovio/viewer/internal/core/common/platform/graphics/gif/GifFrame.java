/*
 * Carries one frame's data for GifFrameEncoder. frameInfo holds two corner points whose difference
 * gives the frame size, indices holds one palette index per pixel, and palette holds the optional
 * local colours. copy and both clone methods return a new frame whose frameInfo is copied through
 * Pair.copyTo, while indices and palette are the same references, so changes to the array or list
 * show in both frames. Equality compares all three fields with ObjectUtils.equalsValue.
 */
package com.belvovio.viewer.internal.core.common.platform.graphics.gif;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ColorRgb;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Point2;
import com.belvovio.viewer.internal.icc.util.Pair;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class GifFrame extends AbstractValueProvider {
    public Pair<Point2> frameInfo;
    public byte[] indices;
    public IList2<ColorRgb> palette;

    public GifFrame() {
        frameInfo = new Pair<>();
    }

    public void copyTo(GifFrame target) {
        frameInfo.copyTo(target.frameInfo);
        target.indices = this.indices;
        target.palette = this.palette;
    }

    public GifFrame copy() {
        GifFrame newInstance = new GifFrame();
        copyTo(newInstance);

        return newInstance;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(GifFrame other) {
        return ObjectUtils.equalsValue(other.frameInfo, this.frameInfo) &&

                ObjectUtils.equalsValue(other.indices, this.indices) &&

                ObjectUtils.equalsValue(other.palette, this.palette);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof GifFrame)) {
            return false;
        }
        return sameAs((GifFrame) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
