package com.belvovio.viewer.options;

import com.belvovio.viewer.utils.DateValue;

import java.util.Date;

/**
 * Options for rendering project files.
 */
public class ProjectManagementOptions {
    private PageSize pageSize = PageSize.UNSPECIFIED;
    private TimeUnit timeUnit = TimeUnit.UNSPECIFIED;
    private Date startDate = DateValue.minValue().toDate();
    private Date endDate = DateValue.minValue().toDate();

    /**
     * Creates the options with their defaults.
     */
    public ProjectManagementOptions() {
    }

    /**
     * Gets the page size; UNSPECIFIED derives it from the time unit.
     */
    public PageSize getPageSize() {
        return this.pageSize;
    }

    /**
     * Sets the page size; UNSPECIFIED derives it from the time unit.
     */
    public void setPageSize(PageSize pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Gets the time unit of the time scale; UNSPECIFIED derives it from the page size.
     */
    public TimeUnit getTimeUnit() {
        return this.timeUnit;
    }

    /**
     * Sets the time unit of the time scale; UNSPECIFIED derives it from the page size.
     */
    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    /**
     * Gets the first date shown; the minimal date (1 January of year 1, UTC) shows from the project start.
     */
    public Date getStartDate() {
        return this.startDate;
    }

    /**
     * Sets the first date shown; the minimal date (1 January of year 1, UTC) shows from the project start.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Gets the last date shown; the minimal date (1 January of year 1, UTC) shows up to the project end.
     */
    public Date getEndDate() {
        return this.endDate;
    }

    /**
     * Sets the last date shown; the minimal date (1 January of year 1, UTC) shows up to the project end.
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
