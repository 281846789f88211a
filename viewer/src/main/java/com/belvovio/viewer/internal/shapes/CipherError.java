/*
 * Results of Rc4Cipher's operations: E_None for success, each other constant naming a kind of
 * failure.
 */
package com.belvovio.viewer.internal.shapes;

enum CipherError 
{   
	rtl_Cipher_E_None,		
	rtl_Cipher_E_Argument,	
	rtl_Cipher_E_Algorithm,	
	rtl_Cipher_E_Direction,	
	rtl_Cipher_E_Mode,		
	rtl_Cipher_E_BufferSize,
	rtl_Cipher_E_Memory,	
	rtl_Cipher_E_Unknown
}
