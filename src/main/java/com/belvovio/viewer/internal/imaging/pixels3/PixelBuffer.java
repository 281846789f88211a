/*
 * Holds a width × height ARGB image in one of two places: an in-memory int buffer allocated from a
 * MemoryScope, or a swap stream of 4 bytes per pixel. allocateCachedData picks the initial
 * backing. The constructor registers a WeakListener with the scope, and on each state change
 * onStateChanged either spills memory to the stream through notifySaved or reloads it through
 * readCachedData. Most of the inherited save and cache operations are unsupported and throw
 * NotSupportedException.
 */
package com.belvovio.viewer.internal.imaging.pixels3;

import com.belvovio.viewer.internal.core.imaging.ps.CacheSettings;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.SaveableStream;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.core.imaging.ps.internal.binary.GradientSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.SwapStreamManager;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.core.imaging.ps.internal.buffer.IntBuffer;
import com.belvovio.viewer.internal.core.imaging.ps.internal.memory.LabelSize;
import com.belvovio.viewer.internal.memory.allocation.LoadContext;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.core.imaging.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.ps.io.streams.ImageSource;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class PixelBuffer extends SaveableStream implements GradientSpec, LoadContext {
    static final int bytesPerPixel = 4;
    /**
     * Largest number of bytes copied per step between buffer and stream (1 MiB); it is a multiple
     * of bytesPerPixel, so chunk offsets always fall on whole pixels.
     */
    public static final int chunkSize = 1024 * 1024;

    private final int width;
    private final int height;
    private final MemoryScope storage;
    private ColorPalette2 palette;
    private IntBuffer cachedData;
    private WeakListener listener;

	public PixelBuffer(int width, int height, MemoryScope storage) {
        this.width = width;
        this.height = height;
        this.storage = storage;
        // The listener reaches this buffer only through a weak reference, so registering it with
        // storage does not by itself keep the buffer alive.
        this.listener = new WeakListener(this);
        storage.addListener(this.listener);
    }

	public final int getWidth() {
        return this.width;
    }

	public final int getHeight() {
        return this.height;
    }

    @Override
	public final MemoryScope getStorage() {
        return this.storage;
    }

    @Override
	public final void setStorage(MemoryScope value) {
        throw new NotSupportedException();
    }

    @Override
	public final ColorPalette2 getPalette() {
		return this.palette;
    }

    @Override
	public final void setPalette(ColorPalette2 value) {
		this.palette = value;
    }

	public final IntBuffer getCachedData() {
        return this.cachedData;
    }

	public final void setCachedData(IntBuffer value) {
        this.cachedData = value;
    }

    @Override
	public boolean isCached() {
        throw new NotSupportedException();
    }

	public final void allocateCachedData() {
        // Limited storage or a stream-only configuration goes straight to the swap stream without
        // trying memory.
        if (this.storage.isLimited() || this.isStreamBacked()) {
            this.allocateStream();
        } else {
            try {
				// Any non-zero RawPixelSource cache size refuses the in-memory allocation by
				// throwing OutOfMemoryException.
				if (RawPixelSource.getCacheSize() != RawPixelSource.Defaults.zeroValue) {
                    throw new OutOfMemoryException();
                }
                // The pixel count is widened to long before multiplying, so large images do not
                // wrap int. An allocation that fails with OutOfMemoryError or OverflowException
                // leaves cachedData null.
                this.cachedData = this.storage.allocateFilledInts((long) width * height, true);
            }
            catch (OutOfMemoryError e) {
                // Just use stream - this will slow appliance down but working
            } catch (OverflowException e) {
				// it's ok to swallow this type of exception, just use stream
			}
            // Null here means the memory allocation failed, so the stream becomes the backing
            // store.
            if (this.cachedData == null) {
                this.allocateStream();
            }
        }
    }

    @Override
	public void cacheData() {
        throw new NotSupportedException();
    }

    @Override
	protected void saveData(ImageSource stream) {
        throw new NotSupportedException();
    }

    @Override
	protected void releaseManagedResources() {
        this.listener = null;
        // Disposes the in-memory pixels, if any, before the base class releases the rest.
        if (this.cachedData != null) {
            this.cachedData.dispose();
        }

        super.releaseManagedResources();
    }

	private void onStateChanged(Object sender, LabelSize args) {
        IntBuffer data = this.cachedData;
        // When storage turns busy, the in-memory pixels are copied to the stream and freed. When
        // it is free again and only the stream holds them, they are reloaded from it.
        if ((args.busy || isStreamBacked()) && (data != null) && (data.getHandles() != null)) {
            // The stream is created lazily, the first time pixels are spilled.
            if (this.getDataStreamContainer() == null) {
                this.allocateStream();
            }
            // The pixels are copied to the stream before the buffer is disposed, so afterwards the
            // stream is their only holder.
            this.notifySaved(data);
            data.dispose();
			this.cachedData = null;
        } else if (!args.busy && !isStreamBacked()
			&& (this.getDataStreamContainer() != null) && (data == null || data.getHandles() == null)) {
            // A buffer whose handles are gone is disposed before a fresh one is allocated.
            if (data != null) {
                data.dispose();
                this.cachedData = null;
            }
            try {
				IntBuffer cachedData = this.storage.allocateFilledInts((long) width * height, true);
                this.readCachedData(cachedData);
				// The field is assigned only after reading ends, so a failed allocation leaves
				// cachedData null and the stream stays the backing.
				this.cachedData = cachedData;
            }
            catch (OutOfMemoryError e) {
                // skip this
            } catch (OverflowException e) {
				// it's ok to swallow this type of exception, just use stream
			}
        }
    }

	private void allocateStream() {
        // Sizes the stream at 4 bytes per pixel, computed in long; for example, 1000 × 800 pixels
        // need 3,200,000 bytes.
        this.setDataStreamContainer(SwapStreamManager.createStreamChecked((((long) this.width) * this.height) * bytesPerPixel, 1L));
    }

	private boolean isStreamBacked() {
        // A global cache type of 1 forces stream backing for every buffer.
        if (CacheSettings.getCacheType() == 1) {
            return true;
        }
        // This uses int arithmetic, so a byte size past Integer.MAX_VALUE that wraps negative also
        // selects the stream; for example, 30000 × 30000 × 4 wraps to -694,967,296.
        return ((this.width * this.height) * bytesPerPixel) < 0;
    }

	private void notifySaved(IntBuffer cachedData) {
        // One reused transfer array of at most chunkSize bytes; a smaller image gets an array
        // exactly its own byte size.
        byte[] data = new byte[MathUtils.min(chunkSize, cachedData.getLength() * bytesPerPixel)];
        this.getDataStreamContainer().seek(0L, 0);
        this.getDataStreamContainer().seek(0L, 0);
        Iterator<ArrayHandle> iterator = cachedData.iterateHandles(true).iterator();
        try {
            while (iterator.hasNext()) {
                ArrayHandle handle = iterator.next();
                int byteCount = ((int) handle.length) * bytesPerPixel;
                // Each handle's ints are written in order from stream position 0, in steps of at
                // most 1 MiB; for example, a 600,000-int handle is 2,400,000 bytes, written as
                // 1,048,576, 1,048,576 and 302,848. The byte offset i divided by 4 is the int
                // index within the handle.
                for (int i = 0; i < byteCount; i += MathUtils.min((int) (byteCount - i), chunkSize)) {
                    int count = MathUtils.min((int) (byteCount - i), chunkSize);
                    com.belvovio.viewer.internal.core.imaging.ps.internal.interop.BufferHelper.Block.copyIntsToBytes(handle.getInts(), i / bytesPerPixel, data, 0, count);
                    this.getDataStreamContainer().write(data, 0, count);
                }
            }
        }
        finally {
            // Iterators that hold resources are disposed even when a write throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

	private void readCachedData(IntBuffer cachedData) {
        byte[] data = new byte[MathUtils.min(chunkSize, cachedData.getLength() * bytesPerPixel)];
        this.getDataStreamContainer().seek(0L, 0);
        Iterator<ArrayHandle> iterator = cachedData.iterateHandles(false).iterator();
        try {
            while (iterator.hasNext()) {
                ArrayHandle handle = iterator.next();
                int byteCount = ((int) handle.length) * bytesPerPixel;
                for (int i = 0; i < byteCount; i += MathUtils.min((int) (byteCount - i), chunkSize)) {
                    int count = MathUtils.min((int) (byteCount - i), chunkSize);
                    // A short read stops loading without an error, leaving the remaining ints
                    // untouched by the stream.
                    if ((this.getDataStreamContainer().read(data, 0, count)) != count) {
                        return;
                    }
                    com.belvovio.viewer.internal.core.imaging.ps.internal.interop.BufferHelper.Block.copyBytesToInts(data, 0, handle.getInts(), i / bytesPerPixel, count);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

	/**
	 * Forwards storage state changes to its buffer while the buffer is still reachable; once the
	 * buffer is collected, events are ignored.
	 */
	static class WeakListener extends Binding<LabelSize> {
		private final WeakReference<PixelBuffer> ownerRef;
		
		WeakListener(PixelBuffer owner) {
			this.ownerRef = new WeakReference<PixelBuffer>(owner);
		}
		
		@Override
		public void onStateChanged(Object sender, LabelSize e) {
			PixelBuffer owner = this.ownerRef.get();
			if (owner != null) {
				owner.onStateChanged(sender, e);
			}
		}
	}
}
