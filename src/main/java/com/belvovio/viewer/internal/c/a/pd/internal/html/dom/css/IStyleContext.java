/*
 * Exposes a node's resolved style as typed getters: font weight and style as ints, foreground and
 * background brushes, box spacing and sizes as Numeric values, transform, vertical alignment and
 * cursor as raw CSSValue, SVG markers as elements and the clip path as a RenderNode. It extends
 * Disposable, so whoever obtains a context is expected to dispose of it once done reading.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Numeric;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.RenderNode;

public interface IStyleContext extends Disposable {
    int getFontWeight();

    int getFontStyle();

    IBrush getForegroundBrush();

    IBrush getBackgroundBrush();

    Matrix2 getBorder();

    Numeric getMarginTop();

    Numeric getMarginBottom();

    int getTextAlign();

    float getOpacity();

    int getDisplay();

    Numeric getLineHeight();

    float[] getDashArray();

    Numeric getPaddingLeft();

    Numeric getPaddingRight();

    Numeric getPaddingTop();

    Numeric getPaddingBottom();

    Numeric getTextIndent();

    Numeric getLetterSpacing();

    Numeric getWordSpacing();

    Numeric getBorderWidth();

    Numeric getBorderRadius();

    Numeric getOutlineWidth();

    Numeric getFontSize();

    CSSValue getVerticalAlign();

    /**
     * Scale factors and opacity come back as plain floats with no unit, unlike the Numeric lengths
     * above.
     */
    float getLineScale();

    float getScaleX();

    float getScaleY();

    CSSValue getTransform();

    RenderNode getClipPath();

    SVGMarkerElement getMarkerStart();

    SVGMarkerElement getMarkerMid();

    SVGMarkerElement getMarkerEnd();

    CSSValue getCursor();

    CSSValueList getTransitions();

}
