/*
 * Loads a project schedule through the Project engine and derives the page width index, time scale
 * and date range that drive page counting and page-size measurement. The expected order is this:
 * loadContent sets the instance, then applyOptions stores the ProjectManagementOptions and
 * computes the render dates and the scale. After that, countPages and getPageDimension read those
 * fields, and getViewInfo combines them into a measured page list. pageCount and renderOptions are
 * cached on first use, and a later applyOptions call does not rebuild them. close drops the
 * instance before delegating to the base class.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.Viewer;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.exception.IncorrectPasswordException;
import com.belvovio.viewer.exception.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.OverflowException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.TimeSpan;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.internal.layout6.ProjectImageRenderOptions;
import com.belvovio.viewer.internal.layout6.ProjectPasswordException;
import com.belvovio.viewer.internal.layout6.ProjectLoadOptions;
import com.belvovio.viewer.internal.layout6.TaskTable;
import com.belvovio.viewer.internal.layout6.TaskTableColumn;
import com.belvovio.viewer.internal.layout6.ProjectProperty;
import com.belvovio.viewer.internal.layout6.Project;
import com.belvovio.viewer.internal.layout6.ProjectFileInfo;
import com.belvovio.viewer.internal.layout6.ProjectView;
import com.belvovio.viewer.internal.layout6.CorruptProjectException;
import com.belvovio.viewer.internal.layout6.ProjectReadException;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.PageSize;
import com.belvovio.viewer.options.ProjectManagementOptions;
import com.belvovio.viewer.options.TimeUnit;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.DateValue;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.common.ImageHelper;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * ProjectDocument class allows to work with Project file format.
 */
public class ProjectDocument extends AbstractDocument<Project> {

    /**
     * Task area width used when getTables() is empty; it is also the width subtracted from the page
     * width in computeTimeScale.
     */
    private static final int TASK_SIZE = 112;
    /**
     * Width units per day at the day scale. computeTimeScale also divides the free page width by
     * it to find how many days fit.
     */
    private static final int SMALL_TASK_SIZE = 3;
    /**
     * Width units per third of a month or per month at the coarser scales, used the same way as
     * SMALL_TASK_SIZE.
     */
    private static final int BIG_TASK_SIZE = 4;

    /**
     * Cached result of countPages, where 0 means not yet computed. A project whose engine count is
     * 0 is therefore recounted on each call, and applyOptions never resets this value.
     */
    private int pageCount;
    private ProjectManagementOptions projectOptions;
    /**
     * Created by the first getPageDimension call and reused. Later calls only replace its page
     * list, so pageWidth, timeScale or render dates changed afterwards never reach it.
     */
    private ProjectImageRenderOptions renderOptions;
    /**
     * Engine page size index from 0 to 6, as used by toPageSizeIndex and pageSizeToWidth. It stays
     * 0 until resolveScale runs.
     */
    private int pageWidth;
    /**
     * 1 (days), 10 (thirds of months) or 30 (months) when computed here. computePageWidth throws
     * for any other value.
     */
    private int timeScale;
    /**
     * Null until applyRenderDates runs; until then the getter substitutes DateValue.minValue().
     */
    private Date renderFromDate;
    private Date renderToDate;

    private boolean renderNotes;

    public ProjectDocument() {
        super(NullLogger.INSTANCE);
    }

    public ProjectDocument(ILogger logger) {
        super(logger);
    }

    private ProjectManagementOptions getProjectOptions() {
        return this.projectOptions;
    }

    private void setProjectOptions(ProjectManagementOptions value) {
        this.projectOptions = value;
    }

    /**
     * Returns the project start date, truncated to the day.
     */
    public final Date getProjectStartDate() {
        Date d = this.getInstance().getDate(ProjectProperty.START_DATE);
        // Dropping the time of day means the day spans in computeTimeScale and computePageWidth
        // are measured between two midnights.
        return DateValue.fromDate(d).truncateToDay().toDate();
    }

    /**
     * Returns the project end date, truncated to the day.
     */
    public final Date getProjectEndDate() {
        Date d = this.getInstance().getDate(ProjectProperty.FINISH_DATE);
        // getValidStartDate and getValidEndDate compare option dates against this midnight value.
        // An option date later in the day on the finish day therefore counts as after the project
        // end and is rejected.
        return DateValue.fromDate(d).truncateToDay().toDate();
    }

    public boolean isRenderNotes() {
        return renderNotes;
    }

    public void setRenderNotes(boolean renderNotes) {
        this.renderNotes = renderNotes;
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions) {
        // Runtime protection check: on failure either throw or load an empty project
        if (ProtectionCheck.INSTANCE.isActive()) {
            if ((((150 << 18 | 0xe) ^ 5) & TypeHasher.hash(Operators.typeOf(Viewer.class).getFullName())) << 2 != 4194312) {
                if (ProtectionCheck.INSTANCE.shouldThrow()) {
                    throw new IllegalStateException(ProtectionCheck.INSTANCE.getFailureMessage());
                }

                // When shouldThrow() is false, an empty Project becomes the instance and the file
                // stream is never read.
                setInstance(new Project());

                return;
            }
        }

        // try-with-resources closes the stream once the Project constructor returns or throws.
        try (InputStream stream = this.getStream()) {
            // Load options carrying the password are built only for a non-null, non-empty
            // password; otherwise the plain constructor is used.
            if (!StringExtensions.isNullOrEmpty(loadOptions.getPassword())) {
                ProjectLoadOptions projectLoadOptions = new ProjectLoadOptions();
                projectLoadOptions.setPassword(loadOptions.getPassword());

                setInstance(new Project(stream, projectLoadOptions));
            } else {
                setInstance(new Project(stream));
            }
        } catch (ProjectPasswordException e) {
            ViewerLogger.error(e, "a8df177c9073 - {}", e.getMessage());
            // The engine's password error becomes IncorrectPasswordException; the original is only
            // logged, not chained as the cause.
            throw new IncorrectPasswordException();
        } catch (ProjectReadException linkException) {
            ViewerLogger.error(linkException, "c3b584168b54 - {}", linkException.getMessage());
            // handleLoadFailure always throws, so loadContent never completes normally after a
            // read error.
            handleLoadFailure(loadOptions, linkException);
        } catch (IOException e) {
            ViewerLogger.warning(e, "7e651483b0db");
            throw new IllegalStateException(e);
        } catch (OverflowException overflowException) {
            ViewerLogger.error(overflowException, "96064da54252 - {}", overflowException.getMessage());
            // An overflow while reading is reported as the unsupported password-protected version
            // case, with the cause chained.
            throw new NotSupportedException("Rendering password protected project files of version higher than 2003 is not supported!", overflowException);
        } catch (CorruptProjectException linkException) {
            ViewerLogger.error(linkException, "869a883ffabd - {}", linkException.getMessage());
            // Corruption gets the same message as the fallback in handleLoadFailure, but without
            // the cause.
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
    }

    /**
     * Always throws. With a password set, it reopens the stream and reads
     * Project.readFileInfo(...). A getFileFormat() other than 0, 3 or 4 gives NotSupportedException,
     * and that exception is not caught by the IOException handler below. In every other case,
     * including an IOException while reopening, it gives BelvoVioViewerException.
     */
    private void handleLoadFailure(LoadOptions loadOptions, ProjectReadException linkException) {
        // if password is not empty, check once again
        if (!StringExtensions.isNullOrEmpty(loadOptions.getPassword())) {

            try (InputStream stream = this.getStream()) {
                // Reads only the file information, to learn the format, from a stream opened again
                // for this check.
                ProjectFileInfo fileInfo = Project.readFileInfo(stream);

                if (fileInfo.getFileFormat() != 0 &&
                    fileInfo.getFileFormat() != 3 &&
                    fileInfo.getFileFormat() != 4) {
                    throw new NotSupportedException("Rendering password protected project files of version higher than 2003 is not supported!", linkException);
                }
            } catch (IOException e) {
                // A failure to reopen or read the stream is logged and falls through to the
                // generic corrupted-file error below.
                ViewerLogger.warning(e, "8567f6b80b81");
            }
        }

        throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
    }

    @Override
    protected int countPages() {
        if (pageCount == 0) {
            Date renderFromDate = this.getRenderFromDate();
            Date renderToDate = this.getRenderToDate();
            Project project = this.getInstance();

            if (renderFromDate == null) {
                ViewerLogger.error("2e1efc13e03c - renderFromDate is null!");
            }

            if (renderToDate == null) {
                ViewerLogger.error("af0836e78505 - renderToDate is null!");
            }

            if (project == null) {
                ViewerLogger.error("78b3fdee28bb - project is null!");
                throw new IllegalStateException("78b3fdee28bb");
            }

            // The engine counts pages from the page width index, the time scale and the render
            // range. Before applyOptions these are 0, 0 and the minimum date.
            pageCount = project.getPageCount(pageWidth, timeScale, renderFromDate, renderToDate);
        }

        return pageCount;
    }

    public final int getPageWidth() {
        return this.pageWidth;
    }

    public final int getTimeScale() {
        return this.timeScale;
    }

    public final Date getRenderFromDate() {
        if (this.renderFromDate == null) {
            // This is a lazy default. The field itself is returned, so a caller that mutates the
            // Date changes this document's render range.
            this.renderFromDate = DateValue.minValue().toDate();
        }

        return this.renderFromDate;
    }

    /**
     * Unlike setRenderToDate, this stores the given object as is, which is why applyRenderDates
     * clones before calling both setters.
     */
    private void setRenderFromDate(Date value) {
        this.renderFromDate = value;
    }

    public final Date getRenderToDate() {
        if (this.renderToDate == null) {
            this.renderToDate = DateValue.minValue().toDate();
        }

        return this.renderToDate;
    }

    private void setRenderToDate(Date value) {
        this.renderToDate = (Date) value.clone();
    }

    /**
     * Measures page number (counted from 1, as getPages passes it) by rendering just that page to
     * an in-memory image and reading the image size.
     */
    public final Dimension getPageDimension(int number) {
        if (renderOptions == null) {
            renderOptions = new ProjectImageRenderOptions(5);
            renderOptions.OY(false);
            renderOptions.setPageWidthIndex(pageWidth);
            renderOptions.setTimeScale(timeScale);
            renderOptions.NZ(true);
            renderOptions.setFrom(this.getRenderFromDate());
            renderOptions.setTo(this.getRenderToDate());
        }

        // A new single-element list on each call makes the engine render only the requested page.
        renderOptions.setPages(new ArrayList<Integer>());
        renderOptions.getPages().add(number);

        ReusableByteStream outputStream = new ReusableByteStream();
        try {
            this.getInstance().render(outputStream, renderOptions);
            return ImageHelper.getImageDimensions(outputStream.openAutoReleasingStream());
        } finally {
            // Released in finally, so the buffer is returned even if rendering or measuring
            // throws.
            outputStream.release();
        }
    }

    @Override
    public void applyOptions(BaseViewOptions options) {
        // Stored first because applyRenderDates and resolveScale both read these options.
        this.setProjectOptions(options.getProjectManagementOptions());
        this.setRenderNotes(options.isRenderNotes());
        this.hideNotes();
        this.applyRenderDates();
        this.resolveScale();
    }

    private void hideNotes() {
        // setPrintNotes(true) is applied to every getViews() item only when renderNotes is on.
        if (this.isRenderNotes()) {
            for (ProjectView page : this.getInstance().getViews()) {
                page.getPageSettings().getPrintOptions().setPrintNotes(true);
            }
        }
    }

    private void resolveScale() {
        // When both PageSize and TimeUnit are given, they are used as they are. Otherwise the
        // missing one is derived from the task area width and the project length.
        if (this.getProjectOptions().getPageSize() == PageSize.UNSPECIFIED ||
            this.getProjectOptions().getTimeUnit() == TimeUnit.UNSPECIFIED) {
            int taskAreaSize = this.computeTotalSize();

            // Calculate values depends on size of tasks area.
            if (this.getProjectOptions().getPageSize() != PageSize.UNSPECIFIED) {
                // With the page size fixed, the code picks the finest time scale whose units fit
                // into the width left after the task area.
                this.pageWidth = this.toPageWidth(this.getProjectOptions().getPageSize());
                this.timeScale = this.computeTimeScale(taskAreaSize, this.pageWidth);
            } else if (this.getProjectOptions().getTimeUnit() != TimeUnit.UNSPECIFIED) {
                // With the time unit fixed, timeScale is assigned before computePageWidth because
                // that method branches on it.
                this.timeScale = this.getProjectOptions().getTimeUnit().toEngineValue();
                this.pageWidth = this.computePageWidth(taskAreaSize);
            } else {
                // calculate page and time unit
                this.timeScale = this.defaultTimeScale(taskAreaSize);
                this.pageWidth = this.computePageWidth(taskAreaSize);
            }
        } else {
            // pageWidth and timeScale was selected
            this.pageWidth = this.toPageWidth(this.getProjectOptions().getPageSize());
            this.timeScale = this.getProjectOptions().getTimeUnit().toEngineValue();
        }
    }

    private int toPageWidth(PageSize value) {
        return value.toEngineValue();
    }

    /**
     * Sums getWidth() over the getColumns() entries of the last getTables() element. Falls back to
     * TASK_SIZE (112) when getTables() is empty.
     */
    private int computeTotalSize() {
        int taskAreaSize = TASK_SIZE;

        if (this.getInstance().getTables().size() > 0) {

            taskAreaSize = 0;

            // Only the last table's columns are summed. getTables() is converted to a list so that
            // the last element can be indexed.
            TaskTable lastElement =
                this.getInstance().getTables().toList().get(this.getInstance().getTables().size() - 1);

            for (TaskTableColumn attribute : lastElement.getColumns()) {
                taskAreaSize += attribute.getWidth();
            }
        }

        return taskAreaSize;
    }

    private int defaultTimeScale(int taskAreaSize) {
        // Index 2 maps to 540, the widest width in pageSizeToWidth. Example: a task area of 112
        // leaves 428 units, so days are chosen when the project spans fewer than 142 days.
        return this.computeTimeScale(taskAreaSize, 2);
    }

    private int computeTimeScale(int taskAreaSize, int pageSize) {
        TimeSpan duration = TimeSpan.fromMilliseconds(this.getProjectEndDate().getTime() - this.getProjectStartDate().getTime());
        // This is the width left for the timeline, and the integer divisions below truncate.
        // Example: page 0 (127) minus 112 leaves 15, so days need a span under 5 days and thirds
        // need under 3 thirds; otherwise months are used. If the task area is wider than the page
        // and the end is not before the start, dataSize is negative and the result is 30.
        // pageSizeToWidth throws for an index outside 0 to 6.
        int dataSize = this.pageSizeToWidth(pageSize) - taskAreaSize;

        if (duration.getTotalDays() < dataSize / SMALL_TASK_SIZE) {
            return 1;
        } else if (this.countThirdsOfMonths() < dataSize / BIG_TASK_SIZE) {
            return 10;
        } else {
            return 30;
        }
    }

    private int computePageWidth(int taskAreaSize) {
        // Relies on this.timeScale having been set already. Each branch adds the timeline width to
        // the task area and picks the page that fits.
        if (this.timeScale == 1) // Days
        {
            // Example: a 30-day span at the day scale adds 90, so a task area of 112 gives 202,
            // and toPageSizeIndex returns 5 (width 210).
            int size = Operators.castToInt32(TimeSpan.fromMilliseconds(this.getProjectEndDate().getTime() - this.getProjectStartDate().getTime()).getTotalDays(), 14) * SMALL_TASK_SIZE;
            return this.toPageSizeIndex(taskAreaSize + size);
        } else if (this.timeScale == 10) // ThirdsOfMonths
        {
            int size = this.countThirdsOfMonths() * BIG_TASK_SIZE;
            return this.toPageSizeIndex(taskAreaSize + size);
        } else if (this.timeScale == 30) // Months
        {
            int size = this.countMonths() * BIG_TASK_SIZE;
            return this.toPageSizeIndex(taskAreaSize + size);
        }

        throw new InvalidOperationException("Time scale should be set to Days, ThirdsOfMonths or Months.");
    }

    private int toPageSizeIndex(int size) {
        // Returns the narrowest page whose width in pageSizeToWidth is strictly greater than size.
        // A size exactly equal to a width moves to the next page up, and anything from 435 upward,
        // even beyond 540, maps to index 2.
        if (size < 127) {
            return 0;
        } else if (size < 145) {
            return 6;
        } else if (size < 210) {
            return 5;
        } else if (size < 219) {
            return 1;
        } else if (size < 312) {
            return 4;
        } else if (size < 435) {
            return 3;
        } else {
            return 2;
        }
    }

    private int pageSizeToWidth(int value) {
        // Inverse of toPageSizeIndex. Index order is not width order: 2 is the widest (540) and 0
        // the narrowest (127).
        switch (value) {
            case 0:
                return 127;
            case 1:
                return 219;
            case 2:
                return 540;
            case 3:
                return 435;
            case 4:
                return 312;
            case 5:
                return 210;
            case 6:
                return 145;
        }

        throw new InvalidOperationException(StringExtensions.format("The page size {0} is not supported in GetPageWidth method.", value));
    }

    private int countThirdsOfMonths() {
        if (this.getProjectStartDate().after(this.getProjectEndDate())) {
            throw new InvalidOperationException("Project start date should not be bigger than the end date.");
        }

        int days = 0;

        // The start is read through Calendar, while the end uses the deprecated Date getters. Both
        // give months counted from 0, and getYear() needs 1900 added to match Calendar.YEAR.
        Calendar currentDate = Calendar.getInstance();

        currentDate.setTime(this.getProjectStartDate());

        // Each whole year in between adds 36 thirds. The loop stops with the current year equal to
        // the end year or one year before it.
        while (currentDate.get(Calendar.YEAR) + 1 < this.getProjectEndDate().getYear() + 1900) {
            days += 12 * 3;
            currentDate.add(Calendar.YEAR, 1);
        }

        int months = 0;

        if (currentDate.get(Calendar.YEAR) < this.getProjectEndDate().getYear() + 1900) {
            // Across a year boundary, this counts the whole months strictly between the start
            // month and the end month: those left after the start month plus those before the end
            // month.
            months += (12 - currentDate.get(Calendar.MONTH)) + (this.getProjectEndDate().getMonth() - 1);
        } else {
            // Within the same year, this also counts the months strictly between. A start and end
            // in the same month give -1, which the day terms below offset.
            months += this.getProjectEndDate().getMonth() - currentDate.get(Calendar.MONTH) - 1;
        }

        days += months * 3;

        // Thirds of the start month still ahead: a start on day 21 or later leaves 1, a start on
        // days 11 to 20 leaves 2, and an earlier start leaves 3.
        if (currentDate.get(Calendar.DATE) > 20) {
            days += 1;
        } else if (currentDate.get(Calendar.DATE) > 10) {
            days += 2;
        } else {
            days += 3;
        }

        // Thirds of the end month that are reached. Example: a start on the 5th and an end on the
        // 25th two months later in the same year give 3 + 3 + 3 = 9. A start on the 5th and an end
        // on the 25th of the same month give -3 + 3 + 3 = 3.
        if (this.getProjectEndDate().getDate() > 20) {
            days += 3;
        } else if (this.getProjectEndDate().getDate() > 10) {
            days += 2;
        } else {
            days += 1;
        }

        return days;
    }

    private int countMonths() {
        if (this.getProjectStartDate().after(this.getProjectEndDate())) {
            throw new InvalidOperationException("Project start date should not be bigger than the end date.");
        }

        // Counts the calendar months touched, with both ends included; the getYear() offset
        // cancels out. Example: a start in month index 3 and an end in month index 5 of the same
        // year give 3.
        return ((this.getProjectEndDate().getYear() - this.getProjectStartDate().getYear()) * 12) + this.getProjectEndDate().getMonth() -
            this.getProjectStartDate().getMonth() + 1;
    }

    private void applyRenderDates() {
        // The option checks compare against the loaded project's dates, so the instance must
        // exist.
        if (this.getInstance() == null) {
            throw new InvalidOperationException("Please initialize TasksDocument Instance first.");
        }

        // Set RenderFromDate.
        if (this.getProjectOptions().getStartDate().compareTo(DateValue.minValue().toDate()) != 0) {
            // A clone is stored, so the render range is a separate object from the options' or the
            // project's date.
            this.setRenderFromDate((Date) this.getValidStartDate().clone());
        } else {
            this.setRenderFromDate((Date) this.getProjectStartDate().clone());
        }

        // Set RenderToDate.
        if (this.getProjectOptions().getEndDate().compareTo(DateValue.minValue().toDate()) != 0) {
            this.setRenderToDate((Date) this.getValidEndDate().clone());
        } else {
            this.setRenderToDate((Date) this.getProjectEndDate().clone());
        }
    }

    private Date getValidStartDate()
    {
        // Accepts only dates inside the project range. Both ends are included because after and
        // before are strict comparisons.
        if (this.getProjectOptions().getStartDate().after(this.getProjectEndDate()) ||
            this.getProjectOptions().getStartDate().before(this.getProjectStartDate())) {
            throw new InvalidOperationException(StringExtensions.concat("Invalid start date is set for Project rendering",
                " options. Please make sure, that the start date is within the project dates."));
        }

        // The start must not be after an explicit end date. An unset end (the minimum value) skips
        // this check.
        if (this.getProjectOptions().getEndDate().compareTo(DateValue.minValue().toDate()) != 0) {
            if (this.getProjectOptions().getStartDate().after(this.getProjectOptions().getEndDate())) {
                throw new InvalidOperationException(StringExtensions.concat("Invalid start and end dates are set for ",
                    "Project rendering options. Please make sure, that the start date is not bigger",
                    " than the end date."));
            }
        }

        return this.getProjectOptions().getStartDate();
    }

    private Date getValidEndDate() {
        // Applies the same inclusive range check as getValidStartDate, this time to the end date.
        if (this.getProjectOptions().getEndDate().after(this.getProjectEndDate()) ||
            this.getProjectOptions().getEndDate().before(this.getProjectStartDate())) {
            throw new InvalidOperationException(StringExtensions.concat("Invalid end date is set for Project rendering options.",
                " Please make sure, that the end date is within the project dates."));
        }

        // Repeats the start-not-after-end check so that either validator enforces it on its own.
        // The check is skipped when the start is unset.
        if (this.getProjectOptions().getStartDate().compareTo(DateValue.minValue().toDate()) != 0) {
            if (this.getProjectOptions().getStartDate().after(this.getProjectOptions().getEndDate())) {
                throw new InvalidOperationException(StringExtensions.concat("Invalid start and end dates are set for ",
                    "Project rendering options. Please make sure, that the start date is not bigger",
                    " than the end date."));
            }
        }

        return this.getProjectOptions().getEndDate();
    }

    @Override
    public ViewInfo getViewInfo() {
        // Building the page list renders each page once to measure it, so the cost grows with the
        // page count.
        List<Page> pages = getPages();

        return CacheableFactory.getInstance()
            .newProjectManagementViewInfo(
                this.getFileType(),
                pages,
                (Date) this.getProjectStartDate().clone(),
                (Date) this.getProjectEndDate().clone());
    }

    private List<Page> getPages() {
        List<Page> pages = new ArrayList<>();

        int countPages = this.countPages();

        for (int pageStart = 1; pageStart <= countPages; pageStart++) {
            Dimension pageSize = (Dimension) this.getPageDimension(pageStart).clone();
            pages.add(CacheableFactory.getInstance()
                .newPage(pageStart, true, (int) pageSize.getWidth(), (int) pageSize.getHeight()));
        }

        return pages;
    }

    @Override
    public void close() {
        // Drops the reference to the loaded Project before the base class cleanup runs.
        if (this.getInstance() != null) {
            this.setInstance(null);
        }

        super.close();
    }
}
