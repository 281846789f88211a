/*
 * Holds one piece of text with its bounds, a start index and length stored as given, an optional
 * Paragraph run and an int placement code from Placement. BoundsComparator orders these objects by
 * the upper-right Y of their bounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tablelayout;

import com.belvovio.viewer.internal.pdf.DoubleRect;
import com.belvovio.viewer.internal.pdf.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public class TextFragment {
    private int placement;
    private Paragraph run;
    private String text;
    private int startIndex;
    private int length;
    private DoubleRect bounds;

    /**
     * Int codes for where a fragment sits, registered with EnumBase under matching names for 0 to
     * 4; the private constructor leaves the class as a holder for the constants only.
     */
    final static class Placement extends EnumBase {
        public static final int Undefined = 0;
        public static final int Higher = 1;
        public static final int StartLeft = 2;
        public static final int StartRight = 3;
        public static final int Inline = 4;
        static {
            EnumBase.register(new EnumBase.EnumBuilder(Placement.class, Integer.class) {{
                addConstant("Undefined", 0L);
                addConstant("Higher", 1L);
                addConstant("StartLeft", 2L);
                addConstant("StartRight", 3L);
                addConstant("Inline", 4L);
            }});
        }

        private Placement() {
        }
    }

    public final int getPlacement() {
        return placement;
    }

    public final void setPlacement(int value) {
        placement = value;
    }

    public final Paragraph getRun() {
        return run;
    }

    public final void setRun(Paragraph run) {
        this.run = run;
    }


    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }


    public final int getStartIndex() {
        return startIndex;
    }

    public final void setStartIndex(int value) {
        startIndex = value;
    }


    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }


    public final DoubleRect getBounds() {
        return bounds;
    }

    public final void setBounds(DoubleRect value) {
        bounds = value;
    }


    /**
     * Placement starts as Undefined and run stays null until setRun is called; none of the stored
     * values is checked.
     */
    public TextFragment(String text, DoubleRect bounds, int startIndex, int length) {
        setText(text);
        setBounds(bounds);
        setStartIndex(startIndex);
        setLength(length);
        setPlacement(Placement.Undefined);
    }
}
