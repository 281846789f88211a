/*
 * Maps runtime types to serializers in one static SynchronizedMap, filled by three codec
 * registrations when the class is first loaded. getSerializer first reduces enums to their
 * underlying type and NullableValue types to their superclass, then looks the type up. It builds
 * and caches a serializer on the fly for generic type parameters and for interface types that
 * ObjectDispatcher flags as special, and it throws for any other unknown type. The nested
 * ReadDelegate and WriteDelegate run a read or a write on TaskRunner and let the caller wait for
 * it later.
 */
package com.belvovio.viewer.internal.serialization2;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.common.runtime.internal.codecs.CollectionCodecs;
import com.belvovio.viewer.internal.core.common.runtime.internal.codecs.PrimitiveCodecs;
import com.belvovio.viewer.internal.serialization3.ValueCodecRegistry;
import com.belvovio.viewer.internal.utility.ObjectDispatcher;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.memory2.SynchronizedMap;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.reflection2.MethodInfo;
import com.belvovio.viewer.internal.core.common.runtime.internal.serializers.DelegateSerializer;
import com.belvovio.viewer.internal.core.common.runtime.internal.serializers.NullableValue;
import com.belvovio.viewer.internal.core.common.runtime.internal.serializers.StreamList;
import com.belvovio.viewer.internal.core.common.runtime.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.common.runtime.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.util2.TypeDefaults;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.TaskHandle;

public final class SerializerRegistry {
   private static final SynchronizedMap<RuntimeType, Serializer> registry = new SynchronizedMap<>();

   static {
      // Runs once on class load, so any static call already sees the default codecs.
      initialize();
   }

   private SerializerRegistry() {
   }

   public static <T> void register(Class<T> type, Serializer serializer) {
      RuntimeType runtimeType = TypeHelper.typeOf(type);
      registry.tryPut(runtimeType, serializer);
   }

   public static <T> void register(Class<T> type, WriteDelegate writeDelegate, ReadDelegate readDelegate) {
      register(type, new DelegateSerializer(writeDelegate, readDelegate));
   }

   public static Serializer getSerializer(RuntimeType type) {
      if (type.isEnumType()) {
         // Because the call recurses, a NullableValue whose superclass is an enum ends up at the
         // enum's underlying type.
         return getSerializer(EnumBase.getUnderlyingType(type));
      } else if (TypeDefaults.implementsInterface(type, TypeHelper.typeOf(NullableValue.class))) {
         return getSerializer(type.getSuperclass());
      } else {
         // Registered and cached entries take precedence over the special cases that follow.
         Serializer existing = registry.peek(type);
         if (existing != null) {
            return existing;
         } else if (type.isGenericTypeParam()) {
            // A generic type parameter gets an ArraySerializer over the type itself, cached so
            // later lookups return it from the map.
            Serializer created = createArraySerializer(type);
            registry.tryPut(type, created);
            return created;
         } else if (type.isInterfaceFlag()) {
            if (ObjectDispatcher.isSpecialType(type)) {
               // Only flagged interfaces get a delegate serializer; any other interface throws a
               // generic error.
               Serializer created = createDelegateSerializer(type);
               registry.tryPut(type, created);
               return created;
            } else {
               throw new com.belvovio.viewer.internal.core.common.runtime.internal.Exceptions.Exception("Error during serialization. Please contact the developers.");
            }
         } else {
            throw new com.belvovio.viewer.internal.core.common.runtime.internal.Exceptions.Exception(StringHelper.format("There is no registered object serializers for the type \"{0}\" in serializer factory.", new Object[]{type}));
         }
      }
   }

   private static void initialize() {
      ValueCodecRegistry.registerDefaultCodecs();
      PrimitiveCodecs.registerCodecs();
      CollectionCodecs.registerCodecs();
   }

   private static Serializer createArraySerializer(RuntimeType type) {
      return new ArraySerializer(type);
   }

   private static Serializer createDelegateSerializer(RuntimeType type) {
      // The StreamList type is closed over the interface's first generic argument; its Serialize
      // and Deserialize methods are looked up once here and then invoked with a null target on
      // every write and read.
      RuntimeType streamListType = TypeHelper.typeOf(StreamList.class).makeGenericType(new RuntimeType[]{type.getGenericTypeArguments()[0]});
      final MethodInfo[] serializeMethods = new MethodInfo[]{streamListType.getMethodByName("Serialize", 24)};
      final MethodInfo[] deserializeMethods = new MethodInfo[]{streamListType.getMethodByName("Deserialize", 24)};
      return new DelegateSerializer(new WriteDelegate() {
         @Override
         public void writeValue(Object value, BinaryWriter writer) {
            serializeMethods[0].invoke((Object)null, new Object[]{value, writer});
         }
      }, new ReadDelegate() {
         @Override
         public Object readValue(BinaryReader reader) {
            return deserializeMethods[0].invoke((Object)null, new Object[]{reader});
         }
      });
   }

   public abstract static class ReadDelegate extends Delegate {
      public abstract Object readValue(BinaryReader reader);

      public final TaskHandle readAsync(final BinaryReader reader, AsyncCallback callback, Object state) {
         // The task runs readValue and passes its result to pushResult, which readSync later reads
         // through peekResult.
         return TaskRunner.start(new TaskAction<Object>(this, callback, state) {
            @Override
            public void execute() {
               ReadDelegate.this.pushResult(ReadDelegate.this.readValue(reader));
            }
         });
      }

      public final Object readSync(TaskHandle handle) {
         // Awaits the handle that readAsync returned before taking the result, so readAsync must
         // be called first on the same delegate.
         TaskRunner.await(this, handle);
         return TypeHelper.castAs(this.peekResult(), Object.class);
      }
   }

   public abstract static class WriteDelegate extends Delegate {
      public abstract void writeValue(Object value, BinaryWriter writer);

      public final TaskHandle writeAsync(final Object value, final BinaryWriter writer, AsyncCallback callback, Object state) {
         return TaskRunner.start(new TaskAction<Object>(this, callback, state) {
            @Override
            public void execute() {
               WriteDelegate.this.writeValue(value, writer);
            }
         });
      }

      public final void writeSync(TaskHandle handle) {
         // Waits for the task from writeAsync; a write leaves no result to fetch.
         TaskRunner.await(this, handle);
      }
   }
}
