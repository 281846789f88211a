/*
 * Writes a PDF named action under the /A key as a dictionary with /Type /Action, /S /Named and the
 * action name in /N. The static factories cover page navigation and going back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.actions;

import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

public class NamedAction extends PdfAction
{
    private final String name;

    public NamedAction(String name)
    {
        this.name = name;
    }

    public static NamedAction nextPage()
    {
        return new NamedAction("NextPage");
    }

    public static NamedAction prevPage()
    {
        return new NamedAction("PrevPage");
    }

    public static NamedAction firstPage()
    {
        return new NamedAction("FirstPage");
    }

    public static NamedAction lastPage()
    {
        return new NamedAction("LastPage");
    }

    public static NamedAction goBack()
    {
        return new NamedAction("GoBack");
    }

    @Override
    public void write(PdfStreamWriter writer)
    {
        writer.writeRaw("/A");
        writer.beginDictionary();
        writer.writeNameValue("/Type", "/Action");
        writer.writeNameValue("/S", "/Named");
        // The stored name has no leading slash, so one is added here to make it a PDF name; for
        // example, NextPage is written as /NextPage.
        writer.writeNameValue("/N", StringExtensions.concat(new String[]{"/", name}));
        writer.endDictionary();
    }
}
