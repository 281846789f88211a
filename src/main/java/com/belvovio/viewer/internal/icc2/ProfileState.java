/*
 * Pairs a private copy of a tag directory entry with the tag currently being processed. The
 * current tag starts null and is set later through setCurrent.
 */
package com.belvovio.viewer.internal.icc2;

class ProfileState
{
  private TagEntry context = new TagEntry();
  private TagBase current;

  public ProfileState(TagEntry context)
  {
    context.copyInto(this.context);
    current = null;
  }

  public TagEntry getContext()
  {
    return context;
  }

  public TagBase getCurrent()
  {
    return current;
  }

  public void setCurrent(TagBase current)
  {
    this.current = current;
  }
}
