package com.belvovio.viewer.internal.pdf;

/**
 * Save as Mobi document of XML format.
 */
public class MobiXmlDocument extends SaveOptions {
    /**
     * Initializes a new instance of the {@link MobiXmlDocument} class.
     */
    public MobiXmlDocument()
    {
        // The constructor only selects the MobiXml save format.
        saveFormat = SaveFormat.MobiXml;
    }
}
