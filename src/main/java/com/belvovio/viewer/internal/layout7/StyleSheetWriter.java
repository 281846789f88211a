/*
 * Writes a document's style collection as an RTF stylesheet group. writeStyles stores the context
 * in a field that every helper reads, then opens an outer group and writes optional promotion and
 * stylesheet keywords. For each eligible style it opens an entry, writes the type keyword with the
 * style index and the flag control words, and then the type-specific properties. writeStyleBody
 * writes the name and closes each entry. Table styles also emit one extra entry for each
 * conditional override that has a known name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class StyleSheetWriter
{

    /**
     * Set at the start of writeStyles; the private helpers rely on it, so they only work during
     * that call.
     */
    private RtfContext writer;

    final void writeStyles(RtfContext rtfContext) throws Exception
    {
        this.writer = rtfContext;
        this.writer.getWriter().openGroup();

        StyleCollection2 styles = rtfContext.getDocumentModel().getPageList();
        if (styles.getLatentStyles().isPromoteEnabled())
            this.writer.getWriter().writeControlWord("\\noqfpromote");

        this.writer.getWriter().writeKeyword("\\stylesheet");
        for (int i = 0; i < styles.getCount(); i++)
        {
            GroupChild s = styles.getStyleByIndex(i);
            // Skips a style when isWritable is false, or when it is true but the type is 4; only
            // writable styles of other types go on.
            if (CodeMapper.isWritable(s, rtfContext.getDocumentModel().getDocumentProperties(), 12) ? (s.getType() == 4) : true)
                continue;
            // Style index 12 is also left out; the same value is excluded as a \sbasedon target
            // below.
            if (s.getStyleIndex() != 12)
            {
                this.writer.getWriter().openGroup();
                this.writer.getWriter().openStyleEntry();
                // styleTypeKeyword throws for any type other than 1, 2 or 3, so such a style fails
                // here before anything type-specific is written; for example, type 2 with index 5
                // writes \*\cs with the value 5.
                this.writer.getWriter().writeControlWordValue(styleTypeKeyword(s.getType()), s.getStyleIndex());
                if (s.getType() == 3)
                    this.writer.getWriter().writeControlWord("\\tsrowd");
                if (s.getType() == 2)
                    this.writer.getWriter().writeControlWord("\\additive");
                // The value 12287 makes this and the \snext and \slink references be left out.
                if (s.getBasedOnIndex() != 12287 && s.getBasedOnIndex() != 12)
                    this.writer.getWriter().writeControlWordValue("\\sbasedon", s.getBasedOnIndex());
                // A next style is written only for types 1 and 3, never for character styles.
                if ((s.getType() == 1 || s.getType() == 3) && s.getNextIndex() != 12287)
                    this.writer.getWriter().writeControlWordValue("\\snext", s.getNextIndex());
                if (s.isQFormat())
                    this.writer.getWriter().writeControlWord("\\sautoupd");
                if (s.isAutoRedefine())
                    this.writer.getWriter().writeControlWord("\\shidden");
                if (s.getLinkedIndex() != 12287)
                    this.writer.getWriter().writeControlWordValue("\\slink", s.getLinkedIndex());
                if (s.isPersonal())
                    this.writer.getWriter().writeControlWord("\\slocked");
                if (s.isHidden())
                    this.writer.getWriter().writeControlWord("\\spersonal");
                if (s.isPersonalReply())
                    this.writer.getWriter().writeControlWord("\\scompose");
                if (s.isPersonalReplyFlag())
                    this.writer.getWriter().writeControlWord("\\sreply");
                // A zero value writes no \styrsid.
                if (s.getAuxIndex() != 0)
                    this.writer.getWriter().writeControlWordValue("\\styrsid", s.getAuxIndex());
                if (s.isLocked())
                    this.writer.getWriter().writeControlWord("\\ssemihidden");
                if (s.isSemiHidden())
                    this.writer.getWriter().writeControlWord("\\sqformat");
                // Priority 99 is the value left unwritten; any other priority is emitted.
                if (s.getPriority() != 99)
                    this.writer.getWriter().writeControlWordValue("\\spriority", s.getPriority());
                if (s.isPersonalCompose())
                    this.writer.getWriter().writeControlWord("\\sunhideused");

                // For the same getType result, styleTypeKeyword has already thrown for every type
                // this default branch could catch.
                switch (s.getType())
                {
                    case 1:
                        writeParagraphStyle(s);
                        break;
                    case 2:
                        writeCharacterStyle(s);
                        break;
                    case 3:
                        writeTableStyle(s);
                        break;
                    default:
                        throw new IllegalStateException("Unexpected style type.");
                }
                // Closes the entry opened above; for table styles, writeTableStyle may already
                // have closed earlier entries and left the last override's entry open for this
                // call.
                writeStyleBody(s);
            }
        }
        // Ends the stylesheet and then closes the outer group opened at the start, keeping groups
        // balanced.
        this.writer.getWriter().closeStylesheet();
        this.writer.getWriter().closeGroup();
    }

    /**
     * Writes the formatted style name, then a comma and the aliases when there are any, then
     * closes both the group and the style entry. It is the closing half of each entry opened in
     * writeStyles or writeTableStyle.
     */
    private void writeStyleBody(GroupChild groupChild) throws Exception
    {
        this.writer.getWriter().writeText(ColorParser3
                .formatStyleName(groupChild.getStyleId(), groupChild.getName()));

        String aliases = groupChild.getStyleSheet().getNameWithAliases(groupChild, false);
        if (StringUtils.isNotEmpty(aliases))
        {
            this.writer.getWriter().writeText(",");
            this.writer.getWriter().writeText(aliases);
        }
        this.writer.getWriter().closeGroup();
        this.writer.getWriter().closeStyleEntry();
    }

    private void writeCharacterStyle(GroupChild groupChild) throws Exception
    {
        this.writer.getCharHandler().writeCharProps(groupChild.buildCharacterProps(0), false);
    }

    private void writeParagraphStyle(GroupChild groupChild) throws Exception
    {
        this.writer.getFontHandler().writeProps(groupChild.buildParagraphProps(3), false, false);
        // The character properties are built with 1 when getFlagJ is true and with 0 otherwise,
        // while paragraph properties always use 3.
        int csCode = this.writer.getFlagJ() ? 1 : 0;
        this.writer.getCharHandler().writeCharProps(groupChild.buildCharacterProps(csCode), false);
    }

    /**
     * Base attributes come from the resolved style, but the overrides come from the original
     * style; both are cast to FormatSet, so a type-3 style must be one.
     */
    private void writeTableStyle(GroupChild groupChild) throws Exception
    {
        GroupChild s = StyleResolver.resolveStyle(groupChild);
        this.writer.getFontHandler().writeProps(s.getParagraphProps(), false, false);
        this.writer.getCharHandler().writeCharProps(s.getCharacterProps(), false);
        this.writer.getColorHandler().writeTableAttrs(((FormatSet) s).getTableAttrs(), true);
        this.writer.getSectionHandler().writeRunAttrs(((FormatSet) s).getRunAttrs(), true);

        for (PageRun pageRun : ((FormatSet) groupChild).getOverrides().getEntries())
        {
            String name = RtfTableKeywords.getConditionalName(pageRun.getConditionalId());
            // Overrides whose conditional id gives a null or empty name write nothing.
            if (StringUtils.isNotEmpty(name))
            {
                // Closes the currently open entry, writing the name, and then opens a new one with
                // the same type keyword, index and \tsrowd. With two named overrides the style
                // produces three entries, each closed by one writeStyleBody call.
                writeStyleBody(groupChild);
                this.writer.getWriter().openGroup();
                this.writer.getWriter().openStyleEntry();
                this.writer.getWriter()
                        .writeControlWordValue(styleTypeKeyword(groupChild.getType()), groupChild.getStyleIndex());
                this.writer.getWriter().writeControlWord("\\tsrowd");
                if (pageRun.hasFont())
                    this.writer.getFontHandler().writeProps(pageRun.getFont(), false, false);
                if (pageRun.hasCharProps())
                    this.writer.getCharHandler().writeCharProps(pageRun.getCharProps(), false);
                if (pageRun.hasRunAttrs())
                    this.writer.getSectionHandler().writeRunAttrs(pageRun.getRunAttrs(), true);
                if (pageRun.hasParaAttrs())
                    this.writer.getSectionHandler().writeRunAttrs(pageRun.getParaAttrs(), true);
                if (pageRun.hasShadingAttrs())
                    this.writer.getColorHandler().writeTableAttrs(pageRun.getShadingAttrs(), true);
                // The condition keyword comes after that override's properties inside its entry.
                this.writer.getWriter().writeControlWord(name);
            }
        }
    }

    private static String styleTypeKeyword(int styleType)
    {
        switch (styleType)
        {
            case 1:
                return "\\s";
            case 2:
                return "\\*\\cs";
            case 3:
                return "\\*\\ts";
            default:
                throw new IllegalStateException("Unexpected style type.");
        }
    }
}
