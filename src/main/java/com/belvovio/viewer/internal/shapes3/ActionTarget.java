/*
 * Holds two mutable strings, an action and a target, on top of whatever ElementStyleBase supplies;
 * both stay null until their setters are called.
 */
package com.belvovio.viewer.internal.shapes3;

class ActionTarget extends ElementStyleBase
{
    private String action;
    private String target;
    
    public final String getAction() {
        return this.action;
    }
    
    public final void setAction(final String value) {
        this.action = value;
    }
    
    public final String getTarget() {
        return this.target;
    }
    
    public final void setTarget(final String value) {
        this.target = value;
    }
}
