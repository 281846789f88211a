/*
 * Six digest outcome constants, in declared order from rtl_Digest_E_None to rtl_Digest_E_Unknown.
 */
package com.belvovio.viewer.internal.shapes;

enum DigestErrorCode {
    rtl_Digest_E_None,
    rtl_Digest_E_Argument,
    rtl_Digest_E_Algorithm,
    rtl_Digest_E_BufferSize,
    rtl_Digest_E_Memory,
    rtl_Digest_E_Unknown
}
