/*
 * Builds a static table of default transform styles keyed by integer codes, and on construction
 * applies the entry whose key equals the collection's version value to the inherited renderer.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultStyles
  extends StyledTextRenderer
{
  private static IntObjectMap defaultStyleMap = new IntObjectMap();
  
  static {
    defaultStyleMap.put(1, new TransformStyle(new TransformEntry(0, 14, DiagramPoint.toUnits(20.0D))));
    
    defaultStyleMap.put(33, new TransformStyle(new TransformEntry(0, 0, DiagramPoint.toUnits(20.0D))));
    // Keys from 35 upward take consecutive STYLE_VALUES entries. Key 41 is stored after the loop,
    // so it keeps its own entry even if the loop reaches that key.
    for (int i = 0; i < DiagramPoint.STYLE_VALUES.length; i++) {
      defaultStyleMap.put(i + 35, new TransformStyle(new TransformEntry(0, DiagramPoint.STYLE_VALUES[i], DiagramPoint.toUnits(20.0D))));
    }
    defaultStyleMap.put(41, new TransformStyle(new TransformEntry(0, 0, DiagramPoint.toUnits(95.0D))));
  }
  
  DefaultStyles(TableContext styleCollection)
  {
    super(styleCollection);
    setStyle(defaultStyleMap.get(styleCollection.getOdfVersion()));
  }
}
