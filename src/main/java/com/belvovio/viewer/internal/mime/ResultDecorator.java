/*
 * Extends the base conversion of a MailMessage by appending the event's exported text as a UTF-8
 * body part whenever a calendar event can be obtained. A message of one particular class, whose
 * single attachment is an embedded calendar message, uses that embedded event, and its attachment
 * parts are dropped from the result. Otherwise the message's own writer is tried as an event.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.lib.mail.mime.runtime.helpers.TypeHelper;

class ResultDecorator extends AbstractConverter {
    @Override
    MimeMessage buildPage(MailMessage mailMessage) {
        Preconditions.requireNonNull(mailMessage, XorStrings.decode(new byte[]{}));

        MimeMessage msg = super.buildPage(mailMessage);
        CalendarEvent event = null;

        if (XorStrings.decode(new byte[]{}).equals(mailMessage.getMessageClass()) &&
            mailMessage.getAttachments().size() == 1 &&
            mailMessage.getAttachments().get_Item(0).getEmbeddedMessage() != null &&
            mailMessage.getAttachments().get_Item(0).getEmbeddedMessage().isCalendar()) {
            event = TypeHelper.asInstance(MailMessage.load(mailMessage.getAttachments().get_Item(0).getEmbeddedMessage(),
                mailMessage.getLoadOptions()).getWriter(), CalendarEvent.class);
            msg.getAttachmentParts().clear();
        } else
            event = TypeHelper.asInstance(mailMessage.getWriter(), CalendarEvent.class);

        // No body part is added when no CalendarEvent was obtained.
        if (event != null) {
            BodyPart bodyPart = BodyPart.create(event.export((ExportOptions) null).toString(),
                Encoding2.getUtf8Encoding(), XorStrings.decode(new byte[]{}));
            msg.getBodyParts().addItem(bodyPart);
        }

        return msg;
    }

    @Override
    AbstractConverter createInstance() {
        return new ResultDecorator();
    }
}
