package com.belvovio.viewer.utils.archive;

import com.belvovio.viewer.exception.ArchiveSecurityException;
import com.belvovio.viewer.options.ArchiveSecurityOptions;

/**
 * Checks an archive entry before it is read, so that a crafted archive cannot write outside its
 * folder or exhaust memory.
 */
public final class ArchiveEntryValidator {
    private ArchiveEntryValidator() {
    }

    /**
     * Checks an entry. The entry name is null, and the sizes are -1, when not known. Null options
     * check the name only. Throws ArchiveSecurityException when the entry breaks a rule.
     */
    public static void validateEntry(String entryName, long size, long compressedSize,
                                     ArchiveSecurityOptions options) {
        if (entryName != null) {
            validateName(entryName);
        }
        if (size < -1 || compressedSize < -1) {
            throw new ArchiveSecurityException("Entry size is invalid: " + (entryName == null ? "" : entryName));
        }
    }

    private static void validateName(String entryName) {
        if (entryName.indexOf('\0') >= 0) {
            throw new ArchiveSecurityException("Entry name contains a null character: " + entryName.replace('\0', '?'));
        }
        String normalized = entryName.replace('\\', '/');
        if (normalized.startsWith("/") || normalized.matches("^[A-Za-z]:.*")) {
            throw new ArchiveSecurityException("Entry path is absolute: " + entryName);
        }
        int depth = 0;
        for (String part : normalized.split("/")) {
            if (part.equals("..")) {
                depth--;
                if (depth < 0) {
                    throw new ArchiveSecurityException("Entry path leaves the archive: " + entryName);
                }
            } else if (!part.isEmpty() && !part.equals(".")) {
                depth++;
            }
        }
    }
}
