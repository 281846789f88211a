/*
 * Fills a MimeMessage from a MailMessage. After the shared writeBase step, it makes sure a
 * content-type header with a fresh multipart boundary exists. It then copies the subject, message
 * id and a timestamp when present, and writes the body and a single Cc address.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.libs.email.mime.core.DateTime;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class MessageWriter2 extends AbstractConverter {
    @Override
    AbstractConverter createInstance() {
        return new MessageWriter2();
    }

    @Override
    protected void writeContent(MimeMessage message, MailMessage mailMessage) {
        writeBase(message, mailMessage);

        ContentType contentType = (ContentType) message.getHeaderCollection().getHeader(XorStrings.decode(new byte[] {}));
        // Only a missing header is replaced; an existing content type keeps its boundary.
        if (contentType == null) {
            contentType = new ContentType(StringHelper.concatStrings(new String[] { XorStrings.decode(new byte[] {}),
                    Multipart.generateBoundary(true), "\"" }));
            message.getHeaderCollection().put(HeaderNames.get(8), contentType);

        }

        if (mailMessage.getSubject() != null) {
            message.setSubject(mailMessage.getSubject());
        }

        if (mailMessage.getMessageId() != null) {
            message.setComments(mailMessage.getMessageId());
        }

        DateTime dateval = DateTime.MinValue.now();
        DateTime[] dateval1 = new DateTime[] { dateval };
        // setTimeInto fills the one-element array as an out parameter and reports through its
        // result whether a time was found. The message date is set only when it returns true.
        boolean rv = mailMessage.setTimeInto(3735616L, dateval1);
        dateval1[0].copyTo(dateval);
        if (rv) {
            message.setDateTime(dateval.now());
        }

        if (!isBodyEmpty() || message.getReplyTo() == null) {
            writeBodyPart(message, mailMessage, resolveBody(mailMessage), true);

            String cc = mailMessage.getString(4456478L);
            String ccDisplayName = mailMessage.getString(7864350L);

            if (cc != null) {
                // Any existing Cc recipients are replaced by one address. A missing display name
                // falls back to the address string itself.
                message.getCc().clear();

                if (ccDisplayName == null) {
                    ccDisplayName = cc;
                }

                message.getCc().add(MailAddress.parseLenient(ccDisplayName, cc, true));
            }
        }
    }
}
