/*
 * Wraps a stream container so that it is disposed together with this resource, and supplies a
 * shared boolean parser for subclasses that read attribute text.
 */
package com.belvovio.viewer.internal.c.a.ps.f.rendering;

/** 
	Disposable holder of a stream container.
*/ 
public class ImageWrapper extends com.belvovio.viewer.internal.drawing7.DisposableResource
{
    public static ImageWrapper wrap(com.belvovio.viewer.internal.drawing7.StreamContainer2 source)
    {
        return new ImageWrapper(source);
    }

    private static final com.belvovio.viewer.internal.c.a.ps.internal.lang.FunctionNameTable boolLookup;

    static
    {
        boolLookup = new com.belvovio.viewer.internal.c.a.ps.internal.lang.FunctionNameTable("0", "1");
    }

    // Accepts "0" and "1" as well as the regular boolean texts.
    static boolean parseBool(String text)
    {
        // Indexes 0 and 1 match the texts "0" and "1" from the table built in the static block;
        // any other text is passed on to BooleanParser.
        switch (boolLookup.indexOf(text))
        {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return com.belvovio.viewer.internal.c.a.ps.internal.array.BooleanParser.parse(text);
        }
    }

    private final com.belvovio.viewer.internal.drawing7.StreamContainer2 source;

    ImageWrapper(com.belvovio.viewer.internal.drawing7.StreamContainer2 source)
    {
        this.source = source;
    }

    /**
     * Disposes the source, then releases the base resources.
     */

    protected void releaseManagedResources()
    {
        // Neither wrap nor the constructor rejects a null source, so it is checked before
        // disposal.
        if (source != null)
            source.dispose();

        super.releaseManagedResources();
    }

    public final com.belvovio.viewer.internal.drawing7.StreamContainer2 getSource()
    {
        return source;
    }
}
