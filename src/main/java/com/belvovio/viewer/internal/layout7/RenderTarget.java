/*
 * Declares what a render target exposes: closing, point and position reads, index lookups from a
 * MaskSpec, bounds and group bracketing, glyph runs and advances, and scale, offset, size and
 * font-metric queries. Calls that read positions, runs or groups declare Exception, while the
 * plain metric getters do not.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;

interface RenderTarget {
    void close() throws Exception;

    long getPointX(double xScale, double yScale) throws Exception;

    long getPointY(double xScale, double yScale, boolean useAdvance) throws Exception;

    /**
     * Takes the same MaskSpec input as getIntIndices, but returns long values and may throw.
     */
    long[] getLongIndices(MaskSpec ids) throws Exception;

    int[] getIntIndices(MaskSpec ids);

    long getPosition() throws Exception;

    void setBounds(float minX, float minY, float maxX, float maxY) throws Exception;

    void beginGroup() throws Exception;

    void endGroup() throws Exception;

    void flushGroup() throws Exception;

    BoundsRect getPathState();

    Matrix3 getGlyphRun(int runIndex, int offset);

    Matrix3 getGlyphAt(int runIndex);

    float getAdvance(int runIndex, int from, int to) throws Exception;

    BoundsRect getClipState();

    float getScaleX();

    float getScaleY();

    float getOffsetX();

    float getOffsetY();

    float getWidth();

    float getHeight();

    int getLineCount();

    float getBaseline();

    float getAscent();

    FontMetricsData getFontMetrics();

    float getDescent();

    int getRunCount();

    ComparableValue[] getRuns() throws Exception;

    float getSpacing();

    float getLeading();
}
