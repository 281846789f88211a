/*
 * Holds a link position as a placeholder pair: getOldValue gives href around the position padded
 * to width 11, and getNewValue gives filepos= followed by the base offset plus the target offset,
 * so 100 and 25 give filepos=125.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class PositionReference extends PlaceholderEntry
{
  private int position;
  
  PositionReference(int position)
  {
    this.position = position;
  }
  
  final String getPlaceholderText()
  {
    return IntFormatter.toPaddedString(this.position, 11);
  }
  
  protected final String getOldValue()
  {
    StringBuilder builder;
    (builder = new StringBuilder("href=\"")).append(getPlaceholderText());
    builder.append("\"");
    return builder.toString();
  }
  
  protected final String getNewValue()
  {
    StringBuilder builder;
    (builder = new StringBuilder("filepos=")).append(IntFormatter.toDecimalString(getBaseOffset() + getTargetOffset()));
    return builder.toString();
  }
}
