/*
 * Declares the five priority levels 0 to 4 as int constants and registers their names with
 * EnumBase. This is the same 0 to 4 range that ManagedThread's priority level methods accept.
 */
package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public final class ThreadPriority extends EnumBase
{
    public static final int Lowest = 0;                
    public static final int BelowNormal = 1;                
    public static final int Normal = 2;                
    public static final int AboveNormal = 3;                
    public static final int Highest = 4;   
    
    /**
     * Private, so only the constants are used and no instances are made.
     */
    private ThreadPriority()
    {   
    }
    
    static
    {
        // Registers each name with the same value as its constant, so EnumBase can map between
        // names and numbers.
        EnumBase.register(new EnumBase.EnumBuilder(ThreadPriority.class, Integer.class)
        {
            {
                addValue("Lowest", 0L);
                addValue("BelowNormal", 1L);
                addValue("Normal", 2L);
                addValue("AboveNormal", 3L);
                addValue("Highest", 4L);
            }
        }) ;
    }
}
