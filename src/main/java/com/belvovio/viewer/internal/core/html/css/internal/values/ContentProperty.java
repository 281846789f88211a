/*
 * Models a CSS content value as a list of ContentItem entries, each pairing a kind number from
 * ContentKeyword with the parse node it came from. isEmpty, size and getItem all read that one
 * list. The item subclasses differ only in the kind constant they pass to the base constructor,
 * and each is built through a package-private create factory. StringItem also exposes its node
 * text with the quote characters trimmed. ContentKeyword binds a display name to each kind number
 * through its static initializer.
 */
package com.belvovio.viewer.internal.core.html.css.internal.values;

import com.belvovio.viewer.internal.core.html.css.internal.paint.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ContentProperty extends CssProperty {

    private final ObjectList<ContentItem> items = new ObjectList<ContentItem>();

    private ContentProperty(CrossPaintContext context) {
        super(context);
    }

    public static ContentProperty create(CrossPaintContext context) {
        return new ContentProperty(context);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int size() {
        return items.size();
    }

    public ContentItem getItem(int index) {
        return items.get_Item(index);
    }

    /**
     * Base entry whose kind is one of the ContentKeyword constants and whose node is the source
     * context. toString returns the raw node text, so for a StringItem it still includes the
     * quotes that getValue trims.
     */
    public static class ContentItem {

        public int getKind() {
            return kind;
        }

        private final int kind;

        CrossPaintContext getNode() {
            return node;
        }

        private final CrossPaintContext node;

        ContentItem(int kind, CrossPaintContext context) {
            node = context;
            this.kind = kind;
        }

        @Override
        public String toString() {
            return getNode().getText();
        }
    }

    /**
     * Each subclass passes a fixed kind to the base constructor and adds no state of its own.
     */
    public static class FirstLetterItem extends ContentItem {

        private FirstLetterItem(CrossPaintContext context) {
            super(ContentKeyword.CONTENT_FIRST_LETTER, context);
        }

        static FirstLetterItem create(CrossPaintContext context) {
            return new FirstLetterItem(context);
        }
    }

    public static class AfterItem extends ContentItem {

        private AfterItem(CrossPaintContext context) {
            super(ContentKeyword.CONTENT_AFTER, context);
        }

        static AfterItem create(CrossPaintContext context) {
            return new AfterItem(context);
        }
    }

    public static class BeforeItem extends ContentItem {

        private BeforeItem(CrossPaintContext context) {
            super(ContentKeyword.CONTENT_BEFORE, context);
        }

        static BeforeItem create(CrossPaintContext context) {
            return new BeforeItem(context);
        }
    }

    public static class ContentValueItem extends ContentItem {

        private ContentValueItem(CrossPaintContext context) {
            super(ContentKeyword.CONTENT, context);
        }

        static ContentValueItem create(CrossPaintContext context) {
            return new ContentValueItem(context);
        }
    }

    public static class StringItem extends ContentItem {

        private StringItem(CrossPaintContext context) {
            super(ContentKeyword.STRING, context);
        }

        static StringItem create(CrossPaintContext context) {
            return new StringItem(context);
        }

        private String value;

        // Node text without its surrounding quotes, computed once and cached.
        public String getValue() {
            // Reads the field once into a local. A null cache means the value is not yet computed,
            // so the first call trims and stores it, and later calls return the stored string. An
            // empty trimmed result is non-null and is cached as well.
            final String cache = this.value;

            return cache != null ? cache : (this.value = StringHelper.trim(
                    this.getNode().getText(), new char[]{'\'', '\"'}));
        }
    }

    public static final class ContentKeyword extends EnumBase {

        /**
         * Kind numbers stored in ContentItem.kind. COUNTER has no item subclass here.
         */
        public static final int
                STRING = 0,
                COUNTER = 1,
                CONTENT = 2,
                CONTENT_BEFORE = 3,
                CONTENT_AFTER = 4,
                CONTENT_FIRST_LETTER = 5;

        /**
         * Binds each constant above to its name for EnumBase, for example 3 to ContentBefore.
         */
        private static final class KeywordInfo extends PlainEnumInfo {
            KeywordInfo() {
                super(ContentKeyword.class, Integer.class);

                addConstant("String", STRING);
                addConstant("Counter", COUNTER);
                addConstant("Content", CONTENT);
                addConstant("ContentBefore", CONTENT_BEFORE);
                addConstant("ContentAfter", CONTENT_AFTER);
                addConstant("ContentFirstLetter", CONTENT_FIRST_LETTER);
            }
        }

        /**
         * Private constructor, since only the static int constants are used.
         */
        private ContentKeyword() {
        }

        static {
            // Runs once, when the class is initialised.
            register(new KeywordInfo());
        }
    }
}
