package com.belvovio.viewer.results;

import java.util.List;

/**
 * View info of an archive, with the folders it holds.
 */
public interface ArchiveViewInfo extends ViewInfo {
    /**
     * Gets the folders of the archive.
     */
    List<String> getFolders();
}
