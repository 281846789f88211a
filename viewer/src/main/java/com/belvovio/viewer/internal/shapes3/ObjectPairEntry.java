/*
 * Plain holder pairing a key and a value with a long time field.
 */
package com.belvovio.viewer.internal.shapes3;

class ObjectPairEntry
{
	Object cacheKey;
	Object cacheValue;
	long cacheTime;
}
