package com.belvovio.viewer.internal.layout7;

/**
 * Helper rule that limits the size of a shape relative to another shape
 */
final class ResizeRule
{
    /**
     * Initializes a new instance of the ResizeRule class.
     * The rule ensures that the first shape is still smaller
     * than the second shape multiplied with a scale
     * 
     * @param target
     * The first shape
     * @param reference
     * The second shape
     * @param scale
     * The maximum allowed scale
     * @param width
     * Indicates whether to check the width or height
     */
    public ResizeRule(LayoutShape target, LayoutShape reference, float scale, boolean width)
    {
        // The rule keeps references to both shapes; applyResize later changes the target itself.
        this.target = target;
        this.reference = reference;
        this.ratio = scale;
        this.horizontal = width;
    }
    
    /** 
     Ruled shape
    */
    private LayoutShape target;

    /** 
     Shape relative to which the target is ruled
    */
    private LayoutShape reference;

    /** 
     Maximum scale multiplier
    */
    private float ratio;
    
    /** 
     Indicates whether to check the horizontal or vertical size
    */
    private boolean horizontal;
    
    /** 
     Gets the ruled shape
    */
    public final LayoutShape getTarget()
    {
        return target;
    }
    
    /** 
     Gets the shape relative to which the target is ruled
    */
    public final LayoutShape getReference()
    {
        return reference;
    }
    
    /** 
     Gets the maximum allowed scale
    */
    public final float getRatio()
    {
        return ratio;
    }
    
    /** 
     Queries whether the target is within the allowed size
    */
    private boolean isWithinLimit()
    {
        // An infinite reference means there is no limit. This check runs first, so an infinite
        // target against an infinite reference still counts as within the limit.
        if (Float.isInfinite(measure(reference)))
            return true;
        if (Float.isInfinite(measure(target)))
            return false;
        // Both sides are compared by absolute value, so a negative size is judged by its
        // magnitude. Example: target 120, reference 100 and ratio 1.5 give 120 <= 150, so the
        // target is within the limit.
        return Math.abs(measure(target)) <= Math.abs(measure(reference) * ratio);
    }
    
    /** 
     Resizes the target shape so it does not exceed the reference shape multiplied with the ratio.
     
     @return Whether the target was resized
    */
    public final boolean applyResize()
    {
        if (isWithinLimit())
            return false;
        
        if (horizontal)
            target.setWidth(reference.getWidth() * ratio);
        else
            target.setHeight(reference.getHeight() * ratio);
        // A fixed reference makes the clamped target fixed. A reference that is not fixed leaves
        // the target's flag as it was.
        if (reference.isFixed())
            target.setFixed(true);
        return true;
    }
    
    /**
     * Measures the width or the height, depending on the flag set at construction.
     */
    private float measure(LayoutShape shape)
    {
        if (horizontal)
            return shape.getWidth();
        else
            return shape.getHeight();
    }
}
