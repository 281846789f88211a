package com.belvovio.viewer.internal.cad.internal.properties;

import com.belvovio.viewer.internal.cad.engine.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.dxf.entities.CadObject;

/**
 * Factory for creation DxfParameters.
 */
public final class DxfParameterFactory {
    /**
     * Creates a parameter and reads its value using value of parameter.
     *
     * @param code      Parameter code.
     * @param value     Value of parameter code.
     * @param paramName Parameter name.
     * @return Applied new parameter.
     */
    public static DxfParameter createFromReader(int code, Variant value, String paramName) {
        // createReading throws ArgumentOutOfRangeException for a code with no known type, before
        // any name is set.
        DxfParameter tmpParam0 = createReading(code, value);
        tmpParam0.setName(paramName);

        return tmpParam0;
    }

    /**
     * Creates a parameter and reads its value using object.
     *
     * @param code      Parameter code.
     * @param value     Value of parameter code.
     * @param paramName Parameter name.
     * @return Applied new parameter.
     */
    public static DxfParameter createFromObject(int code, Object value, String paramName) {
        DxfParameter param = createWithObject(code, value);
        param.setName(paramName);

        return param;
    }

    /**
     * Creates a new parameter with custom type.
     *
     * @param code      Parameter code.
     * @param type      Parameter type.
     * @param paramName Parameter name.
     * @return Applied new parameter.
     */
    public static DxfParameter createWithValue(int code, int type, String paramName) {
        // setType accepts only 0 or 1; anything else throws NotImplementedException.
        DxfParameter param = createDefaultType(code);
        param.setType(type);
        param.setName(paramName);

        return param;
    }

    /**
     * Creates a new parameter and setValue it to an entery of a given CadObject.
     *
     * @param code      Parameter code.
     * @param defObject Entery CadObject.
     * @param paramName Name of parameter.
     * @return Applied new parameter.
     */
    public static DxfParameter createAttached(int code, CadObject defObject, String paramName) {
        // The class of the returned parameter follows the code (see getTypeOfCode). Callers cast
        // it, so the code decides which cast is valid.
        DxfParameter parameter = DxfParameterFactory.createDefault(code);
        defObject.addEntry(paramName, parameter);

        return parameter;
    }

    /**
     * Creates a parameter and reads its value from Dxf using parameterType.
     *
     * @param code  Parameter code.
     * @param value Parameter value.
     * @return Applied new parameter.
     */
    public static DxfParameter createReading(int code, Variant value) {
        DxfParameter param = createDefault(code);
        // Every readFrom ends in setValue, so a parameter made here is always marked as explicitly
        // set.
        param.setCodeAndReadFrom(code, value);
        return param;
    }

    /**
     * Creates a parameter and setValue its type depending on the parameter code.
     *
     * @param code  Parameter code.
     * @param value Parameter value.
     * @return Applied new parameter.
     */
    public static DxfParameter createWithObject(int code, Object value) {
        DxfParameter param = createDefault(code);
        // Double, Integer, Short and Long convert the object first. String casts it directly, and
        // Boolean and byte-array parameters use the unchecked cast of TypedParameter.
        param.setCodeAndObject(code, value);
        return param;
    }

    /**
     * Creates a new parameter using dxf code and given type.
     *
     * @param code Parameter code.
     * @param type Parameter type.
     * @return Applied new parameter.
     */
    public static DxfParameter createWithType(int code, int type) {
        DxfParameter param = createDefault(code);
        param.setType(type);
        return param;
    }

    /**
     * Creates a default parameter using its code.
     *
     * @param code Parameter code.
     * @return New parameter.
     */
    public static DxfParameter createDefault(int code) {
        // Example: code 42 gives category 10, type 2, DoubleParameter; code 70 gives category 12,
        // type 4, ShortParameter. Code 85 gives category 0, type 0, and createByType throws
        // ArgumentOutOfRangeException.
        return createByType(code, getTypeOfCode(code));
    }

    /**
     * Creates a default parameter using its code.
     *
     * @param code Parameter code.
     * @return New parameter.
     */
    public static DxfParameter createDefaultType(int code) {
        return createDefault(code);
    }

    /**
     * Factory Method. Method is used for creation DxfParameters.
     *
     * @param code          Parameter code.
     * @param parameterType Parameter type (1 boolean, 2 double, 3 int, 4 short, 5 string, 6 long, 7 byte array).
     * @return New parameter.
     */
    public static DxfParameter createByType(int code, int parameterType) {
        // Only types 1-7 are valid. Type 0, which getTypeOfCategory returns for unknown
        // categories, lands in the default branch and throws.
        switch (parameterType) {
            case 1:
                return new BooleanParameter(code);

            case 2:
                return new DoubleParameter(code);

            case 3:
                return new IntegerParameter(code);

            case 4:
                return new ShortParameter(code);

            case 5:
                return new StringParameter(code);

            case 6:
                return new LongParameter(code);

            case 7:
                return new ByteArrayParameter(code);

            default:
                throw new ArgumentOutOfRangeException("parameterType", "Unknown parameter type.");

        }
    }

    /**
     * Returns the value category of a dxf group code.
     *
     * @param code Parameter code.
     * @return Value category, 0 when the code is not known.
     */
    public static int getCodeCategory(int code) {
        // The ranges do not overlap, so each code gets one category. Codes outside every range
        // give 0, for example negative codes, 80-89, 150-159, 180-209 and 1072 and up.
        if ((0 <= code && code <= 9) || (1000 <= code && code <= 1009))
            return 1;
        else if ((10 <= code && code <= 39))
            return 9;
        else if ((40 <= code && code <= 59) || (110 <= code && code <= 139) ||
                (210 <= code && code <= 239) || (460 <= code && code <= 469) ||
                (1010 <= code && code <= 1059))
            return 10;
        else if ((60 <= code && code <= 79) || (170 <= code && code <= 179) ||
                (270 <= code && code <= 289) || (370 <= code && code <= 389) ||
                (400 <= code && code <= 409) || (1060 <= code && code <= 1070))
            return 12;
        else if ((90 <= code && code <= 99) || (420 <= code && code <= 429) ||
                (440 <= code && code <= 449) || code == 1071)
            return 13;
        else if (code == 100 || code == 102)
            return 2;
        else if (code == 105 || (320 <= code && code <= 329) || (390 <= code && code <= 399) || (480 <= code && code <= 481))
            return 3;
        else if ((140 <= code && code <= 149))
            return 11;
        else if ((160 <= code && code <= 169))
            return 14;
        else if ((290 <= code && code <= 299))
            return 16;
        else if ((300 <= code && code <= 309))
            return 4;
        else if ((310 <= code && code <= 319))
            return 5;
        else if ((330 <= code && code <= 369))
            return 8;
        else if ((410 <= code && code <= 419) || (430 <= code && code <= 439) || (470 <= code && code <= 479))
            return 6;
        else if ((450 <= code && code <= 459))
            return 15;
        else if (code == 999)
            return 7;
        else return 0;
    }

    /**
     * Maps a value category to the parameter type used by createByType.
     *
     * @param category Value category.
     * @return Parameter type, 0 when the category is not known.
     */
    public static int getTypeOfCategory(int category) {
        // Categories 1-4 and 6-8 all become strings, 5 becomes a byte array, 9-11 doubles, 12
        // short, 13 and 15 int, 14 long, 16 boolean. Example: code 310 gives category 5, type 7,
        // ByteArrayParameter; code 290 gives category 16, type 1, BooleanParameter.
        switch (category) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
                return 5;

            case 5:
                return 7;

            case 9:
            case 10:
            case 11:
                return 2;

            case 12:
                return 4;

            case 13:
            case 15:
                return 3;

            case 14:
                return 6;

            case 16:
                return 1;

            default:
                return 0;

        }
    }

    public static int getTypeOfCode(int paramCode) {
        // A result of 0 means createByType will reject this code.
        return DxfParameterFactory.getTypeOfCategory(DxfParameterFactory.getCodeCategory(paramCode));
    }

    /**
     * Static members only; never instantiated.
     */
    private DxfParameterFactory() {
    }
}
