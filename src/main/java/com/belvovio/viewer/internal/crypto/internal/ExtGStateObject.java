/*
 * Serializes a named PDF ExtGState dictionary. writeTo emits the delimiters and the Type entry,
 * subclasses write their own entries through writeEntries, and applyTo applies their settings to a
 * GroupWrapper.
 */
package com.belvovio.viewer.internal.crypto.internal;

abstract class ExtGStateObject extends PdfObjectBase implements NamedResource {
    private String name;

    protected ExtGStateObject(PdfWriterContext pdf, String name) {
        super( pdf );
        this.name = name;
    }

    @Override
    protected final void writeTo(PdfStreamWriter streamWriter) throws Exception {
        streamWriter.write( "<<" );
        streamWriter.writeEntry( "/Type", "/ExtGState" );
        // Subclass output lands between the Type entry and the closing delimiter, so it must
        // consist of dictionary entries only.
        this.writeEntries( streamWriter );
        streamWriter.write( ">>" );
    }

    protected abstract void writeEntries(PdfStreamWriter streamWriter) throws Exception;

    public abstract void applyTo(GroupWrapper groupWrapper) throws Exception;

    @Override
    public final String getName() {
        return name;
    }
}
