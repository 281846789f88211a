/*
 * Holds a style's name, visibility and Transform2. copy clones the fields shallowly and then
 * replaces the transform with its own copy, so the two states do not share one.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleState implements Cloneable
{
  private Transform2 transform;
  private String name;
  private boolean visible;

  StyleState(String name, Transform2 transform, boolean visible)
  {
    this.name = name;
    this.transform = transform;
    this.visible = visible;
  }

  final StyleState copy()
  {
    StyleState state = (StyleState)memberwiseClone();
    if (transform != null)
      state.transform = transform.copy();
    return state;
  }

  final String getName()
  {
    return name;
  }

  final Transform2 getTransform()
  {
    return transform;
  }

  final boolean isVisible()
  {
    return visible;
  }

  private Object memberwiseClone()
  {
    try
    {
      return clone();
    }
    catch (CloneNotSupportedException ex)
    {
      // This cannot occur because the class implements Cloneable; wrapping the exception keeps
      // copy free of checked exceptions.
      throw new IllegalStateException(ex);
    }
  }
}
