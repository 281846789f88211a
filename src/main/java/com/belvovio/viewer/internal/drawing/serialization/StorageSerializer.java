/*
 * Carries ImageSettings through property-map serialization by reference. Writing parks the
 * settings object in a static map under a freshly generated key and records only that key, and
 * reading looks the key up and returns the same object. The handoff therefore works only within
 * one running process, and every StorageSerializer shares the map.
 */
package com.belvovio.viewer.internal.drawing.serialization;

import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.core.api.graphics.internal.mapping.DeserializationContext;
import com.belvovio.viewer.internal.core.api.graphics.internal.mapping.PropertyMap;
import com.belvovio.viewer.internal.core.api.graphics.internal.mapping.SerializationContext;
import com.belvovio.viewer.internal.core.api.graphics.internal.mapping.ValueHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.SynchronizedMap;
import com.belvovio.viewer.internal.serialization4.BaseSerializer;

public class StorageSerializer extends BaseSerializer
{
	public StorageSerializer()
	{
		registerSerializer(ImageSettings.class, new StorageHandler());
	}

	private static class StorageHandler implements ValueHandler
	{
		/**
		 * Each entry is removed on its first read, so a key resolves to the stored settings at
		 * most once.
		 */
		final static SynchronizedMap<String, ImageSettings> storages =
				new SynchronizedMap<String, ImageSettings>();

		@Override
		public final void write(Object owner, PropertyMap map, SerializationContext context)
		{
			ImageSettings storage = TypeHelper.cast(owner, ImageSettings.class);
			if (storage == null)
				return;

			String key = BufferSource.create().toString();
			// If the key is already taken, no StorageKey is recorded, and reading that map later
			// yields null.
			if (storages.tryPut(key, storage))
			{
				map.set("StorageKey", key);
			}
		}

		@Override
		public final Object read(Object owner, PropertyMap map, SerializationContext context,
								 DeserializationContext deserContext)
		{
			String key = map.getString("StorageKey");
			if (StringHelper.isNullOrEmpty(key))
				return null;

			ImageSettings storage = storages.get(key);
			if (storage != null)
				storages.remove(key);
			else
				storage = new ImageSettings();

			return storage;
		}
	}
}
