package com.belvovio.viewer.utils.archive;

import com.belvovio.viewer.options.ArchiveSecurityOptions;

/**
 * Checks archive entries against the archive security options; see {@link ArchiveEntryValidator}.
 */
public final class ArchiveSecurityChecker {
    private ArchiveSecurityChecker() {
    }

    /**
     * Checks an entry. The entry name is null, and the sizes are -1, when not known.
     */
    public static void checkEntry(String entryName, long size, long compressedSize,
                                  ArchiveSecurityOptions options) {
        ArchiveEntryValidator.validateEntry(entryName, size, compressedSize, options);
    }
}
