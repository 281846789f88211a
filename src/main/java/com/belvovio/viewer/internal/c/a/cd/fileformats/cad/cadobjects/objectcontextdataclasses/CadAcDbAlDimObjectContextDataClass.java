/*
 * Holds object context data for an aligned dimension. Its fields are mapped to group codes under
 * three subclass names: one for the annotation scale, one for general dimension data and one for
 * the aligned-dimension point. Every getter and setter pair carries the same code and subclass
 * annotation. Absence is represented per type: null for String and Boolean, -32768 for short and
 * NaN for double, and the boxed getters turn each sentinel into null. The Boolean flags use
 * CadOptionalSpec with a minimum count of 1 instead of a value or code mapping. The constructor
 * only sets the type name, so every property reads as null until a setter runs.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class CadAcDbAlDimObjectContextDataClass extends CadAcDbObjectContextData {

    /**
     * Subclass for the style name (2), all eight Boolean flags (291 to 298), point1 (10/20), text
     * height (140) and the short values 70, 71 and 280.
     */
    private static final String DIMENSION_TYPE_NAME = "AcDbDimensionObjectContextData";
    /**
     * Used only by annotationStyle (340).
     */
    private static final String ANNOT_SCALE_TYPE_NAME = "AcDbAnnotScaleObjectContextData";
    /**
     * Used only by the three coordinates of point2 (11/21/31).
     */
    private static final String ALIGNED_DIM_TYPE_NAME = "AcDbAlignedDimensionObjectContextData";
    /**
     * The trailing number on each field is the group code its accessors are annotated with; keep
     * them matched when editing.
     */
    private String annotationStyle; // 340
    private String dimensionStyleName; // 2
    /**
     * Wrapper Booleans need no sentinel: null already means "not set", and getters return the
     * field directly.
     */
    private Boolean flag293 = null; // Value 293
    /**
     * NaN marks an unset coordinate. point1 has only X and Y (codes 10 and 20), while point2 below
     * has X, Y and Z.
     */
    private double point1X = Double.NaN; // 10
    private double point1Y = Double.NaN; // 20
    private Boolean flag294 = null; // Value 294
    private double textHeight = Double.NaN; // 140
    private Boolean flag298 = null; // Value 298
    private Boolean flag291 = null; // Value 291
    /**
     * -32768 marks an unset short, as for flag071 and flag280; a stored -32768 therefore reads
     * back as null.
     */
    private short flag070 = -32768; // 70
    private Boolean flag292 = null; // Value 292
    private short flag071 = -32768; // 71
    private short flag280 = -32768; // 280
    private Boolean flag295 = null; // Value 295
    private Boolean flag296 = null; // Value 296
    private Boolean flag297 = null; // Value 297
    private double point2X = Double.NaN; // 11
    private double point2Y = Double.NaN; // 21
    private double point2Z = Double.NaN; // 31

    public CadAcDbAlDimObjectContextDataClass() {
        setTypeName(CadObjectTypeName.ACDB_ALDIMOBJECTCONTEXTDATA_CLASS);
    }

    /**
     * The MemberName values follow a getAttributeNNN / setAttributeNNN pattern rather than the
     * Java method names; each getter's value and its setter's value share the same NNN suffix.
     */
    @MemberName(value = "getAttribute340")
    @CadValueMapping(code = 340, version = 1, dxfName = ANNOT_SCALE_TYPE_NAME)
    public final String getAnnotationStyle() {
        return annotationStyle;
    }

    @MemberName(value = "setAttribute340")
    @CadValueMapping(code = 340, version = 1, dxfName = ANNOT_SCALE_TYPE_NAME)
    public final void setAnnotationStyle(String value) {
        annotationStyle = value;
    }

    @MemberName(value = "getAttribute002")
    @CadValueMapping(code = 2, version = 1, dxfName = DIMENSION_TYPE_NAME)
    public final String getDimensionStyleName() {
        return dimensionStyleName;
    }

    @MemberName(value = "setAttribute002")
    @CadValueMapping(code = 2, version = 1, dxfName = DIMENSION_TYPE_NAME)
    public final void setDimensionStyleName(String value) {
        dimensionStyleName = value;
    }

    @MemberName(value = "getAttribute293")
    @CadOptionalSpec(groupCode = 293, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final Boolean getFlag293() {
        return flag293;
    }

    @MemberName(value = "setAttribute293")
    @CadOptionalSpec(groupCode = 293, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final void setFlag293(Boolean value) {
        flag293 = value;
    }

    @MemberName(value = "getAttribute010")
    @CadCodeMapping(code = 10, version = 1, dxfName = DIMENSION_TYPE_NAME)
    public final Double getPoint1X() {
        // Each coordinate is tested on its own, so point1 can be partly set, for example X present
        // and Y null.
        if (DoubleUtils.isNaN(point1X)) {
            return null;
        }
        return point1X;
    }

    @MemberName(value = "setAttribute010")
    @CadCodeMapping(code = 10, version = 1, dxfName = DIMENSION_TYPE_NAME)
    public final void setPoint1X(Double value) {
        // Auto-unboxing a non-null Double stores its value; null becomes the NaN sentinel.
        point1X = value == null ? Double.NaN : value;
    }

    @MemberName(value = "getAttribute020")
    @CadCodeMapping(code = 20, version = 1, dxfName = DIMENSION_TYPE_NAME)
    public final Double getPoint1Y() {
        if (DoubleUtils.isNaN(point1Y)) {
            return null;
        }
        return point1Y;
    }

    @MemberName(value = "setAttribute020")
    @CadCodeMapping(code = 20, version = 1, dxfName = DIMENSION_TYPE_NAME)
    public final void setPoint1Y(Double value) {
        point1Y = value == null ? Double.NaN : value;
    }

    @MemberName(value = "getAttribute294")
    @CadOptionalSpec(groupCode = 294, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final Boolean getFlag294() {
        return flag294;
    }

    @MemberName(value = "setAttribute294")
    @CadOptionalSpec(groupCode = 294, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final void setFlag294(Boolean value) {
        flag294 = value;
    }

    @MemberName(value = "getAttribute140")
    @CadCodeMapping(code = 140, version = 1, dxfName = DIMENSION_TYPE_NAME)
    public final Double getTextHeight() {
        if (DoubleUtils.isNaN(textHeight)) {
            return null;
        }
        return textHeight;
    }

    @MemberName(value = "setAttribute140")
    @CadCodeMapping(code = 140, version = 1, dxfName = DIMENSION_TYPE_NAME)
    public final void setTextHeight(Double value) {
        // Uses Coalescer.coalesce with NaN as the fallback instead of the inline null check used
        // by the other double setters. getTextHeight still reports NaN as null.
        textHeight = Coalescer.coalesce(value, Double.NaN);
    }

    @MemberName(value = "getAttribute298")
    @CadOptionalSpec(groupCode = 298, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final Boolean getFlag298() {
        return flag298;
    }

    @MemberName(value = "setAttribute298")
    @CadOptionalSpec(groupCode = 298, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final void setFlag298(Boolean value) {
        flag298 = value;
    }

    @MemberName(value = "getAttribute291")
    @CadOptionalSpec(groupCode = 291, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final Boolean getFlag291() {
        return flag291;
    }

    @MemberName(value = "setAttribute291")
    @CadOptionalSpec(groupCode = 291, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final void setFlag291(Boolean value) {
        flag291 = value;
    }

    /**
     * The only MemberName here that embeds the subclass name; its setter uses the matching "set"
     * form, so rename both together.
     */
    @MemberName(value = "getAcDbDimensionObjectContextDataAttribute070")
    @CadAttributeMapping(code = 70, version = 1, dxfName = DIMENSION_TYPE_NAME)
    public final Short getFlag070() {
        // Maps the sentinel back to null so callers see a missing 70 value rather than -32768.
        if (-32768 == flag070) {
            return null;
        }
        return flag070;
    }

    @MemberName(value = "setAcDbDimensionObjectContextDataAttribute070")
    @CadAttributeMapping(code = 70, version = 1, dxfName = DIMENSION_TYPE_NAME)
    public final void setFlag070(Short value) {
        // A null argument is written as the -32768 sentinel, so setFlag070(null) followed by
        // getFlag070() returns null.
        flag070 = value == null ? (short) -32768 : value;
    }

    @MemberName(value = "getAttribute292")
    @CadOptionalSpec(groupCode = 292, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final Boolean getFlag292() {
        return flag292;
    }

    @MemberName(value = "setAttribute292")
    @CadOptionalSpec(groupCode = 292, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final void setFlag292(Boolean value) {
        flag292 = value;
    }

    @MemberName(value = "getAttribute071")
    @CadAttributeMapping(code = 71, version = 1, dxfName = DIMENSION_TYPE_NAME)
    public final Short getFlag071() {
        if (-32768 == flag071) {
            return null;
        }
        return flag071;
    }

    @MemberName(value = "setAttribute071")
    @CadAttributeMapping(code = 71, version = 1, dxfName = DIMENSION_TYPE_NAME)
    public final void setFlag071(Short value) {
        flag071 = value == null ? (short) -32768 : value;
    }

    @MemberName(value = "getAttribute280")
    @CadAttributeMapping(code = 280, version = 1, dxfName = DIMENSION_TYPE_NAME)
    public final Short getFlag280() {
        if (-32768 == flag280) {
            return null;
        }
        return flag280;
    }

    @MemberName(value = "setAttribute280")
    @CadAttributeMapping(code = 280, version = 1, dxfName = DIMENSION_TYPE_NAME)
    public final void setFlag280(Short value) {
        flag280 = value == null ? (short) -32768 : value;
    }

    @MemberName(value = "getAttribute295")
    @CadOptionalSpec(groupCode = 295, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final Boolean getFlag295() {
        return flag295;
    }

    @MemberName(value = "setAttribute295")
    @CadOptionalSpec(groupCode = 295, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final void setFlag295(Boolean value) {
        flag295 = value;
    }

    @MemberName(value = "getAttribute296")
    @CadOptionalSpec(groupCode = 296, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final Boolean getFlag296() {
        return flag296;
    }

    @MemberName(value = "setAttribute296")
    @CadOptionalSpec(groupCode = 296, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final void setFlag296(Boolean value) {
        flag296 = value;
    }

    @MemberName(value = "getAttribute297")
    @CadOptionalSpec(groupCode = 297, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final Boolean getFlag297() {
        return flag297;
    }

    @MemberName(value = "setAttribute297")
    @CadOptionalSpec(groupCode = 297, minCount = 1, name = DIMENSION_TYPE_NAME)
    public final void setFlag297(Boolean value) {
        flag297 = value;
    }

    /**
     * point2 is the only group mapped under the aligned-dimension subclass, and it uses codes
     * 11/21/31 for X, Y and Z.
     */
    @MemberName(value = "getAttribute011")
    @CadCodeMapping(code = 11, version = 1, dxfName = ALIGNED_DIM_TYPE_NAME)
    public final Double getPoint2X() {
        if (DoubleUtils.isNaN(point2X)) {
            return null;
        }
        return point2X;
    }

    @MemberName(value = "setAttribute011")
    @CadCodeMapping(code = 11, version = 1, dxfName = ALIGNED_DIM_TYPE_NAME)
    public final void setPoint2X(Double value) {
        point2X = value == null ? Double.NaN : value;
    }

    @MemberName(value = "getAttribute021")
    @CadCodeMapping(code = 21, version = 1, dxfName = ALIGNED_DIM_TYPE_NAME)
    public final Double getPoint2Y() {
        if (DoubleUtils.isNaN(point2Y)) {
            return null;
        }
        return point2Y;
    }

    @MemberName(value = "setAttribute021")
    @CadCodeMapping(code = 21, version = 1, dxfName = ALIGNED_DIM_TYPE_NAME)
    public final void setPoint2Y(Double value) {
        point2Y = value == null ? Double.NaN : value;
    }

    @MemberName(value = "getAttribute031")
    @CadCodeMapping(code = 31, version = 1, dxfName = ALIGNED_DIM_TYPE_NAME)
    public final Double getPoint2Z() {
        if (DoubleUtils.isNaN(point2Z)) {
            return null;
        }
        return point2Z;
    }

    @MemberName(value = "setAttribute031")
    @CadCodeMapping(code = 31, version = 1, dxfName = ALIGNED_DIM_TYPE_NAME)
    public final void setPoint2Z(Double value) {
        // As for point1, each point2 coordinate is stored separately with NaN as its unset state.
        point2Z = value == null ? Double.NaN : value;
    }
}
