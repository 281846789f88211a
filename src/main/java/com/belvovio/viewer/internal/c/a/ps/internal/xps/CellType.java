/*
 * Holds the state that one export shares across pages: it gives out URIs for image and font parts,
 * and bookmark names. Image bytes are normalized once per distinct content and then cached under a
 * key built from the data and the brush source. A font's URI is a GUID-based name, built from a
 * hash of its name and its index, and is reused for later runs of the same font. That URI also
 * keys the glyph-mapper cache that filterText uses to drop characters the font cannot draw. Part
 * URIs are combined with the parent URI given to the constructor.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.xps;

import com.belvovio.viewer.internal.c.a.ps.internal.collections.ObjectMap;
import com.belvovio.viewer.internal.c.a.ps.internal.core.ByteWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.common.IndexedName;
import com.belvovio.viewer.internal.c.a.ps.internal.core.KeyedCache;
import com.belvovio.viewer.internal.c.a.ps.internal.core.NameRegistry;
import com.belvovio.viewer.internal.c.a.ps.internal.common.UriUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.truetype.GlyphMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.fonts.TextRun;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageBrushSource;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageFormats;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.imaging.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.IndexedItems;

import java.util.Arrays;

/**
 * Holds conversion context while exporting a document.
 */
public abstract class CellType
{
    /**
     * Only nextImageId increases this, before it is returned, so the first image is named image1.
     */
    private int imageCount;

    private int bookmarkCount;

    private final CharBuffer2 textBuffer = new CharBuffer2();

    private final String OPEN_PAREN;

    private final ObjectMap imageCache = new ObjectMap();

    /**
     * Raw input and normalized byte array pairs keyed by Arrays.hashCode of the raw input, so equal
     * contents share one normalized copy.
     */
    private final ObjectMap byteCache = new ObjectMap();

    private final KeyedCache glyphCache = new KeyedCache();

    private final ObjectMap fontUris = new ObjectMap();

    private final ObjectMap bookmarks = new ObjectMap();

    private NameRegistry names = new NameRegistry();

    /**
     * Filled by addName with pairs of text length and name; it is only read back through
     * getNameList.
     */
    private final IndexedItems<IndexedName> nameList = new EntryIterable<IndexedName>();

    protected CellType( final String parentUri )
    {
        this.OPEN_PAREN = parentUri;
    }

    public String getFontUri( final TextRun fontData )
    {
        return buildFontUri( fontData );
    }

    /**
     * On a cache miss, images whose source needs rasterizing are drawn and re-encoded as PNG
     * before the URI is chosen. As a result, the URI's extension follows the format of the stored
     * bytes, not of the input.
     */
    public Countable getImage( final byte[] imageData, final ImageBrushSource imageSource )
    {
        final byte[] normalizedData = cachedBytes( imageData );
        final int key = ImageBrushSource.getImageKey( normalizedData, imageSource );
        Countable imageItemInfo = (Countable)imageCache.get( Integer.valueOf( key ) );
        if ( imageItemInfo == null )
        {
            byte[] data = normalizedData;
            if ( imageSource != null && imageSource.requiresRaster() )
            {
                final RasterImage2 bitmap = imageSource.rasterize( normalizedData );
                try
                {
                    data = ItemCollection3.toPngBytes( bitmap );
                }
                finally
                {
                    if ( bitmap != null )
                    {
                        bitmap.dispose();
                    }
                }
            }

            imageItemInfo = new Countable( imageUri( data ), ImageFormats.readMetadata( data ), data );
            imageCache.put( Integer.valueOf( key ), imageItemInfo );
        }
        return imageItemInfo;
    }

    public void reset()
    {
    }

    /**
     * Returns the name already given to a key, or makes the next one: the first new key gets
     * bookmark_0, the second bookmark_1, and so on.
     */
    public String getBookmark( final String key )
    {
        final String value = (String)bookmarks.get( key );
        if ( value != null )
        {
            return value;
        }
        final String bookmark = StringFormatter.format( "bookmark_{0}", new Object[] { Integer.valueOf( bookmarkCount++ ) } );
        bookmarks.put( key, bookmark );
        return bookmark;
    }

    /**
     * Keeps only the characters that the run's font maps to a glyph, and drops U+202A to U+202E,
     * the bidi embedding and override controls. It reuses the shared textBuffer, which is cleared
     * at the start of each call.
     */
    public String filterText( final TextRun textRun, final String textStr )
    {
        final GlyphMapper cmap = glyphMapperFor( textRun );

        textBuffer.setLength( 0 );
        for ( int i = 0; i < textStr.length(); i++ )
        {
            if ( cmap.getGlyphIndex( textStr.charAt( i ) ) >= 0 )
            {
                if ( ( textStr.charAt( i ) < 0x202a ) || ( textStr.charAt( i ) > 0x202e ) )
                {
                    textBuffer.append( textStr.charAt( i ) );
                }
            }
        }
        final String text = textBuffer.toString();
        return text;
    }

    public void addName( final int textLength, final String name )
    {
        nameList.addItem( new IndexedName( textLength, name ) );
    }

    /**
     * The hash only narrows the lookup; the stored raw bytes must match exactly before the cached
     * copy is returned. When two different inputs share a hash, the new input is normalized and
     * stored under that hash.
     */
    private byte[] cachedBytes( final byte[] value )
    {
        final int key = Arrays.hashCode( value );
        final Object[] entry = (Object[])byteCache.get( Integer.valueOf( key ) );
        if ( entry != null && Arrays.equals( (byte[])entry[0], value ) )
        {
            return (byte[])entry[1];
        }
        final byte[] normalizedBytes = ItemCollection3.normalizeBytes( value );
        byteCache.put( Integer.valueOf( key ), new Object[] { value, normalizedBytes } );
        return normalizedBytes;
    }

    private GlyphMapper glyphMapperFor( final TextRun fontData )
    {
        final String fontUri = buildFontUri( fontData );
        GlyphMapper cmap = (GlyphMapper)glyphCache.get( fontUri );
        if ( cmap == null )
        {
            cmap = new GlyphMapper( fontData, false );
            glyphCache.put( fontUri, cmap );
        }
        return cmap;
    }

    private String imageUri( final byte[] imageData )
    {
        final int imageFormat = ImageFormats.detectFormat( imageData );
        return combinePath( StringFormatter.format( "image{0}.{1}",
                new Object[] { Integer.valueOf( nextImageId() ), ImageFormats.formatName( imageFormat ) } ) );
    }

    /**
     * The GUID uses only the first 8 of its 16 bytes: the name hash, then the font index. The last
     * 8 stay zero, so two fonts with the same name and index get the same file name.
     */
    private String buildFontUri( final TextRun fontData )
    {
        String uri = TypeHelper.cast( fontUris.get( fontData.getKey() ), String.class );
        if ( uri == null )
        {
            final byte[] guidBytes = new byte[16];

            ByteWriter.putInt( hashString( fontData.getName() ), guidBytes, 0 );
            ByteWriter.putInt( fontData.getIndex(), guidBytes, 4 );

            final String guid = new Guid2( guidBytes ).format( "D" );
            final String fileName = StringFormatter.format( "{0}.{1}", new Object[] { guid, "odttf" } );
            uri = combinePath( fileName );

            fontUris.set( fontData.getKey(), uri );
        }

        return uri;
    }

    private String combinePath( final String fileName )
    {
        return UriUtils.combine( OPEN_PAREN, fileName );
    }

    /**
     * Computes a 32-bit hash of the font name, consuming four characters per round.
     */
    private static int hashString( final String fontName )
    {
        // Each round packs two characters into each of two ints and mixes them into hash1 and
        // hash2; int overflow wraps, and >> keeps the sign. For "Ab", only hash1 takes 'A' and 'b'
        // before the break, and an empty name skips the loop entirely.
        int hash1 = 352654597;
        int hash2 = hash1;

        for ( int i = 0, length = fontName.length(); length > 0; length -= 4, i += 4 )
        {
            final char char1 = fontName.charAt( i );
            final char char2 = length > 1 ? fontName.charAt( i + 1 ) : 0;
            final char char3 = length > 2 ? fontName.charAt( i + 2 ) : 0;
            final char char4 = length > 3 ? fontName.charAt( i + 3 ) : 0;

            final int int1 = ( char2 << 16 ) + char1;
            final int int2 = ( char4 << 16 ) + char3;

            hash1 = ( ( hash1 << 5 ) + hash1 + ( hash1 >> 27 ) ) ^ int1;

            // hash2 is updated only in rounds where at least three characters remain, so trailing
            // pairs of one or two characters affect only hash1.
            if ( length <= 2 )
            {
                break;
            }

            hash2 = ( ( hash2 << 5 ) + hash2 + ( hash2 >> 27 ) ) ^ int2;
        }

        return hash1 + ( hash2 * 1566083941 );
    }

    private int nextImageId()
    {
        return ++imageCount;
    }

    public NameRegistry getNames()
    {
        return names;
    }

    public void setNames( final NameRegistry names )
    {
        this.names = names;
    }

    public KeyedCache getGlyphCache()
    {
        return glyphCache;
    }

    public IndexedItems<IndexedName> getNameList()
    {
        return nameList;
    }

    protected ObjectMap getImageCache()
    {
        return imageCache;
    }
}
