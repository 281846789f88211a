/*
 * Abstract base implementing GifBlock2 that stores one boolean flag, written only through setFlag.
 */
package com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec;

public abstract class AbstractDecoderBase implements GifBlock2 {
  private boolean flag;

  public void setFlag(boolean value) {
    flag = value;
  }
}
