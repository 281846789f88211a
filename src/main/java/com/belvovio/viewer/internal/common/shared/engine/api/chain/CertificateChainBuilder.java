/*
 * Builds a VerificationContext for an end certificate. The context gets a default name generator,
 * a default algorithm finder, a verifier provider built from that certificate, and a calculator
 * provider. The Source object held in the source field decides how the two providers are built.
 * The default Source uses the provider builders without a provider name, while withProvider swaps
 * in a NamedSource that passes the given name to both builders. The field is read only when build
 * runs, so withProvider must be called before build, and it returns this builder for chaining.
 */
package com.belvovio.viewer.internal.common.shared.engine.api.chain;

import com.belvovio.viewer.internal.common.shared.engine.api.certificates.CertificateHolder;
import com.belvovio.viewer.internal.common.shared.engine.api.content.DefaultNameGenerator;
import com.belvovio.viewer.internal.common.shared.engine.api.content.VerificationContext;
import com.belvovio.viewer.internal.common.shared.engine.api.operators.CalculatorProvider;
import com.belvovio.viewer.internal.common.shared.engine.api.operators.DefaultAlgorithmFinder;
import com.belvovio.viewer.internal.common.shared.engine.api.operators.OperationException;
import com.belvovio.viewer.internal.common.shared.engine.api.operators.VerifierProvider;
import com.belvovio.viewer.internal.common.shared.engine.api.providers.CalculatorProviderBuilder;
import com.belvovio.viewer.internal.common.shared.engine.api.providers.VerifierProviderBuilder;

import java.security.cert.CertificateException;

public class CertificateChainBuilder {

	/**
	 * Starts as the default Source and is replaced on each withProvider call, so the last provider
	 * name given is the one used.
	 */
	private Source source = new Source();

	public VerificationContext build(
			final CertificateHolder endCertificate)
			throws OperationException, CertificateException {

		// Java evaluates arguments left to right, so load runs before createStore; if load throws,
		// no calculator provider is created.
		return new VerificationContext(
				new DefaultNameGenerator(), 
				new DefaultAlgorithmFinder(), 
				this.source.load(endCertificate), 
				this.source.createStore());
	}

	/**
	 * Each call creates a fresh NamedSource, and nothing here checks the provider name.
	 */
	public CertificateChainBuilder withProvider(
			final String cryptoProviderName) {

		this.source = new NamedSource(cryptoProviderName);

		return this;
	}

	private class Source {

		CalculatorProvider createStore() 
			throws OperationException {
			
			return new CalculatorProviderBuilder().build();
		}

		VerifierProvider load(
				final CertificateHolder certificate)
				throws OperationException, CertificateException {
			
			return new VerifierProviderBuilder().build(certificate);
		}
	}
	
	private class NamedSource extends Source {
		
		/**
		 * The same name is handed to both the calculator and the verifier builders.
		 */
		private final String providerName;
		
		public NamedSource(
				final String providerName) {
			
			this.providerName = providerName;
		}
		
		@Override
		CalculatorProvider createStore()
				throws OperationException {
			
			return new CalculatorProviderBuilder()
				.setProvider(this.providerName)
				.build();
		}
		
		@Override
		VerifierProvider load(
				final CertificateHolder certificate) 
				throws OperationException, CertificateException {
			
			return new VerifierProviderBuilder()
				.setProvider(this.providerName)
				.build(certificate);
		}
	}
}
