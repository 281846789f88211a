package com.belvovio.viewer.internal.visio;

/**
 * Implements the DIRECTORY() function.
 */
class DirectoryFunction extends NamedFunction {
  /**
   * Ctor.
   */
  public DirectoryFunction() {
    // DIRECTORY takes no operands, as the empty parentheses show.
    super(0, "DIRECTORY");
  }
}
