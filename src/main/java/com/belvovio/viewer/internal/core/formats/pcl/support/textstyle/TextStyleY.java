/*
 * Reads the number of a &f#Y command and stores it as the spacing of a Controller host's state;
 * other hosts are left alone.
 */
package com.belvovio.viewer.internal.core.formats.pcl.support.textstyle;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.pcl5.render.Controller;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Handles the {@code &f#Y} command; only applies to a {@link Controller}.
 */
public class TextStyleY extends AbstractToken {
    private int spacing;

    @Override
    public String getText() {
        return "&fY";
    }

    @Override
    public int matchLength(String str) {
        // Parses the digits between "&f" and the closing letter, e.g. "&f4Y" gives 4; there is no
        // fallback for a bare "&fY".
        this.spacing = IntFormatter.parse(Strings.substring(str, 2, (str.length() - 1) - 2));
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // The type check guards the cast, so a plain ContentHost is skipped rather than failing.
        if (TypeHelper.isInstance(contentHost, Controller.class)) {
            ((Controller) contentHost).getState().setSpacing(this.spacing);
        }
    }

    @Override
    public String toString() {
        String format = IntFormatter.format(this.spacing);
        return Strings.concat(new String[]{emptyText, Strings.replace("&f#Y", "#", format)});
    }
}
