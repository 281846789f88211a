/*
 * Holds a file path as given plus its full form, answering existence and size from the file system
 * through the full path; closing it deletes that file.
 */
package com.belvovio.viewer.internal.c.a.s.c.streams2;

import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.system.exceptions.ResourceNotFoundException;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.io.File;

@ReflectedAttribute
public final class LocalFile extends PathBase {
    public LocalFile(String temporaryFile) {
        if (temporaryFile == null) {
            throw new ArgumentNullException3("fileName");
        }

        this.validatePath(temporaryFile);

        this.path = temporaryFile;
        this.fullPath = PathUtils.getFullPath(temporaryFile);
    }

    public boolean exists6() {
        return new File(fullPath).exists();
    }

    @Override
    public String getFileName() {
        return PathUtils.getFileName(this.fullPath);
    }

    public long getLength() {
        // The error quotes the path as given, not the full path.
        if (!this.exists6())
            throw new ResourceNotFoundException(StringUtil.concat("Could not find file \"", this.path, "\"."), path);
        return new File(fullPath).length();
    }

    public void close() {
        // Closing removes the file from disk; deleteFile ignores a file that is already gone.
        FileUtils.deleteFile(fullPath);
    }

    @Override
    public String toString() {
        return this.path;
    }
}
