/*
 * Steps through text segments built from strings, runs or a content range. The first time an item
 * is fetched, it runs one composing pass over all segments. hasNextItem moves the index and
 * nextItem reads the segment there, so calls alternate, and an index of -1 is read as 0. After
 * composing, font-aware and Hebrew ligature processors run when the state tracker recorded the
 * matching state.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.document.layout.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.Font4;

import java.util.ArrayList;

final class TextCursor {
    private SegmentedString tokens;
    /**
     * -1 means the cursor is before the first segment.
     */
    private int index = -1;
    private CharStateTracker options = new CharStateTracker();
    private Font4 resolver;
    private boolean processed;

    TextCursor(String[] args) {
        tokens = new SegmentedString(args);
    }

    TextCursor(String[] args, Font4 resolver) {
        this(args);
        this.resolver = resolver;
    }

    TextCursor(RunCollection runs, FormatState2 transform) {
        this(NodeHelper.getRunTexts(runs, transform));
    }

    TextCursor(ContentRange2 range, FormatState2 style) {
        this(NodeHelper.getRangeTexts(range, style));
    }

    final boolean hasNextItem() {
        // The index is incremented even past the end, so repeated calls keep moving it beyond the
        // segment count.
        if (++index < tokens.getSegmentCount()) {
            return true;
        } else {
            return false;
        }
    }

    final String nextItem() {
        if (isAtStart()) {
            this.index = 0;
        }
        // Past the end, the index is clamped to the segment count and null is returned.
        if (isExhausted()) {
            this.index = tokens.getSegmentCount();
            return null;
        }
        // The composer covers all segments at once, so the flag stops it running again for later
        // items.
        if (!processed) {
            runParser();
        }
        return tokens.getSegment(index);
    }

    static void normalizeToken(FormattedText text) {
        StringUtils.isNullOrEmpty(text.getText());
        {
            if (text.isVisible()) {
                text.setText(ArchiveUtil.convertText(text.getText()));
            }
        }
        // The check uses the text after conversion. Digits are localized only when the first
        // character is a digit and DigitLocalizer accepts the length, enabled flag and offset. The
        // token is then marked consumed.
        boolean tryFormatNumbers = ArchiveUtil.isDigit(text.getText().charAt(0)) && DigitLocalizer.canLocalize(text.getLength(), text.isEnabled(), text.getOffset());
        {
            if (tryFormatNumbers) {
                text.setText(DigitLocalizer.localize(text.getText(), text.getLength(), text.isEnabled(), text.getOffset()));
                text.markConsumed(true);
            }
        }
    }

    private boolean isAtStart() {
        if (index == -1) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isExhausted() {
        if (index >= tokens.getSegmentCount()) {
            return true;
        } else {
            return false;
        }
    }

    private void runParser() {
        TextComposer parser = new TextComposer(tokens, options);
        parser.emit();
        if (options.hasState()) {
            runPostProcessors();
        }
        processed = true;
    }

    private void runPostProcessors() {
        CharStateTracker charStateTracker = options;
        ArrayList processors = new ArrayList<>();
        if (charStateTracker.isActive()) {
            // When both processors apply, the font-aware one is added first and so emits before
            // the ligature one.
            ListUtil.add(processors, new FontAwareProcessor(tokens, resolver));
        }
        if (charStateTracker.isSeen()) {
            ListUtil.add(processors, new HebrewLigatures(tokens));
        }
        for (TextEmitter item : (ArrayList<TextEmitter>) processors) {
            TextEmitter p = item;
            p.emit();
        }
    }
}
