// Stand-in for an absent class of the bundled engine: the entry of a message in an Outlook storage folder (java-libpst's PSTMessage).
package com.belvovio.viewer.internal.mime;

import com.pff.PSTMessage;
import com.pff.PSTObject;

import java.lang.reflect.Method;

/**
 * A message entry.
 */
public class MessageEntry {
    private final PSTMessage message;

    MessageEntry(final PSTMessage message) {
        this.message = message;
    }

    PSTMessage message() {
        return this.message;
    }

    /** The entry id (the descriptor node id). */
    public String getEntryId() {
        return Long.toString(this.message.getDescriptorNodeId());
    }

    /** The subject. */
    public String getSubject() {
        return this.message.getSubject();
    }

    /** The display list of the To recipients. */
    public String getDisplayTo() {
        return this.message.getDisplayTo();
    }

    String getBodyText() {
        return this.message.getBody();
    }

    String getSenderText() {
        return this.message.getSenderName() + " " + this.message.getSenderEmailAddress();
    }

    /** The MAPI properties of the message. */
    public Properties getProperties() {
        return new Properties();
    }

    /**
     * MAPI properties of a message.
     */
    public final class Properties {
        /** The string property of the tag (property id in the high 16 bits), or null when absent. */
        public MessagePropertyValue getProperty(final long tag) {
            int id = (int) ((tag >>> 16) & 0xFFFF);
            try {
                Method getter = PSTObject.class.getDeclaredMethod("getStringItem", int.class);
                getter.setAccessible(true);
                Object value = getter.invoke(MessageEntry.this.message, id);
                return value == null || value.toString().isEmpty() ? null : new MessagePropertyValue(value.toString());
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
    }
}
