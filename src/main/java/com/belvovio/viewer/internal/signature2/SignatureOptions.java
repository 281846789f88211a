/*
 * Holds signing settings and only returns them. hashAlgorithmIndex starts at 1, which
 * getHashAlgorithm in PdfSignatureWriter maps to SHA256. The other fields start as null.
 */
package com.belvovio.viewer.internal.signature2;

import com.belvovio.viewer.internal.vendor.engine.shapes3.core.x509.CertificateHolder;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;

public class SignatureOptions {
	private CertificateHolder certificate;
	private String reason;
	private String subFilter;
	private DateTimeValue date;
	private int hashAlgorithmIndex = 1;

	public final CertificateHolder getCertificate() {
		return certificate;
	}

	public final String getReason() {
		return reason;
	}

	public final String getSubFilter() {
		return subFilter;
	}

	public final DateTimeValue getDate() {
		return date;
	}

	public final int getHashAlgorithmIndex() {
		return hashAlgorithmIndex;
	}
}
