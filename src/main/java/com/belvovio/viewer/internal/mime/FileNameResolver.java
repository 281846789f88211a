/*
 * Fills in output file-name properties for an attachment that wraps an embedded message.
 * processEntries builds a fresh Attachment2 from a list of file entries and lets each entry's
 * handler write into it. It then calls resolveOutputNames, which picks a base name from a string
 * property of the embedded message, or else from the attachment's stored name. From that base it
 * formats a long name and builds an uppercase 8.3-style short name through encodeFileName. The
 * attachment is handed to the owning MailMessage only when at least one property was set.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.mime.common.types.TypeHelper;

class FileNameResolver extends AbstractPropertyHandler {

    /**
     * When prefix is true, addToTag is 1, so the existence checks look one tag higher, e.g.
     * 0x3704001e becomes 0x3704001f. setStringWithBoolean instead receives the base tag together
     * with prefix.
     */
    static void resolveOutputNames(Attachment2 attachment, boolean prefix) {
        int addToTag = prefix ? 1 : 0;

        DocumentResource embeddedMessage = attachment.getEmbeddedMessage();

        // Without an embedded message that has a payload, the attachment's name properties are
        // left untouched.
        if (embeddedMessage == null || !embeddedMessage.hasPayload()) {
            return;

        }

        // tempName is combined with the base name in both branches below and is also stored under
        // 0x3703001e.
        String tempName = XorStrings.decode(new byte[] {});

        // Tag 0x37001e is tried first and 0x37001f only when the first is absent; in either case
        // an empty string counts as missing.
        PropertyValue2 propName = embeddedMessage.getResources().getPropertyValue(0x37001eL);
        if (propName == null) {
            propName = embeddedMessage.getResources().getPropertyValue(0x37001fL);
        }

        if (propName == null || StringHelper.isNullOrEmpty(propName.getString())) {
            attachment.setStringWithBoolean(0x3703001eL, tempName, prefix);

            // no usable name on the embedded message: derive the file names from the attachment's own name
            if (!attachment.getProperties().containsProperty(0x3001001eL + addToTag)) {
                return;
            }
            // containsProperty above guarantees a property value exists here, but its string may
            // still be null, and the check below covers that case.
            String storedName = attachment.getProperties().getPropertyValue(0x3001001eL + addToTag).getString();
            String longFileName = StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { storedName, tempName });
            if (storedName != null) {
                String shortFileName = FileNameResolver.encodeFileName(storedName, tempName);
                attachment.setStringWithBoolean(0x3707001eL, longFileName, prefix);
                // An existing short name is kept, while the long name is overwritten each time.
                if (!attachment.getProperties().containsProperty(0x3704001eL + addToTag)) {
                    attachment.setStringWithBoolean(0x3704001eL, shortFileName, prefix);
                }
            }
        } else {

            // The string is decoded with the embedded message's own code page from getEncodingId
            // and trimmed before it is cleaned.
            String envelopeSubject = StringHelper.trim(propName.getStringByCodePage(FileNameResolver.getEncodingId(embeddedMessage)));

            // Colons are removed outright, while the characters below, which Windows does not
            // allow in file names, are turned into spaces.
            envelopeSubject = StringHelper.replaceString(envelopeSubject, ":", StringHelper.empty);
            envelopeSubject = StringHelper.replaceChar(envelopeSubject, '/', ' ');
            envelopeSubject = StringHelper.replaceChar(envelopeSubject, '*', ' ');
            envelopeSubject = StringHelper.replaceChar(envelopeSubject, '?', ' ');
            envelopeSubject = StringHelper.replaceChar(envelopeSubject, '"', ' ');
            envelopeSubject = StringHelper.replaceChar(envelopeSubject, '<', ' ');
            envelopeSubject = StringHelper.replaceChar(envelopeSubject, '>', ' ');
            envelopeSubject = StringHelper.replaceChar(envelopeSubject, '|', ' ');

            String longFileName = StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { envelopeSubject, tempName });

            String shortFileName = FileNameResolver.encodeFileName(envelopeSubject, tempName);
            // As in the other branch, a short name already on the attachment wins, but the long
            // name and tempName are always written.
            if (!attachment.getProperties().containsProperty(0x3704001eL + addToTag)) {
                attachment.setStringWithBoolean(0x3704001eL, shortFileName, prefix);
            }
            attachment.setStringWithBoolean(0x3707001eL, longFileName, prefix);
            attachment.setStringWithBoolean(0x3703001eL, tempName, prefix);
        }

    }

    /**
     * Tries three code-page tags in order and takes the first one present, because || stops at the
     * first success. prop is a one-element array that tryGetPropertyValue fills as an out
     * parameter. When none of the tags is present, ASCII's code page is the default.
     */
    private static int getEncodingId(DocumentResource embeddedMessage) {
        PropertyValue2[] prop = new PropertyValue2[] { null };
        boolean success = embeddedMessage.getResources().tryGetPropertyValue(0x3fde0003L, prop) ||
                embeddedMessage.getResources().tryGetPropertyValue(0x3ffd0003L, prop) ||
                embeddedMessage.getResources().tryGetPropertyValue(0x3ff10003L, prop);

        PropertyValue2 pv = prop[0];
        int encoding = success ? pv.getInt32() : Encoding2.getAsciiEncoding().getCodePage();
        return encoding;
    }

    @Override
    public long size12() {
        return 9223372036854774805L;
    }

    @Override
    protected void processEntries(PropertySet atts, FileEntry2 embedded, FileEntryList entries, PropertyMap props) {
        if (entries == null || entries.size() <= 0) {
            return;
        }

        Attachment2 a = new Attachment2();
        a.codePage = atts.getCodePage();

        for (FileEntry2 entry : entries) {

            // Each entry is routed to the handler that a.findFont returns for its name;
            // AbstractPropertyHandler instances first receive this handler's entries.
            Timestamped h = a.findFont(entry.getName());
            if (TypeHelper.isInstance(h, AbstractPropertyHandler.class)) {
                TypeHelper.<AbstractPropertyHandler> cast(h, AbstractPropertyHandler.class).entries = this.entries;
            }

            // dispatchSection gets the first chance, and the handler's own write runs only when
            // dispatchSection returns false.
            if (!AbstractPropertyHandler.dispatchSection(h, a, entry, props)) {
                h.write(a, entry, props);
            }
        }

        // Names are resolved only after every entry has been written, so they see every property
        // those entries set.
        resolveOutputNames(a, atts.isUnicode());

        // An attachment that received no properties is dropped; atts must be a MailMessage here,
        // or the cast fails.
        if (a.getProperties().size() > 0) {
            ((MailMessage) atts).addAttachment(a, 6L, size12());
        }

    }

    /**
     * Example: prefix "Quarterly report-Q3" with extension ".txt" is uppercased to "QUARTERLY
     * REPORT-Q3". It then loses the space and has '-' turned into '_', giving
     * "QUARTERLYREPORT_Q3". That is longer than 8, so the result is "QUARTE~1" followed by ".TXT".
     */
    private static String encodeFileName(String prefix, String extension) {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        for (int i = 0; i < prefix.length(); i++) {
            // Any character above 127, that is outside ASCII, becomes 'X', so the short name stays
            // ASCII.
            if (prefix.charAt(i) > 127) {
                sb.appendChar('X');
            } else {
                sb.appendChar(prefix.charAt(i));
            }
        }

        extension = StringHelper.toUpper(extension);

        prefix = StringHelper.toUpper(sb.toString());

        // Only the prefix is stripped of dots and the other symbols below; the extension is only
        // uppercased and cut to 4 characters.
        if (extension.length() > 4) {
            extension = StringHelper.substring(extension, 0, 4);
        }

        prefix = StringHelper.replaceString(prefix, ";", StringHelper.empty);

        prefix = StringHelper.replaceString(prefix, ".", StringHelper.empty);

        prefix = StringHelper.replaceString(prefix, "=", StringHelper.empty);

        prefix = StringHelper.replaceString(prefix, " ", StringHelper.empty);

        prefix = StringHelper.replaceString(prefix, "\\", StringHelper.empty);

        prefix = StringHelper.replaceString(prefix, "[", StringHelper.empty);

        prefix = StringHelper.replaceString(prefix, "]", StringHelper.empty);

        prefix = StringHelper.replaceString(prefix, "+", StringHelper.empty);

        prefix = StringHelper.replaceString(prefix, "-", "_");

        // A prefix made only of removed characters yields an empty short name, not the extension
        // alone.
        if (StringHelper.valueEquals(prefix, StringHelper.empty)) {
            return StringHelper.empty;
        }

        // 8.3 style short name
        if (prefix.length() <= 8) {
            return StringHelper.concatStrings(new String[] { prefix, extension });
        }
        return StringHelper.concatStrings(new String[] { StringHelper.substring(prefix, 0, 6), "~1", extension });
    }

}
