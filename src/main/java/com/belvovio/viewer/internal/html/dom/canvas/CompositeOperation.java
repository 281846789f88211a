/*
 * Defines the canvas compositing modes as int codes from 0 to 11 and registers each code under a
 * name through EnumBase's builder.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class CompositeOperation extends EnumBase {
    public static final int SOURCE_ATOP = 0;
    public static final int SOURCE_IN = 1;
    public static final int SOURCE_OUT = 2;
    public static final int SOURCE_OVER = 3;
    public static final int DESTINATION_ATOP = 4;
    public static final int DESTINATION_IN = 5;
    public static final int DESTINATION_OUT = 6;
    public static final int DESTINATION_OVER = 7;
    public static final int LIGHTER = 8;
    public static final int COPY = 9;
    public static final int XOR = 10;
    /**
     * CanvasState maps no compositing object to this code, so it falls back to SourceOver there.
     */
    public static final int VENDOR_OPERATION = 11;


    static {
        // Registration runs once, when the class is first initialised; each name must stay paired
        // with its matching constant.
        register(new EnumBuilder(CompositeOperation.class, Integer.class) {
            {
                addValue("SourceAtop", SOURCE_ATOP);
                addValue("SourceIn", SOURCE_IN);
                addValue("SourceOut", SOURCE_OUT);
                addValue("SourceOver", SOURCE_OVER);
                addValue("DestinationAtop", DESTINATION_ATOP);
                addValue("DestinationIn", DESTINATION_IN);
                addValue("DestinationOut", DESTINATION_OUT);
                addValue("DestinationOver", DESTINATION_OVER);
                addValue("Lighter", LIGHTER);
                addValue("Copy", COPY);
                addValue("Xor", XOR);
                addValue("vendorName_OperationName", VENDOR_OPERATION);
            }
        });

    }

    /**
     * Private so the class is used only for its static codes and is never instantiated.
     */
    private CompositeOperation() {
    }
}
