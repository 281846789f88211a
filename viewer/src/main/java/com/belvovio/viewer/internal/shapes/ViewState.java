/*
 * Holds an enabled flag and an index, starting as false and 0; copyFrom copies both values from
 * another instance.
 */
package com.belvovio.viewer.internal.shapes;

public class ViewState
{
    private boolean enabled = false;

    private int index = 0;

    public boolean isEnabled( )
    {
        return this.enabled;
    }

    public void setEnabled( boolean value )
    {
        this.enabled = value;
    }

    public int getIndex( )
    {
        return this.index;
    }

    public void setIndex( int value )
    {
        this.index = value;
    }

    void copyFrom( ViewState ref )
    {
        this.index = ref.index;
        this.enabled = ref.enabled;
    }
}
