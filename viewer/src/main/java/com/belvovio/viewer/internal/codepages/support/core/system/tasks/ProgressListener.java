package com.belvovio.viewer.internal.codepages.support.core.system.tasks;

/**
 * Progress arrives as a plain int whose scale the reporting task decides.
 */
public interface ProgressListener {

    /**
     * Invoked when task has progressed.
     */
    void onProgress(int progress);
}
