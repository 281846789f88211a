/*
 * Writes indented HTML markup through an IndentedWriter and registers CSS rules with a style
 * manager. beginTag and beginTagWithText push a (tag, parent) pair onto a stack. endElement and
 * endElementAndLine pop that pair and make the parent the current tag again. Styles need a fixed
 * call order: beginRenderStyle, then addStyle calls, then one render call, which reuses or
 * registers a matching rule and clears the pending set. Text is written with runs of whitespace
 * turned into non-breaking spaces, and dispose releases the writer.
 */
package com.belvovio.viewer.internal.c.a.n.internal.html;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Utf8Encoding;
import com.belvovio.viewer.internal.c.a.n.internal.expressions.IndentedWriter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.CharUtil;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectSink;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.io6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.css.AdaptiveResampler;
import com.belvovio.viewer.internal.css.CssWriter;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * HTML writer with indentation and registration of CSS styles.
 */
public class HtmlTextWriter implements Disposable {

    /**
     * The default encoding.
     */
    protected static final Encodings defaultWriter = new Utf8Encoding(false);

    /**
     * Each entry pairs an open tag with the tag that was on top when it was opened, so closing a
     * tag can restore its parent.
     */
    private final Stack<HtmlTagPair> tagStack = new Stack<>();

    private final CssWriter styleManager;

    /**
     * Used by writeText to emit non-breaking spaces.
     */
    private final HtmlWriter tagBuilder;

    /**
     * Set to null by disposeWriter, so any later call that writes fails.
     */
    private IndentedWriter writer;

    private HtmlTag currentTag;

    /**
     * Holds pending style properties; it is non-null only between beginRenderStyle and the next
     * render call.
     */
    private AdaptiveResampler styles;

    /**
     * True only when the runtime class has exactly this name, so subclasses of that class do not
     * match.
     */
    private boolean isMockWriter;

    /**
     * Initializes a new instance of the {@code HtmlTextWriter} class.
     *
     * @param writer  The source to write by.
     * @param manager The style manager.
     */
    public HtmlTextWriter(StreamWriter2 writer, CssWriter manager) {
        this.writer = new IndentedWriter(writer);
        tagBuilder = new HtmlWriter(this);
        // Each indent step is one tab, and output starts one level deep rather than at column
        // zero.
        this.writer.setIndentChar('\t');
        this.writer.setIndentSize(1);
        this.writer.setIndentLevel(1);
        styleManager = manager;

        isMockWriter = this.getClass().getName()
                .equals("com.belvovio.viewer.internal.c.a.n.internal.html.mocks.MockStreamHtmlTextWriter");
    }

    /**
     * Gets the current tag.
     *
     * @return Gets the current tag.
     */
    protected HtmlTag getCurrentTag() {
        return currentTag;
    }

    /**
     * Sets the current tag.
     *
     * @param value The current tag.
     */
    protected void setCurrentTag(HtmlTag value) {
        currentTag = value;
    }

    public IndentedWriter getWriter() {
        return writer;
    }

    /**
     * Visible characters are buffered and flushed before any non-breaking space, so text and
     * spaces keep their order. A single whitespace char after buffered text is kept as is. A run
     * of two or more, or one with an empty buffer, becomes one non-breaking space per char. For "a
     * b": 'a' is buffered, the run of 2 at index 1 flushes "a", writes two non-breaking spaces and
     * moves i to 2, and "b" is written at the end.
     */
    public void writeText(String body, boolean newLine, boolean noHtmlDecoding) {
        MessageBuilder buffer = new MessageBuilder();

        for (int i = 0; i < body.length(); i++) {
            char p = body.charAt(i);

            // With newLine set, the carriage return itself is dropped: it only flushes the buffer
            // and, with noHtmlDecoding, adds one non-breaking space.
            if (newLine && (p == '\r')) {
                writer.write(buffer.toString());
                buffer.remove(0, buffer.length());

                if (noHtmlDecoding) {
                    tagBuilder.writeNbsp();
                }
            } else if (isIdeographicSpace(p) || !CharUtil.isWhiteSpace(p)) {
                buffer.append(normalizeChar(p));
            } else {
                // p is whitespace here, so the run counted from i has length one or more.
                int wslen = countLeadingWhitespace(body, i);

                if ((wslen == 1) && (buffer.length() != 0)) {
                    buffer.append(p);
                } else {
                    writer.write(buffer.toString());
                    buffer.remove(0, buffer.length());

                    // Skips the rest of the run; the loop's own i++ then moves past its last char.
                    i += wslen - 1;

                    while (wslen != 0) {
                        tagBuilder.writeNbsp();
                        wslen--;
                    }
                }
            }
        }

        // Writes text left after the last whitespace run; an empty body writes nothing.
        if (buffer.length() != 0) {
            writer.write(buffer.toString());
        }
    }

    /**
     * Only the soft hyphen is replaced; every other char passes through unchanged.
     */
    private char normalizeChar(char p) {
        // SHY
        if (p == '\u00ad') {
            // -
            p = 0x2D;
        }

        return p;
    }

    private boolean isIdeographicSpace(char p) {
        // U+3000 IDEOGRAPHIC SPACE
        return p == 0x3000;
    }

    public void writeFormatted(String format, Object... arg) {
        writer.write(StringUtils.format(format, arg));
    }

    /**
     * Writes a tag
     *
     * @param html The html
     */
    public void beginTag(int html) {
        beginTagWithText(html, null);
    }

    /**
     * The html class is the style manager's base name followed by "ie"; for example, base "doc"
     * gives class "docie".
     */
    public void writeIeHtmlClass() {
        String cssName = styleManager.getBaseName();

        String buffer = StringUtils.concat(new String[]{"<!--[if IE]>  <html class=\"", cssName, "ie\"> <![endif]-->"});
        writer.writeLine(buffer);
    }

    /**
     * Writes a tag with text
     *
     * @param html The html
     * @param text The text
     */
    public void beginTagWithText(int html, String text) {
        HtmlTag tag = new HtmlTag(html);
        // The hook runs before the markup is written, so subclasses can act before the opening tag
        // appears.
        onTagStart(html);

        if (text == null) {
            writer.writeOpenTag(getTagMarkup(tag));
        } else {
            writer.writeTagWithText(getTagMarkup(tag), text);
        }

        // The new tag becomes current before it is pushed, and pushTag records the previous top as
        // its parent.
        setCurrentTag(tag);
        pushTag(getCurrentTag());
    }

    /**
     * Writes closing tag and flush line.
     */
    public void endElement() {
        // The pair is popped before the end tag is written, so a stylesheet link for the closed
        // tag lands inside it.
        popElement();
        writer.writeEndTag();
    }

    /**
     * Writes a closing tag
     */
    public void endElementAndLine() {
        popElement();
        writer.writeEndTagLine();
    }

    private void popElement() {
        HtmlTagPair parent = popTagState();
        // With an empty stack the current tag is left unchanged, but the callers still write an
        // end tag.
        if (parent == null) {
            return;
        }

        // At this point getCurrentTag is still the tag being closed.
        if (getCurrentTag().getCode() == 4) {
            writeStylesheetLink();
        }

        // For the outermost tag the parent is null, so the current tag becomes null.
        setCurrentTag(parent.getSecond());
    }

    /**
     * Uses a fresh HtmlWriter rather than tagBuilder, and writes a tag carrying "stylesheet",
     * "text/css" and the style manager's name.
     */
    private void writeStylesheetLink() {
        new HtmlWriter(this).openTag(9)
                .addAttribute(26, "stylesheet")
                .addAttribute(34, "text/css")
                .addAttribute(15, styleManager.getName())
                .endTag();
    }

    /**
     * Writes an attribute
     *
     * @param key   The key
     * @param value The value
     */
    public void writeAttribute(int key, String value) {
        // The name comes from getAttributeName, which by default reads the HtmlAttribute table;
        // for example, key 9 gives "Class".
        writer.writeAttribute(getAttributeName(new HtmlAttribute(key)), value);
    }

    /**
     * Starts to render styles
     */
    public void beginRenderStyle() {
        styles = new AdaptiveResampler();
    }

    /**
     * Registers a style in the context
     *
     * @param key   The key
     * @param value The value
     */
    public void addStyle(int key, String value) {
        if (styles == null) {
            throw new InvalidOperationException("Call \"BeginRenderStyle\" method before adding styles.");
        }

        styles.setProperty(key, value);
    }

    /**
     * Renders the styles
     */
    public String renderStyles() {
        if (styles == null) {
            throw new InvalidOperationException("Call \"BeginRenderStyle\" method before render styles.");
        }

        String name;

        // An equal rule that is already registered is reused by name instead of being added again.
        if (styleManager.containsRule(styles)) {
            name = styleManager.findName(styles);
        } else {
            name = styleManager.addRule(styles);
        }

        // Key 9 is "Class", so the rule name, with repeated names removed, is written as the class
        // attribute.
        writeAttribute(9, deduplicateClassNames(name));

        // Clearing the pending set means every render needs its own beginRenderStyle.
        styles = null;
        return name;
    }

    public String renderStylesTracked(boolean[] hasProperties) {
        return renderStylesFor(null, hasProperties);
    }

    public String renderStylesFor(String selector, boolean[] hasProperties) {
        if (styles == null) {
            throw new InvalidOperationException("Call \"BeginRenderStyle\" method before render styles.");
        }

        String name;
        // hasProperties needs at least one element; its first slot is set to true when an equal
        // rule was already registered. Unlike renderStyles, this writes no attribute.
        hasProperties[0] = styleManager.containsRule(styles);

        if (hasProperties[0]) {
            name = styleManager.findName(styles);
        } else {
            // A null or empty selector goes through addRule; otherwise the rule is added under the
            // given selector.
            name = StringUtils.isNullOrEmpty(selector) ? styleManager.addRule(styles) : styleManager.addRuleWithSelector(styles, selector);
        }

        styles = null;

        return name;
    }

    /**
     * Writes the given style mark
     *
     * @param style The style
     */
    public void writeStyleAttribute(String style) {
        writeAttribute(9, deduplicateClassNames(style));
    }

    /**
     * Adds a style sheet.
     *
     * @param selector The head of the tag
     * @param style    The style to apply
     */
    public void addStyleSheet(String selector, AdaptiveResampler style) {
        // An existing selector keeps its first rule, so later styles under the same name are
        // ignored.
        if (!styleManager.containsName(selector)) {
            styleManager.addRuleNamed(selector, style);
        }
    }

    /**
     * Overridable hook; by default it writes the tag's own name.
     */
    protected String getTagMarkup(HtmlTag tag) {
        return tag.getName();
    }

    /**
     * Overridable hook; by default it writes the name from the attribute table.
     */
    protected String getAttributeName(HtmlAttribute key) {
        return key.getValue();
    }

    /**
     * Starts the creation of a tag
     *
     * @param html The html
     */
    protected void onTagStart(int html) {
    }

    /**
     * Pushes the tag
     *
     * @param tag The tag
     */
    private void pushTag(HtmlTag tag) {
        HtmlTag top = null;

        // The root tag gets a null parent.
        if (tagStack.size() != 0) {
            top = tagStack.peek().getFirst();
        }

        HtmlTagPair state = new HtmlTagPair(tag, top);
        tagStack.push(state);
    }

    private HtmlTagPair popTagState() {
        if (tagStack.size() == 0) {
            return null;
        }

        return tagStack.pop();
    }

    /**
     * Indents the text
     */
    public void indent() {
        writer.indent();
    }

    /**
     * Unindents the text
     */
    public void unindent() {
        writer.unindent();
    }

    /**
     * If disposing is {@code true}, this releases the resources used by this object.
     *
     * @param disposing Whether to release the resources.
     */
    protected void disposeWriter(boolean disposing) {
        // A call with disposing false releases nothing.
        if (!disposing) {
            return;
        }

        // A second dispose does nothing, because writer is already null after the first.
        if (writer == null) {
            return;
        }

        // Only for the mock class, the indent level is cycled and the style manager is flushed and
        // closed before the writer is disposed.
        if (isMockWriter) {
            writer.indent();
            writer.unindent();

            styleManager.flush();
            styleManager.close();
        }

        writer.dispose();
        writer = null;
    }

    @Override
    public void dispose() {
        disposeWriter(true);

        ObjectSink.consume(this);
    }

    /**
     * Counts consecutive whitespace chars from offset, that char included. It returns 0 when
     * offset is at or past the end or the char there is not whitespace.
     */
    private static int countLeadingWhitespace(String s, int offset) {
        int c = 0, p = offset;

        while (p < s.length()) {
            if (!CharUtil.isWhiteSpace(s.charAt(p))) {
                break;
            }

            c++;
            p++;
        }

        return c;
    }

    /**
     * Splits on spaces and dots and keeps the first occurrence of each name, in order, joined by
     * single spaces; for example, "x y x" becomes "x y" and "x.y" becomes "x y".
     */
    private static String deduplicateClassNames(String value) {
        List<String> cssClasses = new LinkedList<>();

        for (String token : StringUtils.split(value, new String[]{" ", "."}, 1)) {
            if (!cssClasses.contains(token)) {
                cssClasses.add(token);
            }
        }

        return StringUtils.join(" ", cssClasses.toArray(new String[0]));
    }
}
