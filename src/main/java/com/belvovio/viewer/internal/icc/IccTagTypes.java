/*
 * Names the four-character type signatures of ICC tag data as public int constants. A static
 * initializer registers each name with its value through EnumBase. The class holds no state and
 * cannot be instantiated.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class IccTagTypes extends EnumBase {
    /**
     * Each value is the int form of the signature in its comment; all are below 0x80000000, so the
     * int casts from long literals never change them.
     */
    public static final int ChromaticityType = (int) 0x6368726dL;  // 'chrm' 
    public static final int ColorantOrderType = (int) 0x636c726fL;  // 'clro' 
    public static final int ColorantTableType = (int) 0x636c7274L;  // 'clrt' 
    public static final int CrdInfoType = (int) 0x63726469L;  // 'crdi' 
    public static final int CurveType = (int) 0x63757276L;  // 'curv' 
    public static final int DataType = (int) 0x64617461L;  // 'data' 
    public static final int DictType = (int) 0x64696374L;  // 'dict' 
    public static final int DateTimeType = (int) 0x6474696dL;  // 'dtim' 
    public static final int DeviceSettingsType = (int) 0x64657673L;  // 'devs' 
    public static final int Lut16Type = (int) 0x6d667432L;  // 'mft2' 
    public static final int Lut8Type = (int) 0x6d667431L;  // 'mft1' 
    public static final int LutAtoBType = (int) 0x6d414220L;  // 'mAB ' 
    public static final int LutBtoAType = (int) 0x6d424120L;  // 'mBA ' 
    public static final int MeasurementType = (int) 0x6d656173L;  // 'meas' 
    public static final int MultiLocalizedUnicodeType = (int) 0x6d6c7563L;  // 'mluc' 
    public static final int MultiProcessElementType = (int) 0x6d706574L;  // 'mpet' 
    public static final int NamedColor2Type = (int) 0x6e636c32L;  // 'ncl2' 
    public static final int ParametricCurveType = (int) 0x70617261L;  // 'para' 
    public static final int ProfileSequenceDescType = (int) 0x70736571L;  // 'pseq' 
    public static final int ProfileSequceIdType = (int) 0x70736964L;  // 'psid' 
    public static final int ResponseCurveSet16Type = (int) 0x72637332L;  // 'rcs2' 
    public static final int S15Fixed16ArrayType = (int) 0x73663332L;  // 'sf32' 
    public static final int ScreeningType = (int) 0x7363726eL;  // 'scrn' 
    public static final int SignatureType = (int) 0x73696720L;  // 'sig ' 
    public static final int TextType = (int) 0x74657874L;  // 'text' 
    public static final int TextDescriptionType = (int) 0x64657363L;  // 'desc' 
    public static final int U16Fixed16ArrayType = (int) 0x75663332L;  // 'uf32' 
    public static final int UcrBgType = (int) 0x62666420L;  // 'bfd ' 
    public static final int UInt16ArrayType = (int) 0x75693136L;  // 'ui16' 
    public static final int UInt32ArrayType = (int) 0x75693332L;  // 'ui32' 
    public static final int UInt64ArrayType = (int) 0x75693634L;  // 'ui64' 
    public static final int UInt8ArrayType = (int) 0x75693038L;  // 'ui08' 
    public static final int ViewingConditionsType = (int) 0x76696577L;  // 'view' 
    /**
     * XyzType and XyzArrayType hold the same value, so comparing a signature against either one
     * gives the same answer and the two cannot be told apart by value.
     */
    public static final int XyzType = (int) 0x58595a20L;  // 'XYZ ' 
    public static final int XyzArrayType = (int) 0x58595a20L;  // 'XYZ ' 

    static {
        // Runs once at class initialization; the anonymous subclass's instance initializer adds
        // every name and value before the registration object reaches EnumBase.register.
        EnumBase.register(new EnumBase.EnumRegistration(IccTagTypes.class, Integer.class) {
            {
                // Each value is cast to int and widened back to long before being passed, which
                // gives the same number as the matching field because none reaches the int sign
                // bit.
                addConstant("ChromaticityType", (long) (int) 0x6368726dL);
                addConstant("ColorantOrderType", (long) (int) 0x636c726fL);
                addConstant("ColorantTableType", (long) (int) 0x636c7274L);
                addConstant("CrdInfoType", (long) (int) 0x63726469L);
                addConstant("CurveType", (long) (int) 0x63757276L);
                addConstant("DataType", (long) (int) 0x64617461L);
                addConstant("DictType", (long) (int) 0x64696374L);
                addConstant("DateTimeType", (long) (int) 0x6474696dL);
                addConstant("DeviceSettingsType", (long) (int) 0x64657673L);
                addConstant("Lut16Type", (long) (int) 0x6d667432L);
                addConstant("Lut8Type", (long) (int) 0x6d667431L);
                addConstant("LutAtoBType", (long) (int) 0x6d414220L);
                addConstant("LutBtoAType", (long) (int) 0x6d424120L);
                addConstant("MeasurementType", (long) (int) 0x6d656173L);
                addConstant("MultiLocalizedUnicodeType", (long) (int) 0x6d6c7563L);
                addConstant("MultiProcessElementType", (long) (int) 0x6d706574L);
                addConstant("NamedColor2Type", (long) (int) 0x6e636c32L);
                addConstant("ParametricCurveType", (long) (int) 0x70617261L);
                addConstant("ProfileSequenceDescType", (long) (int) 0x70736571L);
                addConstant("ProfileSequceIdType", (long) (int) 0x70736964L);
                addConstant("ResponseCurveSet16Type", (long) (int) 0x72637332L);
                addConstant("S15Fixed16ArrayType", (long) (int) 0x73663332L);
                addConstant("ScreeningType", (long) (int) 0x7363726eL);
                addConstant("SignatureType", (long) (int) 0x73696720L);
                addConstant("TextType", (long) (int) 0x74657874L);
                addConstant("TextDescriptionType", (long) (int) 0x64657363L);
                addConstant("U16Fixed16ArrayType", (long) (int) 0x75663332L);
                addConstant("UcrBgType", (long) (int) 0x62666420L);
                addConstant("UInt16ArrayType", (long) (int) 0x75693136L);
                addConstant("UInt32ArrayType", (long) (int) 0x75693332L);
                addConstant("UInt64ArrayType", (long) (int) 0x75693634L);
                addConstant("UInt8ArrayType", (long) (int) 0x75693038L);
                addConstant("ViewingConditionsType", (long) (int) 0x76696577L);
                // Both Xyz names are registered with one value as the last two entries.
                addConstant("XyzType", (long) (int) 0x58595a20L);
                addConstant("XyzArrayType", (long) (int) 0x58595a20L);
            }
        });
    }

    /**
     * Private so that the class is never instantiated; only its constants and registration are
     * used.
     */
    private IccTagTypes() {
    }
}
