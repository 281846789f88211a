/*
 * Holds what the package's blend contexts share: source and destination colour models for
 * converting raster elements to packed ARGB and back, the hints, and a flag that subclasses read
 * to choose their compose path. dispose releases nothing.
 */
package com.belvovio.viewer.internal.blend.composite;

import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/**
 * The abstract class for blending images.
 */
public abstract class AbstractBlendContext implements CompositeContext {

  ColorModel srcModel;
  ColorModel dstModel;
  RenderingHints hints;
  boolean alphaEnabled;
  final int alphaThreshold = 25;

  AbstractBlendContext(ColorModel srcColorModel, ColorModel dstColorModel,
                       RenderingHints hints) {
    this.srcModel = srcColorModel;
    this.dstModel = dstColorModel;
    this.hints = hints;

    if (hints != null) {
      Object value = hints.get(Metafile2.hintKey);

      // Only a Boolean stored under Metafile2.hintKey sets the flag; a null hint map, an absent
      // key or any other value type leaves it false.
      if (value != null && value instanceof Boolean) {
        this.alphaEnabled = (Boolean) value;
      } else {
        this.alphaEnabled = false;
      }
    } else {
      this.alphaEnabled = false;
    }
  }

  /**
   * Releases resources allocated for the operation..
   */
  public void dispose() {
  }
}
