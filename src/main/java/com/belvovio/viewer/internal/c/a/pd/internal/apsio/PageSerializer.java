/*
 * Writes pages to output files in batches of pageSize, either as a single-threaded pipeline Task
 * that pulls pages from an input tray and passes each one on to an output pipe, or through static
 * helpers that take a complete list. Each batch goes through writeBatch, which picks one of four
 * layouts from pagePerFile and singleFile. Pages are serialized with ApsNodeIo into a Document2.
 * Batch file names gain a _start-end suffix unless there is only one batch.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.apsio;

import com.belvovio.viewer.internal.foundation.rendering.Document2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.InputTray;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Pipe;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.PipeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Task;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Trace;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class PageSerializer implements Task<Page2> {
    /**
     * Counts started runs; tryStart compares it against getMaxThreads so that only one run
     * proceeds.
     */
    private volatile int state = 0;
    private Object lock = new Object();
    private InputTray<Page2> inputTray;
    private Pipe<Page2> outputPipe;
    private final String baseName;
    private final boolean singleFile;
    /**
     * The default of Integer.MAX_VALUE makes every page fall into a single batch.
     */
    private int pageSize = Integer.MAX_VALUE;
    private final String outputPath;
    /**
     * When true, batches go to routeFiles (plain files written by writeFile); otherwise they go to
     * routeBatch (containers written through PdfContentWriter).
     */
    private boolean pagePerFile = false;

    public PageSerializer(String filename, boolean singleFile, String outputPath) {
        this.baseName = filename;
        this.singleFile = singleFile;
        this.outputPath = outputPath;
    }

    public PageSerializer(String filename, boolean singleFile, int pageSize, String outputPath) {
        this(filename, singleFile, outputPath);
        this.pageSize = pageSize;
    }

    public PageSerializer(String filename, boolean singleFile) {
        // Chains to the pageSize constructor, so pagePerFile is true here as well.
        this(filename, singleFile, Integer.MAX_VALUE);
    }

    public PageSerializer(String filename, boolean singleFile, int pageSize) {
        // No output path is set and pagePerFile is true, so batches are written as plain files.
        this(filename, singleFile, pageSize, null);
        pagePerFile = true;
    }

    @Override
    public InputTray<Page2> getInputTray() {
        return inputTray;
    }

    @Override
    public void setInputTray(InputTray<Page2> value) {
        inputTray = value;
    }

    @Override
    public Pipe<Page2> getOutputPipe() {
        return outputPipe;
    }

    @Override
    public void setOutputPipe(Pipe<Page2> value) {
        outputPipe = value;
    }

    @Override
    public int getMaxThreads() {
        // A value of 1 makes tryStart admit exactly one run of this instance.
        return 1;
    }

    @Override
    public void reportProgress(long value) {
    }

    @Override
    public void run() {
        // The checks come before tryStart, so a misconfigured run throws without using up the
        // single start slot.
        if (inputTray == null)
            throw new IllegalArgumentException("Input tray not specified.");

        if (outputPipe == null)
            throw new IllegalArgumentException("Output pipe not specified.");

        // A second call to run on the same instance logs and returns without reading any pages.
        if (!tryStart()) {
            Trace.log("terminated", this);
            return;
        }

        try {
            Trace.log("started", this);

            LinkedList<Page2> pages = new LinkedList<Page2>();
            // The batch number is 1-based and is used both in the page-range arithmetic and in
            // entry names.
            int pageOffset = 1;
            // Stays true until a full batch is written, so the output is named without a range
            // only when everything fits in one batch.
            boolean singleBatch = true;
            Map.Entry<Integer, Page2> entry;

            // Reading stops at a -1 key, a null page or a stopped pipe; nextEntry is called once
            // per pass.
            while ((entry = inputTray.nextEntry()).getKey() != -1 && entry.getValue() != null
                    && !outputPipe.isStopped()) {
                pages.add(entry.getValue());

                Trace.log("page is ready for serialization, key: " + entry.getKey(), this);

                if (pages.size() == pageSize) {
                    // For example, with pageSize 10 and pageOffset 2, this batch covers pages 11
                    // to 20.
                    int startPage = (pageOffset - 1) * pageSize + 1;
                    int endPage = pageOffset * pageSize;
                    // Once any full batch is written, later batches, including the remainder, get
                    // range-suffixed names. With exactly 10 pages and pageSize 10, the single file
                    // is therefore named with _1-10.
                    singleBatch = false;
                    writeBatch(startPage, endPage, pageOffset, singleBatch, pages);
                    pages.clear();
                    Trace.log("Batch " + pageOffset + " added to zip", this);
                    pageOffset++;
                }

                // Each page is forwarded right after it is added, so batching never delays
                // downstream consumers.
                outputPipe.supply(new PipeKey(entry.getKey()), entry.getValue());

                if (outputPipe.isFinished())
                    break;
            }

            // The remainder is written here. With pageSize 10, two full batches already written
            // and 3 pages left, pageOffset is 3, so the range is 21 to min(30, 23) = 23. With the
            // default MAX_VALUE the first term is 0 and the range is 1 to pages.size().
            if (pages.size() > 0) {
                int startPage = (pageOffset - 1) * pageSize + 1;
                int endPage = Math.min(pageOffset * pageSize, (pageOffset - 1) * pageSize + pages.size());

                writeBatch(startPage, endPage, pageOffset, singleBatch, pages);
                pages.clear();
                Trace.log("Batch " + pageOffset + " added to zip", this);
            }
        } catch (Exception ex) {
            // Failures are handed to the pipe instead of being rethrown from run.
            outputPipe.reportError(ex);
        } finally {
            // The pipe is completed on every exit path, including after an error.
            outputPipe.complete();
            Trace.log("terminated", this);
        }
    }

    // Double-checked start guard so no more than getMaxThreads() runs are started.
    private boolean tryStart() {
        // The unsynchronized check on the volatile counter is a fast path; the check is repeated
        // under the lock before the counter is incremented.
        if (state >= getMaxThreads())
            return false;

        synchronized (lock) {
            if (state >= getMaxThreads())
                return false;

            state++;
            return true;
        }
    }

    public static void convert(List<Page2> pages, String outputFile, boolean singleFile, String outputPath) {
        // Uses the constructor that takes an output path, so pagePerFile stays false and the
        // output is a container file.
        convertWithBatchSize(pages, outputFile, singleFile, Integer.MAX_VALUE, outputPath);
    }

    public static void convertWithBatchSize(List<Page2> pages, String baseName, boolean singleFile, int maxPageCount,
                                            String outputPath) {
        PageSerializer serializer = new PageSerializer(baseName, singleFile, maxPageCount, outputPath);
        serializer.processPages(pages);
    }

    public static void convertSingle(List<Page2> pages, String outputFile, boolean singleFile) {
        // Passes Integer.MAX_VALUE as the batch size, so all pages go into one batch.
        convertPerPage(pages, outputFile, singleFile, Integer.MAX_VALUE);
    }

    public static void convertPerPage(List<Page2> pages, String baseName, boolean singleFile, int maxPageCount) {
        // This constructor sets pagePerFile to true, so batches are written as plain files rather
        // than containers.
        PageSerializer serializer = new PageSerializer(baseName, singleFile, maxPageCount);
        serializer.processPages(pages);
    }

    private void processPages(List<Page2> pages) {
        // Example: 25 pages with pageSize 10 give batches 1-10, 11-20 and 21-25, and the loop
        // stops once endPage reaches 25. An empty list still makes one pass, with an empty sublist
        // and range 1 to 0.
        int currentPage = 1;
        int endPage;

        do {
            int startPage = (currentPage - 1) * pageSize + 1;
            endPage = Math.min(currentPage * pageSize, pages.size());

            // subList is copied into a LinkedList because writeBatch takes that type.
            LinkedList<Page2> pagesToWrite = new LinkedList<Page2>(pages.subList(startPage - 1, endPage));

            // The single-batch naming is decided up front from the total count, not from how many
            // batches end up being written.
            writeBatch(startPage, endPage, currentPage, pages.size() <= pageSize, pagesToWrite);
            currentPage++;
        } while (endPage < pages.size());
    }

    private void writeBatch(int startPage, int endPage, int batchNumber, boolean singleBatch,
                            LinkedList<Page2> pagesToWrite) {
        if (pagePerFile)
            routeFiles(startPage, endPage, singleBatch, pagesToWrite);
        else
            routeBatch(startPage, endPage, batchNumber, singleBatch, pagesToWrite);
    }

    private void routeBatch(int startPage, int endPage, int batchNumber, boolean singleBatch,
                            LinkedList<Page2> pagesToWrite) {
        if (singleFile)
            writeZipBatch(startPage, endPage, singleBatch, pagesToWrite);
        else
            writeDocumentBatch(startPage, endPage, batchNumber, singleBatch, pagesToWrite);
    }

    private void writeZipBatch(int startPage, int endPage, boolean singleBatch, LinkedList<Page2> pagesToWrite) {
        // For pages 11 to 20, the name is the base directory, a backslash, the base name without
        // its extension, then _11-20 and the base extension.
        String zipFileName = singleBatch
                ? baseName
                : PathUtils2.getDirectoryName(baseName) + "\\" + PathUtils2.getFileNameWithoutExtension(baseName) + "_"
                + startPage + "-" + endPage + PathUtils2.getExtension(baseName);

        FileStream2 zipStream = new FileStream2(zipFileName, 2);

        try {
            PdfContentWriter zipWriter = new PdfContentWriter(zipStream);

            for (int pageIndex = 0; pageIndex < pagesToWrite.size(); ++pageIndex) {
                // Entry names use absolute page numbers, so numbering continues across batches
                // instead of restarting at each file.
                String entryName = pageFileName(startPage + pageIndex);
                Page2 page = pagesToWrite.get(pageIndex);

                writeDocument(zipWriter, entryName, page);
            }
            // The writer is flushed before the finally block disposes the underlying stream.
            zipWriter.flush();
        } finally {
            if (zipStream != null)
                zipStream.dispose();
        }
    }

    private void writeDocumentBatch(int startPage, int endPage, int batchNumber, boolean singleBatch,
                                    LinkedList<Page2> pagesToWrite) {
        String fileName = singleBatch
                ? baseName
                : PathUtils2.getDirectoryName(baseName) + "\\" + PathUtils2.getFileNameWithoutExtension(baseName) + "_"
                + startPage + "-" + endPage + PathUtils2.getExtension(baseName);

        FileStream2 fileStream = new FileStream2(fileName, 2);

        try {
            PdfContentWriter zipWriter = new PdfContentWriter(fileStream);

            // Gives Document.aps for a single batch and Document_3.aps for batch 3, with all of
            // the batch's pages in one document.
            String entryName = "Document" + (singleBatch ? "" : "_" + batchNumber) + ".aps";
            writeDocument(zipWriter, entryName, pagesToWrite.toArray(new Page2[0]));
            zipWriter.flush();
        } finally {
            if (fileStream != null)
                fileStream.dispose();
        }
    }

    private void routeFiles(int startPage, int endPage, boolean singleBatch, LinkedList<Page2> pagesToWrite) {
        if (singleFile)
            writeFilesPerPage(startPage, endPage, pagesToWrite);
        else
            writeSingleFile(startPage, endPage, singleBatch, pagesToWrite);
    }

    private void writeFilesPerPage(int startPage, int endPage, LinkedList<Page2> pagesToWrite) {
        for (int i = 0; i < pagesToWrite.size(); i++) {
            // Each page gets its own file named with its absolute page number, such as base_12
            // plus the extension.
            String filename = (PathUtils2.getDirectoryName(baseName)) + "\\"
                    + PathUtils2.getFileNameWithoutExtension(baseName) + "_"
                    + (Integer.toString(startPage + i)) + PathUtils2.getExtension(baseName);
            writeFile(filename, pagesToWrite.get(i));
        }
    }

    private void writeSingleFile(int startPage, int endPage, boolean singleBatch, LinkedList<Page2> pagesToWrite) {
        String filename = singleBatch ? baseName : (PathUtils2.getDirectoryName(baseName)) + "\\"
                + PathUtils2.getFileNameWithoutExtension(baseName) + "_" + (Integer.toString(startPage)) + "-"
                + (Integer.toString(endPage)) + PathUtils2.getExtension(baseName);
        // Writes all pages of the batch into one document file; the range suffix appears only when
        // there are several batches.
        writeFile(filename, pagesToWrite.toArray(new Page2[0]));
    }

    private void writeDocument(PdfContentWriter writer, String filename, Page2... pages) {
        Document2 document = new Document2(pages);
        Stream stream = new MemoryStream2();

        // The document is serialized into memory first so that it can be written both to
        // outputPath and to the container.
        new ApsNodeIo().write(stream, document, true);

        // When an output path is set, the serialized document is also copied there.
        if (!StringHelper.isNullOrEmpty(outputPath)) {
            // Rewinds the stream because serialization left the position at the end; the copy
            // would otherwise read nothing.
            stream.setPosition(0);
            // Every document written through this method is copied to the same outputPath.
            Stream out = File2.open(outputPath, 2);
            try {
                TextUtils.copy(stream, out);
            } finally {
                if (out != null)
                    out.dispose();
            }
        }

        // Rewinds again after the optional copy so the container entry receives the full content.
        stream.setPosition(0);
        writer.writeStream(filename, stream);
    }

    private static String pageFileName(int pageNumber) {
        // The pattern pads the number to four digits, so page 7 becomes Page_0007.aps.
        return ("Page_") + StringHelper.format("{0:0000}", new Object[]{pageNumber}) + ".aps";
    }

    private void writeFile(String filename, Page2... pages) {
        Document2 document = new Document2(pages);
        // Writes straight to the target file, so outputPath plays no part in the plain-file
        // layouts.
        Stream stream = File2.open(filename, 2);

        try {
            new ApsNodeIo().write(stream, document, true);
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }
}
