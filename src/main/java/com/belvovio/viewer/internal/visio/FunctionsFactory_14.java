/*
 * Adds another group of formula builders to a factory inherited from FunctionsFactory_12. The
 * constructor puts integer keys into the inherited function table, each paired with a one-element
 * ElementHandler array that names a static create method of this class. Every create method takes
 * a byte buffer and an offset and returns a Formula. Some pass both on to the constructor of the
 * object they build, while five ignore them and return a new object built with no arguments.
 */
package com.belvovio.viewer.internal.visio;

/**
 * The base class constructor runs before these entries are added, so the inherited table exists
 * when put is called.
 */
class FunctionsFactory_14 extends FunctionsFactory_12 {
	// Each handler is bound by name to one of the create methods below.
	public FunctionsFactory_14() throws Exception {
		// Each key receives a new one-element handler array; the order of these calls does not
		// affect lookups by key.
		getFunctions().put(1073742064, new ElementHandler[]{new ElementHandler(this, "CreateANGLEALONGPATH")});
		getFunctions().put(1073742059, new ElementHandler[]{new ElementHandler(this, "CreateBOUNDINGBOXDIST")});
		getFunctions().put(1073742058, new ElementHandler[]{new ElementHandler(this, "CreateBOUNDINGBOXRECT")});
		getFunctions().put(1073742073, new ElementHandler[]{new ElementHandler(this, "CreateCALLOUTCOUNT")});
		getFunctions().put(1073742070, new ElementHandler[]{new ElementHandler(this, "CreateCONTAINERCOUNT")});
		getFunctions().put(1073742071, new ElementHandler[]{new ElementHandler(this, "CreateCONTAINERMEMBERCOUNT")});
		getFunctions().put(1073742066, new ElementHandler[]{new ElementHandler(this, "CreateDISTTOPATH")});
		getFunctions().put(1073742075, new ElementHandler[]{new ElementHandler(this, "CreateHASCATEGORY")});
		getFunctions().put(1073742077, new ElementHandler[]{new ElementHandler(this, "CreateIS1D")});
		getFunctions().put(1073742068, new ElementHandler[]{new ElementHandler(this, "CreateLISTMEMBERCOUNT")});
		getFunctions().put(1073742069, new ElementHandler[]{new ElementHandler(this, "CreateLISTORDER")});
		getFunctions().put(1073742065, new ElementHandler[]{new ElementHandler(this, "CreateNEARESTPOINTONPATH")});
		getFunctions().put(1073742062, new ElementHandler[]{new ElementHandler(this, "CreatePATHLENGTH")});
		getFunctions().put(1073742091, new ElementHandler[]{new ElementHandler(this, "CreatePATHSEGMENT")});
		getFunctions().put(1073742063, new ElementHandler[]{new ElementHandler(this, "CreatePOINTALONGPATH")});
		getFunctions().put(1073742090, new ElementHandler[]{new ElementHandler(this, "CreateSEGMENTCOUNT")});
		getFunctions().put(1073742057, new ElementHandler[]{new ElementHandler(this, "CreateSHEETREF")});
		getFunctions().put(1073742092, new ElementHandler[]{new ElementHandler(this, "CreateVERSION")});
	}

	/**
	 * Hands the buffer and offset straight to the constructor; any exception that constructor
	 * throws passes on to the caller unchanged.
	 */
	public static Formula createANGLEALONGPATH(byte[] data, int i) throws Exception {
		return new AngleAlongPathConst(data, i);
	}

	public static Formula createBOUNDINGBOXDIST(byte[] data, int i) throws Exception {
		return new BoundingBoxDistRecord(data, i);
	}

	public static Formula createBOUNDINGBOXRECT(byte[] data, int i) throws Exception {
		return new BoundingBoxRectCell(data, i);
	}

	/**
	 * Builds a StrokeStyleRef from the same buffer and offset, the same way the other builders
	 * that take data do.
	 */
	public static Formula createCALLOUTCOUNT(byte[] data, int i) throws Exception {
		return new StrokeStyleRef(data, i);
	}

	public static Formula createCONTAINERCOUNT(byte[] data, int i) throws Exception {
		return new ContainerCountRecord(data, i);
	}

	public static Formula createCONTAINERMEMBERCOUNT(byte[] data, int i) throws Exception {
		// Builds a Tab from the buffer and offset.
		return new Tab(data, i);
	}

	/**
	 * Ignores data and i and returns a new object on each call, which is why it declares no
	 * checked exception.
	 */
	public static Formula createDISTTOPATH(byte[] data, int i) {
		return new DistToPathFormula();
	}

	public static Formula createHASCATEGORY(byte[] data, int i) throws Exception {
		return new HasCategoryFunction(data, i);
	}

	public static Formula createIS1D(byte[] data, int i) throws Exception {
		return new Is1dStream(data, i);
	}

	public static Formula createLISTMEMBERCOUNT(byte[] data, int i) throws Exception {
		return new ListMemberCountRecord(data, i);
	}

	public static Formula createLISTORDER(byte[] data, int i) throws Exception {
		return new ListOrderFunction(data, i);
	}

	public static Formula createNEARESTPOINTONPATH(byte[] data, int i) {
		// Like the other builders that take no data, it ignores both arguments.
		return new RecordSource2();
	}

	public static Formula createPATHLENGTH(byte[] data, int i) throws Exception {
		return new PathLengthFunction(data, i);
	}

	public static Formula createPATHSEGMENT(byte[] data, int i) {
		// The buffer and offset are not read here.
		return new Effect4();
	}

	public static Formula createPOINTALONGPATH(byte[] data, int i) throws Exception {
		return new FillSource(data, i);
	}

	public static Formula createSEGMENTCOUNT(byte[] data, int i) {
		// Returns a new object built without the buffer or offset.
		return new SegmentCountFunction();
	}

	public static Formula createSHEETREF(byte[] data, int i) throws Exception {
		return new SheetRefRecord(data, i);
	}

	public static Formula createVERSION(byte[] data, int i) {
		// Also ignores its arguments and cannot throw a checked exception.
		return new VersionRecord();
	}
}
