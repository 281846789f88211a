package com.belvovio.viewer.results;

/**
 * View info of a Lotus Notes database.
 */
public interface LotusNotesViewInfo extends ViewInfo {
    /**
     * Gets the number of notes in the database.
     */
    int getNotesCount();
}
