/*
 * Renders a visited document as a single HTML page. Visitor callbacks append table, list and
 * paragraph markup to a body buffer, and each cell style becomes a rule in an embedded stylesheet.
 * endDocument then wraps the stylesheet and body in the head/body shell and writes the result to
 * the output buffer. startDocument must run first, because it creates the body buffer, stylesheet
 * and style counter that the body and style callbacks write into. Bullet lists are tracked across
 * consecutive visitParagraph calls through the list flags and levels, so paragraphs must arrive in
 * document order. Name-keyed property and method accessors expose the same state and operations to
 * dynamic callers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.TextBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.css.EmbeddedCss;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ListItem;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Chars;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;
import com.belvovio.viewer.internal.pdf.internal.reflection.FontHelper2;
import com.belvovio.viewer.internal.pdf.internal.reflection.HorizontalAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.NumberFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;

/**
 * Callbacks with empty bodies (colors, images, font styles, runs) add no markup.
 */
public class HtmlWriter extends DefaultVisitor {
    /**
     * Final output. endDocument appends the whole page here, and addJavaScript also writes here
     * directly, so a script tag lands before or after the page depending on whether it is called
     * before or after endDocument.
     */
    public TextBuffer html;
    /**
     * Body markup collected between startDocument and endDocument; null until startDocument
     * assigns it.
     */
    public TextBuffer bodyHtml;
    /**
     * Gets one rule per addCellStyle call; endDocument writes its text inside head.
     */
    public EmbeddedCss embeddedCSS;
    /**
     * Number for the next ".cellStyle-N" rule; startDocument resets it to 0 and each registration
     * increments it.
     */
    public int lastCellStyleId;
    /**
     * True while a ul opened by visitParagraph is still open; the next non-list paragraph closes
     * it and clears the flag.
     */
    public boolean bulletListStarted;
    /**
     * Level of the most recent list item, -1 after initialize; the next item compares its level
     * with this to decide whether to nest, close levels, or just close the previous item.
     */
    public int bulletListLevel;
    /**
     * Only read and written through the name-keyed property accessors.
     */
    public boolean numberedListStarted;
    /**
     * Level of the item that opened the outermost ul; closing a list unwinds down to this level
     * and indents the final ul tag by it.
     */
    private int bulletListStartLevel;

    /**
     * Skips initialize, so the buffer and list setup that initialize performs does not happen for
     * writers built this way.
     */
    public HtmlWriter(EmptyOptions options) {
        super(EmptyOptions.EMPTY);
    }

    public HtmlWriter(TextBuffer html) {
        super(EmptyOptions.EMPTY);
        initialize(this, html);
    }

    /**
     * Static setup shared by constructors: runs the base-class init, stores the output buffer and
     * clears the list state; startDocument still has to run before any body callback.
     */
    protected static void initialize(HtmlWriter htmlWriter, TextBuffer html) {
        DefaultVisitor.init(htmlWriter);
        htmlWriter.html = html;
        htmlWriter.bulletListStarted = false;
        htmlWriter.numberedListStarted = false;
        htmlWriter.bulletListLevel = -1;
    }

    /**
     * Returns level tab characters, so indent(2) is "\t\t"; zero or a negative level gives "".
     */
    public static String indent(int level) {
        String result = "";
        for (int i = 0; i < level; i++) {
            result += "\t";
        }
        return result;
    }

    /**
     * Concatenates the run texts in order, escaping each one when escape is true; an empty list
     * yields "".
     */
    public static String joinRuns(ObjectList<TextFragment2> runs, boolean escape, boolean newLine, boolean trim) {
        String result = "";
        for (int i = 0; i < runs.length; i++) {
            TextFragment2 run = runs.get(i);
            result += escape ? escapeHtml(run.getText()) : run.getText();
        }
        return result;
    }

    /**
     * Each character is replaced in one pass, so "&lt;" in the input becomes "&amp;lt;" and is
     * never escaped twice. Both quote kinds are escaped so the result can also sit inside a quoted
     * attribute. Null stays null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds a class attribute value from the four border flags plus a per-style class. Left and
     * bottom borders with styleId 4 give "border-left border-bottom cellStyle-4"; no borders give
     * " cellStyle-4" with a leading space. A null style is the only case that returns "".
     */
    public static String cellStyleClasses(CellStyle cellStyle) {
        if (cellStyle == null) {
            return "";
        }

        String result = "";
        if (cellStyle.hasLeftBorder()) {
            result += "border-left ";
        }
        if (cellStyle.hasRightBorder()) {
            result += "border-right ";
        }
        if (cellStyle.hasTopBorder()) {
            result += "border-top ";
        }
        if (cellStyle.hasBottomBorder()) {
            result += "border-bottom ";
        }
        // Each border name is added with a trailing space, so whenever a border was added the last
        // character is that space.
        if (!ValueConverter.areEqual(result, "")) {
            // drop the trailing space
            result = Chars.substr(result, 0, result.length() - 1);
        }
        // The suffix uses styleId, while addCellStyle names rules by registration order, so a
        // style's CSS applies only when its styleId equals the counter value at the time it was
        // registered.
        return result + " cellStyle-" + cellStyle.styleId;
    }

    @Override
    public void visitColor(ColorValue colorValue) {

    }

    /**
     * Writes to html rather than bodyHtml; the filename is inserted verbatim into the src
     * attribute.
     */
    public void addJavaScript(String filename) {
        this.html.append(ValueConverter.asString("\t<script type=\"text/javascript\" src=\"" + filename + "\"></script>"));
    }

    /**
     * Unlike addJavaScript, this only returns the link tag and leaves it to the caller to decide
     * where to write it.
     */
    public String addCSS(String filename) {
        return "\t<link rel=\"stylesheet\" href=\"" + filename + "\" type=\"text/css\"/>";
    }

    @Override
    public void startDocument(StyleSheet styleSheet, boolean appendBackgroundImage) {
        // These three are what visitParagraph, the table callbacks and addCellStyle write into.
        // They are replaced rather than cleared, so each document starts with an empty body, no
        // rules and counter 0.
        this.bodyHtml = new TextBuffer();
        this.lastCellStyleId = 0;
        this.embeddedCSS = new EmbeddedCss();
    }

    @Override
    public void endDocument(StyleSheet styleSheet) {
        // Page order is: doctype, then head with charset, then all embedded CSS rules, then body
        // with the buffered markup. Because it only appends, a second call on the same html writes
        // a second page after the first.
        this.html.append(ValueConverter.asString("<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<meta charset=\"utf-8\"/>\n"));

        this.html.append(ValueConverter.asString(this.embeddedCSS.getText()));
        this.html.append(ValueConverter.asString("</head>\n" +
                "<body>\r\n\r\n"));
        // The body buffer goes in as collected, so all body markup must be complete before this
        // call.
        this.html.append(this.bodyHtml);
        this.html.append(ValueConverter.asString("</body>\r\n" +
                "</html>"));
    }

    @Override
    public void visitImage(PageGraphic image) {

    }

    /**
     * Reads the font style by field name ("size", "fontName", "style", "color"). Size is cast to
     * int, so 10.5 gives "font-size: 10". Size and family always come first, then bold and color
     * only when present. A bold 12.0 Arial style gives font-size: 12, font-family: Arial,
     * font-weight: bold.
     */
    public ObjectList<String> getFontStyleProps(Object fontStyle) {
        ObjectList<String> result = new ObjectList<>(
                new String[]{
                        "font-size: " + (int) ValueConverter.getNumericField(fontStyle, "size", true),
                        "font-family: " + ValueConverter.asString(ValueConverter.getField(fontStyle, "fontName", true))
                });

        if (FontHelper2.isBold((int) ValueConverter.getNumericField(fontStyle, "style", true))) {
            result.add("font-weight: bold");
        }

        // The color is skipped when the field is null or reports isEmpty, so no color declaration
        // is written in those cases.
        if ((ColorValue) ValueConverter.getField(fontStyle, "color", true) != null &&
                !(((ColorValue) ValueConverter.getField(fontStyle, "color", true)).isEmpty())) {
            result.add("color: #" + ((ColorValue) ValueConverter.getField(fontStyle, "color", true)).toHex());
        }

        return result;
    }

    /**
     * Cell-level declarations come first (background, then alignment), followed by the font
     * declarations of the cell's FontStyle field. A transparent background is skipped, and any
     * alignment other than Center or Right adds nothing.
     */
    public ObjectList<String> getCellStyleProps(Object cellStyle) {
        ObjectList<String> result = new ObjectList<>(new String[]{});

        if (((ColorValue) ValueConverter.getField(cellStyle, "BackgroundColor", true)) != null &&
                !((ColorValue) ValueConverter.getField(cellStyle, "BackgroundColor", true)).isTransparent()) {
            result.add("background-color: #" + ((ColorValue) ValueConverter.getField(cellStyle, "BackgroundColor", true)).toHex());
        }
        if (((HorizontalAlignment) ValueConverter.getField(cellStyle, "HorizontalAlignment", true)) == HorizontalAlignment.Center) {
            result.add("text-align: center");
        } else if (((HorizontalAlignment) ValueConverter.getField(cellStyle, "HorizontalAlignment", true)) == HorizontalAlignment.Right) {
            result.add("text-align: right");
        }

        return result.concat(this.getFontStyleProps(ValueConverter.getField(cellStyle, "FontStyle", true)));
    }

    @Override
    public void addFontStyle(Object fontStyle) {

    }

    @Override
    public void addCellStyle(Object cellStyle, ObjectList<NumberFormat2> cellNumberFormat) {
        // The rule is named with the current counter before the increment, so the first call after
        // startDocument defines cellStyle-0 and the next defines cellStyle-1.
        this.embeddedCSS.addStylesheet(".cellStyle-" + lastCellStyleId, getCellStyleProps(cellStyle));
        this.lastCellStyleId += 1;
    }

    /**
     * Closes level - nextLevel nesting steps; each step closes the open item, the nested ul and
     * the parent item holding it, all indented by the starting level. With level 3 and nextLevel 1
     * the three-tag block is written twice; when nextLevel is at least level nothing is written.
     */
    public void addClosedULByLevel(int level, int nextLevel) {
        String levelTab = indent(level);

        for (int i = 0; i < level - nextLevel; i++) {
            this.bodyHtml.append(ValueConverter.asString(
                    "</li>\n" +
                            levelTab + "\t</ul>\n" +
                            levelTab + "</li>\n")
            );
        }
    }

    /**
     * A single line with one run is written as that fragment's escaped text, and a single line
     * with several runs is joined and escaped. With several lines, each is joined and followed by
     * a space unless it is a list item, so two plain lines "a" and "b" become "a b ". A paragraph
     * with no lines writes nothing.
     */
    public void addParagraphText(Paragraph paragraph) {
        if (paragraph.textLines.length == 1) {
            TextFragment textLine = paragraph.getFirstTextLine();
            if (textLine.runs.length == 1) {
                this.bodyHtml.append(ValueConverter.asString(escapeHtml(textLine.getFirstFragment().getText())));
            } else {
                this.bodyHtml.append(ValueConverter.asString(HtmlWriter.joinRuns(textLine.runs, true, false, false)));
            }
        } else {
            for (int i = 0; i < paragraph.textLines.length; i++) {
                TextFragment textLine = (TextFragment) paragraph.textLines.get(i);
                this.bodyHtml.append(ValueConverter.asString(HtmlWriter.joinRuns(textLine.runs, true, false, false)));
                if (!(textLine.isListItem())) {
                    this.bodyHtml.append(ValueConverter.asString(" "));
                }
            }
        }
    }

    @Override
    public void visitParagraph(Paragraph paragraph) {
        ListItem listFragment;
        String listFragmentTab;
        // The first fragment of the first line decides list membership, so the paragraph needs at
        // least one line with one fragment.
        if (paragraph.getFirstTextLine().getFirstFragment().isInList()) {
            //Paragraph is in list
            listFragment = paragraph.getFirstTextLine().getFirstFragment().listItem;
            listFragmentTab = indent(listFragment.level);
            // First item of a new list: the outer ul opens at the item's indent, and its level
            // becomes the base that later closing unwinds to.
            if (!(this.bulletListStarted)) {
                this.bodyHtml.append(ValueConverter.asString(listFragmentTab + "<ul>\n"));
                this.bulletListStarted = true;
                this.bulletListStartLevel = listFragment.level;
            } else if (this.bulletListLevel != listFragment.level) {
                // Deeper item: a nested ul opens inside the previous li, which is why no closing
                // li tag is written first.
                if (this.bulletListLevel < listFragment.level) {
                    this.bodyHtml.append(ValueConverter.asString("\n" + listFragmentTab + "\t<ul>\n"));
                } else {
                    // Shallower item: each level in between is closed, including the open item, so
                    // the new li starts fresh.
                    addClosedULByLevel(this.bulletListLevel, listFragment.level);
                }
            } else {
                // Same level: only the previous item is closed.
                this.bodyHtml.append(ValueConverter.asString("</li>\n"));
            }
            this.bodyHtml.append(ValueConverter.asString(listFragmentTab + "\t<li>"));
            // Recorded after writing, so the next paragraph compares against this item.
            this.bulletListLevel = listFragment.level;
        } else if (this.bulletListStarted) { //List ended
            // For a non-list paragraph after a list, nested levels unwind down to the base, which
            // also closes the base item; at the base level only the current item is closed. The
            // outer ul is closed after that.
            if (this.bulletListLevel > this.bulletListStartLevel) {
                addClosedULByLevel(this.bulletListLevel, this.bulletListStartLevel);
            } else {
                this.bodyHtml.append(ValueConverter.asString("</li>\n"));
            }
            this.bodyHtml.append(ValueConverter.asString(indent(this.bulletListStartLevel) + "</ul>\n"));
            // bulletListLevel is left as is; the next list start goes through the not-started
            // branch and overwrites it.
            this.bulletListStarted = false;
        }

        //Append paragraph to current container
        this.bodyHtml.append(ValueConverter.asString("<p class=\""));
        // For a list item the paragraph sits inside the li just opened, otherwise at top level; a
        // null parentCell gives class="".
        this.bodyHtml.append(ValueConverter.asString(cellStyleClasses(paragraph.parentCell)));
        this.bodyHtml.append(ValueConverter.asString("\">"));
        addParagraphText(paragraph);
        this.bodyHtml.append(ValueConverter.asString("</p>"));


        // List paragraphs get no newline, so their closing li tag follows on the same line once
        // the next paragraph closes the item.
        if (!paragraph.getFirstTextLine().getFirstFragment().isInList()) {
            this.bodyHtml.append(ValueConverter.asString("\n"));
        }
    }

    @Override
    public void visitRuns(ObjectList<TextFragment2> runs) {

    }

    @Override
    public void writeSpan(String text, Object style) {
        // The text is escaped and placed in a bare span; no class or style attribute is written.
        this.bodyHtml.append(ValueConverter.asString("<span>"));
        this.bodyHtml.append(ValueConverter.asString(escapeHtml(text)));
        this.bodyHtml.append(ValueConverter.asString("</span>"));
    }

    @Override
    public void visitTableCellStart(CellStyle cellStyle, Object style) {
        // Opens a td, which stays open until visitTableCellEnd. cellStyleClasses returns "" only
        // for a null style, so the class attribute is left out only then; styleId 2 without
        // borders gives class=" cellStyle-2".
        String classes = HtmlWriter.cellStyleClasses(cellStyle);
        String colSpan = "";
        if (cellStyle != null && cellStyle.getColSpan() > 1) {
            colSpan = "";
        }
        this.bodyHtml.append(ValueConverter.asString("\t\t<td" + colSpan));
        if (!ValueConverter.areEqual(classes, "")) {
            boolean hasStyle = cellStyle != null;
            this.bodyHtml.append(ValueConverter.asString(" class=\"" + classes + "\">"));
        } else {
            this.bodyHtml.append(ValueConverter.asString(">"));
        }
        if (cellStyle != null) {
            // Content is written through visitCellContent only for a cell that is neither merged
            // nor empty; otherwise the td stays empty.
            if (!(cellStyle.merged) && !(cellStyle.isEmpty())) {
                this.bodyHtml.append(ValueConverter.asString("\n\t\t\t"));
                visitCellContent(cellStyle, style, false);
                this.bodyHtml.append(ValueConverter.asString("\t\t"));
            }
        }
    }

    @Override
    public void visitTableCellEnd() {
        this.bodyHtml.append(ValueConverter.asString("\t\t</td>\r\n"));
    }

    @Override
    public void visitTableStart(TableBlock table) {
        // Every table gets the same inline top margin, whatever the TableBlock holds.
        this.bodyHtml.append(ValueConverter.asString("<table style=\"margin-top:20px;\">\r\n"));
    }

    @Override
    public void visitTableEnd(TableBlock table) {
        this.bodyHtml.append(ValueConverter.asString("</table>\r\n"));
    }

    @Override
    public void visitTableRowStart(TableRow row) {
        this.bodyHtml.append(ValueConverter.asString("\t<tr>\r\n"));
    }

    @Override
    public void visitTableRowEnd(TableRow row) {
        this.bodyHtml.append(ValueConverter.asString("\t</tr>\r\n"));
    }

    @Override
    public double setNumericProperty(String name, double value, boolean isRaw) {
        // Only the two int fields are handled here. The cast truncates, so 2.9 stores 2, but the
        // value is returned as given; a null or any other name goes to the base class.
        if (name != null) {
            switch (name) {
                case "lastCellStyleId":
                    this.lastCellStyleId = (int) value;
                    return value;
                case "bulletListLevel":
                    this.bulletListLevel = (int) value;
                    return value;
            }
        }

        return super.setNumericProperty(name, value, isRaw);
    }

    @Override
    public double getNumericProperty(String name, boolean isRaw, boolean raw) {
        // Handles the same two names as setNumericProperty; anything else is answered by the base
        // class.
        if (name != null) {
            switch (name) {
                case "lastCellStyleId":
                    return this.lastCellStyleId;
                case "bulletListLevel":
                    return this.bulletListLevel;
            }
        }

        return super.getNumericProperty(name, isRaw, raw);
    }

    @Override
    public Object setProperty(String name, Object value, boolean isRaw) {
        // Values are converted by name: int fields through toInt, the two list flags through a
        // Boolean cast that fails for values of any other type, and the buffers and stylesheet are
        // stored as the same object passed in. The value is returned unchanged.
        if (name != null) {
            switch (name) {
                case "bulletListLevel":
                    this.bulletListLevel = ValueConverter.toInt(value);
                    return value;
                case "IsNumberedListStarted":
                    this.numberedListStarted = ValueConverter.toBoolean((Boolean) value);
                    return value;
                case "IsBulletListStarted":
                    this.bulletListStarted = ValueConverter.toBoolean((Boolean) value);
                    return value;
                case "lastCellStyleId":
                    this.lastCellStyleId = ValueConverter.toInt(value);
                    return value;
                case "embeddedCSS":
                    this.embeddedCSS = (EmbeddedCss) value;
                    return value;
                case "bodyHtml":
                    this.bodyHtml = (TextBuffer) value;
                    return value;
                case "html":
                    this.html = (TextBuffer) value;
                    return value;
            }
        }

        return super.setProperty(name, value, isRaw);
    }

    @Override
    public Object getObjectProperty(String name, boolean isRaw, boolean self, boolean raw) {
        // Besides the field values, each listed method name returns a new MethodReference holding
        // this writer and that name, so dynamic callers can get the operation by name. Unknown or
        // null names go to the base class.
        if (name != null) {
            switch (name) {
                case "bulletListLevel":
                    return this.bulletListLevel;
                case "IsNumberedListStarted":
                    return this.numberedListStarted;
                case "IsBulletListStarted":
                    return this.bulletListStarted;
                case "lastCellStyleId":
                    return this.lastCellStyleId;
                case "embeddedCSS":
                    return this.embeddedCSS;
                case "bodyHtml":
                    return this.bodyHtml;
                case "html":
                    return this.html;
                case "startDocument":
                    return new MethodReference(this, "startDocument");
                case "endDocument":
                    return new MethodReference(this, "endDocument");
                case "addFontStyle":
                    return new MethodReference(this, "addFontStyle");
                case "addCellStyle":
                    return new MethodReference(this, "addCellStyle");
                case "addBackground":
                    return new MethodReference(this, "addBackground");
                case "visitTableStart":
                    return new MethodReference(this, "visitTableStart");
                case "visitTableEnd":
                    return new MethodReference(this, "visitTableEnd");
                case "visitTableRowStart":
                    return new MethodReference(this, "visitTableRowStart");
                case "visitTableRowEnd":
                    return new MethodReference(this, "visitTableRowEnd");
                case "visitTableCellStart":
                    return new MethodReference(this, "visitTableCellStart");
                case "visitTableCellEnd":
                    return new MethodReference(this, "visitTableCellEnd");
                case "visitParagraph":
                    return new MethodReference(this, "visitParagraph");
                case "visitTextLine":
                    return new MethodReference(this, "visitTextLine");
                case "visitTextRun":
                    return new MethodReference(this, "visitTextRun");
                case "visitImage":
                    return new MethodReference(this, "visitImage");
                case "addJavaScript":
                    return new MethodReference(this, "addJavaScript");
                case "addCSS":
                    return new MethodReference(this, "addCSS");
                case "getFontStyleProps":
                    return new MethodReference(this, "getFontStyleProps");
                case "getCellStyleProps":
                    return new MethodReference(this, "getCellStyleProps");
                case "addParagraphText":
                    return new MethodReference(this, "addParagraphText");
                case "addClosedULByLevel":
                    return new MethodReference(this, "addClosedULByLevel");
            }
        }

        return super.getObjectProperty(name, isRaw, self, raw);
    }

    @Override
    public Object invokeMethod(String name, Object[] args) {
        // name must not be null: unlike the property accessors there is no null check, and a
        // switch on a null String throws NullPointerException. Visitor callbacks go through
        // ValueConverter.callMethod with the raw args. Helpers are called directly with args
        // unpacked by position, so they need one argument, or two for addClosedULByLevel; the void
        // helpers return null.
        switch (name) {
            case "visitTableRowEnd":
            case "visitTableRowStart":
            case "visitTableEnd":
            case "visitTableStart":
            case "visitTableCellEnd":
            case "visitTableCellStart":
            case "visitTextRun":
            case "visitTextLine":
            case "visitParagraph":
            case "addCellStyle":
            case "addFontStyle":
            case "visitImage":
            case "endDocument":
            case "startDocument":
            case "addBackground":
                return ValueConverter.callMethod(this, name, args);
            case "getFontStyleProps":
                return getFontStyleProps(args[0]);
            case "addCSS":
                return this.addCSS(ValueConverter.asString(args[0]));
            case "addJavaScript":
                this.addJavaScript(ValueConverter.asString(args[0]));
                return null;
            case "addParagraphText":
                this.addParagraphText((Paragraph) args[0]);
                return null;
            case "getCellStyleProps":
                return getCellStyleProps(args[0]);
            case "addClosedULByLevel":
                this.addClosedULByLevel(ValueConverter.toInt(args[0]), ValueConverter.toInt(args[1]));
                return null;
            default:
                break;
        }

        return super.invokeMethod(name, args);
    }

    @Override
    public void registerProperties(ObjectList<String> list) {
        // Adds the seven names this class stores as fields, before the base class adds its own.
        list.add("IsNumberedListStarted");
        list.add("bulletListLevel");
        list.add("IsBulletListStarted");
        list.add("lastCellStyleId");
        list.add("embeddedCSS");
        list.add("bodyHtml");
        list.add("html");
        super.registerProperties(list);
    }
}
