package com.belvovio.viewer.internal.progress;

import com.belvovio.viewer.internal.c.a.ps.progress.ProgressListener;
import com.belvovio.viewer.internal.c.a.ps.progress.ProgressState;

/**
 * Static helpers that tolerate null. Each returns false rather than throwing when the source or
 * its state is null.
 */
public final class ProgressUtils {

  private ProgressUtils() {

  }

  /**
   * Advances progress of progress info source by the specified number.
   *
   * @param source              progress info source.
   * @param numberOfElementsElapsed number of elements to be progressed.
   * @return true if progress was advanced successfully.
   */
  public static boolean advanceProgress(ProgressInfoSource source, int numberOfElementsElapsed) {
    // A null source or null state means progress is not tracked, so report false instead of
    // failing.
    if (source == null || source.getProgressEventHandlerInfo() == null)
      return false;

    // Adds to the stored value, so 5 advanced by 3 gives 8. A negative count lowers it.
    source.getProgressEventHandlerInfo().setValue(source.getProgressEventHandlerInfo().getValue() + numberOfElementsElapsed);

    return true;
  }

  /**
   * Advances progress of progress info by the specified number.
   *
   * @param info                progress info.
   * @param numberOfElementsElapsed number of elements to be progressed.
   * @return true if progress was advanced successfully.
   */
  public static boolean advanceInfo(ProgressState info, int numberOfElementsElapsed) {
    if (info == null)
      return false;

    info.setValue(info.getValue() + numberOfElementsElapsed);

    return true;
  }

  /**
   * Adds progress event listener to the specified progress info source.
   *
   * @param source   progress info source.
   * @param listener progress event listener.
   * @return a value indicating whether listener was successfully added.
   */
  public static boolean addProgressListener(ProgressInfoSource source, ProgressListener listener) {
    if (source == null || source.getProgressEventHandlerInfo() == null)
      return false;

    // The result comes from addListener itself, so false here can also mean the state rejected the
    // listener.
    return source.getProgressEventHandlerInfo().addListener(listener);
  }

  /**
   * Adds progress event listener to the specified progress info.
   *
   * @param info     progress info.
   * @param listener progress event listener.
   * @return a value indicating whether listener was successfully added.
   */
  public static boolean addInfoListener(ProgressState info, ProgressListener listener) {
    if (info == null)
      return false;

    return info.addListener(listener);
  }

  /**
   * Advances the reported progress of progress info source by the specified number
   * if it does not exceed the current progress, and notifies the listener.
   *
   * @param source              progress info source.
   * @param listener            progress event listener.
   * @param numberOfElementsElapsed number of elements to be progressed.
   * @return true if progress was advanced successfully.
   */
  public static boolean advanceWithListener(ProgressInfoSource source, ProgressListener listener, int numberOfElementsElapsed) {
    if (source == null)
      return false;

    ProgressState info = source.getProgressEventHandlerInfo();
    if (info == null)
      return false;

    // Reports only up to the work actually done. With value 10 and reported 7, advancing by 3
    // reports 10, while advancing by 4 changes nothing and returns false.
    if (info.getReportedValue() + numberOfElementsElapsed <= info.getValue()) {
      int reportedValue = info.getReportedValue() + numberOfElementsElapsed;
      // The reported value is stored before notifying, and the listener is handed the same new
      // figure.
      info.setReportedValue(reportedValue);

      // The result is whatever notifyListener returns. The reported value stays advanced even when
      // that is false.
      return info.notifyListener(listener, reportedValue);
    }

    return false;
  }

}
