package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter;
import com.belvovio.viewer.internal.drawing6.RectF;

/**
 * Represents the signature field object is a special kind of widget annotation used for adding a digital fingerprint to
 * a document to authenticate its contents in conjunction with a signature dictionary.
 */
class SignatureField extends PdfObject implements AnnotationHandler
{
    private final SignatureDictionary signature;
    private final RectF rect = RectF.EMPTY.copy();
    private final FieldParent page;

    SignatureField( PdfContext context, RectF rect, FieldParent page )
    {
        super( context );

        rect.copyTo( this.rect );

        this.signature = new SignatureDictionary( context );
        this.page = page;
    }

    SignatureDictionary getSignature()
    {
        return signature;
    }

    //region Widget

    /**
     * Signature field doesn't write as an inline object. Apart both objects should be accessed via references.
     * Signature dictionary is written separately.
     */
    @Override
    public void writeWidget( PdfWriter2 writer, FontFilter textFontFilter, FontFilter nonTextFontFilter )
    {
        // The field is written as its own indirect object rather than inline, and its signature
        // dictionary follows it.
        write( writer );
    }

    @Override
    public void write( PdfWriter2 writer )
    {
        writer.beginObject( this.getReferenceInfo() );
        writer.registerObject( this );

        writer.beginDictionary();

        writer.writeEntry( "/Type", "/Annot" );
        writer.writeEntry( "/Subtype", "/Widget" );
        writer.writeEntry( "/FT", "/Sig" );
        writer.writeEntry( "/DR", "<<>>" );
        // Annotation flags 132 = Print (4) + Locked (128).
        writer.writeIntEntry( "/F", 132 );
        writer.writeRectEntry( "/Rect", rect.copy() );

        writer.writeEntry( "/V", signature.toReference() );
        writer.writeEntry( "/P", page.toReference() );
        // Every field written here gets the same fixed /T name.
        writer.writeTextEntry( "/T", "ExampleDigitalSignature" );

        writer.endDictionary();

        writer.endObject();

        // Written after endObject, so the signature is a separate object that /V refers to by
        // reference.
        signature.write( writer );
    }

    //endregion
}
