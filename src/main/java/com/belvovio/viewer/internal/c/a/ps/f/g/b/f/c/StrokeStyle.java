/*
 * Models a vector stroke style resource as a dictionary of descriptor records keyed by name,
 * mirrored by typed fields. The public setters change a field and then write the matching record
 * through the put helpers. setEntries goes the other way: it loads records into the dictionary and
 * decodes each into fields through applyEntry, whose case is chosen by the record name's position
 * in keyNames. The fill content is decoded by createLayer and encoded by toContentRecord. save
 * rebuilds the content record from the current fill, then writes header, name, key descriptor,
 * record count and every record, and pads to four bytes, the same parts getLength adds up.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.c;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.Fill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.FillProperties;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.GradientFill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.SolidFill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.e.PairOperands;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.psd.resources.DescriptorRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ArrayValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.DoubleValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.IntValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.gK.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.gK.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.BlendModeMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.LineConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.strokes.DashArrayHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.strokes.LineCapConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.strokes.LineJoinConverter;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

import java.util.Iterator;

/**
 * StrokeStyle - image resource record with vector properties
 */
public class StrokeStyle extends ImageResource {
    @Override
    public int getSignature() {
        return 0x3842494D; // "8BIM"
    }

    @Override
    public int getKey() {
        return 0x7673746B; // "vstk"
    }

    /**
     * Written by save right after the name and counted in getLength through getSize; the
     * constructor sets it again to the "null" class identifier.
     */
    private ClassIdentifier keyDescriptor = new ClassIdentifier("null");
    /**
     * Holds every record that save writes, keyed by the record's class name, and save writes them
     * in the order this dictionary iterates.
     */
    private Dictionary2<String, DescriptorRecord> entries = new Dictionary2<String, DescriptorRecord>();

    /**
     * Mirrors of the records in entries. Only some have public setters; version, fillEnabled,
     * lineDashOffset, miterLimit, lineCapWidth, scaleLock, strokeAdjust, blendMode, opacity and
     * resolution change only in the constructor or in applyEntry.
     */
    private int version = 2; // initial value equals to 2
    private boolean strokeEnabled = true; // initial value equals to 1
    private boolean fillEnabled = true; // initial value equals to 1
    private int lineDashOffset = 0; // initial value equals to 0
    private double miterLimit = 100.0d; // initial value equals to 100
    /**
     * Kept as a short code, while the matching record stores the name from
     * LineCapConverter.toName; applyEntry maps that name back with fromName.
     */
    private short lineCapType = 2;
    private double lineCapWidth = 0; // initial value equals to 0
    private short lineJoinType = 2;
    private short lineAlignment = 1;
    private double lineWidth = 7.41d; // initial value equals to 7.41
    private boolean scaleLock = false; // initial value equals to 0
    private boolean strokeAdjust = false; // initial value equals to 0
    /**
     * Kept as a code, while the record stores the key from BlendModeMapper.toKey; applyEntry turns
     * it back with toCode.
     */
    private long blendMode = 0x6E6F726D;
    private int opacity = 0x64; // initial value equals to 100
    private double resolution = 300.0d; // initial value equals to 300
    private FillProperties content; // initial value - null
    /**
     * Either null or an even-length copy of 2 to 6 values, as enforced by storeDashArray.
     */
    private double[] dashArray;
    private String name;
    /**
     * Set only by applyEntry when a content record is loaded. contentBytes is that record's
     * serialized form at load time, and save serializes contentRecord again and runs the update
     * check only when the two byte arrays differ.
     */
    private ObjectValue contentRecord;
    /**
     * Set by createLayer for a loaded solid fill whose color uses float color keys, so
     * toContentRecord writes a solid fill back in the same color form it was read with.
     */
    private boolean solidColorFlag;
    private byte[] contentBytes;

    /**
     * Returns resource key descriptor
     */
    public final ClassIdentifier getKeyDescriptor() {
        return keyDescriptor;
    }

    public final void setKeyDescriptor(ClassIdentifier value) {
        keyDescriptor = value;
    }

    /**
     * Returns name
     */
    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    /**
     * Returns length of record
     */
    @Override
    public int getLength() {
        // Adds 4 bytes for the leading int, the UTF-16 size of the name, the key descriptor size
        // and 4 bytes for the record count, then each record's own length below. These are the
        // parts save writes, in that order.
        int length = 4 + PsdStreamHelper.getUtf16StringSize(getName()) + getKeyDescriptor().getSize() + 4;
        Iterator iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                length += ((DescriptorRecord) ((DictionaryEntry2) iterator.next()).getValue()).getLength();
            }
        } finally {
            // The same pattern appears in save and setEntries: the iterator is disposed only when
            // it implements Disposable, and the finally block makes this happen even if a record
            // throws.
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Aligned to four bytes, to match the padding save writes after the records.
        return LineConverter.alignIntToFour(length);
    }

    /**
     * Returns version of resource
     */
    @Override
    public int getPsdVersion() {
        return 6;
    }

    /**
     * Gets or sets flag indicating that stroke layer visible
     */
    public final boolean isStrokeEnabled() {
        return strokeEnabled;
    }

    public final void setStrokeEnabled(boolean value) {
        // Each public setter runs the update check with the inherited tag before it changes
        // anything, then rewrites the record so that save writes the new value.
        LineConverter.checkResourceUpdateLicense(tag, this);
        strokeEnabled = value;
        putBoolean("strokeEnabled", value);
    }

    /**
     * Gets or sets the kind of the stroke's cap
     */
    public final short getLineCapType() {
        return lineCapType;
    }

    public final void setLineCapType(short value) {
        LineConverter.checkResourceUpdateLicense(tag, this);
        lineCapType = value;
        // The record holds the cap name rather than the short code.
        putStringValue("strokeStyleLineCapType", LineCapConverter.toName(value));
    }

    /**
     * Gets or sets the width of the stroke
     */
    public final double getLineWidth() {
        return lineWidth;
    }

    public final void setLineWidth(double value) {
        LineConverter.checkResourceUpdateLicense(tag, this);
        lineWidth = value;
        // If the record already exists, only its value is replaced in place, so it keeps the unit
        // id it had. The id argument is used only when the record has to be created.
        putDoubleWithId("strokeStyleLineWidth", value, 0x2350786C);
    }

    /**
     * Gets or sets the kind of the stroke's join
     */
    public final short getLineJoinType() {
        return lineJoinType;
    }

    public final void setLineJoinType(short value) {
        LineConverter.checkResourceUpdateLicense(tag, this);
        lineJoinType = value;
        putStringValue("strokeStyleLineJoinType", LineJoinConverter.toName(value));
    }

    /**
     * Gets or sets the value of the stroke alignment
     */
    public final short getLineAlignment() {
        return lineAlignment;
    }

    public final void setLineAlignment(short value) {
        LineConverter.checkResourceUpdateLicense(tag, this);
        lineAlignment = value;
        // Alignment is stored by the name PairOperands.toName gives and read back through
        // PairOperands.fromName.
        putStringValue("strokeStyleLineAlignment", PairOperands.toName(value));
    }

    /**
     * Gets or sets the content of the stroke
     */
    public final FillProperties getContent() {
        return content;
    }

    /**
     * Sets a value of filling of the layer
     */
    public final void setContent(FillProperties value) {
        // A null value makes toContentRecord return null, so putContent leaves the existing
        // content record as it was even though the field becomes null.
        content = value;
        putContent("strokeStyleContent", toContentRecord(value));
    }

    /**
     * Returns the dash array
     */
    public final Double[] getDashArray() {
        // Returns a new boxed copy, or null when no dash set is stored.
        return boxDashArray();
    }

    /**
     * Sets the dash array
     */
    public final void setDashArray(double[] value) {
        // Goes through applyDashArray, so the strokeStyleLineDashSet record is rewritten along
        // with the field.
        applyDashArray(value);
    }

    /**
     * Initializes new instance of StrokeStyle
     */
    public StrokeStyle() {
        // - "version", initial value equals to 2
        version = 2;
        // At this point the dictionary is empty, so this and every put call below create new
        // records, and the order of these steps sets the order in which the records were added.
        entries.addItem("strokeStyleVersion", IntValue.create(new ClassIdentifier("strokeStyleVersion"), 2));
        strokeEnabled = true;
        putBoolean("strokeEnabled", true);
        fillEnabled = true;
        putBoolean("fillEnabled", true);
        // - "strokeStyleLineDashOffset", initial value equals to 0
        lineDashOffset = 0;
        putDoubleWithId("strokeStyleLineDashOffset", 0, 0x23506E74);
        // - "strokeStyleMiterLimit", initial value equals to 100
        miterLimit = 100;
        putDouble("strokeStyleMiterLimit", 100);
        lineCapType = 2;
        putStringValue("strokeStyleLineCapType", LineCapConverter.toName((short) 2));
        // - "strokeStyleLineCapWidth", initial value equals to 0
        lineCapWidth = 0;
        putDoubleWithId("strokeStyleLineCapWidth", 0, 0x2350786C);
        // - "strokeStyleLineWidth", initial value equals to 7.41
        lineWidth = 7.41;
        putDoubleWithId("strokeStyleLineWidth", 7.41, 0x2350786C);
        lineJoinType = 2;
        putStringValue("strokeStyleLineJoinType", LineJoinConverter.toName((short) 2));
        lineAlignment = 1;
        putStringValue("strokeStyleLineAlignment", PairOperands.toName((short) 1));
        // - "strokeStyleScaleLock", initial value equals to 0
        scaleLock = false;
        putBoolean("strokeStyleScaleLock", false);
        // - "strokeStyleStrokeAdjust", initial value equals to 0
        strokeAdjust = false;
        putBoolean("strokeStyleStrokeAdjust", false);
        blendMode = 0x6E6F726D;
        // Unlike putStringValue, the blend mode record gets "BlnM" as its type identifier instead
        // of its own entry name.
        putEnumEntry("strokeStyleBlendMode", BlendModeMapper.toKey((long) 0x6E6F726D), "BlnM");
        // - "strokeStyleOpacity", initial value equals to 100
        opacity = 100;
        putDoubleWithId("strokeStyleOpacity", 100, 0x23507263);
        // - "strokeStyleResolution", initial value equals to 300
        resolution = 300;
        putDouble("strokeStyleResolution", 300);
        // The content record is built here from the SolidFill's default color. The setColor call
        // below changes only the fill object, and the record catches up when save calls
        // toContentRecord again.
        setContent(new SolidFill());
        getContent().setColor(Color2.getKnownColor35());
        // A null array clears the field and stores an empty strokeStyleLineDashSet array record.
        applyDashArray(null);
        setKeyDescriptor(new ClassIdentifier("null"));
    }

    /**
     * Saves layer resource into the stream
     */
    @Override
    public void save(StreamContainer2 stream, int version) {
        // Checks whether the loaded content record still serializes to the bytes captured at load
        // time; a difference triggers the update check.
        if (!LineConverter.bytesEqual(LineConverter.saveResources(new DescriptorRecord[] {contentRecord}), contentBytes)) {
            LineConverter.checkResourceUpdateLicense(tag, this);
        }
        saveResourceHeader(stream);
        // The position after the header is kept so padStreamToFour can measure how much was
        // written for this resource.
        long resourcePosition = stream.getPosition();
        // A fixed int 16 comes before the name; getLength counts it as the first 4 bytes.
        stream.write(BigEndianBytes.intToBytes(16));
        PsdStreamHelper.writeUtf16String(stream, getName());
        getKeyDescriptor().writeTo(stream);
        // The count is taken from the dictionary before the content record is refreshed below.
        stream.write(BigEndianBytes.intToBytes(entries.size()));

        // Rebuilds the content record from the current fill, so changes made to the object
        // returned by getContent are written out.
        putContent("strokeStyleContent", toContentRecord(content));
        Iterator iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                // write record!
                ((DescriptorRecord) ((DictionaryEntry2) iterator.next()).getValue()).save(stream);
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Pads from resourcePosition to a four-byte boundary, which is what getLength's alignment
        // assumes.
        LineConverter.padStreamToFour(stream, resourcePosition);
    }

    /**
     * Public and protected paths always update the record; only applyEntry calls storeDashArray
     * with false, because the record it is decoding is already the stored record.
     */
    protected final void applyDashArray(double[] value) {
        storeDashArray(value, true);
    }

    /**
     * An odd length loses its last element. The trimmed length must then be between 2 and 6. For
     * example, 5 values become 4 and are copied. A single value trims to 0 and is ignored, and 8
     * values are ignored too; an ignored array leaves both the field and the record unchanged.
     */
    private void storeDashArray(double[] values, boolean updateEntry) {
        if (values != null) {
            int evenLength = values.length;
            if (evenLength % 2 != 0) {
                evenLength = evenLength - 1;
            }
            if (2 <= evenLength && evenLength <= 6) {
                dashArray = new double[evenLength];
                System.arraycopy(values, 0, dashArray, 0, evenLength);
                if (updateEntry) {
                    // The existing record decides whether the new array record replaces it or is
                    // added.
                    DescriptorRecord record = getEntry("strokeStyleLineDashSet");
                    EntryIterable<DescriptorRecord> items = new EntryIterable<DescriptorRecord>();
                    for (double dash : values) {
                        items.addItem(MeasureRecord.create(new ClassIdentifier("strokeStyleLineWidth"), dash, 0x234E6E65));
                    }

                    DescriptorRecord arrayRecord = ArrayValue.create(new ClassIdentifier("strokeStyleLineDashSet"),
                            Array2.fromArray(items.toArray(new DescriptorRecord[0])));
                    if (record != null) {
                        entries.set_Item("strokeStyleLineDashSet", arrayRecord);
                    } else {
                        entries.addItem("strokeStyleLineDashSet", arrayRecord);
                    }
                }
            }
        } else {
            // Null clears the field and, when asked, replaces or adds an empty array record.
            dashArray = null;
            if (updateEntry) {
                DescriptorRecord record = getEntry("strokeStyleLineDashSet");
                DescriptorRecord arrayRecord = ArrayValue.create(new ClassIdentifier("strokeStyleLineDashSet"), new EntryIterable<DescriptorRecord>());
                if (record != null) {
                    entries.set_Item("strokeStyleLineDashSet", arrayRecord);
                } else {
                    entries.addItem("strokeStyleLineDashSet", arrayRecord);
                }
            }
        }
    }

    /**
     * Boxes each double through Array2 and EntryIterable into a new Double array; it stays null
     * when no dash set is held.
     */
    private Double[] boxDashArray() {
        Double[] dashDoubleArray = null;
        if (dashArray != null) {
            dashDoubleArray = new EntryIterable<Double>(Array2.toIterable(Array2.fromArray(dashArray))).toArray(new Double[0]);
        }
        return dashDoubleArray;
    }

    /**
     * A null argument changes nothing. Otherwise every record is dropped first, then each incoming
     * record is stored under its class name and decoded. Fields whose records are absent keep the
     * values they had before.
     */
    public final void setEntries(EntryIterable<DescriptorRecord> records) {
        if (records != null) {
            entries.clear();
            Iterator iterator = records.iterator();
            try {
                while (iterator.hasNext()) {
                    DescriptorRecord descriptorRecord = (DescriptorRecord) iterator.next();
                    entries.addItem(descriptorRecord.getKeyName().getClassName(), descriptorRecord);
                    // Names that match no case in applyEntry still stay in entries and are written
                    // by save, but they change no field.
                    applyEntry(descriptorRecord);
                }
            } finally {
                if (TypeHelper.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Returns null when the name is absent; the put helpers use this to choose between updating
     * and adding.
     */
    private DescriptorRecord getEntry(String entryName) {
        if (entries.containsKey(entryName)) {
            return entries.get_Item(entryName);
        }
        return null;
    }

    /**
     * An existing record is cast to BooleanValue and changed in place; a record of another type
     * under this name would throw ClassCastException.
     */
    private void putBoolean(String entryName, boolean value) {
        DescriptorRecord record = getEntry(entryName);
        if (record != null) {
            ((BooleanValue) record).setValue(value);
        } else {
            entries.addItem(entryName, BooleanValue.create(new ClassIdentifier(entryName), value));
        }
    }

    private void putDoubleWithId(String entryName, double value, int id) {
        DescriptorRecord record = getEntry(entryName);
        if (record != null) {
            ((MeasureRecord) record).setValue(value);
        } else {
            entries.addItem(entryName, MeasureRecord.create(new ClassIdentifier(entryName), value, id));
        }
    }

    /**
     * Same update-or-add rule as putBoolean, with the record cast to DoubleValue.
     */
    private void putDouble(String entryName, double value) {
        DescriptorRecord record = getEntry(entryName);
        if (record != null) {
            ((DoubleValue) record).setValue(value);
        } else {
            entries.addItem(entryName, DoubleValue.create(new ClassIdentifier(entryName), value));
        }
    }

    /**
     * A null record is ignored. Otherwise the whole record is swapped rather than changed in
     * place.
     */
    private void putContent(String entryName, ObjectValue record) {
        if (record == null) {
            return;
        }
        if (getEntry(entryName) != null) {
            entries.set_Item(entryName, record);
        } else {
            entries.addItem(entryName, record);
        }
    }


    /**
     * An empty type name makes putEnumEntry use the entry name as the type identifier.
     */
    protected final void putStringValue(String entryName, String value) {
        putEnumEntry(entryName, value, "");
    }

    /**
     * A new EnumValue is always built and replaces any existing record. For example,
     * putStringValue("strokeStyleLineCapType", name) gives the type "strokeStyleLineCapType",
     * while the blend mode call passes "BlnM".
     */
    private void putEnumEntry(String entryName, String value, String typeName) {
        DescriptorRecord record = getEntry(entryName);
        EnumValue enumRecord = new EnumValue(new ClassIdentifier(entryName), new ClassIdentifier("".equals(typeName) ? entryName : typeName), new ClassIdentifier(value));
        if (record != null) {
            entries.set_Item(entryName, enumRecord);
        } else {
            entries.addItem(entryName, enumRecord);
        }
    }

    /**
     * The position of each name is the index applyEntry and createLayer switch on, so reordering
     * this list changes which case runs. Positions 0 to 16 are record names and 17 to 19 are fill
     * class ids.
     */
    private static final FunctionNameTable keyNames = new FunctionNameTable(
            "strokeStyleVersion",
            "strokeEnabled",
            "fillEnabled",
            "strokeStyleLineDashOffset",
            "strokeStyleMiterLimit",
            "strokeStyleLineCapType",
            "strokeStyleLineCapWidth",
            "strokeStyleLineJoinType",
            "strokeStyleLineAlignment",
            "strokeStyleLineWidth",
            "strokeStyleScaleLock",
            "strokeStyleStrokeAdjust",
            "strokeStyleLineDashSet",
            "strokeStyleBlendMode",
            "strokeStyleOpacity",
            "strokeStyleResolution",
            "strokeStyleContent",
            "solidColorLayer",
            "gradientLayer",
            "patternLayer");

    /**
     * Each case casts the record to the type expected for that name; a record of another type
     * throws ClassCastException. Indexes outside 0 to 16 match no case and leave the fields as
     * they are.
     */
    private void applyEntry(DescriptorRecord descriptorRecord) {
        switch (keyNames.a(descriptorRecord.getKeyName().getClassName())) {
            case 0:
                version = ((IntValue) descriptorRecord).getValue();
                break;
            case 1:
                strokeEnabled = ((BooleanValue) descriptorRecord).getValue();
                break;
            case 2:
                fillEnabled = ((BooleanValue) descriptorRecord).getValue();
                break;
            case 3:
                // The measure value is cast to int, dropping any fractional part; opacity below is
                // handled the same way.
                lineDashOffset = TypeHelper.castToInt(((MeasureRecord) descriptorRecord).getValue());
                break;
            case 4:
                miterLimit = ((DoubleValue) descriptorRecord).getValue();
                break;
            case 5:
                lineCapType = LineCapConverter.fromName(((EnumValue) descriptorRecord).getEnumName().getClassName());
                break;
            case 6:
                lineCapWidth = ((MeasureRecord) descriptorRecord).getValue();
                break;
            case 7:
                lineJoinType = LineJoinConverter.fromName(((EnumValue) descriptorRecord).getEnumName().getClassName());
                break;
            case 8:
                lineAlignment = PairOperands.fromName(((EnumValue) descriptorRecord).getEnumName().getClassName());
                break;
            case 9:
                lineWidth = ((MeasureRecord) descriptorRecord).getValue();
                break;
            case 10:
                scaleLock = ((BooleanValue) descriptorRecord).getValue();
                break;
            case 11:
                strokeAdjust = ((BooleanValue) descriptorRecord).getValue();
                break;
            case 12:
                // Passing false keeps the loaded record as it is. A set that is not accepted by
                // storeDashArray leaves dashArray unchanged.
                storeDashArray(DashArrayHelper.toDashArray((ArrayValue) descriptorRecord), false);
                break;
            case 13:
                blendMode = BlendModeMapper.toCode(((EnumValue) descriptorRecord).getEnumName().getClassName());
                break;
            case 14:
                opacity = TypeHelper.castToInt(((MeasureRecord) descriptorRecord).getValue());
                break;
            case 15:
                resolution = ((DoubleValue) descriptorRecord).getValue();
                break;
            case 16:
                contentRecord = (ObjectValue) descriptorRecord;
                content = createLayer(contentRecord);
                // These bytes are what save compares against before writing.
                contentBytes = LineConverter.saveResources(new DescriptorRecord[] {contentRecord});
                break;
        }
    }

    /**
     * Chooses the fill type from the record's class id; a class id other than the three fill
     * layers leaves the result null.
     */
    private FillProperties createLayer(ObjectValue descriptorRecord) {
        Fill fillProperties = null;
        switch (keyNames.a(descriptorRecord.getClassId().getClassName())) {
            case 17:
                fillProperties = new SolidFill();
                FillDescriptorMapper.readSolidColor((SolidFill) fillProperties, (DescriptorRecord) descriptorRecord);
                // Looks only at the first item of the record's item array to decide whether the
                // color uses float keys.
                solidColorFlag = FillDescriptorMapper.hasFloatColorKeys((ObjectValue) ((ObjectValue) descriptorRecord).getItemArray()[0]);
                break;
            case 18:
                fillProperties = new GradientFill();
                FillDescriptorMapper.readGradientFill((GradientFill) fillProperties, (DescriptorRecord) descriptorRecord);
                break;
            case 19:
                fillProperties = new PatternFill();
                FillDescriptorMapper.readPatternFill((PatternFill) fillProperties, (DescriptorRecord) descriptorRecord);
                break;
        }
        return fillProperties;
    }

    /**
     * Null gives null, which putContent ignores.
     */
    private ObjectValue toContentRecord(FillProperties value) {
        ObjectValue obcd = null;
        if (value == null) {
            return null;
        }
        EntryIterable<DescriptorRecord> contentItems = new EntryIterable<DescriptorRecord>();
        ClassIdentifier id = null;
        if (TypeHelper.isOfType(value, SolidFill.class)) {
            if (solidColorFlag) {
                FillDescriptorMapper.addFloatColorFill((SolidFill) value, contentItems);
            } else {
                FillDescriptorMapper.addColorFill((SolidFill) value, contentItems);
            }

            id = new ClassIdentifier("solidColorLayer");
        } else if (TypeHelper.isOfType(value, GradientFill.class)) {
            FillDescriptorMapper.addGradientFill((GradientFill) value, contentItems);

            id = new ClassIdentifier("gradientLayer");
        } else if (TypeHelper.isOfType(value, PatternFill.class)) {
            FillDescriptorMapper.addPatternFill((PatternFill) value, contentItems);

            id = new ClassIdentifier("patternLayer");
        }

        // If the value is none of the three fill types, id stays null and the record is built with
        // no items.
        obcd = new ObjectValue(new ClassIdentifier("strokeStyleContent"), id, "\0", contentItems.toArray(new DescriptorRecord[0]));
        return obcd;
    }
}
