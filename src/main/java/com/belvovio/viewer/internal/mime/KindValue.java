/*
 * Holds a TYPE_KIND string property with five shared preset instances; toIndex maps the text to
 * its position in a four-entry lookup table.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.lookup.ChoiceMap;

class KindValue extends BooleanStringProperty {

	public KindValue() {
		super(TYPE_KIND);
	}

	public final static KindValue FIRST = new KindValue(XorStrings.decode(new byte[] {}));
	public final static KindValue SECOND = new KindValue(XorStrings.decode(new byte[] {}));
	public final static KindValue THIRD = new KindValue(XorStrings.decode(new byte[] {}));
	public final static KindValue FOURTH = new KindValue(XorStrings.decode(new byte[] {}));
	public final static KindValue FIFTH = new KindValue(XorStrings.decode(new byte[] {}));

	/**
	 * Lookup table for toIndex; the order of the entries fixes the returned index.
	 */
	private final static ChoiceMap KIND_TABLE = new ChoiceMap(
		 XorStrings.decode(new byte[] {}),
         XorStrings.decode(new byte[] {}),
         XorStrings.decode(new byte[] {}),
         XorStrings.decode(new byte[] {}));
    
    public KindValue(HeaderList headerList, String value) {
		super(TYPE_KIND, headerList, value);
	}
    
    /**
     * Builds an instance straight from text, without a HeaderList; the presets use this form.
     */
    public KindValue(String value){
    	super(TYPE_KIND, value);
    }
    
    public final int toIndex()
    {
        // Null or empty text gives -1; a table match at positions 0 to 3 returns that position and
        // anything else returns -1, so the result always lies between -1 and 3.
        if (StringHelper.isNullOrEmpty(text))
            return -1;
        switch(KIND_TABLE.indexOf(text))
        {
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;                     
            case 3: return 3;
        }
        return -1;
    }
}
