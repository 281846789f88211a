/*
 * Base for text layer items: the constructor binds a layer and a writer and picks the layer's text
 * resource block, and every drawing overload funnels into the single abstract
 * drawTextAtSizedWithFormat. Subclasses supply the font, color and raw value. getText trims a
 * trailing NUL from that value, and storeText writes new text back to both the text resource and
 * the layer's name.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.TextResource;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdImageWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.StringFormat2;

public abstract class AbstractTextItem implements TextSource {
    private PsdImageWriter textMatrix;
    private PsdLayer node;
    private TextResource effects;

    public AbstractTextItem(final PsdLayer node, final PsdImageWriter transform) {
        this.node = node;
        this.textMatrix = transform;
        // Blocks are scanned in order and each TextResource found replaces the previous one, so
        // the last such block wins; effects stays null if there is none.
        PsdBlock[] list = node.initialize();

        for (PsdBlock block : list) {
            if (TypeHelper.isInstanceOf(block, TextResource.class)) {
                this.effects = (TextResource) block;
            }
        }
    }

    @Override
    public String getText() {
        // Assumes a non-empty value: for an empty string charAt(-1) throws. Only one trailing NUL
        // is removed, so "ab" followed by two NULs keeps one of them.
        String text = getValue();
        // drop a trailing null char
        if (CharHelper.equal(text.charAt(text.length() - 1), (char) 0)) {
            text = StringHelper.substring(text, 0, text.length() - 1);
        }
        return text;
    }

    @Override
    public abstract Font2 getFont();

    @Override
    public abstract Color2 getColor();

    @Override
    public abstract String getValue();

    public abstract void setText(String text);

    public PsdImageWriter getTextMatrix() {
        return this.textMatrix;
    }

    public void setTextMatrix(PsdImageWriter value) {
        this.textMatrix = value;
    }

    public PsdLayer getNode() {
        return this.node;
    }

    public void setNode(PsdLayer value) {
        this.node = value;
    }

    public TextResource getEffects() {
        return this.effects;
    }

    public void setEffects(TextResource value) {
        this.effects = value;
    }

    public abstract StringFormat2 getFormat();

    @Override
    public abstract void drawTextAtSizedWithFormat(final String text, final Point2 point, final float size, final Color2 color);

    @Override
    public void drawText(final String text) {
        // Overloads without a point pass (-1, -1), and a missing size or color defaults to
        // getFont().getSize() or getColor(), so getFont must not return null when the size is
        // omitted.
        drawTextAtSizedWithFormat(text, new Point2(-1, -1), getFont().getSize(), getColor());
    }

    @Override
    public void drawTextSized(final String text, final float size) {
        drawTextAtSizedWithFormat(text, new Point2(-1, -1), size, getColor());
    }

    @Override
    public void drawTextWithFormat(final String text, final Color2 color) {
        drawTextAtSizedWithFormat(text, new Point2(-1, -1), getFont().getSize(), color);
    }

    @Override
    public void drawTextSizedWithFormat(final String text, final float size, final Color2 color) {
        drawTextAtSizedWithFormat(text, new Point2(-1, -1), size, color);
    }

    @Override
    public void drawTextAtSized(final String text, final Point2 point, final float size) {
        drawTextAtSizedWithFormat(text, point, size, getColor());
    }

    @Override
    public void drawTextAtWithFormat(final String text, final Point2 point, final Color2 color) {
        drawTextAtSizedWithFormat(text, point, getFont().getSize(), color);
    }

    @Override
    public void drawTextAt(final String text, final Point2 point) {
        drawTextAtSizedWithFormat(text, point, getFont().getSize(), getColor());
    }

    /**
     * The text resource gets the text padded with one NUL to an even length, e.g. "abc" becomes
     * "abc" plus NUL. The layer name always gets the unpadded text, and without a text resource
     * only the name changes.
     */
    protected void storeText(String text) {
        if (effects != null) {
            String padded = text;
            // pad to an even length
            if (padded.length() % 2 == 1) {
                padded = StringHelper.concat(padded, (char) 0);
            }
            effects.setText(padded);
        }
        node.setNameInternal(text);
    }
}
