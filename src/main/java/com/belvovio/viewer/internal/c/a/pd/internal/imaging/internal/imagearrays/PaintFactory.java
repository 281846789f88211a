package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enumeration.BitmapFile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ShapeStyle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixeldata.PixelArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.defaults.DefaultValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ChunkedArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ObjectArray;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;

/// <summary>
/// PixelArray class.
/// </summary>
/// <typeparam name="T">The type of the array.</typeparam>
public class PaintFactory<T> extends ArrayBase implements PixelArray<T>, ReadOnlyList<T>
{
   
   private final Class<T> elementType;

   /**
    * Same object as storage, held with its element type so item access needs no cast.
    */
   private final ObjectArray<T> buffer;
   
   public PaintFactory(Class<T> elementType, long length)
   {
      // Without a given default value, elements start at DefaultValues.forType for the element
      // type.
      this(elementType, length, DefaultValues.forType(elementType));
   }

   /// <summary>
   /// Creates a factory image array.
   /// </summary>
   /// <param name="elementType">The array element type.</param>
   /// <param name="length">The array length.</param>
   /// <param name="defaultValue">The default value of the elements.</param>
   public PaintFactory(Class<T> elementType, long length, T defaultValue)
   {
      this(elementType, length, defaultValue, LoadOptions2.createDefault());
   }
   
   /// PixelArray class with LoadOptions.
   public PaintFactory(Class<T> elementType, long length, LoadOptions2 options)
   {
      this(elementType, length, DefaultValues.forType(elementType), options);
   }
   
   /// PixelArray class with LoadOptions and dataType.
   public PaintFactory(Class<T> elementType, long length, T defaultValue, LoadOptions2 options)
   {
      // The base receives options defaulted when null, while the ObjectArray receives the options
      // exactly as passed.
      super(options != null ? options : LoadOptions2.createDefault(), new ObjectArray<T>(length, options, elementType, defaultValue));
      this.elementType = elementType;
      // This cast relies on the storage handed to super being the ObjectArray created just above.
      this.buffer=(ObjectArray)this.storage;
   }
   
   private static final String LENGTH_KEY = "length";

   /// <summary>
   /// Gets a element for index.
   /// </summary>
   /// <param name="index">Zero-based index of the element.</param>
   /// <value>The element object.</value>
   @Override
   public T getItem(int index) 
   {
      // All accessor pairs (item, element, value) read and write the same buffer.
      return this.buffer.getItem(index);
   }

   @Override
   public void setItem(int index, T value) 
   {
     this.buffer.setItem(index, value);
   }
   
   @Override
   public T getElement(long index) 
   {
      return this.buffer.getItem(index);
   }

   @Override
    public void setElement(long index, T value) 
   {
      this.buffer.setItem(index, value);
   }

   
   
   /// <summary>
   /// Gets a element for index.
   /// </summary>
   /// <param name="index">Zero-based index of the element.</param>
   /// <value>The element object.</value>
   public T getValue(long index) 
   { 
      return this.buffer.getItem(index);
   }

    public void setValue(long index, T value) 
    {
      this.buffer.setItem(index, value);
    }

   /// Gets a value indicating whether this instance is view.
   @Override
   public boolean isView()
   { 
      // Never a view, so when this array is the other side of a copy, the non-view branches apply.
      return false;
   }
   
   /// Gets the native array.
   @Override
   public <ArrayType> ArrayType getNative()
   { 
      // Returns this object itself, cast unchecked to the caller's type. It is an ArrayBase, which
      // the copy methods test for.
      return (ArrayType)this; 
   }
   
   @Override
   public ArrayBase getBase()
   { 
      return this;
   }
   
   /// Gets enumerator.
   @Override
   public final Enumerator<T> iterator()  
   {
      return new BitmapFile<T>(this.buffer, true);
   }
   
   /// <summary>
   /// Converts the specified converter to convert the array type.
   /// </summary>
   /// <param name="outputType">Type of the output elements.</param>
   /// <param name="converter">The converter.</param>
   /// <returns>The converted array.</returns>
   public final <TOutput> PaintFactory<TOutput> convert(Class<TOutput> outputType, ShapeStyle3<T, TOutput> converter)
   {
      // The null check comes before allocation, so a null converter creates no array.
      if ( converter == null)
      {
         throw new ArgumentNullException("converter", "converter is null.");
      }

      long length = this.getLongLength();
      // The result has the same length and allocator. An empty source gives an empty result.
      PaintFactory<TOutput> destArray = new PaintFactory<TOutput>(outputType, length, this.allocator);
      for (long i = 0; i < length; i++)
      {
         // Elements are converted in index order. An exception from the converter ends the loop,
         // and no array is returned.
         destArray.setElement(i, converter.convert(this.getElement(i)));
      }

      return destArray;
   }
   
   /// <summary>
   /// Copy `<paramref name="length"/>` elements to the destination array.
   /// </summary>
   /// <param name="selfIndex">The first index of the current array to be read.</param>
   /// <param name="destArray">The destination array.</param>
   /// <param name="destIndex">The first index of the destination array to be written.</param>
   /// <param name="length">The length of the copied elements.</param>
   @Override
   public final void copyRange(long selfIndex, PixelArray destArray, long destIndex, long length)
   {
      if (destArray == null)
      {
         throw new ArgumentNullException("destArray", "destination array is null.");
      }

      // Checks run in this order, and each one fails before any element is copied. A length of 0
      // with valid indices copies nothing.
      if (selfIndex < 0)
      {
         throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
      }

      if (destIndex < 0)
      {
         throw new ArgumentOutOfRangeException("selfIndex", "destination index is less than the lower bound of destination array.");
      }

      if (length < 0)
      {
         throw new ArgumentOutOfRangeException("length", "length is less than zero.");
      }

      // Example: with length 10, selfIndex 7 and length 3 pass, while length 4 throws.
      if (selfIndex + length > this.getLongLength())
      {
         throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
      }

      if ((destIndex + length > destArray.getLongLength()))
      {
         throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
      }

      // There are three copy paths. A view destination is filled through storage.copyFrom into its
      // native array. A non-view destination whose native is not an ArrayBase is filled element by
      // element. An ArrayBase destination is copied chunk to chunk.
      if (!destArray.isView())
      {
         if (!(destArray.getNative() instanceof ArrayBase))
         {
            while (length-- > 0)
            {
               // Both indices advance together after each element.
               destArray.setElement(destIndex++, this.getElement(selfIndex++));
            }
         }
         else
         {
            // Copies directly between the two chunked storages, reaching the destination's storage
            // through getBase.
            ChunkedArray.copyBetween(this.storage, selfIndex, destArray.getBase().storage, destIndex, length);
         }
      }
      else
      {
         this.storage.copyFrom(selfIndex, destArray.getNative(), destIndex, length);
      }
   }
   
   /// <summary>
   /// Copy `<paramref name="length"/>` elements from the source array to the current array.
   /// </summary>
   /// <param name="selfIndex">The first index of the current array to be written.</param>
   /// <param name="sourceArray">The source array.</param>
   /// <param name="sourceIndex">The first index of the source array to be read.</param>
   /// <param name="length">The length of the copied elements.</param>
   @Override
   public final void copyFromRange(long selfIndex, PixelArray<?> sourceArray, long sourceIndex, long length)
   {
      if (sourceArray == null)
      {
         throw new ArgumentNullException("sourceArray", "source array is null.");
      }

      if (selfIndex < 0)
      {
         throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
      }

      if (sourceIndex < 0)
      {
         throw new ArgumentOutOfRangeException("selfIndex", "source index is less than the lower bound of source array.");
      }

      if (length < 0)
      {
         throw new ArgumentOutOfRangeException("length", "length is less than zero.");
      }

      if (selfIndex + length > this.getLongLength())
      {
         throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
      }

      long sourceLength = sourceArray.getLongLength();
      if ((sourceIndex + length > sourceLength))
      {
         throw new ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
      }
      
      if (!sourceArray.isView())
      {
         if (!(sourceArray.getNative() instanceof ArrayBase))
         {
            // The earlier bound check ensures sourceIndex + length fits within sourceLength, so
            // the loop ends when length reaches zero.
            for (long i = sourceIndex; i < sourceLength && length > 0; i++)
            {
               this.setElement(selfIndex++, (T) sourceArray.getElement(i));
               if (--length <= 0)
               {
                  break;
               }
            }
         }
         else
         {
            ChunkedArray.copyBetween(sourceArray.getBase().storage, sourceIndex, this.storage, selfIndex, length);
         }
      }
      else
      {
         // For a view source, the storage call receives the view's native array and both indices.
         this.storage.copyTo(selfIndex, sourceArray.getNative(), sourceIndex, length);
      }
   }

   /// <summary>
   /// Clones this array object to a new image array object.
   /// </summary>
   /// <returns>The cloned object.</returns>
   @Override
   public final Object deepClone()
   {
      // The clone keeps the element type, length and allocator. Its default-filled elements are
      // all overwritten by copyTo.
      PaintFactory<T> dest = new PaintFactory<T>(this.elementType, this.getLongLength(), this.allocator);
      // Between two PaintFactory instances copyTo takes the chunk-to-chunk path, since the clone
      // is not a view and its native array is itself.
      this.copyTo(dest);
      return dest;
   }
}
