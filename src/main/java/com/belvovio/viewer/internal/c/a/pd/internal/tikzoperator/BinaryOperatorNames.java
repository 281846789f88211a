/*
 * Turns integer binary-operator codes into readable names. The shared OperatorNames registry
 * stores one instance of this class under the type of List2, so OperatorNames.forType for that
 * type returns it. Callers then pass a code to getName.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tikzoperator;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.tikzbase.OperatorNames;

/// <summary>
/// Provides a mapping between operator enum and operator name.
/// </summary>
public class BinaryOperatorNames extends OperatorNames {
    /**
     * Each code from 0 to 24 maps to exactly one fixed name, so getName(13) returns "Pow" and
     * getName(21) returns "UnsignedRightShift".
     */
    @Override
    public String getName(int op) {
        switch (op) {
            case 0:
                return "And";
            case 1:
                return "Or";
            case 2:
                return "NotEqual";
            case 3:
                return "LesserOrEqual";
            case 4:
                return "GreaterOrEqual";
            case 5:
                return "Lesser";
            case 6:
                return "Greater";
            case 7:
                return "Equal";
            case 8:
                return "Minus";
            case 9:
                return "Plus";
            case 10:
                return "Modulo";
            case 11:
                return "Div";
            case 12:
                return "Times";
            case 13:
                return "Pow";
            case 14:
                return "BitwiseAnd";
            case 15:
                return "BitwiseOr";
            case 16:
                return "BitwiseXOr";
            case 17:
                return "Same";
            case 18:
                return "NotSame";
            case 19:
                return "LeftShift";
            case 20:
                return "RightShift";
            case 21:
                return "UnsignedRightShift";
            case 22:
                return "InstanceOf";
            case 23:
                return "In";
            case 24:
                // Code 24 is still a valid code: it returns the name "Unknown" instead of
                // throwing.
                return "Unknown";
            default:
                // Any code outside 0 to 24, including a negative code, throws ArgumentException3
                // instead of returning a fallback name.
                throw new ArgumentException3();
        }
    }
}
