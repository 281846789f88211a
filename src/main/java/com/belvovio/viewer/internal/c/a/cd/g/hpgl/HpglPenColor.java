/*
 * Parses a pen index and optional red, green and blue components, and updates the draw style in
 * one of three ways. When all four values are given, the explicit color is registered for that
 * pen. When only the index is given, the color comes from a default palette picked by the size of
 * the current table. When nothing is given, a default palette replaces the table on both the draw
 * style and the path target. -1 marks every field as absent, and matchLength never sets enabled.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.palette.EightColorPalette;
import com.belvovio.viewer.internal.c.a.cd.g.palette.FourColorPalette;
import com.belvovio.viewer.internal.c.a.cd.g.palette.MonochromePalette;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.text.style.Brush2;

public class HpglPenColor extends AbstractToken {
    /**
     * A value of -1 means no pen index was given.
     */
    int penIndex = -1;

    /**
     * Here, and in the next two fields, -1 means that color component was not given.
     */
    float red = -1.0F;

    float green = -1.0F;

    float blue = -1.0F;

    @Override
    public String getText() {
        return "PC";
    }

    @Override
    public int matchLength(String operation) {
        // Each token is read only if present, so "PC1,255" sets the index and red but leaves green
        // and blue at -1.
        if (operation.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(operation, 2), ", ");
            if (tokenizer.hasMoreTokens())
                this.penIndex = IntFormatter.parseInt(tokenizer.nextToken());
            if (tokenizer.hasMoreTokens())
                this.red = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            if (tokenizer.hasMoreTokens())
                this.green = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            if (tokenizer.hasMoreTokens())
                this.blue = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // All three components must be present. "PC1,255" fails this test and takes the palette
        // branch, so its red value is ignored.
        if (this.penIndex > -1 && this.red > -1.0F && this.green > -1.0F && this.blue > -1.0F) {
            // The components are set on the draw style before addColor is given the pen index.
            contentHost.getContext().getDrawStyle().setValueR(this.red);
            contentHost.getContext().getDrawStyle().setValueG(this.green);
            contentHost.getContext().getDrawStyle().setValueB(this.blue);
            contentHost.getContext().getDrawStyle().addColor(this.penIndex);
        } else if (this.penIndex > -1) {
            // Take the pen's color from the default palette of the current size
            PathSegments pathSegments = null;
            // The size of the table as it is now decides which default palette supplies the color.
            // That palette is not installed.
            switch (contentHost.getContext().getDrawStyle().getTable().getCount()) {
                case 1:
                    pathSegments = new MonochromePalette();
                    break;
                case 2:
                    pathSegments = new FourColorPalette();
                    break;
                default:
                    pathSegments = new EightColorPalette();
                    break;
            }
            Brush2 color = pathSegments.getPoint(this.penIndex);
            // If the palette returns no color for the index, the draw style is left unchanged.
            if (color != null) {
                contentHost.getContext().getDrawStyle().setValueR(color.getRed());
                contentHost.getContext().getDrawStyle().setValueG(color.getGreen());
                contentHost.getContext().getDrawStyle().setValueB(color.getBlue());
                contentHost.getContext().getDrawStyle().addColor(this.penIndex);
            }
        } else {
            // No pen given: restore the default palette
            PathSegments pathSegments = null;
            // Table count 1 selects monochrome, 2 selects four-color, and any other count selects
            // eight-color.
            switch (contentHost.getContext().getDrawStyle().getTable().getCount()) {
                case 1:
                    pathSegments = new MonochromePalette();
                    break;
                case 2:
                    pathSegments = new FourColorPalette();
                    break;
                default:
                    pathSegments = new EightColorPalette();
                    break;
            }
            // Both the draw style and the path target are given the same palette object.
            contentHost.getContext().getDrawStyle().setTable(pathSegments);
            contentHost.getContext().getPathTarget().setPath(pathSegments);
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("PC");
        // Each component is printed behind a comma only when present, so partial input such as
        // "PC1,255" prints back as index plus red.
        if (this.penIndex > -1)
            sb.appendInt(this.penIndex);
        if (this.red > -1.0F) {
            sb.append(',');
            sb.appendFloat(this.red);
        }
        if (this.green > -1.0F) {
            sb.append(',');
            sb.appendFloat(this.green);
        }
        if (this.blue > -1.0F) {
            sb.append(',');
            sb.appendFloat(this.blue);
        }
        sb.append(';');
        return sb.toString();
    }
}
