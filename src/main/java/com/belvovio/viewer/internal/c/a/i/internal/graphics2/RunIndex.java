/*
 * Maps each glyph position of a text layer to the character format of its style run. Building
 * reads the run lengths, parses one CharacterFormat per run and expands the lengths into one run
 * index per glyph.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.imaging.api.core.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.CharacterFormat;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.TextLayerParser;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class RunIndex
{
    // Style run index for every glyph
    private ArrayRecord charMap;
    private ObjectList<CharacterFormat> runs;

    public RunIndex(TextLayerParser textLayer)
    {
        this.charMap = new ArrayRecord();
        this.runs = new ObjectList<CharacterFormat>();
        this.buildRuns(textLayer);
    }

    public RunIndex()
    {
    }

    public CharacterFormat getRun(int glyphIndex)
    {
        int runIndex = this.getRunIndex(glyphIndex);
        if (runIndex < 0)
        {
            // Glyphs outside the map fall back to the first run.
            return this.runs.get_Item(0);
        }

        return this.runs.get_Item(runIndex);
    }

    public int getRunIndex(int glyphIndex)
    {
        // Returns -1 when no runs were built, as after the no-argument constructor, or when the
        // glyph index is past the map.
        return this.runs != null && glyphIndex < this.charMap.size() ? this.charMap.get(glyphIndex) : -1;
    }

    private void buildRuns(TextLayerParser textLayer)
    {
        ObjectList runLengths = textLayer.getStyleRunIndices();
        int runCount = runLengths.size();

        for (int runIndex = 0; runIndex < runCount; ++runIndex)
        {
            int count = (Integer) runLengths.get_Item(runIndex);
            CharacterFormat run = textLayer.parseStyleSheet(runIndex);
            this.runs.addItem(run);

            for (int j = 0; j < count; ++j)
            {
                // Run lengths 3 and 2 give entries 0, 0, 0, 1, 1, so glyph 4 maps to run 1.
                this.charMap.add(runIndex);
            }
        }

    }
}
