/*
 * Holds a Long key and a Section reference; only the reference can be read back.
 */
package com.belvovio.viewer.internal.mime;

class LinkedValue
{
	private Long key;
	private Section ref;
	
	public void setKey(Long key)
	{
		this.key = key;
	}
	
	public Section getRef()
	{
		return this.ref;
	}
	
	public void setRef(Section ref)
	{
		this.ref = ref;
	}
}
