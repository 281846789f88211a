/*
 * Parses a font program's first descriptor into a TrueTypeFont2 and records in consumed how many
 * bytes the parse read. Failures become FontException3, except that FontLoadException passes
 * through unchanged. An IOException is ignored in tolerant mode, which returns the partly built
 * font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException;

class FontLoader2 extends FontLoaderBase
{
    private FontDescriptor source;
    private TrueTypeFont2 cffFont;

    public FontLoader2()
    {
    }

    @Override
    public FontProgram loadFromSource(FontProgram2 data)
    {
        try
        {
            source = data.getDescriptors()[0];
            cffFont = new TrueTypeFont2(data);
            consumed = 0;
            loadFontProgram();
        }
        catch (IOException ex)
        {
            if (FontSettings.getInstance().getParseMode() != FontSettings.ParseMode.Tolerant)
            {
                throw new FontException3("Unexpected font parsing exception", ex);
            }
        }
        catch (FontLoadException ex)
        {
            // Caught ahead of the general handler so it is not wrapped in FontException3.
            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw new FontException3("Unexpected font parsing exception", ex);
        }
        return cffFont;
    }

    private void loadFontProgram()
    {
        TableStreamReader br = new TableStreamReader(source.getSource(), source.getSource().getOffset());
        try 
        {
            long start = br.getPosition();
            cffFont = new FontParser2(br, cffFont).parse();
            // The difference is measured from the descriptor's source offset, where the reader was
            // placed.
            consumed = br.getPosition() - start;
        }
        finally 
        {
            if (br != null)
            {
                br.dispose();
            }
        }
    }
}
