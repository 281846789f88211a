package com.belvovio.viewer.internal.c.a.i.internal.viewtable;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgOwnedObject;
import com.belvovio.viewer.internal.cad.dxf.entities.Point2D2;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

/// <summary>
/// Defines the view table record.
/// </summary>
public class ViewTableRecord extends DwgOwnedObject
{
    private final DoubleParameter elevation;
    private final StringParameter backgroundHandle;
    private final StringParameter sunHandle;
    // Parameters.
    private final StringParameter name;
    private Point2D2 viewCenter;
    private final DoubleParameter lensLength;
    private final DoubleParameter frontClip;
    private final DoubleParameter backClip;
    private final DoubleParameter twistAngle;
    private final DoubleParameter viewHeight;
    private Point3d direction;
    private Point3d target;
    private ShortParameter zoomFactor;
    private ShortParameter ucsType;
    private final ShortParameter viewMode;
    private ShortParameter renderMode;
    private final DoubleParameter viewWidth;
    private Point3d ucsOrigin;
    private Point3d ucsXAxis;
    private Point3d ucsYAxis;
    private final ShortParameter orthoType;
    private final StringParameter backgroundId;
    private final StringParameter shadeId;
    private final StringParameter visualStyleId;
    private final StringParameter sunId;
    private final ShortParameter flags;

    /// <summary>
    /// Initializes a new instance of the <see cref="ViewTableRecord"/> class
    /// </summary>
    public ViewTableRecord()
    {
        // Initialize constants.
        final String subclassMarker = "AcDbViewTableRecord";
        // Create the parameters.
        this.name = (StringParameter) DxfParameterFactory.createFromObject(2, this, subclassMarker);
        // Each scalar field is made by the factory from its DXF group code (70 here) and tied to
        // this record under the shared subclass marker. The cast must match the parameter type the
        // factory builds for that code, or a ClassCastException follows.
        this.flags = (ShortParameter) DxfParameterFactory.createFromObject(70, this, subclassMarker);
        this.viewHeight = (DoubleParameter) DxfParameterFactory.createFromObject(40, this, subclassMarker);
        // A point takes one group code per axis rather than a single parameter, and the y code is
        // the x code plus 10, so 10 and 20 here. writeCoordinates ties those coordinates to this
        // record under the same marker.
        this.viewCenter = Point2D2.create(10, 20);
        this.viewCenter.writeCoordinates(subclassMarker, this);
        this.viewWidth = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, subclassMarker);
        // Three-axis points follow the same pattern, with the z code another 10 above y. Direction
        // uses 11, 21 and 31, and target uses 12, 22 and 32.
        this.direction = Point3d.create(11, 21, 31);
        this.direction.writeCoordinates(subclassMarker, this);
        this.target = Point3d.create(12, 22, 32);
        this.target.writeCoordinates(subclassMarker, this);
        this.lensLength = (DoubleParameter) DxfParameterFactory.createFromObject(42, this, subclassMarker);
        this.frontClip = (DoubleParameter) DxfParameterFactory.createFromObject(43, this, subclassMarker);
        this.backClip = (DoubleParameter) DxfParameterFactory.createFromObject(44, this, subclassMarker);
        this.twistAngle = (DoubleParameter) DxfParameterFactory.createFromObject(50, this, subclassMarker);
        this.viewMode = (ShortParameter) DxfParameterFactory.createFromObject(71, this, subclassMarker);
        this.renderMode = (ShortParameter) DxfParameterFactory.createFromObject(281, this, subclassMarker);
        this.zoomFactor = (ShortParameter) DxfParameterFactory.createFromObject(72, this, subclassMarker);
        this.ucsType = (ShortParameter) DxfParameterFactory.createFromObject(73, this, subclassMarker);
        this.backgroundId = (StringParameter) DxfParameterFactory.createFromObject(332, this, subclassMarker);
        this.shadeId = (StringParameter) DxfParameterFactory.createFromObject(334, this, subclassMarker);
        this.visualStyleId = (StringParameter) DxfParameterFactory.createFromObject(348, this, subclassMarker);
        this.sunId = (StringParameter) DxfParameterFactory.createFromObject(361, this, subclassMarker);
        // The UCS points use the 110 range, still stepping by 10 per axis: 110, 120 and 130 for
        // the origin, and 111 and 112 as the x codes of the two axes.
        this.ucsOrigin = Point3d.create(110, 120, 130);
        this.ucsOrigin.writeCoordinates(subclassMarker, this);
        this.ucsXAxis = Point3d.create(111, 121, 131);
        this.ucsXAxis.writeCoordinates(subclassMarker, this);
        this.ucsYAxis = Point3d.create(112, 122, 132);
        this.ucsYAxis.writeCoordinates(subclassMarker, this);
        this.orthoType = (ShortParameter) DxfParameterFactory.createFromObject(79, this, subclassMarker);
        this.elevation = (DoubleParameter) DxfParameterFactory.createFromObject(146, this, subclassMarker);
        this.backgroundHandle = (StringParameter) DxfParameterFactory.createFromObject(345, this, subclassMarker);
        this.sunHandle = (StringParameter) DxfParameterFactory.createFromObject(346, this, subclassMarker);
    }

    /// <summary>
    /// Gets the name.
    /// </summary>
    /// <value>The name.</value>
    public final String getName()
    {
        // Returns the stored name, or whatever the parameter yields when none has been set.
        return this.name.getValueOrDefault();
    }

    /// <summary>
    /// Sets the name.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setName( final String value)
    {
        this.name.setValue(value);
    }

    /// <summary>
    /// Gets the flags.
    /// </summary>
    /// <value>The flags.</value>
    public final short getFlags()
    {
        // The parameter holds a boxed number; this unwraps it to a primitive short for callers.
        return this.flags.getValueOrDefault().shortValue();
    }

    /// <summary>
    /// Sets the flags.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setFlags( final short value)
    {
        this.flags.setValue(value);
    }

    /// <summary>
    /// Gets the view height.
    /// </summary>
    /// <value>The view height.</value>
    public final double getViewHeight()
    {
        return this.viewHeight.getValueOrDefault().doubleValue();
    }

    /// <summary>
    /// Sets the view height.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setViewHeight( final double value)
    {
        this.viewHeight.setValue(value);
    }

    /// <summary>
    /// Gets the view center.
    /// </summary>
    /// <value>The view center.</value>
    public final Point2D2 getViewCenter()
    {
        // Returns the held point itself, so changes made through it change this record.
        return this.viewCenter;
    }

    /// <summary>
    /// Sets the view center.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setViewCenter( final Point2D2 value)
    {
        // Keeps the passed point as is, not a copy. The point built in the constructor, the one
        // writeCoordinates was called on for this record, is no longer referenced here.
        this.viewCenter = value;
    }

    /// <summary>
    /// Gets the view width.
    /// </summary>
    /// <value>The view width.</value>
    public final double getViewWidth()
    {
        return this.viewWidth.getValueOrDefault().doubleValue();
    }

    /// <summary>
    /// Sets the view width.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setViewWidth( final double value)
    {
        this.viewWidth.setValue(value);
    }

    /// <summary>
    /// Gets the direction.
    /// </summary>
    /// <value>The direction.</value>
    public final Point3d getDirection()
    {
        return this.direction;
    }

    /// <summary>
    /// Sets the direction.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setDirection( final Point3d value)
    {
        // Stores the given reference; the same rule as setViewCenter applies.
        this.direction = value;
    }

    /// <summary>
    /// Gets the target.
    /// </summary>
    /// <value>The target.</value>
    public final Point3d getTarget()
    {
        return this.target;
    }

    /// <summary>
    /// Sets the target.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setTarget( final Point3d value)
    {
        this.target = value;
    }

    /// <summary>
    /// Gets the lens length.
    /// </summary>
    /// <value>The lens length.</value>
    public final double getLensLength()
    {
        return this.lensLength.getValueOrDefault().doubleValue();
    }

    /// <summary>
    /// Sets the lens length.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setLensLength( final double value)
    {
        this.lensLength.setValue(value);
    }

    /// <summary>
    /// Gets the front clip.
    /// </summary>
    /// <value>The front clip.</value>
    public final double getFrontClip()
    {
        return this.frontClip.getValueOrDefault().doubleValue();
    }

    /// <summary>
    /// Sets the front clip.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setFrontClip( final double value)
    {
        this.frontClip.setValue(value);
    }

    /// <summary>
    /// Gets the back clip.
    /// </summary>
    /// <value>The back clip.</value>
    public final double getBackClip()
    {
        return this.backClip.getValueOrDefault().doubleValue();
    }

    /// <summary>
    /// Sets the back clip.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setBackClip( final double value)
    {
        this.backClip.setValue(value);
    }

    /// <summary>
    /// Gets the twist angle.
    /// </summary>
    /// <value>The twist angle.</value>
    public final double getTwistAngle()
    {
        return this.twistAngle.getValueOrDefault().doubleValue();
    }

    /// <summary>
    /// Sets the twist angle.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setTwistAngle( final double value)
    {
        this.twistAngle.setValue(value);
    }

    /// <summary>
    /// Gets the view mode.
    /// </summary>
    /// <value>The view mode.</value>
    public final short getViewMode()
    {
        return this.viewMode.getValueOrDefault().shortValue();
    }

    /// <summary> Sets the view mode. </summary>
    /// <param name="value">The value.</param>
    public final void setViewMode( final short value)
    {
        this.viewMode.setValue(value);
    }

    /// <summary>
    /// Gets the zoom factor.
    /// </summary>
    /// <value>The zoom factor.</value>
    public final ShortParameter getZoomFactor()
    {
        // Unlike getViewMode, this hands out the parameter object itself rather than its value, so
        // callers read and write the short through it.
        return this.zoomFactor;
    }

    /// <summary>
    /// Sets the zoom factor.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setZoomFactor( final ShortParameter value)
    {
        // Replaces the parameter built in the constructor from group code 72 with the given
        // object.
        this.zoomFactor = value;
    }

    /// <summary>
    /// Gets the UCS type.
    /// </summary>
    /// <value>The UCS type.</value>
    public final ShortParameter getUcsType()
    {
        return this.ucsType;
    }

    /// <summary>
    /// Sets the UCS type.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setUcsType( final ShortParameter value)
    {
        // Replaces the parameter built in the constructor from group code 73 with the given
        // object.
        this.ucsType = value;
    }

    /// <summary>
    /// Gets the render mode.
    /// </summary>
    /// <value>The render mode.</value>
    public final ShortParameter getRenderMode()
    {
        return this.renderMode;
    }

    /// <summary>
    /// Sets the render mode.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setRenderMode( final ShortParameter value)
    {
        // Replaces the parameter built in the constructor from group code 281 with the given
        // object.
        this.renderMode = value;
    }

    /// <summary>
    /// Gets the background id.
    /// </summary>
    /// <value>The background id.</value>
    public final String getBackgroundId()
    {
        // The id fields hold their values as strings (codes 332, 334, 348 and 361), separate from
        // the handle fields for codes 345 and 346.
        return this.backgroundId.getValueOrDefault();
    }

    /// <summary>
    /// Sets the background id.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setBackgroundId( final String value)
    {
        this.backgroundId.setValue(value);
    }

    /// <summary>
    /// Gets the shade id.
    /// </summary>
    /// <value>The shade id.</value>
    public final String getShadeId()
    {
        return this.shadeId.getValueOrDefault();
    }

    /// <summary>
    /// Sets the shade id.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setShadeId( final String value)
    {
        this.shadeId.setValue(value);
    }

    /// <summary>
    /// Gets the visual style id.
    /// </summary>
    /// <value>The visual style id.</value>
    public final String getVisualStyleId()
    {
        return this.visualStyleId.getValueOrDefault();
    }

    /// <summary>
    /// Sets the visual style id.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setVisualStyleId( final String value)
    {
        this.visualStyleId.setValue(value);
    }

    /// <summary>
    /// Gets the sun id.
    /// </summary>
    /// <value>The sun id.</value>
    public final String getSunId()
    {
        return this.sunId.getValueOrDefault();
    }

    /// <summary>
    /// Sets the sun id.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setSunId( final String value)
    {
        this.sunId.setValue(value);
    }

    /// <summary>
    /// Gets the UCS origin.
    /// </summary>
    /// <value>The UCS origin.</value>
    public final Point3d getUcsOrigin()
    {
        return this.ucsOrigin;
    }

    /// <summary>
    /// Sets the UCS origin.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setUcsOrigin( final Point3d value)
    {
        this.ucsOrigin = value;
    }

    /// <summary>
    /// Gets the UCS x axis.
    /// </summary>
    /// <value>The UCS x axis.</value>
    public final Point3d getUcsXAxis()
    {
        return this.ucsXAxis;
    }

    /// <summary>
    /// Sets the UCS x axis.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setUcsXAxis( final Point3d value)
    {
        this.ucsXAxis = value;
    }

    /// <summary>
    /// Gets the UCS y axis.
    /// </summary>
    /// <value>The UCS y axis.</value>
    public final Point3d getUcsYAxis()
    {
        return this.ucsYAxis;
    }

    /// <summary>
    /// Sets the UCS y axis.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setUcsYAxis( final Point3d value)
    {
        this.ucsYAxis = value;
    }

    /// <summary>
    /// Gets the type of the ortho.
    /// </summary>
    /// <value>The type of the ortho.</value>
    public final short getOrthoType()
    {
        return this.orthoType.getValueOrDefault().shortValue();
    }

    /// <summary>
    /// Sets the type of the ortho.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setOrthoType( final short value)
    {
        this.orthoType.setValue(value);
    }

    /// <summary>
    /// Gets the elevation.
    /// </summary>
    /// <value>The elevation.</value>
    public final double getElevation()
    {
        return this.elevation.getValueOrDefault().doubleValue();
    }

    /// <summary>
    /// Sets the elevation.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setElevation( final double value)
    {
        this.elevation.setValue(value);
    }

    /// <summary>
    /// Gets the background handle.
    /// </summary>
    /// <value>The background handle.</value>
    public final String getBackgroundHandle()
    {
        return this.backgroundHandle.getValueOrDefault();
    }

    /// <summary>
    /// Sets the background handle.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setBackgroundHandle( final String value)
    {
        this.backgroundHandle.setValue(value);
    }

    /// <summary>
    /// Gets the sun handle.
    /// </summary>
    /// <value>The sun handle.</value>
    public final String getSunHandle()
    {
        return this.sunHandle.getValueOrDefault();
    }

    /// <summary>
    /// Sets the sun handle.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setSunHandle( final String value)
    {
        this.sunHandle.setValue(value);
    }

    /// <summary>
    /// Passes this record to the visitor.
    /// </summary>
    /// <param name="visitor">The visitor.</param>
    @Override
    public void accept(ContentVisitor visitor)
    {
        // Double dispatch: this picks the visitor's overload for ViewTableRecord, chosen at
        // compile time from the static type of this.
        visitor.visit(this);
    }
}
