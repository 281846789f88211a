/*
 * Base for a table of named resolvers whose dictionary is built lazily. The first getEntries call
 * runs populate, which subclasses implement to assign entries. By default accepts rejects every
 * font name, and NameResolver returns null from both of its methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formatting;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.FontName;

public abstract class NameTable {
    public Dictionary<String, NameResolver> getEntries() {
        // If populate leaves entries null, every later call runs populate again and may return
        // null.
        if (entries == null) {
            populate();
        }
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return null;
    }

    public boolean accepts(FontName fontName) {
        return false;
    }

    protected abstract void populate();

    public static String defaultName = "<default>";
    protected Dictionary<String, NameResolver> entries = null;
    protected String label = null;

    public static class NameResolver {
        public FoNode resolveFirst(FoNode node) {
            return null;
        }

        public FoNode resolveLast(FoNode node) {
            return null;
        }

    }
}
