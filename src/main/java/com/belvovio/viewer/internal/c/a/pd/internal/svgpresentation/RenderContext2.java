/*
 * Defines the per-element state that SVG rendering code reads. It exposes a parent RenderContext2,
 * the document and element, the CSS style declaration and view, font metrics, style settings, and
 * source and target resolutions. It also holds three pieces of state that callers can replace
 * through setters: a measuring flag, the rendering options and a RenderNode length context.
 * Because it extends IStyleProvider, it can be passed wherever a style provider is expected.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Resolution;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.RenderNode;

public interface RenderContext2 extends IStyleProvider
{
    RenderContext2 getParentContext();

    Document2 getDocument();

    IViewCSS getViewCss();

    Element getElement();

    /**
     * SvgPropertyHandler's helpers look up property values by name in this declaration; only
     * getComputedLength and getComputedNumeric use the view's computed style instead.
     */
    ICSSStyleDeclaration getStyle();

    TextFontMetrics getDrawingState();

    boolean isMeasuring();

    void setMeasuring(boolean value);

    IStyleContext getCssSettings();

    RenderingOptions getRenderingOptions();

    void setRenderingOptions(final RenderingOptions value);

    Resolution getResolution();

    Resolution getSourceResolution();

    RenderNode getLengthContext();

    void setLengthContext(final RenderNode value);
}
