package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class NameValuePairList
{

	/**
	 * List of pairs
	 */
	private PairList3 pairs;

	/**
	 * Getter for PairList, created on first use
	 */
	PairList3 getPairList()
	{
		// Created lazily, so an instance that never receives a pair holds no list.
		if (pairs == null)
			pairs = new PairList3();
		return pairs;
	}

	private String name;

	/**
	 * Constructor
	 */
	public NameValuePairList()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 */
	public NameValuePairList(String name)
	{
		this.name = name;
	}

	/**
	 * Add pair
	 * 
	 * @param Name
	 * @param value
	 */
	public void addPair(String Name, String value)
	{
		// Each call appends a new pair; nothing here rejects a repeated name.
		ParagraphFormat pair = new ParagraphFormat(Name, value);
		getPairList().add(pair);
	}

	public String getName()
	{
		return this.name;
	}

	public ArrayList getPairs()
	{
		return getPairList().getList();
	}
}
