/*
 * Binds HTMLFormElement for script as a subtype of HTMLElement. It registers two read-only
 * properties, elements and length, and six read-write string properties: name, acceptCharset,
 * action, enctype, method and target. It also registers two argument-taking actions, submit and
 * reset. Getters wrap the element's values into PropertyValues, and elements goes through
 * DomBinding so that the returned object is tied to the same browsing context. Setters unwrap the
 * script value and convert it to String with ValueConverter. submit and reset forward to the
 * element's own methods and produce no value for the script.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFormElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

public class HTMLFormElementBinding extends ElementBinding2<HTMLFormElement> {
   public HTMLFormElementBinding(BrowsingContext context) {
      super(context);
   }

   @Override
   public String getTypeName() {
      return "HTMLFormElement";
   }

   @Override
   public String getParentTypeName() {
      return "HTMLElement";
   }

   @Override
   protected void defineMembers(FunctionRegistry registry) {
      // elements and length pass null as the setter, so they are exposed with a getter only, and
      // both are read fresh from the form on each access.
      registry.registerUnary("elements", 1, new AsyncFunc1<HTMLFormElement, PropertyValue>() {
         @Override
         public PropertyValue invoke(HTMLFormElement element) {
            return HTMLFormElementBinding.this.getElements(element);
         }
      }, null);
      registry.registerUnary("length", 1, new AsyncFunc1<HTMLFormElement, PropertyValue>() {
         @Override
         public PropertyValue invoke(HTMLFormElement element) {
            return HTMLFormElementBinding.this.getLength(element);
         }
      }, null);
      // From here on each string property also registers a setter, which converts whatever script
      // assigns into a String before the form sees it.
      registry.registerUnary("name", 3, new AsyncFunc1<HTMLFormElement, PropertyValue>() {
         @Override
         public PropertyValue invoke(HTMLFormElement element) {
            return HTMLFormElementBinding.this.getName(element);
         }
      }, new AsyncAction2<HTMLFormElement, PropertyValue>() {
         @Override
         public void invoke(HTMLFormElement element, PropertyValue value) {
            HTMLFormElementBinding.this.setName(element, value);
         }
      });
      // The script name acceptCharset maps to the element's getAcceptCharset and setAcceptCharset,
      // using the camel-case spelling rather than the hyphenated attribute name.
      registry.registerUnary("acceptCharset", 3, new AsyncFunc1<HTMLFormElement, PropertyValue>() {
         @Override
         public PropertyValue invoke(HTMLFormElement element) {
            return HTMLFormElementBinding.this.getAcceptCharset(element);
         }
      }, new AsyncAction2<HTMLFormElement, PropertyValue>() {
         @Override
         public void invoke(HTMLFormElement element, PropertyValue value) {
            HTMLFormElementBinding.this.setAcceptCharset(element, value);
         }
      });
      registry.registerUnary("action", 3, new AsyncFunc1<HTMLFormElement, PropertyValue>() {
         @Override
         public PropertyValue invoke(HTMLFormElement element) {
            return HTMLFormElementBinding.this.getAction(element);
         }
      }, new AsyncAction2<HTMLFormElement, PropertyValue>() {
         @Override
         public void invoke(HTMLFormElement element, PropertyValue value) {
            HTMLFormElementBinding.this.setAction(element, value);
         }
      });
      registry.registerUnary("enctype", 3, new AsyncFunc1<HTMLFormElement, PropertyValue>() {
         @Override
         public PropertyValue invoke(HTMLFormElement element) {
            return HTMLFormElementBinding.this.getEnctype(element);
         }
      }, new AsyncAction2<HTMLFormElement, PropertyValue>() {
         @Override
         public void invoke(HTMLFormElement element, PropertyValue value) {
            HTMLFormElementBinding.this.setEnctype(element, value);
         }
      });
      registry.registerUnary("method", 3, new AsyncFunc1<HTMLFormElement, PropertyValue>() {
         @Override
         public PropertyValue invoke(HTMLFormElement element) {
            return HTMLFormElementBinding.this.getMethod(element);
         }
      }, new AsyncAction2<HTMLFormElement, PropertyValue>() {
         @Override
         public void invoke(HTMLFormElement element, PropertyValue value) {
            HTMLFormElementBinding.this.setMethod(element, value);
         }
      });
      registry.registerUnary("target", 3, new AsyncFunc1<HTMLFormElement, PropertyValue>() {
         @Override
         public PropertyValue invoke(HTMLFormElement element) {
            return HTMLFormElementBinding.this.getTarget(element);
         }
      }, new AsyncAction2<HTMLFormElement, PropertyValue>() {
         @Override
         public void invoke(HTMLFormElement element, PropertyValue value) {
            HTMLFormElementBinding.this.setTarget(element, value);
         }
      });
      // submit and reset are registered with registerArgs and an action delegate, which takes the
      // argument array and returns nothing, unlike the lookups that use registerArray with a
      // function returning a value.
      registry.registerArgs("submit", new AsyncAction2<HTMLFormElement, PropertyValue[]>() {
         @Override
         public void invoke(HTMLFormElement element, PropertyValue[] args) {
            HTMLFormElementBinding.this.submitForm(element, args);
         }
      });
      registry.registerArgs("reset", new AsyncAction2<HTMLFormElement, PropertyValue[]>() {
         @Override
         public void invoke(HTMLFormElement element, PropertyValue[] args) {
            HTMLFormElementBinding.this.resetForm(element, args);
         }
      });
   }

   private PropertyValue getElements(HTMLFormElement htmlFormElement) {
      // tryCast gives null if getElements returns something other than a DOMObject, and that null
      // goes back to script. Otherwise DomBinding.getOrAttach ties the object to this binding's
      // browsing context, and its member is returned as the property value.
      DOMObject object = TypeHelper.tryCast(htmlFormElement.getElements(), DOMObject.class);
      return object != null ? DomBinding.getOrAttach(object, this.getContext()).getMember() : null;
   }

   private PropertyValue getLength(HTMLFormElement htmlFormElement) {
      // The primitive int from getLength is boxed by TypeHelper, and the box is wrapped into the
      // PropertyValue returned to script.
      return this.wrap(TypeHelper.box(htmlFormElement.getLength()));
   }

   private PropertyValue getName(HTMLFormElement htmlFormElement) {
      return this.wrap((Object)htmlFormElement.getName());
   }

   private void setName(HTMLFormElement htmlFormElement, PropertyValue value) {
      // The unwrapped script value goes through ValueConverter.changeType to String and the result
      // is cast, the same conversion every string setter in this class uses.
      htmlFormElement.setName((String)ValueConverter.changeType(value.unwrap(), TypeHelper.typeOf(String.class)));
   }

   private PropertyValue getAcceptCharset(HTMLFormElement htmlFormElement) {
      return this.wrap((Object)htmlFormElement.getAcceptCharset());
   }

   private void setAcceptCharset(HTMLFormElement htmlFormElement, PropertyValue value) {
      htmlFormElement.setAcceptCharset((String)ValueConverter.changeType(value.unwrap(), TypeHelper.typeOf(String.class)));
   }

   private PropertyValue getAction(HTMLFormElement htmlFormElement) {
      return this.wrap((Object)htmlFormElement.getAction());
   }

   private void setAction(HTMLFormElement htmlFormElement, PropertyValue value) {
      htmlFormElement.setAction((String)ValueConverter.changeType(value.unwrap(), TypeHelper.typeOf(String.class)));
   }

   private PropertyValue getEnctype(HTMLFormElement htmlFormElement) {
      return this.wrap((Object)htmlFormElement.getEnctype());
   }

   private void setEnctype(HTMLFormElement htmlFormElement, PropertyValue value) {
      htmlFormElement.setEnctype((String)ValueConverter.changeType(value.unwrap(), TypeHelper.typeOf(String.class)));
   }

   private PropertyValue getMethod(HTMLFormElement htmlFormElement) {
      // method is read and written as a plain string, with no check on its value here before it
      // reaches the element.
      return this.wrap((Object)htmlFormElement.getMethod());
   }

   private void setMethod(HTMLFormElement htmlFormElement, PropertyValue value) {
      htmlFormElement.setMethod((String)ValueConverter.changeType(value.unwrap(), TypeHelper.typeOf(String.class)));
   }

   private PropertyValue getTarget(HTMLFormElement htmlFormElement) {
      return this.wrap((Object)htmlFormElement.getTarget());
   }

   private void setTarget(HTMLFormElement htmlFormElement, PropertyValue value) {
      htmlFormElement.setTarget((String)ValueConverter.changeType(value.unwrap(), TypeHelper.typeOf(String.class)));
   }

   private void submitForm(HTMLFormElement htmlFormElement, PropertyValue[] args) {
      // Submission is left entirely to HTMLFormElement.submit; this binding does no conversion and
      // returns nothing to script.
      htmlFormElement.submit();
   }

   private void resetForm(HTMLFormElement htmlFormElement, PropertyValue[] args) {
      htmlFormElement.reset();
   }
}
