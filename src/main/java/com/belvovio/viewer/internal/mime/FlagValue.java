/*
 * Holds a TYPE_FLAG string property whose text is "0", "1" or "2", with shared ZERO, ONE and TWO
 * instances; toIndex maps the text back to its number.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.lookup.ChoiceMap;

class FlagValue extends BooleanStringProperty {	

	public final static FlagValue ZERO = new FlagValue(0);
	public final static FlagValue ONE = new FlagValue(1);
	public final static FlagValue TWO = new FlagValue(2);

    public FlagValue() {
        super(TYPE_FLAG);
    }

	public FlagValue(HeaderList headerList, String value) {
		super(TYPE_FLAG, headerList, value);
	}
    
    private static final ChoiceMap FLAG_TABLE = new ChoiceMap(
    		  "0"
              ,"1"
              ,"2");

	/**
	 * Only 0, 1 and 2 set text; any other value leaves text as the base constructor left it.
	 */
	public FlagValue(int value) {
		super(TYPE_FLAG);
		switch (value)
		{
			case 0:
				setText("0");
				break;
			case 1:
				setText("1");
				break;
			case 2:
				setText("2");
				break;
		}
	}
	
    public final int toIndex()
    {
        // Null or empty text gives -1; otherwise the position in FLAG_TABLE is returned, so "2"
        // yields 2, and "3" or any other unlisted text yields -1.
        if (StringHelper.isNullOrEmpty(text))
            return -1;
        switch(FLAG_TABLE.indexOf(text))
        {
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
        }
        return -1;
    }
}
