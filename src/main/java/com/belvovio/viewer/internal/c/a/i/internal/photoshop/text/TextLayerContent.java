/*
 * Editable text model for a text layer. The constructor loads the layer's runs from its extra
 * info. addRun and insertRun split each incoming run into word-sized pieces before storing them,
 * and commitText writes the stored runs back into the layer. The runs list is the only state the
 * editing methods share, and the layer is changed only in commitText, once its license condition
 * passes. Without a layer, the object still accepts and returns runs, but commitText throws
 * PsdFormatException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop.text;

import com.belvovio.viewer.internal.c.a.i.c.ImageException;
import com.belvovio.viewer.internal.c.a.i.c.b.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.RenderState;
import com.belvovio.viewer.internal.layers.TextFieldContent;
import com.belvovio.viewer.internal.layers.TextItem;
import com.belvovio.viewer.internal.layers.TextPortion;
import com.belvovio.viewer.internal.layers.TextRunUtils;
import com.belvovio.viewer.internal.layers.TextStyle;
import com.belvovio.viewer.internal.licensing.PayloadReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LicenseType;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RuntimeProvider;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class TextLayerContent implements TextContent {
    private final ObjectList<TextRun> runs;
    private final TextItem textLayer;

    public TextLayerContent(TextItem textLayer) {
        if (textLayer != null) {
            this.textLayer = textLayer;
            this.runs = new ObjectList(TextRunUtils.extractRuns(this.textLayer.getExtraInfo()));
        } else {
            this.textLayer = null;
            this.runs = new ObjectList();
        }
    }

    @Override
    public final TextRun createRun() {
        return new TextPortion();
    }

    /**
     * The same style and settings objects are passed to every TextPortion created here. A null
     * style or settings object is replaced once per call, not once per string. An empty textArray
     * gives an empty array.
     */
    @Override
    public final TextRun[] createRuns(String[] textArray, DataValue textStyle, ColorComponents paragraphSettings) {
        if (textStyle == null) {
            textStyle = new TextStyle();
        }
        if (paragraphSettings == null) {
            paragraphSettings = new DefaultParagraphSettings();
        }
        ObjectList result = new ObjectList();
        for (String text : textArray) {
            result.addItem(new TextPortion(text, textStyle, paragraphSettings));
        }
        return (TextRun[]) result.toArray(new TextRun[0]);
    }

    @Override
    public final void commitText() {
        if (this.textLayer == null) {
            throw new PsdFormatException("Text Layer not specified");
        }
        int state = PayloadReader.readPayload(this.textLayer);
        // Updating the text is allowed only in licensed mode
        if (state == 0 && RuntimeProvider.getDefaultFactory() == LicenseType.Licensed || state == 2 || this.textLayer.getState() == 1) {
            // Runs before the runs are turned into an array, so the "\r" it may add is both
            // written into the extra info and part of the joined text passed to setValue.
            ensureTrailingNewline();
            TextRun[] runsToCommit = runs.toArray(new TextRun[0]);
            // applyRuns updates the layer's extra info first; the next line then hands that same
            // extra info to the divider content as its stream.
            TextRunUtils.applyRuns(this.textLayer.getExtraInfo(), runsToCommit);
            ((TextFieldContent) this.textLayer.getDividerInfo()).setStream(this.textLayer.getExtraInfo());
            this.textLayer.setValue(TextRunUtils.joinText(runsToCommit));
            ((TextFieldContent) this.textLayer.getDividerInfo()).repositionText(false);
            this.textLayer.setTransformed(true);
            return;
        }
        throw new ImageException("Update text is supported only in licensed mode");
    }

    /**
     * Changes the stored runs permanently. An empty list first gets one blank TextPortion, and a
     * last run "Hello" becomes "Hello\r", while "Hello\r" is left as it is.
     */
    private void ensureTrailingNewline() {
        if (this.runs.size() == 0) {
            this.runs.addItem(new TextPortion());
        }
        TextRun lastRun = this.runs.get_Item(this.runs.size() - 1);
        if (!StringHelper.endsWith(lastRun.getText(), "\r")) {
            lastRun.setText(StringHelper.concat(new String[] {lastRun.getText(), "\r"}));
        }
    }

    @Override
    public final TextRun[] getRuns() {
        return this.runs.toArray(new TextRun[0]);
    }

    @Override
    public final String getText() {
        return TextRunUtils.joinText(runs.toArray(new TextRun[0]));
    }

    @Override
    public final void addRun(TextRun textRun) {
        // Stores the pieces rather than textRun itself, so later indexes count pieces. With space
        // as a separator, adding "ab cd" adds two entries, "ab " and "cd".
        for (TextRun newRun : splitIntoWords(textRun)) {
            this.runs.addItem(newRun);
        }
    }

    // Splits the run's text into runs that each end after a separator character.
    private static ObjectList<TextRun> splitIntoWords(TextRun textRun) {
        // A character counts as a separator when trimming it against RenderState.getSeparators
        // leaves it empty. It stays at the end of its piece. With space as a separator, "a  b"
        // gives "a ", " " and "b".
        ObjectList result = new ObjectList();
        String word = StringHelper.EMPTY;
        for (int i = 0; i < textRun.getText().length(); i++) {
            String character = CharHelper.charToString(textRun.getText().charAt(i));
            word = StringHelper.concat(word, character);
            if (StringHelper.areEqual(StringHelper.trim(character, RenderState.getSeparators()), StringHelper.EMPTY)) {
                result.addItem(new TextPortion(textRun, word));
                word = StringHelper.EMPTY;
            }
        }
        // Emits whatever follows the last separator. For empty text, it emits one empty piece, so
        // the result is never an empty list.
        if (!StringHelper.isNullOrEmpty(word) || StringHelper.isNullOrEmpty(textRun.getText())) {
            result.addItem(new TextPortion(textRun, word));
        }
        return result;
    }

    @Override
    public final void insertRun(TextRun textRun, int index) {
        ObjectList<TextRun> parts = splitIntoWords(textRun);
        int count = parts.size();
        for (int i = 0; i < count; i++) {
            // The pieces go to index, index + 1, and so on, keeping their split order. Inserting
            // two pieces at index 2 puts them at 2 and 3, and the run that was at 2 moves to 4.
            this.runs.insertItem(index + i, parts.get_Item(i));
        }
    }

    @Override
    public final void removeRunAt(int index) {
        // Removes one stored piece, which may be only part of what a single addRun or insertRun
        // call stored.
        this.runs.removeAt(index);
    }
}
