/*
 * Holds the workbook behind a chart's data and loads it lazily. getCount reports 1 when the
 * chart's root node has data source type 1, meaning the data lives in an external workbook at
 * getLabel's path, and 0 otherwise, meaning it comes from the embedded bytes. The state field goes
 * from 0 to 1 while loading and to 2 once loading is done, and clearState, which getOwnerFormat
 * runs first, performs that change. openExternalWorkbook gets external bytes through the load
 * options' resource callback, a local file or a web request, and getStartMarker hands out a fresh
 * stream copy of whichever source is current.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.blob.BlobManager;
import com.belvovio.viewer.internal.c.a.s.c.blob.StreamUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.ported.dotnet.system.framework.net.WebRequest;
import com.belvovio.viewer.internal.c.a.s.c.net.WebResponse;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.LocalFile;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.b.InvalidArgumentException;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;

import java.util.Iterator;

class ChartWorkbookData implements TextContainer {
    private final Chart chart;
    private String workbookPath;
    /**
     * Size reported by getCharCode until the workbook is loaded; setWidth may change it only
     * before then.
     */
    private int size;
    /**
     * 0 means not loaded, 1 loading and 2 loaded; getLength exposes this value.
     */
    private int state;
    private Workbook workbook;
    /**
     * Raw workbook bytes, either embedded ones set through setEndMarker or ones fetched by
     * clearState for an external source; loading consumes them and sets the field back to null.
     */
    private BufferStream embeddedWorkbook;

    ChartWorkbookData(Chart chart) {
        this.chart = chart;
        setState(0);
    }

    @Override
    public final SheetReader getOwnerFormat() {
        // Because loading happens on demand, this getter can throw ImageFormatException when an
        // external workbook is unavailable and recovery is not allowed.
        clearState();
        return workbook;
    }

    @Override
    public final String getLabel() {
        if (chart == null || chart.getRootNode() == null) {
            return null;
        }

        // Only an external source has a path; an embedded one yields null.
        return (getCount() == 1) ? chart.getRootNode().getExternalPath() : null;
    }

    public final String getWorkbookPath() {
        return workbookPath;
    }

    public final void setWorkbookPath(String value) {
        workbookPath = value;
    }

    @Override
    public final int getLength() {
        return state;
    }

    private void setState(int value) {
        state = value;
    }

    @Override
    public final BufferStream getStartMarker() {
        BufferStream ms = new BufferStream();

        // A loaded workbook is saved, so edits are included; otherwise the external workbook is
        // fetched again on every call, or the embedded bytes are copied.
        if (getLength() == 2) {
            workbook.save(ms);
        } else if (getCount() == 1) {
            BufferStream bookStream = openExternalWorkbook(getLabel());
            if (bookStream == null) {
                throw new NotSupportedException2("External workbook is not available or can't be loaded.");
            }
            copyStream(bookStream, ms);
        } else {
            copyStream(embeddedWorkbook, ms);
        }

        // Rewinding here gives every branch a stream positioned at its start, including the save
        // branch, which copyStream does not handle.
        ms.setPosition(0);
        return ms;
    }

    @Override
    public final int getCharCode() {
        // Once loaded, the workbook's own file format is returned instead of the stored size.
        return (getLength() == 2) ? ((Workbook) getOwnerFormat()).getFileFormat() : size;
    }

    @Override
    public final void setWidth(int value) {
        // Asserts the workbook is not loaded yet, since after loading getCharCode no longer reads
        // size.
        Diagnostics.assertTrue(getLength() != 2);
        size = value;
    }

    @Override
    public final int getCount() {
        if (chart == null || chart.getRootNode() == null) {
            return 0;
        }

        // Only source type 1 counts as external; a missing chart or root node is treated as
        // embedded.
        if (chart.getRootNode().getDataSourceType() == 1) {
            return 1;
        }

        return 0;
    }

    /**
     * Tries to build the workbook from chartSeries and keeps it only when every name in vmlPart
     * resolves. With no stream, an unresolvable name or any RuntimeException, the workbook is
     * replaced by a blank one built from the series source and false is returned. The state field
     * is not changed here.
     */
    @Override
    public final boolean matchFormat(AsyncStream chartSeries, ItemList<String> vmlPart, BlobManager chartSlide, LockGuard partEmbeddedPartName) {
        try {
            boolean preloaded = false;

            if (chartSeries != null) {
                workbook = new Workbook(chart.getSeriesSource(), chartSeries, chartSlide, partEmbeddedPartName);
                workbook.setReferenceSheet(getWorkbookPath());
                preloaded = true;
                Iterator iterator = vmlPart.getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        String col = (String) iterator.next();
                        if (!workbook.isResolvable(col)) {
                            preloaded = false;
                            break;
                        }
                    }
                } finally {
                    // Disposes the iterator when it is Disposable, also after an early break or an
                    // exception.
                    if (TypeUtil.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }

            if (!preloaded || chartSeries == null) {
                workbook = new Workbook(chart.getSeriesSource());
                workbook.setReferenceSheet(getWorkbookPath());
                return false;
            }

            return true;
        } catch (RuntimeException e) {
            CommonUtil.ignoreException(e);
        }
        workbook = new Workbook(chart.getSeriesSource());
        workbook.setReferenceSheet(getWorkbookPath());
        return false;
    }

    @Override
    public final void applyStyle(CellValue style) {
        // The check applies only to embedded sources; for an external source any cell is accepted.
        if (getCount() != 0) {
            return;
        }

        Cell cell = TypeUtil.cast(style, Cell.class);

        // getOwnerFormat may load the workbook as a side effect; a null style passes without a
        // check.
        if (style != null && cell.getStyleSheet() != getOwnerFormat()) {
            throw new ImageFormatException("Wrong workbook has been used. Chart uses another workbook as a data source.");
        }
    }

    @Override
    public final BufferStream getEndMarker() {
        return embeddedWorkbook;
    }

    @Override
    public final void setEndMarker(BufferStream value) {
        embeddedWorkbook = value;
    }

    @Override
    public final void clearState() {
        switch (getCount()) {
            case 0:
                // Embedded case: unloaded bytes are fed into the chart, dropped, and the series
                // references synced before state 2 is set. With no bytes and no workbook, a blank
                // workbook is built from the series source instead.
                if (getLength() == 0 && getEndMarker() != null) {
                    setState(1);
                    ChartDataPopulator.loadChartData(chart, getEndMarker());
                    embeddedWorkbook = null;
                    ChartWriter2.syncSeriesReferences(chart.getSeriesSource());
                    setState(2);
                    Diagnostics.logOutput("CHART: Embedded workbook has been loaded");
                } else if (workbook == null) {
                    setState(1);
                    workbook = new Workbook(chart.getSeriesSource());
                    workbook.setReferenceSheet(getWorkbookPath());
                    setState(2);
                    Diagnostics.logOutput("CHART: Workbook has been created");
                }
                break;
            case 1:
                // External case: it runs only while nothing is loaded. openExternalWorkbook stores
                // the fetched bytes in embeddedWorkbook, which getEndMarker then passes to
                // loadChartData.
                if (getLength() == 0) {
                    Presentation2 presentation = (Presentation2) chart.getPresentation();
                    setState(1);
                    embeddedWorkbook = openExternalWorkbook(getLabel());

                    if (embeddedWorkbook == null) {
                        // With recovery allowed, the sheet is filled from the series' own values
                        // and the source type is set to 0, so getCount afterwards treats the chart
                        // as embedded.
                        if (presentation.getLoadOptions().getArrowStyle().isRecoveryAllowed()) {
                            workbook = new Workbook(chart.getSeriesSource());
                            workbook.setReferenceSheet(getWorkbookPath());
                            ChartDataPopulator.populateSheetCells(workbook, chart.getSeriesSource());
                            ChartWriter2.syncSeriesReferences(chart.getSeriesSource());
                            chart.getRootNode().setDataSourceType((byte) 0);
                            setState(2);
                            Diagnostics.logOutput("CHART: External workbook has been recovered and loaded");
                            break;
                        } else {
                            // State returns to 0 before throwing, so a later call tries the load
                            // again instead of finding it marked as under way.
                            setState(0);
                            throw new ImageFormatException("Chart uses external workbook. External workbook is not available or can't be loaded.");
                        }
                    }

                    ChartDataPopulator.loadChartData(chart, getEndMarker());
                    ChartWriter2.syncSeriesReferences(chart.getSeriesSource());
                    embeddedWorkbook = null;
                    setState(2);
                    Diagnostics.logOutput("CHART: External workbook has been loaded");
                }
                break;
        }
    }

    private BufferStream openExternalWorkbook(String externalWorkbookPath) {
        // The path is normalized before the empty check, and on success it is this normalized form
        // that is written back as the root node's external path.
        externalWorkbookPath = UriUtils.normalizeUri(externalWorkbookPath);

        if (StringUtil.isEmpty(externalWorkbookPath)) {
            throw new InvalidArgumentException("External workbook path is empty");
        }
        // Without a resource callback the path, which the document chose, is not followed:
        // status 1 treats the workbook as unavailable. A callback may return 0 to load it.
        int bookLoadStatus = 1;
        NamedContent wt = new NamedContent(externalWorkbookPath);
        PresentationOptions loadOptions = TypeUtil.cast(chart.getPresentation(), Presentation2.class).getLoadOptions();
        // The callback's return value picks the route: 0 loads by path here, 1 gives null, 2 uses
        // bytes the callback put into wt, and any other value throws.
        if (loadOptions != null && loadOptions.getThreeDFormat() != null) {
            bookLoadStatus = loadOptions.getThreeDFormat().loadResource(wt);
        }

        switch (bookLoadStatus) {
            case 0:
                if (StringUtil.startsWith(externalWorkbookPath, "file:///")) {
                    LocalFile file = new LocalFile(StringUtil.replace(externalWorkbookPath, "file:///", StringUtil.DEFAULT_FONT));

                    if (file.exists6()) {
                        if (!StringUtil.isEqual(StringUtil.getExtension(externalWorkbookPath), ".xlsx") &&
                                !StringUtil.isEqual(StringUtil.getExtension(externalWorkbookPath), ".xls")) {
                            throw new NotSupportedException2("Workbook format is not supported");
                        }
                        byte[] xlsxFile = FileUtils.readAllBytes(file.getFullPath());

                        if (!StringUtil.areEqual(chart.getRootNode().getExternalPath(), externalWorkbookPath)) {
                            chart.getRootNode().setExternalPath(externalWorkbookPath);
                        }

                        return new BufferStream(xlsxFile);
                    }
                } else if (StringUtil.indexOf(externalWorkbookPath, ':') > 1) {
                    try {
                        // The stream and the response are disposed in nested finally blocks, inner
                        // first, even when reading fails.
                        WebResponse response = WebRequest.create(externalWorkbookPath).getResponseStream();
                        BufferStream workbookStream;
                        try {
                            AsyncStream stream = response.openStream();
                            try {
                                byte[] xlsxFile = StreamUtils.readAllBytes(stream);

                                workbookStream = new BufferStream(xlsxFile);
                            } finally {
                                if (stream != null) {
                                    stream.dispose();
                                }
                            }
                        } finally {
                            if (response != null) {
                                response.dispose();
                            }
                        }
                        return workbookStream;
                    } catch (RuntimeException e) {
                        throw new ImageFormatException("Error occurred during loading workbook: " + e);
                    }
                }
                return null;
            case 1:
                return null;
            case 2:
                try {
                    // Absent or empty data gives null, the same result as status 1.
                    if (wt.getData() != null && wt.getData().length > 0) {
                        if (!StringUtil.areEqual(chart.getRootNode().getExternalPath(), externalWorkbookPath)) {
                            chart.getRootNode().setExternalPath(externalWorkbookPath);
                        }

                        return new BufferStream(wt.getData());
                    }
                } catch (RuntimeException e) {
                    throw new ImageFormatException("Chart uses external workbook. External workbook is not available or can't be loaded.");
                }
                return null;
            default:
                throw new NotSupportedException2("External workbook is not available or can't be loaded.");
        }
    }

    private void copyStream(AsyncStream input, AsyncStream output) {
        // Rewinding the input lets the same embedded stream be copied on every call. Data moves in
        // 4096-byte chunks until read returns 0 or less; for example, a 10000-byte input takes
        // reads of 4096, 4096 and 1808.
        input.setPosition(0);
        int read;
        byte[] buffer = new byte[4096];

        while ((read = input.read(buffer, 0, buffer.length)) > 0) {
            output.write(buffer, 0, read);
        }

        output.setPosition(0);
    }

}
