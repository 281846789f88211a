/*
 * Collects distinct non-empty strings from DWF drawing content into a list the caller supplies.
 * Text objects give their ASCII text, layers whose primitive is a StyledShape give the font name,
 * and shapes whose context is a GlyphsElement give Unicode text. Each string passes through
 * normalizeText, then decodeChain, then trimming of NUL characters before it is kept. Groups hand
 * this collector to each child, so nested content lands in the same list.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwf2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.text.DwfWhipText;
import com.belvovio.viewer.internal.cad.spline.TextUtils;
import com.belvovio.viewer.internal.graphics.tessellation.VertexPoints;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.vendor.engine.cad.support.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.StyledShape;
import com.belvovio.viewer.internal.cad.graphics.drawables.ShapeDrawable;
import com.belvovio.viewer.internal.cad.graphics.drawables.GroupDrawable;
import com.belvovio.viewer.internal.drawing.elements.GlyphsElement;

import java.util.Iterator;

public class TextStringCollector extends DwfWhipVisitor {

    /**
     * Owned by the caller and only ever appended to; a string is added at most once, so repeated
     * text yields a single entry.
     */
    private ItemList<String> items;

    public TextStringCollector(ItemList<String> items) {
        this.items = items;
    }

    @Override
    public void visitText(DwfWhipText text) {
        if (text == null) {
            return;
        }

        // Normalization runs before chain decoding, the same order the other visit methods use, so
        // matching inputs produce matching entries.
        String str = TextUtils.decodeChain(TextUtils.normalizeText(text.getText().getAsciiString()));
        str = Strings.trimChars(str, new char[]{0});
        // A string made only of NUL characters trims to empty and is skipped.
        if (Strings.isNullOrEmpty(str)) {
            return;
        }

        if (!this.items.containsItem(str)) {
            this.items.addItem(str);
        }
    }

    @Override
    public void visitLayer(VertexPoints layer) {
        if (layer == null) {
            return;
        }

        // Layers whose primitive is not a StyledShape contribute nothing.
        StyledShape shape = TypeHelper.as(layer.getPrimitive(), StyledShape.class);
        if (shape == null) {
            return;
        }

        String fontHref = shape.getFontName();
        fontHref = TextUtils.normalizeText(fontHref);
        fontHref = TextUtils.decodeChain(fontHref);
        fontHref = Strings.trimChars(fontHref, new char[]{0});
        if (Strings.isNullOrEmpty(fontHref)) {
            return;
        }

        if (!this.items.containsItem(fontHref)) {
            this.items.addItem(fontHref);
        }
    }

    @Override
    public void visitShape(ShapeDrawable shape) {
        if (shape == null) {
            return;
        }

        // Shapes whose context is not a GlyphsElement contribute nothing.
        GlyphsElement textElement = TypeHelper.as(shape.getContext(), GlyphsElement.class);
        if (textElement == null) {
            return;
        }

        String str = textElement.getUnicodeText();
        str = TextUtils.normalizeText(str);
        str = TextUtils.decodeChain(str);
        str = Strings.trimChars(str, new char[]{0});
        if (Strings.isNullOrEmpty(str)) {
            return;
        }

        if (!this.items.containsItem(str)) {
            this.items.addItem(str);
        }
    }

    @Override
    public void visitGroup(GroupDrawable group) {
        if (group == null) {
            return;
        }

        // Nested groups are reached through each child's accept call with this same collector; the
        // enumerator is disposed when it implements Disposable.
        Iterator<DwfWhipDrawable> enumerator = group.getChildren().iterator();
        try {
            while (enumerator.hasNext()) {
                DwfWhipDrawable child = enumerator.next();
                child.accept(this);
            }
        } finally {
            if (TypeHelper.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

}
