package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

/**
 * Base class that converts element attributes to style declarations.
 */
abstract class CellAttributeApplier {
   /**
    * This one table serves both attributes: valign uses indices 0 to 3 and dir uses 4 and 5.
    * Inserting a keyword anywhere but at the end shifts the case numbers below.
    */
   private static final NameIndex alignKeywords = new NameIndex("top", "middle", "bottom", "baseline", "ltr", "rtl");

   /**
    * Converts the attributes of the element to style declarations.
    *
    * @param node The source element.
    * @param styles The container for generated declarations.
    * @param flags Bit 1 set skips the extra attributes.
    */
   final void apply(XmlNode2 node, ItemList8 styles, int flags) {
      // Direction comes first, then subclass attributes, then extras. Hidden is always applied
      // last, after every other declaration.
      applyDirection(node, styles);
      this.applyAttributes(node, styles);
      // Only the lowest bit is tested. Any other bits have no effect.
      if((flags & 1) == 0) {
         this.applyExtraAttributes(node, styles);
      }

      if(this.isBaseAttributeEnabled()) {
         applyHidden(node, styles);
      }

   }

   /**
    * Indicates whether the hidden attribute is converted.
    *
    * @return True if the hidden attribute is converted; otherwise, false.
    */
   protected boolean isBaseAttributeEnabled() {
      return true;
   }

   protected abstract void applyAttributes(XmlNode2 node, ItemList8 styles);

   protected void applyExtraAttributes(XmlNode2 node, ItemList8 styles) {
   }

   protected static void applyBackgroundColor(XmlNode2 node, ItemList8 styles) {
      CssValue color;
      // A missing or unparseable bgcolor adds nothing.
      if((color = CssValue.tryParse(node.getAttribute("bgcolor"))) != null) {
         styles.addOrReplace(new NamedStyle2("background-color", color));
      }

   }

   protected static void applyVerticalAlign(XmlNode2 node, ItemList8 styles) {
      // A missing valign becomes an empty string and matches no case. ltr and rtl given here are
      // ignored because cases 4 and 5 are not handled.
      switch(alignKeywords.indexOf(StringUtil.normalize(node.getAttributeValue("valign", "")))) {
      case 0:
         styles.addOrReplace(new NamedStyle2("vertical-align", CssValue.TOP));
         break;
      case 1:
         styles.addOrReplace(new NamedStyle2("vertical-align", CssValue.MIDDLE));
         break;
      case 2:
         styles.addOrReplace(new NamedStyle2("vertical-align", CssValue.BOTTOM));
         break;
      case 3:
         styles.addOrReplace(new NamedStyle2("vertical-align", CssValue.BASELINE));
      }

   }

   private static void applyDirection(XmlNode2 node, ItemList8 styles) {
      // Alignment keywords given in dir are ignored. Either direction also sets unicode-bidi to
      // embed.
      switch(alignKeywords.indexOf(StringUtil.normalize(node.getAttributeValue("dir", "")))) {
      case 4:
         styles.addOrReplace(new NamedStyle2("direction", CssValue.LTR));
         styles.addOrReplace(new NamedStyle2("unicode-bidi", CssValue.EMBED));
         break;
      case 5:
         styles.addOrReplace(new NamedStyle2("direction", CssValue.RTL));
         styles.addOrReplace(new NamedStyle2("unicode-bidi", CssValue.EMBED));
      }

   }

   private static void applyHidden(XmlNode2 node, ItemList8 styles) {
      // Presence alone counts: any value, including an empty one, hides the element.
      if(node.getAttribute("hidden") != null) {
         styles.addOrReplace(new NamedStyle2("display", CssValue.NONE));
      }

   }
}
