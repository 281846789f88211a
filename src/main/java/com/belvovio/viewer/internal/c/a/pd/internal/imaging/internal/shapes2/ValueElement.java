/*
 * A container element that carries an arbitrary value object; its children are visited only when
 * it is visible and the visitor's shouldVisit accepts it, and leaveCondition is called afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute()
public class ValueElement extends ContainerElement
{
    private Object _value;

    @Override
    public void accept(GraphicsVisitor visitor)
    {
        if (this.isVisible())
        {
            if (visitor.shouldVisit(this))
            {
                super.accept(visitor);

                visitor.leaveCondition(this);
            }
        }
    }

    public Object getValue()
    {
        return this._value;
    }

    public void setValue(Object value)
    {
        this._value = value;
    }

}
