/*
 * Turns an input stream into a java.util.zip.ZipFile. It buffers the whole stream in memory,
 * writes it to a temporary ".zip" file from the shared temporary-file manager, and opens that
 * file. It returns null when the zip reader rejects an encrypted entry, and logs and wraps other
 * failures in BelvoVioViewerException.
 */
package com.belvovio.viewer.domain.documents.archive;

import com.belvovio.viewer.common.tempfiles.TemporaryFileManager;
import com.belvovio.viewer.common.tempfiles.TemporaryFileManagerFactory;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.b.a.a.c.StreamHelpers;
import com.belvovio.viewer.logging.ViewerLogger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipFileOpener
{
    public static ZipFile openZip(InputStream stream)
    {
        TemporaryFileManager tempFileManager = TemporaryFileManagerFactory.getInstance();
        Path zipFilePath = null;
        try
        {
            zipFilePath = tempFileManager.createTempFile("gv_", ".zip");
            // Reads the entire stream into a byte array first, so memory use grows with the
            // archive size.
            Files.write(zipFilePath, StreamHelpers.toByteArray(stream));
            return new ZipFile(zipFilePath.toAbsolutePath().toFile());
        }
        catch (ZipException zipException)
        {
            // an archive with an encrypted entry cannot be opened here, so no ZipFile is returned
            String exceptionMessage = zipException.getMessage();
            // ZipException extends IOException, so it must be caught before the IOException
            // handler; only the encrypted-entry message yields null, which callers must check for.
            if (exceptionMessage != null && exceptionMessage.contains("invalid CEN header (encrypted entry)"))
            {
                return null;
            }

            ViewerLogger.error(zipException, "51acbfe07aea");
            throw new BelvoVioViewerException(zipException);
        }
        catch (IOException e)
        {
            ViewerLogger.error(e, "6ffa44a92412");
            throw new BelvoVioViewerException(e);
        }
        finally
        {
            // Runs on every exit, including the successful return.
            tempFileManager.delete(zipFilePath);
        }
    }
}
