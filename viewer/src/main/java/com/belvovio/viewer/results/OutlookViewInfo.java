package com.belvovio.viewer.results;

import java.util.List;

/**
 * View info of an Outlook data file, with the folders it holds.
 */
public interface OutlookViewInfo extends ViewInfo {
    /**
     * Gets the folders of the data file.
     */
    List<String> getFolders();
}
