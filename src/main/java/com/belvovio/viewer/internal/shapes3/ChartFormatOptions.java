/*
 * Keeps two option sets, text and fill, which are cleared, copied from another instance, loaded
 * from an effect style and applied to a document together, in the order text then fill. load first
 * copies a source's options and then loads fields from the given effect style. Two instances are
 * equal only when both of their sets match.
 */
package com.belvovio.viewer.internal.shapes3;

final class ChartFormatOptions extends AbstractEffectData<EffectStyleImpl, ChartFormatOptions>
        implements Background {
    FormatSet textOptions = new FormatSet((CurveNode) null);
    ShapeStyle2 fillOptions = new ShapeStyle2((ParagraphFormatImpl) null);

    final void reset() {
        textOptions.clear();
        fillOptions.clear();
    }

    @Override
    public final EffectsCollection getTextOptions() {
        return textOptions;
    }

    @Override
    public final ReadOnlyEffectFormat getFillOptions() {
        return fillOptions;
    }

    final void copyFrom(Marker sourceOptions) {
        if (sourceOptions == null) {
            return;
        }
        // The source must be a ChartFormatOptions; any other Marker makes this cast throw
        // ClassCastException.
        ChartFormatOptions options = (ChartFormatOptions) sourceOptions;
        textOptions.copyFrom(options.textOptions);
        fillOptions.copyFrom(options.fillOptions);
    }

    @Override
    void load(Marker sourceObject, EffectStyleImpl effects) {
        copyFrom(sourceObject);
        loadOptions(effects);
    }

    final void loadOptions(EffectStyleImpl lineOpt) {
        // A null style leaves the current options unchanged.
        if (lineOpt == null) {
            return;
        }
        textOptions.loadFields((CurveNode) lineOpt.getTextFormat());
        fillOptions.loadFields((ParagraphFormatImpl) lineOpt.getFillFormat());
    }

    @Override
    void applyTo(PenDocumentRef doc, StyleKey diff) {
        textOptions.applyTo(doc, diff);
        fillOptions.applyTo(doc, diff);
    }

    @Override
    boolean equalsData(ChartFormatOptions obj) {
        if (obj == null) {
            return false;
        }
        ChartFormatOptions lineOpt = obj;
        return textOptions.isSameAs(lineOpt.textOptions) && fillOptions.isSameAs(lineOpt.fillOptions);
    }
}
