/*
 * Interface for an object that strokes paths. It exposes the render context and target, the
 * current dash state, style, position and stroke settings, a recording lifecycle, and drawing
 * calls for segments, arcs, curves, Béziers and polylines. StrokeLayout in this document overrides
 * methods with the same signatures, including the recording calls, plotPolyline, refreshMetrics
 * and getRenderTarget.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.StyleApplier;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.palette.DrawStyle;
import com.belvovio.viewer.internal.text.style.FontDescriptor;

public interface StrokeHost {
    ContentHost getContext();

    boolean isReady();

    StyleApplier getRenderTarget();

    FloatRectangle getTransform();

    float getScale();

    StrokeDash getDashState();

    void setDashState(StrokeDash state);

    ToneSettings getStyle();

    void setStyle(ToneSettings value);

    TextRange getBrush();

    FloatPoint getPosition();

    void setPosition(FloatPoint position);

    void reset();

    void applyValues(boolean apply, float[] v);

    void setWeights(float[] widths);

    void setName(String name);

    void setSize(float width, float height);

    FontDescriptor createPath(boolean startedGroup);

    void addPath(FontDescriptor path, boolean subPath);

    void enable();

    void resume();

    void suspend();

    /**
     * As StrokeLayout implements them, beginRecording comes first and resets pending blocks and
     * the page controller's paths. pauseRecording folds pending blocks into subpaths and may run
     * many times. endRecording runs a final pause and then commits everything gathered as one
     * GraphicsPath.
     */
    void beginRecording();

    void pauseRecording();

    void endRecording();

    void setChar(char label);

    void commit();

    void setMode(boolean b, int position);

    void drawSegment(float x, float y, boolean sharp, boolean newGroup);

    void drawArc(float start, float wingLen, float end, boolean large);

    void lineTo(float reflPosition, float direction);

    void drawCurve(float x1, float x2, float x3, float y3, boolean b);

    void drawBezier(float x1, float y1, float x2, float y2, float c1w, float c2w);

    void plotPolyline(float[] points, boolean close);

    void applyOffset(float[] offset, boolean on);

    void setPrecision(float x, int cornerSpots, boolean interp);

    void setPoint(int index, float r, float g);

    void setBitmap(int bitmapLevel, int resolution, int mHeight, byte[] mBitmap);

    void translate(float newX, float newY);

    void setRange(int x, int i);

    PathTextLayout getPatternSource();

    DrawStyle getPaintSource();

    /**
     * setPattern and addPattern both take a DashSpec, whose equals and hashCode compare specs by
     * their values, phase and scales.
     */
    void setPattern(DashSpec value);

    void addPattern(DashSpec value);

    void setLevel(int level);

    /**
     * In StrokeLayout this removes empty paths and rebuilds the scale, transform and clip state
     * through setQuadrant(0).
     */
    void refreshMetrics(float[] transforms);

    boolean isSelected();

    void setVisible(boolean visible);

    void setClosed(boolean closed);

    void setFilled(boolean filled);

    void setOpacity(int opacity);

    void setStroked(boolean stroked);

    float getLineWidth();

    void setLineWidth(float width);

    float getMiterLimit();

    void setMiterLimit(float value);

    float getDashOffset();

    void setDashOffset(float offset);

    float getGap();

    void setGap(float value);

}
