/*
 * Holds the two options writeEpub reads. The first is the flow mode, an int taken from the
 * FlowMode constants that defaults to Flow; the second is the creator written to the package
 * metadata. FlowMode registers display names for its constants with EnumBase and cannot be
 * instantiated.
 */
package com.belvovio.viewer.internal.epub;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public class EpubSettings {
    public static final class FlowMode extends EnumBase {

        public static final int FLOW = 0;
        public static final int PDF_FLOW = 1;
        public static final int FIXED = 2;

        static {
            EnumBase.register(new EnumBuilder(FlowMode.class, Integer.class) {
                {
                    addValue("Flow", FLOW);
                    addValue("PdfFlow", PDF_FLOW);
                    addValue("Fixed", FIXED);
                }
            });
        }

        private FlowMode() {
        }
    }

    private int flowMode = FlowMode.FLOW;

    public int getFlowMode() {
        return flowMode;
    }

    /**
     * No range check; writeEpub renders no pages for a value outside 0 to 2.
     */
    public void setFlowMode(int value) {
        flowMode = value;
    }


    private String creator = "Examplesoft";

    public String getCreator() {
        return creator;
    }

    public void setCreator(String value) {
        creator = value;
    }

}
