/*
 * Converts an EmailMessage into a WordsDocument in two steps. createEmailStream saves the message
 * into memory using MhtmlSaveOptions built from the caller's EmailOptions. loadWithFont then loads
 * that stream as a document and applies an optional default font. loadEmail runs both steps and
 * closes the intermediate stream after loading. Header field labels from the options replace
 * matching template entries before the save.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.domain.documents.WordsDocumentViewer;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.mime.EmailMessage;
import com.belvovio.viewer.internal.mime.MessageSaveFormat;
import com.belvovio.viewer.internal.c.a.e.c.a.c.StringDictionary;
import com.belvovio.viewer.internal.mime.MhtmlSaveOptions;
import com.belvovio.viewer.internal.mime.MhtmlTemplateKeys;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.layout7.WordsDocument;
import com.belvovio.viewer.internal.layout7.WordsFontSettings;
import com.belvovio.viewer.internal.layout7.WordsLoadOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.EmailOptions;
import com.belvovio.viewer.options.Field;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Has no state; all members are static.
 */
public class MailLoader {
    /**
     * The intermediate stream is closed once the document has been loaded from it. I/O errors are
     * logged and wrapped in BelvoVioViewerException.
     */
    public static WordsDocument loadEmail(EmailMessage message, String defaultFontName, EmailOptions options, ResourceLoader resourceLoader) {
        try {
            InputStream stream = createEmailStream(message, options);
            Throwable streamError = null;

            WordsDocument document;
            try {
                document = loadWithFont(defaultFontName, stream, resourceLoader);
            } catch (Throwable error) {
                streamError = error;
                throw error;
            } finally {
                if (stream != null) {
                    if (streamError != null) {
                        try {
                            stream.close();
                        } catch (Throwable closeError) {
                            streamError.addSuppressed(closeError);
                        }
                    } else {
                        stream.close();
                    }
                }

            }

            return document;
        } catch (IOException ioError) {
            ViewerLogger.error(ioError, "1f96e5f7fda9 - {}", ioError.getMessage());
            throw new BelvoVioViewerException(ioError);
        }
    }

    /**
     * The load options receive 51 through UU and the caller's resourceLoader before the document
     * is created. A null or empty defaultFontName leaves the font settings untouched. Otherwise a
     * new WordsFontSettings carrying that name is attached after loading.
     */
    private static WordsDocument loadWithFont(String defaultFontName, InputStream stream, ResourceLoader resourceLoader) {
        WordsLoadOptions loadOptions = new WordsLoadOptions();
        loadOptions.UU(51);
        loadOptions.a(resourceLoader);
        WordsDocument document = WordsDocumentViewer.createDocument(stream, loadOptions);
        if (!StringExtensions.isNullOrEmpty(defaultFontName)) {
            WordsFontSettings defaultFontConfig = new WordsFontSettings();
            defaultFontConfig.qGU().qGZ().setDefaultFontName(defaultFontName);
            document.setFontSettings(defaultFontConfig);
        }

        return document;
    }

    private static InputStream createEmailStream(EmailMessage message, EmailOptions options) {
        MhtmlSaveOptions viewerOptions = new MhtmlSaveOptions();
        TimeZone timeZone = options.getTimeZoneOffset();
        // This changes the caller's message. getRawOffset is in milliseconds and ignores daylight
        // saving, so UTC+2 gives 7200000.0, and a null time zone gives 0.
        message.setTimeZoneOffset(timeZone == null ? 0.0D : (double)timeZone.getRawOffset());
        viewerOptions.setSaveFormat(MessageSaveFormat.eCr());
        viewerOptions.oy(false);
        viewerOptions.getTemplates().set_Item(MhtmlTemplateKeys.DATE_TIME_FORMAT, options.getDateTimeFormat());
        // ORs in the value 1, keeping any flags already set.
        viewerOptions.setFlags(viewerOptions.getFlags() | 1);
        // Without a field map, the templates keep their own header labels.
        if (options.getFieldTextMap() != null) {
            applyFieldTexts(viewerOptions.getTemplates(), options.getFieldTextMap());
        }

        ReusableByteStream bytesStream = new ReusableByteStream();
        Throwable bytesStreamError = null;

        InputStream emailStream;
        try {
            message.save(bytesStream, viewerOptions);
            // The returned stream is opened inside the try, before bytesStream is closed in the
            // finally block. loadEmail closes it later.
            emailStream = bytesStream.openAutoReleasingStream();
        } catch (Throwable error) {
            bytesStreamError = error;
            throw error;
        } finally {
            if (bytesStream != null) {
                if (bytesStreamError != null) {
                    try {
                        bytesStream.close();
                    } catch (Throwable closeError) {
                        bytesStreamError.addSuppressed(closeError);
                    }
                } else {
                    bytesStream.close();
                }
            }

        }

        return emailStream;
    }

    /**
     * Only keys already present in the templates are touched, so fields the template lacks are
     * ignored. Each label is wrapped by formatHeaderLine and written only when it differs from the
     * current entry.
     */
    private static void applyFieldTexts(StringDictionary targetMap, Map<Field, String> source) {
        Iterator iterator = source.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<Field, String> pair = (Map.Entry)iterator.next();
            if (targetMap.containsKey(((Field)pair.getKey()).getName())) {
                String actualValue = targetMap.get_Item(((Field)pair.getKey()).getName());
                String expectedValue = formatHeaderLine((String)pair.getValue());
                if (!actualValue.equals(expectedValue)) {
                    targetMap.set_Item(((Field)pair.getKey()).getName(), expectedValue);
                }
            }
        }

    }

    private static String formatHeaderLine(String title) {
        // The doubled braces produce a literal {0}, which stays in the result as the placeholder
        // for the header value. Example: the title Subject gives a title span with "Subject:"
        // followed by a text span holding {0}.
        return StringExtensions.format("<span class='headerLineTitle'>{0}:</span><span class='headerLineText'>{{0}}</span><br/>", title);
    }
}
