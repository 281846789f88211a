/*
 * Receives the layout that TextLayoutBuilder produces. moveTo and closePath bracket a path, and
 * each block opens with curveTo(startX, y, spacing) and ends with endLine. Each word group inside
 * a block is bracketed by beginLine and shiftY, with one drawTextRun per word.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;

public interface TextSink {

    void moveTo(float x, float y);

    void closePath();

    void curveTo(float x, float y, float z);

    void endLine();

    void beginLine();

    void shiftY(float shift);

    void drawTextRun(OpenTypeFont font, String fontName, float size, int style, DrColor color, float offset,
                     String text);

    void drawTextRunSpaced(OpenTypeFont font, String fontName, float size, int style, DrColor color, String orig,
                           String result);

    void drawAnnotation(float x, float y, Image2 image, String url);
}
