/*
 * Maps the six CSS system font keywords, such as caption and status-bar, to fonts from
 * SystemFonts. The constructor calls no SystemFonts method itself. Each lookup sits in a Supplier
 * wrapped in Lazy, and getFont asks that Lazy for its value. hasFont tells whether a keyword is in
 * the map.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.Lazy;
import com.belvovio.viewer.internal.css.style.values.Supplier;
import com.belvovio.viewer.internal.core.shared.html.engine.fonts.SystemFonts;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.maps.StringKeyMap;

public class SystemFontMap {
    private StringKeyMap<Lazy<TextFont>> fonts = new StringKeyMap<Lazy<TextFont>>();

    public SystemFontMap() {
        fonts.put("caption", new Lazy<TextFont>(new Supplier<TextFont>() {
            @Override
            public TextFont provide() {
                return SystemFonts.getCaptionFont();
            }
        }));

        fonts.put("icon", new Lazy<TextFont>(new Supplier<TextFont>() {
            @Override
            public TextFont provide() {
                return SystemFonts.getIconTitleFont();
            }
        }));

        fonts.put("menu", new Lazy<TextFont>(new Supplier<TextFont>() {
            @Override
            public TextFont provide() {
                return SystemFonts.getMenuFont();
            }
        }));

        fonts.put("message-box", new Lazy<TextFont>(new Supplier<TextFont>() {
            @Override
            public TextFont provide() {
                return SystemFonts.getMessageBoxFont();
            }
        }));

        fonts.put("small-caption", new Lazy<TextFont>(new Supplier<TextFont>() {
            @Override
            public TextFont provide() {
                return SystemFonts.getSmallCaptionFont();
            }
        }));

        fonts.put("status-bar", new Lazy<TextFont>(new Supplier<TextFont>() {
            @Override
            public TextFont provide() {
                return SystemFonts.getStatusFont();
            }
        }));
    }

    /**
     * Only the six keys put in the constructor are present.
     */
    public boolean hasFont(String key){
        return fonts.hasKey(key);
    }

    /**
     * Precondition: key must be one of those six keys, which callers can check with hasFont,
     * because the map result is dereferenced directly.
     */
    public TextFont getFont(String key){

        return fonts.get(key).get();
    }
}
