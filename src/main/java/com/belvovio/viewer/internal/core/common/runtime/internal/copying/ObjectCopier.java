/*
 * Makes deep copies by serializing each value into its own temporary file stream and reading it
 * straight back. copy builds a CopySession for each non-null value, and the sessions collect in
 * the copier's list. takeCopies hands them out as one Disposable and empties the list, so no
 * session is disposed until the caller disposes what it received. CopySession puts a writer and a
 * reader on one OffsetStream over a TempFileStream, so a round trip can rewind and read what it
 * just wrote.
 */
package com.belvovio.viewer.internal.core.common.runtime.internal.copying;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.stream.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.stream.TempFileStream;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

public class ObjectCopier implements Copier {
   /**
    * Sessions created by copy since the last takeCopies call; nothing in this class disposes them
    * on its own.
    */
   private final ObjectList<Disposable> copies;

   @Override
   public final <T> T copy(T value) {
      if (value == null) {
         return null;
      } else {
         // Each value gets a fresh session, so two copies never share a stream.
         CopySession session = new CopySession(FontUtils.origin());
         Object copy = session.roundTrip(value);
         this.copies.add(session);
         return (T) copy;
      }
   }

   @Override
   public final Disposable takeCopies() {
      Disposable result;
      // Zero sessions give null, one session is returned as it is, and more are wrapped in a
      // DisposableList whose dispose walks them in order.
      switch (this.copies.size()) {
         case 0:
            result = null;
            break;
         case 1:
            result = this.copies.get(0);
            break;
         default:
            result = new DisposableList(this.copies);
      }

      // Cleared after the result is built, so a second call with no copy in between returns null.
      this.copies.clear();
      return result;
   }

   public ObjectCopier() {
      this.copies = new ObjectList<>();
   }

   private static final class DisposableList extends ObjectList<Disposable> implements Disposable {
      public DisposableList(BufferIterable<Disposable> items) {
         super(items);
      }

      @Override
      public void dispose() {
         Iterator iterator = this.iterator();

         while(iterator.hasNext()) {
            Disposable item = (Disposable)iterator.next();
            item.dispose();
         }

         this.clear();
      }
   }

   private static class CopySession implements Disposable {
      private final Stream2 tempStream;
      private final OffsetStream offsetStream;
      private final BinaryWriter writer;
      private final BinaryReader reader;

      public CopySession(String fileName) {
         this.tempStream = new TempFileStream(fileName);
         this.offsetStream = new OffsetStream(this.tempStream);
         this.writer = new BinaryWriter(this.offsetStream);
         this.reader = new BinaryReader(this.offsetStream);
      }

      public final <T> T roundTrip(T value) {
         Serializer serializer = SerializerRegistry.getSerializer(TypeNames.typeOfValue(value));
         long position = this.offsetStream.getPosition();
         serializer.serialize(value, this.writer);
         // Rewinding to the saved start, not to zero, makes the reader begin at the first byte
         // this value wrote.
         this.offsetStream.setPosition(position);
         return (T) serializer.deserialize(this.reader);
      }

      @Override
      public final void dispose() {
         this.offsetStream.dispose();
         this.tempStream.dispose();
      }
   }
}
