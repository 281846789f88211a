/*
 * Binds HTMLDListElement for script as a subtype of HTMLElement with a single read-write property,
 * compact. The getter boxes the element's boolean and wraps it. The setter unwraps the script
 * value, converts it to boolean through ValueConverter and unboxes it before storing it on the
 * element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class HTMLDListElementBinding extends ElementBinding2<HTMLDListElement> {
   public HTMLDListElementBinding(BrowsingContext context) {
      super(context);
   }

   @Override
   public String getTypeName() {
      return "HTMLDListElement";
   }

   @Override
   public String getParentTypeName() {
      return "HTMLElement";
   }

   @Override
   protected void defineMembers(FunctionRegistry registry) {
      // compact gets both a getter and a setter, so scripts can assign it, and whatever they
      // assign is forced to a boolean by the setter below.
      registry.registerUnary("compact", 3, new AsyncFunc1<HTMLDListElement, PropertyValue>() {
         @Override
         public PropertyValue invoke(HTMLDListElement element) {
            return HTMLDListElementBinding.this.getCompact(element);
         }
      }, new AsyncAction2<HTMLDListElement, PropertyValue>() {
         @Override
         public void invoke(HTMLDListElement element, PropertyValue value) {
            HTMLDListElementBinding.this.setCompact(element, value);
         }
      });
   }

   private PropertyValue getCompact(HTMLDListElement htmlDListElement) {
      return this.wrap(TypeHelper.box(htmlDListElement.getCompact()));
   }

   private void setCompact(HTMLDListElement htmlDListElement, PropertyValue value) {
      // Conversion runs on the unwrapped value rather than on the PropertyValue wrapper, then the
      // boxed result is reduced to a primitive boolean for the element's setter.
      htmlDListElement.setCompact(TypeHelper.unbox(ValueConverter.changeType(value.unwrap(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue());
   }
}
