/*
 * Collects HTML text in an HtmlBuffer through the HtmlWriter field inherited from
 * StructureRecognizer, then turns that text into bytes. initialize resets the inherited recognizer
 * state, creates the buffer and builds a new HtmlWriter on it, so the writer and the html field
 * start out on the same buffer. saveToBytesAndClose reads the buffer's text. The setField,
 * getField and invokeField overrides expose html, saveToBytesAndClose and close by name, and pass
 * any other name to the superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.htmlexport;

import com.belvovio.viewer.internal.c.a.pd.internal.html2.HtmlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.html2.StructureRecognizer;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.core.HtmlBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteOutput;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.SourceOptions;

public class HtmlDocumentWriter extends StructureRecognizer
{
    /**
     * The buffer given to the HtmlWriter in initialize, and the text that saveToBytesAndClose
     * turns into bytes.
     */
    public HtmlBuffer html;

    public HtmlDocumentWriter()
    {
        super(EmptyOptions.EMPTY);
        initialize(this);
    }

    /**
     * Skips initialize, so html and writer stay unset until initialize runs on this instance;
     * saveToBytesAndClose needs html to be set first.
     */
    public HtmlDocumentWriter(EmptyOptions options)
    {
        super(EmptyOptions.EMPTY);
    }

    /**
     * The buffer is created before the HtmlWriter, so the writer is handed this instance's new
     * buffer and not the old or unset field value.
     */
    protected static void initialize(HtmlDocumentWriter hdw)
    {
        StructureRecognizer.resetState(hdw);
        hdw.html = new HtmlBuffer();
        hdw.writer = new HtmlWriter(hdw.html);
    }

    /**
     * Writes the whole buffer text as one string into a new ByteOutput, with no source options,
     * and returns its bytes; the buffer is left as it was.
     */
    public ByteSource saveToBytesAndClose()
    {
        ByteOutput ss = new ByteOutput();

        ss.writeString(html.toString(), (SourceOptions) null);

        return ss.toBytes();
    }

    /**
     * A dynamic call to "close" lands here; the body is empty, so that call returns null and
     * changes nothing.
     */
    public void closeDocument()
    {
    }

    // Dynamic field and method access by name
    @Override
    public Object setField(String field, Object value, boolean viaProperty)
    {
        if(field != null)
        {
            switch(field)
            {
                case "html":
                    html = (HtmlBuffer) value;
                    return value;
                default:
                    break;
            }
        }
        return super.setField(field, value, viaProperty);
    }

    @Override
    public Object getField(String field, boolean strict, boolean checkOnly, boolean viaProperty)
    {
        if(field != null)
        {
            switch(field)
            {
                case "saveToBytesAndClose":
                    return new MethodReference(this, "saveToBytesAndClose");
                case "html":
                    return html;
                case "close":
                    return new MethodReference(this, "close");
                default:
                    break;
            }
        }
        return super.getField(field, strict, checkOnly, viaProperty);
    }

    @Override
    public Object invokeField(String field, Object[] args)
    {
        if(field != null)
        {
            switch(field)
            {
                case "saveToBytesAndClose":
                    return saveToBytesAndClose();
                case "close":
                    closeDocument();
                    return null;
                default:
                    break;
            }
        }
        return super.invokeField(field, args);
    }

    @Override
    public void collectFieldNames(ObjectList<String> names)
    {
        names.add("html");
        super.collectFieldNames(names);
    }
}
