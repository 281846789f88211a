package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;

import java.util.List;

/// The visual style defines the appearance of edges and faces.
public class CadVisualStyle  extends CadBaseObject {
    /**
     * Every mapping annotation below passes this marker as its dxfName, so each group code here
     * belongs to the AcDbVisualStyle section. CadWipeoutVariables reuses code 70 under its own
     * marker.
     */
    private static final String DXF_NAME = "AcDbVisualStyle";
    /**
     * Holds the raw code/parameter pairs. The constructor starts it as an empty list, and both
     * setters replace it as a whole rather than merging into it.
     */
    private ItemList<KeyValuePair2<Integer, CadParameter>> visualStyleParameters;
    /**
     * Each field type follows the DXF group-code range of its mapped code. Shorts hold 62–79 and
     * 170–175, ints hold 90–93 and 421, doubles hold 40–44, booleans hold 290–291, and the string
     * holds code 2. The annotation kind follows the same split: Attribute for short, Entity for
     * int, Code for double, Value for string, OptionalSpec for boolean. If a code is changed, its
     * field type and annotation kind must change with it.
     */
    private boolean internalUseOnlyFlag;
    private String description;
    private short type;
    private short faceLightingModel;
    private short faceLightingQuality;
    private short faceColorMode;
    private int faceModifiers;
    private double faceOpacityLevel;
    private double faceSpecularLevel;
    private short color1;
    private short color2;
    private int faceStyleMonoColor;
    private short edgeStyleModel;
    private int edgeStyle;
    private short edgeIntersectionColor;
    private short edgeObscuredColor;
    private short edgeObscuredLinetype;
    private short edgeIntersectionLinetype;
    private double edgeCreaseAngle;
    private int edgeModifiers;
    private short edgeColor;
    private double edgeOpacityLevel;
    private short edgeWidth;
    private short edgeOverhang;
    private short edgeJitter;
    private short edgeSilhouetteColor;
    private short edgeSilhouetteWidth;
    private short edgeHaloGap;
    private short edgeIsolinesNumber;
    private boolean edgeHidePrecisionFlag;
    private short edgeStyleApplyFlag;
    private int displayStyleDisplaySettings;
    private double brightness;
    private short shadowType;

    /// Initializes a new instance of the <see cref="CadVisualStyle"/> class.
    public CadVisualStyle()
    {
        // After construction the parameter list is empty but never null. getParameterItems returns
        // null only after a setter has stored null.
        setTypeName(CadObjectTypeName.VISUALSTYLE);
        setParameterItems(new ItemList<KeyValuePair2<Integer, CadParameter>>());
    }

    /// Gets a list of the <see cref="KeyValuePair2"/> objects, which visual style has.
    /// <value>A list of the <see cref="KeyValuePair2"/> objects, which visual style has.</value>
    public final List<KeyValuePair2<Integer, CadParameter>> getVisualStyleParameters()
    {
        // Both getters read the same stored field. This one hands it back as a java.util.List
        // through ItemList.toJava.
        return ItemList.toJava(getParameterItems());
    }

    public final ItemList<KeyValuePair2<Integer, CadParameter>> getParameterItems()
    {
        return visualStyleParameters;
    }

    /**
     * Converts with ItemList.fromJava and then goes through setParameterItems, so both setter
     * forms end up in the one field.
     */
    public final void setVisualStyleParameters(List<KeyValuePair2<Integer, CadParameter>> value)
    {
        setParameterItems(ItemList.fromJava(value));
    }

    public final void setParameterItems(ItemList<KeyValuePair2<Integer, CadParameter>> value)
    {
        // Stores the given reference without copying it, so the caller's list becomes this
        // object's list.
        visualStyleParameters = value;
    }


    /// Gets or sets the visual style internal use only flag.
    /// </summary>
    /// <value>The visual style internal use only flag.</value>
    @MemberName(value = "getInternalUseOnlyFlag")
    @CadOptionalSpec(groupCode = 291, minCount = 0, name = DXF_NAME)
    public final boolean getInternalUseOnlyFlag()
    {
        return internalUseOnlyFlag;
    }

    /**
     * Getter and setter carry identical annotations. A group code changed on one must be changed
     * on the other, or reading and writing would use different codes. With minCount 0, group 291
     * may be absent from a file, and the flag then keeps its Java default of false unless
     * something sets it.
     */
    @MemberName(value = "setInternalUseOnlyFlag")
    @CadOptionalSpec(groupCode = 291, minCount = 0, name = DXF_NAME)
    public final void setInternalUseOnlyFlag(boolean value)
    {
        internalUseOnlyFlag = value;
    }

    /// Gets or sets the visual style description.
    /// </summary>
    /// <value>The visual style description.</value>
    @MemberName(value = "getDescription")
    @CadValueMapping(code = 2, version = 0, dxfName = DXF_NAME)
    public final String getDescription()
    {
        return description;
    }

    /**
     * Code 2 is the one string group in this class. A null description is stored as given.
     */
    @MemberName(value = "setDescription")
    @CadValueMapping(code = 2, version = 0, dxfName = DXF_NAME)
    public final void setDescription(String value)
    {
        description = value;
    }

    /// Gets or sets the visual style type.
    /// <value>The visual style type.</value>
    @MemberName(value = "getType")
    @CadAttributeMapping(code = 70, version = 0, dxfName = DXF_NAME)
    public final short getType()
    {
        return type;
    }

    /**
     * Code 70 is a 16-bit group and is held as a short, so a value outside -32768..32767 cannot be
     * represented.
     */
    @MemberName(value = "setType")
    @CadAttributeMapping(code = 70, version = 0, dxfName = DXF_NAME)
    public final void setType(short value)
    {
        type = value;
    }

    /// Gets or sets the visual style face lighting model.
    /// <value>The visual style face lighting model.</value>
    @MemberName(value = "getFaceLightingModel")
    @CadAttributeMapping(code = 71, version = 0, dxfName = DXF_NAME)
    public final short getFaceLightingModel()
    {
        return faceLightingModel;
    }

    @MemberName(value = "setFaceLightingModel")
    @CadAttributeMapping(code = 71, version = 0, dxfName = DXF_NAME)
    public final void setFaceLightingModel(short value)
    {
        faceLightingModel = value;
    }

    /// Gets or sets the visual style face lighting quality. 
    /// <value>The visual style face lighting quality.</value>
    @MemberName(value = "getFaceLightingQuality")
    @CadAttributeMapping(code = 72, version = 0, dxfName = DXF_NAME)
    public final short getFaceLightingQuality()
    {
        return faceLightingQuality;
    }

    @MemberName(value = "setFaceLightingQuality")
    @CadAttributeMapping(code = 72, version = 0, dxfName = DXF_NAME)
    public final void setFaceLightingQuality(short value)
    {
        faceLightingQuality = value;
    }

    /// Gets or sets the visual style face color mode.
    /// <value>The visual style face color mode.</value>
    @MemberName(value = "getFaceColorMode")
    @CadAttributeMapping(code = 73, version = 0, dxfName = DXF_NAME)
    public final short getFaceColorMode()
    {
        return faceColorMode;
    }

    @MemberName(value = "setFaceColorMode")
    @CadAttributeMapping(code = 73, version = 0, dxfName = DXF_NAME)
    public final void setFaceColorMode(short value)
    {
        faceColorMode = value;
    }

    /// Gets or sets the visual style face modifiers.
    /// </summary>
    /// <value>The visual style face modifiers.</value>
    @MemberName(value = "getFaceModifiers")
    @CadEntityMapping(code = 90, version = 0, dxfName = DXF_NAME)
    public final int getFaceModifiers()
    {
        return faceModifiers;
    }

    /**
     * Codes 90–93 are 32-bit groups. That is why the face modifiers, edge style, edge modifiers
     * and display settings are ints while the neighbouring style values are shorts.
     */
    @MemberName(value = "setFaceModifiers")
    @CadEntityMapping(code = 90, version = 0, dxfName = DXF_NAME)
    public final void setFaceModifiers(int value)
    {
        faceModifiers = value;
    }

    /// Gets or sets the visual style face opacity level.
    /// </summary>
    /// <value>The visual style face opacity level.</value>
    @MemberName(value = "getFaceOpacityLevel")
    @CadCodeMapping(code = 40, version = 0, dxfName = DXF_NAME)
    public final double getFaceOpacityLevel()
    {
        return faceOpacityLevel;
    }

    /**
     * Codes 40–44 are double groups. No range check is made here on assignment, so any double,
     * including NaN, is stored.
     */
    @MemberName(value = "setFaceOpacityLevel")
    @CadCodeMapping(code = 40, version = 0, dxfName = DXF_NAME)
    public final void setFaceOpacityLevel(double value)
    {
        faceOpacityLevel = value;
    }

    /// Gets or sets the visual style face specular level.
    /// </summary>
    /// <value>The visual style face specular level.</value>
    @MemberName(value = "getFaceSpecularLevel")
    @CadCodeMapping(code = 41, version = 0, dxfName = DXF_NAME)
    public final double getFaceSpecularLevel()
    {
        return faceSpecularLevel;
    }

    @MemberName(value = "setFaceSpecularLevel")
    @CadCodeMapping(code = 41, version = 0, dxfName = DXF_NAME)
    public final void setFaceSpecularLevel(double value)
    {
        faceSpecularLevel = value;
    }

    /// Gets or sets the visual style color1.
    /// </summary>
    /// <value>The visual style color1.</value>
    @MemberName(value = "getColor1")
    @CadAttributeMapping(code = 62, version = 0, dxfName = DXF_NAME)
    public final short getColor1()
    {
        return color1;
    }

    /**
     * Codes 62 and 63 are 16-bit groups held as shorts. The color at code 421 is a 32-bit group
     * and is kept separately as an int.
     */
    @MemberName(value = "setColor1")
    @CadAttributeMapping(code = 62, version = 0, dxfName = DXF_NAME)
    public final void setColor1(short value)
    {
        color1 = value;
    }

    /// Gets or sets the visual style color2.
    /// </summary>
    /// <value>The visual style color2.</value>
    @MemberName(value = "getColor2")
    @CadAttributeMapping(code = 63, version = 0, dxfName = DXF_NAME)
    public final short getColor2()
    {
        return color2;
    }

    @MemberName(value = "setColor2")
    @CadAttributeMapping(code = 63, version = 0, dxfName = DXF_NAME)
    public final void setColor2(short value)
    {
        color2 = value;
    }

    /// Gets or sets the visual style face mono color.
    /// </summary>
    /// <value>The visual style face mono color.</value>
    @MemberName(value = "getFaceStyleMonoColor")
    @CadEntityMapping(code = 421, version = 0, dxfName = DXF_NAME)
    public final int getFaceStyleMonoColor()
    {
        return faceStyleMonoColor;
    }

    /**
     * Code 421 lies in the DXF 420–429 range of 32-bit integers, which is why this is the only
     * color held as an int.
     */
    @MemberName(value = "setFaceStyleMonoColor")
    @CadEntityMapping(code = 421, version = 0, dxfName = DXF_NAME)
    public final void setFaceStyleMonoColor(int value)
    {
        faceStyleMonoColor = value;
    }

    /// Gets or sets the visual style edge style model.
    /// <value>The visual style edge style model.</value>
    @MemberName(value = "getEdgeStyleModel")
    @CadAttributeMapping(code = 74, version = 0, dxfName = DXF_NAME)
    public final short getEdgeStyleModel()
    {
        return edgeStyleModel;
    }

    @MemberName(value = "setEdgeStyleModel")
    @CadAttributeMapping(code = 74, version = 0, dxfName = DXF_NAME)
    public final void setEdgeStyleModel(short value)
    {
        edgeStyleModel = value;
    }

    /// Gets or sets the visual style edge style.
    /// </summary>
    /// <value>The visual style edge style.</value>
    @MemberName(value = "getEdgeStyle")
    @CadEntityMapping(code = 91, version = 0, dxfName = DXF_NAME)
    public final int getEdgeStyle()
    {
        return edgeStyle;
    }

    @MemberName(value = "setEdgeStyle")
    @CadEntityMapping(code = 91, version = 0, dxfName = DXF_NAME)
    public final void setEdgeStyle(int value)
    {
        edgeStyle = value;
    }

    /// Gets or sets the visual style edge intersection color.
    /// </summary>
    /// <value>The visual style edge intersection color.</value>
    @MemberName(value = "getEdgeIntersectionColor")
    @CadAttributeMapping(code = 64, version = 0, dxfName = DXF_NAME)
    public final short getEdgeIntersectionColor()
    {
        return edgeIntersectionColor;
    }

    @MemberName(value = "setEdgeIntersectionColor")
    @CadAttributeMapping(code = 64, version = 0, dxfName = DXF_NAME)
    public final void setEdgeIntersectionColor(short value)
    {
        edgeIntersectionColor = value;
    }

    /// Gets or sets the visual style edge obscured color.
    /// </summary>
    /// <value>The visual style edge obscured color.</value>
    @MemberName(value = "getEdgeObscuredColor")
    @CadAttributeMapping(code = 65, version = 0, dxfName = DXF_NAME)
    public final short getEdgeObscuredColor()
    {
        return edgeObscuredColor;
    }

    @MemberName(value = "setEdgeObscuredColor")
    @CadAttributeMapping(code = 65, version = 0, dxfName = DXF_NAME)
    public final void setEdgeObscuredColor(short value)
    {
        edgeObscuredColor = value;
    }

    /// Gets or sets the visual style edge obscured linetype.
    /// </summary>
    /// <value>The visual style edge obscured linetype.</value>
    @MemberName(value = "getEdgeObscuredLinetype")
    @CadAttributeMapping(code = 75, version = 0, dxfName = DXF_NAME)
    public final short getEdgeObscuredLinetype()
    {
        return edgeObscuredLinetype;
    }

    @MemberName(value = "setEdgeObscuredLinetype")
    @CadAttributeMapping(code = 75, version = 0, dxfName = DXF_NAME)
    public final void setEdgeObscuredLinetype(short value)
    {
        edgeObscuredLinetype = value;
    }

    /// Gets or sets the visual style edge intersection linetype.
    /// </summary>
    /// <value>The visual style edge intersection linetype.</value>
    @MemberName(value = "getEdgeIntersectionLinetype")
    @CadAttributeMapping(code = 175, version = 0, dxfName = DXF_NAME)
    public final short getEdgeIntersectionLinetype()
    {
        return edgeIntersectionLinetype;
    }

    /**
     * Code 175 lies in the 170–179 16-bit range, so this linetype is a short, like the obscured
     * linetype at code 75.
     */
    @MemberName(value = "setEdgeIntersectionLinetype")
    @CadAttributeMapping(code = 175, version = 0, dxfName = DXF_NAME)
    public final void setEdgeIntersectionLinetype(short value)
    {
        edgeIntersectionLinetype = value;
    }

    /// Gets or sets the visual style edge crease angle.
    /// </summary>
    /// <value>The visual style edge crease angle.</value>
    @MemberName(value = "getEdgeCreaseAngle")
    @CadCodeMapping(code = 42, version = 0, dxfName = DXF_NAME)
    public final double getEdgeCreaseAngle()
    {
        return edgeCreaseAngle;
    }

    /**
     * A plain double is stored with no unit conversion or bounds applied.
     */
    @MemberName(value = "setEdgeCreaseAngle")
    @CadCodeMapping(code = 42, version = 0, dxfName = DXF_NAME)
    public final void setEdgeCreaseAngle(double value)
    {
        edgeCreaseAngle = value;
    }

    /// Gets or sets the visual style edge modifiers.
    /// </summary>
    /// <value>The visual style edge modifiers.</value>
    @MemberName(value = "getEdgeModifiers")
    @CadEntityMapping(code = 92, version = 0, dxfName = DXF_NAME)
    public final int getEdgeModifiers()
    {
        return edgeModifiers;
    }

    @MemberName(value = "setEdgeModifiers")
    @CadEntityMapping(code = 92, version = 0, dxfName = DXF_NAME)
    public final void setEdgeModifiers(int value)
    {
        edgeModifiers = value;
    }

    /// Gets or sets the visual style edge color.
    /// </summary>
    /// <value>The visual style edge color.</value>
    @MemberName(value = "getEdgeColor")
    @CadAttributeMapping(code = 66, version = 0, dxfName = DXF_NAME)
    public final short getEdgeColor()
    {
        return edgeColor;
    }

    @MemberName(value = "setEdgeColor")
    @CadAttributeMapping(code = 66, version = 0, dxfName = DXF_NAME)
    public final void setEdgeColor(short value)
    {
        edgeColor = value;
    }

    /// Gets or sets the visual style edge opacity level.
    /// </summary>
    /// <value>The visual style edge opacity level.</value>
    @MemberName(value = "getEdgeOpacityLevel")
    @CadCodeMapping(code = 43, version = 0, dxfName = DXF_NAME)
    public final double getEdgeOpacityLevel()
    {
        return edgeOpacityLevel;
    }

    @MemberName(value = "setEdgeOpacityLevel")
    @CadCodeMapping(code = 43, version = 0, dxfName = DXF_NAME)
    public final void setEdgeOpacityLevel(double value)
    {
        edgeOpacityLevel = value;
    }

    /// Gets or sets the visual style edge width.
    /// </summary>
    /// <value>The visual style edge width.</value>
    @MemberName(value = "getEdgeWidth")
    @CadAttributeMapping(code = 76, version = 0, dxfName = DXF_NAME)
    public final short getEdgeWidth()
    {
        return edgeWidth;
    }

    @MemberName(value = "setEdgeWidth")
    @CadAttributeMapping(code = 76, version = 0, dxfName = DXF_NAME)
    public final void setEdgeWidth(short value)
    {
        edgeWidth = value;
    }

    /// Gets or sets the visual style edge overhang.
    /// </summary>
    /// <value>The visual style edge overhang.</value>
    @MemberName(value = "getEdgeOverhang")
    @CadAttributeMapping(code = 77, version = 0, dxfName = DXF_NAME)
    public final short getEdgeOverhang()
    {
        return edgeOverhang;
    }

    @MemberName(value = "setEdgeOverhang")
    @CadAttributeMapping(code = 77, version = 0, dxfName = DXF_NAME)
    public final void setEdgeOverhang(short value)
    {
        edgeOverhang = value;
    }

    /// Gets or sets the visual style edge jitter.
    /// </summary>
    /// <value>The visual style edge jitter.</value>
    @MemberName(value = "getEdgeJitter")
    @CadAttributeMapping(code = 78, version = 0, dxfName = DXF_NAME)
    public final short getEdgeJitter()
    {
        return edgeJitter;
    }

    @MemberName(value = "setEdgeJitter")
    @CadAttributeMapping(code = 78, version = 0, dxfName = DXF_NAME)
    public final void setEdgeJitter(short value)
    {
        edgeJitter = value;
    }

    /// Gets or sets the visual style edge silhouette color.
    /// </summary>
    /// <value>The visual style edge silhouette color.</value>
    @MemberName(value = "getEdgeSilhouetteColor")
    @CadAttributeMapping(code = 67, version = 0, dxfName = DXF_NAME)
    public final short getEdgeSilhouetteColor()
    {
        return edgeSilhouetteColor;
    }

    @MemberName(value = "setEdgeSilhouetteColor")
    @CadAttributeMapping(code = 67, version = 0, dxfName = DXF_NAME)
    public final void setEdgeSilhouetteColor(short value)
    {
        edgeSilhouetteColor = value;
    }

    /// Gets or sets the visual style edge silhouette width.
    /// </summary>
    /// <value>The visual style edge silhouette width.</value>
    @MemberName(value = "getEdgeSilhouetteWidth")
    @CadAttributeMapping(code = 79, version = 0, dxfName = DXF_NAME)
    public final short getEdgeSilhouetteWidth()
    {
        return edgeSilhouetteWidth;
    }

    @MemberName(value = "setEdgeSilhouetteWidth")
    @CadAttributeMapping(code = 79, version = 0, dxfName = DXF_NAME)
    public final void setEdgeSilhouetteWidth(short value)
    {
        edgeSilhouetteWidth = value;
    }

    /// Gets or sets the visual style edge halo gap.
    /// </summary>
    /// <value>The visual style edge halo gap.</value>
    @MemberName(value = "getEdgeHaloGap")
    @CadAttributeMapping(code = 170, version = 0, dxfName = DXF_NAME)
    public final short getEdgeHaloGap()
    {
        return edgeHaloGap;
    }

    /**
     * Codes 170, 171, 173 and 174 share the 16-bit range and are all held as shorts.
     */
    @MemberName(value = "setEdgeHaloGap")
    @CadAttributeMapping(code = 170, version = 0, dxfName = DXF_NAME)
    public final void setEdgeHaloGap(short value)
    {
        edgeHaloGap = value;
    }

    /// Gets or sets the visual style edge isolines number.
    /// </summary>
    /// <value>The visual style edge isolines number.</value>
    @MemberName(value = "getEdgeIsolinesNumber")
    @CadAttributeMapping(code = 171, version = 0, dxfName = DXF_NAME)
    public final short getEdgeIsolinesNumber()
    {
        return edgeIsolinesNumber;
    }

    @MemberName(value = "setEdgeIsolinesNumber")
    @CadAttributeMapping(code = 171, version = 0, dxfName = DXF_NAME)
    public final void setEdgeIsolinesNumber(short value)
    {
        edgeIsolinesNumber = value;
    }

    /// Gets or sets the visual style edge hide precision flag.
    /// </summary>
    /// <value>The visual style edge hide precision flag.</value>
    @MemberName(value = "getEdgeHidePrecisionFlag")
    @CadOptionalSpec(groupCode = 290, minCount = 0, name = DXF_NAME)
    public final boolean getEdgeHidePrecisionFlag()
    {
        return edgeHidePrecisionFlag;
    }

    /**
     * Uses the same optional form as the internal-use flag, at group 290. When the code is absent
     * from a file, minCount 0 is still satisfied.
     */
    @MemberName(value = "setEdgeHidePrecisionFlag")
    @CadOptionalSpec(groupCode = 290, minCount = 0, name = DXF_NAME)
    public final void setEdgeHidePrecisionFlag(boolean value)
    {
        edgeHidePrecisionFlag = value;
    }

    /// Gets or sets the visual style edge style apply flag.
    /// </summary>
    /// <value>The visual style edge style apply flag.</value>
    @MemberName(value = "getEdgeStyleApplyFlag")
    @CadAttributeMapping(code = 174, version = 0, dxfName = DXF_NAME)
    public final short getEdgeStyleApplyFlag()
    {
        return edgeStyleApplyFlag;
    }

    @MemberName(value = "setEdgeStyleApplyFlag")
    @CadAttributeMapping(code = 174, version = 0, dxfName = DXF_NAME)
    public final void setEdgeStyleApplyFlag(short value)
    {
        edgeStyleApplyFlag = value;
    }

    /// Gets or sets the visual style display style display settings.
    /// </summary>
    /// <value>The visual style display style display settings.</value>
    @MemberName(value = "getDisplayStyleDisplaySettings")
    @CadEntityMapping(code = 93, version = 0, dxfName = DXF_NAME)
    public final int getDisplayStyleDisplaySettings()
    {
        return displayStyleDisplaySettings;
    }

    @MemberName(value = "setDisplayStyleDisplaySettings")
    @CadEntityMapping(code = 93, version = 0, dxfName = DXF_NAME)
    public final void setDisplayStyleDisplaySettings(int value)
    {
        displayStyleDisplaySettings = value;
    }

    /// Gets or sets the visual style brightness.
    /// </summary>
    /// <value>The visual style brightness.</value>
    @MemberName(value = "getBrightness")
    @CadCodeMapping(code = 44, version = 0, dxfName = DXF_NAME)
    public final double getBrightness()
    {
        return brightness;
    }

    @MemberName(value = "setBrightness")
    @CadCodeMapping(code = 44, version = 0, dxfName = DXF_NAME)
    public final void setBrightness(double value)
    {
        brightness = value;
    }

    /// Gets or sets the visual style shadow type.
    /// </summary>
    /// <value>The visual style shadow type.</value>
    @MemberName(value = "getShadowType")
    @CadAttributeMapping(code = 173, version = 0, dxfName = DXF_NAME)
    public final short getShadowType()
    {
        return shadowType;
    }

    @MemberName(value = "setShadowType")
    @CadAttributeMapping(code = 173, version = 0, dxfName = DXF_NAME)
    public final void setShadowType(short value)
    {
        shadowType = value;
    }

    /**
     * This is a fixed constant that does not depend on any field. CadWipeoutVariables returns 128
     * and CadXLine returns 41.
     */
    @Override
    public int getTypeCode()
    {
        return 127;
    }

    /**
     * Passing this with the static type CadVisualStyle makes Java choose the visitor overload for
     * this class at compile time. A subclass that does not override accept reaches the same
     * overload.
     */
    @Override
    public void accept(com.belvovio.viewer.internal.c.a.cd.core.visitors.ObjectVisitor visitor) {
        visitor.visit(this);
    }

}
