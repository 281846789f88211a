/*
 * Turns a font into font commands placed on the inherited commands queue. drawText builds one
 * FontSelection whose point height follows the renderer's current vertical scale. drawScaledText
 * builds a FontCommand and, when the horizontal and vertical scales differ or are equal but
 * negative, also a CharSizeCommand sized from a system font's width of 'm'. Both methods can throw
 * InterruptedException from putting onto the queue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.commands2.FontSelection;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.TempFontManager;
import com.belvovio.viewer.internal.foundation.drawing.DrFont;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.CharSizeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl.FontCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.FontTables;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLTextMeasurer;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextMeasurer2;

public class PclTextWriter extends PclCommandWriter {
    PCLTextMeasurer textMeasurer = new PCLTextMeasurer();

    public PclTextWriter(PclRenderListener pageRenderer) {
        super(pageRenderer);
    }

    public void drawText(DrFont font) throws InterruptedException {
        // Height is converted to points by POINT_SCALE; a vertical scale of 2 doubles that size,
        // and a scale of 1 leaves it unchanged.
        float fontSize = font.getHeight() * PCLCalculator.POINT_SCALE;

        if (renderer.getGraphicsState().getVerticalScale() != 1) {
            fontSize *= renderer.getGraphicsState().getVerticalScale();
        }

        FontSelection cmdFont = new FontSelection();
        cmdFont.setHeight(fontSize);
        // The font name maps to a typeface id through FontTables, and the italic and bold flags
        // are copied directly from the font.
        int fontType = FontTables.getTypefaceId(font.getFontName());
        cmdFont.setProportionalSpacing(1);
        cmdFont.setTypeface(fontType);
        cmdFont.setItalic(font.isItalic());
        cmdFont.setBold(font.isBold());
        cmdFont.enabled = true;

        commands.put(cmdFont);
    }

    public void drawScaledText(DrFont font, float hScale, float vScale) throws InterruptedException {
        FontCommand cmdFont = new FontCommand();
        cmdFont.setSpacing(1);
        cmdFont.setHeight(font.getHeight() * PCLCalculator.POINT_SCALE);

        // A uniform positive scale other than 1 replaces the height, so vScale 2 doubles it;
        // negative or mixed scales keep the unscaled height and leave the distortion to the
        // character-size command below.
        if (hScale == vScale && vScale != 1 && vScale > 0) {
            cmdFont.setHeight(font.getHeight() * vScale * PCLCalculator.POINT_SCALE);
        }

        int fontType = FontTables.getTypefaceId(font.getFontName());
        cmdFont.setTypeface(fontType);
        cmdFont.setItalic(font.isItalic());
        cmdFont.setBold(font.isBold());
        cmdFont.enabled = true;

        commands.put(cmdFont);

        // Taken for mixed scales such as hScale 2 and vScale 1, and for equal negative scales;
        // equal positive scales skip it because the height set above already covers them.
        if (hScale != vScale || (hScale == vScale && hScale < 0)) {
            DrFont myFont = SystemFontResolver.getInstance().createFont(font.getFontName(), font.getHeight(), 0);
            FontSettings fontSettings = FontResolver.resolveFont(myFont, new TempFontManager());

            TextMeasurer2 glyphsMeasurer = new TextMeasurer2();
            glyphsMeasurer.measure(' ', fontSettings);

            // Width is the 'm' glyph of a newly created system font times hScale, and height is
            // the font height times vScale; each is rounded in PCL units and then rescaled by
            // PCL_UNIT_SCALE / 10.
            float charSideLeftRight = PCLCalculator.roundUnits(myFont.getCharWidth('m') * hScale * PCLCalculator.POINT_SCALE) * PCLCalculator.PCL_UNIT_SCALE / 10.0F;
            float charSideTopBottom = PCLCalculator.roundUnits(font.getHeight() * vScale * PCLCalculator.POINT_SCALE) * PCLCalculator.PCL_UNIT_SCALE / 10.0F;

            CharSizeCommand charSize = new CharSizeCommand();
            charSize.setWidth(charSideLeftRight);
            charSize.setHeight(charSideTopBottom);
            charSize.enabled = true;

            commands.put(charSize);
        }
    }
}
