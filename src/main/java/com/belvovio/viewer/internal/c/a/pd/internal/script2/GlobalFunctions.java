/*
 * Implements the script's global built-in functions as one class whose instances differ only by
 * name. call2 compares that name to choose a method, then stores the value in the call context and
 * returns it. Results are wrapped through the realm's Boolean, Number and String classes, and NaN
 * is looked up from the realm as a named constant. eval also depends on the scope given at
 * construction, which it casts to NodeVisitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;

public class GlobalFunctions extends FunctionObject
{
    /**
     * The realm used to wrap results as script values and to build error objects.
     */
    private JsRealm context;
    /**
     * The call context that eval runs parsed code in and reads its result from.
     */
    private CallContext scope;

    /**
     * Gets the <see cref="CallContext"/> which owns function
     */
    public CallContext getScope()
    {
        return scope;
    }

    /**
     Parses a string argument and runs it in the owning scope; any other value is returned unchanged.

     @param argumentValues

     */
    public JsValue eval(JsValue[] argumentValues)
    {
        // The first argument is read without a length check, so eval needs at least one argument.
        // Only values whose class name is "String" are parsed; every other value comes back
        // unchanged.
        JsValue argument = argumentValues[0];
        if (!"String".equals(argument.getClassName()))
        {
            return argument;
        }
        Program parseTree;
        try
        {
            String inputProgram = argument.toString();

            parseTree = ScriptParser.parse(inputProgram);
        }
        catch (ArgumentException2 exception)
        {
            // parse failures are rethrown as script errors
            throw new JavaScriptException(context.getSyntaxErrorClass().createError(exception.getMessage()).toString());
        }

        try
        {
            // The scope runs the program by visiting it. An ArgumentException2 thrown here becomes
            // an EvalError, while one thrown while parsing becomes a SyntaxError; both are thrown
            // as a JavaScriptException carrying the error's message text.
            parseTree.accept((NodeVisitor) getScope());
        }
        catch (ArgumentException2 exception)
        {
            throw new JavaScriptException(context.getEvalErrorClass().createError(exception.getMessage()).toString());
        }
        // Returns whatever the scope recorded as its result while visiting the program.
        return getScope().getResult();
    }

    public JsValue isFinite(JsValue[] argumentValues)
    {
        // A missing or undefined input returns the Boolean class's default value rather than a
        // computed one.
        if (argumentValues.length < 1 || argumentValues[0] == JsUndefined.INSTANCE)
        {
            return context.getBooleanClass().constructDefault();
        }

        JsValue value = argumentValues[0];
        // Converts to a number and checks its value, so any NaN or infinity counts as not
        // finite.
        boolean result = !Double.isNaN(value.toNumber()) && !Double.isInfinite(value.toNumber());
        return context.getBooleanClass().construct(result);
    }

    /**
     Applies the ToString operator to the first argument, and interprets the resulting string as a signed integer literal in a base specified by the second argument, which is then converted to a Number value. The base is 10 when the second argument is missing, undefined or zero, and 16 when the string starts with 0x. An empty string or a base outside 2 to 36 gives NaN.

     @param argumentValues

     */
    public JsValue parseInt(JsValue[] argumentValues)
    {
        if (argumentValues.length < 1 || argumentValues[0] == JsUndefined.INSTANCE)
        {
            // A missing or undefined first argument gives undefined, not NaN.
            return JsUndefined.INSTANCE;
        }
        String stringToConvert = StringHelper.trim(argumentValues[0].toString());

        // sign records a leading minus. One sign character is stripped below, and the sign is
        // applied again by multiplication at the end.
        int sign = 1;
        int radix = 10;

        if (StringHelper.isNullOrEmpty(stringToConvert))
            return TypeHelper.castAs(context, ConstantLookup.class).lookup("NaN");

        if (StringHelper.startsWith(stringToConvert, "-"))
        {
            stringToConvert = StringHelper.substring(stringToConvert, 1);
            sign = -1;
        }
        else if (StringHelper.startsWith(stringToConvert, "+"))
        {
            stringToConvert = StringHelper.substring(stringToConvert, 1);
        }

        if (argumentValues.length >= 2 && argumentValues[1] != JsUndefined.INSTANCE)
        {
            // When IntParser.areEqual finds the radix argument equal to 0, radix stays 10. Any
            // other radix argument goes through toInt32, and a conversion that yields 0 is also
            // turned into 10 just below.
            if (!IntParser.areEqual(0, argumentValues[1]))
            {
                radix = ValueConverter.toInt32(argumentValues[1].getValue());
            }
        }

        if (radix == 0) radix = 10;
        else if ((radix < 2) || (radix > 36))
            return TypeHelper.castAs(context, ConstantLookup.class).lookup("NaN");

        // This check comes after the range check and overrides any given radix, so "0x1f" with
        // radix 8 is still read as base 16. The prefix stays in the string passed to toInt64.
        if (StringHelper.startsWith(StringHelper.toLower(stringToConvert), "0x"))
            radix = 16;

        double result = 0;
        try
        {
            // Base 10 uses the invariant-culture double parser, and MathHelper.truncate then drops
            // the fraction. For example, " -12.7 " trims to "-12.7", sign becomes -1, and "12.7"
            // parses and truncates to 12, giving -12.
            if (radix == 10)
            {
                double[] parsedNumber = { 0 };
                boolean parsed = DoubleHelper.tryParse(stringToConvert, 511, CultureInfo2.getInvariantCulture(), parsedNumber);
                if (parsed)
                {
                    result = MathHelper.truncate(parsedNumber[0]);
                }
                else
                {
                    return TypeHelper.castAs(context, ConstantLookup.class).lookup("NaN");
                }
            }
            else
            {
                // Other bases go through ValueConverter.toInt64, and an ArgumentException2 it
                // throws becomes NaN in the catch below.
                result = ValueConverter.toInt64(stringToConvert, radix);
            }
        }
        catch (ArgumentException2 exception)
        {
            return TypeHelper.castAs(context, ConstantLookup.class).lookup("NaN");
        }
        // The unsigned value is multiplied by sign, so "-ff" with radix 16 yields the negative of
        // what toInt64 returns for "ff".
        return context.getNumberClass().construct(sign * result);
    }

    /**
     Applies the ToString operator to the argument and interprets the resulting string as a decimal literal, producing a Number value. The input format for a decimal number is an optional + or - sign, followed by a non-empty sequence of digits, optionally followed by a period as a decimal point, optionally followed by an exponent part. In the case where the first non-white-space character is not a digit or a period a value of NaN is returned.

     @param argumentValues

     */
    public JsValue parseFloat(JsValue[] argumentValues)
    {
        if (argumentValues.length < 1 || argumentValues[0] == JsUndefined.INSTANCE)
        {
            // A missing or undefined argument gives undefined, not NaN.
            return JsUndefined.INSTANCE;
        }
        String stringToConvert = StringHelper.trim(argumentValues[0].toString());
        // The regex keeps only the leading run of sign, digit, period and e characters, so
        // trailing text is ignored. For example, "3.5px" matches "3.5".
        Match2 match = new Regex2("^[\\+\\-\\d\\.e]*", 66).match(stringToConvert);
        double[] result = { 0 };

        // Parsing with the en-US culture fixes the period as the decimal separator. A failed match
        // or a failed parse gives NaN.
        boolean parsed = match.isSuccess() && DoubleHelper.tryParse(match.getValue(), 167, new CultureInfo2("en-US"), result);
        if (!parsed)
        {
            return TypeHelper.castAs(context, ConstantLookup.class).lookup("NaN");
        }
        else
        {
            return context.getNumberClass().construct(result[0]);
        }
    }

    /**
     Returns whether the first argument converts to NaN; false when there is no argument or it is undefined.

     @param argumentValues

     */
    public JsValue isNaN(JsValue[] argumentValues)
    {
        if (argumentValues.length < 1 || argumentValues[0] == JsUndefined.INSTANCE)
        {
            return context.getBooleanClass().construct(false);
        }

        JsValue value = argumentValues[0];
        boolean result = DoubleHelper.isEqual(Double.NaN, value.toNumber());
        return context.getBooleanClass().construct(result);
    }

    public JsValue decodeURI(JsValue[] argumentValues)
    {
        if (argumentValues.length < 1 || argumentValues[0] == JsUndefined.INSTANCE)
        {
            // Like the other three URI functions, a missing or undefined input gives an empty
            // string.
            return context.getStringClass().constructEmpty();
        }

        String value = argumentValues[0].toString();
        // Every plus becomes a space before unescaping, so "a+b" reaches unescapeDataString as "a
        // b". decodeURIComponent below follows the same steps.
        value = StringHelper.replace(value, "+", " ");
        return context.getStringClass().construct(Uri.unescapeDataString(value));
    }

    public JsValue decodeURIComponent(JsValue[] argumentValues)
    {
        if (argumentValues.length < 1 || argumentValues[0] == JsUndefined.INSTANCE)
        {
            return context.getStringClass().constructEmpty();
        }

        String value = argumentValues[0].toString();
        value = StringHelper.replace(value, "+", " ");
        return context.getStringClass().construct(Uri.unescapeDataString(value));
    }

    public JsValue encodeURIComponent(JsValue[] argumentValues)
    {
        if (argumentValues.length < 1 || argumentValues[0] == JsUndefined.INSTANCE)
        {
            return context.getStringClass().constructEmpty();
        }

        String value = argumentValues[0].toString();
        String escaped = Uri.escapeDataString(value);
        // escapeDataString escapes first. Then the escaped form of each listed mark is replaced by
        // the literal mark; toUpperCase leaves these marks unchanged, since none of them is a
        // letter.
        for (char c : unreservedChars)
        {
            escaped = StringHelper.replace(escaped, Uri.escapeDataString(Char.toString(c)), StringHelper.intern(Char.toString(c).toUpperCase()));
        }
        return context.getStringClass().construct(escaped);
    }

    public JsValue encodeURI(JsValue[] argumentValues)
    {
        if (argumentValues.length < 1 || argumentValues[0] == JsUndefined.INSTANCE)
        {
            return context.getStringClass().constructEmpty();
        }

        String value = argumentValues[0].toString();
        String escaped = Uri.escapeDataString(value);
        // The reserved characters are put back as well as the unreserved marks, so separators such
        // as / ? & = stay literal. Everything else keeps the form escapeDataString gave it.
        for (char c : reservedChars)
        {
            escaped = StringHelper.replace(escaped, Uri.escapeDataString(Char.toString(c)), Char.toString(c));
        }
        for (char c : unreservedChars)
        {
            escaped = StringHelper.replace(escaped, Uri.escapeDataString(Char.toString(c)), Char.toString(c));
        }
        return context.getStringClass().construct(escaped);
    }

    public JsValue getLength(JsObject thisObject)
    {
        long length = thisObject.getLength();
        return context.getNumberClass().construct((double)length);
    }

    public JsValue setLength(JsValue thisObject, JsValue[] argumentValues)
    {
        double value = argumentValues[0].toNumber();
        // The cast to int drops the fraction toward zero, and NaN casts to 0. For example, 3.9
        // sets length 3 and -0.5 becomes 0 and passes, while a negative result raises a
        // RangeError.
        int newLength = (int)value;
        if (newLength < 0 || DoubleHelper.isPositiveInfinity(newLength) || DoubleHelper.isNegativeInfinity(newLength))
        {
            throw new JavaScriptException(context.getRangeErrorClass().createError("invalid length").toString());
        }
        ((JsObject)thisObject).setLength(newLength);
        // Returns the original argument, not the truncated length.
        return argumentValues[0];
    }

    public static JsValue getPrototype()
    {
        return JsUndefined.INSTANCE;
    }

    @Override
    public JsValue call2(CallContext callContext, JsObject thisObject, JsValue[] argumentValues)
    {
        JsValue rv;
        // Dispatch compares the name given at construction. An unknown name throws
        // ScriptEngineException, and every handled result is stored in the call context before it
        // is returned.
        if ("eval".equals(name))
        {
            rv = eval(argumentValues);
        }
        else if ("parseInt".equals(name))
        {
            rv = parseInt(argumentValues);
        }
        else if ("parseFloat".equals(name))
        {
            rv = parseFloat(argumentValues);
        }
        else if ("isNaN".equals(name))
        {
            rv = isNaN(argumentValues);
        }
        else if ("isFinite".equals(name))
        {
            rv = isFinite(argumentValues);
        }
        else if ("decodeURI".equals(name))
        {
            rv = decodeURI(argumentValues);
        }
        else if ("encodeURI".equals(name))
        {
            rv = encodeURI(argumentValues);
        }
        else if ("decodeURIComponent".equals(name))
        {
            rv = decodeURIComponent(argumentValues);
        }
        else if ("encodeURIComponent".equals(name))
        {
            rv = encodeURIComponent(argumentValues);
        }
        else if ("get_length".equals(name))
        {
            rv = getLength(thisObject);
        }
        else if ("set_length".equals(name))
        {
            rv = setLength(thisObject, argumentValues);
        }
        else if ("prototype".equals(name))
        {
            rv = getPrototype();
        }
        else
            throw new ScriptEngineException("unknown global function");
        callContext.setResult(rv);

        return rv;
    }

    @Override
    public String toString()
    {
        return StringHelper.format("function {0}", new Object[] { getFunctionName() });
    }

    /**
     * name is the inherited field that call2 compares, and scope is the context eval runs code in.
     */
    public GlobalFunctions(JsRealm context, CallContext scope, String name, JsArrayLike prototype)
    {
        super(prototype);
        this.name = name;
        this.context = context;
        this.scope = scope;
    }

    /**
     * reservedChars lists the characters encodeURI puts back after escaping; unreservedChars,
     * below, lists the marks both encoders restore.
     */
    private static char reservedChars[] = { ';', ',', '/', '?', ':', '@', '&', '=', '+', '$', '#' };
    private static char unreservedChars[] = { '-', '_', '.', '!', '~', '*', '\'', '(', ')', '[', ']' };
}
