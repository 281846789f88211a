/*
 * Writes a PDF viewer preferences dictionary as its own object. Each entry is emitted only when
 * its field differs from the initial value set below, so a fresh instance writes an empty
 * dictionary. Page-box codes become names through PdfNameTables.pageBoxName and the page mode
 * through pageModeName. setUseNonFullScreenPageMode is the only setter in this class.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

//
// The viewer preferences dictionary. Entries with their initial values are not written.
//
public class ViewerPreferences extends Annotation2
{
    /**
     * Page-box codes; the value 1 is treated as the default and is never written.
     */
    private int printClip = 1;
    private int printArea = 1;
    private int viewClip = 1;
    private int viewArea = 1;
    /**
     * Written only when useNonFullScreenPageMode is true and this code is non-zero; the flag alone
     * writes nothing.
     */
    private int nonFullScreenPageMode = 0;
    private boolean useNonFullScreenPageMode = false;
    /**
     * Boolean preferences are written only when true, since false is their default here.
     */
    private boolean displayDocTitle = false;
    private boolean centerWindow = false;
    private boolean fitWindow = false;
    private boolean hideWindowUI = false;
    private boolean hideMenubar = false;
    private boolean hideToolbar = false;

    public ViewerPreferences(DocumentContext context)
    {
        super(context);
    }

    public void setUseNonFullScreenPageMode(boolean value)
    {
        useNonFullScreenPageMode = value;
    }

    @Override
    public void write(ObjectWriter stream)
    {
        // The dictionary is nested inside the object and closed in reverse order: endDictionary,
        // then endObject.
        stream.beginObject(this);
        stream.beginDictionary();

        if (printClip != 1)
        {
            stream.writeNameValue("/PrintClip", PdfNameTables.pageBoxName(printClip));
        }
        if (printArea != 1)
        {
            stream.writeNameValue("/PrintArea", PdfNameTables.pageBoxName(printArea));
        }
        if (viewClip != 1)
        {
            stream.writeNameValue("/ViewClip", PdfNameTables.pageBoxName(viewClip));
        }
        if (viewArea != 1)
        {
            stream.writeNameValue("/ViewArea", PdfNameTables.pageBoxName(viewArea));
        }
        if (useNonFullScreenPageMode && nonFullScreenPageMode != 0)
        {
            stream.writeNameValue("/NonFullScreenPageMode",
                    PdfNameTables.pageModeName(nonFullScreenPageMode));
        }
        if (displayDocTitle)
        {
            stream.writeNameBoolean("/DisplayDocTitle", displayDocTitle);
        }
        if (centerWindow)
        {
            stream.writeNameBoolean("/CenterWindow", centerWindow);
        }
        if (fitWindow)
        {
            stream.writeNameBoolean("/FitWindow", fitWindow);
        }
        if (hideWindowUI)
        {
            stream.writeNameBoolean("/HideWindowUI", hideWindowUI);
        }
        if (hideMenubar)
        {
            stream.writeNameBoolean("/HideMenubar", hideMenubar);
        }
        if (hideToolbar)
        {
            stream.writeNameBoolean("/HideToolbar", hideToolbar);
        }
        stream.endDictionary();
        stream.endObject();
    }
}
