/*
 * Contract for applying an action to a single LineRecord, with no result returned.
 */
package com.belvovio.viewer.internal.layout6;

interface Applier {

	void apply(LineRecord record);

}
