/*
 * Holds one dimension-style table record as a set of typed value holders, each made by
 * DataValueFactory from a numeric code and, for all but one, tagged with the
 * "AcDbDimStyleTableRecord" subclass name. One field initializer and then the constructor build
 * the holders in a fixed sequence. Most fields are final, so their accessors read and write the
 * same holder through getValue and setValue and convert to short, double or String. A smaller
 * group of non-final fields exposes the holder objects themselves, and their setters replace the
 * reference. The record extends HandledObject, and its addValue is called directly for two holders
 * built unbound.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.HandledObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxfwriter.DxfWriterConstants;

/**
 * Each dimVarN field is created with code N, so the number in a field's name is also its factory
 * code. The named fields get codes as listed in the constructor: styleName 2, flags 70, postfix 3,
 * alternatePostfix 4, scale 40 through toleranceBelow 48, and textHeight 140.
 */
public class DimStyleRecord extends HandledObject {
    /**
     * Final holders such as this one must be assigned exactly once in the constructor, or the
     * class will not compile. A new final field therefore needs its own create call there, and its
     * accessors can never swap it for a different holder object.
     */
    private final ShortValue dimVar179;
    private final ShortValue dimVar170;
    private final ShortValue dimVar171;
    private final DoubleValue dimVar143;
    private final DoubleValue dimVar148;
    private final ShortValue dimVar274;
    private final ShortValue dimVar286;
    private final ShortValue dimVar273;
    private final ShortValue dimVar285;
    private final StringValue alternatePostfix;
    private final DoubleValue arrowSize;
    private final ShortValue dimVar289;
    private final ShortValue dimVar275;
    private final ShortValue dimVar79;
    private final StringValue dimVar342;
    private final StringValue dimVar343;
    private final StringValue dimVar344;
    private final DoubleValue dimVar141;
    private final ShortValue dimVar176;
    private final ShortValue dimVar177;
    private final ShortValue dimVar178;
    private final ShortValue dimVar271;
    private final DoubleValue dimensionLineExtension;
    private final DoubleValue baselineSpacing;
    private final ShortValue dimVar278;
    private final DoubleValue extensionAbove;
    private final DoubleValue extensionOffset;
    private final ShortValue dimVar287;
    private final ShortValue dimVar276;
    private final DoubleValue dimVar147;
    private final ShortValue dimVar280;
    private final StringValue dimVar341;
    private final DoubleValue dimVar144;
    private final ShortValue dimVar72;
    private final ShortValue dimVar277;
    private final ShortValue dimVar371;
    private final ShortValue dimVar372;
    private final StringValue postfix;
    private final DoubleValue roundingValue;
    private final ShortValue dimVar173;
    private final DoubleValue scale;
    private final ShortValue dimVar281;
    private final ShortValue dimVar282;
    private final ShortValue dimVar75;
    private final ShortValue dimVar76;
    private final ShortValue dimVar175;
    private final ShortValue dimVar77;
    private final ShortValue dimVar272;
    private final DoubleValue dimVar146;
    private final ShortValue dimVar73;
    private final ShortValue dimVar174;
    private final DoubleValue toleranceBelow;
    /**
     * dimVar49, dimVar50 and dimVar69 are not final, unlike the holders around them. They are
     * exposed as holder objects through getters and setters, so a caller can replace them after
     * construction.
     */
    private DoubleValue dimVar49;
    private DoubleValue dimVar50;
    private ShortValue dimVar69;
    private final ShortValue dimVar279;
    private final ShortValue dimVar172;
    private final ShortValue dimVar74;
    private final ShortValue dimVar71;
    private final ShortValue dimVar283;
    private final DoubleValue toleranceAbove;
    private final DoubleValue dimVar142;
    private final DoubleValue dimVar145;
    private final StringValue dimVar340;
    private final DoubleValue textHeight;
    private final ShortValue dimVar284;
    private final ShortValue dimVar270;
    private final ShortValue dimVar288;
    private final ShortValue dimVar78;
    private final ShortValue flags;
    private final StringValue styleName;

    /**
     * Java runs this initializer after HandledObject's constructor and before the constructor body
     * below, so this holder is created before styleName. It is the only holder that passes
     * DxfWriterConstants.NAME instead of the subclass name as the third argument.
     */
    private StringValue dimVar105 = (StringValue) DataValueFactory.create(105, this, DxfWriterConstants.NAME);
    /**
     * The three arrow-block holders are not final. The constructor creates them with codes 5, 6
     * and 7, and their setters can later replace the whole StringValue object.
     */
    private StringValue arrowBlock;
    private StringValue arrowBlockFirst;
    private StringValue arrowBlockSecond;
    /**
     * dimVar90 is the only holder of type IntegerValue, created with code 90. Like the other
     * non-final holders, it is handed out and replaced as an object, not as a primitive.
     */
    private IntegerValue dimVar90;
    /**
     * These are the only two BooleanValue holders, with codes 290 and 295. They are exposed only
     * as objects: no accessor here unwraps them to a boolean.
     */
    private BooleanValue dimVar290;
    private BooleanValue dimVar295;

    /**
     * Builds every remaining holder in ascending order of code group: strings 2 to 7, doubles 40
     * to 50, then 69 and 140 to 148, shorts 71 to 79, the integer 90, shorts 170 to 179 and 270 to
     * 289, booleans 290 and 295, strings 340 to 347, and shorts 371 and 372. The cast on each call
     * depends on the factory returning that exact type for that code. If the types ever disagree,
     * construction fails with a ClassCastException.
     */
    public DimStyleRecord() {
        // styleName is the first holder created in the body, right after dimVar105 from the field
        // initializer. For example, if the factory returned a ShortValue for code 2, the cast to
        // StringValue would throw here, and no record would be built.
        this.styleName = (StringValue) DataValueFactory.create(2, this, "AcDbDimStyleTableRecord");
        this.flags = (ShortValue) DataValueFactory.create(70, this, "AcDbDimStyleTableRecord");
        this.postfix = (StringValue) DataValueFactory.create(3, this, "AcDbDimStyleTableRecord");
        this.alternatePostfix = (StringValue) DataValueFactory.create(4, this, "AcDbDimStyleTableRecord");
        this.arrowBlock = (StringValue) DataValueFactory.create(5, this, "AcDbDimStyleTableRecord");
        this.arrowBlockFirst = (StringValue) DataValueFactory.create(6, this, "AcDbDimStyleTableRecord");
        this.arrowBlockSecond = (StringValue) DataValueFactory.create(7, this, "AcDbDimStyleTableRecord");
        this.scale = (DoubleValue) DataValueFactory.create(40, this, "AcDbDimStyleTableRecord");
        this.arrowSize = (DoubleValue) DataValueFactory.create(41, this, "AcDbDimStyleTableRecord");
        this.extensionOffset = (DoubleValue) DataValueFactory.create(42, this, "AcDbDimStyleTableRecord");
        this.baselineSpacing = (DoubleValue) DataValueFactory.create(43, this, "AcDbDimStyleTableRecord");
        this.extensionAbove = (DoubleValue) DataValueFactory.create(44, this, "AcDbDimStyleTableRecord");
        this.roundingValue = (DoubleValue) DataValueFactory.create(45, this, "AcDbDimStyleTableRecord");
        this.dimensionLineExtension = (DoubleValue) DataValueFactory.create(46, this, "AcDbDimStyleTableRecord");
        this.toleranceAbove = (DoubleValue) DataValueFactory.create(47, this, "AcDbDimStyleTableRecord");
        this.toleranceBelow = (DoubleValue) DataValueFactory.create(48, this, "AcDbDimStyleTableRecord");
        // These three holders are created here even though they are not final. Their getters
        // therefore return a live holder unless a setter has since replaced it, possibly with
        // null.
        this.dimVar49 = (DoubleValue) DataValueFactory.create(49, this, "AcDbDimStyleTableRecord");
        this.dimVar50 = (DoubleValue) DataValueFactory.create(50, this, "AcDbDimStyleTableRecord");
        this.dimVar69 = (ShortValue) DataValueFactory.create(69, this, "AcDbDimStyleTableRecord");
        // textHeight uses code 140 even though its name has no number in it. The double-valued
        // holders come in two runs, 40 to 50 and 140 to 148.
        this.textHeight = (DoubleValue) DataValueFactory.create(140, this, "AcDbDimStyleTableRecord");
        this.dimVar141 = (DoubleValue) DataValueFactory.create(141, this, "AcDbDimStyleTableRecord");
        this.dimVar142 = (DoubleValue) DataValueFactory.create(142, this, "AcDbDimStyleTableRecord");
        this.dimVar143 = (DoubleValue) DataValueFactory.create(143, this, "AcDbDimStyleTableRecord");
        this.dimVar144 = (DoubleValue) DataValueFactory.create(144, this, "AcDbDimStyleTableRecord");
        this.dimVar145 = (DoubleValue) DataValueFactory.create(145, this, "AcDbDimStyleTableRecord");
        this.dimVar146 = (DoubleValue) DataValueFactory.create(146, this, "AcDbDimStyleTableRecord");
        this.dimVar147 = (DoubleValue) DataValueFactory.create(147, this, "AcDbDimStyleTableRecord");
        this.dimVar148 = (DoubleValue) DataValueFactory.create(148, this, "AcDbDimStyleTableRecord");
        this.dimVar71 = (ShortValue) DataValueFactory.create(71, this, "AcDbDimStyleTableRecord");
        this.dimVar72 = (ShortValue) DataValueFactory.create(72, this, "AcDbDimStyleTableRecord");
        // created without an owner, then added to the record explicitly
        this.dimVar73 = (ShortValue) DataValueFactory.createUnbound(73, 1);
        // The unbound holder is added under the same subclass string that the bound calls pass.
        // This keeps it grouped with the neighbouring holders rather than in a separate group.
        addValue("AcDbDimStyleTableRecord", this.dimVar73);
        // dimVar74 follows the same two-step pattern as dimVar73: create unbound with the same
        // extra argument, 1, then add it under the subclass name. Both fields are final, so these
        // are the holders their accessors use.
        this.dimVar74 = (ShortValue) DataValueFactory.createUnbound(74, 1);
        addValue("AcDbDimStyleTableRecord", this.dimVar74);
        this.dimVar75 = (ShortValue) DataValueFactory.create(75, this, "AcDbDimStyleTableRecord");
        this.dimVar76 = (ShortValue) DataValueFactory.create(76, this, "AcDbDimStyleTableRecord");
        this.dimVar77 = (ShortValue) DataValueFactory.create(77, this, "AcDbDimStyleTableRecord");
        this.dimVar78 = (ShortValue) DataValueFactory.create(78, this, "AcDbDimStyleTableRecord");
        this.dimVar79 = (ShortValue) DataValueFactory.create(79, this, "AcDbDimStyleTableRecord");
        // The cast here must be to IntegerValue, not ShortValue. Code 90 is the one integer-typed
        // holder among the short ones around it.
        this.dimVar90 = (IntegerValue) DataValueFactory.create(90, this, "AcDbDimStyleTableRecord");
        this.dimVar170 = (ShortValue) DataValueFactory.create(170, this, "AcDbDimStyleTableRecord");
        this.dimVar171 = (ShortValue) DataValueFactory.create(171, this, "AcDbDimStyleTableRecord");
        this.dimVar172 = (ShortValue) DataValueFactory.create(172, this, "AcDbDimStyleTableRecord");
        this.dimVar173 = (ShortValue) DataValueFactory.create(173, this, "AcDbDimStyleTableRecord");
        this.dimVar174 = (ShortValue) DataValueFactory.create(174, this, "AcDbDimStyleTableRecord");
        this.dimVar175 = (ShortValue) DataValueFactory.create(175, this, "AcDbDimStyleTableRecord");
        this.dimVar176 = (ShortValue) DataValueFactory.create(176, this, "AcDbDimStyleTableRecord");
        this.dimVar177 = (ShortValue) DataValueFactory.create(177, this, "AcDbDimStyleTableRecord");
        this.dimVar178 = (ShortValue) DataValueFactory.create(178, this, "AcDbDimStyleTableRecord");
        this.dimVar179 = (ShortValue) DataValueFactory.create(179, this, "AcDbDimStyleTableRecord");
        this.dimVar270 = (ShortValue) DataValueFactory.create(270, this, "AcDbDimStyleTableRecord");
        this.dimVar271 = (ShortValue) DataValueFactory.create(271, this, "AcDbDimStyleTableRecord");
        this.dimVar272 = (ShortValue) DataValueFactory.create(272, this, "AcDbDimStyleTableRecord");
        this.dimVar273 = (ShortValue) DataValueFactory.create(273, this, "AcDbDimStyleTableRecord");
        this.dimVar274 = (ShortValue) DataValueFactory.create(274, this, "AcDbDimStyleTableRecord");
        this.dimVar275 = (ShortValue) DataValueFactory.create(275, this, "AcDbDimStyleTableRecord");
        this.dimVar276 = (ShortValue) DataValueFactory.create(276, this, "AcDbDimStyleTableRecord");
        this.dimVar277 = (ShortValue) DataValueFactory.create(277, this, "AcDbDimStyleTableRecord");
        this.dimVar278 = (ShortValue) DataValueFactory.create(278, this, "AcDbDimStyleTableRecord");
        this.dimVar279 = (ShortValue) DataValueFactory.create(279, this, "AcDbDimStyleTableRecord");
        this.dimVar280 = (ShortValue) DataValueFactory.create(280, this, "AcDbDimStyleTableRecord");
        this.dimVar281 = (ShortValue) DataValueFactory.create(281, this, "AcDbDimStyleTableRecord");
        this.dimVar282 = (ShortValue) DataValueFactory.create(282, this, "AcDbDimStyleTableRecord");
        this.dimVar283 = (ShortValue) DataValueFactory.create(283, this, "AcDbDimStyleTableRecord");
        this.dimVar284 = (ShortValue) DataValueFactory.create(284, this, "AcDbDimStyleTableRecord");
        this.dimVar285 = (ShortValue) DataValueFactory.create(285, this, "AcDbDimStyleTableRecord");
        this.dimVar286 = (ShortValue) DataValueFactory.create(286, this, "AcDbDimStyleTableRecord");
        this.dimVar287 = (ShortValue) DataValueFactory.create(287, this, "AcDbDimStyleTableRecord");
        this.dimVar288 = (ShortValue) DataValueFactory.create(288, this, "AcDbDimStyleTableRecord");
        this.dimVar289 = (ShortValue) DataValueFactory.create(289, this, "AcDbDimStyleTableRecord");
        // The only BooleanValue holders. If they are later replaced through setDimVar290 or
        // setDimVar295, the field then points at the caller's object instead of this one.
        this.dimVar290 = (BooleanValue) DataValueFactory.create(290, this, "AcDbDimStyleTableRecord");
        this.dimVar295 = (BooleanValue) DataValueFactory.create(295, this, "AcDbDimStyleTableRecord");
        // Codes 340 to 344 are kept as StringValue holders and unwrapped to String by their
        // accessors.
        this.dimVar340 = (StringValue) DataValueFactory.create(340, this, "AcDbDimStyleTableRecord");
        this.dimVar341 = (StringValue) DataValueFactory.create(341, this, "AcDbDimStyleTableRecord");
        this.dimVar342 = (StringValue) DataValueFactory.create(342, this, "AcDbDimStyleTableRecord");
        this.dimVar343 = (StringValue) DataValueFactory.create(343, this, "AcDbDimStyleTableRecord");
        this.dimVar344 = (StringValue) DataValueFactory.create(344, this, "AcDbDimStyleTableRecord");
        DataValueFactory.create(345, this, "AcDbDimStyleTableRecord");
        DataValueFactory.create(346, this, "AcDbDimStyleTableRecord");
        DataValueFactory.create(347, this, "AcDbDimStyleTableRecord");
        // dimVar371 and dimVar372 are the last holders created. Their codes lie outside the 270 to
        // 289 run of other short holders, but they are handled the same way.
        this.dimVar371 = (ShortValue) DataValueFactory.create(371, this, "AcDbDimStyleTableRecord");
        this.dimVar372 = (ShortValue) DataValueFactory.create(372, this, "AcDbDimStyleTableRecord");
    }

    /**
     * Returns the holder object itself, not its string, so a caller can read or change its
     * contents directly.
     */
    public final StringValue getDimVar105() {
        return dimVar105;
    }

    /**
     * Replaces the field's reference only; the previous holder object is not changed by this call.
     * Passing null makes getDimVar105 return null afterwards.
     */
    public final void setDimVar105(StringValue value) {
        dimVar105 = value;
    }

    /**
     * Returns the BooleanValue holder for code 295 as an object. A caller needs the holder's own
     * API to read the flag.
     */
    public final BooleanValue getDimVar295() {
        return dimVar295;
    }

    /**
     * Swaps the reference to dimVar295's holder for the caller's object, which may differ from the
     * one built in the constructor.
     */
    public final void setDimVar295(BooleanValue value) {
        dimVar295 = value;
    }

    /**
     * Returns the code 290 holder object unchanged, with no unwrapping.
     */
    public final BooleanValue getDimVar290() {
        return dimVar290;
    }

    /**
     * Like the other non-final setters, this replaces the field's reference instead of writing
     * into the existing holder.
     */
    public final void setDimVar290(BooleanValue value) {
        dimVar290 = value;
    }

    /**
     * Returns the code 5 string holder as an object, unlike getPostfix and getAlternatePostfix,
     * which return the String inside their holders.
     */
    public final StringValue getArrowBlock() {
        return arrowBlock;
    }

    /**
     * Setting a new StringValue here replaces the field only; the holder created for code 5 in the
     * constructor is not updated.
     */
    public final void setArrowBlock(StringValue value) {
        arrowBlock = value;
    }

    /**
     * Returns the code 6 holder object, which the constructor creates right after arrowBlock.
     */
    public final StringValue getArrowBlockFirst() {
        return arrowBlockFirst;
    }

    /**
     * Replaces the reference held for code 6. The new object is returned as-is by later calls to
     * getArrowBlockFirst.
     */
    public final void setArrowBlockFirst(StringValue value) {
        arrowBlockFirst = value;
    }

    /**
     * Returns the code 7 holder, the last of the three arrow-block holders.
     */
    public final StringValue getArrowBlockSecond() {
        return arrowBlockSecond;
    }

    /**
     * Replaces the code 7 holder reference, following the same pattern as the two setters above.
     */
    public final void setArrowBlockSecond(StringValue value) {
        arrowBlockSecond = value;
    }

    /**
     * Returns the IntegerValue holder unchanged, since no primitive int accessor exists for code
     * 90.
     */
    public final IntegerValue getDimVar90() {
        return dimVar90;
    }

    /**
     * Swaps the IntegerValue holder for the caller's object, possibly null.
     */
    public final void setDimVar90(IntegerValue value) {
        dimVar90 = value;
    }

    /**
     * Unwraps the holder through getValue().shortValue(). For example, after setDimVar179((short)
     * 3), this returns 3, read back from the same final holder.
     */
    public final short getDimVar179() {
        return this.dimVar179.getValue().shortValue();
    }

    /**
     * Writes into the existing holder instead of replacing it, so any other code holding a
     * reference to that holder sees the new value too.
     */
    public final void setDimVar179(short value) {
        this.dimVar179.setValue(value);
    }

    public final short getDimVar170() {
        return this.dimVar170.getValue().shortValue();
    }

    public final void setDimVar170(short value) {
        this.dimVar170.setValue(value);
    }

    public final short getDimVar171() {
        return this.dimVar171.getValue().shortValue();
    }

    public final void setDimVar171(short value) {
        this.dimVar171.setValue(value);
    }

    /**
     * Double accessors work like the short ones but unwrap with doubleValue(). For example,
     * setDimVar143(0.5) followed by getDimVar143() returns 0.5.
     */
    public final double getDimVar143() {
        return this.dimVar143.getValue().doubleValue();
    }

    public final void setDimVar143(double value) {
        this.dimVar143.setValue(value);
    }

    public final double getDimVar148() {
        return this.dimVar148.getValue().doubleValue();
    }

    public final void setDimVar148(double value) {
        this.dimVar148.setValue(value);
    }

    public final short getDimVar274() {
        return this.dimVar274.getValue().shortValue();
    }

    public final void setDimVar274(short value) {
        this.dimVar274.setValue(value);
    }

    public final short getDimVar286() {
        return this.dimVar286.getValue().shortValue();
    }

    public final void setDimVar286(short value) {
        this.dimVar286.setValue(value);
    }

    public final short getDimVar273() {
        return this.dimVar273.getValue().shortValue();
    }

    public final void setDimVar273(short value) {
        this.dimVar273.setValue(value);
    }

    public final short getDimVar285() {
        return this.dimVar285.getValue().shortValue();
    }

    public final void setDimVar285(short value) {
        this.dimVar285.setValue(value);
    }

    /**
     * Returns the holder's String contents directly, with no numeric conversion. The result is
     * whatever the holder stores.
     */
    public final String getAlternatePostfix() {
        return this.alternatePostfix.getValue();
    }

    /**
     * Writes the string into the code 4 holder; the field keeps pointing at the same object.
     */
    public final void setAlternatePostfix(String value) {
        this.alternatePostfix.setValue(value);
    }

    /**
     * arrowSize is the code 41 holder, read as a double through the same unwrap pattern as the
     * dimVar doubles.
     */
    public final double getArrowSize() {
        return this.arrowSize.getValue().doubleValue();
    }

    public final void setArrowSize(double value) {
        this.arrowSize.setValue(value);
    }

    public final short getDimVar289() {
        return this.dimVar289.getValue().shortValue();
    }

    public final void setDimVar289(short value) {
        this.dimVar289.setValue(value);
    }

    public final short getDimVar275() {
        return this.dimVar275.getValue().shortValue();
    }

    public final void setDimVar275(short value) {
        this.dimVar275.setValue(value);
    }

    public final short getDimVar79() {
        return this.dimVar79.getValue().shortValue();
    }

    public final void setDimVar79(short value) {
        this.dimVar79.setValue(value);
    }

    /**
     * dimVar342 to dimVar344 are string holders. Unlike arrowBlock, their accessors pass plain
     * Strings in and out.
     */
    public final String getDimVar342() {
        return this.dimVar342.getValue();
    }

    public final void setDimVar342(String value) {
        this.dimVar342.setValue(value);
    }

    public final String getDimVar343() {
        return this.dimVar343.getValue();
    }

    public final void setDimVar343(String value) {
        this.dimVar343.setValue(value);
    }

    public final String getDimVar344() {
        return this.dimVar344.getValue();
    }

    public final void setDimVar344(String value) {
        this.dimVar344.setValue(value);
    }

    public final double getDimVar141() {
        return this.dimVar141.getValue().doubleValue();
    }

    public final void setDimVar141(double value) {
        this.dimVar141.setValue(value);
    }

    public final short getDimVar176() {
        return this.dimVar176.getValue().shortValue();
    }

    public final void setDimVar176(short value) {
        this.dimVar176.setValue(value);
    }

    public final short getDimVar177() {
        return this.dimVar177.getValue().shortValue();
    }

    public final void setDimVar177(short value) {
        this.dimVar177.setValue(value);
    }

    public final short getDimVar178() {
        return this.dimVar178.getValue().shortValue();
    }

    public final void setDimVar178(short value) {
        this.dimVar178.setValue(value);
    }

    public final short getDimVar271() {
        return this.dimVar271.getValue().shortValue();
    }

    public final void setDimVar271(short value) {
        this.dimVar271.setValue(value);
    }

    /**
     * dimensionLineExtension is the code 46 holder. The getter unwraps it to a primitive double.
     */
    public final double getDimensionLineExtension() {
        return this.dimensionLineExtension.getValue().doubleValue();
    }

    public final void setDimensionLineExtension(double value) {
        this.dimensionLineExtension.setValue(value);
    }

    /**
     * baselineSpacing corresponds to code 43, and extensionAbove and extensionOffset to 44 and 42.
     * Their getters all unwrap with doubleValue().
     */
    public final double getBaselineSpacing() {
        return this.baselineSpacing.getValue().doubleValue();
    }

    public final void setBaselineSpacing(double value) {
        this.baselineSpacing.setValue(value);
    }

    public final short getDimVar278() {
        return this.dimVar278.getValue().shortValue();
    }

    public final void setDimVar278(short value) {
        this.dimVar278.setValue(value);
    }

    public final double getExtensionAbove() {
        return this.extensionAbove.getValue().doubleValue();
    }

    public final void setExtensionAbove(double value) {
        this.extensionAbove.setValue(value);
    }

    public final double getExtensionOffset() {
        return this.extensionOffset.getValue().doubleValue();
    }

    public final void setExtensionOffset(double value) {
        this.extensionOffset.setValue(value);
    }

    public final short getDimVar287() {
        return this.dimVar287.getValue().shortValue();
    }

    public final void setDimVar287(short value) {
        this.dimVar287.setValue(value);
    }

    public final short getDimVar276() {
        return this.dimVar276.getValue().shortValue();
    }

    public final void setDimVar276(short value) {
        this.dimVar276.setValue(value);
    }

    public final double getDimVar147() {
        return this.dimVar147.getValue().doubleValue();
    }

    public final void setDimVar147(double value) {
        this.dimVar147.setValue(value);
    }

    public final short getDimVar280() {
        return this.dimVar280.getValue().shortValue();
    }

    public final void setDimVar280(short value) {
        this.dimVar280.setValue(value);
    }

    public final String getDimVar341() {
        return this.dimVar341.getValue();
    }

    public final void setDimVar341(String value) {
        this.dimVar341.setValue(value);
    }

    public final double getDimVar144() {
        return this.dimVar144.getValue().doubleValue();
    }

    public final void setDimVar144(double value) {
        this.dimVar144.setValue(value);
    }

    public final short getDimVar72() {
        return this.dimVar72.getValue().shortValue();
    }

    public final void setDimVar72(short value) {
        this.dimVar72.setValue(value);
    }

    public final short getDimVar277() {
        return this.dimVar277.getValue().shortValue();
    }

    public final void setDimVar277(short value) {
        this.dimVar277.setValue(value);
    }

    public final short getDimVar371() {
        return this.dimVar371.getValue().shortValue();
    }

    public final void setDimVar371(short value) {
        this.dimVar371.setValue(value);
    }

    public final short getDimVar372() {
        return this.dimVar372.getValue().shortValue();
    }

    public final void setDimVar372(short value) {
        this.dimVar372.setValue(value);
    }

    /**
     * postfix is the code 3 holder, and its accessors pass plain Strings through getValue and
     * setValue.
     */
    public final String getPostfix() {
        return this.postfix.getValue();
    }

    public final void setPostfix(String value) {
        this.postfix.setValue(value);
    }

    /**
     * roundingValue is the code 45 holder, read back as a double.
     */
    public final double getRoundingValue() {
        return this.roundingValue.getValue().doubleValue();
    }

    public final void setRoundingValue(double value) {
        this.roundingValue.setValue(value);
    }

    public final short getDimVar173() {
        return this.dimVar173.getValue().shortValue();
    }

    public final void setDimVar173(short value) {
        this.dimVar173.setValue(value);
    }

    /**
     * scale is the code 40 holder, the first of the double-valued holders created in the
     * constructor.
     */
    public final double getScale() {
        return this.scale.getValue().doubleValue();
    }

    public final void setScale(double value) {
        this.scale.setValue(value);
    }

    public final short getDimVar281() {
        return this.dimVar281.getValue().shortValue();
    }

    public final void setDimVar281(short value) {
        this.dimVar281.setValue(value);
    }

    public final short getDimVar282() {
        return this.dimVar282.getValue().shortValue();
    }

    public final void setDimVar282(short value) {
        this.dimVar282.setValue(value);
    }

    public final short getDimVar75() {
        return this.dimVar75.getValue().shortValue();
    }

    public final void setDimVar75(short value) {
        this.dimVar75.setValue(value);
    }

    public final short getDimVar76() {
        return this.dimVar76.getValue().shortValue();
    }

    public final void setDimVar76(short value) {
        this.dimVar76.setValue(value);
    }

    public final short getDimVar175() {
        return this.dimVar175.getValue().shortValue();
    }

    public final void setDimVar175(short value) {
        this.dimVar175.setValue(value);
    }

    public final short getDimVar77() {
        return this.dimVar77.getValue().shortValue();
    }

    public final void setDimVar77(short value) {
        this.dimVar77.setValue(value);
    }

    public final short getDimVar272() {
        return this.dimVar272.getValue().shortValue();
    }

    public final void setDimVar272(short value) {
        this.dimVar272.setValue(value);
    }

    public final double getDimVar146() {
        return this.dimVar146.getValue().doubleValue();
    }

    public final void setDimVar146(double value) {
        this.dimVar146.setValue(value);
    }

    /**
     * Reads the holder that the constructor created unbound and added through addValue. Because
     * the field is final, this is always that same object.
     */
    public final short getDimVar73() {
        return this.dimVar73.getValue().shortValue();
    }

    /**
     * Writes into the unbound-then-added holder. Its membership in the record was set up once,
     * through the constructor's addValue call.
     */
    public final void setDimVar73(short value) {
        this.dimVar73.setValue(value);
    }

    public final short getDimVar174() {
        return this.dimVar174.getValue().shortValue();
    }

    public final void setDimVar174(short value) {
        this.dimVar174.setValue(value);
    }

    /**
     * toleranceBelow is code 48, and its counterpart toleranceAbove is code 47. Both are unwrapped
     * to doubles.
     */
    public final double getToleranceBelow() {
        return this.toleranceBelow.getValue().doubleValue();
    }

    public final void setToleranceBelow(double value) {
        this.toleranceBelow.setValue(value);
    }

    /**
     * Unlike the neighbouring double accessors, this returns the DoubleValue holder itself. A
     * caller needs getValue on it to read the number.
     */
    public final DoubleValue getDimVar49() {
        return dimVar49;
    }

    /**
     * Replaces the holder reference for code 49. Later calls to getDimVar49 return the new object,
     * or null if null was passed.
     */
    public final void setDimVar49(DoubleValue value) {
        dimVar49 = value;
    }

    /**
     * Same holder-style access for code 50 as for code 49.
     */
    public final DoubleValue getDimVar50() {
        return dimVar50;
    }

    public final void setDimVar50(DoubleValue value) {
        dimVar50 = value;
    }

    /**
     * Returns the code 69 ShortValue holder as an object, even though most short fields are
     * unwrapped to primitives.
     */
    public final ShortValue getDimVar69() {
        return dimVar69;
    }

    /**
     * Replaces the code 69 holder reference instead of writing a short into it.
     */
    public final void setDimVar69(ShortValue value) {
        dimVar69 = value;
    }

    public final short getDimVar279() {
        return this.dimVar279.getValue().shortValue();
    }

    public final void setDimVar279(short value) {
        this.dimVar279.setValue(value);
    }

    public final short getDimVar172() {
        return this.dimVar172.getValue().shortValue();
    }

    public final void setDimVar172(short value) {
        this.dimVar172.setValue(value);
    }

    /**
     * Reads the second unbound-then-added holder, code 74, through the same unwrap as the bound
     * short holders.
     */
    public final short getDimVar74() {
        return this.dimVar74.getValue().shortValue();
    }

    public final void setDimVar74(short value) {
        this.dimVar74.setValue(value);
    }

    public final short getDimVar71() {
        return this.dimVar71.getValue().shortValue();
    }

    public final void setDimVar71(short value) {
        this.dimVar71.setValue(value);
    }

    public final short getDimVar283() {
        return this.dimVar283.getValue().shortValue();
    }

    public final void setDimVar283(short value) {
        this.dimVar283.setValue(value);
    }

    public final double getToleranceAbove() {
        return this.toleranceAbove.getValue().doubleValue();
    }

    public final void setToleranceAbove(double value) {
        this.toleranceAbove.setValue(value);
    }

    public final double getDimVar142() {
        return this.dimVar142.getValue().doubleValue();
    }

    public final void setDimVar142(double value) {
        this.dimVar142.setValue(value);
    }

    public final double getDimVar145() {
        return this.dimVar145.getValue().doubleValue();
    }

    public final void setDimVar145(double value) {
        this.dimVar145.setValue(value);
    }

    public final String getDimVar340() {
        return this.dimVar340.getValue();
    }

    public final void setDimVar340(String value) {
        this.dimVar340.setValue(value);
    }

    /**
     * textHeight is the code 140 holder, unwrapped to a double.
     */
    public final double getTextHeight() {
        return this.textHeight.getValue().doubleValue();
    }

    public final void setTextHeight(double value) {
        this.textHeight.setValue(value);
    }

    public final short getDimVar284() {
        return this.dimVar284.getValue().shortValue();
    }

    public final void setDimVar284(short value) {
        this.dimVar284.setValue(value);
    }

    public final short getDimVar270() {
        return this.dimVar270.getValue().shortValue();
    }

    public final void setDimVar270(short value) {
        this.dimVar270.setValue(value);
    }

    public final short getDimVar288() {
        return this.dimVar288.getValue().shortValue();
    }

    public final void setDimVar288(short value) {
        this.dimVar288.setValue(value);
    }

    public final short getDimVar78() {
        return this.dimVar78.getValue().shortValue();
    }

    public final void setDimVar78(short value) {
        this.dimVar78.setValue(value);
    }

    /**
     * flags is the code 70 holder. Its getter and setter pass the whole short, and no individual
     * bits are tested here.
     */
    public final short getFlags() {
        return this.flags.getValue().shortValue();
    }

    public final void setFlags(short value) {
        this.flags.setValue(value);
    }

    /**
     * styleName is the code 2 holder and the first created in the constructor body. The getter
     * returns its String.
     */
    public final String getStyleName() {
        return this.styleName.getValue();
    }

    public final void setStyleName(String value) {
        this.styleName.setValue(value);
    }

    /**
     * Exposes the code 73 holder object itself, alongside getDimVar73, which unwraps it. Callers
     * can use this to reach the exact object the constructor passed to addValue.
     */
    public final ShortValue getDimVar73Holder() {
        return dimVar73;
    }
}
