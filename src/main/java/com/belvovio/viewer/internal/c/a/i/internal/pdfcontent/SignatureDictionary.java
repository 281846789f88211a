/*
 * Holds the fields of a PDF signature dictionary and writes them as one indirect object with /Type
 * /Sig. Setters store strings as given, and write adds formatting such as the leading slash on
 * names and the brackets around the contents.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.bundled.vendor.imaging.internal.runtime.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Represents the signature dictionary.
 */
class SignatureDictionary extends PdfObject
{
    private String filter;
    private String subFilter;
    private String byteRange;
    private String contents;
    private String contactInfo;
    private String location;
    private String reason;
    private String signerName;
    /**
     * Owned copy: setSigningTime copies into it instead of keeping the caller's instance.
     */
    private final DateTime signingTime = DateTime.DEFAULT.copy();

    public SignatureDictionary( PdfContext context )
    {
        super( context );
    }

    public String getFilter()
    {
        return filter;
    }

    public void setFilter( String value )
    {
        filter = value;
    }

    public String getSubFilter()
    {
        return subFilter;
    }

    public void setSubFilter( String value )
    {
        subFilter = value;
    }

    public String getByteRange()
    {
        return byteRange;
    }

    public void setByteRange( String value )
    {
        byteRange = value;
    }

    public String getContactInfo()
    {
        return contactInfo;
    }

    public void setContactInfo( String value )
    {
        contactInfo = value;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation( String value )
    {
        location = value;
    }

    public String getReason()
    {
        return reason;
    }

    public void setReason( String value )
    {
        reason = value;
    }

    public String getSignerName()
    {
        return signerName;
    }

    public void setSignerName( String value )
    {
        signerName = value;
    }

    public DateTime getSigningTime()
    {
        // Returns the internal instance, so changing it changes the /M date that write emits.
        return signingTime;
    }

    public void setSigningTime( DateTime value )
    {
        // Copies value's state into the owned field; a null value throws NullPointerException
        // here.
        value.copyTo( signingTime );
    }

    public String getContents()
    {
        return contents;
    }

    public void setContents( String value )
    {
        // Stored without brackets; write wraps it as <...>, the PDF hexadecimal string syntax.
        contents = value;
    }

    @Override
    public void write( PdfWriter2 writer )
    {
        writer.beginObject( this.getReferenceInfo() );
        // The object is registered right after beginObject and before any entries are written.
        writer.registerObject( this );

        writer.beginDictionary();

        // ByteRange goes through StringHelper.pad with width 30 rather than being written as
        // given.
        writer.writeEntry( "/ByteRange", StringHelper.pad( byteRange, 30 ) );
        writer.writeEntry( "/Contents", StringHelper.format( "<{0}>", new Object[]{ contents } ) );
        writer.writeEntry( "/Type", "/Sig" );
        // Filter and SubFilter are stored without the leading slash, which is added here to form
        // PDF names.
        writer.writeEntry( "/Filter", StringHelper.format( "/{0}", new Object[]{ filter } ) );
        writer.writeEntry( "/SubFilter", StringHelper.format( "/{0}", new Object[]{ subFilter } ) );
        writer.writeTextEntry( "/ContactInfo", contactInfo );
        writer.writeTextEntry( "/Location", location );
        writer.writeTextEntry( "/Reason", reason );
        writer.writeTextEntry( "/Name", signerName );
        // A copy of the date is passed, so the writer never receives the internal instance.
        writer.writeDateEntry( "/M", signingTime.copy() );

        writer.endDictionary();

        writer.endObject();
    }
}
