/*
 * A plain mutable set of codestream coding options: a length, a layer count, precinct values, and
 * the flags usesSop, usesEph, usesMct, usesPrecincts and usesTiles. Fields start at 0, null and
 * false, and no setter validates its argument.
 */
package com.belvovio.viewer.internal.drawing.core.ps.internal.settings;

public class CodestreamSettings {

  private long length;
  private int layers;
  /**
   * The setter stores the caller's array and the getter returns that same array, so both sides see
   * later changes to it; null is stored as given.
   */
  private int[] precincts;
  private boolean usesSop;
  private boolean usesEph;
  private boolean usesMct;
  private boolean usesPrecincts;
  private boolean usesTiles;

  public long getLength() {
    return length;
  }

  public void setLength(long length) {
    this.length = length;
  }

  public int getLayers() {
    return layers;
  }

  public void setLayers(int layers) {
    this.layers = layers;
  }

  public int[] getPrecincts() {
    return precincts;
  }

  public void setPrecincts(int[] precincts) {
    this.precincts = precincts;
  }

  public boolean isUsesSop() {
    return usesSop;
  }

  public void setUsesSop(boolean usesSop) {
    this.usesSop = usesSop;
  }

  public boolean isUsesEph() {
    return usesEph;
  }

  public void setUsesEph(boolean usesEph) {
    this.usesEph = usesEph;
  }

  public boolean isUsesMct() {
    return usesMct;
  }

  public void setUsesMct(boolean usesMct) {
    this.usesMct = usesMct;
  }

  public boolean isUsesPrecincts() {
    return usesPrecincts;
  }

  public void setUsesPrecincts(boolean usesPrecincts) {
    this.usesPrecincts = usesPrecincts;
  }

  public boolean isUsesTiles() {
    return usesTiles;
  }

  public void setUsesTiles(boolean usesTiles) {
    this.usesTiles = usesTiles;
  }

}
