/*
 * Turns OLE storages into typed embedded objects and writes them back out. create first requires
 * flag 0x1000 in the storage's object info and reads a name from its name record, or uses an empty
 * string if there is none. It then picks a subclass by the position of the storage's class id in
 * clsidLookup, and load keeps the storage. getFontFile takes one of two paths. For a loaded object
 * it rewrites the name record into the kept storage. Otherwise it builds a new storage from the
 * default getters and lets prepare add content. The deprecated interface methods map onto
 * isKnownClass, getClassId and objectId.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.NameSet;
import com.belvovio.viewer.internal.layout7.OleStream;
import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

public class EmbeddedObject implements IFontDescriptor
{
	/**
	 * Starts from UniqueIdGenerator.randomId() in the constructor; the deprecated getId and setId
	 * read and replace it.
	 */
	private int objectId;
	private String name;
	/**
	 * Stays null until load runs, and getFontFile uses that null check to choose between reusing
	 * this storage and building a new one.
	 */
	private OleStream storage;

	/**
	 * The position of a class id in this list picks the subclass in create's switch, so entries
	 * must stay in step with the case numbers there. Positions 1 to 4 share one subclass, and
	 * positions 5 to 19 are exactly the ids that isKnownClassId accepts.
	 */
	private static final NameSet clsidLookup = new NameSet(
		"5512d118-5cc6-11cf-8d67-00aa00bdce1d",
		"5512d122-5cc6-11cf-8d67-00aa00bdce1d",
		"5512d110-5cc6-11cf-8d67-00aa00bdce1d",
		"5512d11c-5cc6-11cf-8d67-00aa00bdce1d",
		"5512d11a-5cc6-11cf-8d67-00aa00bdce1d",
		"8bd21d50-ec42-11ce-9e0d-00aa006002f3",
		"978c9e23-d4b0-11ce-bf2d-00aa003f40d0",
		"8bd21d10-ec42-11ce-9e0d-00aa006002f3",
		"8bd21d40-ec42-11ce-9e0d-00aa006002f3",
		"8bd21d60-ec42-11ce-9e0d-00aa006002f3",
		"79176fb0-b7f2-11ce-97ef-00aa006d2776",
		"8bd21d30-ec42-11ce-9e0d-00aa006002f3",
		"d7053240-ce69-11cd-a777-00dd01143c57",
		"4c599241-6926-101b-9992-00000b65c6f9",
		"dfd181e0-5e2f-11ce-a449-00aa004a803d",
		"eae50eb0-4a62-11ce-bed6-00aa00611080",
		"8bd21d20-ec42-11ce-9e0d-00aa006002f3",
		"c62a69f0-16dc-11ce-9e98-00aa00574a4f",
		"6e182020-f460-11ce-9bcd-00aa00608e01",
		"46e31370-3f7a-11ce-bed6-00aa00611080"
		);

	EmbeddedObject(String name)
	{
		this.name = name;
		this.objectId = UniqueIdGenerator.randomId();
	}

	static EmbeddedObject create(OleStream storage) throws Exception
	{
		// Storages that fail the flag check yield null rather than an exception, so callers must
		// check the result.
		if (!isOleStorage(storage))
			return null;

		// The name is read before dispatch so every subclass constructor receives it.
		String name = readProgId(storage);

		EmbeddedObject object;
		// Only the string form of the class id is looked up; any index outside 0 to 19 takes the
		// default branch and yields a plain EmbeddedObject.
		switch (clsidLookup.indexOf(storage.getClassId().toString()))
		{
			case 0:
				object = new StaticObject(name);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				object = new RecordSpec(name);
				break;
			case 5:
				object = new EmbeddedObjectShape(name);
				break;
			case 6:
				object = new PackageObject(name);
				break;
			case 7:
				object = new EmbeddedObjectNode(name);
				break;
			case 8:
				object = new OleControlShape(name);
				break;
			case 9:
				object = new ComponentObject(name);
				break;
			case 10:
				object = new ShapeOptionsRecord(name);
				break;
			case 11:
				object = new OleObject(name);
				break;
			case 12:
				object = new EmbedObject(name);
				break;
			case 13:
				object = new LineDrawer(name);
				break;
			case 14:
				object = new OleStreamRecord(name);
				break;
			case 15:
				object = new PresetMapper(name);
				break;
			case 16:
				object = new EmbeddedObjectRecord(name);
				break;
			case 17:
				object = new ControlObject(name);
				break;
			case 18:
				object = new LinkedObject(name);
				break;
			case 19:
				object = new ShapeBounds2(name);
				break;
			default:
				object = new EmbeddedObject(name);
		}

		// Runs after construction so the object keeps its storage; without it, getFontFile would
		// treat the object as new and build a fresh storage.
		object.load(storage);

		return object;
	}

	/**
	 * Compares ordinally and ignoring case against the ids at positions 5 to 19 of clsidLookup, so
	 * ids at positions 0 to 4 report false.
	 */
	static boolean isKnownClassId(String classId)
	{
		return StringUtil.equals(classId, "8bd21d50-ec42-11ce-9e0d-00aa006002f3", MatchOptions.ORDINAL_IGNORE_CASE) ||
			StringUtil.equals(classId, "978c9e23-d4b0-11ce-bf2d-00aa003f40d0", MatchOptions.ORDINAL_IGNORE_CASE) ||
			StringUtil.equals(classId, "8bd21d10-ec42-11ce-9e0d-00aa006002f3", MatchOptions.ORDINAL_IGNORE_CASE) ||
			StringUtil.equals(classId, "8bd21d40-ec42-11ce-9e0d-00aa006002f3", MatchOptions.ORDINAL_IGNORE_CASE) ||
			StringUtil.equals(classId, "8bd21d60-ec42-11ce-9e0d-00aa006002f3", MatchOptions.ORDINAL_IGNORE_CASE) ||
			StringUtil.equals(classId, "79176fb0-b7f2-11ce-97ef-00aa006d2776", MatchOptions.ORDINAL_IGNORE_CASE) ||
			StringUtil.equals(classId, "8bd21d30-ec42-11ce-9e0d-00aa006002f3", MatchOptions.ORDINAL_IGNORE_CASE) ||
			StringUtil.equals(classId, "d7053240-ce69-11cd-a777-00dd01143c57", MatchOptions.ORDINAL_IGNORE_CASE) ||
			StringUtil.equals(classId, "4c599241-6926-101b-9992-00000b65c6f9", MatchOptions.ORDINAL_IGNORE_CASE) ||
			StringUtil.equals(classId, "dfd181e0-5e2f-11ce-a449-00aa004a803d", MatchOptions.ORDINAL_IGNORE_CASE) ||
			StringUtil.equals(classId, "eae50eb0-4a62-11ce-bed6-00aa00611080", MatchOptions.ORDINAL_IGNORE_CASE) ||
			StringUtil.equals(classId, "8bd21d20-ec42-11ce-9e0d-00aa006002f3", MatchOptions.ORDINAL_IGNORE_CASE) ||
			StringUtil.equals(classId, "c62a69f0-16dc-11ce-9e98-00aa00574a4f", MatchOptions.ORDINAL_IGNORE_CASE) ||
			StringUtil.equals(classId, "6e182020-f460-11ce-9bcd-00aa00608e01", MatchOptions.ORDINAL_IGNORE_CASE) ||
			StringUtil.equals(classId, "46e31370-3f7a-11ce-bed6-00aa00611080", MatchOptions.ORDINAL_IGNORE_CASE);
	}

	/**
	 * Only stores the reference; nothing is read from the storage here.
	 */
	void load(OleStream storage) throws Exception
	{
		this.storage = storage;
	}

	void read(BinaryReader reader) throws Exception
	{
	}

	int write(BinaryOutput writer) throws Exception
	{
		return 0;
	}

	/**
	 * Called by getFontFile as the last step on a newly built storage, after the class info,
	 * object info and name records are written; here it writes nothing.
	 */
	void prepare(OleStream storage) throws Exception
	{
	}

	/**
	 * Fills the class-info record from the getters: display name as the Unicode user type,
	 * getClassId as the class id, stream name as the ANSI user type and getWrapperSource as the
	 * clipboard format.
	 */
	private void writeDefaults(OleStream storage) throws Exception
	{
		ClassInfoRecord classInfo = new ClassInfoRecord();
		classInfo.setUnicodeUserType(getDefaultDisplayName());
		classInfo.setClsid(new ArchiveOptions2(getClassId()));
		classInfo.setAnsiUserType(getStreamName());
		classInfo.setClipboardFormat(getWrapperSource());
		classInfo.write(storage);
	}

	private static String readProgId(OleStream storage) throws Exception
	{
		// When the storage has no name record, fromStorage gives null and the name becomes an
		// empty string.
		OcxNameRecord header = OcxNameRecord.fromStorage(storage);
		if (header != null)
			return header.getFileName();

		return "";
	}

	// Only storages whose object info has flag 0x1000 set are treated as embedded objects.
	private static boolean isOleStorage(OleStream storage) throws Exception
	{
		// A missing object-info record counts the same as a clear flag; for example, flags 0x1001
		// pass and 0x0001 fail.
		ObjInfoRecord objinfo = ObjInfoRecord.read(storage);
		if (objinfo != null && (objinfo.getFlags() & 0x1000) != 0)
			return true;

		return false;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public boolean isKnownClass()
	{
		return isKnownClassId(getClassId());
	}

	PageNumbering getWrapperSource()
	{
		return null;
	}

	@Override
	@Deprecated
	public OleEmbeddedObject getFontFile() throws Exception
	{
		// For a loaded object, the name record is rewritten into the same storage first, so the
		// returned wrapper carries the current getName value.
		if (storage != null)
		{
			OcxNameRecord nameRecord = new OcxNameRecord(getName());
			nameRecord.write(storage);

			return new OleEmbeddedObject(storage);
		}
		else
		{
			// The new storage is tagged with getClassId, and its records go in this order: class
			// info, default object info, name, then whatever prepare adds.
			OleStream lockBytes = new OleStream(new ArchiveOptions2(getClassId()));

			writeDefaults(lockBytes);

			ObjInfoRecord objInfo = ObjInfoRecord.createDefault();
			objInfo.write(lockBytes);

			OcxNameRecord nameRecord = new OcxNameRecord(getName());
			nameRecord.write(lockBytes);

			prepare(lockBytes);

			return new OleEmbeddedObject(lockBytes);
		}
	}

	@Override
	@Deprecated
	public String getGlyphName(String name){return "";}
	@Override
	@Deprecated
	public String getPostScriptName(){return "";}

	@Override
	public void writeTo(Document3 document, ObjectList frames)
	{
	}

	@Override
	@Deprecated
	public boolean isEmbeddable(){
		// Deprecated interface mapping: embeddable means the class id passes isKnownClassId.
		return isKnownClass();
	}
	@Override
	@Deprecated
	public String getFamilyName(){
		// Returns the class id string where the interface expects a family name;
		// EmbeddedObjectWrapper uses it both as a display name and as a class id.
		return getClassId();
	}
	@Override
	@Deprecated
	public int getId(){
		return objectId;
	}
	@Override
	@Deprecated
	public void setId(int value){
		objectId=value;
	}

	protected String getClassId()
	{
		return ArchiveOptions2.EMPTY.toString();
	}

	protected String getStreamName()
	{
		return "";
	}

	protected String getDefaultDisplayName()
	{
		return "";
	}
}
