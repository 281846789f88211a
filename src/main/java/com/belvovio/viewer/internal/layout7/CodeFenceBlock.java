/*
 * Recognises a fenced code block of backticks or tildes and collects its lines until a matching
 * closing fence. matchOpen accepts a fence only when it is at least three characters long and
 * indented at most three columns. It also takes the first word of the info string as the language.
 * dispatch then decides, for each incoming block of a given type, whether it becomes a code line,
 * is skipped, or closes this block. The block produces no inline text of its own.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class CodeFenceBlock extends LineBreakJoinedText {
    @Override
    final boolean matchOpen(String line, int lineNo) {
        if (!matchFence(line, lineNo))
            return false;
        if (getContent().length() < 3)
            return false;
        if (getIndent() > 3)
            return false;
        if (StringUtils.indexOf(getContent(), getContent().charAt(0), 1) != -1)
            return false;
        // A backtick fence may not carry a backtick in its info string; tilde fences have no such
        // limit.
        if (getContent().charAt(0) == '`' && getInfoString().indexOf('`') != -1)

            return false;
        this.language = StringUtil.strip(getInfoString());
        int n = StringUtils.indexOfSpace(this.language);

        // Keeps only the first word, so an info string of "java linenums" leaves the language as
        // "java".
        if (n != -1)
            this.language = this.language.substring(0, 0 + n);

        return true;
    }

    @Override
    final boolean dispatch(Element2 parser) {
        switch (parser.getBlockType()) {
            // Content lines are stored raw after slicing the line by this fence's indent, and the
            // block is marked as text type 17.
            case 11:
            case 13:
                ListUtil.add(getLines(),
                        StringUtils.slice(
                                parser.getInfoString(),
                                getIndent()));
                markAsText((byte) 17);


                return true;


            case 15:
            case 16:

            // These block types are not allowed to open inside the code block; skip(2) passes them
            // over and false tells the caller they were not consumed.
            case 17:
            case 23:

                parser.skip(2);
                return false;

            // Type 24 is this class's own block type, so the parser here is another fence. The
            // cast below depends on that.
            case 24:
                // A closing fence must be at least as long as the opening one and use the same
                // character; anything else is skipped.
                if (parser.getContent().length() < getContent().length()

                        || getContent().charAt(0) != parser.getContent().charAt(0)) {
                    parser.skip(2);
                    return false;
                }
                // A fence that carries a language is an opening fence, so it cannot close this
                // block.
                if (((CodeFenceBlock)parser).language.length() > 0) {
                    parser.skip(2);
                    return false;
                }
                finishBlock();
                return true;
        }

        return super.dispatch(parser);
    }

    @Override
    protected final String makeText(String rawText, int line, int offset) {
        // Always empty, because code content is kept as raw lines rather than inline text.
        return "";
    }

    @Override
    protected final boolean isFenceChar(char chr) {
        return (chr == '`' || chr == '~');
    }

    @Override
    final byte getBlockType() {
        return 24;
    }

    final String getLanguage() {
        return this.language;
    }

    private String language;
}
