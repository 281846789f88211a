/*
 * Defines a fixed set of named structure tags, each carrying a category and a factory that builds
 * an a_2 element from a c builder and an l0t object. Every constant registers itself by name in a
 * shared static registry as it is constructed, so fromName can later map a tag name back to its
 * constant. createElement hands the builder and object to the tag's factory. canContain decides
 * parent–child nesting: a category-level rule runs first, then per-tag rules for lists and tables
 * replace that result, and a caption rule is applied last.
 */
package com.belvovio.viewer.internal.pdf.structure2;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.l0t;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l6y;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l7j;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l7n;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.a_2;
import com.belvovio.viewer.internal.pdf.tagging.b;
import com.belvovio.viewer.internal.pdf.tagging.c;

/**
 * The constructor is private, so the constants declared below are the only instances; identity
 * comparison with == is therefore how canContain recognises particular tags.
 */
public final class StructTag {

    // Internal registry of all tags by name
    private static final lf<String, StructTag> registry = new lf<>();

    /**
     * Grouping tags start here; canContain accepts any child under a grouping parent unless a
     * later rule applies, and none of the later rules name a grouping parent.
     */
    public static final StructTag documentTag = new StructTag(StructureElementType.GROUPING, "Document", new ElementFactory() {

        // Each anonymous factory forwards both arguments unchanged to a different static method of
        // b, so the element built depends only on which constant is used.
        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.c(builder, pdfObject);
        }
    });
    public static final StructTag partTag = new StructTag(StructureElementType.GROUPING, "Part", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.d(builder, pdfObject);
        }
    });
    public static final StructTag artTag = new StructTag(StructureElementType.GROUPING, "Art", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.e(builder, pdfObject);
        }
    });
    public static final StructTag sectTag = new StructTag(StructureElementType.GROUPING, "Sect", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.f(builder, pdfObject);
        }
    });
    public static final StructTag divTag = new StructTag(StructureElementType.GROUPING, "Div", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.g(builder, pdfObject);
        }
    });
    public static final StructTag blockQuoteTag = new StructTag(StructureElementType.GROUPING, "BlockQuote", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.h(builder, pdfObject);
        }
    });
    /**
     * Caption is a grouping tag, so the block-level and inline-level rules reject it as a child.
     * The final rule in canContain still lets tables, lists and illustration tags hold it.
     */
    public static final StructTag captionTag = new StructTag(StructureElementType.GROUPING, "Caption", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.i(builder, pdfObject);
        }
    });
    public static final StructTag tocTag = new StructTag(StructureElementType.GROUPING, "TOC", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.j(builder, pdfObject);
        }
    });
    public static final StructTag tocItemTag = new StructTag(StructureElementType.GROUPING, "TOCI", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.k(builder, pdfObject);
        }
    });
    public static final StructTag indexTag = new StructTag(StructureElementType.GROUPING, "Index", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.l(builder, pdfObject);
        }
    });
    public static final StructTag nonStructTag = new StructTag(StructureElementType.GROUPING, "NonStruct", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.m(builder, pdfObject);
        }
    });
    public static final StructTag privateTag = new StructTag(StructureElementType.GROUPING, "Private", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.n(builder, pdfObject);
        }
    });


    /**
     * Block-level tags start here; by category they may hold anything except grouping tags, but
     * the list and table tags among them are narrowed further by the specific rules in canContain.
     */
    public static final StructTag paragraphTag = new StructTag(StructureElementType.BLOCK_LEVEL, "P", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.o(builder, pdfObject);
        }
    });
    public static final StructTag headingTag = new StructTag(StructureElementType.BLOCK_LEVEL, "H", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.p(builder, pdfObject);
        }
    });
    public static final StructTag heading1Tag = new StructTag(StructureElementType.BLOCK_LEVEL, "H1", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.q(builder, pdfObject);
        }
    });
    public static final StructTag heading2Tag = new StructTag(StructureElementType.BLOCK_LEVEL, "H2", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.r(builder, pdfObject);
        }
    });
    public static final StructTag heading3Tag = new StructTag(StructureElementType.BLOCK_LEVEL, "H3", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.s(builder, pdfObject);
        }
    });
    public static final StructTag heading4Tag = new StructTag(StructureElementType.BLOCK_LEVEL, "H4", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.t(builder, pdfObject);
        }
    });
    public static final StructTag heading5Tag = new StructTag(StructureElementType.BLOCK_LEVEL, "H5", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.u(builder, pdfObject);
        }
    });
    public static final StructTag heading6Tag = new StructTag(StructureElementType.BLOCK_LEVEL, "H6", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.v(builder, pdfObject);
        }
    });
    /**
     * As a parent, L accepts only LI, and LI accepts only Lbl or LBody. Captions are the exception
     * for L but not for LI.
     */
    public static final StructTag listTag = new StructTag(StructureElementType.BLOCK_LEVEL, "L", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.w(builder, pdfObject);
        }
    });
    public static final StructTag listItemTag = new StructTag(StructureElementType.BLOCK_LEVEL, "LI", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.x(builder, pdfObject);
        }
    });
    public static final StructTag labelTag = new StructTag(StructureElementType.BLOCK_LEVEL, "Lbl", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.y(builder, pdfObject);
        }
    });
    public static final StructTag listBodyTag = new StructTag(StructureElementType.BLOCK_LEVEL, "LBody", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.z(builder, pdfObject);
        }
    });
    /**
     * Table and its row-group tags form a strict chain in canContain: Table holds THead, TBody,
     * TFoot or TR; each row group holds only TR; TR holds only TH or TD.
     */
    public static final StructTag tableTag = new StructTag(StructureElementType.BLOCK_LEVEL, "Table", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.A(builder, pdfObject);
        }
    });
    public static final StructTag tableHeadTag = new StructTag(StructureElementType.BLOCK_LEVEL, "THead", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.B(builder, pdfObject);
        }
    });
    public static final StructTag tableBodyTag = new StructTag(StructureElementType.BLOCK_LEVEL, "TBody", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.C(builder, pdfObject);
        }
    });
    public static final StructTag tableFootTag = new StructTag(StructureElementType.BLOCK_LEVEL, "TFoot", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.D(builder, pdfObject);
        }
    });
    public static final StructTag tableRowTag = new StructTag(StructureElementType.BLOCK_LEVEL, "TR", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.E(builder, pdfObject);
        }
    });
    public static final StructTag tableHeaderCellTag = new StructTag(StructureElementType.BLOCK_LEVEL, "TH", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.F(builder, pdfObject);
        }
    });
    public static final StructTag tableDataCellTag = new StructTag(StructureElementType.BLOCK_LEVEL, "TD", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.G(builder, pdfObject);
        }
    });

    /**
     * Inline-level tags start here; as parents they reject grouping and block-level children and
     * accept inline-level and illustration children.
     */
    public static final StructTag spanTag = new StructTag(StructureElementType.INLINE_LEVEL, "Span", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.H(builder, pdfObject);
        }
    });
    public static final StructTag quoteTag = new StructTag(StructureElementType.INLINE_LEVEL, "Quote", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.I(builder, pdfObject);
        }
    });
    public static final StructTag noteTag = new StructTag(StructureElementType.INLINE_LEVEL, "Note", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.J(builder, pdfObject);
        }
    });
    public static final StructTag referenceTag = new StructTag(StructureElementType.INLINE_LEVEL, "Reference", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.K(builder, pdfObject);
        }
    });
    public static final StructTag bibEntryTag = new StructTag(StructureElementType.INLINE_LEVEL, "BibEntry", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.L(builder, pdfObject);
        }
    });
    public static final StructTag codeTag = new StructTag(StructureElementType.INLINE_LEVEL, "Code", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.M(builder, pdfObject);
        }
    });
    public static final StructTag linkTag = new StructTag(StructureElementType.INLINE_LEVEL, "Link", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.N(builder, pdfObject);
        }
    });
    public static final StructTag annotationTag = new StructTag(StructureElementType.INLINE_LEVEL, "Annot", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.O(builder, pdfObject);
        }
    });
    public static final StructTag rubyTag = new StructTag(StructureElementType.INLINE_LEVEL, "Ruby", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.P(builder, pdfObject);
        }
    });
    public static final StructTag rubyBaseTag = new StructTag(StructureElementType.INLINE_LEVEL, "RB", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.Q(builder, pdfObject);
        }
    });
    public static final StructTag rubyTextTag = new StructTag(StructureElementType.INLINE_LEVEL, "RT", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.R(builder, pdfObject);
        }
    });
    public static final StructTag rubyParenthesisTag = new StructTag(StructureElementType.INLINE_LEVEL, "RP", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.S(builder, pdfObject);
        }
    });
    public static final StructTag warichuTag = new StructTag(StructureElementType.INLINE_LEVEL, "Warichu", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.T(builder, pdfObject);
        }
    });
    public static final StructTag warichuTextTag = new StructTag(StructureElementType.INLINE_LEVEL, "WT", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.U(builder, pdfObject);
        }
    });
    public static final StructTag warichuPunctuationTag = new StructTag(StructureElementType.INLINE_LEVEL, "WP", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.V(builder, pdfObject);
        }
    });


    /**
     * Illustration tags start here; as parents they accept only other illustration tags, plus
     * Caption through the last rule in canContain.
     */
    public static final StructTag figureTag = new StructTag(StructureElementType.ILLUSTRATION, "Figure", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.W(builder, pdfObject);
        }
    });
    public static final StructTag formulaTag = new StructTag(StructureElementType.ILLUSTRATION, "Formula", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.X(builder, pdfObject);
        }
    });
    public static final StructTag formTag = new StructTag(StructureElementType.ILLUSTRATION, "Form", new ElementFactory() {

        @Override
        public a_2 create(c builder, l0t pdfObject) { return b.Y(builder, pdfObject);
        }
    });


    /**
     * Read only by canContain, where both the parent's and the child's category pick the nesting
     * rule.
     */
    private final StructureElementType category;
    /**
     * Serves as the registry key, the value of getName and the result of toString, so a tag's text
     * form round-trips through fromName.
     */
    private final String name;

    public final String getName() {
        return name;
    }


    /**
     * Set only in the constructor. createElement still checks it for null, and every constant
     * declared here passes a non-null factory.
     */
    private ElementFactory factory;

    /**
     * The tag is registered under its name only after all three fields are assigned, so a lookup
     * never returns a partly built tag.
     */
    private StructTag(StructureElementType category, String name, ElementFactory factory) {
        this.category = category;
        this.name = name;
        this.factory = factory;
        registry.set_Item(this.name, this);
    }

    /**
     * Looks up the structure tag registered under the given name.
     */
    public static StructTag fromName(String name) {
        // The one-element array is the out slot that tryGetValue fills when the name is found.
        StructTag[] result = {null};
        // The lookup is by exact name string, so "Sect" finds sectTag while any name that was
        // never registered falls through to the throw below.
        if (registry.tryGetValue(name, result)) {
            return result[0];
        }
        // An unknown name ends in an l6y being thrown rather than a null return, so callers never
        // need a null check on the result.
        throw new l6y();
    }

    @Override
    public String toString() {
        return name;
    }


    /**
     * The same builder and object are passed straight to the factory; this method adds no
     * behaviour of its own beyond the null check.
     */
    public final a_2 createElement(c builder, l0t pdfObject) {
        if (factory != null) {
            return factory.create(builder, pdfObject);
        } else {
            // This branch is reached only when factory is null; the message includes the tag's
            // name so the failing tag can be identified.
            throw new l7n(l10l.lI(new String[]{"CreateElement for '", getName(), "' not implemented"}));
        }
    }


    /**
     * Determine whether child element can be contained in the parent element
     */
    public final boolean canContain(StructTag child) {
        // The result starts as true, so a parent whose category matches none of the four branches
        // accepts the child unless a specific rule below says otherwise.
        boolean result = true;
        // Only one category branch runs, chosen by the parent's category; the child's category is
        // consulted only inside the chosen branch.
        if (category == StructureElementType.GROUPING) {
            // All elements can be contained in grouping elements
        } else if (category == StructureElementType.BLOCK_LEVEL) {
            // Block-level elements cannot contain grouping elements.
            if (child.category == StructureElementType.GROUPING) {
                result = false;
            }
        } else if (category == StructureElementType.INLINE_LEVEL) {
            // Inline-level elements cannot contain grouping or block-level elements.
            if (child.category == StructureElementType.GROUPING
                    || child.category == StructureElementType.BLOCK_LEVEL) {
                result = false;
            }
        } else if (category == StructureElementType.ILLUSTRATION) {
            // Illustration elements can only contain other illustration elements
            if (child.category != StructureElementType.ILLUSTRATION) {
                result = false;
            }
        }

        // Additional rules
        if (this == listTag) {
            // L with child LI gives true here whatever the category check said, while L with child
            // P gives false even though P is block-level.
            result = child == listItemTag;
        }
        if (this == listItemTag) {
            result = child == labelTag || child == listBodyTag;
        }
        if (this == tableTag) {
            result = child == tableHeadTag || child == tableBodyTag ||
                    child == tableFootTag || child == tableRowTag;
        }
        // The three row-group tags share one rule, so THead, TBody and TFoot behave the same as
        // parents.
        if (this == tableHeadTag || this == tableBodyTag || this == tableFootTag) {
            result = child == tableRowTag;
        }
        if (this == tableRowTag) {
            result = child == tableHeaderCellTag || child == tableDataCellTag;
        }

        // Illustrations, tables and lists can always have a caption
        if (child == captionTag && (category == StructureElementType.ILLUSTRATION
                || this == tableTag || this == listTag)) {
            result = true;
        }

        // Traced examples: P holding Span gives true, since block-level admits inline-level and no
        // specific rule applies. Span holding P gives false from the inline-level rule. Div
        // holding Document gives true, since grouping parents accept all children.
        return result;
    }

    /**
     * Defines Element factory. Each structure tag has associated element factory which is responsible for creating
     * specific structure element.
     */
    abstract static class ElementFactory extends l7j {

        /**
         * Called only through createElement; its arguments reach the b method chosen by the owning
         * constant.
         */
        public abstract a_2 create(c builder, l0t pdfObject);
    }

}
