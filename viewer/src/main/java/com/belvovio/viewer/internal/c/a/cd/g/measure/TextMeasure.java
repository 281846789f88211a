/*
 * Range-width and line-break queries shared by the string and AWT measurers.
 */
package com.belvovio.viewer.internal.c.a.cd.g.measure;

public interface TextMeasure {

    float getAdvance(int offset, int count);

    int findLineBreak(int offset, float width);
}
