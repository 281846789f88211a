package com.belvovio.viewer.utils.archive;

import com.belvovio.viewer.options.ArchiveSecurityOptions;

/**
 * Checks archive entries against the archive security options; see {@link ArchiveEntryValidator}.
 */
public final class ArchiveSecurityChecker {
    private ArchiveSecurityChecker() {
    }

    /**
     * Checks an entry.
     *
     * @param entryName      the entry name; null when not known.
     * @param size           the uncompressed size; -1 when not known.
     * @param compressedSize the compressed size; -1 when not known.
     * @param options        the security options.
     */
    public static void checkEntry(final String entryName, final long size, final long compressedSize,
                                  final ArchiveSecurityOptions options) {
        ArchiveEntryValidator.validateEntry(entryName, size, compressedSize, options);
    }
}
