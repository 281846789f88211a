/*
 * Orders archive entries for listing: sortDirectoriesFirst() splits the input into directories and
 * files, and sortByName() orders each group by name with a NaturalOrderComparer, keeping entries
 * that share a name together in their input order. The sorted directory list is placed before the
 * sorted file list.
 */
package com.belvovio.viewer.domain.documents.common.sorting;

import com.belvovio.viewer.domain.documents.archive.ArchiveEntry;
import com.belvovio.viewer.utils.Functions;
import com.belvovio.viewer.utils.IterableExtensions;
import com.belvovio.viewer.utils.comparison.NaturalOrderComparer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileSorter {

    /**
     * An entry for which neither isDirectory() nor isFile() is true lands in neither list and is
     * left out of the result; one for which both are true appears in both.
     */
    public final List<ArchiveEntry> sortDirectoriesFirst(List<ArchiveEntry> entries) {
        List<ArchiveEntry> directories =
            IterableExtensions.toList(
                IterableExtensions.where(entries,
                        new Functions.Function() {
                            public Boolean matches(ArchiveEntry item) {
                                return item.isDirectory();
                            }
                            @Override
                            public Object invoke(Object obj) {
                                return matches((ArchiveEntry)obj);
                            }
                        }
                ));
        List<ArchiveEntry> files =
            IterableExtensions.toList(
                IterableExtensions.where(entries,
                        new Functions.Function() {
                            public Boolean matches(ArchiveEntry item) {
                                return item.isFile();
                            }
                            @Override
                            public Object invoke(Object obj) {
                                return matches((ArchiveEntry)obj);
                            }
                        }
                ));
        List<ArchiveEntry> sorted = sortByName(directories);
        // sortByName() returns a new ArrayList, so appending the files here does not touch the
        // input list.
        sorted.addAll(sortByName(files));
        return sorted;
    }

    private List<ArchiveEntry> sortByName(List<ArchiveEntry> entries) {
        List<String> fileNames;
        // distinct() collapses repeated names so each name group is appended once below; without
        // it, entries sharing a name would be added once per duplicate.
        fileNames =
            IterableExtensions.toList(
                IterableExtensions.distinct(
                    IterableExtensions.select(entries,
                            new Functions.Function() {
                                public String getKey(ArchiveEntry item) {
                                    return item.getName();
                                }
                                @Override
                                public Object invoke(Object obj) {
                                    return getKey((ArchiveEntry)obj);
                                }
                            }
                    )));
        {
            NaturalOrderComparer cmp;
            cmp = new NaturalOrderComparer();
            // The comparer is closed whether sorting succeeds or throws; a failure while closing
            // after an error is attached as suppressed, so the original error is the one rethrown.
            try {
                Collections.<String>sort(fileNames, cmp);
            } catch (Throwable t) {
                try {
                    cmp.close();
                } catch (Throwable t2) {
                    t.addSuppressed(t2);
                }
                throw t;
            }
            cmp.close();
        }
        List<ArchiveEntry> sorted = new ArrayList<ArchiveEntry>();
        // For each name in sorted order, every entry with exactly that name is appended in its
        // original order; for example, with input names x, y, x and a comparer that puts y first,
        // the result is y and then both x entries in input order.
        for (final String fileName : fileNames) {
            List<ArchiveEntry> filteredEntries;
            filteredEntries =
                IterableExtensions.toList(
                    IterableExtensions.where(entries,
                            new Functions.Function() {
                                public Boolean matches(ArchiveEntry item) {
                                    return item.getName().equals(fileName);
                                }
                                @Override
                                public Object invoke(Object obj) {
                                    return matches((ArchiveEntry)obj);
                                }
                            }
                    ));
            sorted.addAll(filteredEntries);
        }
        return sorted;
    }

}
