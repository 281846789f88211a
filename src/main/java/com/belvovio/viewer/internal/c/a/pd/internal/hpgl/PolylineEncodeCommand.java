/*
 * Keeps the raw text after the tag as encoded polyline data. When composed, it passes that data
 * with the plotter to PolylineDecoder, which does the drawing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PolylineDecoder;

public class PolylineEncodeCommand extends TextCommand {
    public static final String OPERATOR_TAG = "PE";
    private String data;

    @Override
    public int measureString(String s) {
        if (s.length() > 2) {
            data = s.substring(2);
            enabled = true;
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // The data is null only for a bare command with no data set, in which case nothing is
        // drawn.
        if (data != null)
            PolylineDecoder.decode(composer.getPlotter(), data);
    }

    @Override
    public String toString() {
        // Data given only through setData is decoded by compose but left out here, since enabled
        // stays false.
        return enabled ? OPERATOR_TAG + new String(data) + ';' : OPERATOR_TAG + ';';
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
