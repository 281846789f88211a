/*
 * Holds one block: its entities, plus properties stored as tagged value objects, each built with
 * its group code (5 for handles, 8 for layer names, 62 for colour index, 370 for line weight, 420
 * for true colour). Several properties come in pairs, such as linetypeName and linetypeName2,
 * built with the same code but kept as separate objects. Final properties are exposed as plain
 * strings, shorts or booleans, and their setters write into the existing value object. The other
 * properties are exposed as the value objects themselves and can be swapped out wholesale.
 * Entities live in one EntityCollection, which addEntity and removeEntity change in place,
 * setEntities replaces, and accept hands together with the block to a visitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.EntityCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BlockRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;

/// Block object
public class DrawingBlock {
    /// Block records 
    private final Dictionary2<String, BlockRecord> blockRecords = new Dictionary2<String, BlockRecord>();
    /// Flags 
    private final ShortValue flags;
    /**
     * Created through the factory for code 71 and, unlike flags, returned and replaced as the
     * value object itself.
     */
    private ShortValue secondaryFlags;
    /**
     * Final, so getHandle and setHandle read and write the string inside this code-5 object rather
     * than replacing it.
     */
    private final StringValue handle;
    private final StringValue ownerHandle;
    /**
     * Both space flags carry code 67 but are distinct objects, so setting one leaves the other
     * unchanged.
     */
    private final BooleanValue paperSpaceFlag;
    private final BooleanValue modelSpaceFlag;
    /// Block name.  
    private final StringValue name;
    /// Block entities.  
    public EntityCollection entities;
    /**
     * Starts as an empty ExtensionData and is replaced only through setExtensionData.
     */
    private ExtensionData extensionData;
    /// Soft owner handle 
    private StringValue softOwner;
    /**
     * Built by the factory for code 1; styleText below uses code 4. A factory result of another
     * type would fail the cast with a ClassCastException.
     */
    private StringValue primaryText;
    private StringValue styleText;
    /// Layer name 
    private final StringValue layerName;
    /**
     * Carries the same code 8 as layerName but is exposed as the object and can be replaced, while
     * layerName is final.
     */
    private StringValue xrefLayerName;
    /// Line type name 
    private StringValue linetypeName;
    /**
     * Second copy under code 6, independent of linetypeName. The colour, scale, weight and
     * true-colour pairs below follow the same pattern.
     */
    private StringValue linetypeName2;
    /// Color index 
    private ShortValue colorIndex;
    private ShortValue colorIndex2;
    /**
     * Both linetype scales use code 48.
     */
    private DoubleValue linetypeScale;
    private DoubleValue linetypeScale2;
    private ShortValue lineWeight;
    private ShortValue lineWeight2;
    /// Represents base point. 
    private Point3D2 position;
    /**
     * Both true-colour values use code 420.
     */
    private IntegerValue trueColor;
    private IntegerValue trueColor2;

    /**
     * Every value object is created here, so none of the getters returns null on a fresh block
     * until a setter is passed null.
     */
    public DrawingBlock() {
        this.entities = new EntityCollection();
        this.handle = new StringValue(5);
        this.ownerHandle = new StringValue(5);
        this.paperSpaceFlag = new BooleanValue(67);
        this.modelSpaceFlag = new BooleanValue(67);
        this.name = (StringValue) DataValueFactory.createForTag(2);
        this.flags = (ShortValue) DataValueFactory.createForTag(70);
        this.secondaryFlags = (ShortValue) DataValueFactory.createForTag(71);
        // The base point takes codes 10/20/30 for x, y and z.
        this.position = Point3D2.create(10, 20, 30);
        // The second argument is passed through as given.
        this.softOwner = new StringValue(330, 1);
        this.layerName = new StringValue(8);
        this.xrefLayerName = new StringValue(8);
        this.linetypeName = new StringValue(6);
        this.linetypeName2 = new StringValue(6);
        this.colorIndex = new ShortValue(62);
        this.colorIndex2 = new ShortValue(62);
        this.linetypeScale = new DoubleValue(48);
        this.linetypeScale2 = new DoubleValue(48);
        this.lineWeight = new ShortValue(370);
        this.lineWeight2 = new ShortValue(370);
        this.trueColor = new IntegerValue(420);
        this.trueColor2 = new IntegerValue(420);
        this.extensionData = new ExtensionData();
        this.primaryText = (StringValue) DataValueFactory.createForTag(1);
        this.styleText = (StringValue) DataValueFactory.createForTag(4);
    }

    public final IntegerValue getTrueColor() {
        return this.trueColor;
    }

    public final void setTrueColor(IntegerValue value) {
        this.trueColor = value;
    }

    public final IntegerValue getTrueColor2() {
        return this.trueColor2;
    }

    public final void setTrueColor2(IntegerValue value) {
        this.trueColor2 = value;
    }

    public final ShortValue getLineWeight2() {
        return this.lineWeight2;
    }

    public final void setLineWeight2(ShortValue value) {
        this.lineWeight2 = value;
    }

    public final ShortValue getLineWeight() {
        return this.lineWeight;
    }

    public final void setLineWeight(ShortValue value) {
        this.lineWeight = value;
    }

    public final StringValue getStyleText() {
        return this.styleText;
    }

    public final void setStyleText(StringValue value) {
        this.styleText = value;
    }

    public final DoubleValue getLinetypeScale() {
        return this.linetypeScale;
    }

    public final void setLinetypeScale(DoubleValue value) {
        this.linetypeScale = value;
    }

    public final DoubleValue getLinetypeScale2() {
        return this.linetypeScale2;
    }

    public final void setLinetypeScale2(DoubleValue value) {
        this.linetypeScale2 = value;
    }

    public final ShortValue getColorIndex() {
        return this.colorIndex;
    }

    public final void setColorIndex(ShortValue value) {
        this.colorIndex = value;
    }

    public final ShortValue getColorIndex2() {
        return this.colorIndex2;
    }

    public final void setColorIndex2(ShortValue value) {
        this.colorIndex2 = value;
    }

    public final Point3D2 getPosition() {
        return this.position;
    }

    public final void setPosition(Point3D2 value) {
        this.position = value;
    }

    public final CadWritable[] getEntityArray() {
        return entities.toArray(new CadWritable[0]);
    }

    /**
     * A new collection is created rather than the old one cleared. Anyone still holding the
     * previous EntityCollection from the public entities field will no longer see later additions
     * or removals.
     */
    public final void setEntities(CadWritable[] value) {
        this.entities = new EntityCollection();
        this.entities.addRange(ArrayUtils.asList(value));
    }

    /**
     * Unwraps the short from the code-70 object. setFlags boxes its argument and writes it back
     * through setValueObject.
     */
    public final short getFlags() {
        return this.flags.getValue();
    }

    public final void setFlags(short value) {
        this.flags.setValueObject(value);
    }

    public final ShortValue getSecondaryFlags() {
        return this.secondaryFlags;
    }

    public final void setSecondaryFlags(ShortValue value) {
        this.secondaryFlags = value;
    }

    public final String getHandle() {
        return this.handle.getValue();
    }

    public final void setHandle(String value) {
        this.handle.setValue(value);
    }

    /**
     * Reads the boolean held in the code-67 model-space object. The paper-space accessors below do
     * the same on their own object.
     */
    public final boolean getModelSpaceFlag() {
        return modelSpaceFlag.getValue();
    }

    public final void setModelSpaceFlag(boolean value) {
        this.modelSpaceFlag.setValueObject(value);
    }

    public final boolean getPaperSpaceFlag() {
        return paperSpaceFlag.getValue();
    }

    public final void setPaperSpaceFlag(boolean value) {
        this.paperSpaceFlag.setValueObject(value);
    }

    public final String getOwnerHandle() {
        return ownerHandle.getValue();
    }

    public final void setOwnerHandle(String value) {
        ownerHandle.setValue(value);
    }

    public final String getName() {
        return name.getValue();
    }

    public final void setName(String value) {
        name.setValue(value);
    }

    public final StringValue getPrimaryText() {
        return this.primaryText;
    }

    public final void setPrimaryText(StringValue value) {
        this.primaryText = value;
    }

    public final StringValue getSoftOwner() {
        return this.softOwner;
    }

    public final void setSoftOwner(StringValue value) {
        this.softOwner = value;
    }

    public final String getLayerName() {
        return this.layerName.getValue();
    }

    public final void setLayerName(String value) {
        this.layerName.setValue(value);
    }

    public final StringValue getXrefLayerName() {
        return this.xrefLayerName;
    }

    public final void setXrefLayerName(StringValue value) {
        this.xrefLayerName = value;
    }

    public final StringValue getLinetypeName() {
        return this.linetypeName;
    }

    public final void setLinetypeName(StringValue value) {
        this.linetypeName = value;
    }

    public final StringValue getLinetypeName2() {
        return this.linetypeName2;
    }

    public final void setLinetypeName2(StringValue value) {
        this.linetypeName2 = value;
    }

    public final ExtensionData getExtensionData() {
        return this.extensionData;
    }

    public final void setExtensionData(ExtensionData value) {
        this.extensionData = value;
    }

    /**
     * The dictionary is created once and never replaced, so callers fill and read this same
     * instance.
     */
    public final Dictionary2<String, BlockRecord> getBlockRecords() {
        return blockRecords;
    }

    /**
     * Adds to whichever collection is current, so after setEntities it goes into the newly built
     * one.
     */
    public final void addEntity(CadWritable entity) {
        this.entities.addItem(entity);
    }

    /**
     * startAtOwner is passed through unchanged; how it is used is up to the visitor.
     */
    public void accept(DxfEntityVisitor visitor, boolean startAtOwner) {
        visitor.visit(this, startAtOwner);
    }

    public final void removeEntity(CadWritable entity) {
        this.entities.removeItem(entity);
    }
}
