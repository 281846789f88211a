/*
 * Wraps a single CSS value or a value list as a display property, with a shared default holding
 * the value none.
 */
package com.belvovio.viewer.internal.layout7;

class DisplayProperty extends CssValueContainer
{
    static DisplayProperty DEFAULT;
    
    DisplayProperty(final CssValue cssValue) {
        super(cssValue);
    }
    
    DisplayProperty(final CssValueList listValue) {
        super(listValue);
    }
    
    final boolean isNone() {
        // Only a property with exactly one value, and that value none, counts; a list that holds
        // none among other values does not.
        return this.getValueCount() == 1 && this.getFirstValue().isSameAs(CssValue.NONE);
    }
    
    static {
        DisplayProperty.DEFAULT = new DisplayProperty(CssValue.NONE);
    }
}
