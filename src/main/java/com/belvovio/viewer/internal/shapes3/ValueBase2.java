/*
 * Abstract base that requires a non-null parent object; writeTo has an empty body, and hashCode
 * returns the same constant for every instance.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

abstract class ValueBase2<TDomObject>
{
    protected final TDomObject parent;
    
    protected ValueBase2(final TDomObject parent) {
        if (parent == null) {
            throw new ArgumentNullException3("parent");
        }
        this.parent = parent;
    }
    
    public final void writeTo(final SlideNode xmlSafeWriter, final ChartFormatValue value) {
    }
    
    @Override
    public final int hashCode() {
        return 23454;
    }
}
