/*
 * Fallback that reports no pending characters, returns a new ButtonAppearance from each getDecoder
 * call, and is equal to any other ReplacementFallback.
 */
package com.belvovio.viewer.internal.encoding6;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/// <summary>
 /// Fallback whose instances are all equal to each other.
 /// </summary>
 public final class ReplacementFallback extends Encoding2
{
	 @Override
	 public ByteDecoder getDecoder()
	 {
		 return new ButtonAppearance();
	 }

	 @Override
	 public int getPendingCount()
	 {
		 return 0;
	 }

	 @Override
	 public boolean equals(Object other)
	 {
		 if (TypeUtil.as(other,ReplacementFallback.class)
			 != null)
		 {
			 return true;
		 }
		 return false;
	 }

	 @Override
	 public int hashCode()
	 {
		 // A constant hash keeps hashCode consistent with equals, because all instances compare
		 // equal.
		 return 879;
	 }
 }
