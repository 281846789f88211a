package com.belvovio.viewer.internal.serialization.graphics;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.SynchronizedMap;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageSettings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.imaging.drawing.common.runtime.CacheAwareAllocator;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.SerializationContext;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.SerializationInfo2;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.StreamingContext2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.serialization.core.ObjectSerializerBase;

/**
 * Handler that routes ImageSettings instances through the storage-key codec.
 * Instances are pushed into a shared dictionary and referenced by unique key.
 */
public class StorageKeyHandler extends ObjectSerializerBase {

    public StorageKeyHandler() {
        // ImageSettings participate in cache storage rather than byte serialization.
        registerType(ImageSettings.class, new StorageKeyCodec());
    }

    /**
     * Codec that parks image settings into a shared registry keyed by unique name.
     * On save the settings go to storage; on load the stored instance is retrieved.
     */
    private static class StorageKeyCodec implements CacheAwareAllocator {
        // Process-wide registry that holds deep-cloned settings for later retrieval.
        static final SynchronizedMap<String, ImageSettings> entries = new SynchronizedMap<String, ImageSettings>();

        @Override
        public final void save(Object target, SerializationInfo2 logger, StreamingContext2 negotiator) {
            // A target that is not ImageSettings records no key, so load returns null for it.
            ImageSettings settings = TypeHelper.tryCast(target, ImageSettings.class);
            if (settings == null) {
                return;
            }

            // Store a deep clone so later mutations do not affect the registry contents.
            String uniqueName = Disposables.newUniqueId().toString();
            // The key is added only when the put succeeds. If the generated key already exists,
            // nothing is recorded and the settings are not stored.
            if (entries.tryPut(uniqueName, (ImageSettings) settings.deepClone())) {
                logger.addObject("StorageKey", uniqueName);
            }
        }

        @Override
        public final Object load(Object placeholder, SerializationInfo2 source, StreamingContext2 negotiator, SerializationContext registry) {
            String uniqueName = source.getString("StorageKey");
            // A null or empty key returns null without touching the map.
            if (Strings.isNullOrEmpty(uniqueName)) {
                return null;
            }

            ImageSettings retained = entries.get(uniqueName);
            // Each stored instance can be loaded only once. After removal, a second load with the
            // same key no longer finds the settings.
            entries.remove(uniqueName);
            return retained;
        }
    }
}
