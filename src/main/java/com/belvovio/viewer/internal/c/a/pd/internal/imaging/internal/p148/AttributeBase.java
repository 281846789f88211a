package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p148;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadEntity2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point3D2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.ItemList;

/**
 * Attribute entity. Attributes are tags that contain alphanumeric data. 
 * Attributes are attached to a block reference to store information such as the name, location, and part number of the component.
 */
public abstract class AttributeBase extends CadEntity2 {

    /// <summary>
    /// Specifies the object version number (<c>280</c>).
    /// </summary>
    private ShortValue objectVersion;
    /// <summary>
    /// Specifies the primary group code flags.
    /// </summary>
    private ShortValue flagsPrimary;
    /// <summary>
    /// Specifies the secondary group code flags.
    /// </summary>
    private ShortValue flagsSecondary;
    /// <summary>
    /// Specifies the tertiary group code flags.
    /// </summary>
    private ShortValue flagsTertiary;
    /// <summary>
    /// Specifies the list of the entries
    /// </summary>
    private ItemList<StringValue> entries;
    /// <summary>
    /// Specifies the position
    /// </summary>
    private Point3D2 position;
    /// <summary>
    /// Specifies the scale factor
    /// </summary>
    private DoubleValue scaleFactor;
    /// <summary>
    /// Specifies the name value for the attribute
    /// </summary>
    private StringValue name;

    /**
     * Every value here is tied to the AcDbXrecord subclass name. The three flag fields all use
     * group code 70 and differ only in which field holds them; none is passed to registerValue
     * here. entries starts as an empty list, not null.
     */
    public AttributeBase() {
        this.objectVersion = (ShortValue) DataValueFactory.create(280, this, "AcDbXrecord");
        this.flagsPrimary = new ShortValue(70);
        this.flagsSecondary = new ShortValue(70);
        this.flagsTertiary = new ShortValue(70);
        this.entries = new ItemList<>();
        this.position = Point3D2.create(10, 20, 30);
        this.position.attach("AcDbXrecord", this);

        this.scaleFactor = (DoubleValue) DataValueFactory.create(40, this, "AcDbXrecord");
        this.name = (StringValue) DataValueFactory.create(2, this, "AcDbXrecord");
    }

    /// Specifies the object version number (280).
    public final ShortValue getObjectVersion() {
        // Getters in this class return the held objects themselves, so changing a returned value
        // changes this entity.
        return this.objectVersion;
    }

    public final void setObjectVersion(ShortValue value) {
        this.objectVersion = value;
    }

    /// Specifies the primary group code flags.
    public final ShortValue getFlagsPrimary() {
        return this.flagsPrimary;
    }

    public final void setFlagsPrimary(ShortValue value) {
        this.flagsPrimary = value;
    }

    /// Specifies the secondary group code flags.
    public final ShortValue getFlagsSecondary() {
        return this.flagsSecondary;
    }

    public final void setFlagsSecondary(ShortValue value) {
        this.flagsSecondary = value;
    }

    /// Specifies the tertiary group code flags.
    public final ShortValue getFlagsTertiary() {
        return this.flagsTertiary;
    }

    public final void setFlagsTertiary(ShortValue value) {
        this.flagsTertiary = value;
    }

    /// Specifies the list of the entries
    public final ItemList<StringValue> getEntries() {
        // Returns the live list, so adding to it changes this entity's entries.
        return this.entries;
    }

    public final void setEntries(ItemList<StringValue> value) {
        this.entries = value;
    }

    /// Specifies the position
    public final Point3D2 getPosition() {
        return this.position;
    }

    public final void setPosition(Point3D2 value) {
        this.position = value;
    }

    /// Specifies the scale factor
    public final DoubleValue getScaleFactor() {
        return this.scaleFactor;
    }

    public final void setScaleFactor(DoubleValue value) {
        this.scaleFactor = value;
    }

    /// Specifies the name value for the attribute
    public final StringValue getName() {
        // AttributeEntity replaces this value in its constructor, so on such an entity this
        // returns the object registered under AcDbAttribute.
        return this.name;
    }

    public final void setName(StringValue value) {
        this.name = value;
    }

}
