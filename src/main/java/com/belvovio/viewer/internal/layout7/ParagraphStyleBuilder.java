/*
 * Builds the CSS declarations for a paragraph. Margins come from indents minus the space a border
 * needs, adjusted by spacing rules that depend on neighbouring paragraphs and the document's
 * compatibility options. Padding comes from border distances and the border mode. Text indent,
 * alignment, paging flags, line height, borders, tabs, writing mode and vertical alignment follow,
 * in that order. buildStyle then fills every property still missing from a shared default style.
 * The two sibling checks test whether keep-lines applies to neighbours that share the paragraph's
 * first style name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;

final class ParagraphStyleBuilder
{
    /**
     * Shared defaults, filled once in the static block; applyDefaults only reads them.
     */
    private static CssStyle2 defaultStyle;
    
    static {
        (ParagraphStyleBuilder.defaultStyle = new CssStyle2()).setLength("text-indent", 0.0, 4);
        ParagraphStyleBuilder.defaultStyle.setValue("background-color", "transparent");
        ParagraphStyleBuilder.defaultStyle.setNumber("widows", 2.0);
        ParagraphStyleBuilder.defaultStyle.setNumber("orphans", 2.0);
        ParagraphStyleBuilder.defaultStyle.setValue("line-height", "normal");
        ParagraphStyleBuilder.defaultStyle.setValue("page-break-inside", "auto");
        ParagraphStyleBuilder.defaultStyle.setValue("page-break-after", "auto");
        ParagraphStyleBuilder.defaultStyle.setValue("page-break-before", "auto");
        ParagraphStyleBuilder.defaultStyle.setValue("text-align", "initial");
        ParagraphStyleBuilder.defaultStyle.setLength("margin-top", 0.0, 4);
        ParagraphStyleBuilder.defaultStyle.setLength("margin-right", 0.0, 4);
        ParagraphStyleBuilder.defaultStyle.setLength("margin-bottom", 0.0, 4);
        ParagraphStyleBuilder.defaultStyle.setLength("margin-left", 0.0, 4);
        ParagraphStyleBuilder.defaultStyle.setLength("padding-top", 0.0, 4);
        ParagraphStyleBuilder.defaultStyle.setLength("padding-right", 0.0, 4);
        ParagraphStyleBuilder.defaultStyle.setLength("padding-bottom", 0.0, 4);
        ParagraphStyleBuilder.defaultStyle.setLength("padding-left", 0.0, 4);
        // Keyword values registered on the default style alongside its declarations.
        ParagraphStyleBuilder.defaultStyle.addKeywords(CssValue.INITIAL, CssValue.INHERIT, CssValue.AUTO);
    }
    
    /**
     * Parameters: n is the font size, also used as the minimum for at-least line spacing; n2 is
     * the border mode; b and b2 suppress the top and bottom margin; n3 is passed to insetLeft and
     * deriveAt; b3 is passed to the border writer. The defaults are applied last, so values set by
     * the paragraph always win.
     */
    static CssStyle2 buildStyle(final Paragraph2 paragraph2, final ParagraphFormat5 paragraphFormat5, final double n, final int n2, final boolean b, final boolean b2, final int n3, final boolean b3) throws Exception {
        final CssStyle2 style = buildParagraphStyle(paragraph2, paragraphFormat5, n, n2, b, b2, n3, b3);
        applyDefaults(style);
        return style;
    }
    
    static boolean matchesPrevSibling(final Paragraph2 paragraph2) {
        // True only when keep-lines is set, the previous sibling is a paragraph, and both
        // paragraphs have the same first style name.
        return paragraph2.getParagraphFormat().isKeepLines() && ArchiveUtil.castOrNull(paragraph2.getPreviousSibling(), Paragraph2.class) != null && StringUtil.areEqual(paragraph2.getStyleAt(0).getName(), ((Paragraph2)ArchiveUtil.castOrNull(paragraph2.getPreviousSibling(), Paragraph2.class)).getStyleAt(0).getName());
    }
    
    static boolean matchesNextSibling(final Paragraph2 paragraph2) {
        return paragraph2.getParagraphFormat().isKeepLines() && ArchiveUtil.castOrNull(paragraph2.getNextSibling(), Paragraph2.class) != null && StringUtil.areEqual(paragraph2.getStyleAt(0).getName(), ((Paragraph2)ArchiveUtil.castOrNull(paragraph2.getNextSibling(), Paragraph2.class)).getStyleAt(0).getName());
    }
    
    /**
     * Fills the top and bottom margins. Without additive spacing, contextual spacing sets top to
     * 14.0 when b allows it, and to 0 otherwise. Mirror indents do the same for bottom with b2.
     * When neither flag is set, space before and space after are used as they are. With additive
     * spacing, the neighbours' values are added; for example, space before 6 plus the next
     * paragraph's space after 12 gives a top of 18.
     */
    private static void applySpacing(final Paragraph2 paragraph2, final ParagraphFormat5 paragraphFormat5, final MarginSpec marginSpec) {
        ParagraphFormat5 paragraphFormat6 = null;
        final Node2 nextNonComposite;
        // Only a type 8 node counts as a neighbour paragraph; any other node leaves the format
        // null, so it adds no spacing and no numbering check.
        if ((nextNonComposite = paragraph2.getNextNonComposite()) != null && nextNonComposite.getNodeType() == 8) {
            final Paragraph2 paragraph3;
            paragraphFormat6 = new ParagraphFormat5(StyleValues.getParagraphProperties(paragraph3 = (Paragraph2)nextNonComposite), paragraph3.getDocument().getPageList());
        }
        ParagraphFormat5 paragraphFormat7 = null;
        final Node2 previousNonComposite;
        if ((previousNonComposite = paragraph2.getPreviousNonComposite()) != null && previousNonComposite.getNodeType() == 8) {
            final Paragraph2 paragraph4;
            paragraphFormat7 = new ParagraphFormat5(StyleValues.getParagraphProperties(paragraph4 = (Paragraph2)previousNonComposite), paragraph4.getDocument().getPageList());
        }
        final Document2 document2;
        // The document is cast to Document2; the branch depends on its compatibility options.
        if (!(document2 = (Document2)paragraph2.getDocument()).getCompatibilityOptions().isSpacingAdditive()) {
            boolean b = true;
            boolean b2 = true;
            // The first paragraph in the first section's body gets no forced contextual top.
            if (paragraph2 == document2.getFirstSection().getBody().getFirstChild2()) {
                b = false;
            }
            final CellNode cellNode;
            // The type 7 ancestor is treated as a cell; its first child loses the forced top and
            // its last child loses the forced bottom.
            if ((cellNode = (CellNode)paragraph2.getAncestorByType(7)) != null && paragraph2 == cellNode.getFirstChild2()) {
                b = false;
            }
            if (cellNode != null && paragraph2 == cellNode.getLastChild2()) {
                b2 = false;
            }
            // When this paragraph and the next are both numbered, the forced top is dropped; when
            // this paragraph and the previous are both numbered, the forced bottom is dropped.
            if (paragraphFormat6 != null && paragraphFormat6.hasNumbering() && paragraphFormat5.hasNumbering()) {
                b = false;
            }
            if (paragraphFormat7 != null && paragraphFormat7.hasNumbering() && paragraphFormat5.hasNumbering()) {
                b2 = false;
            }
            if (paragraphFormat5.isContextualSpacing() && b) {
                marginSpec.setTop(14.0);
            }
            else if (!paragraphFormat5.isContextualSpacing()) {
                marginSpec.setTop(paragraphFormat5.getSpaceBefore());
            }
            else {
                marginSpec.setTop(0.0);
            }
            if (paragraphFormat5.isMirrorIndents() && b2) {
                marginSpec.setBottom(14.0);
            }
            else {
                if (!paragraphFormat5.isMirrorIndents()) {
                    marginSpec.setBottom(paragraphFormat5.getSpaceAfter());
                    // The early return skips nothing else; it only ends the non-additive branch.
                    return;
                }
                marginSpec.setBottom(0.0);
            }
        }
        else {
            marginSpec.setTop(paragraphFormat5.getSpaceBefore());
            if (paragraphFormat6 != null) {
                marginSpec.setTop(marginSpec.getTop() + paragraphFormat6.getSpaceAfter());
            }
            marginSpec.setBottom(paragraphFormat5.getSpaceAfter());
            if (paragraphFormat7 != null) {
                marginSpec.setBottom(marginSpec.getBottom() + paragraphFormat7.getSpaceBefore());
            }
        }
    }
    
    /**
     * Margins and padding go first; the later steps add single properties, and each step writes
     * only when its value differs from what the default supplies.
     */
    private static CssStyle2 buildParagraphStyle(final Paragraph2 paragraph2, final ParagraphFormat5 paragraphFormat5, final double n, final int n2, final boolean b, final boolean b2, final int n3, final boolean b3) throws Exception {
        final CssStyle2 style = new CssStyle2();
        applyMargins(paragraph2, paragraphFormat5, n2 != 0, b, b2, n3, style);
        applyBorderSpacing(paragraphFormat5, n2, b, b2, n3, style);
        final double firstLineIndent;
        // text-indent is written only when it is non-zero; otherwise the default of 0 fills it
        // later.
        if (!DoubleComparer.isZero(firstLineIndent = ShapeSpacing.of(paragraph2).getFirstLineIndent())) {
            style.setLength("text-indent", firstLineIndent, 4);
        }
        final Paragraph findJustifyNode;
        int n4;
        // A sole type 35 child overrides the alignment when its justification differs from
        // justifyFlag: 4 when isSuppressAutoHyphens is set, 3 otherwise. Otherwise the format's
        // alignment is used, with 0 and 2 swapped when that flag is set.
        if ((findJustifyNode = findJustifyNode(paragraph2)) != null && findJustifyNode.getJustification() != justifyFlag(paragraphFormat5.isSuppressAutoHyphens())) {
            n4 = mapJustification(findJustifyNode.getJustification());
        }
        else {
            n4 = flipAlignment(paragraphFormat5.getAlignment(), paragraphFormat5.isSuppressAutoHyphens());
        }
        // Example: with the flag set, alignment 0 flips to 2, which equals alignmentFlag(true), so
        // no text-align is written and the default "initial" applies.
        if (n4 != alignmentFlag(paragraphFormat5.isSuppressAutoHyphens())) {
            style.setValue("text-align", StyleValues.toParagraphAlignment(n4));
        }
        if (paragraphFormat5.isKeepNext()) {
            style.setValue("page-break-inside", "avoid");
        }
        if (paragraphFormat5.isWidowControl()) {
            style.setValue("page-break-after", "avoid");
        }
        if (paragraphFormat5.isPageBreakBefore()) {
            style.setValue("page-break-before", "always");
        }
        if (!paragraphFormat5.isRightToLeft()) {
            // When the paragraph is not right-to-left, widows and orphans are set to 0; otherwise
            // the default of 2 remains.
            style.setNumber("widows", 0.0);
            style.setNumber("orphans", 0.0);
        }
        // Rule 0 uses the larger of the spacing and n, and rule 1 uses the spacing as it is. Rule
        // 2 writes a percentage of 12: a spacing of 18 gives 150%, while 12 gives 100%, which is
        // skipped so the default "normal" stays. Any other rule throws.
        switch (paragraphFormat5.getLineSpacingRule()) {
            case 0: {
                style.setLength("line-height", Math.max(paragraphFormat5.getLineSpacing(), n), 4);
                break;
            }
            case 1: {
                style.setLength("line-height", paragraphFormat5.getLineSpacing(), 4);
                break;
            }
            case 2: {
                final double percent;
                if ((percent = MathUtil.round(paragraphFormat5.getLineSpacing() / 12.0 * 100.0)) != 100.0) {
                    style.setPercent("line-height", percent);
                }
                // With the multiple rule, the font size is written as well, since a percentage
                // line height is relative to it.
                style.setLength("font-size", n, 4);
                break;
            }
            default: {
                throw new IllegalStateException("Unknown line spacing rule.");
            }
        }
        // Mode 0 writes all borders; any other mode writes only the diagonal border, and only when
        // it is visible and the mode is not 3.
        if (n2 == 0) {
            BorderCssWriter.renderBorders(style, paragraphFormat5.getBorders(), false, false, b3);
        }
        else if (paragraphFormat5.getBorders().getDiagonalBorder().isVisible() && n2 != 3) {
            BorderCssWriter.renderBorderSide(style, paragraphFormat5.getBorders().getDiagonalBorder(), 0, false, false, b3, false);
        }
        NodeHelper.applyTabs(paragraphFormat5.getTabs(), style);
        if (paragraph2.getRunFormat().allowsWritingMode()) {
            final String toVerticalModeName;
            // writing-mode is written only when the name mapped from the frame's vertical anchor
            // differs from "lr-tb".
            if (!"lr-tb".equals(toVerticalModeName = CssValueConverter.toVerticalModeName(paragraphFormat5.getFrameVAnchor()))) {
                style.setValue("writing-mode", toVerticalModeName);
            }
        }
        // vertical-align is added for every outline level except 4 and 2.
        if (paragraphFormat5.getOutlineLevel() != 4 && paragraphFormat5.getOutlineLevel() != 2) {
            style.add(new NamedStyle2("vertical-align", CssValueConverter.toBorderStyle(paragraphFormat5.getOutlineLevel())));
        }
        return style;
    }
    
    /**
     * Copies each default declaration whose name the style lacks, so explicit values are never
     * overwritten; for example, a text-indent of 18 stays and a missing margin-top gets 0.
     */
    private static void applyDefaults(final CssStyle2 cssStyle2) {
        for (final CssDeclaration cssDeclaration : ParagraphStyleBuilder.defaultStyle) {
            final String name = cssDeclaration.getName();
            if (cssStyle2.get(name) != null) {
                continue;
            }
            cssStyle2.put(name, ParagraphStyleBuilder.defaultStyle.get(name));
        }
    }
    
    private static void applyMargins(final Paragraph2 paragraph2, final ParagraphFormat5 paragraphFormat5, final boolean b, final boolean b2, final boolean b3, final int n, final CssStyle2 cssStyle2) throws Exception {
        final MarginSpec marginSpec = new MarginSpec();
        final ShapeSpacing spacing = ShapeSpacing.of(paragraph2);
        // When the border mode is non-zero, horizontal indents are dropped; only a hanging first
        // line keeps a left margin, so a first-line indent of -18 gives a left margin of 18.
        if (b) {
            marginSpec.setLeft(0.0);
            if (spacing.getFirstLineIndent() < 0.0) {
                marginSpec.setLeft(-spacing.getFirstLineIndent());
            }
            marginSpec.setRight(0.0);
        }
        else {
            marginSpec.setLeft(spacing.getLeftIndent());
            marginSpec.setRight(spacing.getRightIndent());
            final BorderInfo borderInfo;
            if (paragraphFormat5.isSuppressAutoHyphens()) {
                borderInfo = paragraphFormat5.getBorders().getRightBorder();
            }
            else {
                borderInfo = paragraphFormat5.getBorders().getTopBorder();
            }
            // Example: a left indent of 36 with a border distance of 4 and an effective width of 1
            // gives a left margin of 31. The border used is the top border, or the right border
            // when isSuppressAutoHyphens is set; the right margin uses the other one.
            marginSpec.setLeft(marginSpec.getLeft() - (borderInfo.getDistance() + BorderCssWriter.getEffectiveLineWidth(borderInfo)));
            final BorderInfo borderInfo2;
            if (paragraphFormat5.isSuppressAutoHyphens()) {
                borderInfo2 = paragraphFormat5.getBorders().getTopBorder();
            }
            else {
                borderInfo2 = paragraphFormat5.getBorders().getRightBorder();
            }
            marginSpec.setRight(marginSpec.getRight() - (borderInfo2.getDistance() + BorderCssWriter.getEffectiveLineWidth(borderInfo2)));
        }
        // Spacing must be filled before the overrides below, which then zero the top when b2 or
        // the border mode is set, and the bottom when b3 or the border mode is set.
        applySpacing(paragraph2, paragraphFormat5, marginSpec);
        if (b2 || b) {
            marginSpec.setTop(0.0);
        }
        if (b3 || b) {
            marginSpec.setBottom(0.0);
        }
        final MarginSpec insetLeft;
        // insetLeft adjusts for n and the flag; the four margins are read from its result, not
        // from marginSpec.
        final MarginSpec marginSpec2 = insetLeft = marginSpec.insetLeft(n, paragraphFormat5.isSuppressAutoHyphens());
        cssStyle2.setLength("margin-top", insetLeft.getTop(), 4);
        cssStyle2.setLength("margin-right", marginSpec2.getRight(), 4);
        cssStyle2.setLength("margin-bottom", marginSpec2.getBottom(), 4);
        cssStyle2.setLength("margin-left", marginSpec2.getLeft(), 4);
    }
    
    /**
     * Padding starts from deriveAt(n2, flag); left then gets the top border's distance and right
     * gets the right border's distance. Mode 1 adds the bottom border's distance to the top, adds
     * it to the bottom too when the diagonal border is visible, and adds space after unless b2.
     * Mode 2 adds space after unless b2, and the bottom distance to both sides when the diagonal
     * border is visible. Mode 0 adds the bottom distance to the top unless b, and the left
     * border's distance to the bottom unless b2. Mode 3 adds the bottom distance to the top when
     * the diagonal border is visible, and always adds the left distance to the bottom. Any other
     * mode changes only left and right.
     */
    private static void applyBorderSpacing(final ParagraphFormat5 paragraphFormat5, final int n, final boolean b, final boolean b2, final int n2, final CssStyle2 cssStyle2) throws Exception {
        final PaddingOption paddingOption = new PaddingOption();
        final PaddingOption deriveAt;
        final PaddingOption paddingOption2 = deriveAt = paddingOption.deriveAt(n2, paragraphFormat5.isSuppressAutoHyphens());
        paddingOption2.setLeft(paddingOption2.getLeft() + paragraphFormat5.getBorders().getTopBorder().getDistance());
        final PaddingOption paddingOption3 = deriveAt;
        paddingOption3.setRight(paddingOption3.getRight() + paragraphFormat5.getBorders().getRightBorder().getDistance());
        switch (n) {
            case 1: {
                final PaddingOption paddingOption4 = deriveAt;
                paddingOption4.setTop(paddingOption4.getTop() + paragraphFormat5.getBorders().getBottomBorder().getDistance());
                if (paragraphFormat5.getBorders().getDiagonalBorder().isVisible()) {
                    final PaddingOption paddingOption5 = deriveAt;
                    paddingOption5.setBottom(paddingOption5.getBottom() + paragraphFormat5.getBorders().getBottomBorder().getDistance());
                }
                if (!b2) {
                    final PaddingOption paddingOption6 = deriveAt;
                    paddingOption6.setBottom(paddingOption6.getBottom() + paragraphFormat5.getSpaceAfter());
                    break;
                }
                break;
            }
            case 2: {
                if (!b2) {
                    final PaddingOption paddingOption7 = deriveAt;
                    paddingOption7.setBottom(paddingOption7.getBottom() + paragraphFormat5.getSpaceAfter());
                }
                if (paragraphFormat5.getBorders().getDiagonalBorder().isVisible()) {
                    final PaddingOption paddingOption8 = deriveAt;
                    paddingOption8.setTop(paddingOption8.getTop() + paragraphFormat5.getBorders().getBottomBorder().getDistance());
                    final PaddingOption paddingOption9 = deriveAt;
                    paddingOption9.setBottom(paddingOption9.getBottom() + paragraphFormat5.getBorders().getBottomBorder().getDistance());
                    break;
                }
                break;
            }
            case 0: {
                if (!b) {
                    final PaddingOption paddingOption10 = deriveAt;
                    paddingOption10.setTop(paddingOption10.getTop() + paragraphFormat5.getBorders().getBottomBorder().getDistance());
                }
                if (!b2) {
                    final PaddingOption paddingOption11 = deriveAt;
                    paddingOption11.setBottom(paddingOption11.getBottom() + paragraphFormat5.getBorders().getLeftBorder().getDistance());
                    break;
                }
                break;
            }
            case 3: {
                if (paragraphFormat5.getBorders().getDiagonalBorder().isVisible()) {
                    final PaddingOption paddingOption12 = deriveAt;
                    paddingOption12.setTop(paddingOption12.getTop() + paragraphFormat5.getBorders().getBottomBorder().getDistance());
                }
                final PaddingOption paddingOption13 = deriveAt;
                paddingOption13.setBottom(paddingOption13.getBottom() + paragraphFormat5.getBorders().getLeftBorder().getDistance());
                break;
            }
        }
        // All four sides are marked as set, so save writes every padding side, zero ones included.
        deriveAt.setTopSet(true);
        deriveAt.setRightSet(true);
        deriveAt.setBottomSet(true);
        deriveAt.setLeftSet(true);
        deriveAt.save(cssStyle2);
    }
    
    /**
     * When b is set, alignment values 0 and 2 are swapped; every other value passes through
     * unchanged.
     */
    private static int flipAlignment(int i, final boolean b) {
        if (b) {
            switch (i) {
                case 0:
                    i = 2;
                    break;
                
                case 2:
                    i = 0;
                    break;
            }
        }
        return i;
    }
    
    // Returns the justification node only when it is the paragraph's sole child.
    private static Paragraph findJustifyNode(final Paragraph2 paragraph2) {
        int n = 0;
        Paragraph paragraph = null;
        // Counts every node reached from the first non-blank child by following
        // getPreviousNonComposite, and keeps the last type 35 node seen. With a count of one, the
        // result is that first node if it has type 35, and null otherwise.
        for (Node2 node = paragraph2.getFirstNonBlankChild(); node != null; node = node.getPreviousNonComposite()) {
            ++n;
            if (node.getNodeType() == 35) {
                paragraph = (Paragraph)node;
            }
        }
        return (n == 1) ? paragraph : null;
    }
    
    /**
     * Maps justification 3 to alignment 0 and 4 to 2; every other value maps to 1.
     */
    private static int mapJustification(final int n) {
        switch (n) {
            case 3: {
                return 0;
            }
            case 4: {
                return 2;
            }
            default: {
                return 1;
            }
        }
    }
    
    private static int alignmentFlag(final boolean b) {
        // The alignment that needs no text-align: 2 when the flag is set, 0 otherwise.
        return b ? 2 : 0;
    }
    
    private static int justifyFlag(final boolean b) {
        // The justification that does not override alignment: 4 when the flag is set, 3 otherwise.
        return b ? 4 : 3;
    }
}
