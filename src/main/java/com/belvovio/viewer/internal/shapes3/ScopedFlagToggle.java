/*
 * Locks the target on construction and unlocks it on dispose, setting false even if it was locked
 * before.
 */
package com.belvovio.viewer.internal.shapes3;

final class ScopedFlagToggle implements com.belvovio.viewer.internal.arrays2.Disposable
{
	private final PropertyReader target;


	public ScopedFlagToggle(PropertyReader target)
	{
		this.target = target;
		this.target.setLocked(true);
	}


	@Override
	public final void dispose()
	{
		target.setLocked(false);
	}
}
