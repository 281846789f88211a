/*
 * Guards one bitmap so only one region is locked at a time. lockBitmap builds a BitmapLayout, gets
 * a LockRequest from a PixelWriterFactory and returns the BitmapData2 that the request acquires.
 * unlockBitmap passes that data, with the source and the stored layout, to an ImageDecoderFactory
 * and releases the handle it returns. Both paths hold syncRoot, so lock and unlock calls must
 * alternate: a second lock, or an unlock with nothing locked, throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bitmap2;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.ComException;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.indexed.ImageDecoderFactory;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.pdf.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelwriters.PixelWriterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.LockRequest;

public class BitmapLocker 
{
    private final Object syncRoot = new Object();
    /**
     * Set only after a lock request has been acquired, and cleared only after the unlock handle
     * has released, so a failure in either step leaves the previous state.
     */
    private Boolean locked = false;    
    private com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2 source;    
    /**
     * Layout of the current lock, which unlockBitmap passes to the decoder factory. Unlocking does
     * not clear it; the next lockBitmap replaces it.
     */
    private BitmapLayout lockedLayout;    
    private PixelWriterFactory lockRequestFactory = new PixelWriterFactory();    
    private ImageDecoderFactory unlockStrategy = new ImageDecoderFactory();

    public BitmapLocker( com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2 source )
    {
        this.source = source;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2 lockBitmap( Rectangle3 rect, int flags, int targetPixelFormat, boolean isDestructive )
    {
        synchronized ( syncRoot )
        {
            if ( isLocked() )
            {
                throw new InvalidOperationException2( "Bitmap is already locked" );
            }

            // The layout is built before any state changes. If createLockRequest or acquire
            // throws, locked stays false and lockedLayout keeps its old value.
            BitmapLayout layout = new BitmapLayout( rect.getPixelFormat(), flags, targetPixelFormat );

            LockRequest request = createLockRequest( source, layout );

            com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2 bitmapData = request.acquire( isDestructive );

            markLocked();            
            lockedLayout = layout;

            return bitmapData;
        }
    }

    public void unlockBitmap( com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2 data ) 
    {
        // Checked before syncRoot is taken, so a null argument fails with ArgumentException3 even
        // when nothing is locked.
        if ( data == null )
        {
            throw new ArgumentException3( "Parameter is not valid" );
        }

        synchronized ( syncRoot )
        {
            if ( !isLocked() )
            {
                throw new ComException( "Image is not locked" );
            }

            ImageDecoder handle = createUnlockHandle( data );            

            // markUnlocked runs only after release returns. If release throws, the bitmap stays
            // locked and a later unlock can try again.
            handle.release();            

            markUnlocked();
        }
    }    
    
    public boolean isLocked()
    {
        return locked;
    }
    
    private void markLocked() 
    {
        locked = true;
    }
    
    private void markUnlocked()
    {
        locked = false;
    }
    
    private LockRequest createLockRequest( com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2 image, BitmapLayout layout) 
    {
        return lockRequestFactory.createWriter( image, layout );
    }
    
    private ImageDecoder createUnlockHandle( com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2 data ) 
    {
        return unlockStrategy.createDecoder( source, lockedLayout, data );
    }
}
