/*
 * Receives path segments in call order; PathUtils2 ends each stream with one finish() call after
 * the last segment.
 */
package com.belvovio.viewer.internal.render.path;

/**
 * Sink that receives vector path instructions.
 */
public interface PathSink {
    void moveTo2(float x, float y);

    void lineTo2(float x, float y);

    void quadTo2(float x1, float y1, float x2, float y2);

    void curveTo2(float x1, float y1, float x2, float y2, float x3, float y3);

    void closePath2();

    void finish();
}
