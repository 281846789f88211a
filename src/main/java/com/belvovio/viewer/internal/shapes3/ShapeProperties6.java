/*
 * Holds the parsed records and settings of one shape as plain fields, filled in by setters while
 * the records are read. Most setters assign the reference they receive, with no null check and no
 * copying, so the stored object or array is the caller's own. Through the members declared here,
 * only the ready flag, the extensions holder and the binary data can be read back. The size is
 * written into a held instance rather than replacing it.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeProperties6 extends BaseShape {

    /**
     * Initialized to a new IntSize so that setGeometry always has a target to write into; the
     * reference itself is never replaced, only overwritten through copyTo.
     */
    private com.belvovio.viewer.internal.drawing8.IntSize geometry = new com.belvovio.viewer.internal.drawing8.IntSize();

    final void setGeometry(com.belvovio.viewer.internal.drawing8.IntSize value) {
        // Dereferences value, so passing null throws NullPointerException; the held instance keeps
        // its identity across calls.
        value.copyTo(geometry);
    }

    /**
     * Starts false, like every boolean field here, until its setter runs.
     */
    private boolean hidden;

    final void setHidden(boolean value) {
        hidden = value;
    }

    /**
     * A stored flag only; no setter in this class checks it, so setting it does not block later
     * changes to other fields.
     */
    private boolean locked;

    final void setLocked(boolean value) {
        locked = value;
    }

    /**
     * The only flag with both a getter and a setter here. It starts false, so isReady reports
     * false until setReady(true) is called.
     */
    private boolean ready;

    /**
     * Returns the stored flag as set; it is not computed from the records held by this object.
     */
    final boolean isReady() {
        return this.ready;
    }

    final void setReady(boolean value) {
        this.ready = value;
    }

    /**
     * This and the record fields below start null and hold whatever reference their setter last
     * received, null included; calling a setter again replaces the earlier value with no merge.
     */
    private com.belvovio.viewer.internal.c.a.s.c.records.EmbedContainer embedContainer;

    final void setEmbedContainer(com.belvovio.viewer.internal.c.a.s.c.records.EmbedContainer value) {
        this.embedContainer = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.DocumentRecord documentRecord;

    final void setDocumentRecord(com.belvovio.viewer.internal.c.a.s.c.records.DocumentRecord value) {
        this.documentRecord = value;
    }

    /**
     * Array fields are kept by reference, so later writes by the caller into the same array show
     * through this field.
     */
    private com.belvovio.viewer.internal.c.a.s.c.records.SoundCollectionRecord[] soundCollections;

    final void setSoundCollections(com.belvovio.viewer.internal.c.a.s.c.records.SoundCollectionRecord[] value) {
        this.soundCollections = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder propertyHolder;

    final void setPropertyHolder(com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder value) {
        this.propertyHolder = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord optionsRecord;

    final void setOptionsRecord(com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord value) {
        this.optionsRecord = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.ReservedRecordA reservedRecordA;

    final void setReservedRecordA(com.belvovio.viewer.internal.c.a.s.c.records.ReservedRecordA value) {
        this.reservedRecordA = value;
    }

    /**
     * Records from two different record packages are mixed here; each setter still assigns only
     * its own field.
     */
    private com.belvovio.viewer.internal.records.GroupRecord groupRecord;

    final void setGroupRecord(com.belvovio.viewer.internal.records.GroupRecord value) {
        this.groupRecord = value;
    }

    private com.belvovio.viewer.internal.records.PictureRecord pictureRecord;

    final void setPictureRecord(com.belvovio.viewer.internal.records.PictureRecord value) {
        this.pictureRecord = value;
    }

    private com.belvovio.viewer.internal.records.ObjectRecord objectRecord;

    final void setObjectRecord(com.belvovio.viewer.internal.records.ObjectRecord value) {
        this.objectRecord = value;
    }

    private com.belvovio.viewer.internal.records.ChildRecord childRecord;

    final void setChildRecord(com.belvovio.viewer.internal.records.ChildRecord value) {
        this.childRecord = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.HeadersFootersAtom headersFootersAtom;

    final void setHeadersFootersAtom(com.belvovio.viewer.internal.c.a.s.c.records.HeadersFootersAtom value) {
        this.headersFootersAtom = value;
    }

    private com.belvovio.viewer.internal.records.ScrollRecord scrollRecord;

    final void setScrollRecord(com.belvovio.viewer.internal.records.ScrollRecord value) {
        this.scrollRecord = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.PlaceholderRecord2 placeholderRecord2;

    final void setPlaceholderRecord2(com.belvovio.viewer.internal.c.a.s.c.records.PlaceholderRecord2 value) {
        this.placeholderRecord2 = value;
    }

    private com.belvovio.viewer.internal.records.FrameRecord frameRecord;

    final void setFrameRecord(com.belvovio.viewer.internal.records.FrameRecord value) {
        this.frameRecord = value;
    }

    /**
     * Same reference rule as the other array fields; a null or empty array is stored as given.
     */
    private com.belvovio.viewer.internal.c.a.s.c.records.PlaceholderRecord3[] placeholderRecords;

    final void setPlaceholderRecords(com.belvovio.viewer.internal.c.a.s.c.records.PlaceholderRecord3[] value) {
        this.placeholderRecords = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.ReservedRecordC reservedRecordC;

    final void setReservedRecordC(com.belvovio.viewer.internal.c.a.s.c.records.ReservedRecordC value) {
        this.reservedRecordC = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.ReservedRecord[] reservedRecords;

    final void setReservedRecords(com.belvovio.viewer.internal.c.a.s.c.records.ReservedRecord[] value) {
        this.reservedRecords = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.TextRecord textRecord;

    final void setTextRecord(com.belvovio.viewer.internal.c.a.s.c.records.TextRecord value) {
        this.textRecord = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.BorderRecord borderRecord;

    final void setBorderRecord(com.belvovio.viewer.internal.c.a.s.c.records.BorderRecord value) {
        this.borderRecord = value;
    }

    private com.belvovio.viewer.internal.records.ShadowRecord shadowRecord;

    final void setShadowRecord(com.belvovio.viewer.internal.records.ShadowRecord value) {
        this.shadowRecord = value;
    }

    /**
     * There are two separate TextString fields; setTextString and setAltTextString each change
     * only their own field.
     */
    private com.belvovio.viewer.internal.c.a.s.c.records.TextString textString;

    final void setTextString(com.belvovio.viewer.internal.c.a.s.c.records.TextString value) {
        this.textString = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.TextString altTextString;

    final void setAltTextString(com.belvovio.viewer.internal.c.a.s.c.records.TextString value) {
        this.altTextString = value;
    }

    private com.belvovio.viewer.internal.records.ColorRecord colorRecord;

    final void setColorRecord(com.belvovio.viewer.internal.records.ColorRecord value) {
        this.colorRecord = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.FixedRecordType fixedRecordType;

    final void setFixedRecordType(com.belvovio.viewer.internal.c.a.s.c.records.FixedRecordType value) {
        this.fixedRecordType = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.StateRecord stateRecord;

    final void setStateRecord(com.belvovio.viewer.internal.c.a.s.c.records.StateRecord value) {
        this.stateRecord = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.ExtendedFormatRecord extendedFormat;

    final void setExtendedFormat(com.belvovio.viewer.internal.c.a.s.c.records.ExtendedFormatRecord value) {
        this.extendedFormat = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.FontRecord[] fontRecords;

    final void setFontRecords(com.belvovio.viewer.internal.c.a.s.c.records.FontRecord[] value) {
        this.fontRecords = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.ShapeTypeAtom shapeTypeAtom;

    final void setShapeTypeAtom(com.belvovio.viewer.internal.c.a.s.c.records.ShapeTypeAtom value) {
        this.shapeTypeAtom = value;
    }

    private com.belvovio.viewer.internal.records.ClientRecord clientRecord;

    final void setClientRecord(com.belvovio.viewer.internal.records.ClientRecord value) {
        this.clientRecord = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.PenRecord penRecord;

    final void setPenRecord(com.belvovio.viewer.internal.c.a.s.c.records.PenRecord value) {
        this.penRecord = value;
    }

    private com.belvovio.viewer.internal.records.ContentRecord contentRecord;

    final void setContentRecord(com.belvovio.viewer.internal.records.ContentRecord value) {
        this.contentRecord = value;
    }

    private com.belvovio.viewer.internal.records.DataRecord dataRecord;

    final void setDataRecord(com.belvovio.viewer.internal.records.DataRecord value) {
        this.dataRecord = value;
    }

    private com.belvovio.viewer.internal.records.EventRecord eventRecord;

    final void setEventRecord(com.belvovio.viewer.internal.records.EventRecord value) {
        this.eventRecord = value;
    }

    private com.belvovio.viewer.internal.records.AnimationRecord animationRecord;

    final void setAnimationRecord(com.belvovio.viewer.internal.records.AnimationRecord value) {
        this.animationRecord = value;
    }

    /**
     * There are two ExtRecord fields of the same type, set independently by setExtRecord and
     * setExtRecordAlt.
     */
    private com.belvovio.viewer.internal.records.ExtRecord extRecord;

    final void setExtRecord(com.belvovio.viewer.internal.records.ExtRecord value) {
        this.extRecord = value;
    }

    private com.belvovio.viewer.internal.records.ExtRecord extRecordAlt;

    final void setExtRecordAlt(com.belvovio.viewer.internal.records.ExtRecord value) {
        this.extRecordAlt = value;
    }

    private com.belvovio.viewer.internal.records.BinaryRecord binaryRecord;

    final void setBinaryRecord(com.belvovio.viewer.internal.records.BinaryRecord value) {
        this.binaryRecord = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.TextMasterMetadata textMasterMetadata;

    final void setTextMasterMetadata(com.belvovio.viewer.internal.c.a.s.c.records.TextMasterMetadata value) {
        this.textMasterMetadata = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.FixedRawRecord fixedRawRecord;

    final void setFixedRawRecord(com.belvovio.viewer.internal.c.a.s.c.records.FixedRawRecord value) {
        this.fixedRawRecord = value;
    }

    private com.belvovio.viewer.internal.records.DisplayRecord displayRecord;

    final void setDisplayRecord(com.belvovio.viewer.internal.records.DisplayRecord value) {
        this.displayRecord = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.records.ColorSchemeContainer colorSchemeContainer;

    final void setColorSchemeContainer(com.belvovio.viewer.internal.c.a.s.c.records.ColorSchemeContainer value) {
        this.colorSchemeContainer = value;
    }

    /**
     * Final and created once, so getExtensions always returns the same holder; callers change its
     * contents instead of replacing it.
     */
    private final LinkTargetHolder extensions = new LinkTargetHolder();

    final LinkTargetHolder getExtensions() {
        return extensions;
    }

    /**
     * Null until setBinaryData is called.
     */
    private byte[] binaryData;

    /**
     * Returns the stored array itself, so changes made through the result alter this shape's data.
     */
    public final byte[] getBinaryData() {
        return binaryData;
    }

    /**
     * Keeps the caller's array rather than a copy; null is accepted and is later returned as null.
     */
    public final void setBinaryData(byte[] value) {
        binaryData = value;
    }
}
