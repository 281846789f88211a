/*
 * Holds one package's descriptive fields as plain strings, plus a single creator and a list of
 * contributors. OpfPackage.readMetadata fills a fresh instance as it reads the metadata section.
 * OpfPackage.write emits the non-null fields it handles, so a field left null is simply left out
 * of the output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.epub;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Metadata
{
	/**
	 * Final and handed out directly by getContributors, so callers append to this same list;
	 * readMetadata adds one entry per contributor element, in document order.
	 */
	private final GenericList<Contributor> contributors = new GenericList<Contributor>();
	private String title;
	/**
	 * Only one creator is kept, so a later creator element replaces an earlier one.
	 */
	private Contributor creator;
	private String subject;
	private String description;
	private String publisher;
	private String type;
	/**
	 * Kept as raw text, with no date parsing done here.
	 */
	private String date;
	private String format;
	private String identifier;
	private String language;
	private String source;
	private String relation;
	private String coverage;
	private String rights;
	/**
	 * Written as a meta element with the dcterms:modified property when non-null; readMetadata has
	 * no branch that sets it.
	 */
	private String modified;

	public String getTitle()
	{
		return this.title;
	}

	public void setTitle(String value)
	{
		this.title = value;
	}

	public Contributor getCreator()
	{
		return this.creator;
	}

	public void setCreator(Contributor value)
	{
		this.creator = value;
	}

	public String getSubject()
	{
		return this.subject;
	}

	public void setSubject(String value)
	{
		this.subject = value;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescription(String value)
	{
		this.description = value;
	}

	public String getPublisher()
	{
		return this.publisher;
	}

	public void setPublisher(String value)
	{
		this.publisher = value;
	}

	public GenericList<Contributor> getContributors()
	{
		return this.contributors;
	}

	public String getType()
	{
		return this.type;
	}

	public void setType(String value)
	{
		this.type = value;
	}

	public String getDate()
	{
		return this.date;
	}

	public void setDate(String value)
	{
		this.date = value;
	}

	public String getFormat()
	{
		return this.format;
	}

	public void setFormat(String value)
	{
		this.format = value;
	}

	public String getIdentifier()
	{
		return this.identifier;
	}

	public void setIdentifier(String value)
	{
		this.identifier = value;
	}

	public String getLanguage()
	{
		return this.language;
	}

	public void setLanguage(String value)
	{
		this.language = value;
	}

	public String getSource()
	{
		return this.source;
	}

	public void setSource(String value)
	{
		this.source = value;
	}

	public String getRelation()
	{
		return this.relation;
	}

	public void setRelation(String value)
	{
		this.relation = value;
	}

	public String getCoverage()
	{
		return this.coverage;
	}

	public void setCoverage(String value)
	{
		this.coverage = value;
	}

	public String getRights()
	{
		return this.rights;
	}

	public void setRights(String value)
	{
		this.rights = value;
	}

	public String getModified()
	{
		return this.modified;
	}

	public void setModified(String value)
	{
		this.modified = value;
	}
}
