package com.belvovio.viewer.internal.io7;

import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.DirectoryNotFoundException;
import com.belvovio.viewer.internal.common.runtime.dotnet.exceptions.IoException;
import com.belvovio.viewer.internal.common.runtime.dotnet.system.arrays.StringHelper;

public class FileHelper
{
    /**
     * The numbers map to FileMode Create and FileAccess ReadWrite.
     */
    public static FileStream create(String path)
    {
        // mode Create, access ReadWrite
        return new FileStream(path, 2, 3);
    }

    public static void delete(String path)
    {
        if (path == null)
            throw new ArgumentNullException("path");
        if (StringHelper.trim(path).length() == 0)
            throw new ArgumentException("path");
        // A missing parent directory throws. A missing file in an existing directory is silently
        // ignored, and directories are never deleted.
        String dir = PathHelper.getParentDirectory(path);
        if (!StringHelper.isNullOrEmpty(dir) && !DirectoryHelper.directoryExists(dir))
            throw new DirectoryNotFoundException(StringHelper.format("Could not find a part of the path \"{0}\".", new Object[]{path}));
        java.io.File file = new java.io.File(path);
        if (file.isFile() && file.exists() && !file.delete())
            throw new IoException("File was not deleted: " + path);
    }

    /**
     * Null, empty, directory paths and paths the security manager blocks all report false.
     */
    public static boolean fileExists(String path)
    {
        boolean result = false;
        if (path == null)
            return result;
        if (path.length() == 0)
            return result;
        java.io.File file = new java.io.File(path);
        try
        {
            return (file.isFile() && file.exists());
        }
        catch (SecurityException ex)
        {
            return false;
        }
    }

    /**
     * Opens the specified file in the given mode without sharing. Append mode (6)
     * opens with write access, any other mode with read/write access.
     *
     * @param path the name of the file to open
     * @param mode the file mode in which to open this file stream
     * @return a stream on the specified file
     */
    public static FileStream open(String path, int mode)
    {
        // 6 is FileMode Append, 2 is FileAccess Write, 3 is ReadWrite.
        return new FileStream(path, mode, (mode == 6 ? 2 : 3), 0);
    }

    /**
     * Opens the specified file with the given mode, access and share values.
     *
     * @param path the name of the file to open
     * @param mode the file mode in which to open this file stream
     * @param access the file access with which to open this file stream
     * @param share the file share with which to open this file stream
     * @return a stream on the specified file
     */
    public static FileStream openWith(String path, int mode, int access, int share)
    {
        return new FileStream(path, mode, access, share);
    }

    /**
     * Opens the specified file with read access and shared reading privileges.
     *
     * @param path the name of the file to open
     * @return a stream on the specified file
     */
    public static FileStream openRead(String path)
    {
        // mode Open, access Read, share Read
        return new FileStream(path, 3, 1, 1);
    }

    /**
     * Creates a writer for the specified file.
     *
     * @param path the name of the file to write
     * @return a writer on the specified file
     */
    public static FileWriter createWriter(String path)
    {
        return new FileWriter(path);
    }
}
