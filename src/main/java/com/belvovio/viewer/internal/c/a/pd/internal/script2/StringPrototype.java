/*
 * Implements the script engine's built-in string methods, with one function object per method
 * name. call picks the method from functionName, stores the result in the call context and returns
 * it. Each method turns thisObj into text with toString and builds its results through the
 * engine's string, number and array factories. replace hands per-match work to static helpers that
 * read static fields instead of parameters. The code that sets and reads those fields runs under
 * the StringPrototype class monitor, so each field has to be set before its helper runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.common.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.GroupCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.RegexMatchCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Arrays;

public class StringPrototype extends FunctionObject {
    /**
     * Realm used to create every returned value and to reach the interpreter; set once by the
     * constructor.
     */
    private JsRealm engine;
    // State shared with the static per-match helpers used by replace().
    private static String matchedText;
    /**
     * matchedText, precedingText, followingText, replacementPattern and groupMatches are written
     * only by expandDollarPatterns and read only by expandToken.
     */
    private static String precedingText;
    private static String followingText;
    private static String replacementPattern;
    private static GroupCollection groupMatches;
    /**
     * regExp, realm, inputText, replaceFunction and replaceString are written in replace just
     * before the per-match helpers run, and are read by callReplacementFunction and
     * expandRegExpMatch.
     */
    private static RegExpObject regExp;
    private static JsRealm realm;
    private static String inputText;
    private static FunctionObject replaceFunction;
    private static String replaceString;

    /**
     * expandToken relies on this order: index 0 gives "$", 1 the matched text, 2 the preceding
     * text and 3 the following text. Any other result means a numbered group token.
     */
    private static final NameIndex SPECIAL_TOKENS = new NameIndex("$$",
            "$&", "$`", "$'");

    /**
     * Turns one "$" token into its text. Anything not in SPECIAL_TOKENS is "$" plus one or two
     * digits: "$12" yields group 12, and "$0", or any such token when there are no groups, is
     * left as written.
     */
    private static String expandToken(Match2 match) {
        switch (SPECIAL_TOKENS.indexOf(match.getValue())) {
            case 0:
                return "$";
            case 1:
                return matchedText;
            case 2:
                return precedingText;
            case 3:
                return followingText;
            default:
                int groupIndex = IntParser.parseInt(StringHelper.substringFrom(match.getValue(), 1));

                // The plain-text path of replace passes null groups, so there every digit token
                // such as "$1" stays in the output as written.
                return groupIndex == 0 || groupMatches == null
                        ? match.getValue()
                        : groupMatches.getGroup(groupIndex).getValue();
        }
    }

    /**
     * Calls the script replacement function for one match with the arguments (match, each capture
     * group, match index, whole input), passing null as this. A group that did not take part is
     * passed as undefined. For "a1 b2", a match "b2" at 3 with group "2" gives ("b2", "2", 3, "a1
     * b2"). The result is read from the interpreter's last value and converted to text.
     */
    private static String callReplacementFunction(Match2 match) {
        ElementList list = new ElementList();
        // A non-global regex gets lastIndex set to the match index plus one, and replace later
        // starts at lastIndex minus one. A match at 4 stores 5, so the next non-global replace
        // starts scanning at 4.
        if (!regExp.isGlobal()) {
            regExp.setProperty("lastIndex", realm.numbers().create(match.getIndex() + 1));
        }
        list.addItem(realm.strings().create(match.getValue()));
        for (int groupIndex = 1; groupIndex < match.getGroups().getCount(); groupIndex++) {
            if (match.getGroups().getGroup(groupIndex).isSuccess()) {
                list.addItem(realm.strings().create(match.getGroups().getGroup(groupIndex).getValue()));
            } else {
                list.addItem(JsUndefined.INSTANCE);
            }
        }
        list.addItem(realm.numbers().create(match.getIndex()));
        list.addItem(realm.strings().create(inputText));
        // Copies the list into an array because invoke takes a JsValue[].
        JsValue[] values = new JsValue[list.size()];
        int index = 0;
        for (JsValue value : (Iterable<JsValue>) list) {
            values[index++] = value;
        }
        realm.interpreter().invoke(replaceFunction, null, values);
        return realm.interpreter().getLastValue().toString();
    }

    /**
     * Expands replaceString for one regex match. The preceding text is the input before the match,
     * and the following text starts at the match end, capped at the last character index. For
     * "abc" with match "b" at 1, the preceding text is "a" and the following text starts at min(2,
     * 2), which gives "c".
     */
    private static String expandRegExpMatch(Match2 match) {
        if (!regExp.isGlobal()) {
            regExp.setProperty("lastIndex", realm.numbers().create(match.getIndex() + 1));
        }
        String suffix = StringHelper.substringFrom(inputText, MathHelper.min(inputText.length() - 1,
                match.getIndex() + match.getLength()));

        return expandDollarPatterns(
                match.getValue(),
                StringHelper.substringRange(inputText, 0, match.getIndex()),
                suffix,
                replaceString,
                match.getGroups());
    }

    /**
     * When the pattern contains no "$", it is returned unchanged. Otherwise the arguments are
     * published to the statics that expandToken reads, and each token is swapped for its
     * expansion. Being static synchronized, this method locks the same class monitor as the blocks
     * in replace, and that lock can be re-entered from inside them.
     */
    private static synchronized String expandDollarPatterns(
            String matchedText,
            String precedingText,
            String followingText,
            String replacementPattern,
            GroupCollection groupMatches) {
        if (StringHelper.indexOf(replacementPattern, "$") != -1) {
            StringPrototype.matchedText = matchedText;
            StringPrototype.precedingText = precedingText;
            StringPrototype.followingText = followingText;
            StringPrototype.replacementPattern = replacementPattern;
            StringPrototype.groupMatches = groupMatches;

            // Tokens are found once, in the original pattern, so expanded text is never scanned
            // again. Because "$$" is matched before "$" plus a digit, "$$1" gives the single token
            // "$$" and ends up as the literal "$1".
            RegexMatchCollection tokens = new Regex2("\\$\\$|\\$&|\\$`|\\$'|\\$\\d{1,2}", 0)
                    .matches(new String(replacementPattern));

            for (int i = 0; i < tokens.getCount(); i++) {
                Match2 token = tokens.getMatch(i);
                String expansion = expandToken(token);

                // String.replace swaps every literal occurrence of the token text. A token that
                // appears twice is therefore fully expanded on its first visit.
                replacementPattern = replacementPattern
                        .replace(token.getValue(), expansion);

            }

        }


        return replacementPattern;
    }

    /**
     * With no separator or an undefined one, the result is a one-element array holding the whole
     * text. A RegExp separator splits through the regex; any other separator splits on its string
     * form. Parts are stored as properties "0", "1" and so on. "a,b,c".split(",", 2) gives ["a",
     * "b"].
     */
    public JsValue split(JsObject thisObj, JsValue[] args) {
        JsArrayLike result = engine.arrays().createEmpty();
        String text = thisObj.toString();
        if (args.length == 0 || args[0] == JsUndefined.INSTANCE) {
            result.setProperty("0", engine.strings().create(text));
            return result;
        }
        JsValue separator = args[0];
        // The limit defaults to Integer.MAX_VALUE. A negative limit skips truncation, and 0 gives
        // an empty array.
        int limit = 1
                < args.length
                ? ValueConverter.toInt(args[1].toNumber())
                : Integer.MAX_VALUE;
        String[] parts;
        if ("RegExp".equals(separator.getClassName())) {
            parts = Regex2.fromRegex(((RegExpObject) args[0]).regex()).split(text, Integer.MAX_VALUE);
        } else {
            parts = StringHelper.split(text, new String[]{separator.toString()}, Integer.MAX_VALUE, 0);
        }
        if (limit >= 0 && parts.length > limit) {
            parts = Arrays.copyOf(parts, limit);
        }
        for (int index = 0; index < parts.length; index++) {
            result.setProperty(IntParser.intToString(index), engine.strings().create(parts[index]));
        }
        return result;
    }

    /**
     * With no arguments, the text is returned as it is. A global RegExp pattern replaces each
     * regex match and any other RegExp only one; any other pattern replaces only its first
     * plain-text occurrence.
     */
    public JsValue replace(JsObject thisObj, JsValue[] args) {
        if (args.length == 0) {
            return engine.strings().create(thisObj.toString());
        }
        JsValue pattern = args[0];

        JsValue replacementArg = JsUndefined.INSTANCE;
        if (args.length > 1) {
            replacementArg = args[1];
        }
        String text = thisObj.toString();
        // fn is null when the replacement is not a function; in that case the replacement's string
        // form is expanded for $ tokens.
        FunctionObject fn = TypeHelper.tryCast(replacementArg, FunctionObject.class);
        if ("RegExp".equals(pattern.getClassName())) {
            int maxMatches = ((RegExpObject) args[0]).isGlobal() ? Integer.MAX_VALUE : 1;
            RegExpObject regExpObj = (RegExpObject) args[0];
            // A global regex scans from 0 and resets lastIndex. A non-global one resumes at
            // lastIndex minus one, the position stored by the helpers, and any match before that
            // position is skipped.
            int index =
                    regExpObj.isGlobal()
                            ? 0
                            : MathHelper.max(
                            0, (int) regExpObj.getProperty("lastIndex").toNumber() - 1);

            if (regExpObj.isGlobal()) {
                regExpObj.setProperty("lastIndex", engine.numbers().create(0));
            }
            if (fn != null) {
                String str = new String(text);

                // Match positions refer to the original text. shift records how much the result
                // has shrunk so far. For "aXbXc" with each "X" replaced by "YY", the first match
                // leaves shift at -1, so the second match at 3 is cut at 4 in "aYYbXc".
                RegexMatchCollection matches = ((RegExpObject) args[0]).regex().matches(str);
                String result = str;
                int shift = 0;
                int replaced = 0;
                // The lock covers the whole loop, so the statics written for each match cannot be
                // overwritten by another thread before callReplacementFunction reads them.
                synchronized (StringPrototype.class) {
                    for (int i = 0; i < matches.getCount() && replaced < maxMatches; i++) {
                        Match2 match = matches.getMatch(i);
                        if (match.getIndex() < index) {
                            continue;
                        }
                        // These statics are set for each match, because callReplacementFunction
                        // reads them and the function it calls may itself run replace.
                        regExp = regExpObj;
                        realm = engine;
                        inputText = text;
                        replaceFunction = fn;
                        String expansion = callReplacementFunction(match);

                        // Only the text at this match position is replaced.
                        result = result.substring(0, match.getIndex() - shift) + expansion
                                + result.substring(match.getIndex() - shift + match.getLength());
                        shift += match.getLength() - expansion.length();
                        replaced++;
                    }
                }
                return engine.strings().create(result);
            } else {
                String thisText = thisObj.toString();
                String str = new String(thisText);
                RegexMatchCollection matches = ((RegExpObject) args[0]).regex().matches(str);
                String result = str;
                int shift = 0;
                int replaced = 0;
                synchronized (StringPrototype.class) {
                    // Unlike the function path, these statics are set once before the loop,
                    // because expandRegExpMatch only reads them and runs no script code.
                    replaceString = args[1].toString();
                    regExp = regExpObj;
                    realm = engine;
                    inputText = text;

                    for (int j = 0; j < matches.getCount() && replaced < maxMatches; j++) {
                        Match2 match = matches.getMatch(j);
                        if (match.getIndex() < index) {
                            continue;
                        }
                        String expansion = expandRegExpMatch(match);

                        result = result.substring(0, match.getIndex() - shift) + expansion
                                + result.substring(match.getIndex() - shift + match.getLength());
                        shift += match.getLength() - expansion.length();
                        replaced++;
                    }
                }

                return engine.strings().create(result);
            }
        } else {
            // A non-RegExp pattern is searched as literal text, and only its first occurrence is
            // replaced; with no occurrence, the text comes back unchanged.
            String search = pattern.toString();
            int position = StringHelper.indexOf(text, search);
            if (position != -1) {
                if (fn != null) {
                    // The function receives only (matched text, position, whole text), with no
                    // group arguments, and its result is read through getResult.
                    ElementList list = new ElementList();
                    list.addItem(engine.strings().create(search));
                    list.addItem(engine.numbers().create(position));
                    list.addItem(engine.strings().create(text));
                    JsValue[] values = new JsValue[list.size()];
                    int index = 0;
                    for (JsValue value : (Iterable<JsValue>) list) {
                        values[index++] = value;
                    }
                    engine.interpreter().invoke(fn, null, values);
                    JsValue replaced = engine.interpreter().getResult();
                    return engine.strings().create(StringHelper.join(new String[]{
                            StringHelper.substringRange(text, 0, position),
                            replaced.toString(),
                            StringHelper.substringFrom(text, position + search.length())
                    }));
                } else {
                    String before = StringHelper.substringRange(text, 0, position);
                    String after = StringHelper.substringFrom(text, position + search.length());
                    // With null groups only "$$", "$&", "$`" and "$'" expand. "abc".replace("b",
                    // "[$&$`]") gives "a[ba]c".
                    String replacement = expandDollarPatterns(

                            search, before, after, replacementArg.toString(), null);

                    return engine.strings().create(StringHelper.join(new String[]{
                            before,
                            replacement,
                            after
                    }));
                }
            } else {
                return engine.strings().create(text);
            }
        }
    }

    /**
     * A String argument becomes a RegExp with all three flags false. An empty exec result gives
     * undefined; otherwise the items are copied into a new array.
     */
    public JsValue match(JsObject thisObj, JsValue[] args) {
        RegExpObject regExp;

        regExp = "String".equals(args[0].getClassName())
                ? engine.regExps().create(args[0].toString(), false, false, false)
                : (RegExpObject) args[0];

        ArrayObject matches = (ArrayObject) engine.regExps().exec(regExp, new JsValue[]{thisObj});
        if (matches.getLength() == 0) {
            return JsUndefined.INSTANCE;
        }
        JsValue[] values = new JsValue[matches.getLength()];
        for (int i = 0; i < matches.getLength(); i++) {
            values[i] = matches.getItem(engine.numbers().create(i));
        }
        return engine.arrays().create(values);
    }

    public JsValue localeCompare(JsObject thisObj, JsValue[] args) {
        // Returns the StringHelper.compare result as a number.
        return engine.numbers().create(
                (double) StringHelper.compare(thisObj.toString(), args[0].toString()));
    }

    /**
     * NaN or missing arguments keep the defaults 0 and length. start and end are clamped to
     * [0, length] and used in ascending order. "hello".substring(1, 3) gives from 1 and length 2,
     * which is "el".
     */
    public JsValue substring(JsObject thisObj, JsValue[] args) {
        String text = thisObj.toString();
        int start = 0;
        int end = text.length();
        // substring(-2, 10) on "hello" clamps to start 0 and end 5, which gives the whole text.
        if (args.length > 0 && !DoubleHelper.isNaN(args[0].toNumber())) {

            start = ValueConverter.toInt(args[0].toNumber());
        }
        if (args.length > 1 && args[1] != JsUndefined.INSTANCE) {
            if (!DoubleHelper.isNaN(args[1].toNumber())) {
                end = ValueConverter.toInt(args[1].toNumber());
            }
        }
        start = MathHelper.min(MathHelper.max(start, 0), text.length());
        end = MathHelper.min(MathHelper.max(end, 0), text.length());
        int from = MathHelper.min(start, end);
        String result =
                StringHelper.substringRange(
                        text, from, MathHelper.max(start, end) - from);
        return engine.strings().create(result);
    }

    /**
     * A negative start counts from the end, and the end point start + length is clamped to [0,
     * length]. "hello".substr(-3, 2) gives from 2 and end 4, which is "ll". A negative length
     * gives the empty string.
     */
    public JsValue substr(JsObject thisObj, JsValue[] args) {
        String text = thisObj.toString();
        int start = 0;
        int length = text.length();
        if (args.length > 0 && !DoubleHelper.isNaN(args[0].toNumber())) {
            start = ValueConverter.toInt(args[0].toNumber());
        }
        if (args.length > 1 && args[1] != JsUndefined.INSTANCE) {
            if (!DoubleHelper.isNaN(args[1].toNumber())) {
                length = ValueConverter.toInt(args[1].toNumber());
            }
        }
        int from = start < 0
                ? MathHelper.max(0, text.length() + start)
                : MathHelper.min(start, text.length());
        String result =
                StringHelper.substringRange(
                        text,
                        from,
                        MathHelper.max(
                                MathHelper.min(MathHelper.max(from + length, 0), text.length()) - from,
                                0));

        return engine.strings().create(result);
    }

    public JsValue search(JsObject thisObj, JsValue[] args) {
        if ("String".equals(args[0].getClassName())) {
            // The new RegExp is written back into args[0]. The result is the index of the first
            // match, or -1.
            args[0] = engine.regExps().create(args[0].toString(), false, false, false);
        }
        Match2 match = ((RegExpObject) args[0]).regex().match(thisObj.toString());
        if (match != null && match.isSuccess()) {
            return engine.numbers().create(match.getIndex());
        }
        return engine.numbers().create(-1);
    }

    public JsValue convertToString(JsStringValue $this, JsValue[] args) {
        return engine.strings().create($this.toString());
    }

    public JsValue concatenate(JsObject thisObj, JsValue[] args) {
        TextBuilder builder = new TextBuilder();
        builder.append(thisObj.toString());
        for (int i = 0; i < args.length; i++) {
            builder.append(args[i].toString());
        }
        return engine.strings().create(builder.toString());
    }

    public JsValue toStringValue(JsObject thisObj, JsValue[] args) {
        return engine.strings().create(thisObj.toString());
    }

    /**
     * Reached through the name "get_length", so the length is read like a property.
     */
    public JsValue getLength(JsObject thisObj) {
        String text = thisObj.toString();
        return engine.numbers().create(text.length());
    }

    /**
     * The second argument is an end index, not a count; a negative end or start counts from the
     * end. "hello".slice(1, -1) gives end 4 and start 1, which is "ell". An end at or before start
     * gives the empty string.
     */
    public JsValue slice(JsObject thisObj, JsValue[] args) {
        String text = thisObj.toString();
        int start = (int) args[0].toNumber();
        int length = text.length();
        if (args.length > 1) {
            length = (int) args[1].toNumber();
            if (length < 0) {
                length = text.length() + length;
            }
        }

        if (start < 0) {
            start = text.length() + start;
        }

        start = MathHelper.min(MathHelper.max(start, 0), text.length());
        length = MathHelper.min(MathHelper.max(length, 0), text.length());
        return engine.strings().create(
                StringHelper.substringRange(text, start, MathHelper.max(length - start, 0)));
    }

    /**
     * Each argument is converted to a long and then to a one-character string, and the results are
     * joined in order.
     */
    public JsValue fromCharCode(JsObject thisObj, JsValue[] args) {
        String result = StringHelper.EMPTY;
        for (JsValue arg : args) {
            result = StringHelper.concat(
                    result, ValueConverter.toCharString(ValueConverter.toLong(arg.toNumber())));
        }
        return engine.strings().create(result);
    }

    /**
     * Delegates to substring(i, i + 1), so an index past the end is clamped and gives the empty
     * string: "abc".charAt(10) gives start 3, end 3, "".
     */
    public JsValue charAt(JsObject thisObj, JsValue[] args) {
        return substring(
                thisObj,
                new JsValue[]{
                        args[0], engine.numbers().create(args[0].toNumber() + 1)
                });
    }

    public JsValue charCodeAt(JsObject thisObj, JsValue[] args) {
        String text = thisObj.toString();
        int index = (int) args[0].toNumber();
        // Empty text or an index past the last character gives undefined instead of a number.
        if (!StringHelper.isEmpty(text) && index <= text.length() - 1) {
            return engine.numbers().create(ValueConverter.toInt(text.charAt(index)));
        } else {
            return engine.undefinedValue();
        }
    }

    /**
     * A match may start at "from" at the latest, so "abcabc".lastIndexOf("c", 4) searches "abcab"
     * and gives 2.
     */
    public JsValue lastIndexOf(JsObject thisObj, JsValue[] args) {
        String text = thisObj.toString();
        String search = args[0].toString();
        // from is clamped to [0, length] and defaults to length. "abcabc".lastIndexOf("c", -5)
        // clamps from to 0, searches only "a" and gives -1.
        int from = args.length > 1
                ? MathHelper.min(MathHelper.max((int) args[1].toNumber(), 0), text.length())
                : text.length();
        return engine.numbers()
                .create(
                        StringHelper.lastIndexOf(
                                StringHelper.substringRange(
                                        text, 0, MathHelper.min(text.length(), from + search.length())),
                                search));
    }

    public JsValue indexOf(JsObject thisObj, JsValue[] args) {
        String text = thisObj.toString();
        String search = args[0].toString();
        int from = args.length > 1 ? (int) args[1].toNumber() : 0;
        // An empty search string is found at from, capped at the text length, so "abc".indexOf("",
        // 5) gives 3. With no from it is found at 0.
        if (StringHelper.isEmpty(search)) {
            if (args.length > 1) {
                return engine.numbers().create(MathHelper.min(text.length(), from));
            } else {
                return engine.numbers().create(0);
            }
        }
        // A from at or past the end gives -1 without searching.
        if (from >= text.length()) {
            return engine.numbers().create(-1);
        }
        return engine.numbers().create(StringHelper.indexOf(text, search, from));
    }

    public JsValue toLowerCase(JsObject thisObj, JsValue[] args) {
        return engine.strings().create(StringHelper.toLowerCase(thisObj.toString()));
    }

    public JsValue toLocaleLowerCase(JsObject thisObj, JsValue[] args) {
        return engine.strings().create(StringHelper.toLocaleLowerCase(thisObj.toString()));
    }

    public JsValue toUpperCase(JsObject thisObj, JsValue[] args) {
        return engine.strings().create(StringHelper.toUpperCase(thisObj.toString()));
    }

    public JsValue toLocaleUpperCase(JsObject thisObj, JsValue[] args) {
        String text = thisObj.toString();
        return engine.strings().create(StringHelper.toLocaleUpperCase(text));
    }

    /**
     * Chooses the method by functionName; "toString" and "toLocaleString" share toStringValue. Any
     * other name throws JsException. The value is stored in the context before it is returned.
     */
    @Override
    public JsValue call(CallContext context, JsObject thisObj, JsValue[] args) {
        JsValue value;
        if ("get_length".equals(functionName)) {
            value = getLength(thisObj);
        } else if ("split".equals(functionName)) {
            value = split(thisObj, args);
        } else if ("replace".equals(functionName)) {
            value = replace(thisObj, args);
        } else if ("toString".equals(functionName)) {
            value = toStringValue(thisObj, args);
        } else if ("toLocaleString".equals(functionName)) {
            value = toStringValue(thisObj, args);
        } else if ("match".equals(functionName)) {
            value = match(thisObj, args);
        } else if ("localeCompare".equals(functionName)) {
            value = localeCompare(thisObj, args);
        } else if ("substring".equals(functionName)) {
            value = substring(thisObj, args);
        } else if ("substr".equals(functionName)) {
            value = substr(thisObj, args);
        } else if ("search".equals(functionName)) {
            value = search(thisObj, args);
        } else if ("valueOf".equals(functionName)) {
            value = convertToString(TypeHelper.tryCast(thisObj, JsStringValue.class), args);
        } else if ("concat".equals(functionName)) {
            value = concatenate(thisObj, args);
        } else if ("charAt".equals(functionName)) {
            value = charAt(thisObj, args);
        } else if ("charCodeAt".equals(functionName)) {
            value = charCodeAt(thisObj, args);
        } else if ("lastIndexOf".equals(functionName)) {
            value = lastIndexOf(thisObj, args);
        } else if ("indexOf".equals(functionName)) {
            value = indexOf(thisObj, args);
        } else if ("toLowerCase".equals(functionName)) {
            value = toLowerCase(thisObj, args);
        } else if ("toLocaleLowerCase".equals(functionName)) {
            value = toLocaleLowerCase(thisObj, args);
        } else if ("toUpperCase".equals(functionName)) {
            value = toUpperCase(thisObj, args);
        } else if ("toLocaleUpperCase".equals(functionName)) {
            value = toLocaleUpperCase(thisObj, args);
        } else if ("slice".equals(functionName)) {
            value = slice(thisObj, args);
        } else if ("fromCharCode".equals(functionName)) {
            value = fromCharCode(thisObj, args);
        } else {
            throw new JsException("unknown error function");
        }

        context.setResult(value);

        return value;
    }

    @Override
    public String toString() {
        // Formats the prototype, not the function name, into the text.
        return StringHelper.format("function {0}", new Object[]{
                getPrototype()
        });
    }

    /**
     * name selects the method that call runs; scope is handed to FunctionObject.
     */
    public StringPrototype(JsRealm engine, String name, JsArrayLike scope) {
        super(scope);
        this.functionName = name;
        this.engine = engine;
    }
}
