/*
 * View settings holding an enabled flag, which is true by default, and a password, which is null
 * until set.
 */
package com.belvovio.viewer.internal.layout4;

public class ViewOptions2
{
    private boolean enabled;

    private String password;

    public ViewOptions2()
    {
        this.setEnabled(true);
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }
    public void setEnabled(boolean value)
    {
        this.enabled = value;
    }

    public String getPassword()
    {
        return this.password;
    }
    public void setPassword(String value)
    {
        this.password = value;
    }
}
