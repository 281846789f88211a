/*
 * Static helpers that scan LaTeX-like text from its start, append what they recognize to a
 * caller-supplied StringBuilder, and return how many input characters they used so the caller can
 * move past them. parseToken is the usual entry point: it picks parseFrac, readCommandName or
 * parseOperand, and parseOperand and parseOptionalArgument pass braced groups to parseBraced.
 * parseCommandWithArgs combines readCommandName, findDelimiter and getCommandPriority to copy a
 * command with its arguments. extractCommand, splitToken and parseArguments return strings or fill
 * arrays and lists instead. Most methods expect the construct to begin at index 0 of a non-empty
 * string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.apsnodes;

import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils.DelimiterPair;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ArgumentValidator;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class LatexParser
{

    private LatexParser()
    {

    }

    /**
     * Expects formula to begin with \frac and does not check this: the first five characters are
     * dropped as they are. It then copies \frac and every following character, spaces included,
     * while tracking brace depth. It stops after the second non-space character that leaves the
     * depth at zero, so it reads two arguments, each a braced group or a single character.
     * Example: \frac{a}{b}x appends \frac{a}{b} and returns 6 + 5 = 11, and \frac12 returns 2 + 5
     * = 7.
     */
    public static int parseFrac(String formula, StringBuilder result)
    {
        ArgumentValidator.checkNotNull((Object) formula, "formula");
        ArgumentValidator.checkNotNull(result, "buffer");
        result.append("\\frac");
        formula = formula.substring("\\frac".length());
        int charCount = 0;
        int bracketCount = 0;
        boolean parseFinished = false;
        int length = formula.length();
        for (int i = 0; i < length; ++i)
        {
            char ch = formula.charAt(i);
            if (ch == '{')
            {
                ++bracketCount;
            }
            else if (ch == '}')
            {
                --bracketCount;
            }
            result.append(ch);
            // Spaces are copied but never end an argument, so spaces between the two arguments are
            // counted once the second one closes.
            if (ch != ' ')
            {
                if (bracketCount == 0 && parseFinished)
                {
                    charCount = i + 1;
                    break;
                }
                else if (bracketCount == 0)
                {
                    parseFinished = true;
                    charCount = i + 1;
                }
            }
        }
        // charCount is an offset into the stripped string, so the command length is added back. If
        // the input ends before a second argument, charCount still points just past the first
        // argument.
        charCount += "\\frac".length();
        return charCount;
    }

    /**
     * Reads one operand after optional whitespace: a braced group, a command name, or otherwise a
     * single character. Returns the whitespace skipped plus the characters consumed. An empty or
     * all-whitespace formula makes charAt throw StringIndexOutOfBoundsException.
     */
    public static int parseOperand(String formula, StringBuilder result, boolean spaceBefore)
    {
        ArgumentValidator.checkNotNull((Object) formula, "formula");
        ArgumentValidator.checkNotNull(result, "buffer");
        int charCount = 0;
        // Skips every character up to and including the space code, which is the same set that
        // trim() strips, so charCount equals the offset of the trimmed text in the original.
        while (formula.charAt(charCount) <= ' ')
        {
            charCount++;
        }
        formula = formula.trim();
        if (formula.charAt(0) == '{')
        {
            // spaceBefore is passed as keepDelim, so false copies only the text inside the braces
            // while the braces are still counted.
            charCount += parseBraced(formula, result, spaceBefore, DelimiterPair.CURLY_BRACES);
        }
        else if (formula.charAt(0) == '\\')
        {
            // A lone backslash gives an empty name, so nothing is appended and only the whitespace
            // is counted.
            final String command = readCommandName(formula);
            result.append(command);
            charCount += command.length();
        }
        else
        {
            result.append(formula.charAt(0));
            charCount++;
        }
        return charCount;
    }

    /**
     * Consumes an optional square-bracket argument such as [x]. If the first non-whitespace
     * character is anything else, the rest is left for the caller.
     */
    public static int parseOptionalArgument(String formula, StringBuilder result, boolean spaceBefore)
    {
        ArgumentValidator.checkNotNull((Object) formula, "formula");
        ArgumentValidator.checkNotNull(result, "buffer");
        // Starts with the leading whitespace trim() removes. If no '[' follows, nothing is
        // appended and only that whitespace is counted.
        int charCount = formula.indexOf(formula.trim());
        formula = formula.trim();
        if (formula.charAt(0) == '[')
        {
            charCount += parseBraced(formula, result, spaceBefore, DelimiterPair.SQUARE_BRACKETS);
        }
        return charCount;
    }

    /**
     * Reads one token and returns how many characters it used, copying leading spaces to result
     * unchanged. The \frac test must come before the general backslash case so the fraction's two
     * arguments are consumed along with the name. Example: two spaces followed by \frac{1}{2}
     * appends both spaces and \frac{1}{2}, then returns 2 + 11 = 13.
     */
    public static int parseToken(String formula, StringBuilder result, boolean spaceBefore)
    {
        ArgumentValidator.checkNotNull((Object) formula, "formula");
        ArgumentValidator.checkNotNull(result, "buffer");
        int charCount = 0;
        // Only the space character is skipped here. Tabs and newlines reach parseOperand, which
        // skips them itself. A string made only of spaces runs past its end and throws
        // StringIndexOutOfBoundsException.
        while (formula.charAt(charCount) == ' ')
        {
            charCount++;
            result.append(formula.charAt(charCount - 1));
        }
        formula = formula.substring(charCount);
        if (formula.startsWith("\\frac"))
        {
            charCount += parseFrac(formula, result);
        }
        else if (formula.startsWith("\\"))
        {
            final String cmd = readCommandName(formula);
            charCount += cmd.length();
            result.append(cmd);
        }
        else
        {
            charCount += parseOperand(formula, result, spaceBefore);
        }
        return charCount;
    }

    /**
     * Returns the leading command name joined to its first braced parameter. Whitespace between
     * the two is dropped, as is everything after the first closing brace. Example: "\textbf {ab}
     * rest" gives "\textbf{ab}". Throws IllegalArgumentException if the formula is empty, does not
     * start with a backslash, or has a name not followed by '{'.
     */
    public static String extractCommand(String formula)
    {
        ArgumentValidator.checkNotNull((Object) formula, "formula");
        if (formula.length() == 0)
        {
            throw new IllegalArgumentException("Formula may not be empty");
        }
        if (formula.charAt(0) != '\\')
        {
            throw new IllegalArgumentException(
                    "Formula " + formula + " should have command at the beginning");
        }
        final String commandName = readCommandName(formula);
        String body = formula.substring(commandName.length()).trim();
        // If nothing remains after trimming, charAt throws StringIndexOutOfBoundsException instead
        // of this IllegalArgumentException.
        if (body.charAt(0) != '{')
        {
            throw new IllegalArgumentException("Formula should have exactly one parameter!");
        }
        body = body.substring(0, body.indexOf('}') + 1);
        return commandName + body;
    }

    /**
     * Splits token into its command name and the remaining text, returned through slot 0 of the
     * two arrays, so each array needs at least one element. The return value is the length of the
     * name. With no leading command, command[0] is empty and body[0] keeps the token untrimmed. A
     * remainder that trims to empty but ends in newline, space, newline is kept as exactly that
     * sequence rather than trimmed away.
     */
    public static int splitToken(String token, String[] command, String[] body)
    {
        ArgumentValidator.checkNotNull((Object) token, "token");
        command[0] = readCommandName(token);
        body[0] = StringHelper.substring(token, command[0].length());
        if (body[0].endsWith("\n \n") && StringHelper.trim(body[0]).equals(""))
        {
            body[0] = "\n \n";
        }
        else if (!command[0].isEmpty())
        {
            body[0] = StringHelper.trim(body[0]);
        }
        return command[0].length();
    }

    /**
     * Copies a command and its delimited arguments from the start of token and returns the number
     * of token characters consumed. A blank token, or one not starting with a backslash, gives 0
     * and appends nothing. Arguments are read until the arity from getCommandPriority is reached.
     * In Mix mode reading also stops when the next argument does not follow directly, whitespace
     * aside.
     */
    public static int parseCommandWithArgs(String token, ParseMode type, StringBuilder result)
    {
        ArgumentValidator.checkNotNull((Object) token, "token");
        ArgumentValidator.checkNotNull(type, "type");
        ArgumentValidator.checkNotNull(result, "buffer");
        if (token.trim().isEmpty() || token.charAt(0) != '\\')
        {
            return 0;
        }
        final String command = readCommandName(token);
        int index = 0;
        result.append(command);
        final String args = token.substring(command.length());
        // findDelimiter skips letters and whitespace, so it can find a delimiter after plain text.
        // The check below then parses nothing, and only the name is counted.
        DelimiterPair delimiter = findDelimiter(args);
        if (delimiter != null)
        {
            if (!StringHelper.isNullOrEmpty(args) && args.trim().charAt(0) == delimiter.getOpen())
            {
                int level = 0;
                StringBuilder foldedArg = new StringBuilder();
                int curArg = 0;
                // Integer.MAX_VALUE for commands not listed in LatexCommand, so for those the
                // number of arguments is not limited.
                final int priority = getCommandPriority(token);

                for (int it = 0; it < args.length(); ++it)
                {
                    final char ch = args.charAt(it);
                    if (ch == delimiter.getOpen())
                    {
                        ++level;
                    }
                    else if (ch == delimiter.getClose())
                    {
                        --level;
                    }

                    // Opening characters are always kept, and the level test applies only to the
                    // close, so nested pairs stay inside the collected argument.
                    if (ch == delimiter.getOpen())
                    {
                        foldedArg.append(ch);
                    }
                    else if (ch == delimiter.getClose() && level == 0)
                    {
                        foldedArg.append(ch);

                        // one complete argument has been collected
                        result.append(foldedArg);
                        foldedArg.delete(0, foldedArg.length());
                        ++curArg;
                        // index is the offset in args just past the last complete argument.
                        // Trailing text that never closes an argument is neither appended nor
                        // counted.
                        index = it + 1;

                        if (curArg >= priority)
                        {
                            break;
                        }

                        // Mix mode detects the delimiter again on the rest, so the whitespace and
                        // argument that follow are copied as well. Example: "\cmd{a} {b} c"
                        // appends "\cmd{a} {b}" and returns 7 + 4 = 11. In Simple mode the first
                        // delimiter is kept, and any text between arguments is folded into the
                        // next argument.
                        if (type == ParseMode.Mix && it + 1 <= args.length())
                        {
                            level = 0;
                            delimiter = findDelimiter(args.substring(it + 1));
                            //if the next symbol is not the start of foldedArg (save for whitespaces) - we finish parsing arguments
                            if (!(delimiter != null && args.substring(it + 1, args.indexOf(delimiter.getOpen(), it + 1)).trim().isEmpty()))
                            {
                                break;
                            }
                        }
                    }
                    else
                    {
                        foldedArg.append(ch);
                    }
                }
            }
        }
        else if (token.startsWith("\\footnote"))
        {
            result.append("{");

            if(!"\n".equals(args) && !" ".equals(args))
                for (int it = 0; it < args.length(); ++it)
                {
                    final char ch = args.charAt(it);
                    if((ch != '\n') && (ch != ' '))
                        result.append(ch);

                    ++index;

                    if((ch != '\n') && (ch != ' '))
                        break;
                }

            result.append("}");

            if (delimiter == null && index > 0 && index < args.length() && (args.charAt(index) == '\n' || args.charAt(index) == ' '))
                while (index < args.length() && (args.charAt(index) == '\n' || args.charAt(index) == ' '))
                    index++;
        }
        // index counts only characters of args, so the name length is added to make the result an
        // offset into token.
        index += command.length();
        return index;
    }

    /**
     * Returns the arity of the first LatexCommand whose label is a prefix of token, or
     * Integer.MAX_VALUE if none matches. Because the test is a prefix, a longer name that starts
     * with a listed label gets the same arity.
     */
    static int getCommandPriority(final String token)
    {
        int priority = Integer.MAX_VALUE;

        for (final LatexCommand cmd : LatexCommand.getValues())
        {
            if (token.startsWith(cmd.getCommand()))
            {
                priority = cmd.getArity();
                break;
            }
        }

        return priority;
    }

    /**
     * Commands paired with the number of arguments parseCommandWithArgs reads for them.
     */
    private enum LatexCommand
    {
        FOOTNOTE("\\footnote", 1);

        public static LatexCommand[] getValues()
        {
            return (LatexCommand[])values().clone();
        }
        
        /**
         * Looks a value up by its constant name, such as FOOTNOTE, not by its label text.
         * Enum.valueOf throws IllegalArgumentException for an unknown name.
         */
        public static LatexCommand fromName(String name) {
            return Enum.valueOf(LatexCommand.class, name);
        }
        
        private final String label;
        private final int arity;

        private LatexCommand(final String label, final int anArity)
        {
            this.label = label;
            this.arity = anArity;
        }

        private int getArity()
        {
            return arity;
        }

        private String getCommand()
        {
            return label;
        }
    }

    /**
     * Finds the first character that is neither a letter nor whitespace. It maps '{', '(' and '['
     * to their pairs, and turns any other such character, including digits and closing brackets,
     * into a pair whose open and close are both that character. An argNum of -1 scans the whole
     * string. A non-negative argNum examines only that index, so a letter or whitespace there
     * gives null. Example: " ab|x|" gives the pair '|','|'.
     */
    public static DelimiterPair findDelimiterType(final String token, final int argNum)
    {
        DelimiterPair res = null;

        int start, end;

        if (argNum == -1)
        {
            start = 0;
            end = Integer.MAX_VALUE;
        }
        else
        {
            start = argNum;
            end = argNum;
        }

        int it = start;
        while (it < token.length() && it <= end)
        {
            switch (token.charAt(it))
            {
                case '{':
                    return DelimiterPair.CURLY_BRACES;
                case '(':
                    return DelimiterPair.PARENTHESES;
                case '[':
                    return DelimiterPair.SQUARE_BRACKETS;
                default:
                    if (Character.isLetter(token.charAt(it)) || Character.isWhitespace(token.charAt(it)))
                    {
                        ++it;
                    }
                    else
                    {
                        return new DelimiterPair(token.charAt(it), token.charAt(it));
                    }
                    break;
            }
        }
        return res;
    }

    public static DelimiterPair findDelimiter(final String str)
    {
        return findDelimiterType(str, -1);
    }

    /**
     * Returns the backslash plus the letters after it, stopping at the first non-letter. A '*'
     * after at least one letter is kept and ends the name. If the character right after the
     * backslash is not a letter, that character alone forms the name. Returns an empty string when
     * the input does not start with a backslash or is only a backslash. Examples: "\section*{x}"
     * gives "\section*", "\alpha2" gives "\alpha", and "\{x" gives "\{".
     */
    public static String readCommandName(final String latexCommand)
    {
        if (!latexCommand.startsWith("\\"))
        {
            return "";
        }

        final StringBuilder cmdBuilder = new StringBuilder();
        cmdBuilder.append(latexCommand.charAt(0));

        int i = 1;
        while (i < latexCommand.length())
        {
            final char c = latexCommand.charAt(i);
            if (Character.isLetter(c) || (i > 1 && (c == '*')))
            {
                cmdBuilder.append(c);
                if ((c == '*'))
                    break;
            }
            else
            {
                if (i == 1)
                {
                    cmdBuilder.append(c);
                }
                break;
            }

            i++;
        }

        if (cmdBuilder.length() == 1)
        {
            return "";
        }

        return cmdBuilder.toString();
    }

    /**
     * Copies the group that opens at index 0, up to its matching close at any depth, and returns
     * its length including both delimiters. With keepDelim false the outer pair is left out of
     * result but still counted. Example: "{a{b}}c" with curly braces and keepDelim false appends
     * "a{b}" and returns 6. If the group never closes, all characters are appended (the first one
     * excepted when keepDelim is false) and 0 is returned.
     */
    public static int parseBraced(String formula, StringBuilder result, boolean keepDelim, DelimiterPair ds)
    {
        ArgumentValidator.checkNotNull((Object) formula, "formula");
        ArgumentValidator.checkNotNull(result, "buffer");

        char open = ds.getOpen();
        char close = ds.getClose();
        if (formula.charAt(0) != open)
        {
            throw new IllegalArgumentException(
                    "Specified formula '" + formula + "' must starts with '{'");
        }
        int charCount = 0;
        int bracketCount = 0;
        int length = formula.length();
        for (int i = 0; i < length; ++i)
        {
            char ch = formula.charAt(i);
            if (ch == open)
            {
                ++bracketCount;
            }
            else if (ch == close)
            {
                --bracketCount;
            }
            if (!keepDelim )
            {
                if (ch != open || i != 0) //ignore first bracket
                {
                    result.append(ch);
                }
            }
            else
            {
                result.append(ch);
            }
            if (bracketCount == 0)
            {
                charCount = i + 1;
                if (!keepDelim)
                {
                    // The matching close was appended in this same pass, so removing the last
                    // character drops exactly that close.
                    result.deleteCharAt(result.length() - 1);
                }
                break;
            }
        }
        return charCount;
    }

    /**
     * Reads the first delimited group and returns the offset just past its close. It returns the
     * full length if there is no open character, or no close after it. With a null list the method
     * only measures. Otherwise the content is split on commas, trimmed and appended to parameters.
     * Example: "\cmd[a, b]x" with square brackets adds "a" and "b" and returns 10.
     */
    public static int parseArguments(String command, DelimiterPair ds, List<String> parameters)
    {
        ArgumentValidator.checkNotNull((Object) command, "command");
        if (command.length() == 0 || command.charAt(0) != '\\')
        {
            throw new IllegalArgumentException("Specified command is not in LaTeX-like format: "
                    + command);
        }
        // The open character is searched anywhere in the string, and the group ends at the first
        // close character after it.
        int startIndex = command.indexOf(ds.getOpen());
        if (startIndex == -1)
        {
            return command.length(); // No parameters, just command
        }
        startIndex = command.indexOf(ds.getOpen());
        int endIndex = command.indexOf(ds.getClose(), startIndex);
        if (endIndex == -1)
        {
            return command.length(); // No complete parameters, just command
        }
        if (parameters == null)
        {
            return endIndex + 1;
        }
        String paramsStr = command.substring(startIndex + 1, endIndex);
        if (paramsStr.indexOf(',') == -1)
        {
            // Without commas the whole trimmed content becomes a single parameter, even when it is
            // empty.
            List<String> params = new LinkedList<String>(Arrays.asList(paramsStr.trim()));
            parameters.addAll(params);
            return endIndex + 1;
        }
        List<String> parameterList = new LinkedList<String>(Arrays.asList(paramsStr.split("[,]")));
        parameterList = LatexTextUtils.removeEmptyStrings(parameterList);
        for (int i = 0; i < parameterList.size(); ++i)
        {
            parameterList.set(i, parameterList.get(i).trim());
        }
        parameters.addAll(parameterList);
        return endIndex + 1;
    }
    
    /**
     * Chooses how parseCommandWithArgs continues after an argument: Simple keeps the first
     * delimiter, and Mix detects the delimiter again for each argument.
     */
    public enum ParseMode
    {
        Simple,
        Mix;

        public static ParseMode[] getValues()
        {
            return (ParseMode[])values().clone();
        }
        
        public static ParseMode fromName(String name) {
            return Enum.valueOf(ParseMode.class, name);
        }
    }
}
