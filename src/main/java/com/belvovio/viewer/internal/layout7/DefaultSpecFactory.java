/*
 * Gives each renderer built here a StyleSpec chosen by the context's ODF version from one of two
 * static maps filled once at class load.
 */
package com.belvovio.viewer.internal.layout7;

class DefaultSpecFactory extends StyledTextRenderer {
  private static SpecMap defaultSpecs = new SpecMap();
  private static SpecMap scaledSpecs = new SpecMap();

  static {
    defaultSpecs.put(1, new StyleSpec(new WeightedLayout(0, 12, null)));
    defaultSpecs.put(33, new StyleSpec(new WeightedLayout(0, 0, null)));
    defaultSpecs.put(41, new StyleSpec(new WeightedLayout(0, 1, null)));
    scaledSpecs.put(1, new StyleSpec(new WeightedLayout(0, 12, DiagramPoint.of(75.0))));
    scaledSpecs.put(33, new StyleSpec(new WeightedLayout(0, 0, DiagramPoint.of(75.0))));
  }

  DefaultSpecFactory(TableContext context) {
    super(context);
    // The scaled map, whose layouts carry DiagramPoint.of(75.0), is used when inset or outline is
    // enabled; it holds keys 1 and 33 only.
    setStyle(!isInsetEnabled() && !isOutlineEnabled() ? defaultSpecs.get(context.getOdfVersion()) : scaledSpecs.get(context.getOdfVersion()));
  }
}
