/*
 * Builds on the simple chain with a photometric default of 3 and a color-map step that also sets a
 * predictor from the source bits per sample. The map written is the filter options' own unless the
 * source supplies tag 320 (0x140).
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelloader;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ArrayUtils;
import com.belvovio.viewer.internal.c.a.t.b.palettes.Matcher2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.PredictorType;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;
import com.belvovio.viewer.internal.drawing10.IntRectangle;

public class TiffFilterChainExtended extends TiffFilterChainSimple {
  public TiffFilterChainExtended(RasterImage3 simg, TiffOptions2 opts, IntRectangle rect) {
    super(simg, opts, rect.copy());
  }

  @Override
  public void applyPhotometric() {
    TiffOptions2 its = getOptions();
    int value = 0x03;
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
  public void applyColorMap() {
    TiffOptions2 its = getOptions();
    TiffOptions2 it = getFilterOptions();
    // Read without checking tag 258, so only null is guarded; the first element decides: {8, 8, 8}
    // gives the eight-bit predictor, {16} or null the default. The mask keeps the low 16 bits, so
    // 65544 (0x10008) would also count as 8.
    final int[] bps = its.getBitsPerSample();
    it.setPredictor(bps != null && (bps[0] & 0xffff) == 8
        ? PredictorType.getEightBit()
        : PredictorType.getDefault());

    // Starts from the map the filter options already hold, so without a source map the setter
    // below writes that same value back.
    int[] value = it.getColorMap();
    if (its.hasTag(320)) {
      value = its.getColorMap();
    }
    it.setColorMap(value);

    TiffTagEntry[] tags = it.getTags();
    TiffTagEntry[] found = ArrayUtils.findAll(TiffTagEntry.class, BaseArray.asList(tags),
        new Matcher2() {
          @Override
          public boolean matches(Object v) {
            return ((TiffTagEntry) v).getUnsignedTag() == 0x140;
          }
        });
    TiffTagEntry e = found[0];
    getEntries().addItem(e);
  }
}
