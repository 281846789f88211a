/*
 * Names the 49 standard PDF structure types and splits them into four disjoint categories:
 * grouping, block, inline and illustration. Their union is what isStandardType accepts.
 * findStandardAncestor maps a custom type to one of these through a role map, and canNest uses the
 * categories to decide whether a parent type may contain a child type. Every check is an exact,
 * case-sensitive string comparison, so "h1" is not standard, and the class keeps no state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tagging;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;

import java.util.HashSet;
import java.util.Set;

/**
 * Standard structure tags (element names) in a PDF document.
 */
public class StructureTags {
    public static final String DOCUMENT = "Document";
    public static final String PART = "Part";
    public static final String ART = "Art";
    public static final String SECT = "Sect";
    public static final String DIV = "Div";
    public static final String BLOCK_QUOTE = "BlockQuote";
    public static final String CAPTION = "Caption";
    public static final String TOC = "TOC";
    public static final String TOC_ITEM = "TOCI";
    public static final String INDEX = "Index";
    public static final String NON_STRUCT = "NonStruct";
    public static final String PRIVATE = "Private";
    public static final String HEADING = "H";
    public static final String HEADING_1 = "H1";
    public static final String HEADING_2 = "H2";
    public static final String HEADING_3 = "H3";
    public static final String HEADING_4 = "H4";
    public static final String HEADING_5 = "H5";
    public static final String HEADING_6 = "H6";
    public static final String PARAGRAPH = "P";
    public static final String LIST = "L";
    public static final String LIST_ITEM = "LI";
    public static final String LABEL = "Lbl";
    public static final String LIST_BODY = "LBody";
    public static final String TABLE = "Table";
    public static final String TABLE_ROW = "TR";
    public static final String TABLE_HEADER = "TH";
    public static final String TABLE_DATA = "TD";
    public static final String TABLE_HEAD = "THead";
    public static final String TABLE_BODY = "TBody";
    public static final String TABLE_FOOT = "TFoot";
    public static final String SPAN = "Span";
    public static final String QUOTE = "Quote";
    public static final String NOTE = "Note";
    public static final String REFERENCE = "Reference";
    public static final String BIB_ENTRY = "BibEntry";
    public static final String CODE = "Code";
    public static final String LINK = "Link";
    public static final String ANNOTATION = "Annot";
    public static final String RUBY = "Ruby";
    public static final String RUBY_BASE = "RB";
    public static final String RUBY_TEXT = "RT";
    public static final String RUBY_PUNCTUATION = "RP";
    public static final String WARICHU = "Warichu";
    public static final String WARICHU_TEXT = "WT";
    public static final String WARICHU_PUNCTUATION = "WP";
    public static final String FIGURE = "Figure";
    public static final String FORMULA = "Formula";
    public static final String FORM = "Form";

    /**
     * Twelve types. Comparing constant-first makes a null argument return false rather than throw,
     * as in the three predicates below.
     */
    public static boolean isGroupingElement(String structType) {
        return DOCUMENT.equals(structType) ||
                PART.equals(structType) ||
                ART.equals(structType) ||
                SECT.equals(structType) ||
                DIV.equals(structType) ||
                BLOCK_QUOTE.equals(structType) ||
                CAPTION.equals(structType) ||
                TOC.equals(structType) ||
                TOC_ITEM.equals(structType) ||
                INDEX.equals(structType) ||
                NON_STRUCT.equals(structType) ||
                PRIVATE.equals(structType);
    }

    /**
     * Headings, paragraphs, list parts and table parts, 19 types in all. TH and TD are here but
     * not in canNest's table-part shortcut, so they follow the block rules.
     */
    public static boolean isBlockElement(String structType) {
        return HEADING.equals(structType) ||
                HEADING_1.equals(structType) ||
                HEADING_2.equals(structType) ||
                HEADING_3.equals(structType) ||
                HEADING_4.equals(structType) ||
                HEADING_5.equals(structType) ||
                HEADING_6.equals(structType) ||
                PARAGRAPH.equals(structType) ||
                LIST.equals(structType) ||
                LIST_ITEM.equals(structType) ||
                LABEL.equals(structType) ||
                LIST_BODY.equals(structType) ||
                TABLE.equals(structType) ||
                TABLE_ROW.equals(structType) ||
                TABLE_HEADER.equals(structType) ||
                TABLE_DATA.equals(structType) ||
                TABLE_HEAD.equals(structType) ||
                TABLE_BODY.equals(structType) ||
                TABLE_FOOT.equals(structType);
    }

    /**
     * Fifteen text-level types, including the ruby and warichu parts. As parents they get the same
     * rule as block types in canNest.
     */
    public static boolean isInlineElement(String structType) {
        return SPAN.equals(structType) ||
                QUOTE.equals(structType) ||
                NOTE.equals(structType) ||
                REFERENCE.equals(structType) ||
                BIB_ENTRY.equals(structType) ||
                CODE.equals(structType) ||
                LINK.equals(structType) ||
                ANNOTATION.equals(structType) ||
                RUBY.equals(structType) ||
                RUBY_BASE.equals(structType) ||
                RUBY_TEXT.equals(structType) ||
                RUBY_PUNCTUATION.equals(structType) ||
                WARICHU.equals(structType) ||
                WARICHU_TEXT.equals(structType) ||
                WARICHU_PUNCTUATION.equals(structType);
    }

    /**
     * Only three types. As parents these accept only each other plus Caption in canNest.
     */
    public static boolean isIllustrationElement(String structType) {
        return FIGURE.equals(structType) ||
                FORMULA.equals(structType) ||
                FORM.equals(structType);
    }

    /**
     * No type is in more than one category, so exactly one of the four predicates holds for each
     * of the 49 constants and none holds for any other string.
     */
    public static boolean isStandardType(String structType) {
        return isGroupingElement(structType) ||
                isBlockElement(structType) ||
                isInlineElement(structType) || isIllustrationElement(structType);
    }

    /**
     * Follows the role map until a standard structure type is reached; returns null if the chain breaks.
     */
    public static String findStandardAncestor(String structType, LookupDictionary<String, String> roleMap) {
        // Standard types are returned unchanged, even ones the role map also lists. Otherwise each
        // mapped name is followed: with {"Heading1"→"MyHead", "MyHead"→"H1"}, "Heading1" gives
        // "H1", and an unmapped "Foo" gives null. The role map is read only for non-standard
        // input, and a cycle among non-standard names gives null.
        Set<String> seen = new HashSet<String>();
        // A null structType skips the loop and is returned as null. Each pass adds the current
        // name to seen, and a failed add ends the walk.
        while (structType != null && !isStandardType(structType)
                && (roleMap.containsKey(structType) || !isStandardType(structType)))
            structType = roleMap.containsKey(structType) && seen.add(structType)
                    ? roleMap.getValue(structType)
                    : null;
        return structType;
    }

    /**
     * Decides whether a child type may sit inside a parent type. For example, ("Sect","P") is
     * true, ("P","Sect") false, ("P","Span") true, ("Figure","Caption") true, ("Figure","Span")
     * false and ("TR","Foo") true.
     */
    public static boolean canNest(String parent, String child) {
        boolean flag = true;
        // Table, THead, TBody, TFoot and TR return before any type check, so they accept even
        // non-standard children. L and LI, like every other parent, fall through to the category
        // rules.
        if (!"L".equals(parent) && !"LI".equals(parent)) {
            // table parts accept any child
            if ("Table".equals(parent) || "THead".equals(parent) || "TBody".equals(parent) || "TFoot".equals(parent) || "TR".equals(parent))
                return flag;
        } else {
            flag = true;
        }
        // The role map is not consulted here, so a custom name on either side gives false, e.g.
        // ("Sect","MyHead"). Names need mapping through findStandardAncestor first if they are to
        // be judged by their standard type.
        if (isStandardType(parent) && isStandardType(child)) {
            // Grouping parents keep flag true, so they accept any standard child, including other
            // grouping types.
            if (!isGroupingElement(parent)) {
                if (isBlockElement(parent)) {
                    // Block parents refuse only grouping children: ("TD","Sect") is false and
                    // ("TD","P") is true.
                    if (isGroupingElement(child))
                        flag = false;
                } else if (isInlineElement(parent)) {
                    // Inline parents follow the same rule: ("Link","Div") is false and
                    // ("Span","Figure") is true.
                    if (isGroupingElement(child))
                        flag = false;
                } else if (isIllustrationElement(parent)) {
                    // Illustration parents take only illustration children, e.g.
                    // ("Figure","Formula") is true.
                    if (!isIllustrationElement(child))
                        flag = false;
                    // Caption is a grouping type, so without this override the check above would
                    // reject it under a figure, formula or form.
                    if ("Caption".equals(child))
                        flag = true;
                }
            }
        } else {
            flag = false;
        }
        return flag;
    }
}
