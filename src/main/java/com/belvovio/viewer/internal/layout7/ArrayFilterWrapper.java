/*
 * Scale calculator whose series filtering passes each input array straight to the inherited
 * applyFilter and returns its result.
 */
package com.belvovio.viewer.internal.layout7;

final class ArrayFilterWrapper extends ScaleCalculatorBase {
	ArrayFilterWrapper( ChartElement element ) {
		super( element );
	}

	@Override
	protected final ComparableValue[] filterValues( ComparableValue[] series ) throws Exception {
		return applyFilter( series );
	}
}
