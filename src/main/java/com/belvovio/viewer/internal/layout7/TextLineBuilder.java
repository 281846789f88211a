package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.TokenIterable;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Splits a text segment into one positioned segment per token.
 */
final class TextLineBuilder {
    private TextSpan2 segment;

    TextLineBuilder(TextSpan2 segment) throws Exception {
        StringUtils.requireNonEmpty(segment.getText());
        this.segment = segment;
    }

    final ArrayList<TextSpan2> layoutSegments() throws Exception {
        final ArrayList<TextSpan2> layoutSegments = new ArrayList<TextSpan2>();
        final float padding = (float) (100.0 * this.segment.getWidth() / this.segment.getContainer().getTotalWidth());
        // x is stored in the low 32 bits of the packed start offset
        float currentX = Float.intBitsToFloat((int) this.segment.getStartOffset());
        final TokenIterable tokenIterable = new TokenIterable(this.segment.getText());
        try {
            Iterable<String> words = tokenIterable;
            if (this.segment.isReversed()) {
                final ArrayList<String> reversedWords = new ArrayList<String>();
                for (final String word : words) {
                    ListUtil.add(reversedWords, word);
                }
                Collections.reverse(reversedWords);
                words = reversedWords;
            }
            final Argument prevArg = this.segment.getArgument();
            prevArg.resetState();
            for (final String word2 : words) {
                final String text = word2;
                final float width = measureWidth(text, prevArg);
                ListUtil.add(layoutSegments, createSegment(text, prevArg, currentX, GeometryMath.unpackFloat(this.segment.getStartOffset())));
                if (padding + width > 0.0f) {
                    currentX = currentX + width + padding;
                }
            }
        } finally {
        }
        return layoutSegments;
    }

    private static float measureWidth(final String text, final Argument converter) throws Exception {
        final CharWidthOverride charWidthSetting = (CharWidthOverride) ArchiveUtil.getAs(converter, CharWidthOverride.class);
        if (charWidthSetting != null) {
            return charWidthSetting.getWidth() / 1000.0f;
        }
        return converter.getFontInfo().getMetrics().measureString(text);
    }

    private static TextSpan2 createSegment(final String text, final Argument converter, final float currentX, final float currentY) throws Exception {
        if (converter.getType() == 9217 && text.charAt(0) != '\u0005') {
            text.charAt(0);
        }
        final Argument converterSplit = SpanBuilder.createSpanOfType(9217, text, converter.getStyle(), null);
        converterSplit.setFontInfo(converter.getFontInfo());
        converterSplit.setColor(converter.getColor());
        converterSplit.setSize(converter.getSize());
        converterSplit.setSpacing(converter.getSpacing());
        converterSplit.setOriginX(ArchiveUtil.toFixedPoint(currentX));
        converterSplit.setOriginY(ArchiveUtil.toFixedPoint(currentY));
        converterSplit.setFlags(converter.getFlags());
        final PositionedSpan segment = new PositionedSpan(converterSplit);
        segment.setLocation(GeometryMath.packFloats(currentX, currentY));
        return segment;
    }
}
