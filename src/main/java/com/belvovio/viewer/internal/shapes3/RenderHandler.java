/*
 * Abstract delegate whose subclasses supply a parameterless render callback.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class RenderHandler extends Delegate {
  public abstract void render();
}
