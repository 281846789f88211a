/*
 * Collects the resources used while drawing: fonts, shading patterns, graphics-state forms, and
 * image or shading XObjects. It writes them out both as /Resources dictionary entries and as
 * object bodies. Fonts, patterns and forms are keyed by resource name. XObjects are keyed by an
 * int hash, and the objects come from the document-wide imageCache, so several managers can list
 * the same object. writeResources emits only name-to-reference entries, writeAllResources writes
 * each body and disposes the disposable ones, and dispose releases content streams and empties the
 * XObject table.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.bundled.vendor.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.bundled.vendor.imaging.internal.common.Hashtable;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.bundled.vendor.imaging.internal.containers.NamedHashtable;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.imaging.render2.ColorRange;
import com.belvovio.viewer.internal.imaging.render2.Margins;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

class ResourceManager implements Disposable
{
    /**
     * Gives access to the document, whose imageCache is shared by the image and shading lookups
     * below.
     */
    private final PdfContext context;

    // Resources keyed by resource name (images by hash).
    private final Hashtable fonts = new NamedHashtable();
    private final Hashtable patterns = new NamedHashtable();
    private final Hashtable extGStates = new NamedHashtable();
    private final Hashtable xObjects = new Hashtable();

    // Pattern cache (brush -> pattern).
    private final PatternCache patternCache = new PatternCache();

    // Name constants for resource types.
    private static final Hashtable2 resourceNames = new Hashtable2();

    ResourceManager( PdfContext context )
    {
        this.context = context;
    }

    //region Methods
    int countResources( int type )
    {
        // Throws for ResourceType.none or any unknown type, through getResourceMap.
        return getResourceMap( type ).size();
    }
    //endregion

    //region Fonts

    PdfFontResource lookupFont( String key )
    {
        return ( PdfFontResource ) fonts.get( key );
    }

    PdfFontResource getFont( TextFont font, boolean isTextOut, int appearMode )
    {
        // fontType is 0 for a loaded symbolic TrueType font, 1 for a loaded non-symbolic one, 2
        // for an unloaded font used for text output, and 3 otherwise. It is part of the key, so
        // one family and style can yield up to four resources.
        int fontType;
        if ( font.getTrueTypeFont().isLoaded() )
        {
            fontType = font.getTrueTypeFont().isSymbolic() ? 0 : 1;
        }
        else
        {
            fontType = isTextOut ? 2 : 3;
        }

        // Example: family "Serif", style 2, type 1 gives key "Serif-2-1". appearMode is not in the
        // key, so a later request differing only in appearMode gets the resource created first.
        String key = formatKey( font.getName(), font.getStyle(), fontType );

        PdfFontResource fontResource = ( PdfFontResource ) fonts.get( key );

        if ( fontResource == null )
        {
            // Register the font immediately.
            fontResource = PdfFontResource.create( context, font.getStyle(), font.getTrueTypeFont(), fontType, appearMode );
            fonts.set( key, fontResource );
        }

        return fontResource;
    }

    private static String formatKey( String fontFamily, int fontStyle, int fontType )
    {
        return StringHelper.format( "{0}-{1}-{2}", new Object[]{ fontFamily, fontStyle, fontType } );
    }

    //endregion

    //region Patterns

    ShadingPattern getPattern( com.belvovio.viewer.internal.drawing5.Brush2 brush, Matrix2 baseMatrix )
    {
        ShadingPattern pattern;

        // A cacheable brush reuses one pattern per brush; any other brush gets a new pattern on
        // each call, registered under that pattern's own resource name.
        if ( PatternCache.isCacheable( brush ) )
        {
            if ( !patternCache.contains( brush ) )
            {
                pattern = ShadingPattern.create( brush, context, baseMatrix );
                patterns.set( pattern.getResourceName(), pattern );
                patternCache.add( brush, pattern );
            }
            else
            {
                pattern = patternCache.get( brush );
            }
        }
        else
        {
            pattern = ShadingPattern.create( brush, context, baseMatrix );
            patterns.set( pattern.getResourceName(), pattern );
        }

        return pattern;
    }

    //endregion

    GraphicsState createForm()
    {
        // Each call creates and registers a new graphics-state object; nothing is reused.
        GraphicsState xObject = new GraphicsState( context );
        extGStates.set( xObject.getResourceName(), xObject );
        return xObject;
    }

    //region Images

    /*
     * Returns the image object for the given bytes, reusing a cached one with the same hash,
     * and adds it to the XObject resources.
     */

    ImageObject getImage( byte[] bytes, Margins margins, ColorRange alphaRange, RenderCanvas canvas )
    {
        // To group identical images, we just hash them over the full byte array.
        int hash = Margins.computeHash( bytes, margins, alphaRange );

        // The cache lives on the document, so identical images requested through different
        // managers share one ImageObject.
        Hashtable imageHashtable = context.getDocument().imageCache;
        ImageObject imageObject = ( ImageObject ) imageHashtable.get( hash );
        if ( imageObject == null )
        {
            imageObject = new ImageObject( context, bytes, margins, alphaRange, canvas );
            imageHashtable.set( hash, imageObject );
        }

        // Registered here even on a cache hit, so every manager that uses the image lists it in
        // its own XObject dictionary.
        xObjects.set( hash, imageObject );
        return imageObject;
    }

    final ImageObject getImageFromSource( ImageSource source, Margins margins, ColorRange alphaRange,
            RenderCanvas canvas )
    {
        // When the source has no bytes, the hash is taken over BufferSource's shared buffer
        // instead.
        int hash = source.getBytes() != null
                ? Margins.computeHash( source.getBytes(), margins, alphaRange )
                : Margins.computeHash( BufferSource.getInstance().toArray(), margins, alphaRange );
        ImageObject imageObject =
                ( ImageObject ) context.getDocument().imageCache.get( hash );
        if ( imageObject == null )
        {
            imageObject = new ImageObject( context, margins, alphaRange, source );
            context.getDocument().imageCache.set( hash, imageObject );
        }

        xObjects.set( hash, imageObject );
        return imageObject;
    }

    final ImageObject getImageFromChunks( byte[][] chunks, Margins margins, ColorRange alphaRange, RenderCanvas canvas )
    {
        // To group identical images, we just hash them over every byte array.
        int hash = Margins.computeHash( chunks[0], margins, alphaRange );
        // Needs at least one chunk, since chunks[0] is read first. Hashes combine as 31 * hash +
        // next: chunk hashes 5 then 7 give 31 * 5 + 7 = 162.
        for ( int i = 1; i < chunks.length; i++ )
        {
            hash = 31 * hash + Margins.computeHash( chunks[i], margins, alphaRange );
        }
        ImageObject imageObject =
                ( ImageObject ) context.getDocument().imageCache.get( hash );
        if ( imageObject == null )
        {
            imageObject = new ImageObject( context, chunks, margins, alphaRange, canvas );
            context.getDocument().imageCache.set( hash, imageObject );
        }

        xObjects.set( hash, imageObject );
        return imageObject;
    }

    //endregion

    final ImageXObject getShading( int hash, DrawContext drawContext, ForEachAction<Stream2> action,
            ForEachAction<Stream2> filters )
    {
        // The hash comes from the caller and shares the imageCache key space with the image
        // hashes.
        ImageXObject shading = ( ImageXObject ) context.getDocument().imageCache.get( hash );
        if ( shading == null )
        {
            shading = new ImageXObject( drawContext, action, filters, context );
            context.getDocument().imageCache.set( hash, shading );
        }

        xObjects.set( hash, shading );
        return shading;
    }

    //region Write

    /*
     * Writes the /Resources dictionary entries of each resource type.
     */

    void writeResources( PdfWriter2 writer )
    {
        // Types are written in this fixed order, and writeResourceType skips types with no
        // entries.
        writeResourceType( ResourceType.font, writer );
        writeResourceType( ResourceType.pattern, writer );
        writeResourceType( ResourceType.extGState, writer );
        writeResourceType( ResourceType.xObject, writer );
    }

    void writeAllResources( PdfWriter2 writer )
    {
        // Each object is disposed right after its own body is written, never before.
        writeAndDispose( fonts, writer );
        writeAndDispose( patterns, writer );
        writeAndDispose( extGStates, writer );
        writeAndDispose( xObjects, writer );
    }

    private void writeResourceType( int type, PdfWriter2 writer )
    {
        Hashtable map = getResourceMap( type );

        // An empty map writes nothing, not even the type name, so no empty sub-dictionary appears.
        if ( map.size() == 0 )
        {
            return;
        }

        writer.writeFormatted( "/{0}", getResourceName( type ) );
        writer.beginDictionary();

        Iterator iterator = map.getValues().iterator();
        while ( iterator.hasNext() )
        {
            PdfObject obj = ( PdfObject ) iterator.next();
            // Output has the shape /Font << /name ref ... >>, with one entry per object in the
            // map's iteration order.
            writer.writeEntry( StringHelper.format( "/{0}", new Object[]{ obj.getResourceName() } ), obj.toReference() );
        }

        writer.endDictionary();
    }

    private static void writeAndDispose( Hashtable map, PdfWriter2 writer )
    {
        if ( map.size() == 0 )
        {
            return;
        }

        Iterator iterator = map.getValues().iterator();
        while ( iterator.hasNext() )
        {
            PdfObject pdfObject = ( PdfObject ) iterator.next();
            pdfObject.write( writer );

            if ( pdfObject instanceof Disposable )
            {
                ( ( Disposable ) pdfObject ).dispose();
            }
        }
    }

    //endregion

    //region Name tables

    static String getResourceName( int resourceType )
    {
        // Reads the table filled by the static block; the name is what follows the slash in
        // /Resources, for example "Font".
        return ( ( ResourceTypeName ) resourceNames.getItem( resourceType ) ).name;
    }

    static String getResourcePrefix( int resourceType )
    {
        // Returns "F", "P", "GS" or "X" according to the type, as set in the static block.
        return ( ( ResourceTypeName ) resourceNames.getItem( resourceType ) ).prefix;
    }

    private Hashtable getResourceMap( int type )
    {
        switch ( type )
        {
            case ResourceType.font:
                return fonts;
            case ResourceType.pattern:
                return patterns;
            case ResourceType.extGState:
                return extGStates;
            case ResourceType.xObject:
                return xObjects;
            default:
                // ResourceType.none has no table, so it reaches this throw as well.
                throw new InvalidOperationException( "Unknown resource type." );
        }
    }

    //endregion

    @Override
    public final void dispose()
    {
        // Dispose the content streams stored under keys 0..size-1, then clear the XObjects.
        for ( int i = 0; i < xObjects.size(); i++ )
        {
            // Looks up the integer keys 0 to size-1.
            Object pdfObject = xObjects.get( i );
            if ( pdfObject instanceof ContentStream )
            {
                ( ( ContentStream ) pdfObject ).dispose();
                xObjects.set( i, null );
            }
        }

        // clear removes every entry, including entries the loop did not visit.
        xObjects.clear();
    }

    static
    {
        // Each entry pairs the /Resources key with a short prefix.
        resourceNames.add3( ResourceType.font, new ResourceTypeName( "Font", "F" ) );
        resourceNames.add3( ResourceType.pattern, new ResourceTypeName( "Pattern", "P" ) );
        resourceNames.add3( ResourceType.extGState, new ResourceTypeName( "ExtGState", "GS" ) );
        resourceNames.add3( ResourceType.xObject, new ResourceTypeName( "XObject", "X" ) );
    }
}
