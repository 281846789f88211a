/*
 * Wraps a MailStorage as a DocumentPageSource, handing out its messages as pages. Disposing,
 * either directly or through close, disposes the wrapped storage and then suppresses finalization.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.internal.mime.EmailMessage;
import com.belvovio.viewer.internal.mime.MailStorage;
import com.belvovio.viewer.internal.c.a.ms.System.GC;

import java.io.IOException;

public class CloseableMessages implements DocumentPageSource
{
    private final MailStorage source;

    public CloseableMessages(MailStorage source)
    {
        this.source = source;
    }

    @Override
    public void dispose()
    {
        dispose(true /* disposing = true */);
        GC.suppressFinalize(this);
    }

    /**
     * Only a true argument releases the storage, so a call with false does nothing.
     */
    protected void dispose(boolean disposing)
    {
        if (disposing)
        {
            source.dispose();

        }
    }


    @Override
    public void close() throws IOException {
        dispose();
    }

    @Override
    public Iterable<EmailMessage> getPages() {
        return source.getMessages();
    }
}
