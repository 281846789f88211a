/*
 * Binds HTMLFontElement for script as a subtype of HTMLElement with three read-write string
 * properties: color, face and size. Each property pairs a getter that wraps the element's string
 * as a PropertyValue with a setter that unwraps the script value and converts it to String through
 * ValueConverter before handing it to the element. The three pairs share one shape, so another
 * string attribute is added with one more registerUnary call and a getter and setter written the
 * same way.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFontElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class HTMLFontElementBinding extends ElementBinding2<HTMLFontElement> {
   public HTMLFontElementBinding(BrowsingContext context) {
      super(context);
   }

   @Override
   public String getTypeName() {
      return "HTMLFontElement";
   }

   @Override
   public String getParentTypeName() {
      return "HTMLElement";
   }

   @Override
   protected void defineMembers(FunctionRegistry registry) {
      // Each anonymous class only forwards to a private method below, reaching this binding
      // through HTMLFontElementBinding.this.
      registry.registerUnary("color", 3, new AsyncFunc1<HTMLFontElement, PropertyValue>() {
         @Override
         public PropertyValue invoke(HTMLFontElement element) {
            return HTMLFontElementBinding.this.getColor(element);
         }
      }, new AsyncAction2<HTMLFontElement, PropertyValue>() {
         @Override
         public void invoke(HTMLFontElement element, PropertyValue value) {
            HTMLFontElementBinding.this.setColor(element, value);
         }
      });
      registry.registerUnary("face", 3, new AsyncFunc1<HTMLFontElement, PropertyValue>() {
         @Override
         public PropertyValue invoke(HTMLFontElement element) {
            return HTMLFontElementBinding.this.getFace(element);
         }
      }, new AsyncAction2<HTMLFontElement, PropertyValue>() {
         @Override
         public void invoke(HTMLFontElement element, PropertyValue value) {
            HTMLFontElementBinding.this.setFace(element, value);
         }
      });
      registry.registerUnary("size", 3, new AsyncFunc1<HTMLFontElement, PropertyValue>() {
         @Override
         public PropertyValue invoke(HTMLFontElement element) {
            return HTMLFontElementBinding.this.getSize(element);
         }
      }, new AsyncAction2<HTMLFontElement, PropertyValue>() {
         @Override
         public void invoke(HTMLFontElement element, PropertyValue value) {
            HTMLFontElementBinding.this.setSize(element, value);
         }
      });
   }

   private PropertyValue getColor(HTMLFontElement htmlFontElement) {
      // The cast to Object makes the call resolve to the wrap overload taking an Object, whatever
      // other overloads exist.
      return this.wrap((Object)htmlFontElement.getColor());
   }

   private void setColor(HTMLFontElement htmlFontElement, PropertyValue value) {
      // The converted value is cast to String; a null result from the conversion passes through
      // the cast unchanged.
      htmlFontElement.setColor((String)ValueConverter.changeType(value.unwrap(), TypeHelper.typeOf(String.class)));
   }

   private PropertyValue getFace(HTMLFontElement htmlFontElement) {
      return this.wrap((Object)htmlFontElement.getFace());
   }

   private void setFace(HTMLFontElement htmlFontElement, PropertyValue value) {
      htmlFontElement.setFace((String)ValueConverter.changeType(value.unwrap(), TypeHelper.typeOf(String.class)));
   }

   private PropertyValue getSize(HTMLFontElement htmlFontElement) {
      // size is handled as a string like color and face, so a numeric value from script reaches
      // the element only after ValueConverter has turned it into a String.
      return this.wrap((Object)htmlFontElement.getSize());
   }

   private void setSize(HTMLFontElement htmlFontElement, PropertyValue value) {
      htmlFontElement.setSize((String)ValueConverter.changeType(value.unwrap(), TypeHelper.typeOf(String.class)));
   }
}
