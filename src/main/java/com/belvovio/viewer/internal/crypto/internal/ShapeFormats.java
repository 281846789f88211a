/*
 * Groups three getters returning text, fill and effect formats.
 */
package com.belvovio.viewer.internal.crypto.internal;

interface ShapeFormats {
  public TextFormat getTextFormat();

  public FillFormat getFillFormat();

  public EffectFormat getEffectFormat();
}
