/*
 * Loads APS page trees from a plain APS file or from the entries of a .zip archive, either into a
 * Pipe or as a list. As a PipeTask, run takes keys from the pipe, parses the matching file or
 * archive entry through ApsNodeIo and puts each page under a derived key. The static loadPages
 * overloads parse the same input without a pipe and reopen the archive for each entry they need.
 * setPipe must be called before run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.apsio;

import com.belvovio.viewer.internal.c.a.pd.internal.common.Operators;
import com.belvovio.viewer.internal.foundation.rendering.ApsDocument;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.ApsPage;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GC;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Pipe;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.PipeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.PipeLog;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.PipeTask;
import com.belvovio.viewer.internal.c.a.pd.internal.zip.ZipReader;

import java.util.LinkedList;
import java.util.List;

public class ApsLoadTask implements PipeTask<ApsPage> {
    private Pipe<ApsPage> pipe;
    private final String fileName;

    /**
     * The 1-based archive entry to load; 0 or less means every entry. It is used only for .zip
     * input.
     */
    private final int page;

    /**
     * The archive entry name to load; null or empty means no name filter. It is ignored for
     * non-zip input.
     */
    private final String definitionName;

    public ApsLoadTask(String fileName) {
        this(fileName, 0);
    }

    public ApsLoadTask(String fileName, int page) {
        this(fileName, page, null);
    }

    public ApsLoadTask(String fileName, int page, String definitionName) {
        this.fileName = fileName;
        this.page = page;
        this.definitionName = definitionName;
    }


    public Pipe<ApsPage> getPipe() {
        return pipe;
    }

    public void setPipe(Pipe<ApsPage> value) {
        pipe = value;
    }

    public int getCapacity() {
        return Integer.MAX_VALUE;
    }

    public void setTimeout(long value) {


    }

    /**
     * Only a missing pipe throws to the caller. Any other failure is caught and handed to
     * pipe.setError, and the finally block releases the pipe and logs "terminated" whatever the
     * outcome.
     */
    public void run() {
        if (pipe == null) {
            throw new IllegalArgumentException("Pipe not specified.");
        }

        try {

            PipeLog.log("started", this);

            // Before opening, every "src" substring is removed and each run of three backslashes
            // becomes two. loadPages applies this rewrite only for archives, in getEntryCount and
            // openEntry.
            FileStream stream = File.openRead(fileName.replace("src", StringExtensions.Empty)
                    .replace("\\\\\\", "\\\\"));
            try {
                // The extension test ignores case, so a name ending in ".ZIP" is also read as an
                // archive.
                if (!StringExtensions.toLower(fileName).endsWith(".zip")) {
                    PipeKey identifier = pipe.nextKey();
                    // A plain file yields one set of pages, so only a first key with index 1 or
                    // lower receives them; any later key ends the task.
                    if (identifier.getIndex() > 1) {

                        pipe.release();
                        PipeLog.log("terminated", this);
                        return;
                    }
                    putPages(identifier, readPages(stream, fileName), fileName);


                    pipe.release();
                    PipeLog.log("terminated", this);

                    return;
                }

                ZipReader aps = new ZipReader(stream);

                // Archive entries are numbered from 1; index is the number the entry reached by
                // the next moveNext will have.
                int index = 1;
                // Each pass takes one key and handles at most one archive entry for it. The reader
                // only moves forward, so an entry stepped over for one key is never revisited.
                while (!(pipe.isCancelled() || pipe.isCompleted())) {
                    PipeKey identifier = pipe.nextKey();
                    boolean success = true;

                    while (!(pipe.isCancelled() || pipe.isCompleted())) {
                        success = aps.moveNext();

                        if (!success) {
                            break;
                        }

                        // Entries before the key's index are stepped over without parsing.
                        // Example: with key index 3 and index 1, entries 1 and 2 are skipped and
                        // entry 3 is handled.
                        if (index < identifier.getIndex()) {
                            index++;
                            continue;
                        } else {

                            // With page set, only entry number page is parsed, and success is
                            // cleared so the task ends after it. An entry with a different number
                            // consumes the key without output.
                            if (page <= 0 || page == index) {
                                if (page > 0) {
                                    success = false;
                                }
                                // With definitionName set, only the entry of exactly that name is
                                // parsed, and the task ends after it.
                                if (StringExtensions.isNullOrEmpty(definitionName)
                                        || definitionName.equals(aps.getEntryName())) {
                                    if (!StringExtensions.isNullOrEmpty(definitionName)) {
                                        success = false;
                                    }

                                    MemoryStream resourceStream = aps.openEntry();
                                    try {
                                        // The entry name, not the archive name, becomes the id of
                                        // these pages.
                                        putPages(identifier, readPages(resourceStream, aps.getEntryName()), aps.getEntryName());
                                    } finally {
                                        if (resourceStream != null) {
                                            resourceStream.dispose();
                                        }

                                    }

                                    index++;
                                } else {
                                    index++;
                                }
                            } else {
                                index++;
                            }
                        }

                        break;
                    }

                    // The task ends when the archive has no more entries or when the requested
                    // page or named entry has been delivered.
                    if (!success) {
                        return;
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }

            }
        } catch (Exception ex) {
            pipe.setError(ex);
        } finally {
            pipe.release();
            PipeLog.log("terminated", this);
        }
    }

    /**
     * Each top-level child is put under PipeKey(index, index * 10 + position); for key index 2 the
     * children get 20, 21, 22 and so on. A child that is not a page raises
     * IllegalArgumentException naming the task's file, and the pages before it have already been
     * put.
     */
    private void putPages(PipeKey identifier, ApsDocument aps, String fileName) {
        for (int i = 0; i < aps.getChildCount(); i++) {
            if (!(aps.getChild(i) instanceof ApsPage)) {
                throw new IllegalArgumentException(StringExtensions.format("Incorrect format of APS file: {0}",
                        new Object[]{this.fileName}));
            }
            int key = (identifier.getIndex() * 10) + i;
            ((ApsPage) aps.getChild(i)).setId(fileName);
            pipe.put(new PipeKey(identifier.getIndex(), key), (ApsPage) aps.getChild(i), "pipe key - " + key
                    + ", file - " + fileName, this);
        }
    }

    public static List<ApsPage> loadPages(String fileName) {
        return loadPages(fileName, 0);
    }

    public static List<ApsPage> loadPages(String fileName, int page) {
        return loadPages(fileName, page, null);
    }

    /**
     * For an archive, a page in 1..entry count selects that entry alone. Otherwise a non-empty
     * definitionName selects the named entry, and ArgumentException is thrown if no entry has that
     * name. Otherwise the pages of all entries are joined in order. Example: a 3-entry archive
     * with page 5 and no name yields all three entries' pages.
     */
    public static List<ApsPage> loadPages(String fileName, int page, String definitionName) {
        List<ApsPage> pageList = new LinkedList<ApsPage>();
        if (StringExtensions.toLower(fileName).endsWith(".zip")) {
            // Counting scans the whole archive, and each openEntry call below reopens and rescans
            // it.
            int resourceCount = getEntryCount(fileName);
            // entries are numbered from 1
            if (page > 0 && page <= resourceCount) {
                MemoryStream resourceStream = openEntry(fileName, page);
                try {
                    List<ApsPage> result = readPageList(fileName, resourceStream);
                    GC.collect();
                    return result;
                } finally {
                    if (resourceStream != null) {
                        resourceStream.dispose();
                    }
                }
            }
            if (!StringExtensions.isNullOrEmpty(definitionName)) {
                MemoryStream resourceStream = openEntry(fileName, resourceCount, definitionName);
                try {
                    if (resourceStream == null) {
                        throw new ArgumentException(StringExtensions.format("{0}: No such entry in file {1}",
                                new Object[]{definitionName, fileName}));
                    }
                    List<ApsPage> result = readPageList(fileName, resourceStream);
                    GC.collect();
                    return result;
                } finally {
                    if (resourceStream != null) {
                        resourceStream.dispose();
                    }
                }
            }
            for (int resourceIndex = 1; resourceIndex <= resourceCount; resourceIndex++) {
                MemoryStream resourceStream = openEntry(fileName, resourceIndex);
                try {
                    pageList.addAll(readPageList(fileName, resourceStream));
                } finally {
                    if (resourceStream != null) {
                        resourceStream.dispose();
                    }
                }
            }
        } else {

            // mode 3 opens an existing file
            FileStream stream = new FileStream(fileName, 3);
            try {
                ApsNode aspNode = new ApsNodeIo().read(stream);
                ApsDocument aps = aspNode instanceof ApsDocument ? (ApsDocument) aspNode : null;
                // A root that is a single page is wrapped in a new document, so both shapes go
                // through the same check.
                if (aps == null && aspNode instanceof ApsPage) {
                    aps = new ApsDocument();
                    aps.addChild(aspNode);
                }

                if (aps == null || !(aps.getChild(0) instanceof ApsPage)) {
                    throw new ArgumentException(StringExtensions.format("Incorrect APS format of file: {0}",
                            new Object[]{fileName}));
                }
                for (int itemIndex = 0; itemIndex < aps.getChildCount(); itemIndex++) {
                    if (!(aps.getChild(itemIndex) instanceof ApsPage)) {
                        throw new ArgumentException(StringExtensions.format("Incorrect APS format of file: {0}",
                                new Object[]{fileName}));
                    }

                    pageList.add((ApsPage) aps.getChild(itemIndex));
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        GC.collect();
        return pageList;
    }

    /**
     * Counts entries by calling moveNext until it returns false. An empty archive gives 0;
     * loadPages then returns an empty list, or throws when a name was requested.
     */
    private static int getEntryCount(String fileName) {
        String filePath = fileName.replace("src", StringExtensions.Empty).replace("\\\\\\", "\\\\");
        FileStream fs = new FileStream(filePath, 3);
        try {
            ZipReader aps = new ZipReader(fs);
            int count = 0;
            while (aps.moveNext()) {
                count++;
            }
            return count;
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }

    }

    private static MemoryStream openEntry(String fileName, int page) {
        return openEntry(fileName, page, null);
    }

    /**
     * Steps through the first page entries. With a name, it returns the first matching entry among
     * them, or null if none matches. Without a name, it returns the entry reached last, so page 2
     * gives the second entry.
     */
    private static MemoryStream openEntry(String fileName, int page, String definitionName) {
        String filePath = fileName.replace("src", StringExtensions.Empty).replace("\\\\\\", "\\\\");
        FileStream fs = new FileStream(filePath, 3);
        try {
            ZipReader aps = new ZipReader(fs);

            for (int i = 0; i < page; i++) {
                aps.moveNext();
                if (!StringExtensions.isNullOrEmpty(definitionName) && definitionName.equals(aps.getEntryName())) {
                    return aps.openEntry();
                }
            }

            // a named entry that was not found
            if (!StringExtensions.isNullOrEmpty(definitionName)) {
                return null;
            }
            return aps.openEntry();
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }

    }

    /**
     * A lone ApsPage root is wrapped in a new ApsDocument, and any other non-document root raises
     * ArgumentException. The children are checked later, in putPages.
     */
    private static ApsDocument readPages(Stream stream, String fileName) {
        ApsNode aspNode = new ApsNodeIo().read(stream);
        ApsDocument aps = aspNode instanceof ApsDocument ? (ApsDocument) aspNode : null;
        if (aps == null) {
            if (aspNode instanceof ApsPage) {
                return new ApsDocument(aspNode);
            } else {
                throw new ArgumentException(StringExtensions.format("Incorrect format of APS file: {0}",
                        new Object[]{fileName}));
            }
        }
        return aps;
    }

    /**
     * Unlike readPages, this rejects a lone page root: the root must be an ApsDocument whose
     * children are all ApsPage. Errors name fileName, which is the archive rather than the entry.
     */
    private static List<ApsPage> readPageList(String fileName, MemoryStream resourceStream) {
        ApsNode aspNode = new ApsNodeIo().read(resourceStream);
        final ApsDocument aps = Operators.as(aspNode, ApsDocument.class);
        if (aps == null) {
            throw new IllegalArgumentException(StringExtensions.format("Incorrect APS format of file: {0}",
                    new Object[]{fileName}));
        }

        List<ApsPage> pageList = new LinkedList<ApsPage>();
        for (int itemIndex = 0; itemIndex < aps.getChildCount(); itemIndex++) {
            if (!(aps.getChild(itemIndex) instanceof ApsPage)) {
                throw new IllegalArgumentException(StringExtensions.format("Incorrect APS format of file: {0}",
                        new Object[]{fileName}));
            }
            pageList.add((ApsPage) aps.getChild(itemIndex));
        }
        return pageList;
    }
}
