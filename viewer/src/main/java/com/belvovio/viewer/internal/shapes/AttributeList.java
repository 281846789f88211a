package com.belvovio.viewer.internal.shapes;

/**
 * A collection of attribute objects.
 */
public class AttributeList extends ItemList6
{
    /**
     * Gets attribute object on the index.
     * 
     * @param index
     * @return <code>Attribute3</code>
     */
    public Attribute3 getAttribute(int index)
    {
        // Throws ClassCastException when the entry at index is not an Attribute3.
        return (Attribute3) this.items.get(index);
    }

    @Override
    public Object get(int index)
    {
        return this.getAttribute(index);
    }
}
