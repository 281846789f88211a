package com.belvovio.viewer.internal.encoding3;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;

/**
 * Encoding backed by the java.nio Charset from getCharset(this); its properties are copied from an
 * EncodingInfo.
 */
public class CodePageEncoding2 extends com.belvovio.viewer.internal.encoding4.Encoding2 {    	
	/**
	 * Creates an encoding for the given code page.
	 * @param codePage Code Page specified to construct the Encoding object
	 */
	public CodePageEncoding2(int codePage) {
		this(com.belvovio.viewer.internal.encoding4.EncodingInfo.fromCodePage(codePage));
	}

	/**
	 * Creates an encoding from the given code page data.
	 * @param data EncodingInfo data specified to construct the Encoding object
	 */
	public CodePageEncoding2( com.belvovio.viewer.internal.encoding4.EncodingInfo data )
	{
		super( data.getCodePage() );
		if ( data == null )
		{
			throw new com.belvovio.viewer.internal.ported.net.runtime.lang.exceptions.ArgumentNullException2( "data" );
		}
		// info is kept so clone can rebuild from the same data.
		info = data;
		headerName = data.getHeaderName();
		codePage = data.getCodePage();
		alternateCodePage = data.getAlternateCodePage();
		webName = data.getWebName();
		bodyName = data.getBodyName();
		browserDisplay = info.getBrowserDisplay();
		browserSave = info.getBrowserSave();
		mailNewsDisplay = info.getMailNewsDisplay();
		mailNewsSave = info.getMailNewsSave();
		readOnly = info.getReadOnly();
	}
		
	@Override
	public int getByteCount(char[] chars, int index, int count)	{
		
		CharBuffer src = CharBuffer.wrap(chars, index, count);

		// Charset.encode replaces unmappable characters, so the count includes the replacement
		// bytes.
		ByteBuffer buff = getCharset(this).encode(src);

		return trimToRemaining(buff).length;
	}	
	
	
	/**
	 * Return a byte array resize to the remaining bytes count in the buffer
	 */
	private byte[] trimToRemaining(ByteBuffer buff) {
		
		// The backing array can be longer than the encoded output; only the first remaining()
		// bytes, from position 0, hold data.
		byte[] result = buff.array();

		int remaining = buff.remaining();

		if(remaining != result.length){

			byte[] trimmedResult = new byte[remaining];
			System.arraycopy(result, 0, trimmedResult, 0, remaining);
			result = trimmedResult;
		}
		return result;
	}

	@Override
	public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex) {
		
		CharBuffer src = CharBuffer.wrap(chars, index, count);

		ByteBuffer encoded = getCharset(this).encode(src);
		int remaining = encoded.remaining();
		// The encoded buffer starts at position 0, so limit() is the number of bytes copied; bytes
		// must have room for all of them from byteIndex, or get throws.
		int length = encoded.get(bytes, byteIndex, remaining).limit();
		
		return length;
	}	
		
	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{		
		com.belvovio.viewer.internal.c.a.e.a.core.ArrayUtils.validateRange(bytes, index, count);
		
		if (count == 0) return 0;

		// Room for one char per input byte, so the result never exceeds count; decoding stops when
		// the buffer is full.
		CharBuffer chbuff = CharBuffer.allocate(count);
		
		decodeInto(bytes, index, count, chbuff);
		
		char[] charArray = new char[chbuff.limit()];
		chbuff.get(charArray);		
	
		return charArray.length;
	}
	 
	private int decodeInto(byte[] bytes, int index, int count, CharBuffer chbuff) {
		
		 ByteBuffer bb = ByteBuffer.wrap(bytes, index, count);
	
		 CharsetDecoder decoder = createDecoder();
		 // Clears any state left from an earlier call before decoding this range as complete
		 // input.
		 decoder.reset();
		 decoder.decode(bb, chbuff, true); 
		 chbuff.flip();
		 // bb was wrapped with its position at index, so this is the number of bytes consumed,
		 // e.g. index 4 and final position 10 give 6.
		 int consumedBytes = bb.position() - index; 
		 
		 return consumedBytes;
	}
	
	@Override	
	public int getChars(byte[] bytes, int index, int count, char[] chars,
			int charIndex) {		
		
		// Output may fill chars from charIndex to the end; the value returned is the number of
		// chars written, taken from the flipped buffer's limit.
		CharBuffer chbuff = CharBuffer.wrap(chars, charIndex, chars.length - charIndex);
		
		decodeInto(bytes, index, count, chbuff);
		return chbuff.limit() - charIndex;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The constructor resets these fields from info, so values changed on this instance are
		// copied over afterwards; charset is shared, not copied.
		CodePageEncoding2 encoding = new CodePageEncoding2(this.info);
		encoding.codePage = this.codePage;
		encoding.alternateCodePage = this.alternateCodePage;
		encoding.readOnly = this.readOnly;
		encoding.charset = this.charset;
		return encoding;
	}
}
