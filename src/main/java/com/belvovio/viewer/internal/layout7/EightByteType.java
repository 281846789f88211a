/*
 * Shared single instance of a layout result whose byte size is eight.
 */
package com.belvovio.viewer.internal.layout7;

final class EightByteType extends LayoutResult {
  static EightByteType INSTANCE = new EightByteType();

  private EightByteType() {}

  @Override
  final int getByteSize() {
    return 8;
  }
}
