/*
 * Enumerates three cipher algorithm constants, the last marking an invalid choice.
 */
package com.belvovio.viewer.internal.shapes;

enum CipherAlgorithm {
	rtl_Cipher_AlgorithmBF,
	rtl_Cipher_AlgorithmARCFOUR,
	rtl_Cipher_AlgorithmInvalid
}
