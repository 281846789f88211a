/*
 * Places a plain text node in a LaTeX picture as \put(x,y){text}, taking the coordinates from the
 * node's location with at most six fractional digits. Unlike TextWriter, it sets no font or
 * colour.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.latex;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextItem;
import com.belvovio.viewer.internal.c.a.pd.internal.writer.ElementWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.latex3.LatexBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.LatexUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public final class StringWriter2 extends ElementWriter {
    public StringWriter2(LatexBuilder builder) {
        super(builder);
    }

    @Override
    public void write(Node2 node) {

        TextItem text = (TextItem) node;
        TextBuilder builder = new TextBuilder();
        // The node's text goes between the braces unaltered; no LaTeX special characters are
        // escaped here.
        builder.append("\\put(")
                .append(FloatHelper.format(text.getLocation().x, "0.######", LatexUtils.defaultSettings))
                .append(",")
                .append(FloatHelper.format(text.getLocation().y, "0.######", LatexUtils.defaultSettings))
                .append("){")
                .append(text.getText())
                .append("}");


        String result = builder.toString();
        latexBuilder.appendText(result);
    }
}
