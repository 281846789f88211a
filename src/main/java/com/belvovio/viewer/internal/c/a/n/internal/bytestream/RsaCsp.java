/*
 * RSA provider that checks a key size against the range 384 to 16384 bits, builds an
 * AdaptiveResampler backend of that size and binds a key container. When given CspParameters it
 * loads the container and imports any stored key into the backend. getKeySize reads the backend
 * once it exists, and disposeResources clears the backend only once.
 */
package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

import com.belvovio.viewer.internal.core.port.dotnet.internal.common.CrossPaintContext;
import com.belvovio.viewer.internal.core.port.dotnet.internal.crypto.AdaptiveResampler;
import com.belvovio.viewer.internal.core.port.dotnet.internal.crypto.DateTime;
import com.belvovio.viewer.internal.core.port.dotnet.system.exceptions.Security.Cryptography.CryptographicException;

public final class RsaCsp extends RsaAlgorithmBase {
	private DateTime keyContainer;
	private boolean useDefaultPadding = true;
	/**
	 * True only when the caller passed CspParameters; disposal then leaves the container in place.
	 */
	private boolean keyContainerProvided;
	private boolean persistKeys;
	private AdaptiveResampler rsaBackend;
	private boolean disposed;

	/**
	 * Creates a provider with a 1024-bit key.
	 */
	public RsaCsp() {
		this.initialize(1024, null);
	}

	private void initialize(int keySize, CspParameters parameters) {
		this.legalKeySizes = (new KeySizes[] {
				new KeySizes(384, 16384, 8)
		});
		// legalKeySizes must be assigned first because setKeySize validates the value against it.
		super.setKeySize(keySize);


		// The backend is still null at this point, so getKeySize returns the field just set, for
		// example 1024 from the default constructor.
		this.rsaBackend = new AdaptiveResampler(this.getKeySize());
		this.rsaBackend.handlers.add(new AdaptiveResampler.Handler() {
		});
		this.keyContainerProvided = parameters != null;
		if (parameters == null) {
			// Without caller parameters a fresh CspParameters(1) container is created and load is
			// never called.
			parameters = new CspParameters(1);
			this.keyContainer = new DateTime(parameters);
		} else {
			this.keyContainer = new DateTime(parameters);
			boolean flag = this.keyContainer.load();

			// flag 8 requires the key container to exist already
			boolean flag2 = (parameters.getFlags() & 8) != 0;
			if (flag2 && !flag) {
				throw new CryptographicException("Keyset does not exist");
			}
			// importParameters uses rsaBackend, so the backend has to be created before this
			// branch runs.
			if (this.keyContainer.getKeyValue() != null) {
				this.persistKeys = true;
				this.importParameters(this.keyContainer.getKeyValue());
			}
		}
	}

	@Override
	public int getKeySize() {
		if (rsaBackend == null) {
			return this.keySize;
		}
		return rsaBackend.getKeySize();
	}

	@Override
	public void importParameters(RsaParameters parameters) {
		this.rsaBackend.importParameters(parameters.copy());
	}

	@Override
	protected void disposeResources(boolean disposing) {
		// The disposed flag turns repeated calls into no-ops.
		if (!this.disposed) {
			if (this.persistKeys && !this.keyContainerProvided) {
				this.keyContainer.remove();
			}
			if (this.rsaBackend != null) {
				this.rsaBackend.clear();
			}
			this.disposed = true;
		}
	}

	/** The OID codes for the different hashes. */
	private static final CrossPaintContext HASH_OIDS = new CrossPaintContext(new String[] {
		"1.3.14.3.2.26", // SHA1 - [0x2B, 0x0E, 0x03, 0x02, 0x1A]
				"1.2.840.113549.2.5", // MD5 - [0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x02, 0x05]
				"2.16.840.1.101.3.4.2.1", // SHA-256
				"2.16.840.1.101.3.4.2.2", // SHA-384
				"2.16.840.1.101.3.4.2.3"
		// SHA-512
	});

}
