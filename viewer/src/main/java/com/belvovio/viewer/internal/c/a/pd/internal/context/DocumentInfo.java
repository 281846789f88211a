package com.belvovio.viewer.internal.c.a.pd.internal.context;

/**
 * Mutable holder of document-level values. The constructor is package-private; ImageContext
 * creates one for each new context.
 */
public class DocumentInfo
{
	DocumentInfo()
	{
	}

	private long size;
	private String title;
	private String author;
	private String subject;
	private long creationTime;
	private String producer;
	private long modificationTime;
	private long flags;
	private int pageCount;
	private String creator;
	private String[] keywords;
	private long revision;

	/**
	 * @return the size
	 */
	public long getSize()
	{
		return this.size;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(long size)
	{
		// Only the low 32 bits are kept, so the stored size is always in 0..4294967295. For
		// example, -1 is stored as 4294967295 and 0x100000005L as 5.
		this.size = size & 0xFFFFFFFFL;
	}

	/**
	 * @return the title
	 */
	public String getTitle()
	{
		return this.title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getAuthor()
	{
		return this.author;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public String getSubject()
	{
		return this.subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	/**
	 * @return the creationTime
	 */
	public long getCreationTime()
	{
		return this.creationTime;
	}

	/**
	 * @param creationTime the creationTime to set
	 */
	public void setCreationTime(long creationTime)
	{
		this.creationTime = creationTime;
	}

	public String getProducer()
	{
		return this.producer;
	}

	public void setProducer(String value)
	{
		this.producer = value;
	}

	/**
	 * @return the modificationTime
	 */
	public long getModificationTime()
	{
		return this.modificationTime;
	}

	/**
	 * @param modificationTime the modificationTime to set
	 */
	public void setModificationTime(long modificationTime)
	{
		this.modificationTime = modificationTime;
	}

	public long getFlags()
	{
		return this.flags;
	}

	public void setFlags(long flags)
	{
		// Masked to the low 32 bits, the same as size. For example, -1 becomes 0xFFFFFFFFL, so all
		// 32 flag bits are set and the value is non-negative.
		this.flags = flags & 0xFFFFFFFFL;
	}

	/**
	 * @return the pageCount
	 */
	public int getPageCount()
	{
		return this.pageCount;
	}

	/**
	 * @param pageCount the pageCount to set
	 */
	public void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}

	/**
	 * @return the creator
	 */
	public String getCreator()
	{
		return this.creator;
	}

	/**
	 * @param creator the creator to set
	 */
	public void setCreator(String creator)
	{
		this.creator = creator;
	}

	/**
	 * @return the keywords
	 */
	public String[] getKeywords()
	{
		// Returns the stored array reference, so changes the caller makes to its elements change
		// this object.
		return this.keywords;
	}

	/**
	 * @param keywords the keywords to set
	 */
	public void setKeywords(String[] keywords)
	{
		this.keywords = keywords;
	}

	/**
	 * @return the revision
	 */
	public long getRevision()
	{
		return this.revision;
	}

	/**
	 * @param revision the revision to set
	 */
	public void setRevision(long revision)
	{
		this.revision = revision;
	}
}
