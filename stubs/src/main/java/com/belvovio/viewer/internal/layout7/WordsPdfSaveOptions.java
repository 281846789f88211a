// Stand-in for an absent class of the bundled engine: options of a save to PDF (pages laid out and written with PDFBox).
package com.belvovio.viewer.internal.layout7;

/**
 * Options of a save to PDF.
 */
public class WordsPdfSaveOptions extends WordsSaveOptions
{
    /**
     * Creates PDF save options.
     */
    public WordsPdfSaveOptions()
    {
        super();
    }

    @Override
    int getSaveFormat()
    {
        return 40;
    }
}
