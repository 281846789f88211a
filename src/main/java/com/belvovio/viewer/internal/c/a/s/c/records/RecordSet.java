/*
 * Groups the records attached under one parent collection by kind. It keeps one field for each
 * single-record kind, lists for paths, pictures and texts, and two bit sets that say which kinds
 * are present. attach registers a record, has it visit this set, then reparents it to the parent's
 * root node. Callers check canAdd beforehand, because register does not enforce those rules.
 * getAllRecords fixes one order that writeTo and getSize both follow, and reset visits every
 * record with null before dropping them all.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class RecordSet {
    /**
     * Read from the parent once, at construction; every attached record is reparented to it.
     */
    private final Record rootNode;
    // Bit set of the record kinds currently held
    private int flags;
    // Bit set of the path record kinds currently held
    private int extFlags;
    private ArgbPacker mainRecord;
    private Header dataRecord;
    /**
     * Types 0xF9E, 0xFA0 and 0xFA8 all go into this field; flag bit 8 or bit 4 tells which kind it
     * holds.
     */
    private EscherAtom textRecord;
    private SlideListContainer extRecord;
    private PointText shapeRecord;
    private BaseRecord trailer;
    private ParagraphState fillRecord;
    /**
     * Records of the multi-record kinds build up here in attach order until reset clears them.
     */
    private final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<PictureRecord> pictures = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<PictureRecord>();
    private final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<PathRecord> paths = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<PathRecord>();
    private final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<RecordVisitor> texts = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<RecordVisitor>();

    /**
     * parent must be non-null, because its root node is read at once.
     */
    public RecordSet(ParagraphCollection parent) {
        this.parent = parent;
        this.rootNode = this.parent.getRootNode();
    }

    private ParagraphCollection parent;

    public ParagraphCollection getParent() {
        return this.parent;
    }

    /**
     * Only the low 16 bits count; the set is empty when no kind bit is set.
     */
    public boolean isEmpty() {
        return (this.flags & 65535) == 0;
    }

    public void clearIfRequested(boolean clear) {
        if (clear)
            this.reset();
    }

    /**
     * Each record is visited with null, the counterpart of visit(this) in attach, before the
     * fields, lists and both bit sets are cleared; an empty set returns at once and visits
     * nothing.
     */
    private void reset() {
        if ((this.flags & 65535) == 0)
            return;
        for (com.belvovio.viewer.internal.c.a.s.c.records.Record record : this.getAllRecords())
            ((com.belvovio.viewer.internal.c.a.s.c.records.RecordVisitor) record).visit(null);
        this.mainRecord = null;
        this.dataRecord = null;
        this.textRecord = null;
        this.extRecord = null;
        this.shapeRecord = null;
        this.trailer = null;
        this.fillRecord = null;
        this.pictures.clear();
        this.paths.clear();
        this.texts.clear();
        this.flags = 0;
        this.extFlags = 0;
    }

    /**
     * Type 0x3F3 is allowed only into an empty set. Mask 12 covers bits 4 and 8, so 0xF9E, 0xFA0
     * and 0xFA8 are refused once either text bit is set, and 0xF9F is also refused when a data
     * record is held. Every other type returns true, including types that register rejects.
     */
    boolean canAdd(int type)
    {
        switch (type)
        {
            case 0x3F3:
                if ((this.flags & 65535) != 0)
                    return false;
                break;
            case 0xF9E:
            case 0xFA0:
            case 0xFA8:
                if (this.testFlag(12))
                    return false;
                break;
            case 0xF9F:
                if (this.hasDataRecord() || this.testFlag(12))
                    return false;
                break;
        }
        return true;
    }

    /**
     * Puts the record into its field or list and sets the matching bit; for a single-record kind,
     * a second record replaces the first in its field.
     */
    private void register(com.belvovio.viewer.internal.c.a.s.c.records.Record record)
    {
        switch (record.getHeader().getRecordType()) {
            case 0x3F3:
                this.mainRecord = (ArgbPacker) record;
                this.setFlag(1, true);
                break;
            case 0xF9E:
                this.textRecord = (com.belvovio.viewer.internal.core.base.shared.impl.records.EscherAtom) record;
                this.setFlag(8, true);
                break;
            case 0xF9F:
                this.dataRecord = (com.belvovio.viewer.internal.core.base.shared.impl.records.Header) record;
                this.setFlag(2, true);
                break;
            case 0xFA0:
            case 0xFA8:
                this.textRecord = (com.belvovio.viewer.internal.core.base.shared.impl.records.EscherAtom) record;
                this.setFlag(4, true);
                break;
            case 0xFA1:
                this.extRecord = (com.belvovio.viewer.internal.c.a.s.c.records.SlideListContainer) record;
                this.setFlag(16, true);
                break;
            case 0xFA2:
                this.trailer = (com.belvovio.viewer.internal.core.base.shared.impl.records.BaseRecord) record;
                this.setFlag(64, true);
                break;
            case 0xFA6:
                this.fillRecord = (com.belvovio.viewer.internal.c.a.s.c.records.ParagraphState) record;
                this.setFlag(128, true);
                break;
            case 0xFA7:
                this.pictures.addItem((com.belvovio.viewer.internal.core.base.shared.impl.records.PictureRecord) record);
                this.setFlag(256, true);
                break;
            case 0xFAA:
                this.shapeRecord = (com.belvovio.viewer.internal.core.base.shared.impl.records.PointText) record;
                this.setFlag(32, true);
                break;
            case 0xFD8:
            case 0xFF7:
            case 0xFF8:
            case 0xFF9:
            case 0xFFA:
            case 0x1015:
                // Each path type also sets its own extFlags bit, taken from getFlagForType.
                this.paths.addItem((com.belvovio.viewer.internal.core.base.shared.impl.records.PathRecord) record);
                this.setFlag(1024, true);
                this.setExtFlag(getFlagForType(record.getHeader().getRecordType()), true);
                break;
            case 0xFDF:
            case 0xFF2:
                this.texts.addItem((com.belvovio.viewer.internal.c.a.s.c.records.RecordVisitor) record);
                this.setFlag(512, true);
                break;
            default:
                // An unknown type still sets bit 2048 before NotSupportedException2 is thrown, so
                // isEmpty returns false afterwards.
                this.setFlag(2048, true);
                throw new com.belvovio.viewer.internal.core.base.shared.exceptions.NotSupportedException2();
        }
    }

    /**
     * Maps the six path record types to extFlags bits 1, 2, 4, 8, 16 and 32, and any other type to
     * 0.
     */
    private int getFlagForType(int type)
    {
        switch (type)
        {
            case 0xFD8:
                return 1;
            case 0xFF7:
                return 2;
            case 0xFF8:
                return 4;
            case 0xFF9:
                return 8;
            case 0xFFA:
                return 16;
            case 0x1015:
                return 32;
            default:
                return 0;
        }
    }

    /**
     * register runs first, so a record of an unsupported type throws before it is visited or
     * reparented.
     */
    public void attach(com.belvovio.viewer.internal.c.a.s.c.records.RecordVisitor visitor)
    {
        this.register((com.belvovio.viewer.internal.c.a.s.c.records.Record) visitor);
        visitor.visit(this);
        ((com.belvovio.viewer.internal.c.a.s.c.records.Record) visitor).setParent(this.rootNode);
    }

    public boolean hasMainRecord() {
        return this.testFlag(1);
    }

    public boolean hasTextRecord() {
        return this.testFlag(8);
    }

    public boolean hasDataRecord() {
        return this.testFlag(2);
    }

    public boolean hasStringRecord() {
        return this.testFlag(4);
    }

    public boolean hasExtRecord() {
        return this.testFlag(16);
    }

    public boolean hasPathRecords() {
        return this.testFlag(1024);
    }

    public boolean hasPictures() {
        return this.testFlag(256);
    }

    public boolean hasShapeRecord() {
        return this.testFlag(32);
    }

    public boolean hasTexts() {
        return this.testFlag(512);
    }

    public boolean hasFillRecord() {
        return this.testFlag(128);
    }

    public boolean hasTrailer() {
        return this.testFlag(64);
    }

    /**
     * hasExtFlag0 to hasExtFlag4 test the bits that register sets for 0xFD8, 0xFF7, 0xFF8, 0xFF9
     * and 0xFFA.
     */
    public boolean hasExtFlag0() {
        return this.testExtFlag(1);
    }

    public boolean hasExtFlag1() {
        return this.testExtFlag(2);
    }

    public boolean hasExtFlag2() {
        return this.testExtFlag(4);
    }

    public boolean hasExtFlag3() {
        return this.testExtFlag(8);
    }

    public boolean hasExtFlag4() {
        return this.testExtFlag(16);
    }

    public ArgbPacker getMainRecord() {
        return this.mainRecord;
    }

    public Header getDataRecord() {
        return this.dataRecord;
    }

    public ParagraphState getFillRecord() {
        return this.fillRecord;
    }

    public String getStringValue()
    {
        // Bit 4 means textRecord came from type 0xFA0 or 0xFA8; it is read as a TextBlockRecord
        // when it is one and cast to TextBytesRecord otherwise.
        if (this.hasStringRecord())
        {
            TextBlockRecord textBlock = (TextBlockRecord)((this.textRecord instanceof TextBlockRecord) ? this.textRecord : null);
            if (textBlock != null)
                return textBlock.getText();
            else
                return ((TextBytesRecord)this.textRecord).getText();
        }
        return null;
    }

    public int getStringLength()
    {
        // Uses the same record choice as getStringValue, and returns 0 when bit 4 is clear.
        if (this.hasStringRecord())
        {
            TextBlockRecord textBlock = (TextBlockRecord)((this.textRecord instanceof TextBlockRecord) ? this.textRecord : null);
            if (textBlock != null)
                return textBlock.getText().length();
            else
                return ((TextBytesRecord)this.textRecord).getText().length();
        }
        return 0;
    }

    public final com.belvovio.viewer.internal.core.base.shared.impl.records.DrawableShape getTextRecord() {
        // Bit 8 marks textRecord as the 0xF9E kind; the other text kind gives null here.
        if (this.hasTextRecord())
            return (com.belvovio.viewer.internal.core.base.shared.impl.records.DrawableShape)this.textRecord;

        return null;
    }

    public SlideListContainer getExtRecord() {
        return this.extRecord;
    }

    public PointText getShapeRecord() {
        return this.shapeRecord;
    }

    public com.belvovio.viewer.internal.c.a.connector.collections.ItemList<PictureRecord> getPictures() {
        return this.pictures;
    }

    public com.belvovio.viewer.internal.c.a.connector.collections.ItemList<PathRecord> getPaths() {
        return this.paths;
    }

    public com.belvovio.viewer.internal.c.a.connector.collections.ItemList<RecordVisitor> getTexts() {
        return this.texts;
    }

    public BaseRecord getTrailer() {
        return this.trailer;
    }

    public final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<PathRecord> getPathsByType(int type)
    {
        com.belvovio.viewer.internal.c.a.connector.collections.ItemList<PathRecord> list = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<PathRecord>();
        for (int i = 0; i < this.paths.size(); i++)
        {
            // Compares the low 16 bits of each path's record type; returns null, not an empty
            // list, when nothing matches.
            if ((this.paths.get_Item(i).getHeader().getRecordType() & 0xffff) == type)
                list.addItem(this.paths.get_Item(i));
        }
        if (list.size() > 0)
            return list;

        return null;
    }

    /**
     * The order follows kind, not attach order: main, text, data, string, ext, paths, pictures,
     * shape, texts, fill, trailer. textRecord is added once for bit 8 and again for bit 4, but
     * when callers follow canAdd only one of those bits is ever set.
     */
    public com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Record> getAllRecords()
    {
        com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Record> list = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Record>();
        if (this.hasMainRecord())
            list.addItem(this.mainRecord);

        if (this.hasTextRecord())
            list.addItem(this.textRecord);

        if (this.hasDataRecord())
            list.addItem(this.dataRecord);

        if (this.hasStringRecord())
            list.addItem(this.textRecord);

        if (this.hasExtRecord())
            list.addItem(this.extRecord);

        if (this.hasPathRecords()) {
            for (int i = 0; i < this.paths.size(); i++)
            {
                list.addItem(this.paths.get_Item(i));
            }
        }
        if (this.hasPictures()) {
            for (int i = 0; i < this.pictures.size(); i++)
            {
                list.addItem(this.pictures.get_Item(i));
            }
        }
        if (this.hasShapeRecord())
            list.addItem(this.shapeRecord);

        if (this.hasTexts()) {
            for (int i = 0; i < this.texts.size(); i++)
            {
                list.addItem((Record) this.texts.get_Item(i));
            }
        }
        if (this.hasFillRecord())
            list.addItem(this.fillRecord);

        if (this.hasTrailer())
            list.addItem(this.trailer);

        return list;
    }

    /**
     * Writes the records in getAllRecords order, whatever order they were attached in.
     */
    void writeTo(com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter recordWriter) {
        com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Record> list = this.getAllRecords();
        for (int i = 0; i < list.size(); i++)
        {
            list.get_Item(i).write(recordWriter);
        }
    }

    int getSize() {
        int num = 0;
        com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Record> list = this.getAllRecords();
        for (int i = 0; i < list.size(); i++)
        {
            // Adds 8 header bytes to each record's data size; records with data sizes 4 and 32
            // give 12 + 40 = 52.
            num += 8 + list.get_Item(i).getDataSize();
        }
        return num;
    }

    private boolean testFlag(int mask) {
        // Only the low 16 bits of flags are tested.
        return (this.flags & 65535 & (mask & 0xffffffffL)) != 0;
    }

    private void setFlag(int mask, boolean value)
    {
        // Because & binds tighter than ^, this is flags & (65535 ^ (mask & 65535)): it clears the
        // mask bits and any bits above 16. With flags 5 and mask 4, 65535 ^ 4 leaves flags at 1,
        // and a true value brings it back to 5.
        this.flags &= 65535 ^ mask & 65535;
        if (value)
            this.flags |= mask;
    }

    private boolean testExtFlag(int mask)
    {
        return (this.extFlags & 65535 & (mask & 0xffffffffL)) != 0;
    }

    private void setExtFlag(int mask, boolean value)
    {
        // The same clear-then-set step as setFlag, applied to the path-type bits.
        this.extFlags &= 65535 ^ mask & 65535;
        if (value)
            this.extFlags |= mask;
    }
}
