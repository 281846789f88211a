/*
 * Holds a file path as a folder, a type and a file name, plus a root value that only the
 * two-argument constructor sets. The three-argument constructor stores all three values directly.
 * setFileName instead checks a non-empty name against a rule chosen by the current type. The type
 * therefore has to be set before setFileName for the intended rule to apply.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.lib.mail.mime.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.regex2.Pattern2;

/**
 * File path
 */
public final class ResourcePath {

    public ResourcePath() {
    }

    /**
     * Assigns the fields directly, so no file name check runs here.
     */
    public ResourcePath(String folder, String type, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
        this.type = type;
    }

    public ResourcePath(String fileName) {
        // Delegates with an empty string as the folder.
        this("", fileName);
    }

    public ResourcePath(String folder, String fileName) {
        // Null or empty file names are rejected here, unlike in the three-argument constructor.
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentException2(XorStrings.decode(new byte[] {}));
        }

        root = folder;
        this.fileName = fileName;
    }

    private String folder;
    public final String getFolder() {
        return folder;
    }

    public final void setFolder(String value) {
        folder = value;
    }

    private String type;
    public final String getType() {
        return type;
    }

    public final void setType(String value) {
        type = value;
    }

    private String root;

    private String fileName;
    public final String getFileName() {
        return fileName;
    }

    /**
     * Checks a non-empty file name against the current type before storing it.
     */
    public final void setFileName(String value) {
        // A null or empty value skips every check and is stored as is.
        if (!StringHelper.isNullOrEmpty(value)) {
            // The branches are tried in order and the first type that matches case-insensitively
            // decides the rule; any other type falls through to the final check.
            if (StringHelper.compareWithCase(type, XorStrings.decode(new byte[] {}), true) == 0) {
                // Spaces and dots are removed before the pattern match, so they never cause a
                // rejection in this branch.
                if (!Pattern2.isMatch(StringHelper.replaceString(StringHelper.replaceString(value, " ", StringHelper.empty), ".", StringHelper.empty), XorStrings.decode(new byte[] {}))) {
                    throw new ArgumentException2(XorStrings.decode(new byte[] {}));
                }
            } else if (StringHelper.compareWithCase(type, XorStrings.decode(new byte[] {}), true) == 0) {
                if (!MessageTextUtils.matchesFirstPattern(value)) {
                    throw new ArgumentException2(XorStrings.decode(new byte[] {}));
                }
            } else if (StringHelper.compareWithCase(type, "", true) == 0) {
                if (!Pattern2.isMatch(value, XorStrings.decode(new byte[] {}))) {
                    throw new ArgumentException2(XorStrings.decode(new byte[] {}));
                }
            } else if (!MessageTextUtils.matchesFirstPattern(value)) {
                throw new ArgumentException2(XorStrings.decode(new byte[] {}));
            }
        }

        fileName = value;
    }
}
