/*
 * Declares a render handler that holds a RenderContext2 and RenderDevice bounds, accepts margins,
 * culture, a name and a tag, exposes a renderer, font, canvas and text, and creates child
 * DrawingSink objects, alongside no-argument void calls such as begin, end, flush and dispose.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.device;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.settings.FontInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.RenderDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;

public interface RenderHandler {

    void setContext(RenderContext2 context);

    RenderContext2 getContext();

    void setBounds(RenderDevice bounds);

    RenderDevice getBounds();

    /**
     * Unlike bounds and context, margins have no getter in this interface.
     */
    void setMargins(RenderDevice margins);

    ConstructorLoader getRenderer();

    FontInfo getFont();

    DefaultBlock getCanvas();

    boolean isEnabled();

    String getText();

    void flush();

    void reset();

    void setCulture(CultureInfo2 culture);

    void begin();

    void end();

    void apply();

    void measure();

    void setName(String name);

    void update();

    void addEntry(int firstPage, String label, String documentNumber, SizeF2 size);

    void init();

    void commit();

    void finish();

    DrawingSink createChild();

    void close();

    void dispose();

    void validate();

    void setTag(Object tag);
}
