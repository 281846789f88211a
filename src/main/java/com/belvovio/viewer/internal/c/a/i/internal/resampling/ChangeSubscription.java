package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.c.a.i.internal.disposal.FlushListener;
import com.belvovio.viewer.internal.c.a.i.internal.disposal.ManagedResource;

/**
 * Helper class that enables and disables the subscription of an image to a managed resource.
 * Once enabled, the image is added to the managed resource; once disabled, it is removed.
 */
public class ChangeSubscription implements FlushListener
{
	private final Image2 target;
	private ManagedResource subscription;
	private boolean enabled;

	/**
	 * Create {@link ChangeSubscription} for a specified {@link Image2}.
	 *
	 * @param target the managed image.
	 * @param enabled whenever subscription will be enabled
	 */
	public ChangeSubscription(Image2 target, boolean enabled)
	{
		// target is assigned before setEnabled because enabling adds it to the managed resource.
		this.target = target;
		setEnabled(enabled);
	}

	/**
	 * Create disabled {@link ChangeSubscription} for a specified {@link Image2}.
	 *
	 * @param target the target
	 * @return a newly created {@link ChangeSubscription}
	 */
	public static ChangeSubscription createDisabled(Image2 target)
	{
		return new ChangeSubscription(target, false);
	}

	/**
	 * Create enabled {@link ChangeSubscription} for a specified {@link Image2}.
	 *
	 * @param target the target
	 * @return a newly created {@link ChangeSubscription}
	 */
	public static ChangeSubscription createEnabled(Image2 target)
	{
		return new ChangeSubscription(target, true);
	}

	/**
	 * Gets a whether a subscription is enabled.
	 *
	 * @return true if the subscription is enabled, otherwise false.
	 */
	public boolean getEnabled()
	{
		return this.enabled;
	}

	/**
	 * Sets a whether a subscription is enabled.
	 *
	 * @param value a new enable value.
	 */
	public void setEnabled(boolean value)
	{
		// Repeating the current value does nothing, so the target is never added twice. A false
		// value passed to the constructor creates no ManagedResource.
		if (enabled == value)
		{
			return;
		}

		enabled = value;

		if (enabled)
		{
			if (subscription == null)
			{
				// The resource is created lazily and kept after disabling, so re-enabling adds the
				// target to the same instance.
				subscription = new ManagedResource();
			}

			subscription.add(target);
		}
		else if (subscription != null)
		{
			subscription.remove(target);
		}
	}

	/**
	 * Gets the managed target image.
	 *
	 * @return the managed target image.
	 */
	public Image2 getTarget()
	{
		return target;
	}

	/**
	 * Notify the subscription that the target has been flushed.
	 */
	@Override
	public void flush()
	{
		// A flush is forwarded only while enabled; disabled or never-enabled subscriptions ignore
		// it.
		if (enabled && subscription != null)
		{
			subscription.flush();
		}
	}
}
