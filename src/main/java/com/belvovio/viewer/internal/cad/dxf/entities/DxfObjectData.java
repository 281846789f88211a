package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.internal.dxf2.EntityCollection;
import com.belvovio.viewer.internal.c.a.i.internal.dxfattribute.AttributeDefinition;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

/// <summary>
/// Holds common DXF object data and a collection of child entities.
/// </summary>
public class DxfObjectData {
    private final Dictionary2<String, AttributeDefinition> extensionMap = new Dictionary2<String, AttributeDefinition>();
    /// <summary>
    /// Group code 70.
    /// </summary>
    private final ShortParameter flags;
    /// <summary>
    /// Group code 5.
    /// </summary>
    private final StringParameter handle;
    /// <summary>
    /// Group code 5.
    /// </summary>
    private final StringParameter ownerHandle;
    /// <summary>
    /// Group code 67.
    /// </summary>
    private final BooleanParameter inPaperSpace;
    /// <summary>
    /// Group code 67.
    /// </summary>
    private final BooleanParameter visible;
    /// <summary>
    /// Group code 2.
    /// </summary>
    private final StringParameter blockName;
    /// <summary>
    /// Group code 8.
    /// </summary>
    private final StringParameter description;
    /// <summary>
    /// Child entities.
    /// </summary>
    public EntityCollection entities;
    /// <summary>
    /// Group code 71.
    /// </summary>
    private ShortParameter version;
    private Point3d position;
    private StringParameter linetypeHandle;
    private StringParameter lineWeight;
    private DoubleParameter scaleFactorX;
    private DoubleParameter scaleFactorY;
    private StringParameter extensionHandle;
    private StringParameter xdataHandle;
    /// <summary>
    /// Parent/owning entity handle
    /// </summary>
    private StringParameter parentHandle;
    private IntegerParameter extentMin;
    private IntegerParameter extentMax;
    private StringParameter reactorHandle;
    private ShortParameter layerIndex;
    private ShortParameter colorIndex;
    private ShortParameter viewportId;
    private ShortParameter plotStyleId;
    private ExtendedDataRegistry ownerList;

    public DxfObjectData() {
        this.entities = new EntityCollection();
        this.handle = new StringParameter(5);
        this.ownerHandle = new StringParameter(5);
        this.inPaperSpace = new BooleanParameter(67);
        this.visible = new BooleanParameter(67);
        this.blockName = (StringParameter) DxfParameterFactory.createFromCode(2);
        this.flags = (ShortParameter) DxfParameterFactory.createFromCode(70);
        this.version = (ShortParameter) DxfParameterFactory.createFromCode(71);
        this.position = Point3d.of(10, 20, 30);
        this.parentHandle = new StringParameter(330, 1);
        this.extentMin = new IntegerParameter(420);
        this.extentMax = new IntegerParameter(420);
        this.description = new StringParameter(8);
        this.reactorHandle = new StringParameter(8);
        this.xdataHandle = new StringParameter(6);
        this.extensionHandle = new StringParameter(6);
        this.layerIndex = new ShortParameter(62);
        this.colorIndex = new ShortParameter(62);
        this.scaleFactorX = new DoubleParameter(48);
        this.scaleFactorY = new DoubleParameter(48);
        this.viewportId = new ShortParameter(370);
        this.plotStyleId = new ShortParameter(370);
        this.ownerList = new ExtendedDataRegistry();
        this.linetypeHandle = (StringParameter) DxfParameterFactory.createFromCode(1);
        this.lineWeight = (StringParameter) DxfParameterFactory.createFromCode(4);
    }

    /// <summary>
    /// Group code 420.
    /// </summary>
    public final IntegerParameter getExtentMin() {
        return extentMin;
    }

    public final void setExtentMin(IntegerParameter value) {
        extentMin = value;
    }

    /// <summary>
    /// Group code 420.
    /// </summary>
    public final IntegerParameter getExtentMax() {
        return extentMax;
    }

    public final void setExtentMax(IntegerParameter value) {
        extentMax = value;
    }

    /// <summary>
    /// Group code 370.
    /// </summary>
    public final ShortParameter getPlotStyleId() {
        return plotStyleId;
    }

    public final void setPlotStyleId(ShortParameter value) {
        plotStyleId = value;
    }

    /// <summary>
    /// Group code 370.
    /// </summary>
    public final ShortParameter getViewportId() {
        return viewportId;
    }

    public final void setViewportId(ShortParameter value) {
        viewportId = value;
    }

    /// <summary>
    /// Group code 4.
    /// </summary>
    public final StringParameter getLineWeight() {
        return lineWeight;
    }

    public final void setLineWeight(StringParameter value) {
        lineWeight = value;
    }

    /// <summary>
    /// Group code 48.
    /// </summary>
    public final DoubleParameter getScaleFactorX() {
        return scaleFactorX;
    }

    public final void setScaleFactorX(DoubleParameter value) {
        scaleFactorX = value;
    }

    /// <summary>
    /// Group code 48.
    /// </summary>
    public final DoubleParameter getScaleFactorY() {
        return scaleFactorY;
    }

    public final void setScaleFactorY(DoubleParameter value) {
        scaleFactorY = value;
    }

    /// <summary>
    /// Group code 62.
    /// </summary>
    public final ShortParameter getLayerIndex() {
        return layerIndex;
    }

    public final void setLayerIndex(ShortParameter value) {
        layerIndex = value;
    }

    /// <summary>
    /// Group code 62.
    /// </summary>
    public final ShortParameter getColorIndex() {
        return colorIndex;
    }

    public final void setColorIndex(ShortParameter value) {
        colorIndex = value;
    }

    /// <summary>
    /// Position with group codes 10, 20 and 30.
    /// </summary>
    public final Point3d getPosition() {
        return position;
    }

    public final void setPosition(Point3d value) {
        position = value;
    }

    /// <summary>
    /// Gets the entities.
    /// </summary>
    /// <value>The entities.</value>
    public final IDxfElement[] getEntityArray() {
        return entities.toArray(new IDxfElement[0]);
    }

    public final void setEntities(IDxfElement[] value) {
        entities = new EntityCollection();
        entities.addRange(value);
    }

    /// <summary>
    /// Gets the flags.
    /// </summary>
    /// <value>The flags.</value>
    public final short getFlags() {
        return flags.getValueOrDefault();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    /// <summary>
    /// Gets or sets the version.
    /// </summary>
    /// <value>The version.</value>
    public final ShortParameter getVersion() {
        return version;
    }

    public final void setVersion(ShortParameter value) {
        version = value;
    }

    /// <summary>
    /// Gets or sets the handle.
    /// </summary>
    /// <value>The handle.</value>
    public final String getHandle() {
        return handle.getValueOrDefault();
    }

    public final void setHandle(String value) {
        handle.setValue(value);
    }

    /// <summary>
    /// Gets or sets the visibility flag.
    /// </summary>
    /// <value>The visibility flag.</value>
    public final boolean isVisible() {
        return visible.getValueOrDefault();
    }

    public final void setVisible(boolean value) {
        visible.setValue(value);
    }

    /// <summary>
    /// Gets or sets a value indicating whether [in paper space].
    /// </summary>
    /// <value><c>true</c> if [in paper space]; otherwise, <c>false</c>.</value>
    public final boolean isInPaperSpace() {
        return inPaperSpace.getValueOrDefault();
    }

    public final void setInPaperSpace(boolean value) {
        inPaperSpace.setValue(value);
    }

    /// <summary>
    /// Gets or sets the owner handle.
    /// </summary>
    /// <value>The owner handle.</value>
    public final String getOwnerHandle() {
        return ownerHandle.getValueOrDefault();
    }

    public final void setOwnerHandle(String value) {
        ownerHandle.setValue(value);
    }

    /// <summary>
    /// Gets or sets the name.
    /// </summary>
    /// <value>The name.</value>
    public final String getBlockName() {
        return blockName.getValueOrDefault();
    }

    public final void setBlockName(String value) {
        blockName.setValue(value);
    }

    /// <summary>
    /// Gets or sets the linetype handle.
    /// </summary>
    /// <value>The linetype handle.</value>
    public final StringParameter getLinetypeHandle() {
        return linetypeHandle;
    }

    public final void setLinetypeHandle(StringParameter value) {
        linetypeHandle = value;
    }

    /// <summary>
    /// Gets or sets the parent handle.
    /// </summary>
    /// <value>The parent handle.</value>
    public final StringParameter getParentHandle() {
        return parentHandle;
    }

    public final void setParentHandle(StringParameter value) {
        parentHandle = value;
    }

    /// <summary>
    /// Gets or sets the description.
    /// </summary>
    /// <value>The description.</value>
    public final String getDescription() {
        return description.getValueOrDefault();
    }

    public final void setDescription(String value) {
        description.setValue(value);
    }

    /// <summary>
    /// Gets or sets the reactor handle.
    /// </summary>
    /// <value>The reactor handle.</value>
    public final StringParameter getReactorHandle() {
        return reactorHandle;
    }

    public final void setReactorHandle(StringParameter value) {
        reactorHandle = value;
    }

    /// <summary>
    /// Gets or sets the xdata handle.
    /// </summary>
    /// <value>The xdata handle.</value>
    public final StringParameter getXdataHandle() {
        return xdataHandle;
    }

    public final void setXdataHandle(StringParameter value) {
        xdataHandle = value;
    }

    /// <summary>
    /// Gets or sets the extension handle.
    /// </summary>
    /// <value>The extension handle.</value>
    public final StringParameter getExtensionHandle() {
        return extensionHandle;
    }

    public final void setExtensionHandle(StringParameter value) {
        extensionHandle = value;
    }

    /// <summary>
    /// Gets or sets the owner list.
    /// </summary>
    /// <value>The owner list.</value>
    public final ExtendedDataRegistry getOwnerList() {
        return ownerList;
    }

    public final void setOwnerList(ExtendedDataRegistry value) {
        ownerList = value;
    }

    /// <summary>
    /// Gets the extension map.
    /// </summary>
    /// <value>The extension map.</value>
    public final Dictionary2<String, AttributeDefinition> getExtensionMap() {
        return extensionMap;
    }

    /// <summary>
    /// Adds the entity to collection.
    /// </summary>
    /// <param name="entity">The entity.</param>
    public final void addEntity(IDxfElement entity) {
        this.entities.addItem(entity);
    }

    public void acceptVisitor(ContentVisitor visitor, boolean allowDeferred) {
        visitor.visit(this, allowDeferred);
    }

    public final void removeEntity(IDxfElement entity) {
        this.entities.removeItem(entity);
    }
}
