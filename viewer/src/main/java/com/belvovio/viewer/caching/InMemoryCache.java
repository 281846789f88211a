package com.belvovio.viewer.caching;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache that keeps results in memory for the life of the instance. Streams are stored as their
 * bytes. The shared {@link #INSTANCE} stands for "no caching": it stores nothing, and a viewer
 * given it renders every request afresh.
 */
public class InMemoryCache implements Cache {
    /**
     * The shared instance that stores nothing.
     */
    public static final InMemoryCache INSTANCE = new InMemoryCache(false);

    private final boolean storing;
    private final Map<String, Object> entries = new ConcurrentHashMap<>();

    /**
     * Creates an empty in-memory cache.
     */
    public InMemoryCache() {
        this(true);
    }

    private InMemoryCache(boolean storing) {
        this.storing = storing;
    }

    @Override
    public <T> T get(String key, Class<T> clazz) {
        if (key == null || clazz == null) {
            return null;
        }
        Object value = this.entries.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            if (clazz.isAssignableFrom(ByteArrayInputStream.class)) {
                return clazz.cast(new ByteArrayInputStream(bytes));
            }
            if (clazz == byte[].class) {
                return clazz.cast(bytes.clone());
            }
        }
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    @Override
    public void set(String key, Object value) {
        if (!this.storing || key == null) {
            return;
        }
        if (value == null) {
            this.entries.remove(key);
        } else if (value instanceof InputStream) {
            this.entries.put(key, readAll((InputStream) value));
        } else if (value instanceof byte[]) {
            this.entries.put(key, ((byte[]) value).clone());
        } else {
            this.entries.put(key, value);
        }
    }

    @Override
    public List<String> getKeys(String filter) {
        List<String> keys = new ArrayList<>();
        for (String key : this.entries.keySet()) {
            if (filter == null || key.startsWith(filter)) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        return keys;
    }

    private static byte[] readAll(InputStream stream) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            stream.transferTo(buffer);
            return buffer.toByteArray();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
