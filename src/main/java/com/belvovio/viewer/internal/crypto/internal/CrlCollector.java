package com.belvovio.viewer.internal.crypto.internal;

import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class CrlCollector
{
	/**
	 * Keeps only CRLs whose next update is after validationDate. When the selector holds a
	 * certificate, a CRL must also have been issued before that certificate's notAfter date.
	 */
	public final Set collectValidCrls(CrlSelector selector, Date validationDate, List<CertStore> certStores, List<CrlStore> crlStores) throws ByteMatcher
	{
		// Collect complete CRL sets from all CRL stores.
		Set allCrls = new HashSet();
		try
		{
			// Collect from each store.
			allCrls.addAll(collectCrls(selector, crlStores));
			// Both searches feed one set, so a CRL found in both kinds of store is kept once.
			allCrls.addAll(collectCrls(selector, certStores));
		}
		catch (ByteMatcher ex)
		{
			throw new ByteMatcher("Exception obtaining complete CRLs.", ex);
		}

		// Create another set containing non-expired CRLs only.
		Set validCrls = new HashSet();
		for (Object object : allCrls)
		{
			X509CRL crl = (X509CRL) object;

			Date dt = crl.getNextUpdate();
			if (dt.after(validationDate))
			{
				// Not expired. We still have to check if the CRL has been issued before the certificate expiration date.
				X509Certificate cert = selector.getCertificate();
				if (cert != null)
				{
					// Check certificate's expiration date against CRL issue date.
					if (crl.getThisUpdate().before(cert.getNotAfter()))
						validCrls.add(crl);
				}
				else
					validCrls.add(crl);
			}
		}

		return validCrls;
	}

	/**
	 * A failing store is ignored if any other store was searched successfully. If none succeeded,
	 * only the last failure is thrown. An empty list gives an empty result. Any store that is not
	 * an X509CrlStore is cast to CertStore.
	 */
	private static Collection collectCrls(CrlSelector selector, List stores) throws ByteMatcher
	{
		// Store any found matches.
		Set matches = new HashSet();

		// Exceptions are only thrown when no search succeeded at all.
		ByteMatcher delayedException = null;
		boolean wereSuccessfulSearches = false;

		for (Object store : stores)
		{
			if (store instanceof X509CrlStore)
			{
				X509CrlStore x509CrlStore = (X509CrlStore) store;
				try
				{
					// Collect all potential candidates.
					matches.addAll(x509CrlStore.collect(selector));
					wereSuccessfulSearches = true;
				}
				catch (CrlSearchException ex)
				{
					// Something went wrong. Create an exception but don't throw it yet.
					delayedException = new ByteMatcher("Exception searching in X.509 CRL store.", ex);
				}
			}
			else
			{
				CertStore certStore = (CertStore) store;
				try
				{
					// Collect all potential candidates.
					matches.addAll(CrlSelector.collect(selector, certStore));
					wereSuccessfulSearches = true;
				}
				catch (CertStoreException ex)
				{
					// Something went wrong. Create an exception but don't throw it yet.
					delayedException = new ByteMatcher("Exception searching in X.509 CRL store.", ex);
				}
			}
		}

		if (!wereSuccessfulSearches && delayedException != null)
			// No store could be searched successfully.
			throw delayedException;

		return matches;
	}
}
