/*
 * Parses the "DV" command into a text path from 0 to 3 and a variant of 0 or 1, passes both to the
 * drawer's text settings, and writes them back. Values outside the accepted sets are replaced with
 * 0 during parsing, so applyTo only ever sends accepted values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.core.formats.page.pcl.system.IntUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglTextPath extends AbstractToken {

    private int textPath;
    private int textPathVariant;

    /**
     * Both fields begin at 0 through reset, and those zeros are what a bare "DV" applies.
     */
    public HpglTextPath() {
        this.reset();
    }

    private void reset() {
        this.textPath = 0;
        this.textPathVariant = 0;
    }

    @Override
    public String getText() {
        return "DV";
    }

    @Override
    public int matchLength(String str) {
        if (str.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(str, 2), ", +");
            // The path values 0 through 3 are kept as given, and any other integer, for example 5
            // or -1, becomes 0.
            switch (IntUtils.parseInt(tokenizer.nextToken())) {
                case 0:
                    textPath = 0;
                    break;
                case 1:
                    textPath = 1;
                    break;
                case 2:
                    textPath = 2;
                    break;
                case 3:
                    textPath = 3;
                    break;
                default:
                    textPath = 0;
                    break;
            }
            // The variant is optional. Only 1 is kept, and any other value becomes 0. When the
            // token is absent, the previous variant stays, which is 0 after construction.
            if (tokenizer.hasMoreTokens()) {
                switch (IntUtils.parseInt(tokenizer.nextToken())) {
                    case 1:
                        textPathVariant = 1;
                        break;
                    default:
                        textPathVariant = 0;
                        break;
                }
            }
            // enabled records that the path came from the command text, so toString writes both
            // values out.
            enabled = true;
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Path and variant are set together on every call, including the case where nothing was
        // parsed and both are 0.
        host.getDrawer().getTextSettings().setTextPath(textPath);
        host.getDrawer().getTextSettings().setTextPathVariant(textPathVariant);
    }

    @Override
    public String toString() {
        StringBuilderWrapper result = new StringBuilderWrapper("DV");

        // For example, a parsed "DV1" is written back as "DV1,0;", and a bare "DV" as "DV;".
        if (enabled) {
            result.appendInt(textPath);
            result.appendChar(',');
            result.appendInt(textPathVariant);
        }

        result.appendChar(';');

        return result.toString();
    }
}
