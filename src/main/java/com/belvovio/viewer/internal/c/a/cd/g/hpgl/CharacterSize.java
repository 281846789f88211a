/*
 * Parses an "SI" instruction into an optional width and height and applies them to the host's pen
 * context, or restores fixed defaults when the instruction has no arguments. matchLength fills the
 * fields from the text after the two-letter code, applyTo reads them, and toString rebuilds the
 * instruction from whichever values were given. A value of -32770 marks a dimension as not given,
 * so both applyTo and toString skip it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class CharacterSize extends AbstractToken {

    /**
     * -32770 lies outside the range accepted in applyTo, so an unparsed width or height is ignored
     * there and left out by toString.
     */
    private float width = -32770f;
    private float height = -32770f;
    

    @Override
    public String getText() {
        return "SI";
    }

    /**
     * Set when the content is only the code itself; nothing here clears it, so it stays true for
     * the instance.
     */
    public boolean useDefaults;

    @Override
    public int matchLength(String content) {
        if (content.length() > 2) {
            // Arguments are split on commas, spaces and plus signs; the first token becomes the
            // width and the second the height, e.g. "SI0.2,0.3" gives width 0.2 and height 0.3.
            Tokenizer t = new Tokenizer(Strings.substringFrom(content, 2), ", +");
            width = FloatUtils.parseFloat(t.nextToken(), plainStyle);
            height = FloatUtils.parseFloat(t.nextToken(), plainStyle);
        } else {
            useDefaults = true;
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Inversion is switched off before any size is applied, whether or not arguments were
        // given.
        host.getPenContext().getPenState().setInverted(false);

        // With no arguments both fields keep -32770, so only these fixed values take effect and
        // the range checks below are skipped.
        if (useDefaults) {
            host.getPenContext().getLayout().setLeftIndent(11.5F, host.getPenContext().isIndented());
            host.getPenContext().getPenState().setLineWidth(1.0F);
            host.getPenContext().getPenState().setLineAngle(0.0F);
        }

        if (height > -32769.0F && height < 32768.0F) {
            // The height is converted from centimetres to points and becomes the layout's left
            // indent.
            float points = PageLayoutUtils.cmToPoints(height);
            host.getPenContext().getLayout().setLeftIndent(points, host.getPenContext().isIndented());
        }

        if (width > -32769.0F && width < 32768.0F) {
            // The width, converted the same way, is stored as the pen's line angle.
            float points = PageLayoutUtils.cmToPoints(width);
            host.getPenContext().getPenState().setLineAngle(points);
        }

    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("SI");
        // -32770 fails this test, so an unset width adds neither a number nor a comma.
        if (width >= -32769f) {
            sb.appendFloat(width);
            sb.appendChar(',');
        }
        // When the width was written but the height is unset, the comma left by the width is
        // stripped below, giving "SI", the width and ";".
        if (height >= -32769f) {
            sb.appendFloat(height);
        }

        // remove trailing comma
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.removeChars(sb.length() - 1, 1);
        }

        sb.appendChar(';');
        return sb.toString();
    }
}
