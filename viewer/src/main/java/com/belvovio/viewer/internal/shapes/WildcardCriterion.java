/*
 * Pairs an operator code with a wildcard pattern built from a string operand.
 */
package com.belvovio.viewer.internal.shapes;

class WildcardCriterion
{
    String pattern;
    int operatorType;

    WildcardCriterion(int operatorType, String pattern)
    {
        this.operatorType = operatorType;
        this.pattern = pattern;
    }

    static WildcardCriterion forOperator(int opType, Object operand)
    {
        // Null or non-String operands and opTypes outside 7 to 10 give null; e.g. "ab" becomes
        // "ab*" for 7, "*ab" for 8, and "*ab*" for 9 with operator 2 or for 10 with operator 4.
        if ((operand == null) || (!(operand instanceof String)))
            return null;
        String s = (String) operand;
        switch (opType)
        {
            case 7:
                return new WildcardCriterion(2, s + "*");
            case 8:
                return new WildcardCriterion(2, "*" + s);
            case 9:
                return new WildcardCriterion(2, "*" + s + "*");
            case 10:
                return new WildcardCriterion(4, "*" + s + "*");
        }
        return null;
    }
}
