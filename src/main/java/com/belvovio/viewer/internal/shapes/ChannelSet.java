/*
 * Holds the eight channels of a CellStyle, addressed by single-bit ids: six fixed channels are
 * created up front and two optional ones are created on first request. Callers reach channels one
 * at a time through getChannel, or in bulk through applyColor, fillValue and setMainValue. A
 * channel counts as set when its level is nonzero, and hasData, isSameAs, the main-value choice
 * and getStateBits all test that.
 */
package com.belvovio.viewer.internal.shapes;

public class ChannelSet
{

	/**
	 * Slots 0-5 hold ids 8, 16, 32, 1, 2 and 4 and exist from construction on; slot 6 (id 128) and
	 * slot 7 (id 64) stay null until getChannel, a setter or copyFrom fills them.
	 */
	CellFormat5[] channels;
	private CellStyle owner;
	boolean dirty;

	ChannelSet(CellStyle channelOwner)
	{
		owner = channelOwner;
		channels = new CellFormat5[8];
		for (int i = 0; i < 6; i++)
		{
			CellFormat5 channel = new CellFormat5(this);
			switch (i)
			{
			case 0:
				channel.setPattern(8);
				break;
			case 1:
				channel.setPattern(16);
				break;
			case 2:
				channel.setPattern(32);
				break;
			case 3:
				channel.setPattern(1);
				break;
			case 4:
				channel.setPattern(2);
				break;
			case 5:
				channel.setPattern(4);
				break;
			}
			channels[i] = channel;
		}
	}

	CellStyle getOwner()
	{
		return owner;
	}

	CellFormat5 getSpecialChannelA()
	{
		return channels[6];
	}


	void setSpecialChannelA(CellFormat5 value)
	{
		channels[6] = value;
	}


	CellFormat5 getSpecialChannelB()
	{
		return channels[7];
	}


	void setSpecialChannelB(CellFormat5 value)
	{
		channels[7] = value;
	}


	public  CellFormat5 getChannel(int channelId)
	{
		switch (channelId)
		{
		case 1:
			return channels[3];
		case 2:
			return channels[4];
		case 4:
			return channels[5];
		case 8:
			return channels[0];
		case 16:
			return channels[1];
		case 32:
			return channels[2];
		case 64:
			// Ids 64 and 128 are created lazily, so reading them fills the slot as a side effect;
			// any id not listed returns null.
			if (channels[7] == null)
			{
				channels[7] = new CellFormat5(this, 64);
			}
			return channels[7];
		case 128:
			if (channels[6] == null)
			{
				channels[6] = new CellFormat5(this, 128);
			}
			return channels[6];
		default:
			return null;
		}
	}

	boolean hasData()
	{
		return channels[0].getLevel() != 0 || channels[1].getLevel() != 0 || channels[2].getLevel() != 0 || channels[3].getLevel() != 0 || channels[4].getLevel() != 0 || channels[5].getLevel() != 0 || (channels[6] != null && channels[6].getLevel() != 0) || (channels[7] != null && channels[7].getLevel() != 0);
	}

	/**
	 * A null source matches only a set with no data. Otherwise only the six fixed slots are
	 * compared: levels must match, and flags are checked only where the level is nonzero, so two
	 * unset channels with different flags still match.
	 */
	boolean isSameAs(ChannelSet source, Workbook2 ourWorkbook, Workbook2 sourceWorkbook)
	{
		if (source == null)
		{
			return !hasData();
		}
		for (int i = 0; i < 6; i++)
		{
			CellFormat5 ourChannel = channels[i];
			CellFormat5 sourceChannel = source.channels[i];

			if (ourChannel.getLevel() != sourceChannel.getLevel())
			{
				return false;
			}
			if (ourChannel.getLevel() != 0)
			{
				if (ourChannel.flags.differs(sourceChannel.flags, ourWorkbook, sourceWorkbook))
				{
					return false;
				}
			}

		}
		return true;
	}

	public void applyColor(ArgbColor color)
	{
		for (int i = 0; i < 6; i++)
		{
			channels[i].setColor(color);
		}
	}

	public void fillValue(int value)
	{
		for (int i = 0; i < 6; i++)
		{
			CellFormat5 channel = channels[i];
			channel.setLevel(value);
		}
	}

	/**
	 * Prefers the id 32 channel when its level is nonzero and falls back to id 16; getMainValue
	 * uses the same rule.
	 */
	BitFlags getMainData()
	{
		if (channels[2].getLevel() == 0)
		{
			return channels[1].flags;
		}
		else
		{
			return channels[2].flags;
		}
	}

	public int getMainValue()
	{
		if (channels[2].getLevel() == 0)
		{
			return channels[1].getLevel();
		}
		else
		{
			return channels[2].getLevel();
		}
	}

	public void setMainValue(int value)
	{
		channels[1].setLevel(value);
		channels[2].setLevel(value);
	}

	/**
	 * Bit 1 reflects a nonzero level on id 16 and bit 2 on id 32, e.g. levels 5 and 0 give 1 and
	 * both nonzero give 3.
	 */
	byte getStateBits()
	{
		CellFormat5 patternChannel = getChannel(16);
		CellFormat5 forePatternChannel = getChannel(32);
		if (patternChannel.getLevel() != 0)
		{
			if (forePatternChannel.getLevel() != 0)
			{
				return (byte)3;
			}
			else
			{
				return (byte)1;
			}
		}
		if (forePatternChannel.getLevel() != 0)
		{
			return (byte)2;
		}
		return (byte)0;
	}

	void copyChannel(ChannelSet source, int channelId)
	{
		getChannel(channelId).setLevel(source.getChannel(channelId).getLevel());
		getChannel(channelId).flags.assign(source.getChannel(channelId).flags);
	}

	void copyFrom(ChannelSet source, CopyContext options)
	{
		for (int i = 0; i < 6; i++)
		{
			CellFormat5 channel = source.channels[i];

			channels[i].copyFrom(channel);
		}
		// Optional slots get fresh copies only when the source has them; a slot the source lacks
		// keeps its current channel.
		for (int i = 6; i < 8; i++)
		{
			if (source.channels[i] != null)
			{
				channels[i] = new CellFormat5(this);
				channels[i].copyFrom(source.channels[i]);
			}
		}
	}
}
