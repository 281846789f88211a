/*
 * Holds named text resources, each a StringResource that wraps a key. The text is loaded only when
 * toString is called, from a classpath file named after the key with a ".txt" suffix, located in
 * this class's package. Nothing is cached: every toString call reopens and rereads the resource,
 * so repeated calls repeat the read. A missing or unreadable resource turns into a
 * BelvoVioViewerException at the point where the string is used, not when the constant is created.
 */
package com.belvovio.viewer.domain.documents.archive;

import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.logging.InternalLogger;

import java.io.InputStream;

public class ResourceStrings
{
    /**
     * Each constant maps to a resource such as "ADS_ICON_ARCHIVE.txt", so the key must match the
     * resource file name exactly.
     */
    public static final StringResource adsIconArchive = new StringResource("ADS_ICON_ARCHIVE");
    public static final StringResource adsIconCad = new StringResource("ADS_ICON_CAD");
    public static final StringResource adsIconContacts = new StringResource("ADS_ICON_CONTACTS");
    public static final StringResource adsIconEmail = new StringResource("ADS_ICON_EMAIL");
    public static final StringResource adsIconEmpty = new StringResource("ADS_ICON_EMPTY");
    public static final StringResource adsIconEpub = new StringResource("ADS_ICON_EPUB");
    public static final StringResource adsIconFile = new StringResource("ADS_ICON_FILE");
    public static final StringResource adsIconFolder = new StringResource("ADS_ICON_FOLDER");
    public static final StringResource adsIconHtml = new StringResource("ADS_ICON_HTML");
    public static final StringResource adsIconImage = new StringResource("ADS_ICON_IMAGE");
    public static final StringResource adsIconMobi = new StringResource("ADS_ICON_MOBI");
    public static final StringResource adsIconOnenote = new StringResource("ADS_ICON_ONENOTE");
    public static final StringResource adsIconOutlook = new StringResource("ADS_ICON_OUTLOOK");
    public static final StringResource adsIconPdf = new StringResource("ADS_ICON_PDF");
    public static final StringResource adsIconPhotoshop = new StringResource("ADS_ICON_PHOTOSHOP");
    public static final StringResource adsIconPowerpoint = new StringResource("ADS_ICON_POWERPOINT");
    public static final StringResource adsIconPrinter = new StringResource("ADS_ICON_PRINTER");
    public static final StringResource adsIconProject = new StringResource("ADS_ICON_PROJECT");
    public static final StringResource adsIconSpreadsheet = new StringResource("ADS_ICON_SPREADSHEET");
    public static final StringResource adsIconText = new StringResource("ADS_ICON_TEXT");
    public static final StringResource adsIconVisio = new StringResource("ADS_ICON_VISIO");
    public static final StringResource adsIconWord = new StringResource("ADS_ICON_WORD");
    public static final StringResource adsIconXml = new StringResource("ADS_ICON_XML");

    public static final StringResource adsSinglePageScripts = new StringResource("ADS_SINGLE_PAGESCRIPTS");
    public static final StringResource adsStyles = new StringResource("ADS_STYLES");

    /**
     * Holds only static constants and is never instantiated.
     */
    private ResourceStrings() {}

    /**
     * Package-private holder for one resource key; the text is read on demand.
     */
    static class StringResource
    {
        private final String key;

        public StringResource(String key)
        {
            this.key = key;
        }

        @Override
        public String toString()
        {
            // A relative name resolves against this class's package, so the key "ADS_STYLES" is
            // looked up as ADS_STYLES.txt in the same package directory.
            try (InputStream inputStream = ResourceStrings.class.getResourceAsStream(key + ".txt"))
            {
                // getResourceAsStream returns null for a missing resource instead of throwing, so
                // the null is turned into an exception here and then handled by the catch below.
                if (inputStream == null)
                    throw new RuntimeException("Can't get resource stream");
                // The whole stream is read as UTF-8 text and returned; try-with-resources closes
                // the stream on both success and failure.
                return com.belvovio.viewer.internal.b.a.a.c.StreamHelpers.readUtf8Text(inputStream);
            }
            catch (Exception e)
            {
                // Every failure, including a missing resource, is logged with its key and rethrown
                // as BelvoVioViewerException. toString never returns null.
                InternalLogger.error(e, "Something went wrong during loading string literal with key '{}' from resources", key);
                throw new BelvoVioViewerException(e);
            }
        }
    }
}
