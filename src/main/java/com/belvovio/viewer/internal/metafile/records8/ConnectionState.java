package com.belvovio.viewer.internal.metafile.records8;

/**
 * Declares no fields or overrides of its own, so all state and behaviour are inherited.
 */
public class ConnectionState extends IntFieldsRecord
{
    /// <summary>
    /// Initializes new ConnectionState object with specified parent.
    /// </summary>
    public ConnectionState(DocumentObject parent)
    {
        super(parent);
    }
}
