/*
 * Declares an output surface that a renderer draws to: a stroke flag, font selection with a font,
 * three text labels and an integer, drawing of AWT components, page start and end, flushing, a
 * delegate surface, a depth value and reset. The page, component and flush methods may throw
 * IOException, while the flag, font and delegate setters do not.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.path;

import com.belvovio.viewer.internal.c.a.pd.internal.text.TextLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;

public interface RenderSurface
{
    void setStroked(final boolean p0);

    boolean isStroked();

    void setFont(final Font p0, final TextLabel p1, final TextLabel p2, final TextLabel p3, final int p4);

    void setFontOverride(final Font p0, final TextLabel p1, final TextLabel p2, final TextLabel p3, final int p4);

    void drawComponent(final Component p0) throws IOException;

    void beginPage(final Dimension p0, final String p1) throws IOException;

    void endPage() throws IOException;

    void flush() throws IOException;

    void setDelegate(final RenderSurface p0);

    int getDepth();

    void reset();
}
