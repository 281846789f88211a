/*
 * Holds a group-record context, a binding target and an initialized flag that starts false; the
 * constructor sets both references through the public setters, so a subclass overriding them runs
 * during construction.
 */
package com.belvovio.viewer.internal.visio;

abstract class AbstractContextBinding
{
    protected GroupRecord context;
    protected BindingTarget target;
    protected boolean initialized = false;
    
    public AbstractContextBinding(GroupRecord context, BindingTarget target)
    {
        setContext(context);
        setTarget(target);
    }
    
    public void setContext(GroupRecord context)
    {
        this.context = context;
    }
    
    public void setTarget(BindingTarget target)
    {
        this.target = target;
    }
}
