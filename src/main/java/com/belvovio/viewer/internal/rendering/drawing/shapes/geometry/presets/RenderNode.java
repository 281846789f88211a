/*
 * A name-value node that also holds render options, which pass through the setter both on
 * assignment and when the node is copied.
 */
package com.belvovio.viewer.internal.rendering.drawing.shapes.geometry.presets;

public final class RenderNode extends NameValue
{
    private RenderOptions renderOptions;

    public final RenderOptions getRenderOptions()
    {
        return this.renderOptions;
    }

    public final void setRenderOptions(RenderOptions options)
    {
        // Passing the reference already held returns early. Otherwise the result of
        // options.deepCopy() is stored, and null clears the field.
        if (options == this.renderOptions)
        {
            return;
        }

        this.renderOptions = null != options ? options.deepCopy() : null;
    }

    @Override
    public ShapeNode copy()
    {
        return new RenderNode(this);
    }

    private RenderNode(RenderNode other)
    {
        super(other);
        this.setRenderOptions(other.getRenderOptions());
    }

    @Override
    public Object cloneAsObject()
    {
        return this.copy();
    }
}
