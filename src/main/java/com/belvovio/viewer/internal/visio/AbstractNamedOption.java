/*
 * Holds a name and an enabled flag for an option; the constructor routes both values through the
 * setters, so subclass overrides of setName or setEnabled also run at construction.
 */
package com.belvovio.viewer.internal.visio;

abstract class AbstractNamedOption extends OptionBase
{
    protected String name = null;
    protected boolean enabled = false;

    public AbstractNamedOption(String name, boolean enabled)
    {
        setName(name);
        setEnabled(enabled);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enable)
    {
        this.enabled = enable;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
