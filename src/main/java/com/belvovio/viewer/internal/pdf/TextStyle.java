/*
 * Holds the text style of one text segment and, once bound to a live painter, writes each change
 * through to that painter's text line and graphics state. A style is either detached (state 0) or
 * bound (state 1). attachPainter captures the painter's graphics state, processor and font-size
 * state, and detach clears them again. While detached, setters only record a value and raise a bit
 * in flagBits, so mergeFrom and applyStyle can later copy just the properties that were set. While
 * bound, the setters that act on the painter call segment.commit() (some only under a condition)
 * before pushing the value, and several getters read from the live graphics state instead of the
 * stored fields.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ChangeEventArgs;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.CmykColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.GrayColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.RgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapePath;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.ContentStreamProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.FontSizeState;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.DrawingColor;
import com.belvovio.viewer.internal.c.a.pd.internal.util.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.text.TextEncoder;
import com.belvovio.viewer.internal.pdf.structure.FontNotFoundException;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A style is created either empty and detached, or from a TextSegment, which links the two both
 * ways and binds the style when the segment is bound. The segment must be set before binding,
 * because bound setters call segment.commit().
 */
public class TextStyle {

    /**
     * Used only by setFontStyle, which logs the runtime exceptions it swallows at INFO level.
     */
    private static final Logger LOGGER = Diagnostics.createLogger(TextStyle.class.getName());

    /**
     * Starts detached. Marking the font unresolved makes the first getFontValue call put in a
     * fallback font if none was set by then.
     */
    public TextStyle() {
        setState(0);
        fontUnresolved = true;
    }

    // -------------------------------------------------------------------------
    // Static constants & fields
    // -------------------------------------------------------------------------
    public final float DEFAULT_SIZE = 8.0f;
    private static final NameIndex PROPERTY_NAMES =
            new NameIndex("Font", "FontSize", "CharacterSpacing", "BackgroundColor",
                    "ForegroundColor", "WordSpacing", "LineSpacing", "FontStyle",
                    "Underline", "StrikeOut", "TabStops");

    // -------------------------------------------------------------------------
    // Core content-stream triple (set whenever a style is bound to a painter)
    // -------------------------------------------------------------------------
    private GraphicsState graphicsState;
    /**
     * painter, processor, graphicsState and fontSizeState are filled by attachPainter and set to
     * null by detach. Bound-only code paths read them without null checks.
     */
    private AbstractTextPainter painter;
    private ContentStreamProcessor processor;

    // -------------------------------------------------------------------------
    // TextSegment → TextLine linkage
    // -------------------------------------------------------------------------
    private TextSegment segment;
    private int state;               // 1 = bound to a painter, 0 = detached
    /**
     * While bound, getFontSize reads the size from here, and setFontSize writes it here before
     * calling flushFont. Detached reads use fontSizeValue instead.
     */
    private FontSizeState fontSizeState;
    /**
     * Only stored and returned through getLineIndex and setLineIndex; nothing in this class reads
     * it for layout.
     */
    private int lineIndex = 1;
    /**
     * Copied from the source by the detached mergeFrom path, together with letterSpacingAdjust,
     * when that adjustment is taken over.
     */
    private int anchorMode = 3;

    // -------------------------------------------------------------------------
    // Font
    // -------------------------------------------------------------------------
    private Font2 font;
    /**
     * The detached font size; getFontSizeValue returns it even while bound, whereas getFontSize
     * returns the live size from fontSizeState.
     */
    private float fontSizeValue;
    /**
     * Cleared by the first getFontValue call, so the fallback substitution there runs at most once
     * per style.
     */
    private boolean fontUnresolved;

    // -------------------------------------------------------------------------
    // Text colour
    // -------------------------------------------------------------------------
    private PdfColor color;

    // -------------------------------------------------------------------------
    // Underline
    // -------------------------------------------------------------------------
    private boolean underlineFlag;
    /**
     * Backing value for getUnderlineValue and setUnderlineValue; bit 8192 of flagBits records
     * whether it was set explicitly, independently of the underline bit 2.
     */
    private boolean underlineValue;

    // -------------------------------------------------------------------------
    // Spacing & indentation
    // -------------------------------------------------------------------------
    private float characterSpacingValue;
    private float spaceAfterValue;
    private float spaceBeforeValue;
    /**
     * measureString multiplies widths by lineSpacing / 100, so 120 stretches a 20-unit width to 24
     * and the default 100 leaves it unchanged.
     */
    private float lineSpacing = 100.0F;           // 100 = normal
    /**
     * wordSpacingAdjust and letterSpacingAdjust are only used by the detached mergeFrom path,
     * which copies each from the source only when this style's value is near zero and the source's
     * is not.
     */
    private double wordSpacingAdjust;
    private double letterSpacingAdjust;

    // -------------------------------------------------------------------------
    // Indent – stored as PdfColor values
    // -------------------------------------------------------------------------
    private PdfColor leftIndent = new PdfColor(new double[]{0.0, 0.0, 0.0});
    /**
     * While bound, both indents are read back from the graphics state (fill paint and origin) and
     * written through painter.setNormalAppearance and painter.setOffAppearance.
     */
    private PdfColor rightIndent = new PdfColor(new double[]{0.0, 0.0, 0.0});

    // -------------------------------------------------------------------------
    // Alignment
    // -------------------------------------------------------------------------
    private TextAlignment alignment = TextAlignment.Left;
    /**
     * Alignment and vertical alignment are only stored; their setters raise bits 2048 and 4096 so
     * mergeFrom can copy them, but nothing pushes them to the painter.
     */
    private VerticalAlignment verticalAlignment = VerticalAlignment.Bottom;

    // -------------------------------------------------------------------------
    // Transform / matrix
    // -------------------------------------------------------------------------
    private Matrix2 transform;

    // -------------------------------------------------------------------------
    // Script position
    // -------------------------------------------------------------------------
    private boolean subscript;
    /**
     * setSubscript and setSuperscript keep these two mutually exclusive: turning one on first
     * turns the other off.
     */
    private boolean superscript;
    private boolean scriptScaled;   // tracks whether we already scaled by 0.583

    // -------------------------------------------------------------------------
    // Rendering / mode flags
    // -------------------------------------------------------------------------
    private boolean rightToLeft;
    /**
     * rightToLeft is tied to render mode 3: setRightToLeftMode and setTextRenderingMode keep them
     * in step, and lazyFlag acts as the "set explicitly" marker that the merges check before
     * copying rightToLeft.
     */
    private boolean hiddenFlag;
    private boolean boldFlag;
    private boolean lazyFlag;
    /**
     * Text rendering mode, read back live from the graphics state by getRenderingMode while bound;
     * modes with bit 2 set make getFontStyle report bold.
     */
    private int renderMode;
    /**
     * Holds the font style bits used by getFontStyle and setFontStyle: bit 1 is bold and bit 2 is
     * italic, so 3 means both.
     */
    private int textMode;

    // -------------------------------------------------------------------------
    // Kerning
    // -------------------------------------------------------------------------
    private boolean kerningEnabled;
    /**
     * In measureString each entry whose integer key is smaller than the text length adds its value
     * to the width; for example, {2: -0.5} reduces the width of "abc" by 0.5 but leaves "ab"
     * unchanged.
     */
    private Dictionary3<Integer, Double> kerningTable;

    // -------------------------------------------------------------------------
    // Measure cache
    // -------------------------------------------------------------------------
    private Dictionary3<String, Double> measureCache;

    /**
     * Assigned by the instance initializer of styleChangeHandlers, which runs with the field
     * initializers before any constructor body. setFont fires it after every font change.
     */
    private ChangeListener changeDispatcher;

    /**
     * The anonymous subclass's initializer stores a dispatcher in the enclosing TextStyle. That
     * dispatcher forwards each event, in list order, to every listener registered in this handler
     * list.
     */
    final EventHandlerList<ChangeListener> styleChangeHandlers = new EventHandlerList<ChangeListener>() {{
        TextStyle.this.changeDispatcher = new ChangeListener() {
            @Override
            public void onChanged(Object sender, ChangeEventArgs args) {
                for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                    ChangeListener listener = (ChangeListener) iterator.next();
                    listener.onChanged(sender, args);
                }
            }
        };
    }};

    /**
     * Created the same way, by changeHandlers2. setLineSpacing and setFontSize fire it, each
     * passing ChangeEventArgs.Empty.
     */
    private ChangeListener styleChangeDispatcher;

    final EventHandlerList<ChangeListener> changeHandlers2 = new EventHandlerList<ChangeListener>() {{
        TextStyle.this.styleChangeDispatcher = new ChangeListener() {
            @Override
            public void onChanged(Object sender, ChangeEventArgs args) {
                for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                    ChangeListener listener = (ChangeListener) iterator.next();
                    listener.onChanged(sender, args);
                }
            }
        };
    }};

    /**
     * Each bit records that a property was set explicitly: 1 colour, 2 underline, 4 character
     * spacing, 8 space after, 16 font, 32 left indent, 64 line spacing, 128 background colour
     * (which guards the transform), 256 space before, 512 font style, 1024 font size, 2048 tab
     * alignment, 4096 vertical alignment, 8192 underline value, 16384 script position, 32768 right
     * indent, 65536 text rendering mode.
     */
    private int flagBits = 0;

    // =========================================================================
    // Internal flag accessors
    // =========================================================================

    boolean isUnderlineFlag() {
        return underlineFlag;
    }

    void setUnderlineFlag(boolean v) {
        this.underlineFlag = v;
    }

    boolean isUnderlineValue() {
        return underlineValue;
    }

    void setUnderlineValueField(boolean v) {
        this.underlineValue = v;
    }

    boolean isHiddenFlag() {
        return hiddenFlag;
    }

    void setHiddenFlag(boolean v) {
        this.hiddenFlag = v;
    }

    boolean isBoldFlag() {
        return boldFlag;
    }

    void setBoldFlag(boolean v) {
        this.boldFlag = v;
    }

    /**
     * Raw colour field with no live lookup; getStrikeOut is the bound-aware read that can fill it
     * from a matching shape on the page.
     */
    PdfColor getColor() {
        return color;
    }

    void setColorValue(PdfColor v) {
        this.color = v;
    }

    float getCharacterSpacingValue() {
        return characterSpacingValue;
    }

    void setCharacterSpacingValue(float v) {
        this.characterSpacingValue = v;
    }

    float getSpaceAfterValue() {
        return spaceAfterValue;
    }

    void setSpaceAfterValue(float v) {
        this.spaceAfterValue = v;
    }

    /**
     * setFontValue already replaces null with a fallback, so this check only matters for a style
     * whose font was never assigned. Later calls return the field unchanged.
     */
    Font2 getFontValue() {
        if (fontUnresolved) {
            if (font == null) font = FontFactory.getFallbackFont();
            fontUnresolved = false;
        }
        return font;
    }

    /**
     * A null argument is replaced here, so the font field holds a non-null value after any call to
     * this setter.
     */
    void setFontValue(Font2 f) {
        if (f == null) f = FontFactory.getFallbackFont();
        this.font = f;
    }

    Matrix2 getTransformValue() {
        return transform;
    }

    void setTransformValue(Matrix2 t) {
        this.transform = t;
    }

    float getSpaceBeforeValue() {
        return spaceBeforeValue;
    }

    void setSpaceBeforeValue(float v) {
        this.spaceBeforeValue = v;
    }

    boolean isRightToLeft() {
        return rightToLeft;
    }

    void setRightToLeft(boolean v) {
        this.rightToLeft = v;
    }

    int getRenderMode() {
        return renderMode;
    }

    void setRenderMode(int v) {
        this.renderMode = v;
    }

    int getTextMode() {
        return textMode;
    }

    void setTextMode(int v) {
        this.textMode = v;
    }

    boolean isKerningEnabled() {
        return kerningEnabled;
    }

    void setKerningEnabled(boolean v) {
        this.kerningEnabled = v;
    }

    Dictionary3<Integer, Double> getKerningTable() {
        return kerningTable;
    }

    void setKerningTable(Dictionary3<Integer, Double> d) {
        this.kerningTable = d;
    }

    /**
     * Returns the stored size even while bound; use getFontSize for the live size that a bound
     * style reads from fontSizeState.
     */
    public float getFontSizeValue() {
        return fontSizeValue;
    }

    void setFontSizeValue(float v) {
        this.fontSizeValue = v;
    }

    // =========================================================================
    // Field-presence flag bits
    // =========================================================================

    boolean isColorSet() {
        return (flagBits & 1) != 0;
    }

    void setColorSet(boolean v) {
        if (v) flagBits |= 1;
        else flagBits &= ~1;
    }

    boolean isUnderlineSet() {
        return (flagBits & 2) != 0;
    }

    void setUnderlineSet(boolean v) {
        if (v) flagBits |= 2;
        else flagBits &= ~2;
    }

    boolean isUnderlineValueSet() {
        return (flagBits & 8192) != 0;
    }

    void setUnderlineValueSet(boolean v) {
        if (v) flagBits |= 8192;
        else flagBits &= ~8192;
    }

    boolean isCharacterSpacingSet() {
        return (flagBits & 4) != 0;
    }

    void setCharacterSpacingSet(boolean v) {
        if (v) flagBits |= 4;
        else flagBits &= ~4;
    }

    boolean isSpaceAfterSet() {
        return (flagBits & 8) != 0;
    }

    void setSpaceAfterSet(boolean v) {
        if (v) flagBits |= 8;
        else flagBits &= ~8;
    }

    boolean isFontSet() {
        return (flagBits & 16) != 0;
    }

    void setFontSet(boolean v) {
        if (v) flagBits |= 16;
        else flagBits &= ~16;
    }

    boolean isLeftIndentSet() {
        return (flagBits & 32) != 0;
    }

    void setLeftIndentSet(boolean v) {
        if (v) flagBits |= 32;
        else flagBits &= ~32;
    }

    boolean isRightIndentSet() {
        return (flagBits & 32768) != 0;
    }

    void setRightIndentSet(boolean v) {
        if (v) flagBits |= 32768;
        else flagBits &= ~32768;
    }

    boolean isLineSpacingSet() {
        return (flagBits & 64) != 0;
    }

    void setLineSpacingSet(boolean v) {
        if (v) flagBits |= 64;
        else flagBits &= ~64;
    }

    boolean isBackgroundColorSet() {
        return (flagBits & 128) != 0;
    }

    void setBackgroundColorSet(boolean v) {
        if (v) flagBits |= 128;
        else flagBits &= ~128;
    }

    boolean isSpaceBeforeSet() {
        return (flagBits & 256) != 0;
    }

    void setSpaceBeforeSet(boolean v) {
        if (v) flagBits |= 256;
        else flagBits &= ~256;
    }

    boolean isFontStyleSet() {
        return (flagBits & 512) != 0;
    }

    void setFontStyleSet(boolean v) {
        if (v) flagBits |= 512;
        else flagBits &= ~512;
    }

    boolean isFontSizeSet() {
        return (flagBits & 1024) != 0;
    }

    void setFontSizeSet(boolean v) {
        if (v) flagBits |= 1024;
        else flagBits &= ~1024;
    }

    boolean isTabAlignmentSet() {
        return (flagBits & 2048) != 0;
    }

    void setTabAlignmentSet(boolean v) {
        if (v) flagBits |= 2048;
        else flagBits &= ~2048;
    }

    boolean isVerticalAlignmentSet() {
        return (flagBits & 4096) != 0;
    }

    void setVerticalAlignmentSet(boolean v) {
        if (v) flagBits |= 4096;
        else flagBits &= ~4096;
    }

    boolean isScriptPositionSet() {
        return (flagBits & 16384) != 0;
    }

    void setScriptPositionSet(boolean v) {
        if (v) flagBits |= 16384;
        else flagBits &= ~16384;
    }

    boolean isTextRenderingModeSet() {
        return (flagBits & 65536) != 0;
    }

    void setTextRenderingModeSet(boolean v) {
        if (v) flagBits |= 65536;
        else flagBits &= ~65536;
    }

    /**
     * Doubles as the "right-to-left was set" marker: the merges and applyStyle copy rightToLeft
     * only when this is true on the source.
     */
    boolean isLazyFlag() {
        return lazyFlag;
    }

    void setLazyFlag(boolean v) {
        this.lazyFlag = v;
    }

    int getState() {
        return state;
    }

    void setState(int v) {
        this.state = v;
    }

    // =========================================================================
    // Lifecycle: attach to / detach from a painter
    // =========================================================================

    /**
     * Bind this style to a live painter (TextLine) and capture its current
     * graphics state as the baseline style.
     */
    void attachPainter(AbstractTextPainter p) {
        // State and the painter fields are set before applyStyle runs, because applyStyle brackets
        // its work with processor calls and its setters take their bound branches. Those branches
        // call segment.commit(), so the segment must already be assigned.
        setState(1);
        this.painter = p;
        this.graphicsState = p.getGraphicsState();
        this.processor = p.getProcessor();
        this.fontSizeState = p.getOffset();
        // Passing this style as its own source re-applies the properties already flagged on it to
        // the painter. Every unflagged property is instead read from the painter's graphics state
        // and marked as set.
        applyStyle(this, p.getGraphicsState());
    }

    /**
     * Detach from the painter, entering the detached state.
     */
    void detach() {
        // The stored field values stay, so detached getters return the last recorded values.
        // Bound-only lookups, such as the live font size and indents, stop.
        setState(0);
        this.painter = null;
        this.graphicsState = null;
        this.processor = null;
        this.fontSizeState = null;
    }

    // =========================================================================
    // Internal helpers
    // =========================================================================

    /**
     * Propagate font-size change directly to the active painter.
     */
    private void flushFont() {
        // Relies on bound state, since fontSizeState is null while detached; setFontSize calls it
        // only after checking the state.
        painter.applyOffset(fontSizeState);
    }

    /**
     * Pull properties from {@code source} style into the live painter inside
     * a marked-content section of the processor.  Properties that were
     * explicitly set on the source are applied; the others are taken from
     * the graphics state.
     */
    private void applyStyle(TextStyle source, GraphicsState gs) {
        // The finally block closes the marked-content section even if a setter throws partway, so
        // sections stay balanced.
        processor.beginMarkedContent();
        try {
            // A flagged font goes through setFont, which updates the painter and fires the change
            // event. An unflagged one is built from the document and the graphics state's font
            // registry, or taken from the fallback when there is no registry, and stored without
            // either side effect.
            if (source.isFontSet()) {
                if (source.getFontValue() == null)
                    source.setFontValue(DefaultFonts.getFallbackFont());
                setFont(source.getFontValue());
            } else {
                setFontValue(gs.getFontRegistry() != null
                        ? new Font2(painter.getResources().getDocument(), gs.getFontRegistry())
                        : DefaultFonts.getFallbackFont());
                setFontSet(true);
            }

            if (source.isFontSizeSet()) {
                setFontSize(source.getFontSizeValue());
            } else {
                // A graphics-state size with magnitude up to 1E-6 counts as unset: a size of 0
                // takes the default font size, while 12 is kept as 12.
                setFontSizeValue(MathHelper.abs(gs.getFontSize()) > 1E-6
                        ? gs.getFontSize()
                        : DefaultFonts.getDefaultFontSize());
                setFontSizeSet(true);
            }

            if (source.isCharacterSpacingSet()) {
                setCharacterSpacing(source.getCharacterSpacingValue());
            } else {
                setCharacterSpacingValue(gs.getCharSpacing());
                setCharacterSpacingSet(true);
            }

            if (source.isLeftIndentSet()) {
                setLeftIndent(source.leftIndent);
            } else {
                // Unflagged indents are converted from the graphics state's fill paint (left) and
                // origin (right) by fromColor, which turns unknown colour types into black.
                leftIndent = fromColor(gs.getFillPaint());
                setLeftIndentSet(true);
            }

            if (source.isRightIndentSet()) {
                setRightIndent(source.rightIndent);
            } else {
                rightIndent = fromColor(gs.getOrigin());
                setRightIndentSet(true);
            }

            // Space after has no graphics-state counterpart, so it is left untouched and unflagged
            // when the source did not set it.
            if (source.isSpaceAfterSet()) setSpaceAfter(source.getSpaceAfterValue());

            if (source.isLineSpacingSet()) {
                setLineSpacing(source.lineSpacing);
            } else {
                lineSpacing = gs.getLeading();
                setLineSpacingSet(true);
            }

            // Bit 128 guards the transform. Without it, the graphics state's text matrix values
            // are wrapped in a new Matrix2 and stored without calling the painter.
            if (source.isBackgroundColorSet()) {
                applyTransform(source.getTransformValue());
            } else {
                Matrix2 m = new Matrix2(gs.getTextMatrix().getValues());
                setTransformValue(m);
                setBackgroundColorSet(true);
            }

            if (source.isSpaceBeforeSet()) {
                setSpaceBefore(source.getSpaceBeforeValue());
            } else {
                // Text rise from the graphics state becomes spaceBefore when the source did not
                // set it.
                setSpaceBeforeValue(gs.getTextRise());
                setSpaceBeforeSet(true);
            }

            if (source.isFontStyleSet()) setFontStyle(source.getTextMode());

            if (source.isColorSet()) setColor(source.getColor());

            if (source.isUnderlineSet()) setUnderline(source.isUnderlineFlag());

            if (source.isUnderlineValueSet()) setUnderlineValue(source.isUnderlineValue());

            // Without an explicit right-to-left value, render mode 3 in the graphics state turns
            // right-to-left on and marks both it and the rendering mode as set.
            if (source.isLazyFlag()) {
                setRightToLeftMode(source.isRightToLeft());
            } else {
                setRightToLeft(gs.getRenderMode() == 3);
                if (isRightToLeft()) {
                    setLazyFlag(true);
                    setTextRenderingModeSet(true);
                    setRenderMode(gs.getRenderMode());
                }
            }

            // An unflagged rendering mode is read from the graphics state and flagged only when it
            // is non-zero; mode 3 additionally marks right-to-left as set.
            if (source.isTextRenderingModeSet()) {
                setTextRenderingMode(source.getRenderMode());
            } else {
                setRenderMode(gs.getRenderMode());
                if (getRenderMode() != 0) {
                    setTextRenderingModeSet(true);
                    if (getRenderMode() == 3) setLazyFlag(true);
                }
            }

            // Copying scriptScaled before the two setters makes them treat the current size as
            // already scaled. With a superscript source, setSuperscript(true) then skips the 0.583
            // factor instead of shrinking the size a second time.
            if (source.isScriptPositionSet()) {
                this.scriptScaled = source.scriptScaled;  // direct field set (no guard)
                setSuperscript(source.isSuperscript());
                setSubscript(source.isSubscript());
            }

            // Kerning is stored in a new Dictionary3 built from the source's pairs rather than
            // assigning the source's dictionary object.
            if (source.hasKerning() && source.getKerningPairs() != null) {
                setHasKerning(true);
                setKerningPairs(new Dictionary3<Integer, Double>(source.getKerningPairs()));
            }
        } finally {
            processor.endMarkedContent();
        }
    }

    /**
     * Merge another TextStyle into this one.  A live style copies every
     * property; a detached style copies the properties set on the source,
     * falling back to the style of the first segment of the source's fragment.
     */
    public void mergeFrom(TextStyle source) {
        // A bound style takes every main property through mergeBasic. A detached style takes only
        // flagged properties, from the source or else from the fallback style.
        if (getState() == 1) {
            mergeBasic(source);
        } else {
            // The fallback path applies only when source is a TextFragmentState whose fragment has
            // at least one segment. The text state of the segment at item 1 then supplies any
            // property the source did not flag.
            TextFragmentState fragmentState = TypeHelper.cast(source, TextFragmentState.class);
            if (fragmentState != null && fragmentState.getFragment().getSegments().size() > 0) {
                TextStyle fallback = fragmentState.getFragment().getSegments().getItem(1).getTextState();
                // Each property follows the same rule: the source's value if flagged, otherwise
                // the fallback's value if flagged, otherwise this style keeps its own. The setters
                // then raise this style's flag bits in turn.
                if (source.isFontSet()) {
                    setFont(source.getFont());
                } else if (fallback.isFontSet()) {
                    setFont(fallback.getFont());
                }
                if (source.isFontSizeSet()) {
                    setFontSize(source.getFontSizeValue());
                } else if (fallback.isFontSizeSet()) {
                    setFontSize(fallback.getFontSize());
                }
                if (source.isCharacterSpacingSet()) {
                    setCharacterSpacing(source.getCharacterSpacingValue());
                } else if (fallback.isCharacterSpacingSet()) {
                    setCharacterSpacing(fallback.getCharacterSpacing());
                }
                if (source.isLeftIndentSet()) {
                    setLeftIndent(source.leftIndent);
                } else if (fallback.isLeftIndentSet()) {
                    setLeftIndent(fallback.getLeftIndent());
                }
                if (source.isRightIndentSet()) {
                    setRightIndent(source.rightIndent);
                } else if (fallback.isRightIndentSet()) {
                    setRightIndent(fallback.getRightIndent());
                }
                if (source.isSpaceAfterSet()) {
                    setSpaceAfter(source.getSpaceAfterValue());
                } else if (fallback.isSpaceAfterSet()) {
                    setSpaceAfter(fallback.getSpaceAfter());
                }
                if (source.isLineSpacingSet()) {
                    setLineSpacing(source.lineSpacing);
                } else if (fallback.isLineSpacingSet()) {
                    setLineSpacing(fallback.getLineSpacing());
                }
                if (source.isBackgroundColorSet()) {
                    applyTransform(source.getTransformValue());
                } else if (fallback.isBackgroundColorSet()) {
                    applyTransform(fallback.getTransformCopy());
                }
                if (source.isSpaceBeforeSet()) {
                    setSpaceBefore(source.getSpaceBeforeValue());
                } else if (fallback.isSpaceBeforeSet()) {
                    setSpaceBefore(fallback.getSpaceBefore());
                }
                if (source.isFontStyleSet()) {
                    setFontStyle(source.getTextMode());
                } else if (fallback.isFontStyleSet()) {
                    setFontStyle(fallback.getTextMode());
                }
                if (source.isColorSet()) {
                    setColor(source.getColor());
                } else if (fallback.isColorSet()) {
                    setColor(fallback.getColor());
                }
                if (source.isUnderlineSet()) {
                    setUnderline(source.isUnderlineFlag());
                } else if (fallback.isUnderlineSet()) {
                    setUnderline(fallback.isUnderlineFlag());
                }
                if (source.isUnderlineValueSet()) {
                    setUnderlineValue(source.isUnderlineValue());
                } else if (fallback.isUnderlineValueSet()) {
                    setUnderlineValue(fallback.getUnderlineValue());
                }
                if (source.isLazyFlag()) {
                    setRightToLeftMode(source.isRightToLeft());
                } else if (fallback.isLazyFlag()) {
                    setRightToLeftMode(fallback.isRightToLeft());
                }
                if (source.isTextRenderingModeSet()) {
                    setTextRenderingMode(source.getRenderMode());
                } else if (fallback.isTextRenderingModeSet()) {
                    setTextRenderingMode(fallback.getRenderingMode());
                }
                if (source.isTabAlignmentSet()) {
                    setAlignment(source.alignment);
                } else if (fallback.isTabAlignmentSet()) {
                    setAlignment(fallback.alignment);
                }
                if (source.isVerticalAlignmentSet()) {
                    setVerticalAlignment(source.verticalAlignment);
                } else if (fallback.isVerticalAlignmentSet()) {
                    setVerticalAlignment(fallback.verticalAlignment);
                }
            } else {
                // Without a fragment fallback, only properties flagged on the source are copied;
                // all others keep this style's current values.
                if (source.isFontSet()) {
                    setFont(source.getFont());
                }
                if (source.isFontSizeSet()) {
                    setFontSize(source.getFontSizeValue());
                }
                if (source.isCharacterSpacingSet()) {
                    setCharacterSpacing(source.getCharacterSpacingValue());
                }
                if (source.isLeftIndentSet()) {
                    setLeftIndent(source.leftIndent);
                }
                if (source.isRightIndentSet()) {
                    setRightIndent(source.rightIndent);
                }
                if (source.isSpaceAfterSet()) {
                    setSpaceAfter(source.getSpaceAfterValue());
                }
                if (source.isLineSpacingSet()) {
                    setLineSpacing(source.lineSpacing);
                }
                if (source.isBackgroundColorSet()) {
                    applyTransform(source.getTransformValue());
                }
                if (source.isSpaceBeforeSet()) {
                    setSpaceBefore(source.getSpaceBeforeValue());
                }
                if (source.isFontStyleSet()) {
                    setFontStyle(source.getTextMode());
                }
                if (source.isColorSet()) {
                    setColor(source.getColor());
                }
                if (source.isUnderlineSet()) {
                    setUnderline(source.isUnderlineFlag());
                }
                if (source.isUnderlineValueSet()) {
                    setUnderlineValue(source.isUnderlineValue());
                }
                if (source.isLazyFlag()) {
                    setRightToLeftMode(source.isRightToLeft());
                }
                if (source.isTextRenderingModeSet()) {
                    setTextRenderingMode(source.getRenderMode());
                }
                if (source.isTabAlignmentSet()) {
                    setAlignment(source.alignment);
                }
                if (source.isVerticalAlignmentSet()) {
                    setVerticalAlignment(source.verticalAlignment);
                }
                // Word spacing is taken only when this style's adjustment is below 0.001 in
                // magnitude and the source's is above it: ours 0 with source 0.5 copies 0.5, while
                // ours 0.2 is kept.
                if (MathHelper.abs(getWordSpacingAdjust()) < 0.001
                        && MathHelper.abs(source.getWordSpacingAdjust()) > 0.001) {
                    setWordSpacingAdjust(source.getWordSpacingAdjust());
                }
                // Letter spacing uses a 0.1 threshold instead, and copies the source's anchor mode
                // along with it.
                if (MathHelper.abs(getLetterSpacingAdjust()) < 0.1
                        && MathHelper.abs(source.getLetterSpacingAdjust()) > 0.1) {
                    setLetterSpacingAdjust(source.getLetterSpacingAdjust());
                    setAnchorMode(source.getAnchorMode());
                }
                if (source.isScriptPositionSet()) {
                    this.scriptScaled = source.scriptScaled;
                    setSuperscript(source.isSuperscript());
                    setSubscript(source.isSubscript());
                }
            }
            // Runs for both detached branches; the bound branch copies kerning in mergeBasic.
            if (source.hasKerning() && source.getKerningPairs() != null) {
                setHasKerning(true);
                setKerningPairs(new Dictionary3<Integer, Double>(source.getKerningPairs()));
            }
        }
    }

    /**
     * Copy the main properties of {@code source} into this style, plus the
     * optional properties that were explicitly set on it.
     */
    private void mergeBasic(TextStyle source) {
        // Font, size, character spacing, left indent, line spacing, transform and space before are
        // copied unconditionally through the source's getters, so a bound source contributes its
        // live values. Space after, right indent and alignment are not copied here.
        setFont(source.getFont());
        setFontSize(source.getFontSize());
        setCharacterSpacing(source.getCharacterSpacing());
        setLeftIndent(source.getLeftIndent());
        setLineSpacing(source.getLineSpacing());
        applyTransform(source.getTransformCopy());
        setSpaceBefore(source.getSpaceBefore());

        if (source.isFontStyleSet()) setFontStyle(source.getTextMode());
        if (source.isColorSet()) setColor(source.getColor());
        if (source.isUnderlineSet()) setUnderline(source.isUnderlineFlag());
        if (source.isUnderlineValueSet()) setUnderlineValue(source.isUnderlineValue());
        if (source.isLazyFlag()) setRightToLeftMode(source.isRightToLeft());
        if (source.isTextRenderingModeSet()) setTextRenderingMode(source.getRenderMode());

        if (source.isScriptPositionSet()) {
            this.scriptScaled = source.scriptScaled;
            setSuperscript(source.isSuperscript());
            setSubscript(source.isSubscript());
        }

        if (source.hasKerning() && source.getKerningPairs() != null) {
            setHasKerning(true);
            setKerningPairs(new Dictionary3<Integer, Double>(source.getKerningPairs()));
        }
    }

    /**
     * Re-apply colour, underline, and underline-value so the painter picks
     * up any changes made elsewhere to the style.
     */
    private void refreshDecorations() {
        // Each value goes back through its setter, which while bound commits the segment and
        // re-applies it to the painter. Font, size, line-spacing and script changes call this so
        // decorations follow the new text layout.
        if (isColorSet()) setColor(getColor());
        if (isUnderlineSet()) setUnderline(isUnderlineFlag());
        if (isUnderlineValueSet()) setUnderlineValue(isUnderlineValue());
    }

    // =========================================================================
    // Colour helpers
    // =========================================================================

    /**
     * Convert a live {@link Color2} instance into the internal {@link PdfColor} form.
     */
    private static PdfColor fromColor(Color2 color) {
        // The instanceof tests are false for null as well as for other colour types, so both fall
        // through to the default black.
        if (color instanceof RgbColor) return fromRgbColor((RgbColor) color);
        if (color instanceof CmykColor) return fromCmykColor((CmykColor) color);
        if (color instanceof GrayColor) return fromGrayColor((GrayColor) color);
        return PdfColor.fromDeviceColor(DrawingColor.getDefault().getBlackColor());
    }

    /**
     * Resolve a colour through the painter when it has a colour space,
     * otherwise convert it directly.
     */
    Color2 resolveColor(PdfColor colorVal, DoubleRect rect) {
        // Colours that carry a colour space are resolved by the painter against the given
        // rectangle, which is null when called from setLeftIndent or setRightIndent. All others
        // are converted by component count.
        Color2 result;
        if (colorVal.getColorSpace() != null) {
            result = painter.findColorSpace(colorVal.getColorSpace(), rect);
        } else {
            result = pickColor(graphicsState.getFillPaint(), colorVal);
        }
        return result;
    }

    /**
     * Convert a {@link PdfColor} to a {@link Color2}; the fill paint is not used.
     */
    static Color2 pickColor(Color2 fillPaint, PdfColor colorVal) {
        return toColorOf(colorVal);
    }

    /**
     * Convert a {@link PdfColor} into the appropriate {@link Color2} subtype.
     */
    static Color2 toColorOf(PdfColor color) {
        // The component count chooses the colour model: 1 gives gray, 3 gives RGB and 4 gives
        // CMYK; any other count, such as 2, yields RGB black.
        if (ArrayWrapper.wrap(color.getComponents()).getLength() == 1) return toGrayColor(color);
        if (ArrayWrapper.wrap(color.getComponents()).getLength() == 3) return toRgbColor(color);
        if (ArrayWrapper.wrap(color.getComponents()).getLength() == 4) return toCmykColor(color);
        return new RgbColor(0.0, 0.0, 0.0);
    }

    static RgbColor toRgbColor(PdfColor c) {
        // The value is converted to RGB first, so the three components read below are RGB even if
        // the input had a different model.
        c = c.toRgb();
        return new RgbColor(c.getComponents()[0], c.getComponents()[1], c.getComponents()[2]);
    }

    static PdfColor fromRgbColor(RgbColor c) {
        return PdfColor.fromRgb(c.getRed(), c.getGreen(), c.getBlue());
    }

    static GrayColor toGrayColor(PdfColor c) {
        return new GrayColor(c.toGray().getComponents()[0]);
    }

    static PdfColor fromGrayColor(GrayColor c) {
        return PdfColor.fromGray(c.getValue());
    }

    static CmykColor toCmykColor(PdfColor c) {
        // As with RGB, the value is converted first, so four CMYK components are always present to
        // read.
        c = c.toCmyk();
        return new CmykColor(c.getComponents()[0], c.getComponents()[1],
                c.getComponents()[2], c.getComponents()[3]);
    }

    static PdfColor fromCmykColor(CmykColor c) {
        return PdfColor.fromCmyk(c.getFirst(), c.getSecond(), c.getThird(), c.getFourth());
    }

    // =========================================================================
    // Public API – attribute getters / setters
    // =========================================================================

    Matrix2 getTransformCopy() {
        // Returns the stored matrix object itself; a caller that changes it changes this style's
        // transform too.
        return getTransformValue();
    }

    /**
     * Raises bit 128, which this class uses as the transform's "set" flag. While bound, the six
     * matrix entries a to f go to the painter, and the matrix is stored again only when the
     * painter reports that it accepted them.
     */
    void applyTransform(Matrix2 mat) {
        setBackgroundColorSet(true);
        setTransformValue(mat);
        if (getState() == 1) {
            segment.commit();
            if (painter.setTransform(new double[]{
                    mat.getA(), mat.getB(), mat.getC(), mat.getD(), mat.getE(), mat.getF()})) {
                setTransformValue(mat);
            }
        }
    }

    public float getCharacterSpacing() {
        return getCharacterSpacingValue();
    }

    /**
     * The value is recorded and flagged in both states. While bound, the segment is committed
     * before the text line's character spacing changes, and cached widths are dropped because
     * measureString adds spacing times text length.
     */
    public void setCharacterSpacing(float value) {
        setCharacterSpacingSet(true);
        setCharacterSpacingValue(value);
        if (getState() == 1) {
            segment.commit();
            setCharacterSpacingValue(value);
            segment.getTextLine().setCharSpacing(value);
        }
        clearMeasureCache();
    }

    public float getSpaceAfter() {
        return getSpaceAfterValue();
    }

    /**
     * Only recorded and flagged; it never reaches the painter and does not clear cached widths.
     */
    public void setSpaceAfter(float value) {
        setSpaceAfterSet(true);
        setSpaceAfterValue(value);
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    /**
     * While bound, the new leading goes to the text line after the commit. Decorations are then
     * refreshed and cached widths cleared, since measureString scales by lineSpacing, before the
     * style-change listeners run.
     */
    public void setLineSpacing(float value) {
        setLineSpacingSet(true);
        this.lineSpacing = value;
        if (getState() == 1) {
            segment.commit();
            segment.getTextLine().setLineSpacing(value);
            this.lineSpacing = value;
        }
        refreshDecorations();
        clearMeasureCache();
        if (styleChangeDispatcher != null) {
            styleChangeDispatcher.onChanged(this, ChangeEventArgs.Empty);
        }
    }

    public boolean isSubscript() {
        return subscript;
    }

    /**
     * With a size of 10, setSubscript(true) first turns superscript off, then scales to 5.83 and
     * sets scriptScaled; setSubscript(false) divides back to 10. Sizes below 0.01 in magnitude are
     * never scaled. Switching from superscript to subscript goes 5.83 to 10 to 5.83, ending at the
     * same size.
     */
    public void setSubscript(boolean value) {
        setScriptPositionSet(true);
        // Calling setSuperscript(false) cannot call back into setSubscript, because that setter
        // only does so for true, so the mutual calls end after one step.
        if (value) setSuperscript(false);

        this.subscript = value;
        if (value && !scriptScaled && MathHelper.abs(getFontSize()) >= 0.01) {
            setFontSize((float) (getFontSize() * 0.583));
            scriptScaled = true;
        }
        if (!value && !isSuperscript() && scriptScaled && MathHelper.abs(getFontSize()) >= 0.01) {
            setFontSize((float) (getFontSize() / 0.583));
            scriptScaled = false;
        }
        if (getState() == 1) {
            segment.commit();
            segment.getTextLine().setSubscript(value);
        }
        refreshDecorations();
        clearMeasureCache();
    }

    public boolean isSuperscript() {
        return superscript;
    }

    /**
     * Mirrors setSubscript: on, it turns subscript off and scales by 0.583 once; off, it restores
     * the size by dividing by 0.583, but only when subscript is not also active.
     */
    public void setSuperscript(boolean value) {
        setScriptPositionSet(true);
        if (value) setSubscript(false);

        this.superscript = value;
        if (value && !scriptScaled && MathHelper.abs(getFontSize()) >= 0.01) {
            setFontSize((float) (getFontSize() * 0.583));
            scriptScaled = true;
        }
        if (!value && !isSubscript() && scriptScaled && MathHelper.abs(getFontSize()) >= 0.01) {
            setFontSize((float) (getFontSize() / 0.583));
            scriptScaled = false;
        }
        if (getState() == 1) {
            segment.commit();
            segment.getTextLine().setSuperscript(value);
        }
        refreshDecorations();
        clearMeasureCache();
    }

    /**
     * Invalidate the string-width measure cache.
     */
    private void clearMeasureCache() {
        // The cache is created lazily by measureString, so it can still be null here.
        if (measureCache != null) measureCache.clear();
    }

    public float getSpaceBefore() {
        return getSpaceBeforeValue();
    }

    /**
     * While bound, the new rise goes to the text line after the commit; cached widths are not
     * cleared because measureString does not use this value.
     */
    public void setSpaceBefore(float value) {
        setSpaceBeforeSet(true);
        setSpaceBeforeValue(value);
        if (getState() == 1) {
            segment.commit();
            setSpaceBeforeValue(value);
            segment.getTextLine().setSpaceBefore(getSpaceBeforeValue());
        }
    }

    /**
     * True maps to render mode 3 and false to 0, and both mark right-to-left and the rendering
     * mode as set. While bound, the text line's mode is changed only when it differs from the new
     * one.
     */
    public void setRightToLeftMode(boolean rtl) {
        setLazyFlag(true);
        setRightToLeft(rtl);
        setTextRenderingModeSet(true);
        setRenderMode(rtl ? 3 : 0);
        if (getState() != 1) return;
        segment.commit();
        setRightToLeft(rtl);
        if (segment.getTextLine().getGraphicsState().getRenderMode() != getRenderMode()) {
            segment.getTextLine().setRenderMode(isRightToLeft() ? 3 : 0);
        }
    }

    public int getRenderingMode() {
        // While bound, this reads the mode live from the graphics state, which can differ from the
        // stored renderMode.
        return getState() == 1 ? graphicsState.getRenderMode() : getRenderMode();
    }

    /**
     * Mode 3 turns right-to-left on; any other mode turns it off and clears lazyFlag, so
     * setTextRenderingMode(2) after setRightToLeftMode(true) leaves right-to-left off and
     * unflagged. While bound, the segment is committed only when the line's mode actually changes.
     */
    public void setTextRenderingMode(int mode) {
        setTextRenderingModeSet(true);
        setRenderMode(mode);
        if (mode == 3) {
            setLazyFlag(true);
            setRightToLeft(true);
        } else {
            setLazyFlag(false);
            setRightToLeft(false);
        }
        if (getState() != 1) return;
        setRenderMode(mode);
        if (segment.getTextLine().getGraphicsState().getRenderMode() != getRenderMode()) {
            segment.commit();
            segment.getTextLine().setRenderMode(mode);
        }
    }

    /**
     * Returns true when this style defines any kerning pair overrides.
     */
    boolean hasKerning() {
        // setKerningPairs keeps this equal to whether a table is present, but setHasKerning can
        // change it on its own; the merges check both the flag and the table.
        return isKerningEnabled();
    }

    void setHasKerning(boolean hasKerning) {
        setKerningEnabled(hasKerning);
    }

    Dictionary3<Integer, Double> getKerningPairs() {
        return getKerningTable();
    }

    /**
     * Passing null disables kerning as well as removing the table.
     */
    void setKerningPairs(Dictionary3<Integer, Double> pairs) {
        setKerningTable(pairs);
        setKerningEnabled(getKerningTable() != null);
    }

    public float getFontSize() {
        // A bound style reports the live size from fontSizeState, which setFontSize keeps in step;
        // a detached one reports the stored value.
        if (getState() == 1) return fontSizeState.getSize();
        return getFontSizeValue();
    }

    /**
     * While bound, the new size is committed to the segment, written to fontSizeState and pushed
     * to the painter by flushFont. Decorations are then re-applied and listeners notified before
     * cached widths are cleared.
     */
    public void setFontSize(float value) {
        setFontSizeSet(true);
        setFontSizeValue(value);
        if (getState() == 1) {
            segment.commit();
            fontSizeState.setSize(value);
            flushFont();
        }
        refreshDecorations();
        if (styleChangeDispatcher != null)
            styleChangeDispatcher.onChanged(this, ChangeEventArgs.Empty);
        clearMeasureCache();
    }

    /**
     * While bound, the font cache lays out two measurements: the glyph measure and the glyph width
     * at the current size. Each call returns its first value in the x holder and its second in the
     * y holder. The result is the second call's y value minus the first call's.
     */
    public float getLineHeight() {
        if (getState() == 1) {
            double ascentUnit = 0.0;
            double descentUnit = 0.0;
            double ascentResult = 0.0;
            double descentResult = 0.0;
            double[] xOut1 = new double[]{0.0};
            double[] yOut1 = new double[]{0.0};
            // The x argument is always 0.0, since the holder was just created. The one-element
            // arrays act as output parameters.
            painter.getGraphicsState().getFontCache().layoutGlyph(xOut1[0],
                    painter.getGraphicsState().getFontRegistry().measureGlyph(getFontSize()), xOut1, yOut1);
            ascentResult = xOut1[0];
            descentResult = yOut1[0];

            double unitAscent = 0.0;
            double unitDescent = 0.0;
            double[] xOut2 = new double[]{0.0};
            double[] yOut2 = new double[]{0.0};
            painter.getGraphicsState().getFontCache().layoutGlyph(xOut2[0],
                    painter.getGraphicsState().getFontRegistry().getGlyphWidth(getFontSize()), xOut2, yOut2);
            unitAscent = xOut2[0];
            unitDescent = yOut2[0];

            // When both the italic angle and the ascent value lie within ±0.001, the x outputs
            // stand in for the y outputs, so the result becomes unitAscent − ascentResult.
            if (painter.getGraphicsState().getFontCache().getItalicAngle() > -0.001
                    && painter.getGraphicsState().getFontCache().getItalicAngle() < 0.001
                    && painter.getGraphicsState().getFontCache().getAscentValue() > -0.001
                    && painter.getGraphicsState().getFontCache().getAscentValue() < 0.001) {
                descentResult = ascentResult;
                unitDescent = unitAscent;
            }
            return (float) (-descentResult + unitDescent);
        }
        // A detached style uses the fallback face's descriptor instead: a width of 2.0 and a
        // height of 11.0 at the current size give a line height of 9.0.
        return (float) (-getFont().getFallbackFace().getFontDescriptor()
                .measureGlyphWidth(getFontSize())
                + getFont().getFallbackFace().getFontDescriptor().measureGlyphHeight(getFontSize()));
    }

    public Font2 getFont() {
        // The registry and the font's name are compared by reference, so the font is rebound to
        // the page resources whenever the graphics state's registry is not that same object.
        if (getState() == 1 && graphicsState.getFontRegistry() != getFontValue().getName()) {
            getFontValue().bind(painter.getResources(), graphicsState.getFontRegistry());
        }
        return getFontValue();
    }

    /**
     * The field gets the null-checked value, but the bound branch reads the parameter directly, so
     * bound callers pass a non-null font.
     */
    public void setFont(Font2 font) {
        setFontSet(true);
        setFontValue(font);
        if (getState() == 1) {
            segment.commit();
            FontFaceInfo face = null;
            // The face is chosen in this order: an embedded descriptor goes through painter.show
            // with the bold and italic flags, the segment text and its font replacement. A face
            // without one goes through painter.applyFont. If neither yields a face, the fallback
            // face is shown.
            if (font.getFaceInfo() != null) {
                if (font.getFaceInfo().getDescriptorInfo() != null
                        && font.getFaceInfo().isEmbedded()) {
                    face = painter.show(
                            font.getFaceInfo().getDescriptorInfo(),
                            font.isBold(), font.isItalic(),
                            segment.getText(),
                            segment.getFontReplacement(),
                            font.getFaceInfo(), font);
                } else {
                    face = painter.applyFont(font.getFaceInfo(), segment.getText());
                }
            }
            if (face == null) {
                face = painter.show(font.getFallbackFace(),
                        font.isBold(), font.isItalic(),
                        segment.getText(),
                        segment.getFontReplacement(), null, font);
            }
            // The stored font is rebound only when the resolved face differs from the one it
            // holds, compared by face id.
            if (face != null
                    && (getFontValue().getFaceInfo() == null
                    || getFontValue().getFaceInfo().getFaceId() != face.getFaceId())) {
                getFontValue().bind(painter.getResources(), face);
            }
            // When the resolved face is not the fallback face's font, the segment text is assigned
            // again with the same value, so it passes through the segment's setter once more with
            // the new face in place.
            if (face != null && font.getFallbackFace() != face.getFontInfo()) {
                segment.setText(segment.getText());
            }
        }
        // Runs in both states: decorations are re-applied, font listeners notified and cached
        // widths dropped because they depend on the font.
        refreshDecorations();
        if (changeDispatcher != null)
            changeDispatcher.onChanged(this, ChangeEventArgs.Empty);
        clearMeasureCache();
    }

    /**
     * While bound, the value is recomputed from the fill paint on every call and overwrites the
     * stored one. With render mode 1 and a font size of 12, an opacity above 1.2 switches the
     * result to the right indent.
     */
    public PdfColor getLeftIndent() {
        if (getState() == 1) {
            leftIndent = fromColor(graphicsState.getFillPaint());
            if (graphicsState.getRenderMode() == 1
                    && graphicsState.getOpacity()
                    > graphicsState.getFontSize() / 10.0F) {
                leftIndent = getRightIndent();
            }
        }
        return leftIndent;
    }

    public void setLeftIndent(PdfColor value) {
        applyLeftIndent(value, null);
    }

    /**
     * While bound, the value comes from the graphics state's origin rather than the stored field.
     */
    public PdfColor getRightIndent() {
        return getState() == 1
                ? fromColor(graphicsState.getOrigin())
                : rightIndent;
    }

    public void setRightIndent(PdfColor value) {
        applyRightIndent(value, null);
    }

    /**
     * The segment is committed only when it covers part of the text run; for a run "Hello" of
     * length 5, a segment from 0 to 4 spans it all and needs no commit.
     */
    void applyLeftIndent(PdfColor value, DoubleRect bbox) {
        setLeftIndentSet(true);
        leftIndent = value;
        if (getState() == 1) {
            if (segment.getStartIndex() != 0
                    || segment.getEndIndex() != painter.getTextRun().getValue().length() - 1) {
                segment.commit();
            }
            // The indent value is resolved to a colour and applied as the painter's normal
            // appearance.
            painter.setNormalAppearance(resolveColor(value, bbox));
            leftIndent = value;
        }
    }

    /**
     * Same commit rule as applyLeftIndent, but the resolved colour becomes the painter's off
     * appearance.
     */
    void applyRightIndent(PdfColor value, DoubleRect bbox) {
        setRightIndentSet(true);
        this.rightIndent = value;
        if (getState() != 1) return;
        if (segment.getStartIndex() != 0
                || segment.getEndIndex() != painter.getTextRun().getValue().length() - 1) {
            segment.commit();
        }
        painter.setOffAppearance(resolveColor(value, bbox));
        this.rightIndent = value;
    }

    /**
     * While bound and unflagged, segments with optimized options search the painter's items for a
     * match. A match latches the underline flag on, and nothing in this method turns it off again.
     */
    public boolean isUnderline() {
        if (getState() == 1) {
            if (isUnderlineSet()) return isUnderlineFlag();
            if (segment != null
                    && segment.getOptions() != null
                    && segment.getOptions().isOptimized()
                    && painter != null) {
                Object o = null;
                GenericList items = painter.collectItems(processor.getTextObjects(), false);
                if (painter.findMatchingItem(items) != null)
                    setUnderlineFlag(true);
            }
        }
        return isUnderlineFlag();
    }

    /**
     * False clears the "set" bit, so an underline turned off is never copied by the merges; true
     * raises it. While bound, both commit the segment, lay out the underline for optimized
     * options, and then remove old items or select the painter.
     */
    public void setUnderline(boolean value) {
        if (!value) {
            setUnderlineSet(false);
            setUnderlineFlag(value);
            if (getState() == 1) {
                segment.commit();
                if (segment.getOptions() != null && segment.getOptions().isOptimized()) {
                    layoutUnderline();
                }
                painter.removeOldItems();
            }
        } else {
            setUnderlineSet(true);
            setUnderlineFlag(value);
            if (getState() == 1) {
                segment.commit();
                if (segment.getOptions() != null && segment.getOptions().isOptimized()) {
                    layoutUnderline();
                }
                painter.setSelected(true);
            }
        }
    }

    /**
     * A hidden painter is never laid out. Otherwise tryLayout fills the one-element array, and
     * only on success is the painter selected and anything overlapping below that rectangle
     * marked.
     */
    void layoutUnderline() {
        DoubleRect rect = DoubleRect.EMPTY;
        DoubleRect[] rectOut = new DoubleRect[]{rect};
        boolean laidOut = !painter.isHidden() && painter.tryLayout(rectOut);
        DoubleRect layoutRect = rectOut[0];
        if (laidOut) {
            painter.setSelected(true);
            painter.markOverlappingBelow(layoutRect);
        }
    }

    /**
     * Like isUnderline, but without the optimized-options condition and using findContainingItem;
     * a hit latches the value to true.
     */
    public boolean getUnderlineValue() {
        if (getState() == 1) {
            if (isUnderlineValueSet()) return isUnderlineValue();
            if (segment != null && painter != null) {
                GenericList items = painter.collectItems(processor.getTextObjects(), false);
                if (painter.findContainingItem(items) != null)
                    setUnderlineValueField(true);
            }
        }
        return isUnderlineValue();
    }

    /**
     * False clears bit 8192 and, while bound, removes the segment's items; true raises the bit and
     * marks the painter dirty, both after committing the segment.
     */
    public void setUnderlineValue(boolean value) {
        if (!value) {
            setUnderlineValueSet(false);
            setUnderlineValueField(value);
            if (getState() == 1) {
                segment.commit();
                painter.removeItemsOfSegment();
            }
        } else {
            setUnderlineValueSet(true);
            setUnderlineValueField(value);
            if (getState() == 1) {
                segment.commit();
                painter.setDirty(true);
            }
        }
    }

    /**
     * Returns the colour field. While bound and unflagged with optimized options, it first copies
     * the fill paint of the best-matching shape's page into that field, without raising the colour
     * bit, so the lookup runs again on the next call.
     */
    public PdfColor getStrikeOut() {
        if (getState() == 1) {
            if (isColorSet()) return getColor();
            if (segment != null
                    && segment.getOptions() != null
                    && segment.getOptions().isOptimized()
                    && painter != null) {
                Object o = null;
                GenericList items = painter.collectItems(processor.getTextObjects(), false);
                ShapePath path = painter.findBestCandidate(items);
                if (path != null) {
                    setColorValue(fromColor(path.getPage().getGraphicsState().getFillPaint()));
                }
            }
        }
        return getColor();
    }

    /**
     * Set text colour.  Setting BLACK clears the colorSet flag (uses painter
     * default); any other colour is explicitly applied.
     */
    public void setColor(PdfColor value) {
        // The value is stored in both branches. While bound, the segment is committed only if it
        // covers part of the text run; black then removes the painter's new items, and any other
        // colour attaches its converted form as pending.
        if (PdfColor.equal(value, PdfColor.BLACK)) {
            setColorSet(false);
            setColorValue(value);
            if (getState() != 1) return;
            if (segment.getStartIndex() != 0
                    || segment.getEndIndex() != painter.getTextRun().getValue().length() - 1) {
                segment.commit();
            }
            painter.removeNewItems();
        } else {
            setColorSet(true);
            setColorValue(value);
            if (getState() != 1) return;
            if (segment.getStartIndex() != 0
                    || segment.getEndIndex() != painter.getTextRun().getValue().length() - 1) {
                segment.commit();
            }
            painter.attachPending(toColorOf(value), true);
        }
    }

    /**
     * OR the given bits into the single-element holder.
     * @param bit  bits to set
     * @param mask single-element array holding the value
     */
    private static void orBit(int bit, int[] mask) {
        // XOR with 0 leaves the value unchanged, so the effect is a plain OR: a holder of {1} with
        // bit 2 becomes {3}.
        mask[0] ^= 0;
        mask[0] |= bit;
    }

    /**
     * An explicit font style wins. Otherwise stored bold or italic bits are returned, and a style
     * with no font set reports 0. After that come the fallback face flags (0x2 bold, 0x4 italic),
     * an ItalicAngle below −1, words in the font name, and finally the rendering mode. A
     * FontNotFoundException from any font lookup yields 0.
     */
    public int getFontStyle() {
        if (isFontStyleSet()) {
            return getTextMode();
        }
        try {
            // Bits 1 or 2 stored in textMode are returned even when the font-style bit is not
            // raised.
            if ((getTextMode() & 1) != 0 || (getTextMode() & 2) != 0) {
                return getTextMode();
            }
            int style = 0;
            if (!isFontSet()) return style;

            if (getFont().getFallbackFace() != null) {
                if ((getFont().getFallbackFace().getFlags() & 0x2) != 0) {
                    int[] ref = new int[]{0};
                    orBit(1, ref);
                    style = ref[0];
                }
                if ((getFont().getFallbackFace().getFlags() & 0x4) != 0) {
                    int[] ref = new int[]{style};
                    orBit(2, ref);
                    style = ref[0];
                }
            }

            // Italic angle from the font descriptor
            if (style == 0 && getFont().getFaceInfo() != null) {
                FontDescriptor descr = TypeHelper.cast(
                        getFont().getFaceInfo().getFontEncoding(), FontDescriptor.class);
                // Only a descriptor that has an ItalicAngle entry is checked: an angle of −12
                // marks italic, while −0.5 does not.
                if (descr != null && descr.getDictionary().containsKey("ItalicAngle")) {
                    if (descr.getDictionary().getEntry("ItalicAngle").asNumber().doubleValue() < -1.0) {
                        int[] ref = new int[]{style};
                        orBit(2, ref);
                        style = ref[0];
                    }
                }
            }
            if (style != 0) return style;

            // Reached only when flags and angle found nothing. A name such as "Sans-BoldOblique"
            // gives 1 | 2 = 3; the match is case-sensitive apart from the two spellings listed.
            String name = getFont().getFontName();
            if (StringHelper.contains(name, "Bold") || StringHelper.contains(name, "bold")) {
                int[] ref = new int[]{style};
                orBit(1, ref);
                style = ref[0];
            }
            if (StringHelper.contains(name, "Italic")
                    || StringHelper.contains(name, "italic")
                    || StringHelper.contains(name, "Oblique")
                    || StringHelper.contains(name, "oblique")) {
                int[] ref = new int[]{style};
                orBit(2, ref);
                style = ref[0];
            }
            if (style != 0) return style;

            // Only an explicitly set rendering mode counts: modes with bit 2 set, such as 2 or 3,
            // report bold. A CategoryCache found in the text line's graphics state user data
            // receives a note with the text and its position.
            if (isTextRenderingModeSet() && (getRenderingMode() & 2) == 2) {
                int[] ref = new int[]{style};
                orBit(1, ref);
                style = ref[0];
                if (segment != null && segment.getTextLine() != null) {
                    CategoryCache diag = TypeHelper.cast(
                            segment.getTextLine().getGraphicsState().getUserData(),
                            CategoryCache.class);
                    if (diag != null) {
                        diag.log(StringHelper.format(StringHelper.concat(new String[]{
                                "Text '{0}' on position {1} uses Regular font. ",
                                "But it looks as Bold because of TextRenderingMode.FillThenStrokeText."}),
                                new Object[]{segment.getText(), segment.getLocation()}));
                    }
                }
            }
            return style;
        } catch (FontNotFoundException e) {
            return 0;
        }
    }

    /**
     * The flag and textMode are stored before the try, so they stay set even if what follows
     * throws. Without a font, nothing else happens.
     */
    public void setFontStyle(int style) {
        setFontStyleSet(true);
        setTextMode(style);
        try {
            if (!isFontSet()) return;
            // The base font name, with its style suffixes stripped, is looked up with the
            // requested style. A match takes over the current font's bold setting before setFont
            // applies it, and textMode is written again afterwards.
            Font2 styled = StyledFontFactory.getStyledFont(
                    FontRegistry.stripStyleSuffixes(getFont().getFontName()), style);
            if (styled != null) {
                styled.setBold(getFont().isBold());
                setFont(styled);
                setTextMode(style);
            }
            if (getState() != 1) return;
            // While bound, a requested bold or italic that the fallback face's flags (2 and 4) do
            // not provide is requested from the painter via setRepeat: 1 for bold, 2 for italic, 3
            // for both, each after a commit.
            boolean needBold = false;
            boolean needItalic = false;
            if ((style & 1) != 0 && (getFont().getFallbackFace().getFlags() & 2) == 0) needBold = true;
            if ((style & 2) != 0 && (getFont().getFallbackFace().getFlags() & 4) == 0) needItalic = true;
            if (needBold && needItalic) {
                segment.commit();
                painter.setRepeat(3);
            } else if (needBold) {
                segment.commit();
                painter.setRepeat(1);
            } else if (needItalic) {
                segment.commit();
                painter.setRepeat(2);
            }
        } catch (RuntimeException e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
        }
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    /**
     * Only stores the value and raises bit 2048; the painter is not updated in either state.
     */
    public void setAlignment(TextAlignment value) {
        setTabAlignmentSet(true);
        alignment = value;
    }

    VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Only stores the value and raises bit 4096, which the detached merge checks before copying.
     */
    void setVerticalAlignment(VerticalAlignment value) {
        setVerticalAlignmentSet(true);
        this.verticalAlignment = value;
    }

    /**
     * The raw accessors below read and write fields directly: they neither raise flag bits nor
     * consult the graphics state nor update the painter.
     */
    PdfColor getLeftIndentValue() {
        return leftIndent;
    }

    void setLeftIndentValue(PdfColor v) {
        this.leftIndent = v;
    }

    PdfColor getRightIndentValue() {
        return rightIndent;
    }

    void setRightIndentValue(PdfColor v) {
        this.rightIndent = v;
    }

    float getLineSpacingRaw() {
        return lineSpacing;
    }

    void setLineSpacingRaw(float v) {
        this.lineSpacing = v;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public void setLineIndex(int v) {
        this.lineIndex = v;
    }

    double getWordSpacingAdjust() {
        return wordSpacingAdjust;
    }

    void setWordSpacingAdjust(double v) {
        this.wordSpacingAdjust = v;
    }

    double getLetterSpacingAdjust() {
        return letterSpacingAdjust;
    }

    void setLetterSpacingAdjust(double v) {
        this.letterSpacingAdjust = v;
    }

    int getAnchorMode() {
        return anchorMode;
    }

    void setAnchorMode(int v) {
        this.anchorMode = v;
    }

    /**
     * Measure the width of a single string using the style's current font,
     * size, and spacing settings.  Supports kerning pair adjustment and
     * caches results per string and italic option in measureCache.
     */
    public double measureString(String text, boolean ignoreItalic) {
        // Results are cached per text and italic option. The setters that change font, size,
        // character spacing, line spacing or script position clear the cache.
        String cacheKey = (ignoreItalic ? "1" : "0") + text;
        // The key prefixes the italic option to the text, so "ab" measured with ignoreItalic true
        // is cached as "1ab". A hit returns the stored result, kerning included.
        if (measureCache != null && measureCache.containsKey(cacheKey)) {
            return measureCache.get_Item(cacheKey).doubleValue();
        }
        double width;
        if (getState() == 1) {
            // A bound style measures with the live face info. The italic extra adds 0.27 times the
            // width of the last character, so the text must be non-empty when that extra applies,
            // or charAt(−1) throws.
            double baseWidth = getFont().getFaceInfo().measureString(text, getFontSize());
            if (!ignoreItalic && isFontStyleSet() && (getTextMode() & 2) != 0) {
                width = baseWidth + getFont().getFaceInfo().measureString(
                        StringHelper.charToString(text.charAt(text.length() - 1), 1),
                        getFontSize()) * 0.27;
            } else {
                width = baseWidth;
            }
        } else {
            // A detached style prefers an encoder for the text, using the segment's layout mode or
            // Default. Next comes per-glyph measurement for TrueType fallback faces, and last the
            // descriptor's own string measure.
            TextEncoder encoder = TextEncoder.forText(text);
            double baseWidth;
            if (encoder != null) {
                TextRenderOptions.LayoutMode layoutMode = TextRenderOptions.LayoutMode.Default;
                if (segment != null && segment.getOptions() != null) {
                    layoutMode = segment.getOptions().getLayoutMode();
                }
                String encoded = encoder.encode(text, true, layoutMode);
                baseWidth = getFont().getFallbackFace().getFontDescriptor().measureString(encoded, getFontSize());
            } else if (TypeHelper.isInstance(getFont().getFallbackFace(), TrueTypeFont.class)) {
                baseWidth = measureGlyphs(text, getFontSize());
            } else {
                baseWidth = getFont().getFallbackFace().getFontDescriptor().measureString(text, getFontSize());
            }
            if (!ignoreItalic && isFontStyleSet() && (getTextMode() & 2) != 0) {
                width = baseWidth + getFont().getFallbackFace().getFontDescriptor().measureString(
                        StringHelper.charToString(text.charAt(text.length() - 1), 1),
                        getFontSize()) * 0.27;
            } else {
                width = baseWidth;
            }
        }
        // Character spacing is added per character before scaling by line spacing: width 20,
        // spacing 0.5 and 4 characters give 22 at 100 and 26.4 at 120.
        double finalResult = (width + getCharacterSpacing() * text.length()) * getLineSpacing() / 100.0;
        if (getKerningPairs() != null) {
            Iterator it = getKerningPairs().iterator();
            while (it.hasNext()) {
                DictionaryEntry2 entry = (DictionaryEntry2) it.next();
                if (text.length() > ((Integer) entry.getKey()).intValue()) {
                    finalResult += (Double) entry.getValue();
                }
            }
        }
        // The stored value is the final result, including kerning, so later hits skip the whole
        // computation.
        if (measureCache == null)
            measureCache = new Dictionary3<String, Double>();
        measureCache.set_Item(cacheKey, finalResult);
        return finalResult;
    }

    /**
     * Each code point is mapped to a glyph name, with unmapped ones using the zero name. Its width
     * is scaled by 1000 over the default width read as unsigned 32-bit, and the sum times fontSize
     * / 1000 is returned. Three glyphs of width 1000 with a default width of 1000 at size 10 give
     * 30.
     */
    private double measureGlyphs(String text, double fontSize) {
        long[] codes = toCodePoints(text);
        double width = 0.0;
        for (int i = 0; i < codes.length; ++i) {
            Paint2 name = getFont().getFallbackFace().getGlyphMap().getGlyphName(codes[i]);
            if (name == null) name = LongObject.getZero();
            width += getFont().getFallbackFace().getFontDescriptor().getCharWidth(name)
                    / (getFont().getFallbackFace().getFontDescriptor().getDefaultWidth() & 0xFFFFFFFFL) * 1000.0;
        }
        return width * fontSize / 1000.0;
    }

    /**
     * A code point above 0xFFFF uses two chars, so the index skips the second; a letter followed
     * by a surrogate pair yields two entries. If a read throws, the raw char is kept and the
     * exception is logged, so the loop still covers every index.
     */
    private static long[] toCodePoints(String text) {
        GenericList<Long> list = new GenericList<Long>();
        for (int i = 0; i < text.length(); ++i) {
            try {
                long cp = com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char.codePointAt(text, i) & 0xFFFFFFFFL;
                if ((cp & 0xFFFFFFFFL) > 0xFFFF) i++;
                list.addItem(cp);
            } catch (RuntimeException exp) {
                list.addItem((long) text.charAt(i));
                ByteStreamHelper.logException(exp);
            }
        }
        long[] arr = new long[list.size()];
        for (int i = 0; i < list.size(); i++) arr[i] = (Long) list.get(i);
        return arr;
    }

    public double measureText(String text) {
        // Always skips the italic extra width, so the result is the plain width with spacing, line
        // spacing and kerning applied.
        return measureString(text, true);
    }

    /**
     * Divides the rectangle width by the text's width at size 1, which is the size at which the
     * text would span the rectangle: width 0.5 and a rectangle 20 wide give 40. Text of zero width
     * gives an infinite or NaN result.
     */
    public double measureWidth(String text, DoubleRect rect) {
        double fontWidth;
        if (getState() == 1) {
            fontWidth = getFont().getFaceInfo().measureString(text, 1.0);
        } else {
            fontWidth = getFont().getFallbackFace().getFontDescriptor().measureString(text, 1.0);
        }
        return rect.getWidth() / fontWidth;
    }

    /**
     * The text state is linked back to this style before binding, and the segment's text line
     * serves as the painter. After attachPainter, character spacing, leading, text matrix, rise
     * and render mode are read from the graphics state again and stored directly. The
     * rendering-mode bit is raised even for mode 0.
     */
    TextStyle(TextSegment seg) {
        this.segment = seg;
        seg.setTextState(this);
        if (seg.getState() == 1) {
            attachPainter(seg.getTextLine());
            this.setCharacterSpacingValue(graphicsState.getCharSpacing());
            this.setCharacterSpacingSet(true);
            lineSpacing = graphicsState.getLeading();
            this.setLineSpacingSet(true);
            Matrix2 m = new Matrix2(graphicsState.getTextMatrix().getValues());
            this.setTransformValue(m);
            this.setBackgroundColorSet(true);
            this.setSpaceBeforeValue(graphicsState.getTextRise());
            this.setSpaceBeforeSet(true);
            this.setRightToLeft(graphicsState.getRenderMode() == 3);
            if (isRightToLeft()) {
                setLazyFlag(true);
            }
            this.setRenderMode(graphicsState.getRenderMode());
            setTextRenderingModeSet(true);
        } else {
            // The default is already 0; setting it here keeps a style built on a detached segment
            // explicitly detached.
            setState(0);
        }
    }

    /**
     * Raw-bit comparisons accept only +0.0, so −0.0 spacing does not count as default, while the
     * size must be exactly 10 or +0.0. Font, size, spacing and indent are read through the
     * bound-aware getters, so a bound style is judged by its live values.
     */
    boolean isDefault() {
        return (getFont() == null || "Helvetica".equals(this.getFont().getFontName()))
                && (Float.compare(getFontSize(), 10.0F) == 0
                || Float.floatToRawIntBits(getFontSize()) == 0)
                && Float.floatToRawIntBits(getCharacterSpacing()) == 0
                && getLeftIndent().componentsEqual(PdfColor.getDefaultColor())
                && Float.floatToRawIntBits(getSpaceAfter()) == 0
                && Float.floatToRawIntBits(getSpaceBefore()) == 0
                && !isFontStyleSet();
    }
}
