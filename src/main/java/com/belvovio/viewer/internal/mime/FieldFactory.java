/*
 * Turns a field name and its raw text into an AbstractValue by dispatching on the name. A single
 * eagerly created instance owns a BoundedMap from names to nested ResourceLookup factories, which
 * the private constructor fills once; resolve checks the map, delegates to the registered factory
 * when there is one and otherwise wraps the text in a LocalizedStringValue. Each nested factory is
 * handed the outer instance as owner and builds one value type from the text; several then compare
 * that value against shared constants of its type and return the first match instead of the fresh
 * object.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class FieldFactory implements ResourceLookup {
    /**
     * Maps each registered name to its factory. In this file it is filled only by the private
     * constructor and read only by resolve, so after construction the recognized names stay fixed
     * unless other code in the package writes to this package-private field.
     */
    com.belvovio.viewer.internal.mime.array.collections.generic.BoundedMap<String, ResourceLookup> factories = new com.belvovio.viewer.internal.mime.array.collections.generic.BoundedMap<String, ResourceLookup>();

    // the one and only instance!
    private static final FieldFactory instance = new FieldFactory();

    /**
     * Returns the instance created by the static initializer; since it is built when the class
     * initializes, its map is already fully populated before any caller can reach it.
     */
    public static FieldFactory getInstance() {
        return FieldFactory.instance;
    }

    /**
     * Registers one factory per name. Every create helper passes this, so each factory's owner is
     * the instance still under construction; the nested constructors only store that reference and
     * never touch the map while it is being filled.
     */
    private FieldFactory() {
        factories.set_Item(AbstractValue.TEXT_FIELD, createTextField());
        factories.set_Item(AbstractValue.LINK_FIELD, createLinkField());
        factories.set_Item("", createListField());
        factories.set_Item(AbstractValue.DATE_FIELD, createDateField());
        factories.set_Item(AbstractValue.NUMBER_FIELD, createNumberField());
        factories.set_Item(AbstractValue.IMAGE_FIELD, createImageField());
        factories.set_Item(AbstractValue.FILE_FIELD, createFileField());
        factories.set_Item(AbstractValue.ENCODING_FIELD, createEncodingField());
        factories.set_Item(AbstractValue.RANGE_FIELD, createRangeField());
        factories.set_Item(AbstractValue.CHARSET_FIELD, createCharsetField());
        factories.set_Item(AbstractValue.CONTENT_TYPE_FIELD, createContentTypeField());
        factories.set_Item(AbstractValue.COOKIE_FIELD, createCookieField());
        factories.set_Item(AbstractValue.AUTH_FIELD, createAuthField());
        factories.set_Item(AbstractValue.CACHE_FIELD, createCacheField());
        factories.set_Item(AbstractValue.LANGUAGE_FIELD, createLanguageField());
        factories.set_Item(AbstractValue.CONNECTION_FIELD, createConnectionField());
        factories.set_Item(AbstractValue.EXPIRY_FIELD, createExpiryField());
        factories.set_Item(AbstractValue.SECURITY_FIELD, createSecurityField());
        factories.set_Item(AbstractValue.SERVER_FIELD, createServerField());
        factories.set_Item(AbstractValue.HOST_FIELD, createHostField());
        factories.set_Item(AbstractValue.REFERER_FIELD, createRefererField());
        factories.set_Item(AbstractValue.GENERIC_FIELD, createGenericField());
        factories.set_Item(AbstractValue.MODIFIED_FIELD, createModifiedField());
    }

    /**
     * Each create helper below builds a new nested factory bound to this instance and caches
     * nothing, so calling one a second time would yield a different factory object.
     */
    private ResourceLookup createTextField() {
        return new TextFieldFactory(this);
    }

    private ResourceLookup createLinkField() {
        return new LinkFieldFactory(this);
    }

    private ResourceLookup createListField() {
        return new ListFieldFactory(this);
    }

    private ResourceLookup createDateField() {
        return new DateFieldFactory(this);
    }

    private ResourceLookup createNumberField() {
        return new NumberFieldFactory(this);
    }

    private ResourceLookup createImageField() {
        return new ImageFieldFactory(this);
    }

    private ResourceLookup createFileField() {
        return new FileFieldFactory(this);
    }

    private ResourceLookup createEncodingField() {
        return new EncodingFieldFactory(this);
    }

    private ResourceLookup createRangeField() {
        return new RangeFieldFactory(this);
    }

    private ResourceLookup createCharsetField() {
        return new CharsetFieldFactory(this);
    }

    private ResourceLookup createContentTypeField() {
        return new ContentTypeFieldFactory(this);
    }

    private ResourceLookup createCookieField() {
        return new CookieFieldFactory(this);
    }

    private ResourceLookup createAuthField() {
        return new AuthFieldFactory(this);
    }

    private ResourceLookup createCacheField() {
        return new CacheFieldFactory(this);
    }

    private ResourceLookup createLanguageField() {
        return new LanguageFieldFactory(this);
    }

    private ResourceLookup createConnectionField() {
        return new ConnectionFieldFactory(this);
    }

    private ResourceLookup createExpiryField() {
        return new ExpiryFieldFactory(this);
    }

    private ResourceLookup createSecurityField() {
        return new SecurityFieldFactory(this);
    }

    private ResourceLookup createServerField() {
        return new ServerFieldFactory(this);
    }

    private ResourceLookup createModifiedField() {
        return new ModifiedFieldFactory(this);
    }

    private ResourceLookup createHostField() {
        return new HostFieldFactory(this);
    }

    private ResourceLookup createRefererField() {
        return new RefererFieldFactory(this);
    }

    private ResourceLookup createGenericField() {
        return new GenericFieldFactory(this);
    }

    /**
     * Resolves a field name to the corresponding <see cref="T:AbstractValue"/> implementation.
     */
    @Override
    public final AbstractValue resolve(String lower_name, String text) {
        // containsKey is consulted before get_Item, so an unregistered name leaves factory null
        // and falls through to the LocalizedStringValue path without relying on how get_Item
        // treats a missing key.
        ResourceLookup factory = null;
        if (factories.containsKey(lower_name)) {
            factory = factories.get_Item(lower_name);
        }

        // A registered factory receives both arguments unchanged; for example a name equal to
        // AbstractValue.TEXT_FIELD yields a new TextKey built from the text, while an unregistered
        // name yields a LocalizedStringValue that keeps both name and text.
        if (factory != null) {
            return factory.resolve(lower_name, text);
        } else if (isBlankName(lower_name)) {
            return new LocalizedStringValue(lower_name, text);
        }

        return new LocalizedStringValue(lower_name, text);
    }

    private boolean isBlankName(String lower_name) {
        return StringHelper.startsWith(lower_name, "")
                && lower_name.length() > "".length();
    }

    /**
     * Registered under AbstractValue.TEXT_FIELD; resolve ignores the name and returns a new
     * TextKey built from the text, so two calls never return the same object.
     */
    private static class TextFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public TextFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            return new TextKey(text);
        }
    }

    /**
     * Registered under AbstractValue.LINK_FIELD; resolve ignores the name and wraps the text in a
     * new WrappedTextSource on every call, with no comparison against shared values.
     */
    private static class LinkFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public LinkFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            return new WrappedTextSource(text);
        }
    }

    /**
     * Registered in the constructor under a literal key rather than an AbstractValue constant;
     * resolve ignores the name and returns a new EscapedAttribute wrapping the text.
     */
    private static class ListFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public ListFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            return new EscapedAttribute(text);
        }
    }

    /**
     * Registered under AbstractValue.DATE_FIELD; the value it builds from the text is a
     * KeywordValue, and resolve may return one of that type's shared constants instead of a new
     * object.
     */
    private static class DateFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public DateFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            // The text is wrapped once into a candidate and offered to VALUE_ONE through
            // VALUE_FIVE in that order; the first constant whose matches accepts it is returned in
            // place of the candidate, so recognized text yields a shared instance and an earlier
            // constant wins if two would accept it. Unrecognized text returns the new candidate
            // itself.
            KeywordValue v = new KeywordValue(text);
            if (KeywordValue.VALUE_ONE.matches(v)) {
                return KeywordValue.VALUE_ONE;
            }
            if (KeywordValue.VALUE_TWO.matches(v)) {
                return KeywordValue.VALUE_TWO;
            }
            if (KeywordValue.VALUE_THREE.matches(v)) {
                return KeywordValue.VALUE_THREE;
            }
            if (KeywordValue.VALUE_FOUR.matches(v)) {
                return KeywordValue.VALUE_FOUR;
            }
            if (KeywordValue.VALUE_FIVE.matches(v)) {
                return KeywordValue.VALUE_FIVE;
            }
            return v;
        }
    }

    /**
     * Registered under AbstractValue.NUMBER_FIELD; resolve returns a new StreamReadException built
     * from the text as the field value, ignoring the name.
     */
    private static class NumberFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public NumberFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            return new StreamReadException(text);
        }
    }

    /**
     * Registered under AbstractValue.IMAGE_FIELD; resolve returns a new StreamMessageException
     * built from the text as the field value, ignoring the name.
     */
    private static class ImageFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public ImageFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            return new StreamMessageException(text);
        }
    }

    /**
     * Registered under AbstractValue.FILE_FIELD; resolve wraps the text in a new
     * WrappedStringObject on every call and never reuses a shared instance.
     */
    private static class FileFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public FileFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            return new WrappedStringObject(text);
        }
    }

    /**
     * Registered under AbstractValue.ENCODING_FIELD; resolve builds an EncodingLabel and may swap
     * it for one of two shared labels.
     */
    private static class EncodingFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public EncodingFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            // variantB is tried before variantE, so text both would accept returns variantB; text
            // neither accepts returns the freshly built label.
            EncodingLabel v = new EncodingLabel(text);
            if (EncodingLabel.variantB.matches(v)) {
                return EncodingLabel.variantB;
            }
            if (EncodingLabel.variantE.matches(v)) {
                return EncodingLabel.variantE;
            }
            return v;
        }
    }

    /**
     * Registered under AbstractValue.RANGE_FIELD; resolve returns a new FontFace built from the
     * text, ignoring the name.
     */
    private static class RangeFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public RangeFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            return new FontFace(text);
        }
    }

    /**
     * Registered under AbstractValue.CHARSET_FIELD; resolve builds a PenState from the text and
     * may replace it with one of four shared PenState constants.
     */
    private static class CharsetFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public CharsetFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            // Constants are checked in the order TYPE_EMPTY, TYPE_TEXT, TYPE_UNKNOWN, TYPE_BINARY
            // and the first that accepts the candidate is returned; for example a candidate
            // accepted by both TYPE_TEXT and TYPE_UNKNOWN yields TYPE_TEXT. With no match the new
            // candidate is returned.
            PenState v = new PenState(text);
            if (PenState.TYPE_EMPTY.matches(v)) {
                return PenState.TYPE_EMPTY;
            }
            if (PenState.TYPE_TEXT.matches(v)) {
                return PenState.TYPE_TEXT;
            }
            if (PenState.TYPE_UNKNOWN.matches(v)) {
                return PenState.TYPE_UNKNOWN;
            }
            if (PenState.TYPE_BINARY.matches(v)) {
                return PenState.TYPE_BINARY;
            }
            return v;
        }
    }

    /**
     * Registered under AbstractValue.CONTENT_TYPE_FIELD; resolve returns a new EncodedText built
     * from the text, ignoring the name.
     */
    private static class ContentTypeFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public ContentTypeFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            return new EncodedText(text);
        }
    }

    /**
     * Registered under AbstractValue.COOKIE_FIELD; resolve returns a new UriReference built from
     * the text on every call.
     */
    private static class CookieFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public CookieFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            return new UriReference(text);
        }
    }

    /**
     * Registered under AbstractValue.AUTH_FIELD; resolve builds a TextFormat from the text and may
     * return one of seven shared TextFormat constants in its place.
     */
    private static class AuthFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public AuthFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            // FORMAT_1 through FORMAT_7 are tried in numeric order and the first whose matches
            // accepts the candidate is returned, so reordering these checks changes which constant
            // wins on overlap; otherwise the new candidate is returned.
            TextFormat v = new TextFormat(text);
            if (TextFormat.FORMAT_1.matches(v)) {
                return TextFormat.FORMAT_1;
            }
            if (TextFormat.FORMAT_2.matches(v)) {
                return TextFormat.FORMAT_2;
            }
            if (TextFormat.FORMAT_3.matches(v)) {
                return TextFormat.FORMAT_3;
            }
            if (TextFormat.FORMAT_4.matches(v)) {
                return TextFormat.FORMAT_4;
            }
            if (TextFormat.FORMAT_5.matches(v)) {
                return TextFormat.FORMAT_5;
            }
            if (TextFormat.FORMAT_6.matches(v)) {
                return TextFormat.FORMAT_6;
            }
            if (TextFormat.FORMAT_7.matches(v)) {
                return TextFormat.FORMAT_7;
            }
            return v;
        }
    }

    /**
     * Registered under AbstractValue.CACHE_FIELD; resolve builds an RtfKeyword from the text and
     * may swap it for a shared keyword.
     */
    private static class CacheFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public CacheFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            // ALT_KEYWORD is tried before DEFAULT_KEYWORD, so it wins when both accept the
            // candidate; with neither, the new keyword built from the text is returned.
            RtfKeyword v = new RtfKeyword(text);
            if (RtfKeyword.ALT_KEYWORD.matches(v)) {
                return RtfKeyword.ALT_KEYWORD;
            }
            if (RtfKeyword.DEFAULT_KEYWORD.matches(v)) {
                return RtfKeyword.DEFAULT_KEYWORD;
            }
            return v;
        }
    }

    /**
     * Registered under AbstractValue.LANGUAGE_FIELD; resolve builds a Marker2 from the text and
     * may return a shared marker instead.
     */
    private static class LanguageFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public LanguageFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            // MARKER_1 is checked before MARKER_2; the first to accept the candidate is returned,
            // otherwise the freshly built marker.
            Marker2 v = new Marker2(text);
            if (Marker2.MARKER_1.matches(v)) {
                return Marker2.MARKER_1;
            }
            if (Marker2.MARKER_2.matches(v)) {
                return Marker2.MARKER_2;
            }
            return v;
        }
    }

    /**
     * Registered under AbstractValue.CONNECTION_FIELD; resolve builds a TextFlag from the text and
     * may return one of three shared flags.
     */
    private static class ConnectionFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public ConnectionFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            // FLAG_1, FLAG_2 and FLAG_3 are tried in that order and the first accepting the
            // candidate is returned; text none of them accepts yields the new TextFlag.
            TextFlag v = new TextFlag(text);
            if (TextFlag.FLAG_1.matches(v)) {
                return TextFlag.FLAG_1;
            }
            if (TextFlag.FLAG_2.matches(v)) {
                return TextFlag.FLAG_2;
            }
            if (TextFlag.FLAG_3.matches(v)) {
                return TextFlag.FLAG_3;
            }
            return v;
        }
    }

    /**
     * Registered under AbstractValue.EXPIRY_FIELD; resolve builds a TextOption from the text and
     * may replace it with a shared variant.
     */
    private static class ExpiryFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public ExpiryFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            // VARIANT_1 through VARIANT_4 are tried in order, so a candidate accepted by VARIANT_2
            // and VARIANT_4 returns VARIANT_2; with no match the new option is returned.
            TextOption v = new TextOption(text);
            if (TextOption.VARIANT_1.matches(v)) {
                return TextOption.VARIANT_1;
            }
            if (TextOption.VARIANT_2.matches(v)) {
                return TextOption.VARIANT_2;
            }
            if (TextOption.VARIANT_3.matches(v)) {
                return TextOption.VARIANT_3;
            }
            if (TextOption.VARIANT_4.matches(v)) {
                return TextOption.VARIANT_4;
            }
            return v;
        }
    }

    /**
     * Registered under AbstractValue.SECURITY_FIELD; resolve builds a Flag from the text and may
     * return Flag.ENABLED or Flag.DISABLED instead.
     */
    private static class SecurityFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public SecurityFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            // ENABLED is checked before DISABLED, so it wins if both accept the candidate; any
            // other text returns the freshly built Flag.
            Flag v = new Flag(text);
            if (Flag.ENABLED.matches(v)) {
                return Flag.ENABLED;
            }
            if (Flag.DISABLED.matches(v)) {
                return Flag.DISABLED;
            }
            return v;
        }
    }

    /**
     * Registered under AbstractValue.SERVER_FIELD; resolve returns a new TextValue built from the
     * text, ignoring the name.
     */
    private static class ServerFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public ServerFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            return new TextValue(text);
        }
    }

    /**
     * Registered under AbstractValue.MODIFIED_FIELD; resolve returns a new ElementName built from
     * the text, ignoring the name.
     */
    private static class ModifiedFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public ModifiedFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            return new ElementName(text);
        }
    }

    /**
     * Registered under AbstractValue.HOST_FIELD; resolve returns a new HostFieldValue built from
     * the text on every call.
     */
    private static class HostFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public HostFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            return new HostFieldValue(text);
        }
    }

    /**
     * Registered under AbstractValue.REFERER_FIELD; unlike the other nested factories here, it
     * changes the text before building its value.
     */
    private static class RefererFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public RefererFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            // The text goes through Strings.unescapeSpecial first and the result, not the raw
            // text, is handed to ZoneOffset.
            return new ZoneOffset(Strings.unescapeSpecial(text));
        }
    }

    /**
     * Registered under AbstractValue.GENERIC_FIELD; resolve builds a KeywordConstant from the text
     * and may return one of fourteen shared KeywordConstant values.
     */
    private static class GenericFieldFactory implements ResourceLookup {
        private FieldFactory owner;

        /**
         * Initializes a new instance bound to the given owner.
         */
        public GenericFieldFactory(FieldFactory owner) {
            this.setOwner(owner);
        }

        private void setOwner(FieldFactory value) {
            this.owner = value;
        }

        /**
         * Resolves a header field to the corresponding <see cref="T:AbstractValue"/> implementation.
         */
        @Override
        public final AbstractValue resolve(String name, String text) {
            // VALUE_1 through VALUE_14 are tried in numeric order and the first whose matches
            // accepts the candidate is returned, so an earlier constant takes precedence on
            // overlap; text none accepts returns the new candidate.
            KeywordConstant possible = new KeywordConstant(text);
            if (KeywordConstant.VALUE_1.matches(possible)) {
                return KeywordConstant.VALUE_1;
            }
            if (KeywordConstant.VALUE_2.matches(possible)) {
                return KeywordConstant.VALUE_2;
            }
            if (KeywordConstant.VALUE_3.matches(possible)) {
                return KeywordConstant.VALUE_3;
            }
            if (KeywordConstant.VALUE_4.matches(possible)) {
                return KeywordConstant.VALUE_4;
            }
            if (KeywordConstant.VALUE_5.matches(possible)) {
                return KeywordConstant.VALUE_5;
            }
            if (KeywordConstant.VALUE_6.matches(possible)) {
                return KeywordConstant.VALUE_6;
            }
            if (KeywordConstant.VALUE_7.matches(possible)) {
                return KeywordConstant.VALUE_7;
            }
            if (KeywordConstant.VALUE_8.matches(possible)) {
                return KeywordConstant.VALUE_8;
            }
            if (KeywordConstant.VALUE_9.matches(possible)) {
                return KeywordConstant.VALUE_9;
            }
            if (KeywordConstant.VALUE_10.matches(possible)) {
                return KeywordConstant.VALUE_10;
            }
            if (KeywordConstant.VALUE_11.matches(possible)) {
                return KeywordConstant.VALUE_11;
            }
            if (KeywordConstant.VALUE_12.matches(possible)) {
                return KeywordConstant.VALUE_12;
            }
            if (KeywordConstant.VALUE_13.matches(possible)) {
                return KeywordConstant.VALUE_13;
            }
            if (KeywordConstant.VALUE_14.matches(possible)) {
                return KeywordConstant.VALUE_14;
            }
            return possible;
        }
    }

}
