/*
 * Defines a drawable chart node that combines Drawable and ChartNode. It exposes grouped getters
 * for several brushes, fonts, frames, a line, a path, a geometry and an image, plus a pen setting.
 * Setters cover position and size, depth, z-order, rotation, scale and offset, and boolean display
 * flags such as filled, stroked, shadowed, hidden, locked, grouped and embedded. Border and shadow
 * have a getter and a setter each, and most other properties are write-only here.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.List;
import com.belvovio.viewer.internal.office.model.shapes.base.system.Drawable;
import com.belvovio.viewer.internal.color.Size2;

interface ShapeSettings2 extends Drawable, ChartNode
{
    /**
     * Declares a checked Exception, as getSecondValue, getPath and both offset setters also do, so
     * callers must catch it or pass it on.
     */
    int getFirstValue() throws Exception;

    int getSecondValue() throws Exception;

    void setFirstValue(int value);

    void setSecondValue(int value);

    ShapeState2 getFirstBrush();

    ShapeState2 getSecondBrush();

    ShapeState2 getThirdBrush();

    ShapeState2 getFourthBrush();

    ShapeState2 getFifthBrush();

    DrawingObject getPenSettings();

    int getRotation();

    void setRotation(int value);

    FontSettings getFirstFont();

    ChartStyle2 getFirstFrame();

    FormatSettings getFirstLine();

    DisplaySettings getFirstPath();

    Grid getFirstGeometry();

    ChartStyle2 getSecondFrame();

    ImageSettings getFirstImage();

    FontSettings getSecondFont();

    FontSettings getThirdFont();

    int getIndex();

    void setWidth(int value);

    void setVisible2(boolean value);

    void setHeight(int value);

    void setLeft(int value);

    void setTop(int value);

    void setRight(int value);

    void setBottom(int value);

    void setDepth(int value);

    void setFilled(boolean value);

    void setStroked(boolean value);

    void setShadowed(boolean value);

    void setHidden(boolean value);

    void setLocked(boolean value);

    void setName(String str);

    CountingVisitor getTextSettings();

    boolean isAnchored();

    void setAnchored(boolean value);

    Size2 getPath() throws Exception;

    /**
     * Takes a slice of colours given by a start index and a count, along with an untyped output
     * list.
     */
    void buildPath(ArgbColor[] colors, int start, int count, List output);

    CultureInfo2 getBorder();

    void setBorder(CultureInfo2 value);

    RenderSettings3 getShadow();

    void setShadow(RenderSettings3 value);

    void setOffsetX(int value) throws Exception;

    void setOffsetY(int value) throws Exception;

    void setWrapped(boolean value);

    boolean isGrouped();

    void setGrouped(boolean value);

    void setTitle(String str);

    void setZOrder(int value);

    void setSelected(boolean value);

    boolean isEmbedded();

    void setEmbedded(boolean value);

    void setStyle(Chart value);

    void setLinked(boolean value);

    void setScaleX(float value);

    void setScaleY(float value);

    void setMarker(char value);
}
