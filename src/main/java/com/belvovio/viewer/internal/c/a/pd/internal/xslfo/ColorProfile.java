/*
 * Holds the name, source and rendering intent of a color-profile element, read from computed
 * property values by bind. The element accepts no XSL-FO content of its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xslfo;

import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ColorProfile extends ConverterPolicy {
   private String name;
   private String src;
   private int renderingIntent;

   public ColorProfile(CssValue parent) {
      super(parent);
   }

   @Override
   public void bind(StyleNode properties) {
      // bind must run before the getters are useful: until then name and src are null and
      // renderingIntent is 0.
      this.name = properties.getComputedValue(181).getString();
      this.src = properties.getComputedValue(52).getString();
      this.renderingIntent = properties.getComputedValue(162).getEnum();
   }

   // Only children from the XSL-FO namespace are rejected; others are ignored.
   @Override
   public void validateChildNode(ElementHandler locator, String namespaceUri, String localName) {
      if (StringHelper.areEqual("http://www.w3.org/1999/XSL/Format", namespaceUri)) {
         // Every child in that namespace is reported through invalidChildError, so a color-profile
         // can hold no XSL-FO elements.
         this.invalidChildError(locator, namespaceUri, localName);
      }

   }

   public String getSrc() {
      return this.src;
   }

   @Override
   public String getLocalName() {
      return "color-profile";
   }

   @Override
   public int getNameId() {
      return 11;
   }

   public String getName() {
      return this.name;
   }

   public int getRenderingIntent() {
      return this.renderingIntent;
   }
}
