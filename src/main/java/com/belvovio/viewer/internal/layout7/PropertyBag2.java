/*
 * Stores nine typed style properties at fixed indexes 0 to 8 in an indexed property store whose
 * format links to a parent bag. New bags link to the shared defaults bag, and inheritFrom can
 * relink them to another bag. The static block fills the defaults bag, and copy7 clones a bag with
 * its own store result and map.
 */
package com.belvovio.viewer.internal.layout7;

final class PropertyBag2 extends Drawable implements Cloneable
{
    /**
     * Reads go through getItem; the link set with setFormat names the bag whose store serves as
     * the style base.
     */
    private IndexedList2 propertyStore = new PropertyCollection2();
    /**
     * Filled by the static block; the defaults bag itself is built while this is still null, so
     * its link has no owner.
     */
    private static PropertyBag2 defaults;

    PropertyBag2()
    {
        propertyStore.setFormat(new StyleLink(defaults));
    }

    @Override
    final void applyTo(ChartVisitor processor)
    {
        processor.visit(this);
    }

    @Override
    final int getSize()
    {
        return 6;
    }

    /**
     * The clone first shares the original's store, so it is replaced with the result of reverse();
     * the map is copied only when one exists.
     */
    final PropertyBag2 copy7()
    {
        PropertyBag2 copy = (PropertyBag2)memberwiseClone();
        copy.propertyStore = propertyStore.reverse();
        if (hasMap())
        {
            copy.applyMap(getMapCopy());
        }

        return copy;
    }

    @Override
    final Drawable copy()
    {
        return copy7();
    }

    /**
     * Each typed accessor casts the item at its fixed index; the defaults bag sets all nine.
     */
    final boolean getEnabled()
    {
        return (Boolean)getProperty(0);
    }

    final void setEnabled(boolean value)
    {
        setProperty(0, value);
    }

    final IndexHolder getFirstIndex()
    {
        return (IndexHolder)getProperty(1);
    }

    final IndexHolder getSecondIndex()
    {
        return (IndexHolder)getProperty(2);
    }

    final boolean isHidden()
    {
        return (Boolean)getProperty(3);
    }

    final void setHidden(boolean value)
    {
        setProperty(3, value);
    }

    final int getLevel()
    {
        return (Integer)getProperty(4);
    }

    final void setLevel(int value)
    {
        setProperty(4, value);
    }

    final int getMode()
    {
        return (Integer)getProperty(5);
    }

    final void setMode(int value)
    {
        setProperty(5, value);
    }

    final int getAlignment()
    {
        return (Integer)getProperty(6);
    }

    final void setAlignment(int value)
    {
        setProperty(6, value);
    }

    final int getSpacing()
    {
        return (Integer)getProperty(7);
    }

    final void setSpacing(int value)
    {
        setProperty(7, value);
    }

    final int getCount()
    {
        return (Integer)getProperty(8);
    }

    final void setCount(int value)
    {
        setProperty(8, value);
    }

    private Object getProperty(int index)
    {
        return propertyStore.getItem(index);
    }

    final void setProperty(int index, Object value)
    {
        propertyStore.setItem(index, value);
    }

    final Object getRawProperty(int index)
    {
        return propertyStore.peekItem(index);
    }

    /**
     * Replaces the current style link, including the link to the defaults bag; a null bag leaves a
     * link with no style base.
     */
    final void inheritFrom(PropertyBag2 styleBlock)
    {
        propertyStore.setFormat(new StyleLink(styleBlock));
    }

    @Override
    protected final Object memberwiseClone()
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

    /**
     * Defaults by index: 0 false, 1 and 2 IndexHolder(-1), 3 false, 4 0, 5 3, 6 1, 7 0, 8 1.
     */
    static
    {
        PropertyBag2 temp = new PropertyBag2();
        temp.setProperty(0, false);
        temp.setProperty(1, new IndexHolder(-1));
        temp.setProperty(2, new IndexHolder(-1));
        temp.setProperty(3, false);
        temp.setProperty(4, 0);
        temp.setProperty(5, 3);
        temp.setProperty(6, 1);
        temp.setProperty(7, 0);
        temp.setProperty(8, 1);
        PropertyBag2.defaults = temp;
    }

    /**
     * Links a property store to the bag it inherits from.
     */
    static final class StyleLink implements HierarchicalStyle, Cloneable
    {
        private PropertyBag2 owner;

        public StyleLink(PropertyBag2 style)
        {
            this.owner = style;
        }

        /**
         * Returns the owner bag's store, or null when the link has no owner.
         */
        @Override
        public final IndexedList2 getStyleBase()
        {
            if (owner != null)
            {
                return owner.propertyStore;
            }

            return null;
        }

        /**
         * Returns a cloned link whose owner is a copy7 of this link's owner, so the parent that
         * comes back is a separate bag; a null owner stays null.
         */
        @Override
        public final HierarchicalStyle getParent()
        {
            StyleLink copy = (StyleLink)memberwiseClone();
            if (owner != null)
            {
                copy.owner = owner.copy7();
            }

            return copy;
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
}
