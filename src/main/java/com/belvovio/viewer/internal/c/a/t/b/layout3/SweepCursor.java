/*
 * Contract for rewinding, testing, advancing and reading the current LineCursor plane.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

public abstract interface SweepCursor
{
  public abstract void rewind();
  
  public abstract boolean hasMore();
  
  public abstract boolean moveNext();
  
  public abstract LineCursor getPlane();
}
