/*
 * Declares the drawing state and operations a renderer exposes: building paths with moveTo and
 * lineTo and stroking them, drawing lines, arcs, curves, rectangles, polylines, polygons and
 * images, grouping text between beginText and endText, and saving and restoring state. Most of the
 * other members are get/set pairs for graphics state such as line width, dash phase, flatness,
 * alpha, scale, spacing and the fill, stroke and visibility flags. It has no code of its own, so
 * the order of calls and their effects are fixed by its implementations.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.palette.ImageColorSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.FontHelper;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface DrawingContext
{
    /**
     * Fields declared in an interface are implicitly static and final, so these four defaults are
     * shared constants that any implementer or caller can read without an instance.
     */
    public static final String defaultFontName = "Courier New";

    public static final int defaultFlags = 0x0;

    public static final float defaultFontSize = 11.5f;

    public static final int defaultCharSet = 252;

    void startPath();

    void setDashPattern(boolean isDash, float[] dash);

    void setDashArray(float[] dash);

    void setFontName(String fontName);

    void moveTo(float x, float y);

    PaintObject getCurrentFill(boolean barFill);

    void setCurrentFill(PaintObject currentFill, boolean barFill);

    void endPath();

    void strokePath();

    boolean isClipped();

    FontHelper getFontHelper();

    void saveState();

    void restoreState();

    void beginText();

    void endText();

    void setFontChar(char fontChar);

    void flush();

    void showText(boolean clip, FillMode fillMode);

    void drawLine(float x1, float y1, boolean clip, boolean clipMode);

    void drawArc(float width, float height, float sweep, boolean isRelative);

    void lineTo(float x, float y);

    void drawRectangle(float x, float y, float width, float height, boolean filled);

    void drawCurve(float firstX, float firstY, float secondX, float secondY, float thirdX, boolean filled);

    void drawPolyline(float[] points, boolean filled);

    Rectangle2D getClipBounds();

    void drawPolygon(float[] points, boolean filled);

    Rectangle2D getBounds();

    void setBounds(Rectangle2D bounds);

    GradientStops getPattern();

    void setPattern(GradientStops pattern);

    void setLineStyle(float width, int cap, boolean relative);

    /**
     * No setter is declared for the fill pattern, unlike most state here, so changes can only go
     * through FillPattern's own setters on the returned object.
     */
    FillPattern getFillPattern();

    void setOrigin(int rotation, float x, float y);

    void drawImage(int index, int x, int y, byte[] buffer);

    void scale(float scaleX, float scaleY);

    void setClipMode(int clipMode, int clipRule);

    LinePattern getStroke();

    void setStroke(LinePattern pattern);

    LineStyle getFillRule();

    void setFillRule(LineStyle rule);

    char getChar();

    void setChar(char fontChar);

    Point2D.Float getCurrentPoint();

    void setCurrentPoint(Point2D.Float point);

    /**
     * The wildcard type lets callers read elements as GradientStopComparator, but the compiler
     * rejects adding any element other than null through this reference.
     */
    ElementList<? extends GradientStopComparator> getPoints();

    Point2D.Float getStartPoint();

    void setStartPoint(Point2D.Float point);

    float getLineWidth();

    void setLineWidth(float width);

    float getMiterLimit();

    void setMiterLimit(float limit);

    float getDashPhase();

    void setDashPhase(float dashPhase);

    float getFlatness();

    void setFlatness(float flatness);

    int getLineCapStyle();

    void setLineCapStyle(int capStyle);

    void setDashLengths(float[] dashLengths);

    float getAlpha();

    void setAlpha(float alpha);

    float getScale();

    void setScale(float scale);

    void setTransform(ResampleOptions transform);

    void applyTransform(ResampleOptions transform);

    float getCharSpacing();

    void setCharSpacing(float charSpacing);

    float getWordSpacing();

    void setWordSpacing(float wordSpacing);

    boolean isFilled();

    void setFilled(boolean filled);

    boolean isStroked();

    void setStroked(boolean stroked);

    boolean isUnderlined();

    void setUnderlined(boolean underlined);

    boolean isVisible();

    void setVisible(boolean visible);

    int getRenderMode();

    void setRenderMode(int renderMode);

    boolean isAntialiased();

    void setAntialiased(boolean antialiased);

    boolean isTransparent();

    void setTransparent(boolean transparent);

    ImageColorSettings getFontInfo();

    void setFontInfo(ImageColorSettings fontInfo);
}
