/*
 * Element layout tied to an owner shape: the base is built from the shape's model with a new label
 * text on that same model, then the shape is stored as owner.
 */
package com.belvovio.viewer.internal.shapes3;

class OwnedElement extends ElementLayout
{
    @Override
    public int getDepthPriority() {
    	return 5;
    }
    /**
     * Creates new object for given owner shape.
     */
    public OwnedElement(ShapeBase shape)
    {
        super(shape.getModel(), new PointLabelText(shape.getModel()));
        setOwner(shape);
    }

    private ShapeBase ownerSlide;
    
    /**
     * Returns owner shape.
     */
    final ShapeBase getOwner()
    {
        return ownerSlide;
    }
    final void setOwner(ShapeBase value)
    {
        ownerSlide = value;
    }

}
