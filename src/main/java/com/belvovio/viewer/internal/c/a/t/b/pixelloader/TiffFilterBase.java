/*
 * Holds a source raster image, its TIFF options, a pixel rectangle and a growing list of tag
 * entries, and offers one empty apply method per tag step for subclasses to override. Overrides
 * read source values through getOptions() and append the entries they produce to the list returned
 * by getEntries(). collectEntries then merges that list with the source option tags, and its flag
 * decides which side wins when both carry the same tag number. The rectangle is fixed at
 * construction and falls back to the image bounds when empty.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelloader;

import com.belvovio.viewer.internal.components.engine.imaging.system.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ArrayUtils;
import com.belvovio.viewer.internal.c.a.t.b.palettes.Matcher2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

public class TiffFilterBase {
  /**
   * Image the pixels come from; its bounds are read only when the requested rectangle is empty.
   */
  private RasterImage3 sourceImage;
  /**
   * Owned rectangle: the constructor copies into it, so later changes to the caller's rectangle do
   * not reach it.
   */
  private IntRectangle pixelSettings = new IntRectangle();
  /**
   * Entries appended by subclass apply steps, in call order; nothing in this class checks for
   * duplicate tags.
   */
  private VersionedList<TiffTagEntry> filteredEntries;
  /**
   * Source options, never null after construction.
   */
  private TiffOptions2 filterOptionsBase;

  // An empty rectangle falls back to the bounds of imageToLoadPixelsFrom.
  protected TiffFilterBase(RasterImage3 imageToLoadPixelsFrom, TiffOptions2 defaultOptions, IntRectangle rect) {
    // Null image or options fail with ArgumentNullException3 before any field is assigned.
    if (imageToLoadPixelsFrom == null) {
      throw new ArgumentNullException3("imageToLoadPixelsFrom");
    }
    if (defaultOptions == null) {
      throw new ArgumentNullException3("options");
    }

    sourceImage = imageToLoadPixelsFrom;
    filterOptionsBase = defaultOptions;
    // Copies rect rather than keeping it; a null rect throws NullPointerException on this call.
    rect.copyTo(pixelSettings);
    filteredEntries = new VersionedList<TiffTagEntry>();

    // The test runs on the copy, and the image bounds then overwrite the whole copied rectangle.
    if (pixelSettings.isEmpty()) {
      imageToLoadPixelsFrom.getRectangle().copyTo(pixelSettings);
    }
  }

  public final TiffOptions2 getOptions() {
    return filterOptionsBase;
  }

  /**
   * Returns the internal rectangle itself, so a caller that mutates it changes the region later
   * apply steps read.
   */
  public final IntRectangle getPixelSettings() {
    return pixelSettings;
  }

  /**
   * Returns the live list, which is how subclass apply methods add the entries collectEntries
   * later reads.
   */
  public VersionedList<TiffTagEntry> getEntries() {
    return filteredEntries;
  }

  /**
   * Builds a fresh list on each call and leaves the entry list and options unchanged. Example:
   * option tags 256 and 259, entries 259' and 262; true gives [259', 262, 256], false gives [256,
   * 259, 262].
   */
  public VersionedList<TiffTagEntry> collectEntries(boolean filtered) {
    VersionedList<TiffTagEntry> result = new VersionedList<TiffTagEntry>();
    TiffTagEntry[] allTags = filterOptionsBase.getTags();

    if (filtered) {
      // Filtered entries first, then the option tags that no filtered entry covers.
      Iterator iterator = filteredEntries.getEnumerator();
      try {
        while (iterator.hasNext()) {
          result.addItem((TiffTagEntry) iterator.next());
        }
      } finally {
        // Disposes the iterator only when it is closeable, and does so even if iteration throws.
        if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
          ((CloseableIterator) iterator).dispose();
        }
      }

      for (final TiffTagEntry c : allTags) {
        // Tag number held in a one-element array that the anonymous matcher reads.
        final int[] tagId = new int[]{c.getUnsignedTag()};
        // Searches every filtered entry for each option tag, so the cost grows with options times
        // entries.
        TiffTagEntry[] challenger = ArrayUtils.findAll(TiffTagEntry.class, filteredEntries,
            new Matcher2() {
              @Override
              public boolean matches(Object v) {
                return ((TiffTagEntry) v).getUnsignedTag() == tagId[0];
              }
            });

        // A null result and an empty one both mean no filtered entry covers this tag.
        if (challenger == null || challenger.length == 0) {
          result.addItem(c);
        }
      }
    } else {
      for (TiffTagEntry e : allTags) {
        result.addItem(e);
      }

      // Filtered entries are only added where the options lack their tag.
      Iterator iterator = filteredEntries.getEnumerator();
      try {
        while (iterator.hasNext()) {
          TiffTagEntry e = (TiffTagEntry) iterator.next();
          // Checks the options, not result, so two filtered entries with the same tag that the
          // options lack are both added.
          if (!filterOptionsBase.hasTag(e.getUnsignedTag())) {
            result.addItem(e);
          }
        }
      } finally {
        if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
          ((CloseableIterator) iterator).dispose();
        }
      }
    }

    return result;
  }

  /**
   * Every apply method in this class has an empty body; a subclass that does not override a step
   * adds no entry for it.
   */
  public void applyHook1() {

  }

  public void applyHook2() {

  }

  public void applyImageWidth() {

  }

  public void applyImageLength() {

  }

  public void applyBitsPerSample() {

  }

  public void applyCompression() {

  }

  public void applyPhotometric() {

  }

  public void applyHook3() {

  }

  public void applyHook4() {

  }

  public void applyHook5() {

  }

  public void applyHook6() {

  }

  public void applyHook7() {

  }

  public void applyHook8() {

  }

  public void applyHook9() {

  }

  public void applyHook10() {

  }

  public void applyHook11() {

  }

  public void applyHook12() {

  }

  public void applyHook13() {

  }

  public void applyHook14() {

  }

  public void applyHook15() {

  }

  public void applyHook16() {

  }

  public void applyHook17() {

  }

  public void applyHook18() {

  }

  public void applyHook19() {

  }

  public void applyHook20() {

  }

  public void applyHook21() {

  }

  public void applyHook22() {

  }

  public void applyHook23() {

  }

  public void applyHook24() {

  }

  public void applyHook25() {

  }

  public void applyHook26() {

  }

  public void applyHook27() {

  }

  public void applyHook28() {

  }

  public void applyHook29() {

  }

  public void applyHook30() {

  }

  public void applyHook31() {

  }

  public void applyHook32() {

  }

  public void applyHook33() {

  }

  public void applyHook34() {

  }

  public void applyHook35() {

  }

  /**
   * The tag-named steps below are no-ops here as well; TiffFilterChain and its subclasses override
   * some of them to write values.
   */
  public void applyStripOffsets() {
  }

  public void applyRowsPerStrip() {
  }

  public void applyStripByteCounts() {
  }

  public void applyXResolution() {
  }

  public void applyYResolution() {
  }

  public void applyResolutionUnit() {
  }

  public void applyColorMap() {
  }

  public void applySamplesPerPixel() {
  }

  /**
   * TiffFilterChain and the filters derived from it override only tag-named steps, never a
   * numbered hook.
   */
  public void applyHook36() {

  }

  public void applyHook37() {

  }

  public void applyHook38() {

  }

  public void applyHook39() {

  }

  public void applyHook40() {

  }

  public void applyHook41() {

  }

  public void applyHook42() {

  }

  public void applyHook43() {

  }

  public void applyHook44() {

  }

  public void applyHook45() {

  }

  public void applyHook46() {

  }

  public void applyHook47() {

  }

  public void applyHook48() {

  }

  public void applyHook49() {

  }

  public void applyHook50() {

  }

  public void applyHook51() {

  }

  public void applyHook52() {

  }

  public void applyHook53() {

  }

  public void applyHook54() {

  }

  public void applyHook55() {

  }

  public void applyHook56() {

  }

  public void applyHook57() {

  }

  public void applyHook58() {

  }

  public void applyHook59() {

  }

  public void applyHook60() {

  }

  public void applyHook61() {

  }

  public void applyHook62() {

  }

  public void applyHook63() {

  }

  public void applyHook64() {

  }

  public void applyHook65() {

  }

  public void applyHook66() {

  }

  public void applyHook67() {

  }

  public void applyHook68() {

  }

  public void applyHook69() {

  }

  public void applyHook70() {

  }

  public void applyHook71() {

  }

  public void applyHook72() {

  }

  public void applyHook73() {

  }

  public void applyHook74() {

  }

  public void applyHook75() {

  }

  public void applyHook76() {

  }

  /**
   * Last hook; like the others it leaves the entries and options unchanged.
   */
  public void applyHook77() {

  }
}
