/*
 * Turns an integer group code into a typed parameter in two lookups, then one construction.
 * getGroupCodeType sorts the code by numeric range, getIntegralType reduces that to a value kind,
 * and createTypedParameter builds the matching parameter class. The create methods chain these
 * steps, and the two "With" variants also call init on the new object. A code in no range becomes
 * Unknown at both steps, and createTypedParameter throws e_2 for that. So createParameter and both
 * "With" variants throw for such codes.
 */
package com.belvovio.viewer.internal.cad.parameterfactory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadGroupCodeTypes;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadIntegralParameterType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadBinaryParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadBoolParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadIntParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadLongParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.exceptions2.e_2;

public class CadParameterFactory {
    public static CadParameter createParameter(int tagId) {
        // For example, code 10 gives DoublePrecision3DPoint, then Double, then CadDoubleParameter.
        // Code 80 is in no range, so it ends in e_2.
        return createTypedParameter(tagId, getIntegralTypeForCode(tagId));
    }

    public static CadParameter createParameterWithCode(int tagId, CadCodeValue value) {
        CadParameter resultParameter = createParameter(tagId);
        // The object is built from tagId alone, and init then gets tagId again along with the
        // value. If createParameter throws, init is never reached.
        resultParameter.init(tagId, value);
        return resultParameter;
    }

    public static CadParameter createParameterWithValue(int tagId, Object value) {
        CadParameter resultParameter = createParameter(tagId);
        // Works like createParameterWithCode, but value is typed Object here, so the compiler
        // picks the init overload that accepts Object.
        resultParameter.init(tagId, value);
        return resultParameter;
    }

    public static CadParameter createTypedParameter(int tagId, CadIntegralParameterType parameterType) {
        // Each listed kind maps to exactly one class. Unknown, or any other constant, reaches
        // default; a null parameterType throws NullPointerException at the switch.
        switch (parameterType) {
            case Boolean:
                return new CadBoolParameter(tagId);
            case Short:
                return new CadShortParameter(tagId);
            case Integer:
                return new CadIntParameter(tagId);
            case Long:
                return new CadLongParameter(tagId);
            case Double:
                return new CadDoubleParameter(tagId);
            case String:
                return new CadStringParameter(tagId);
            case Binary:
                return new CadBinaryParameter(tagId);
            default:
                throw new e_2("parameterType", "Unknown parameter type.");
        }
    }

    public static CadGroupCodeTypes getGroupCodeType(int code) {
        // All bounds are inclusive and no two ranges overlap, so the order of these checks does
        // not change the result.
        if ((0 <= code && code <= 9) || (1000 <= code && code <= 1009))
            return CadGroupCodeTypes.StringEx;

        if (10 <= code && code <= 39)
            return CadGroupCodeTypes.DoublePrecision3DPoint;

        if ((40 <= code && code <= 59) ||
                (110 <= code && code <= 139) ||
                (210 <= code && code <= 239) ||
                (460 <= code && code <= 469) ||
                (1010 <= code && code <= 1059))
            return CadGroupCodeTypes.DoublePrecisionFloat;

        // Code 70 gives Int16, then Short, then CadShortParameter. The Int16 range ends at 1070,
        // because 1071 is checked next as Int32.
        if ((60 <= code && code <= 79) ||
                (170 <= code && code <= 179) ||
                (270 <= code && code <= 289) ||
                (370 <= code && code <= 389) ||
                (400 <= code && code <= 409) ||
                (1060 <= code && code <= 1070))
            return CadGroupCodeTypes.Int16;

        if ((90 <= code && code <= 99) ||
                (420 <= code && code <= 429) ||
                (440 <= code && code <= 449) ||
                (code == 1071))
            return CadGroupCodeTypes.Int32;

        // Only 100 and 102 match here; 101, 103 and 104 match no later test and return Unknown.
        if ((code == 100) || (code == 102))
            return CadGroupCodeTypes.String255;

        if ((code == 105) ||
                (320 <= code && code <= 329) ||
                (390 <= code && code <= 399) ||
                (480 <= code && code <= 481))
            return CadGroupCodeTypes.StringHexHandle;

        if (140 <= code && code <= 149)
            return CadGroupCodeTypes.DoublePrecisionScalarFloat;

        if (160 <= code && code <= 169)
            return CadGroupCodeTypes.Int64;

        if (290 <= code && code <= 299)
            return CadGroupCodeTypes.BooleanFlag;

        if (300 <= code && code <= 309)
            return CadGroupCodeTypes.ArbitraryText;

        if (310 <= code && code <= 319)
            return CadGroupCodeTypes.StringHexBinaryChunk;

        if (330 <= code && code <= 369)
            return CadGroupCodeTypes.StringHexIds;

        if ((410 <= code && code <= 419) ||
                (430 <= code && code <= 439) ||
                (470 <= code && code <= 479))
            return CadGroupCodeTypes.String;

        // This Long range, 450 to 459, is separate from Int64 at 160 to 169. getIntegralType maps
        // them to Integer and Long.
        if (450 <= code && code <= 459)
            return CadGroupCodeTypes.Long;

        if (code == 999)
            return CadGroupCodeTypes.Comment;

        // Gaps such as 80 to 89, 150 to 159 and 482 to 998 except 999, any negative code, and any
        // code above 1071 end here.
        return CadGroupCodeTypes.Unknown;
    }

    public static CadIntegralParameterType getIntegralType(CadGroupCodeTypes groupCodeType) {
        switch (groupCodeType) {
            case Unknown:
                return CadIntegralParameterType.Unknown;
            case String:
            case String255:
            case StringEx:
            case StringHexHandle:
            case StringHexIds:
            case Comment:
            case ArbitraryText:
                return CadIntegralParameterType.String;
            // Both map to Integer, so codes 450 to 459 and 90 to 99 produce a CadIntParameter.
            case Long:
            case Int32:
                return CadIntegralParameterType.Integer;
            case BooleanFlag:
                return CadIntegralParameterType.Boolean;
            case Int16:
                return CadIntegralParameterType.Short;
            case Int64:
                return CadIntegralParameterType.Long;
            // All three double forms, including the 3D point codes 10 to 39, give a
            // CadDoubleParameter for each code.
            case DoublePrecision3DPoint:
            case DoublePrecisionFloat:
            case DoublePrecisionScalarFloat:
                return CadIntegralParameterType.Double;
            case StringHexBinaryChunk:
                return CadIntegralParameterType.Binary;
            // Any constant not listed returns Unknown, which createTypedParameter then rejects.
            default:
                return CadIntegralParameterType.Unknown;
        }
    }

    public static CadIntegralParameterType getIntegralTypeForCode(int code) {
        // getGroupCodeType returns a constant on every path, so getIntegralType never gets null
        // from here.
        return getIntegralType(getGroupCodeType(code));
    }
}
