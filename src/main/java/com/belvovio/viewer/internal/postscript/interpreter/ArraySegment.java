package com.belvovio.viewer.internal.postscript.interpreter;

import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.TypeConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;

import java.util.Iterator;

/**
 * Object representing part of the array.
 *
 * @param <TElementType>
 *            Array element type.
 */
public class ArraySegment<TElementType> implements Iterable<TElementType> {

	private final Class<TElementType> elementType;

	private final TElementType[] array;

	private final int offset;

	private final int length;

	/**
	 * Initializes a new instance of {@link ArraySegment} class.
	 *
	 * @param elementType
	 *            The element type.
	 * @param currentArray
	 *            The array.
	 * @param segmentOffset
	 *            The shift from the origin of the part of the new array in the original array.
	 * @param segmentLength
	 *            The size of the new array of the part.
	 */
	public ArraySegment(Class<TElementType> elementType, TElementType[] currentArray, int segmentOffset, int segmentLength) {
		// Offset and length are not checked against the array here. Only the index is checked
		// against length on each access, and anything beyond the base array fails at the array
		// access itself.
		this.elementType = elementType;
		if (currentArray == null) {
			throw new ArgumentNullException("originalArray");
		}
		this.array = currentArray;
		this.offset = segmentOffset;
		this.length = segmentLength;
	}

	/**
	 * Initializes a new instance of {@link ArraySegment} class.
	 *
	 * @param elementType
	 *            The element type.
	 * @param originalSegment
	 *            The original part of the array.
	 * @param relativeOffset
	 *            The shift from the origin of the part of the new array in the original part of the array.
	 * @param segmentLength
	 *            The size of the new array of the part.
	 */
	public ArraySegment(Class<TElementType> elementType, ArraySegment<TElementType> originalSegment, int relativeOffset, int segmentLength) {
		// Offsets add up. A parent at offset 2 with relative offset 3 gives offset 5 in the base
		// array. The length is not clipped to the parent's.
		this(elementType, originalSegment.array, originalSegment.offset + relativeOffset, segmentLength);
	}

	/**
	 * Gets the base array.
	 *
	 * @return The array.
	 */
	public final TElementType[] getArray() {
		// This is the shared base array, not a copy. Writes through it or through any segment over
		// it show up in all of them.
		return this.array;
	}

	/**
	 * Gets the shift of the part in the base array.
	 *
	 * @return The shift from the origin of the part in the original array.
	 */
	public final int getOffset() {
		return this.offset;
	}

	/**
	 * Gets the length of the part of the array.
	 *
	 * @return The length.
	 */
	public final int getLength() {
		return this.length;
	}

	/**
	 * Getting the value of an array element.
	 *
	 * @param index
	 *            The index of the element.
	 * @return Array element value.
	 */
	public final TElementType getElement(int index) {
		return readAt(index);
	}

	/**
	 * Sets the value of an array element.
	 *
	 * @param index
	 *            The index of the element.
	 * @param value
	 *            The value of the element.
	 *
	 */
	public final void setElement(int index, TElementType value) {
		writeAt(index, value);
	}

	/**
	 * Converts the section to the array.
	 *
	 * @param destinationType
	 *            Array element type.
	 * @return The new array.
	 */
	public final <TElementType> TElementType[] toArray(Class<TElementType> destinationType) {
		// Only the segment range, offset to offset plus length, is converted into a new array of
		// the destination type.
		return (TElementType[]) TypeConverter.convertArrayRange(destinationType, this.array, this.offset, this.length);
	}

	/**
	 * Выполняет копирование данных из части массива в указанный массив назначения.
	 *
	 * @param destination
	 *            The destination array.
	 * @param index
	 *            The starting index in the destination array.
	 * @param count
	 *            The number of copied members.
	 */
	public final void copyTo(TElementType[] destination, int index, int count) {
		if (destination == null) {
			throw new ArgumentNullException("destination");
		}

		// Copying starts at the segment's first element. Count is not limited to the segment
		// length.
		Array2.copy(this.array, this.offset, destination, index, count);
	}

	/**
	 * Copies data from the specified part of an array into this part.
	 *
	 * @param source
	 *            The source part of the array.
	 * @param index
	 *            The starting index in this part.
	 * @param count
	 *            The number of copied members.
	 */
	public final void copyFromSegment(ArraySegment<TElementType> source, int index, int count) {
		if (source == null) {
			throw new ArgumentNullException("source");
		}

		// Index is relative to this segment. With offset 4 and index 1, writing starts at base
		// index 5.
		source.copyTo(array, this.offset + index, count);
	}

	/**
	 * Performs copying data from the array to the specified segment array.
	 *
	 * @param source
	 *            The source array.
	 * @param index
	 *            The starting index in this part.
	 * @param count
	 *            The number of copied members.
	 */
	public final void copyFrom(TElementType[] source, int index, int count) {
		if (source == null) {
			throw new ArgumentNullException("source");
		}

		// The source is always read from its index 0.
		Array2.copy(source, 0, this.array, this.offset + index, count);
	}

	/**
	 * Creates a cloned array.
	 *
	 * @return A cloned array.
	 */
	public final ArraySegment<TElementType> clone() {
		// The whole base array is copied, not just the segment, and offset and length are kept.
		// Indices stay the same while the clone shares no storage with the original.
		TElementType[] buffer = (TElementType[]) TypeHelper.newArray(this.elementType, new int[]{array.length});
		Array2.copy(this.array, buffer, buffer.length);
		return new ArraySegment<TElementType>(elementType, buffer, this.offset, this.length);
	}

	/**
	 * Reverses the order of the elements of the part.
	 */
	public final void reverse() {
		// Only elements inside the segment change place. The rest of the base array is left as it
		// is.
		Array2.reverse(Array2.wrap((Object) array), this.offset, this.length);
	}

	/**
	 * Gets the enumerator of this array.
	 *
	 * @return The element enumerator.
	 */
	public final Enumerator<TElementType> createEnumerator() {
		return new ArraySegmentEnumerator<TElementType>(this);
	}

	/**
	 * Checks the index.
	 *
	 * @param index
	 *            The index of the element.
	 *
	 * @throws IndexOutOfRangeException
	 *             if the index is outside the part.
	 */
	private void checkIndex(int index) {
		// Indices are relative to the segment. A segment of length 3 accepts 0 to 2 and nothing
		// else.
		if (index < 0 || index >= this.length) {
			throw new IndexOutOfRangeException(StringHelper.format("Index must be greater than or equal to 0 and less than {0}", new Object[]{this.length}));
		}
	}

	/**
	 * Takes an array element.
	 *
	 * @param index
	 *            The index of the element.
	 * @return Array element value.
	 */
	private TElementType readAt(int index) {
		checkIndex(index);
		// With offset 4, index 1 reads base element 5.
		return this.array[index + this.offset];
	}

	/**
	 * Sets the value of an array element.
	 *
	 * @param index
	 *            The index of the element.
	 * @param value
	 *            The value of the element.
	 */
	private void writeAt(int index, TElementType value) {
		checkIndex(index);
		this.array[index + this.offset] = value;
	}

	@Override
	public Iterator iterator() {
		// Enumeration covers only the segment's elements.
		return createEnumerator();
	}
}
