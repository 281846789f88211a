/*
 * Abstract layout node that stores its own inner size and a set of CellShape elements. Its inner
 * size is taken from the stored value, not derived from the parent.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;

public abstract class LayoutElement extends LayoutNode
{
    private SizeF2 innerSize2 = new SizeF2();

    private IGenericEnumerable<CellShape> elements;

    protected LayoutElement(int nodeType)
    {
        super(nodeType);
    }

    final SizeF2 getInnerSize2()
    {
        // Copies are returned and stored, so no caller shares the internal size object.
        return this.innerSize2.copy();
    }
    final void setInnerSize2(SizeF2 value)
    {
        this.innerSize2 = value.copy();
    }

    final IGenericEnumerable<CellShape> getElements()
    {
        return this.elements;
    }
    /**
     * Unlike the size, the element collection is kept by reference.
     */
    final void setElements(IGenericEnumerable<CellShape> value)
    {
        this.elements = value;
    }

    @Override
    SizeF2 calculateInnerSize(SizeF2 parentInnerSize)
    {
        // parentInnerSize is ignored; the result is a copy of the stored size.
        return this.getInnerSize2();
    }
}
