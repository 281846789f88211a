/*
 * Presents a PsdTextLayer's text as an editable list of styled portions and writes edits back into
 * the layer. The constructor fills in missing size, color and leading values in the layer's text
 * runs, builds the portion list from the layer outline, and reads the orientation and the margin
 * and spacing values; with no layer it starts with an empty list. addPortion and insertPortion
 * split incoming text at separator characters before storing the pieces, and removePortion drops
 * one piece by index. updateLayerData pushes the list back into the outline, the layer text and
 * the layer's flags. The portion list is the state that every member reads or edits.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.photoshopText;

import com.belvovio.viewer.internal.psd.layer.PsdTextLayer;
import com.belvovio.viewer.internal.vendor.imaging.ps.formats.psd.layers.text.ParagraphProperties;
import com.belvovio.viewer.internal.vendor.imaging.ps.formats.psd.layers.text.StyleProperties;
import com.belvovio.viewer.internal.vendor.imaging.ps.formats.psd.layers.text.TextContainer;
import com.belvovio.viewer.internal.vendor.imaging.ps.formats.psd.layers.text.TextPortion;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.binary.License2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LicenseState;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.blending.ParagraphFormat;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.StyledParagraph;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.blending.TextLayerData;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.TextRunBuilder;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.blending.TextStyle;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.helpers.Extensions;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.ImageParamsReader;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ColorSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.text.TextRunResource;
import com.belvovio.viewer.internal.c.a.ps.internal.text.TextStyleData;
import com.belvovio.viewer.internal.c.a.ps.internal.textlayout.LayoutMetrics;
import com.belvovio.viewer.internal.vendor.imaging.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.vendor.imaging.ps.runtime.errors.InvalidOperationException;

import java.util.Iterator;

public class TextLayer implements TextContainer {
    /**
     * Final and assigned exactly once in the constructor: from the outline's runs when a layer is
     * given, or as an empty list otherwise.
     */
    private final EntryIterable<TextPortion> portions;

    /**
     * Stays null when the constructor receives null, and updateLayerData then refuses to run.
     */
    private PsdTextLayer layer;

    /**
     * These five values can be changed only by the constructor, because their setters are private.
     */
    private float marginLeft;

    private float marginTop;

    private float marginRight;

    private float marginBottom;

    private float lineSpacing;

    private int textOrientation;

    public final float getMarginLeft() {
        return this.marginLeft;
    }

    private void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public final float getMarginTop() {
        return this.marginTop;
    }

    private void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public final float getMarginRight() {
        return this.marginRight;
    }

    private void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    public final float getMarginBottom() {
        return this.marginBottom;
    }

    private void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    public final float getLineSpacing() {
        return this.lineSpacing;
    }

    private void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    @Override
    public final TextPortion[] getItems() {
        return this.portions.toArray(new TextPortion[0]);
    }

    /**
     * Joins the texts of all portions with TextRunBuilder.joinText. updateLayerData assigns the
     * same join to the layer, after first making sure a line break is present.
     */
    public final String getText() {
        return TextRunBuilder.joinText(this.portions.toArray(new TextPortion[0]));
    }

    @Override
    public final int getTextOrientation() {
        return this.textOrientation;
    }

    public final void setTextOrientation(int textOrientation) {
        this.textOrientation = textOrientation;
    }

    /**
     * The defaults are set first, so they remain in force when layer is null or when the layer's
     * text object does not give a TextLayerData.
     */
    public TextLayer(PsdTextLayer layer) {
        this.setMarginLeft(0.583f);
        this.setMarginTop(0.333f);
        this.setMarginRight(0.583f);
        this.setMarginBottom(0.333f);
        this.setLineSpacing(0.7f);

        if (layer != null) {
            this.layer = layer;
            TextLayerData tmpData = Extensions.<TextLayerData>as(this.layer.getTextImpl(),
                    TextLayerData.class);
            // Runs before the portions are built from the outline. It returns without changing
            // anything when the cast helper yields null.
            TextLayer.applyDefaultStyles(tmpData);
            this.portions = new EntryIterable<TextPortion>(TextRunBuilder.getRuns(this.layer.getOutline()));
            // Read once from the style run data. updateLayerData later passes it on to
            // TextRunBuilder.applyRuns.
            this.setTextOrientation(this.layer.getOutline().getTextData().getStyleSheet().getStyleRunData()
                    .getOrientation());
            TextLayerData tmpTextLayer = Extensions.<TextLayerData>as(this.layer.getTextImpl(),
                    TextLayerData.class);
            if (tmpTextLayer != null) {
                TextLayerReader tmpLayerReader = tmpTextLayer.getLayerReader();
                // Replaces the five defaults with values read from the layer reader. The four
                // margin fields take the reader's superscript and subscript size and position, and
                // line spacing takes its small-cap size, each narrowed from double to float.
                this.setMarginLeft((float) tmpLayerReader.getSuperscriptSize());
                this.setMarginTop((float) tmpLayerReader.getSuperscriptPosition());
                this.setMarginRight((float) tmpLayerReader.getSubscriptSize());
                this.setMarginBottom((float) tmpLayerReader.getSubscriptPosition());
                this.setLineSpacing((float) tmpLayerReader.getSmallCapSize());
            }
        } else {
            this.portions = new EntryIterable<TextPortion>();
        }
    }

    public final TextPortion producePortion() {
        return new StyledParagraph();
    }

    /**
     * Null style or paragraph arguments are replaced by fresh defaults, and that same pair of
     * objects is handed to every portion made. The portions are only returned, not added to this
     * layer. An empty array gives an empty result, and a null text array fails in the loop.
     */
    public final TextPortion[] producePortions(String[] text, StyleProperties style,
                                             ParagraphProperties paragraph) {
        if (style == null) {
            style = new TextStyle();
        }

        if (paragraph == null) {
            paragraph = new ParagraphFormat();
        }

        EntryIterable<TextPortion> result = new EntryIterable<TextPortion>();
        for (String item : text) {
            result.addItem(new StyledParagraph(item, style, paragraph));
        }
        return result.toArray(new TextPortion[0]);
    }

    @Override
    public final void updateLayerData() {
        // A layer is required because both getOutline and getTextImpl are called on it below.
        if (this.layer == null) {
            throw new InvalidOperationException("Text Layer not specified");
        }

        int imageMode = ImageParamsReader.getMode(layer);
        // && binds tighter than ||, so mode 2 always passes and mode 0 passes only when licensed.
        // Mode 0 while unlicensed, and every other mode, reach the exception.
        if ((imageMode == 0) && License2.getState() == LicenseState.Licensed || (imageMode == 2)) {
            // Ensures the last portion contains a carriage return before anything is written. With
            // no portions, an empty one is added first.
            appendLineBreak();

            TextPortion[] portionArray = this.portions.toArray(new TextPortion[0]);

            // applyRuns rewrites the outline first, and only then is the outline handed to
            // setTextInfo. The cast requires getTextImpl to return a TextLayerData and throws
            // ClassCastException otherwise. The dirty flag is cleared only after the joined text
            // has been assigned.
            TextRunBuilder.applyRuns(this.layer.getOutline(), portionArray, this.getTextOrientation());
            ((TextLayerData) this.layer.getTextImpl()).setTextInfo(this.layer.getOutline());

            this.layer.assignText(TextRunBuilder.joinText(portionArray));
            ((TextLayerData) this.layer.getTextImpl()).setDirty(false);
            this.layer.setRasterized(true);

        } else {
            throw new Exception("Update text is supported only in licensed mode");
        }
    }

    /**
     * Checks for a carriage return anywhere in the last portion, not only at its end. "Hi" becomes
     * "Hi\r", while "a\rb" is left unchanged.
     */
    private void appendLineBreak() {
        if (this.portions.size() == 0) {
            this.portions.addItem(new StyledParagraph());

        }

        TextPortion portion = this.portions.get_Item(this.portions.size() - 1);
        if (!StringFormatter.contains(portion.getText(), "\r")) {
            portion.setText(StringFormatter.concatAll(new String[]{portion.getText(), "\r"}));
        }
    }

    /**
     * The pieces are appended at the end, in order. The iterator is disposed when it is
     * Disposable, even if adding a piece throws.
     */
    @Override
    public final void addPortion(TextPortion portion) {
        Iterator<TextPortion> iterator = splitIntoPortions(portion).iterator();
        try {
            while (iterator.hasNext()) {
                TextPortion item = iterator.next();
                this.portions.addItem(item);
            }
        } finally {
            if (Extensions.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    // Splits the portion text into pieces, each ending after a separator character.
    private EntryIterable<TextPortion> splitIntoPortions(TextPortion portion) {
        EntryIterable<TextPortion> matches = new EntryIterable<TextPortion>();

        String line = StringFormatter.EMPTY;
        for (int index = 0; index < portion.getText().length(); index++) {
            String tmpChar = Character.toString(portion.getText().charAt(index));

            line = StringFormatter.concat(line,tmpChar);

            // A character that trimming with the separator set reduces to empty is itself a
            // separator. The piece built so far, including that character, is emitted and a new
            // piece starts. If the separators include '\r', "ab\rc" gives "ab\r" and "c", and
            // "ab\r" gives a single piece.
            if (StringFormatter.isEqual(StringFormatter.trim(tmpChar,LayoutMetrics.getSeparator()),StringFormatter.EMPTY)) {
                matches.add(new StyledParagraph(portion, line));
                line = StringFormatter.EMPTY;
            }

        }

        // Emits the unterminated tail. An empty input text still produces one empty piece, so
        // adding an empty portion still creates one entry.
        if (!StringFormatter.isEmpty(line) || StringFormatter.isEmpty(portion.getText())) {
            matches.add(new StyledParagraph(portion, line));
        }
        return matches;
    }

    /**
     * The pieces go to index, index + 1 and so on, so they keep their order and every existing
     * item from index onward shifts right by the number of pieces.
     */
    public final void insertPortion(TextPortion portion, int index) {
        EntryIterable<TextPortion> parts = splitIntoPortions(portion);
        int pCount = parts.size();
        for (int i = 0; i < pCount; i++) {
            this.portions.insertItem(index + i, parts.get_Item(i));
        }
    }

    @Override
    public final void removePortion(int index) {
        // Removes exactly one stored piece. A portion passed to addPortion may have become several
        // pieces, each with its own index.
        this.portions.removeAt(index);
    }

    // Fills in run properties that are missing in the text runs from the matching style runs.
    private static void applyDefaultStyles(TextLayerData layer) {
        if (layer == null) {
            return;
        }

        TextRunResource data = layer.getTextInfo().getTextData().getTextRunResource();
        com.belvovio.viewer.internal.c.a.ps.internal.text.RunData styleData =
                layer.getTextInfo().getTextData().getStyleRunData();
        EntryIterable<Integer> dataRunLengthArray = data.getRunLengthArray();
        EntryIterable<Integer> styleRunLengthArray = styleData.getRunLengthArray();

        // These track the style run whose cumulative end covers the current text run's end.
        // Reading item 0 requires at least one style run to exist.
        int styleRunIndex = 0;
        int runBound = 0;
        int styleRunBound = styleRunLengthArray.get_Item(styleRunIndex);
     
        int runIndex = 0;
        while (runIndex < dataRunLengthArray.size()) {
            int tmpRun = dataRunLengthArray.get_Item(runIndex);
            runBound = runBound + tmpRun;

            // Advances through the style runs until one ends at or past the text run's end. For
            // text run lengths 3 and 4 with style run lengths 5 and 2: run 0 ends at 3 ≤ 5 and
            // keeps style 0; run 1 ends at 7 > 5, so style 1 is taken and the bound becomes 7. The
            // style lengths must total at least the text lengths, or get_Item reads past the end
            // of the array.
            while (runBound > styleRunBound) {
                styleRunIndex++;
                styleRunBound = styleRunBound + styleRunLengthArray.get_Item(styleRunIndex);
            }

            TextStyleData runData = data.getRunArray().runArray.get_Item(runIndex).getDefaultRunData()
                    .getDefaultRunData();
            // Font size is the only property with a fallback: when neither the run nor the layer
            // lookup supplies one, 12 is stored. The other three properties stay unset when their
            // lookup returns null.
            if (runData.getValue(Double.class, "FontSize", false) == null) {
                Double item = layer.getValue(Double.class, "FontSize", runIndex, styleRunIndex);
                runData.setValue("FontSize", item != null ? item : 12d);
            }

            if (runData.getValue(Object.class, "FillColor", false) == null) {
                ColorSpec value = layer.getValue(ColorSpec.class,
                        "FillColor",
                        runIndex, styleRunIndex);
                if (value != null) {
                    // The value stored is the color's properties object, not the ColorSpec itself.
                    runData.setValue("FillColor", value.getProperties());
                }
            }

            if (runData.getValue(Double.class, "Leading", false) == null) {
                Double tmpItem = layer.getValue(Double.class, "Leading", runIndex,
                        styleRunIndex);
                if (tmpItem != null) {
                    runData.setValue("Leading", tmpItem);
                }
            }

            if (runData.getValue(Boolean.class, "AutoLeading", false) == null) {
                Boolean tmpLeading = layer.getValue(Boolean.class, "AutoLeading", runIndex, styleRunIndex);
                if (tmpLeading != null) {
                    runData.setValue("AutoLeading", tmpLeading);
                }
            }
            runIndex++;
        }
    }
}
