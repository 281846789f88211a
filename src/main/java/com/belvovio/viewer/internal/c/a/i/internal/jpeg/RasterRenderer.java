/*
 * Decodes a rectangle of a frame and hands the pixels, tile by tile, to a RawDataProcessor. Each
 * tile is first converted from the frame's pixel format, taken as 8 bits per channel, to the
 * destination format. render checks an optional memory limit, rewinds and decodes the frame's
 * stream, then walks the decoder's tiles. createConverter picks the conversion path. An ICC-based
 * context is used when the format code changes to 4 or 5, a converter from ConverterRegistry for
 * other changed formats, and a RawPixelConverter when the format code is unchanged. Options taken
 * from LoadOptions2 are stored once and passed to every converter built.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.core.api.imaging.internal.collections.TypedBuffer;
import com.belvovio.viewer.internal.core.api.imaging.internal.collections.TypedBufferFactory;
import com.belvovio.viewer.internal.c.a.i.internal.dct.FrameLoader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.ConverterRegistry;
import com.belvovio.viewer.internal.core.api.imaging.internal.pixelconvert.DiagonalPaintContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.pixelconvert.FontMetricsBase;
import com.belvovio.viewer.internal.core.api.imaging.internal.pixelconvert.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.RawPixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.core.api.imaging.internal.resampling.ChartTypes;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCache;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Arrays;
import java.util.Iterator;

public class RasterRenderer
    implements PixelOperation
{
    private final FrameLoader frameLoader;
    private final RawDataProcessor processor;
    private final ChartTypes sourceSettings;
    private final RawDataSettings2 destSettings;
    /**
     * One-element byte buffer shared by every TileConverter this renderer creates.
     */
    private final TypedBuffer<Byte> buffer;
    /**
     * Only the frame's and the destination's pixel format codes are compared. Channel depths and
     * captions play no part.
     */
    private final boolean formatChanged;
    /**
     * Stays null, like converterFlags stays 0, when no LoadOptions2 is given.
     */
    private Object customData;
    private int converterFlags;

    public RasterRenderer( FrameLoader frame, RawDataProcessor processor,
                           RawDataSettings2 destSettings,
                           ChartTypes sourceSettings, LoadOptions2 loadOptions )
    {
        this.frameLoader = frame;
        this.processor = processor;
        this.sourceSettings = sourceSettings;

        // Without destination settings the output keeps the frame's own settings, so the raw-copy
        // path is taken.
        if ( destSettings == null )
        {
            this.destSettings = this.frameLoader.getSettings();
            this.formatChanged = false;
        }
        else
        {
            this.destSettings = destSettings;
            this.formatChanged = this.frameLoader.getSettings().getPixelDataFormat().getPixelFormat() != destSettings.getPixelDataFormat().getPixelFormat();
        }

        if ( loadOptions != null )
        {
            applyCustomData( loadOptions );
            applyConverterFlags( loadOptions );
        }
        
        this.buffer = TypedBufferFactory.create( byte.class, 1 );
    }

    @Override
    public void render( Rectangle2 rect )
    {
        // A stored value of zero or less turns the check off. Otherwise four bytes per pixel are
        // assumed: for a 1000 by 500 rectangle, 2,000,000 bytes exceeds a limit of 1,500,000 and
        // OutOfMemoryException is thrown before any decoding.
        if ( BufferUtils.getStoredValue() > 0 )
        {
            if ( rect.getWidth() * rect.getHeight() * 4 > BufferUtils.getStoredValue() )
            {
                throw new OutOfMemoryException();
            }
        }

        // Rewinds the shared stream so that repeated render calls decode from the start.
        frameLoader.getContext().getStream().reset();
        frameLoader.decodeFrame( frameLoader.getContext().getStream(), rect );

        ByteBufferView decoder = frameLoader.getDecoder();
        // The same rectangle is passed as target and clip, so createConverter's offset rectangle
        // starts at the origin.
        renderTiles( decoder, frameLoader.getBitDepth(), rect, rect );

        decoder.dispose();
    }

    private void renderTiles( ByteBufferView decoder, int destBitDepth, Rectangle2 targetRect, Rectangle2 clippingRectangle )
    {
        TileConverter converter = createConverter( targetRect, clippingRectangle );
        Iterator iterator = decoder.getAll( true ).iterator();
        try
        {
            while ( iterator.hasNext() )
            {
                ArraySegment tile = ( ArraySegment ) iterator.next();

                // Tile position is taken relative to the target's top-left. The width is divided
                // by the frame's bit-depth value and the height is used as given.
                Rectangle2 rect = new Rectangle2( targetRect.getLeft() + tile.rect.getLeft(),
                        targetRect.getTop() + tile.rect.getTop(),
                        tile.rect.getWidth() / destBitDepth, tile.rect.getHeight() );

                // The converter works on the tile alone, so its rectangle starts at the empty
                // point.
                byte[] data = converter.decode( tile.getBytes(), new Rectangle2( Point2.getEmpty(), rect.getSize()) );
                
                // The processor receives the placed rectangle, the converted bytes, and its
                // top-left and bottom-right corners.
                processor.process( rect, data, rect.getLocation(), new Point2( rect.getRight(), rect.getBottom() ) );
            }
        }
        finally
        {
            // Runs even when conversion or processing throws, so a disposable iterator is
            // released.
            if ( TypeHelper.isInstance( iterator, Disposable.class ))
            {
                ( ( Disposable ) iterator ).dispose();
            }
        }
    }

    private TileConverter createConverter( Rectangle2 destRect, Rectangle2 srcRect )
    {
        // A copy keeps destRect unchanged. Offsetting by srcRect's position gives the rectangle in
        // source-local coordinates.
        Rectangle2 r = destRect.copy();

        r.offset( -srcRect.getX(), -srcRect.getY() );

        PixelFormat2 sourceFormatFull = frameLoader.getSettings().getPixelDataFormat();
        PixelFormat2 destPixelFormat = destSettings.getPixelDataFormat();

        // Decoded samples are handled as 8 bits per channel whatever the frame's declared depths,
        // so the source format is rebuilt with depth 8 for every channel.
        int[] depth = new int[sourceFormatFull.getChannelsCount()];
        Arrays.fill( depth, 8 );

        PixelFormat2 modifiedSourcePixelFormat = PixelFormat2.create( depth, sourceFormatFull.getPixelFormat(), sourceFormatFull.getCaption() );

        if ( formatChanged )
        {
            // For format code 4 the context gets ICC profile streams. A source or destination
            // profile from sourceSettings is used only when it is non-null and isUsingDefault is
            // false. Otherwise the SWOP profile is used as source and the sRGB profile as
            // destination.
            if ( modifiedSourcePixelFormat.getPixelFormat() == 4 )
            {
                Stream2 sourceStream;
                if ( sourceSettings.getSourceProfile() != null && !sourceSettings.isUsingDefault() )
                {
                    sourceStream = sourceSettings.getSourceProfile().getStream();
                }
                else
                {
                    sourceStream = IccProfiles.loadSwopProfile().getStream();
                }

                Stream2 destStream;
                if ( sourceSettings.getDestProfile() != null && !sourceSettings.isUsingDefault() )
                {
                    destStream = sourceSettings.getDestProfile().getStream();
                }
                else
                {
                    destStream = IccProfiles.loadSrgbProfile().getStream();
                }

                OffsetStream sourceOffsetStream = new OffsetStream( sourceStream );
                OffsetStream destOffsetStream = new OffsetStream( destStream );

                try
                {
                    DiagonalPaintContext cmykContext = new DiagonalPaintContext();
                    // Source stride is the source width times the channel count; destination
                    // stride is the offset rectangle's width times the destination channel count.
                    cmykContext.initialize( srcRect.getWidth(), srcRect.getHeight(), srcRect.getWidth() * modifiedSourcePixelFormat.getChannelsCount(),
                            null, modifiedSourcePixelFormat, r.copy(),
                            null, destPixelFormat, r.getWidth() * destPixelFormat.getChannelsCount(), 0, null,
                            null, 0, customData, converterFlags );

                    // Profile data must be taken here: the finally block hands both wrapped
                    // streams back to StreamCache as soon as this returns or throws.
                    cmykContext.initConverters( sourceOffsetStream, destOffsetStream, false, false );
                    return new TileConverter( cmykContext, destPixelFormat.getChannelsCount(), srcRect.getWidth(), buffer );
                }
                finally
                {
                    StreamCache.releaseStream( sourceOffsetStream );
                    StreamCache.releaseStream( destOffsetStream );
                }
            }

            // Same profile choice and stream release as format code 4, but built on
            // FontMetricsBase.
            if ( modifiedSourcePixelFormat.getPixelFormat() == 5 )
            {
                Stream2 sourceStream;
                if ( sourceSettings.getSourceProfile() != null && !sourceSettings.isUsingDefault() )
                {
                    sourceStream = sourceSettings.getSourceProfile().getStream();
                }
                else
                {
                    sourceStream = IccProfiles.loadSwopProfile().getStream();
                }

                Stream2 destStream;
                if ( sourceSettings.getDestProfile() != null && !sourceSettings.isUsingDefault() )
                {
                    destStream = sourceSettings.getDestProfile().getStream();
                }
                else
                {
                    destStream = IccProfiles.loadSrgbProfile().getStream();
                }

                OffsetStream sourceOffsetStream = new OffsetStream( sourceStream );
                OffsetStream destOffsetStream = new OffsetStream( destStream );

                try
                {
                    FontMetricsBase cmykContext = new FontMetricsBase();
                    cmykContext.initialize( srcRect.getWidth(), srcRect.getHeight(), srcRect.getWidth() * modifiedSourcePixelFormat.getChannelsCount(),
                            null, modifiedSourcePixelFormat, r.copy(),
                            null, destPixelFormat, r.getWidth() * destPixelFormat.getChannelsCount(), 0, null,
                            null, 0, customData, converterFlags );

                    cmykContext.initConverters( sourceOffsetStream, destOffsetStream, false, false );
                    return new TileConverter( cmykContext, destPixelFormat.getChannelsCount(), srcRect.getWidth(), buffer );
                }
                finally
                {
                    StreamCache.releaseStream( sourceOffsetStream );
                    StreamCache.releaseStream( destOffsetStream );
                }
            }

            // Any other format change goes through the registry. This is the only path that passes
            // the destination colour palette.
            PixelConverter rawConverter =
                    ConverterRegistry.convert( srcRect.getWidth(), srcRect.getHeight(), modifiedSourcePixelFormat.getChannelsCount() * srcRect.getWidth(),
                            null, modifiedSourcePixelFormat, r.copy(), destSettings.getColorPalette(),
                            destPixelFormat, r.getWidth() * destPixelFormat.getChannelsCount(), 0, null,
                            null, 0, customData, converterFlags );

            return new TileConverter( rawConverter, destPixelFormat.getChannelsCount(), srcRect.getWidth(), buffer );
        }
        else
        {
            // The format code is unchanged, so each tile only needs laying out in the destination
            // stride.
            PixelConverter rawConverter = new RawPixelConverter();
            rawConverter.initialize( srcRect.getWidth(), srcRect.getHeight(), srcRect.getWidth() * modifiedSourcePixelFormat.getChannelsCount(),
                    null, modifiedSourcePixelFormat, r.copy(), null,
                    destPixelFormat, r.getWidth() * destPixelFormat.getChannelsCount(), 0, null,
                    null, 0, customData, converterFlags );

            return new TileConverter( rawConverter, destPixelFormat.getChannelsCount(), srcRect.getWidth(), buffer );
        }
    }

    private void applyCustomData( LoadOptions2 options )
    {
        this.customData = options.getCustomData();
    }

    private void applyConverterFlags( LoadOptions2 options )
    {
        this.converterFlags = options.getConverterFlags();
    }
}
