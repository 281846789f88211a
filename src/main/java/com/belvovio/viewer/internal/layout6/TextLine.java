package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.drawing10.FloatSize;

final class TextLine
{
    private ItemCollection<FeatureMarker> items;
    
    /** Gets the items that make the line.
    *  
    */
    public final ItemCollection<FeatureMarker> getItems()
    {
        return this.items;
    }
    private void setItems(ItemCollection<FeatureMarker> value)
    {
        this.items = value;
    }
    
    private FloatSize size = new FloatSize();
    
    /** Gets the size needed by the line.
    *  
    */
    public final FloatSize getSize()
    {
        return this.size.copy();
    }
    private void setSize(FloatSize value)
    {
        this.size = value.copy();
    }
    
    /** Initializes a new instance of the {@link TextLine} class.
    *  
    * @param items The items that make the line.
    * @param size The size needed by the line.    
    */
    public TextLine(ItemCollection<FeatureMarker> items, FloatSize size)
    {
        this.setItems(items);
        this.setSize(size.copy());
    }
}
