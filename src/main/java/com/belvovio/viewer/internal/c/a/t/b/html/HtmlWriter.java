package com.belvovio.viewer.internal.c.a.t.b.html;

import com.belvovio.viewer.internal.shared.engine.layout.runtime.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.shared.engine.layout.core.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.css2.CssFontWriter;
import com.belvovio.viewer.internal.c.a.t.b.css2.Style;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.shared.engine.layout.core.support.text.decoding.PairOperandsB;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.shared.engine.layout.core.xml.Decoder;
import com.belvovio.viewer.internal.shared.engine.layout.core.io7.CacheAwareAllocator;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Writes HTML through a Decoder and keeps open tags on a stack, so each end call knows which
 * element it closes and which tag becomes current again.
 */
public class HtmlWriter implements CloseableIterator
{

    private Decoder writer;

    private HtmlTag currentTag;

    private final Stack<TagEntry> tagStack = new Stack<TagEntry>();

    private Style styleSheet;

    private final CssFontWriter styleRenderer;

    protected static final CryptoProvider defaultOptions = new PairOperandsB(false);

    private boolean testMode; // set when the writer's type name belongs to the test namespace

    protected HtmlTag getCurrentTag()
    {
        return this.currentTag;
    }

    protected void setCurrentTag(HtmlTag value)
    {
        this.currentTag = value;
    }

    public HtmlWriter(CacheAwareAllocator mgr, CssFontWriter styleRenderer)
    {
        this.writer = new Decoder(mgr);
        // Indentation is on by default, one tab per level. HtmlTagBuilder.setIndent switches it
        // between 1 and 0.
        this.writer.setIndentChar('\t');
        this.writer.setIndentation(1);
        this.writer.setIndentSize(1);

        this.styleRenderer = styleRenderer;
        this.testMode = StringHelper.contains(ObjectUtils.getTypeOf(this).getFullName(), "Aspose.Builder.HTML.Tests");
    }

    /**
     * The string writer accessor.
     */
    public Decoder getWriter()
    {
        return this.writer;
    }

    /**
     * Write text by splitting it at new line marks. Convert any space sequences
     * to non-breaking spaces.
     */
    public void writeText(String text, boolean makeBreaks, boolean useBr)
    {
        TextBuilder sb = new TextBuilder();
        for (int i = 0; i < text.length(); ++i)
        {
            char c = text.charAt(i);

            // With makeBreaks false, a carriage return falls through to the checks below.
            if (makeBreaks && c == '\r') // make breaks if param is true and char is a carriage return
            {
                this.writer.writeText(sb.toString());

                sb.remove(0, sb.getLength());

                if (useBr)
                    this.writer.writeRaw(" &#160;");
            }
            else if (isIdeographicSpace(c)) // ideographic space is written as is
            {
                sb.appendChar(normalizeChar(c));
            }
            else if (CharHelper.isWhiteSpace(c))
            {
                // A whole whitespace run is handled at once. In "a  b", at i = 1 the run is 2, so
                // "a" is flushed, i moves to 2, two &#160; are written, and the loop resumes at
                // 'b'.
                int spaceLen = countLeadingSpaces(text, i);

                // A lone space after text stays a plain character. A lone space at the start of
                // the buffer, or any run of two or more, becomes &#160; entities so browsers don't
                // collapse them.
                if (spaceLen == 1 && sb.getLength() != 0)
                    sb.appendChar(c);
                else
                {
                    this.writer.writeText(sb.toString());

                    sb.remove(0, sb.getLength());

                    i += spaceLen - 1; // the outer loop adds the last one

                    // instead of regular white space use &#160;
                    while (spaceLen != 0)
                    {
                        this.writer.writeRaw("&#160;");
                        --spaceLen;
                    }

                }
            }
            else
            {
                sb.appendChar(normalizeChar(c));
            }
        }

        if (sb.getLength() != 0) // write out last string if created.
            this.writer.writeText(sb.toString());
    }

    // Soft hyphen is written as a regular hyphen.
    private char normalizeChar(char c)
    {
        return c == '\u00AD' ? '-' : c;
    }

    private boolean isIdeographicSpace(char c)
    {
        return (c == '\u3000');
    }

    /**
     * A direct line-to-stream formatted string write method.
     */
    public void writeFormatted(String format, Object... args)
    {
        this.writer.writeText(StringHelper.format(format, args));
    }

    /**
     * Begin a tag with the given name.
     */
    public void beginTag(int tagName)
    {
        this.beginElement(tagName, null);
    }

    /**
     * Written raw before the html element. The class is the renderer's name followed by "ie".
     */
    public void writeIeHeader()
    {
        String documentName = this.styleRenderer.getName();
        this.writer.writeRaw(
                StringHelper.concatStrings(new String[] { "<!--[if IE]>  <html class=\"", documentName, "ie\"> <![endif]-->" }));
    }

    /**
     * Write a tag with the optional attribute value pair.
     */
    public void beginElement(int tagName, String altText)
    {
        // The tag becomes current and is pushed only after its begin tag is written, so onBeginTag
        // still sees the previous current tag.
        HtmlTag tagDefinition = new HtmlTag(tagName);
        this.onBeginTag(tagName);

        if (altText == null)
            this.writer.writeBeginTag(this.getTagName(tagDefinition));
        else
            this.writer.writeBeginTag(this.getTagName(tagDefinition), altText);

        this.setCurrentTag(tagDefinition);
        this.pushTag(this.getCurrentTag());
    }

    /**
     * End a tag.
     */
    public void endTag()
    {
        closeCurrentElement();

        this.writer.writeEndTag();
    }

    /**
     * End a tag without a line break.
     */
    public void endTagFlat()
    {
        closeCurrentElement();

        this.writer.writeFlatEndTag();
    }

    /**
     * Pops the innermost tag and makes its parent current. With an empty stack nothing changes,
     * yet endTag and endTagFlat still write an end tag.
     */
    private void closeCurrentElement()
    {
        TagEntry entry = popTag();

        if (entry == null)
            return;

        // This runs before the caller writes the end tag, so the stylesheet link lands inside
        // head. The link's own endTag re-enters here, pops the link and sets current to the tag
        // below head; the assignment below then sets that same parent.
        if (this.getCurrentTag().getCode() == 4) // HEAD
        {
            writeStylesheetLink();
        }

        this.setCurrentTag(entry.getParentTag());
    }

    private void writeStylesheetLink()
    {
        // Nothing is written when the renderer has no stylesheet URL.
        if (StringHelper.isNullOrEmpty(this.styleRenderer.getStyleSheetUrl()) == false)
            new HtmlTagBuilder(this) //
                    .openTag(9) // Link tag
                    .addAttribute(26, "stylesheet") // Rel attribute
                    .addAttribute(34, "text/css") // Type attribute
                    .addAttribute(15, this.styleRenderer.getStyleSheetUrl()).endTag();
    }

    /**
     * Add an attribute to a tag
     */
    public void writeAttribute(int attributeName, String attributeValue)
    {
        this.writer.writeAttribute(this.getAttributeName(new HtmlAttribute(attributeName)), attributeValue);
    }

    /**
     * Start collecting style properties.
     */
    public void beginRenderStyle()
    {
        // Each call starts a fresh Style, so properties collected and not yet rendered are
        // dropped.
        this.styleSheet = new Style();
    }

    /**
     * Add a style to the last element.
     */
    public void addStyle(int styleName, String styleValue)
    {
        if (this.styleSheet == null)
            throw new InvalidOperationException2("Call \"BeginRenderStyle\" method before adding styles.");

        this.styleSheet.setProperty(styleName, styleValue);
    }

    /**
     * Write the style to the containing element as the class attribute.
     */
    public String endRenderStyle()
    {
        if (this.styleSheet == null)
            throw new InvalidOperationException2("Call \"BeginRenderStyle\" method before render styles.");

        String styleName;
        // An equal style that is already registered is reused under its existing name; otherwise a
        // new named rule is added.
        boolean behavior = this.styleRenderer.containsDescriptor(this.styleSheet);

        if (behavior)
            styleName = this.styleRenderer.findFontName(this.styleSheet);
        else
            styleName = this.styleRenderer.addNamedRule(this.styleSheet);

        // Only the attribute value is deduplicated; the caller gets the name exactly as the
        // renderer returned it.
        this.writeAttribute(9, dedupeClassNames(styleName));

        // After this, every render needs a new beginRenderStyle; addStyle throws until then.
        this.styleSheet = null;

        return styleName;
    }

    /**
     * Registers the collected styles and returns their class name.
     */
    public String renderStyles(boolean[] isNew)
    {
        // Unlike endRenderStyle, this writes no class attribute.
        return renderStylesNamed(null, isNew);
    }

    /**
     * Registers the collected styles under a specific name and returns their
     * class name.
     */
    public String renderStylesNamed(String name, boolean[] isNew)
    {
        if (this.styleSheet == null)
            throw new InvalidOperationException2("Call \"BeginRenderStyle\" method before render styles.");

        String contents;
        // isNew needs at least one element. isNew[0] gets the containsDescriptor result: true when
        // an equal style is already registered and its name is reused.
        isNew[0] = this.styleRenderer.containsDescriptor(this.styleSheet);

        if (isNew[0])
            contents = this.styleRenderer.findFontName(this.styleSheet);
        else
        {
            // A null or empty name lets the renderer choose the rule name.
            contents = StringHelper.isNullOrEmpty(name)
                    ? this.styleRenderer.addNamedRule(this.styleSheet)
                    : this.styleRenderer.registerFontName(this.styleSheet, name);
        }

        this.styleSheet = null;

        return contents;
    }

    /**
     * Write the Class attribute.
     */
    public void writeClass(String className)
    {
        this.writeAttribute(9, dedupeClassNames(className));
    }

    /**
     * Add a named stylesheet to this html page.
     */
    public void addStyleSheet(String sheetName, Style content)
    {
        // An existing sheet with the same name is kept and the new content is ignored.
        if (this.styleRenderer.containsFontName(sheetName) == false)
            this.styleRenderer.writeFontRule(sheetName, content);
    }

    /**
     * Map a tag definition to a tag string to write out.
     */
    protected String getTagName(HtmlTag tag)
    {
        return tag.getName();
    }

    /**
     * Map an attribute definition to an attribute string to write out.
     */
    protected String getAttributeName(HtmlAttribute attr)
    {
        return attr.getValue();
    }

    /**
     * Called before the begin tag is written; it does nothing in this class.
     */
    protected void onBeginTag(int tagName)
    {

    }

    /**
     * The parent is the tag on top of the stack at push time, or null for the outermost element.
     */
    private void pushTag(HtmlTag tag)
    {
        HtmlTag parent = null;
        if (this.tagStack.size() != 0)
            parent = this.tagStack.peek().getTag();

        TagEntry entry = new TagEntry(tag, parent);

        this.tagStack.push(entry);
    }

    private TagEntry popTag()
    {
        if (this.tagStack.size() == 0)
            return null;

        return this.tagStack.pop();
    }

    public void startLine()
    {
        this.writer.startLine();
    }

    public void endLine()
    {
        this.writer.endLine();
    }

    /**
     * Only the disposing pass does work, and only once: writer is set to null, so later calls
     * return early. In test mode the Decoder is not disposed. Instead a blank line is written and
     * the style renderer is flushed and released.
     */
    protected void dispose(boolean disposing)
    {
        if (disposing == false)
            return;

        if (this.writer == null)
            return;

        if (this.testMode)
        {
            this.writer.startLine();
            this.writer.endLine();

            this.styleRenderer.flushOutput();
            this.styleRenderer.release();

            this.writer = null;

            return;
        }

        this.writer.dispose();
        this.writer = null;
    }

    @Override
    public void dispose()
    {
        this.dispose(true);
        Memory.consume(this);
    }

    /**
     * Returns the length of the whitespace run starting at startIndex. It is 0 when that character
     * is not whitespace or startIndex is at the end.
     */
    private static int countLeadingSpaces(String str, int startIndex)
    {
        int index;
        int count = 0;

        for (index = startIndex; index < str.length(); index++)
        {
            if (CharHelper.isWhiteSpace(str.charAt(index)))
            {
                count++;
            }
            else
            {
                break;
            }
        }

        return count;
    }

    /**
     * Splits on spaces and dots and keeps the first occurrence of each name in order. For example,
     * "a b a" becomes "a b" and "a.b" becomes "a b".
     */
    private static String dedupeClassNames(String className)
    {
        List newClassList = new LinkedList();

        String[] splitted = StringHelper.splitByStrings(className, new String[] { " ", "." }, 1);
        for (String s : splitted)
        {
            if (newClassList.contains(s) == false)
                newClassList.add(s);
        }
        return StringHelper.join(" ", (String[]) newClassList.toArray(new String[] {}));
    }

}
