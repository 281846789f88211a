package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

public class Sink {
	/**
	 * Accepts an object and does nothing with it.
	 * @param dummy the object to ignore
	 */
    public static void consume(Object dummy){
		
	}
}
