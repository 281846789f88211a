/*
 * Represents a shape of type 11 that holds a level, a content part reference and a map from names
 * to part references. Its three style getters return either new default objects or null, and their
 * setters discard what they are given, so style changes never stick to this shape.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.PartRef;

import java.util.HashMap;

final class SectionNode extends ShapeBase implements StyleHolder2
{
    private int level;
    private PartRef content;
    private HashMap<String, PartRef> namedItems;
    
    SectionNode()
    {
        this.namedItems = new HashMap<String, PartRef>();
    }
    
    @Override
    final ShapeBase copyShape(boolean recursive, CopyContext context)
    {
        // The cast relies on the base copy producing a SectionNode; the content is then replaced
        // with a deep clone.
        final SectionNode copy = (SectionNode)super.copyShape(recursive, context);

        copy.content = this.content.deepClone();

        return copy;
    }
    
    /**
     * Each call builds a new FillAwareShape, so changes made to the returned object are not kept
     * by this node.
     */
    @Override
    public final ShapeFill5 getFirstStyle()
    {
        return new FillAwareShape();
    }
    
    @Override
    public final void setFirstStyle(final ShapeFill5 fill)
    {
    }
    
    @Override
    public final ContentFactory getSecondStyle()
    {
        return new ContentFactory();
    }
    
    @Override
    public final void setSecondStyle(final ContentFactory factory)
    {
    }
    
    /**
     * The frame is always null here, and setThirdStyle ignores its argument.
     */
    @Override
    public final ShapeState getFrame()
    {
        return null;
    }
    
    @Override
    public final void setThirdStyle(final ShapeState state)
    {
    }
    
    final int getLevel()
    {
        return this.level;
    }
    
    final void setLevel(final int level)
    {
        this.level = level;
    }
    
    final PartRef getContent()
    {
        return this.content;
    }
    
    final void setContent(final PartRef content)
    {
        this.content = content;
    }
    
    @Override
    final int getShapeType()
    {
        return 11;
    }
    
    /**
     * Returns the map itself, so callers add or remove named parts on it directly.
     */
    final HashMap<String, PartRef> getNamedItems()
    {
        return this.namedItems;
    }
}
