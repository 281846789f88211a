package com.belvovio.viewer.results;

import java.util.Date;

/**
 * View info of a project file, with the project's start and end dates.
 */
public interface ProjectManagementViewInfo extends ViewInfo {
    /**
     * Gets the project start date.
     */
    Date getStartDate();

    /**
     * Gets the project end date.
     */
    Date getEndDate();
}
