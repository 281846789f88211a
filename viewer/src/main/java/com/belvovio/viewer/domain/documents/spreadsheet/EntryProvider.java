/*
 * Supplies the worksheet images, whole sheets or ranges, to be rendered.
 */
package com.belvovio.viewer.domain.documents.spreadsheet;

import java.util.List;

public interface EntryProvider {
    List<WorksheetImage> getEntries();

}
