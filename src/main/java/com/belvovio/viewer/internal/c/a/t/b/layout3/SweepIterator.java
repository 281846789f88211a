/*
 * Groups consecutive planes from a Cursor of LineCursor by their list index. advance fills the
 * pending buffer with the next run, popPending moves one buffered plane into current, and
 * getCurrent returns that plane or throws if none was popped. listIndex holds the index of the run
 * being read; -1 means no run is in progress.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.lib.engine.render.system.InvalidOperationException;
import com.belvovio.viewer.internal.lib.engine.render.core.collections.Cursor;
import com.belvovio.viewer.internal.lib.engine.render.core.collections.ItemBuffer;

public class SweepIterator
{
  private ItemBuffer pending;
  private Cursor<LineCursor> cursor;
  private int listIndex;
  private LineCursor current;
  
  public SweepIterator(Cursor<LineCursor> cursor)
  {
    this.pending = new ItemBuffer();
    this.cursor = cursor;
    // The constructor restarts the cursor, so a cursor that is passed in is read from its
    // beginning.
    reset();
  }
  
  public void reset()
  {
    this.pending.clear();
    this.cursor.restart();
    this.listIndex = -1;
    this.current = null;
  }
  
  /**
   * Collects the next run of planes that share the same list index into the pending buffer.
   */
  public boolean advance()
  {
    LineCursor plane = null;
    this.current = null;
    boolean more = true;
    this.pending.clear();
    // On the first call, or after the cursor has run out, one plane is read only to set listIndex.
    if (this.listIndex == -1)
    {
      more = this.cursor.hasNext();
      if (more)
      {
        plane = (LineCursor)this.cursor.next();
        this.listIndex = plane.getListIndex();
      }
    }
    while (more)
    {
      plane = (LineCursor)this.cursor.next();
      this.pending.add(plane);
      
      more = this.cursor.hasNext();
      if (!more) {
        break;
      }
      plane = (LineCursor)this.cursor.next();
      boolean sameIndex = this.listIndex == plane.getListIndex();
      if (!sameIndex) {
        break;
      }
    }
    // When the cursor runs out, listIndex goes back to -1, so the next advance starts by reading a
    // plane to set it again.
    if (!more) {
      this.listIndex = -1;
    } else {
      this.listIndex = ((LineCursor)this.cursor.next()).getListIndex();
    }
    // The result is true while the cursor has more planes, or when this call buffered at least one
    // plane.
    return more ? true : this.pending.size() != 0;
  }
  
  public boolean popPending()
  {
    boolean found = false;
    if (this.pending.size() != 0)
    {
      this.current = ((LineCursor)this.pending.take());
      found = true;
    }
    else
    {
      this.current = null;
    }
    return found;
  }
  
  public LineCursor getCurrent()
  {
    if (this.current != null) {
      return this.current;
    }
    throw new InvalidOperationException("Please report exception. Current PlanePointer undefined.");
  }
}
