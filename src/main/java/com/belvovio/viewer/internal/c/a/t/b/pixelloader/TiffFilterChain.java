/*
 * Writes a second set of TIFF options, separate from the source options, one tag per apply step.
 * Each step takes the source value when the source options carry that tag, else a fixed default,
 * stores it in the filter options through a setter, finds the matching entry among the filter
 * options' tags and appends it to the base entry list. Width and length come from the pixel
 * rectangle instead of the source options, so a cropped region yields its own size. Most steps
 * expect the setter to have produced the entry they look up.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelloader;

import com.belvovio.viewer.internal.components.engine.imaging.system.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.decoder.Rational;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ArrayUtils;
import com.belvovio.viewer.internal.c.a.t.b.palettes.Matcher2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;
import com.belvovio.viewer.internal.drawing10.IntRectangle;

public class TiffFilterChain extends TiffFilterBase {
  /**
   * Output options, created per instance; after setFilterOptions swaps them, later steps write to
   * the new object while entries already added stay in the list.
   */
  private TiffOptions2 filterOptions = new TiffOptions2(13);

  public TiffFilterChain(RasterImage3 simg, TiffOptions2 opts, IntRectangle rect) {
    super(simg, opts, rect.copy());
  }

  public final TiffOptions2 getFilterOptions() {
    return filterOptions;
  }

  /**
   * Null is rejected so every apply step can call methods on the result without a check.
   */
  public final void setFilterOptions(TiffOptions2 value) {
    if (value == null) {
      throw new ArgumentNullException3("value");
    }
    filterOptions = value;
  }

  @Override
  public void applyImageWidth() {
    TiffOptions2 so = getFilterOptions();
    // The mask widens the int width to an unsigned long: 640 becomes 640L, and a negative int such
    // as -1 becomes 4294967295L.
    so.setImageWidth(getPixelSettings().getWidth() & 0xffffffffL);
    TiffTagEntry[] tags = so.getTags();
    // 0x100 is tag 256, ImageWidth in TIFF.
    TiffTagEntry[] found = ArrayUtils.findAll(TiffTagEntry.class, BaseArray.asList(tags),
        new Matcher2() {
          @Override
          public boolean matches(Object v) {
            return ((TiffTagEntry) v).getUnsignedTag() == 0x100;
          }
        });
    // Relies on the setter above having produced a 0x100 entry; only the first match is appended.
    TiffTagEntry e = found[0];
    getEntries().addItem(e);
  }

  @Override
  public void applyImageLength() {
    TiffOptions2 so = getFilterOptions();
    // Same unsigned widening as the width, applied to the rectangle height for tag 0x101 (257).
    so.setImageLength(getPixelSettings().getHeight() & 0xffffffffL);
    TiffTagEntry[] tags = so.getTags();
    TiffTagEntry[] found = ArrayUtils.findAll(TiffTagEntry.class, BaseArray.asList(tags),
        new Matcher2() {
          @Override
          public boolean matches(Object v) {
            return ((TiffTagEntry) v).getUnsignedTag() == 0x101;
          }
        });
    TiffTagEntry e = found[0];
    getEntries().addItem(e);
  }

  @Override
  public void applyBitsPerSample() {
    TiffOptions2 its = getOptions();
    // One bit per sample is the default when the source lacks tag 258, which is 0x102 in the
    // matcher below.
    int[] value = new int[]{1};
    if (its.hasTag(258)) {
      value = its.getBitsPerSample();
    }

    TiffOptions2 it = getFilterOptions();
    it.setBitsPerSample(value);

    TiffTagEntry[] tags = it.getTags();
    TiffTagEntry[] found = ArrayUtils.findAll(TiffTagEntry.class, BaseArray.asList(tags),
        new Matcher2() {
          @Override
          public boolean matches(Object v) {
            // Also matches 0x115 (277, SamplesPerPixel), and the loop appends every match, so this
            // step adds as many entries as it finds, possibly none.
            return ((TiffTagEntry) v).getUnsignedTag() == 0x102 || ((TiffTagEntry) v).getUnsignedTag() == 0x115;
          }
        });
    for (TiffTagEntry e : found) {
      getEntries().addItem(e);
    }
  }

  @Override
  public void applyCompression() {
    TiffOptions2 its = getOptions();
    // Compression defaults to 1 when the source lacks tag 259 (0x103).
    int value = 0x01;
    if (its.hasTag(259)) {
      value = its.getCompression();
    }

    TiffOptions2 it = getFilterOptions();
    it.setCompression(value);

    TiffTagEntry[] tags = it.getTags();
    TiffTagEntry[] found = ArrayUtils.findAll(TiffTagEntry.class, BaseArray.asList(tags),
        new Matcher2() {
          @Override
          public boolean matches(Object v) {
            return ((TiffTagEntry) v).getUnsignedTag() == 0x103;
          }
        });
    TiffTagEntry e = found[0];
    getEntries().addItem(e);
  }

  @Override
  public void applyPhotometric() {
    TiffOptions2 its = getOptions();
    // Photometric defaults to 0 here; TiffFilterChainExtended and TiffFilterChainPredictor
    // override this step with defaults 3 and 2.
    int value = 0x00;
    if (its.hasTag(262)) {
      value = its.getPhotometric();
    }

    TiffOptions2 it = getFilterOptions();
    it.setPhotometric(value);

    TiffTagEntry[] tags = it.getTags();
    TiffTagEntry[] found = ArrayUtils.findAll(TiffTagEntry.class, BaseArray.asList(tags),
        new Matcher2() {
          @Override
          public boolean matches(Object v) {
            return ((TiffTagEntry) v).getUnsignedTag() == 0x106;
          }
        });
    TiffTagEntry e = found[0];
    getEntries().addItem(e);
  }

  @Override
  public void applyStripOffsets() {
    TiffOptions2 its = getOptions();
    // A single offset of 0 is used when the source lacks tag 273 (0x111).
    long[] value = new long[]{0L};
    if (its.hasTag(273)) {
      value = its.getStripOffsets();
    }

    TiffOptions2 it = getFilterOptions();
    it.setStripOffsets(value);

    TiffTagEntry[] tags = it.getTags();
    TiffTagEntry[] found = ArrayUtils.findAll(TiffTagEntry.class, BaseArray.asList(tags),
        new Matcher2() {
          @Override
          public boolean matches(Object v) {
            return ((TiffTagEntry) v).getUnsignedTag() == 0x111;
          }
        });
    TiffTagEntry e = found[0];
    getEntries().addItem(e);
  }

  @Override
  public void applyRowsPerStrip() {
    TiffOptions2 its = getOptions();
    // Rows per strip defaults to 0xffffffff, the largest unsigned 32-bit value 4294967295, when
    // tag 278 (0x116) is absent.
    long value = 0xffffffffL;
    if (its.hasTag(278)) {
      value = its.getRowsPerStrip();
    }

    TiffOptions2 it = getFilterOptions();
    it.setRowsPerStrip(value);

    TiffTagEntry[] tags = it.getTags();
    TiffTagEntry[] found = ArrayUtils.findAll(TiffTagEntry.class, BaseArray.asList(tags),
        new Matcher2() {
          @Override
          public boolean matches(Object v) {
            return ((TiffTagEntry) v).getUnsignedTag() == 0x116;
          }
        });
    TiffTagEntry e = found[0];
    getEntries().addItem(e);
  }

  @Override
  public void applyStripByteCounts() {
    TiffOptions2 its = getOptions();
    // One byte count of 0 is used when the source lacks tag 279 (0x117).
    long[] value = new long[]{0L};
    if (its.hasTag(279)) {
      value = its.getStripByteCounts();
    }

    TiffOptions2 it = getFilterOptions();
    it.setStripByteCounts(value);

    TiffTagEntry[] tags = it.getTags();
    TiffTagEntry[] found = ArrayUtils.findAll(TiffTagEntry.class, BaseArray.asList(tags),
        new Matcher2() {
          @Override
          public boolean matches(Object v) {
            return ((TiffTagEntry) v).getUnsignedTag() == 0x117;
          }
        });
    TiffTagEntry e = found[0];
    getEntries().addItem(e);
  }

  @Override
  public void applyXResolution() {
    TiffOptions2 its = getOptions();
    // Defaults to the rational 96 when tag 282 (0x11A) is absent.
    Rational value = new Rational(96L);
    if (its.hasTag(282)) {
      value = its.getXResolution();
    }

    TiffOptions2 it = getFilterOptions();
    it.setXResolution(value);

    TiffTagEntry[] tags = it.getTags();
    TiffTagEntry[] found = ArrayUtils.findAll(TiffTagEntry.class, BaseArray.asList(tags),
        new Matcher2() {
          @Override
          public boolean matches(Object v) {
            return ((TiffTagEntry) v).getUnsignedTag() == 0x11A;
          }
        });
    TiffTagEntry e = found[0];
    getEntries().addItem(e);
  }

  @Override
  public void applyYResolution() {
    TiffOptions2 its = getOptions();
    // Checked apart from the X step, so a source may supply one axis and not the other; tag 283 is
    // 0x11B.
    Rational value = new Rational(96L);
    if (its.hasTag(283)) {
      value = its.getYResolution();
    }

    TiffOptions2 it = getFilterOptions();
    it.setYResolution(value);

    TiffTagEntry[] tags = it.getTags();
    TiffTagEntry[] found = ArrayUtils.findAll(TiffTagEntry.class, BaseArray.asList(tags),
        new Matcher2() {
          @Override
          public boolean matches(Object v) {
            return ((TiffTagEntry) v).getUnsignedTag() == 0x11B;
          }
        });
    TiffTagEntry e = found[0];
    getEntries().addItem(e);
  }

  @Override
  public void applyResolutionUnit() {
    TiffOptions2 its = getOptions();
    // Resolution unit defaults to 2 when tag 296 (0x128) is absent.
    int value = 0x02;
    if (its.hasTag(296)) {
      value = its.getResolutionUnit();
    }

    TiffOptions2 it = getFilterOptions();
    it.setResolutionUnit(value);

    TiffTagEntry[] tags = it.getTags();
    TiffTagEntry[] found = ArrayUtils.findAll(TiffTagEntry.class, BaseArray.asList(tags),
        new Matcher2() {
          @Override
          public boolean matches(Object v) {
            return ((TiffTagEntry) v).getUnsignedTag() == 0x128;
          }
        });
    TiffTagEntry e = found[0];
    getEntries().addItem(e);
  }
}
