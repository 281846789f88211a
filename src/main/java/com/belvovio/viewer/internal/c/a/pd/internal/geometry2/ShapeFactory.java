/*
 * Declares the methods that build the drawing objects of a page: images, quads, polylines, groups
 * and containers of Node2 children, colors, points, fonts, pens, brushes and several kinds of
 * positioned text. TexOptions holds an instance, by default from ElementFactory.getInstance(), and
 * TexParser hands that instance to the LaTeX parser through setResource. An implementation set on
 * the options therefore replaces the default for the whole parse.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.geometry2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ColoredQuad;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Container2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ElementCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Group;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ImageItem;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextItem;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.TextLayout;

import java.io.IOException;
import java.util.List;

/**
 * Factory for shapes.
 * Interface for class that creates shape classes for APS dome
 */
public interface ShapeFactory {

    /**
     * Takes the picture as an ImageStream together with its position and size;
     * createImageFromBytes is the byte-array form of the same call.
     */
    ImageItem createImage(float x, float y, float width, float height, ImageStream image);

    /**
     * Unlike createImage, this declares IOException, so callers must catch or pass it on.
     */
    ImageItem createImageFromBytes(float x, float y, float width, float height, byte[] data) throws IOException;

    /**
     * Takes four separate corner coordinate pairs and one color, and returns the same ColoredQuad
     * type as createPolyline and createCurve.
     */
    ColoredQuad createScaledRectangle(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, Color2 color);

    ColoredQuad createPolyline(PointF2[] points, Color2 color);

    ColoredQuad createCurve(float x1, float y1, float x2, float y2, float x3, float y3, Color2 color);

    /**
     * Takes the color first, then a variable number of raw floats; createTransformFromPoints takes
     * PointF2 values instead.
     */
    Polyline2 createTransform(Color2 color, float... coordinates);

    Polyline2 createTransformFromPoints(Color2 color, PointF2... points);

    TextLine createStyledGroup(Color2 color, Node2... children);

    /**
     * Each group builder takes its children as Node2 varargs, so it can be called with none, one
     * or an array.
     */
    ElementCollection createRuleGroup(Node2... children);

    Element2 createGroup(Node2... children);

    /**
     * Adds a location and size to the children, where createGroup takes children only.
     */
    Element2 createTransformedGroup(PointF2 location, SizeF2 size, Node2... children);

    Container2 createCollection(Node2... children);

    Group createPaddedGroup(float x, float y, Node2... children);

    /**
     * Takes a full rectangle, where createPaddedGroup takes only x and y.
     */
    Group createMarginGroup(float x, float y, float width, float height, Node2... children);

    Node2 resolveType(Class<? extends Node2> type);

    boolean isTypeOf(Node2 node, Class<? extends Node2> type);

    GlyphRun createNamedBox(String name, int style, float size, float x, float y);

    /**
     * Takes alpha first, then red, green and blue, all as ints.
     */
    Color2 createMatrix(int alpha, int red, int green, int blue);

    Font2 createNamedValue(String name, float size, int style);

    PointF2 createVector(float x, float y);

    /**
     * Takes red, green and blue as floats, with no alpha parameter.
     */
    Color2 createRotation(float red, float green, float blue);

    /**
     * Returns the graphics6 Color, not the drawing4 Color2 returned by the other color builders.
     */
    Color createColor(int red, int green, int blue);

    Pen createScaled(Brush2 brush, float width);

    Brush2 applyTransform(Brush2.BrushType2 type, Color2 color);

    Line2 createLink(String text, Color2 color, float x, float y, String fontName, int fontStyle,
            float fontSize);

    TextPath createHighlight(String text, Color2 color, float x, float y, String fontName,
            int fontStyle, float fontSize);

    /**
     * Same parameters as createHighlight plus a TextLayout.CoordinateSystem.
     */
    TextPath createStyledHighlight(String text, Color2 color, float x, float y, String fontName, int fontStyle, float fontSize, TextLayout.CoordinateSystem coordinateSystem);

    /**
     * Takes a List of children instead of text, and has no color parameter.
     */
    Line2 createAnnotationList(List<Node2> children, float x, float y,
                               String fontName, int fontStyle, float fontSize);

    TextRun createMarker(String text, Color2 color, float x, float y, String fontName,
            int fontStyle, float fontSize);

    /**
     * Takes only text and position, with no color or font parameters.
     */
    TextItem createText(String text, float x, float y);

    /**
     * createFormattedText has the same parameters except for the coordinate system.
     */
    GlyphRun createStyledText(String text, Color2 color, float x, float y, String fontName,
            int fontStyle, float fontSize, TextLayout.CoordinateSystem coordinateSystem);

    GlyphRun createFormattedText(String text, Color2 color, float x, float y,
            String fontName, int fontStyle, float fontSize);


}
