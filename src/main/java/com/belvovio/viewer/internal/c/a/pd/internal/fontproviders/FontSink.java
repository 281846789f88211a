/*
 * Declares a sink for laid-out text that a caller gives an output stream, a culture and a text
 * element, then feeds with layout items, lines and spans, and from which items can be removed
 * again. It also reports its name, its metrics context and whether it is embedded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontproviders;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.textmodel.TextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.textmodel.TextSpan;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2;

public interface FontSink {
    String getName();

    void setStream(Stream value);

    void reset();

    RenderContext2 getMetrics();

    boolean isEmbedded();

    void setCulture(CultureInfo2 culture);

    void setElement(TextElement value);

    void addItem(LayoutItem item);

    void addLine(TextLine value);

    void addSpan(TextSpan span);

    void removeItem(LayoutItem item);
}
