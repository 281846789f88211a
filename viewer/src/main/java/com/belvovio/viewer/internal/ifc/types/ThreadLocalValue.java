package com.belvovio.viewer.internal.ifc.types;

/**
 * Wraps object, which should store different values in the different threads.
 *
 */
public class ThreadLocalValue<T> extends ThreadLocal<T> {

	T initial;
	
	/**
	 * Initializes a new instance of the <see cref="ThreadLocalValue{T}"/> class.
	 *
	 * @param init The initial values for the specified threads.
	 */
	public ThreadLocalValue(T init){
		this.initial = init;
	}
	
	@Override
	protected T initialValue(){
		// Every thread starts with this same object, so a mutable initial value is shared between
		// threads.
		return this.initial;
	}

}
