package com.belvovio.viewer.results;

import com.belvovio.viewer.FileType;

import java.util.Date;
import java.util.List;

/**
 * Default {@link ProjectManagementViewInfo}.
 */
public class ProjectManagementViewInfoImpl extends ViewInfoImpl implements ProjectManagementViewInfo {
    private static final long serialVersionUID = 1L;

    private final Date startDate;
    private final Date endDate;

    /**
     * Creates view info.
     */
    public ProjectManagementViewInfoImpl(FileType fileType, List<Page> pages, Date startDate, Date endDate) {
        super(fileType, pages);
        this.startDate = startDate == null ? null : new Date(startDate.getTime());
        this.endDate = endDate == null ? null : new Date(endDate.getTime());
    }

    @Override
    public Date getStartDate() {
        return this.startDate == null ? null : new Date(this.startDate.getTime());
    }

    @Override
    public Date getEndDate() {
        return this.endDate == null ? null : new Date(this.endDate.getTime());
    }
}
