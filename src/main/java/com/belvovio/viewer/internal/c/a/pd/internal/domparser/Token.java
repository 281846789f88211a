/*
 * Defines the token kinds passed from tokenizing to tree building: character runs, comments,
 * doctypes, start and end tags, attributes and an end-of-input marker. Each kind sets a fixed
 * integer type code in its constructor. The static factory methods take instances from per-class
 * object pools and fill them. recycle calls the kind's reset25, and for pooled kinds that clears
 * the instance and returns it to its pool, so a token must not be used after recycling. Tags own a
 * list of pooled attributes, and resetting a tag resets each attribute too.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.domparser;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DomError;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DomLocator;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ErrorHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.PoolFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.DotSegments;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public abstract class Token {
    /**
     * A single shared end-of-input token with type 6. It is not pooled, and recycling it runs the
     * base reset25, which does nothing.
     */
    public static final Token EMPTY = new EofToken();
    /**
     * The type code is fixed per kind: 0 start tag, 1 end tag, 2 characters, 3 comment, 4 doctype,
     * 5 attribute, 6 end of input.
     */
    private final int type;

    private Token(int type) {
        this.type = type;
    }

    /**
     * Appends s to the acquired token's buffer. Instances released through reset25 had that buffer
     * emptied first, and newly built ones start empty.
     */
    public static CharacterToken characters(String s) {
        CharacterToken data = CharacterToken.pool.acquire();
        data.appendData(s);
        return data;
    }

    public static CharacterToken character(char c) {
        CharacterToken data = CharacterToken.pool.acquire();
        data.appendData(c);
        return data;
    }

    public static CommentToken comment() {
        return CommentToken.pool.acquire();
    }

    /**
     * The bogus argument is stored in flag, and reset25 later sets flag back to false.
     */
    public static CommentToken comment(String data, boolean bogus) {
        CommentToken comment = CommentToken.pool.acquire();
        comment.appendData(data);
        comment.flag = bogus;
        return comment;
    }

    public static DoctypeToken doctype() {
        return DoctypeToken.pool.acquire();
    }

    public static StartTag startTag() {
        return StartTag.pool.acquire();
    }

    public static StartTag startTag(String name) {
        StartTag tag = StartTag.pool.acquire();
        tag.appendName(name);
        return tag;
    }

    public static EndTag endTag() {
        return EndTag.pool.acquire();
    }

    public static EndTag endTag(String name) {
        EndTag tag = EndTag.pool.acquire();
        tag.appendName(name);
        return tag;
    }

    /**
     * Ends the caller's use of the token. For pooled kinds the instance goes back to its pool and
     * may be handed out again by the next factory call.
     */
    public static void recycle(Token token) {
        token.reset25();
    }

    public int getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // Looks up the constant name for the numeric type code in TokenType, so the output is the
        // kind of token rather than its contents unless a subclass overrides it.
        return EnumHelper.getName(TokenType.class, this.type);
    }

    protected void reset25() {
    }

    private static class EofToken extends Token {
        public EofToken() {
            super(6);
        }
    }

    public static class CharacterToken extends Token {
        public static final ObjectPool<CharacterToken> pool = PoolFactory.createProcessorPool(CharacterToken.class);
        private final TextBuilder data;
        /**
         * Holds the answer computed by isWhitespace; null means it has not been computed since
         * construction or the last reset25.
         */
        private Boolean whitespaceCache;

        public CharacterToken() {
            super(2);
            this.data = new TextBuilder();
            this.whitespaceCache = null;
        }

        public void appendData(char c) {
            this.data.append(c);
        }

        public void appendData(String s) {
            this.data.append(s);
        }

        public String getData() {
            return this.data.toString();
        }

        @Override
        public String toString() {
            return getData();
        }

        /**
         * True only when the buffer holds exactly one char equal to c: "a" matches 'a', but "aa"
         * and an empty buffer do not.
         */
        public boolean isSingleChar(char c) {
            return this.data.getLength() == 1 && Char.equals(this.data.charAt(0), c);
        }

        /**
         * Scans the buffer on the first call and stores the result. Only space, tab, LF, FF and CR
         * count as whitespace, so "\n \t" gives true and " x" stops at 'x' with false. An empty
         * buffer gives true.
         */
        public boolean isWhitespace() {
            if (this.whitespaceCache == null) {
                this.whitespaceCache = new Boolean(true);
                int len = this.data.getLength();
                for (int i = 0; i < len; i++) {
                    char c = this.data.charAt(i);
                    if (!(c == ' ' || c == '\t' || c == '\n' || c == '\f' || c == '\r')) {
                        this.whitespaceCache = false;
                        break;
                    }
                }
            }
            return whitespaceCache;
        }

        @Override
        protected void reset25() {
            // Clears the buffer and the cache before handing the instance back, so the next
            // acquire starts from an empty token.
            this.data.setLength(0);
            this.whitespaceCache = null;
            pool.release(this);
        }
    }

    public static class CommentToken extends Token {
        public static final ObjectPool<CommentToken> pool = PoolFactory.createProcessorPool(CommentToken.class);
        /**
         * Set from the bogus argument of comment(String, boolean).
         */
        public boolean flag;
        private TextBuilder data = new TextBuilder();

        public CommentToken() {
            super(3);
        }

        public void appendData(char c) {
            this.data.append(c);
        }

        public void appendData(String s) {
            this.data.append(s);
        }

        public String getData() {
            return this.data.toString();
        }

        @Override
        public String toString() {
            if (this.flag) {
                return StringHelper.concat("<", getData(), ">");
            }
            return StringHelper.concat("<", getData(), ">");
        }

        @Override
        protected void reset25() {
            this.data.setLength(0);
            this.flag = false;
            pool.release(this);
        }
    }

    public static class DoctypeToken extends Token {
        public static final ObjectPool<DoctypeToken> pool = PoolFactory.createProcessorPool(DoctypeToken.class);
        public boolean forceQuirks;
        private TextBuilder name = new TextBuilder();
        /**
         * Null means the identifier is absent. An empty builder made by createPublicId means it is
         * present but empty, and getPublicId returns null for the first case and an empty string
         * for the second.
         */
        private TextBuilder publicId;
        private TextBuilder systemId;

        public DoctypeToken() {
            super(4);
        }

        public void appendName(char c) {
            if (this.name == null) {
                this.name = (TextBuilder) PoolFactory.getBuilderPool().acquire();
            }
            this.name.append(c);
        }

        /**
         * Takes a builder from the shared builder pool on the first character, so an identifier
         * that never receives a character stays null.
         */
        public void appendPublicId(char c) {
            if (this.publicId == null) {
                this.publicId = (TextBuilder) PoolFactory.getBuilderPool().acquire();
            }
            this.publicId.append(c);
        }

        public void appendSystemId(char c) {
            if (this.systemId == null) {
                this.systemId = (TextBuilder) PoolFactory.getBuilderPool().acquire();
            }
            this.systemId.append(c);
        }

        /**
         * Replaces the current builder with a fresh pooled one, giving a present but empty
         * identifier.
         */
        public void createPublicId() {
            this.publicId = (TextBuilder) PoolFactory.getBuilderPool().acquire();
        }

        public void createSystemId() {
            this.systemId = (TextBuilder) PoolFactory.getBuilderPool().acquire();
        }

        public String getPublicId() {
            if (this.publicId == null) {
                return null;
            }
            return this.publicId.toString();
        }

        public String getSystemId() {
            if (this.systemId == null) {
                return null;
            }
            return this.systemId.toString();
        }

        public String getName() {
            return this.name.toString();
        }

        @Override
        protected void reset25() {
            // The name builder is kept and emptied. The optional identifier builders go back to
            // the shared builder pool and become null again, so the next use sees them as absent.
            this.name.setLength(0);
            if (this.publicId != null) {
                PoolFactory.getBuilderPool().release(this.publicId);
                this.publicId = null;
            }
            if (this.systemId != null) {
                PoolFactory.getBuilderPool().release(this.systemId);
                this.systemId = null;
            }
            this.forceQuirks = false;
            pool.release(this);
        }
    }

    public static class EndTag extends Tag {
        public static final ObjectPool<EndTag> pool = PoolFactory.createProcessorPool(EndTag.class);

        public EndTag() {
            super(1);
        }

        @Override
        public String toString() {
            // Renders as </name> from the current tag name; attributes are not included.
            return StringHelper.concat("</", getName(), ">");
        }

        @Override
        protected void reset25() {
            // Clears the shared tag state first, then releases the instance to EndTag's own pool.
            super.reset25();
            pool.release(this);
        }
    }

    public static class StartTag extends Tag {
        public static final ObjectPool<StartTag> pool = PoolFactory.createProcessorPool(StartTag.class);

        public StartTag() {
            super(0);
        }

        @Override
        public String toString() {
            // Renders <name/> when selfClosing is set and <name> otherwise; attributes are left
            // out.
            if (this.selfClosing) {
                return StringHelper.concat("<", getName(), "/>");
            }
            return StringHelper.concat("<", getName(), ">");
        }

        @Override
        protected void reset25() {
            super.reset25();
            pool.release(this);
        }
    }

    public static abstract class Tag extends Token {
        /**
         * The attribute most recently created by newAttribute; reset25 clears it.
         */
        public Attribute2 lastAttribute;
        public boolean selfClosing;
        public AttributeList attributes = new AttributeList();
        protected TextBuilder tagName = new TextBuilder();
        /**
         * The TagName for the current text of tagName. getCachedName computes it on first use, and
         * setName and reset25 clear it.
         */
        private TagName cachedName;

        protected Tag(int type) {
            super(type);
        }

        public String getName() {
            return this.tagName.toString();
        }

        public void setName(String name) {
            this.tagName.setLength(0);
            this.tagName.append(name);
            this.cachedName = null;
        }

        public TagName getCachedName() {
            if (this.cachedName == null) {
                this.cachedName = TagName.of(getName());
            }
            return this.cachedName;
        }

        public void appendName(String data) {
            this.tagName.append(data);
        }

        /**
         * Lowercases each appended char, so appending 'D', 'I', 'V' gives "div". The String
         * overload appends its text as given.
         */
        public void appendName(char data) {
            if (!Char.isLowerCase(data)) {
                data = Char.toLowerCase(data);
            }
            this.tagName.append(data);
        }

        /**
         * Compares by reference, so it is true only when getCachedName returns the very TagName
         * instance passed in.
         */
        public boolean isNamed(TagName name) {
            return ObjectHelper.referenceEquals(getCachedName(), name);
        }

        /**
         * Takes an attribute from the pool, adds it to the end of the list and records it as
         * lastAttribute.
         */
        public Attribute2 newAttribute() {
            this.lastAttribute = (Attribute2) Attribute2.pool.acquire();
            this.attributes.addItem(this.lastAttribute);
            return this.lastAttribute;
        }

        public void addAttribute(String name, String value) {
            Attribute2 attr = newAttribute();
            attr.name.append(name);
            attr.value.append(value);
        }

        /**
         * Keeps the first attribute with each name and removes every later one, reporting each
         * removal when errors is not null. For names a, b, a, a: indexes 0 and 1 are recorded,
         * index 2 is removed, and i steps back so the item shifted into index 2 is checked and
         * removed too, leaving a, b.
         */
        public void removeDuplicateAttributes(ErrorHandler errors) {
            GenericList<String> processed = new GenericList();
            for ( int i = 0; i < this.attributes.size(); i++) {
                String name = ((Attribute2) this.attributes.get_Item(i)).name.toString();
                if (processed.containsItem(name)) {
                    if (errors != null) {
                        errors.report(new DomError((byte) 2,
                                StringHelper.format("Duplicate attribute name '{0}'", new Object[]{name}),
                                "", null, null,
                                new DomLocator(-1L, -1L, 0L, -1L, null, null)));
                    }
                    this.attributes.removeAt(i);
                    // Removal shifts the next attribute into slot i, so stepping back makes the
                    // loop examine it instead of skipping it.
                    i--;
                } else {
                    processed.addItem(name);
                }
            }
        }

        @Override
        protected void reset25() {
            // Each attribute is handed back to its pool before the list is cleared. The name,
            // cached TagName, last attribute and self-closing flag are then reset, and the
            // subclass overrides release the tag itself afterwards.
            this.tagName.setLength(0);
            Iterator it = this.attributes.iterator();
            while (it.hasNext()) {
                ((Attribute2) it.next()).reset25();
            }
            this.attributes.clear();
            this.lastAttribute = null;
            this.cachedName = null;
            this.selfClosing = false;
            super.reset25();
        }

        public static class Attribute2 extends Token {
            /**
             * The pool is built with AttributeFactory, which creates instances and clears their
             * name and value in reset.
             */
            public static final ObjectPool<Attribute2> pool =
                    new ObjectPool<Attribute2>(new AttributeFactory(), 20, Attribute2.class);
            public TextBuilder name = new TextBuilder();
            public TextBuilder value = new TextBuilder();

            public Attribute2() {
                super(5);
            }

            @Override
            protected void reset25() {
                pool.release(this);
            }

            private static class AttributeFactory extends PoolFactory.ObjectFactory {
                public Attribute2 createAttribute() {
                    return new Attribute2();
                }

                @Override
                public boolean isReusable() {
                    return true;
                }

                public void resetAttribute(Attribute2 attribute) {
                    attribute.name.setLength(0);
                    attribute.value.setLength(0);
                }

                @Override
                public void reset(Object obj) {
                    resetAttribute((Attribute2) obj);
                }

                @Override
                public Object create() {
                    return createAttribute();
                }
            }
        }

        public static class AttributeList extends GenericList<Attribute2> {
            public boolean containsName(String name) {
                Iterator it = iterator();
                while (it.hasNext()) {
                    if (StringHelper.equals(((Attribute2) it.next()).name.toString(), name)) {
                        return true;
                    }
                }
                return false;
            }

            /**
             * Passes each attribute name, together with the given names, to
             * DotSegments.containsAny and stops at the first attribute for which it returns true.
             */
            public boolean containsAnyName(String... names) {
                Iterator it = iterator();
                while (it.hasNext()) {
                    if (DotSegments.containsAny(((Attribute2) it.next()).name.toString(), names)) {
                        return true;
                    }
                }
                return false;
            }

            /**
             * Returns the value of the first attribute whose name equals name, or null when none
             * does; later attributes with the same name are not consulted.
             */
            public String getValue(String name) {
                Iterator it = iterator();
                while (it.hasNext()) {
                    Attribute2 nameAttr = (Attribute2) it.next();
                    if (StringHelper.equals(nameAttr.name.toString(), name)) {
                        return nameAttr.value.toString();
                    }
                }
                return null;
            }
        }
    }
}
