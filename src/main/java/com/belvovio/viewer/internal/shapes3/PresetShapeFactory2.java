/*
 * Builds one fixed preset geometry description from constant tables. buildPresetGeometry passes
 * PresetGeometry2 these groups in turn: three adjust values, named function definitions, guide
 * entries, label entries and a single path, followed by two ranges. Every call creates new arrays
 * and objects, so no two callers share the returned tables. The numeric operands are passed
 * through exactly as written.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Has only the static factory method and keeps no state.
 */
class PresetShapeFactory2
{
	/**
	 * The adjust values adj1, adj2 and adj3 all start at 22500. The function table has 24 entries,
	 * each with a name, a byte, three long operands and a flag; only the last three (3cd4, cd2 and
	 * cd4) pass true for the flag. Four guide entries and three label entries follow, and each
	 * label entry fills three of its slots with Long.MAX_VALUE.
	 */
	public static PresetGeometry2 buildPresetGeometry()
	{
		// The single path gives a command byte array that starts with 1, continues with 2s and
		// ends with 0, together with 48 long values. It then passes two zero longs, byte 1 and two
		// true flags, and the two Range arguments close the argument list.
		return new PresetGeometry2(
			new EmptyEntry[] {
				new EmptyEntry("adj1", 22500l),
				new EmptyEntry("adj2", 22500l),
				new EmptyEntry("adj3", 22500l)
			},
			new FunctionDefinition[] {
				new FunctionDefinition("a2", (byte) 11, 0l, 27273042316902l, 50000l, false),
				new FunctionDefinition( "maxAdj1", (byte) 0, -27273042329612l, 2l, 1l, false ),
				new FunctionDefinition( "a1", (byte) 11, 0l, 27273042316901l, -27273042329613l, false ),
				new FunctionDefinition( "q1", (byte) 1, 100000l, 0l, -27273042329613l, false ),
				new FunctionDefinition( "maxAdj3", (byte) 0, -27273042329615l, 1l, 2l, false ),
				new FunctionDefinition( "a3", (byte) 11, 0l, 27273042316903l, -27273042329616l, false ),
				new FunctionDefinition( "x1", (byte) 0, -27273042329604l, -27273042329617l, 100000l, false ),
				new FunctionDefinition( "dx2", (byte) 0, -27273042329604l, -27273042329612l, 100000l, false ),
				new FunctionDefinition( "x2", (byte) 1, -27273042329606l, 0l, -27273042329619l, false ),
				new FunctionDefinition( "x5", (byte) 1, -27273042329606l, -27273042329619l, 0l, false ),
				new FunctionDefinition( "dx3", (byte) 0, -27273042329604l, -27273042329614l, 200000l, false ),
				new FunctionDefinition( "x3", (byte) 1, -27273042329606l, 0l, -27273042329622l, false ),
				new FunctionDefinition( "x4", (byte) 1, -27273042329606l, -27273042329622l, 0l, false ),
				new FunctionDefinition( "x6", (byte) 1, -27273042329610l, 0l, -27273042329618l, false ),
				new FunctionDefinition( "y2", (byte) 1, -27273042329607l, 0l, -27273042329619l, false ),
				new FunctionDefinition( "y5", (byte) 1, -27273042329607l, -27273042329619l, 0l, false ),
				new FunctionDefinition( "y3", (byte) 1, -27273042329607l, 0l, -27273042329622l, false ),
				new FunctionDefinition( "y4", (byte) 1, -27273042329607l, -27273042329622l, 0l, false ),
				new FunctionDefinition( "y6", (byte) 1, -27273042329611l, 0l, -27273042329618l, false ),
				new FunctionDefinition( "il", (byte) 0, -27273042329622l, -27273042329618l, -27273042329619l, false ),
				new FunctionDefinition( "ir", (byte) 1, -27273042329610l, 0l, -27273042329631l, false ),
				new FunctionDefinition( "3cd4", (byte) 0, -27273042329601l, 3l, 4l, true ),
				new FunctionDefinition( "cd2", (byte) 0, -27273042329601l, 1l, 2l, true ),
				new FunctionDefinition( "cd4", (byte) 0, -27273042329601l, 1l, 4l, true )
			},
			new GuideEntry[] {
				new GuideEntry( -27273042329606l, -27273042329609l, -27273042329633l ),
				new GuideEntry( -27273042329608l, -27273042329607l, -27273042329634l ),
				new GuideEntry( -27273042329606l, -27273042329611l, -27273042329635l ),
				new GuideEntry( -27273042329610l, -27273042329607l, 0l )
			},
			new LabelEntry[] {
				new LabelEntry( false, 27273042316901l, 0l, -27273042329613l, 9223372036854775807l, 9223372036854775807l, 9223372036854775807l, -27273042329623l, -27273042329618l ),
				new LabelEntry( false, 27273042316902l, 0l, 50000l, 9223372036854775807l, 9223372036854775807l, 9223372036854775807l, -27273042329620l, -27273042329609l ),
				new LabelEntry( false, 9223372036854775807l, 9223372036854775807l, 9223372036854775807l, 27273042316903l, 0l, -27273042329616l, -27273042329610l, -27273042329618l )
			},
			new PresetPath[] {
				new PresetPath(
					new byte[] {
						(byte)1,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)2,
						(byte)0
					},
					new long[] {
						-27273042329608l,
						-27273042329607l,
						-27273042329618l,
						-27273042329626l,
						-27273042329618l,
						-27273042329628l,
						-27273042329623l,
						-27273042329628l,
						-27273042329623l,
						-27273042329618l,
						-27273042329620l,
						-27273042329618l,
						-27273042329606l,
						-27273042329609l,
						-27273042329621l,
						-27273042329618l,
						-27273042329624l,
						-27273042329618l,
						-27273042329624l,
						-27273042329628l,
						-27273042329625l,
						-27273042329628l,
						-27273042329625l,
						-27273042329626l,
						-27273042329610l,
						-27273042329607l,
						-27273042329625l,
						-27273042329627l,
						-27273042329625l,
						-27273042329629l,
						-27273042329624l,
						-27273042329629l,
						-27273042329624l,
						-27273042329630l,
						-27273042329621l,
						-27273042329630l,
						-27273042329606l,
						-27273042329611l,
						-27273042329620l,
						-27273042329630l,
						-27273042329623l,
						-27273042329630l,
						-27273042329623l,
						-27273042329629l,
						-27273042329618l,
						-27273042329629l,
						-27273042329618l,
						-27273042329627l
					},
					0l,
					0l,
					(byte)1,
					true,
					true
				)
			},
			new Range( -27273042329631l, -27273042329628l ),
			new Range( -27273042329632l, -27273042329629l )
		);
	}
}
