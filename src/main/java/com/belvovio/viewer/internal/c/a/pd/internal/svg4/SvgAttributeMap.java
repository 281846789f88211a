/*
 * Maps SVG attribute names to the AttributeHandler that resolves their values; the static block
 * fills the map once, getHandler looks a name up and register adds a pair.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg4;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class SvgAttributeMap {
    private static final Dictionary3<String, AttributeHandler> attributeHandlers = new Dictionary3<>();

    static {
        // Horizontal names (width, x, cx) use ConstructorLoader, vertical ones (height, y, cy) use
        // VerticalAttributeHandler, and stroke-width and r resolve percentages against the
        // viewport diagonal.
        register("width", new ConstructorLoader());
        register("height", new VerticalAttributeHandler());
        register("x", new ConstructorLoader());
        register("y", new VerticalAttributeHandler());
        register("cx", new ConstructorLoader());
        register("cy", new VerticalAttributeHandler());
        register("stroke-width", new PercentageAttributeHandler());
        register("r", new PercentageAttributeHandler());
    }

    public static AttributeHandler getHandler(String key) {
        // The debug assertion flags names that were never registered before the lookup is made.
        DebugLog.assertTrue(attributeHandlers.containsKey(key));
        return attributeHandlers.get_Item(key);
    }

    public static void register(String key, AttributeHandler handler) {
        attributeHandlers.addItem(key, handler);
    }
}
