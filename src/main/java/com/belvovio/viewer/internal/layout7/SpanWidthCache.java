/*
 * Caches each paragraph's shaped word spans and sums their measured widths. Every lookup first
 * calls ensureLoaded. On a miss it shapes through TextShaperHelper.shapeWords, whose result can
 * cover several paragraphs, and stores each entry not already cached. Only spans are cached;
 * widths are recomputed on each call from the paragraph's clip, so a scale change needs no
 * reshaping. moveFirst and mergeEntry keep entries aligned when paragraphs split or join. remove
 * drops an entry so the next lookup reshapes it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.core.engine.layout.internal.FloatUtil;
import com.belvovio.viewer.internal.core.engine.layout.util.ValueHolder;

import java.util.HashMap;
import java.util.Map;

final class SpanWidthCache {

    private TableOpener owner;
    private HashMap<ElementState2, DefaultState[]> cache = new HashMap<ElementState2, DefaultState[]>();

    SpanWidthCache(TableOpener owner) {
        this.owner = owner;
    }

    /**
     * Sums without rounding, using the given clip for every span.
     */
    static float measureSpans(ClipPath clip, DefaultState[] spans) {
        float sum = 0;

        for (DefaultState span : spans) {
            sum += measureSpan(clip, span);
        }

        return sum;
    }

    final int getTotalWidth(ElementState2 paragraph) throws Exception {
        ensureLoaded(paragraph);

        float sum = 0;

        for (DefaultState span : cache.get(paragraph)) {
            sum += measureSpan(paragraph.getContext().getClip(), span);
        }

        // Rounding happens once on the total rather than per span, so fractional parts accumulate
        // before rounding.
        return ArchiveUtil.roundToInt(sum);
    }

    final int getWidthRange(ElementState2 paragraph, int startIndex, int endIndex) throws Exception {
        ensureLoaded(paragraph);

        float sum = 0;
        DefaultState[] spans = cache.get(paragraph);

        // Both ends are inclusive; indexes outside the cached array throw
        // ArrayIndexOutOfBoundsException.
        for (int i = startIndex; i <= endIndex; i++) {
            sum += measureSpan(paragraph.getContext().getClip(), spans[i]);
        }

        return ArchiveUtil.roundToInt(sum);
    }

    final int getWidthAt(ElementState2 paragraph, int index) throws Exception {
        ensureLoaded(paragraph);

        DefaultState span = cache.get(paragraph)[index];
        return ArchiveUtil.roundToInt(measureSpan(paragraph.getContext().getClip(), span));
    }

    final int getCount(ElementState2 paragraph) throws Exception {
        ensureLoaded(paragraph);
        return cache.get(paragraph).length;
    }

    final DefaultState[] getSpans(ElementState2 paragraph) throws Exception {
        ensureLoaded(paragraph);
        return cache.get(paragraph);
    }

    /**
     * Splits the source's spans: the first count go to target and the rest stay with source.
     * Example: 5 spans with count 2 gives target spans 0–1 and source spans 2–4. It does nothing
     * when source is not cached, and a count above the length makes the second array size negative
     * and throws.
     */
    final void moveFirst(ElementState2 source, ElementState2 target, int count) {
        if (!cache.containsKey(source)) {
            return;
        }

        DefaultState[] sourceSpans = cache.get(source);

        DefaultState[] targetSpans = new DefaultState[count];
        DefaultState[] newSourceSpans = new DefaultState[sourceSpans.length - count];

        ArrayReverser.arraycopy(sourceSpans, 0, targetSpans, 0, count);
        ArrayReverser.arraycopy(sourceSpans, count, newSourceSpans, 0, sourceSpans.length - count);

        cache.put(source, newSourceSpans);
        ArchiveUtil.putEntry(cache, target, targetSpans);
    }

    /**
     * Appends fragment's spans to into and drops fragment, e.g. 3 plus 2 spans gives into 5. It
     * does nothing unless both are cached, so a half-cached pair is left as is.
     */
    final void mergeEntry(ElementState2 into, ElementState2 fragment) {
        if (!cache.containsKey(into) && !cache.containsKey(fragment)) {
            return;
        }

        if (cache.containsKey(into) != cache.containsKey(fragment)) {
            return;
        }

        if (cache.containsKey(into) && cache.containsKey(fragment)) {

            DefaultState[] intoSpans = cache.get(into);
            DefaultState[] fragmentSpans = cache.get(fragment);
            int oldLen = intoSpans.length;

            ValueHolder span = new ValueHolder(intoSpans);
            ArrayReverser.resize(span, oldLen + fragmentSpans.length);
            intoSpans = (DefaultState[]) span.get();

            ArrayReverser.arraycopy(fragmentSpans, 0, intoSpans, oldLen, fragmentSpans.length);
            cache.put(into, intoSpans);
            ArchiveUtil.removeEntry(cache, fragment);
        }
    }

    final void remove(ElementState2 paragraph) {
        ArchiveUtil.removeEntry(cache, paragraph);
    }

    private void ensureLoaded(ElementState2 paragraph) throws Exception {
        if (cache.containsKey(paragraph)) {
            return;
        }

        for (Object item : TextShaperHelper.shapeWords(paragraph, owner).entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            ElementState2 key = (ElementState2) entry.getKey();
            DefaultState[] value = (DefaultState[]) entry.getValue();

            // Existing entries are not overwritten, so spans already moved or merged for a
            // paragraph survive a later shaping pass.
            if (!cache.containsKey(key)) {
                ArchiveUtil.putEntry(cache, key, value);
            }
        }
    }

    /**
     * Width is the span measured at the font holder's dpi and the clip scale, plus the
     * FloatUtil.fraction of the clip offset times the scale. Because that extra term is added for
     * every span, a paragraph of n spans gains it n times.
     */
    private static float measureSpan(ClipPath clip, DefaultState span) {
        float scale = clip.getScale();
        int dpi = clip.getFontHolder().getDpi();
        float offset = clip.hasOffset() ? FloatUtil.fraction(clip.getOffset()) : 0f;

        return span.measure(dpi, scale) + (offset * scale);
    }
}
