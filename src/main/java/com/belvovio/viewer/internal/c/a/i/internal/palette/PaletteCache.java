/*
 * Loads named binary palette resources on demand and keeps each loaded byte array in a shared
 * static map only while something else still references it. Every public getter forwards a fixed
 * key to loadPalette. Under the map's lock, loadPalette returns the live cached array, or reads
 * the resource and caches it through a WeakReference. The first load also starts a Timer that
 * purges entries whose arrays the garbage collector has cleared. The Timer shuts itself down once
 * the map is empty, so a later load starts a new one. clearCache empties the map without touching
 * the timer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.palette;

import com.belvovio.viewer.internal.c.a.i.internal.helpers.ArrayHelper2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public final class PaletteCache {
	/**
	 * Maps each key to a weak reference, so the cache never keeps an array alive by itself. The
	 * synchronized wrapper uses the map object itself as its lock, which is why loadPalette and
	 * CacheCleaner both synchronize on cache. That makes each lookup-then-load and each
	 * scan-then-remove a single step relative to the other and to the wrapper's own calls such as
	 * clear.
	 */
	private static final Map<String, WeakReference<byte[]>> cache = Collections.synchronizedMap(new HashMap<String, WeakReference<byte[]>>(95));
	/**
	 * Read and written only under the cache lock, in loadPalette and CacheCleaner.run. Null means
	 * no cleanup is scheduled.
	 */
	private static Timer cleanupTimer = null;

	private PaletteCache() {
	}

	/**
	 * Like every getter down to getWaldoColorType0R, this only passes a fixed key to loadPalette.
	 * The key is also spliced into the resource name, so changing a key string changes which
	 * resource is read.
	 */
	public static byte[] getPalette1903C() {
		return loadPalette("Palette1903C");
	}

	public static byte[] getPalette1903K() {
		return loadPalette("Palette1903K");
	}

	public static byte[] getPalette1903M() {
		return loadPalette("Palette1903M");
	}

	public static byte[] getPalette1903Y() {
		return loadPalette("Palette1903Y");
	}

	public static byte[] getPalette1908C() {
		return loadPalette("Palette1908C");
	}

	public static byte[] getPalette1908K() {
		return loadPalette("Palette1908K");
	}

	public static byte[] getPalette1908M() {
		return loadPalette("Palette1908M");
	}

	public static byte[] getPalette1908Y() {
		return loadPalette("Palette1908Y");
	}

	public static byte[] getPalette1909A() {
		return loadPalette("Palette1909A");
	}

	public static byte[] getPalette1909B() {
		return loadPalette("Palette1909B");
	}

	public static byte[] getPalette1909L() {
		return loadPalette("Palette1909L");
	}

	public static byte[] getPalette190AC() {
		return loadPalette("Palette190AC");
	}

	public static byte[] getPalette190AK() {
		return loadPalette("Palette190AK");
	}

	public static byte[] getPalette190AM() {
		return loadPalette("Palette190AM");
	}

	public static byte[] getPalette190AY() {
		return loadPalette("Palette190AY");
	}

	public static byte[] getPalette190BC() {
		return loadPalette("Palette190BC");
	}

	public static byte[] getPalette190BK() {
		return loadPalette("Palette190BK");
	}

	public static byte[] getPalette190BM() {
		return loadPalette("Palette190BM");
	}

	public static byte[] getPalette190BY() {
		return loadPalette("Palette190BY");
	}

	public static byte[] getPalette1911C() {
		return loadPalette("Palette1911C");
	}

	public static byte[] getPalette1911K() {
		return loadPalette("Palette1911K");
	}

	public static byte[] getPalette1911M() {
		return loadPalette("Palette1911M");
	}

	public static byte[] getPalette1911Y() {
		return loadPalette("Palette1911Y");
	}

	public static byte[] getPalette1912C() {
		return loadPalette("Palette1912C");
	}

	public static byte[] getPalette1912K() {
		return loadPalette("Palette1912K");
	}

	public static byte[] getPalette1912M() {
		return loadPalette("Palette1912M");
	}

	public static byte[] getPalette1912Y() {
		return loadPalette("Palette1912Y");
	}

	public static byte[] getPalette1914C() {
		return loadPalette("Palette1914C");
	}

	public static byte[] getPalette1914K() {
		return loadPalette("Palette1914K");
	}

	public static byte[] getPalette1914M() {
		return loadPalette("Palette1914M");
	}

	public static byte[] getPalette1914Y() {
		return loadPalette("Palette1914Y");
	}

	public static byte[] getPalette1915C() {
		return loadPalette("Palette1915C");
	}

	public static byte[] getPalette1915K() {
		return loadPalette("Palette1915K");
	}

	public static byte[] getPalette1915M() {
		return loadPalette("Palette1915M");
	}

	public static byte[] getPalette1915Y() {
		return loadPalette("Palette1915Y");
	}

	public static byte[] getPalette1916C() {
		return loadPalette("Palette1916C");
	}

	public static byte[] getPalette1916K() {
		return loadPalette("Palette1916K");
	}

	public static byte[] getPalette1916M() {
		return loadPalette("Palette1916M");
	}

	public static byte[] getPalette1916Y() {
		return loadPalette("Palette1916Y");
	}

	public static byte[] getPalette1917C() {
		return loadPalette("Palette1917C");
	}

	public static byte[] getPalette1917K() {
		return loadPalette("Palette1917K");
	}

	public static byte[] getPalette1917M() {
		return loadPalette("Palette1917M");
	}

	public static byte[] getPalette1917Y() {
		return loadPalette("Palette1917Y");
	}

	public static byte[] getPalette191AC() {
		return loadPalette("Palette191AC");
	}

	public static byte[] getPalette191AK() {
		return loadPalette("Palette191AK");
	}

	public static byte[] getPalette191AM() {
		return loadPalette("Palette191AM");
	}

	public static byte[] getPalette191AY() {
		return loadPalette("Palette191AY");
	}

	public static byte[] getPalette191BC() {
		return loadPalette("Palette191BC");
	}

	public static byte[] getPalette191BK() {
		return loadPalette("Palette191BK");
	}

	public static byte[] getPalette191BM() {
		return loadPalette("Palette191BM");
	}

	public static byte[] getPalette191BY() {
		return loadPalette("Palette191BY");
	}

	public static byte[] getPalette191CC() {
		return loadPalette("Palette191CC");
	}

	public static byte[] getPalette191CK() {
		return loadPalette("Palette191CK");
	}

	public static byte[] getPalette191CM() {
		return loadPalette("Palette191CM");
	}

	public static byte[] getPalette191CY() {
		return loadPalette("Palette191CY");
	}

	public static byte[] getPalette191DC() {
		return loadPalette("Palette191DC");
	}

	public static byte[] getPalette191DK() {
		return loadPalette("Palette191DK");
	}

	public static byte[] getPalette191DM() {
		return loadPalette("Palette191DM");
	}

	public static byte[] getPalette191DY() {
		return loadPalette("Palette191DY");
	}

	public static byte[] getPalette191EB() {
		return loadPalette("Palette191EB");
	}

	public static byte[] getPalette191EG() {
		return loadPalette("Palette191EG");
	}

	public static byte[] getPalette191ER() {
		return loadPalette("Palette191ER");
	}

	public static byte[] getPalette191FB() {
		return loadPalette("Palette191FB");
	}

	public static byte[] getPalette191FG() {
		return loadPalette("Palette191FG");
	}

	public static byte[] getPalette191FR() {
		return loadPalette("Palette191FR");
	}

	public static byte[] getPalette1920B() {
		return loadPalette("Palette1920B");
	}

	public static byte[] getPalette1920G() {
		return loadPalette("Palette1920G");
	}

	public static byte[] getPalette1920R() {
		return loadPalette("Palette1920R");
	}

	public static byte[] getPalette1923C() {
		return loadPalette("Palette1923C");
	}

	public static byte[] getPalette1923K() {
		return loadPalette("Palette1923K");
	}

	public static byte[] getPalette1923M() {
		return loadPalette("Palette1923M");
	}

	public static byte[] getPalette1923Y() {
		return loadPalette("Palette1923Y");
	}

	public static byte[] getPalette1924C() {
		return loadPalette("Palette1924C");
	}

	public static byte[] getPalette1924K() {
		return loadPalette("Palette1924K");
	}

	public static byte[] getPalette1924M() {
		return loadPalette("Palette1924M");
	}

	public static byte[] getPalette1924Y() {
		return loadPalette("Palette1924Y");
	}

	public static byte[] getPalette1925C() {
		return loadPalette("Palette1925C");
	}

	public static byte[] getPalette1925K() {
		return loadPalette("Palette1925K");
	}

	public static byte[] getPalette1925M() {
		return loadPalette("Palette1925M");
	}

	public static byte[] getPalette1925Y() {
		return loadPalette("Palette1925Y");
	}

	public static byte[] getPalette0E0CA() {
		return loadPalette("Palette0E0CA");
	}

	public static byte[] getPalette0E0CB() {
		return loadPalette("Palette0E0CB");
	}

	public static byte[] getPalette0E0CL() {
		return loadPalette("Palette0E0CL");
	}

	public static byte[] getPalette0E18A() {
		return loadPalette("Palette0E18A");
	}

	public static byte[] getPalette0E18B() {
		return loadPalette("Palette0E18B");
	}

	public static byte[] getPalette0E18L() {
		return loadPalette("Palette0E18L");
	}

	public static byte[] getPalette0E21A() {
		return loadPalette("Palette0E21A");
	}

	public static byte[] getPalette0E21B() {
		return loadPalette("Palette0E21B");
	}

	public static byte[] getPalette0E21L() {
		return loadPalette("Palette0E21L");
	}

	public static byte[] getPalette0E22A() {
		return loadPalette("Palette0E22A");
	}

	public static byte[] getPalette0E22B() {
		return loadPalette("Palette0E22B");
	}

	public static byte[] getPalette0E22L() {
		return loadPalette("Palette0E22L");
	}

	public static byte[] getPalette240C() {
		return loadPalette("Palette240C");
	}

	public static byte[] getWaldoColorType0B() {
		return loadPalette("WaldoColorType0B");
	}

	public static byte[] getWaldoColorType0G() {
		return loadPalette("WaldoColorType0G");
	}

	public static byte[] getWaldoColorType0R() {
		return loadPalette("WaldoColorType0R");
	}

	/**
	 * Returns the cached array for key while its WeakReference still holds it. Otherwise it reads
	 * the resource named "CdrColorPalettes." + key + ".dat" and caches the result. Callers receive
	 * the cached instance itself: two calls made while the first result is still strongly held
	 * return the same array, and writes to it are seen by later callers. Once every holder drops
	 * it and it is collected, the next call reads the resource again into a new array.
	 */
	private static byte[] loadPalette(String key) {
		// The whole check-load-store runs under one lock, so two threads asking for the same
		// missing key read the resource once. Loads of different keys also wait on each other.
		synchronized (cache) {
			byte[] palette = null;
			WeakReference firstTemp;
			firstTemp = cache.get(key);
			if (firstTemp != null) {
				// get() returns null when the array has been collected but the cleaner has not yet
				// removed its entry, and that case falls through to a reload.
				palette = (byte[]) firstTemp.get();
			}
			if (palette != null) {
				return palette;
			}
			palette = ArrayHelper2.readResourceBytes("CdrColorPalettes." + key + ".dat");
			// put replaces any stale entry for key. The local variable keeps the new array
			// strongly reachable until it is returned, so it cannot be collected between load and
			// return.
			cache.put(key, new WeakReference(palette));
			// a daemon timer periodically drops entries whose arrays have been collected
			if (cleanupTimer == null) {
				// The first purge runs five minutes after this load and then every five minutes at
				// a fixed rate. The null check under the lock means only one timer is created at a
				// time.
				cleanupTimer = new Timer(true);
				cleanupTimer.scheduleAtFixedRate(new CacheCleaner(cache), TimeUnit.MINUTES.toMillis(5), TimeUnit.MINUTES.toMillis(5));
			}
			return palette;
		}
	}

	/**
	 * Drops every entry, but arrays already handed out stay valid for their holders. The next
	 * getter call reads a fresh array even if an old one is still alive. The timer keeps running
	 * until its next run finds the map empty and cancels itself.
	 */
	public static void clearCache() {
		cache.clear();
	}

	/**
	 * TimerTask that runs on the timer's own thread. It keeps a reference to the same map
	 * loadPalette uses and resets the outer cleanupTimer field.
	 */
	private static class CacheCleaner extends TimerTask {
		private final Map<String, WeakReference<byte[]>> cache;

		CacheCleaner(Map<String, WeakReference<byte[]>> cache) {
			this.cache = cache;
		}

		@Override
		public void run() {
			// A ConcurrentModificationException ends this run silently, and any dead entries it
			// missed are found on the next run.
			try {
				synchronized (cache) {
					// Dead keys are gathered first and removed in a second loop, because removing
					// entries inside the for-each over entrySet would throw
					// ConcurrentModificationException. Example: with key A live and key B
					// collected, keys becomes [B] and only B is removed.
					List<String> keys = new ArrayList<String>(cache.size());
					for (Map.Entry<String, WeakReference<byte[]>> item : cache.entrySet()) {
						if (item.getValue().get() == null) {
							keys.add(item.getKey());
						}
					}
					for (String key : keys) {
						cache.remove(key);
					}
					// nothing left to watch: stop the timer until the next load
					if (cache.isEmpty()) {
						cleanupTimer.cancel();
						Thread.currentThread().interrupt();
						// A cancelled Timer rejects new tasks, so the field must be reset for
						// loadPalette's null check to build a replacement.
						cleanupTimer = null;
					}
				}
			} catch (ConcurrentModificationException ignored) {
			}
		}
	}
}
