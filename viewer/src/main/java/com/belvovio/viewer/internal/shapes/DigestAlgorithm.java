/*
 * Lists two constants, rtl_Digest_AlgorithmMD5 and rtl_Digest_AlgorithmInvalid, with no fields or
 * methods.
 */
package com.belvovio.viewer.internal.shapes;

enum DigestAlgorithm {
    rtl_Digest_AlgorithmMD5,
    rtl_Digest_AlgorithmInvalid
}
