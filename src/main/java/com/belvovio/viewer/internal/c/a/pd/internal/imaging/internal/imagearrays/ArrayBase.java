package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixeldata.PixelArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ranges.Range;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ChunkedArray;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

/// <summary>
/// ArrayBase class.
/// </summary>
public abstract class ArrayBase implements DeepCloneable2, Disposable
{
   /**
    * Backing storage. Length, position, validity and disposal are all delegated to it.
    */
   protected final ChunkedArray<?> storage;
   /**
    * Never null after construction, because a null argument is replaced by the default options.
    */
   protected final LoadOptions2 allocator;
   
   /// <summary>
   /// Copy all elements to the destination array.
   /// </summary>
   /// <param name="destArray">The destination array.</param>
   public final void copyTo(PixelArray<?> destArray)
   {
      // Copies the whole array, from index 0 into the destination at index 0. Bound checks are
      // left to copyRange.
      this.copyRange(0, destArray, 0, this.getLongLength());
   }
   
   /// <summary>
   /// Copy `<paramref name="length"/>` elements to the destination array.
   /// </summary>
   /// <param name="destArray">The destination array.</param>
   /// <param name="length">The length of the copied elements.</param>
   public final void copyTo(PixelArray<?> destArray, long length)
   {
      // Every copyTo overload reads from the start of this array.
      this.copyRange(0, destArray, 0, length);
   }
   
   /// <summary>
   /// Copy `<paramref name="length"/>` elements to the destination array.
   /// </summary>
   /// <param name="destArray">The destination array.</param>
   /// <param name="destIndex">The first index of the destination array to be written.</param>
   /// <param name="length">The length of the copied elements.</param>
   public final void copyTo(PixelArray<?> destArray, long destIndex, long length)
   {
      this.copyRange(0, destArray, destIndex, length);
   }
   
   /// <summary>
   /// Copy `<paramref name="length"/>` elements to the destination array.
   /// </summary>
   /// <param name="selfIndex">The first index of the current array to be read.</param>
   /// <param name="destArray">The destination array.</param>
   /// <param name="destIndex">The first index of the destination array to be written.</param>
   /// <param name="length">The length of the copied elements.</param>
   public abstract void copyRange(long selfIndex, PixelArray<?> destArray, long destIndex, long length);
   
   /// <summary>
   /// Copy elements from the source array to current.
   /// </summary>
   /// <param name="selfIndex">The first index of the current array to be written.</param>
   /// <param name="sourceArray">the source array.</param>
   /// <param name="sourceIndex">The first index of the source array to be read.</param>
   /// <param name="length">The length of the copied elements.</param>
   public abstract void copyFromRange(long selfIndex, PixelArray<?> sourceArray, long sourceIndex, long length);
   
   /// ArrayBase constructor
   public ArrayBase(LoadOptions2 allocator, ChunkedArray<?> chunked)
   {
      this.allocator = allocator != null ? allocator : LoadOptions2.createDefault();
      
      // Stored as given, with no null check, yet every other member dereferences it.
      this.storage = chunked;
   }
   
   /// <summary>
   /// Get the length of the array as an integer.
   /// </summary>
   /// <returns>The array length.</returns>
   public int getLength() 
   {
      // The narrowing cast keeps only the low 32 bits, so use getLongLength when the length may
      // exceed Integer.MAX_VALUE.
      return (int) this.storage.getLength();
   }
   
   /// <summary>
   /// Get the length of the array as a long integer.
   /// </summary>
   /// <returns>The array length.</returns>
   public long getLongLength() 
   {
      return this.storage.getLength();
   }
   
   public final long getPosition() 
   {
      // Position is held by the backing store, not by this object.
      return this.storage.store.getTimeout();
   }

   public final void setPosition(long value) 
   {
      this.storage.store.setTimeout(value);
   }
   
   /// <summary>
   /// Gets or sets a value indicating whether this <see cref="ArrayBase"/> is valid.
   /// </summary>
   /// <value><c>true</c> if valid; otherwise, <c>false</c>.</value>
   public final boolean isValid() 
   {
      // Validity is likewise held by the backing store.
      return this.storage.store.isEnabled();
   }

   public final void setValid(boolean value) 
   {
      this.storage.store.setEnabled(value);
   }

   
   /// <summary>
   /// Release all resources used by the ArrayBase object.
   /// </summary>
   @Override
   public final void dispose()
   {
      this.storage.dispose();
   }
   
   /// <summary>
   /// Slices the specified offset.
   /// </summary>
   /// <param name="offset">The offset.</param>
   /// <param name="count">The count.</param>
   /// <param name="readOnly">if set to <c>true</c> [read only].</param>
   public final ReadOnlyList<Range> slice(long offset, long count, boolean readOnly)
   {
      // Checks run in order: offset, then count, then the end bound, so a negative offset is
      // reported before a bad count.
      if ((offset < 0))
      {
         throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of current array.");
      }

      if ((count < 0))
      {
         throw new ArgumentOutOfRangeException("count", "count is less than zero.");
      }

      // Example: with length 10, offset 8 and count 2 pass, while count 3 throws. A count of 0 is
      // allowed at an offset equal to the length.
      if ((offset + count > this.getLongLength()))
      {
         throw new ArgumentException("count", "count is greater than the number of elements from offset to the end of current array.");
      }
      
      return this.storage.createRanges(offset, count, readOnly);
   }

   /// <summary>
   /// Create a PixelArray.
   /// </summary>
   /// <param name="elementType">The array element type.</param>
   /// <param name="length">The array length.</param>
   /// <returns>The PixelArray with default value.</returns>
   public static <T> PixelArray<T> create(Class elementType, int length)
   {
      // Uses a null default value, which maps to zero for the numeric types, and fresh default
      // options.
      return create(elementType, length, null, LoadOptions2.createDefault());
   }
   
   public static <T> PixelArray<T> create(Class elementType, long length, T defaultValue, LoadOptions2 loadOptions)
   {
      // Primitive and boxed classes map to the same typed array. A non-null defaultValue of
      // another type fails the cast with ClassCastException.
      if ((elementType== byte.class) || (elementType== Byte.class))
      {
         return (PixelArray)new ByteArray(length, defaultValue != null ? (Byte)defaultValue : (byte)0, loadOptions);
      }
      
      if ((elementType== short.class) || (elementType== Short.class))
      {
         return (PixelArray)new ShortArray(length, defaultValue != null ? (Short)defaultValue : (short)0, loadOptions);
      }
      
      if ((elementType== int.class) || (elementType== Integer.class))
      {
         return (PixelArray)new IntArray(length, defaultValue != null ? (Integer)defaultValue : 0, loadOptions);
      }

      if ((elementType== float.class)|| (elementType== Float.class))
      {
         return (PixelArray)new FloatArray(length, defaultValue != null ? (Float)defaultValue : 0, loadOptions);
      }
      
      if ((elementType== double.class)|| (elementType== Double.class))
      {
         return (PixelArray)new DoubleArray(length, defaultValue != null ? (Double)defaultValue : 0, loadOptions);
      }
      
      // Any other element type, including boxed numerics such as Long, falls back to the generic
      // object-backed array.
      return new PaintFactory<T>(elementType, length, defaultValue, loadOptions);
   }
}
