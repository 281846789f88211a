package com.belvovio.viewer.internal.progress;

import com.belvovio.viewer.internal.drawing7.PixelOperation;

/**
 * Adds a setter to ProgressSource so the handler can be replaced after construction.
 */
public interface MutableProgressSource extends ProgressSource {
  /**
   * Sets progress event handler.
   *
   * @param handler progress event handler.
   */
  void setProgressEventHandler(PixelOperation handler);
}
