package com.belvovio.viewer.internal.encoding6;

import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/// <summary>
/// represents a provider of encoding information to the Encoding class
/// </summary>

public abstract class EncodingProvider
{

	/// <summary>
	/// Provides an encoding associated with the given name if any
	/// </summary>
	/// <param name="name">name of the encoding</param>
	/// <returns>encoding instance</returns>
	public abstract Encoding3 getEncodingByName(String name);

	/// <summary>
	/// Provides an encoding associated with the given code page if any
	/// </summary>
	/// <param name="codepage">code page value to provide encoding for</param>
	/// <returns>encoding instance</returns>
	public abstract Encoding3 getEncodingByCodePage(int codepage);

	private static Object lock = new Object();
	/**
	 * Replaced as a whole and never modified after it is published, so readers can iterate a
	 * snapshot without taking the lock.
	 */
	private static volatile EncodingProvider[] providers;

	/// <summary>
	/// Registers an EncodingProvider instance to be used to provide encoding to the Encoding class
	/// </summary>
	/// <param name="provider">encoding provider to register</param>

	public static void register(EncodingProvider provider)
	{
		if (provider == null)
		{
			throw new ArgumentNullException3("provider");
		}

		//synchronize possible parallel calls
		synchronized (lock)
		{
			//is it the first registration ?
			if (providers == null)
			{
				//initialize the providers with given provider
				providers = new EncodingProvider[]{provider};

				return;
			}

			//check if it already exists in the providers
			if (SystemArray.indexOf4(providers, provider) >= 0)
			{
				//already registered, exit
				return;
			}

			//add the provider for later use and replace the providers with the new snapshot
			EncodingProvider[] tmp = new EncodingProvider[providers.length + 1];
			// The new provider goes last, so earlier registrations are asked first.
			SystemArray.copyReferences(SystemArray.wrap(providers), SystemArray.wrap(tmp), providers.length);
			tmp[tmp.length - 1] = provider;
			providers = tmp;
		}
	}

	/// <summary>
	/// Provides an Encoding for a given code page from the registered providers,
	/// registering the built-in provider first if none is registered.
	/// </summary>
	/// <param name="codepage">The code page value, ex. 1252</param>
	/// <returns>Encoding instance associated with this code page or null</returns>

	public static Encoding3 findByCodePage(int codepage)
	{
		//check if defaults are registered
		if (providers == null)
		{
			//register the built-in ones
			register(BuiltInEncodingProvider.getInstance());
		}

		//ask the providers
		EncodingProvider[] tmp = providers;
		for (EncodingProvider prov : tmp)
		{
			Encoding3 result = prov.getEncodingByCodePage(codepage);

			// The first non-null answer wins; null is returned if no provider knows the code page.
			if (result != null)
			{
				return result;
			}
		}

		return null;
	}

	/// <summary>
	/// Provides an Encoding for a given name from the registered providers,
	/// registering the built-in provider first if none is registered.
	/// </summary>
	/// <param name="name">The name of the encoding, ex. UTF-8</param>
	/// <returns>Encoding instance associated with this name or null</returns>

	public static Encoding3 findByName(String name)
	{
		//check if defaults are registered
		if (providers == null)
		{
			//register the built-in ones
			register(BuiltInEncodingProvider.getInstance());
		}

		//ask the providers
		EncodingProvider[] tmp = providers;
		for (EncodingProvider prov : tmp)
		{
			Encoding3 result = prov.getEncodingByName(name);

			if (result != null)
			{
				return result;
			}
		}

		return null;
	}
}
