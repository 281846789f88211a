/*
 * Recomputes a glyph run's per-glyph advances and moves its origin left by the total advance. The
 * constructor indexes the node's runs into a GlyphAdvances table, and the private getters read
 * that table, falling back to fixed values when the node has no runs. layout walks glyphs and
 * characters together, summing advances, and then builds a TextFormat. At an even bidi level it
 * builds a new reversed GlyphsNode; at an odd level it updates the inherited node in place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.foundation.rendering.GlyphAdvances;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathSerializer;
import com.belvovio.viewer.internal.foundation.rendering.TextFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l9n;

import java.util.ArrayList;
import java.util.List;

class TextLayoutRenderer extends TextLayoutBase {
    /**
     * Null when the node has no runs. layout then takes the first advance and all later ones from
     * font character widths.
     */
    private GlyphAdvances advances;

    TextLayoutRenderer(GlyphsNode node) {
        super(node);

        if (glyphs.getRuns() != null) {
            advances = new GlyphAdvances(glyphs.getRuns(), glyphs.getTextValue().length());
        }
    }

    private TextFormat.Range getGlyphInfo(int glyphIndex) {
        if (advances == null) {
            return null;
        }

        return advances.getRange(glyphIndex);
    }

    private PathSerializer getGlyphRun(int glyphIndex) {
        if (advances == null) {
            return null;
        }

        return advances.getRun(glyphIndex);
    }

    /**
     * -1.0f marks a glyph with no recorded width; layout checks for it with l9n.lf before using
     * the value.
     */
    private float getGlyphWidth(int glyphIndex) {
        if (advances == null) {
            return -1.0f;
        }

        return advances.getWidth(glyphIndex);
    }

    private float getGlyphSpacing(int glyphIndex) {
        if (advances == null) {
            return 0.0f;
        }

        return advances.getOffset(glyphIndex);
    }

    private float getGlyphOffset(int glyphIndex) {
        if (advances == null) {
            return 0.0f;
        }

        return advances.getOffset(glyphIndex);
    }

    /**
     * If the first glyph has no path and the text is empty, charAt(0) throws. Callers receive
     * either a new node or the inherited one with a changed origin.
     */
    @Override
    GlyphsNode layout() {
        float textWidth = 0.0f;
        List<Float> glyphWidths = new ArrayList<Float>();
        // k walks the characters, j walks the glyphs
        int k = 0;
        int j = 0;

        // textLeft starts at the node's X and loses every advance, so it ends at X minus the
        // total; for example, X 100 with advances 10 and 12 gives 78.
        float textLeft = glyphs.getPosition().getX();
        float offsetX = getGlyphSpacing(j);
        float offsetY = getGlyphOffset(j);
        PathSerializer path_temp = getGlyphRun(j);
        float glyphAdvance = (path_temp == null ? null : path_temp.getPath()) != null ? getGlyphWidth(j)
                : glyphs.getFont().getCharWidth(glyphs.getTextValue().charAt(k));
        float originalGlyphAdvance = !l9n.lf(getGlyphWidth(j), -1.0f) ? getGlyphWidth(j) : glyphAdvance;

        // Stores -1.0f when l9n.lf holds for the used and recorded advances, and the recorded
        // advance otherwise.
        glyphWidths.add(l9n.lf(glyphAdvance, originalGlyphAdvance)
                ? -1.0f
                : originalGlyphAdvance);

        textWidth += glyphAdvance;
        TextFormat.Range info = getGlyphInfo(j);
        if (info != null) {
            // A glyph whose range spans several characters moves k by end - start plus one; for
            // example, start 4 and end 6 move k by 3.
            k += (info.getEnd() - info.getStart());
        }

        k++;
        j++;
        textLeft -= glyphAdvance;

        for (; advances != null && j < advances.getCount(); j++) {
            path_temp = getGlyphRun(j);
            // The previous glyph's recorded width minus its used advance is added to this glyph;
            // for example, recorded 11, used 10 and current 12 give an advance of 13.
            float x = originalGlyphAdvance - glyphAdvance;
            Path2 path2D = path_temp == null ? null : path_temp.getPath();
            float currentAdvance = path2D != null ? getGlyphWidth(j) : glyphs.getFont().getCharWidth(glyphs.getTextValue().charAt(k));
            textLeft -= (x + currentAdvance);
            glyphAdvance = currentAdvance;
            originalGlyphAdvance = !l9n.lf(getGlyphWidth(j), -1.0f) ? getGlyphWidth(j) : currentAdvance;
            float advance = currentAdvance + x;

            glyphWidths.add(path2D == null && l9n.lf(currentAdvance, advance)
                    ? -1.0f
                    : advance);

            textWidth += advance;
            info = getGlyphInfo(j);
            if (info != null) {
                k += (info.getEnd() - info.getStart());
            }

            k++;
        }

        // Characters past the last glyph are measured with the font's character widths, with the
        // same carried difference.
        for (; k < glyphs.getTextValue().length(); k++) {
            float x = originalGlyphAdvance - glyphAdvance;
            float charAdvance = glyphs.getFont().getCharWidth(glyphs.getTextValue().charAt(k));
            textLeft -= (x + charAdvance);
            glyphAdvance = charAdvance;
            originalGlyphAdvance = !l9n.lf(getGlyphWidth(k), -1.0f) ? getGlyphWidth(k) : charAdvance;
            float advance = charAdvance + x;

            glyphWidths.add(l9n.lf(charAdvance, advance)
                    ? -1.0f
                    : advance);

            textWidth += advance;
        }

        // The first glyph's spacing and offset shift the final origin.
        PointF2 pos = new PointF2(textLeft - offsetX, glyphs.getPosition().getY() - offsetY);

        GlyphsNode glyphsNode;
        // Even level: widths, ranges, outlines and text characters are all reversed. The new node
        // gets width textWidth and the height the font measures for the reversed text.
        if (glyphs.getBidiLevel() % 2 == 0) {
            List<TextFormat.Range> infos = new ArrayList<TextFormat.Range>();
            List<Float> advanceList = new ArrayList<Float>();
            List<PathSerializer> outlines = new ArrayList<PathSerializer>();
            for(int ii=glyphWidths.size()-1; ii>=0; ii--) {
                infos.add(getGlyphInfo(ii));
                advanceList.add(glyphWidths.get(ii));
                outlines.add(getGlyphRun(ii));
            }
            String textValue = "";
            for(int ii=glyphs.getTextValue().length()-1; ii >= 0; ii--) {
                textValue += glyphs.getTextValue().charAt(ii);
            }
            glyphWidths = advanceList;
            TextFormat.Builder builder = new TextFormat.Builder();
            for(int ii=0; ii<glyphWidths.size(); ii++) {
                builder.addGlyph(infos.get(ii), glyphWidths.get(ii), 0.0f, 0.0f, outlines.get(ii));
            }
            glyphsNode = new GlyphsNode(glyphs.getFont(), glyphs.getFill(), glyphs.getSimulations(), pos.toPoint(),
                    textValue, new SizeF2(textWidth, glyphs.getFont().measureText(textValue).getHeight()), 0.0f);
            glyphsNode.setGlyphInfo(builder.build());
        } else {
            // Odd level: the TextFormat takes widths straight from the advance table, not from
            // glyphWidths, and the existing node receives the new origin.
            TextFormat.Builder builder = new TextFormat.Builder();
            for(int ii=0; ii<glyphWidths.size(); ii++) {
                builder.addGlyph(getGlyphInfo(ii), getGlyphWidth(ii), 0.0f, 0.0f, getGlyphRun(ii));
            }
            glyphsNode = glyphs;
            glyphsNode.setOrigin(pos.toPoint());
            glyphsNode.setGlyphInfo(builder.build());
        }

        return glyphsNode;
    }
}
