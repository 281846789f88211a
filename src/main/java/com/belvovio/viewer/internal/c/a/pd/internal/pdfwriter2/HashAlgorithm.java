/*
 * Hash algorithm choices as int constants. The static block registers the same names and values
 * with EnumBase, so the two must change together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class HashAlgorithm extends EnumBase {
	static {
		register(new EnumBuilder(HashAlgorithm.class, Integer.class) {
			{
				addValue("Sha1", 0L);
				addValue("Sha256", 1L);
				addValue("Sha384", 2L);
				addValue("Sha512", 3L);
				addValue("Md5", 4L);
			}
		});

	}

	private HashAlgorithm() {
	}

	public static final int SHA1 = 0;

	public static final int SHA256 = 1;

	public static final int SHA384 = 2;

	public static final int SHA512 = 3;

	public static final int MD5 = 4;

}
