/*
 * Describes a paper format as outer and inner sizes, four read-only edge offsets and an
 * orientation flag, plus a scale method returning another PaperFormat.
 */
package com.belvovio.viewer.internal.imaging;

public interface PaperFormat {
    PaperFormat scale(float scale);
    float getWidth();
    void setWidth(float value);
    float getHeight();
    void setHeight(float value);
    float getInnerWidth();
    void setInnerWidth(float value);
    float getInnerHeight();
    void setInnerHeight(float value);
    float getLeftOffset();
    float getTopOffset();
    float getRightOffset();
    float getBottomOffset();
    boolean isLandscape();
}
