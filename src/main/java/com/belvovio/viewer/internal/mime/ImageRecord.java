/*
 * Holds one record read from a binary header of three times and a flags word, followed by fields
 * that are present only when their flag bit is set (1 name, 2 rank, 4 priority, 8 hidden, 16
 * description, 32 order, 64 an ignored int, 128 extraCount). The setters keep the matching bits in
 * step, and bit 0x200 marks a label. applyRecord pulls the overridden fields from a
 * CalendarComponent2. addRecordEntry builds a message from a template plus these overrides and
 * replaces any matching entry in the part's directory. Entries are matched by start time to the
 * minute, and only those that isOwnRecord recognizes count.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import java.util.Iterator;

public final class ImageRecord {
    /**
     * Marker set on each entity that buildRecord creates and compared in isOwnRecord to recognize
     * those entries later.
     */
    private static final String ownerTag = XorStrings.decode(new byte[]{ });

    // header: three int32 times and a uint16 flags field
    private DateTime startTime;
    private DateTime endTime;
    private DateTime modifiedTime;
    private int flags;
    /**
     * Filled only from the parsed header when bit 128 is set; nothing else writes it.
     */
    private int extraCount;

    private String name;
    private int rank;
    private int priority;
    private boolean hidden;
    private String description;
    private int order;
    private String label;
    private IfdDirectory children;

    private AbstractEntry owner;


    /**
     * The times start as default DateTime instances, so copyTo in the parsing constructor always
     * has a target.
     */
    public ImageRecord() {
        this.startTime = new DateTime();
        this.endTime = new DateTime();
        this.modifiedTime = new DateTime();
    }

    /**
     * Reads the fields in a fixed order that must match the stream: three int32 times, a uint16
     * flags word, then each optional field in ascending bit order.
     */
    ImageRecord(BinaryReader br, AbstractEntry owner) {
        this();
        this.owner = owner;

        if (br == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{ }));
        }

        // Each stored int32 is applied to this reference date through offsetBy; the stamp
        // 0x5AE980DF yields DateTime.UNSET instead.
        DateTime referenceDate = new DateTime(1601, 1, 1);

        // process header
        int stamp = br.readInt32();
        DateTime time = stamp != 0x5AE980DF ? referenceDate.offsetBy(stamp)
                : DateTime.UNSET;
        // Copies into the existing instance instead of replacing it.
        time.copyTo(this.startTime);

        stamp = br.readInt32();
        time = stamp != 0x5AE980DF ? referenceDate.offsetBy(stamp)
                : DateTime.UNSET;
        time.copyTo(this.endTime);

        stamp = br.readInt32();
        time = stamp != 0x5AE980DF ? referenceDate.offsetBy(stamp)
                : DateTime.UNSET;
        time.copyTo(this.modifiedTime);

        // Masked to an unsigned 16-bit value, so the flags range from 0 to 65535.
        this.flags = (int)br.readUInt16() & 0xFFFF;

        // process content according to the header flags
        if (this.hasFlagBit(1)) {
            // The first int16 is skipped; the second gives the byte length of the ASCII text that
            // follows.
            br.readInt16();
            short size = br.readInt16();
            String s = Encoding2.getAsciiEncoding().getString(br.readBytes(size));
            this.name = s;
        }

        if (this.hasFlagBit(2)) {
            this.rank = br.readInt32();
        }

        if (this.hasFlagBit(4)) {
            this.priority = br.readInt32();
        }

        if (this.hasFlagBit(8)) {
            this.hidden = br.readInt32() != 0;
        }

        if (this.hasFlagBit(16)) {
            // Same layout as the name: one skipped int16, a length, then ASCII bytes.
            br.readInt16();
            short size = br.readInt16();
            String s = Encoding2.getAsciiEncoding().getString(br.readBytes(size));
            this.description = s;
        }

        if (this.hasFlagBit(32)) {
            this.order = br.readInt32();
        }

        if (this.hasFlagBit(64)) {
            // This value is read only to advance the reader; children are attached later through
            // applyRecord or setChildren.
            br.readInt32();
        }

        if (this.hasFlagBit(128)) {
            this.extraCount = br.readInt32();
        }

    }

    DateTime getStartTime() {
        return startTime;
    }

    void setStartTime(DateTime value) {
        // Seconds are dropped and the kind is kept; value must not be null. The same holds for the
        // other two time setters.
        this.startTime = new DateTime(value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), 0, value.getKind());
    }

    DateTime getEndTime() {
        return endTime;
    }

    void setEndTime(DateTime value) {
        this.endTime = new DateTime(value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), 0, value.getKind());
    }

    DateTime getModifiedTime() {
        return modifiedTime;
    }

    void setModifiedTime(DateTime value) {
        this.modifiedTime = new DateTime(value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), 0, value.getKind());
    }

    /**
     * Gets image record flags.
     * @return An int value.
     */
    public final int getFlags() {
        // Bit 0x40 is recomputed from the children on every call and stored back; parsed flags
        // 0x41 with no children return and keep 0x01.
        if (this.children == null || this.children.size() <= 0) {
            if ((this.flags & 0x40) != 0) {
                this.flags &= ~0x40;
            }
        } else {
            if ((this.flags & 0x40) == 0) {
                this.flags |= 0x40;
            }
        }

        return this.flags;
    }

    /**
     * Gets image record name.
     * @return A String instance.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Sets image record name.
     * @param value A String instance.
     */
    public final void setName(String value) {
        this.name = value;
        if (value != null) {
            // A non-null name sets bit 1 and null clears it, so buildRecord falls back to the
            // template's location.
            this.flags |= 1;
        } else {
            this.flags &= ~1;
        }
    }

    /**
     * Gets image record label.
     * @return A String instance.
     */
    public final String getLabel() {
        return this.label;
    }

    /**
     * Sets image record label.
     * @param value A String instance.
     */
    public final void setLabel(String value) {
        this.label = value;
        if (value != null) {
            // Bit 0x200 follows whether a label is present.
            this.flags |= 0x200;
        } else {
            this.flags &= ~0x200;
        }
    }

    /**
     * Gets image record rank.
     * @return An int value.
     */
    public final int getRank() {
        return this.rank;
    }

    /**
     * Gets image record priority.
     * @return An int value.
     */
    public final int getPriority() {
        return this.priority;
    }

    /**
     * Sets image record priority.
     * @param value An int value.
     */
    public final void setPriority(int value) {
        this.priority = value;
        // Only a positive value sets bit 4; setPriority(0) stores 0 but clears the bit, so
        // buildRecord then uses the template's offset.
        if (value > 0) {
            this.flags |= 4;
        } else {
            this.flags &= ~4;
        }
    }

    /**
     * Gets a boolean value
     * @return A boolean value.
     */
    public final boolean isHidden() {
        return this.hidden;
    }

    /**
     * Gets image record description.
     * @return A String instance.
     */
    public final String getDescription() {
        return this.description;
    }

    /**
     * Sets image record description.
     * @param value A String instance.
     */
    public final void setDescription(String value) {
        this.description = value;
        if (value != null) {
            this.flags |= 0x10;
        } else {
            this.flags &= ~0x10;
        }
    }

    /**
     * Gets image record order.
     * @return An int value.
     */
    public final int getOrder() {
        return this.order;
    }

    /**
     * Sets image record order.
     * @param value An int value.
     */
    public final void setOrder(int value) {
        this.order = value;
        // Only -1 clears bit 0x20; any other value, 0 included, sets it.
        if (value == -1) {
            this.flags &= ~0x20;
        } else {
            this.flags |= 0x20;
        }
    }

    /**
     * Gets the extra count.
     * @return An int value.
     */
    public final int getExtraCount() {
        return this.extraCount;
    }

    /**
     * Gets the child entry directory.
     * @return An IfdDirectory instance.
     */
    public final IfdDirectory getChildren() {
        return this.children;
    }

    public final void setChildren(IfdDirectory value) {
        this.children = value;
        // An empty directory counts as no children, the same rule that getFlags applies.
        if (value != null && value.size() > 0) {
            this.flags |= 0x40;
        } else {
            this.flags &= ~0x40;
        }
    }

    /**
     * Only fields whose bit is set in the raw flags are taken, and a null entity is ignored.
     * Because the raw flags are read, a parsed bit 0x40 still pulls children even when none were
     * attached before.
     */
    final void applyRecord(CalendarComponent2 entity) {

        if (entity == null) {
            return;
        }

        if (this.hasFlagBit(1)) {
            this.name = entity.getLocation();
        }
        if (this.hasFlagBit(2)) {
            this.rank = entity.getFlagBits();
        }
        if (this.hasFlagBit(4)) {
            this.priority = entity.getUtcOffset();
        }
        if (this.hasFlagBit(8)) {
            this.hidden = entity.isBusy();
        }
        if (this.hasFlagBit(16)) {
            this.description = entity.getDescription();
        }
        if (this.hasFlagBit(32)) {
            this.order = entity.getStatus();
        }
        if (this.hasFlagBit(0x200)) {
            // Body kind 1 takes the alternate body; 0 and every other kind take the main body.
            switch (entity.getBodyKind()) {
                case 0:
                    label = entity.getBody();
                    break;
                case 1:
                    label = entity.getAltBody();
                    break;
                default: // kind not handled, use default data
                    label = entity.getBody();
                    break;
            }
        }
        if (this.hasFlagBit(64)) { // record has child entries
            this.children = entity.getEntryDirectory();
        }

    }

    final void addRecordEntry(CalendarComponent2 clone, CalendarComponent part) {
        // hasFlagMask goes through getFlags, so bit 64 counts only when a non-empty child
        // directory is attached.
        if (!this.hasFlagMask(64) && !this.hasFlagMask(0x200)) {
            return;
        }

        // remove an existing matching entry first
        Attachment2 eitem = this.findMatchingEntry(part.getEntryDirectory());
        if (eitem != null) {
            // Removing the old match first means a repeat call replaces the entry for this start
            // time instead of adding a second one.
            part.getEntryDirectory().removeEntry(eitem);
        }

        MailMessage mitem = this.buildRecord(clone);

        part.getEntryDirectory().addEntry(null, mitem);
        // addEntry appends, so the new entry is the last one.
        eitem = part.getEntryDirectory().get_Item(part.getEntryDirectory().size() - 1);

        // Each stored time is passed as a copy and resolved against the clone's start value.
        DateTime ditem = this.encodeTime(clone, this.getStartTime().copy());
        eitem.setPropertyValue(PropertyValue2.createDateTime(0x7FFB0040L, ditem));

        ditem = this.encodeTime(clone, this.getEndTime().copy());
        eitem.setPropertyValue(PropertyValue2.createDateTime(0x7FFC0040L, ditem));

        ditem = this.encodeTime(clone, this.getModifiedTime().copy());
        eitem.setPropertyValue(PropertyValue2.createDateTime(0x7FF90040L, ditem));

        // Setting 0x7FFE000B to 1 supplies the flag that isOwnRecord reads as true, which lets
        // findMatchingEntry recognize this entry later.
        eitem.setLongProperty(0x7FFE000BL, 1L);
        eitem.setLongProperty(0x7FFD0003L, 2L);

    }

    private DateTime encodeTime(CalendarComponent2 entity, DateTime value) {
        return RecurrenceBlobCodec.resolveDate(value, entity.getStartTimeValue());
    }

    private MailMessage buildRecord(CalendarComponent2 template) {
        // The new entity's mark comes from the template's 0x340D0003 property, so the template
        // must hold it.
        long mark = template.getProperties().getEntry(0x340D0003L).getInt64();
        CalendarComponent2 entity = new CalendarComponent2(mark);

        // tag the entity as owned by a record
        entity.setOwnerTag(ownerTag);

        // The times are converted to local before being stored under ids 0x8228, 0x820D and
        // 0x820E.
        DateTime val = this.getModifiedTime().toLocal().copy();
        entity.setTimeProperty(val, 0x8228, ByteOrderFlags.DEFAULT_ORDER.getValue());

        val = this.getStartTime().toLocal().copy();
        entity.setTimeProperty(val, 0x820D, ByteOrderFlags.DEFAULT_ORDER.getValue());
        val = this.getEndTime().toLocal().copy();
        entity.setTimeProperty(val, 0x820E, ByteOrderFlags.DEFAULT_ORDER.getValue());

        // Each field takes this record's value when its bit is set and the template's otherwise;
        // with flags 0x03 only location and flag bits are overridden.
        entity.setLocation(this.hasFlagBit(1) ? this.name : template.getLocation());
        entity.setFlagBits(this.hasFlagBit(2) ? this.rank : template.getFlagBits());
        entity.setUtcOffset(this.hasFlagBit(4) ? this.priority : template.getUtcOffset());
        entity.setBusy(this.hasFlagBit(8) ? this.hidden : template.isBusy());
        entity.setDescription(this.hasFlagBit(16) ? this.description : template.getDescription());
        entity.setStatus(this.hasFlagBit(32) ? this.order : template.getStatus());
        entity.setBody(this.hasFlagBit(0x200) ? this.label : template.getBody());

        if (hasFlagBit(0x200)) {
            // An extra default attribute is added only when the label overrides the body.
            entity.addAttribute(true, Attributes.DEFAULT_ATTRIBUTE.getKey(), Attributes.DEFAULT_ATTRIBUTE.getTypeInfo());
        }

        if (this.children != null) {
            // Children are attached only when a directory is set, even if it is empty.
            entity.getEntryDirectory().setEntries(this.children);
        }

        return entity.toComponent();
    }

    final boolean hasFlagMask(int mask) {
        // Every bit in the mask must be set, so mask 0x240 needs both 0x200 and 0x40; getFlags
        // syncs bit 0x40 first, unlike hasFlagBit.
        return (this.getFlags() & mask) == mask;
    }

    private boolean hasFlagBit(int mask) {
        return (this.flags & mask) == mask;
    }

    private IfdDirectory nonNullChildren(IfdDirectory values) {
        // A null directory becomes an empty one, so iteration simply finds nothing.
        return values == null ? new IfdDirectory() : values;
    }

    /**
     * Returns the first own-record entry whose 0x7FFB0040 time equals startTime in year, month,
     * day, hour and minute (seconds are ignored), or null when none does or the directory is null.
     */
    final Attachment2 findMatchingEntry(IfdDirectory values) {

        Iterator<Attachment2> entries = nonNullChildren(values).iterator();
        while (entries.hasNext()) {
            Attachment2 eitem = (Attachment2)entries.next();

            // skip entries not owned by a record
            if (!isOwnRecord(eitem)) {
                continue;
            }

            DateTime ditem = eitem.getTimeProperty(0x7FFB0040L);
            boolean isSame = (ditem != null) && ditem.getDay() == this.getStartTime().getDay() && ditem.getMonth() == this.getStartTime().getMonth()
                    && ditem.getYear() == this.getStartTime().getYear()
                    && ditem.getHour() == this.getStartTime().getHour() && ditem.getMinute() == this.getStartTime().getMinute();

            if (!isSame) {
                continue;
            }

            return eitem;
        }

        return null;
    }

    /**
     * True only for an entry with an embedded message that has a payload, a 0x7FFE000B value of
     * true (a missing value counts as false), and the owner tag in either the 0x1A001E or the
     * 0x1A001F resource string.
     */
    static boolean isOwnRecord(Attachment2 eitem) {
        DocumentResource mitem = eitem.getEmbeddedMessage();
        Boolean val = eitem.getBooleanProperty(0x7FFE000BL);
        boolean isHidden = val != null ? (boolean)val : false;

        return mitem != null && mitem.hasPayload() && isHidden && ((mitem.getResources().containsId(0x1A001EL) && ownerTag.equals(mitem.getResources().getEntry(0x1A001EL).getString()))
                || (mitem.getResources().containsId(0x1A001FL) && ownerTag.equals(mitem.getResources().getEntry(0x1A001FL).getString())));
    }


}
