/*
 * Static helpers for the ICC code: clamping floats, testing near-1 values, grouping colour space
 * signatures and counting their channels, inverting small matrices, and naming tag types and
 * profile classes. Signatures are four-byte codes held as integers and matched against fixed
 * constants. getChannelCount, getTagTypeName and getProfileClassName throw NotSupportedException2
 * for any code they lack instead of returning a default. No state is kept, so calls may come in
 * any order.
 */
package com.belvovio.viewer.internal.color.icc;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.SingularMatrixException;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.helpers.Floats;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class IccUtils
{

    /**
     * True only when value lies strictly within about 1e-7 of 1; CurveTag uses it to test whether
     * a single-entry gamma is an identity.
     */
    public static boolean isOne( float value )
    {
        return ( value > 0.9999999F && value < 1.0000001F );
    }

    /**
     * Maps every negative input to 0 and passes everything else through, including NaN, since NaN
     * < 0 is false.
     */
    public static float clampNonNegative( float f )
    {
        if ( f < 0 )
        {
            return 0;
        }
        return f;
    }

    /**
     * Confines f to [0, 1]. NaN and negative zero need their own checks because neither compares
     * below 0, and both come back as positive 0. Example: -0.5 gives 0, 1.5 gives 1, 0.3 stays
     * 0.3.
     */
    public static float clampUnit( float f )
    {
        if ( f < 0 || Floats.isNaN( f ) || Floats.isMinusZero( f ) )
        {
            return 0;
        }
        if ( f > 1 || Floats.isInfinity( f ) || Floats.isMaxValue( f ) )
        {
            return 1;
        }
        return f;
    }

    /**
     * Clamps the first three entries in place; later entries are left alone, and an array shorter
     * than three throws ArrayIndexOutOfBoundsException.
     */
    public static void clampRgb( float[] values )
    {
        for ( int i = 0; i < 3; i++ )
        {
            values[i] = clampUnit( values[i] );
        }
    }

    /**
     * Two spaces match when their signatures are equal, when both are PCS spaces, or when both are
     * in the CMYK group, so 'XYZ ' and 'Lab ' count as one family.
     */
    public static boolean isSameColorSpaceFamily( long colorSpace1, long colorSpace2 )
    {
        return ( colorSpace1 == colorSpace2 ) || ( IccUtils.isPcsSpace( colorSpace1 ) && IccUtils.isPcsSpace( colorSpace2 ) )
                || ( IccUtils.isCmykSpace( colorSpace1 ) && IccUtils.isCmykSpace( colorSpace2 ) );
    }

    // 'XYZ ' or 'Lab '
    public static boolean isPcsSpace( long colorSpace )
    {
        return ( colorSpace == 1482250784L ) || ( colorSpace == 1281450528L );
    }

    // 'CMYK' or '4CLR'
    public static boolean isCmykSpace( long colorSpace )
    {
        return ( colorSpace == 1129142603L ) || ( colorSpace == 876825682L );
    }

    /**
     * The long is cast to int before matching, so only its low 32 bits are compared; any signature
     * without a case throws.
     */
    public static byte getChannelCount( long colorSpace )
    {
        switch ( (int) colorSpace )
        {
            case 1196573017: // 'GRAY'
                return 1;
            case 1281450528: // 'Lab '
            case 1380401696: // 'RGB '
            case 1482250784: // 'XYZ '
                return 3;
            case 1129142603: // 'CMYK'
                return 4;
        }
        throw new NotSupportedException2( Strings.format( "Not supported ColorSpace: {0}", new Object[]{ Long.valueOf( colorSpace ) } ) );
    }

    /**
     * Inverts a row-major 3x3 matrix in place as adjugate over determinant and returns true; an
     * exactly zero determinant returns false and leaves m untouched. Example: diagonal 2, 4, 5 has
     * determinant 40 and becomes 0.5, 0.25, 0.2.
     */
    public static boolean invertMatrix3x3( float[] m )
    {
        float det
                = m[0] * ( m[4] * m[8] - m[7] * m[5] )
                - m[1] * ( m[3] * m[8] - m[6] * m[5] )
                + m[2] * ( m[3] * m[7] - m[6] * m[4] );

        if ( det == 0 )
        {
            return false;
        }

        // Cofactors go into a scratch array because each still needs original entries of m, which
        // the write-back overwrites; writing invM[1] into m[3] and so on transposes them into the
        // adjugate.
        float[] invM = new float[9];

        invM[0] = m[4] * m[8] - m[7] * m[5];
        invM[1] = -( m[3] * m[8] - m[6] * m[5] );
        invM[2] = m[3] * m[7] - m[6] * m[4];

        invM[3] = -( m[1] * m[8] - m[7] * m[2] );
        invM[4] = m[0] * m[8] - m[6] * m[2];
        invM[5] = -( m[0] * m[7] - m[6] * m[1] );

        invM[6] = m[1] * m[5] - m[4] * m[2];
        invM[7] = -( m[0] * m[5] - m[3] * m[2] );
        invM[8] = m[0] * m[4] - m[3] * m[1];

        m[0] = invM[0] / det;
        m[1] = invM[3] / det;
        m[2] = invM[6] / det;

        m[3] = invM[1] / det;
        m[4] = invM[4] / det;
        m[5] = invM[7] / det;

        m[6] = invM[2] / det;
        m[7] = invM[5] / det;
        m[8] = invM[8] / det;

        return true;
    }

    /**
     * Inverts the 3x3 block at rows and columns 1 to 3 into a new array shaped like mtr, leaving
     * mtr unchanged.
     */
    public static double[][] invertMatrix4x4( double[][] mtr )
    {
        double result[][] = new double[mtr.length][mtr[0].length];

        double det
                = mtr[1][1] * mtr[2][2] * mtr[3][3]
                - mtr[1][1] * mtr[2][3] * mtr[3][2]
                - mtr[1][2] * mtr[2][1] * mtr[3][3]
                + mtr[1][2] * mtr[2][3] * mtr[3][1]
                + mtr[1][3] * mtr[2][1] * mtr[3][2]
                - mtr[1][3] * mtr[2][2] * mtr[3][1];

        // Two negated comparisons make a NaN determinant, which is neither above nor below 0,
        // throw as well as an exact 0.
        if ( !( det > 0.0 ) && !( det < 0.0 ) )
        {
            throw new SingularMatrixException( "Determinant of source matrix is 0.0" );
        }

        // Each resIJ is entry (I, J) of the block's adjugate, the cofactor of block row J, column
        // I, and is divided by det into result[I+1][J+1].
        double res00 = mtr[2][2] * mtr[3][3] - mtr[2][3] * mtr[3][2];
        double res10 = -1 * ( mtr[2][1] * mtr[3][3] - mtr[2][3] * mtr[3][1] );
        double res20 = mtr[2][1] * mtr[3][2] - mtr[2][2] * mtr[3][1];

        double res01 = -1 * ( mtr[1][2] * mtr[3][3] - mtr[1][3] * mtr[3][2] );
        double res11 = mtr[1][1] * mtr[3][3] - mtr[1][3] * mtr[3][1];
        double res21 = -1 * ( mtr[1][1] * mtr[3][2] - mtr[1][2] * mtr[3][1] );

        double res02 = mtr[1][2] * mtr[2][3] - mtr[1][3] * mtr[2][2];
        double res12 = -1 * ( mtr[1][1] * mtr[2][3] - mtr[1][3] * mtr[2][1] );
        double res22 = mtr[1][1] * mtr[2][2] - mtr[1][2] * mtr[2][1];

        result[1][1] = res00 / det;
        result[1][2] = res01 / det;
        result[1][3] = res02 / det;
        result[2][1] = res10 / det;
        result[2][2] = res11 / det;
        result[2][3] = res12 / det;
        result[3][1] = res20 / det;
        result[3][2] = res21 / det;
        result[3][3] = res22 / det;

        return result;
    }

    /**
     * Maps a tag type signature to a readable name for messages; TagFactory calls it when building
     * its unsupported-type error.
     */
    public static String getTagTypeName( int type )
    {
        switch ( type )
        {
            case 1667789421:
                return "ChromaticityType";
            case 1668051567:
                return "ColorantOrderType";
            case 1668051572:
                return "ColorantTableType";
            case 1668441193:
                return "CrdInfoType";
            case 1668641398:
                return "CurveType";
            case 1684108385:
                return "DataType";
            case 1685350765:
                return "DateTimeType";
            case 1684371059:
                return "DeviceSettingsType";
            case 1684628340:
                return "DictType";
            case 1832993312:
                return "LutAtoBType";
            case 1833058592:
                return "LutBtoAType";
            case 1835360627:
                return "MeasurementType";
            case 1835824483:
                return "MultiLocalizedUnicodeType";
            case 1836082548:
                return "MultiProcessElementType";
            case 1852009522:
                return "NamedColor2Type";
            case 1835430961:
                return "Lut8Type";
            case 1835430962:
                return "Lut16Type";
            case 1885434465:
                return "ParametricCurveType";
            case 1886610801:
                return "ProfileSequenceDescType";
            case 1886611812:
                return "ProfileSequceIdType";
            case 1919120178:
                return "ResponseCurveSet16Type";
            case 1935897198:
                return "ScreeningType";
            case 1936077618:
                return "S15Fixed16ArrayType";
            case 1936287520:
                return "SignatureType";
            case 1952807028:
                return "TextType";
            case 1684370275:
                return "TextDescriptionType";
            case 1969632050:
                return "U16Fixed16ArrayType";
            case 1969827896:
                return "UInt8ArrayType";
            case 1969828150:
                return "UInt16ArrayType";
            case 1969828658:
                return "UInt32ArrayType";
            case 1969829428:
                return "UInt64ArrayType";
            case 1650877472:
                return "UcrBgType";
            case 1986618743:
                return "ViewingConditionsType";
            case 1482250784:
                return "XyzType (XyzArrayType)";
            default:
                throw new NotSupportedException2( "Invalid TagTypeSignature" );
        }
    }

    /**
     * Same kind of lookup for profile class signatures, matching only the low 32 bits after the
     * int cast.
     */
    public static String getProfileClassName( long cls )
    {
        switch ( (int) cls )
        {
            case 1633842036:
                return "AbstractClass";
            case 1936744803:
                return "ColorSpaceClass";
            case 1818848875:
                return "LinkClass";
            case 1835955314:
                return "DisplayClass";
            case 1852662636:
                return "NamedColorClass";
            case 1886549106:
                return "OutputClass";
            case 1935896178:
                return "InputClass";
            default:
                throw new NotSupportedException2( "Invalid ProfileClassSignature" );
        }
    }
}
