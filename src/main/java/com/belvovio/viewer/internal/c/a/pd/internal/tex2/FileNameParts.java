/*
 * Splits a file name into its directory, base name and extension once, when the object is built,
 * and exposes the parts read-only. Each part stays StringHelper.EMPTY when the name is null or
 * empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class FileNameParts {
    private String name = StringHelper.EMPTY;
    private String baseName = StringHelper.EMPTY;
    private String directory = StringHelper.EMPTY;
    private String extension = StringHelper.EMPTY;

    FileNameParts(String fileName) {
        try {
            // name is assigned first so that getName returns the input, possibly null, even if a
            // later PathUtils2 call throws. Any parts not yet reached at that point keep their
            // empty initial value.
            this.name = fileName;
            this.directory = StringHelper.isNullOrEmpty(this.name) ? StringHelper.EMPTY : PathUtils2.getDirectoryName(this.name);
            this.baseName = StringHelper.isNullOrEmpty(this.name) ? StringHelper.EMPTY : PathUtils2.getFileNameWithoutExtension(this.name);
            this.extension = StringHelper.isNullOrEmpty(this.name) ? StringHelper.EMPTY : PathUtils2.getExtension(this.name);
        } catch (Exception e) {
        }
    }

    String getName() {
        return this.name;
    }

    String getDirectory() {
        return this.directory;
    }

    String getBaseName() {
        return this.baseName;
    }

    String getExtension() {
        return this.extension;
    }
}
