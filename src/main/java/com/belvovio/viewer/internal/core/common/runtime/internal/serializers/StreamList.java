/*
 * Keeps a list whose items live serialized in a shared stream as a singly linked chain, holding
 * only each item's offset in memory and deserializing an item on every read. The writing
 * constructor lays out a header, made of the end offset and the head link, followed by the items,
 * and the reading constructor walks that chain to rebuild the offsets. Edits rewrite 8-byte links
 * in place and append new item bytes at the stream end, so removed items stay in the stream but
 * can no longer be reached.
 */
package com.belvovio.viewer.internal.core.common.runtime.internal.serializers;

import com.belvovio.viewer.internal.core.common.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.utility.ObjectDispatcher;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.core.common.runtime.internal.lists.PositionList;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enumerable.Query;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

public class StreamList<T> implements Collection3<T> {
   /**
    * Offset of the first byte of each reachable item, in chain order; that item's link sits 8
    * bytes before it.
    */
   private final PositionList positions;
   private final BinaryReader reader;
   private final long startPosition;
   private final long endPosition;
   private MemoryManager memory;
   private final Class<T> elementClass;

   private StreamList(Class<T> type, Collection3<T> items, BinaryWriter writer, MemoryManager memory) {
      this.elementClass = type;
      int size = items.size();
      this.memory = memory;
      this.positions = new PositionList();
      Stream2 stream = writer.getBaseStream();
      this.startPosition = stream.getPosition();
      this.reader = new BinaryReader(stream);
      // The start holds the end offset; each item is preceded by an 8-byte link
      // to the next item's offset, and a zero link ends the chain.
      writer.writeLong(0L);
      long position = stream.getPosition();
      writer.writeLong(0L);
      // Example with a start of 100 and one 4-byte item: the head at 108 gets 124, the item's link
      // at 116 first holds 0, the item fills 124 to 128, the link becomes 136, a zero goes to 128,
      // and the end offset 136 is written at 100.
      if (size > 0) {
         RuntimeType itemType = TypeHelper.typeOf(type);
         int index = 0;

         for(int count = size; index < count; ++index) {
            long entry = stream.getPosition() + 8L;
            stream.setPosition(position);
            writer.writeLong(entry);
            // The slot at entry minus 8, where the stream stood before this step, becomes this
            // item's link, kept at zero until the item's bytes are written.
            position = entry - 8L;
            stream.setPosition(position);
            writer.writeLong(0L);
            this.positions.add(entry);
            ObjectDispatcher.serialize(items.get_Item(index), itemType, writer);
            long nextEntry = stream.getPosition() + 8L;
            stream.setPosition(entry - 8L);
            // The link is aimed past the slot right after the item's bytes; that slot becomes the
            // next item's link or, after the last item, the terminating zero.
            writer.writeLong(nextEntry);
            stream.setPosition(nextEntry - 8L);
         }

         // A reader that follows the last link lands on this zero and stops; with no items nothing
         // is written here, and the list ends right after the head link.
         writer.writeLong(0L);
      }

      this.endPosition = stream.getPosition();
      stream.setPosition(this.startPosition);
      writer.writeLong(this.endPosition);
      stream.setPosition(this.endPosition);
   }

   private StreamList(Class<T> type, BinaryReader input) {
      this.elementClass = type;
      Stream2 stream = input.getBaseStream();
      this.startPosition = stream.getPosition();
      this.endPosition = input.readLong();
      this.positions = new PositionList();
      this.reader = input;

      long entry;
      // An offset is kept only when the link before it is positive, so the final link, which leads
      // to a zero slot, adds no extra item, and a head of 0 gives an empty list.
      for(long pos = input.readLong(); pos > 0L; pos = entry) {
         stream.setPosition(pos - 8L);
         entry = input.readLong();
         if (entry <= 0L) {
            break;
         }

         this.positions.add(pos);
      }

      stream.setPosition(this.endPosition);
   }

   @Override
   public final int size() {
      return this.positions.size();
   }

   @Override
   public final boolean isReadOnly() {
      return !this.reader.getBaseStream().canWrite();
   }

   @Override
   public final T get_Item(int index) {
      // Seeks to the item, deserializes it with the stored memory manager, and puts the caller's
      // stream position back even when deserialization throws.
      long offset = this.positions.get(index);
      long position = this.reader.getBaseStream().getPosition();
      this.reader.getBaseStream().setPosition(offset);

      try {
         return (T) ObjectDispatcher.invoke(TypeHelper.typeOf(this.elementClass), this.reader, this.memory);
      } finally {
         this.reader.getBaseStream().setPosition(position);
      }
   }

   @Override
   public final void set_Item(int index, T item) {
      // The old item is unlinked and a fresh copy is linked at the end of the stream; for the last
      // index, removal makes the index equal the size, so insertItem falls through to addItem.
      this.removeAt(index);
      this.insertItem(index, item);
   }

   @Override
   public final Enumerator<T> iterator() {
      // Items are produced lazily by index through get_Item, so each step deserializes one item
      // from the stream.
      return Query.range(0, this.size()).select(new Functions.Func1<Integer, T>() {
         @Override
         public T invoke(Integer integer) {
            return StreamList.this.get_Item(integer);
         }
      }).iterator();
   }

   @Override
   public final boolean containsItem(T item) {
      Iterator iterator = this.iterator();

      try {
         do {
            if (!iterator.hasNext()) {
               return false;
            }
         } while(!TypeNames.valuesEqual(iterator.next(), item));

         return true;
      } finally {
         if (TypeHelper.isInstance(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }
   }

   @Override
   public final void copyToTArray(T[] array, int arrayIndex) {
      // Room is measured from arrayIndex to the array's end; for example, length 5, index 3 and 3
      // items throws.
      if (array.length - arrayIndex < this.size()) {
         throw new ArgumentOutOfRangeException("There are not enough elements in the specified array to copy this collection");
      } else {
         Iterator iterator = this.iterator();

         try {
            while(iterator.hasNext()) {
               Object item = iterator.next();
               array[arrayIndex++] = (T) item;
            }
         } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }

      }
   }

   @Override
   public final int indexOfItem(T item) {
      int index = 0;
      Iterator iterator = this.iterator();

      try {
         while(iterator.hasNext()) {
            if (TypeNames.valuesEqual(iterator.next(), item)) {
               return index;
            }

            ++index;
         }

         return -1;
      } finally {
         if (TypeHelper.isInstance(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }
   }

   @Override
   public final void addItem(T item) {
      Stream2 stream = this.reader.getBaseStream();
      BinaryWriter writer = new BinaryWriter(this.reader.getBaseStream());
      int size = this.size();
      // New item bytes always go at the stream end: the slot at the old length holds the new link
      // and the item starts 8 bytes later.
      long entry = stream.getLength() + 8L;
      if (size > 0) {
         // The last item's link, which pointed at the terminating zero, is redirected to the new
         // item; with no items the head link is used.
         stream.setPosition(this.positions.get(size - 1) - 8L);
      } else {
         stream.setPosition(this.startPosition + 8L);
      }

      writer.writeLong(entry);
      stream.setPosition(entry - 8L);
      writer.writeLong(0L);
      ObjectDispatcher.serialize(item, TypeHelper.typeOf(this.elementClass), writer);
      writer.writeLong(0L);
      // Example: with a length of 136 the item starts at 144, its bytes end at 148, a zero goes to
      // 148, and the link at 136 is set to 156.
      long position = stream.getPosition();
      stream.setPosition(entry - 8L);
      writer.writeLong(position);
      stream.setPosition(position);
      this.positions.add(entry);
   }

   @Override
   public final void clear() {
      Stream2 stream = this.reader.getBaseStream();
      BinaryWriter writer = new BinaryWriter(this.reader.getBaseStream());
      long position = stream.getPosition();
      // Only the head link is zeroed; item bytes remain in the stream, but the chain, and a later
      // open, see no items.
      stream.setPosition(this.startPosition + 8L);
      writer.writeLong(0L);
      stream.setPosition(position);
      this.positions.clear();
   }

   @Override
   public final void insertItem(int index, T item) {
      // An index equal to the size, or any index outside the range, appends instead of inserting.
      if (index >= 0 && index < this.size()) {
         Stream2 stream = this.reader.getBaseStream();
         BinaryWriter writer = new BinaryWriter(this.reader.getBaseStream());
         long entry = stream.getLength() + 8L;
         if (index > 0) {
            stream.setPosition(this.positions.get(index - 1) - 8L);
         } else {
            stream.setPosition(this.startPosition + 8L);
         }

         long nextOffset = this.positions.get(index);
         // The predecessor's link now points to the new entry, and the new entry's link points to
         // the item that held this index, which moves one place right.
         writer.writeLong(entry);
         stream.setPosition(entry - 8L);
         writer.writeLong(nextOffset);
         ObjectDispatcher.serialize(item, TypeHelper.typeOf(this.elementClass), writer);
         this.positions.insert(index, entry);
      } else {
         this.addItem(item);
      }
   }

   public static <T> Collection3<T> create(Class<T> type, Collection3<T> items, BinaryWriter writer, MemoryManager memory) {
      return new StreamList<>(type, items, writer, memory);
   }

   @Override
   public final boolean removeItem(T item) {
      int index = this.indexOfItem(item);
      if (index < 0) {
         return false;
      } else {
         this.removeAt(index);
         return true;
      }
   }

   @Override
   public final void removeAt(int index) {
      if (index >= 0 && index < this.size()) {
         Stream2 stream = this.reader.getBaseStream();
         BinaryWriter writer = new BinaryWriter(this.reader.getBaseStream());
         // Unlinks the item by copying its own link into its predecessor's link, or into the head
         // for index 0; its bytes are left in place.
         stream.setPosition(this.positions.get(index) - 8L);
         long next = this.reader.readLong();
         if (index > 0) {
            stream.setPosition(this.positions.get(index - 1) - 8L);
         } else {
            stream.setPosition(this.startPosition + 8L);
         }

         writer.writeLong(next);
         this.positions.removeAt(index);
      } else {
         throw new ArgumentOutOfRangeException();
      }
   }

   public static <T> Collection3<T> open(Class<T> type, BinaryReader reader) {
      return new StreamList<>(type, reader);
   }

   public boolean isIndexed() {
      return this.positions.isIndexed();
   }
}
