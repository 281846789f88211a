/*
 * Record of one traced operation holding start and end times, a label, a ConstructorLoader action,
 * a priority and a name. All of these are set once by the constructor and are only readable
 * afterwards, since there are no setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.diagnostics;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;

public class TraceEntry
{

    /**
     * These initial objects are always replaced by the constructor, so a null argument leaves the
     * field null.
     */
    private ByteArrayRef startTime = new ByteArrayRef( 0L );
    private ByteArrayRef endTime = new ByteArrayRef( 0L );
    private String label;
    private ConstructorLoader action;
    private int priority;
    private String name;

    public TraceEntry( ByteArrayRef startTime, ByteArrayRef endTime, String label, ConstructorLoader action, int priority, String name )
    {
        this.startTime = startTime;
        this.endTime = endTime;
        this.label = label;
        this.action = action;
        this.priority = priority;
        this.name = name;
    }

    public ByteArrayRef getStartTime()
    {
        return startTime;
    }

    public ByteArrayRef getEndTime()
    {
        return endTime;
    }

    public String getLabel()
    {
        return label;
    }

    public ConstructorLoader getAction()
    {
        return action;
    }

    public int getPriority()
    {
        return priority;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        // Returns the name, which is null if the entry was built with a null name.
        return getName();
    }
}
