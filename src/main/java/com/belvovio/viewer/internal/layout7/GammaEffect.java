/*
 * Content filter that writes an empty "<alias>:gamma" element at depth 7, and whose next() always
 * returns a fresh GammaEffect.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class GammaEffect extends ValueBase {
  @Override
  public final ContentFilter next() {
    return new GammaEffect();
  }

  /**
   * With alias "a" this writes the element name "a:gamma".
   */
  @Override
  public final void register(String alias, AttributeWriter registry) {
    String element = StringUtil.format("{0}:gamma", alias);
    registry.writeEmptyElement(element);
  }

  @Override
  public final int getDepth() {
    return 7;
  }
}
