/*
 * Wraps another attribute set and forwards every lookup and enumeration to it. It also adds named
 * getters for the display, visibility, fill and stroke attributes. It stores no values of its own
 * and asks the wrapped set on each call, so its answers follow that set.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;

import java.util.Iterator;

public class AttributeView implements AttributeSet2 {
    private AttributeSet2 attributes;

    /**
     * <param name="attributes">The attributes.</param>
     */
    public AttributeView(AttributeSet2 attributes) {
        // Stored as given; a null set makes every later call throw a NullPointerException.
        this.attributes = attributes;
    }

    /// <value>The display.</value>
    public final String getDisplay() {
        return attributes.getAttribute("display");
    }

    /// <value>The visibility.</value>
    public final String getVisibility() {
        return attributes.getAttribute("visibility");
    }

    /// <value>The fill.</value>
    public final String getFill() {
        return attributes.getAttribute("fill");
    }

    /// <value>The stroke.</value>
    public final String getStroke() {
        return attributes.getAttribute("stroke");
    }

    @Override
    public final EntryCollection<String> enumerate() {
        return attributes.enumerate();
    }

    /**
     * <param name="name">The name.</param>
     * <returns>The attribute.</returns>
     */
    public final String getAttribute(String name) {
        return attributes.getAttribute(name);
    }

    /**
     * toEnumerable and iterator both delegate to enumerate, so all three expose the same entries
     * of the wrapped set.
     */
    @Override
    public ItemCollection toEnumerable() {
        return enumerate();
    }

    @Override
    public Iterator iterator() {
        return enumerate();
    }
}
