/*
 * Converts a calendar-style record to and from the tagged properties of a MailMessage. It covers
 * author, comment, creation and modification times, duration, frame count and a four-bit flag set.
 * The message constructor checks the message class, then reads each field through single-element
 * arrays used as out parameters, copies the attachments and finally loads the raw data. serialize
 * starts from the base class output and writes the same property tags back, so a record read from
 * a message can be written out again. The default constructor seeds fixed properties instead of
 * reading a message.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.lib.mail.mime.array.DateTime;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.lib.mail.mime.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.lib.mail.mime.system.convert.TypeHelper;

import java.util.Iterator;

public final class DocumentInfoRecord extends CalendarComponent {

    private String author;
    private String comment;
    /**
     * Both times and the duration start as objects so the out-parameter reads and the cloneTo
     * calls in the message constructor have a target to fill.
     */
    private DateTime creationTime = new DateTime();
    private DateTime modificationTime = new DateTime();
    private TimeSpan2 duration = new TimeSpan2();
    /**
     * Bit 1 comes from tag 34574, 2 from 34575, 4 from 34576 and 8 from 34577; readFlags and
     * writeFlags use the same mapping.
     */
    private int flags;
    private int frameCount;
    private static final String DEFAULT_VALUE = XorStrings.decode(new byte[] {});

    public DocumentInfoRecord() {
        addProperty(PropertyValue2.createInt32(873267203L, 265849L));
        addProperty(PropertyValue2.createInt32(235339779L, 9L));
        addProperty(PropertyValue2.createDateTime(805765184L, DateTime.getDefault().toLocalTime()));
        addProperty(PropertyValue2.createDateTime(805830720L, DateTime.getDefault().toLocalTime()));
        initFields(DEFAULT_VALUE, StringHelper.empty, StringHelper.empty);
        if (FeatureFlags.isEnabled()) {
            MemoryUsage.reportUsage();
        }
    }

    DocumentInfoRecord(MailMessage message) {
        super(message == null ? null : message.getProperties());
        // The super call must come first, so a null message is passed to it as null properties and
        // is only rejected here.
        Requires.isNotNull(message, XorStrings.decode(new byte[] {}));
        setMessageType(message.getMessageType());
        // A class equal to or starting with the expected class is accepted; any other class
        // reaches the throw in the else branch.
        if (StringHelper.equalsWithComparison(message.getMessageClass(), XorStrings.decode(new byte[] {}), (short) 5) || StringHelper.startsWithComparison(message.getMessageClass(), XorStrings.decode(new byte[] {}), (short) 5)) {
            setComment(message.getStringRaw(message.getPropertyKey(34578)));
            setAuthor(message.getStringRaw(message.getPropertyKey(34560)));
            // getTimeInto writes its result into slot 0, which is then copied into the existing
            // field object rather than replacing it.
            DateTime[] creationTimes = {creationTime};
            message.getTimeInto(message.getPropertyKey(34566), creationTimes);
            creationTimes[0].cloneTo(creationTime);
            DateTime[] modificationTimes = {modificationTime};
            message.getTimeInto(message.getPropertyKey(34568), modificationTimes);
            modificationTimes[0].cloneTo(modificationTime);
            int[] durationValues = {0};
            message.getIntInto(message.getPropertyKey(34567), durationValues);
            int minutes = durationValues[0];
            // A stored value of 90 gives a 90-minute span; 0 or a missing value falls back to
            // modification minus creation, so 10:00 to 11:30 also gives 90 minutes.
            TimeSpan2 span = minutes > 0 ? TimeSpan2.fromMinutes(minutes) : getModificationTime().subtract(getCreationTime().toLocalTime());
            span.assignTo(this.duration);
            int[] frameCounts = {0};
            message.getIntInto(message.getPropertyKey(34572), frameCounts);
            frameCount = frameCounts[0];
            flags = readFlags(message);
            Iterator<Attachment2> iterator = message.getAttachments().iterator();

            while (iterator.hasNext()) {
                Attachment2 attachment = iterator.next().copy();
                attachments.add(attachment);
            }

            // Raw data is loaded only after all typed fields and attachments have been filled.
            loadData(message.getRawData());
        } else {
            throw new ArgumentException2(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}));
        }
    }

    public final void setAuthor(String value) {
        author = value;
    }

    public final void setComment(String value) {
        comment = value;
    }

    DateTime getCreationTime() {
        return creationTime;
    }

    DateTime getModificationTime() {
        return modificationTime;
    }

    @Override
    MailMessage serialize() {
        MailMessage message = super.serialize();
        writeString(comment, 34578, message);
        writeString(author, 34560, message);
        // An unset time (MIN_VALUE) is replaced by a fixed 1601-01-01 value before it is written.
        DateTime creationValue = DateTime.op_Equality(creationTime, DateTime.MIN_VALUE) ? new DateTime(1601, 1, 1, 0, 0, 0, 1L) : creationTime.toLocalTime();
        DateTime modificationValue = DateTime.op_Equality(modificationTime, DateTime.MIN_VALUE) ? new DateTime(1601, 1, 1, 0, 0, 0, 1L) : modificationTime.toLocalTime();
        // Each time is written twice, under its main tag and under an alternate key.
        message.setTime(creationValue.toLocalTime(), 34566, PropertyOrder.ORDER_MAIN.getValue());
        message.setTimeByKey(creationValue.toLocalTime(), 34070L, PropertyOrder.ORDER_ALT.getValue());
        message.setTime(modificationValue.toLocalTime(), 34568, PropertyOrder.ORDER_MAIN.getValue());
        message.setTimeByKey(modificationValue.toLocalTime(), 34071L, PropertyOrder.ORDER_ALT.getValue());
        // The duration is stored as a formatted string of total minutes, for example "90" for one
        // and a half hours.
        message.setStringWithOrder(TypeHelper.formatNumber(Double.valueOf(duration.getTotalMinutes()), 14), 34567, PropertyOrder.ORDER_MAIN.getValue());
        message.setValue(frameCount, 34572, PropertyOrder.ORDER_MAIN.getValue());
        writeFlags(message);
        Iterator<Attachment2> iterator = attachments.iterator();

        while (iterator.hasNext()) {
            Attachment2 attachment = iterator.next().copy();
            message.getAttachments().add(attachment);
        }

        return message;
    }

    private void writeString(String str, int tag, MailMessage message) {
        message.setStringWithOrder(str, tag, PropertyOrder.ORDER_MAIN.getValue());
    }

    /**
     * A missing boolean property counts as false, so a message without these tags yields flags 0.
     */
    private int readFlags(MailMessage message) {
        int num = 0;

        if (TypeHelper.getOrDefault(message.getBooleanProperty(message.getPropertyKey(34575)), false)) {
            num |= 2;
        }

        if (TypeHelper.getOrDefault(message.getBooleanProperty(message.getPropertyKey(34576)), false)) {
            num |= 4;
        }

        if (TypeHelper.getOrDefault(message.getBooleanProperty(message.getPropertyKey(34574)), false)) {
            num |= 1;
        }

        if (TypeHelper.getOrDefault(message.getBooleanProperty(message.getPropertyKey(34577)), false)) {
            num |= 8;
        }

        return num;
    }

    private void writeFlags(MailMessage message) {
        // Each bit is written as an 8-byte integer 1 or 0 with type 11; flags 5 sets tags 34574
        // and 34576 to 1 and the other two to 0.
        message.setBinary(11, (flags & 1) == 1 ? ByteConverter2.getBytesInt64(1L) : ByteConverter2.getBytesInt64(0L), 34574L, PropertyOrder.ORDER_MAIN.getValue());
        message.setBinary(11, (flags & 2) == 2 ? ByteConverter2.getBytesInt64(1L) : ByteConverter2.getBytesInt64(0L), 34575L, PropertyOrder.ORDER_MAIN.getValue());
        message.setBinary(11, (flags & 4) == 4 ? ByteConverter2.getBytesInt64(1L) : ByteConverter2.getBytesInt64(0L), 34576L, PropertyOrder.ORDER_MAIN.getValue());
        message.setBinary(11, (flags & 8) == 8 ? ByteConverter2.getBytesInt64(1L) : ByteConverter2.getBytesInt64(0L), 34577L, PropertyOrder.ORDER_MAIN.getValue());
    }

}
