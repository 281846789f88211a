/*
 * Adds RSA key import to the asymmetric base: fromXmlString pulls each key part out of an XML
 * string, hands a copy to the subclass's importParameters, and clearParameters then zeroes the
 * private parts on both the success path and the failure path.
 */
package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

import com.belvovio.viewer.internal.core.port.dotnet.internal.crypto.ArcTo;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.port.dotnet.system.exceptions.Security.Cryptography.CryptographicException;

public abstract class RsaAlgorithmBase extends AsymmetricAlgorithmBase {
	protected RsaAlgorithmBase() {
	}

	public abstract void importParameters(RsaParameters parameters);

	/**
	 * Zeroes p, q, dp, dq, inverseQ and d in place and skips any that are null; modulus and
	 * exponent are left intact.
	 */
	void clearParameters(RsaParameters parameters) {
		if (parameters.p != null) {
			com.belvovio.viewer.internal.c.a.n.internal.arrays.ArrayUtils.clearBytes(parameters.p, 0,
					parameters.p.length);
		}
		if (parameters.q != null) {
			com.belvovio.viewer.internal.c.a.n.internal.arrays.ArrayUtils.clearBytes(parameters.q, 0,
					parameters.q.length);
		}
		if (parameters.dp != null) {
			com.belvovio.viewer.internal.c.a.n.internal.arrays.ArrayUtils.clearBytes(parameters.dp, 0,
					parameters.dp.length);
		}
		if (parameters.dq != null) {
			com.belvovio.viewer.internal.c.a.n.internal.arrays.ArrayUtils.clearBytes(parameters.dq, 0,
					parameters.dq.length);
		}
		if (parameters.inverseQ != null) {
			com.belvovio.viewer.internal.c.a.n.internal.arrays.ArrayUtils.clearBytes(parameters.inverseQ, 0,
					parameters.inverseQ.length);
		}
		if (parameters.d != null) {
			com.belvovio.viewer.internal.c.a.n.internal.arrays.ArrayUtils.clearBytes(parameters.d, 0,
					parameters.d.length);
		}
	}

	public void fromXmlString(String xmlString) {
		// Null input fails at once with ArgumentNullException instead of the wrapped
		// CryptographicException used for parse errors.
		if (xmlString == null) {
			throw new ArgumentNullException("xmlString");
		}

		RsaParameters p = new RsaParameters();
		try {
			// A tag missing from the XML leaves its field null; the search includes the closing
			// bracket, so "<D>" does not match "<DP>".
			p.p = AsymmetricAlgorithmBase.extractXmlElement(xmlString, "P");
			p.q = AsymmetricAlgorithmBase.extractXmlElement(xmlString, "Q");
			p.d = AsymmetricAlgorithmBase.extractXmlElement(xmlString, "D");
			p.dp = AsymmetricAlgorithmBase.extractXmlElement(xmlString, "DP");
			p.dq = AsymmetricAlgorithmBase.extractXmlElement(xmlString, "DQ");
			p.inverseQ = AsymmetricAlgorithmBase.extractXmlElement(xmlString, "InverseQ");
			p.exponent = AsymmetricAlgorithmBase.extractXmlElement(xmlString, "Exponent");
			p.modulus = AsymmetricAlgorithmBase.extractXmlElement(xmlString, "Modulus");
			// copy() shares the array references, so clearing a copy later also zeroes the arrays
			// held by p.
			this.importParameters(p.copy());
		} catch (RuntimeException ex) {
			this.clearParameters(p.copy());
			// Any runtime failure, whether from decoding or from importParameters, surfaces as a
			// CryptographicException with the original as its cause.
			throw new CryptographicException(ArcTo.getString("Couldn't decode XML"), ex);
		} finally {
			this.clearParameters(p.copy());
		}
	}

}
