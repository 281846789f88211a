/*
 * Packs boolean flags into one private int. Each getter tests one bit with a mask, and each setter
 * sets or clears that bit alone. Named accessors cover bits 0 through 29, and calls on different
 * bits never disturb one another.
 */
package com.belvovio.viewer.internal.shapes;

/**
* Holds a set of boolean flags packed into one int.
*/
public class FlagSet
{
	/**
	 * flags is not assigned here, so it starts at 0 and every getter returns false until a setter
	 * runs.
	 */
	public FlagSet()
	{
	}

	/**
	 * Reads bit 26, mask 1 << 26 = 67108864, which is the same bit that setAll writes.
	 */
	public boolean isAll()
	{
		return (flags & (1 << 26)) != 0;
	}

	/**
	 * Setting ORs in the mask and clearing ANDs with its complement. Repeating a call with the
	 * same value leaves flags unchanged, and no other bit moves. Every setter below follows this
	 * pattern.
	 */
	public void setAll(boolean value)
	{
		if (value)
		{
			flags |= (1 << 26);
		}
		else
		{
			flags &= ~(1 << 26);
		}
	}

	public boolean getBit8000000()
	{
		return (flags & (1 << 27)) != 0;
	}

	public void setBit8000000(boolean value)
	{
		if (value)
		{
			flags |= (1 << 27);
		}
		else
		{
			flags &= ~(1 << 27);
		}
	}

	public boolean getBit1()
	{
		return (flags & 1) != 0;
	}

	/**
	 * Bit 0: starting from flags 6, setBit1(true) gives 7, and setBit1(false) then gives 6 again.
	 */
	public void setBit1(boolean value)
	{
		if (value)
		{
			flags |= 1;
		}
		else
		{
			flags &= ~1;
		}
	}

	public boolean getBit2()
	{
		return (flags & (1 << 1)) != 0;
	}

	public void setBit2(boolean value)
	{
		if (value)
		{
			flags |= (1 << 1);
		}
		else
		{
			flags &= ~(1 << 1);
		}
	}

	public boolean getBit4()
	{
		return (flags & (1 << 2)) != 0;
	}

	public void setBit4(boolean value)
	{
		if (value)
		{
			flags |= (1 << 2);
		}
		else
		{
			flags &= ~(1 << 2);
		}
	}


	public boolean getBit8()
	{
		return (flags & (1 << 3)) != 0;
	}

	public void setBit8(boolean value)
	{
		if (value)
		{
			flags |= (1 << 3);
		}
		else
		{
			flags &= ~(1 << 3);
		}
	}

	/**
	 * Bit 4, mask 16: when flags is 16 this returns true, while getBit8, which tests bit 3,
	 * returns false.
	 */
	public boolean getBit10()
	{
		return (flags & (1 << 4)) != 0;
	}

	/**
	 * Bit 5, mask 32.
	 */
	public boolean getBit20()
	{
		return (flags & (1 << 5)) != 0;
	}

	public boolean getBit10000000()
	{
		return (flags & (1 << 28)) != 0;
	}

	public void setBit10000000(boolean value)
	{
		if (value)
		{
			flags |= (1 << 28);
		}
		else
		{
			flags &= ~(1 << 28);
		}
	}

	public boolean getBit40()
	{
		return (flags & (1 << 6)) != 0;
	}

	public void setBit40(boolean value)
	{
		if (value)
		{
			flags |= (1 << 6);
		}
		else
		{
			flags &= ~(1 << 6);
		}
	}


	public boolean getBit80()
	{
		return (flags & (1 << 7)) != 0;
	}

	public void setBit80(boolean value)
	{
		if (value)
		{
			flags |= (1 << 7);
		}
		else
		{
			flags &= ~(1 << 7);
		}
	}

	public boolean getBit100()
	{
		return (flags & (1 << 8)) != 0;
	}

	public void setBit100(boolean value)
	{
		if (value)
		{
			flags |= (1 << 8);
		}
		else
		{
			flags &= ~(1 << 8);
		}
	}


	public boolean getBit200()
	{
		return (flags & (1 << 9)) != 0;
	}

	public void setBit200(boolean value)
	{
		if (value)
		{
			flags |= (1 << 9);
		}
		else
		{
			flags &= ~(1 << 9);
		}
	}

	public boolean getBit400()
	{
		return (flags & (1 << 10)) != 0;
	}

	public void setBit400(boolean value)
	{
		if (value)
		{
			flags |= (1 << 10);
		}
		else
		{
			flags &= ~(1 << 10);
		}
	}


	public boolean getBit800()
	{
		return (flags & (1 << 11)) != 0;
	}

	public void setBit800(boolean value)
	{
		if (value)
		{
			flags |= (1 << 11);
		}
		else
		{
			flags &= ~(1 << 11);
		}
	}

	public boolean getBit1000()
	{
		return (flags & (1 << 12)) != 0;
	}

	public void setBit1000(boolean value)
	{
		if (value)
		{
			flags |= (1 << 12);
		}
		else
		{
			flags &= ~(1 << 12);
		}
	}


	public boolean getBit2000()
	{
		return (flags & (1 << 13)) != 0;
	}

	public void setBit2000(boolean value)
	{
		if (value)
		{
			flags |= (1 << 13);
		}
		else
		{
			flags &= ~(1 << 13);
		}
	}


	public boolean getBit4000()
	{
		return (flags & (1 << 14)) != 0;
	}

	public void setBit4000(boolean value)
	{
		if (value)
		{
			flags |= (1 << 14);
		}
		else
		{
			flags &= ~(1 << 14);
		}
	}

	public boolean getBit20000000()
	{
		return (flags & (1 << 29)) != 0;
	}

	public void setBit20000000(boolean value)
	{
		if (value)
		{
			flags |= (1 << 29);
		}
		else
		{
			flags &= ~(1 << 29);
		}
	}

	public boolean getBit8000()
	{
		return (flags & (1 << 15)) != 0;
	}

	public void setBit8000(boolean value)
	{
		if (value)
		{
			flags |= (1 << 15);
		}
		else
		{
			flags &= ~(1 << 15);
		}
	}

	public boolean getBit10000()
	{
		return (flags & (1 << 16)) != 0;
	}

	public void setBit10000(boolean value)
	{
		if (value)
		{
			flags |= (1 << 16);
		}
		else
		{
			flags &= ~(1 << 16);
		}
	}


	/**
	 * Bit 17, mask 131072, lies between getBit10000 (bit 16) and getBit40000 (bit 18).
	 */
	public boolean getIndent()
	{
		return (flags & (1 << 17)) != 0;
	}

	public void setIndent(boolean value)
	{
		if (value)
		{
			flags |= (1 << 17);
		}
		else
		{
			flags &= ~(1 << 17);
		}
	}

	public boolean getBit40000()
	{
		return (flags & (1 << 18)) != 0;
	}

	public void setBit40000(boolean value)
	{
		if (value)
		{
			flags |= (1 << 18);
		}
		else
		{
			flags &= ~(1 << 18);
		}
	}


	public boolean getBit80000()
	{
		return (flags & (1 << 19)) != 0;
	}

	public void setBit80000(boolean value)
	{
		if (value)
		{
			flags |= (1 << 19);
		}
		else
		{
			flags &= ~(1 << 19);
		}
	}

	public boolean getBit100000()
	{
		return (flags & (1 << 20)) != 0;
	}

	public void setBit100000(boolean value)
	{
		if (value)
		{
			flags |= (1 << 20);
		}
		else
		{
			flags &= ~(1 << 20);
		}
	}


	public boolean getBit200000()
	{
		return (flags & (1 << 21)) != 0;
	}

	public void setBit200000(boolean value)
	{
		if (value)
		{
			flags |= (1 << 21);
		}
		else
		{
			flags &= ~(1 << 21);
		}
	}


	public boolean getBit400000()
	{
		return (flags & (1 << 22)) != 0;
	}

	public void setBit400000(boolean value)
	{
		if (value)
		{
			flags |= (1 << 22);
		}
		else
		{
			flags &= ~(1 << 22);
		}
	}


	public boolean getBit800000()
	{
		return (flags & (1 << 23)) != 0;
	}

	/**
	 * Writes bit 23, the bit that getBit800000 reads, so setLocked(true) makes getBit800000 return
	 * true.
	 */
	public void setLocked(boolean value)
	{
		if (value)
		{
			flags |= (1 << 23);
		}
		else
		{
			flags &= ~(1 << 23);
		}
	}


	public boolean getBit1000000()
	{
		return (flags & (1 << 24)) != 0;
	}

	public void setBit1000000(boolean value)
	{
		if (value)
		{
			flags |= (1 << 24);
		}
		else
		{
			flags &= ~(1 << 24);
		}
	}

	/**
	 * Bit 25, mask 33554432.
	 */
	public boolean getBit2000000()
	{
		return (flags & (1 << 25)) != 0;
	}


	/**
	 * Holds every flag. Bits 30 and 31 are read and written by no method here.
	 */
	private int flags;
}
