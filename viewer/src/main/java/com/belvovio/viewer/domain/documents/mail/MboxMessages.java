/*
 * Supplies messages from an mbox stream as document pages. The constructor copies the input into a
 * TempFile. Each getPages call reopens that file and parses it again with MboxReader using the
 * stored load options, so repeated iterations re-read the data. Disposing or closing the object
 * closes the temp file and suppresses finalization.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.mime.EmailMessage;
import com.belvovio.viewer.internal.mime.MboxLoadOptions;
import com.belvovio.viewer.internal.mime.MboxReader;
import com.belvovio.viewer.internal.c.a.ms.System.GC;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.utils.TempFile;

import java.io.IOException;
import java.io.InputStream;

public class MboxMessages implements DocumentPageSource
{
    private final MboxLoadOptions messageFormat;
    private TempFile streamHolder = null;

    public MboxMessages(InputStream stream, MboxLoadOptions messageFormat)
    {
        streamHolder = TempFile.fromStreamClosingInput(stream, true);
        this.messageFormat = messageFormat;
    }

    @Override
    public Iterable<EmailMessage> getPages()
    {
        try
        {
            // The parsed messages are returned before the try-with-resources closes the file
            // stream. An IOException is logged with its message and rethrown as
            // BelvoVioViewerException.
            try (InputStream stream = streamHolder.openInputStream())
            {
                return MboxReader.read(stream, messageFormat).getMessages();
            }
        }
        catch (IOException e)
        {
            ViewerLogger.error(e, "1a629f3eced3 - {}", e.getMessage());
            throw new BelvoVioViewerException(e);
        }
    }

    @Override
    public void dispose()
    {
        // The null check allows dispose to run when no temp file is held.
        if (streamHolder != null)
            streamHolder.close();
        GC.suppressFinalize(this);
    }

    @Override
    public void close()
    {
        dispose();
    }

}
