/*
 * Node holding a fixed code and flags, a counter starting at 0, and a next link for chaining
 * nodes. A replaceable SizedNode supplies its single-byte flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

// Trie node carrying a code, flags and a counter.
class TokenNode extends TrieNodeBase {
    private final int code;
    private final short flags;
    private SizedNode sized;
    
    private TokenNode next;
    private int count;

    TokenNode(int code, short flags, ByteTrieNode trie, SizedNode sized)  {
        super(trie);
        this.code = code;
        this.flags = flags;
        this.sized = sized;
	}

    TokenNode(int code, SizedNode sized)  {
        this(code, (short)0, null, sized);
    }

	int getCode()
	{
		return this.code;
	}

	short getFlags()
	{
		return this.flags;
	}
	
	/**
	 * Unlike getFlags, both flag accessors go through sized, so they fail when sized is null and
	 * reflect any node set by setSized.
	 */
	byte getFlag() {
        return this.sized.getFlag();
    }

	void setFlag(byte flag) {
        this.sized.setFlag(flag);
    }

	TokenNode getNext()
	{
		return this.next;
	}

	void setNext(final TokenNode value)
	{
		this.next = value;
	}

	SizedNode getSized()
	{
		return this.sized;
	}

	void setSized(final SizedNode value)
	{
		this.sized = value;
	}

	int getCount()
	{
		return this.count;
	}

	void setCount(int value)
	{
		this.count = value;
	}

	void increment()
	{
		this.count++;
	}
}
