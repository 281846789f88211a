package com.belvovio.viewer.internal.c.a.s.c.model;

public class DeepCopyable implements Cloneable
{

	   /// <summary>
    /// Creates a new object that is a copy of the current instance.
    /// </summary>
    /// <returns>A new object that is a copy of this instance.</returns>
    public final DeepCopyable copy() throws CloneNotSupportedException
    {
         // Object.clone copies fields only, so referenced objects are shared rather than
         // duplicated.
         return (DeepCopyable)super.clone();
    }

}
