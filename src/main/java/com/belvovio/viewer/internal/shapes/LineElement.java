/*
 * A Shape2 of kind 11 with its own text body and an int value. loadValue refreshes first when a
 * change is pending, so public callers see a current value, while getValue returns the field as
 * stored. copyFrom copies the value before the base state.
 */
package com.belvovio.viewer.internal.shapes;

public class LineElement extends Shape2 {

    private int value;
    
    boolean enabled = true;

    LineElement(ShapeCollection2 element) {
        super(element, 11, element);
        body = new TextBody(element.getDocument(), this);
    }

    public int loadValue() throws Exception {
        if (this.pending != null) {
            refresh();
        }
        return value;
    }
    
    void setValue(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }
    
    public boolean isSet() {
        return isSetFlag();
    }
    
    public void setSet(boolean value) {
        this.applySet(value);
    }
    
    void copyFrom(LineElement source, CopyContext context) throws Exception {
        this.value = source.value;
        super.copyFrom(source, context);
    }
    
}
