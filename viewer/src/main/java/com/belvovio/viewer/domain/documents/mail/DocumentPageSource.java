package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.internal.mime.EmailMessage;
import com.belvovio.viewer.utils.Disposable;

/// <summary>
/// Interface for document page source classes.
/// </summary>
public interface DocumentPageSource extends Disposable, AutoCloseable
{
    /// <summary>
    /// Gets the pages of the document.
    /// </summary>
    Iterable<EmailMessage> getPages();
}
