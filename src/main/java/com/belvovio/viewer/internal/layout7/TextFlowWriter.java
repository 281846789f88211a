/*
 * Turns text into runs of plain characters and reports them to a TokenVisitor, with separate
 * callbacks for tabs, breaks, hyphens, fixed spaces and direction marks. writeText scans code
 * points and buffers ordinary characters. When flag bit 1 or bit 2 is set, a change in the string
 * or int resolved for a character's hint flushes the buffer, so each visitText call covers a
 * single hint mode. The field entry points either walk a field's selection, writing only frames
 * outside nested fields, or write each collected field element with its own TextFont. The buffer
 * and the per-hint caches are reset at the start of each writeText call, but currentMode carries
 * over between calls.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CodePointScanner;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class TextFlowWriter
{
    // constructor parameters
    private TokenVisitor handler;

    // parameters
    private RenderOptions options;
    /**
     * Bit 1 enables tracking of the per-hint string and bit 2 of the per-hint int; with neither
     * bit set, only control characters split runs.
     */
    private int flags;

    // buffer context
    private StringBuilder buffer = new StringBuilder(2048);
    /**
     * Font of the current writeText call, passed to every visitor callback and used to resolve
     * hint values.
     */
    private TextFont runContext;

    // state of the current run
    private String defaultValue;
    /**
     * Hint of the last emitted character; it starts at 3 and is reported with each flushed run.
     */
    private int currentMode = 3;
    private int previousValue;

    /**
     * One scanner is reused, and each writeText call gives it new text.
     */
    private CodePointScanner textScanner = new CodePointScanner("");

    // cached values per hint mode
    private String cachedStringSlot3;
    /**
     * Hints 1, 2 and 3 each have their own slot, and every other hint shares this slot, so the
     * first value cached here is returned for all of them until the next reset.
     */
    private String cachedStringSlot4;
    private String cachedStringSlot1;
    private String cachedStringSlot2;

    /**
     * -1 marks an empty slot, so a resolved value of -1 is looked up again on every call.
     */
    private int cachedIntSlot3 = -1;
    private int cachedIntSlot4 = -1;
    private int cachedIntSlot1 = -1;
    private int cachedIntSlot2 = -1;

    /**
     * Only handler is checked; options is read whenever a backslash is scanned.
     */
    TextFlowWriter(TokenVisitor handler, RenderOptions options, int flags)
    {
        if (handler == null)
        {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: handler");
        }

        this.handler = handler;
        this.options = options;
        this.flags = flags;
    }

    final void writeTextNode(ShapeFrame frame) throws Exception
    {
        writeText(frame.getText(), frame.getLayoutCache());
    }

    final void writeText(String text, TextFont font) throws Exception
    {
        // Cached values belong to the previous font, so they are cleared before a new one is
        // installed.
        resetCache();
        clearBuffer();

        this.runContext = font;
        // Seeds the comparison baseline from the current mode; when a bit is off, the placeholder
        // "" or -1 is never compared.
        this.defaultValue = ((this.flags & 1) != 0) ? this.resolveString(this.currentMode) : "";
        this.previousValue = ((this.flags & 2) != 0) ? this.resolveInt(this.currentMode) : -1;

        textScanner.setText(text);

        // For example, "a\tb" yields visitText("a"), then visitTab, then visitText("b") from the
        // final flush.
        for (int codePoint : textScanner)
        {
            switch (codePoint)
            {
                // Dropped without a flush, so the text on either side of it joins into one run.
                case 2:
                    // skipped
                    break;

                case 9:
                    flushBuffer();
                    handler.visitTab(this.runContext);
                    break;

                case 11:
                    flushBuffer();
                    handler.visitLineBreak(this.runContext);
                    break;

                case 12:
                    flushBuffer();
                    handler.visitPageBreak(this.runContext);
                    break;

                case 13:
                    flushBuffer();
                    handler.visitParagraphBreak(this.runContext);
                    break;

                case 14:
                    flushBuffer();
                    handler.visitColumnBreak(this.runContext);
                    break;

                case 30:
                    flushBuffer();
                    handler.visitNonBreakingHyphen(this.runContext);
                    break;

                case 31:
                    flushBuffer();
                    handler.visitOptionalHyphen(this.runContext);
                    break;

                // A space is appended without resolving its hint, so it never starts a new run and
                // keeps the current mode.
                case 32:
                    appendChar(codePoint);
                    break;

                // The backslash becomes U+00A5 when shouldUseAltCode holds, then goes through the
                // same run checks as any other character.
                case 92:
                    codePoint = shouldUseAltCode() ? 0xA5 : codePoint;
                    emitChar(codePoint);
                    break;

                // The no-break space and the en space are both reported as a fixed space, not as
                // text.
                case 160:
                case 8194:
                    flushBuffer();
                    handler.visitFixedSpace(this.runContext);
                    break;

                // U+200E and U+200F are the left-to-right and right-to-left marks; only the latter
                // passes true.
                case 8206:
                    flushBuffer();
                    handler.visitDirectionMark(this.runContext, false);
                    break;

                case 8207:
                    flushBuffer();
                    handler.visitDirectionMark(this.runContext, true);
                    break;

                default:
                    emitChar(codePoint);
                    break;
            }
        }

        // Emits any text still buffered after the last code point.
        flushBuffer();
    }

    private void resetCache()
    {
        cachedStringSlot3 = null;
        cachedStringSlot1 = null;
        cachedStringSlot4 = null;
        cachedStringSlot2 = null;

        cachedIntSlot3 = -1;
        cachedIntSlot4 = -1;
        cachedIntSlot1 = -1;
        cachedIntSlot2 = -1;
    }

    /**
     * Fills a slot lazily; a null or empty result counts as unresolved, so the font is asked again
     * on the next lookup.
     */
    private String resolveString(final int hintId)
    {
        switch (hintId)
        {
            case 1:
                if (!StringUtils.isNotNullOrEmpty(cachedStringSlot1))
                {
                    cachedStringSlot1 = this.runContext.resolveString(hintId);
                }
                return cachedStringSlot1;
            case 2:
                if (!StringUtils.isNotNullOrEmpty(cachedStringSlot2))
                {
                    cachedStringSlot2 = this.runContext.resolveString(hintId);
                }
                return cachedStringSlot2;
            case 3:
                if (!StringUtils.isNotNullOrEmpty(cachedStringSlot3))
                {
                    cachedStringSlot3 = this.runContext.resolveString(hintId);
                }
                return cachedStringSlot3;
            default:
                if (!StringUtils.isNotNullOrEmpty(cachedStringSlot4))
                {
                    cachedStringSlot4 = this.runContext.resolveString(hintId);
                }
                return cachedStringSlot4;
        }
    }

    /**
     * Same lazy scheme as resolveString, keyed on the -1 sentinel instead of empty strings.
     */
    private int resolveInt(final int hintId)
    {
        switch (hintId)
        {
            case 1:
                if (cachedIntSlot1 == -1)
                {
                    cachedIntSlot1 = this.runContext.resolveInt(hintId);
                }
                return cachedIntSlot1;
            case 2:
                if (cachedIntSlot2 == -1)
                {
                    cachedIntSlot2 = this.runContext.resolveInt(hintId);
                }
                return cachedIntSlot2;
            case 3:
                if (cachedIntSlot3 == -1)
                {
                    cachedIntSlot3 = this.runContext.resolveInt(hintId);
                }
                return cachedIntSlot3;
            default:
                if (cachedIntSlot4 == -1)
                {
                    cachedIntSlot4 = this.runContext.resolveInt(hintId);
                }
                return cachedIntSlot4;
        }
    }

    /**
     * True only when the option is on and ArchiveUtil.hasFlag accepts the font's hint index with
     * 17.
     */
    private boolean shouldUseAltCode()
    {
        if (options.isYenSignForBackslash() && ArchiveUtil.hasFlag(this.runContext.getHintIndex(), 17))
        {
            return true;
        }
        return false;
    }

    /**
     * The flush happens before currentMode is updated, so pending text is reported under its old
     * hint. For example, with flags 1, mode 3 resolving "A", and a character whose hint 1 resolves
     * "B", the buffer is flushed as mode 3 and the character then starts a mode-1 run.
     */
    private void emitChar(final int charCode) throws Exception
    {
        final int hintId = mapCode(charCode);
        String newDefaultValue = this.defaultValue;
        boolean fontNameChanged = false;
        if ((flags & 1) != 0)
        {
            newDefaultValue = this.resolveString(hintId);
            boolean isModified = !StringUtil.areEqual(newDefaultValue, this.defaultValue);
            fontNameChanged = isModified;
        }

        int newFontSize = this.previousValue;
        boolean fontSizeChanged = false;
        if ((flags & 2) != 0)
        {
            newFontSize = this.resolveInt(hintId);
            boolean isModified = newFontSize != this.previousValue;
            fontSizeChanged = isModified;
        }

        if (fontNameChanged || fontSizeChanged)
        {
            this.flushBuffer();
        }

        this.currentMode = hintId;
        this.defaultValue = newDefaultValue;
        this.previousValue = newFontSize;

        this.appendChar(charCode);
    }

    private int mapCode(int charCode)
    {
        return StringEscaper.getHintFor(charCode, this.runContext);
    }

    /**
     * An empty buffer produces no callback, so consecutive control characters never yield empty
     * text runs.
     */
    private void flushBuffer() throws Exception
    {
        if (buffer.length() > 0)
        {
            handler.visitText(this.runContext, buffer.toString(), this.currentMode);
            clearBuffer();
        }
    }

    final void visitNode(Field2 field) throws Exception
    {
        if (field.getType() != 51)
        {
            field.getType();
        }

        walkTree(field);
    }

    /**
     * Does nothing when the field has no selection.
     */
    private void walkTree(Field2 field) throws Exception
    {
        NodeSpan2 nodeSpan = field.getSelection();
        if (nodeSpan == null)
        {
            return;
        }

        // Depth counter: 22 opens a nested field, 23 closes one, and a disabled toggle (24) also
        // closes one.
        int nestedFieldsCount = 0;
        NodeCursor nodes = new NodeCursor(nodeSpan);
        while (nodes.moveNext(true))
        {
            Element4 node = nodes.getCurrent();
            switch (node.getNodeType())
            {
                case 22:
                    ++nestedFieldsCount;
                    break;

                case 23:
                    --nestedFieldsCount;
                    break;

                case 24:
                    // an inactive toggle also closes a nested field
                    if (!((ToggleNode)node).getEnabled())
                    {
                        --nestedFieldsCount;
                    }
                    break;

                default:
                    // Only ShapeFrame nodes at depth 0 are written; with the sequence 22, frame,
                    // 23, frame, only the second frame is output.
                    if (nestedFieldsCount == 0)
                    {
                        ShapeFrame ruledLine = ArchiveUtil.safeCast(node, ShapeFrame.class);
                        if (ruledLine != null)
                        {
                            writeTextNode(ruledLine);
                        }
                    }
                    break;
            }
        }
    }

    final void walkNode(Field2 field) throws Exception
    {
        field.getType();

        walkTree(field);
    }

    /**
     * Each collected element gets a fresh TextFont built from its own attributes and document, and
     * writeText resets the caches for it.
     */
    final void writeRuns(Field2 field) throws Exception
    {
        field.getType();

        ArrayList<ImageElement> fields = FieldUpdater.collectFields(field);
        for (ImageElement f : fields)
        {
            TextFont runContext2 = new TextFont(f.getAttributes(), f.getDocument());
            writeText(f.getText(), runContext2);
        }
    }

    private void appendChar(int charCode)
    {
        ArchiveUtil.appendCodePoint(this.buffer, charCode);
    }

    private void clearBuffer()
    {
        // Reuses the builder's existing capacity instead of allocating a new one.
        buffer.setLength(0);
    }
}
