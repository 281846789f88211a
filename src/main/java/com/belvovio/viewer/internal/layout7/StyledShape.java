/*
 * Base shape node that owns a ListItemCollection2 of attributes. cloneNode makes a field-by-field
 * clone and then gives it a deep copy of the collection, so a clone never shares attributes with
 * its source.
 */
package com.belvovio.viewer.internal.layout7;

abstract class StyledShape extends CloneableNode2 implements Cloneable
{
  private ListItemCollection2 attributes;

  protected StyledShape()
  {
    attributes = new ListItemCollection2();
  }

  final ListItemCollection2 getAttributes()
  {
    return attributes;
  }

  @Override
  final CloneableNode2 cloneNode()
  {
    StyledShape styledShape = (StyledShape)memberwiseClone();
    styledShape.attributes = attributes.deepCopy();
    return styledShape;
  }

  @Override
  protected final Object memberwiseClone()
  {
    try
    {
      return clone();
    }
    catch (CloneNotSupportedException ex)
    {
      throw new IllegalStateException(ex);
    }
  }
}
