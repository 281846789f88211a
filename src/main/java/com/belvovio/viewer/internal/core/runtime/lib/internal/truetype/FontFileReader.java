/*
 * Reads raw font file bytes, telling a single font apart from a font collection by the first four
 * bytes. For each font found, it keeps only the table record tagged "name". parseFonts then copies
 * that table's bytes out of the whole file and calls load on it, which for a NameTable decodes the
 * strings. getSystemFonts and loadFontsFromDirectory pass each file of a directory through
 * parseFonts.
 */
package com.belvovio.viewer.internal.core.runtime.lib.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.Directories;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;
import com.belvovio.viewer.internal.core.runtime.lib.internal.text.Encoding;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class FontFileReader {
    public static final int HEADER_SIZE = 4;
    public static final long TRUETYPE_VERSION = 0x00010000L;
    public static final long OPEN_TYPE_VERSION = 0x4F54544F;
    public static final int TABLE_RECORD_SIZE = 16;
    public static final int OFFSET_TABLE_SIZE = 12;

    public static final String TTC_TAG = "ttcf";
    public static final int TTC_NUM_FONTS_OFFSET = 8;
    /**
     * In a collection header, the array of per-font offsets starts after the tag, the version and
     * the font count.
     */
    public static final int TABLE_RECORDS_OFFSET = 12;

    public static final StringIndex NAME_TAG = new StringIndex( "name" );

    public TrueTypeFont[] getSystemFonts() {
        // Takes the parent of the folder Environment2 returns for 37 and joins it with Fonts.
        String winRoot = Directories.getParent( Environment2.getFolderPath( 37 ) ).getFullName();
        final String dir = FontUtils.combine( winRoot, "Fonts" );
        return loadFontsFromDirectory( dir );
    }

    public TrueTypeFont[] loadFontsFromDirectory( String dir ) {
        ObjectList<TrueTypeFont> fonts = new ObjectList<>();
        // A missing directory gives an empty array. Files that parseFonts does not recognize add
        // no fonts.
        if ( Directories.exists( dir ) ) {
            FontFileReader reader = new FontFileReader();
            String[] files = Directories.getFiles( dir );
            for ( String file : files ) {
                fonts.addRange( Array2.asList( reader.parseFonts( FileUtil.readAllBytes(file) ) ) );
            }
        }

        return fonts.toArray( new TrueTypeFont[ 0 ] );
    }

    public TrueTypeFont[] parseFonts( byte[] data ) {
        TrueTypeFont[] fonts = new TrueTypeFont[ 0 ];
        // Null data, or data of at most four bytes, yields no fonts. In that case the loop below
        // never reads data.length.
        if ( data != null && data.length > HEADER_SIZE ) {
            long tag = ByteConverter2.readUnsignedInt( data, 0 );
            if ( (tag & 4294967295L) == TRUETYPE_VERSION || (tag & 4294967295L) == OPEN_TYPE_VERSION ) {
                fonts = new TrueTypeFont[]{ parseSingleFont( data ) };
            }
            else if ( TTC_TAG.equals( Encoding.getAscii().getString( data, 0, HEADER_SIZE ) ) ) {
                fonts = parseCollection( data );
            }
        }

        for ( TrueTypeFont font : fonts ) {
            Iterator<TableRecord> iterator = font.tables.iterator();
            try {
                while ( iterator.hasNext() ) {
                    TableRecord record = iterator.next();
                    long recordOffset = record.getOffset() & 4294967295L;
                    long recordLength = record.getLength() & 4294967295L;
                    // Table offsets count from the start of the whole file, even inside a
                    // collection, so the bytes are copied from data. A record with zero offset or
                    // length, or one ending past the file end, keeps null data and is never
                    // loaded.
                    if ( recordOffset > 0L && recordLength > 0L && recordOffset + recordLength <= data.length ) {
                        record.setData( new byte[ (int) recordLength ] );
                        System.arraycopy( data, (int) recordOffset, record.getData(), 0, (int) recordLength );
                        record.load();
                    }
                }
            }
            finally {
                // Runs even if load throws, and disposes the iterator only when it implements
                // Disposable.
                if ( TypeHelper.isInstance( iterator, Disposable.class ) ) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return fonts;
    }

    private static TrueTypeFont parseSingleFont( byte[] data ) {
        // The table count is the 16-bit value at byte 4, just after the version.
        int numTables = ByteConverter2.readUnsignedShort( data, 4 );

        TrueTypeFont ttf = new TrueTypeFont();

        byte[] record = new byte[TABLE_RECORD_SIZE];
        for ( int j = 0; (j & 65535) < (numTables & 65535); j++ ) {
            // Record j starts at 12 + 16 * j. For example, the third record (j = 2) starts at byte
            // 44.
            System.arraycopy( data, OFFSET_TABLE_SIZE + (j & 65535) * TABLE_RECORD_SIZE, record, 0, TABLE_RECORD_SIZE );
            TableRecord r = readTableRecord( record );
            // The scan stops at the first name record. A font without one ends up with an empty
            // tables list.
            if ( "name".equals( r.getTag() ) ) {
                ttf.tables.addItem( r );
                break;
            }
        }

        return ttf;
    }

    private static TrueTypeFont[] parseCollection( byte[] data ) {
        long numFonts = ByteConverter2.readUnsignedInt( data, TTC_NUM_FONTS_OFFSET );
        // Caps the count by how many 4-byte offsets fit after byte 12, so the offset reads stay
        // inside data. For example, 100 bytes allow (100 - 12) / 4 = 22 offsets.
        long maxFonts = Math.max( 0L, (long) (data.length - TABLE_RECORDS_OFFSET) / 4 );
        if ( (numFonts & 4294967295L) > maxFonts ) {
            numFonts = maxFonts;
        }
        TrueTypeFont[] ttfs = new TrueTypeFont[ (int) (numFonts & 4294967295L) ];
        for ( int i = 0; i < (numFonts & 4294967295L); i++ ) {
            long offsetTable = ByteConverter2.readUnsignedInt( data, TABLE_RECORDS_OFFSET + i * 4 /*UINT32_SIZE*/ );
            int numTables = ByteConverter2.readUnsignedShort( data, (int) (offsetTable & 4294967295L) + 4 /*UINT32_SIZE*/ );
            // Copies just the offset table and its records, 12 + 16 * numTables bytes, so that
            // parseSingleFont reads from index 0.
            int size = OFFSET_TABLE_SIZE + (numTables & 65535) * TABLE_RECORD_SIZE;
            byte[] offsetTableData = new byte[size];
            System.arraycopy( data, (int) (offsetTable & 4294967295L), offsetTableData, 0, size );
            ttfs[ i ] = parseSingleFont( offsetTableData );
        }

        return ttfs;
    }

    private static TableRecord readTableRecord( byte[] data ) {
        byte[] tag = new byte[ 4 ];
        System.arraycopy( data, 0, tag, 0, 4 );
        String s = Encoding.getAscii().getString( tag, 0, 4 );
        // Bytes 4 to 7 are skipped. Offset and length are the unsigned 32-bit values at bytes 8
        // and 12.
        long offset = ByteConverter2.readUnsignedInt( data, 8 );
        long length = ByteConverter2.readUnsignedInt( data, 12 );

        TableRecord ret;
        // A tag that NAME_TAG finds at index 0 gets a NameTable, whose load decodes names. Any
        // other tag gets a TableRecord, whose load does nothing.
        if ( NAME_TAG.indexOf( s ) == 0 ) {
            ret = new NameTable( tag, offset, length );
        }
        else {
            ret = new TableRecord( tag, offset, length );
        }

        return ret;
    }
}
