/*
 * A media feature that formats its style value and looks it up with HandlerRegistry.findIndex
 * against the InterlaceMode type handle, storing the index as language.
 */
package com.belvovio.viewer.internal.elements2;

import com.belvovio.viewer.internal.c.a.s.c.lookup.HandlerRegistry;
import com.belvovio.viewer.internal.c.a.s.c.lookup.InterlaceMode;
import com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries.MediaFeature;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.lib.core.platform.common.values.StyleValue;

public class LanguageElement extends MediaFeature{

    private int language;

    public LanguageElement(String name, StyleValue value) {
        super(name, value);

        try
        {
            this.language = HandlerRegistry.findIndex(TypeUtil.getTypeHandle(InterlaceMode.class),
                    value.format());
        }
        catch (RuntimeException ex)
        {
            // Any runtime exception from formatting or lookup sets language to 0 rather than
            // letting construction fail.
            language = 0;
        }



    }
}
