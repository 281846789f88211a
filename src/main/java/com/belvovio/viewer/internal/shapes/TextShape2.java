/*
 * A ContainerNode made with kind 1 that holds a text string, a lazily created FontStyle and an
 * optional list. copyFrom copies its own state before passing on to ContainerNode's copy, and
 * equals needs both the container parts and the text to match.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.util.Casts;
import com.belvovio.viewer.internal.shapes.common.util.StringUtils;
import java.util.ArrayList;

public class TextShape2 extends ContainerNode {
    private String text;
    FontStyle content;
    ArrayList children2;

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    FontStyle getContent() {
        if (this.content == null) {
            this.content = new FontStyle(this.getHost().getSheets(), this);
        }

        return this.content;
    }

    TextShape2(Argument host, ContainerNode parent) {
        super(host, parent, 1);
    }

    @Override
    void copyFrom(ContainerNode that, ArgbPacker map) {
        TextShape2 node = (TextShape2)that;
        this.text = node.text;
        // node.getContent() makes a FontStyle on the source if it has none, so copying can change
        // the source as well.
        this.getContent().copyFrom(node.getContent(), map);
        if (node.children2 != null) {
            // ArrayList.clone is shallow, so both lists share their elements. With no source list,
            // this node keeps its current one.
            this.children2 = (ArrayList)node.children2.clone();
        }

        super.copyFrom(that, map);
    }

    @Override
    public boolean equals(Object obj) {
        // A null result from the cast makes the objects unequal; otherwise ContainerNode's equals
        // and then the texts are compared.
        TextShape2 node = Casts.cast(obj, TextShape2.class);
        if (node == null) {
            return false;
        } else {
            return !super.equals((ContainerNode) obj) ? false : StringUtils.equal(this.text, node.text);
        }
    }
}
