/*
 * Reads a length-prefixed string into a TextNode. On finish it turns the string into a new
 * LayerNode that becomes the top of the layer stack, so records finished afterwards attach their
 * effects to that layer. The new layer is also added as a child of the previous top unless it
 * reports library inclusion.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.records4.TextNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 * Intermediate parser for text-like primitives. Initializes arrays.
 */
public class TextReader extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new TextNode();
    }


    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            throw new BaseException("Null hoops parser.");
        }

        TextNode text = TypeHelper.castAs(element, TextNode.class);
        if (text == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }

        try {
            // The length byte is read as unsigned, giving 0 to 255 bytes, which are decoded with
            // the default charset.
            int count = ((int) state.getColorSpace().readBytes(1)[0] & 0xff);
            text.setText(Charsets.getDefaultEncoding().getString(state.getColorSpace().readBytes(count)));

            // Height goes up only after the string is read and decoded; a failure leaves it
            // unchanged.
            state.setHeight(state.getHeight() + 1);
        } catch (RuntimeException e) {
            return false;
        }

        return true;
    }


    @Override
    public boolean finishRecord(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }
        TextNode text = TypeHelper.castAs(element, TextNode.class);
        if (text == null) {
            return false;
        }

        LayerNode item = new LayerNode(text.getText());
        // The first layer, or one that reports library inclusion, is pushed without being attached
        // as a child of the current top.
        if (state.getLayers().size() > 0 && !item.isLibraryIncluded()) {
            LayerNode last = state.getLayers().peek();
            last.getChildren().addItem(item);
        }

        // Pushed in every case, so each finished text record deepens the stack by one.
        state.getLayers().push(item);

        return super.finishRecord(state, text);
    }
}
