/*
 * Maps the six CSS system font keywords to fonts from the platform font helpers, and produces each
 * font on demand. The constructor fills a string-keyed table with one lazy holder per keyword.
 * Each holder wraps an anonymous LazyValue whose compute delegates to a getDefaultFont that calls
 * the matching helper. containsFont checks whether a keyword is in the table. getFont fetches the
 * holder for a keyword and asks it for its value, so the helper is reached through the holder
 * rather than called while the table is built.
 */
package com.belvovio.viewer.internal.c.a.s.c.css;

/**
 * Represents default styles for the OS managed windows.
 */
public class SystemFonts2 {
    /**
     * Only the constructor fills this table, and nothing here adds or removes entries later, so
     * the key set stays fixed at these six lower-case, hyphenated keyword strings.
     */
    private com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache<com.belvovio.viewer.internal.c.a.s.c.svgstyle.LazyHolder<com.belvovio.viewer.internal.drawing8.FontValue>> systemFonts
            = new com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache<com.belvovio.viewer.internal.c.a.s.c.svgstyle.LazyHolder<com.belvovio.viewer.internal.drawing8.FontValue>>();

    /**
     * Initializes new instance of the class.
     */
    public SystemFonts2() {
        // Every entry follows the same pattern: getDefaultFont names the helper call, and compute
        // returns its result as Object to fit the untyped LazyValue contract.
        systemFonts.put("caption", new com.belvovio.viewer.internal.c.a.s.c.svgstyle.LazyHolder<com.belvovio.viewer.internal.drawing8.FontValue>(
                new com.belvovio.viewer.internal.c.a.s.c.svgstyle.LazyValue() {
                    public com.belvovio.viewer.internal.drawing8.FontValue getDefaultFont() {
                        return com.belvovio.viewer.internal.lib.core.markup.dom.drawing.SystemFonts2.captionFont();
                    }

                    @Override
                    public Object compute() {
                        // compute is the hook the holder uses, and it passes the result of
                        // getDefaultFont through unchanged.
                        return getDefaultFont();
                    }
                }));

        systemFonts.put("icon", new com.belvovio.viewer.internal.c.a.s.c.svgstyle.LazyHolder<com.belvovio.viewer.internal.drawing8.FontValue>(
                new com.belvovio.viewer.internal.c.a.s.c.svgstyle.LazyValue() {
                    public com.belvovio.viewer.internal.drawing8.FontValue getDefaultFont() {
                        // The icon keyword is backed by the icon-title font helper, not by a
                        // helper named only for icons.
                        return com.belvovio.viewer.internal.lib.core.markup.dom.drawing.SystemFonts2.iconTitleFont();
                    }

                    @Override
                    public Object compute() {
                        return getDefaultFont();
                    }
                }));

        systemFonts.put("menu", new com.belvovio.viewer.internal.c.a.s.c.svgstyle.LazyHolder<com.belvovio.viewer.internal.drawing8.FontValue>(
                new com.belvovio.viewer.internal.c.a.s.c.svgstyle.LazyValue() {
                    public com.belvovio.viewer.internal.drawing8.FontValue getDefaultFont() {
                        return com.belvovio.viewer.internal.lib.core.markup.dom.drawing.SystemFonts2.menuFont();
                    }

                    @Override
                    public Object compute() {
                        return getDefaultFont();
                    }
                }));

        systemFonts.put("message-box", new com.belvovio.viewer.internal.c.a.s.c.svgstyle.LazyHolder<com.belvovio.viewer.internal.drawing8.FontValue>(
                new com.belvovio.viewer.internal.c.a.s.c.svgstyle.LazyValue() {
                    public com.belvovio.viewer.internal.drawing8.FontValue getDefaultFont() {
                        return com.belvovio.viewer.internal.lib.core.markup.dom.drawing.SystemFonts2.messageBoxFont();
                    }

                    @Override
                    public Object compute() {
                        return getDefaultFont();
                    }
                }));

        systemFonts.put("small-caption", new com.belvovio.viewer.internal.c.a.s.c.svgstyle.LazyHolder<com.belvovio.viewer.internal.drawing8.FontValue>(
                new com.belvovio.viewer.internal.c.a.s.c.svgstyle.LazyValue() {
                    public com.belvovio.viewer.internal.drawing8.FontValue getDefaultFont() {
                        return com.belvovio.viewer.internal.lib.core.markup.dom.drawing.SystemFonts2.smallCaptionFont();
                    }

                    @Override
                    public Object compute() {
                        return getDefaultFont();
                    }
                }));

        systemFonts.put("status-bar", new com.belvovio.viewer.internal.c.a.s.c.svgstyle.LazyHolder<com.belvovio.viewer.internal.drawing8.FontValue>(
                new com.belvovio.viewer.internal.c.a.s.c.svgstyle.LazyValue() {
                    public com.belvovio.viewer.internal.drawing8.FontValue getDefaultFont() {
                        // The status-bar keyword maps to the status font helper, whose name lacks
                        // the bar part.
                        return com.belvovio.viewer.internal.lib.core.markup.dom.drawing.SystemFonts2.statusFont();
                    }

                    @Override
                    public Object compute() {
                        return getDefaultFont();
                    }
                }));
    }

    /**
     * Declares if the current system fonts contain the specified key.
     *
     * @param key Name of the font.
     * @return True if the font is specified or false otherwise.
     */
    public final boolean containsFont(String key) {
        // This tests the same table that getFont reads, by exact key, so callers can check a
        // keyword before asking for its font.
        return systemFonts.containsKey(key);
    }

    /**
     * Gets system font for specified key.
     *
     * @param key Name of the font.
     * @return Font for specified key.
     */
    public final com.belvovio.viewer.internal.drawing8.FontValue getFont(String key) {
        // No presence check is made here; the holder returned for the key is asked for its value
        // directly, so getFont("menu") reaches menuFont through its holder.
        return systemFonts.get(key).getValue();
    }
}
