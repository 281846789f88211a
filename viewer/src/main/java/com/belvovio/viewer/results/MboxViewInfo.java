package com.belvovio.viewer.results;

/**
 * View info of an MBOX mail store.
 */
public interface MboxViewInfo extends ViewInfo {
    /**
     * Gets the number of messages in the store.
     */
    int getNotesCount();
}
