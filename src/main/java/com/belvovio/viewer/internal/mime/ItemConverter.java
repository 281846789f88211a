/*
 * Converts a mail message to a MIME message. When MessageTextUtils.hasSingleSpecialPart holds, the
 * first item's data is parsed as a raw MIME message and then filled in from the mail message; all
 * other messages go to the base converter.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.mail.mime.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.components.mail.mime.runtime.io.MemoryStream2;

class ItemConverter extends AbstractConverter {
    @Override
    MimeMessage convert(MailMessage source) {
        if (source == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        if (!MessageTextUtils.hasSingleSpecialPart(source)) {
            return super.convert(source);
        }
        return convertInternal(source);
    }

    @Override
    AbstractConverter createInstance() {
        return new ItemConverter();
    }

    final MimeMessage convertInternal(MailMessage mailMessage) {
        // Only the data of item 0 is read on this path.
        final MemoryStream2 stream = new MemoryStream2(mailMessage.getItems().get_Item(0).getData());
        final MimeMessage mimeMessage = MimeMessage.loadRaw(stream);
        // keep the original header value across populating the message
        final Object contentType = mimeMessage.getHeaderCollection().get(FormatTable.getNameById(8));
        populate(mimeMessage, mailMessage);
        // Removing before adding leaves a single entry that holds the value read before populate
        // ran.
        mimeMessage.getHeaderCollection().remove(FormatTable.getNameById(8));
        mimeMessage.getHeaderCollection().add(FormatTable.getNameById(8), contentType);
        return mimeMessage;
    }
}
