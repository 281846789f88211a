/*
 * Exposes an HTMLCollection to script as a read-only length property plus two lookup functions,
 * item and namedItem, registered with the function registry. Each callback forwards to a private
 * method that reads the collection and turns the result into a PropertyValue. A found entry that
 * is a DOMObject is attached to this binding's browsing context through DomBinding. A miss, or an
 * entry of any other type, gives null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.html.services.PrototypeService;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

public class HTMLCollectionBinding extends ElementBinding2<HTMLCollection> {
   public HTMLCollectionBinding(BrowsingContext context) {
      super(context);
   }

   @Override
   public String getTypeName() {
      return "HTMLCollection";
   }

   @Override
   protected void defineMembers(FunctionRegistry registry) {
      // length passes null as the setter, so script gets a getter only, and the count is read from
      // the collection on each access.
      registry.registerUnary("length", 1, new AsyncFunc1<HTMLCollection, PropertyValue>() {
         @Override
         public PropertyValue invoke(HTMLCollection collection) {
            return HTMLCollectionBinding.this.getLength(collection);
         }
      }, null);
      // Both lookups receive the script's raw argument array and read only its first element, so a
      // call with no arguments fails on args[0].
      registry.registerArray("item", new AsyncFunc2<HTMLCollection, PropertyValue[], PropertyValue>() {
         @Override
         public PropertyValue invoke(HTMLCollection collection, PropertyValue[] args) {
            return HTMLCollectionBinding.this.getItem(collection, args);
         }
      });
      registry.registerArray("namedItem", new AsyncFunc2<HTMLCollection, PropertyValue[], PropertyValue>() {
         @Override
         public PropertyValue invoke(HTMLCollection collection, PropertyValue[] args) {
            return HTMLCollectionBinding.this.getNamedItem(collection, args);
         }
      });
   }

   private PropertyValue getLength(HTMLCollection htmlCollection) {
      return this.wrap(TypeHelper.box(htmlCollection.getLength()));
   }

   private PropertyValue getNamedItem(HTMLCollection htmlCollection, PropertyValue[] args) {
      // The key is cast straight to String with no conversion, so a non-string argument throws
      // ClassCastException; tryCast maps a miss or a non-DOMObject result to null.
      DOMObject object = TypeHelper.tryCast(htmlCollection.namedItem((String) args[0].getValue()), DOMObject.class);
      return object != null ? DomBinding.getOrAttach(object, this.getContext()).getMember() : null;
   }

   private PropertyValue getItem(HTMLCollection htmlCollection, PropertyValue[] args) {
      // The index is converted to int through ValueConverter.changeType and unboxed before
      // get_Item, unlike namedItem's direct cast.
      DOMObject object = TypeHelper.tryCast(htmlCollection.get_Item(TypeHelper.unbox(ValueConverter.changeType(args[0].getValue(), TypeHelper.typeOf(Integer.TYPE)), Integer.TYPE).intValue()), DOMObject.class);
      return object != null ? DomBinding.getOrAttach(object, this.getContext()).getMember() : null;
   }

   @Override
   protected void initPrototype(PropertyValue prototypeProperty) {
      // The prototype link is set after the superclass call, so the PrototypeService prototype is
      // the one left in place.
      super.initPrototype(prototypeProperty);
      prototypeProperty.setPrototype(this.getContext().getService(PrototypeService.class).getPrototype());
   }
}
