package com.belvovio.viewer.internal.shapes;

interface Renderable {

    void setIntValue(int v);

    void setFlags(int v);

    ShapeCursor getBounds();

    void setFloatValue(float v);
}
