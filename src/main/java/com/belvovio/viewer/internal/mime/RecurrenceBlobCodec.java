/*
 * Converts between a binary recurrence blob and in-memory recurrence records, in both directions.
 * parseBlob reads a byte array into an AbstractEntry subclass chosen by a type code.
 * buildCalendarBlob turns a calendar recurrence property and per-instance property groups into a
 * record through fromRule, adds extra dates and child ImageRecords, and passes it to writeBlob.
 * writeBlob emits the fields in the order parseBlob reads them. Dates are stored as whole minutes
 * counted from 1601-01-01, and local-kind values are shifted through an optional RecordGroup zone
 * by resolveDate; the static ruleKeys map is the only shared state, used as a read-only lookup.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.thirdparty.components.mime.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.thirdparty.components.mime.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.thirdparty.components.mime.runtime.exceptions.EndOfStreamException;
import com.belvovio.viewer.internal.thirdparty.components.mime.runtime.streams.MemoryStream2;
import com.belvovio.viewer.internal.thirdparty.components.mime.system.helpers.ChoiceMap;
import com.belvovio.viewer.internal.thirdparty.components.mime.system.helpers.TypeHelper;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.fileio.BinaryWriter;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;

import java.util.Iterator;

/**
 * Stateless static codec; every method works only on its arguments and the read-only ruleKeys map,
 * so calls need no ordering between them.
 */
public class RecurrenceBlobCodec {

    /**
     * Lookup of rule-name and unit keys by position: indices 0 to 3 pick the record kind in
     * fromRule, and indices 4 to 10 are turned into unit numbers 0 to 6 by mapUnitKey, so
     * reordering these arguments changes both mappings.
     */
    private static final ChoiceMap ruleKeys = new ChoiceMap(
            StringDecoder2.decode( new byte[] { }),
            StringDecoder2.decode( new byte[] { }),
            StringDecoder2.decode( new byte[] { }),
            StringDecoder2.decode( new byte[] { }),
            "","","","","","", "");

    /**
     * Reads the blob field by field in a fixed order and builds a TimeProperty, WeekItem or
     * DateTimeRecord from the type code; an unknown type code throws ArgumentOutOfRangeException2,
     * and a blob that ends after the end-date field is still accepted.
     */
    static AbstractEntry parseBlob(byte[] dataBytes) {
        if (dataBytes == null) {
            throw new ArgumentNullException2(StringDecoder2.decode( new byte[] { }));
        }

        AbstractEntry entry = null;
        // The reader is disposed in the finally block, so it is released both on a normal return
        // and when a read throws partway through.
        final BinaryReader reader = new BinaryReader(new MemoryStream2(dataBytes));
        try
        {
            // The four leading header bytes are skipped unchecked; writeBlob fills this space with
            // two 12292 values.
            reader.readBytes(4);

            // Masking with 0xffff turns the 16-bit read into an unsigned int value, so codes above
            // 32767 do not come out negative.
            final int type = reader.readUInt16() & 0xffff;
            final int version = reader.readUInt16() & 0xffff;

            switch (type)
            {
                // 8204 and 8205 both produce a DateTimeRecord; only 8205 later takes an extra
                // value from the next field.
                case 8202:
                    entry = new TimeProperty();
                    break;
                case 8203:
                    entry = new WeekItem();
                    break;
                case 8204:
                case 8205:
                    entry = new DateTimeRecord();
                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }

            entry.setFormatVersion(version);
            entry.setLevel(reader.readUInt16() & 0xffff);
            // For 8205 this field holds ticks on a 1601-01-01 base, and only their month is kept
            // as level2; writeBlob writes this slot as the minutes to the first of the start month
            // in 1601, so the month survives the round trip.
            long host = reader.readUInt32();
            if (type == 8205)
            {
                ((DateTimeRecord)entry).setLevel2((new DateTime(1601, 1, 1)).fromTicks(host & 0xffffffffL).getMonth());
            }

            // For type 8202 with version 0 the stored value is divided by 1440, undoing the
            // multiplication in writeBlob; for example a stored 4320 becomes ticks 3.
            entry.setTicks((type == 8202 && version == 0) ? ((reader.readUInt32() & 0xffffffffL) / ((long)1440)) & 0xffffffffL : reader.readUInt32());

            // Any nonzero byte counts as hidden, not only 1.
            if ((reader.readByte() & 0xFF) > 0)
                entry.setHidden(true);
            else
                entry.setHidden(false);

            // Three padding bytes follow the hidden byte; readFrom then reads the type-specific
            // fields, which must end exactly where the scale field starts.
            reader.readBytes(3);
            entry.readFrom(reader);
            entry.setScale((int)(reader.readUInt32() & 0xffffffffL));

            // The all-ones value 0xFFFFFFFF is normalised to 8227, the same code resolveEndType
            // uses as its default.
            if ((entry.getScale() & 0xffffffffL) == 4294967295L)
            {
                entry.setScale(8227);
            }

            // The timestamp field is always present in the stream, but it is only stored for
            // scales 8226 and 8225; for others it is read and dropped so the next field lines up.
            if (entry.getScale() == 8226 || entry.getScale() == 8225)
            {
                entry.setTimestamp(reader.readUInt32());
            }
            else
            {
                reader.readUInt32();
            }

            entry.setLocale((int)(reader.readUInt32() & 0xffffffffL));
            // Shared base for every date in the frame lists; copy() is taken after each fromTicks
            // so the stored items do not share one instance.
            final DateTime dt1601 = new DateTime(1601, 1, 1, 0, 0, 0, 2);

            // 1525252319 marks an absent date
            int cnt = reader.readInt32();
            // Each list is a count followed by that many values; marker values are skipped, so the
            // list can end up shorter than the count.
            for (int i = 0; i < cnt; i++)
            {
                int dateMinutes = reader.readInt32();
                if (dateMinutes != 1525252319)
                {
                    entry.getStartFrames().addItem(dt1601.fromTicks(dateMinutes).copy());
                }
            }

            cnt = reader.readInt32();
            for (int i = 0; i < cnt; i++)
            {
                int dateMinutes = reader.readInt32();
                if (dateMinutes != 1525252319)
                {
                    entry.getEndFrames().addItem(dt1601.fromTicks(dateMinutes).copy());
                }
            }

            int sm = reader.readInt32();
            if (sm != 1525252319) {
                entry.copyStartDateTo(dt1601.fromTicks(sm).copy());
            }

            int em = reader.readInt32();
            if (em != 1525252319) {
                entry.copyEndDateTo(dt1601.fromTicks(em).copy());
            }

            // Older blobs stop here; reaching the stream length means there is no trailer, and the
            // entry is returned as parsed so far.
            if (reader.getStream().getLength() == reader.getStream().getPosition()) {
                return entry;
            }

            // The trailer must begin with 12294 followed by 12297 or 12296, the pair writeBlob
            // writes; any other value ends parsing without an error.
            if (reader.readInt32() != 12294) {
                return entry;
            }

            int v = reader.readInt32();
            if (!(v == 12297 || v == 12296))
            {
                return entry;
            }

            // The trailer values are applied through fromTicks on the start and end dates already
            // set above, and replace them.
            entry.copyStartDateTo(entry.getStartDate().fromTicks(reader.readInt32()).copy());
            entry.copyEndDateTo(entry.getEndDate().fromTicks(reader.readInt32()).copy());
            short entryCount = 0;

            // A missing child count is treated as zero: EndOfStreamException is caught so a blob
            // cut off right here still parses.
            try
            {
                entryCount = reader.readInt16();
            }
            catch (EndOfStreamException endOfStreamException2)
            {
            }

            if (entryCount != 0)
            {
                // Each ImageRecord reads its own fields from the shared reader, so the children
                // must be read in stream order.
                for (int i = 0; i < entryCount; i++)
                {
                    entry.getChildren().addItem(new ImageRecord(reader, entry));
                }
            }
        }
        finally
        {
            if (reader != null)
                reader.dispose();
        }

        return entry;
    }

    /**
     * A null zone returns the same instance unchanged; otherwise the zone resolves a copy, so the
     * caller's value is not passed to resolve.
     */
    private static DateTime applyZone(DateTime dt, RecordGroup zone) {
        return zone == null ? dt : zone.resolve(dt.copy());
    }

    /**
     * Returns null, not an error, when the rule parameter, its spec, or a supported rule name is
     * missing; otherwise the blob is built in three stages: rule record, per-group child records,
     * then end-date and count fixes before writeBlob.
     */
    static byte[] buildCalendarBlob(PropertyBase recurrenceProperty, ItemList<PropertyGroup> groups, RecordGroup zone, CalendarComponent messageInfo) {
        Preconditions.requireNonNull(recurrenceProperty, StringDecoder2.decode( new byte[] { }));

        FilterBuilder rDateParam = TypeHelper.asType(recurrenceProperty.getParameter(StringDecoder2.decode( new byte[] { })), FilterBuilder.class);
        if (rDateParam == null) {
            return null;
        }

        CookieEntry recurrValue = rDateParam.getSpec();
        if (recurrValue == null) {
            return null;
        }

        // fromRule yields null for rule names outside ruleKeys indices 0 to 3.
        AbstractEntry record = fromRule(recurrValue);
        if (record == null) {
            return null;
        }

        if (groups != null) {
            // One collector is shared by all groups, so each ImageRecord.addRecordEntry call adds
            // to the same CalendarComponent2.
            CalendarComponent2 collector = new CalendarComponent2(messageInfo, false);

            for (PropertyGroup group : groups) {
                DateTime validFrom = group.getSpan().getValue().getContainer().copy();
                // Kind 1 values are shifted through the zone and re-tagged as kind 2, so
                // writeBlob's resolveDate leaves them as they are later.
                if (validFrom.getKind() == 1) {
                    validFrom = DateTime.withKind(applyZone(validFrom.copy(), zone).copy(), 2);
                }

                validFrom.copyTo(validFrom);

                DateTime validUntil = group.getRepeat().getValue().getContainer().copy();
                if (validUntil.getKind() == 1) {
                    validUntil = DateTime.withKind(applyZone(validUntil.copy(), zone).copy(), 2);
                }

                validUntil.copyTo(validUntil);

                DateTime validLimit = group.getPeriod().getValue().getContainer().copy();
                if (validLimit.getKind() == 1) {
                    validLimit = DateTime.withKind(applyZone(validLimit.copy(), zone).copy(), 2);
                }

                validLimit.copyTo(validLimit);

                // Builds the child's sub-property directory; each sub-property is encoded with its
                // list index, and startVal is 1 for Unicode messages and 0 otherwise.
                IfdDirectory dir = new IfdDirectory(messageInfo);
                int startVal = messageInfo.isUnicode() ? 1 : 0;
                ContentLineList subProperties = group.getSubParameters(StringDecoder2.decode( new byte[] { }));
                for (int idx = 0; idx < subProperties.size(); idx++)
                {
                    ParsedValuePart subProperty = (ParsedValuePart)subProperties.getLineAt(idx);
                    dir.appendEntry(subProperty.buildMimePart().encode(startVal, (messageInfo.getCodePage()), idx, true));
                }

                ContentLine periodParam = group.getParameter(ContentLine.VALUE_PARAMETER);
                ContentLine durationAttr = group.getParameter(StringDecoder2.decode( new byte[] { }));
                // Duration in minutes, or 0 when the group has no such parameter; it becomes the
                // child's priority.
                int dur = (durationAttr == null) ? 0 : new Duration(durationAttr.getValue()).getMinutes();

                ImageRecord instance = new ImageRecord();
                instance.setStartTime(validFrom.copy());
                instance.setModifiedTime(validUntil.copy());
                instance.setEndTime(validLimit.copy());
                instance.setName(group.getRecurrence() != null ? group.getRecurrence().getValue() : null);
                instance.setDescription(group.getAttendee() != null ? group.getAttendee().getValue() : null);
                instance.setLabel(group.getTimeRule() != null ? group.getTimeRule().getValue() : null);
                instance.setChildren(dir);
                // Order is the period parameter's index, or -1 when that parameter is absent.
                instance.setOrder((periodParam != null) ? ((KindValue)periodParam).toIndex() : -1);
                instance.setPriority(dur);
                instance.addRecordEntry(collector, messageInfo);

                record.getChildren().addItem(instance);
                // Each group's start date is also added to the record's end-frame list, so the
                // end-frame count written by writeBlob grows by one per group.
                record.getEndFrames().addItem(validFrom.copy());
            }
        }

        // Dates from the rule's sub-parameters join the start-frame list; containsItem keeps a
        // date listed more than once from being added twice.
        Iterable ruleParameters = recurrenceProperty.getSubParameters(StringDecoder2.decode( new byte[] { }));
        if (ruleParameters != null) {
            for (ContentLine parameter : (Iterable<ContentLine>) ruleParameters) {
                Iterator iterator = ((ValueTextProperty)parameter).getList().iterator();
                while (iterator.hasNext())
                {
                    DateTime dt = ((DefaultDateBase)(PayloadRef)iterator.next()).getContainer().copy();

                    if (!record.getStartFrames().containsItem(dt.copy()))
                    {
                        record.getStartFrames().addItem(dt.copy());
                    }
                }
            }
        }

        // A separate recurrence is parsed from the property's text to get the overall start, end
        // and occurrence list.
        CalendarRecurrence recur = new CalendarRecurrence(recurrenceProperty.toString());

        DateTime rStart = recur.getStartValue().copy();
        DateTime rEnd = recur.getEndValue().copy();

        // For counted or dated endings the occurrence count goes into the timestamp; rEnd then
        // takes the date of the last occurrence with the time and kind of the recurrence end
        // value, for example a last occurrence on day 12 with end time 17:00 gives day 12 at
        // 17:00.
        if (record.getScale() == 8226 || record.getScale() == 8225)
        {
            DateList occurences = recur.getAllOccurrences();

            if (occurences != null)
            {
                record.setTimestamp(occurences.size());
                if (occurences.size() > 0)
                {
                    occurences.get_Item(occurences.size() - 1).copyTo(rEnd);
                    DateTime re = recur.getEndValue().copy();
                    rEnd = new DateTime(rEnd.getYear(), rEnd.getMonth(), rEnd.getDay(), re.getHour(),
                            re.getMinute(), re.getSecond(), re.getKind());

                    // The adjusted end date is also stored in messageInfo as a property before the
                    // blob is written.
                    messageInfo.addProperty(64, PropertyValue2.dateToBytes(rEnd.copy()), 33334, ByteOrderFlags.DEFAULT_ORDER.getValue());
                }
            }
        }

        WeekItem item = TypeHelper.asType(record, WeekItem.class);
        // A weekly record with no day flags gets one bit from the start weekday through
        // toFlagValue, for example weekday 3 gives flag 8.
        if (item != null && item.getFlags() == 0)
        {
            item.setFlags(toFlagValue(recur.getStartValue().getDayOfWeek()));
        }

        ContentLine freeParam = recurrenceProperty.getParameter(ContentLine.FLAG_PARAMETER);
        // The flag parameter is compared using comparison mode 5; a match makes writeBlob write
        // 1440 in the trailer's second value.
        boolean disallowOverlap = freeParam != null && StringHelper.equalsWithComparison(freeParam.getValue(), StringDecoder2.decode( new byte[] { }), (short)5);
        // No exception or original-occurrence dates are known here, so those four arguments are
        // passed as UNSET.
        return writeBlob(record, rStart.copy(), rEnd.copy(), DateTime.UNSET.copy(), DateTime.UNSET.copy(), DateTime.UNSET.copy(), DateTime.UNSET.copy(), zone, disallowOverlap);
    }

    /**
     * Maps a parsed rule onto a record by its name's index in ruleKeys; an absent code page counts
     * as 10 and an absent size as 1, becoming the timestamp and the ticks respectively.
     */
    static AbstractEntry fromRule(CookieEntry rule)
    {
        long period = (rule.getCodePage() != -1) ? (rule.getCodePage() & 0xffffffffL) : 10L;
        long rep = (rule.getSize() != -1) ? (rule.getSize() & 0xffffffffL) : 1L;

        switch (ruleKeys.getIndex(rule.getName()))
        {
            case 0:
            {
                TimeProperty timeItem = new TimeProperty();
                copyRuleInfo(timeItem, rule);
                timeItem.setTimestamp(period);
                timeItem.setFormatVersion(0);
                timeItem.setTicks(rep);
                timeItem.setLocale(mapUnitKey(rule.getComment()));
                return timeItem;
            }
            case 1:
            {
                WeekItem weekItem = new WeekItem();
                copyRuleInfo(weekItem, rule);
                weekItem.setTimestamp(period);
                weekItem.setFormatVersion(1);
                weekItem.setTicks(rep);
                weekItem.setLocale(mapUnitKey(rule.getComment()));
                weekItem.setFlags(weekFlags(rule.getPropertyList()));
                return weekItem;
            }
            case 2:
            case 3:
            {
                DateTimeRecord dateItem = new DateTimeRecord();
                copyRuleInfo(dateItem, rule);
                dateItem.setTimestamp(period);
                // Ticks are rep times 1 when the name equals YEARLY_KIND and rep times 12
                // otherwise, masked to 32 bits; for example rep 3 with factor 12 gives 36.
                dateItem.setTicks(((rep & 0xffffffffL) * (CookieEntry.YEARLY_KIND.equals(rule.getName()) ? 1 : 12)) & 0xffffffffL &
                        0xffffffffL);

                if (rule.getDescList().size() != 0)
                {
                    // Only the first entry of the description list is used as the extra value;
                    // when the list is empty extra stays unset, and writeBlob then fills it from
                    // the first occurrence's day.
                    dateItem.setExtra(TypeConverter.toUInt32(rule.getDescList().get_Item(0)));
                }

                // Version 3 is chosen when weekday properties exist and the rule is not
                // MONTHLY_KIND or has no description entries; otherwise version 2. writeBlob
                // writes flags and kind for 3 and the extra value for 2.
                dateItem.setFormatVersion(rule.getPropertyList().size() != 0 && (!CookieEntry.MONTHLY_KIND.equals(rule.getName()) || rule.getDescList().size() <= 0) ? 3 : 2);

                dateItem.setLocale(mapUnitKey(rule.getComment()));
                dateItem.setFlags(weekFlags(rule.getPropertyList()));
                dateItem.setKind(weekdayOf(rule));

                if (rule.getTypeList().size() > 0)
                {
                    // Only the first type-list entry is kept as level2.
                    dateItem.setLevel2(rule.getTypeList().get_Item(0));
                }

                return dateItem;
            }
            default:
                return null;
        }
    }

    /**
     * Sets the scale from resolveEndType before the caller writes any other field, and for scale
     * 8225 may copy the payload date into the record's end date.
     */
    private static void copyRuleInfo(AbstractEntry record, CookieEntry rule)
    {
        record.setScale(resolveEndType(rule));

        if (record.getScale() == 8225 && rule.getPayload() != null && DateTime.equalsValue(rule.getPayload().getContainer(), DateTime.UNSET))
            record.copyEndDateTo(rule.getPayload().getContainer().copy());
    }

    /**
     * Writes the blob in the field order parseBlob reads it, then a trailer with times of day and
     * the child records; the record is changed along the way (start date, extra, timestamp), so it
     * should not be reused unchanged after this call.
     */
    static byte[] writeBlob(AbstractEntry rec, DateTime firstOccurrence, DateTime finalOccurrence, DateTime exStart, DateTime exEnd, DateTime osStart, DateTime osOcc, RecordGroup zone, boolean disallowOverlap) {
        MemoryStream2 stream = new MemoryStream2();

        try
        {
            BinaryWriter writer = new BinaryWriter(stream);
            // Two 12292 values fill the header that parseBlob skips without checking.
            writer.writeInt(12292);
            writer.writeInt(12292);
            writer.writeInt(rec.getTypeCode());
            writer.writeInt(rec.getFormatVersion());

            writer.writeInt(rec.getLevel());
            final DateTime dt1601 = new DateTime(1601, 1, 1);
            final DateTime dateOnly = firstOccurrence.toDateOnly();

            DateTime startVal;
            switch (rec.getTypeCode())
            {
                case 8204:
                case 8205:
                {
                    CookieEntry cookie = rec.toEntity();
                    // For 8204 and 8205 the record is turned back into a rule; the first
                    // occurrence must match it either as given or after zone resolution, otherwise
                    // a RecurrenceException2 is thrown unless its handle call returns true.
                    RecurrenceRule rrItem = RecurrenceRule.parse(StringHelper.format(StringDecoder2.decode( new byte[] { }), new Object[] { cookie }));

                    if (!rrItem.matchesAll(firstOccurrence.copy()) && !rrItem.matchesAll(applyZone(firstOccurrence.copy(), zone).copy()))
                    {
                        RecurrenceException2 m = new RecurrenceException2(StringHelper.format(StringDecoder2.decode( new byte[] { }),
                                new Object[] { firstOccurrence.toString(), rrItem.toICalString() }));
                        m.setMessage(StringDecoder2.decode( new byte[] { }));
                        if (!m.handle(StringDecoder2.decode( new byte[] { }), ""))
                        {
                            throw m;
                        }
                    }

                    CalendarRecurrence r = new CalendarRecurrence();
                    r.getRRules().add(rrItem);
                    r.setStartValue(firstOccurrence.copy());

                    DateList dates = r.getNextOccurrences(1);

                    // The first occurrence from firstOccurrence is used, or firstOccurrence itself
                    // if the rule yields none.
                    DateTime minval = dates.size() > 0 ? (dates.get_Item(0)) : firstOccurrence.copy();

                    rec.copyStartDateTo(minval);
                    // Only the month is kept; for example a March start gives 1601-03-01, which is
                    // 59 days or 84960 minutes after 1601-01-01.
                    startVal = new DateTime(1601, rec.getStartDate().getMonth(), 1);

                    writer.writeLong(TypeHelper.toLong(Double.valueOf(DateTime.difference(startVal, dt1601).getTotalMinutes()), 14));
                    break;
                }
                case 8202:
                {
                    startVal = new DateTime(1601, 1, 1);

                    // Minutes from 1601-01-01 to the first occurrence's date, taken modulo ticks
                    // times 1440; for example ticks 3 gives a modulus of 4320, so 10000 minutes is
                    // written as 1360.
                    writer.writeLong(TypeHelper.toLong(Double.valueOf(DateTime.difference(dateOnly, startVal).getTotalMinutes() %
                            ((rec.getTicks() & 0xffffffffL) * ((long)1440) & 0xffffffffL)), 14));
                    break;
                }
                case 8203:
                {
                    startVal = new DateTime(1601, 1, 1);

                    // The first occurrence is moved by locale minus its weekday to the week's
                    // starting day, and that date's minutes from 1601 are taken modulo ticks times
                    // 10080; with ticks 2 the modulus is 20160.
                    long wkStart = TypeHelper.toInt(Double.valueOf(DateTime.difference(firstOccurrence.addDays(rec.getLocale() -
                            firstOccurrence.getDayOfWeek()).copy().toDateOnly(), startVal).getTotalMinutes()), 14);

                    writer.writeLong((wkStart % ((rec.getTicks() & 0xFFFFFFFFL) * 10080L & 0xFFFFFFFFL)) & 0xFFFFFFFFL & 0xFFFFFFFFL);
                    break;
                }
                default:
                {
                    writer.writeLong(0);
                    break;
                }
            }

            // Mirrors the division in parseBlob: ticks 2 for type 8202 version 0 is written as
            // 2880.
            if (rec.getTypeCode() == 8202 && rec.getFormatVersion() == 0)
            {
                writer.writeLong((rec.getTicks() & 0xffffffffL) * (long)1440);
            }
            else
            {
                writer.writeLong(rec.getTicks());
            }

            if (rec.isHidden())
            {
                writer.writeLong(1);
            }
            else
            {
                writer.writeLong(0);
            }

            // The type-specific block depends on version and type together; versions without a
            // branch write nothing here, so parseBlob's readFrom must agree on these same cases.
            if (rec.getFormatVersion() == 1 && rec.getTypeCode() == 8203)
            {
                writer.writeByte((byte)((WeekItem)rec).getFlags());
                writer.writeBytes(new byte[3]);
            }
            else if (rec.getFormatVersion() == 1 && rec.getTypeCode() == 8202)
            {
                writer.writeByte((byte)((TimeProperty)rec).getFlagBits());
                writer.writeBytes(new byte[3]);
            }
            else if (rec.getFormatVersion() == 2 || rec.getFormatVersion() == 4 || rec.getFormatVersion() == 10 ||
                    rec.getFormatVersion() == 12)
            {
                DateTimeRecord dateItem = (DateTimeRecord)rec;
                // An extra of zero is replaced with the first occurrence's day of month, and the
                // record keeps that value after the call.
                if ((dateItem.getExtra() & 0xffffffffL) == 0L)
                {
                    dateItem.setExtra(firstOccurrence.getDay() & 0xffffffffL);
                }

                writer.writeLong(dateItem.getExtra());
            }
            else if (rec.getFormatVersion() == 3 || rec.getFormatVersion() == 11)
            {
                DateTimeRecord dateItem = (DateTimeRecord)rec;
                writer.writeByte((byte)dateItem.getFlags());
                writer.writeBytes(new byte[3]);
                writer.writeLong((long)dateItem.getKind());
            }

            writer.writeLong((long)rec.getScale());

            DateTime endVal = DateTime.UNSET.copy();

            // The end date is only computed for scales other than 8227 and 0; the rule is rebuilt
            // from the record and expanded from the first occurrence.
            if (rec.getScale() != 8227 && rec.getScale() != 0)
            {
                CookieEntry cookie = rec.toEntity();
                RecurrenceRule rrItem2 = RecurrenceRule.parse(StringHelper.format(StringDecoder2.decode( new byte[] { }), new Object[] { cookie }));

                CalendarRecurrence r2 = new CalendarRecurrence();
                r2.getRRules().add(rrItem2);
                r2.setStartValue(firstOccurrence.copy());

                DateList dates2;
                if (rec.getScale() == 8226)
                {
                    // For 8226 the timestamp is the occurrence count, so exactly that many
                    // occurrences are generated.
                    dates2 = r2.getNextOccurrences((int)rec.getTimestamp());
                }
                else
                {
                    DateTime arg = (DateTime.isSpecified(rec.getEndDate(), DateTime.UNSET)) ? rec.getEndDate() :
                            finalOccurrence.copy();
                    dates2 = r2.getOccurrencesUntil(arg);
                }

                if (!(dates2 == null || dates2.size() <= 0))
                {
                    // For 8225 the timestamp is replaced by the number of occurrences found, and
                    // the end is the record's end date or finalOccurrence, pulled back to one day
                    // before the rule's until date when it falls before it.
                    if (rec.getScale() == 8225)
                    {
                        rec.setTimestamp(dates2.size());

                        if (DateTime.isSpecified(finalOccurrence, DateTime.UNSET))
                        {
                            DateTime endTmp = (DateTime.isSpecified(rec.getEndDate(), DateTime.UNSET)) ?
                                    rec.getEndDate() : finalOccurrence.copy();
                            endTmp.copyTo(endVal);
                        }

                        if (DateTime.isBefore(endVal, r2.getRRules().get_Item(0).getUntilDate()))
                        {
                            r2.getRRules().get_Item(0).getUntilDate().addDays(-1.0).copyTo(endVal);
                        }
                    }
                    else
                    {
                        // For 8226 the end is the date of the last generated occurrence.
                        dates2.get_Item(dates2.size() - 1).copyTo(endVal);
                    }
                }
            }

            // Scale 8227 always writes 10 in the timestamp slot, whatever the record holds.
            writer.writeLong(rec.getScale() == 8227 ? 10L : rec.getTimestamp());
            writer.writeLong(rec.getLocale() & 0xffffffffL);

            writer.writeLong(rec.getStartFrameList().size() & 0xffffffffL);
            Iterator startIterator = rec.getStartFrames().iterator();
            while (startIterator.hasNext())
            {
                // Each frame date is written as whole days expressed in minutes from 1601-01-01,
                // so its time of day is dropped.
                writer.writeLong(TypeHelper.toLong(Double.valueOf(calculateDateTicks(((DateTime)startIterator.next()).copy())), 14));
            }

            writer.writeLong(rec.getEndFrameList().size() & 0xffffffffL);
            Iterator endIterator = rec.getEndFrames().iterator();
            while (endIterator.hasNext())
            {
                writer.writeLong(TypeHelper.toLong(Double.valueOf(calculateDateTicks(((DateTime)endIterator.next()).copy())), 14));
            }

            // 1525252319 marks an absent date
            if (DateTime.isSpecified(osStart, DateTime.UNSET))
            {
                writer.writeLong(TypeHelper.toLong(Double.valueOf(calculateDateTicks(osStart.copy(),
                        zone)), 14));
            }
            else if (DateTime.isSpecified(firstOccurrence, DateTime.UNSET))
            {
                writer.writeLong(TypeHelper.toLong(Double.valueOf(calculateDateTicks(firstOccurrence.copy())), 14));
            }
            else
            {
                writer.writeLong(1525252319);
            }

            if (DateTime.isSpecified(osOcc, DateTime.UNSET))
            {
                writer.writeLong(TypeHelper.toLong(Double.valueOf(calculateDateTicks(osOcc.copy(), zone)),
                        14));
            }
            else if (DateTime.isSpecified(endVal, DateTime.UNSET))
            {
                writer.writeLong(TypeHelper.toLong(Double.valueOf(calculateDateTicks(endVal.copy())), 14));
            }
            else
            {
                writer.writeLong(1525252319);
            }

            // Trailer markers that parseBlob checks before reading the two trailer values.
            writer.writeInt32(12294);
            writer.writeInt32(12297);

            DateTime t = new DateTime();
            int osOccOfs = 0;

            if (DateTime.isSpecified(exStart, DateTime.UNSET))
            {
                exStart.copyTo(t);
            }
            else
            {
                firstOccurrence.copyTo(t);
            }

            // The first trailer value is the minutes after midnight of the exception start or
            // first occurrence after zone resolution, for example 09:30 gives 570.
            if (DateTime.isSpecified(t, DateTime.UNSET))
            {
                osOccOfs = TypeHelper.toInt(Double.valueOf(calculateDateTicksForZone(t.copy(), zone)), 14);
                writer.writeInt32(osOccOfs);
            }
            else
            {
                writer.writeLong(0);
            }

            // The second value is 1440 when overlap is disallowed; otherwise exception start
            // offset plus exception length (570 plus 60 gives 630), else finalOccurrence's minutes
            // after midnight, else 0.
            if (disallowOverlap)
            {
                writer.writeInt32(1440);
            }
            else if (DateTime.isSpecified(exEnd, DateTime.UNSET) && DateTime.isSpecified(exStart, DateTime.UNSET))
            {
                writer.writeInt32(osOccOfs + TypeHelper.toInt(Double.valueOf(DateTime.difference(exEnd, exStart).getTotalMinutes()), 14));
            }
            else if (DateTime.isSpecified(finalOccurrence, DateTime.UNSET))
            {
                writer.writeInt32(TypeHelper.toInt(Double.valueOf(calculateDateTicksForZone(finalOccurrence.copy(),
                        zone)), 14));
            }
            else
            {
                writer.writeLong(0);
            }

            // The child count is masked to 16 bits; parseBlob reads it as a signed short.
            writer.writeInt(rec.getChildren().size() & 0xFFFF);
            final DateTime dt1602 = new DateTime(1601, 1, 1);

            // Each child's three dates are written as minutes from 1601-01-01 after resolveDate,
            // followed by its flags; each set flag bit then adds one optional field in bit order 1
            // to 128.
            for (ImageRecord chs : rec.getChildren())
            {
                writer.writeLong(TypeHelper.toLong(Double.valueOf(DateTime.difference(resolveDate(chs.getStartTime(), zone), dt1602).getTotalMinutes()), 14));
                writer.writeLong(TypeHelper.toLong(Double.valueOf(DateTime.difference(resolveDate(chs.getEndTime(), zone), dt1602).getTotalMinutes()), 14));
                writer.writeLong(TypeHelper.toLong(Double.valueOf(DateTime.difference(resolveDate(chs.getModifiedTime(), zone), dt1602).getTotalMinutes()), 14));
                writer.writeInt(chs.getFlags() & 0xFFFF);

                if (chs.hasFlagMask(1))
                {
                    String nm = chs.getName();
                    if (nm == null) nm = "";

                    // Name strings are written as ASCII bytes, preceded by the length plus one and
                    // then the length itself.
                    byte[] b = Encoding2.getAsciiEncoding().getBytes(nm);

                    writer.writeInt(b.length + 1 & 0xFFFF);
                    writer.writeInt(b.length & 0xFFFF);
                    writer.writeBytes(b);
                }

                if (chs.hasFlagMask(2))
                {
                    writer.writeInt32(chs.getRank());
                }

                if (chs.hasFlagMask(4))
                {
                    writer.writeInt32(chs.getPriority());
                }

                if (chs.hasFlagMask(8))
                {
                    writer.writeInt32(TypeConverter.toInt32(chs.isHidden()));
                }

                if (chs.hasFlagMask(16))
                {
                    String nm = chs.getDescription();

                    if (nm == null)
                        nm = "";

                    byte[] b = Encoding2.getAsciiEncoding().getBytes(nm);

                    writer.writeInt(b.length + 1 & 0xFFFF);
                    writer.writeInt(b.length & 0xFFFF);
                    writer.writeBytes(b);
                }

                if (chs.hasFlagMask(32))
                {
                    writer.writeInt32(chs.getOrder());
                }

                if (chs.hasFlagMask(64))
                {
                    writer.writeInt32(1);
                }

                if (chs.hasFlagMask(128))
                {
                    writer.writeInt32(chs.getExtraCount());
                }
            }

            writer.writeLong(0);

            // A second pass per child repeats the dates and writes the name and description again,
            // each prefixed by its character count rather than a byte count.
            for (ImageRecord chs : rec.getChildren())
            {
                writer.writeLong(4);
                writer.writeInt32(0);

                boolean hasName = chs.hasFlagMask(1);
                boolean hasDesc = chs.hasFlagMask(16);

                if (hasName || hasDesc)
                {
                    writer.writeLong(0);
                    writer.writeLong(TypeHelper.toLong(Double.valueOf(DateTime.difference(resolveDate(chs.getStartTime(), zone), dt1602).getTotalMinutes()), 14));
                    writer.writeLong(TypeHelper.toLong(Double.valueOf(DateTime.difference(resolveDate(chs.getEndTime(), zone), dt1602).getTotalMinutes()), 14));
                    writer.writeLong(TypeHelper.toLong(Double.valueOf(DateTime.difference(resolveDate(chs.getModifiedTime(), zone), dt1602).getTotalMinutes()), 14));
                }

                if (hasName)
                {
                    String nm = chs.getName();
                    if (nm == null) nm = "";

                    writer.writeInt16((short)(nm.length()));
                    writer.writeBytes(Encoding2.getUnicodeEncoding().getBytes(nm));
                }

                if (hasDesc)
                {
                    String desc = chs.getDescription();
                    if (desc == null) desc = "";

                    writer.writeInt16((short)desc.length());
                    writer.writeBytes(Encoding2.getUnicodeEncoding().getBytes(desc));
                }

                writer.writeLong(0);
            }

            writer.writeLong(0);
            writer.flush();

            return stream.toArray();
        }
        finally
        {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Only kind 1 values are converted: to local time when no zone is given, otherwise through the
     * zone; every other kind returns the same instance.
     */
    static DateTime resolveDate(DateTime dt, RecordGroup ctx)
    {
        if ((dt.getKind()) == 1)
        {
            return ctx == null ? dt.toLocal() : applyZone(dt.copy(), ctx);
        }
        return dt;
    }

    /**
     * Minutes since midnight of the resolved date, for example 14:15 gives 855.
     */
    private static double calculateDateTicksForZone(DateTime dt, RecordGroup zone)
    {
        DateTime valueToConvert = resolveDate(dt.copy(), zone).copy();
        return (DateTime.difference(valueToConvert,
                new DateTime(valueToConvert.getYear(), valueToConvert.getMonth(),
                        valueToConvert.getDay()))).getTotalMinutes();
    }

    /**
     * Drops the time of day and counts minutes from 1601-01-01, for example 1601-01-03 at 10:00
     * gives 2880.
     */
    private static double calculateDateTicks(DateTime dt)
    {
        DateTime minDt = new DateTime(1601, 1, 1);
        return (DateTime.difference(new DateTime(dt.getYear(), dt.getMonth(), dt.getDay()), minDt)).getTotalMinutes();
    }

    /**
     * Same count as the overload above, but the date is first resolved through the zone, so a kind
     * 1 value can land on a different day.
     */
    private static double calculateDateTicks(DateTime dt, RecordGroup zone)
    {
        DateTime minDt = new DateTime(1601, 1, 1);
        DateTime dt2 = resolveDate(dt, zone).copy();
        return (DateTime.difference(new DateTime(dt2.getYear(), dt2.getMonth(), dt2.getDay()), minDt)).getTotalMinutes();

    }

    /**
     * Uses the first weekday property's level, and falls back to the first extra-list entry only
     * when that maps to 0.
     */
    private static int weekdayOf(CookieEntry rule)
    {
        int baseCode = 0;
        TokenList tb = rule.getPropertyList();

        if (tb.size() > 0)
        {
            baseCode = mapWeekday(tb.get_Item(0).getLevel());
        }

        if (baseCode == 0)
        {
            IntegerList ex = rule.getExtraList();
            if (ex.size() > 0)
            {
                baseCode = mapWeekday(ex.get_Item(0));
            }
        }

        return baseCode;
    }

    /**
     * -1 and 5 both map to 5, 1 to 4 map to themselves, and anything else gives 0.
     */
    private static int mapWeekday(int code)
    {
        switch (code)
        {
            case -1:
            case 5:
                return 5;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * A count without a payload gives 8226, or 8227 when the count is 0; a payload without a count
     * gives 8225; both or neither give 8227.
     */
    private static int resolveEndType(CookieEntry rule)
    {
        int limitCode = rule.getCodePage();
        PayloadRef payload = rule.getPayload();

        if (limitCode != -1 && payload == null)
        {
            return limitCode == 0 ? 8227 : 8226;
        }
        else if (limitCode == -1 && payload != null)
        {
            return 8225;
        }

        return 8227;
    }

    /**
     * Unknown keys default to 1, the same value index 5 gives.
     */
    private static int mapUnitKey(String key)
    {
        switch (ruleKeys.getIndex(key))
        {
            case 4:
                return 0;
            case 5:
                return 1;
            case 6:
                return 2;
            case 7:
                return 3;
            case 8:
                return 4;
            case 9:
                return 5;
            case 10:
                return 6;
            default:
                return 1;

        }
    }

    /**
     * Weekday 0 to 6 becomes the single bit 1 shifted left by that number, for example 4 gives 16;
     * out-of-range values give 2.
     */
    private static int toFlagValue(int code)
    {
        switch (code)
        {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 8;
            case 4:
                return 16;
            case 5:
                return 32;
            case 6:
                return 64;
            default:
                return 2;
        }
    }

    /**
     * ORs one bit per token whose text matches a branch; each token adds at most one bit because
     * the checks form an else-if chain, and an empty list gives 0.
     */
    private static int weekFlags(TokenList properties)
    {
        int flags = 0;
        for (Token pi : properties)
        {
            if ("".equals(pi.getText()))
            {
                flags = flags | 1;
            }
            else if ("".equals(pi.getText()))
            {
                flags = flags | 2;
            }
            else if ("".equals(pi.getText()))
            {
                flags = flags | 4;
            }
            else if ("".equals(pi.getText()))
            {
                flags = flags | 8;
            }
            else if ("".equals(pi.getText()))
            {
                flags = flags | 16;
            }
            else if ("".equals(pi.getText()))
            {
                flags = flags | 32;
            }
            else if ("".equals(pi.getText()))
            {
                flags = flags | 64;
            }
        }

        return flags;
    }
}
