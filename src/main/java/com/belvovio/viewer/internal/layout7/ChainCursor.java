package com.belvovio.viewer.internal.layout7;

/* <summary>
Sequentially iterates over tokens.
</summary> */
abstract class ChainCursor
{
	/* <summary>
	Returns the current token
	</summary> */
	abstract PathSegment3 current();

	/* <summary>
	Moves to next token
	</summary> */
	abstract void step();

	/* <summary>
	Advances tokenizer to the next token.
	</summary>
	<returns>Returns true if the token before the move is not the end</returns> */
	final boolean advance()
	{
		// The result describes the token before the move, and step() runs even when that token is
		// the end.
		PathSegment3 x = current();

		step();

		if (!x.isEnd())
		{
			return true;
		}

		return false;
	}

	/* <summary>
	Moves to next token; a special token is read once more before the move
	</summary> */
	final void skip()
	{
		PathSegment3 x = current();

		if (x.isSpecial())
		{
			PathSegment3 y = current();
		}

		step();
	}

	/* <summary>
	Current token; a special token is read once more
	</summary> */
	final PathSegment3 next()
	{
		PathSegment3 t = current();
		// For a special token the second current() result is returned, not the first.
		if (t.isSpecial())
		{
			return current();
		}

		return t;
	}
}
