/*
 * Holds one embedded resource as a file name, a path inside an archive and byte content. Create
 * decides where the content comes from. A non-null externalFilePath is turned into content through
 * l98v.lI.lI and the supplied byteContent is then ignored; otherwise byteContent is used as given.
 * Both names go through lv.ld in either case. The lI overloads read and write the three fields by
 * the names "PathInArchive", "FileName" and "ByteContent", and lj registers those names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html2;

/**
 Represents information about an embedded resource.
 */
public class EmbeddedResource extends com.belvovio.viewer.internal.c.a.pd.internal.l98h.lu {
	/** 
	 File name.
	*/
	public String fileName;
	
	/** 
	 Path name.
	*/
	public String pathInArchive;
	
	/** 
	 Embedded resource content.
	*/
	public com.belvovio.viewer.internal.c.a.pd.internal.l98v.lI byteContent;
	
	/** 
	 Initializes a new instance of the <see cref="EmbeddedResource"/> class.
	 
	 @param options 
	*/
	public EmbeddedResource(com.belvovio.viewer.internal.c.a.pd.internal.l98h.lj options) {
	}
	
	/** 
	 Initializes a new instance of the <see cref="EmbeddedResource"/> class.
	 
	 @param pathInArchive 
	 @param fileName 
	 @param byteContent 
	*/
	public EmbeddedResource(String pathInArchive, String fileName,
			com.belvovio.viewer.internal.c.a.pd.internal.l98v.lI byteContent) {
		// The path comes before the file name in this parameter order, unlike the field order.
		init(this, pathInArchive, fileName, byteContent);
	}

	protected static void init(com.belvovio.viewer.internal.c.a.pd.internal.html2.EmbeddedResource resource,
			String pathInArchive, String fileName,
			com.belvovio.viewer.internal.c.a.pd.internal.l98v.lI byteContent) {
		resource.pathInArchive = pathInArchive;
		resource.fileName = fileName;
		resource.byteContent = byteContent;
	}

	/** 
	 Create instance of embedded resource.
	 
	 @param pathInArchive 
	 @param fileName 
	 @param externalFilePath 
	 @param byteContent 
	 @return 
	*/
	public static com.belvovio.viewer.internal.c.a.pd.internal.html2.EmbeddedResource Create(
		String pathInArchive,
		String fileName,
		String externalFilePath,
		com.belvovio.viewer.internal.c.a.pd.internal.l98v.lI byteContent) {
		// For example, given a non-null externalFilePath and a non-null byteContent, the result
		// takes its content from the path and byteContent is dropped; with a null path the bytes
		// are kept.
		return externalFilePath != null
				? new EmbeddedResource
				(com.belvovio.viewer.internal.c.a.pd.internal.l98h.lv.ld(pathInArchive),
						com.belvovio.viewer.internal.c.a.pd.internal.l98h.lv.ld(fileName),
						com.belvovio.viewer.internal.c.a.pd.internal.l98v.lI.lI(externalFilePath,
								(com.belvovio.viewer.internal.c.a.pd.internal.l98v.lb)null))
				: new EmbeddedResource
				(com.belvovio.viewer.internal.c.a.pd.internal.l98h.lv.ld(pathInArchive),
						com.belvovio.viewer.internal.c.a.pd.internal.l98h.lv.ld(fileName), byteContent);
	}
	
	@Override
	public Object lI(String name, Object value, boolean extraValue) {
		if (name != null) {
			switch (name) {
				case "PathInArchive":
					// Both names go through the same lv.ld conversion as Create, but the original
					// value is what gets returned.
					this.pathInArchive = com.belvovio.viewer.internal.c.a.pd.internal.l98h.lv.ld(value);
					return value;
				case "FileName":
					this.fileName = com.belvovio.viewer.internal.c.a.pd.internal.l98h.lv.ld(value);
					return value;
				case "ByteContent":
					// A value that is not an l98v.lI fails the cast with a ClassCastException.
					this.byteContent = (com.belvovio.viewer.internal.c.a.pd.internal.l98v.lI) value;
					return value;
			}
		}
		
		return super.lI(name, value, extraValue);
	}
	
	@Override
	public Object lI(String name, boolean extraValue, boolean creating, boolean nonExisting) {
		// Reads the same three names the setter writes; a null or any other name goes to the base
		// class.
		if (name != null) {
			switch (name) {
				case "PathInArchive":
					return this.pathInArchive;

				case "FileName":
					return this.fileName;

				case "ByteContent":
					return this.byteContent;

			}
		}
		
		return super.lI(name, extraValue, creating, nonExisting);
	}
		
	@Override
	public void lj(com.belvovio.viewer.internal.c.a.pd.internal.l98n.lI<String> names) {
		// The three names are registered ahead of the base class's own names.
		names.lI("ByteContent");
		names.lI("PathInArchive");
		names.lI("FileName");
		super.lj(names);
	}
}
