/*
 * Chooses a StructureElement subclass for a structure dictionary from its "S" entry. The type is
 * first looked up in the role map of the StructureTree created most recently. A dictionary without
 * "S" becomes a new StructureTree, which replaces the cached one, so later lookups use that tree's
 * role map. Both reference overloads share this logic and pass the reference, not the dictionary,
 * to the constructors.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;

class StructureElementFactory {

  /**
   * Static and shared by every call, so it always holds the last StructureTree built by either
   * overload.
   */
  private static StructureTree cachedRootElement;
  /**
   * Index order drives the switch: positions 0–8 yield StructElementText, position 9 ("Figure")
   * yields FreeTextAnnotation, and any unlisted name yields GenericElement.
   */
  private final static NameIndex structureTypeNames = new NameIndex(
      "P", "H", "Span", "Quote", "Note", "Reference", "BibEntry", "Code",
      "Link", "Figure");

  static StructureElement createElement(PdfDictionary2 dic, StructureElement parent) {
    String structType = dic.containsKey("S") ? dic.get("S").toString() : null;
    String actualType = structType != null && cachedRootElement.getRoleMap() != null
        ? (String) cachedRootElement.getRoleMap().get(structType)
        : null;
    // This test depends on structType alone, because actualType is only non-null when structType
    // is. A role-mapped type wins over the raw one: if the map sends "MyPara" to "P", then "S" =
    // "MyPara" gives index 0 and a StructElementText.
    if (actualType != null || structType != null) {
      switch (structureTypeNames.indexOf(actualType != null ? actualType : structType)) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
          return new StructElementText(dic, parent);
        case 9:
          return new FreeTextAnnotation(dic, parent);
        default:
          return new GenericElement(dic, parent);
      }
    } else {
      cachedRootElement = new StructureTree(dic, parent);
      return cachedRootElement;
    }
  }

  /**
   * Same as the two-argument reference overload with no parent.
   */
  static StructureElement createElement(PdfReference dic) {
    return createElement(dic, null);
  }

  static StructureElement createElement(PdfReference dicReference, StructureElement parent) {
    PdfDictionary2 dic = dicReference.getDictionary();
    String structType = dic.containsKey("S") ? dic.get("S").toString() : null;
    String actualType = structType != null && cachedRootElement.getRoleMap() != null
        ? (String) cachedRootElement.getRoleMap().get(structType)
        : null;
    if (actualType != null || structType != null) {
      switch (structureTypeNames.indexOf(actualType != null ? actualType : structType)) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
          return new StructElementText(dicReference, parent);
        case 9:
          return new FreeTextAnnotation(dicReference, parent);
        default:
          return new GenericElement(dicReference, parent);
      }
    } else {
      cachedRootElement = new StructureTree(dicReference, parent);
      return cachedRootElement;
    }
  }

}
