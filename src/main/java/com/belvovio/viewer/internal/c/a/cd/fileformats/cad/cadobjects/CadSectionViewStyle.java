/*
 * Holds the settings of a section view style as a data object that other code fills in and reads
 * back through getters and setters. Three members, attribute070, attribute003 and attribute290,
 * carry DXF mapping annotations tied to the AcDbModelDocViewStyle marker. All other fields are
 * unannotated. Two list-valued properties are held as ItemList: parameters keyed by Integer, and
 * hatch angles of type Double. Each list has ItemList accessors and java.util.List accessors that
 * convert through ItemList.toJava and ItemList.fromJava. The constructor sets the type name and
 * gives both lists empty values, and accept hands the object to a visitor.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadSectionViewStyle extends CadBaseObject {
    /**
     * Class marker string used in every mapping annotation below, so all three annotated getter
     * and setter pairs name the same marker, and changing it changes all of them at once.
     */
    private static final String DXF_CLASS_NAME = "AcDbModelDocViewStyle";

    /**
     * Starts at -32768, which marks "not set" because a plain short cannot hold null; any stored
     * -32768 reads back as null, so that number cannot be kept as a real value.
     */
    private short attribute070 = (short) -32768;

    @CadAttributeMapping(code = 70, version = 1, dxfName = DXF_CLASS_NAME)
    @MemberName("getAttribute070")
    public final Short getAttribute070() {
        // Turns the marker back into null and otherwise boxes the short, so a fresh object returns
        // null while setAttribute070((short) 5) makes this return 5.
        return (Short) ((-32768 == attribute070) ? null : attribute070);
    }

    @CadAttributeMapping(code = 70, version = 1, dxfName = DXF_CLASS_NAME)
    @MemberName("setAttribute070")
    public final void setAttribute070(Short value) {
        // Null is stored as the marker, so setAttribute070(null) followed by getAttribute070()
        // gives null again and the pair stays symmetric.
        attribute070 = (value == null) ? (short) -32768 : value;
    }

    /**
     * No marker value here: unset and explicitly null are the same state.
     */
    private String attribute003;

    @CadValueMapping(code = 3, version = 1, dxfName = DXF_CLASS_NAME)
    @MemberName("getAttribute003")
    public final String getAttribute003() {
        return attribute003;
    }

    @CadValueMapping(code = 3, version = 1, dxfName = DXF_CLASS_NAME)
    @MemberName("setAttribute003")
    public final void setAttribute003(String value) {
        attribute003 = value;
    }

    /**
     * Nullable Boolean, so "absent" (null, the start state) stays distinct from false.
     */
    private Boolean attribute290 = null;

    /**
     * Described through CadOptionalSpec rather than the value or attribute mappings used for codes
     * 3 and 70, and the getter and setter carry identical specs.
     */
    @CadOptionalSpec(groupCode = 290, minCount = 1, name = DXF_CLASS_NAME)
    @MemberName("getAttribute290")
    public final Boolean getAttribute290() {
        return attribute290;
    }

    @CadOptionalSpec(groupCode = 290, minCount = 1, name = DXF_CLASS_NAME)
    @MemberName("setAttribute290")
    public final void setAttribute290(Boolean value) {
        attribute290 = value;
    }

    /**
     * The constructor gives this an empty ItemList; only the setters replace it, and
     * setSectionViewStyleParameterItems(null) leaves it null.
     */
    private ItemList<KeyValuePair2<Integer, CadParameter>> sectionViewStyleParameterItems;

    public final List<KeyValuePair2<Integer, CadParameter>> getSectionViewStyleParameters() {
        // Builds the java.util.List form by passing the field through ItemList.toJava on every
        // call rather than caching a converted list.
        return ItemList.toJava(getSectionViewStyleParameterItems());
    }

    public final ItemList<KeyValuePair2<Integer, CadParameter>> getSectionViewStyleParameterItems() {
        return sectionViewStyleParameterItems;
    }

    public final void setSectionViewStyleParameters(List<KeyValuePair2<Integer, CadParameter>> value) {
        // Converts with ItemList.fromJava and then goes through the ItemList setter, so both
        // setters end in the same single assignment.
        setSectionViewStyleParameterItems(ItemList.fromJava(value));
    }

    public final void setSectionViewStyleParameterItems(ItemList<KeyValuePair2<Integer, CadParameter>> value) {
        this.sectionViewStyleParameterItems = value;
    }

    /**
     * Gets the object code.
     *
     * @return the object code
     */
    @Override
    public int getObjectCode() {
        // Fixed code for this class, returned regardless of state; it differs from the codes the
        // other classes here return (0x0006, 0x007D, 0x001F).
        return 0x0071;
    }

    public CadSectionViewStyle() {
        // Sets the inherited type name; the two list assignments that follow mean a new object
        // never starts with null lists.
        setTypeName(CadObjectTypeName.ACDBSECTIONVIEWSTYLE);
        setSectionViewStyleParameterItems(new ItemList<KeyValuePair2<Integer, CadParameter>>());
        setHatchAngelItems(new ItemList<Double>());
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor the visitor.
     */
    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // Double dispatch: the call binds at compile time to the visitor's overload for
        // CadSectionViewStyle, so a visitor handling this type receives it without a cast.
        visitor.visit(this);
    }

    /**
     * From here on, fields carry no mapping annotations and keep plain Java defaults, so unlike
     * attribute070, a value of 0, false or null cannot be told apart from one that was never set.
     */
    private short modelDocClassVersion;

    public final short getModelDocClassVersion() {
        return modelDocClassVersion;
    }

    public final void setModelDocClassVersion(short value) {
        modelDocClassVersion = value;
    }

    private String description;

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String value) {
        description = value;
    }

    private boolean modifiedForRecompute;

    public final boolean isModifiedForRecompute() {
        return modifiedForRecompute;
    }

    public final void setModifiedForRecompute(boolean value) {
        modifiedForRecompute = value;
    }

    private String displayName;

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String value) {
        displayName = value;
    }

    /**
     * Kept as a plain int with no bit meanings defined in this class; the setter stores any value
     * unchanged.
     */
    private int viewStyleFlags;

    public final int getViewStyleFlags() {
        return viewStyleFlags;
    }

    public final void setViewStyleFlags(int value) {
        viewStyleFlags = value;
    }

    private short classVersion;

    public final short getClassVersion() {
        return classVersion;
    }

    public final void setClassVersion(short value) {
        classVersion = value;
    }

    /**
     * Separate from viewStyleFlags above; the two are never combined or compared here.
     */
    private int flags;

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    /**
     * Identifier settings (color, height, excluded characters, position, offset) are independent
     * fields with no validation or range checks between them.
     */
    private short identifierColor;

    public final short getIdentifierColor() {
        return identifierColor;
    }

    public final void setIdentifierColor(short value) {
        identifierColor = value;
    }

    private double identifierHeight;

    public final double getIdentifierHeight() {
        return identifierHeight;
    }

    public final void setIdentifierHeight(double value) {
        identifierHeight = value;
    }

    private String identifierExcludeCharacters;

    public final String getIdentifierExcludeCharacters() {
        return identifierExcludeCharacters;
    }

    public final void setIdentifierExcludeCharacters(String value) {
        identifierExcludeCharacters = value;
    }

    private short identifierPosition;

    public final short getIdentifierPosition() {
        return identifierPosition;
    }

    public final void setIdentifierPosition(short value) {
        identifierPosition = value;
    }

    private double identifierOffset;

    public final double getIdentifierOffset() {
        return identifierOffset;
    }

    public final void setIdentifierOffset(double value) {
        identifierOffset = value;
    }

    /**
     * Arrow symbol settings; the symbols themselves are referenced through the start and end
     * handle strings near the end of the class, not stored here.
     */
    private short arrowSymbolColor;

    public final short getArrowSymbolColor() {
        return arrowSymbolColor;
    }

    public final void setArrowSymbolColor(short value) {
        arrowSymbolColor = value;
    }

    private double arrowSymbolSize;

    public final double getArrowSymbolSize() {
        return arrowSymbolSize;
    }

    public final void setArrowSymbolSize(double value) {
        arrowSymbolSize = value;
    }

    private double arrowSymbolExtensionLength;

    public final double getArrowSymbolExtensionLength() {
        return arrowSymbolExtensionLength;
    }

    public final void setArrowSymbolExtensionLength(double value) {
        arrowSymbolExtensionLength = value;
    }

    private short arrowPosition;

    public final short getArrowPosition() {
        return arrowPosition;
    }

    public final void setArrowPosition(short value) {
        arrowPosition = value;
    }

    /**
     * View label settings; the pattern string and the text style handle are stored as given, and
     * this class never expands the pattern.
     */
    private short viewLabelTextColor;

    public final short getViewLabelTextColor() {
        return viewLabelTextColor;
    }

    public final void setViewLabelTextColor(short value) {
        viewLabelTextColor = value;
    }

    private double viewLabelTextHeight;

    public final double getViewLabelTextHeight() {
        return viewLabelTextHeight;
    }

    public final void setViewLabelTextHeight(double value) {
        viewLabelTextHeight = value;
    }

    private int viewLabelAttachment;

    public final int getViewLabelAttachment() {
        return viewLabelAttachment;
    }

    public final void setViewLabelAttachment(int value) {
        viewLabelAttachment = value;
    }

    private double viewLabelOffset;

    public final double getViewLabelOffset() {
        return viewLabelOffset;
    }

    public final void setViewLabelOffset(double value) {
        viewLabelOffset = value;
    }

    private int viewLabelAlignment;

    public final int getViewLabelAlignment() {
        return viewLabelAlignment;
    }

    public final void setViewLabelAlignment(int value) {
        viewLabelAlignment = value;
    }

    private String viewLabelPattern;

    public final String getViewLabelPattern() {
        return viewLabelPattern;
    }

    public final void setViewLabelPattern(String value) {
        viewLabelPattern = value;
    }

    /**
     * Cutting plane and bend line settings: weights and colors are shorts, lengths are doubles,
     * and nothing in this class ties them to the line type handles below.
     */
    private short cuttingPlaneLineWeight;

    public final short getCuttingPlaneLineWeight() {
        return cuttingPlaneLineWeight;
    }

    public final void setCuttingPlaneLineWeight(short value) {
        cuttingPlaneLineWeight = value;
    }

    private short cuttingPlaneColor;

    public final short getCuttingPlaneColor() {
        return cuttingPlaneColor;
    }

    public final void setCuttingPlaneColor(short value) {
        cuttingPlaneColor = value;
    }

    private short bendLineWeight;

    public final short getBendLineWeight() {
        return bendLineWeight;
    }

    public final void setBendLineWeight(short value) {
        bendLineWeight = value;
    }

    private short bendLineColor;

    public final short getBendLineColor() {
        return bendLineColor;
    }

    public final void setBendLineColor(short value) {
        bendLineColor = value;
    }

    private double bendLineLength;

    public final double getBendLineLength() {
        return bendLineLength;
    }

    public final void setBendLineLength(double value) {
        bendLineLength = value;
    }

    private double endLineLength;

    public final double getEndLineLength() {
        return endLineLength;
    }

    public final void setEndLineLength(double value) {
        endLineLength = value;
    }

    private double endLineOvershoot;

    public final double getEndLineOvershoot() {
        return endLineOvershoot;
    }

    public final void setEndLineOvershoot(double value) {
        endLineOvershoot = value;
    }

    /**
     * Hatch settings: colors are shorts, the scale is a double, and transparency is an int stored
     * without a range check.
     */
    private short hatchColor;

    public final short getHatchColor() {
        return hatchColor;
    }

    public final void setHatchColor(short value) {
        hatchColor = value;
    }

    private short hatchBackgroundColor;

    public final short getHatchBackgroundColor() {
        return hatchBackgroundColor;
    }

    public final void setHatchBackgroundColor(short value) {
        hatchBackgroundColor = value;
    }

    private double hatchScale;

    public final double getHatchScale() {
        return hatchScale;
    }

    public final void setHatchScale(double value) {
        hatchScale = value;
    }

    private int hatchTransparency;

    public final int getHatchTransparency() {
        return hatchTransparency;
    }

    public final void setHatchTransparency(int value) {
        hatchTransparency = value;
    }

    private String hatchPattern;

    public final String getHatchPattern() {
        return hatchPattern;
    }

    public final void setHatchPattern(String value) {
        hatchPattern = value;
    }

    /**
     * Hatch angle list, created empty by the constructor, with the same toJava and fromJava
     * pairing as the parameter list but applied to Double elements.
     */
    private ItemList<Double> hatchAngelItems;

    public final List<Double> getHatchAngels() {
        return ItemList.toJava(getHatchAngelItems());
    }

    public final ItemList<Double> getHatchAngelItems() {
        return hatchAngelItems;
    }

    public final void setHatchAngels(List<Double> value) {
        setHatchAngelItems(ItemList.fromJava(value));
    }

    public final void setHatchAngelItems(ItemList<Double> value) {
        this.hatchAngelItems = value;
    }

    /**
     * References to other objects are kept as handle strings, not as resolved objects; this class
     * never looks them up.
     */
    private String identifierStyleHandle;

    public final String getIdentifierStyleHandle() {
        return identifierStyleHandle;
    }

    public final void setIdentifierStyleHandle(String value) {
        identifierStyleHandle = value;
    }

    private String arrowStartSymbolHandle;

    public final String getArrowStartSymbolHandle() {
        return arrowStartSymbolHandle;
    }

    public final void setArrowStartSymbolHandle(String value) {
        arrowStartSymbolHandle = value;
    }

    private String arrowEndSymbolHandle;

    public final String getArrowEndSymbolHandle() {
        return arrowEndSymbolHandle;
    }

    public final void setArrowEndSymbolHandle(String value) {
        arrowEndSymbolHandle = value;
    }

    private String planeLTypeHandle;

    public final String getPlaneLTypeHandle() {
        return planeLTypeHandle;
    }

    public final void setPlaneLTypeHandle(String value) {
        planeLTypeHandle = value;
    }

    private String bendLTypeHandle;

    public final String getBendLTypeHandle() {
        return bendLTypeHandle;
    }

    public final void setBendLTypeHandle(String value) {
        bendLTypeHandle = value;
    }

    private String viewLabelTextStyleHandle;

    public final String getViewLabelTextStyleHandle() {
        return viewLabelTextStyleHandle;
    }

    public final void setViewLabelTextStyleHandle(String value) {
        viewLabelTextStyleHandle = value;
    }
}
