/*
 * Forwards a loader unchanged to the inherited static name-resolution routine.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeBridge extends ShapeNameResolver
{
  static void process(ShapeLoader loader)
  {
    ShapeNameResolver.resolve(loader);
  }
}
