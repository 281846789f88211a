/*
 * Keeps a table that swaps one color for another. putColor rejects null colors. It stores a pair,
 * or removes the entry when a color maps to itself. mapColor returns the replacement, or the input
 * color when there is none. The Map constructor fills the table through putAllColors. hintKey and
 * defaultKey are static and shared by every instance.
 */
package com.belvovio.viewer.internal.emf.codec;

import com.belvovio.viewer.internal.mime.graphics.metafile.rendering.hints.RenderingHintKey;
import com.belvovio.viewer.internal.emf.error.EmfException;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ColorMap {
    public static RenderingHints.Key hintKey = new RenderingHintKey(1, "");
    public static RenderingHints.Key defaultKey;

    static {
        // defaultKey refers to the same key object as hintKey, so both names stand for one
        // rendering hint.
        ColorMap.defaultKey = ColorMap.hintKey;
    }

	private HashMap colorMap;
	private HashMap cache = null;

	public ColorMap(int capacity) {
      colorMap = new HashMap();
    }
	public ColorMap(Map cm) throws EmfException {
		this(16);
		putAllColors(cm);
	}
	public void putAllColors(Map cm) throws EmfException {
		Iterator it = cm.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			// Entries are checked one at a time, so a bad entry throws after the entries before it
			// have already been stored.
			if (entry.getKey() instanceof Color && entry.getValue() instanceof Color) {
				putColor((Color)entry.getKey(), (Color)entry.getValue());
			}
			else {
				throw new EmfException("colorMap must contain Color to Color entries only.");
			}
		}
	}

	public void putColor(Color pk, Color pv) throws EmfException {
		if (pk == null)
			throw new EmfException("key can't be null");
		if (pv == null)
			throw new EmfException("value can't be null");
		// Color.equals compares the RGBA value. For example, putColor(RED, BLUE) followed by
		// putColor(RED, RED) deletes the entry, and RED then maps to itself again.
		if (pk.equals(pv)) {
			colorMap.remove(pk);
		} else {
			colorMap.put(pk, pv);
		}
	}

	public Color mapColor(final Color fc) {
		// Keys are never null, so a null argument finds nothing and is returned unchanged.
		Color mc = (Color) colorMap.get(fc);
		if (mc != null) {
			return mc;
		}

		return fc;
	}

}
