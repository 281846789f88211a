/*
 * Reads and writes presentation metadata held in two property-set headers: a summary-information
 * header for text fields, dates, editing time and revision, and a document-summary header for
 * company, manager, categories, link base and named custom properties. Getters tolerate a missing
 * header or stream and fall back to empty strings, zero or empty dates. Setters first call an
 * ensure method that throws ViewerException when the header is null or its mode is zero, then
 * write straight into the stream's id-keyed property map. Custom properties live in the
 * document-summary secondary stream, where each value id is paired with a name in a dictionary.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.DocumentHeader;
import com.belvovio.viewer.internal.c.a.s.c.css2.PrefixedUnicodeString;
import com.belvovio.viewer.internal.c.a.s.c.css2.PropertyBag;
import com.belvovio.viewer.internal.c.a.s.c.css2.PropertyValue;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;

import java.util.Iterator;

class PresentationProperties {

    /**
     * Both headers are final and shared by every accessor, so all reads and writes go to whatever
     * headers the constructor received.
     */
    final DocumentHeader documentSummaryInfo;
    final DocumentHeader summaryInformation;

    /**
     * Either header may be null here; getters then return defaults, while setters and the
     * custom-property writers throw ViewerException through the ensure checks.
     */
    PresentationProperties(DocumentHeader documentSummaryInfo, DocumentHeader summaryInformation) {
        this.documentSummaryInfo = documentSummaryInfo;
        this.summaryInformation = summaryInformation;
    }

    /**
     * Builds both headers from empty headers stamped with two different class ids, so a fresh
     * instance has primary streams to read and write, provided each header's mode is nonzero.
     */
    PresentationProperties() {
        this.documentSummaryInfo = new DocumentHeader(new BufferStream(DocumentHeader.createEmptyHeader(DocumentHeader.DOC_CLSID.getBytes())));
        this.summaryInformation = new DocumentHeader(new BufferStream(DocumentHeader.createEmptyHeader(DocumentHeader.WORD_CLSID.getBytes())));
    }

    public final String getTitle() {
        if (summaryInformation == null || summaryInformation.getPrimaryStream() == null) {
            return "";
        }

        // readString fills the one-slot array; if it leaves the slot untouched the result is null
        // rather than an empty string.
        String[] value = new String[1];
        summaryInformation.getPrimaryStream().readString(2L, value);
        return value[0];
    }

    public final void setTitle(String value) {
        ensureSummaryInformation();
        // set_Item creates or replaces the entry for this id in the primary stream's property map;
        // the value itself is not checked.
        summaryInformation.getPrimaryStream().getProperties().set_Item(2L, new PropertyValue(value));
    }

    public final String getSubject() {
        if (summaryInformation == null || summaryInformation.getPrimaryStream() == null) {
            return "";
        }

        String[] value = new String[1];
        summaryInformation.getPrimaryStream().readString(3L, value);
        return value[0];
    }

    public final void setSubject(String value) {
        ensureSummaryInformation();
        summaryInformation.getPrimaryStream().getProperties().set_Item(3L, new PropertyValue(value));
    }

    public final String getAuthor() {
        if (summaryInformation == null || summaryInformation.getPrimaryStream() == null) {
            return "";
        }

        String[] value = new String[1];
        summaryInformation.getPrimaryStream().readString(4L, value);
        return value[0];
    }

    public final void setAuthor(String value) {
        ensureSummaryInformation();
        summaryInformation.getPrimaryStream().getProperties().set_Item(4L, new PropertyValue(value));
    }

    public final String getKeywords() {
        if (summaryInformation == null || summaryInformation.getPrimaryStream() == null) {
            return "";
        }

        String[] value = new String[1];
        summaryInformation.getPrimaryStream().readString(5L, value);
        return value[0];
    }

    public final void setKeywords(String value) {
        ensureSummaryInformation();
        summaryInformation.getPrimaryStream().getProperties().set_Item(5L, new PropertyValue(value));
    }

    public final String getComments() {
        if (summaryInformation == null || summaryInformation.getPrimaryStream() == null) {
            return "";
        }

        String[] value = new String[1];
        summaryInformation.getPrimaryStream().readString(6L, value);
        return value[0];
    }

    public final void setComments(String value) {
        ensureSummaryInformation();
        summaryInformation.getPrimaryStream().getProperties().set_Item(6L, new PropertyValue(value));
    }

    public final String getLastAuthor() {
        if (summaryInformation == null || summaryInformation.getPrimaryStream() == null) {
            return "";
        }

        String[] value = new String[1];
        summaryInformation.getPrimaryStream().readString(8L, value);
        return value[0];
    }

    public final void setLastAuthor(String value) {
        ensureSummaryInformation();
        summaryInformation.getPrimaryStream().getProperties().set_Item(8L, new PropertyValue(value));
    }

    public final DateTimeValue getLastPrintedDate() {
        if (summaryInformation == null || summaryInformation.getPrimaryStream() == null) {
            return DateTimeValue.empty();
        }

        // hasProperty returns true when the long stored under the id reads as zero, so a zero
        // value yields NULL_VALUE instead of a decoded date.
        if (hasProperty(11L)) {
            return DateTimeValue.NULL_VALUE;
        }
        DateTimeValue value = new DateTimeValue();
        DateTimeValue[] values = {value};
        summaryInformation.getPrimaryStream().readDateTime(11L, values);
        // readDateTime may put a different object in the slot; copying slot 0 back into value
        // makes the returned object carry the read date either way.
        values[0].copyTo(value);
        return value;
    }

    public final void setLastPrintedDate(DateTimeValue value) {
        ensureSummaryInformation();
        summaryInformation.getPrimaryStream().getProperties().set_Item(11L, new PropertyValue(value.getValue()));
    }

    public final TimeSpan2 getTotalEditingTime() {
        if (summaryInformation != null && summaryInformation.getPrimaryStream() != null) {
            DateTimeValue value = new DateTimeValue();
            DateTimeValue[] values = {value};
            // The boolean result, not the date contents, decides whether the span is built; a
            // missing entry gives TimeSpan2.ZERO.
            boolean found = summaryInformation.getPrimaryStream().readDateTime(10L, values);
            values[0].copyTo(value);
            if (found) {
                return new TimeSpan2(value.getTicks());
            }
        }

        return TimeSpan2.ZERO;
    }

    public final void setTotalEditingTime(TimeSpan2 value) {
        ensureSummaryInformation();
        // Only spans strictly between zero ticks and DateTimeValue.MAX_VALUE are stored as is; for
        // example a span of -5 ticks or one at the maximum is written as 0.
        DateTimeValue ft = DateTimeValue.of(0L).getValue();
        if (value.getTicks() > 0 && value.getTicks() < DateTimeValue.MAX_VALUE.getTicks()) {
            DateTimeValue.of(value.getTicks()).copyTo(ft);
        }

        summaryInformation.getPrimaryStream().getProperties().set_Item(10L, new PropertyValue(ft.getValue()));
    }

    public final DateTimeValue getCreatedDate() {
        if (summaryInformation == null || summaryInformation.getPrimaryStream() == null) {
            return DateTimeValue.empty();
        }

        if (hasProperty(12L)) {
            return DateTimeValue.NULL_VALUE;
        }
        DateTimeValue value = new DateTimeValue();
        DateTimeValue[] values = {value};
        summaryInformation.getPrimaryStream().readDateTime(12L, values);
        values[0].copyTo(value);
        return value;
    }

    public final void setCreatedDate(DateTimeValue value) {
        ensureSummaryInformation();
        summaryInformation.getPrimaryStream().getProperties().set_Item(12L, new PropertyValue(value.getValue()));
    }

    public final DateTimeValue getModifiedDate() {
        if (summaryInformation == null || summaryInformation.getPrimaryStream() == null) {
            return DateTimeValue.empty();
        }

        if (hasProperty(13L)) {
            return DateTimeValue.NULL_VALUE;
        }
        DateTimeValue value = new DateTimeValue();
        DateTimeValue[] values = {value};
        summaryInformation.getPrimaryStream().readDateTime(13L, values);
        values[0].copyTo(value);
        return value;
    }

    public final void setModifiedDate(DateTimeValue value) {
        ensureSummaryInformation();
        summaryInformation.getPrimaryStream().getProperties().set_Item(13L, new PropertyValue(value.getValue()));
    }

    final String getCompany() {
        if (documentSummaryInfo == null || documentSummaryInfo.getPrimaryStream() == null) {
            return "";
        }

        String[] value = new String[1];
        // Company shares id 3 with getSubject, but reads it from the document-summary header, so
        // the two never collide.
        documentSummaryInfo.getPrimaryStream().readString(3L, value);
        return value[0];
    }

    final void setCompany(String value) {
        ensureDocumentSummaryInformation();
        documentSummaryInfo.getPrimaryStream().getProperties().set_Item(3L, new PropertyValue(value));
    }

    public final String getManager() {
        if (documentSummaryInfo == null || documentSummaryInfo.getPrimaryStream() == null) {
            return "";
        }

        String[] value = new String[1];
        documentSummaryInfo.getPrimaryStream().readString(14L, value);
        return value[0];
    }

    public final void setManager(String value) {
        ensureDocumentSummaryInformation();
        documentSummaryInfo.getPrimaryStream().getProperties().set_Item(14L, new PropertyValue(value));
    }

    public final String getCategory() {
        if (documentSummaryInfo == null || documentSummaryInfo.getPrimaryStream() == null) {
            return "";
        }

        String[] value = new String[1];
        documentSummaryInfo.getPrimaryStream().readString(15L, value);
        return value[0];
    }

    public final void setCategory(String value) {
        ensureDocumentSummaryInformation();
        documentSummaryInfo.getPrimaryStream().getProperties().set_Item(15L, new PropertyValue(value));
    }

    public final String getDocumentCategory() {
        if (documentSummaryInfo == null || documentSummaryInfo.getPrimaryStream() == null) {
            return "";
        }

        String[] value = new String[1];
        documentSummaryInfo.getPrimaryStream().readString(2L, value);
        return value[0];
    }

    public final void setDocumentCategory(String value) {
        ensureDocumentSummaryInformation();
        documentSummaryInfo.getPrimaryStream().getProperties().set_Item(2L, new PropertyValue(value));
    }

    public final String getContentStatus() {
        if (summaryInformation == null || summaryInformation.getPrimaryStream() == null) {
            return "";
        }

        String[] value = new String[1];
        summaryInformation.getPrimaryStream().readString(18L, value);
        return value[0];
    }

    public final void setContentStatus(String value) {
        ensureSummaryInformation();
        summaryInformation.getPrimaryStream().getProperties().set_Item(18L, new PropertyValue(value));
    }

    public final String getPresentationFormat() {
        if (summaryInformation == null || summaryInformation.getPrimaryStream() == null) {
            return "";
        }

        String[] value = new String[1];
        summaryInformation.getPrimaryStream().readString(7L, value);
        return value[0];
    }

    public final void setPresentationFormat(String value) {
        ensureSummaryInformation();
        summaryInformation.getPrimaryStream().getProperties().set_Item(7L, new PropertyValue(value));
    }

    public final int getRevisionNumber() {
        if (summaryInformation != null && summaryInformation.getPrimaryStream() != null) {
            try {
                String[] value = new String[1];
                summaryInformation.getPrimaryStream().readString(9L, value);
                // The revision is kept as a string; an empty string gives 0, otherwise
                // IntUtils.parseDefault decides the number.
                return StringUtil.isEmpty(value[0]) ? 0 : IntUtils.parseDefault(value[0]);
            } catch (RuntimeException ignored) {
                // Any RuntimeException from reading or parsing is swallowed and the method falls
                // through to return 0.
                CommonUtil.ignoreException(ignored);
            }
        }

        return 0;
    }

    public final void setRevisionNumber(int value) {
        ensureSummaryInformation();
        // Converting with the invariant culture keeps the stored text independent of the current
        // locale; 12 is written as "12".
        String converted = IntUtils.toStringWith(value, CultureInfo2.getInvariant());
        summaryInformation.getPrimaryStream().getProperties().set_Item(9L, new PropertyValue(converted));
    }

    public final int getCustomPropertyCount() {
        int count = 0;
        // Counts dictionary names except "_PID_HLINKS" whose id still has an entry in the
        // secondary stream; for names {3:"A", 4:"_PID_HLINKS", 5:"B"} with all entries present the
        // count is 2.
        if (documentSummaryInfo != null && documentSummaryInfo.getSecondaryStream() != null && documentSummaryInfo.getSecondaryStream().getDictionary() != null) {
            Iterator enumerator = documentSummaryInfo.getSecondaryStream().getDictionary().getNames().iterateEntries();

            try {
                while (enumerator.hasNext()) {
                    KeyValuePair2 entry = (KeyValuePair2) enumerator.next();
                    if (!StringUtil.equals((String) entry.getValue(), "_PID_HLINKS")) {
                        long id = (Long) entry.getKey();
                        if (documentSummaryInfo.getSecondaryStream().hasEntry(id)) {
                            ++count;
                        }
                    }
                }
            } finally {
                // The iterator is disposed in finally only when it implements Disposable, so an
                // early exit or exception still releases it.
                if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                    ((Disposable)enumerator).dispose();
                }
            }
        }

        return count;
    }

    public final String getLinkBase() {
        if (documentSummaryInfo != null && documentSummaryInfo.getSecondaryStream() != null) {

            long[] value = new long[1];
            // The name "_PID_LINKBASE" resolves to a long that is then used as the id of the
            // Unicode string holding the link base.
            boolean flag = documentSummaryInfo.getSecondaryStream().tryGetLong("_PID_LINKBASE", value);
            long id = value[0];
            if (flag) {
                PrefixedUnicodeString[] text = new PrefixedUnicodeString[1];
                documentSummaryInfo.getSecondaryStream().readUnicodeString(id, text);
                if (text[0] != null) {
                    return text[0].toString();
                }
            }
        }

        // When the secondary stream, the name or the string is absent, StringUtil.DEFAULT_FONT is
        // returned.
        return StringUtil.DEFAULT_FONT;
    }

    public final void setLinkBase(String value) {

        // A null or empty value is ignored without error and leaves any existing link base in
        // place.
        if (!StringUtil.isEmpty(value)) {
            ensureDocumentSummaryInformation();

            // The low 32 bits of the mode are compared unsigned; below 2 the secondary stream is
            // created before writing.
            if ((documentSummaryInfo.getMode() & 0xFFFFFFFFL) < 2L) {
                documentSummaryInfo.ensureSecondaryStream();
            }

            PrefixedUnicodeString text = new PrefixedUnicodeString();
            text.setText(value);
            PropertyValue property = new PropertyValue(text);
            documentSummaryInfo.getSecondaryStream().setValue("_PID_LINKBASE", property);
        }
    }

    public final PropertyBag getCustomProperties() {
        PropertyBag proerties = null;
        if (documentSummaryInfo != null && documentSummaryInfo.getSecondaryStream() != null) {

            Iterator enumerator = documentSummaryInfo.getSecondaryStream().getProperties().iterateEntries();

            try {
                while (enumerator.hasNext()) {
                    KeyValuePair2 entry = (KeyValuePair2) enumerator.next();
                    // Returns the first value in the secondary stream's property map that is a
                    // PropertyBag, or null when none exists or the stream is missing.
                    if (TypeUtil.isInstance(entry.getValue(), PropertyBag.class)) {
                        proerties = (PropertyBag) entry.getValue();
                        break;
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }

        return proerties;
    }

    public final boolean tryGetInt(String name, int[] value) {
        // Requires documentSummaryInfo to be non-null; when only the secondary stream is missing
        // the out slot is reset and false is returned.
        if (documentSummaryInfo.getSecondaryStream() != null) {
            return documentSummaryInfo.getSecondaryStream().tryGetInt(name, value);
        }
        value[0] = 0;
        return false;
    }

    public final boolean tryGetBoolean(String name, boolean[] value) {
        if (documentSummaryInfo.getSecondaryStream() != null) {
            return documentSummaryInfo.getSecondaryStream().tryGetBoolean(name, value);
        }
        value[0] = false;
        return false;
    }

    public final boolean tryGetFloat(String name, float[] value) {
        if (documentSummaryInfo.getSecondaryStream() != null) {
            return documentSummaryInfo.getSecondaryStream().tryGetFloat(name, value);
        }
        value[0] = 0.0F;
        return false;
    }

    public final boolean tryGetDouble(String name, double[] value) {
        if (documentSummaryInfo.getSecondaryStream() != null) {
            return documentSummaryInfo.getSecondaryStream().tryGetDouble(name, value);
        }
        value[0] = 0.0;
        return false;
    }

    public final boolean tryGetDateTime(String name, DateTimeValue[] value) {
        if (documentSummaryInfo.getSecondaryStream() != null) {
            return documentSummaryInfo.getSecondaryStream().tryGetDateTime(name, value);
        }
        // Copies into the existing object in value[0], so the caller must pass an array whose
        // first slot is already filled.
        DateTimeValue.of(0L).copyTo(value[0]);
        return false;
    }

    public final boolean tryGetString(String name, String[] value) {
        if (documentSummaryInfo.getSecondaryStream() != null) {
            return documentSummaryInfo.getSecondaryStream().tryGetString(name, value);
        }
        // The string variant resets the slot to StringUtil.DEFAULT_FONT rather than null.
        value[0] = StringUtil.DEFAULT_FONT;
        return false;
    }

    private long prepareCustomProperty(String name) {
        // Shared by every custom-property setter: it throws if the header is unusable, creates the
        // secondary stream on demand and picks the id for the new value.
        ensureDocumentSummaryInformation();
        if (documentSummaryInfo.getSecondaryStream() == null) {
            documentSummaryInfo.ensureSecondaryStream();
        }
        // Removing an existing property with the same name first means setting a name twice
        // replaces it instead of leaving two dictionary entries.
        if (documentSummaryInfo.getSecondaryStream().getDictionary().getNames().containsValue(name)) {
            documentSummaryInfo.getSecondaryStream().removeProperty(name);
        }
        // A next id of 0 or 1 is raised to 3, while 7 stays 7; the comparison uses the low 32 bits
        // unsigned.
        long id = documentSummaryInfo.getSecondaryStream().getNextId();
        // custom property ids start at 3
        if ((id & 0xFFFFFFFFL) < 3L) {
            id = 3L;
        }
        return id;
    }

    public final void setInt(String name, int value) {
        long id = prepareCustomProperty(name);
        PropertyValue property = new PropertyValue(value);

        // The value and its name must both be written under the same id, because counting and name
        // lookup only see names whose id has a value.
        documentSummaryInfo.getSecondaryStream().getProperties().set_Item(id, property);
        documentSummaryInfo.getSecondaryStream().getDictionary().getNames().set_Item(id, name);
    }

    public final void setBoolean(String name, boolean value) {
        long id = prepareCustomProperty(name);
        PropertyValue property = new PropertyValue(value);

        documentSummaryInfo.getSecondaryStream().getProperties().set_Item(id, property);
        documentSummaryInfo.getSecondaryStream().getDictionary().getNames().set_Item(id, name);
    }

    public final void setFloat(String name, float value) {
        long id = prepareCustomProperty(name);
        PropertyValue property = new PropertyValue(value);
        documentSummaryInfo.getSecondaryStream().getProperties().set_Item(id, property);
        documentSummaryInfo.getSecondaryStream().getDictionary().getNames().set_Item(id, name);
    }

    public final void setDouble(String name, double value) {
        long id = prepareCustomProperty(name);
        PropertyValue property = new PropertyValue(value);
        documentSummaryInfo.getSecondaryStream().getProperties().set_Item(id, property);
        documentSummaryInfo.getSecondaryStream().getDictionary().getNames().set_Item(id, name);
    }

    public final void setObject(String name, DateTimeValue value) {

        long id = prepareCustomProperty(name);
        // Despite the name, setObject stores a date, wrapping DateTimeValue.getValue() as the
        // property value.
        PropertyValue property = new PropertyValue(value.getValue());

        documentSummaryInfo.getSecondaryStream().getProperties().set_Item(id, property);
        documentSummaryInfo.getSecondaryStream().getDictionary().getNames().set_Item(id, name);
    }

    public final void setString(String name, String value) {
        long id = prepareCustomProperty(name);
        PropertyValue property = new PropertyValue(value);

        documentSummaryInfo.getSecondaryStream().getProperties().set_Item(id, property);
        documentSummaryInfo.getSecondaryStream().getDictionary().getNames().set_Item(id, name);
    }

    public final String getCustomPropertyName(int index) {
        // The bound comes from getCustomPropertyCount, which walks the dictionary with the same
        // filter, so index i names the i-th counted property.
        if (index >= 0 && index < getCustomPropertyCount()) {
            int count = 0;
            if (documentSummaryInfo.getSecondaryStream() != null && documentSummaryInfo.getSecondaryStream().getDictionary() != null) {
                Iterator enumerator = documentSummaryInfo.getSecondaryStream().getDictionary().getNames().iterateEntries();

                try {
                    while (enumerator.hasNext()) {
                        KeyValuePair2 entry = (KeyValuePair2) enumerator.next();
                        String name = (String) entry.getValue();
                        if (!StringUtil.equals(name, "_PID_HLINKS")) {
                            long id = (Long) entry.getKey();
                            // The post-increment compares before counting; with counted names "A"
                            // then "B", index 1 skips "A" at count 0 and returns "B" at count 1.
                            if (documentSummaryInfo.getSecondaryStream().hasEntry(id) && count++ == index) {
                                return name;
                            }
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                        ((Disposable)enumerator).dispose();
                    }
                }
            }

            throw new ArgumentOutOfRangeException2("index", Integer.valueOf(index), "Property index is out of range.");
        } else {
            throw new ArgumentOutOfRangeException2("index", Integer.valueOf(index), "Property index is out of range.");
        }
    }

    private void ensureSummaryInformation() {
        // A zero mode, checked on the low 32 bits, is treated the same as a missing header.
        if (summaryInformation == null || (summaryInformation.getMode() & 0xFFFFFFFFL) == 0) {
            throw new ViewerException("Presentation doesn't have SummaryInformation stream.");
        }
    }

    private boolean hasProperty(long id) {
        long[] last = new long[1];
        summaryInformation.getPrimaryStream().readLong(id, last);
        // Reads the long under the id into a zero-initialised slot and reports true when it is
        // zero, which includes the case where nothing was written.
        return last[0] == 0L;
    }

    final void ensureDocumentSummaryInformation() {
        if (documentSummaryInfo == null || (documentSummaryInfo.getMode() & 0xFFFFFFFFL) == 0) {
            throw new ViewerException("Presentation doesn't have DocumentSummaryInformation stream.");
        }
    }

    /**
     * Returns the same header instances the accessors use, so changes through them are seen here.
     */
    final DocumentHeader getDocumentSummaryInfo() {
        return documentSummaryInfo;
    }

    final DocumentHeader getSummaryInformation() {
        return summaryInformation;
    }
}
