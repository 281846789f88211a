/*
 * A calendar item that can be built from another calendar component, turned back into a mail
 * message by toComponent, or rendered as a text calendar document by writeTo. The copy constructor
 * reads times, time-zone blobs, recurrence data, attachments and assorted flags from the source;
 * toComponent writes those same fields back under matching tags; buildDocument,
 * buildEventComponent and addRecurrenceEvents render them as content lines. Start and end times,
 * status, priority, description and flag bits live in the inherited property store, while zones,
 * recurrence data, the UID and alarm settings live in fields. getRecurrenceData creates its
 * container lazily and registers a duration check, and dispose unregisters before the base dispose
 * runs.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.ext.mail.mime.runtime.core.StringValue;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.ext.mail.mime.runtime.types.ChoiceMap;
import com.belvovio.viewer.internal.ext.mail.mime.runtime.types.TypeHelper;
import com.belvovio.viewer.internal.ext.mail.mime.system.DateTime;
import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.ext.mail.mime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ext.mail.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ext.mail.mime.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.ext.mail.mime.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.ext.mail.mime.system.io.SeekableStream;

import java.util.Iterator;

public final class CalendarComponent2  extends CalendarComponent {
    /**
     * Assigned in the static block and passed as the first string by the default constructor.
     */
    private static final String INITIAL_TEXT;
    /**
     * Five-entry map whose position order gives the case numbers in buildDocument's charset
     * switch; a lowercased charset name that isn't found falls to the default case.
     */
    private static final ChoiceMap CHARSET_CHOICES;
    /**
     * Filled from the source in the copy constructor; toComponent writes it back only when
     * DateTime.isSet reports it set against UNSET.
     */
    private final DateTime conn = new DateTime();
    /**
     * Parsed from a byte blob in the copy constructor; when present, start times are passed
     * through shiftStart and given zone rules before rendering, and toComponent writes it back
     * with toBytes.
     */
    private RecordGroup startZone;
    /**
     * Counterpart of startZone for end times, read from and written to its own blob tag.
     */
    private RecordGroup endZone;
    /**
     * Created only when the source has a non-empty file name or folder; writeSummaryProperties and
     * buildEventComponent skip all path output while it is null.
     */
    private ResourcePath resourcePath;
    /**
     * Written as a list property by buildEventComponent only when non-empty.
     */
    private String listValue;
    private boolean allDay;
    private boolean busy;
    private int utcOffset;
    /**
     * Null unless the source's recurrence flag was true or getRecurrenceData has been called;
     * every recurrence step checks it and its layout for null first.
     */
    private MetadataContainer recurrenceData;
    private MetadataBlock metadataBlock;
    /**
     * When null, toComponent falls back to MessageTextUtils.getDefaultBytes, and getUidString
     * extracts its text form for the rendered UID lines.
     */
    private byte[] uidBytes;
    /**
     * Copied from the source only when getIntInto reports the value present, so it stays 0
     * otherwise; toComponent always writes it.
     */
    private int countedValue;

    /**
     * Only consulted in case 4 of buildDocument's charset switch to choose between two encoding
     * lines.
     */
    private boolean alternateEncoding;

    /**
     * When non-empty, toComponent writes two true flags plus the Unicode-encoded name, and
     * buildEventComponent attaches it to the alarm with the file action instead of the default
     * action.
     */
    private String alarmFile;

    /**
     * A new item starts with a fixed long property, the initial strings and flag bits of 0; with
     * bit 1 clear, buildEventComponent skips the metadata block's items.
     */
    public CalendarComponent2() {
        setLongProperty(873267203L, 265849L);
        setStrings(INITIAL_TEXT, StringHelper.empty, StringHelper.empty);
        setIntProperty(0L, 33303, ByteOrderFlags.GENERIC.getCode());
        // Memory reporting happens only when the feature flag is on; it has no effect on the
        // item's state.
        if (FeatureFlags.isEnabled()) {
            MemoryUsage.reportUsage();
        }
    }

    /**
     * Delegates to the copying constructor with charset validation switched on, so the message's
     * charset must pass the check there.
     */
    CalendarComponent2(MailMessage message) {
        this(message, true);
    }

    /**
     * Copies a source component; with validateCharset false the charset test is skipped and any
     * charset is accepted.
     */
    CalendarComponent2(CalendarComponent source, boolean validateCharset) {
        // The ternary keeps the super call from dereferencing a null source, because Java runs
        // super before any check; requireNonNull then rejects null right after.
        super(source == null ? null : source.getProperties());
        Preconditions.requireNonNull(source, XorStrings.decode(new byte[]{}));
        this.codePage = source.getCodePage();
        // With validation on, the charset name must equal one of two names or start with one of
        // two others, all compared in mode 5; any other name throws before anything is copied.
        if ((validateCharset && !StringHelper.equalsWithComparison(source.getCharsetName(), XorStrings.decode(new byte[]{}), (short)5)) && !StringHelper.startsWithComparison(source.getCharsetName(), XorStrings.decode(new byte[]{}), (short)5) && !StringHelper.startsWithComparison(source.getCharsetName(), XorStrings.decode(new byte[]{}), (short)5) && !StringHelper.equalsWithComparison(source.getCharsetName(), XorStrings.decode(new byte[]{}), (short)5)) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        } else {
            this.applyHeader(source.getInfo());
            // A ResourcePath is made only when the file name or folder is non-empty; with a file
            // name the folder is set even if empty, and with only a folder the path has no file
            // name.
            String fileName = source.getStringValue(203358238L);
            String folder = source.getStringValue(203030558L);
            if (!StringHelper.isNullOrEmpty(fileName)) {
                this.resourcePath = new ResourcePath(fileName);
                this.resourcePath.setFolder(folder);
            } else if (!StringHelper.isNullOrEmpty(folder)) {
                this.resourcePath = new ResourcePath();
                this.resourcePath.setFolder(folder);
            }

            this.listValue = source.getStringRaw(source.findKey(XorStrings.decode(new byte[]{})));
            // Each boolean property that is missing comes back null and is treated as false, the
            // same pattern used for busy and the recurrence flag below.
            Boolean flag = source.getBooleanProperty(source.getLong(33301));
            if (flag == null) {
                flag = false;
            }

            this.allDay = flag;
            flag = source.getBooleanProperty(source.getLong(34051));
            if (flag == null) {
                flag = false;
            }

            this.busy = flag;
            long offsetTag = source.getLong(34049);
            // The holder is seeded with the field's current value, so whatever getIntInto leaves
            // in it is taken back unchanged when the tag is absent.
            int[] offsetHolder = new int[]{this.utcOffset};
            source.getIntInto(offsetTag, offsetHolder);
            this.utcOffset = offsetHolder[0];
            // the stored special value maps to an offset of 15
            if (this.utcOffset == 1525252321) {
                this.utcOffset = 15;
            }

            this.alarmFile = source.getStringValue(source.getLong(34079));
            flag = source.getBooleanProperty(source.getLong(33315));
            if (flag == null) {
                flag = false;
            }

            // Recurrence data is built only when the source flag is true; when the built container
            // has a layout, its start and end dates are copied into this item's time properties,
            // each guarded by DateTime.differs against UNSET.
            if (flag) {
                this.recurrenceData = new MetadataContainer(source);
                if (this.recurrenceData.getLayout() != null) {
                    if (DateTime.differs(this.getStartTime(), DateTime.UNSET)) {
                        this.setStartTime(this.recurrenceData.getLayout().getStartDate().copy());
                    }

                    if (DateTime.differs(this.getEndTime(), DateTime.UNSET)) {
                        this.setEndTime(this.recurrenceData.getLayout().getEndDate().copy());
                    }
                }
            }

            // The metadata block is always built from the source, unlike the recurrence container.
            this.metadataBlock = new MetadataBlock(source);
            this.uidBytes = source.getBytesProperty(source.getLong(3));
            long timeTag = source.getLong(26);
            // The holder lets setTimeInto fill or replace the value; assign then copies the
            // holder's contents back into conn, so the order of the two calls matters.
            DateTime[] timeHolder = new DateTime[]{this.conn};
            source.setTimeInto(timeTag, timeHolder);
            timeHolder[0].assign(this.conn);
            // A start-zone blob is parsed and also pushed into the recurrence layout so both share
            // one zone; without a blob, a start time of kind 0 is re-tagged as kind 2.
            byte[] zoneBytes = source.getBytesProperty(source.getLong(33374));
            if (zoneBytes != null) {
                this.startZone = RecordGroup.fromBytes(zoneBytes);
                if (this.recurrenceData != null && this.recurrenceData.getLayout() != null) {
                    this.recurrenceData.getLayout().setStartZone(this.startZone);
                }
            } else if (this.getStartTime().getKind() == 0L) {
                this.setStartTime(DateTime.withKind(this.getStartTime(), 2L));
            }

            // Without an end-zone blob the test is on the start time's kind, and only the end time
            // is re-tagged as kind 2.
            zoneBytes = source.getBytesProperty(source.getLong(33375));
            if (zoneBytes != null) {
                this.endZone = RecordGroup.fromBytes(zoneBytes);
            } else if (this.getStartTime().getKind() == 0L) {
                this.setEndTime(DateTime.withKind(this.getEndTime(), 2L));
            }

            int[] countHolder = new int[]{0};
            // countedValue changes only when getIntInto returns true; a missing value leaves it 0.
            if (source.getIntInto(source.getLong(21), countHolder)) {
                this.countedValue = countHolder[0];
            }

            Attachment2 attachment;
            // Attachments that ImageRecord.isOwnRecord claims are skipped; the others are copied
            // into this item's list, which toComponent and buildEventComponent both read.
            for(Iterator iterator = source.getAttachments().iterator(); iterator.hasNext(); ) {
                attachment = (Attachment2)iterator.next();
                if (!ImageRecord.isOwnRecord(attachment)) {
                    this.attachments.add(attachment.copy());
                }
            }

            this.setExtensions(source.getExtensions());
        }
    }

    /**
     * Stores the given value under the fixed long tag and nothing else; no copying or validation
     * happens here.
     */
    CalendarComponent2(long value) {
        this.setLongProperty(873267203L, value);
    }

    /**
     * Hooks validateDuration onto the container's event sink; only getRecurrenceData calls this,
     * so a container built by the copy constructor gets no handler.
     */
    private void registerChangeListener() {
        if (this.recurrenceData != null) {
            this.recurrenceData.sink.add(new EventHandler() {
                @Override
                public void invoke(Object sender, EventArgs e) {
                    CalendarComponent2.this.validateDuration(sender,e);
                }
            });
        }

    }

    /**
     * Throws when the item lasts longer than the layout's maximum; e.g. a 150-minute span against
     * a maximum of 120 fails, while a missing container or layout never throws.
     */
    private void validateDuration(Object sender, EventArgs args) {
        if (this.recurrenceData != null && this.recurrenceData.getLayout() != null && this.getDurationMinutes() > this.recurrenceData.getLayout().getMaxDuration()) {
            throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
        }
    }

    /**
     * Called from dispose; hands the sink a new handler that forwards to validateDuration.
     */
    private void unregisterChangeListener() {
        if (this.recurrenceData != null) {
            this.recurrenceData.sink.remove(new EventHandler() {
                @Override
                public void invoke(Object sender, EventArgs e) {
                    CalendarComponent2.this.validateDuration(sender,e);
                }
            });
        }

    }

    @Override
    MailMessage toComponent() {
        MailMessage message = super.toComponent();
        int unicode = message.isUnicode() ? 1 : 0;
        Iterator attachmentIterator = this.attachments.iterator();

        // Attachments are copied before the flags are computed, so the size test below sees them.
        while(attachmentIterator.hasNext()) {
            Attachment2 attachment = (Attachment2)attachmentIterator.next();
            message.getAttachments().add(attachment.copy());
        }

        // Bit 1 is always set and bit 16 is added when there are attachments; e.g. two attachments
        // give 17.
        long flags = 1L;
        if (message.getAttachments().size() != 0) {
            message.setLongProperty(236650507L, 1L);
            flags |= 16L;
        }

        message.setFlags(flags);
        message.setString(235143198L, "");
        this.writeSummaryProperties(message);
        // Existing defined names are cleared so the message carries only the metadata block's
        // secondary items.
        message.getDefinedNames().clear();
        if (this.metadataBlock != null && this.metadataBlock.getSecondaryItems() != null) {
            for(Iterator nameIterator = this.metadataBlock.getSecondaryItems().iterator(); nameIterator.hasNext(); ) {
                message.getDefinedNames().add((DefinedName)nameIterator.next());
            }

            // The alternate setting is stored as 1 or 0, and only when the metadata block has
            // secondary items.
            message.setLongProperty(6488075L, this.metadataBlock.isAlternate() ? 1 : 0);
        }

        message.setBoolProperty(this.isAllDay(), 33301, ByteOrderFlags.GENERIC.getCode());
        message.setBoolProperty(this.busy, 34051, ByteOrderFlags.FLAGGED.getCode());
        message.setIntProperty(this.utcOffset, 34049, ByteOrderFlags.FLAGGED.getCode());
        // An alarm file name adds two true flags and the name, encoded with the Unicode encoding,
        // under a third tag.
        if (!StringHelper.isNullOrEmpty(this.alarmFile)) {
            message.setBoolProperty(true, 34078, ByteOrderFlags.FLAGGED.getCode());
            message.setBoolProperty(true, 34076, ByteOrderFlags.FLAGGED.getCode());
            message.setEncodedString(31, Encoding2.getUnicodeEncoding().getBytes(this.alarmFile), 34079L, ByteOrderFlags.FLAGGED.getCode());
        }

        byte[] uid = this.uidBytes;
        if (uid == null) {
            uid = MessageTextUtils.getDefaultBytes();
        }

        // The same UID bytes, or the default bytes when none were copied, are written under two
        // tags.
        message.setBytesProperty(uid, 35, ByteOrderFlags.BINARY.getCode());
        message.setBytesProperty(uid, 3, ByteOrderFlags.BINARY.getCode());
        if (DateTime.isSet(this.conn, DateTime.UNSET)) {
            message.setTimeProperty(this.conn.copy(), 26, ByteOrderFlags.BINARY.getCode());
        }

        message.setIntProperty(this.countedValue, 21, ByteOrderFlags.COUNTED.getCode());
        // Recurrence properties are written before the zone blobs; the zone blobs use toBytes, the
        // inverse of RecordGroup.fromBytes in the constructor.
        this.writeRecurrenceProperties(message);
        if (this.getStartTimeValue() != null) {
            message.setBytesProperty(this.getStartTimeValue().toBytes(), 33374, ByteOrderFlags.GENERIC.getCode());
        }

        if (this.getEndTimeValue() != null) {
            message.setBytesProperty(this.getEndTimeValue().toBytes(), 33375, ByteOrderFlags.GENERIC.getCode());
        }

        return message;
    }

    /**
     * Writes nothing unless a recurrence layout exists; otherwise it writes the recurrence flag,
     * an optional rule string, the encoded recurrence blob, each child record, and the primary and
     * secondary block bytes.
     */
    private void writeRecurrenceProperties(MailMessage message) {
        if (this.recurrenceData != null && this.recurrenceData.getLayout() != null) {
            message.setBoolProperty(true, 33315, ByteOrderFlags.GENERIC.getCode());
            CookieEntry entity = this.recurrenceData.getLayout().getEntity();
            // The rule is parsed from the formatted layout entity and written only when parsing
            // succeeds and yields a non-empty iCal string.
            RecurrenceRule rule = RecurrenceRule.parse(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{entity}));
            if (rule != null && !StringHelper.isNullOrEmpty(rule.toICalString())) {
                message.setStringProperty(rule.toICalString(), 33330, ByteOrderFlags.GENERIC.getCode());
            }

            AbstractEntry layout = this.recurrenceData.getLayout();
            // start and end begin as copies of this item's times; when the layout's date is set,
            // assign copies the layout's date over the local copy, so the blob can receive layout
            // dates and the item's own times side by side.
            DateTime start = this.getStartTime().copy();
            if (DateTime.isSet(layout.getStartDate(), DateTime.UNSET)) {
                layout.getStartDate().assign(start);
            }

            DateTime end = this.getEndTime().copy();
            if (DateTime.isSet(layout.getEndDate(), DateTime.UNSET)) {
                layout.getEndDate().assign(end);
            }

            // The recurrence's own secondary block is preferred as the zone, falling back to the
            // start zone, which may itself be null.
            RecordGroup zone = this.recurrenceData.getSecondaryBlock();
            if (zone == null) {
                zone = this.getStartTimeValue();
            }

            byte[] blob = RecurrenceBlobCodec.encode(layout, start.copy(), end.copy(), this.getStartTime().copy(), this.getEndTime().copy(), this.recurrenceData.getCreatedTime().copy(), this.recurrenceData.getModifiedTime().copy(), zone, this.allDay);
            if (blob != null) {
                message.setBytesProperty(blob, 33302, ByteOrderFlags.GENERIC.getCode());
            }

            // Each child record writes itself into the message, with this item passed as its
            // owner.
            Iterator childIterator = layout.getChildren().iterator();

            while(childIterator.hasNext()) {
                ImageRecord child = (ImageRecord)childIterator.next();
                child.writeTo(this, message);
            }

            // Only the first item of the primary block is written; an empty or missing block
            // writes nothing.
            if (this.recurrenceData.getPrimaryBlock() != null && this.recurrenceData.getPrimaryBlock().getItems().size() > 0) {
                message.setBytesProperty(this.recurrenceData.getPrimaryBlock().getItems().get_Item(0).getRawBytes(), 33331, ByteOrderFlags.GENERIC.getCode());
            }

            if (this.recurrenceData.getSecondaryBlock() != null) {
                message.setBytesProperty(this.recurrenceData.getSecondaryBlock().toBytes(), 33376, ByteOrderFlags.GENERIC.getCode());
            }

        }
    }

    public final int getUtcOffset() {
        return this.utcOffset;
    }

    /**
     * Only the magnitude is kept, e.g. -30 and 30 both store 30; buildEventComponent negates it to
     * build the alarm trigger.
     */
    public final void setUtcOffset(int offset) {
        this.utcOffset = MathUtils.abs(offset);
    }

    public final boolean isBusy() {
        return this.busy;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Returns the start zone record group, which is null when the source had no start-zone blob.
     */
    public final RecordGroup getStartTimeValue() {
        return this.startZone;
    }

    public final RecordGroup getEndTimeValue() {
        return this.endZone;
    }

    /**
     * Creates and registers the container on first access, so callers never get null, unlike
     * direct reads of the field elsewhere in the class.
     */
    public final MetadataContainer getRecurrenceData() {
        if (this.recurrenceData == null) {
            this.recurrenceData = new MetadataContainer();
            this.registerChangeListener();
        }

        return this.recurrenceData;
    }

    public final boolean isAllDay() {
        return this.allDay;
    }

    /**
     * Prefers the value under the primary time tag; otherwise it decodes a packed high/low pair of
     * int32 values, each 0 when missing or not of data type 3, and returns a copy of UNSET when
     * neither is present.
     */
    DateTime getStartTime() {
        DateTime result = DateTime.UNSET.copy();
        long tag = this.getLong(33293);
        if (tag > 1L) {
            DateTime[] holder = new DateTime[]{result};
            // setTimeInto may replace the holder's element, so assign copies whatever is there
            // back into result.
            this.setTimeInto(tag, holder);
            holder[0].assign(result);
        } else {
            tag = this.getLong(13);
            if (tag > 1L) {
                PropertyValue2 highValue = this.getProperties().findProperty(tag);
                int high = highValue != null && highValue.getDataType() == 3 ? highValue.getInt32() : 0;
                long lowTag = this.getLong(14);
                PropertyValue2 lowValue = this.getProperties().findProperty(lowTag);
                int low = lowValue != null && lowValue.getDataType() == 3 ? lowValue.getInt32() : 0;
                MessageTextUtils.decodePackedValue(high, low).assign(result);
            }
        }

        return result;
    }

    /**
     * Stores a copy that keeps the given kind, so later changes to the caller's DateTime don't
     * reach the property.
     */
    void setStartTime(DateTime time) {
        this.setTimeProperty(DateTime.withKind(time.copy(), time.getKind()).copy(), 33293, ByteOrderFlags.GENERIC.getCode());
    }

    /**
     * Same lookup as getStartTime but under the end tags, with its own fallback high/low pair.
     */
    DateTime getEndTime() {
        DateTime result = DateTime.UNSET.copy();
        long tag = this.getLong(33294);
        if (tag > 1L) {
            DateTime[] holder = new DateTime[]{result};
            this.setTimeInto(tag, holder);
            holder[0].assign(result);
        } else {
            tag = this.getLong(15);
            if (tag > 1L) {
                PropertyValue2 highValue = this.getProperties().findProperty(tag);
                int high = highValue != null && highValue.getDataType() == 3 ? highValue.getInt32() : 0;
                long lowTag = this.getLong(16);
                PropertyValue2 lowValue = this.getProperties().findProperty(lowTag);
                int low = lowValue != null && lowValue.getDataType() == 3 ? lowValue.getInt32() : 0;
                MessageTextUtils.decodePackedValue(high, low).assign(result);
            }
        }

        return result;
    }

    void setEndTime(DateTime time) {
        this.setTimeProperty(DateTime.withKind(time.copy(), time.getKind()).copy(), 33294, ByteOrderFlags.GENERIC.getCode());
    }

    /**
     * Returns 0 when the priority property is absent, because the holder starts at 0.
     */
    public final int getPriority() {
        long tag = this.getLong(33281);
        int[] holder = new int[]{0};
        this.getIntInto(tag, holder);
        return holder[0];
    }

    /**
     * Returns -1 when the status is absent, so a stored 0 can be told apart from no status;
     * buildEventComponent adds status lines only for 0 to 3.
     */
    public final int getStatus() {
        long tag = this.getLong(33285);
        int[] holder = new int[]{0};
        boolean found = this.getIntInto(tag, holder);
        int status = holder[0];
        return found ? status : -1;
    }

    public final void setStatus(int status) {
        this.setIntProperty(status, 33285, ByteOrderFlags.GENERIC.getCode());
    }

    public final String getDescription() {
        long tag = this.getLong(33288);
        return this.getStringValue(tag);
    }

    /**
     * Null or empty input is ignored, so this can't clear an existing description.
     */
    public final void setDescription(String description) {
        if (!StringHelper.isNullOrEmpty(description)) {
            this.setStringProperty(description, 33288, ByteOrderFlags.GENERIC.getCode());
        }

    }

    public final String getUidString() {
        return MessageTextUtils.extractText(this.uidBytes);
    }

    /**
     * Returns 0 when absent; buildEventComponent tests bit 1 to decide whether to write the
     * metadata items.
     */
    final int getFlagBits() {
        long tag = this.getLong(33303);
        int[] holder = new int[]{0};
        this.getIntInto(tag, holder);
        return holder[0];
    }

    final void setFlagBits(int flags) {
        this.setIntProperty(flags, 33303, ByteOrderFlags.GENERIC.getCode());
    }

    /**
     * End minus start in minutes, converted through TypeHelper.convertNumber; e.g. 10:00 to 11:30
     * gives 90.
     */
    private int getDurationMinutes() {
        return TypeHelper.convertNumber(DateTime.difference(this.getEndTime(), this.getStartTime()).getTotalMinutes(), 14);
    }

    /**
     * Checks stream, format and writability first; format 0 renders the text calendar document as
     * UTF-8, format 1 saves the message form, and any other value throws with the format's name.
     */
    void writeTo(SeekableStream stream, BaseType format) {
        if (stream == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        } else if (format == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        } else if (!stream.canWrite()) {
            throw new InvalidStateException(XorStrings.decode(new byte[]{}));
        } else {
            switch(format.getValue()) {
                case 0:
                    String text = this.buildDocument(TypeHelper.safeCast(format, LabeledRecord.class)).toString();
                    byte[] bytes = Encoding2.getUtf8Encoding().getBytes(text);
                    stream.write(bytes, 0, bytes.length);
                    // Rewinds after writing so the caller can read the document from the start;
                    // the message branch leaves the position where saveToEml left it.
                    stream.seek(0L, 0);
                    break;
                case 1:
                    this.toComponent().saveToEml(stream);
                    break;
                default:
                    throw new InvalidStateException(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{EnumNames.toString(IntegerConverter.class, format.getValue())}));
            }

        }
    }

    /**
     * Builds the document in order: media type line, encoding line chosen by charset, title, main
     * event, optional reminder override, then recurrence metadata and child events.
     */
    final ComponentPair buildDocument(LabeledRecord record) {
        ComponentPair document = new ComponentPair();
        ContentLineList lines = document.getLines();
        lines.addLine(MediaTypeHeader.DEFAULT_TYPE);
        String charsetParameter = null;
        // Cases 1, 2 and 4 also set a charset parameter, which makes buildEventComponent tag the
        // text values and write the body as a string attribute; cases 0, 3 and the default leave
        // it null.
        switch(CHARSET_CHOICES.indexOf(StringHelper.toLower(this.getCharsetName()))) {
            case 0:
                lines.addLine(new EncodingType(XorStrings.decode(new byte[]{})));
                break;
            case 1:
                lines.addLine(new EncodingType(XorStrings.decode(new byte[]{})));
                charsetParameter = XorStrings.decode(new byte[]{});
                break;
            case 2:
                lines.addLine(new EncodingType(XorStrings.decode(new byte[]{})));
                charsetParameter = XorStrings.decode(new byte[]{});
                break;
            case 3:
                lines.addLine(new EncodingType(XorStrings.decode(new byte[]{})));
                break;
            case 4:
                if (this.alternateEncoding) {
                    lines.addLine(new EncodingType(XorStrings.decode(new byte[]{})));
                } else {
                    lines.addLine(new EncodingType(XorStrings.decode(new byte[]{})));
                }

                charsetParameter = XorStrings.decode(new byte[]{});
                break;
            default:
                lines.addLine(new EncodingType(XorStrings.decode(new byte[]{})));
        }

        // A record without a title gets a fixed default title.
        String title = record.getTitle();
        if (title == null) {
            title = XorStrings.decode(new byte[]{});
        }

        lines.addLine(new TextSetting(title));
        PropertyGroup event = this.buildEventComponent(document, charsetParameter);
        // When the record is enabled and a time is found under the fixed tag, it overrides the
        // event's time span line; a missing time span line or time leaves the event as built.
        if (record.getEnabled()) {
            ContentLineList eventLines = event.getParameters();
            DateTime reminderTime = DateTime.UNSET.copy();
            DateTime[] holder = new DateTime[]{reminderTime};
            boolean found = this.setTimeInto(805765184L, holder);
            holder[0].assign(reminderTime);
            if (found) {
                TimeSpanValue timeSpan = (TimeSpanValue)eventLines.getLine(ContentLine.TIME_SPAN_KEY);
                if (timeSpan != null) {
                    timeSpan.setFromDate(reminderTime.copy(), true);
                }
            }
        }

        // Recurrence metadata is applied whenever the container exists, but child events are added
        // only when the layout has at least one child.
        if (this.recurrenceData != null) {
            this.recurrenceData.applyMetadata(document);
            if (this.recurrenceData.getLayout() != null && this.recurrenceData.getLayout().getChildren().size() != 0) {
                this.addRecurrenceEvents(document, event);
            }
        }

        return document;
    }

    /**
     * Parses the document rendered so far to compute occurrences, so it must run after the main
     * event is added; each layout child becomes its own event component.
     */
    private void addRecurrenceEvents(ComponentPair document, PropertyGroup mainEvent) {
        CalendarRecurrence recurrence = new CalendarRecurrence(document.toString());
        Iterator childIterator = this.getRecurrenceData().getLayout().getChildren().iterator();

        while(childIterator.hasNext()) {
            ImageRecord child = (ImageRecord)childIterator.next();
            PropertyGroup childEvent = new PropertyGroup();
            ContentLineList lines = childEvent.getParameters();
            // Flag mask 512 adds the child's label as a text line.
            if (child.hasFlagMask(512)) {
                lines.addLine(new TextProperty2(child.getLabel()));
            }

            // Takes the last occurrence up to the child's start; when usesSameDay holds, the
            // child's date is combined with that occurrence's time of day, e.g. an occurrence at
            // 09:30 yields the child's date at 09:30.
            DateList occurrences = recurrence.getOccurrencesUntil(child.getStartTime().copy());
            DateTime occurrenceTime;
            if (occurrences.size() > 0) {
                DateTime lastOccurrence = occurrences.get_Item(occurrences.size() - 1).copy();
                occurrenceTime = lastOccurrence.copy();
                if (DateTime.usesSameDay(lastOccurrence, child.getStartTime())) {
                    occurrenceTime = new DateTime(child.getStartTime().getYear(), child.getStartTime().getMonth(), child.getStartTime().getDay(), lastOccurrence.getHour(), lastOccurrence.getMinute(), lastOccurrence.getSecond(), lastOccurrence.getMillisecond(), lastOccurrence.getKind());
                }

                // The boolean passed alongside the time is true only for kind 1, the same rule
                // used for the child's own start and end below.
                lines.addLine(new ItemRecord(new DateTimeProperty2(occurrenceTime.copy(), occurrenceTime.getKind() == 1L)));
            } else {
                lines.addLine(new ItemRecord(new DateTimeProperty2(child.getStartTime().copy(), child.getStartTime().getKind() == 1L)));
            }

            // Every child carries the parent's priority, not a value of its own.
            lines.addLine(new Int64Value(this.getPriority()));
            // All-day children get date-only values, shifted through the zones when present; timed
            // children use their own start and end without zone shifting.
            if (this.allDay) {
                DateTime start = this.startZone != null ? this.startZone.shiftStart(child.getStartTime().copy()) : child.getStartTime().copy();
                DefaultDateBase dateBase = new DefaultDateBase(start.copy());
                lines.addLine(new DateTimeOffsetValue(dateBase));
                DateTime end = this.endZone != null ? this.endZone.shiftStart(child.getEndTime().copy()) : child.getEndTime().copy();
                dateBase = new DefaultDateBase(end.copy());
                lines.addLine(new DateTimeValue(dateBase));
            } else {
                DateTimeOffsetValue startValue = new DateTimeOffsetValue();
                startValue.setFromDate(child.getStartTime().copy(), child.getStartTime().getKind() == 1L);
                lines.addLine(startValue);
                DateTimeValue endValue = new DateTimeValue();
                endValue.setFromDate(child.getEndTime().copy(), child.getEndTime().getKind() == 1L);
                lines.addLine(endValue);
            }

            if (!StringHelper.isNullOrEmpty(child.getDescription())) {
                lines.addLine(new TextAttributeValued(child.getDescription()));
            }

            if (child.getChildren() != null) {
                Iterator attachmentIterator = child.getChildren().iterator();

                while(attachmentIterator.hasNext()) {
                    Attachment2 attachment = (Attachment2)attachmentIterator.next();

                    // An attachment whose stream conversion throws InvalidOperationException2 is
                    // skipped, and the remaining attachments are still added.
                    try {
                        byte[] data = attachment.toStream().toArray();
                        ParsedValuePart part = new ParsedValuePart(new HeaderList(), data);
                        part.addPart(new ConcatenatedText(XorStrings.decode(new byte[]{}), attachment.getLongName()));
                        part.addPart(new EncodingLabel(XorStrings.decode(new byte[]{})));
                        part.addPart(new KeywordConstant(XorStrings.decode(new byte[]{})));
                        lines.addLine(part);
                    } catch (InvalidOperationException2 ignored) {
                    }
                }
            }

            if (!StringHelper.isNullOrEmpty(child.getName())) {
                lines.addLine(new LabelNode(child.getName()));
            }

            // With flag mask 32, order 0 picks one fill format and orders 1 to 3 another; any
            // other order adds nothing.
            if (child.hasFlagMask(32)) {
                switch(child.getOrder()) {
                    case 0:
                        lines.addLine(new FillFormat(XorStrings.decode(new byte[]{})));
                        break;
                    case 1:
                    case 2:
                    case 3:
                        lines.addLine(new FillFormat(XorStrings.decode(new byte[]{})));
                }
            }

            // Children share the parent's UID, falling back to the main event's note value when
            // the UID is empty.
            String uid = this.getUidString();
            if (StringHelper.isNullOrEmpty(uid)) {
                uid = mainEvent.getNote().getValue();
            }

            lines.addLine(new StringProperty(uid));
            // A hidden child's priority is split as minutes into a duration; e.g. 1530 gives 1
            // day, 1 hour and 30 minutes.
            if (child.isHidden()) {
                int days = child.getPriority() / 1440;
                int hours = child.getPriority() / 60 % 24;
                int minutes = child.getPriority() % 60;
                childEvent.getProperties().add(new SummaryInformation(new Duration(days, hours, minutes, 0)));
            }

            document.getComponents().add(childEvent);
        }

    }

    /**
     * Builds the main event: metadata items, attachments, body, path, list value, start/end,
     * recurrence dates, description, priority, label, status, all-day marker, UID and alarm, then
     * adds it to the document.
     */
    private PropertyGroup buildEventComponent(ComponentPair document, String charsetParameter) {
        PropertyGroup event = new PropertyGroup();
        // Metadata items are written only when flag bit 1 is set and a block exists.
        if ((this.getFlagBits() & 1) == 1 && this.metadataBlock != null) {
            this.metadataBlock.writeItems(event);
        }

        ContentLineList lines = event.getParameters();
        Iterator attachmentIterator = this.attachments.iterator();

        // Each attachment becomes an inline part carrying the fixed encoding and value headers
        // plus its long name.
        while(attachmentIterator.hasNext()) {
            Attachment2 attachment = (Attachment2)attachmentIterator.next();
            HeaderList headers = new HeaderList();
            headers.add(EncodingLabel.ATTACHMENT_ENCODING);
            headers.add(KeywordConstant.ATTACHMENT_VALUE);
            FieldFactory factory = FieldFactory.getInstance();
            headers.add(factory.resolve(XorStrings.decode(new byte[]{}), attachment.getLongName()));
            lines.addLine(new ParsedValuePart(headers, attachment.getRawData()));
        }

        // With a charset parameter, each text value under the parameters key has its existing
        // parameter removed and replaced by the charset; otherwise the body is a plain text line,
        // plus a headered part when the item has parts.
        if (!StringHelper.isNullOrEmpty(charsetParameter)) {
            ContentLineList subParameters = event.getSubParameters(ContentLine.PARAMETERS_KEY);
            if (subParameters != null && subParameters.size() > 0) {
                Iterator lineIterator = subParameters.iterator();

                while(lineIterator.hasNext()) {
                    ParsedTextValue textValue = (ParsedTextValue)lineIterator.next();
                    if (textValue != null) {
                        textValue.getParameters().removeByName(AbstractValue.PARAM_KEY);
                        textValue.getParameters().addLine(new TextFormat(charsetParameter));
                    }
                }
            }

            lines.addLine(new StringAttribute2(this.getBody()));
        } else {
            lines.addLine(new TextProperty2(this.getBody()));
            if (this.getPartCount() != 0) {
                HeaderList headers = new HeaderList();
                headers.add(new NamedException(XorStrings.decode(new byte[]{})));
                byte[] partData = this.getPartData();
                lines.addLine(new HeaderedPart(headers, partData));
            }
        }

        // The parameter text is the folder, or the file name when the folder is empty, cut before
        // the first '<'; the value uses the file name from its first '<' onward, passed through
        // trimChars with an empty character set; e.g. "Hall <h>" gives "Hall " and "<h>".
        if (this.resourcePath != null && (!StringHelper.isNullOrEmpty(this.resourcePath.getFileName()) || !StringHelper.isNullOrEmpty(this.resourcePath.getFolder()))) {
            String fileName = this.resourcePath.getFileName() == null ? StringHelper.empty : this.resourcePath.getFileName();
            PropertyLine pathLine = new PropertyLine();
            String sourceText = !StringHelper.isNullOrEmpty(this.resourcePath.getFolder()) ? this.resourcePath.getFolder() : this.resourcePath.getFileName();
            int sourceBracket = StringHelper.indexOfChar(sourceText, '<');
            String leadingText = sourceBracket >= 0 && sourceBracket < sourceText.length() ? StringHelper.substring(sourceText, 0, sourceBracket) : sourceText;
            int fileNameBracket = StringHelper.indexOfChar(fileName, '<');
            String trimmedFileName = fileNameBracket >= 0 && fileNameBracket < fileName.length() ? StringHelper.trimChars(StringHelper.substringFrom(fileName, fileNameBracket), new char[]{}) : fileName;
            pathLine.getParameters().addLine(new EscapedAttribute(leadingText));
            pathLine.setValue(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{trimmedFileName}));
            lines.addLine(pathLine);
        }

        if (!StringHelper.isNullOrEmpty(this.listValue)) {
            lines.addLine(new StringListProperty(this.listValue));
        }

        // All-day items get date-only values, shifted through the zones when present, with no zone
        // rules attached.
        if (this.allDay) {
            DateTime start = this.startZone != null ? this.startZone.shiftStart(this.getStartTime().copy()) : this.getStartTime().copy();
            DefaultDateBase dateBase = new DefaultDateBase(start.copy());
            lines.addLine(new DateTimeOffsetValue(dateBase));
            DateTime end = this.endZone != null ? this.endZone.shiftStart(this.getEndTime().copy()) : this.getEndTime().copy();
            dateBase = new DefaultDateBase(end.copy());
            lines.addLine(new DateTimeValue(dateBase));
        } else {
            // Timed values are marked UTC only when there is no zone and the kind is 1; with a
            // zone the shifted time gets rules found or created by the zone name, and null rules
            // leave it without a zone.
            DateTime start = this.startZone != null ? this.startZone.shiftStart(this.getStartTime().copy()) : this.getStartTime().copy();
            DateTimeOffsetValue startValue = new DateTimeOffsetValue();
            boolean startIsUtc = this.startZone == null && start.getKind() == 1L;
            startValue.setFromDate(start.copy(), startIsUtc);
            if (this.startZone != null) {
                DateRuleTable zoneRules = TimeZoneResolver.findZoneOrCreate(this.startZone.getName());
                if (zoneRules != null) {
                    startValue.setTimeZone(new CalendarInfo(zoneRules));
                }
            }

            lines.addLine(startValue);
            DateTime end = this.endZone != null ? this.endZone.shiftStart(this.getEndTime().copy()) : this.getEndTime().copy();
            DateTimeValue endValue = new DateTimeValue();
            boolean endIsUtc = this.endZone == null && end.getKind() == 1L;
            endValue.setFromDate(end.copy(), endIsUtc);
            if (this.endZone != null) {
                DateRuleTable zoneRules = TimeZoneResolver.findZoneOrCreate(this.endZone.getName());
                if (zoneRules != null) {
                    endValue.setTimeZone(new CalendarInfo(zoneRules));
                }
            }

            lines.addLine(endValue);
        }

        // Each start frame of the layout becomes its own value line holding one date.
        if (this.recurrenceData != null && this.recurrenceData.getLayout() != null) {
            Iterator dateIterator = this.getRecurrenceData().getLayout().getStartFrames().iterator();
            while(dateIterator.hasNext()) {
                DateTime date = (DateTime)dateIterator.next();
                ValuesList values = new ValuesList();
                DefaultDateBase dateBase = new DefaultDateBase(date.copy());
                values.addEntry(dateBase);
                lines.addLine(new ValueTextProperty(values));
            }
        }

        String description = this.getDescription();
        if (!StringHelper.isNullOrEmpty(description)) {
            lines.addLine(new TextAttributeValued(description));
        }

        lines.addLine(new Int64Value(this.getPriority()));
        String label = this.getLabel();
        if (label == null) {
            label = StringHelper.empty;
        }

        lines.addLine(new LabelNode(label));
        // Status values 0 to 3 each add a fill format and a kind line; -1 for an absent status, or
        // any other value, adds neither.
        switch(this.getStatus()) {
            case 0:
                lines.addLine(new FillFormat(XorStrings.decode(new byte[]{})));
                lines.addLine(new KindValue(XorStrings.decode(new byte[]{})));
                break;
            case 1:
                lines.addLine(new FillFormat(XorStrings.decode(new byte[]{})));
                lines.addLine(new KindValue(XorStrings.decode(new byte[]{})));
                break;
            case 2:
                lines.addLine(new FillFormat(XorStrings.decode(new byte[]{})));
                lines.addLine(new KindValue(XorStrings.decode(new byte[]{})));
                break;
            case 3:
                lines.addLine(new FillFormat(XorStrings.decode(new byte[]{})));
                lines.addLine(new KindValue(XorStrings.decode(new byte[]{})));
        }

        if (this.isAllDay()) {
            lines.addLine(new TextWrapper(XorStrings.decode(new byte[]{})));
        }

        // An empty UID falls back to the text of an empty ByteSequence so the UID line is always
        // present.
        String uid = this.getUidString();
        if (StringHelper.isNullOrEmpty(uid)) {
            uid = ByteSequence.getEmpty().toString();
        }

        lines.addLine(new StringProperty(uid));
        // The alarm trigger is the negated offset split into days, hours and minutes; e.g. an
        // offset of 90 gives 0 days, -1 hour and -30 minutes.
        if (this.busy) {
            int days = -this.utcOffset / 1440;
            int hours = -(this.utcOffset / 60) % 24;
            int minutes = -this.utcOffset % 60;
            SummaryInformation alarm = new SummaryInformation(new Duration(days, hours, minutes, 0));
            // A non-empty alarm file switches the alarm to the file action and attaches the file
            // name; otherwise the default action is used.
            if (!StringHelper.isNullOrEmpty(this.alarmFile)) {
                alarm.getParameters().addLine(TextProperty3.FILE_ACTION);
                ParsedValuePart filePart = new ParsedValuePart(new StringValue(this.alarmFile, 0));
                alarm.getParameters().addLine(filePart);
            } else {
                alarm.getParameters().addLine(TextProperty3.DEFAULT_ACTION);
            }

            event.getProperties().add(alarm);
        }

        // The event is added before returning, which addRecurrenceEvents relies on when it parses
        // the document text.
        document.getComponents().add(event);
        return event;
    }

    /**
     * The file name goes under two tags and the folder under one tag and as the subject, each only
     * when non-empty and encoded with the default encoding.
     */
    private void writeSummaryProperties(MailMessage message) {
        if (this.resourcePath != null) {
            if (!StringHelper.isNullOrEmpty(this.resourcePath.getFileName())) {
                message.setStringWithEncoding(203358238L, this.resourcePath.getFileName(), this.getDefaultEncoding());
                message.setStringWithEncoding(6619166L, this.resourcePath.getFileName(), this.getDefaultEncoding());
            }

            if (!StringHelper.isNullOrEmpty(this.resourcePath.getFolder())) {
                message.setStringWithEncoding(203030558L, this.resourcePath.getFolder(), this.getDefaultEncoding());
                message.setSubject(this.resourcePath.getFolder());
            }

        }
    }

    /**
     * Unregisters the duration check before the base class releases its resources.
     */
    @Override
    public void dispose() {
        this.unregisterChangeListener();
        super.dispose();
    }

    static {
        INITIAL_TEXT = XorStrings.decode(new byte[]{});
        // The order of these five entries fixes the case numbers used by buildDocument's charset
        // switch.
        CHARSET_CHOICES = new ChoiceMap(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
    }
}
