/*
 * Text format and object item adding flag byte, axis, effects, data color, item count, pen.
 */
package com.belvovio.viewer.internal.shapes3;

public interface PathData extends TextFormat, ObjectItem
{
    byte getFlagByte();

    void setFlagByte(byte arg0);

    ChartAxis getAxis();

    Effects getEffects();

    Color4 getDataColor();

    int getItemCount();

    void setItemCount(int arg0);

    PenEffective getPenEffective();
}
