/*
 * Media condition made from a bare name that matches the browsing context's media type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.mediaqueries;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.enumerations.ItemKind;
import com.belvovio.viewer.internal.html.services.BrowsingContext;

public class NamedSelector extends MediaCondition {

    /**
     * Stays null when the name cannot be parsed as an ItemKind, which makes matches always return
     * false.
     */
    private ItemKind selector = null;
    private String name;

    public NamedSelector(String name) {
        this.name = name;
        // One-element array used as an out parameter that tryParse fills in; it is only read when
        // tryParse reports success.
        ItemKind[] itemKind = {null};
        boolean set = ConverterRegistry.getConverter(ItemKind.class).tryParse(name, itemKind);
        ItemKind kind = itemKind[0];
        if (set) {
            selector = kind;
        }
    }

    @Override
    public String toCssString() {
        // Returns the name as given, even when it could not be parsed.
        return name;
    }

    @Override
    public boolean matches(BrowsingContext context) {
        if (selector == null) {
            return false;
        }
        // The ALL kind matches every context without consulting its media type.
        if (ItemKind.ALL.equals(selector)) {
            return true;
        }
        // Any other kind matches only a context whose media type equals it.
        return context.getMediaType().equals(selector);
    }
}
