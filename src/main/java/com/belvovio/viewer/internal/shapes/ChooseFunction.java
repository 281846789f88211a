/*
 * Picks one of several format sections for a value and formats it with that section. Section i is
 * chosen when argumentArray[i] matches, and sections are tested in array order. If none matches,
 * the fallback formatter is used. Numbers and dates are matched numerically; a date is first
 * converted with fromDecimal. Other types are matched with matchesValue and the context's culture.
 * Every path writes into the result inherited from BaseEvaluator, so each returned value is
 * overwritten by the next call.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.docs.core.shapes.compat.system.StringBuilderUtils;

class ChooseFunction extends BaseEvaluator
{
    /**
     * Parallel to argumentArray: criterion i guards section i, so argumentArray needs at least as
     * many entries as this array.
     */
    private NodeFactory[] symbolArray;
    private NumericCriterion[] argumentArray;

    /**
     * Fallback section used when no criterion matches; when it is null, createAt returns
     * emptyResult and estimateSize returns 0.
     */
    private NodeFactory formatter;

    ChooseFunction(FormatContext context, NodeFactory[] symbolArray, NumericCriterion[] argumentArray, NodeFactory formatter)
    {
        super(context);

        this.symbolArray = symbolArray;
        this.argumentArray = argumentArray;
        this.formatter = formatter;
    }

    NumericCriterion[] getArgumentArray()
    {
        return this.argumentArray;
    }

    NodeFactory[] getSymbolArray()
    {
        return this.symbolArray;
    }

    NodeFactory getFormatter()
    {
        return this.formatter;
    }

    @Override
    double normalize(double number)
    {
        // Zero returns here, so it never reaches the sections' own normalize.
        if (CharHexUtils.isZero(number)) {
            return 0.0D;
        }

        if (this.symbolArray.length >= 2)
        {
            // Any non-zero value that is not positive takes the second section. For example, -3
            // goes through symbolArray[1], but only when that section's size is 2, 4 or 5;
            // otherwise the number comes back unchanged.
            NodeFactory nf = number > 0.0D ? this.symbolArray[0] : this.symbolArray[1];
            switch (nf.size())
            {
                case 2:
                case 4:
                case 5:
                    return ((AbstractNumberFormat)nf).normalize(number);
            }
        }
        return number;
    }

    @Override
    public FormatValue createAt(FormatHolder2 holder, int typeCode, Object value)
    {
        switch (typeCode)
        {
            case 9:
                return evaluateNumber(holder, (Integer)value);
            case 14:
                return evaluateNumber(holder, (Double)value);
            case 16:
                return evaluateReference(holder, (CalendarDate)value);
            case 18:
                // A string that ColorCodec.isLiteral accepts is appended to result with kind 1 and
                // no section is chosen; other strings fall through to chooseBranch.
                if (ColorCodec.isLiteral((String)value))
                {
                    this.result.reset();
                    this.result.append(1, StringBuilderUtils.valueOf(value));
                    return this.result;
                }
                break;
        }
        NodeFactory nodeFormat = chooseBranch(holder, typeCode, value);
        if (nodeFormat != null)
        {
            // With exactly three sections and a fallback set, a chosen size-1 section is formatted
            // through ImageStore with the flag set.
            if ((this.symbolArray.length == 3) && (this.formatter != null) && (nodeFormat.size() == 1)) {
                return ((ImageStore)nodeFormat).formatValueWithFlag(holder, typeCode, value, true);
            }

            return nodeFormat.createAt(holder, typeCode, value);
        }
        return emptyResult();
    }

    NodeFactory chooseByNumber(FormatHolder2 holder, double number)
    {
        // The holder is not read, which lets estimateSize pass null; an earlier matching criterion
        // hides any later one.
        for (int i = 0; i < this.symbolArray.length; i++) {
            if (this.argumentArray[i].matches(number)) {
                return this.symbolArray[i];
            }
        }
        return this.formatter;
    }

    NodeFactory chooseByReference(FormatHolder2 holder, CalendarDate dateTime)
    {
        double number = fromDecimal(dateTime);
        for (int i = 0; i < this.symbolArray.length; i++) {
            if (this.argumentArray[i].matches(number)) {
                return this.symbolArray[i];
            }
        }
        return this.formatter;
    }

    NodeFactory chooseBranch(FormatHolder2 holder, int typeCode, Object value)
    {
        switch (typeCode)
        {
            case 9:
                return chooseByNumber(holder, ((Integer)value).intValue());
            case 3:
            case 18:
                // For type codes 3 and 18, a non-null fallback wins over every criterion; the
                // sections are tested only when it is null.
                if (this.formatter != null) {
                    return this.formatter;
                }
                for (int i = 0; i < this.symbolArray.length; i++) {
                    if (this.argumentArray[i].matchesValue(typeCode, value, this.context.getSettings().getCulture())) {
                        return this.symbolArray[i];
                    }
                }
                return this.formatter;
            case 14:
                return chooseByNumber(holder, ((Double)value).doubleValue());
            case 16:
                return chooseByReference(holder, (CalendarDate)value);
        }
        for (int i = 0; i < this.symbolArray.length; i++) {
            if (this.argumentArray[i].matchesValue(typeCode, value, this.context.getSettings().getCulture())) {
                return this.symbolArray[i];
            }
        }
        return this.formatter;
    }

    /**
     * Returns 0 for a null value or when no section is chosen, otherwise the chosen section's
     * capacity; the type code comes from the value's class.
     */
    int estimateSize(Object value)
    {
        if (value == null) {
            return 0;
        }

        NodeFactory branch = chooseBranch(null, TypeCodes2.typeCodeOf(value.getClass()), value);
        if (branch == null) {
            return 0;
        }
        return branch.getCapacity();
    }

    private FormatValue evaluateBranch(NodeFactory nodeFormat, FormatHolder2 holder, int typeCode, Object value)
    {
        if (nodeFormat.size() == 1) {
            return ((ImageStore)nodeFormat).formatValueWithFlag(holder, typeCode, value, true);
        }
        return nodeFormat.createAt(holder, typeCode, value);
    }

    private FormatValue evaluateReference(FormatHolder2 holder, CalendarDate dateTime)
    {
        double number = fromDecimal(dateTime);
        NodeFactory nodeFormat = chooseByNumber(holder, number);

        if (nodeFormat != null)
        {
            // A size-3 section receives both the date and its number; any other section sees only
            // the number, as a Double with type code 14.
            if (nodeFormat.size() == 3) {
                return ((BaseRenderer)nodeFormat).formatDate(holder, dateTime, number, true);
            }

            return evaluateBranch(nodeFormat, holder, 14, Double.valueOf(number));
        }

        return emptyResult();
    }

    private FormatValue evaluateNumber(FormatHolder2 holder, double number)
    {
        for (int i = 0; i < this.symbolArray.length; i++) {
            if (this.argumentArray[i].matches(number)) {
                // the section itself supplies the sign, so negative values are passed without it
                number = (number < 0.0D) && ((this.symbolArray.length != 1) || (this.argumentArray[i].getOperator() != 6)) ? -number : number;
                return evaluateBranch(this.symbolArray[i], holder, 14, Double.valueOf(number));
            }
        }

        if (this.formatter != null) {
            return evaluateBranch(this.formatter, holder, 14, Double.valueOf(number));
        }

        return emptyResult();
    }

    private FormatValue emptyResult()
    {
        // result is shared, so it is reset before the empty text is appended.
        this.result.reset();
        this.result.append(1, "");

        return this.result;
    }

    @Override
    public int size()
    {
        return 6;
    }

    @Override
    public int getCapacity()
    {
        // The first section sized 2 to 5 supplies the capacity, then the fallback if its size is
        // in that range, otherwise symbolArray[0], which must exist.
        for (NodeFactory nodeFormat : this.symbolArray) {
            switch (nodeFormat.size())
            {
                case 2:
                case 3:
                case 4:
                case 5:
                    return nodeFormat.getCapacity();
            }
        }

        if (this.formatter != null) {
            switch (this.formatter.size())
            {
                case 2:
                case 3:
                case 4:
                case 5:
                    return this.formatter.getCapacity();
            }
        }
        return this.symbolArray[0].getCapacity();
    }
}
