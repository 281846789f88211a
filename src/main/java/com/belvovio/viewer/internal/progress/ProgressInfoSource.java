package com.belvovio.viewer.internal.progress;

import com.belvovio.viewer.internal.c.a.ps.progress.ProgressState;

/**
 * Exposes a ProgressState. The ProgressUtils helpers treat a null state as nothing to update.
 */
public interface ProgressInfoSource {
  /**
   * Gets progress info, associated with this object.
   *
   * @return progress info, associated with this object.
   */
  ProgressState getProgressEventHandlerInfo();
}
