/*
 * Static helpers over java.io.File and FileStream2: the open methods pass fixed or caller-given
 * mode, access and share numbers to the FileStream2 constructor, while deleteFile, isFile and
 * moveFile validate names before touching the file system. readAllBytes opens through
 * openReadStream, reads the whole file and disposes the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.streams2;

import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.system.exceptions.DirectoryNotFoundException2;
import com.belvovio.viewer.internal.core.common.system.exceptions.IOException2;
import com.belvovio.viewer.internal.core.common.system.exceptions.ResourceNotFoundException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.io.File;

public class FileUtils {

    public static FileStream2 openFile(String filename) {
        return new FileStream2(filename, 2, 3);
    }

    /**
     * Null and whitespace-only names are rejected, and a named parent directory that does not
     * exist raises DirectoryNotFoundException2. A missing file, or a directory at that path, is
     * left alone without error; only a failed delete of an existing regular file throws.
     */
    public static void deleteFile(String filename) {
        if (filename == null) {
            throw new ArgumentNullException3("path");
        } else if (StringUtil.trim(filename).length() == 0) {
            throw new ArgumentException2("path");
        } else {
            String directory = PathUtils.getDirectoryName(filename);
            if (!StringUtil.isEmpty(directory) && !DirectoryUtils.exists(directory)) {
                throw new DirectoryNotFoundException2(StringUtil.format("Could not find a part of the path \"{0}\".", filename));
            } else {
                File file = new File(filename);
                if (file.isFile() && file.exists()) {
                    if (!file.delete()) {
                        throw new IOException2("File was not deleted: " + filename);
                    }
                }
            }
        }
    }

    /**
     * Null or empty names and a SecurityException all yield false instead of an exception.
     */
    public static boolean isFile(String filename) {
        boolean result = false;
        if (filename == null) {
            return result;
        } else if (filename.length() == 0) {
            return result;
        } else {
            File file = new File(filename);
            try {
                return file.isFile() && file.exists();
            } catch (SecurityException e) {
                return false;
            }
        }
    }

    public static void moveFile(String sourceFileName, String destFileName) {
        // Checks run in order: nulls, then empty names, then whitespace-only names. The source
        // must be an existing regular file and the destination must not exist at all; renameTo
        // signals failure by returning false, which becomes IOException2.
        if (sourceFileName == null) {
            throw new ArgumentNullException3("sourceFileName");
        } else if (destFileName == null) {
            throw new ArgumentNullException3("destFileName");
        } else if (sourceFileName.length() == 0) {
            throw new ArgumentException2("An empty file name is not valid.", "sourceFileName");
        } else if (StringUtil.trim(sourceFileName).length() == 0) {
            throw new ArgumentException2("The file name is not valid.");
        } else if (destFileName.length() == 0) {
            throw new ArgumentException2("An empty file name is not valid.", "destFileName");
        } else if (StringUtil.trim(destFileName).length() == 0) {
            throw new ArgumentException2("The file name is not valid.");
        } else {
            File source = new File(sourceFileName);
            File dest = new File(destFileName);
            if (!source.exists()) {
                throw new ResourceNotFoundException("No such source file: " + sourceFileName, sourceFileName);
            } else if (!source.isFile()) {
                throw new IOException2("Can't move directory: " + sourceFileName);
            } else if (dest.exists()) {
                throw new IOException2("Such directory already exist: " + dest.getAbsolutePath());
            } else {
                if (!source.renameTo(dest)) {
                    throw new IOException2("File was not moved");
                }
            }
        }
    }

    public static FileStream2 openWithMode(String filename, int fileMode) {
        // Mode 6 is paired with access 2 and every other mode with access 3, always with share 0.
        return new FileStream2(filename, fileMode, fileMode == 6 ? 2 : 3, 0);
    }

    public static FileStream2 openFileStream(String filename, int fileMode, int access, int share) {
        return new FileStream2(filename, fileMode, access, share);
    }

    public static FileStream2 openReadStream(String filename) {
        return new FileStream2(filename, 3, 1, 1);
    }

    public static FileInfo2 openFileInfo(String filename) {
        return new FileInfo2(filename);
    }

    public static byte[] readAllBytes(String path) {
        FileStream2 stream = openReadStream(path);

        byte[] result;
        try {
            long len = stream.getLength();
            // The whole file must fit one byte array, so lengths above 2147483647 are rejected
            // before allocating.
            if (len > 2147483647L) {
                throw new IOException2("Reading more than 2GB with this call is not supported");
            }

            result = new byte[(int) len];

            int readLen;
            // A read may return fewer bytes than asked, so each pass resumes where the last ended;
            // with length 10 and a first read of 6, the next asks for 4 at offset 6. A zero return
            // before the array is full throws.
            for (int n = (int) len; n > 0; n -= readLen) {
                readLen = stream.read(result, result.length - n, n);
                if (readLen == 0) {
                    throw new IOException2("Unexpected end of stream");
                }
            }
        } finally {
            // The stream is disposed even when reading fails.
            if (stream != null) {
                stream.dispose();
            }
        }

        return result;
    }
}
