/*
 * Declares an integer position that implementers can both read and set.
 */
package com.belvovio.viewer.internal.layout7;

interface PositionHolder
{
  int getPosition();
  
  void setPosition(int position);
}
