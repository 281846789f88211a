/*
 * Holds the naming strings of one font, decoded from the raw bytes of its name table. parseFonts
 * stores the bytes with setData and then calls load, which runs NameTableLoader. readRecords
 * decodes every name record into the records array. resolveNames then fills the name fields from
 * records with selected name IDs and fills gaps from related fields. The setters are private, so
 * the fields change only during load and stay null before it.
 */
package com.belvovio.viewer.internal.core.runtime.lib.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.runtime.lib.internal.text.Encoding;

/**
 * The 'name' table allows a font to have multilingual strings identifying it
 */
public final class NameTable extends TableRecord
{
    private String postScriptName;
    private String postScriptCidName;
    private String variationsPostScriptPrefix;
    private String family;
    private String subfamily;
    private String fullName;
    private String wwsFamily;
    private String wwsSubfamily;
    private String typographicFamily;
    private String typographicSubfamily;
    /**
     * Holds the records in table order. resolveNames walks the same order, so for each name ID the
     * first accepted value wins.
     */
    private NameRecord[] records;

    public NameTable( byte[] tag, long offset, long length )
    {
        super( tag, offset, length );
    }

    /**
     * PostScript name for the font
     */
    public String getPostScriptName()
    {
        return postScriptName;
    }

    private void setPostScriptName( String postScriptName )
    {
        this.postScriptName = postScriptName;
    }

    /**
     * PostScript CID name for CID-keyed fonts
     */
    public String getPostScriptCidName()
    {
        return postScriptCidName;
    }

    private void setPostScriptCidName( String postScriptCidName )
    {
        this.postScriptCidName = postScriptCidName;
    }

    /**
     * Prefix of PostScript name for variations
     */
    public String getVariationsPostScriptPrefix()
    {
        return variationsPostScriptPrefix;
    }

    private void setVariationsPostScriptPrefix( String variationsPostScriptPrefix )
    {
        this.variationsPostScriptPrefix = variationsPostScriptPrefix;
    }

    /**
     * Font Family name
     */
    public String getFamily()
    {
        return family;
    }

    private void setFamily( String family )
    {
        this.family = family;
    }

    /**
     * Font Subfamily name
     */
    public String getSubfamily()
    {
        return subfamily;
    }

    private void setSubfamily( String subfamily )
    {
        this.subfamily = subfamily;
    }

    /**
     * Full font name that reflects all family and relevant subfamily descriptors
     */
    public String getFullName()
    {
        return fullName;
    }

    private void setFullName( String fullName )
    {
        this.fullName = fullName;
    }

    /**
     * Font Family name (WWS Model)
     */
    public String getWwsFamily()
    {
        return wwsFamily;
    }

    private void setWwsFamily( String wwsFamily )
    {
        this.wwsFamily = wwsFamily;
    }

    /**
     * Font Subfamily name (WWS Model)
     */
    public String getWwsSubfamily()
    {
        return wwsSubfamily;
    }

    private void setWwsSubfamily( String wwsSubfamily )
    {
        this.wwsSubfamily = wwsSubfamily;
    }

    /**
     * Typographic Family name
     */
    public String getTypographicFamily()
    {
        return typographicFamily;
    }

    private void setTypographicFamily( String typographicFamily )
    {
        this.typographicFamily = typographicFamily;
    }

    /**
     * Typographic Subfamily name
     */
    public String getTypographicSubfamily()
    {
        return typographicSubfamily;
    }

    private void setTypographicSubfamily( String typographicSubfamily )
    {
        this.typographicSubfamily = typographicSubfamily;
    }

    /**
     * Name records
     */
    public NameRecord[] getNameRecords()
    {
        return records;
    }

    private void setNameRecords( NameRecord[] records )
    {
        this.records = records;
    }

    @Override
    public void load() {
        // Expects getData to hold this table's bytes, as parseFonts sets them before calling load.
        NameTableLoader.load( this );
    }

    private static final class NameTableLoader
    {
        /**
         * The table header has a 16-bit record count at byte 2 and the 16-bit storage offset at
         * byte 4. Records follow from byte 6, 12 bytes each.
         */
        public static final int COUNT_OFFSET = 2;
        public static final int STORAGE_OFFSET_OFFSET = 4;
        public static final int RECORDS_OFFSET = 6;
        public static final int RECORD_SIZE = 12;

        /**
         * A value is stored only if it matches this pattern in full, from ^ to $. A value
         * containing any character outside the class is skipped.
         */
        public static final TextSearch NAME_PATTERN = new TextSearch( "^[a-zA-Z0-9\\s-_]*$", 0 );

        static void load(NameTable table)
        {
            // readRecords must run first. resolveNames iterates getNameRecords, which is null
            // until readRecords sets it, and the loop would throw on null.
            readRecords( table );
            resolveNames( table );
        }

        private static void readRecords( NameTable metadata )
        {
            byte[] data = metadata.getData();
            int count = ByteConverter2.readUnsignedShort( data, COUNT_OFFSET );
            NameRecord[] records = new NameRecord[ (int) (count & 65535) ];
            // Marks where string storage begins, relative to the table start. Each record's own
            // offset is added to it.
            int storageOffset = ByteConverter2.readUnsignedShort( data, STORAGE_OFFSET_OFFSET );

            for ( int i = 0; (i & 65535) < (count & 65535); i++ )
            {
                // Record i starts at 6 + 12 * i and holds six 16-bit fields in the order read
                // here. For example, for i = 1 the platform ID is at byte 18, the name ID at 24,
                // the length at 26 and the string offset at 28.
                long platformId = ByteConverter2.readUnsignedShort( data, RECORDS_OFFSET + (i & 65535) * RECORD_SIZE ) & 65535;
                long encodingId = ByteConverter2.readUnsignedShort( data, RECORDS_OFFSET + 2 + (i & 65535) * RECORD_SIZE ) & 65535;
                long languageId = ByteConverter2.readUnsignedShort( data, RECORDS_OFFSET + 2 + 2 + (i & 65535) * RECORD_SIZE ) & 65535;
                long nameId = ByteConverter2.readUnsignedShort( data, RECORDS_OFFSET + 2 + 2 + 2 + (i & 65535) * RECORD_SIZE ) & 65535;
                long length = ByteConverter2.readUnsignedShort( data, RECORDS_OFFSET + 2 + 2 + 2 + 2 + (i & 65535) * RECORD_SIZE ) & 65535;
                long offset = ByteConverter2.readUnsignedShort( data, RECORDS_OFFSET + 2 + 2 + 2 + 2 + 2 + (i & 65535) * RECORD_SIZE ) & 65535;
                Encoding encoding;
                // Any platform ID other than 0 and 3 is decoded as ASCII.
                if ( (platformId & 4294967295L) != 0L && (platformId & 4294967295L) != 3L )
                {
                    encoding = Encoding.getAscii();
                }
                else
                {
                    // Unicode and Windows platform strings are stored as UTF-16BE
                    encoding = Encoding.getBigEndianUnicode();
                }

                String value;
                if ( (length & 4294967295L) > 0L )
                {
                    // The string starts at storageOffset + offset within the table bytes. For
                    // example, a storage offset of 100 and an offset of 20 read length bytes from
                    // byte 120.
                    value = encoding.getString( data, (int) ((storageOffset & 65535) + (offset & 4294967295L) & 4294967295L), (int) (length & 4294967295L) );
                }
                else
                {
                    // A zero length gives an empty string without reading from storage.
                    value = StringHelper.EMPTY;
                }

                // The record keeps the raw numbers alongside the decoded value.
                records[ i & 65535 ] = new NameRecord( platformId, encodingId, languageId, nameId, length, offset, value );
            }

            metadata.setNameRecords( records );
        }

        private static void resolveNames( NameTable metadata )
        {
            for ( NameRecord nameRecord : metadata.getNameRecords() )
            {
                String value = nameRecord.getValue();

                // These are the standard name IDs: 1 family, 2 subfamily, 4 full name, 6
                // PostScript name, 16 and 17 typographic family and subfamily, 20 PostScript CID
                // name, 21 and 22 WWS family and subfamily, and 25 variations PostScript prefix.
                // All other IDs are ignored.
                switch ( (int) nameRecord.getNameId() )
                {
                    case 1:
                        // Each case stores a value only while its field is null or empty and
                        // NAME_PATTERN matches. Once a non-empty value is kept, later records with
                        // the same ID are ignored, whatever their platform or language.
                        if ( StringHelper.isNullOrEmpty( metadata.getFamily() ) && NAME_PATTERN.isMatch( value ) )
                        {
                            metadata.setFamily( value );
                        }

                        break;
                    case 2:
                        if ( StringHelper.isNullOrEmpty( metadata.getSubfamily() ) && NAME_PATTERN.isMatch( value ) )
                        {
                            metadata.setSubfamily( value );
                        }

                        break;
                    case 4:
                        if ( StringHelper.isNullOrEmpty( metadata.getFullName() ) && NAME_PATTERN.isMatch( value ) )
                        {
                            metadata.setFullName( value );
                        }

                        break;
                    case 6:
                        if ( StringHelper.isNullOrEmpty( metadata.getPostScriptName() ) && NAME_PATTERN.isMatch( value ) )
                        {
                            metadata.setPostScriptName( value );
                        }

                        break;
                    case 16:
                        if ( StringHelper.isNullOrEmpty( metadata.getTypographicFamily() ) && NAME_PATTERN.isMatch( value ) )
                        {
                            metadata.setTypographicFamily( value );
                        }

                        break;
                    case 17:
                        if ( StringHelper.isNullOrEmpty( metadata.getTypographicSubfamily() ) && NAME_PATTERN.isMatch( value ) )
                        {
                            metadata.setTypographicSubfamily( value );
                        }

                        break;
                    case 20:
                        if ( StringHelper.isNullOrEmpty( metadata.getPostScriptCidName() ) && NAME_PATTERN.isMatch( value ) )
                        {
                            metadata.setPostScriptCidName( value );
                        }

                        break;
                    case 21:
                        if ( StringHelper.isNullOrEmpty( metadata.getWwsFamily() ) && NAME_PATTERN.isMatch( value ) )
                        {
                            metadata.setWwsFamily( value );
                        }

                        break;
                    case 22:
                        if ( StringHelper.isNullOrEmpty( metadata.getWwsSubfamily() ) && NAME_PATTERN.isMatch( value ) )
                        {
                            metadata.setWwsSubfamily( value );
                        }

                        break;
                    case 25:
                        if ( StringHelper.isNullOrEmpty( metadata.getVariationsPostScriptPrefix() ) && NAME_PATTERN.isMatch( value ) )
                        {
                            metadata.setVariationsPostScriptPrefix( value );
                        }

                        break;
                }
            }

            // Runs after the loop so it sees the final values. When exactly one of family and
            // typographic family is set, the other copies it. When both or neither are set,
            // nothing changes.
            if ( StringHelper.isNullOrEmpty( metadata.getTypographicFamily() ) && !StringHelper.isNullOrEmpty( metadata.getFamily() ) )
            {
                metadata.setTypographicFamily( metadata.getFamily() );
            }
            else if ( !StringHelper.isNullOrEmpty( metadata.getTypographicFamily() ) && StringHelper.isNullOrEmpty( metadata.getFamily() ) )
            {
                metadata.setFamily( metadata.getTypographicFamily() );
            }

            // Applies the same rule to subfamily and typographic subfamily. For example, a
            // subfamily of Bold with no ID 17 record sets the typographic subfamily to Bold.
            if ( StringHelper.isNullOrEmpty( metadata.getTypographicSubfamily() ) && !StringHelper.isNullOrEmpty( metadata.getSubfamily() ) )
            {
                metadata.setTypographicSubfamily( metadata.getSubfamily() );
            }
            else if ( !StringHelper.isNullOrEmpty( metadata.getTypographicSubfamily() ) && StringHelper.isNullOrEmpty( metadata.getSubfamily() ) )
            {
                metadata.setSubfamily( metadata.getTypographicSubfamily() );
            }

            // Without an accepted ID 4 value, the full name is built from the typographic names.
            // By this point those include any values copied from family and subfamily.
            if ( StringHelper.isNullOrEmpty( metadata.getFullName() ) && !StringHelper.isNullOrEmpty( metadata.getTypographicFamily() ) )
            {
                metadata.setFullName( metadata.getTypographicFamily() );
                if ( !StringHelper.isNullOrEmpty( metadata.getTypographicSubfamily() ) )
                {
                    // Appends a space and the subfamily. For example, Sample and Bold give the
                    // full name Sample Bold. With no subfamily, the full name is just the family.
                    metadata.setFullName( metadata.getFullName() + StringHelper.concat( new String[]{" ", metadata.getTypographicSubfamily()} ) );
                }
            }
        }
    }
}
