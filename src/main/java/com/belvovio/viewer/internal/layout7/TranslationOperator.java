/*
 * Applies a colour translation built from a ProportionRange, either by folding it into the
 * context's running colour transform or by applying it directly to a single colour. Both paths use
 * the same matrix from createTranslation.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ColorMatrix;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.layout7.internal.ImageEffectContext;

final class TranslationOperator extends ImageRenderer {
    private ProportionRange offsets;

    public TranslationOperator(final ProportionRange offsets, final ResourceTable resourceTable) {
        super(resourceTable);
        this.offsets = offsets;
    }

    @Override
    public final void apply(final ImageEffectContext context, final int n, final ContentFilter contentFilter) {
        // The matrix is multiplied into the context's accumulated transform, so its effect
        // combines with every effect already applied there.
        context.getColorTransform().multiply(this.createTranslation());
    }

    @Override
    public final DrColor2 transform(final DrColor2 drColor2, final ContentFilter contentFilter) {
        return ColorMatrix.apply(drColor2, this.createTranslation());
    }

    /**
     * A new matrix is built on each call, passing the Y ratio and then the X ratio as floats.
     */
    private ColorMatrix createTranslation() {
        return ArchiveUtil.createColorMatrix((float) this.offsets.getRatioY(), (float) this.offsets.getRatioX());
    }

    @Override
    public final int getOrder() {
        return 5;
    }
}
