package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.core.shaded.pdf.internal.drawing3.PenDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.converters3.PenConverter;

/// <summary>
/// Defines effect for base transform effect.
/// </summary>
public abstract class TransformEffect extends ImageEffect {
    /**
     * Converted to a new pen on every applyEffectTo call; this class never modifies the descriptor
     * itself.
     */
    private PenDescriptor source;

    /// <summary>
    /// Gets the pattern object.
    /// </summary>
    public PenDescriptor getSource() {
        return this.source;
    }

    /// <summary>
    /// Sets the pattern object.
    /// </summary>
    public void setSource(PenDescriptor value) {
        this.source = value;
    }

    /**
     * Subclasses draw only through renderTo. The pen lives for that one call and is disposed
     * afterwards, even when renderTo throws.
     */
    @Override
    protected void applyEffectTo(ImageStream image, Bitmap2 imageData, Renderer renderer) {
        Pen pen = PenConverter.convertPen(this.source);
        try {
            this.renderTo(image, imageData, renderer, pen);
        } finally {
            pen.dispose();
        }
    }

    /// <summary>
    /// Renders the supplied context with the transform effects.
    /// </summary>
    /// <param name="image">The input image.</param>
    /// <param name="imageData">The image data.</param>
    /// <param name="renderer">The renderer.</param>
    /// <param name="pen">The pen.</param>
    protected abstract void renderTo(ImageStream image, Bitmap2 imageData, Renderer renderer, Pen pen);
}
