/*
 * Leaf node for an image, holding a source string, integer width and height, and an alignment
 * stored as an int matching the Alignment constants. It takes part in the previous/next chain kept
 * by its container and dispatches itself to a LeafVisitor through accept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.richtext;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.LeafVisitor;

public class ImageNode implements Node2 {
    private Node2 previous;
    @Override
    public final Node2 getPrevious() {
        return this.previous;
    }
    @Override
    public final void setPrevious(Node2 value) {
        this.previous = value;
    }

    private Node2 next;
    @Override
    public final Node2 getNext() {
        return this.next;
    }
    @Override
    public final void setNext(Node2 value) {
        this.next = value;
    }

    private String source;
    public final String getSource() {
        return this.source;
    }
    public final void setSource(String value) {
        this.source = value;
    }

    private int width;
    public final int getWidth() {
        return this.width;
    }
    public final void setWidth(int value) {
        this.width = value;
    }

    private int height;
    public final int getHeight() {
        return this.height;
    }
    public final void setHeight(int value) {
        this.height = value;
    }

    /**
     * Meant to hold UNSPECIFIED, LEFT or RIGHT; the setter stores any int without a range check.
     */
    private int alignment;
    public final int getAlignment() {
        return this.alignment;
    }
    public final void setAlignment(int value) {
        this.alignment = value;
    }

    /**
     * Registers the three names with EnumBase when the class loads, pairing each name with the
     * same number as the int constant below, so 1 maps to "Left". The private constructor keeps
     * the class from being instantiated.
     */
    public static final class Alignment extends EnumBase {
        private Alignment() {
        }
        static {
            EnumBase.register(new EnumBase.EnumBuilder(Alignment.class, Integer.class) {{
                addMember("Unspecified", 0L);
                addMember("Left", 1L);
                addMember("Right", 2L);
            }});
        }

        public static final int UNSPECIFIED = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    @Override
    public String toString() {
        // Renders "[img] " followed by the source passed through PathUtils2.normalize; width,
        // height and alignment do not appear in the output.
        return StringHelper.concat("[img] ", PathUtils2.normalize(this.getSource()));
    }

    @Override
    public final void accept(LeafVisitor visitor) {
        visitor.visit(this);
    }
}
