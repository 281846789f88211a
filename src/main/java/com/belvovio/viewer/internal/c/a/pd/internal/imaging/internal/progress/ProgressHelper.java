/*
 * Static helpers that forward progress changes to a ProgressReporter, reached either directly or
 * through a ProgressHandler. Each returns false when the handler or its reporter is null, so a
 * caller can pass null to skip progress reporting.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress;

import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressReporter;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;

public final class ProgressHelper {
    private ProgressHelper() {
    }

    /**
     * Raises the reporter's total, not its position, by advanceBy; a total of 10 with advanceBy 5
     * becomes 15.
     */
    public static boolean advanceProgress(ProgressHandler progressHandler,
            int advanceBy) {
        if ((progressHandler == null)
                || (progressHandler.getProgressEventHandlerInfo() == null)) {
            return false;
        } else {
            progressHandler
                    .getProgressEventHandlerInfo()
                    .setTotal(
                            progressHandler.getProgressEventHandlerInfo()
                                    .getTotal() + advanceBy);

            return true;
        }
    }

    public static boolean advanceProgressInfo(ProgressReporter progressInfo,
            int advanceBy) {
        if (progressInfo == null) {
            return false;
        } else {
            progressInfo.setTotal(progressInfo.getTotal() + advanceBy);
            return true;
        }
    }

    public static boolean notifyProgress(ProgressHandler progressHandler,
            ProgressStage progressStage) {
        if ((progressHandler == null)
                || (progressHandler.getProgressEventHandlerInfo() == null)) {
            return false;
        } else {
            // Returns whatever the reporter's advance returns for this stage.
            return progressHandler.getProgressEventHandlerInfo().advance(
                    progressStage);
        }
    }

    public static boolean notifyProgressInfo(ProgressReporter progressInfo,
            ProgressStage progressStage) {
        if (progressInfo == null) {
            return false;
        } else {
            return progressInfo.advance(progressStage);
        }
    }

    public static boolean notifyProgressAt(ProgressHandler progressHandler,
            ProgressStage progressStage, int jumpTo) {
        if (progressHandler == null) {
            return false;
        }

        ProgressReporter info = progressHandler.getProgressEventHandlerInfo();
        // A jump that would pass the total is refused with no change: at position 8 of 10, jumpTo
        // 3 returns false, while jumpTo 2 sets the position to 10 and returns the result of
        // update.
        if ((info == null) || ((info.getPosition() + jumpTo) > info.getTotal())) {
            return false;
        }

        int pos = info.getPosition() + jumpTo;
        info.setPosition(pos);
        return info.update(progressStage, pos);
    }
}
