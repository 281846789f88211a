/*
 * Represents a run of characters that is either detached (state 0), placed from its own location
 * and TextStyle, or attached to an AbstractTextPainter line (state 1), covering the inclusive
 * character range startIndex..endIndex of that line. The setters for text, location and end
 * location first call commit. Commit recounts pending breaks, shifts the range, splits the line at
 * the segment and raises boundsChanged. The setters then push the new value into the attached
 * line. TextStyle change events are relayed as stateChanged, and setText also raises textChanged.
 * Once busy is set, later commit calls return without work.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.ContentStreamProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.EventArgs;
import com.belvovio.viewer.internal.pdf.internal.ms.System.EventHandler;
import com.belvovio.viewer.internal.pdf.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapeData;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.pdf.internal.support.EventHandlerList;
import com.belvovio.viewer.internal.pdf.internal.support.NameIndex;
import com.belvovio.viewer.internal.pdf.internal.support.TypeHelper;
import com.belvovio.viewer.internal.pdf.converter.MissingFontPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class TextSegment {

    private static final Logger logger = Diagnostics.createLogger(TextSegment.class.getName());

    private Point2D2 location;

    private Point2D2 endLocation;

    /**
     * Per-character offsets stored by setContent; setText passes them with the text to
     * renderWithFont when the segment is attached.
     */
    private int[] charOffsets;

    private String text;

    private TextStyle textState;

    /**
     * Inclusive range of characters in the attached line that this segment covers; setText resets
     * it to 0..length-1, or 0..0 for empty text.
     */
    private int startIndex;

    private int endIndex;

    /**
     * Counts made by recountBreaks: leadingBreaks counts pending entries keyed before startIndex,
     * and breakCount counts those keyed at or before endIndex; commit shifts the range by how much
     * each changed.
     */
    private int leadingBreaks;

    private int breakCount;

    private AbstractTextPainter textLine;

    private ContextHolder format;

    private EngineObjectStore fontSet;

    /**
     * Defaults to UseStandardFont; loadSegment overwrites it only when render options are given.
     */
    private MissingFontPolicy fontReplacement = MissingFontPolicy.UseStandardFont;

    private TextRenderOptions options;

    /**
     * Volatile so the unlocked test in commit sees a value set under the lock by another thread;
     * once true, commit returns immediately.
     */
    private volatile boolean busy;

    /**
     * Remainder line left by the most recent commit split.
     */
    private AbstractTextPainter pendingLine;

    private final Object syncLock = new Object();

    private OneArgOperation appearance = null;

    private EventHandler stateChanged;

    /**
     * Each event list fills its dispatcher field in an instance initializer; the dispatcher
     * forwards to every handler registered in the list. The dispatcher fields have no initializer
     * of their own, so the assignment made here is not overwritten.
     */
    final EventHandlerList<EventHandler> stateChangedEvent = new EventHandlerList<EventHandler>() {
        {
            stateChanged = new EventHandler() {
                @Override
                public void invoke(Object sender, EventArgs args) {
                    for (EventHandler handler : handlers) {
                        handler.invoke(sender, args);
                    }
                }
            };
        }
    };

    private EventHandler textChanged;

    final EventHandlerList<EventHandler> textChangedEvent = new EventHandlerList<EventHandler>() {
        {
            textChanged = new EventHandler() {
                @Override
                public void invoke(Object sender, EventArgs args) {
                    for (EventHandler handler : handlers) {
                        handler.invoke(sender, args);
                    }
                }
            };
        }
    };

    private EventHandler<EdgeSegment> boundsChanged;

    final EventHandlerList<EventHandler<EdgeSegment>> boundsChangedEvent = new EventHandlerList<EventHandler<EdgeSegment>>() {
        {
            // Receives plain EventArgs and casts them to EdgeSegment before forwarding to the
            // typed handlers, so any other argument type fails with a ClassCastException.
            boundsChanged = new EventHandler() {
                @Override
                public void invoke(Object sender, EventArgs args) {
                    invokeTyped(sender, (EdgeSegment) args);
                }

                public void invokeTyped(Object sender, EdgeSegment args) {
                    for (EventHandler<EdgeSegment> handler : handlers) {
                        handler.invoke(sender, args);
                    }
                }
            };
        }
    };

    /**
     * 0 while detached, 1 once bound to a line by loadSegment or applyLine; reset returns it to 0.
     */
    private int state;

    int getState() {
        return state;
    }

    private void setState(int value) {
        state = value;
    }

    /**
     * Stays Integer.MIN_VALUE until setRenderIndex is called; applyLine hands it to the line
     * together with the font name.
     */
    private int renderIndex = Integer.MIN_VALUE;

    final String getFontName() {
        return fontName;
    }

    final void setFontName(String value) {
        fontName = value;
    }

    private String fontName;

    final int getRenderIndex() {
        return renderIndex;
    }

    final void setRenderIndex(int value) {
        renderIndex = value;
    }

    /**
     * Detached setup used by the public constructors: state 0, a fresh style with its events
     * wired, and both points at the origin. setText runs last, so its commit returns at once
     * (state is 0) and it can consult textState for font replacement.
     */
    private void initialize(String value) {
        setState(0);
        textState = new TextStyle(this);
        textState.styleChangedEvent.addHandler(segmentHandler);
        textState.fontChangedEvent.addHandler(stateHandler);
        location = new Point2D2(0.0d, 0.0d);
        endLocation = new Point2D2(0.0d, 0.0d);
        setText(value);
    }

    private EventHandler segmentHandler = new EventHandler() {
        @Override
        public void invoke(Object sender, EventArgs args) {
            onSegmentChanged(sender, args);
        }
    };

    private EventHandler stateHandler = new EventHandler() {
        @Override
        public void invoke(Object sender, EventArgs args) {
            onStateChanged(sender, args);
        }
    };

    /**
     * Binds the segment to line characters firstCharIndex..lastCharIndex inclusive, so 2..5 yields
     * 4 characters and a reversed range yields an empty fragment. Fields are written directly
     * rather than through the setters, so no commit runs and no events fire.
     */
    private void loadSegment(AbstractTextPainter line, int firstCharIndex, int lastCharIndex,
                             TextRenderOptions renderOptions) {
        setState(1);
        textLine = line;
        fontSet = line.getPage().splitPages().getObjectStore();
        startIndex = firstCharIndex;
        endIndex = lastCharIndex;
        String fragment = StringHelper.EMPTY;
        // The fragment comes from the raw text, but only when the line's text is non-empty.
        if (!StringHelper.stringEquals(line.getTextState().getText(), StringHelper.EMPTY)) {
            fragment = StringHelper.substring(line.getTextState().getRawText(),
                    firstCharIndex,
                    (lastCharIndex >= firstCharIndex) ? (lastCharIndex - firstCharIndex + 1) : 0);
        }

        TextRun run = new TextRun();
        run.setText(fragment);
        text = ByteStringConverter.convert(run.getText());
        textState = new TextStyle(this);
        textState.styleChangedEvent.addHandler(segmentHandler);
        textState.fontChangedEvent.addHandler(stateHandler);
        // Both points take the X of the first character; the start point uses getPosition and the
        // end point uses computePosition(first, 0).
        location = new Point2D2(line.getXPosition(firstCharIndex), line.getPosition(firstCharIndex));
        endLocation = new Point2D2(line.getXPosition(firstCharIndex), line.computePosition(firstCharIndex, 0));

        if (renderOptions != null)
            options = renderOptions;
        // Counting after the indexes are set gives the baseline that the next commit compares
        // against.
        recountBreaks();

        // Copies the line policy; any other value, including UseCustomReplacementFont, falls back
        // to UseStandardFont.
        if (renderOptions != null) {
            switch (renderOptions.getMissingFontPolicy()) {
                case ReplaceAnyway:
                    fontReplacement = MissingFontPolicy.ReplaceAnyway;
                    break;
                case ThrowException:
                    fontReplacement = MissingFontPolicy.ThrowException;
                    break;
                default:
                    fontReplacement = MissingFontPolicy.UseStandardFont;
                    break;
            }
        }
    }

    /**
     * Binds to a whole line while keeping this segment's own text and anchor. The line's content
     * and positions are first written through the setters, then the style is applied to the line,
     * and then the saved text is restored.
     */
    void applyLine(AbstractTextPainter line) {
        String savedText = getText();
        Point2D2 savedAnchor = getLocation();

        setText(line.getTextState().getContent());
        setLocation(new Point2D2(line.getXPosition(0), line.getPosition(0)));
        setEndLocation(new Point2D2(line.getXPosition(0), line.computePosition(0, 0)));
        // State and textLine change only after the content pass, so the setters above ran against
        // the previous binding; setters called from here on push into the new line.
        setState(1);

        textLine = line;
        fontSet = line.getPage().splitPages().getObjectStore();
        getTextState().applyTo(line);
        setText(savedText);

        // Alignment 1 restores the saved anchor as the start location; any other alignment
        // restores it as the end location.
        if (getTextState().getAlignment() == 1) {
            setLocation(savedAnchor);
        } else {
            setEndLocation(savedAnchor);
        }

        line.setFontNameAndIndex(getFontName(), getRenderIndex());

        // An indent larger than 0.001 in magnitude shifts the start right by the indent and turns
        // the style offsets into a line adjustment; text equal to the marker "#$TAB" is emptied
        // first.
        if (MathHelper.abs(getTextState().getIndent()) > 1.0E-3D) {
            if (StringHelper.stringEquals(getText(), "#$TAB"))
                setText(StringHelper.EMPTY);
            setLocation(new Point2D2(getLocation().getX() + getTextState().getIndent(), getLocation().getY()));

            textLine.setAdjustment(getTextState().getOffsetX(), getTextState().getOffsetY());
        }
        // Spacing entries map a character key to extra space. Key 0 moves the line's start anchor
        // right by the value, keys outside 0..savedText.length()-1 are skipped, and any other key
        // inserts space at key-1. With saved text "abc", key 2 with value 1.5 inserts 1.5 at
        // position 1, while key 3 is skipped.
        if (getTextState().hasCustomSpacing() && getTextState().getSpacingEntries() != null) {
            TextLine currentLine = TypeHelper.tryCast(line, TextLine.class);
            if (currentLine != null)
                for (Iterator iterator = getTextState().getSpacingEntries().iterator(); iterator.hasNext(); ) {
                    DictionaryEntry2 entry = (com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.DictionaryEntry2) iterator.next();
                    if (((Integer) entry.getKey()).intValue() == 0) {
                        currentLine.setAnchorPoint((float) (currentLine.getXPosition(0) + ((Double) entry.getValue()).doubleValue()), (float) currentLine
                                .getPosition(0), 1);
                        continue;
                    }
                    if (((Integer) entry.getKey()).intValue() > savedText.length() - 1 || ((Integer) entry
                            .getKey()).intValue() < 0)
                        continue;
                    currentLine.insertSpaceAt(((Integer) entry.getKey()).intValue() - 1, ((Double) entry.getValue()).doubleValue());
                }
        }
    }

    /**
     * Returns the segment to state 0 and clears its style; text, location and options are kept.
     */
    void reset() {
        setState(0);
        textLine = null;
        startIndex = 0;
        endIndex = 0;
        getTextState().clearState();
    }

    // writes the pending segment changes back into the underlying text line, once
    void commit() {
        try {
            // The unlocked check avoids taking the lock in the common case; the re-check under
            // syncLock lets only one thread get past busy. An ArgumentOutOfRangeException2 raised
            // anywhere in the body is logged at INFO and swallowed.
            if (getState() != 1 || busy)
                return;
            synchronized (syncLock) {
                if (busy)
                    return;
                AbstractTextPainter remainder = null;
                // Line length before splitting, reported in the EdgeSegment.
                int charCount = textLine.getTextState().getText().length();
                int prevLeadingBreaks = leadingBreaks;
                int prevBreakCount = breakCount;

                // Shifts the range by how much the counts changed: if leadingBreaks goes from 1 to
                // 3, startIndex moves up by 2; endIndex moves by the change in breakCount.
                recountBreaks();
                startIndex += leadingBreaks - prevLeadingBreaks;
                endIndex += breakCount - prevBreakCount;

                textLine.setLineStyle(options);

                AbstractTextPainter[] outRemainder = {remainder};
                // splitAt returns the remainder through the one-element array; a true result
                // resets the range to cover the whole text.
                boolean wholeLineLeft = textLine.splitAt(startIndex, endIndex, outRemainder);
                remainder = outRemainder[0];

                if (wholeLineLeft) {
                    startIndex = 0;
                    endIndex = text.length() - 1;
                }
                // busy is set before the events fire, so a handler that calls back into a setter
                // hits the early return in commit.
                busy = true;

                notifyBoundsChanged(new EdgeSegment(textLine, remainder, charCount));
                ArrayList[] largeGlyphIndexes = new ArrayList[1];
                AbstractTextPainter secondPart = null;
                // The remainder is split at each large-glyph index from last to first, so earlier
                // indexes stay valid. charCount becomes the remainder's content length before each
                // split, and only the second part of the final split is reported below. The line's
                // end reference is cleared whenever the remainder has no character spacing.
                boolean isFound = (remainder != null && remainder.findLargeGlyphs(largeGlyphIndexes));
                if (isFound && largeGlyphIndexes[0]!=null) {
                    for (int i=largeGlyphIndexes[0].size()-1 ;i>=0;i--) {
                        Integer k = (Integer)  largeGlyphIndexes[0].get(i);
                        charCount = remainder.getTextState().getContent().length();
                        secondPart = remainder.split(k.intValue());
                        if (!remainder.hasCharSpacing())
                            textLine.setEndRef((ContentStreamProcessor.OperationRef) null);
                    }

                }

                if (secondPart != null)
                    boundsChanged.invoke(remainder, new EdgeSegment(remainder, secondPart,
                            charCount));
                pendingLine = remainder;
            }
        } catch (ArgumentOutOfRangeException2 e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
    }

    /**
     * Called by the collection's removeAt before removal. It pushes the options into the attached
     * line, or clears the line's options when there are none; it does nothing while detached.
     */
    void detach() {
        if (getState() == 1)
            if (options != null)
                textLine.applyOptions(options);
            else
                textLine.clearOptions();
    }

    /**
     * Both style events are relayed as stateChanged, with this segment as sender and empty
     * arguments.
     */
    private void onStateChanged(Object sender, EventArgs args) {
        if (stateChanged != null)
            stateChanged.invoke(this, EventArgs.Empty);
    }

    private void onSegmentChanged(Object sender, EventArgs args) {
        if (stateChanged != null)
            stateChanged.invoke(this, EventArgs.Empty);
    }

    /**
     * Attached constructor; the state is already 1 when it returns.
     */
    TextSegment(AbstractTextPainter line, int startIndex, int endIndex,
                TextRenderOptions renderOptions) {
        loadSegment(line, startIndex, endIndex, renderOptions);
    }

    void notifyBoundsChanged(EdgeSegment args) {
        if (boundsChanged != null)
            boundsChanged.invoke(this, args);
    }

    AbstractTextPainter getTextLine() {
        return textLine;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    private int[] getCharOffsets() {
        return charOffsets;
    }

    public String getText() {
        return text;
    }

    /**
     * An input equal to the current text after conversion returns without commit or events.
     * Otherwise commit runs against the old range, then the range is reset to the new text (length
     * 5 gives 0..4). When attached, the line re-renders the text; when detached with a font,
     * FontResolver reports whether that font can show the text and supplies a candidate font.
     */
    public void setText(String value) {
        String convertedInput = ByteStringConverter.convert(value);
        if (StringHelper.stringEquals(convertedInput, text))
            return;
        commit();
        text = convertedInput;
        startIndex = 0;
        endIndex = (text.length() > 0) ? (text.length() - 1) : 0;
        if (getState() == 1) {
            textLine.renderWithFont(new ShapeData(convertedInput, getCharOffsets()), options);
        } else if (textState.getFont() != null) {
            Font2[] candidates = {null};
            boolean isNeedReplace = !FontResolver.findFontInPage(convertedInput, textState.getFont(),
                candidates);
            Font2 priorFont = candidates[0];
            if (isNeedReplace)
                if (options != null) {
                    // ThrowException throws with a message built from both fonts.
                    // UseCustomReplacementFont takes the options font, or the candidate when there
                    // is none. ReplaceAnyway keeps the current font. Any other policy, or having
                    // no options at all, switches to the candidate.
                    switch (options.getMissingFontPolicy()) {
                        case ThrowException:
                            String errorMessage = AbstractTextPainter.buildFontMessage(textState.getFont(), priorFont,
                                value);
                            throw new InvalidOperationException2(errorMessage);
                        case UseCustomReplacementFont:
                            if (options.getFont() != null) {
                                textState.setFont(options.getFont());
                                break;
                            }
                            textState.setFont(priorFont);
                            break;
                        case ReplaceAnyway:
                            break;
                        default:
                            textState.setFont(priorFont);
                            break;
                    }
                } else {
                    textState.setFont(priorFont);
                }
        }
        if (stateChanged != null)
            stateChanged.invoke(this, EventArgs.Empty);
        if (textChanged != null)
            textChanged.invoke(this, EventArgs.Empty);
    }

    public TextStyle getTextState() {
        return textState;
    }

    public void setTextState(TextStyle value) {
        textState = value;
    }

    public Point2D2 getLocation() {
        return location;
    }

    /**
     * Anchor kind 1 marks the start point; setEndLocation uses 0 for the end point.
     */
    public void setLocation(Point2D2 value) {
        commit();
        location = value;
        if (getState() == 1)
            textLine.setAnchorPoint((float) value.getX(), (float) value.getY(), 1);
        if (stateChanged != null)
            stateChanged.invoke(this, EventArgs.Empty);
    }

    /**
     * Returns corner coordinates (left, top, right, bottom). When attached, the line measures the
     * segment's range; when detached, location (10,20) with width 30 and font size 12 gives
     * (10,20,40,32).
     */
    public Rectangle3 getBounds() {
        if (getState() == 1) {
            double[] values = textLine.measure(startIndex, endIndex, false);
            return new Rectangle3(values[0], values[1], values[2], values[3]);
        }
        return new Rectangle3(getLocation().getX(), getLocation().getY(), getLocation().getX() +
                getTextState().measureText(getText().substring(0, getText().length())),
                getLocation().getY() +
                        getTextState().getFontSize());
    }

    public Point2D2 getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(Point2D2 value) {
        commit();
        endLocation = value;
        if (getState() == 1)
            textLine.setAnchorPoint((float) value.getX(), (float) value.getY(), 0);
        if (stateChanged != null)
            stateChanged.invoke(this, EventArgs.Empty);
    }

    public TextRenderOptions getOptions() {
        return options;
    }

    public void setOptions(TextRenderOptions value) {
        options = value;
    }

    /**
     * Created on first access and reused afterwards.
     */
    public OneArgOperation getAppearance() {
        if (appearance == null)
            appearance = new OneArgOperation(this);
        return appearance;
    }

    public ContextHolder getFormat() {
        return format;
    }

    public void setFormat(ContextHolder value) {
        format = value;
    }

    MissingFontPolicy getFontReplacement() {
        return fontReplacement;
    }

    /**
     * Font size plus leading, e.g. 12 + 2 = 14.
     */
    double getLineHeight() {
        return getTextState().getFontSize() + getTextState().getLeading();
    }

    EngineObjectStore getFontSet() {
        return fontSet;
    }

    final AbstractTextPainter getPendingLine() {
        return pendingLine;
    }

    final void setPendingLine(AbstractTextPainter value) {
        pendingLine = value;
    }

    public TextSegment() {
        initialize(StringHelper.EMPTY);
    }

    public TextSegment(String value) {
        initialize(value);
    }

    /**
     * charOffsets is stored after setText, so any re-render done inside setText still uses the
     * previous offsets.
     */
    void setContent(Font2 font, String value, int[] charOffsets) {
        textState.setFont(font);
        setText(value);
        this.charOffsets = charOffsets;
    }

    double getWidth() {
        return getTextState().measureText(getText());
    }

    /**
     * charIndex is 1-based. When attached, it measures line character startIndex+charIndex-1. When
     * detached with text "abcd", charIndex 3 places x after the width of "ab" and uses the width
     * of "c". Values above the text length throw.
     */
    CharacterInfo getCharBounds(int charIndex) {
        if (charIndex <= getText().length()) {
            CharacterInfo charInfo;
            if (getState() == 1) {
                double[] values = textLine.measure(startIndex + charIndex - 1, startIndex + charIndex - 1, false);
                charInfo = new CharacterInfo(new Point2D2(values[0], values[1]),
                        new Rectangle3(values[0], values[1], values[2], values[3]));
            } else {
                double x = getLocation().getX();
                double y = getLocation().getY();
                x += getTextState().measureText(getText().substring(0, charIndex - 1));
                double w = getTextState().measureText(getText().substring(charIndex - 1, charIndex));
                charInfo = new CharacterInfo(new Point2D2(x, y),
                        new Rectangle3(x, y, x + w, y + getTextState().getFontSize()));
            }
            return charInfo;
        }
        throw new ArgumentOutOfRangeException2("charIndex",
                "Value of charIndex must be a position within the Text string.");
    }

    /**
     * Only TextLine lines have pending entries; for any other line both counts stay zero. An entry
     * keyed before startIndex is counted in both totals.
     */
    private void recountBreaks() {
        leadingBreaks = 0;
        breakCount = 0;
        TextLine textLine1 = TypeHelper.tryCast(textLine, TextLine.class);
        if (textLine1 == null)
            return;
        for (Iterator iterator = textLine1.applyPending().iterator(); iterator.hasNext(); ) {
            DictionaryEntry2 entry = (com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.DictionaryEntry2) iterator.next();
            if (((Integer) entry.getKey()).intValue() < startIndex)
                leadingBreaks++;
            if (((Integer) entry.getKey()).intValue() <= endIndex)
                breakCount++;
        }
    }

    /**
     * Replaces the text without commit, re-render or events.
     */
    void setRawText(String value) {
        text = ByteStringConverter.convert(value);
    }

    /**
     * Without a format this does nothing; otherwise it places a floating box at the current bounds
     * on the target page.
     */
    void draw(Page2 destPage) {
        if (getFormat() == null)
            return;
        FragmentLayouter
                .placeFloatingBox(destPage, getBounds(), getFormat());
    }

    static {
        keys = new NameIndex("Id",
                "id", "TextState");
    }
    private static final NameIndex keys;


}
