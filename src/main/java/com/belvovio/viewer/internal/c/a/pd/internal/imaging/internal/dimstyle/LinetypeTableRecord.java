/*
 * Holds one linetype table record as typed values. The constructor asks DataValueFactory for one
 * value per scalar group code, each tied to this record and the "AcDbLinetypeTableRecord"
 * subclass, plus two more under "AcDbSymbolTable". It then starts every per-dash list and every
 * handle holder empty. Scalar fields are final wrappers, so their getters and setters read and
 * write the wrapped value in place, while list and handle fields are plain references that setters
 * replace wholesale without copying or null checks. accept hands the record to a DxfEntityVisitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.HandledObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgtypes.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class LinetypeTableRecord extends HandledObject {
    /**
     * Final, like the other scalar wrappers: setAlignment changes the value inside this object and
     * never swaps the object the factory returned in the constructor.
     */
    private final ShortValue alignment;
    
    /**
     * Per-dash list, empty at construction; setDashLengths stores the given list itself rather
     * than a copy, so later changes made through the caller's reference show up here, and the same
     * holds for the other list setters.
     */
    private ItemList<DoubleValue> dashLengths;

    private final StringValue description;

    private final ShortValue flags;

    private ItemList<ShortValue> complexFlags;

    private final StringValue name;

    /**
     * Kept apart from the lists: setting it resizes none of them, and replacing a list leaves it
     * as it was, so a count of 3 can sit beside lists of any length.
     */
    private final ShortValue dashElementCount;

    private ItemList<DoubleValue> dashOffsets;

    private ItemList<DoubleValue> dashScales;

    private final DoubleValue patternLength;

    private ItemList<DoubleValue> dashRotations;

    private ItemList<DoubleValue> dashWidths;

    private ItemList<ShortValue> shapeNumbers;

    private ItemList<StringValue> textStrings;

    private ItemList<StringValue> shapeNames;

    /**
     * The handle holders start as fresh DwgTypeNames objects, so their getters return non-null
     * until a setter stores null.
     */
    private DwgTypeNames dataHandle;
    private DwgTypeNames reactorHandle;
    private DwgTypeNames ownerHandle2;

    public LinetypeTableRecord()
    {
        // Each cast must match the type the factory builds for that group code; a mismatch throws
        // ClassCastException here, during construction, before any list exists.
        this.name = (StringValue)DataValueFactory.create(2, this, "AcDbLinetypeTableRecord");
        this.flags = (ShortValue)DataValueFactory.create(70, this, "AcDbLinetypeTableRecord");
        this.description = (StringValue)DataValueFactory.create(3, this, "AcDbLinetypeTableRecord");
        this.alignment = (ShortValue)DataValueFactory.create(72, this, "AcDbLinetypeTableRecord");
        this.dashElementCount = (ShortValue)DataValueFactory.create(73, this, "AcDbLinetypeTableRecord");
        this.patternLength = (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue)DataValueFactory.create(40, this, "AcDbLinetypeTableRecord");

        // Registered for the AcDbSymbolTable subclass; the created values are not kept here
        DataValueFactory.create(5, this, "AcDbSymbolTable");
        DataValueFactory.create(330, this, "AcDbSymbolTable");

        // Unlike the scalars above, the lists and handle holders are never handed to
        // DataValueFactory; they are reached only through these fields and their getters.
        this.dashLengths = new ItemList<DoubleValue>();
        this.complexFlags = new ItemList<ShortValue>();
        this.shapeNumbers = new ItemList<ShortValue>();
        this.textStrings = new ItemList<StringValue>();
        this.shapeNames = new ItemList<StringValue>();
        this.dashRotations = new ItemList<DoubleValue>();
        this.dashOffsets = new ItemList<DoubleValue>();
        this.dashScales = new ItemList<DoubleValue>();
        this.dashWidths = new ItemList<DoubleValue>();
        this.dataHandle = new DwgTypeNames();
        this.reactorHandle = new DwgTypeNames();
        this.ownerHandle2 = new DwgTypeNames();
    }

    public final DwgTypeNames getOwnerHandle2()
    {
        return ownerHandle2;
    }

    public final void setOwnerHandle2(DwgTypeNames value)
    {
        ownerHandle2 = value;
    }

    public final DwgTypeNames getReactorHandle()
    {
        return reactorHandle;
    }

    public final void setReactorHandle(DwgTypeNames value)
    {
        reactorHandle = value;
    }

    public final DwgTypeNames getDataHandle()
    {
        return dataHandle;
    }

    public final void setDataHandle(DwgTypeNames value)
    {
        dataHandle = value;
    }

    /**
     * Reads through the wrapper with no hasValue check, so an unset alignment comes back as
     * whatever ShortValue.getValue yields; the other scalar getters in this class behave the same
     * way.
     */
    public final short getAlignment()
    {
        return alignment.getValue();
    }

    public final void setAlignment(short value)
    {
        alignment.setValue(value);
    }

    public final ItemList<DoubleValue> getDashLengths()
    {
        return dashLengths;
    }

    public final void setDashLengths(ItemList<DoubleValue> value)
    {
        dashLengths = value;
    }

    public final String getDescription()
    {
        return description.getValue();
    }

    public final void setDescription(String value)
    {
        description.setValue(value);
    }

    public final short getFlags()
    {
        return flags.getValue();
    }

    public final void setFlags(short value)
    {
        flags.setValue(value);
    }

    public final ItemList<ShortValue> getComplexFlags()
    {
        return complexFlags;
    }

    public final void setComplexFlags(ItemList<ShortValue> value)
    {
        complexFlags = value;
    }

    public final String getName()
    {
        return name.getValue();
    }

    public final void setName(String value)
    {
        name.setValue(value);
    }

    public final short getDashElementCount()
    {
        return dashElementCount.getValue();
    }

    public final void setDashElementCount(short value)
    {
        dashElementCount.setValue(value);
    }

    public final ItemList<DoubleValue> getDashOffsets()
    {
        return dashOffsets;
    }

    public final void setDashOffsets(ItemList<DoubleValue> value)
    {
        dashOffsets = value;
    }

    public final ItemList<DoubleValue> getDashScales()
    {
        return dashScales;
    }

    public final void setDashScales(ItemList<DoubleValue> value)
    {
        dashScales = value;
    }

    public final double getPatternLength()
    {
        return patternLength.getValue();
    }

    public final void setPatternLength(double value)
    {
        patternLength.setValue(value);
    }

    public final ItemList<DoubleValue> getDashRotations()
    {
        return dashRotations;
    }

    public final void setDashRotations(ItemList<DoubleValue> value)
    {
        dashRotations = value;
    }

    public final ItemList<DoubleValue> getDashWidths()
    {
        return dashWidths;
    }

    public final void setDashWidths(ItemList<DoubleValue> value)
    {
        dashWidths = value;
    }

    public final ItemList<ShortValue> getShapeNumbers()
    {
        return shapeNumbers;
    }

    public final void setShapeNumbers(ItemList<ShortValue> value)
    {
        shapeNumbers = value;
    }

    public final ItemList<StringValue> getTextStrings()
    {
        return textStrings;
    }

    public final void setTextStrings(ItemList<StringValue> value)
    {
        textStrings = value;
    }

    public final ItemList<StringValue> getShapeNames()
    {
        return shapeNames;
    }

    public final void setShapeNames(ItemList<StringValue> value)
    {
        shapeNames = value;
    }

    /**
     * Double dispatch: this has the static type LinetypeTableRecord here, so Java picks the visit
     * overload whose parameter best matches that type at compile time.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
