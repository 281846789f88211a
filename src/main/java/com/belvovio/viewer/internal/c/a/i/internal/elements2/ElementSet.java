/*
 * Container holding the child elements given at construction, where getElements returns that very
 * collection rather than a copy. Two distinct instances are equal when the inherited Container
 * state matches and ArrayUtil.equalsIterables accepts the two collections.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements2;

import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.core.shared.graphics.drawing.document.model.Container;
import com.belvovio.viewer.internal.core.shared.graphics.drawing.document.model.Element;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.core.shared.graphics.internal.streams.Visitable;

/**
 * \brief Container whose child elements are supplied at construction.
 */
public class ElementSet extends Container implements Visitable
{
    public ElementSet(Collection3<Element> elements)
    {
        this.elements = elements;
    }

    /**
     * The name, position and runtime type are discarded, so this does nothing.
     */
    @Override
    public final void accept(String name, long position, RuntimeType runtimeType)
    {
        // do nothing
    }

    @Override
    public boolean equals(final Object other)
    {
        if (this == other)
            return true;

        // Subclasses of ElementSet pass this test too.
        if (!(other instanceof ElementSet))
            return false;

        if (!super.equals(other))
            return false;

        ElementSet that = (ElementSet)other;
        return ArrayUtil.equalsIterables(elements, that.elements);
    }

    @Override
    public int hashCode()
    {
        // The inherited hash is scaled by 397 before the XOR with the collection hash, so an
        // inherited hash of 2 with a null collection gives 794.
        return super.hashCode() * 397 ^ (elements != null ? elements.hashCode() : 0);
    }

    @Override
    public Collection3<Element> getElements()
    {
        return elements;
    }

    private final Collection3<Element> elements;
}
