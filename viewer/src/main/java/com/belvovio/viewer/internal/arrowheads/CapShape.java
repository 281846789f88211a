/*
 * Three-step contract for a stroke cap, where the shown implementations compute and trim in
 * prepare and rely on those results in finish and paint.
 */
package com.belvovio.viewer.internal.arrowheads;

public interface CapShape 
{
	void prepare();
	void finish();
	void paint();
}
