/*
 * Holds the settings of one sun study as a composite drawing object. The constructor asks
 * DxfParameterFactory for one typed parameter per DXF group code and starts two lists empty: study
 * entries and a list of boolean parameters. Each getter returns the stored parameter or list
 * itself, and each setter swaps it out, so callers read and edit values through those objects.
 * acceptPrimary passes the object to a ContentVisitor.
 */
package com.belvovio.viewer.internal.core.engine.impl.internal.objects;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/// <summary>
/// Represents a sun study setup.
/// </summary>
public class SunStudy extends DwgCompositeObject {
    /**
     * Every field below except the two lists is filled by the constructor with the object
     * DxfParameterFactory returns, cast to the type declared here. The group code each field
     * carries is set only in the constructor, so look there when mapping a field to its code.
     */
    private IntegerParameter origin;
    private StringParameter position;
    private StringParameter direction;
    private ShortParameter timeZone;
    private StringParameter scale;
    private BooleanParameter units;
    private StringParameter rotation;
    private BooleanParameter mode;
    private IntegerParameter northAngle;
    private BooleanParameter gridOrigin;
    private IntegerParameter lightPosition;
    private IntegerParameter lightTarget;
    private IntegerParameter ceiling;
    private ShortParameter timeOffset;
    /**
     * Not tied to a group code: the constructor starts it as an empty list and nothing in this
     * class adds to it, so its items come only from callers using getRanges or setRanges.
     */
    private ObjectList<BooleanParameter> ranges;
    private StringParameter yearStart;
    private StringParameter yearEnd;
    private StringParameter dayStart;
    private ShortParameter hourStart;
    private ShortParameter hourEnd;
    private ShortParameter minuteStart;
    private ShortParameter minuteEnd;
    private DoubleParameter mapping;
    private BooleanParameter colorIndex;
    private BooleanParameter colorNumber;
    private StringParameter sunnyDay;

    /**
     * The study entries, also started as an empty list rather than built by the factory.
     * getStudies returns this same list, so adding to the returned list changes this object.
     */
    private ObjectList<SunStudyEntry> studies;

    /// <summary>
    /// Initializes a new instance of the SunStudy class.
    /// Each parameter is created for its DXF group code under the "AcDbSunStudy" subclass.
    /// </summary>
    public SunStudy() {
        this.setTypeCode( 81 );

        // Each result is cast to the field's declared type, and the casts follow DXF group-code
        // ranges: 1–4 text, 40 a real number, 70–77 16-bit integers, 90–95 32-bit integers and
        // 290–294 booleans, with 340–343 kept as strings. If the factory returned another
        // parameter class for a code, the cast would throw ClassCastException and construction
        // would fail.
        this.origin = (IntegerParameter) DxfParameterFactory.createFromObject( 90, this, "AcDbSunStudy" );
        this.position = (StringParameter) DxfParameterFactory.createFromObject( 1, this, "AcDbSunStudy" );
        this.direction = (StringParameter) DxfParameterFactory.createFromObject( 2, this, "AcDbSunStudy" );
        this.timeZone = (ShortParameter) DxfParameterFactory.createFromObject( 70, this, "AcDbSunStudy" );
        this.scale = (StringParameter) DxfParameterFactory.createFromObject( 3, this, "AcDbSunStudy" );
        this.units = (BooleanParameter) DxfParameterFactory.createFromObject( 290, this, "AcDbSunStudy" );
        this.rotation = (StringParameter) DxfParameterFactory.createFromObject( 4, this, "AcDbSunStudy" );
        this.mode = (BooleanParameter) DxfParameterFactory.createFromObject( 291, this, "AcDbSunStudy" );
        this.northAngle = (IntegerParameter) DxfParameterFactory.createFromObject( 91, this, "AcDbSunStudy" );
        // The two lists sit between the factory calls but are ordinary empty lists. They get no
        // group code and are not handed this object.
        this.studies = new ObjectList<SunStudyEntry>();
        this.gridOrigin = (BooleanParameter) DxfParameterFactory.createFromObject( 292, this, "AcDbSunStudy" );
        this.lightPosition = (IntegerParameter) DxfParameterFactory.createFromObject( 93, this, "AcDbSunStudy" );
        this.lightTarget = (IntegerParameter) DxfParameterFactory.createFromObject( 94, this, "AcDbSunStudy" );
        this.ceiling = (IntegerParameter) DxfParameterFactory.createFromObject( 95, this, "AcDbSunStudy" );
        this.timeOffset = (ShortParameter) DxfParameterFactory.createFromObject( 73, this, "AcDbSunStudy" );
        // Starts empty. Unlike the single boolean fields, no factory call creates its items.
        this.ranges = new ObjectList<BooleanParameter>();
        this.yearStart = (StringParameter) DxfParameterFactory.createFromObject( 340, this, "AcDbSunStudy" );
        this.yearEnd = (StringParameter) DxfParameterFactory.createFromObject( 341, this, "AcDbSunStudy" );
        this.dayStart = (StringParameter) DxfParameterFactory.createFromObject( 342, this, "AcDbSunStudy" );
        this.hourStart = (ShortParameter) DxfParameterFactory.createFromObject( 74, this, "AcDbSunStudy" );
        this.hourEnd = (ShortParameter) DxfParameterFactory.createFromObject( 75, this, "AcDbSunStudy" );
        this.minuteStart = (ShortParameter) DxfParameterFactory.createFromObject( 76, this, "AcDbSunStudy" );
        this.minuteEnd = (ShortParameter) DxfParameterFactory.createFromObject( 77, this, "AcDbSunStudy" );
        // The only real-number parameter. Group code 40 lies in the DXF range for doubles, hence
        // the DoubleParameter cast.
        this.mapping = (DoubleParameter) DxfParameterFactory.createFromObject( 40, this, "AcDbSunStudy" );
        this.colorIndex = (BooleanParameter) DxfParameterFactory.createFromObject( 293, this, "AcDbSunStudy" );
        this.colorNumber = (BooleanParameter) DxfParameterFactory.createFromObject( 294, this, "AcDbSunStudy" );
        this.sunnyDay = (StringParameter) DxfParameterFactory.createFromObject( 343, this, "AcDbSunStudy" );
    }

    /// <summary>
    /// Gets the sun study items.
    /// </summary>
    public final ObjectList<SunStudyEntry> getStudies() {
        // Returns the live list, not a copy. Changes the caller makes show up in this object and
        // in anything that later reads the list.
        return studies;
    }

    /**
     * Replaces the whole list reference without a null check, so after passing null, getStudies
     * returns null.
     */
    public final void setStudies(ObjectList<SunStudyEntry> value) {
        this.studies = value;
    }

    public final StringParameter getPosition() {
        return this.position;
    }

    /**
     * Like every setter here, this swaps the parameter object itself rather than its value. The
     * instance the factory created for group code 1 is then no longer reachable through this
     * object, and null is stored as given.
     */
    public final void setPosition(StringParameter value) {
        this.position = value;
    }

    public final StringParameter getDirection() {
        return this.direction;
    }

    public final void setDirection(StringParameter value) {
        this.direction = value;
    }

    public final ShortParameter getTimeZone() {
        return this.timeZone;
    }

    public final void setTimeZone(ShortParameter value) {
        this.timeZone = value;
    }

    public final StringParameter getScale() {
        return this.scale;
    }

    public final void setScale(StringParameter value) {
        this.scale = value;
    }

    public final BooleanParameter getUnits() {
        return this.units;
    }

    public final void setUnits(BooleanParameter value) {
        this.units = value;
    }

    public final StringParameter getRotation() {
        return this.rotation;
    }

    public final void setRotation(StringParameter value) {
        this.rotation = value;
    }

    public final BooleanParameter getMode() {
        return this.mode;
    }

    public final void setMode(BooleanParameter value) {
        this.mode = value;
    }

    public final IntegerParameter getNorthAngle() {
        return this.northAngle;
    }

    public final void setNorthAngle(IntegerParameter value) {
        this.northAngle = value;
    }

    public final BooleanParameter getGridOrigin() {
        return this.gridOrigin;
    }

    public final void setGridOrigin(BooleanParameter value) {
        this.gridOrigin = value;
    }

    public final IntegerParameter getLightPosition() {
        return this.lightPosition;
    }

    public final void setLightPosition(IntegerParameter value) {
        this.lightPosition = value;
    }

    public final IntegerParameter getLightTarget() {
        return this.lightTarget;
    }

    public final void setLightTarget(IntegerParameter value) {
        this.lightTarget = value;
    }

    public final IntegerParameter getCeiling() {
        return this.ceiling;
    }

    public final void setCeiling(IntegerParameter value) {
        this.ceiling = value;
    }

    public final ShortParameter getTimeOffset() {
        return this.timeOffset;
    }

    public final void setTimeOffset(ShortParameter value) {
        this.timeOffset = value;
    }

    /**
     * Same live-list behaviour as getStudies: edits to the returned list change this object.
     */
    public final ObjectList<BooleanParameter> getRanges() {
        return this.ranges;
    }

    public final void setRanges(ObjectList<BooleanParameter> value) {
        this.ranges = value;
    }

    public final StringParameter getYearStart() {
        return this.yearStart;
    }

    public final void setYearStart(StringParameter value) {
        this.yearStart = value;
    }

    public final StringParameter getYearEnd() {
        return this.yearEnd;
    }

    public final void setYearEnd(StringParameter value) {
        this.yearEnd = value;
    }

    public final StringParameter getDayStart() {
        return this.dayStart;
    }

    public final void setDayStart(StringParameter value) {
        this.dayStart = value;
    }

    public final ShortParameter getHourStart() {
        return this.hourStart;
    }

    public final void setHourStart(ShortParameter value) {
        this.hourStart = value;
    }

    public final ShortParameter getHourEnd() {
        return this.hourEnd;
    }

    public final void setHourEnd(ShortParameter value) {
        this.hourEnd = value;
    }

    public final ShortParameter getMinuteStart() {
        return this.minuteStart;
    }

    public final void setMinuteStart(ShortParameter value) {
        this.minuteStart = value;
    }

    public final ShortParameter getMinuteEnd() {
        return this.minuteEnd;
    }

    public final void setMinuteEnd(ShortParameter value) {
        this.minuteEnd = value;
    }

    public final DoubleParameter getMapping() {
        return this.mapping;
    }

    public final void setMapping(DoubleParameter value) {
        this.mapping = value;
    }

    public final BooleanParameter getColorIndex() {
        return this.colorIndex;
    }

    public final void setColorIndex(BooleanParameter value) {
        this.colorIndex = value;
    }

    public final BooleanParameter getColorNumber() {
        return this.colorNumber;
    }

    public final void setColorNumber(BooleanParameter value) {
        this.colorNumber = value;
    }

    public final StringParameter getSunnyDay() {
        return this.sunnyDay;
    }

    public final void setSunnyDay(StringParameter value) {
        this.sunnyDay = value;
    }

    /**
     * The parameter created for group code 90 in the constructor.
     */
    public final IntegerParameter getOrigin() {
        return origin;
    }

    public final void setOrigin(IntegerParameter value) {
        this.origin = value;
    }

    /// <summary>
    /// Accepts the specified visitor.
    /// </summary>
    /// <param name="visitor">The visitor.</param>
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        // Passing this with static type SunStudy lets the compiler pick the visit overload that
        // best matches SunStudy.
        visitor.visit(this);
    }
}
