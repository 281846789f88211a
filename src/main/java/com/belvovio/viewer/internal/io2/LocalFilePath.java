package com.belvovio.viewer.internal.io2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.FileLoadException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.core.runtime.common.system.lang.StringHelper;

import java.io.File;

/**
 * File Path on Local File System
 */
@MarkerAttribute
public final class LocalFilePath extends AbstractFilePath
{
    /**
     * Initializes a new instance of the LocalFilePath class.
     * 
     * @param fileName
     * Local file name.
     */
    public LocalFilePath(String fileName)
    {
        if (fileName == null)
        {
            throw new ArgumentNullException2("fileName");
        }

        validatePath(fileName);
        this.fileName = fileName;
        // fileName keeps the caller's text for toString and error messages. fullPath is the
        // resolved form used for every disk check.
        this.fullPath = PathUtils2.toFullPath(fileName);
    }

    /**
     * Gets a value indicating whether the wrapped path exists.
     * 
     * @return true if wrapped path exists; otherwise, false.
     */
    public boolean exists()
    {
        return new File(fullPath).exists();
    }

    @Override
    public String getName()
    {
        return PathUtils2.getFileName(fullPath);
    }

    /**
     * Gets the length of this local file.
     * 
     * @return The length of this local file.
     */
    public long getLength()
    {
        // File.length returns 0 for a missing file, so existence is checked first to throw instead
        // of reporting zero.
        if (!exists())
        {
            throw new FileLoadException(StringHelper.concat(new String[] { "Could not find file \"", fileName, "\"." }), fileName);
        }

        return new File(fullPath).length();
    }

    @Override
    public String toString()
    {
        return fileName;
    }
}
