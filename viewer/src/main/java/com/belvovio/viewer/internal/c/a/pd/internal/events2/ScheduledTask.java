/*
 * Holds a task's name, title, category, caller-supplied state and enabled flag, all set by the
 * constructor. The fields are package-private, so code in this package can read or change them
 * directly, while other code reads them through the getters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.events2;

public class ScheduledTask
{
    Object state;
    String name;
    String title;
    String category;
    boolean enabled;

    public ScheduledTask( String name, String title, String category, Object state, boolean enabled )
    {
        this.name = name;
        this.title = title;
        this.category = category;
        this.state = state;
        this.enabled = enabled;
    }

    public Object getState()
    {
        return this.state;
    }

    public String getName()
    {
        return this.name;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getCategory()
    {
        return this.category;
    }
}
