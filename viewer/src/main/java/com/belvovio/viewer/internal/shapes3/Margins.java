/*
 * Four integer margins, top, bottom, left and right, each readable and settable.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Margins {
    int getTop();

    void setTop(int value);

    int getBottom();

    void setBottom(int value);

    int getLeft();

    void setLeft(int value);

    int getRight();

    void setRight(int value);
}
