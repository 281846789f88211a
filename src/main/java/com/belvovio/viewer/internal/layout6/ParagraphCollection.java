/*
 * Registers a fixed set of named integer values with EnumBase when the class is first loaded. The
 * private constructor keeps callers from making instances, so the registered values are the only
 * entries this type offers.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class ParagraphCollection extends EnumBase {

	private ParagraphCollection() {
		super();
	}

	static {
		// Declares 81 entries in order, with the integers running from 0 to 80 without gaps. Each
		// entry's name comes from StringDecoder. Inserting a value in the middle would shift every
		// value after it, so new entries belong at the end.
		register(new PlainEnumInfo(ParagraphCollection.class, Integer.class) {
			{
				defineValue(StringDecoder.decode(new byte[] {  }), (0));
                defineValue(StringDecoder.decode(new byte[] {  }), (1));
                defineValue(StringDecoder.decode(new byte[] {  }), (2));
                defineValue(StringDecoder.decode(new byte[] {  }), (3));
                defineValue(StringDecoder.decode(new byte[] {  }), (4));
                defineValue(StringDecoder.decode(new byte[] {  }), (5));
                defineValue(StringDecoder.decode(new byte[] {  }), (6));
                defineValue(StringDecoder.decode(new byte[] {  }), (7));
                defineValue(StringDecoder.decode(new byte[] {  }), (8));
                defineValue(StringDecoder.decode(new byte[] {  }), (9));
                defineValue(StringDecoder.decode(new byte[] {  }), (10));
                defineValue(StringDecoder.decode(new byte[] {  }), (11));
                defineValue(StringDecoder.decode(new byte[] {  }), (12));
                defineValue(StringDecoder.decode(new byte[] {  }), (13));
                defineValue(StringDecoder.decode(new byte[] {  }), (14));
                defineValue(StringDecoder.decode(new byte[] {  }), (15));
                defineValue(StringDecoder.decode(new byte[] {  }), (16));
                defineValue(StringDecoder.decode(new byte[] {  }), (17));
                defineValue(StringDecoder.decode(new byte[] {  }), (18));
                defineValue(StringDecoder.decode(new byte[] {  }), (19));
                defineValue(StringDecoder.decode(new byte[] {  }), (20));
                defineValue(StringDecoder.decode(new byte[] {  }), (21));
                defineValue(StringDecoder.decode(new byte[] {  }), (22));
                defineValue(StringDecoder.decode(new byte[] {  }), (23));
                defineValue(StringDecoder.decode(new byte[] {  }), (24));
                defineValue(StringDecoder.decode(new byte[] {  }), (25));
                defineValue(StringDecoder.decode(new byte[] {  }), (26));
                defineValue(StringDecoder.decode(new byte[] {  }), (27));
                defineValue(StringDecoder.decode(new byte[] {  }), (28));
                defineValue(StringDecoder.decode(new byte[] {  }), (29));
                defineValue(StringDecoder.decode(new byte[] {  }), (30));
                defineValue(StringDecoder.decode(new byte[] {  }), (31));
                defineValue(StringDecoder.decode(new byte[] {  }), (32));
                defineValue(StringDecoder.decode(new byte[] {  }), (33));
                defineValue(StringDecoder.decode(new byte[] {  }), (34));
                defineValue(StringDecoder.decode(new byte[] {  }), (35));
                defineValue(StringDecoder.decode(new byte[] {  }), (36));
                defineValue(StringDecoder.decode(new byte[] {  }), (37));
                defineValue(StringDecoder.decode(new byte[] {  }), (38));
                defineValue(StringDecoder.decode(new byte[] {  }), (39));
                defineValue(StringDecoder.decode(new byte[] {  }), (40));
                defineValue(StringDecoder.decode(new byte[] {  }), (41));
                defineValue(StringDecoder.decode(new byte[] {  }), (42));
                defineValue(StringDecoder.decode(new byte[] {  }), (43));
                defineValue(StringDecoder.decode(new byte[] {  }), (44));
                defineValue(StringDecoder.decode(new byte[] {  }), (45));
                defineValue(StringDecoder.decode(new byte[] {  }), (46));
                defineValue(StringDecoder.decode(new byte[] {  }), (47));
                defineValue(StringDecoder.decode(new byte[] {  }), (48));
                defineValue(StringDecoder.decode(new byte[] {  }), (49));
                defineValue(StringDecoder.decode(new byte[] {  }), (50));
                defineValue(StringDecoder.decode(new byte[] {  }), (51));
                defineValue(StringDecoder.decode(new byte[] {  }), (52));
                defineValue(StringDecoder.decode(new byte[] {  }), (53));
                defineValue(StringDecoder.decode(new byte[] {  }), (54));
                defineValue(StringDecoder.decode(new byte[] {  }), (55));
                defineValue(StringDecoder.decode(new byte[] {  }), (56));
                defineValue(StringDecoder.decode(new byte[] {  }), (57));
                defineValue(StringDecoder.decode(new byte[] {  }), (58));
                defineValue(StringDecoder.decode(new byte[] {  }), (59));
                defineValue(StringDecoder.decode(new byte[] {  }), (60));
                defineValue(StringDecoder.decode(new byte[] {  }), (61));
                defineValue(StringDecoder.decode(new byte[] {  }), (62));
                defineValue(StringDecoder.decode(new byte[] {  }), (63));
                defineValue(StringDecoder.decode(new byte[] {  }), (64));
                defineValue(StringDecoder.decode(new byte[] {  }), (65));
                defineValue(StringDecoder.decode(new byte[] {  }), (66));
                defineValue(StringDecoder.decode(new byte[] {  }), (67));
                defineValue(StringDecoder.decode(new byte[] {  }), (68));
                defineValue(StringDecoder.decode(new byte[] {  }), (69));
                defineValue(StringDecoder.decode(new byte[] {  }), (70));
                defineValue(StringDecoder.decode(new byte[] {  }), (71));
                defineValue(StringDecoder.decode(new byte[] {  }), (72));
                defineValue(StringDecoder.decode(new byte[] {  }), (73));
                defineValue(StringDecoder.decode(new byte[] {  }), (74));
                defineValue(StringDecoder.decode(new byte[] {  }), (75));
                defineValue(StringDecoder.decode(new byte[] {  }), (76));
                defineValue(StringDecoder.decode(new byte[] {  }), (77));
                defineValue(StringDecoder.decode(new byte[] {  }), (78));
                defineValue(StringDecoder.decode(new byte[] {  }), (79));
                defineValue(StringDecoder.decode(new byte[] {  }), (80));
			}
		});
	}
}
