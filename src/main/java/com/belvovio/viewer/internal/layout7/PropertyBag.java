/*
 * Stores indexed properties in an IndexedList2 whose format is a PropertyHolder wrapping a
 * fallback bag, and the holder returns that bag's list as its style base. Bags made with the
 * no-argument constructor fall back to DEFAULTS, which the static initializer fills once.
 * getProperty reads through getItem, getLocalProperty through peekItem, and deepCopy gives the
 * clone its own list plus copies of entries 8, 9 and 11.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

/**
 * Property collection with default values.
 */
final class PropertyBag implements Cloneable
{
    static final class PropertyHolder implements HierarchicalStyle, Cloneable
    {
        private PropertyBag owner;

        public PropertyHolder(PropertyBag owner)
        {
            this.owner = owner;
        }

        @Override
        public final IndexedList2 getStyleBase()
        {
            if (owner != null)
            {
                return owner.properties;
            }

            return null;
        }

        /**
         * Rather than returning a stored parent, this clones the holder and rebinds the clone to
         * owner.deepCopy(); a null owner stays null.
         */
        @Override
        public final HierarchicalStyle getParent()
        {
            PropertyHolder propCollection = (PropertyHolder)memberwiseClone();
            if (owner != null)
            {
                propCollection.owner = owner.deepCopy();
            }

            return propCollection;
        }

        private Object memberwiseClone()
        {
            try
            {
                return clone();
            }
            catch (CloneNotSupportedException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

    private static PropertyBag DEFAULTS;

    private IndexedList2 properties;

    static
    {
        // While this constructor runs DEFAULTS is still null, so the defaults bag's own holder
        // gets a null owner and its getStyleBase returns null.
        DEFAULTS = new PropertyBag();
        DEFAULTS.set(0, 0.0d);
        DEFAULTS.set(1, Boolean.FALSE);
        DEFAULTS.set(2, Boolean.FALSE);
        DEFAULTS.set(3, 0.0d);
        DEFAULTS.set(4, Double.NaN);
        DEFAULTS.set(5, null);
        DEFAULTS.set(6, 2);
        DEFAULTS.set(7, 2);
        DEFAULTS.set(9, null);
        DEFAULTS.set(10, 1);
    }

    PropertyBag()
    {
        this(DEFAULTS);
    }

    /**
     * A null defaults argument falls back to DEFAULTS.
     */
    private PropertyBag(PropertyBag defaults)
    {
        this.properties = new PropertyCollection2();
        this.properties.setFormat(new PropertyHolder(defaults != null ? defaults : DEFAULTS));
    }

    final PropertyBag deepCopy()
    {
        PropertyBag propCol = (PropertyBag)memberwiseClone();
        // Object.clone is shallow, so the copy would otherwise share this list; it gets
        // properties.reverse() before any set is made on it.
        propCol.properties = properties.reverse();
        // Entries 8, 9 and 11 are read with getLocalProperty and, when non-null, replaced on the
        // copy by the result of deepCopy or ShadingHelper.copyMap.
        ShapeAttributes shapeAttributes = (ShapeAttributes)getLocalProperty(8);
        if (shapeAttributes != null)
        {
            propCol.set(8, shapeAttributes.deepCopy());
        }

        FormattingState2 formattingState = (FormattingState2)getLocalProperty(9);
        if (formattingState != null)
        {
            propCol.set(9, formattingState.deepCopy());
        }

        Shading3 shading = (Shading3)getLocalProperty(11);
        if (shading != null)
        {
            propCol.set(11, ShadingHelper.copyMap(shading));
        }

        return propCol;
    }

    final void set(int idx, Object value)
    {
        properties.setItem(idx, value);
    }

    final Object getProperty(int idx)
    {
        return properties.getItem(idx);
    }

    final Object getLocalProperty(int idx)
    {
        return properties.peekItem(idx);
    }

    private Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
