/*
 * Renders a tree of rich-text nodes as Markdown text, acting as a visitor: each visit method
 * writes the markup for one node kind to the shared TextOutput and calls accept on child nodes, so
 * the walk recurses through headings, paragraphs, table cells and inline runs. Options read at
 * construction pick HTML or pipe-style tables and images, hash or underlined headings, and the
 * italic marker character. Inline text passes through the LinkResolver and then writeEmphasisText,
 * which wraps it in emphasis markers while keeping edge spaces outside them. Calling dispose
 * flushes the output once.
 */
package com.belvovio.viewer.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.markdown.EmphasisStyle;
import com.belvovio.viewer.internal.c.a.pd.markdown.MarkdownOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.FontAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.Heading;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.ImageNode;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.LinkNode;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.PlainText;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.Section;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.StyledNode;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.Table;
import com.belvovio.viewer.internal.c.a.pd.internal.richtext.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;

import java.util.Iterator;
import java.util.List;

public final class MarkdownWriter implements NodeVisitor {
    
    private static final char Tilde = '~';
    private static final char Asterisk = '*';
    private static final char Underscore = '_';
    
    private static final char Equals = '=';
    private static final char Dash = '-';
    
    private boolean disposed;
    private final MarkdownOptions options;
    private final LinkResolver linkResolver;
    private final TextOutput writer;
    /**
     * Chosen once in the constructor and used for both opening and closing italic markers, so
     * every run in one output uses the same character.
     */
    private final char emphasisChar;
    /**
     * Matches optional leading whitespace, a dash and at least one whitespace character at the
     * very start of the text, for example '  - item'.
     */
    private final Regex2 listItemPattern;
    
    public MarkdownWriter(MarkdownOptions options, LinkResolver linkResolver, TextOutput writer) {
        this.options = options;
        this.linkResolver = linkResolver;
        this.writer = writer;
        // Must run after options is assigned, since getEmphasisChar reads it; an unsupported value
        // makes the constructor itself throw.
        this.emphasisChar = getEmphasisChar();
        this.listItemPattern = new Regex2("^\\s*-\\s+", 0);
    }
    
    private char getEmphasisChar() {
        // Value 0 gives '*' and 1 gives '_'; any other value throws ArgumentException3 carrying
        // the EmphasisStyle constant name.
        switch (options.getSpaceBefore())
        {
            case 0:
                return Asterisk;
            case 1:
                return Underscore;
            default:
                throw new ArgumentException3(
                        StringHelper.format("Unsupported value: {0}",
                                new Object[]{EnumHelper.getName(EmphasisStyle.class, options.getSpaceBefore())}),
                        "_options.EmphasisStyle");
        }
    }
    
    @Override
    public final void visitImage(ImageNode n) {
        // An image without a source still emits one space, so neighbouring text stays separated.
        if (StringHelper.isNullOrEmpty(n.getSource())) {
            writer.write(" ");
        } else {
            // With the option on, an HTML img tag carries the width and height; otherwise plain
            // Markdown image syntax is written and the size is dropped.
            if (options.isEnabled()) {
                // Alignment 1 is left, 2 is right
                if (n.getAlignment() == 1 | n.getAlignment() == 2) {
                    writer.write(
                        StringHelper.format(
                            "<img src=\"{0}\" align=\"{1}\"  width=\"{2}\" height=\"{3}\" style=\"margin-right: 5px;\"/>",
                            new Object[]{n.getSource(),
                            n.getAlignment() == 1 ? "left" : "right",
                            Integer.valueOf(n.getWidth()),
                            Integer.valueOf(n.getHeight())}));
                } else {
                    writer.write(
                            StringHelper.format(
                                "<img src=\"{0}\" width=\"{1}\" height=\"{2}\" style=\"margin-right: 5px;\"/>",
                                new Object[]{n.getSource(), Integer.valueOf(n.getWidth()), Integer.valueOf(n.getHeight())}));
                }
            } else {
                // The surrounding spaces keep the image syntax from running into adjacent words.
                writer.write(StringHelper.format(" ![]({0}) ", new Object[]{n.getSource()}));
            }
        }
    }
    
    @Override
    public final void visitLink(LinkNode n) {
        // Only when both text and URL are empty is the link reduced to a single space; an empty
        // label with a URL still produces brackets around an empty label followed by the URL.
        if (StringHelper.isNullOrEmpty(n.getText()) && StringHelper.isNullOrEmpty(n.getUrl())) {
            writer.write(" ");
        } else {
            // The label goes through the resolver and is then trimmed and passed to
            // writeEmphasisText, so the link node's own formatting is applied inside the brackets.
            String text = linkResolver.resolve(n.getText());
            
            // Always add a space before start of the link if plain text.
            if (n.getPrevious() != null && TypeHelper.is(n.getPrevious(), StyledNode.class)
                    && !endsWithChar(TypeHelper.as(n.getPrevious(), StyledNode.class).getText(), ' ')) {
                writer.write(' ');
            }
            
            writer.write("[");
            writeEmphasisText(n, StringHelper.trim(text));
            writer.write(StringHelper.format("]({0})", new Object[]{n.getUrl()}));
            
            // Always add a space after end of the link if plain text.
            if (n.getNext() != null && TypeHelper.is(n.getNext(), StyledNode.class)
                    && !startsWithChar(TypeHelper.as(n.getNext(), StyledNode.class).getText(), ' ')) {
                writer.write(' ');
            }
        }
    }
    
    private boolean endsWithChar(String s, char ch) {
        // Used on the previous node's text; empty text counts as not ending in a space, so
        // visitLink still inserts a separating space before the link.
        int lastIndex = s.length() - 1;
        // Unsigned comparison: an empty string gives false
        return (lastIndex & 0xffffffffL) < (s.length() & 0xffffffffL) && s.charAt(lastIndex) == ch;
    }
    
    private boolean startsWithChar(String s, char ch) {
        // Empty text counts as not starting with the character, so visitLink still writes a
        // separating space after the link.
        return s.length() != 0 && s.charAt(0) == ch;
    }
    
    @Override
    public final void visitText(TextNode n) {
        String remainder = n.getText();
        
        // A dash marker counts as a list item only when this node has no previous sibling or
        // follows a text node ending in a newline; a dash in the middle of a line falls through
        // and stays part of the remainder.
        if (isListItem(n.getText())) {
            String listItemText = "";
            if (n.getPrevious() == null) {
                String[] tmp = new String[] {remainder};
                // Example: '  - buy milk' gives the marker '  - ', written raw, and the remainder
                // 'buy milk', which alone receives emphasis, so markers never wrap the dash.
                listItemText = stripListMarker(n.getText(), tmp);
                remainder = tmp[0];
            } else if (TypeHelper.is(n.getPrevious(), TextNode.class)
                    && StringHelper.endsWith(((TextNode) n.getPrevious()).getText(), "\n")) {
                String[] tmp = new String[] {remainder};
                listItemText = stripListMarker(n.getText(), tmp);
                remainder = tmp[0];
            }
            if (!"".equals(listItemText)) {
                writer.write(listItemText);
            }
        }
        
        // At this point the remainder either doesn't represent a list item or it has list mark stripped
        writeEmphasisText(n, linkResolver.resolve(remainder));
    }

    @Override
    public final void visitTable(Table table) {
        // The same option that switches images to HTML also switches tables to HTML.
        if (options.isEnabled()) {
            writeHtmlTable(table);
        } else {
            writeGfmTable(table);
        }
    }

    @Override
    public final void visitRawText(PlainText t) {
        writer.write(t.getText());
    }

    private void writeGfmTable(Table table) {
        /*
            | Column 1 | Column 2 | Column 3 |
            |----------|----------|----------|
            |          |          |          |
            |          |          |          |
         */
        writer.newLine();

        // A table with no rows leaves only the leading line break and nothing else.
        if (table.getRows().size() == 0)
            return;
        
        // Write table header
        Iterator iterator = ((Table.Row) table.getRows().get_Item(0)).getCells().iterator();
        try {
            while (iterator.hasNext()) {
                Table.Cell cell = (Table.Cell) iterator.next();
                writer.write('|');
                writer.write(' ');
                cell.accept(this);
                writer.write(' ');
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, so an exception
            // from a nested visit still releases it; every child walk below repeats this pattern.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.write('|');
        writer.newLine();

        // Write --- cells
        List widths = table.getFirstRowWidths();

        // This holds the header's cell count, so the separator has exactly one segment per header
        // cell; a column width of 3 yields '| --- '.
        int columnWidth = ((Table.Row) table.getRows().get_Item(0)).getCells().size();
        for (int i = 0; i < columnWidth; i++) {
            writer.write('|');
            writer.write(' ');
            for (int l = 0; l < (int)widths.get(i); l++)
                writer.write('-');
            writer.write(' ');
        }
        writer.write('|');
        writer.newLine();

        // Write rest of the cells
        for (int w = 1; w < table.getRows().size(); w++) {
            Iterator rowIterator = ((Table.Row) table.getRows().get_Item(w)).getCells().iterator();
            try {
                while (rowIterator.hasNext()) {
                    Table.Cell cell = (Table.Cell) rowIterator.next();
                    writer.write('|');
                    writer.write(' ');
                    cell.accept(this);
                    writer.write(' ');
                }
            } finally {
                if (TypeHelper.is(rowIterator, Disposable.class)) {
                    ((Disposable) rowIterator).dispose();
                }
            }
            writer.write('|');
            writer.newLine();
        }
        writer.newLine();
    }

    private void writeHtmlTable(Table table) {
        writer.newLine();

        if (table.getRows().size() == 0)
            return;

        // Header cells use th tags and later rows td tags, with every tag on its own line and the
        // cell content written between them.
        writer.writeLine("<table>");
        
        // Write header
        writer.writeLine("<tr>");
        Iterator iterator = ((Table.Row) table.getRows().get_Item(0)).getCells().iterator();
        try {
            while (iterator.hasNext()) {
                Table.Cell cell = (Table.Cell) iterator.next();
                writer.writeLine("<th>");
                cell.accept(this);
                writer.writeLine("</th>");
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeLine("</tr>");

        // Write rest of the cells
        for (int i = 1; i < table.getRows().size(); i++) {
            Table.Row row = (Table.Row) table.getRows().get_Item(i);

            writer.writeLine("<tr>");
            Iterator rowIterator = row.getCells().iterator();
            try {
                while (rowIterator.hasNext()) {
                    Table.Cell cell = (Table.Cell) rowIterator.next();
                    writer.writeLine("<td>");
                    cell.accept(this);
                    writer.writeLine("</td>");
                }
            } finally {
                if (TypeHelper.is(rowIterator, Disposable.class)) {
                    ((Disposable) rowIterator).dispose();
                }
            }
            writer.writeLine("</tr>");
        }

        writer.newLine();
    }

    @Override
    public final void visitInlines(Table.Cell node) {
        // Renders a cell's children in order with this same visitor, so text, link and image nodes
        // inside a table cell go through their own visit methods.
        Iterator iterator = node.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                ((Node2) iterator.next()).accept(this);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final void visitHeading(Heading h) {
        /*
            Examples:
            # Header 1
            ## Header 2
            ### Header 3

            or

            Header 1
            =
            Header 2
            -
         */
        int level;
        // The level is clamped to 1..6 for the hash form; for example, level 9 prints six hashes
        // and level 0 prints one.
        if (h.getLevel() < 1) {
            level = 1;
        } else if (h.getLevel() > 6) {
            level = 6;
        } else {
            level = h.getLevel();
        }
        
        writer.newLine();
        
        // The underlined form is chosen by the raw level, not the clamped one, so a level of 0 or
        // below also takes this branch and gets dashes, because attr starts as Dash.
        if (options.getSpaceAfter() != 0 && h.getLevel() <= 2) {
            int attr = Dash;
            if (h.getLevel() == 1)
                attr = Equals;
            if (h.getLevel() == 2)
                attr = Dash;
            // mark starts counting the characters written from here, so the underline can match
            // the length of the rendered heading text.
            writer.mark();
            Iterator iterator = h.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    ((Node2) iterator.next()).accept(this);
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Example: a level-1 heading rendering 'Intro' gives five characters since the mark
            // and an underline of '====='; emphasis markers written by children count toward this
            // length too.
            String lineString = StringHelper.repeat((char)attr, writer.getLengthSinceMark());
            writer.newLine();
            writer.writeLine(lineString);
        } else {
            for (int i = 0; i < level; i++) {
                writer.write("#");
            }
            writer.write(" ");
            Iterator iterator = h.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    ((Node2) iterator.next()).accept(this);
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        
        writer.newLine();
    }

    @Override
    public final void visitParagraph(Section paragraph) {
        // Line breaks before and after keep consecutive paragraphs apart in the output.
        writer.newLine();
        Iterator iterator = paragraph.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                ((Node2) iterator.next()).accept(this);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.newLine();
    }

    @Override
    public final void dispose() {
        // finish flushes only on its first call, so repeated dispose calls or a later finalize do
        // not flush the writer again.
        finish(true);
        DisposeHelper.suppressFinalize(this);
    }
    
    private void finish(boolean disposing) {
        if (!disposed) {
            writer.flush();
            disposed = true;
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        try {
            // A writer that was never disposed is still flushed when it is finalized.
            finish(false);
        } finally {
            super.finalize();
        }
    }

    private void writeEmphasisText(StyledNode text, String content) {
        // Italic or bold text can't have space before or after markup in reader.
        // If it is part of original text then we have to move it to outside of the markup.
        FontAttributes format = text.getFormat();

        // Font style 2 maps to one marker character, 1 to two and 3 to three; any other style adds
        // no italic markers.
        int italics = 0;
        if (format.getFontStyle() == 2) {
            italics = 1;
        } else if (format.getFontStyle() == 1) {
            italics = 2;
        } else if (format.getFontStyle() == 3) {
            italics = 3;
        }
        // Leading spaces are moved in front of the markers; the check requires a literal space
        // first, but the count then includes any whitespace characters at the start.
        if ((format.isBold() || italics != 0) && StringHelper.startsWith(content, " ")) {
            // Write required space before markup chars
            int leadingSpaces = countLeadingSpaces(content);
            for (int i = 0; i < leadingSpaces; i++) {
                writer.write(' ');
            }
        }
        // Bold opens with two tildes before the italic markers and closes after them, so the
        // markers nest symmetrically: bold with style 3, content ' hi ' and '_' gives '
        // ~~___hi___~~ '.
        if (format.isBold()) {
            writer.write(Tilde);
            writer.write(Tilde);
        }
        for (int i = 0; i < italics; i++)/* italic markup chars*/ {
            writer.write(emphasisChar);
        }
        // Unformatted text is written as it stands, keeping its spaces; formatted text is trimmed,
        // because its edge spaces are written outside the markers instead.
        if (!format.isBold() && italics == 0)/* no italic or bold markup*/ {
            writer.write(content);
        } else {
            writer.write(StringHelper.trim(content));
        }
        for (int i = 0; i < italics; i++)/* italic markup chars*/ {
            writer.write(emphasisChar);
        }
        if (format.isBold()) {
            writer.write(Tilde);
            writer.write(Tilde);
        }
        if ((format.isBold() || italics != 0) && StringHelper.endsWith(content, " ")) {
            // Write required space after markup chars
            int trailingSpaces = countTrailingSpaces(content);
            for (int i = 0; i < trailingSpaces; i++) {
                writer.write(' ');
            }
        }
    }

    private int countLeadingSpaces(String input) {
        int result = 0;
        // Counts whitespace up to the first non-whitespace character; an empty string returns 0
        // and an all-whitespace string counts every character.
        for (int i = 0; i < input.length(); i++) {
            if (Char.isWhiteSpace(input.charAt(i)))
                result++;
            else
                break;
        }
        return result;
    }

    private int countTrailingSpaces(String input) {
        int result = 0;
        // Scans backwards from the last character and stops at the first non-whitespace one; an
        // empty string returns 0.
        for (int i = input.length() - 1; i >= 0; i--) {
            if (Char.isWhiteSpace(input.charAt(i)))
                result++;
            else
                break;
        }
        return result;
    }

    private boolean isListItem(String input) {
        // Uses the same pattern as stripListMarker, so text reported here as a list item also
        // gives a successful match there.
        return listItemPattern.isMatch(input);
    }

    private String stripListMarker(String input, String[] stripped) {
        // Cleared first, so a failed match leaves the caller's remainder empty rather than
        // unchanged.
        stripped[0] = "";
        Match2 match = listItemPattern.match(input);
        if (match.isSuccess()) {
            // Because the pattern is anchored at the start, the match length is also the index
            // just past the marker, leaving only the item text.
            stripped[0] = StringHelper.substring(input, match.getLength());
            return match.getValue();
        }
        return "";
    }
}
