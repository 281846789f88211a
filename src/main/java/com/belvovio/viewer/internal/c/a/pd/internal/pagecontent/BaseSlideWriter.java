/*
 * Buffers XML that subclasses write through a shared writer into an in-memory stream, then runs
 * that buffer through an XSLT stylesheet whose resource path each subclass supplies, and sends the
 * output into a fresh stream attached to a package part. Subclasses share the stream and writer
 * fields. They must finish writing before calling transform, because transform rewinds the buffer
 * and reads all of it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent;

import com.belvovio.viewer.internal.c.a.pd.internal.opc.PackagePart;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlOutputTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlSourceReader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XslTransformer;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XsltArguments;

abstract  class BaseSlideWriter 
{
    /**
     * Holds the UTF-8 XML written so far; transform reads it back from position 0.
     */
    protected MemoryStream2 stream = new MemoryStream2();
    protected LineReader writer = new LineReader(this.stream, Encoding2.getUtf8());

    protected BaseSlideWriter() {
    }

    public abstract String getXsltPath();
    /**
     * 
         Transforms the written XML content using XSLT.

      * @param part The package part that receives the result.
      
     */
    public void  transform(PackagePart part) {
        this.writer.reset();

        // The stylesheet is loaded again on every call. The reader and the resource stream are
        // disposed in finally blocks even when loading or transforming throws.
        Stream xsltStream = ResourceLoader.openResource(this.getXsltPath());
        {
            try {
                XmlStreamReader xslStreamReader = XmlStreamReader.open(xsltStream);
                try {
                    XslTransformer trasform = new XslTransformer();
                    trasform.load(xslStreamReader);
                    // The part gets a new empty stream before the transform runs, so the output
                    // replaces whatever the part held.
                    part.setStream(new MemoryStream2());
                    // Rewinds the buffer, which sits at its end after writing; otherwise reading
                    // would start where writing stopped.
                    this.stream.seek(0, 0);
                    trasform.transform(new XmlSourceReader(this.stream).getReader(), 
                            new XmlOutputTarget(), 
                            XsltArguments.fromStream(part.getStream()));
                            
                } finally {
                               if (xslStreamReader!=null){
                            	   xslStreamReader.dispose();
                               }
                }
            } finally {
                   if (xsltStream != null)
                       xsltStream.dispose();
            }            
        }
    }
}
