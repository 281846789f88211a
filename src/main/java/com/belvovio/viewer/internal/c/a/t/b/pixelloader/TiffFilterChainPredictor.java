/*
 * Writes bits per sample and samples per pixel as two separate steps over one helper, on filter
 * options that the constructor replaces with a new TiffOptions2(14). The helper copies the source
 * bits per sample, or {8, 8, 8} when tag 258 is absent, into the filter options and returns them.
 * Photometric defaults to 2 here.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelloader;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ArrayUtils;
import com.belvovio.viewer.internal.c.a.t.b.palettes.Matcher2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;
import com.belvovio.viewer.internal.drawing10.IntRectangle;

public class TiffFilterChainPredictor extends TiffFilterChainSimple {
  /**
   * Static and shared by all instances; passed directly to setBitsPerSample when the source has no
   * tag 258.
   */
  private static int[] defaultPredictors = new int[]{8, 8, 8};

  public TiffFilterChainPredictor(RasterImage3 simg, TiffOptions2 opts, IntRectangle rect) {
    super(simg, opts, rect.copy());
    // Runs after the super constructor, so the options it created are replaced before any apply
    // step can write to them.
    setFilterOptions(new TiffOptions2(14));
  }

  @Override
  public void applyBitsPerSample() {
    // Unlike the parent step, appends only the 0x102 entry; the 0x115 entry comes from
    // applySamplesPerPixel.
    TiffOptions2 new_opts = selectPredictors(getOptions());
    TiffTagEntry[] tags = new_opts.getTags();
    TiffTagEntry[] found = ArrayUtils.findAll(TiffTagEntry.class, BaseArray.asList(tags),
        new Matcher2() {
          @Override
          public boolean matches(Object v) {
            return ((TiffTagEntry) v).getUnsignedTag() == 0x102;
          }
        });
    TiffTagEntry e = found[0];
    getEntries().addItem(e);
  }

  @Override
  public void applyPhotometric() {
    TiffOptions2 its = getOptions();
    int value = 0x02;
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
  public void applySamplesPerPixel() {
    // Repeats the bits-per-sample write, so this step does not depend on applyBitsPerSample
    // running first; it expects a 0x115 (277) entry to exist afterwards.
    TiffOptions2 new_opts = selectPredictors(getOptions());
    TiffTagEntry[] tags = new_opts.getTags();
    TiffTagEntry[] found = ArrayUtils.findAll(TiffTagEntry.class, BaseArray.asList(tags),
        new Matcher2() {
          @Override
          public boolean matches(Object v) {
            return ((TiffTagEntry) v).getUnsignedTag() == 0x115;
          }
        });
    TiffTagEntry e = found[0];
    getEntries().addItem(e);
  }

  /**
   * Returns the object getFilterOptions holds, not a copy; opts is only read.
   */
  private TiffOptions2 selectPredictors(TiffOptions2 opts) {
    int[] value = defaultPredictors;
    if (opts.hasTag(258)) {
      value = opts.getBitsPerSample();
    }
    final TiffOptions2 res = getFilterOptions();
    res.setBitsPerSample(value);
    return res;
  }
}
