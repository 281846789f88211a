/*
 * Edits the text of a TextItem as a list of lines. The constructor parses the layer's text options
 * into TextLine objects. appendLine, insertLine and removeLine change only that list, and nothing
 * reaches the layer until update. update writes the lines back, rebuilds the annotation appearance
 * and sets the joined text. Lines added through appendLine or insertLine are first split at the
 * newline separator, so each added entry ends at the first separator. Without a layer the list
 * starts empty and update throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecoyBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.FreeTextAnnotation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.TextItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.TextLineUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.identity.ObjectIdentity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ArcSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class TextLayerContent implements TextEditor {
    /**
     * Null when constructed without a layer; update checks this before anything else.
     */
    private final TextItem textLayer;
    /**
     * Working list of lines; edits made here reach textLayer only when update runs.
     */
    private final ItemList<TextLine> lines;

    public TextLayerContent(TextItem textLayer) {
        if (textLayer != null) {
            this.textLayer = textLayer;
            // Lines are parsed from the layer's text options, not from its plain text.
            this.lines = new ItemList<>(ArrayUtils.toList(TextLineUtils.parseLines(this.textLayer.getTextOptions())));
            return;
        }

        this.textLayer = null;
        lines = new ItemList<>();
    }

    @Override
    public final TextLine createLine() {
        return new TextRun();
    }

    @Override
    public final TextLine[] createLines(String[] text, TextFormatter format, TextStyleInfo style) {
        // A missing format or style is replaced by a new PathElement or PaintSource, and that same
        // object is shared by every line created in this call.
        if (format == null) {
            format = new PathElement();
        }

        if (style == null) {
            style = new PaintSource();
        }

        ItemList<TextLine> parsedLines = new ItemList<>();
        // One TextRun per string, in order; unlike appendLine, the strings are not split at
        // newline separators here.
        for (String line : text) {
            parsedLines.addItem(new TextRun(line, format, style));
        }

        return parsedLines.toArray(new TextLine[0]);
    }

    @Override
    public final void update() {
        if (this.textLayer == null) {
            throw new ColorSectionException("Text Layer not specified");
        }

        int status = ObjectIdentity.getStatus(this.textLayer);
        // && binds before ||, so the update proceeds when the status is 2, or when it is 0 and the
        // license state is Licensed; every other combination throws DecoyBlock.
        if (status == 0 && LicenseContext.getLicenseState() == LicenseState.Licensed || status == 2) {
            // Runs before the lines are copied out, so the trailing carriage return is included in
            // both the applied lines and the joined text.
            ensureTrailingNewline();

            TextLine[] lines = this.lines.toArray(new TextLine[0]);
            // Order matters: the lines are applied to the text options, the appearance is built
            // from those options, then the joined text is set and, with the implementation fetched
            // again, the appearance is rendered.
            TextLineUtils.applyLines(this.textLayer.getTextOptions(), lines);

            FreeTextAnnotation impl = (FreeTextAnnotation) this.textLayer.getImplementation();
            impl.applyAppearance(this.textLayer.getTextOptions());
            this.textLayer.setText8(TextLineUtils.joinLines(lines));

            impl = (FreeTextAnnotation) this.textLayer.getImplementation();
            impl.renderAppearance(false);

            this.textLayer.setVisible(true);
        } else {
            throw new DecoyBlock("Update text is supported only in licensed mode");
        }
    }

    /**
     * Ensures at least one line and that the last line ends with a carriage return: for lines "a"
     * and "b" the last becomes "b\r", while "b\r" is left as is; an empty list first gets one new
     * TextRun, which then receives the carriage return. The stored list is changed, so the effect
     * lasts after update.
     */
    private void ensureTrailingNewline() {
        if (lines.size() == 0) {
            lines.addItem(new TextRun());
        }

        TextLine lastLine = lines.get_Item(lines.size() - 1);
        if (!StringUtils.endsWith(lastLine.getText(), "\r")) {
            lastLine.setText(StringUtils.concat(new String[]{lastLine.getText(), "\r"}));
        }
    }

    @Override
    public final TextLine[] getLines() {
        return lines.toArray(new TextLine[0]);
    }

    @Override
    public final String getText() {
        return TextLineUtils.joinLines(lines.toArray(new TextLine[0]));
    }

    @Override
    public final void appendLine(TextLine line) {
        // The input is split first, so one call can add several entries; afterwards the iterator
        // is disposed if it is Disposable.
        Iterator<TextLine> splitted = splitLines(line).iterator();
        try {
            while (splitted.hasNext()) {
                TextLine item = splitted.next();
                lines.addItem(item);
            }
        } finally {
            if (TypeHelper.isInstance(splitted, Disposable.class)) {
                ((Disposable) splitted).dispose();
            }
        }
    }

    /**
     * Builds the text up one character at a time and cuts whenever the buffer ends with
     * ArcSegment2.getNewLine(), so each piece keeps its separator. Writing N for the separator,
     * "abNcd" gives "abN" and "cd", while "abN" gives only "abN". Each piece is a TextRun made
     * from the original line and the piece text.
     */
    private static ItemList<TextLine> splitLines(TextLine line) {
        ItemList<TextLine> lines = new ItemList<>();
        String buffer = StringUtils.EMPTY;

        for (int ci = 0; ci < line.getText().length(); ci++) {
            String c = CharHelper.toText(line.getText().charAt(ci));
            buffer = StringUtils.concat(buffer, c);

            if (StringUtils.endsWith(buffer, ArcSegment2.getNewLine())) {
                lines.addItem(new TextRun(line, buffer));
                buffer = StringUtils.EMPTY;
            }
        }

        // A non-empty remainder becomes the last piece, and an empty input text still yields one
        // empty piece, so the result is never an empty list.
        if (!StringUtils.isEmpty(buffer) || StringUtils.isEmpty(line.getText())) {
            lines.addItem(new TextRun(line, buffer));
        }
        return lines;
    }

    @Override
    public final void insertLine(TextLine line, int index) {
        // Pieces go in at index, index + 1 and so on, keeping their order ahead of the line that
        // was at index; index is used as given, with no check here.
        ItemList<TextLine> splitted = splitLines(line);
        int newLinesDiff = splitted.size();
        for (int i = 0; i < newLinesDiff; i++) {
            lines.insertItem(index + i, splitted.get_Item(i));
        }
    }

    @Override
    public final void removeLine(int index) {
        // Removes a single entry, so a line that insertLine or appendLine split into several
        // pieces needs one call per piece.
        lines.removeAt(index);
    }
}
