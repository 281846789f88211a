package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.Predicate;
import com.belvovio.viewer.internal.mime.array.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.mime.array.collections.generic.ItemList;
import com.belvovio.viewer.internal.ported.base.imaging.core.generic.Stack2;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteConverter2;
import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.mime.system.helpers.ChoiceMap;
import com.belvovio.viewer.internal.mime.system.helpers.TypeHelper;
import com.belvovio.viewer.internal.regex2.Match2;
import com.belvovio.viewer.internal.regex2.MatchCollection;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class FillSource {
    private static final Pattern2 tagPattern = new Pattern2(XorStrings.decode(new byte[]{}), 0);

    private static final String closingTagPrefix = XorStrings.decode(new byte[]{});

    private static final String openTagPrefix = XorStrings.decode(new byte[]{});

    private static final String tagCloseSuffix = XorStrings.decode(new byte[]{});

    private static final String tagTemplate = XorStrings.decode(new byte[]{});

    private static final String attributeTemplate = XorStrings.decode(new byte[]{});

    private static final String valueTemplate = XorStrings.decode(new byte[]{});

    private static final String unusedTemplate = XorStrings.decode(new byte[]{});

    private final BoundedMap<String, Integer> blockSpacing;
    private final BoundedMap<String, Integer> listLevelMap;
    private final BoundedMap<String, Integer> lineHeights;
    private final BoundedMap<String, Integer> indentWidths;
    private final BoundedMap<String, String> tagTemplates;
    private final BoundedMap<String, String> escapeMap;

    public final BoundedMap<String, String> styleAliases;

    private int baseIndent = 0;
    private int indentWidth = 16;
    private int extraIndent = 0;
    private int listCounter = -1;
    private boolean pendingItem;

    private final ItemList<WeightedName> fontFaces;

    private final ItemList<IFormatDataSource> colorList;
    private final Stack2<String> openTagStack;
    private String currentFace;
    private IFormatDataSource currentColor;
    private boolean inPreformatted;
    private boolean awaitingText;
    private boolean indentedMode;
    private boolean inParagraph;
    private int openDepth;
    private final LruCache<String, Integer> indentCache = new LruCache<>(20);
    private final LruCache<StyleKey, String> renderCache = new LruCache<>(100);
    private static final ChoiceMap tagClassifier = new ChoiceMap(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}), "2", "3", "4",
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}));

    FillSource() {
        styleAliases = new BoundedMap<>(RecordFactory.createOptions());
        styleAliases.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        openTagStack = new Stack2<>();
        fontFaces = new ItemList<>();
        fontFaces.addItem(new WeightedName(XorStrings.decode(new byte[]{}), 10.0f));
        colorList = new ItemList<>();
        colorList.addItem(new IFormatDataSource(XorStrings.decode(new byte[]{}), (byte) 0, (byte) 0, (byte) 0));
        blockSpacing = new BoundedMap<>();
        blockSpacing.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(3));
        blockSpacing.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(2));
        blockSpacing.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(3));
        listLevelMap = new BoundedMap<>();
        listLevelMap.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(0));
        listLevelMap.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(1));
        listLevelMap.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(2));
        listLevelMap.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(2));
        lineHeights = new BoundedMap<>();
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(48));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(48));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(32));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(32));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(16));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(16));
        lineHeights.addItem("", Integer.valueOf(64));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(64));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(64));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(64));
        lineHeights.addItem("", Integer.valueOf(64));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(64));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(64));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(64));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(80));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(80));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(80));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(80));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(80));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(80));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(80));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(80));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(80));
        lineHeights.addItem("", Integer.valueOf(80));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(80));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(80));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(96));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(96));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(96));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(96));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(96));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(96));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(96));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(96));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(112));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(144));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(144));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(144));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(144));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(128));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(128));
        lineHeights.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(128));
        indentWidths = new BoundedMap<>();
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(4));
        indentWidths.addItem("</", Integer.valueOf(8));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(4));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(4));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(4));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(12));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(4));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(12));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(4));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(12));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(4));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(12));
        indentWidths.addItem("", Integer.valueOf(4));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(12));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(4));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(12));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(4));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(12));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(4));
        indentWidths.addItem(XorStrings.decode(new byte[]{}), Integer.valueOf(12));
        tagTemplates = new BoundedMap<>();
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{StringHelper.empty})}));
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{StringHelper.empty})}));
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{}));
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{StringHelper.format(valueTemplate, new Object[]{XorStrings.decode(new byte[]{})}), LineSeparators.newLine(), tagTemplate, StringHelper.format(valueTemplate, new Object[]{StringHelper.empty})}));
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{StringHelper.empty})}));
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(valueTemplate, new Object[]{StringHelper.empty})}));
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{XorStrings.decode(new byte[]{})})}));
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{XorStrings.decode(new byte[]{})})}));
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(valueTemplate, new Object[]{StringHelper.empty})}));
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{XorStrings.decode(new byte[]{})})}));
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(valueTemplate, new Object[]{StringHelper.empty})}));
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{XorStrings.decode(new byte[]{})})}));
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{XorStrings.decode(new byte[]{})})}));
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(valueTemplate, new Object[]{StringHelper.empty})}));
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{tagTemplate, StringHelper.format(attributeTemplate, new Object[]{StringHelper.empty}), closingTagPrefix}));
        tagTemplates.addItem(XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{openTagPrefix, XorStrings.decode(new byte[]{}), tagTemplate, StringHelper.format(valueTemplate, new Object[]{StringHelper.empty})}));
        escapeMap = new BoundedMap<>();
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), "\"");
        escapeMap.addItem(XorStrings.decode(new byte[]{}), "<");
        escapeMap.addItem(XorStrings.decode(new byte[]{}), ">");
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), "&");
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        escapeMap.addItem(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
    }

    public final String formatHtml(String input) {
        Preconditions.requireNonNull(input, XorStrings.decode(new byte[]{}));
        HtmlTokenizer tokenizer = new HtmlTokenizer(escapeText(input));
        if (input.length() > 50000000) {
            Disposer.checkLimit();
        }

        StringBuilderWrapper mime = new StringBuilderWrapper(input.length());
        while (tokenizer.hasNextToken()) {
            String token = tokenizer.getToken();
            if (tokenizer.isTagToken()) {
                processTagText(token, mime);
            } else if (tokenizer.isEntityToken()) {
                mime.append(encodeEntity(token));
            } else {
                int index = 0;
                int i = 0;
                int[] tabCount = new int[1];
                tabCount[index] = 0;
                int[] crlfCount = new int[1];
                crlfCount[index] = 0;
                index = ((!(countWhitespace(token, tabCount, crlfCount))) || ((tabCount[i] <= 0) && (crlfCount[i] <= 0))) ? 0 : 1;
                int tabCount2 = tabCount[i];
                int i2 = crlfCount[i];
                if (index != 0) {
                    appendBreaks(i2, mime, tabCount2);
                } else if (listCounter > 0 && pendingItem) {
                    mime.appendFormat(StringHelper.concatStrings(new String[]{}), listCounter, token);
                    listCounter++;
                    pendingItem = false;
                } else if (inPreformatted) {
                    mime.append(StringHelper.contains(token, XorStrings.decode(new byte[]{}))
                            ? StringHelper.replaceString(token, XorStrings.decode(new byte[]{}), StringHelper.concatStrings(new String[]{XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})}))
                            : StringHelper.replaceString(token, "\n", StringHelper.concatStrings(new String[]{XorStrings.decode(new byte[]{}), "\n"})));
                } else if (indentedMode) {
                    appendIndentedBlock(mime, token);
                } else if (awaitingText && StringHelper.contains(token, XorStrings.decode(new byte[]{}))) {
                    mime.append(StringHelper.replaceString(Pattern2.replace(token, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})), XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})));
                    awaitingText = false;
                } else if (inParagraph && StringHelper.contains(token, XorStrings.decode(new byte[]{}))) {
                    mime.append(StringHelper.replaceString(Pattern2.replace(token, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})), XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})));
                } else {
                    mime.append(Pattern2.replace(token, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})));
                }
            }
        }

        mime.insertString(0, StringHelper.concatStrings(new String[]{}));
        mime.append("}");
        return mime.toString();
    }

    public static boolean isPlainText(String html) {
        Preconditions.requireNonNull(html, XorStrings.decode(new byte[]{}));

        HtmlTokenizer tokenizer = new HtmlTokenizer(html);
        while (tokenizer.hasNextToken()) {
            if (tokenizer.isTagToken()) {
                return false;
            }
        }

        return true;
    }

    private void appendIndentedBlock(StringBuilderWrapper mime, String token) {
        int indent = baseIndent + indentWidth + extraIndent;
        mime.append(LineSeparators.newLine());
        mime.append(XorStrings.decode(new byte[]{}));
        mime.appendInt(indent);
        mime.appendChar(' ');
        mime.append(StringHelper.replaceString(token, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})));
        mime.appendChar('}');
    }

    private void appendBreaks(int lf, StringBuilderWrapper mime, int tab) {
        int a = extraIndent & 4;
        for (int i = 0; i < lf; i++) {
            mime.append(LineSeparators.newLine());
            mime.append(XorStrings.decode(new byte[]{}));
            mime.appendInt(baseIndent + a);
            mime.append(XorStrings.decode(new byte[]{}));
        }

        if (tab > 0) {
            mime.append(LineSeparators.newLine());
            mime.append(XorStrings.decode(new byte[]{}));
            mime.appendInt(baseIndent + 240);
            for (int i = 0; i < tab; i++) {
                mime.append(XorStrings.decode(new byte[]{}));
            }
            mime.append(" }");
        }
    }

    private void processTagText(String tag, StringBuilderWrapper mime) {
        if (!awaitingText) {
            awaitingText = StringHelper.startsWithComparison(tag, XorStrings.decode(new byte[]{}), (short) 5)
                    || StringHelper.startsWithComparison(tag, XorStrings.decode(new byte[]{}), (short) 5);
            if (awaitingText
                    && mime.getCharCount() > 1
                    && mime.charAt(mime.getCharCount() - 2) == '\r'
                    && mime.charAt(mime.getCharCount() - 1) == '\n') {
                mime.insertChar(mime.getCharCount() - 2, ' ');
                awaitingText = false;
            }
        }

        String upper = StringHelper.toUpper(tag);
        checkStyleFlags(upper);

        String stripped;
        if (StringHelper.startsWithComparison(tag, XorStrings.decode(new byte[]{}), (short) 5)) {
            stripped = StringHelper.replaceString(tag, LineSeparators.newLine(), XorStrings.decode(new byte[]{}));
            inParagraph = true;
        } else {
            stripped = StringHelper.replaceString(tag, LineSeparators.newLine(), " ");
            if (StringHelper.startsWithComparison(stripped, XorStrings.decode(new byte[]{}), (short) 5)) {
                inParagraph = false;
            }
        }

        if (!StringHelper.startsWithComparison(stripped, XorStrings.decode(new byte[]{}), (short) 5)) {
            inPreformatted = StringHelper.startsWithComparison(stripped, XorStrings.decode(new byte[]{}), (short) 5);
            indentedMode = StringHelper.startsWithComparison(stripped, XorStrings.decode(new byte[]{}), (short) 5);
        }

        if (StringHelper.startsWithComparison(stripped, XorStrings.decode(new byte[]{}), (short) 5)
                || StringHelper.startsWithComparison(stripped, XorStrings.decode(new byte[]{}), (short) 5)) {
            mime.append(formatOpenTag(stripped));
        } else {
            mime.append(buildTag(stripped, upper));
        }

        loadIndent(upper, false);
    }

    private boolean countWhitespace(String input, int[] tabCount, int[] crlfCount) {
        tabCount[0] = 0;
        crlfCount[0] = 0;

        for (int i = 0; i < input.length(); i++) {
            char r = input.charAt(i);
            switch (r) {
                case '\t': tabCount[0]++; break;
                case '\n': crlfCount[0]++; break;
                case '\r': break;
                case ' ': break;
                default:
                    return false;
            }
        }

        return true;
    }

    private void updateStyle(String style) {
        loadIndent(style, true);
        loadIndentWidth(style);
        loadExtraIndent(style);
    }

    private void loadIndent(String style, boolean isBlock) {
        java.util.Iterator<String> it;
        BoundedMap<String, Integer> map = isBlock ? blockSpacing : listLevelMap;

        if (map.containsKey(style)) {
            baseIndent = map.get_Item(style);
            return;
        }

        it = map.getKeys().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (StringHelper.startsWithComparison(style, key, (short) 4)) {
                baseIndent = map.get_Item(key);
                return;
            }
        }
    }

    private void loadIndentWidth(String style) {
        if (lineHeights.containsKey(style)) {
            indentWidth = lineHeights.get_Item(style);
            return;
        }

        Integer cached = indentCache.get(style);
        if (cached != null) {
            indentWidth = cached;
            return;
        }

        java.util.Iterator<String> it = lineHeights.getKeys().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (StringHelper.startsWithComparison(style, key, (short) 4)) {
                indentWidth = lineHeights.get_Item(key);
                indentCache.put(style, indentWidth);
                return;
            }
        }

        indentWidth = 240;
        indentCache.put(style, indentWidth);
    }

    private void loadExtraIndent(String style) {
        if (indentWidths.containsKey(style)) {
            extraIndent = indentWidths.get_Item(style);
            return;
        }

        java.util.Iterator<String> it = indentWidths.getKeys().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (StringHelper.startsWithComparison(style, key, (short) 4)) {
                extraIndent = indentWidths.get_Item(key);
                return;
            }
        }

        extraIndent = 0;
    }

    private String buildTag(String tag, String upper) {
        String styleName;
        String format;
        String key;
        String result;

        int spaceIndex = StringHelper.indexOfChar(upper, ' ');
        styleName = spaceIndex > 0
                ? StringHelper.substring(upper, 0, spaceIndex)
                : upper;
        updateStyle(styleName);

        int indent = baseIndent + indentWidth + extraIndent;
        char name = tag.charAt(1);
        if ((name == '!' || name == 'I')
                && (StringHelper.startsWithComparison(tag, XorStrings.decode(new byte[]{}), (short) 4)
                || StringHelper.startsWithComparison(upper, XorStrings.decode(new byte[]{}), (short) 4))) {
            result = StringHelper.format(tagTemplate, new Object[]{Integer.valueOf(indent), tag});
        } else if (StringHelper.startsWith(upper, XorStrings.decode(new byte[]{}))) {
            result = StringHelper.concatStrings(new String[]{});
        } else {
            boolean endTag = tag.charAt(1) == '/';
            if (!endTag && StringHelper.endsWithComparison(tag, "/>", (short) 4)) {
                result = StringHelper.format(tagTemplate, new Object[]{Integer.valueOf(indent), tag});
            } else {
                key = (openTagStack.size() > 0)
                        ? openTagStack.peek()
                        : StringHelper.empty;
                if (endTag && openTagStack.size() != 0) {
                    if (!StringHelper.isNullOrEmpty(key) && tagNameMatches(key, upper)) {
                        key = openTagStack.pop();
                    } else if (!StringHelper.isNullOrEmpty(key)) {
                        // Unwind to the matching open tag, then restore the tags popped on the way.
                        Stack2<String> reversed = new Stack2<>();
                        while (openTagStack.size() > 0) {
                            if (StringHelper.startsWith(StringHelper.trimStartChars(openTagStack.peek(), new char[]{}),
                                    StringHelper.trimChars(tag, '<', '/', '>'))) {
                                key = openTagStack.pop();
                                break;
                            } else {
                                key = StringHelper.empty;
                                reversed.push(openTagStack.pop());
                            }
                        }
                        while (reversed.size() > 0) {
                            String item = reversed.pop();
                            openTagStack.push(item);
                        }
                    }
                } else {
                    openTagStack.push(tag);
                    key = openTagStack.peek();
                }
                if (XorStrings.decode(new byte[]{}).equals(upper)
                        || StringHelper.startsWithComparison(upper, XorStrings.decode(new byte[]{}), (short) 4)) {
                    format = XorStrings.decode(new byte[]{});
                    String widthStr = StringHelper.format(format, new Object[]{Integer.valueOf(fontFaces.size()), Float.valueOf(fontFaces.get_Item(fontFaces.size() - 1).getWeight())});
                    format = XorStrings.decode(new byte[]{});
                    result = StringHelper.format(format, new Object[]{});
                } else if (StringHelper.startsWithComparison(upper, XorStrings.decode(new byte[]{}), (short) 4)) {
                    result = StringHelper.format(
                            StringHelper.concatStrings(new String[]{
                                    closingTagPrefix,
                                    tagTemplate,
                                    tagCloseSuffix
                            }),
                            new Object[]{Integer.valueOf(indent), tag});
                } else if (!StringHelper.isNullOrEmpty(key)) {
                    result = renderStyledTag(tag, upper, indent);
                } else {
                    result = StringHelper.format(tagTemplate, new Object[]{Integer.valueOf(indent), tag});
                }
            }
        }
        return result;
    }

    private static boolean matchesTagPattern(String tag) {
        if (tag == null) {
            return false;
        }
        return tagPattern.isMatch(tag);
    }

    private String renderStyledTag(String tag, String style, int indent) {
        StyleKey key = new StyleKey(style, indent);
        String cached = renderCache.get(key.copy());
        if (cached != null) {
            return cached;
        }

        String result;
        if (tagTemplates.containsKey(style)) {
            result = StringHelper.format(tagTemplates.get_Item(style), new Object[]{TypeHelper.toStringValue(indent), tag});
            renderCache.put(key.copy(), result);
            return result;
        }

        java.util.Iterator<String> it = tagTemplates.getKeys().iterator();
        while (it.hasNext()) {
            String entry = it.next();
            if (StringHelper.startsWithComparison(style, entry, (short) 4)) {
                result = StringHelper.format(tagTemplates.get_Item(entry), new Object[]{TypeHelper.toStringValue(indent), tag});
                renderCache.put(key.copy(), result);
                return result;
            }
        }

        result = StringHelper.format(tagTemplate, new Object[]{TypeHelper.toStringValue(indent), tag});
        renderCache.put(key.copy(), result);
        return result;
    }

    private String encodeEntity(String value) {
        String result;
        int[] numRef;
        Match2 match2;
        if (escapeMap.containsKey(value)) {
            return StringHelper.format(
                    StringHelper.concatStrings(new String[]{})
                    , new Object[]{value, escapeMap.get_Item(value)});
        }
        if (Pattern2.matchesPattern(value, XorStrings.decode(new byte[]{}))) {
            numRef = new int[]{0};
            boolean flag = Int32.tryParseWithProvider(StringHelper.substring(value, 3, value.length() - 4), 515, CultureInfo2.getInvariant(), numRef);
            int result2 = numRef[0];
            if (flag) {
                return StringHelper.format(StringHelper.concatStrings(new String[]{}),
                        new Object[]{
                                value,
                                TypeHelper.toStringValue(result2 - 65536)
                        });
            }
        }
        match2 = new Pattern2(XorStrings.decode(new byte[]{})).match(value);
        if (match2.isSuccess()) {
            if (match2.getValue().length() > 2) {
                result = StringHelper.format(StringHelper.concatStrings(new String[]{}),
                        new Object[]{
                                value,
                                StringHelper.replaceString(match2.getValue(),
                                        "&#",
                                        StringHelper.empty)
                        });
            } else {
                result = StringHelper.format(StringHelper.concatStrings(new String[]{}),
                        new Object[]{
                                value,
                                match2.getValue(),
                                StringHelper.replaceString(value,
                                        "&#",
                                        StringHelper.empty)
                        });
            }
        } else {
            result = StringHelper.format(StringHelper.concatStrings(new String[]{}),
                    new Object[]{value});
        }
        return result;
    }

    private static String escapeText(String str) {
        String result;
        int i2;
        char r;
        if (str == null) {
            result = null;
        } else {
            StringBuilderWrapper builder = new StringBuilderWrapper(str.length() * 2);
            for (i2 = 0; i2 < str.length(); i2++) {
                r = str.charAt(i2);
                switch (r) {
                    case '&':
                        if (ByteUtils.startsWithAtString(str, i2 + 1, XorStrings.decode(new byte[]{}))) {
                            i2 += XorStrings.decode(new byte[]{}).length();
                        } else {
                            builder.appendChar('&');
                        }
                        break;
                    case '<':
                        if (ByteUtils.startsWithAtString(str, i2 + 1, XorStrings.decode(new byte[]{}))) {
                            i2 += XorStrings.decode(new byte[]{}).length();
                        } else {
                            builder.appendChar('<');
                        }
                        break;
                    case '\\':
                        builder.append(XorStrings.decode(new byte[]{}));
                        break;
                    case '{':
                        builder.append(XorStrings.decode(new byte[]{}));
                        break;
                    case '}':
                        builder.append(XorStrings.decode(new byte[]{}));
                        break;
                    default:
                        if (r < 128) {
                            builder.appendChar(r);
                        } else {
                            builder.append(XorStrings.decode(new byte[]{}));
                            builder.appendInt(TypeConverter.toInt32(Character.valueOf(r)));
                            builder.append(" ?");
                        }
                        break;
                }
            }
            result = builder.toString();
        }
        return result;
    }

    private String formatOpenTag(String html) {
        String result;

        if (StringHelper.startsWithComparison(html, "</", (short) 4)) {
            if (openDepth > 0) {
                openDepth--;
                result = StringHelper.concatStrings(new String[]{});
            } else {
                result = StringHelper.empty;
            }
            return result;
        }

        StringBuilderWrapper rtf = new StringBuilderWrapper(StringHelper.concatStrings(new String[]{}));

        String stripped = StringHelper.substringFrom(html, XorStrings.decode(new byte[]{}).length());

        String[] parts = StringHelper.splitByStringsLimited(stripped, new String[]{ XorStrings.decode(new byte[]{}) }, 1);
        for (String part : parts) {
            String[] kv = StringHelper.splitCharsWithComparison(part, new char[]{}, (short) 1);
            if (kv.length == 2) {
                String name = StringHelper.trimChars(kv[0], new char[]{});
                String value = StringHelper.trimChars(
                        StringHelper.replaceString(kv[1], XorStrings.decode(new byte[]{}), StringHelper.empty),
                        ' ', '"', '>', '\n', '\r');
                applyTagAttribute(name, value, rtf);
            }
        }

        rtf.append(XorStrings.decode(new byte[]{}));
        openDepth++;
        return StringHelper.concatStrings(new String[]{LineSeparators.newLine(), rtf.toString()});
    }

    private void applyTagAttribute(String name, String value, StringBuilderWrapper rtf) {
        String size;
        int index;

        switch (tagClassifier.indexOf(name)) {
            case 0:
                index = -1;
                try {
                    index = findFaceIndex(value);
                } catch (Throwable ex) {
                    index = findFaceIndex(XorStrings.decode(new byte[]{}));
                }
                if (index >= 0) {
                    rtf.appendFormat(XorStrings.decode(new byte[]{}), TypeHelper.toStringValue(index));
                }
                break;
            case 1:
                int v = findColorIndex(value);
                if (v >= 0) {
                    rtf.appendFormat(XorStrings.decode(new byte[]{}), TypeHelper.toStringValue(v));
                }
                break;
            case 2:
                size = headingSize(value);
                if (!StringHelper.isNullOrEmpty(size)) {
                    rtf.appendFormat(XorStrings.decode(new byte[]{}), size);
                }
                break;
            default:
                break;
        }
    }

    private String headingSize(String name) {
        String result;
        switch (tagClassifier.indexOf(name)) {
            case 3:
                result = "20";
                break;
            case 4:
                result = "24";
                break;
            case 5:
                result = "28";
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    private int findFaceIndex(String face) {
        int result;
        if (StringHelper.isNullOrEmpty(face)) {
            result = -1;
        } else {
            currentFace = StringHelper.split(face, ',')[0];
            result = fontFaces.findIndex(new Predicate() {
                public boolean matchesFace(WeightedName f) {
                    return FillSource.this.matchesFace(f);
                }

                @Override
                public boolean invoke(Object o) {
                    return matchesFace((WeightedName) o);
                }
            });
            if (result < 0) {
                fontFaces.addItem(new WeightedName(currentFace, 10.0f));
                result = fontFaces.size() - 1;
            }
        }
        return result;
    }

    private boolean matchesFace(WeightedName f) {
        return StringHelper.valueEquals(f.getName(), currentFace);
    }

    private int findColorIndex(String color) {
        int result;

        currentColor = parseColor(color);
        if (currentColor != null) {
            result = colorList.findIndex(new Predicate() {
                public boolean matchesColor(IFormatDataSource c) {
                    return FillSource.this.matchesColor(c);
                }

                @Override
                public boolean invoke(Object o) {
                    return matchesColor((IFormatDataSource) o);
                }
            });
            if (result < 0) {
                colorList.addItem(currentColor);
                result = colorList.size() - 1;
            }
        } else {
            result = -1;
        }
        return result;
    }

    private boolean matchesColor(IFormatDataSource c) {
        return currentColor.compareTo(c) == 0;
    }

    private IFormatDataSource parseColor(String color) {
        if (StringHelper.isNullOrEmpty(color)) {
            return null;
        }
        if (styleAliases.containsKey(color)) {
            color = styleAliases.get_Item(color);
            if (StringHelper.isNullOrEmpty(color)) {
                return null;
            }
        }

        for (IFormatDataSource c : IFormatDataSource.getAll()) {
            if (!StringHelper.isNullOrEmpty(color) && !StringHelper.isNullOrEmpty(c.getKey())
                    && StringHelper.valueEquals(StringHelper.toLower(c.getKey()), StringHelper.toLower(color))) {
                return c;
            }
        }

        if (Pattern2.matchesPatternWithFlags(color, XorStrings.decode(new byte[]{}), 66)) {
            MatchCollection values = Pattern2.matchAll(color, XorStrings.decode(new byte[]{}));
            if (values.getCount() == 3) {
                byte r = ByteConverter2.parseByte(values.getMatch(0).getValue());
                byte g = ByteConverter2.parseByte(values.getMatch(1).getValue());
                byte b = ByteConverter2.parseByte(values.getMatch(2).getValue());
                return new IFormatDataSource(r, g, b);
            }
            return null;
        }
        if (Pattern2.matchesPattern(StringHelper.trimStartChars(color, new char[]{}), XorStrings.decode(new byte[]{}))) {
            MatchCollection values2 = Pattern2.matchAll(color, XorStrings.decode(new byte[]{}));
            if (values2.getCount() == 3) {
                byte r2 = ByteConverter2.parseByteAt(values2.getMatch(0).getValue(), 512);
                byte g2 = ByteConverter2.parseByteAt(values2.getMatch(1).getValue(), 512);
                byte b2 = ByteConverter2.parseByteAt(values2.getMatch(2).getValue(), 512);
                return new IFormatDataSource(r2, g2, b2);
            }
        }
        return null;
    }

    private static boolean tagNameMatches(String openTag, String closeTag) {
        int i;
        int end = closeTag.length() - 1;
        String hdr = openTag;
        i = 1;

        int offset = 1;
        while (end > 0 && (closeTag.charAt(end) == '>' || closeTag.charAt(end) == '/')) {
            end--;
        }

        while (i < hdr.length() && offset <= end) {
            char a = hdr.charAt(i);
            char b = closeTag.charAt(offset);
            if (CharCategory.toLowerCurrent(a) != CharCategory.toLowerCurrent(b)) {
                return false;
            }
            i++;
            offset++;
        }

        return true;
    }

    private String renderFontTable() {
        StringBuilderWrapper builder = new StringBuilderWrapper();
        builder.appendLine(XorStrings.decode(new byte[]{}));
        for (int i = 0; i < fontFaces.size(); i++) {
            String family = fontFamilyName(fontFaces.get_Item(i).getName());
            String format = XorStrings.decode(new byte[]{});
            builder.append(StringHelper.format(format, new Object[]{TypeHelper.toStringValue(i), family, fontFaces.get_Item(i).getName()}));
            if (i < fontFaces.size() - 1) {
                builder.append(LineSeparators.newLine());
            }
        }

        builder.appendLine("}");
        return builder.toString();
    }

    private static String fontFamilyName(String fontName) {
        String result;
        switch (tagClassifier.indexOf(fontName)) {
            case 6: result = XorStrings.decode(new byte[]{}); break;
            case 7:
            case 8:
            case 9: result = XorStrings.decode(new byte[]{}); break;
            case 10: result = XorStrings.decode(new byte[]{}); break;
            case 11: result = XorStrings.decode(new byte[]{}); break;
            default: result = XorStrings.decode(new byte[]{}); break;
        }
        return result;
    }

    private String renderColorTable() {
        StringBuilderWrapper w = new StringBuilderWrapper(XorStrings.decode(new byte[]{}));
        for (IFormatDataSource c : colorList) {
            w.append(StringHelper.format(XorStrings.decode(new byte[]{}),
                    new Object[]{
                            TypeHelper.toStringValue(c.getRed()),
                            TypeHelper.toStringValue(c.getGreen()),
                            TypeHelper.toStringValue(c.getBlue())}));
        }

        w.append("}");
        return w.toString();
    }

    private void checkStyleFlags(String styleName) {
        if (StringHelper.startsWithComparison(styleName, XorStrings.decode(new byte[]{}), (short) 4)) {
            pendingItem = true;
        }

        if (StringHelper.startsWithComparison(styleName, XorStrings.decode(new byte[]{}), (short) 4)) {
            listCounter = 1;
        }

        if (StringHelper.startsWithComparison(styleName, XorStrings.decode(new byte[]{}), (short) 4)) {
            listCounter = -1;
        }
    }

    private static class HtmlTokenizer {
        private final String input;
        private int position;
        private boolean isTag;
        private boolean isEntity;
        private String token;
        private int ampersandPos;

        public HtmlTokenizer(String html) {
            this.input = html;
            this.position = 0;
        }

        public final String getToken() {
            return this.token;
        }

        public final boolean isTagToken() {
            return this.isTag;
        }

        public final boolean isEntityToken() {
            return this.isEntity;
        }

        public final boolean hasNextToken() {
            if (this.position >= this.input.length()) {
                return false;
            }

            switch (this.input.charAt(this.position)) {
                case '&':
                    return this.readEntity();
                case '<':
                    return this.readTag();
                default:
                    return this.readText();
            }
        }

        private boolean readText() {
            int nextTag;
            int start = this.position;

            this.skipWhitespace();
            if (XorStrings.decode(new byte[]{}).equals(this.token) || XorStrings.decode(new byte[]{}).equals(this.token)) {
                nextTag = StringHelper.indexOfFrom(this.input, XorStrings.decode(new byte[]{}), start);
                if (nextTag < 0) {
                    nextTag = StringHelper.indexOfFrom(this.input, XorStrings.decode(new byte[]{}), start);
                }

                this.position = nextTag >= 0 ? nextTag : this.input.length();
                this.token = decodeText(StringHelper.substring(this.input, start, this.position - start));
            } else {
                nextTag = StringHelper.indexOfCharFrom(this.input, '<', start);
                if (this.ampersandPos >= 0 && this.ampersandPos <= start) {
                    this.ampersandPos = StringHelper.indexOfCharFrom(this.input, '&', start);
                }

                if (this.ampersandPos >= 0 && this.ampersandPos < nextTag) {
                    if (this.isTagToken() && !this.isEntityToken() && XorStrings.decode(new byte[]{}).equals(this.token)) {
                        this.position = nextTag >= 0 ? nextTag : this.input.length();
                    } else {
                        this.position = this.ampersandPos;
                    }
                } else if (nextTag >= 0) {
                    this.position = nextTag;
                } else {
                    this.position = this.input.length();
                }

                this.token = StringHelper.substring(this.input, start, this.position - start);
            }

            this.isTag = false;
            this.isEntity = false;
            return true;
        }

        private boolean readEntity() {
            int start = this.position;
            if (this.input.length() > this.position + 1 && this.input.charAt(this.position + 1) == ' ') {
                this.advance(1);
                this.token = StringHelper.substring(this.input, start, this.position - start);
                this.isTag = false;
                this.isEntity = false;
                return true;
            } else {
                this.position = StringHelper.indexOfCharFrom(this.input, ';', this.position);
                this.advance(1);
                this.token = StringHelper.substring(this.input, start, this.position - start);
                this.isTag = false;
                this.isEntity = true;
                return true;
            }
        }

        private boolean readTag() {
            int start = this.position;
            int end = StringHelper.indexOfCharFrom(this.input, '>', start);
            if (this.containsAtSign(this.input, start, end >= 0 ? end : this.input.length())) {
                boolean match;
                if (end == -1) {
                    match = FillSource.matchesTagPattern(StringHelper.substringFrom(this.input, start + 1));
                } else {
                    match = FillSource.matchesTagPattern(StringHelper.substring(this.input, start + 1, end - start - 1));
                }

                if (match) {
                    this.position = end;
                    this.advance(1);
                    this.token = StringHelper.substring(this.input, start, this.position - start);
                    this.isTag = false;
                    return true;
                }
            }

            this.advance(1);
            char sym = this.peekChar(0);
            if (sym == '"') {
                String sub = XorStrings.decode(new byte[]{});
                this.position = StringHelper.indexOfFromWithComparison(this.input, sub, this.position, (short) 4);
                this.advance(sub.length());
                this.token = StringHelper.substring(this.input, start, this.position - start);
                this.isTag = false;
                return true;
            } else if (sym == '!' && this.peekChar(1) == '-' && this.peekChar(2) == '-') {
                String sub = XorStrings.decode(new byte[]{});
                this.position = StringHelper.indexOfFromWithComparison(this.input, sub, this.position, (short) 4);
                this.advance(sub.length());
                this.token = StringHelper.substring(this.input, start, this.position - start);
                this.token = decodeText(this.token);
                this.token = StringHelper.replaceString(this.token, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
                this.isTag = true;
                return true;
            } else {
                this.position = end;
                this.advance(1);
                this.token = StringHelper.substring(this.input, start, this.position - start);
                this.isTag = this.token.length() > 1;
                this.isEntity = false;
                return true;
            }
        }

        private String decodeText(String str) {
            return Pattern2.replace(str, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        }

        private boolean containsAtSign(String str, int offset, int count) {
            for (int i = offset; i < count; ++i) {
                if (str.charAt(i) == '@') {
                    return true;
                }
            }
            return false;
        }

        private char peekChar(int delta) {
            int i = this.position + delta;
            if (i < this.input.length()) {
                return this.input.charAt(i);
            }
            return '\u0000';
        }

        private void advance(int value) {
            int newIndex = this.position + value;
            if (this.position == -1 || newIndex > this.input.length()) {
                this.position = this.input.length();
            } else {
                this.position = newIndex;
            }
        }

        private void skipWhitespace() {
            int length = this.input.length();
            while (this.position < length) {
                char r = this.input.charAt(this.position);
                if (!CharCategory.isWhiteSpace(r)) {
                    break;
                }

                this.position++;
            }
        }
    }

    private static class StyleKey extends CloneableBase {
        private String key;
        private int indent;

        public StyleKey() {
        }

        public StyleKey(String key, int indent) {
            this.key = key;
            this.indent = indent;
        }

        @Override
        public int hashCode() {
            int hash = (this.key != null ? this.key.hashCode() : 0);
            hash = ((hash * 397) ^ this.indent);
            return hash;
        }

        @Override
        public String toString() {
            return this.key;
        }

        public void copyTo(StyleKey target) {
            target.key = this.key;
            target.indent = this.indent;
        }

        public StyleKey copy() {
            StyleKey target = new StyleKey();
            this.copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((StyleKey) target);
        }
    }
}
