/*
 * Generic contract that pulls a value of type T out of a LineRecord.
 */
package com.belvovio.viewer.internal.layout6;

interface Extractor<T> {

	T extract(LineRecord record);

}
