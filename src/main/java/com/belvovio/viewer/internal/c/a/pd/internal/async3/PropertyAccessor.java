/*
 * Abstract description of a named, typed property that also keeps change handlers for each
 * component. addHandler and removeHandler combine or strip delegates in a dictionary keyed by
 * component, and raiseEvent and getHandler read from it. Equality rests on the name hash, the
 * value type and the name. resolveType looks type names up, preferring the component type's
 * module. fromDescriptor adapts a java.beans.PropertyDescriptor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async3;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Delegates;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EventArgs;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EventDelegate;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;

public abstract class PropertyAccessor extends MemberBase {
	/**
	 * Created on the first addHandler; while it is null, raiseEvent, getHandler and removeHandler
	 * behave as if no handlers exist.
	 */
	private StringDictionary handlers;

	protected PropertyAccessor(String name, Annotation[] annotations) {
		super(name, annotations);
	}

	protected PropertyAccessor(MemberBase other) {
		super(other);
	}

	protected PropertyAccessor(MemberBase other, Annotation[] annotations) {
		super(other, annotations);
	}

	// Fields
	private Object[] values;
	private RuntimeType[] typeArgs;
	private int flags;

	/**
	 * <p>
	 * Gets the type whose module is used to resolve type names.
	 * </p>
	 */
	public abstract RuntimeType getComponentType();

	public abstract boolean isReadable();

	/**
	 * <p>
	 * Gets the type of object for the property.
	 * </p>
	 */
	public abstract RuntimeType getValueType();

	/**
	 * <p>
	 * Adds the specified delegate to the list of delegates that are called when
	 * the value of the current property changes.
	 * </p>
	 */
	public void addHandler(Object component, EventDelegate handler) {
		if (component == null) {
			throw new ArgumentNullException("component");
		}
		if (handler == null) {
			throw new ArgumentNullException("handler");
		}
		if (this.handlers == null) {
			this.handlers = new StringDictionary();
		}
		// The existing delegate for this component, which is null on the first add, is merged with
		// the new one, so a component's handlers accumulate.
		EventDelegate _delegate2 = (EventDelegate) this.handlers.get(component);
		this.handlers.put(component, Delegates.combine(_delegate2, handler));
	}

	public abstract boolean shouldSerialize(Object component);

	@Override
	public boolean equals(Object obj) {
		try {
			if (obj == this) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			PropertyAccessor pt = TypeHelper.tryCast(obj, PropertyAccessor.class);
			// Two accessors match only when name hash, value type (compared by reference) and name
			// all agree; any RuntimeException, such as one from getValueType, makes equals return
			// false.
			if ((pt == null) || (pt.getHash() != this.getHash())
					|| (pt.getValueType() != this.getValueType())
					|| !StringHelper.areEqual(pt.getName(), this.getName())) {
				return false;
			}
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Uses the same inputs as equals, so equal accessors share a hash code. Unlike equals, an
		// exception from getValueType, or a null value type, propagates here.
		return (getHash() ^ this.getValueType().hashCode());
	}

	protected RuntimeType resolveType(String typeName) {
		// A null or empty name resolves to null without any lookup.
		if ((typeName == null) || (typeName.length() == 0)) {
			return null;
		}
		RuntimeType runtimeType = RuntimeType.getTypeNoThrow(typeName);
		// The module lookup runs only when a component type exists and the name was either not
		// found globally or was found in a module whose name matches the component type's module.
		if ((this.getComponentType() != null)
				&& ((runtimeType == null) || StringHelper.areEqual(
						this.getComponentType().getModule2().getName(),
						runtimeType.getModule2().getName()))) {
			// Everything from the first comma on is dropped before the module lookup; for example,
			// "Foo.Bar, Lib" is looked up as "Foo.Bar".
			int index = StringHelper.indexOf(typeName, ',');
			if (index != -1) {
				typeName = StringHelper.substring(typeName, 0, index);
			}
			RuntimeType runtimeType2 = this.getComponentType().getModule2()
					.getType(typeName);
			if (runtimeType2 != null) {
				return runtimeType2;
			}
		}
		// Falls back to the global result, which may be null.
		return runtimeType;
	}

	public abstract Object getValue(Object component);

	/*
	 * <p>Invokes the handler registered for the component with the given
	 * event arguments.</p>
	 */
	protected void raiseEvent(Object component, EventArgs e) {
		// Does nothing for a null component or when no handler was ever added; exceptions thrown
		// by the delegate reach the caller.
		if ((component != null) && (this.handlers != null)) {
			EventDelegate _delegate = (EventDelegate) this.handlers
					.get(component);
			if (_delegate != null) {
				_delegate.invoke(component, e);
			}
		}
	}

	public void removeHandler(Object component, EventDelegate handler) {
		if (component == null) {
			throw new ArgumentNullException("component");
		}
		if (handler == null) {
			throw new ArgumentNullException("handler");
		}
		if (this.handlers != null) {
			EventDelegate _delegate = (EventDelegate) Delegates.remove(
					(EventDelegate) this.handlers.get(component), handler);
			// When the result of Delegates.remove is null, the component's entry is removed rather
			// than stored as null.
			if (_delegate != null) {
				this.handlers.put(component, _delegate);
			} else {
				this.handlers.remove(component);
			}
		}
	}

	/**
	 * <p>
	 * Gets the handler registered for the component.
	 * </p>
	 */
	protected EventDelegate getHandler(Object Component) {
		if ((Component != null) && (this.handlers != null)) {
			return (EventDelegate) this.handlers.get(Component);
		}
		return null;
	}

	public abstract void resetValue(Object component);
	
	public abstract void setValue(Object component, Object value);
	
	public abstract boolean canReset(Object component);
	
	public boolean isReadOnly() {
		return false;
	}

	public static PropertyAccessor fromDescriptor(PropertyDescriptor descriptor) {
		return new PropertyDescriptorAccessor(descriptor);
	}

	static class PropertyDescriptorAccessor extends PropertyAccessor {
		PropertyDescriptor descriptor;
		
		protected PropertyDescriptorAccessor(PropertyDescriptor property) {
			// The name comes from the descriptor, but the annotations are those declared on the
			// property's type class, not on its accessor methods.
			super(property.getName(), property.getPropertyType().getDeclaredAnnotations());
			this.descriptor = property;
		}
		
		@Override
		public RuntimeType getComponentType() {
			// The component type and the value type are both the property's type.
			return TypeHelper.fromClass(descriptor.getPropertyType());
		}
		
		@Override
		public boolean isReadable() {
			// Readable exactly when the descriptor has a getter.
			return (descriptor.getReadMethod() != null);
		}
		
		@Override
		public RuntimeType getValueType() {
			return TypeHelper.fromClass(descriptor.getPropertyType());
		}
		
		@Override
		public boolean shouldSerialize(Object component) {
			return false;
		}
		
		@Override
		public Object getValue(Object component) {
			// This adapter exposes metadata only: reading, writing and resetting a value all throw
			// NotSupportedException3.
			throw new NotSupportedException3();
		}
		
		@Override
		public void resetValue(Object component) {
			throw new NotSupportedException3();
		}
		
		@Override
		public void setValue(Object component, Object value) {
			throw new NotSupportedException3();
		}
		
		@Override
		public boolean canReset(Object component) {
			return false;
		}
	}	

}
