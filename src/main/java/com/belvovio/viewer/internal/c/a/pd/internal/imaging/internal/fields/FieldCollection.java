/*
 * Models a list of content fields parsed from a CSS value, kept in an ItemList exposed through
 * isEmpty, getCount and getItem. Each field subclass passes a fixed FieldType constant to Field2
 * as its index, so callers can branch on getIndex instead of testing types. FieldType registers
 * its constant names with the EnumBase machinery when the class is first loaded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public class FieldCollection extends PathSegment4
{
    public static FieldCollection create(CssValue source) {
        return new FieldCollection(source);
    }

    /**
     * Only read through the accessors below; nothing here adds to it.
     */
    private final ItemList<Field2> items = new ItemList<Field2>();

    private FieldCollection(CssValue source) {
        super(source);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int getCount() {
        return items.size();
    }

    /**
     * The index is forwarded unchecked, so bounds behaviour is whatever ItemList.get_Item does.
     */
    public Field2 getItem(int index) {
        return items.get_Item(index);
    }

    /**
     * Base of a parsed content item; the index is one of the {@link FieldType} constants.
     */
    public static class Field2
    {
        /**
         * The CSS value the field was parsed from; toString returns its CSS text, so a null source
         * would fail there.
         */
        private final CssValue source;
        private final int index;

        Field2(int index, CssValue source) {
            super();
            this.source = source;
            this.index = index;
        }

        public int getIndex() {
            return this.index;
        }

        CssValue getSource() {
            return this.source;
        }

        @Override
        public String toString() {
            return this.source.getCssText();
        }
    }

    /**
     * Came as content-after
     */
    public static class AfterField extends Field2
    {
        static AfterField create(CssValue source) {
            return new AfterField(source);
        }

        private AfterField(CssValue source) {
            // 4 matches FieldType.CONTENT_AFTER.
            super(4, source);
        }
    }

    /**
     * Came as content-before
     */
    public static class BeforeField extends Field2
    {
        static BeforeField create(CssValue source) {
            return new BeforeField(source);
        }

        private BeforeField(CssValue source) {
            // 3 matches FieldType.CONTENT_BEFORE.
            super(3, source);
        }
    }

    /**
     * Came as content-first-letter
     */
    public static class FirstLetterField extends Field2
    {
        static FirstLetterField create(CssValue source) {
            return new FirstLetterField(source);
        }

        private FirstLetterField(CssValue source) {
            // 5 matches FieldType.CONTENT_FIRST_LETTER.
            super(5, source);
        }
    }

    /**
     * Field that references part of content
     */
    public static class ContentField extends Field2
    {
        static ContentField create(CssValue source) {
            return new ContentField(source);
        }

        private ContentField(CssValue source) {
            // 2 matches FieldType.CONTENT.
            super(2, source);
        }
    }

    /**
     * Static text field
     */
    public static class StringField extends Field2
    {
        static StringField create(CssValue source) {
            return new StringField(source);
        }

        /**
         * Lazily filled by getText; null means not yet computed.
         */
        private String text;

        private StringField(CssValue source) {
            // 0 matches FieldType.STRING.
            super(0, source);
        }

        /**
         * Source text with surrounding quote characters trimmed, cached after the first call.
         */
        public String getText() {
            // For source text 'abc' or "abc" this stores and returns abc; later calls reuse the
            // stored string without trimming again.
            return this.text != null ? this.text : (this.text = StringUtils.trim(getSource().getCssText(),
                new char[] { '\'', '"' }));
        }
    }

    public static final class FieldType extends EnumBase
    {
        /**
         * Maps each display name to its int constant so EnumBase can turn names into values and
         * back.
         */
        private static final class FieldTypeDescriptor extends ConstantEnumBuilder
        {
            FieldTypeDescriptor() {
                super(FieldType.class, Integer.class);

                addConstant("String", FieldType.STRING);
                addConstant("Counter", FieldType.COUNTER);
                addConstant("Content", FieldType.CONTENT);
                addConstant("ContentBefore", FieldType.CONTENT_BEFORE);
                addConstant("ContentAfter", FieldType.CONTENT_AFTER);
                addConstant("ContentFirstLetter", FieldType.CONTENT_FIRST_LETTER);
            }
        }

        static {
            // Runs once on class initialisation, so the name table exists before any lookup
            // through EnumBase.
            register(new FieldTypeDescriptor());
        }

        /**
         * No instances; the class only carries int constants and their registration.
         */
        private FieldType() {
        }

        public static final int STRING = 0;
        public static final int COUNTER = 1;
        public static final int CONTENT = 2;
        public static final int CONTENT_BEFORE = 3;
        public static final int CONTENT_AFTER = 4;
        public static final int CONTENT_FIRST_LETTER = 5;
    }
}
