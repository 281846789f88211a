/*
 * Declares an abstract delegate whose subclasses must implement a parameterless update method.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class DrawingElement extends Delegate
{
  public abstract void update();
}
