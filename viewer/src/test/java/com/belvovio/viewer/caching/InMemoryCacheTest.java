package com.belvovio.viewer.caching;

import com.belvovio.viewer.results.Resource;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class InMemoryCacheTest {
    @Test
    void storesStreamsAndBytesAndFindsResourceKeys() throws IOException {
        final InMemoryCache cache = new InMemoryCache();
        final String pageKey = CacheKeys.getPageKey(1, ".html");
        cache.set(pageKey, new ByteArrayInputStream("<p>1</p>".getBytes(StandardCharsets.UTF_8)));
        cache.set(CacheKeys.getResourceKey(1, new Resource("f0.css", false)), new byte[]{1, 2, 3});
        cache.set(CacheKeys.getResourceKey(2, new Resource("f1.css", false)), new byte[]{4});

        try (InputStream page = cache.get(pageKey, InputStream.class)) {
            assertEquals("<p>1</p>", new String(page.readAllBytes(), StandardCharsets.UTF_8));
        }
        final String filter = CacheKeys.getResourceFilter(1);
        assertEquals(Collections.singletonList("p1_f0.css"), cache.getKeys(filter));
        assertEquals("f0.css", CacheKeys.toResource("p1_f0.css", filter).getFileName());
        assertArrayEquals(new byte[]{1, 2, 3}, cache.get("p1_f0.css", byte[].class));
    }

    @Test
    void sharedInstanceStoresNothing() {
        InMemoryCache.INSTANCE.set("key", "value");
        assertNull(InMemoryCache.INSTANCE.get("key", String.class));
        assertEquals(0, CacheHelper.getCachedPageCount(InMemoryCache.INSTANCE));
    }
}
