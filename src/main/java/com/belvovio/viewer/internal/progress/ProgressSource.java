package com.belvovio.viewer.internal.progress;

import com.belvovio.viewer.internal.drawing7.PixelOperation;

/**
 * Supplies the handler that ProgressInfoHolder.create copies into each new ProgressState.
 */
public interface ProgressSource {
  /**
   * Gets progress event handler.
   *
   * @return progress event handler.
   */
   PixelOperation getProgressEventHandler();
}
