package com.belvovio.viewer.internal.c.a.cd.g.y;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents the results from a single capturing group.
 * 
 */
public class Group extends Capture
{

	/**The pattern of the captured group in the original pattern.*/
	protected String pattern;
    /**The original string.*/
    private String input;
	/**The index of the captured group in the original pattern.*/
	protected int groupIndex = 0;
	/** The substring matched by this group */
    private String value; 
    /** Whether the match is successful */
    private boolean success;
    
    private CaptureCollection captures;
	
    /**
     * Shared placeholder for groups that took no part in a match and for out-of-range indices; it
     * reports failure and an empty value.
     */
    static Group EMPTY = new Group("", false);

	public Group(String aValue, boolean aSuccess)
	{
		this(aValue, "", aSuccess);
	}
	
	Group(String aValue, String aPattern, boolean aSuccess)
	{
	    // The Capture part keeps aValue as its original string with index 0 and length 0; getValue
	    // and getLength here read value instead.
	    super(aValue);
		this.value = aValue;
		this.success = aSuccess;
		this.pattern = aPattern;
	}
	
	/**
	     * 
	     * @param aValue
	     * @param aInput
	     * @param aPattern
	     * @param aSuccess
	     * @param index
	     */
	    public Group(String aValue, String aInput, String aPattern, boolean aSuccess, int index)
	    {
	        super(aValue);
	        this.value = aValue;
	        this.success = aSuccess;
	        this.groupIndex = index;
	        this.input = aInput;
	        this.pattern = aPattern;
	    }

	/**
	 * Indicates whether the match is successful.
	 */
	public boolean isSuccess()
	{
		return success;
	}

	/**
	 * Retrieves the substring that was matched by this group.
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Retrieves the length of this capture.
	 */
	public int getLength()
	{
		// Throws NullPointerException if the group was built with a null value.
		return value.length();
	}
	
	/**
	 * Runs pattern again over input and records every match as a capture. Each capture's original
	 * string is the matched text itself, at index 0 with its full length.
	 */
	protected void populateCaptures()
	{
		try
		{
			Pattern re = Pattern.compile(pattern);
	        Matcher matcher = re.matcher(input);
	        ItemList<String> matches = new ItemList<>();

	        while(matcher.find()) {
	            // add the match to the matches list
	            matches.add(matcher.group());
	        }
			int len = matches.size();
			
			captures = new CaptureCollection(len);
			for(int i=0; i < len; i++)
			{
				captures.setCapture(new Capture((String)matches.get(i), 0, ((String)matches.get(i)).length()), i);
			}
		}
		catch(NullPointerException nex)
		{
			// Groups built without an input have a null input, which makes compile or matcher
			// throw; that case gives an empty collection.
			captures = new CaptureCollection(0);
		}
	}
	
	public CaptureCollection getCaptures()
	{
		// Built on first call and cached afterwards.
		if(captures == null)
			populateCaptures();
		return captures;
	}
}
