package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.pdf.internal.wmf.BinaryReader;

/// <summary>
    /// This class represents  file <see cref="MetafileHeader"/>
    /// </summary>
public final class MetafileHeader {
	/// <summary>
	/// MetaFileType
	/// </summary>
	private short fileType;

	/// <summary>
	/// MetaFileVersion
	/// </summary>
	private short version;

	/// <summary>
	/// MetaFileHeaderSize
	/// </summary>
	private short headerSize;

	/// <summary>
	/// MetaFileMetaFileSize
	/// </summary>
	private int fileSize;

	/// <summary>
	/// MetaFileNumOfObjects
	/// </summary>
	private short numberOfObjects;

	/// <summary>
	/// MetaFileMaxRecord
	/// </summary>
	private int maxRecord;

	/// <summary>
	/// MetaFileNumofParameter
	/// </summary>
	private short numberOfParameters;

	/// <summary>
	/// Initializes a new instance of the <see cref="MetafileHeader"/> class.
	/// </summary>
	/// <param name="reader">The reader.</param>

	public MetafileHeader(BinaryReader reader) {

		// Each field is filled by its own reader call, in this order. File size and max record are
		// held as int, the rest as short.
		fileType = reader.readFileType();
		headerSize = reader.readHeaderSize();
		fileSize = reader.readFileSize();
		version = reader.readVersion();
		maxRecord = reader.readMaxRecord();
		numberOfObjects = reader.readNumberOfObjects();
		numberOfParameters = reader.readNumberOfParameters();
	}

	/// <summary>
	/// Gets or sets the type of the file.
	/// </summary>
	public short getFileType() {
		return fileType;
	}
    
	public void setFileType(short fileType) {
		// The setters change only this object's fields; nothing is written back to the reader.
		this.fileType = fileType;
	}

	/// <summary>
	/// Gets or sets the version.
	/// </summary>
	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	/// <summary>
	/// Gets or sets the size of the header.
	/// </summary>
	public short getHeaderSize() {
		return headerSize;
	}
    
	public void setHeaderSize(short size) {
		headerSize = size;
	}

	/// <summary>
	/// Gets or sets the size of the file.
	/// </summary>
	public int getFileSize() {
		return fileSize;
	}
	
	public void setFileSize(int size) {
		fileSize = size;
	}

	/// <summary>
	/// Gets or sets the num of objects.
	/// </summary>
	public short getNumberOfObjects() {
		return numberOfObjects;
	}
    
	public void setNumberOfObjects(short num) {
		numberOfObjects = num;
	}

	/// <summary>
	/// Gets or sets the max record.
	/// </summary>
	public int getMaxRecord() {
		return maxRecord;
	}

	public void setMaxRecord(int maxRecord) {
		this.maxRecord = maxRecord;
	}

	/// <summary>
	/// Gets or sets the number of parameters.
	/// </summary>
	public short getNumberOfParameters() {
		return numberOfParameters;
	}

	public void setNumberOfParameters(short number) {
		numberOfParameters = number;
	}
}
