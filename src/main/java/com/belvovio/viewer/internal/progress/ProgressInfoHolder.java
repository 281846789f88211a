package com.belvovio.viewer.internal.progress;

import com.belvovio.viewer.internal.c.a.ps.internal.annotations.MarkerAnnotation;
import com.belvovio.viewer.internal.c.a.ps.progress.ProgressListener;
import com.belvovio.viewer.internal.c.a.ps.progress.ProgressState;

/**
 * Owns one ProgressState that is wired to a parent's handler when the holder is created.
 */
public class ProgressInfoHolder implements ProgressInfoSource {
  private final ProgressState progressInfo;

  private ProgressInfoHolder(int value, ProgressSource parent) {
    progressInfo = ProgressState.create(value);
    // The handler is read once here. Replacing the parent's handler later does not update this
    // state.
    progressInfo.setEventHandler(parent.getProgressEventHandler());
  }

  /**
   * Gets progress info, associated with this object.
   *
   * @return progress info, associated with this object.
   */
  @Override
  @MarkerAnnotation
  public final ProgressState getProgressEventHandlerInfo() {
    return progressInfo;
  }

  /**
   * Creates progress info holder instance.
   *
   * @param value  Value the progress info is created with.
   * @param parent Parent progress event source.
   * @return Progress info holder instance, or null if parent is null.
   */
  public static ProgressInfoHolder create(int value, ProgressSource parent) {
    // A null parent yields null rather than an exception, so callers must check the result.
    if (parent == null)
      return null;

    return new ProgressInfoHolder(value, parent);
  }

  /**
   * Adds a listener to this progress info.
   *
   * @param listener The listener
   */
  public final void addListener(ProgressListener listener) {
    // The boolean from addListener is discarded. ProgressUtils.addInfoListener returns it.
    progressInfo.addListener(listener);
  }

}
