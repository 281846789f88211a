package com.belvovio.viewer.internal.io2;

import com.belvovio.viewer.internal.core.runtime.common.io.file.FileStream;
import com.belvovio.viewer.internal.core.runtime.common.io.file.StreamWriter;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.FileLoadException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.PathNotOnDiskException;
import com.belvovio.viewer.internal.core.runtime.common.system.lang.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers over java.io.File and FileStream. Argument checks run before any disk access:
 * null throws ArgumentNullException2, and an empty or whitespace-only name throws
 * ArgumentException2.
 */
public class FileOperations
{
    /**
     * Opens a file stream on the specified path.
     * 
     * @return Stream object.
     */
    public static FileStream openFileStream(String path)
    {
        return new FileStream(path, 2, 3);
    }

    /**
     * Deletes the file.
     * 
     * @param path
     * Path to the file.
     */
    public static void deleteFile(String path)
    {
        if (path == null)
        {
            throw new ArgumentNullException2("path");
        }
        // Whitespace-only paths are rejected here. The null check above runs first, so trim never
        // receives null.
        if (StringHelper.trim(path).length() == 0)
        {
            throw new ArgumentException2("path");
        }

        // A missing parent directory is an error, but a missing file is not. A bare file name has
        // no parent part and skips this check.
        final String parentPath = PathUtils2.getParentPath(path);
        if (!StringHelper.isNullOrEmpty(parentPath) && !Directory2.exists(parentPath))
        {
            throw new PathNotOnDiskException(StringHelper.format("Could not find a part of the path \"{0}\".", new Object[] { path }));
        }

        final File file = new File(path);
        // Deleting a path that does not exist, or that names a directory, does nothing. Only a
        // failed delete of an existing file throws.
        if (file.isFile() && file.exists())
        {
            if (!file.delete())
            {
                throw new IoException("File was not deleted: " + path);
            }
        }
    }

    /**
     * Checks if a file exists by the specified path without throwing an exception.
     * 
     * @param path
     * Path of file to check.
     * @return true if the file exists.
     */
    public static boolean fileExists(String path)
    {
        // Never throws. Null, empty strings, directories and paths the security manager forbids
        // all report false.
        if ((path == null) || (path.isEmpty()))
        {
            return false;
        }

        final File file = new File(path);
        try
        {
            return file.isFile() && file.exists();
        }
        catch (SecurityException e)
        {
            return false;
        }
    }

    /**
     * Moves a file to a new location.
     * 
     * @param sourceFileName
     * The name of the file to move.
     * @param destFileName
     * The new path for the file.
     */
    public static void moveFile(String sourceFileName, String destFileName)
    {
        if (sourceFileName == null)
        {
            throw new ArgumentNullException2("sourceFileName");
        }
        if (destFileName == null)
        {
            throw new ArgumentNullException2("destFileName");
        }
        // Emptiness is checked before whitespace so the message names the argument that was empty.
        if (sourceFileName.length() == 0)
        {
            throw new ArgumentException2("An empty file name is not valid.", "sourceFileName");
        }
        if (StringHelper.trim(sourceFileName).length() == 0)
        {
            throw new ArgumentException2("The file name is not valid.");
        }
        if (destFileName.length() == 0)
        {
            throw new ArgumentException2("An empty file name is not valid.", "destFileName");
        }
        if (StringHelper.trim(destFileName).length() == 0)
        {
            throw new ArgumentException2("The file name is not valid.");
        }

        final File sourceFile = new File(sourceFileName);
        final File destFile = new File(destFileName);
        if (!sourceFile.exists())
        {
            throw new FileLoadException("No such source file: " + sourceFileName, sourceFileName);
        }
        if (!sourceFile.isFile())
        {
            throw new IoException("Can't move directory: " + sourceFileName);
        }

        // Any existing destination, file or directory, is refused. Unlike copyFile, there is no
        // overwrite and no moving into a directory.
        if (destFile.exists())
        {
            throw new IoException("Such directory already exist: " + destFile.getAbsolutePath());
        }

        // renameTo reports failure by returning false rather than throwing, so the result must be
        // checked.
        if (!sourceFile.renameTo(destFile))
        {
            throw new IoException("File was not moved");
        }
    }

    /**
     * Opens a file stream on the specified path with the specified mode.
     * 
     * @param path
     * Path to file.
     * @param mode
     * Operation mode.
     * @return Stream object.
     */
    public static FileStream openFileReadAccess(String path, int mode)
    {
        // mode 6 gets access 2, every other mode gets access 3
        return new FileStream(path, mode, (mode == 6) ? 2 : 3, 0);
    }

    /**
     * Opens a FileStream on the specified path, with the specified mode and access.
     * 
     * @param path
     * A relative or absolute path for the file.
     * @param mode
     * A constant that determines how to open or create the file.
     * @param access
     * A constant that determines how the file can be accessed.
     * @return The {@link FileStream}.
     */
    public static FileStream openFileWithOptions(String path, int mode, int access)
    {
        FileStream fs = new FileStream(path, mode, access, 0);
        return fs;
    }

    /**
     * Opens a file for reading.
     * 
     * @param path
     * Path to file.
     * @return Stream object.
     */
    public static FileStream openFileReader(String path)
    {
        return new FileStream(path, 3, 1, 1);
    }

    /**
     * Creates or opens a file for writing.
     * 
     * @param path
     * Path to file.
     * @return Writer object.
     */
    public static StreamWriter createFileWriter(String path)
    {
        return new StreamWriter(path);
    }

    /**
     * Opens a FileStream on the specified path, having the specified mode with read, write, or read/write access and the specified sharing option.
     * 
     * @param path
     * A relative or absolute path for the file.
     * @param mode
     * A constant that determines how to open or create the file.
     * @param access
     * A constant that determines how the file can be accessed.
     * @param share
     * A constant that determines how the file is shared by processes.
     * @return A {@link FileStream} that provides access to the specified file, with the specified mode, access and sharing option.
     */
    public static FileStream openFileWithFlags(String path, int mode, int access, int share)
    {
        return new FileStream(path, mode, access, share);
    }

    /**
     * Opens the binary file, reads the contents of the file into a byte array, and then closes the file.
     * 
     * @param path
     * The file to open for reading.
     * @return A byte array containing the contents of the file.
     */
    public static byte[] readAllBytes(String path)
    {
        FileStream fileStream = openFileReader(path);
        try
        {
            long fileLength = fileStream.getLength();
            // The whole file goes into one array, whose size is an int. Lengths above
            // Integer.MAX_VALUE are refused before allocating.
            if (fileLength > Integer.MAX_VALUE)
            {
                throw new IoException("Reading more than 2GB with this call is not supported");
            }

            int count = (int)fileLength;

            int bytesRead = 0;
            byte[] buffer = new byte[count];
            // read may return fewer bytes than requested, so loop until count reaches zero.
            // bytesRead is the next write offset; a 10000-byte file might arrive as 4096, 4096 and
            // 1808.
            while (count > 0)
            {
                int n = fileStream.read(buffer, bytesRead, count);
                // Without this check, a read that makes no progress would loop forever.
                if (n == 0)
                {
                    throw new IoException("Unexpected end of stream");
                }
                bytesRead += n;
                count -= n;
            }

            return buffer;
        }
        finally
        {
            // Runs on every path, including the over-length throw.
            fileStream.dispose();
        }
    }

    /**
     * Copies the file into the new location as new file name.
     * 
     * @param sourceFileName
     * The full file path of source.
     * @param destFileName
     * The full file path of destination.
     * @param overwrite
     * Overwrite destination or not on same existing file
     */
    public static void copyFile(String sourceFileName, String destFileName, boolean overwrite)
    {
        if (sourceFileName == null)
        {
            throw new ArgumentNullException2("sourceFileName");
        }
        if (destFileName == null)
        {
            throw new ArgumentNullException2("destFileName");
        }
        if (sourceFileName.length() == 0)
        {
            throw new ArgumentException2("An empty file name is not valid.", "sourceFileName");
        }
        if (StringHelper.trim(sourceFileName).length() == 0)
        {
            throw new ArgumentException2("The file name is not valid.");
        }
        if (destFileName.length() == 0)
        {
            throw new ArgumentException2("An empty file name is not valid.", "destFileName");
        }
        if (StringHelper.trim(destFileName).length() == 0)
        {
            throw new ArgumentException2("The file name is not valid.");
        }

        final File sourceFile = new File(sourceFileName);
        File destFile = new File(destFileName);

        if (!sourceFile.exists())
        {
            throw new FileLoadException("FileCopy: no such source file: " + sourceFileName, sourceFileName);
        }
        if (!sourceFile.isFile())
        {
            throw new IoException("FileCopy: can't copy directory: " + sourceFileName);
        }
        if (!sourceFile.canRead())
        {
            throw new IoException("FileCopy: source file is unreadable: " + sourceFileName);
        }
        // Path text is compared exactly, so only identical strings are rejected here.
        if (sourceFileName.equals(destFileName))
        {
            throw new IoException("Can't copy file to itsalf : " + sourceFileName);
        }

        // Copying into an existing directory targets a file of the source's name inside it:
        // "a/b.txt" copied to "out" becomes "out/b.txt".
        if (destFile.isDirectory())
        {
            destFile = new File(destFile, sourceFile.getName());
        }

        // An existing destination is replaced only when overwrite is true. The directory checks
        // below apply only when the file is new.
        if (destFile.exists())
        {
            // An existing destination may name the source under another spelling; compare
            // canonical forms so the source is never opened for output.
            boolean sameFile;
            try
            {
                sameFile = sourceFile.getCanonicalFile().equals(destFile.getCanonicalFile());
            }
            catch (IOException e)
            {
                throw new IoException(e.getMessage());
            }
            if (sameFile)
            {
                throw new IoException("Can't copy file to itsalf : " + sourceFileName);
            }
            if (!overwrite)
            {
                throw new IoException("Destination file alresdy exist :" + destFile.getAbsolutePath());
            }
        }
        else
        {
            // A destination with no parent part resolves against the working directory from
            // user.dir.
            String parent = destFile.getParent();
            if (parent == null)
            {
                parent = System.getProperty("user.dir");
            }

            File dir = new File(parent);
            if (!dir.exists())
            {
                throw new IoException("FileCopy: destination directory doesn't exist: " + parent);
            }

            if (dir.isFile())
            {
                throw new IoException("FileCopy: destination is not a directory: " + parent);
            }

            if (!dir.canWrite())
            {
                throw new IoException("FileCopy: destination directory is unwriteable: " + parent);
            }
        }

        FileInputStream from = null;
        FileOutputStream to = null;
        try
        {
            from = new FileInputStream(sourceFile);
            // FileOutputStream truncates an existing destination, which is how overwrite takes
            // effect.
            to = new FileOutputStream(destFile);
            // Copying in 4096-byte chunks keeps memory use constant whatever the file size.
            final byte[] buffer = new byte[4096];

            int bytesRead;

            while ((bytesRead = from.read(buffer)) != -1)
            {
                to.write(buffer, 0, bytesRead);
            }
        }
        catch (FileNotFoundException e)
        {
            // Open failures map to FileLoadException. This catch must stay before the IOException
            // one, because FileNotFoundException is its subclass.
            throw new FileLoadException(e.getMessage());
        }
        catch (IOException e)
        {
            throw new IoException(e.getMessage());
        }
        finally
        {
            // Each stream is closed separately, so a failure closing one still closes the other.
            // Close errors are dropped and never replace an exception already thrown.
            if (from != null)
            {
                try
                {
                    from.close();
                }
                catch (IOException e)
                {
                    // Suppressed close error
                }
            }
            if (to != null)
            {
                try
                {
                    to.close();
                }
                catch (IOException e)
                {
                    // Suppressed close error
                }
            }
        }
    }
}
