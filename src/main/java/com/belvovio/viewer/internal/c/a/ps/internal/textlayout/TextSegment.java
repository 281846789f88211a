/*
 * Groups consecutive text tokens into a segment with cached widths and a flag telling whether it
 * may be cut between tokens. LineWrapper builds segments, packs them into lines by trimmed width,
 * calls splitToFit on segments too wide for a line, and uses flatten to turn a line's segments
 * back into tokens.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textlayout;

import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.util.collections.generic.EntryIterable;

import java.util.Iterator;

/**
 * A run of text tokens that is placed on a line as a whole.
 */
class TextSegment {
    /**
     * Character index of the first token, used to give split remainders their own index.
     */
    private int startIndex;
    private EntryIterable<TextToken> items;
    /**
     * Only splittable segments with more than one token are cut by splitToFit.
     */
    private boolean splittable;
    private int width;
    private int height;
    /**
     * Width without the whitespace tokens at the end, used to test whether a segment fits.
     */
    private int trimmedWidth;

    /**
     * Widths and height are computed once here, so later changes to the token list are not
     * reflected in them.
     */
    public TextSegment(EntryIterable<TextToken> items, int startIndex, boolean isSplittable) {
        this.items = items;
        this.startIndex = startIndex;
        this.splittable = isSplittable;
        this.setWidth(this.computeWidth());
        this.setTrimmedWidth(this.computeTrimmedWidth());
        this.setHeight(this.computeHeight());
    }

    @Override
    public String toString() {
        String str = StringFormatter.EMPTY;
        for (int i = 0; i < this.items.size(); i++) {
            str = StringFormatter.concat(str, this.items.get_Item(i).getText());
        }
        return str;
    }

    public final int getWidth() {
        return width;
    }

    private void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    private void setHeight(int value) {
        height = value;
    }

    public final int getTrimmedWidth() {
        return trimmedWidth;
    }

    private void setTrimmedWidth(int value) {
        trimmedWidth = value;
    }

    public final int getItemCount() {
        return this.items.size();
    }

    public static EntryIterable<TextToken> flatten(EntryIterable<TextSegment> segmentsList) {
        EntryIterable<TextToken> result = new EntryIterable<TextToken>();
        Iterator<TextSegment> iterator = segmentsList.iterator();
        try {
            while (iterator.hasNext()) {
                TextSegment line = iterator.next();
                result.addRange(line.items);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Cuts before the first token that pushes the running width past the bounds, then splits the
     * rest the same way. Widths 30, 40 and 50 with a bound of 60 give three segments of one token
     * each.
     */
    public static EntryIterable<TextSegment> splitToFit(TextSegment segment, Size2 bounds) {
        EntryIterable<TextToken> segmentItemsTrimmed = TextLayoutHelper.trimTrailingSegments(segment.items);
        EntryIterable<TextSegment> result = new EntryIterable<TextSegment>();
        if ((segment.items.size() > 1) && segment.splittable) {
            int localWidth = 0;
            for (int k = 0; k < segmentItemsTrimmed.size(); k++) {
                int fullIndex = segment.startIndex + k;
                localWidth += segmentItemsTrimmed.get_Item(k).getRoundedWidth();
                // k != 0 keeps at least one token in every piece, so a single token wider than the
                // bounds stays alone and each recursion works on fewer tokens.
                if ((localWidth > bounds.getWidth()) && (k != 0)) {
                    // Pieces are built from the trimmed tokens, so trailing whitespace is dropped
                    // once a cut is made; when no cut is needed, the original segment is returned
                    // with its trailing tokens.
                    TextSegment firstFittingSegment = new TextSegment(segmentItemsTrimmed.getRange(0, k), 0, true);
                    segmentItemsTrimmed.removeRange(0, k);
                    EntryIterable<TextSegment> newSegments = splitToFit(new TextSegment(segmentItemsTrimmed, fullIndex, true), bounds);
                    result.addItem(firstFittingSegment);
                    result.addRange(newSegments);
                    return result;
                }
            }
            result.addItem(segment);
            return result;
        } else {
            result.addItem(segment);
            return result;
        }
    }

    private int computeHeight() {
        double h = 0.0;
        Iterator<TextToken> iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                TextToken item = iterator.next();
                h += item.getPadding();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The height is the truncated sum of token paddings plus one, so an empty segment has
        // height 1.
        return TypeHelper.castToInt(h) + 1;
    }

    private int computeWidth() {
        int w = 0;
        Iterator<TextToken> iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                TextToken item = iterator.next();
                w += item.getRoundedWidth();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return w;
    }

    private int computeTrimmedWidth() {
        int result = 0;
        boolean isPreviousTrailingTokenWhitespace = false;
        // Walks back from the end, skipping whitespace tokens until the first other token; from
        // there every token counts. Widths 20, 5 and 5, with the last two whitespace, give 20
        // against a full width of 30.
        for (int k = this.items.size() - 1; k >= 0; k--) {
            TextToken token = this.items.get_Item(k);
            if (!TextLayoutHelper.isWhitespaceSegment(token) || isPreviousTrailingTokenWhitespace) {
                result += token.getRoundedWidth();
                isPreviousTrailingTokenWhitespace = true;
            }
        }
        return result;
    }
}
