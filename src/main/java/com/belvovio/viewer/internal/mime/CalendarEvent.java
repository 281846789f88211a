/*
 * Wraps a calendar event that can be loaded from a MailMessage property bag, changed in memory,
 * and written back either as MailMessage properties or as an ICS-style component. The MailMessage
 * constructor reads each field by property id, and serialize writes the same ids back, so an id
 * changed in one place must change in the other. The flags bitset is shared by setClassification,
 * setRecurrence, readFlags and writeFlags, with bits 0x1 to 0x40 each tied to one boolean
 * property. Setting a recurrence moves the start and end dates to the first occurrence that is not
 * excluded, and the event keeps its original length.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.email.format.mime.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.email.format.mime.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.email.format.mime.array.exceptions.InvalidValueException;
import com.belvovio.viewer.internal.email.format.mime.array.io.MemoryStream2;
import com.belvovio.viewer.internal.email.format.mime.system.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TimeZoneConverter;

import java.util.TimeZone;

/**
 * Represents Calendar Event.
 *
 */
public class CalendarEvent extends CalendarComponent {
    /**
     * Component name passed as the default to setDefaults, and also the name or prefix a
     * MailMessage must carry to be converted.
     */
    private static final String defaultText = XorStrings.decode(new byte[]{});
    /**
     * Bitset whose bits 0x1 through 0x40 map one-to-one onto seven boolean properties in readFlags
     * and writeFlags; setClassification sets 0x1 and setRecurrence sets 0x8, and neither of them
     * ever clears a bit.
     */
    private int flags;
    /**
     * A whole percent from 0 to 100, stored on the message as a double fraction.
     */
    private int percentComplete;
    /**
     * The setters limit both time values to 0 inclusive up to 1525252319 exclusive; the
     * constructor that takes a MailMessage assigns these fields directly and does not apply that
     * check.
     */
    private int timeFrom;
    private int timeTo;
    /**
     * The date fields are created once and later overwritten through copyTo, so the event keeps
     * its own instances.
     */
    private DateTime endDate = new DateTime();
    private DateTime startDate = new DateTime();
    private DateTime exceptionDate = new DateTime();
    private DateTime dueDate = new DateTime();
    private AbstractEntry recurrence;
    private int sequenceNumber;
    private DocumentRecord attendees;
    private int classification;
    private int timeTransparency;
    /**
     * Starts at 1 rather than 0, so a new event serializes a busy status of 1 unless the source
     * message supplies another value.
     */
    private int busyStatus = 1;
    private int alarmStatus;
    private boolean allDay;
    private DateTime stampDate = new DateTime();
    private String uniqueId;
    private int importanceLevel;

    /**
     * Initializes a new instance of the CalendarEvent class.
     */
    public CalendarEvent() {
        // Sets a fixed long property on the underlying component before the defaults are applied.
        setLongProperty(873267203L, 265849L);
        this.attendees = new DocumentRecord();
        setDefaults(defaultText, StringHelper.empty, StringHelper.empty);
        if (FeatureFlags.isEnabled()) {
            MemoryUsage.reportUsage();
        }
    }
    
    /**
     * Package-private constructor that builds an event from plain values; it runs the default
     * constructor first, so the attendees and defaults exist before these fields are filled.
     */
    CalendarEvent(String uid, String summary, DateTime dtStart, DateTime dtEnd) {
        this();
        this.setUniqueId(uid); 
        this.setBody(summary);
        // copyTo writes into the event's existing instances, so the fields do not refer to dtStart
        // or dtEnd themselves.
        dtStart.copyTo(this.startDate); 
        dtEnd.copyTo(this.endDate); 
    }
    
    CalendarEvent(MailMessage other) {
        // The null test only stops the super call from dereferencing null; the requireNonNull on
        // the next line is what rejects a null message.
        super((other == null) ? null : other.getProperties()); 
        Preconditions.requireNonNull(other, XorStrings.decode(new byte[]{}));
        // Accepts the message only when its component name equals defaultText or starts with it
        // under comparison mode 5; any other name raises ArgumentException2.
        if (!StringHelper.equalsWithComparison(other.getComponentName(), defaultText, (short)5) && !StringHelper.startsWithComparison(other.getComponentName(), defaultText, (short)5)) {
            throw new ArgumentException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[] { defaultText }), XorStrings.decode(new byte[]{}));
        }
        this.setVersion(other.getVersion());
        byte[] byteSequence = other.getBytesProperty(other.getPropertyId(33026));
        // The stored double fraction is scaled to a whole percent and truncated, so 0.5 becomes 50
        // and 0.999 becomes 99, and a missing property gives 0. Because the setter is used, a
        // value outside 0 to 100 throws, and 100 also sets classification 2 and flag 0x1, although
        // later lines replace both.
        this.setPercentComplete((byteSequence != null) ? (int) (ByteConverter2.toDouble(byteSequence, 0) * 100.0) : 0);
        {{int[] timeFromHolder = new int[1];
            // Each one-element holder is seeded with the field's current value, and whatever
            // getIntInto leaves in it is written back to the field.
            timeFromHolder[0] = this.timeFrom;
            other.getIntInto(other.getPropertyId(33040), timeFromHolder);
            this.timeFrom = timeFromHolder[0];}}
        {{int[] timeToHolder = new int[1];
            timeToHolder[0] = this.timeTo;
            other.getIntInto(other.getPropertyId(33041), timeToHolder);
            this.timeTo = timeToHolder[0];}}
        {{DateTime[] endDateHolder = new DateTime[1];
        endDateHolder[0] = this.endDate;
        // Date holders use the same pattern, but the result is copied into the existing field
        // instance instead of replacing the reference.
        other.setTimeInto(other.getPropertyId(33029), endDateHolder);
        endDateHolder[0].copyTo(this.endDate);}}
        {{DateTime[] startDateHolder = new DateTime[1];
        startDateHolder[0] = this.startDate;
        other.setTimeInto(other.getPropertyId(33028), startDateHolder);
        startDateHolder[0].copyTo(this.startDate);}}
        {{DateTime[] exceptionDateHolder = new DateTime[1];
        exceptionDateHolder[0] = this.exceptionDate;
        other.setTimeInto(other.getPropertyId(33039), exceptionDateHolder);
        exceptionDateHolder[0].copyTo(this.exceptionDate);}}
        {{DateTime[] dueDateHolder = new DateTime[1];
        dueDateHolder[0] = this.dueDate;
        other.setTimeInto(other.getPropertyId(33045), dueDateHolder);
        dueDateHolder[0].copyTo(this.dueDate);}}
        byte[] seq = other.getBytesProperty(other.getPropertyId(33046));
        if (seq != null) {
           // The blob is parsed only when present; the field is set directly rather than through
           // setRecurrence, so loading sets no flag bit and moves no date.
           this.recurrence = RecurrenceBlobCodec.parseBlob(seq);
        }
        {{int[] sequenceNumberHolder = new int[1];
            sequenceNumberHolder[0] = this.sequenceNumber;
            other.getIntInto(other.getPropertyId(33050), sequenceNumberHolder);
            this.sequenceNumber = sequenceNumberHolder[0];}}
        // Attendees are built from the whole message rather than from a single property id.
        this.attendees = new DocumentRecord(other);
        {{int[] classificationHolder = new int[1];
            classificationHolder[0] = this.classification;
            other.getIntInto(other.getPropertyId(33025), classificationHolder);
            // The value is read straight into the field, so the IntegerEnum check in
            // setClassification does not run on loaded values.
            this.classification = classificationHolder[0];}}
        {{int[] transparencyHolder = new int[1];
            transparencyHolder[0] = this.timeTransparency;
            other.getIntInto(other.getPropertyId(34072), transparencyHolder);
            this.timeTransparency = transparencyHolder[0];}}
        {{int[] busyStatusHolder = new int[1];
            busyStatusHolder[0] = this.busyStatus;
            other.getIntInto(other.getPropertyId(33043), busyStatusHolder);
            this.busyStatus = busyStatusHolder[0];}}
        {{int[] alarmStatusHolder = new int[1];
            alarmStatusHolder[0] = this.alarmStatus;
            other.getIntInto(other.getPropertyId(33066), alarmStatusHolder);
            this.alarmStatus = alarmStatusHolder[0];}}
        Boolean allDayValue = other.getBooleanProperty(other.getPropertyId(34051));
        // A missing boolean property gives false.
        this.allDay = (allDayValue != null) ? allDayValue : false;
        {{DateTime[] stampDateHolder = new DateTime[1];
        stampDateHolder[0] = this.stampDate;
        other.setTimeInto(other.getPropertyId(34050), stampDateHolder);
        stampDateHolder[0].copyTo(this.stampDate);}}
        String[] uniqueIdHolder = new String[1];
        uniqueIdHolder[0] = uniqueId;
        other.getStringInto(other.getPropertyId(34079), uniqueIdHolder);
        this.uniqueId = uniqueIdHolder[0];
        // This runs after percent complete is read, so the flag bits from the message replace any
        // bit that setPercentComplete set above.
        this.flags = readFlags(other);
        for (Attachment2 attachment:other.getAttachments()){
            this.attachments.add(attachment.copy());
        }
        this.setSettings(other.getSettings());
    }

    /** 
     Gets the percentage complete.
     
     Value: 0 means not started, 100 is completed.
     
     @return The percentage complete, it is an integer value between 0 and 100.
    */
    public final int getPercentComplete() {
        return this.percentComplete;
    }

    /** 
     Sets the percent complete.
    */
    public final void setPercentComplete(int value) {
        // Both bounds are inclusive, so 0 and 100 pass, while -1 or 101 throw ArgumentException2
        // before any state changes.
        if (value < 0 || value > 100) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}));
        }

        // Reaching 100 forces classification 2, which also sets flag bit 0x1; a later value below
        // 100 leaves both as they are.
        if (value == 100) {
            setClassification(2);
        }

        this.percentComplete = value;
    }

    /** 
     Sets the time-from value.
    */
    public final void setTimeFrom(int value) {
        // Accepts 0 up to 1525252318, because the upper bound is exclusive.
        if (value < 0 || value >= 1525252319) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}));
        }

        this.timeFrom = value;
    }

    /** 
     Gets the time-to value.
     
     @return The time-to value.
    */
    public final int getTimeTo() {
        return this.timeTo;
    }

    /** 
     Sets the time-to value.
    */
    public final void setTimeTo(int value) {
        // Same bounds as setTimeFrom, checked before the field is changed.
        if (value < 0 || value >= 1525252319) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}));
        }

        this.timeTo = value;
    }

    /** 
     Gets the end date of the component.
    */
    DateTime getEndDate() {
        // Returns the live field, so changing the returned DateTime changes the event's end date.
        return this.endDate;
    }
    
    void setEndDate(DateTime value) {
        // Copies into the existing instance, so the field never refers to value; a null value
        // throws when copyTo is called on it.
        value.copyTo(this.endDate);
    }

    /** 
     Gets the start date of the component.
    */
    DateTime getStartDate() {
        return this.startDate;
    }
    
    void setStartDate(DateTime value) {
        value.copyTo(this.startDate); 
    }
    
    void setExceptionDate(DateTime value) {
        // isExcluded compares against this one date only, so at most one occurrence can be
        // skipped.
        value.copyTo(this.exceptionDate); 
    }
    
    void setDueDate(DateTime value) {
        value.copyTo(this.dueDate); 
    }

    /** 
     Gets recurrence details for the appointment.
    */
    public final AbstractEntry getRecurrence() {
        return this.recurrence;
    }

    /** 
     Sets recurrence details for the appointment.
    */
    public final void setRecurrence(AbstractEntry value) {
        // Stores the reference as given. A non-null value sets flag 0x8 and moves start and end;
        // null clears the recurrence but leaves the flag bit as it was.
        this.recurrence = value;

        if (this.recurrence != null) {
            this.flags |= 0x8;
            // applyRecurrenceRule validates first, so an inconsistent recurrence throws
            // InvalidOperationException2 after the field and the flag have already been updated.
            applyRecurrenceRule();
        }
    }

    /** 
     Gets the attendees.
    */
    public final DocumentRecord getAttendees() {
        return this.attendees;
    }

    /** 
     Gets the meeting classification.
    */
    public final int getClassification() {
        return this.classification;
    }

    /** 
     Sets the meeting classification.
    */
    public final void setClassification(int value) {
        // Accepts only values defined in IntegerEnum; any other value throws InvalidValueException
        // and leaves the classification and the flags unchanged.
        if (EnumDefinitions.isDefined(TypeHelper.enumTypeOf(IntegerEnum.class), value)) {
            this.classification = value;

            // Classification 2 sets flag bit 0x1, which writeFlags emits as a boolean property;
            // changing away from 2 does not clear it.
            if (value == 2) {
                this.flags |= 0x1;
            }
        } else {
            throw new InvalidValueException(XorStrings.decode(new byte[]{}));
        }
    }

    /** 
     Gets the importance level.
    */
    public final int getImportanceLevel() {
        return this.importanceLevel;
    }

    final void setFlags(int value) {
        // Replaces the whole bitset, dropping any bits that setClassification or setRecurrence set
        // earlier.
        this.flags = value;
    }

    @Override
    MailMessage serialize() {
        // The base component's properties are written first, and the event's own values are then
        // written by property id on top of them.
        MailMessage other = super.serialize();
        // Set the property for the percent complete.
        other.writeProperty(5, ByteConverter2.getBytesDouble(this.percentComplete / 100.0), 33026L, ByteOrderFlags.DEFAULT_ORDER.getValue());
        other.writeValue(this.timeFrom, 33040, ByteOrderFlags.DEFAULT_ORDER.getValue());
        other.writeValue(this.timeTo, 33041, ByteOrderFlags.DEFAULT_ORDER.getValue());
        // Start, end and exception dates are left out when empty, while the due date and the stamp
        // below always get a value.
        if (DateTime.isNotEmpty(this.endDate, DateTime.EMPTY)) {
            other.writeProperty(this.endDate.copy(), 33029, ByteOrderFlags.DEFAULT_ORDER.getValue());
        }

        if (DateTime.isNotEmpty(this.startDate, DateTime.EMPTY)) {
            other.writeProperty(this.startDate.copy(), 33028, ByteOrderFlags.DEFAULT_ORDER.getValue());
        }

        if (DateTime.isNotEmpty(this.exceptionDate, DateTime.EMPTY)) {
            other.writeProperty(this.exceptionDate.copy(), 33039, ByteOrderFlags.DEFAULT_ORDER.getValue());
        }

        // An empty due date is written as the fixed DateTime built on this line, so this property
        // is always present.
        other.writeProperty((DateTime.isEmpty(this.dueDate, DateTime.EMPTY)) ? new DateTime(1601, 1, 1, 0, 0, 0, 1L) : this.dueDate.copy(), 33045, ByteOrderFlags.DEFAULT_ORDER.getValue());
        other.writeValue(this.sequenceNumber, 33050, ByteOrderFlags.DEFAULT_ORDER.getValue());
        other.writeValue(this.classification, 33025, ByteOrderFlags.DEFAULT_ORDER.getValue());
        // From here on, timeTransparency, allDay, the stamp and the unique id are written with
        // ALTERNATE_ORDER, unlike the values above.
        other.writeValue(this.timeTransparency, 34072, ByteOrderFlags.ALTERNATE_ORDER.getValue());
        other.writeValue(this.busyStatus, 33043, ByteOrderFlags.DEFAULT_ORDER.getValue());
        other.writeValue(this.alarmStatus, 33066, ByteOrderFlags.DEFAULT_ORDER.getValue());
        other.writeProperty(this.allDay, 34051, ByteOrderFlags.ALTERNATE_ORDER.getValue());
        // The stamp falls back the same way as the due date, and the same value is written under
        // two property ids.
        DateTime stamp = DateTime.isEmpty(this.stampDate, DateTime.EMPTY) ? new DateTime(1601, 1, 1, 0, 0, 0, 1L) : this.stampDate.copy();
        other.writeProperty(stamp.copy(), 34050, ByteOrderFlags.ALTERNATE_ORDER.getValue());
        other.writeProperty(stamp.copy(), 34144, ByteOrderFlags.ALTERNATE_ORDER.getValue());
        // Writes 0 to this id whatever the event's state.
        other.writeValue(0L, 34049, ByteOrderFlags.ALTERNATE_ORDER.getValue());

        // The two boolean markers and the id are written only together, so an event without a
        // unique id writes none of them.
        if (!StringHelper.isNullOrEmpty(this.uniqueId)) {
            other.writeProperty(true, 34078, ByteOrderFlags.ALTERNATE_ORDER.getValue());
            other.writeProperty(true, 34076, ByteOrderFlags.ALTERNATE_ORDER.getValue());
            other.writeString(this.uniqueId, 34079, ByteOrderFlags.ALTERNATE_ORDER.getValue());
        }

        //Calendar properties:
        if (!other.getProperties().hasProperty(235339779L)) {
            // These calendar properties are filled only when absent, so values already set by the
            // base serialize are kept.
            other.setLongProperty(235339779L, 1L);
        }

        if (!other.getProperties().hasProperty(806027522L)) {
            // The value joins two 64-bit chunks: the label parsed as a duration and masked to its
            // low 32 bits, then the start date's ticks. For example, a parsed value of -1 becomes
            // 4294967295, and an empty label gives 0.
            other.setBytesProperty(806027522L, PropertySetHelper.concat(ByteConverter2.getBytesInt64((!StringHelper.isNullOrEmpty(getLabel()) ? DurationValue.of(0L,0L).parse(getLabel()) : 0L) & 0xFFFFFFFFL), ByteConverter2.getBytesInt64(this.getStartDate().getTicks())));
        }

        if (!other.getProperties().hasProperty(805765184L)) {
            // Both timestamps take the time of serialization, not any date stored on the event.
            other.writeValue(805765184L, DateTime.getNow().copy());
        }

        if (!other.getProperties().hasProperty(805830720L)) {
            other.writeValue(805830720L, DateTime.getNow().copy());
        }

        // Written after the base properties, so the seven flag booleans show the current bitset.
        writeFlags(other);

        if (this.attendees != null) {
            this.attendees.save(other);
        }

        if (this.recurrence != null) {
            // The recurrence's own dates are used when set, and otherwise the event's start and
            // end; the four remaining dates are passed empty.
            DateTime startTime = DateTime.isNotEmpty(this.recurrence.getStartDate(), DateTime.EMPTY) ? this.recurrence.getStartDate() : this.getStartDate().copy();
            DateTime endTime = DateTime.isNotEmpty(this.recurrence.getEndDate(), DateTime.EMPTY) ? this.recurrence.getEndDate() : this.getEndDate().copy();
            byte[] recurrBlob = RecurrenceBlobCodec.writeBlob(this.recurrence, startTime.copy(), endTime.copy(), DateTime.EMPTY.copy(), DateTime.EMPTY.copy(), DateTime.EMPTY.copy(), DateTime.EMPTY.copy(), null, false);
            // A null blob writes nothing, so no recurrence property reaches the message.
            if (recurrBlob != null) {
                other.writeProperty(recurrBlob, 33046, ByteOrderFlags.DEFAULT_ORDER.getValue());
            }
        }

        for (Attachment2 attachment2 : this.attachments)
        {
            other.getAttachments().add(attachment2.copy());
        }

        // When the message ends up with any attachment, a marker property is set and bit 0x10 is
        // added to the message flags, keeping the bits already there.
        if (other.getAttachments().size() != 0) {
            other.setLongProperty(236650507L, 1L);
            other.setFlags(other.getFlags() | 0x10L);
        }

        other.setLongProperty(236912651L, 1L);
        return other;
    }

    final int readFlags(MailMessage other) {
        int flags = 0;
        Preconditions.requireNonNull(other, XorStrings.decode(new byte[]{}));

        // Reads the same seven property ids that writeFlags writes, with the same bit for each; a
        // missing property counts as false, so a message with none of them gives 0.
        flags  |= (TypeHelper.valueOrDefault(other.getBooleanProperty(other.getPropertyId(33052)), false)) ? 0x1 : 0;
        flags  |= (TypeHelper.valueOrDefault(other.getBooleanProperty(other.getPropertyId(33032)), false)) ? 0x2 : 0;
        flags  |= (TypeHelper.valueOrDefault(other.getBooleanProperty(other.getPropertyId(33051)), false)) ? 0x4 : 0;
        flags  |= (TypeHelper.valueOrDefault(other.getBooleanProperty(other.getPropertyId(33062)), false)) ? 0x8 : 0;
        flags  |= (TypeHelper.valueOrDefault(other.getBooleanProperty(other.getPropertyId(33049)), false)) ? 0x10 : 0;
        flags  |= (TypeHelper.valueOrDefault(other.getBooleanProperty(other.getPropertyId(33033)), false)) ? 0x20 : 0;
        flags  |= (TypeHelper.valueOrDefault(other.getBooleanProperty(other.getPropertyId(33031)), false)) ? 0x40 : 0;

        return flags;
    }

    private void writeFlags(MailMessage other) {
    	// All seven booleans share the one order value built from this ByteSequence.
    	ByteSequence flags = new ByteSequence(XorStrings.decode(new byte[]{}));
        // Each boolean is written whether it is true or false, so a cleared bit overwrites any
        // true value already in the message.
        other.writeProperty((this.flags  & 0x1) == 0x1, 33052, flags.getValue());
        other.writeProperty((this.flags  & 0x2) == 0x2, 33032, flags.getValue());
        other.writeProperty((this.flags  & 0x4) == 0x4, 33051, flags.getValue());
        other.writeProperty((this.flags  & 0x8) == 0x8, 33062, flags.getValue());
        other.writeProperty((this.flags  & 0x10) == 0x10, 33049, flags.getValue());
        other.writeProperty((this.flags  & 0x20) == 0x20, 33033, flags.getValue());
        other.writeProperty((this.flags  & 0x40) == 0x40, 33031, flags.getValue());
    }

    private void applyRecurrenceRule() {
        // Validation runs first, so scale 8226 without a positive timestamp or scale 8225 without
        // an end date fails before the switch below depends on them.
        validateRecurrence();
        //Working out the length of any possible appointment.
        TimeSpan2 appointmentLength = DateTime.subtract(this.getEndDate(), this.getStartDate()).toTimeSpan();
        // The length is measured from the current start and end before they move. For example,
        // 10:00 to 11:30 gives 1:30, which is added to the new start.
        DateList occurrences;
        if (this.recurrence == null) {
            return;
        }

        //A recurrence with its own start date moves the appointment to that date.
        if (DateTime.isNotEmpty(this.recurrence.getStartDate(), DateTime.EMPTY)) {
            //Check if there is an exception for this date:
            DateTime occurrenceStart = this.recurrence.getStartDate().copy();
            // If the recurrence's own start equals the exception date, the appointment stays where
            // it was.
            if (!isExcluded(occurrenceStart.copy())) {
                setStartDate(occurrenceStart.copy());
                setEndDate(this.getStartDate().add(appointmentLength.toTimeSpan()).copy());
            }

            return;
        }

        DateTimeRecord dayRecurr = TypeHelper.asType(this.recurrence, DateTimeRecord.class);
        // For a day-based recurrence, an extra value from 1 to 30 becomes the day of the month in
        // the current year and month, and the time of day is kept. For example, day 2 at 09:00
        // with extra 15 moves to day 15 at 09:00 with the same length; 0, 31 or more leaves the
        // dates as they are.
        if (dayRecurr != null) {
            if (dayRecurr.getExtra() > 0L && dayRecurr.getExtra() < 31L) {
                DateTime occurrenceStart = new DateTime(this.startDate.getYear(), this.startDate.getMonth(), (int)(dayRecurr.getExtra()), this.startDate.getHour(), this.startDate.getMinute(), this.startDate.getSecond(), 1L); 
                if (!isExcluded(occurrenceStart)) {
                    occurrenceStart.copyTo(this.startDate); 
                    this.startDate.add(appointmentLength).copyTo(this.endDate); 
                }
            }

            return;
        }

        // A recurrence that has no start of its own and is neither a DateTimeRecord nor a WeekItem
        // leaves the dates untouched.
        WeekItem rule1Recurr = TypeHelper.asType(this.recurrence, WeekItem.class);
        if (rule1Recurr == null) {
            return;
        }

        //Get the rule of the recurrence.
        CookieEntry rule = rule1Recurr.getRule();

        //Parse the rule.
        RecurrenceRule parsedRec = RecurrenceRule.parse(StringHelper.format(XorStrings.decode(new byte[]{}), (Object[])new Object[] { rule }));

        //Create a new recurrence.
        CalendarRecurrence calRule = new CalendarRecurrence();

        //Set the recurrence rule.
        calRule.getRRules().add(parsedRec);

        //Make sure that the start date matches the start date of the enclosing appointment.
        calRule.setStartDate(this.getStartDate().copy());
        // The scale decides how far the rule is expanded from the event's start: 8225 until the
        // recurrence end date, 8226 the count held in the timestamp cast to int, 8227 a single
        // occurrence, and any other scale all occurrences.
        switch (rule1Recurr.getScale()) {
            case 8225: {
                occurrences = calRule.getOccurrencesUntil(rule1Recurr.getEndDate().copy());
            } break;
            case 8226: {
                occurrences = calRule.getNextOccurrences((int)(rule1Recurr.getTimestamp()));
            } break;
            case 8227: {
                occurrences = calRule.getNextOccurrences(1);
            } break;
            default: {
                occurrences = calRule.getAllOccurrences();
            } break;
        }

        //Set the start and end dates to the first occurrence.
        if (occurrences != null && occurrences.size() > 0) {
            // The first occurrence is shifted by the default time zone's offset at the current
            // moment, not at the occurrence's own date.
            TimeSpan2 offset = TimeZoneConverter.toTimeOffset(TimeZone.getDefault(), DateTime.getNow().copy()).toTimeSpan();
            DateTime occurrenceStart = occurrences.get_Item(0).add(offset).copy();
            // An occurrence on the exception date leaves the appointment where it was, and no
            // later occurrence is tried.
            if (!isExcluded(occurrenceStart)) {
                occurrenceStart.copyTo(this.startDate);
                 this.startDate.add(appointmentLength).add(offset).copyTo(this.endDate); 
            }

            return;
        }

    }

    private boolean isExcluded(DateTime recurrenceStart) {
        // An empty exception date never excludes anything; otherwise the check is isSameAs on the
        // whole DateTime.
        return (DateTime.isNotEmpty(this.exceptionDate, DateTime.EMPTY) && DateTime.isSameAs(recurrenceStart, this.exceptionDate));
    }

    private void validateRecurrence() {
        if (this.recurrence != null) {
            // These two checks guard the two scales that applyRecurrenceRule expands by count and
            // by end date.
            if (this.recurrence.getScale() == 8226 && this.recurrence.getTimestamp() <= 0L) {
                throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
            }

            if (this.recurrence.getScale() == 8225 && DateTime.isEmpty(this.recurrence.getEndDate(), DateTime.EMPTY)) {
                throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
            }
        }
    }

    /** 
     Exports Event to ICS format.
     @param encoding The encoding of the export.
     @return The exported component.
    */
    ComponentPair export(EncodingType encoding) {
        // commands holds the header lines of the export, and events collects the lines of the
        // single event component.
        ContentLineList commands = new ContentLineList();
        // A null encoding falls back to EncodingType.DEFAULT_ENCODING.
        commands.addLine((encoding == null) ? EncodingType.DEFAULT_ENCODING : encoding);
        String headerText = XorStrings.decode(new byte[]{});
        commands.addLine(new TextSetting(headerText));
        commands.addLine(MediaTypeHeader.DEFAULT_TYPE);

        ContentLineList events = new ContentLineList();
        if (getAttendees() != null && getAttendees().getSettings() != null) {
            HeaderList extendedSetting = new HeaderList();
            String name = getAttendees().getSettings().getTitle();
            // A non-empty alternate title replaces the title as the display name, but the
            // formatted value below still uses the title.
            if (!StringHelper.isNullOrEmpty(getAttendees().getSettings().getAltTitle())) {
                name = getAttendees().getSettings().getAltTitle();
            }

            extendedSetting.add(new EscapedAttribute(name));
            events.addLine(new ParameterizedValue(extendedSetting, StringHelper.format(XorStrings.decode(new byte[]{}), (Object[])new Object[] { getAttendees().getSettings().getTitle() })));
        }

        // Each entry adds the ENABLED flag parameter and a display name, which is the entry's name
        // when non-empty and its reference otherwise; the value itself is always built from the
        // reference.
        for (DefinedName definedName:getAttendees().getEntries())
        {
            HeaderList extendedSetting = new HeaderList();
            extendedSetting.add(Flag.ENABLED);
            String name = definedName.getReference();
            if (!StringHelper.isNullOrEmpty(definedName.getName())) {
                name = definedName.getName();
            }

            extendedSetting.add(new EscapedAttribute(name));
            events.addLine(new ParsedTextValue(extendedSetting, StringHelper.format(XorStrings.decode(new byte[]{}), (Object[])new Object[] { definedName.getReference() })));
        }

        HeaderList params1 = new HeaderList();
        events.addLine(new TextProperty2(params1, getBody()));
        events.addLine(new LabelNode(getLabel()));
        events.addLine(TextProperty.TEXT_ONE);
        events.addLine(toImportanceValue());
        // The timestamp line uses the time of export.
        events.addLine(new TimeSpanValue(DateTime.getNow().copy()));
        events.addLine(new NamedString(EnumNames.toString(IntegerEnum.class, getClassification())));

        // Categories, and resources below, are emitted only when the array is non-null and
        // non-empty.
        if (getCategories() != null && getCategories().length > 0) {
            StringList2 cats = new StringList2();
            for (String s:getCategories())
            {
                 cats.add(s);
            }

            events.addLine(new StringListProperty(cats));
        }

        if (getResources() != null && getResources().length > 0) {
            StringList2 resources = new StringList2();
            for (String s:getResources())
            {
                 resources.add(s);
            }

            events.addLine(new ObjectAttribute(resources));
        }

        if (!StringHelper.isNullOrEmpty(getLocation())) {
            events.addLine(new LocationAttribute(getLocation()));
        }

        if (!StringHelper.isNullOrEmpty(getUrl())) {
            events.addLine(new FlaggedStringAttribute(getUrl()));
        }

        events.addLine(new IntSetting(getPercentComplete()));

        for (Attachment2 attach:getAttachments())
        {
            // Attachments without raw data are skipped; the name falls back from the long name to
            // the short name to the display name, and a null parsed part is dropped.
            if (attach.getRawData() != null) {
                String name = attach.getLongName();
                if (name == null) {
                    name = attach.getShortName();
                }

                if (name == null) {
                    name = attach.getDisplayName();
                }

                ParsedValuePart attachPart = new MessageAttachment(new MemoryStream2(attach.getRawData()), name).toParsedPart();
                if (attachPart != null) {
                    events.addLine(attachPart);
                }
            }
        }

        CalendarInfo extendedSetting = new CalendarInfo(TimeZoneResolver.resolveDefaultZone());

        if (DateTime.isNotEmpty(this.getStartDate(), DateTime.EMPTY)) {
            // A date whose kind is 2 is used as it is, and any other kind goes through toUtc; the
            // offset parameter comes from the resolved default zone, not from the date.
            DateTime utcStart = ((this.getStartDate().getKind() == (long)2) ? this.getStartDate() : this.getStartDate().toUtc()).copy();
            DateTimeOffsetValue startPeriod = new DateTimeOffsetValue(extendedSetting);
            startPeriod.setPeriod(new DefaultDateBase(utcStart.copy()));
            startPeriod.getParameters().add(new ZoneOffset(TimeZoneResolver.resolveDefaultZone().getOffset()));
            events.addLine(startPeriod);
        }

        if (DateTime.isNotEmpty(this.getEndDate(), DateTime.EMPTY)) {
            // The end date takes the same path as the start but is emitted as a
            // LocalDateTimeValue.
            DateTime utcEnd = ((this.getEndDate().getKind() == (long)2) ? this.getEndDate() : this.getEndDate().toUtc()).copy();
            LocalDateTimeValue endPeriod = new LocalDateTimeValue(extendedSetting);
            endPeriod.setPeriod(new DefaultDateBase(utcEnd.copy()));
            endPeriod.getParameters().add(new ZoneOffset(TimeZoneResolver.resolveDefaultZone().getOffset()));
            events.addLine(endPeriod);
        }

        if (this.recurrence != null) {
            CookieEntry rule = this.getRecurrence().getRule();
            // Only the rule is exported here; the start and end lines above already show any move
            // made by applyRecurrenceRule.
            events.addLine(new FilterBuilder(rule));
        }

        PropertySet2 appointment = new PropertySet2(events);

        NodeList2 appointmentList = new NodeList2();
        appointmentList.addItem(appointment);

        // The result pairs the header lines with a list that holds exactly one event component.
        ComponentPair component = new ComponentPair(commands, appointmentList);

        return component;
    }

    private CompressionLevel toImportanceValue() {
        // Importance levels -1, 0 and 1 map to BEST, DEFAULT and FAST, and any other level maps to
        // NONE.
        switch (getImportanceLevel()) {
            case -1:
                return CompressionLevel.BEST;
            case 1:
                return CompressionLevel.FAST;
            case 0:
                return CompressionLevel.DEFAULT;
            default:
                return CompressionLevel.NONE;
        }
    }
}
