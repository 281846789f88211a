/*
 * Builds the content property value from a term list, turning each term into a ContentItem whose
 * getText gives its share of the generated text. Quote keywords share one nesting depth kept in
 * DocumentContext, so the order in which properties are built changes which quote strings they
 * pick. Quote strings come from the second constructor argument, which is read as alternating open
 * and close strings, one pair per depth. getText then joins the text of every item in list order.
 */
package com.belvovio.viewer.internal.css.values;

import com.belvovio.viewer.internal.css.engine.core.internal.model.CssKeywords.CssKeyword;
import com.belvovio.viewer.internal.css.engine.core.internal.model.CssTerm;
import com.belvovio.viewer.internal.css.engine.core.internal.model.CssTermList;
import com.belvovio.viewer.internal.css.engine.core.internal.model.CssToken;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.css.engine.core.internal.nodes.CssStringNode;
import com.belvovio.viewer.internal.c.a.i.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.i.internal.regex.RegexFunction;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.session.DocumentContext;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

import java.util.Iterator;

public class ContentProperty extends CssProperty {
    private boolean none;
    private boolean normal;
    private ObjectList<ContentItem> items;

    /**
     * The value argument holds the content terms and the keyword argument holds the quote list; if
     * keyword is the NONE keyword, every quote resolves to an empty string.
     */
    private ContentProperty(CssTerm value, CssTerm keyword) {
        super(value);

        CssTermList list;
        if (keyword == CssKeyword.NONE) {
            // A single pair of empty strings, so getEvenValue and getOddValue always clamp to it
            // and give empty text at any depth.
            list = new CssTermList(new CssStringNode(StringHelper.EMPTY), new CssStringNode(StringHelper.EMPTY));
        } else {
            list = TypeHelper.cast(keyword, CssTermList.class);
        }

        // NONE and NORMAL leave items null, so getItems returns null for them, and getText checks
        // these flags before it touches items.
        if (CssKeyword.NONE == value) {
            none = true;
        } else if (CssKeyword.NORMAL == value) {
            normal = true;
        } else {
            items = new ObjectList<>();

            Iterator iterator = ((CssTermList) value).iterator();
            while (iterator.hasNext()) {
                CssTerm term = (CssTerm) iterator.next();

                // The open quote reads the depth before raising it, so the outermost quote uses
                // pair 0 and the next one nested inside uses pair 1.
                if (CssKeyword.OPEN_QUOTE == term) {
                    int depth = DocumentContext.currentDepth();
                    DocumentContext.setDepth(depth + 1);

                    getItems().addItem(ContentItem.create(ContentItemType.OPEN_QUOTE,
                            getEvenValue(list, depth)));
                } else if (CssKeyword.CLOSE_QUOTE == term) {
                    // A close quote at depth 0 has nothing to close: the depth stays at 0 and the
                    // item gets no text, so its getText returns null.
                    if (DocumentContext.currentDepth() != 0) {
                        // Lowering the depth before reading it makes a close quote pick the same
                        // pair as the open quote that raised it, for example open at depth 0 gives
                        // depth 1, and the close lowers it back to 0 and reads index 1.
                        DocumentContext.setDepth(DocumentContext.currentDepth() - 1);

                        int depth = DocumentContext.currentDepth();
                        getItems().addItem(ContentItem.create(ContentItemType.CLOSE_QUOTE,
                                getOddValue(list, depth)));
                    } else {
                        getItems().addItem(ContentItem.create(ContentItemType.CLOSE_QUOTE));
                    }
                } else if (CssKeyword.NO_OPEN_QUOTE == term) {
                    // Raises the nesting like an open quote but adds no text, so later quotes
                    // still nest correctly.
                    DocumentContext.setDepth(DocumentContext.currentDepth() + 1);

                    getItems().addItem(ContentItem.create(ContentItemType.NO_OPEN_QUOTE));
                } else if (CssKeyword.NO_CLOSE_QUOTE == term) {
                    if (DocumentContext.currentDepth() != 0) {
                        DocumentContext.setDepth(DocumentContext.currentDepth() - 1);
                    }

                    getItems().addItem(ContentItem.create(ContentItemType.NO_CLOSE_QUOTE));
                } else {
                    // Maps token types to item types: 21 gives STRING, 22 gives URL, 25 gives
                    // COUNTER and 24 gives ATTRIBUTE; a term of any other type is dropped without
                    // an item.
                    switch (((CssToken) term).getType()) {
                        case 21:
                            getItems().addItem(ContentItem.create(ContentItemType.STRING, term));
                            break;

                        case 22:
                            getItems().addItem(ContentItem.create(ContentItemType.URL, term));
                            break;

                        case 25:
                            getItems().addItem(ContentItem.create(ContentItemType.COUNTER, term));
                            break;

                        case 24:
                            getItems().addItem(ContentItem.create(ContentItemType.ATTRIBUTE, term));
                            break;
                    }
                }
            }
        }
    }

    public static ContentProperty create(CssTerm value, CssTerm keyword) {
        return new ContentProperty(value, keyword);
    }

    /**
     * Picks the open-quote string for a depth at the even index depth*2. Past the end of the list
     * it reuses the last pair's open string. With four terms, depth 1 reads index 2, and depth 2
     * gives 4 >= 4, so it reads index size-2 = 2.
     */
    static String getEvenValue(CssTermList list, int depth) {
        if (depth * 2 >= list.size()) {
            return list.get(list.size() - 2).getText();
        }
        return list.get(depth * 2).getText();
    }

    /**
     * Picks the close-quote string at the odd index depth*2+1 and clamps the same way. With four
     * terms, depth 0 reads index 1, and depth 2 gives 5 >= 4, so it reads index 3.
     */
    static String getOddValue(CssTermList list, int depth) {
        if (depth * 2 + 1 >= list.size()) {
            return list.get(list.size() - 1).getText();
        }
        return list.get(depth * 2 + 1).getText();
    }

    public boolean isNone() {
        return none;
    }

    public boolean isNormal() {
        return normal;

    }

    public Collection3<ContentItem> getItems() {
        return items;
    }

    @Override
    public String getText() {
        if (none || normal) {
            return StringHelper.EMPTY;
        }

        // Joins the text of the items in list order with no separator.
        TextBuilder builder = new TextBuilder();
        int length = items.size();
        for (int i = 0; i < length; i++) {
            String subValue = items.get_Item(i).getText();
            builder.append(subValue);
        }

        return builder.toString();
    }

    /**
     * One piece of generated content. Term-based items keep their token in target, and quote items
     * keep their already chosen string in text.
     */
    public static class ContentItem {
        private final int type;
        private CssTerm target;
        private String text;

        /**
         * Matches a backslash followed by one to six hex digits or line-break characters, plus any
         * whitespace after them, so the whitespace that ends a CSS escape is consumed along with
         * it.
         */
        private static final TextSearch escapePattern = new TextSearch("\\\\([\\n\\r\\f0-9a-fA-F]{1,6})\\s*", 0);
        /**
         * Finds runs of two or more spaces, which getText collapses to one.
         */
        private static final TextSearch spacesPattern = new TextSearch("[ ]{2,}", 0);
        private static final char escapeChar = '\\';
        private static final String escapeString = "\\";

        private ContentItem(int type) {
            this.type = type;
        }

        private ContentItem(int type, String text) {
            this.type = type;
            this.text = text;
        }

        private ContentItem(int type, CssTerm target) {
            this.type = type;
            this.target = target;
        }

        static ContentItem create(int type) {
            return new ContentItem(type);
        }

        static ContentItem create(int type, String text) {
            return new ContentItem(type, text);
        }

        static ContentItem create(int type, CssTerm target) {
            return new ContentItem(type, target);
        }

        /**
         * Drops the leading backslash and parses the rest as a hex number into the one-element
         * array. On success it returns that code as a single character, so "\41 " becomes "A"; if
         * parsing fails, the escape is removed.
         */
        private static String decodeEscape(Match2 match) {
            int[] tmp = {0};
            // number style 515: hexadecimal digits with leading and trailing white space
            boolean result = IntFormatter.parse(StringHelper.substring(match.getValue(), 1), 515,
                    StyleResolver.DEFAULT_LOCALE, tmp);
            int value = tmp[0];
            if (result) {
                return StringHelper.repeat((char) value, 1);
            }

            return StringHelper.EMPTY;
        }

        public int getType() {
            return type;
        }

        public CssTerm getTarget() {
            return target;
        }

        /**
         * Builds the text for each item type; URL, NO_OPEN_QUOTE and NO_CLOSE_QUOTE items give
         * null.
         */
        public String getText() {
            switch (type) {
                case ContentItemType.STRING: {
                    String value = ((CssToken) target).getValue();
                    // Escape decoding runs only when a backslash is present; any backslash left
                    // after decoding is then removed. For example "a\41 b" becomes "aAb".
                    if (StringHelper.indexOf(value, escapeChar) != -1) {
                        value = StringHelper.replace(escapePattern.replaceAll(value, new RegexFunction() {
                            @Override
                            public String formatMatch(Match2 match) {
                                return decodeEscape(match);
                            }
                        }), escapeString, StringHelper.EMPTY);
                    }
                    return spacesPattern.replaceAll(value, " ");
                }
                case ContentItemType.COUNTER:
                case ContentItemType.ATTRIBUTE:
                    // Counter and attribute items return the raw token value unchanged.
                    return ((CssToken) target).getValue();
                case ContentItemType.OPEN_QUOTE:
                    return text;
                case ContentItemType.CLOSE_QUOTE:
                    return text;
                default:
                    return null;
            }
        }
    }

    /**
     * Int codes for the item types; the descriptor registered in the static block ties each code
     * to its name through EnumBase.
     */
    public static final class ContentItemType extends EnumBase {
        public static final int STRING = 0;
        public static final int URL = 1;
        public static final int COUNTER = 2;
        public static final int ATTRIBUTE = 3;
        public static final int OPEN_QUOTE = 4;
        public static final int CLOSE_QUOTE = 5;
        public static final int NO_OPEN_QUOTE = 6;
        public static final int NO_CLOSE_QUOTE = 7;

        private ContentItemType() {
        }

        private static final class ContentItemTypeDescriptor extends PlainEnumInfo {
            ContentItemTypeDescriptor() {
                super(ContentItemType.class, Integer.class);
                addConstant("String", STRING);
                addConstant("Url", URL);
                addConstant("Counter", COUNTER);
                addConstant("Attribute", ATTRIBUTE);
                addConstant("OpenQuote", OPEN_QUOTE);
                addConstant("CloseQuote", CLOSE_QUOTE);
                addConstant("NoOpenQuote", NO_OPEN_QUOTE);
                addConstant("NoCloseQuote", NO_CLOSE_QUOTE);
            }
        }

        static {
            register(new ContentItemTypeDescriptor());
        }
    }
}
