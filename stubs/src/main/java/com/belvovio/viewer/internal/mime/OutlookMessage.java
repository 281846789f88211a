// Stand-in for an absent class of the bundled engine: a message of an Outlook storage (java-libpst's PSTMessage), saved as MIME by jakarta.mail.
package com.belvovio.viewer.internal.mime;

import com.pff.PSTAttachment;
import com.pff.PSTException;
import com.pff.PSTMessage;
import com.pff.PSTRecipient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A stored message.
 */
public class OutlookMessage {
    private final PSTMessage message;

    OutlookMessage(final PSTMessage message) {
        this.message = message;
    }

    /** The body as HTML: the HTML body, or the text body escaped. */
    public String getBodyHtml() {
        String html = this.message.getBodyHTML();
        if (html != null && !html.isEmpty()) {
            return html;
        }
        String text = this.message.getBody() == null ? "" : this.message.getBody();
        return "<pre style='white-space:pre-wrap;font-family:inherit'>" + text.replace("&", "&amp;")
                .replace("<", "&lt;").replace(">", "&gt;") + "</pre>";
    }

    /** The sender address. */
    public String getSenderEmailAddress() {
        return this.message.getSenderEmailAddress();
    }

    /** The sender name. */
    public String getSenderName() {
        return this.message.getSenderName();
    }

    /** The recipients. */
    public MessageRecipientCollection getRecipients() {
        MessageRecipientCollection recipients = new MessageRecipientCollection();
        try {
            for (int i = 0; i < this.message.getNumberOfRecipients(); i++) {
                PSTRecipient recipient = this.message.getRecipient(i);
                recipients.add(new MessageRecipient(recipient.getEmailAddress(), recipient.getDisplayName()));
            }
        } catch (PSTException | IOException e) {
            throw new RecurrenceException2("Could not read the recipients: " + e.getMessage(), e);
        }
        return recipients;
    }

    /** Saves the message as MIME. */
    public void save(final OutputStream stream, final MessageSaveOptions options) {
        try {
            List<EmailAddress> to = new ArrayList<>();
            for (MessageRecipient recipient : getRecipients()) {
                to.add(new EmailAddress(recipient.getEmailAddress(), recipient.getDisplayName()));
            }
            List<EmailAttachment> files = new ArrayList<>();
            for (int i = 0; i < this.message.getNumberOfAttachments(); i++) {
                PSTAttachment att = this.message.getAttachment(i);
                byte[] bytes;
                try (InputStream in = att.getFileInputStream()) {
                    bytes = in == null ? new byte[0] : in.readAllBytes();
                }
                String name = att.getLongFilename() == null || att.getLongFilename().isEmpty()
                        ? att.getFilename() : att.getLongFilename();
                String cid = att.getContentId() == null || att.getContentId().isEmpty() ? null : att.getContentId();
                files.add(new EmailAttachment(name, cid, att.getMimeTag(), bytes));
            }
            String html = this.message.getBodyHTML();
            EmailMessage.of(this.message.getSubject(), new EmailAddress(getSenderEmailAddress(), getSenderName()), to,
                    this.message.getMessageDeliveryTime(), this.message.getBody(),
                    html == null || html.isEmpty() ? null : html, files).save(stream, options);
        } catch (PSTException | IOException e) {
            throw new RecurrenceException2("Could not save the message: " + e.getMessage(), e);
        }
    }
}
