/*
 * Turns a MailMessage into a MimeMessage. A message that is plain text without a charset, or that
 * has a single text body, is built directly by createMime; any other message goes through the base
 * converter. createMime copies headers and content into a new message. It then takes the content
 * type from a named property-table entry, falling back to the first part's media type and subtype.
 * It sets that content type and a content disposition as headers and adds the first recipient's
 * address.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.array.collections.generic.EntryList;
import com.belvovio.viewer.internal.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class TextMailConverter extends AbstractConverter {
    @Override
    MimeMessage convert(MailMessage mailMessage) {
        if (mailMessage == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[] {}));
        }
        // The two checks short-circuit, so a message that passes either one never reaches the base
        // converter's general path.
        if (MessageTextUtils.isTextWithoutCharset(mailMessage) || MessageTextUtils.isSingleTextBody(mailMessage)) {
            return createMime(mailMessage);
        }
        return super.convert(mailMessage);
    }

    final MimeMessage createMime(MailMessage mailMessage) {
        MimeMessage mimeMessage = new MimeMessage(false);
        copyHeaders(mimeMessage, mailMessage);
        copyContent(mimeMessage, mailMessage);
        String contentTypeValue = null;
        // The loop never breaks, so when several entries match the name the last match wins; each
        // value is read using the message's code page.
        for (TableEntry tableEntry : (EntryList<TableEntry>) mailMessage.getPropertyTable().getEntries()) {
            if (StringHelper.equalsWithComparison(tableEntry.getName(), XorStrings.decode(new byte[] {}), (short) 5)) {
                contentTypeValue = tableEntry.getStringValue(mailMessage.getCodePage());
            }
        }
        // Fallback built from part 0, so the message needs at least one part when no matching
        // property entry exists.
        if (contentTypeValue == null) {
            contentTypeValue = StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { mailMessage.getParts().get_Item(0).getMediaType(), mailMessage.getParts().get_Item(0).getSubType() });
        }
        // Reads recipient 0 of the new message, so at least one recipient must be present after
        // the copy steps.
        mimeMessage.headers.addAddress(((Recipient) mimeMessage.getRecipients().get_Item(0)).getAddress());
        ContentType contentType = new ContentType(contentTypeValue);
        // The same ContentType instance is passed both to the content fields and to the header set
        // by id 8.
        mimeMessage.headers.getContentFields().add(contentType);
        mimeMessage.getHeaderCollection().set(FormatTable.getNameById(8), contentType);
        mimeMessage.getHeaderCollection().set(FormatTable.getNameById(4), new ContentDisposition(XorStrings.decode(new byte[] {})));
        return mimeMessage;
    }

    /**
     * Returns a new converter of this subtype rather than of the base type.
     */
    @Override
    AbstractConverter newInstance() {
        return new TextMailConverter();
    }
}
