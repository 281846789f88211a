package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.vendor.lib.mime.common.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.regex2.Match2;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.threading.ManagedThread;
import com.belvovio.viewer.internal.threading.ThreadStart;

class HtmlTextExtractor {
    private String source;
    private int pos;
    private ItemList<String> knownTags;
    private Translator selector;
    private LineWriter output;
    
    private static final BoundedMap<String, String> blockSeparators;
    private static final String separator;
    
    static {
        separator = StringDecoder2.decode(new byte[] { });
        blockSeparators = new BoundedMap<String, String>();
        blockSeparators.addItem(StringDecoder2.decode(new byte[] { }), "\n");
        blockSeparators.addItem("", "\n");
        blockSeparators.addItem(StringDecoder2.decode(new byte[] { }), "\n");
        blockSeparators.addItem(StringDecoder2.decode(new byte[] { }), "\n");
        blockSeparators.addItem("", "\n");
        blockSeparators.addItem("", "\n");
        blockSeparators.addItem("", "\n");
        blockSeparators.addItem(StringDecoder2.decode(new byte[] { }), "\n");
        blockSeparators.addItem(StringDecoder2.decode(new byte[] { }), "\n");
        blockSeparators.addItem(StringDecoder2.decode(new byte[] { }), "\n");
        blockSeparators.addItem(StringDecoder2.decode(new byte[] { }), "\n");
        blockSeparators.addItem(StringDecoder2.decode(new byte[] { }), "\n");
        blockSeparators.addItem(StringDecoder2.decode(new byte[] { }), "\n");
        blockSeparators.addItem("", "\n");
        blockSeparators.addItem(StringDecoder2.decode(new byte[] { }), "\n");
        blockSeparators.addItem(StringDecoder2.decode(new byte[] { }), "\n");
        blockSeparators.addItem(StringDecoder2.decode(new byte[] { }), "\t");
        blockSeparators.addItem(StringDecoder2.decode(new byte[] { }), "\t");
        blockSeparators.addItem(StringDecoder2.decode(new byte[] { }), "\n");
        blockSeparators.addItem(StringDecoder2.decode(new byte[] { }), "\n");
    }
    
    private void initKnownTags()
    {
        knownTags = new ItemList<String>();
        knownTags.addItem(StringDecoder2.decode(new byte[] { }));
        knownTags.addItem(StringDecoder2.decode(new byte[] { }));
        knownTags.addItem(StringDecoder2.decode(new byte[] { }));
        knownTags.addItem(StringDecoder2.decode(new byte[] { }));
    }
    
    public final String convert(String html, boolean strict)
    {
        if (html == null)
        {
            return null;
        }

        initKnownTags();

        // preprocess
        output = new LineWriter();
        source = StringHelper.replaceString(StringHelper.replaceString(html, StringDecoder2.decode(new byte[] { }), "*"),
                StringDecoder2.decode(new byte[] { }), "*");

        pos = 0;
        String customTagName = StringHelper.empty;
        int ulState = 0;
        int liState = 0;
        boolean atBeginning = true;
        boolean inMeta = false;
        while (!atEnd())
        {
            char c = currentChar();
            if (c == '<')
            {
                if (selector != null && "".equals(peekTagName()))
                {
                    String rawTag = readElement("");
                    output.appendText(selector.translate(rawTag));
                }
                else
                {
                    boolean[] quoted = { false };
                    String tagName = StringHelper.toLower(readTagName(strict, quoted));
                    if (quoted[0])
                    {
                        if (StringDecoder2.decode(new byte[] { }).equals(tagName))
                        {
                            skipTag();
                        }
                        else
                        {
                            skipElement(tagName, strict);
                        }
                        
                        continue;
                    }
                    else if (StringDecoder2.decode(new byte[] { }).equals(tagName))
                    {
                        skipTag();
                    }
                    else if (StringDecoder2.decode(new byte[] { }).equals(tagName))
                    {
                        output.setInTag(true);
                        skipLine();
                    }
                    else if (StringDecoder2.decode(new byte[] { }).equals(tagName))
                    {
                        output.setInTag(false);
                    }
                    else if (strict && StringDecoder2.decode(new byte[] { }).equals(tagName))
                    {
                        String title = readDataValue();
                        if (!StringHelper.isNullOrEmpty(title))
                        {
                            output.appendText(StringHelper.format(StringDecoder2.decode(new byte[] { }), new Object[] { title }));
                        }
                        
                        skipTag();
                    }
                    else if (strict && "".equals(tagName))
                    {
                        customTagName = readAttributeValue();
                        skipTag();
                    }
                    else if (strict && "".equals(tagName) && !StringHelper.isNullOrEmpty(customTagName))
                    {
                        output.appendText(StringHelper.format(StringDecoder2.decode(new byte[] { }), new Object[] { customTagName }));
                        customTagName = StringHelper.empty;
                    }
                    else if (StringDecoder2.decode(new byte[] { }).equals(tagName))
                    {
                        if (StringHelper.startsWith(readElementRaw(tagName), StringDecoder2.decode(new byte[] { })))
                        {
                            output.endLine(false);
                        }
                        else if (output.getLineText().length() > 0)
                        {
                            output.endLine(false);
                        }

                    }
                    else if ("".equals(tagName))
                    {
                        if (StringHelper.startsWith(StringHelper.toLower(readElementRaw(tagName)), StringDecoder2.decode(new byte[] { })))
                        {
                            output.endLine(true);
                        }

                    }
                    else if ("".equals(tagName))
                    {
                        if (atBeginning)
                        {
                            atBeginning = false;
                            if (!inMeta)
                            {
                                output.endLine(true);
                                output.endLine(true);
                            }

                        }
                    }
                    else if ("".equals(tagName))
                    {
                        output.appendText(separator);
                        output.endLine(true);
                        output.endLine(true);
                    }
                    else if ("".equals(tagName))
                    {
                        output.endLine(true);
                    }
                    else if ("".equals(tagName))
                    {
                        ulState = 1;
                        liState = 0;
                        output.endLine(true);
                    }
                    else if ("".equals(tagName))
                    {
                        ulState = 2;
                        liState = 0;
                        output.endLine(true);
                    }
                    else if (StringDecoder2.decode(new byte[] { }).equals(tagName) || StringDecoder2.decode(new byte[] { }).equals(tagName))
                    {
                        ulState = 0;
                        liState = 0;
                    }
                    else if ("".equals(tagName))
                    {
                        if (ulState == 2)
                        {
                            liState++;
                            output.appendText(StringHelper.format(StringDecoder2.decode(new byte[] { }), new Object[] { liState }));
                        }
                        else
                        {
                            output.appendText(StringDecoder2.decode(new byte[] { }));
                        }

                    }
                    else if (StringDecoder2.decode(new byte[] { }).equals(tagName))
                    {
                        inMeta = true;
                        collectTags();
                    }

                    if (currentChar() == (char)(13) || currentChar() == (char)(10) || currentChar() == ':' || currentChar() == ' ')
                    {
                        if (StringDecoder2.decode(new byte[] { }).equals(tagName) || (currentChar() == ' ' && isBlockTag(tagName)))
                        {
                            output.appendChar(' ');
                        }
                        
                        if (currentChar() == ':')
                        {
                            output.appendChar(':');
                            advance();
                        }
                        
                        skipWhitespace();
                    }

                    String separatorString = null;
                    boolean hasSeparator;
                    String[] separatorStringRef = new String[] { separatorString };
                    hasSeparator = blockSeparators.tryGetValue(tagName, separatorStringRef);
                    separatorString = separatorStringRef[0];
                    if (hasSeparator)
                    {
                        output.appendText(separatorString);
                    }
                    
                    if (knownTags.containsItem(tagName))
                    {
                        skipElement(tagName, strict);
                    }
                    
                }
            }
            else if (CharCategory.isWhiteSpace(c))
            {
                if (output.isInTag() || c == ' ' || CharCategory.getCategory(c) == 11)
                {
                    output.appendChar(c);
                }
                
                advance();
            }
            else
            {
                output.appendChar(c);
                advance();
            }
        }

        return ValueFormatter.normalize(output.getResult());
    }
    
    private void collectTags()
    {
        final String xml = StringHelper.replaceString(StringHelper.replaceString(StringHelper.toLower(readElement(StringDecoder2.decode(new byte[] { }))), 
                " ", StringHelper.empty), StringDecoder2.decode(new byte[] { }), StringHelper.empty);
        if (!StringHelper.contains(xml, StringDecoder2.decode(new byte[] { })))
        {
            return;
        }

        // the matching runs on a worker thread that gets at most 3 seconds
        ManagedThread thread = new ManagedThread(new ThreadStart() {
            @Override
            public void run() {            
                for(Match2 match : new Pattern2(
                        StringDecoder2.decode(new byte[] { }),
                        66).matches(xml))
                {
                    if (match.isSuccess()
                            && StringHelper.contains(match.getValue(), StringDecoder2.decode(new byte[] { })) 
                            && match.getGroups().get(1).isSuccess())
                    {
                        knownTags.addItem(match.getGroups().get(1).getValue());
                    }
                }
            }
        });
        thread.start();
        if (!thread.join(3000)) {
        }
        try {
            thread.abort();
        } catch (Throwable t) {
            // failures while aborting the worker are ignored
        }
    }
    
    private String readElement(String tagName)
    {
        int start = pos;
        String closingTagName = StringHelper.concatStrings(new String[] { "/", tagName });
        while (!atEnd())
        {
            if (currentChar() == '<')
            {
                boolean[] quoted = { false };
                String tag = readTagName(false, quoted);
                // the quoted flag is not used here
                if (StringHelper.valueEquals(tag, closingTagName))
                {
                    return StringHelper.substring(source, start, pos - start);
                }
            }
            else
            {
                advance();
            }
        }

        return StringHelper.empty;
    }
    
    private String readElementRaw(String tagName)
    {
        int start = pos;
        String closingTagName = StringHelper.concatStrings(new String[] { "/", tagName });
        while (!atEnd())
        {
            if (currentChar() == '<')
            {
                int tagStart = pos;
                boolean[] quoted = { false };
                String tag = readTagName(false, quoted);
                // the quoted flag is not used here
                if (StringHelper.valueEquals(tag, closingTagName))
                {
                    pos = start;
                    return StringHelper.substring(source, start, tagStart - start);
                }
            }
            else
            {
                advance();
            }
        }

        pos = start;
        return StringHelper.empty;
    }
    
    protected final String peekTagName()
    {
        int start = pos;
        String tagName = StringHelper.empty;
        if (currentChar() == '<')
        {
            advance();
            int nameStart = pos;
            if (currentChar() == '/')
            {
                advance();
            }
            
            while (!atEnd() && !CharCategory.isWhiteSpace(currentChar())
                    && currentChar() != '/'
                    && currentChar() != '>')
            {
                advance();
            }
            
            tagName = StringHelper.toLower(StringHelper.substring(source, nameStart, pos - nameStart));
        }

        // only looks ahead, the position is restored
        pos = start;
        return tagName;
    }
    
    private void skipTag()
    {
        while (!atEnd() && currentChar() != '>')
        {
            advance();
        }
        
        // skip '>' char
        advance();
    }
    
    protected final String readTagName(boolean lazyCheck, boolean[] isQuoted)
    {
        isQuoted[0] = false;
        String tagName = StringHelper.empty;
        if (currentChar() == '<')
        {
            advance();
            skipWhitespace();
            int nameStart = pos;
            if (currentChar() == '/')
            {
                advance();
            }
            
            while (!atEnd() && !CharCategory.isWhiteSpace(currentChar())
                    && currentChar() != '/'
                    && currentChar() != '>')
            {
                advance();
            }
            
            tagName = StringHelper.toLower(StringHelper.substring(source, nameStart, pos - nameStart));
            if ("".equals(tagName) && currentChar() == '>')
            {
                // jump after <> tag
                advance();
                return "";
            }
            
            boolean noEmbeddedTags = lazyCheck ? !"".equals(tagName) && !StringDecoder2.decode(new byte[] { }).equals(tagName) : true;
            StringBuilderWrapper attributesString = new StringBuilderWrapper(300);
            while (!atEnd() && currentChar() != '>' && noEmbeddedTags)
            {
                if (currentChar() == '"' || currentChar() == '\'')
                {
                    String quotedString = null;
                    boolean readSucceed;
                    String[] quotedStringRef = new String[] { quotedString };
                    readSucceed = readQuoted(quotedStringRef);
                    quotedString = quotedStringRef[0];
                    if (readSucceed && containsIgnoreCase(attributesString.toString(), StringDecoder2.decode(new byte[] { })) && containsIgnoreCase(stripWhitespace(quotedString), StringDecoder2.decode(new byte[] { })))
                    {
                        isQuoted[0] = true;
                    }
                    
                }
                else
                {
                    attributesString.appendChar(currentChar());
                    advance();
                }
            }
            // Skip '>' character
            advance();
        }

        return tagName;
    }
    
    private static boolean containsIgnoreCase (String haystack, String needle) {
        int z = needle.length ();
        if (z == 0) return true;

        char c0lo = Character.toLowerCase(needle.charAt(0));
        char c0hi = Character.toUpperCase(needle.charAt(0));
        for (int i = haystack.length() - z; i >= 0; i--) {
            char ch = haystack.charAt(i);
            if (ch == c0lo || ch == c0hi) {
                if (haystack.regionMatches(true, i, needle, 0, z))
                    return true;
            }
        }

        return false;
    }
    
    private static String stripWhitespace(String input)
    {
        StringBuilderWrapper builder = new StringBuilderWrapper(1000);
        for (int i = 0; i < input.length(); i++)
        {
            char c = input.charAt(i);
            if (!CharCategory.isWhiteSpace(c))
            {
                builder.appendChar(c);
            }
        }

        return builder.toString();
    }
    
    protected final void skipElement(String tagName, boolean lazyCheck)
    {
        String closingTagName = StringHelper.concatStrings(new String[] { "/", tagName });        
        while (!atEnd())
        {
            if (currentChar() == '<')
            {
                boolean[] quoted = { false };
                String tag = readTagName(lazyCheck, quoted);
                // the quoted flag is not used here
                if (StringHelper.valueEquals(tag, closingTagName))
                {
                    break;
                }
            }
            else
            {
                advance();
            }
        }
    }
    
    protected final boolean atEnd()
    {
        return pos >= source.length();
    }
    
    protected final char currentChar()
    {
        return pos < source.length() ? source.charAt(pos) : '\0';
    }

    protected final void advance()
    {
        pos = MathUtils.min(pos + 1, source.length());
    }
    
    protected final void skipWhitespace()
    {
        while (CharCategory.isWhiteSpace(currentChar()))
        {
            advance();
        }
    }
    
    protected final void skipLine()
    {
        while (CharCategory.isWhiteSpace(currentChar()))
        {
            char c = currentChar();
            advance();
            if (c == '\n')
            {
                break;
            }
        }
    }
    
    protected final boolean readQuoted(String[] result)
    {
        result[0] = StringHelper.empty;
        boolean foundClosingQuote = false;
        char quote = currentChar();
        if (quote != '"' && quote != '\'')
        {
            return foundClosingQuote;
        }

        advance();
        int start = pos;
        while (true)
        {
            int gt = StringHelper.indexOfCharFrom(source, '>', pos);
            int q = StringHelper.indexOfCharFrom(source, quote, pos);
            if (q < 0 || gt < 0 || q > gt)
            {
                foundClosingQuote = false;
                advance();
                break;
            }

            else
            {
                pos = q;
                result[0] = StringHelper.substring(source, start, pos - start);
                advance();
                foundClosingQuote = true;
                break;
            }

        }

        return foundClosingQuote;
    }
    
    private String readAttributeValue()
    {
        String attr = StringHelper.empty;
        skipWhitespace();
        String name = StringHelper.toLower(StringHelper.substring(source, pos, StringDecoder2.decode(new byte[] { }).length()));
        if (StringDecoder2.decode(new byte[] { }).equals(name))
        {
            pos += StringDecoder2.decode(new byte[] { }).length();
            int closingPos = StringHelper.indexOfCharFrom(source, '\"', pos);
            if (closingPos > 0)
            {
                attr = StringHelper.substring(source, pos, closingPos - pos);
                pos = closingPos + 1;
            }
            else
            {
                attr = StringHelper.substringFrom(source, pos);
                pos = source.length() - 1;
            }

        }

        return attr;
    }
    
    private String readDataValue()
    {
        String data = StringHelper.empty;
        skipWhitespace();
        int dataPos = StringHelper.indexOfStringAt(source, StringDecoder2.decode(new byte[] { }), pos) + StringDecoder2.decode(new byte[] { }).length();
        if (dataPos > StringDecoder2.decode(new byte[] { }).length())
        {
            int closingPos = StringHelper.indexOfStringAt(source, "\"", dataPos);
            if (closingPos > dataPos)
            {
                data = StringHelper.substring(source, dataPos, closingPos - dataPos);
            }
            
        }
        
        if (Pattern2.isMatch(data,
                StringDecoder2.decode(new byte[] { })))
        {
            pos += data.length();
            return StringHelper.empty;
        }

        return data;
    }
    
    private static boolean isBlockTag(String tagName)
    {
        if (!StringHelper.isNullOrEmpty(tagName))
        {
            return StringHelper.valueEquals(tagName, "")
                    || StringHelper.valueEquals(tagName, "")
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, "")
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, "")
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }))
                    || StringHelper.valueEquals(tagName, StringDecoder2.decode(new byte[] { }));
        }

        return false;
    }
    
    private static class LineWriter
    {
        private final StringBuilderWrapper result = new StringBuilderWrapper();
        private final StringBuilderWrapper line = new StringBuilderWrapper();
        private boolean inTag = false;

        public LineWriter()
        {
        }

        public final String getLineText()
        {
            return line.toString();
        }

        public final boolean isInTag()
        {
            return this.inTag;
        }

        public final void setInTag(boolean value)
        {
            if (value && line.getCharCount() > 0)
            {
                this.endLine(false);
            }

            this.inTag = value;
        }

        public final void appendText(String text)
        {
            for (int i = 0; i < text.length(); i++)
            {
                appendChar(text.charAt(i));
            }
        }

        public final void appendChar(char c)
        {
            if (this.inTag)
            {
                this.result.appendChar(c);
            }
            else if (c == '\n')
            {
                this.endLine(false);
            }
            else
            {
                line.appendChar(c);
            }
        }

        public final void endLine(boolean forceBlank)
        {
            String str = line.getCharCount() > 0 && CharCategory.isWhiteSpace(line.charAt(0))
                    ? StringHelper.format(StringDecoder2.decode(new byte[] { }), new Object[] { StringHelper.trim(line.toString()) })
                    : StringHelper.trim(line.toString());
            if (forceBlank)
            {
                result.appendLine(StringHelper.replaceString(str, StringDecoder2.decode(new byte[] { }), " "));
            }
            else if (StringHelper.trim(str).length() > 0)
            {
                result.appendLine(StringHelper.replaceString(str, StringDecoder2.decode(new byte[] { }), " "));
            }

            line.setLength(0);
        }

        public final String getResult()
        {
            if (this.line.getCharCount() > 0)
            {
                this.endLine(false);
            }

            return this.result.toString();
        }
    }
}
