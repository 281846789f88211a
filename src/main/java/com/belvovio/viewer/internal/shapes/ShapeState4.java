/*
 * Pairs a fresh StyleEntry with a fresh TokenState for each instance.
 */
package com.belvovio.viewer.internal.shapes;

class ShapeState4
{
  StyleEntry geometryState = new StyleEntry();
  TokenState styleState = new TokenState();
}
