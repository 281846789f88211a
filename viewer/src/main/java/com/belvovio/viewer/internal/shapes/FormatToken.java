/*
 * Holds a format token's start index and text as package-visible fields.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Format token container implementation
 */
final class FormatToken
{

  @SuppressWarnings("unused")
  int start;
  @SuppressWarnings("unused")
  String text;

  public FormatToken()
  {
  }

}
