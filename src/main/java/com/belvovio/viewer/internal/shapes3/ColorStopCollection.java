/*
 * A copyable list of ColorStop2 items that can be read, added, inserted or removed by position, or
 * cleared.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ColorStopCollection extends Cloneable<ColorStopCollection>, Collection3<ColorStop2> {
    ColorStop2 getStop(int index);

    ColorStop2 addStop(int index, float weight);

    ColorStop2 insertStop(int index);

    ColorStop2 addStop(int index, int color, float weight);

    void removeAt(int index);

    void clear();
}
