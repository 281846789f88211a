/*
 * Holds a fixed catalogue of DICOM data element tags, each pairing a group and element number with
 * a value representation and a readable description, and maps a packed tag number back to the
 * matching tag object. Every public constant is built by defineTag, which constructs the DicomTag
 * and stores it in a shared map under the packed key that tag reports. So simply initializing the
 * class fills the lookup table, and findTag reads that same map, returning the registered tag or
 * null. The map lives in a nested holder class so it exists before the first constant initializer
 * runs. It is written only while the constants are initialized and is read afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.LayerRecordMap;

/**
 * The class serves as a namespace of constants: its only state is the public static tags plus the
 * registry they feed. Reading any constant or calling findTag triggers class initialization, which
 * runs every field initializer below in declaration order and registers each tag before that first
 * access returns. The JVM runs that initialization once under its class-init lock, so a second
 * thread touching the class waits until registration has finished rather than seeing a partly
 * filled table.
 */
public final class DicomDictionary {
    /**
     * Group 2 decimal is group 0x0002, the file meta information group, and element 0 makes this
     * (0002,0000). Its UNSIGNED_LONG value counts the bytes of the meta elements that follow it in
     * the same group. A reader can therefore find where the meta group ends and the main data set
     * begins, and that data set may be encoded differently.
     */
    public static final DicomTag fileMetaInformationGroupLength = defineTag(2, 0, DicomVrs.UNSIGNED_LONG, "File Meta Information Group Length");
    /**
     * (0002,0001) holds raw bytes rather than text, which is why it is registered as OTHER_BYTE;
     * the standard value is the byte 0x00 followed by the byte 0x01.
     */
    public static final DicomTag fileMetaInformationVersion = defineTag(2, 1, DicomVrs.OTHER_BYTE, "File Meta Information Version");
    public static final DicomTag mediaStorageSopClassUid = defineTag(2, 2, DicomVrs.UNIQUE_IDENTIFIER, "Media Storage Sop Class Uid");
    public static final DicomTag mediaStorageSopInstanceUid = defineTag(2, 3, DicomVrs.UNIQUE_IDENTIFIER, "Media Storage Sop Instance Uid");
    /**
     * (0002,0010), 16 decimal being 0x10. The UID value names the transfer syntax, which decides
     * three things for the data set after the meta group: explicit or implicit VR, little or big
     * endian byte order, and whether pixel data is encapsulated. The meta group that carries this
     * element is itself always explicit VR little endian, so it can be read before this value is
     * known.
     */
    public static final DicomTag transferSyntaxUid = defineTag(2, 16, DicomVrs.UNIQUE_IDENTIFIER, "Transfer Syntax UID");
    /**
     * (0002,0012) and (0002,0013) identify the software that wrote the file, one as a UID and one
     * as a SHORT_STRING of at most 16 characters; they describe the writer and say nothing about
     * the image content.
     */
    public static final DicomTag implementationClassUid = defineTag(2, 18, DicomVrs.UNIQUE_IDENTIFIER, "Implementation Class UID");
    public static final DicomTag implementationVersionName = defineTag(2, 19, DicomVrs.SHORT_STRING, "Implementation Version Name");
    /**
     * (0002,0016), 22 decimal being 0x16. An APPLICATION_ENTITY value is the AE title of a network
     * node, at most 16 characters, with leading and trailing spaces not significant; here it names
     * the node that wrote or sent the file.
     */
    public static final DicomTag sourceApplicationEntityTitle = defineTag(2, 22, DicomVrs.APPLICATION_ENTITY, "Source Application Entity Title");
    /**
     * (0008,0016), 22 decimal being 0x16; group 0x0008 begins the main data set. This is the data
     * set's own SOP class and normally repeats mediaStorageSopClassUid at (0002,0002). The two are
     * different keys, so findTag resolves each one separately.
     */
    public static final DicomTag sopClassUid = defineTag(8, 22, DicomVrs.UNIQUE_IDENTIFIER, "SOP Class UID.");
    /**
     * (0008,0005). The CODE_STRING may hold several backslash-separated terms, such as ISO_IR 100,
     * and names the character repertoire used by the string, text and person-name values elsewhere
     * in the data set. Those values cannot be decoded into Java strings correctly without it.
     */
    public static final DicomTag specificCharacterSet = defineTag(8, 5, DicomVrs.CODE_STRING, "Specific Character Set");
    /**
     * (0008,0008). This multi-valued CODE_STRING separates its values with backslashes, for
     * example ORIGINAL\PRIMARY\AXIAL; the first value tells original pixel data from derived pixel
     * data.
     */
    public static final DicomTag imageType = defineTag(8, 8, DicomVrs.CODE_STRING, "Image Type");
    public static final DicomTag recognitionCode = defineTag(8, 16, DicomVrs.CODE_STRING, "Recognition Code");
    /**
     * (0008,0012), 18 being 0x12, with the matching time at (0008,0013). A DATE value is eight
     * digits in YYYYMMDD order and a TIME value is HHMMSS with an optional fraction, so a full
     * creation instant needs both lookups.
     */
    public static final DicomTag instanceCreationDate = defineTag(8, 18, DicomVrs.DATE, "Instance Creation Date");
    public static final DicomTag instanceCreationTime = defineTag(8, 19, DicomVrs.TIME, "Instance Creation Time");
    public static final DicomTag instanceCreatorUid = defineTag(8, 20, DicomVrs.UNIQUE_IDENTIFIER, "Instance Creator Uid");
    /**
     * (0008,0018), 24 being 0x18. This UID identifies one instance and pairs with sopClassUid; in
     * a file it normally matches mediaStorageSopInstanceUid at (0002,0003) in the meta group.
     */
    public static final DicomTag sopInstanceUid = defineTag(8, 24, DicomVrs.UNIQUE_IDENTIFIER, "Sop Instance Uid");
    public static final DicomTag studyDate = defineTag(8, 32, DicomVrs.DATE, "Study Date");
    public static final DicomTag seriesDate = defineTag(8, 33, DicomVrs.DATE, "Series Date");
    public static final DicomTag acquisitionDate = defineTag(8, 34, DicomVrs.DATE, "Acquisition Date");
    public static final DicomTag contentDate = defineTag(8, 35, DicomVrs.DATE, "Content Date");
    public static final DicomTag overlayDate = defineTag(8, 36, DicomVrs.DATE, "Overlay Date");
    public static final DicomTag curveDate = defineTag(8, 37, DicomVrs.DATE, "Curve Date");
    /**
     * (0008,0030), 48 being 0x30. The study, series, acquisition, content, overlay and curve times
     * sit at elements 0x30 to 0x35 in the same order as the dates at 0x20 to 0x25. Each date at
     * 0x2n therefore pairs with the time at 0x3n.
     */
    public static final DicomTag studyTime = defineTag(8, 48, DicomVrs.TIME, "Study Time");
    public static final DicomTag seriesTime = defineTag(8, 49, DicomVrs.TIME, "Series Time");
    public static final DicomTag acquisitionTime = defineTag(8, 50, DicomVrs.TIME, "Acquisition Time");
    public static final DicomTag contentTime = defineTag(8, 51, DicomVrs.TIME, "Content Time");
    public static final DicomTag overlayTime = defineTag(8, 52, DicomVrs.TIME, "Overlay Time");
    public static final DicomTag curveTime = defineTag(8, 53, DicomVrs.TIME, "Curve Time");
    public static final DicomTag dataSetType = defineTag(8, 64, DicomVrs.UNSIGNED_SHORT, "Data Set Type");
    public static final DicomTag dataSetSubtype = defineTag(8, 65, DicomVrs.LONG_STRING, "Data Set Subtype");
    public static final DicomTag nuclearMedicineSeriesType = defineTag(8, 66, DicomVrs.CODE_STRING, "Nuclear Medicine Series Type");
    /**
     * (0008,0050), 80 being 0x50. The SHORT_STRING caps the value at 16 characters; it ties the
     * study to an order number and is independent of the study UID at (0020,000D).
     */
    public static final DicomTag accessionNumber = defineTag(8, 80, DicomVrs.SHORT_STRING, "Accession Number");
    /**
     * (0008,0052), 82 being 0x52. The CODE_STRING takes one of PATIENT, STUDY, SERIES or IMAGE. It
     * sets the level of the patient, study, series and instance hierarchy at which a query
     * matches.
     */
    public static final DicomTag queryRetrieveLevel = defineTag(8, 82, DicomVrs.CODE_STRING, "Query/Retrieve Level");
    public static final DicomTag retrieveAeTitle = defineTag(8, 84, DicomVrs.APPLICATION_ENTITY, "Retrieve Ae Title");
    public static final DicomTag failedSopInstanceUidList = defineTag(8, 88, DicomVrs.APPLICATION_ENTITY, "Failed Sop Instance Uid List");
    /**
     * (0008,0060), 96 being 0x60. The value is a short defined term such as CT, MR or US, within
     * the 16-character limit that CODE_STRING imposes.
     */
    public static final DicomTag modality = defineTag(8, 96, DicomVrs.CODE_STRING, "Modality");
    public static final DicomTag conversionType = defineTag(8, 100, DicomVrs.CODE_STRING, "Conversion Type");
    public static final DicomTag presentationIntentType = defineTag(8, 104, DicomVrs.CODE_STRING, "Presentation Intent Type");
    public static final DicomTag manufacturer = defineTag(8, 112, DicomVrs.LONG_STRING, "Manufacturer");
    public static final DicomTag institutionName = defineTag(8, 128, DicomVrs.LONG_STRING, "Institution Name");
    public static final DicomTag institutionAddress = defineTag(8, 129, DicomVrs.SHORT_TEXT, "Institution Address");
    /**
     * (0008,0082), 130 being 0x82. A SEQUENCE tag carries no scalar value. Its payload is a list
     * of items, each opened by the item tag (FFFE,E000) defined at the end of this class, and each
     * item is a nested data set whose elements are looked up in this same dictionary.
     */
    public static final DicomTag institutionCodeSequence = defineTag(8, 130, DicomVrs.SEQUENCE, "Institution Code Sequence");
    public static final DicomTag referringPhysiciansName = defineTag(8, 144, DicomVrs.PERSON_NAME, "Referring Physician's Name");
    public static final DicomTag referringPhysiciansAddress = defineTag(8, 146, DicomVrs.SHORT_TEXT, "Referring Physician's Address");
    public static final DicomTag referringPhysiciansTelephoneNumbers = defineTag(8, 148, DicomVrs.SHORT_STRING, "Referring Physician's Telephone Numbers");
    public static final DicomTag referringPhysicianIdentificationSequence = defineTag(8, 150, DicomVrs.SEQUENCE, "Referring Physician Identification Sequence");
    /**
     * (0008,0100), 256 being 0x100. The code value here, the coding scheme designator at
     * (0008,0102) and the code meaning at (0008,0104) together form one coded concept inside the
     * items of code sequences. A value alone is ambiguous until the designator names its scheme,
     * and the meaning supplies the readable label.
     */
    public static final DicomTag codeValue = defineTag(8, 256, DicomVrs.SHORT_STRING, "Code Value");
    public static final DicomTag codingSchemeDesignator = defineTag(8, 258, DicomVrs.SHORT_STRING, "Coding Scheme Designator");
    public static final DicomTag codingSchemeVersion = defineTag(8, 259, DicomVrs.SHORT_STRING, "Coding Scheme Version");
    public static final DicomTag codeMeaning = defineTag(8, 260, DicomVrs.LONG_STRING, "Code Meaning");
    /**
     * (0008,0201), 513 being 0x201. The SHORT_STRING holds a sign and four digits, hours then
     * minutes, such as +0100 or -0500. It applies to the DATE and TIME values in the same data set
     * that carry no offset of their own.
     */
    public static final DicomTag timezoneOffsetFromUtc = defineTag(8, 513, DicomVrs.SHORT_STRING, "Timezone Offset From Utc");
    /**
     * (0008,1010), 4112 being 0x1010. The same decimal element 4112 appears again in group 16 as
     * patientsAge and in group 24 as secondaryCaptureDeviceId, so an element number identifies a
     * tag only together with its group.
     */
    public static final DicomTag stationName = defineTag(8, 4112, DicomVrs.SHORT_STRING, "Station Name");
    public static final DicomTag studyDescription = defineTag(8, 4144, DicomVrs.LONG_STRING, "Study Description");
    public static final DicomTag procedureCodeSequence = defineTag(8, 4146, DicomVrs.SEQUENCE, "Procedure Code Sequence");
    public static final DicomTag seriesDescription = defineTag(8, 4158, DicomVrs.LONG_STRING, "Series Description");
    public static final DicomTag institutionalDepartmentName = defineTag(8, 4160, DicomVrs.LONG_STRING, "Institutional Department Name");
    public static final DicomTag physiciansOfRecord = defineTag(8, 4168, DicomVrs.PERSON_NAME, "Physician(s) of Record");
    public static final DicomTag performingPhysiciansName = defineTag(8, 4176, DicomVrs.PERSON_NAME, "Performing Physician's Name");
    public static final DicomTag nameOfPhysiciansReadingStudy = defineTag(8, 4192, DicomVrs.PERSON_NAME, "Name of Physician(s) Reading Study");
    public static final DicomTag operatorsName = defineTag(8, 4208, DicomVrs.PERSON_NAME, "Operator's Name");
    public static final DicomTag admittingDiagnosesDescription = defineTag(8, 4224, DicomVrs.LONG_STRING, "Admitting Diagnoses Description");
    public static final DicomTag admittingDiagnosesCodeSequence = defineTag(8, 4228, DicomVrs.SEQUENCE, "Admitting Diagnoses Code Sequence");
    public static final DicomTag manufacturersModelName = defineTag(8, 4240, DicomVrs.LONG_STRING, "Manufacturer's Model Name");
    public static final DicomTag referencedResultsSequence = defineTag(8, 4352, DicomVrs.SEQUENCE, "Referenced Results Sequence");
    public static final DicomTag referencedStudySequence = defineTag(8, 4368, DicomVrs.SEQUENCE, "Referenced Study Sequence");
    public static final DicomTag referencedPerformedProcedureStepSequence = defineTag(8, 4369, DicomVrs.SEQUENCE, "Referenced Performed Procedure Step Sequence");
    public static final DicomTag referencedSeriesSequence = defineTag(8, 4373, DicomVrs.SEQUENCE, "Referenced Series Sequence");
    public static final DicomTag referencedPatientSequence = defineTag(8, 4384, DicomVrs.SEQUENCE, "Referenced Patient Sequence");
    public static final DicomTag referencedVisitSequence = defineTag(8, 4389, DicomVrs.SEQUENCE, "Referenced Visit Sequence");
    public static final DicomTag referencedOverlaySequence = defineTag(8, 4400, DicomVrs.SEQUENCE, "Referenced Overlay Sequence");
    public static final DicomTag referencedImageSequence = defineTag(8, 4416, DicomVrs.SEQUENCE, "Referenced Image Sequence");
    public static final DicomTag referencedCurveSequence = defineTag(8, 4421, DicomVrs.SEQUENCE, "Referenced Curve Sequence");
    /**
     * (0008,1150), 4432 being 0x1150, and the instance UID at (0008,1155), 4437 being 0x1155, are
     * the pair of values found inside each item of the referenced sequences above, such as
     * referencedImageSequence at (0008,1140).
     */
    public static final DicomTag referencedSopClassUid = defineTag(8, 4432, DicomVrs.UNIQUE_IDENTIFIER, "Referenced Sop Class Uid");
    public static final DicomTag referencedSopInstanceUid = defineTag(8, 4437, DicomVrs.UNIQUE_IDENTIFIER, "Referenced Sop Instance Uid");
    public static final DicomTag derivationDescription = defineTag(8, 8465, DicomVrs.SHORT_TEXT, "Derivation Description");
    public static final DicomTag sourceImageSequence = defineTag(8, 8466, DicomVrs.SEQUENCE, "Source Image Sequence");
    public static final DicomTag stageName = defineTag(8, 8480, DicomVrs.SHORT_STRING, "Stage Name");
    public static final DicomTag stageNumber = defineTag(8, 8482, DicomVrs.INTEGER_STRING, "Stage Number");
    public static final DicomTag numberOfStages = defineTag(8, 8484, DicomVrs.INTEGER_STRING, "Number of Stages");
    public static final DicomTag numberOfEventTimers = defineTag(8, 8489, DicomVrs.INTEGER_STRING, "Number of Event Timers");
    public static final DicomTag viewNumber = defineTag(8, 8488, DicomVrs.INTEGER_STRING, "View Number");
    public static final DicomTag numberOfViewsInStage = defineTag(8, 8490, DicomVrs.INTEGER_STRING, "Number of Views in Stage");
    public static final DicomTag eventElapsedTimes = defineTag(8, 8496, DicomVrs.DECIMAL_STRING, "Event Elapsed Time(s)");
    public static final DicomTag eventTimerNames = defineTag(8, 8498, DicomVrs.LONG_STRING, "Event Timer Name(s)");
    public static final DicomTag startTrim = defineTag(8, 8514, DicomVrs.INTEGER_STRING, "Start Trim");
    public static final DicomTag stopTrim = defineTag(8, 8515, DicomVrs.INTEGER_STRING, "Stop Trim");
    /**
     * (0008,2144), 8516 being 0x2144. This INTEGER_STRING is frames per second for playback. It is
     * separate from frameTime at (0018,1063), which gives the interval between frames at
     * acquisition.
     */
    public static final DicomTag recommendedDisplayFrameRate = defineTag(8, 8516, DicomVrs.INTEGER_STRING, "Recommended Display Frame Rate");
    public static final DicomTag transducerPosition = defineTag(8, 8704, DicomVrs.CODE_STRING, "Transducer Position");
    public static final DicomTag transducerOrientation = defineTag(8, 8708, DicomVrs.CODE_STRING, "Transducer Orientation");
    public static final DicomTag anatomicStructure = defineTag(8, 8712, DicomVrs.CODE_STRING, "Anatomic Structure");
    /**
     * (0010,0010): group 16 decimal is 0x0010, the patient group. A PERSON_NAME value splits its
     * components with carets in family, given, middle, prefix and suffix order, as in
     * Family^Given. An equals sign separates the alphabetic, ideographic and phonetic
     * representations of the same name.
     */
    public static final DicomTag patientsName = defineTag(16, 16, DicomVrs.PERSON_NAME, "Patient's Name");
    /**
     * (0010,0020), 32 being 0x20. The patient identifier is a LONG_STRING of at most 64
     * characters. It is unique only together with its issuer at (0010,0021), defined next.
     */
    public static final DicomTag patientId = defineTag(16, 32, DicomVrs.LONG_STRING, "Patient Id");
    public static final DicomTag issuerOfPatientId = defineTag(16, 33, DicomVrs.LONG_STRING, "Issuer of Patient Id");
    public static final DicomTag typeOfPatientId = defineTag(16, 34, DicomVrs.CODE_STRING, "Type of Patient Id");
    /**
     * (0010,0030), with the birth time at (0010,0032). These are separate DATE and TIME elements,
     * and the standard allows them to be present with an empty value when the birth date is
     * unknown, so readers meet zero-length strings here.
     */
    public static final DicomTag patientsBirthDate = defineTag(16, 48, DicomVrs.DATE, "Patient's Birth Date");
    public static final DicomTag patientsBirthTime = defineTag(16, 50, DicomVrs.TIME, "Patient's Birth Time");
    /**
     * (0010,0040), 64 being 0x40. The defined terms are M, F and O, and the value may also be
     * empty.
     */
    public static final DicomTag patientsSex = defineTag(16, 64, DicomVrs.CODE_STRING, "Patient's Sex");
    public static final DicomTag patientsInsurancePlanCodeSequence = defineTag(16, 80, DicomVrs.SEQUENCE, "Patient's Insurance Plan Code Sequence");
    public static final DicomTag patientsPrimaryLanguageCodeSequence = defineTag(16, 257, DicomVrs.SEQUENCE, "Patient's Primary Language Code Sequence");
    public static final DicomTag patientsPrimaryLanguageModifierCodeSequence = defineTag(16, 258, DicomVrs.SEQUENCE, "Patient's Primary Language Modifier Code Sequence");
    public static final DicomTag otherPatientIds = defineTag(16, 4096, DicomVrs.LONG_STRING, "Other Patient Ids");
    public static final DicomTag otherPatientNames = defineTag(16, 4097, DicomVrs.PERSON_NAME, "Other Patient Names");
    public static final DicomTag patientsBirthName = defineTag(16, 4101, DicomVrs.PERSON_NAME, "Patient's Birth Name");
    /**
     * (0010,1010), 4112 being 0x1010. An AGE_STRING is four characters: three digits and a unit
     * letter D, W, M or Y. So 045Y means 45 years and 003M means three months.
     */
    public static final DicomTag patientsAge = defineTag(16, 4112, DicomVrs.AGE_STRING, "Patient's Age");
    /**
     * (0010,1020), with weight at (0010,1030). These DECIMAL_STRING values are in metres and
     * kilograms. A DECIMAL_STRING is text such as 1.75 or 70.5 that must be parsed, not a binary
     * float.
     */
    public static final DicomTag patientsSize = defineTag(16, 4128, DicomVrs.DECIMAL_STRING, "Patient's Size");
    public static final DicomTag patientsWeight = defineTag(16, 4144, DicomVrs.DECIMAL_STRING, "Patient's Weight");
    public static final DicomTag patientsAddress = defineTag(16, 4160, DicomVrs.LONG_STRING, "Patient's Address");
    public static final DicomTag insurancePlanIdentification = defineTag(16, 4176, DicomVrs.LONG_STRING, "Insurance Plan Identification");
    public static final DicomTag medicalAlerts = defineTag(16, 8192, DicomVrs.LONG_STRING, "Medical Alerts");
    public static final DicomTag allergies = defineTag(16, 8464, DicomVrs.LONG_STRING, "Allergies");
    public static final DicomTag countryOfResidence = defineTag(16, 8528, DicomVrs.LONG_STRING, "Country of Residence");
    public static final DicomTag regionOfResidence = defineTag(16, 8530, DicomVrs.LONG_STRING, "Region of Residence");
    public static final DicomTag patientsTelephoneNumbers = defineTag(16, 8532, DicomVrs.SHORT_STRING, "Patient's Telephone Numbers");
    public static final DicomTag ethnicGroup = defineTag(16, 8544, DicomVrs.SHORT_STRING, "Ethnic Group");
    public static final DicomTag occupation = defineTag(16, 8576, DicomVrs.SHORT_STRING, "Occupation");
    public static final DicomTag smokingStatus = defineTag(16, 8608, DicomVrs.CODE_STRING, "Smoking Status");
    public static final DicomTag additionalPatientHistory = defineTag(16, 8624, DicomVrs.LONG_TEXT, "Additional Patient History");
    public static final DicomTag patientSpeciesDescription = defineTag(16, 8705, DicomVrs.LONG_STRING, "Patient Species Description");
    public static final DicomTag patientSexNeutered = defineTag(16, 8707, DicomVrs.CODE_STRING, "Patient Sex Neutered");
    public static final DicomTag patientBreedDescription = defineTag(16, 8850, DicomVrs.LONG_STRING, "Patient Breed Description");
    public static final DicomTag responsiblePerson = defineTag(16, 8855, DicomVrs.PERSON_NAME, "Responsible Person");
    public static final DicomTag responsiblePersonRole = defineTag(16, 8856, DicomVrs.CODE_STRING, "Responsible Person Role");
    public static final DicomTag responsibleOrganization = defineTag(16, 8857, DicomVrs.CODE_STRING, "Responsible Organization");
    public static final DicomTag patientComments = defineTag(16, 16384, DicomVrs.LONG_TEXT, "Patient Comments");
    public static final DicomTag contrastBolusAgent = defineTag(24, 16, DicomVrs.LONG_STRING, "Contrast/Bolus Agent");
    public static final DicomTag bodyPartExamined = defineTag(24, 21, DicomVrs.CODE_STRING, "Body Part Examined");
    /**
     * (0018,0020): group 24 decimal is 0x0018, acquisition parameters. The CODE_STRING lists the
     * MR sequence kind with backslashes between multiple values, for example SE or SE\IR.
     */
    public static final DicomTag scanningSequence = defineTag(24, 32, DicomVrs.CODE_STRING, "Scanning Sequence");
    public static final DicomTag sequenceVariant = defineTag(24, 33, DicomVrs.CODE_STRING, "Sequence Variant");
    public static final DicomTag scanOptions = defineTag(24, 34, DicomVrs.CODE_STRING, "Scan Options");
    public static final DicomTag mrAcquisitionType = defineTag(24, 35, DicomVrs.CODE_STRING, "MR Acquisition Type");
    public static final DicomTag sequenceName = defineTag(24, 36, DicomVrs.SHORT_STRING, "Sequence Name");
    public static final DicomTag angioFlag = defineTag(24, 37, DicomVrs.CODE_STRING, "Angio Flag");
    public static final DicomTag radionuclide = defineTag(24, 48, DicomVrs.LONG_STRING, "Radionuclide");
    public static final DicomTag radiopharmaceutical = defineTag(24, 49, DicomVrs.LONG_STRING, "Radiopharmaceutical");
    public static final DicomTag energyWindowCenterline = defineTag(24, 50, DicomVrs.DECIMAL_STRING, "Energy Window Centerline");
    public static final DicomTag energyWindowTotalWidth = defineTag(24, 51, DicomVrs.DECIMAL_STRING, "Energy Window Total Width");
    public static final DicomTag interventionDrugName = defineTag(24, 52, DicomVrs.LONG_STRING, "Intervention Drug Name");
    public static final DicomTag interventionDrugStartTime = defineTag(24, 53, DicomVrs.TIME, "Intervention Drug Start Time");
    public static final DicomTag cineRate = defineTag(24, 64, DicomVrs.INTEGER_STRING, "Cine Rate");
    /**
     * (0018,0050), 80 being 0x50. Slice thickness is a DECIMAL_STRING in millimetres, and
     * spacingBetweenSlices at (0018,0088) is a separate value. A gap or overlap shows up as the
     * two differing: slices 5 mm thick spaced 4 mm apart overlap by 1 mm.
     */
    public static final DicomTag sliceThickness = defineTag(24, 80, DicomVrs.DECIMAL_STRING, "Slice Thickness");
    public static final DicomTag kvp = defineTag(24, 96, DicomVrs.DECIMAL_STRING, "KVP");
    public static final DicomTag countsAccumulated = defineTag(24, 112, DicomVrs.INTEGER_STRING, "Counts Accumulated");
    public static final DicomTag acquisitionTerminationCondition = defineTag(24, 113, DicomVrs.CODE_STRING, "Acquisition Termination Condition");
    public static final DicomTag effectiveDuration = defineTag(24, 114, DicomVrs.DECIMAL_STRING, "Effective Duration");
    public static final DicomTag acquisitionStartCondition = defineTag(24, 115, DicomVrs.CODE_STRING, "Acquisition Start Condition");
    public static final DicomTag acquisitionStartConditionData = defineTag(24, 116, DicomVrs.INTEGER_STRING, "Acquisition Start Condition Data");
    public static final DicomTag acquisitionTerminationConditionData = defineTag(24, 117, DicomVrs.INTEGER_STRING, "Acquisition Termination Condition Data");
    /**
     * (0018,0080), 128 being 0x80, and echo time at (0018,0081) are DECIMAL_STRING values in
     * milliseconds, so they arrive as text that has to be parsed before any arithmetic.
     */
    public static final DicomTag repetitionTime = defineTag(24, 128, DicomVrs.DECIMAL_STRING, "Repetition Time");
    public static final DicomTag echoTime = defineTag(24, 129, DicomVrs.DECIMAL_STRING, "Echo Time");
    public static final DicomTag inversionTime = defineTag(24, 130, DicomVrs.DECIMAL_STRING, "Inversion Time");
    public static final DicomTag numberOfAverages = defineTag(24, 131, DicomVrs.DECIMAL_STRING, "Number of Averages");
    public static final DicomTag imagingFrequency = defineTag(24, 132, DicomVrs.DECIMAL_STRING, "Imaging Frequency");
    public static final DicomTag imagedNucleus = defineTag(24, 133, DicomVrs.SHORT_STRING, "Imaged Nucleus");
    public static final DicomTag echoNumbers = defineTag(24, 134, DicomVrs.INTEGER_STRING, "Echo Numbers(s)");
    public static final DicomTag magneticFieldStrength = defineTag(24, 135, DicomVrs.DECIMAL_STRING, "Magnetic Field Strength");
    public static final DicomTag spacingBetweenSlices = defineTag(24, 136, DicomVrs.DECIMAL_STRING, "Spacing Between Slices");
    public static final DicomTag numberOfPhaseEncodingSteps = defineTag(24, 137, DicomVrs.INTEGER_STRING, "Number of Phase Encoding Steps");
    public static final DicomTag dataCollectionDiameter = defineTag(24, 144, DicomVrs.DECIMAL_STRING, "Data Collection Diameter");
    public static final DicomTag echoTrainLength = defineTag(24, 145, DicomVrs.INTEGER_STRING, "Echo Train Length");
    public static final DicomTag percentSampling = defineTag(24, 147, DicomVrs.DECIMAL_STRING, "Percent Sampling");
    public static final DicomTag percentPhaseFieldOfView = defineTag(24, 148, DicomVrs.DECIMAL_STRING, "Percent Phase Field of View");
    public static final DicomTag pixelBandwidth = defineTag(24, 149, DicomVrs.DECIMAL_STRING, "Pixel Bandwidth");
    public static final DicomTag deviceSerialNumber = defineTag(24, 4096, DicomVrs.LONG_STRING, "Device Serial Number");
    public static final DicomTag plateId = defineTag(24, 4100, DicomVrs.LONG_STRING, "Plate Id");
    public static final DicomTag secondaryCaptureDeviceId = defineTag(24, 4112, DicomVrs.LONG_STRING, "Secondary Capture Device Id");
    public static final DicomTag dateOfSecondaryCapture = defineTag(24, 4114, DicomVrs.DATE, "Date of Secondary Capture");
    public static final DicomTag timeOfSecondaryCapture = defineTag(24, 4116, DicomVrs.TIME, "Time of Secondary Capture");
    public static final DicomTag secondaryCaptureDeviceManufacturer = defineTag(24, 4118, DicomVrs.LONG_STRING, "Secondary Capture Device Manufacturer");
    public static final DicomTag secondaryCaptureDeviceManufacturersModelName = defineTag(24, 4120, DicomVrs.LONG_STRING, "Secondary Capture Device Manufacturer's Model Name");
    public static final DicomTag secondaryCaptureDeviceSoftwareVersions = defineTag(24, 4121, DicomVrs.LONG_STRING, "Secondary Capture Device Software Versions");
    public static final DicomTag softwareVersions = defineTag(24, 4128, DicomVrs.LONG_STRING, "Software Versions(s)");
    public static final DicomTag videoImageFormatAcquired = defineTag(24, 4130, DicomVrs.SHORT_STRING, "Video Image Format Acquired");
    public static final DicomTag digitalImageFormatAcquired = defineTag(24, 4131, DicomVrs.LONG_STRING, "Digital Image Format Acquired");
    public static final DicomTag protocolName = defineTag(24, 4144, DicomVrs.LONG_STRING, "Protocol Name");
    public static final DicomTag contrastBolusRoute = defineTag(24, 4160, DicomVrs.LONG_STRING, "Contrast/Bolus Route");
    public static final DicomTag contrastBolusVolume = defineTag(24, 4161, DicomVrs.DECIMAL_STRING, "Contrast/Bolus Volume");
    public static final DicomTag contrastBolusStartTime = defineTag(24, 4162, DicomVrs.TIME, "Contrast/Bolus Start Time");
    public static final DicomTag contrastBolusStopTime = defineTag(24, 4163, DicomVrs.TIME, "Contrast/Bolus Stop Time");
    public static final DicomTag contrastBolusTotalDose = defineTag(24, 4164, DicomVrs.DECIMAL_STRING, "Contrast/Bolus Total Dose");
    public static final DicomTag syringeCounts = defineTag(24, 4165, DicomVrs.INTEGER_STRING, "Syringe Counts");
    public static final DicomTag spatialResolution = defineTag(24, 4176, DicomVrs.DECIMAL_STRING, "Spatial Resolution");
    public static final DicomTag triggerTime = defineTag(24, 4192, DicomVrs.DECIMAL_STRING, "trigger Time");
    public static final DicomTag triggerSourceOrType = defineTag(24, 4193, DicomVrs.LONG_STRING, "Trigger Source or Type");
    public static final DicomTag nominalInterval = defineTag(24, 4194, DicomVrs.INTEGER_STRING, "Nominal Interval");
    /**
     * (0018,1063), 4195 being 0x1063. Frame time is the nominal milliseconds between frames of a
     * multi-frame image. frameIncrementPointer at (0028,0009) can point at this tag to say frames
     * advance by this fixed interval, or at frameTimeVector at (0018,1065) when each frame has its
     * own interval.
     */
    public static final DicomTag frameTime = defineTag(24, 4195, DicomVrs.DECIMAL_STRING, "Frame Time");
    public static final DicomTag cardiacFramingType = defineTag(24, 4196, DicomVrs.LONG_STRING, "Cardiac Framing Type");
    public static final DicomTag frameTimeVector = defineTag(24, 4197, DicomVrs.DECIMAL_STRING, "Frame Time Vector");
    public static final DicomTag frameDelay = defineTag(24, 4198, DicomVrs.DECIMAL_STRING, "Frame Delay");
    public static final DicomTag radiopharmaceuticalRoute = defineTag(24, 4208, DicomVrs.LONG_STRING, "Radiopharmaceutical Route");
    public static final DicomTag radiopharmaceuticalVolume = defineTag(24, 4209, DicomVrs.DECIMAL_STRING, "Radiopharmaceutical Volume");
    public static final DicomTag radiopharmaceuticalStartTime = defineTag(24, 4210, DicomVrs.TIME, "Radiopharmaceutical Start Time");
    public static final DicomTag radiopharmaceuticalStopTime = defineTag(24, 4211, DicomVrs.TIME, "Radiopharmaceutical Stop Time");
    public static final DicomTag radionuclideTotalDose = defineTag(24, 4212, DicomVrs.DECIMAL_STRING, "Radionuclide Total Dose");
    public static final DicomTag radionuclideHalfLife = defineTag(24, 4213, DicomVrs.DECIMAL_STRING, "Radionuclide Half Life");
    public static final DicomTag radionuclidePositronFraction = defineTag(24, 4214, DicomVrs.DECIMAL_STRING, "Radionuclide Positron Fraction");
    public static final DicomTag beatRejectionFlag = defineTag(24, 4224, DicomVrs.CODE_STRING, "Beat Rejection Flag");
    public static final DicomTag lowRRValue = defineTag(24, 4225, DicomVrs.INTEGER_STRING, "Low R-R Value");
    public static final DicomTag highRRValue = defineTag(24, 4226, DicomVrs.INTEGER_STRING, "high R-R Value");
    public static final DicomTag intervalsAcquired = defineTag(24, 4227, DicomVrs.INTEGER_STRING, "Intervals Acquired");
    public static final DicomTag intervalsRejected = defineTag(24, 4228, DicomVrs.INTEGER_STRING, "Intervals Rejected");
    public static final DicomTag pvcRejection = defineTag(24, 4229, DicomVrs.LONG_STRING, "PVC Rejection");
    public static final DicomTag skipBeats = defineTag(24, 4230, DicomVrs.INTEGER_STRING, "Skip Beats");
    public static final DicomTag heartRate = defineTag(24, 4232, DicomVrs.INTEGER_STRING, "heart Rate");
    public static final DicomTag cardiacNumberOfImages = defineTag(24, 4240, DicomVrs.INTEGER_STRING, "Cardiac Number of Images");
    public static final DicomTag triggerWindow = defineTag(24, 4244, DicomVrs.INTEGER_STRING, "trigger Window");
    public static final DicomTag reconstructionDiameter = defineTag(24, 4352, DicomVrs.DECIMAL_STRING, "Reconstruction Diameter");
    public static final DicomTag distanceSourceToDetector = defineTag(24, 4368, DicomVrs.DECIMAL_STRING, "Distance Source to Detector");
    public static final DicomTag distanceSourceToPatient = defineTag(24, 4369, DicomVrs.DECIMAL_STRING, "Distance Source to Patient");
    public static final DicomTag gantryDetectorTilt = defineTag(24, 4384, DicomVrs.DECIMAL_STRING, "Gantry/Detector Tilt");
    public static final DicomTag tableHeight = defineTag(24, 4400, DicomVrs.DECIMAL_STRING, "table Height");
    public static final DicomTag tableTraverse = defineTag(24, 4401, DicomVrs.DECIMAL_STRING, "table Traverse");
    public static final DicomTag rotationDirection = defineTag(24, 4416, DicomVrs.CODE_STRING, "Rotation Direction");
    public static final DicomTag angularPosition = defineTag(24, 4417, DicomVrs.DECIMAL_STRING, "Angular Position");
    public static final DicomTag radialPosition = defineTag(24, 4418, DicomVrs.DECIMAL_STRING, "Radial Position");
    public static final DicomTag scanArc = defineTag(24, 4419, DicomVrs.DECIMAL_STRING, "Scan Arc");
    public static final DicomTag angularStep = defineTag(24, 4420, DicomVrs.DECIMAL_STRING, "Angular Step");
    public static final DicomTag centerOfRotationOffset = defineTag(24, 4421, DicomVrs.DECIMAL_STRING, "Center of Rotation Offset");
    public static final DicomTag rotationOffset = defineTag(24, 4422, DicomVrs.DECIMAL_STRING, "Rotation Offset");
    public static final DicomTag fieldOfViewShape = defineTag(24, 4423, DicomVrs.CODE_STRING, "Field of View Shape");
    public static final DicomTag fieldOfViewDimensions = defineTag(24, 4425, DicomVrs.INTEGER_STRING, "Field of View Dimensions(s)");
    public static final DicomTag exposureTime = defineTag(24, 4432, DicomVrs.INTEGER_STRING, "Exposure Time");
    public static final DicomTag xrayTubeCurrent = defineTag(24, 4433, DicomVrs.INTEGER_STRING, "X-ray Tube Current");
    public static final DicomTag exposure = defineTag(24, 4434, DicomVrs.INTEGER_STRING, "Exposure");
    public static final DicomTag exposureInUAs = defineTag(24, 4435, DicomVrs.INTEGER_STRING, "Exposure in uAs");
    public static final DicomTag averagePulseWidth = defineTag(24, 4436, DicomVrs.DECIMAL_STRING, "Average Pulse Width");
    public static final DicomTag radiationSetting = defineTag(24, 4437, DicomVrs.CODE_STRING, "Radiation Setting");
    public static final DicomTag rectificationType = defineTag(24, 4438, DicomVrs.CODE_STRING, "Rectification Type");
    public static final DicomTag radiationMode = defineTag(24, 4442, DicomVrs.CODE_STRING, "Radiation Mode");
    public static final DicomTag imageAndFluoroscopyAreaDoseProduct = defineTag(24, 4446, DicomVrs.DECIMAL_STRING, "Image and Fluoroscopy Area Dose Product");
    public static final DicomTag filterType = defineTag(24, 4448, DicomVrs.SHORT_STRING, "Filter Type");
    public static final DicomTag typeOfFilters = defineTag(24, 4449, DicomVrs.LONG_STRING, "Type of Filters");
    public static final DicomTag intensifierSize = defineTag(24, 4450, DicomVrs.DECIMAL_STRING, "Intensifier Size");
    public static final DicomTag imagerPixelSpacing = defineTag(24, 4452, DicomVrs.DECIMAL_STRING, "Imager Pixel Spacing");
    public static final DicomTag grid = defineTag(24, 4454, DicomVrs.CODE_STRING, "Grid");
    public static final DicomTag generatorPower = defineTag(24, 4464, DicomVrs.INTEGER_STRING, "Generator Power");
    public static final DicomTag collimatorGridName = defineTag(24, 4480, DicomVrs.SHORT_STRING, "Collimator/grid Name");
    public static final DicomTag collimatorType = defineTag(24, 4481, DicomVrs.CODE_STRING, "Collimator Type");
    public static final DicomTag focalDistance = defineTag(24, 4482, DicomVrs.INTEGER_STRING, "Focal Distance");
    public static final DicomTag xFocusCenter = defineTag(24, 4483, DicomVrs.DECIMAL_STRING, "X Focus Center");
    public static final DicomTag yFocusCenter = defineTag(24, 4484, DicomVrs.DECIMAL_STRING, "Y Focus Center");
    public static final DicomTag focalSpots = defineTag(24, 4496, DicomVrs.DECIMAL_STRING, "Focal Spot(s)");
    public static final DicomTag anodeTargetMaterial = defineTag(24, 4497, DicomVrs.CODE_STRING, "Anode Target Material");
    public static final DicomTag bodyPartThickness = defineTag(24, 4512, DicomVrs.DECIMAL_STRING, "Body Part Thickness");
    public static final DicomTag compressionForce = defineTag(24, 4514, DicomVrs.DECIMAL_STRING, "Compression Force");
    public static final DicomTag dateOfLastCalibration = defineTag(24, 4608, DicomVrs.DATE, "Date of Last Calibration");
    public static final DicomTag timeOfLastCalibration = defineTag(24, 4609, DicomVrs.TIME, "Time of Last Calibration");
    public static final DicomTag convolutionKernel = defineTag(24, 4624, DicomVrs.SHORT_STRING, "Convolution Kernel");
    public static final DicomTag actualFrameDuration = defineTag(24, 4674, DicomVrs.INTEGER_STRING, "Actual Frame Duration");
    public static final DicomTag countRate = defineTag(24, 4675, DicomVrs.INTEGER_STRING, "Count Rate");
    public static final DicomTag receiveCoilName = defineTag(24, 4688, DicomVrs.SHORT_STRING, "Receive Coil Name");
    public static final DicomTag transmitCoilName = defineTag(24, 4689, DicomVrs.SHORT_STRING, "Transmit Coil Name");
    public static final DicomTag plateType = defineTag(24, 4704, DicomVrs.SHORT_STRING, "Plate Type");
    public static final DicomTag phosphorType = defineTag(24, 4705, DicomVrs.LONG_STRING, "Phosphor Type");
    public static final DicomTag scanVelocity = defineTag(24, 4864, DicomVrs.INTEGER_STRING, "Scan Velocity");
    public static final DicomTag wholeBodyTechnique = defineTag(24, 4865, DicomVrs.CODE_STRING, "Whole Body Technique");
    public static final DicomTag scanLength = defineTag(24, 4866, DicomVrs.INTEGER_STRING, "Scan Length");
    /**
     * (0018,1310), 4880 being 0x1310. This UNSIGNED_SHORT element carries four values: frequency
     * rows, frequency columns, phase rows and phase columns. Two of them are zero in practice, as
     * in 256\0\0\192.
     */
    public static final DicomTag acquisitionMatrix = defineTag(24, 4880, DicomVrs.UNSIGNED_SHORT, "Acquisition Matrix");
    public static final DicomTag inPlanePhaseEncodingDirection = defineTag(24, 4882, DicomVrs.CODE_STRING, "In-plane Phase Encoding Direction");
    public static final DicomTag flipAngle = defineTag(24, 4884, DicomVrs.DECIMAL_STRING, "Flip Angle");
    public static final DicomTag variableFlipAngleFlag = defineTag(24, 4885, DicomVrs.CODE_STRING, "Variable Flip Angle Flag");
    public static final DicomTag sar = defineTag(24, 4886, DicomVrs.DECIMAL_STRING, "SAR");
    public static final DicomTag dbDt = defineTag(24, 4888, DicomVrs.DECIMAL_STRING, "dB/dt");
    public static final DicomTag acquisitionDeviceProcessingDescription = defineTag(24, 5120, DicomVrs.LONG_STRING, "Acquisition Device Processing Description");
    public static final DicomTag acquisitionDeviceProcessingCode = defineTag(24, 5121, DicomVrs.LONG_STRING, "Acquisition Device Processing Code");
    public static final DicomTag cassetteOrientation = defineTag(24, 5122, DicomVrs.CODE_STRING, "Cassette Orientation");
    public static final DicomTag cassetteSize = defineTag(24, 5123, DicomVrs.CODE_STRING, "Cassette Size");
    public static final DicomTag exposuresOnPlate = defineTag(24, 5124, DicomVrs.UNSIGNED_SHORT, "Exposures on Plate");
    public static final DicomTag relativeXrayExposure = defineTag(24, 5125, DicomVrs.INTEGER_STRING, "Relative X-Ray Exposure");
    public static final DicomTag columnAngulation = defineTag(24, 5200, DicomVrs.CODE_STRING, "Column Angulation");
    public static final DicomTag positionerMotion = defineTag(24, 5376, DicomVrs.CODE_STRING, "Positioner Motion");
    public static final DicomTag positionerType = defineTag(24, 5384, DicomVrs.CODE_STRING, "Positioner Type");
    public static final DicomTag positionerPrimaryAngle = defineTag(24, 5392, DicomVrs.DECIMAL_STRING, "Positioner Primary Angle");
    public static final DicomTag positionerSecondaryAngle = defineTag(24, 5393, DicomVrs.DECIMAL_STRING, "Positioner Secondary Angle");
    public static final DicomTag positionerPrimaryAngleIncrement = defineTag(24, 5408, DicomVrs.DECIMAL_STRING, "Positioner Primary Angle Increment");
    public static final DicomTag positionerSecondaryAngleIncrement = defineTag(24, 5409, DicomVrs.DECIMAL_STRING, "Positioner Secondary Angle Increment");
    public static final DicomTag detectorPrimaryAngle = defineTag(24, 5424, DicomVrs.DECIMAL_STRING, "Detector Primary Angle");
    public static final DicomTag detectorSecondaryAngle = defineTag(24, 5425, DicomVrs.DECIMAL_STRING, "Detector Secondary Angle");
    /**
     * (0018,1600), 5632 being 0x1600. The shape is one or more of RECTANGULAR, CIRCULAR and
     * POLYGONAL separated by backslashes. Each named shape brings its own elements into play:
     * edges for rectangular, centre and radius for circular, and vertices for polygonal, all
     * defined below.
     */
    public static final DicomTag shutterShape = defineTag(24, 5632, DicomVrs.CODE_STRING, "Shutter Shape");
    public static final DicomTag shutterLeftVerticalEdge = defineTag(24, 5634, DicomVrs.INTEGER_STRING, "Shutter Left Vertical Edge");
    public static final DicomTag shutterRightVerticalEdge = defineTag(24, 5636, DicomVrs.INTEGER_STRING, "Shutter Right Vertical Edge");
    public static final DicomTag shutterUpperHorizontalEdge = defineTag(24, 5638, DicomVrs.INTEGER_STRING, "Shutter Upper Horizontal Edge");
    public static final DicomTag shutterLowerHorizontalEdge = defineTag(24, 5640, DicomVrs.INTEGER_STRING, "Shutter Lower Horizontal Edge");
    /**
     * (0018,1610), 5648 being 0x1610. Two INTEGER_STRING values, row then column, locate the
     * circle's centre in pixels. The radius at (0018,1612) is also in pixels.
     */
    public static final DicomTag centerOfCircularShutter = defineTag(24, 5648, DicomVrs.INTEGER_STRING, "Center of Circular Shutter");
    public static final DicomTag radiusOfCircularShutter = defineTag(24, 5650, DicomVrs.INTEGER_STRING, "Radius of Circular Shutter");
    /**
     * (0018,1620), 5664 being 0x1620. Vertices are listed as row\column pairs, so a triangle has
     * six values.
     */
    public static final DicomTag verticesOfThePolygonalShutter = defineTag(24, 5664, DicomVrs.INTEGER_STRING, "Vertices of the Polygonal Shutter");
    public static final DicomTag collimatorShape = defineTag(24, 5888, DicomVrs.CODE_STRING, "Collimator Shape");
    public static final DicomTag collimatorLeftVerticalEdge = defineTag(24, 5890, DicomVrs.INTEGER_STRING, "Collimator Left Vertical Edge");
    public static final DicomTag collimatorRightVerticalEdge = defineTag(24, 5892, DicomVrs.INTEGER_STRING, "Collimator Right Vertical Edge");
    public static final DicomTag collimatorUpperHorizontalEdge = defineTag(24, 5894, DicomVrs.INTEGER_STRING, "Collimator Upper Horizontal Edge");
    public static final DicomTag collimatorLowerHorizontalEdge = defineTag(24, 5896, DicomVrs.INTEGER_STRING, "Collimator Lower Horizontal Edge");
    public static final DicomTag centerOfCircularCollimator = defineTag(24, 5904, DicomVrs.INTEGER_STRING, "Center of Circular Collimator");
    public static final DicomTag radiusOfCircularCollimator = defineTag(24, 5906, DicomVrs.INTEGER_STRING, "Radius of Circular Collimator");
    public static final DicomTag verticesOfThePolygonalCollimator = defineTag(24, 5920, DicomVrs.INTEGER_STRING, "Vertices of the Polygonal Collimator");
    public static final DicomTag outputPower = defineTag(24, 20480, DicomVrs.SHORT_STRING, "Output Power");
    public static final DicomTag transducerData = defineTag(24, 20496, DicomVrs.LONG_STRING, "Transducer Data");
    public static final DicomTag focusDepth = defineTag(24, 20498, DicomVrs.DECIMAL_STRING, "Focus Depth");
    public static final DicomTag processingFunction = defineTag(24, 20512, DicomVrs.LONG_STRING, "Processing Function");
    public static final DicomTag postprocessingFunction = defineTag(24, 20513, DicomVrs.LONG_STRING, "Postprocessing Function");
    public static final DicomTag mechanicalIndex = defineTag(24, 20514, DicomVrs.DECIMAL_STRING, "Mechanical Index");
    public static final DicomTag boneThermalIndex = defineTag(24, 20516, DicomVrs.DECIMAL_STRING, "Bone Thermal Index");
    public static final DicomTag cranialThermalIndex = defineTag(24, 20518, DicomVrs.DECIMAL_STRING, "Cranial Thermal Index");
    public static final DicomTag softTissueThermalIndex = defineTag(24, 20519, DicomVrs.DECIMAL_STRING, "Soft Tissue Thermal Index");
    public static final DicomTag softTissueFocusThermalIndex = defineTag(24, 20520, DicomVrs.DECIMAL_STRING, "Soft Tissue-focus Thermal Index");
    public static final DicomTag softTissueSurfaceThermalIndex = defineTag(24, 20521, DicomVrs.DECIMAL_STRING, "Soft Tissue-surface Thermal Index");
    public static final DicomTag depthOfScanField = defineTag(24, 20560, DicomVrs.INTEGER_STRING, "Depth of Scan Field");
    /**
     * (0018,5100), 20736 being 0x5100. The CODE_STRING gives the patient's position relative to
     * the equipment, for example HFS for head first supine, and relates the image orientation
     * vectors to the patient's body.
     */
    public static final DicomTag patientPosition = defineTag(24, 20736, DicomVrs.CODE_STRING, "Patient Position");
    public static final DicomTag viewPosition = defineTag(24, 20737, DicomVrs.CODE_STRING, "View Position");
    public static final DicomTag projectionEponymousNameCodeSequence = defineTag(24, 20740, DicomVrs.SEQUENCE, "Projection Eponymous Name Code Sequence");
    public static final DicomTag imageTransformationMatrix = defineTag(24, 21008, DicomVrs.DECIMAL_STRING, "Image Transformation Matrix");
    public static final DicomTag imageTranslationVector = defineTag(24, 21010, DicomVrs.DECIMAL_STRING, "Image Translation Vector");
    public static final DicomTag sensitivity = defineTag(24, 24576, DicomVrs.DECIMAL_STRING, "Sensitivity");
    /**
     * (0018,6011), 24593 being 0x6011. Each item of this ultrasound region sequence carries the
     * region elements that follow, (0018,6012) through (0018,605A). Those elements are therefore
     * read inside an item rather than at the top level of the data set.
     */
    public static final DicomTag sequenceOfUltrasoundRegions = defineTag(24, 24593, DicomVrs.SEQUENCE, "Sequence of Ultrasound Regions");
    public static final DicomTag regionSpatialFormat = defineTag(24, 24594, DicomVrs.UNSIGNED_SHORT, "Region Spatial Format");
    public static final DicomTag regionDataType = defineTag(24, 24596, DicomVrs.UNSIGNED_SHORT, "Region Data Type");
    public static final DicomTag regionFlags = defineTag(24, 24598, DicomVrs.UNSIGNED_LONG, "Region Flags");
    /**
     * (0018,6018) through (0018,601E), 24600 to 24606 decimal, bound one region in pixel
     * coordinates. Min X0 and min Y0 mark the upper left corner and max X1 and max Y1 the lower
     * right, all as UNSIGNED_LONG values.
     */
    public static final DicomTag regionLocationMinX0 = defineTag(24, 24600, DicomVrs.UNSIGNED_LONG, "Region Location Min X0");
    public static final DicomTag regionLocationMinY0 = defineTag(24, 24602, DicomVrs.UNSIGNED_LONG, "Region Location Min Y0");
    public static final DicomTag regionLocationMaxX1 = defineTag(24, 24604, DicomVrs.UNSIGNED_LONG, "Region Location Max X1");
    public static final DicomTag regionLocationMaxY1 = defineTag(24, 24606, DicomVrs.UNSIGNED_LONG, "Region Location Max Y1");
    public static final DicomTag referencePixelX0 = defineTag(24, 24608, DicomVrs.SIGNED_LONG, "Reference Pixel X0");
    public static final DicomTag referencePixelY0 = defineTag(24, 24610, DicomVrs.SIGNED_LONG, "Reference Pixel Y0");
    public static final DicomTag physicalUnitsXDirection = defineTag(24, 24612, DicomVrs.UNSIGNED_SHORT, "Physical Units X Direction");
    public static final DicomTag physicalUnitsYDirection = defineTag(24, 24614, DicomVrs.UNSIGNED_SHORT, "Physical Units Y Direction");
    /**
     * (0018,6028), with the Y value at (0018,602A). These FLOAT_DOUBLE values are binary doubles,
     * not text. A pixel column x maps to referencePixelPhysicalValueX plus (x minus
     * referencePixelX0) times physicalDeltaX. With reference pixel 100, reference value 0 and
     * delta 0.05, column 110 maps to 0.5 in the unit chosen by physicalUnitsXDirection.
     */
    public static final DicomTag referencePixelPhysicalValueX = defineTag(24, 24616, DicomVrs.FLOAT_DOUBLE, "Reference Pixel Physical Value X");
    public static final DicomTag referencePixelPhysicalValueY = defineTag(24, 24618, DicomVrs.FLOAT_DOUBLE, "Reference Pixel Physical Value Y");
    public static final DicomTag physicalDeltaX = defineTag(24, 24620, DicomVrs.FLOAT_DOUBLE, "Physical Delta X");
    public static final DicomTag physicalDeltaY = defineTag(24, 24622, DicomVrs.FLOAT_DOUBLE, "Physical Delta Y");
    public static final DicomTag transducerFrequency = defineTag(24, 24624, DicomVrs.UNSIGNED_LONG, "transducer Frequency");
    public static final DicomTag transducerType = defineTag(24, 24625, DicomVrs.CODE_STRING, "Transducer Type");
    public static final DicomTag pulseRepetitionFrequency = defineTag(24, 24626, DicomVrs.UNSIGNED_LONG, "Pulse Repetition Frequency");
    public static final DicomTag dopplerCorrectionAngle = defineTag(24, 24628, DicomVrs.FLOAT_DOUBLE, "Doppler Correction Angle");
    public static final DicomTag steeringAngle = defineTag(24, 24630, DicomVrs.FLOAT_DOUBLE, "steering Angle");
    /**
     * (0018,6038) and (0018,6039) are neighbouring keys: the retired UNSIGNED_LONG form sits at
     * the even element and the current SIGNED_LONG form at the odd one. Both are registered, so
     * findTag resolves either, and each reports its own VR, so only the current element reads as
     * signed. The Y position and the four tm-line pairs below follow the same pattern of even
     * retired, odd current.
     */
    public static final DicomTag dopplerSampleVolumeXPositionRetired = defineTag(24, 24632, DicomVrs.UNSIGNED_LONG, "Doppler Sample Volume X Position (Retired)");
    public static final DicomTag dopplerSampleVolumeXPosition = defineTag(24, 24633, DicomVrs.SIGNED_LONG, "Doppler Sample Volume X Position");
    public static final DicomTag dopplerSampleVolumeYPositionRetired = defineTag(24, 24634, DicomVrs.UNSIGNED_LONG, "Doppler Sample Volume Y Position (Retired)");
    public static final DicomTag dopplerSampleVolumeYPosition = defineTag(24, 24635, DicomVrs.SIGNED_LONG, "Doppler Sample Volume Y Position");
    public static final DicomTag tmLinePositionX0Retired = defineTag(24, 24636, DicomVrs.UNSIGNED_LONG, "tm-Line Position X0 (Retired)");
    public static final DicomTag tmLinePositionX0 = defineTag(24, 24637, DicomVrs.SIGNED_LONG, "tm-Line Position X0");
    public static final DicomTag tmLinePositionY0Retired = defineTag(24, 24638, DicomVrs.UNSIGNED_LONG, "tm-Line Position Y0 (Retired)");
    public static final DicomTag tmLinePositionY0 = defineTag(24, 24639, DicomVrs.SIGNED_LONG, "tm-Line Position Y0");
    public static final DicomTag tmLinePositionX1Retired = defineTag(24, 24640, DicomVrs.UNSIGNED_LONG, "tm-Line Position X1 (Retired)");
    public static final DicomTag tmLinePositionX1 = defineTag(24, 24641, DicomVrs.SIGNED_LONG, "tm-Line Position X1");
    public static final DicomTag tmLinePositionY1Retired = defineTag(24, 24642, DicomVrs.UNSIGNED_LONG, "tm-Line Position Y1 (Retired)");
    public static final DicomTag tmLinePositionY1 = defineTag(24, 24643, DicomVrs.SIGNED_LONG, "tm-Line Position Y1");
    public static final DicomTag pixelComponentOrganization = defineTag(24, 24644, DicomVrs.UNSIGNED_SHORT, "Pixel Component Organization");
    public static final DicomTag pixelComponentMask = defineTag(24, 24646, DicomVrs.UNSIGNED_LONG, "Pixel Component Mask");
    public static final DicomTag pixelComponentRangeStart = defineTag(24, 24648, DicomVrs.UNSIGNED_LONG, "Pixel Component Range Start");
    public static final DicomTag pixelComponentRangeStop = defineTag(24, 24650, DicomVrs.UNSIGNED_LONG, "Pixel Component Range Stop");
    public static final DicomTag pixelComponentPhysicalUnits = defineTag(24, 24652, DicomVrs.UNSIGNED_SHORT, "Pixel Component Physical Units");
    public static final DicomTag pixelComponentDataType = defineTag(24, 24654, DicomVrs.UNSIGNED_SHORT, "Pixel Component Data Type");
    public static final DicomTag numberOfTableBreakPoints = defineTag(24, 24656, DicomVrs.UNSIGNED_LONG, "Number of Table Break Points");
    public static final DicomTag tableOfXBreakPoints = defineTag(24, 24658, DicomVrs.UNSIGNED_LONG, "table of X Break Points");
    public static final DicomTag tableOfYBreakPoints = defineTag(24, 24660, DicomVrs.FLOAT_DOUBLE, "Table of Y Break Points");
    public static final DicomTag numberOfTableEntries = defineTag(24, 24662, DicomVrs.UNSIGNED_LONG, "Number of Table Entries");
    public static final DicomTag tableOfPixelValues = defineTag(24, 24664, DicomVrs.UNSIGNED_LONG, "table of Pixel Values");
    public static final DicomTag tableOfParameterValues = defineTag(24, 24666, DicomVrs.UNSIGNED_LONG, "table of Parameter Values");
    public static final DicomTag detectorConditionsNominalFlag = defineTag(24, 28672, DicomVrs.CODE_STRING, "Detector Conditions Nominal Flag");
    public static final DicomTag detectorTemperature = defineTag(24, 28673, DicomVrs.DECIMAL_STRING, "Detector Temperature");
    public static final DicomTag detectorType = defineTag(24, 28676, DicomVrs.CODE_STRING, "Detector Type");
    public static final DicomTag detectorConfiguration = defineTag(24, 28677, DicomVrs.CODE_STRING, "Detector Configuration");
    public static final DicomTag detectorDescription = defineTag(24, 28678, DicomVrs.LONG_TEXT, "Detector Description");
    public static final DicomTag detectorMode = defineTag(24, 28680, DicomVrs.LONG_TEXT, "Detector Mode");
    public static final DicomTag detectorId = defineTag(24, 28682, DicomVrs.SHORT_STRING, "Detector Id");
    public static final DicomTag dateOfLastDetectorCalibration = defineTag(24, 28684, DicomVrs.DATE, "Date of Last Detector Calibration");
    public static final DicomTag timeOfLastDetectorCalibration = defineTag(24, 28686, DicomVrs.TIME, "Time of Last Detector Calibration");
    public static final DicomTag exposuresOnDetectorSinceLastCalibration = defineTag(24, 28688, DicomVrs.INTEGER_STRING, "Exposures on Detector Since Last Calibration");
    public static final DicomTag exposuresOnDetectorSinceManufactured = defineTag(24, 28689, DicomVrs.INTEGER_STRING, "Exposures on Detector Since Manufactured");
    public static final DicomTag detectorTimeSinceLastExposure = defineTag(24, 28690, DicomVrs.DECIMAL_STRING, "Detector Time Since Last Exposure");
    public static final DicomTag detectorActiveTime = defineTag(24, 28692, DicomVrs.DECIMAL_STRING, "Detector Active Time");
    public static final DicomTag detectorActivationOffsetFromExposure = defineTag(24, 28694, DicomVrs.DECIMAL_STRING, "Detector Activation Offset From Exposure");
    public static final DicomTag detectorBinning = defineTag(24, 28698, DicomVrs.DECIMAL_STRING, "Detector Binning");
    public static final DicomTag detectorElementPhysicalSize = defineTag(24, 28704, DicomVrs.DECIMAL_STRING, "Detector Element Physical Size");
    public static final DicomTag detectorElementSpacing = defineTag(24, 28706, DicomVrs.DECIMAL_STRING, "Detector Element Spacing");
    public static final DicomTag detectorActiveShape = defineTag(24, 28708, DicomVrs.CODE_STRING, "Detector Active Shape");
    public static final DicomTag detectorActiveDimensions = defineTag(24, 28710, DicomVrs.DECIMAL_STRING, "Detector Active Dimension(s)");
    public static final DicomTag detectorActiveOrigin = defineTag(24, 28712, DicomVrs.DECIMAL_STRING, "Detector Active Origin");
    public static final DicomTag fieldOfViewOrigin = defineTag(24, 28720, DicomVrs.DECIMAL_STRING, "Field of View Origin");
    public static final DicomTag fieldOfViewRotation = defineTag(24, 28722, DicomVrs.DECIMAL_STRING, "Field of View Rotation");
    public static final DicomTag fieldOfViewHorizontalFlip = defineTag(24, 28724, DicomVrs.CODE_STRING, "Field of View Horizontal Flip");
    public static final DicomTag gridAbsorbingMaterial = defineTag(24, 28736, DicomVrs.LONG_TEXT, "Grid Absorbing Material");
    public static final DicomTag gridSpacingMaterial = defineTag(24, 28737, DicomVrs.LONG_TEXT, "Grid Spacing Material");
    public static final DicomTag gridThickness = defineTag(24, 28738, DicomVrs.DECIMAL_STRING, "Grid Thickness");
    public static final DicomTag gridPitch = defineTag(24, 28740, DicomVrs.DECIMAL_STRING, "Grid Pitch");
    public static final DicomTag gridAspectRatio = defineTag(24, 28742, DicomVrs.INTEGER_STRING, "Grid Aspect Ratio");
    public static final DicomTag gridPeriod = defineTag(24, 28744, DicomVrs.DECIMAL_STRING, "Grid Period");
    public static final DicomTag gridFocalDistance = defineTag(24, 28748, DicomVrs.DECIMAL_STRING, "Grid Focal Distance");
    public static final DicomTag filterMaterial = defineTag(24, 28752, DicomVrs.LONG_TEXT, "Filter Material");
    public static final DicomTag filterThicknessMinimum = defineTag(24, 28754, DicomVrs.DECIMAL_STRING, "Filter Thickness Minimum");
    public static final DicomTag filterThicknessMaximum = defineTag(24, 28756, DicomVrs.DECIMAL_STRING, "Filter Thickness Maximum");
    public static final DicomTag exposureControlMode = defineTag(24, 28768, DicomVrs.CODE_STRING, "Exposure Control Mode");
    public static final DicomTag exposureControlModeDescription = defineTag(24, 28770, DicomVrs.LONG_TEXT, "Exposure Control Mode Description");
    public static final DicomTag exposureStatus = defineTag(24, 28772, DicomVrs.CODE_STRING, "Exposure Status");
    public static final DicomTag phototimerSetting = defineTag(24, 28773, DicomVrs.DECIMAL_STRING, "Phototimer Setting");
    /**
     * (0020,000D): group 32 decimal is 0x0020, and 13 is 0x0D. Study, series and instance UIDs
     * nest: instances in one series share the series UID at (0020,000E), and series in one study
     * share this study UID. Grouping loaded files by these two values therefore rebuilds the study
     * and series tree.
     */
    public static final DicomTag studyInstanceUid = defineTag(32, 13, DicomVrs.UNIQUE_IDENTIFIER, "Study Instance Uid");
    public static final DicomTag seriesInstanceUid = defineTag(32, 14, DicomVrs.UNIQUE_IDENTIFIER, "Series Instance Uid");
    public static final DicomTag studyId = defineTag(32, 16, DicomVrs.SHORT_STRING, "Study Id");
    public static final DicomTag seriesNumber = defineTag(32, 17, DicomVrs.INTEGER_STRING, "Series Number");
    public static final DicomTag acquisitionNumber = defineTag(32, 18, DicomVrs.INTEGER_STRING, "Acquisition Number");
    /**
     * (0020,0013), 19 being 0x13. Instance number is an INTEGER_STRING such as 12 that must be
     * parsed. It orders images within a series, but it is not required to be unique or contiguous,
     * so sorting by it can meet gaps and ties.
     */
    public static final DicomTag instanceNumber = defineTag(32, 19, DicomVrs.INTEGER_STRING, "Instance Number");
    public static final DicomTag isotopeNumber = defineTag(32, 20, DicomVrs.INTEGER_STRING, "Isotope Number");
    public static final DicomTag phaseNumber = defineTag(32, 21, DicomVrs.INTEGER_STRING, "Phase Number");
    public static final DicomTag intervalNumber = defineTag(32, 22, DicomVrs.INTEGER_STRING, "Interval Number");
    public static final DicomTag timeSlotNumber = defineTag(32, 23, DicomVrs.INTEGER_STRING, "time Slot Number");
    public static final DicomTag angleNumber = defineTag(32, 24, DicomVrs.INTEGER_STRING, "Angle Number");
    public static final DicomTag patientOrientation = defineTag(32, 32, DicomVrs.CODE_STRING, "Patient Orientation");
    public static final DicomTag overlayNumber = defineTag(32, 34, DicomVrs.UNSIGNED_SHORT, "Overlay Number");
    public static final DicomTag curveNumber = defineTag(32, 36, DicomVrs.UNSIGNED_SHORT, "Curve Number");
    /**
     * (0020,0030) is the older, retired position element, while (0020,0032) defined next is the
     * current one. They are different keys, so a lookup for a slice position must name the one it
     * wants.
     */
    public static final DicomTag imagePosition = defineTag(32, 48, DicomVrs.DECIMAL_STRING, "Image Position");
    /**
     * (0020,0032), 50 being 0x32. Three DECIMAL_STRING values, x\y\z in millimetres in the patient
     * coordinate system, give the centre of the first transmitted pixel, the top left one.
     */
    public static final DicomTag imagePositionPatient = defineTag(32, 50, DicomVrs.DECIMAL_STRING, "Image Position (Patient)");
    /**
     * (0020,0037), 55 being 0x37. Six DECIMAL_STRING values give the direction cosines of the
     * first row, then those of the first column; an axial slice reads 1\0\0\0\1\0. The cross
     * product of the two triples is the slice normal, and projecting imagePositionPatient onto
     * that normal gives a sort key along the stack.
     */
    public static final DicomTag imageOrientationPatient = defineTag(32, 55, DicomVrs.DECIMAL_STRING, "Image Orientation (Patient)");
    public static final DicomTag location = defineTag(32, 80, DicomVrs.DECIMAL_STRING, "Location");
    /**
     * (0020,0052), 82 being 0x52. Images that share this UID share one patient coordinate system,
     * so their positions and orientations compare directly. Positions taken from different frames
     * of reference cannot be compared that way.
     */
    public static final DicomTag frameOfReferenceUid = defineTag(32, 82, DicomVrs.UNIQUE_IDENTIFIER, "Frame of Reference Uid");
    public static final DicomTag laterality = defineTag(32, 96, DicomVrs.CODE_STRING, "Laterality");
    public static final DicomTag imageGeometryType = defineTag(32, 112, DicomVrs.LONG_STRING, "Image Geometry Type");
    public static final DicomTag maskingImage = defineTag(32, 128, DicomVrs.UNIQUE_IDENTIFIER, "Masking Image");
    public static final DicomTag temporalPositionIdentifier = defineTag(32, 256, DicomVrs.INTEGER_STRING, "temporal Position Identifier");
    public static final DicomTag numberOfTemporalPositions = defineTag(32, 261, DicomVrs.INTEGER_STRING, "Number of Temporal Positions");
    public static final DicomTag temporalResolution = defineTag(32, 272, DicomVrs.DECIMAL_STRING, "temporal Resolution");
    public static final DicomTag seriesInStudy = defineTag(32, 4096, DicomVrs.INTEGER_STRING, "Series in Study");
    public static final DicomTag imagesInAcquisition = defineTag(32, 4098, DicomVrs.INTEGER_STRING, "Images in Acquisition");
    public static final DicomTag acquisitionsInStudy = defineTag(32, 4100, DicomVrs.INTEGER_STRING, "Acquisitions in Study");
    public static final DicomTag positionReferenceIndicator = defineTag(32, 4160, DicomVrs.LONG_STRING, "Position Reference Indicator");
    /**
     * (0020,1041), 4161 being 0x1041. Slice location is a single DECIMAL_STRING in millimetres
     * with no stated axis, unlike the three-value position at (0020,0032).
     */
    public static final DicomTag sliceLocation = defineTag(32, 4161, DicomVrs.DECIMAL_STRING, "Slice Location");
    public static final DicomTag otherStudyNumbers = defineTag(32, 4208, DicomVrs.INTEGER_STRING, "Other Study Numbers");
    /**
     * (0020,1200), 4608 being 0x1200. This count and the four that follow, through (0020,1208),
     * report in query responses how many studies, series or instances lie beneath a matched entry.
     * Each is an INTEGER_STRING.
     */
    public static final DicomTag numberOfPatientRelatedStudies = defineTag(32, 4608, DicomVrs.INTEGER_STRING, "Number of Patient Related Studies");
    public static final DicomTag numberOfPatientRelatedSeries = defineTag(32, 4610, DicomVrs.INTEGER_STRING, "Number of Patient Related Series");
    public static final DicomTag numberOfPatientRelatedInstances = defineTag(32, 4612, DicomVrs.INTEGER_STRING, "Number of Patient Related Instances");
    public static final DicomTag numberOfStudyRelatedSeries = defineTag(32, 4614, DicomVrs.INTEGER_STRING, "Number of Study Related Series");
    public static final DicomTag numberOfStudyRelatedInstances = defineTag(32, 4616, DicomVrs.INTEGER_STRING, "Number of Study Related Instances");
    public static final DicomTag imageComments = defineTag(32, 16384, DicomVrs.LONG_TEXT, "Image Comments");
    /**
     * (0028,0002): group 40 decimal is 0x0028, the image pixel description. Samples per pixel is 1
     * for monochrome or palette images and 3 for RGB or YBR images, and it multiplies into the
     * byte size of every frame.
     */
    public static final DicomTag samplesPerPixel = defineTag(40, 2, DicomVrs.UNSIGNED_SHORT, "Samples per Pixel.");
    /**
     * (0028,0004). Defined terms include MONOCHROME1, where the lowest value displays as white,
     * MONOCHROME2, where the lowest value displays as black, PALETTE COLOR, RGB and YBR_FULL.
     * MONOCHROME1 values are inverted for display, and PALETTE COLOR values go through the palette
     * tables at (0028,1201) to (0028,1203).
     */
    public static final DicomTag photometricInterpretation = defineTag(40, 4, DicomVrs.CODE_STRING, "Photometric Interpretation.");
    /**
     * (0028,0006). The value matters only when samplesPerPixel exceeds 1: 0 stores samples
     * interleaved pixel by pixel, and 1 stores one whole plane per sample. For two RGB pixels, 0
     * gives R1 G1 B1 R2 G2 B2 and 1 gives R1 R2 G1 G2 B1 B2.
     */
    public static final DicomTag planarConfiguration = defineTag(40, 6, DicomVrs.UNSIGNED_SHORT, "Planar Configuration.");
    /**
     * (0028,0008). The INTEGER_STRING carries the count as text such as 10, and an image without
     * it has one frame. Pixel data size is the frame size times this count, so 10 frames of 524288
     * bytes each take 5242880 bytes.
     */
    public static final DicomTag numberOfFrames = defineTag(40, 8, DicomVrs.INTEGER_STRING, "Number of Frames.");
    /**
     * (0028,0009). An ATTRIBUTE_TAG value holds another tag's group and element, for example
     * (0018,1063) for frameTime. findTag resolves such a value once its group and element are put
     * into the packed form that DicomTag.toPacked produces.
     */
    public static final DicomTag frameIncrementPointer = defineTag(40, 9, DicomVrs.ATTRIBUTE_TAG, "Frame Increment Pointer");
    /**
     * (0028,0010), 16 being 0x10, gives rows, which is the image height, and (0028,0011) gives
     * columns, which is the width. One frame takes rows times columns times samplesPerPixel times
     * bitsAllocated divided by 8 bytes. For 512 by 512 with one sample at 16 bits, that is 512 x
     * 512 x 1 x 16 / 8 = 524288 bytes.
     */
    public static final DicomTag numberOfRowsInImage = defineTag(40, 16, DicomVrs.UNSIGNED_SHORT, "Number of rows in the image.");
    public static final DicomTag numberOfColumnsInImage = defineTag(40, 17, DicomVrs.UNSIGNED_SHORT, "Number of columns in the image.");
    /**
     * (0028,0030), 48 being 0x30. Two DECIMAL_STRING values in millimetres give the spacing
     * between rows first and between columns second, the reverse of x then y. With 0.5\0.8, a step
     * to the next column covers 0.8 mm and a step to the next row covers 0.5 mm.
     */
    public static final DicomTag pixelSpacing = defineTag(40, 48, DicomVrs.DECIMAL_STRING, "Pixel Spacing");
    public static final DicomTag zoomFactor = defineTag(40, 49, DicomVrs.DECIMAL_STRING, "Zoom Factor");
    public static final DicomTag zoomCenter = defineTag(40, 50, DicomVrs.DECIMAL_STRING, "Zoom Center");
    public static final DicomTag pixelAspectRatio = defineTag(40, 52, DicomVrs.INTEGER_STRING, "Pixel Aspect Ratio");
    public static final DicomTag correctedImage = defineTag(40, 81, DicomVrs.CODE_STRING, "Corrected Image");
    /**
     * (0028,0100), 256 being 0x100. Bits allocated is the container size per sample, commonly 8 or
     * 16. Bits stored at (0028,0101) is how many of those bits carry data, and high bit at
     * (0028,0102) is the topmost of them. With 16 allocated, 12 stored and high bit 11, a sample
     * is a 16-bit word masked to its low 12 bits, giving 0 to 4095 when unsigned.
     */
    public static final DicomTag bitsAllocated = defineTag(40, 256, DicomVrs.UNSIGNED_SHORT, "Bits Allocated.");
    public static final DicomTag bitsStored = defineTag(40, 257, DicomVrs.UNSIGNED_SHORT, "Bits Stored.");
    public static final DicomTag highBit = defineTag(40, 258, DicomVrs.UNSIGNED_SHORT, "High Bit.");
    /**
     * (0028,0103), 259 being 0x103. 0 means unsigned and 1 means two's complement. With 12 bits
     * stored, 1 gives a range of -2048 to 2047, and bit 11 is sign-extended into the upper bits of
     * the 16-bit container before the value is used.
     */
    public static final DicomTag pixelRepresentation = defineTag(40, 259, DicomVrs.UNSIGNED_SHORT, "Pixel Representation.");
    public static final DicomTag smallestImagePixelValue = defineTag(40, 262, DicomVrs.UNSIGNED_SHORT, "Smallest Image Pixel Value");
    public static final DicomTag largestImagePixelValue = defineTag(40, 263, DicomVrs.UNSIGNED_SHORT, "Largest Image Pixel Value");
    public static final DicomTag smallestPixelValueInSeries = defineTag(40, 264, DicomVrs.UNSIGNED_SHORT, "Smallest Pixel Value in Series");
    public static final DicomTag largestPixelValueInSeries = defineTag(40, 265, DicomVrs.UNSIGNED_SHORT, "Largest Pixel Value in Series");
    /**
     * (0028,0120), 288 being 0x120. Pixels holding this value lie outside the imaged object and
     * are normally left out of window choice and pixel statistics.
     */
    public static final DicomTag pixelPaddingValue = defineTag(40, 288, DicomVrs.UNSIGNED_SHORT, "Pixel Padding Value");
    public static final DicomTag qualityControlImage = defineTag(40, 768, DicomVrs.CODE_STRING, "Quality Control Image");
    public static final DicomTag burnedInAnnotation = defineTag(40, 769, DicomVrs.CODE_STRING, "Burned In Annotation");
    public static final DicomTag pixelIntensityRelationship = defineTag(40, 4160, DicomVrs.CODE_STRING, "Pixel Intensity Relationship");
    public static final DicomTag pixelIntensityRelationshipSign = defineTag(40, 4161, DicomVrs.SIGNED_SHORT, "Pixel Intensity Relationship Sign");
    /**
     * (0028,1050), with the width at (0028,1051). Both may hold several backslash-separated
     * values, one per suggested window. Values near center minus half the width map to black and
     * values near center plus half the width map to white. Center 40 with width 400 spreads
     * roughly -160 to 240 across the grey range, measured after the rescale below.
     */
    public static final DicomTag windowCenter = defineTag(40, 4176, DicomVrs.DECIMAL_STRING, "Window Center");
    public static final DicomTag windowWidth = defineTag(40, 4177, DicomVrs.DECIMAL_STRING, "Window Width");
    /**
     * (0028,1052), with the slope at (0028,1053). A stored value becomes an output value as stored
     * times slope plus intercept: with slope 1 and intercept -1024, stored 1000 gives -24.
     * rescaleType at (0028,1054) names the unit, such as HU for CT. Window values refer to this
     * rescaled scale, so the rescale comes first.
     */
    public static final DicomTag rescaleIntercept = defineTag(40, 4178, DicomVrs.DECIMAL_STRING, "Rescale Intercept");
    public static final DicomTag rescaleSlope = defineTag(40, 4179, DicomVrs.DECIMAL_STRING, "Rescale Slope");
    public static final DicomTag rescaleType = defineTag(40, 4180, DicomVrs.LONG_STRING, "Rescale Type");
    public static final DicomTag windowCenterAndWidthExplanation = defineTag(40, 4181, DicomVrs.LONG_STRING, "Window Center & Width Explanation");
    /**
     * (0028,1101) through (0028,1104). Each descriptor has three values: the number of entries,
     * where 0 stands for 65536, the first stored value mapped to entry 0, and the bits per entry.
     * 256\0\16 means 256 sixteen-bit entries starting at stored value 0; lower values map to the
     * first entry and values past the end map to the last.
     */
    public static final DicomTag redPaletteColorLookupTableDescriptor = defineTag(40, 4353, DicomVrs.UNSIGNED_SHORT, "Red Palette Color Lookup Table Descriptor");
    public static final DicomTag greenPaletteColorLookupTableDescriptor = defineTag(40, 4354, DicomVrs.UNSIGNED_SHORT, "Green Palette Color Lookup Table Descriptor");
    public static final DicomTag bluePaletteColorLookupTableDescriptor = defineTag(40, 4355, DicomVrs.UNSIGNED_SHORT, "Blue Palette Color Lookup Table Descriptor");
    public static final DicomTag alphaPaletteColorLookupTableDescriptor = defineTag(40, 4356, DicomVrs.UNSIGNED_SHORT, "Alpha Palette Color Lookup Table Descriptor");
    /**
     * (0028,1201) through (0028,1204), 4609 being 0x1201. The OTHER_WORD data holds raw 16-bit
     * entries whose count and bit depth come from the matching descriptor above, so the descriptor
     * is read before this data can be split into entries.
     */
    public static final DicomTag redPaletteColorLookupTableData = defineTag(40, 4609, DicomVrs.OTHER_WORD, "Red Palette Color Lookup Table Data");
    public static final DicomTag greenPaletteColorLookupTableData = defineTag(40, 4610, DicomVrs.OTHER_WORD, "Green Palette Color Lookup Table Data");
    public static final DicomTag bluePaletteColorLookupTableData = defineTag(40, 4611, DicomVrs.OTHER_WORD, "Blue Palette Color Lookup Table Data");
    public static final DicomTag alphaPaletteColorLookupTableData = defineTag(40, 4612, DicomVrs.OTHER_WORD, "Alpha Palette Color Lookup Table Data");
    /**
     * (0028,2110), 8464 being 0x2110. 00 means the image has never been lossy compressed, and 01
     * means it has been at some point, even if it is now stored uncompressed.
     */
    public static final DicomTag lossyImageCompression = defineTag(40, 8464, DicomVrs.CODE_STRING, "Lossy Image Compression");
    /**
     * (0028,3000), 12288 being 0x3000. An item of this sequence carries the descriptor,
     * explanation, type and data elements defined next, and replaces the linear rescale with a
     * table lookup. The same descriptor and data keys are reused inside the items of
     * voiLutSequence at (0028,3010).
     */
    public static final DicomTag modalityLutSequence = defineTag(40, 12288, DicomVrs.SEQUENCE, "Modality Lut Sequence");
    public static final DicomTag lutDescriptor = defineTag(40, 12290, DicomVrs.UNSIGNED_SHORT, "Lut Descriptor");
    public static final DicomTag lutExplanation = defineTag(40, 12291, DicomVrs.LONG_STRING, "Lut Explanation");
    public static final DicomTag modalityLutType = defineTag(40, 12292, DicomVrs.LONG_STRING, "Modality Lut Type");
    /**
     * (0028,3006), 12294 being 0x3006. These are the table entries, and their count and first
     * mapped stored value come from lutDescriptor at (0028,3002) in the same item.
     */
    public static final DicomTag lutData = defineTag(40, 12294, DicomVrs.UNSIGNED_SHORT, "Lut Data");
    public static final DicomTag voiLutSequence = defineTag(40, 12304, DicomVrs.SEQUENCE, "VOI Lut Sequence");
    public static final DicomTag studyStatusId = defineTag(50, 10, DicomVrs.CODE_STRING, "Study Status Id");
    public static final DicomTag studyPriorityId = defineTag(50, 12, DicomVrs.CODE_STRING, "Study Priority Id");
    public static final DicomTag studyIdIssuer = defineTag(50, 18, DicomVrs.LONG_STRING, "Study Id Issuer");
    public static final DicomTag studyVerifiedDate = defineTag(50, 50, DicomVrs.DATE, "Study Verified Date");
    public static final DicomTag studyVerifiedTime = defineTag(50, 51, DicomVrs.TIME, "Study Verified Time");
    public static final DicomTag studyReadDate = defineTag(50, 52, DicomVrs.DATE, "Study Read Date");
    public static final DicomTag studyReadTime = defineTag(50, 53, DicomVrs.TIME, "Study Read Time");
    public static final DicomTag scheduledStudyStartDate = defineTag(50, 4096, DicomVrs.DATE, "Scheduled Study Start Date");
    public static final DicomTag scheduledStudyStartTime = defineTag(50, 4097, DicomVrs.TIME, "Scheduled Study Start Time");
    public static final DicomTag scheduledStudyStopDate = defineTag(50, 4112, DicomVrs.DATE, "Scheduled Study Stop Date");
    public static final DicomTag scheduledStudyStopTime = defineTag(50, 4113, DicomVrs.TIME, "Scheduled Study Stop Time");
    public static final DicomTag scheduledStudyLocation = defineTag(50, 4128, DicomVrs.LONG_STRING, "Scheduled Study Location");
    public static final DicomTag scheduledStudyLocationAeTitle = defineTag(50, 4129, DicomVrs.APPLICATION_ENTITY, "Scheduled Study Location Ae Title");
    public static final DicomTag reasonForStudy = defineTag(50, 4144, DicomVrs.LONG_STRING, "Reason for Study");
    public static final DicomTag requestingPhysician = defineTag(50, 4146, DicomVrs.PERSON_NAME, "Requesting Physician");
    public static final DicomTag requestingService = defineTag(50, 4147, DicomVrs.LONG_STRING, "Requesting Service");
    public static final DicomTag studyArrivalDate = defineTag(50, 4160, DicomVrs.DATE, "Study Arrival Date");
    public static final DicomTag studyArrivalTime = defineTag(50, 4161, DicomVrs.TIME, "Study Arrival Time");
    public static final DicomTag studyCompletionDate = defineTag(50, 4176, DicomVrs.DATE, "Study Completion Date");
    public static final DicomTag studyCompletionTime = defineTag(50, 4177, DicomVrs.TIME, "Study Completion Time");
    public static final DicomTag studyComponentStatusId = defineTag(50, 4181, DicomVrs.CODE_STRING, "Study Component Status Id");
    public static final DicomTag requestedProcedureDescription = defineTag(50, 4192, DicomVrs.LONG_STRING, "Requested Procedure Description");
    public static final DicomTag requestedProcedureCodeSequence = defineTag(50, 4196, DicomVrs.SEQUENCE, "Requested Procedure Code Sequence");
    public static final DicomTag requestedContrastAgent = defineTag(50, 4208, DicomVrs.LONG_STRING, "Requested Contrast Agent");
    public static final DicomTag studyComments = defineTag(50, 16384, DicomVrs.LONG_TEXT, "Study Comments");
    /**
     * (0040,0001): group 64 decimal is 0x0040, procedure steps, worklists and structured report
     * content. An APPLICATION_ENTITY value is an AE title of at most 16 characters that names a
     * network node.
     */
    public static final DicomTag scheduledStationAeTitle = defineTag(64, 1, DicomVrs.APPLICATION_ENTITY, "Scheduled Station Ae Title");
    public static final DicomTag scheduledProcedureStepStartDate = defineTag(64, 2, DicomVrs.DATE, "Scheduled Procedure Step Start Date");
    public static final DicomTag scheduledProcedureStepStartTime = defineTag(64, 3, DicomVrs.TIME, "Scheduled Procedure Step Start Time");
    public static final DicomTag scheduledProcedureStepEndDate = defineTag(64, 4, DicomVrs.DATE, "Scheduled Procedure Step End Date");
    public static final DicomTag scheduledProcedureStepEndTime = defineTag(64, 5, DicomVrs.TIME, "Scheduled Procedure Step End Time");
    public static final DicomTag scheduledPerformingPhysiciansName = defineTag(64, 6, DicomVrs.PERSON_NAME, "Scheduled Performing Physician's Name");
    public static final DicomTag scheduledProcedureStepDescription = defineTag(64, 7, DicomVrs.LONG_STRING, "Scheduled Procedure Step Description");
    public static final DicomTag scheduledProtocolCodeSequence = defineTag(64, 8, DicomVrs.SEQUENCE, "Scheduled Protocol Code Sequence");
    public static final DicomTag scheduledProcedureStepId = defineTag(64, 9, DicomVrs.SHORT_STRING, "Scheduled Procedure Step Id");
    public static final DicomTag scheduledStationName = defineTag(64, 16, DicomVrs.SHORT_STRING, "Scheduled Station Name");
    public static final DicomTag scheduledProcedureStepLocation = defineTag(64, 17, DicomVrs.SHORT_STRING, "Scheduled Procedure Step Location");
    public static final DicomTag preMedication = defineTag(64, 18, DicomVrs.LONG_STRING, "Pre-Medication");
    public static final DicomTag scheduledProcedureStepStatus = defineTag(64, 32, DicomVrs.CODE_STRING, "Scheduled Procedure Step Status");
    /**
     * (0040,0100), 256 being 0x100. In a worklist response each item of this sequence holds the
     * scheduled step elements (0040,0001) through (0040,0020) above, so those are read inside an
     * item rather than at the top level.
     */
    public static final DicomTag scheduledProcedureStepSequence = defineTag(64, 256, DicomVrs.SEQUENCE, "Scheduled Procedure Step Sequence");
    public static final DicomTag referencedNonImageCompositeSopInstanceSequence = defineTag(64, 544, DicomVrs.SEQUENCE, "Referenced Non-Image Composite Sop Instance Sequence");
    public static final DicomTag performedStationAeTitle = defineTag(64, 577, DicomVrs.APPLICATION_ENTITY, "Performed Station Ae Title");
    public static final DicomTag performedStationName = defineTag(64, 578, DicomVrs.SHORT_STRING, "Performed Station Name");
    public static final DicomTag performedLocation = defineTag(64, 579, DicomVrs.SHORT_STRING, "Performed Location");
    public static final DicomTag performedProcedureStepStartDate = defineTag(64, 580, DicomVrs.DATE, "Performed Procedure Step Start Date");
    public static final DicomTag performedProcedureStepStartTime = defineTag(64, 581, DicomVrs.TIME, "Performed Procedure Step Start Time");
    public static final DicomTag performedProcedureStepEndDate = defineTag(64, 592, DicomVrs.DATE, "Performed Procedure Step End Date");
    public static final DicomTag performedProcedureStepEndTime = defineTag(64, 593, DicomVrs.TIME, "Performed Procedure Step End Time");
    public static final DicomTag performedProcedureStepStatus = defineTag(64, 594, DicomVrs.CODE_STRING, "Performed Procedure Step Status");
    public static final DicomTag performedProcedureStepId = defineTag(64, 595, DicomVrs.SHORT_STRING, "Performed Procedure Step Id");
    public static final DicomTag performedProcedureStepDescription = defineTag(64, 596, DicomVrs.LONG_STRING, "Performed Procedure Step Description");
    public static final DicomTag performedProcedureTypeDescription = defineTag(64, 597, DicomVrs.LONG_STRING, "Performed Procedure Type Description");
    public static final DicomTag performedProtocolCodeSequence = defineTag(64, 608, DicomVrs.SEQUENCE, "Performed Protocol Code Sequence");
    public static final DicomTag scheduledStepAttributesSequence = defineTag(64, 624, DicomVrs.SEQUENCE, "Scheduled Step Attributes Sequence");
    public static final DicomTag requestAttributesSequence = defineTag(64, 629, DicomVrs.SEQUENCE, "Request Attributes Sequence");
    public static final DicomTag commentsOnThePerformedProcedureStep = defineTag(64, 640, DicomVrs.SHORT_TEXT, "Comments on the Performed Procedure Step");
    public static final DicomTag quantitySequence = defineTag(64, 659, DicomVrs.SEQUENCE, "Quantity Sequence");
    public static final DicomTag quantity = defineTag(64, 660, DicomVrs.DECIMAL_STRING, "quantity");
    public static final DicomTag measuringUnitsSequence = defineTag(64, 661, DicomVrs.SEQUENCE, "Measuring Units Sequence");
    public static final DicomTag billingItemSequence = defineTag(64, 662, DicomVrs.SEQUENCE, "Billing Item Sequence");
    public static final DicomTag totalTimeOfFluoroscopy = defineTag(64, 768, DicomVrs.UNSIGNED_SHORT, "Total Time of Fluoroscopy");
    public static final DicomTag totalNumberOfExposures = defineTag(64, 769, DicomVrs.UNSIGNED_SHORT, "Total Number of Exposures");
    public static final DicomTag entranceDose = defineTag(64, 770, DicomVrs.UNSIGNED_SHORT, "Entrance Dose");
    public static final DicomTag exposedArea = defineTag(64, 771, DicomVrs.UNSIGNED_SHORT, "Exposed Area");
    public static final DicomTag distanceSourceToEntrance = defineTag(64, 774, DicomVrs.DECIMAL_STRING, "Distance Source to Entrance");
    public static final DicomTag distanceSourceToSupport = defineTag(64, 775, DicomVrs.DECIMAL_STRING, "Distance Source to Support");
    public static final DicomTag commentsOnRadiationDose = defineTag(64, 784, DicomVrs.SHORT_TEXT, "Comments on Radiation Dose");
    public static final DicomTag xrayOutput = defineTag(64, 786, DicomVrs.DECIMAL_STRING, "X-Ray Output");
    public static final DicomTag halfValueLayer = defineTag(64, 788, DicomVrs.DECIMAL_STRING, "half Value Layer");
    public static final DicomTag organDose = defineTag(64, 790, DicomVrs.DECIMAL_STRING, "Organ Dose");
    public static final DicomTag organExposed = defineTag(64, 792, DicomVrs.CODE_STRING, "Organ Exposed");
    public static final DicomTag billingProcedureStepSequence = defineTag(64, 800, DicomVrs.SEQUENCE, "Billing Procedure Step Sequence");
    public static final DicomTag filmConsumptionSequence = defineTag(64, 801, DicomVrs.SEQUENCE, "Film Consumption Sequence");
    public static final DicomTag billingSuppliesAndDevicesSequence = defineTag(64, 804, DicomVrs.SEQUENCE, "Billing Supplies and Devices Sequence");
    public static final DicomTag referencedProcedureStepSequence = defineTag(64, 816, DicomVrs.SEQUENCE, "Referenced Procedure Step Sequence");
    public static final DicomTag performedSeriesSequence = defineTag(64, 832, DicomVrs.SEQUENCE, "Performed Series Sequence");
    public static final DicomTag commentsOnTheScheduledProcedureStep = defineTag(64, 1024, DicomVrs.LONG_TEXT, "Comments on the Scheduled Procedure Step");
    public static final DicomTag specimenAccessionNumber = defineTag(64, 1290, DicomVrs.LONG_STRING, "Specimen Accession Number");
    public static final DicomTag specimenSequence = defineTag(64, 1360, DicomVrs.SEQUENCE, "Specimen Sequence");
    public static final DicomTag specimenIdentifier = defineTag(64, 1361, DicomVrs.LONG_STRING, "Specimen Identifier");
    public static final DicomTag acquisitionContextSequence = defineTag(64, 1365, DicomVrs.SEQUENCE, "Acquisition Context Sequence");
    public static final DicomTag acquisitionContextDescription = defineTag(64, 1366, DicomVrs.SHORT_TEXT, "Acquisition Context Description");
    public static final DicomTag specimenTypeCodeSequence = defineTag(64, 1434, DicomVrs.SEQUENCE, "Specimen Type Code Sequence");
    public static final DicomTag slideIdentifier = defineTag(64, 1786, DicomVrs.LONG_STRING, "Slide Identifier");
    public static final DicomTag imageCenterPointCoordinatesSequence = defineTag(64, 1818, DicomVrs.SEQUENCE, "Image Center Point Coordinates Sequence");
    public static final DicomTag xOffsetInSlideCoordinateSystem = defineTag(64, 1834, DicomVrs.DECIMAL_STRING, "X Offset in Slide Coordinate System");
    public static final DicomTag yOffsetInSlideCoordinateSystem = defineTag(64, 1850, DicomVrs.DECIMAL_STRING, "Y Offset in Slide Coordinate System");
    public static final DicomTag zOffsetInSlideCoordinateSystem = defineTag(64, 1866, DicomVrs.DECIMAL_STRING, "Z Offset in Slide Coordinate System");
    public static final DicomTag pixelSpacingSequence = defineTag(64, 2264, DicomVrs.SEQUENCE, "Pixel Spacing Sequence");
    public static final DicomTag coordinateSystemAxisCodeSequence = defineTag(64, 2266, DicomVrs.SEQUENCE, "Coordinate System Axis Code Sequence");
    public static final DicomTag measurementUnitsCodeSequence = defineTag(64, 2282, DicomVrs.SEQUENCE, "Measurement Units Code Sequence");
    public static final DicomTag requestedProcedureId = defineTag(64, 4097, DicomVrs.SHORT_STRING, "Requested Procedure Id");
    public static final DicomTag reasonForTheRequestedProcedure = defineTag(64, 4098, DicomVrs.LONG_STRING, "Reason for the Requested Procedure");
    public static final DicomTag requestedProcedurePriority = defineTag(64, 4099, DicomVrs.SHORT_STRING, "Requested Procedure Priority");
    public static final DicomTag patientTransportArrangements = defineTag(64, 4100, DicomVrs.LONG_STRING, "Patient Transport Arrangements");
    public static final DicomTag requestedProcedureLocation = defineTag(64, 4101, DicomVrs.LONG_STRING, "Requested Procedure Location");
    public static final DicomTag placerOrderNumberProcedure = defineTag(64, 4102, DicomVrs.SHORT_STRING, "Placer Order Number / Procedure");
    public static final DicomTag fillerOrderNumberProcedure = defineTag(64, 4103, DicomVrs.SHORT_STRING, "Filler Order Number / Procedure");
    public static final DicomTag confidentialityCode = defineTag(64, 4104, DicomVrs.LONG_STRING, "Confidentiality Code");
    public static final DicomTag reportingPriority = defineTag(64, 4105, DicomVrs.SHORT_STRING, "Reporting Priority");
    public static final DicomTag namesOfIntendedRecipientsOfResults = defineTag(64, 4112, DicomVrs.PERSON_NAME, "Names of Intended Recipients of Results");
    public static final DicomTag requestedProcedureComments = defineTag(64, 5120, DicomVrs.LONG_TEXT, "Requested Procedure Comments");
    public static final DicomTag reasonForTheImagingServiceRequest = defineTag(64, 8193, DicomVrs.LONG_STRING, "Reason for the Imaging Service Request");
    public static final DicomTag issueDateOfImagingServiceRequest = defineTag(64, 8196, DicomVrs.DATE, "Issue Date of Imaging Service Request");
    public static final DicomTag issueTimeOfImagingServiceRequest = defineTag(64, 8197, DicomVrs.TIME, "Issue Time of Imaging Service Request");
    public static final DicomTag placerOrderNumberImagingServiceRequestRetired = defineTag(64, 8198, DicomVrs.SHORT_STRING, "Placer Order Number / Imaging Service Request (Retired)");
    public static final DicomTag fillerOrderNumberImagingServiceRequestRetired = defineTag(64, 8199, DicomVrs.SHORT_STRING, "Filler Order Number / Imaging Service Request (Retired)");
    public static final DicomTag orderEnteredBy = defineTag(64, 8200, DicomVrs.PERSON_NAME, "Order Entered By");
    public static final DicomTag orderEnterersLocation = defineTag(64, 8201, DicomVrs.SHORT_STRING, "Order Enterer's Location");
    public static final DicomTag orderCallbackPhoneNumber = defineTag(64, 8208, DicomVrs.SHORT_STRING, "Order Callback Phone Number");
    public static final DicomTag placerOrderNumberImagingServiceRequest = defineTag(64, 8214, DicomVrs.LONG_STRING, "Placer Order Number / Imaging Service Request");
    public static final DicomTag fillerOrderNumberImagingServiceRequest = defineTag(64, 8215, DicomVrs.LONG_STRING, "Filler Order Number / Imaging Service Request");
    public static final DicomTag imagingServiceRequestComments = defineTag(64, 9216, DicomVrs.LONG_TEXT, "Imaging Service Request Comments");
    public static final DicomTag confidentialityConstraintOnPatientDataDescription = defineTag(64, 12289, DicomVrs.LONG_STRING, "Confidentiality Constraint on Patient Data Description");
    public static final DicomTag entranceDoseInMGy = defineTag(64, 33538, DicomVrs.DECIMAL_STRING, "Entrance Dose in mGy");
    /**
     * (0040,A010), 40976 being 0xA010. In a structured report content item, this CODE_STRING, such
     * as CONTAINS or HAS PROPERTIES, states how the item relates to its parent item.
     */
    public static final DicomTag relationshipType = defineTag(64, 40976, DicomVrs.CODE_STRING, "Relationship Type");
    public static final DicomTag verifyingOrganization = defineTag(64, 40999, DicomVrs.LONG_STRING, "Verifying Organization");
    public static final DicomTag verificationDateTime = defineTag(64, 41008, DicomVrs.DATE_TIME, "Verification Date Time");
    public static final DicomTag observationDateTime = defineTag(64, 41010, DicomVrs.DATE_TIME, "Observation Date Time");
    /**
     * (0040,A040), 41024 being 0xA040. The value type decides which element holds the item's
     * value: TEXT uses textValue at (0040,A160), NUM uses measuredValueSequence at (0040,A300),
     * CODE uses conceptCodeSequence at (0040,A168), and CONTAINER nests further items in
     * contentSequence at (0040,A730).
     */
    public static final DicomTag valueType = defineTag(64, 41024, DicomVrs.CODE_STRING, "Value Type");
    public static final DicomTag conceptNameCodeSequence = defineTag(64, 41027, DicomVrs.SEQUENCE, "Concept Name Code Sequence");
    public static final DicomTag continuityOfContent = defineTag(64, 41040, DicomVrs.CODE_STRING, "Continuity Of Content");
    public static final DicomTag verifyingObserverSequence = defineTag(64, 41075, DicomVrs.SEQUENCE, "Verifying Observer Sequence");
    public static final DicomTag verifyingObserverName = defineTag(64, 41077, DicomVrs.PERSON_NAME, "Verifying Observer Name");
    public static final DicomTag verifyingObserverIdentificationCodeSequence = defineTag(64, 41096, DicomVrs.SEQUENCE, "Verifying Observer Identification Code Sequence");
    public static final DicomTag referencedWaveformChannels = defineTag(64, 41136, DicomVrs.UNSIGNED_SHORT, "Referenced Waveform Channels");
    /**
     * (0040,A120), 41248 being 0xA120. A DATE_TIME value combines date, time and an optional
     * offset in one string, YYYYMMDDHHMMSS.FFFFFF followed by a sign and four digits. The separate
     * date and time elements at (0040,A121) and (0040,A122) carry the same information in two
     * values.
     */
    public static final DicomTag dateTime = defineTag(64, 41248, DicomVrs.DATE_TIME, "DateTime");
    public static final DicomTag date = defineTag(64, 41249, DicomVrs.DATE, "Date");
    public static final DicomTag time = defineTag(64, 41250, DicomVrs.TIME, "Time");
    public static final DicomTag personName = defineTag(64, 41251, DicomVrs.PERSON_NAME, "Person Name");
    public static final DicomTag uid = defineTag(64, 41252, DicomVrs.UNIQUE_IDENTIFIER, "Uid");
    public static final DicomTag temporalRangeType = defineTag(64, 41264, DicomVrs.CODE_STRING, "Temporal Range Type");
    public static final DicomTag referencedSamplePositions = defineTag(64, 41266, DicomVrs.UNSIGNED_LONG, "Referenced Sample Positions");
    public static final DicomTag referencedFrameNumbers = defineTag(64, 41270, DicomVrs.UNSIGNED_SHORT, "Referenced Frame Numbers");
    public static final DicomTag referencedTimeOffsets = defineTag(64, 41272, DicomVrs.DECIMAL_STRING, "Referenced Time Offsets");
    public static final DicomTag referencedDateTime = defineTag(64, 41274, DicomVrs.DATE_TIME, "Referenced DateTime");
    /**
     * (0040,A160), 41312 being 0xA160. UNLIMITED_TEXT has no 10240-character cap as LONG_TEXT
     * does, so only the encoded value length bounds how much text one content item carries.
     */
    public static final DicomTag textValue = defineTag(64, 41312, DicomVrs.UNLIMITED_TEXT, "Text Value");
    public static final DicomTag conceptCodeSequence = defineTag(64, 41320, DicomVrs.SEQUENCE, "Concept Code Sequence");
    public static final DicomTag annotationGroupNumber = defineTag(64, 41344, DicomVrs.UNSIGNED_SHORT, "Annotation Group Number");
    public static final DicomTag modifierCodeSequence = defineTag(64, 41365, DicomVrs.SEQUENCE, "Modifier Code Sequence");
    public static final DicomTag measuredValueSequence = defineTag(64, 41728, DicomVrs.SEQUENCE, "Measured Value Sequence");
    public static final DicomTag numericValue = defineTag(64, 41738, DicomVrs.DECIMAL_STRING, "Numeric Value");
    public static final DicomTag predecessorDocumentsSequence = defineTag(64, 41824, DicomVrs.SEQUENCE, "Predecessor Documents Sequence");
    public static final DicomTag referencedRequestSequence = defineTag(64, 41840, DicomVrs.SEQUENCE, "Referenced Request Sequence");
    public static final DicomTag performedProcedureCodeSequence = defineTag(64, 41842, DicomVrs.SEQUENCE, "Performed Procedure Code Sequence");
    public static final DicomTag currentRequestedProcedureEvidenceSequence = defineTag(64, 41845, DicomVrs.SEQUENCE, "Current Requested Procedure Evidence Sequence");
    public static final DicomTag pertinentOtherEvidenceSequence = defineTag(64, 41861, DicomVrs.SEQUENCE, "Pertinent Other Evidence Sequence");
    public static final DicomTag completionFlag = defineTag(64, 42129, DicomVrs.CODE_STRING, "Completion Flag");
    public static final DicomTag completionFlagDescription = defineTag(64, 42130, DicomVrs.LONG_STRING, "Completion Flag Description");
    public static final DicomTag verificationFlag = defineTag(64, 42131, DicomVrs.CODE_STRING, "Verification Flag");
    public static final DicomTag contentTemplateSequence = defineTag(64, 42244, DicomVrs.SEQUENCE, "Content Template Sequence");
    public static final DicomTag identicalDocumentsSequence = defineTag(64, 42277, DicomVrs.SEQUENCE, "Identical Documents Sequence");
    /**
     * (0040,A730), 42800 being 0xA730. Content items nest, because each item may carry its own
     * contentSequence. The report therefore forms a tree whose depth is set only by the data, and
     * a recursive walk descends once per level.
     */
    public static final DicomTag contentSequence = defineTag(64, 42800, DicomVrs.SEQUENCE, "Content Sequence");
    public static final DicomTag waveformAnnotationSequence = defineTag(64, 45088, DicomVrs.SEQUENCE, "Waveform Annotation Sequence");
    public static final DicomTag templateIdentifier = defineTag(64, 56064, DicomVrs.CODE_STRING, "Template Identifier");
    public static final DicomTag templateVersion = defineTag(64, 56070, DicomVrs.DATE_TIME, "Template Version");
    public static final DicomTag templateLocalVersion = defineTag(64, 56071, DicomVrs.DATE_TIME, "Template Local Version");
    public static final DicomTag templateExtensionFlag = defineTag(64, 56075, DicomVrs.CODE_STRING, "Template Extension Flag");
    public static final DicomTag templateExtensionOrganizationUid = defineTag(64, 56076, DicomVrs.UNIQUE_IDENTIFIER, "Template Extension Organization Uid");
    public static final DicomTag templateExtensionCreatorUid = defineTag(64, 56077, DicomVrs.UNIQUE_IDENTIFIER, "Template Extension Creator Uid");
    public static final DicomTag referencedContentItemIdentifier = defineTag(64, 56179, DicomVrs.UNSIGNED_LONG, "Referenced Content Item Identifier");
    /**
     * (0054,0011): group 84 decimal is 0x0054, nuclear medicine and PET. This count matches the
     * number of items in energyWindowInformationSequence at (0054,0012). The detector, phase,
     * rotation, R-R interval, time slot and slice counts below pair with their sequences and
     * vectors in the same way.
     */
    public static final DicomTag numberOfEnergyWindows = defineTag(84, 17, DicomVrs.UNSIGNED_SHORT, "Number of Energy Windows");
    public static final DicomTag energyWindowInformationSequence = defineTag(84, 18, DicomVrs.SEQUENCE, "Energy Window Information Sequence");
    public static final DicomTag energyWindowRangeSequence = defineTag(84, 19, DicomVrs.SEQUENCE, "Energy Window Range Sequence");
    public static final DicomTag energyWindowLowerLimit = defineTag(84, 20, DicomVrs.DECIMAL_STRING, "Energy Window Lower Limit");
    public static final DicomTag energyWindowUpperLimit = defineTag(84, 21, DicomVrs.DECIMAL_STRING, "Energy Window Upper Limit");
    public static final DicomTag radiopharmaceuticalInformationSequence = defineTag(84, 22, DicomVrs.SEQUENCE, "Radiopharmaceutical Information Sequence");
    public static final DicomTag residualSyringeCounts = defineTag(84, 23, DicomVrs.INTEGER_STRING, "Residual Syringe Counts");
    public static final DicomTag energyWindowName = defineTag(84, 24, DicomVrs.SHORT_STRING, "Energy Window Name");
    /**
     * (0054,0020), 32 being 0x20. A vector such as this one holds one UNSIGNED_SHORT per frame,
     * naming which detector that frame belongs to, numbered from 1 up to numberOfDetectors. The
     * phase, rotation, R-R interval, time slot, slice, angular view and time slice vectors below
     * index frames the same way.
     */
    public static final DicomTag detectorVector = defineTag(84, 32, DicomVrs.UNSIGNED_SHORT, "Detector Vector");
    public static final DicomTag numberOfDetectors = defineTag(84, 33, DicomVrs.UNSIGNED_SHORT, "Number of Detectors");
    public static final DicomTag detectorInformationSequence = defineTag(84, 34, DicomVrs.SEQUENCE, "Detector Information Sequence");
    public static final DicomTag phaseVector = defineTag(84, 48, DicomVrs.UNSIGNED_SHORT, "Phase Vector");
    public static final DicomTag numberOfPhases = defineTag(84, 49, DicomVrs.UNSIGNED_SHORT, "Number of Phases");
    public static final DicomTag phaseInformationSequence = defineTag(84, 50, DicomVrs.SEQUENCE, "Phase Information Sequence");
    public static final DicomTag numberOfFramesInPhase = defineTag(84, 51, DicomVrs.UNSIGNED_SHORT, "Number of Frames in Phase");
    public static final DicomTag phaseDelay = defineTag(84, 54, DicomVrs.INTEGER_STRING, "Phase Delay");
    public static final DicomTag pauseBetweenFrames = defineTag(84, 56, DicomVrs.INTEGER_STRING, "Pause Between Frames");
    public static final DicomTag phaseDescription = defineTag(84, 57, DicomVrs.CODE_STRING, "Phase Description");
    public static final DicomTag rotationVector = defineTag(84, 80, DicomVrs.UNSIGNED_SHORT, "Rotation Vector");
    public static final DicomTag numberOfRotations = defineTag(84, 81, DicomVrs.UNSIGNED_SHORT, "Number of Rotations");
    public static final DicomTag rotationInformationSequence = defineTag(84, 82, DicomVrs.SEQUENCE, "Rotation Information Sequence");
    public static final DicomTag numberOfFramesInRotation = defineTag(84, 83, DicomVrs.UNSIGNED_SHORT, "Number of Frames in Rotation");
    public static final DicomTag rrIntervalVector = defineTag(84, 96, DicomVrs.UNSIGNED_SHORT, "R-R Interval Vector");
    public static final DicomTag numberOfRRIntervals = defineTag(84, 97, DicomVrs.UNSIGNED_SHORT, "Number of R-R Intervals");
    public static final DicomTag gatedInformationSequence = defineTag(84, 98, DicomVrs.SEQUENCE, "Gated Information Sequence");
    public static final DicomTag dataInformationSequence = defineTag(84, 99, DicomVrs.SEQUENCE, "Data Information Sequence");
    public static final DicomTag timeSlotVector = defineTag(84, 112, DicomVrs.UNSIGNED_SHORT, "Time Slot Vector");
    public static final DicomTag numberOfTimeSlots = defineTag(84, 113, DicomVrs.UNSIGNED_SHORT, "Number of Time Slots");
    public static final DicomTag timeSlotInformationSequence = defineTag(84, 114, DicomVrs.SEQUENCE, "Time Slot Information Sequence");
    public static final DicomTag timeSlotTime = defineTag(84, 115, DicomVrs.DECIMAL_STRING, "time Slot Time");
    public static final DicomTag sliceVector = defineTag(84, 128, DicomVrs.UNSIGNED_SHORT, "Slice Vector");
    public static final DicomTag numberOfSlices = defineTag(84, 129, DicomVrs.UNSIGNED_SHORT, "Number of Slices");
    public static final DicomTag angularViewVector = defineTag(84, 144, DicomVrs.UNSIGNED_SHORT, "Angular View Vector");
    public static final DicomTag timeSliceVector = defineTag(84, 256, DicomVrs.UNSIGNED_SHORT, "Time Slice Vector");
    public static final DicomTag numberOfTimeSlices = defineTag(84, 257, DicomVrs.UNSIGNED_SHORT, "Number of Time Slices");
    public static final DicomTag startAngle = defineTag(84, 512, DicomVrs.DECIMAL_STRING, "Start Angle");
    public static final DicomTag typeOfDetectorMotion = defineTag(84, 514, DicomVrs.CODE_STRING, "Type of Detector Motion");
    public static final DicomTag triggerVector = defineTag(84, 528, DicomVrs.INTEGER_STRING, "trigger Vector");
    public static final DicomTag numberOfTriggersInPhase = defineTag(84, 529, DicomVrs.UNSIGNED_SHORT, "Number of Triggers in Phase");
    public static final DicomTag viewCodeSequence = defineTag(84, 544, DicomVrs.SEQUENCE, "View Code Sequence");
    public static final DicomTag viewModifierCodeSequence = defineTag(84, 546, DicomVrs.SEQUENCE, "View Modifier Code Sequence");
    public static final DicomTag radionuclideCodeSequence = defineTag(84, 768, DicomVrs.SEQUENCE, "Radionuclide Code Sequence");
    public static final DicomTag administrationRouteCodeSequence = defineTag(84, 770, DicomVrs.SEQUENCE, "Administration Route Code Sequence");
    public static final DicomTag radiopharmaceuticalCodeSequence = defineTag(84, 772, DicomVrs.SEQUENCE, "Radiopharmaceutical Code Sequence");
    public static final DicomTag calibrationDataSequence = defineTag(84, 774, DicomVrs.SEQUENCE, "Calibration Data Sequence");
    public static final DicomTag energyWindowNumber = defineTag(84, 776, DicomVrs.UNSIGNED_SHORT, "Energy Window Number");
    public static final DicomTag imageId = defineTag(84, 1024, DicomVrs.SHORT_STRING, "Image Id");
    public static final DicomTag patientOrientationCodeSequence = defineTag(84, 1040, DicomVrs.SEQUENCE, "Patient Orientation Code Sequence");
    public static final DicomTag patientOrientationModifierCodeSequence = defineTag(84, 1042, DicomVrs.SEQUENCE, "Patient Orientation Modifier Code Sequence");
    public static final DicomTag patientGantryRelationshipCodeSequence = defineTag(84, 1044, DicomVrs.SEQUENCE, "Patient Gantry Relationship Code Sequence");
    public static final DicomTag sliceProgressionDirection = defineTag(84, 1280, DicomVrs.CODE_STRING, "Slice Progression Direction");
    /**
     * (0054,1000), 4096 being 0x1000. The two CODE_STRING values, such as STATIC\IMAGE or
     * DYNAMIC\IMAGE, say how the frames are organised in time and what kind of data they hold.
     */
    public static final DicomTag seriesType = defineTag(84, 4096, DicomVrs.CODE_STRING, "Series Type");
    public static final DicomTag units = defineTag(84, 4097, DicomVrs.CODE_STRING, "Units");
    public static final DicomTag countsSource = defineTag(84, 4098, DicomVrs.CODE_STRING, "Counts Source");
    public static final DicomTag reprojectionMethod = defineTag(84, 4100, DicomVrs.CODE_STRING, "Reprojection Method");
    public static final DicomTag randomsCorrectionMethod = defineTag(84, 4352, DicomVrs.CODE_STRING, "Randoms Correction Method");
    public static final DicomTag attenuationCorrectionMethod = defineTag(84, 4353, DicomVrs.LONG_STRING, "Attenuation Correction Method");
    public static final DicomTag decayCorrection = defineTag(84, 4354, DicomVrs.CODE_STRING, "Decay Correction");
    public static final DicomTag reconstructionMethod = defineTag(84, 4355, DicomVrs.LONG_STRING, "Reconstruction Method");
    public static final DicomTag detectorLinesOfResponseUsed = defineTag(84, 4356, DicomVrs.LONG_STRING, "Detector Lines of Response Used");
    public static final DicomTag scatterCorrectionMethod = defineTag(84, 4357, DicomVrs.LONG_STRING, "Scatter Correction Method");
    public static final DicomTag axialAcceptance = defineTag(84, 4608, DicomVrs.DECIMAL_STRING, "Axial Acceptance");
    public static final DicomTag axialMash = defineTag(84, 4609, DicomVrs.INTEGER_STRING, "Axial Mash");
    public static final DicomTag transverseMash = defineTag(84, 4610, DicomVrs.INTEGER_STRING, "transverse Mash");
    public static final DicomTag detectorElementSize = defineTag(84, 4611, DicomVrs.DECIMAL_STRING, "Detector Element Size");
    public static final DicomTag coincidenceWindowWidth = defineTag(84, 4624, DicomVrs.DECIMAL_STRING, "Coincidence Window Width");
    public static final DicomTag secondaryCountsType = defineTag(84, 4640, DicomVrs.CODE_STRING, "Secondary Counts Type");
    public static final DicomTag frameReferenceTime = defineTag(84, 4864, DicomVrs.DECIMAL_STRING, "Frame Reference Time");
    public static final DicomTag primaryPromptsCountsAccumulated = defineTag(84, 4880, DicomVrs.INTEGER_STRING, "Primary (Prompts) Counts Accumulated");
    public static final DicomTag secondaryCountsAccumulated = defineTag(84, 4881, DicomVrs.INTEGER_STRING, "Secondary Counts Accumulated");
    public static final DicomTag sliceSensitivityFactor = defineTag(84, 4896, DicomVrs.DECIMAL_STRING, "Slice Sensitivity Factor");
    public static final DicomTag decayFactor = defineTag(84, 4897, DicomVrs.DECIMAL_STRING, "Decay Factor");
    public static final DicomTag doseCalibrationFactor = defineTag(84, 4898, DicomVrs.DECIMAL_STRING, "Dose Calibration Factor");
    public static final DicomTag scatterFractionFactor = defineTag(84, 4899, DicomVrs.DECIMAL_STRING, "Scatter Fraction Factor");
    public static final DicomTag deadTimeFactor = defineTag(84, 4900, DicomVrs.DECIMAL_STRING, "Dead Time Factor");
    public static final DicomTag imageIndex = defineTag(84, 4912, DicomVrs.UNSIGNED_SHORT, "Image Index");
    public static final DicomTag countsIncluded = defineTag(84, 5120, DicomVrs.CODE_STRING, "Counts Included");
    public static final DicomTag deadTimeCorrectionFlag = defineTag(84, 5121, DicomVrs.CODE_STRING, "Dead Time Correction Flag");
    /**
     * (2030,0010): 8240 decimal is 0x2030, the print annotation group. Further down, 8272 is
     * 0x2050, the presentation LUT group, so the text string at (2030,0020) and the presentation
     * LUT tags belong to different groups despite sitting next to each other.
     */
    public static final DicomTag annotationPosition = defineTag(8240, 16, DicomVrs.UNSIGNED_SHORT, "Annotation Position");
    public static final DicomTag textString = defineTag(8240, 32, DicomVrs.LONG_STRING, "Text String");
    public static final DicomTag presentationLutSequence = defineTag(8272, 16, DicomVrs.SEQUENCE, "Presentation Lut Sequence");
    /**
     * (2050,0020), 32 being 0x20. IDENTITY leaves the output of the window stage unchanged and
     * INVERSE reverses it, so an image displays inverted without its pixel values being rewritten.
     */
    public static final DicomTag presentationLutShape = defineTag(8272, 32, DicomVrs.CODE_STRING, "Presentation Lut Shape");
    public static final DicomTag referencedPresentationLutSequence = defineTag(8272, 1280, DicomVrs.SEQUENCE, "Referenced Presentation Lut Sequence");
    /**
     * (3002,0002): 12290 decimal is 0x3002, the radiotherapy image group. The groups 12292, 12298
     * and 12300 further down are 0x3004 for dose, 0x300A for plan and 0x300C for references
     * between radiotherapy objects.
     */
    public static final DicomTag rtImageLabel = defineTag(12290, 2, DicomVrs.SHORT_STRING, "Rt Image Label");
    public static final DicomTag rtImageName = defineTag(12290, 3, DicomVrs.LONG_STRING, "Rt Image Name");
    public static final DicomTag rtImageDescription = defineTag(12290, 4, DicomVrs.SHORT_TEXT, "Rt Image Description");
    public static final DicomTag reportedValuesOrigin = defineTag(12290, 10, DicomVrs.CODE_STRING, "Reported Values Origin");
    public static final DicomTag rtImagePlane = defineTag(12290, 12, DicomVrs.CODE_STRING, "Rt Image Plane");
    public static final DicomTag xrayImageReceptorTranslation = defineTag(12290, 13, DicomVrs.DECIMAL_STRING, "X-Ray Image Receptor Translation");
    public static final DicomTag xrayImageReceptorAngle = defineTag(12290, 14, DicomVrs.DECIMAL_STRING, "X-Ray Image Receptor Angle");
    public static final DicomTag rtImageOrientation = defineTag(12290, 16, DicomVrs.DECIMAL_STRING, "Rt Image Orientation");
    public static final DicomTag imagePlanePixelSpacing = defineTag(12290, 17, DicomVrs.DECIMAL_STRING, "Image Plane Pixel Spacing");
    public static final DicomTag rtImagePosition = defineTag(12290, 18, DicomVrs.DECIMAL_STRING, "Rt Image Position");
    public static final DicomTag radiationMachineName = defineTag(12290, 32, DicomVrs.SHORT_STRING, "Radiation Machine Name");
    public static final DicomTag radiationMachineSad = defineTag(12290, 34, DicomVrs.DECIMAL_STRING, "Radiation Machine Sad");
    public static final DicomTag radiationMachineSsd = defineTag(12290, 36, DicomVrs.DECIMAL_STRING, "Radiation Machine Ssd");
    public static final DicomTag rtImageSid = defineTag(12290, 38, DicomVrs.DECIMAL_STRING, "Rt Image SId");
    public static final DicomTag sourceToReferenceObjectDistance = defineTag(12290, 40, DicomVrs.DECIMAL_STRING, "Source to Reference Object Distance");
    public static final DicomTag fractionNumber = defineTag(12290, 41, DicomVrs.INTEGER_STRING, "Fraction Number");
    public static final DicomTag exposureSequence = defineTag(12290, 48, DicomVrs.SEQUENCE, "Exposure Sequence");
    public static final DicomTag metersetExposure = defineTag(12290, 50, DicomVrs.DECIMAL_STRING, "Meterset Exposure");
    public static final DicomTag diaphragmPosition = defineTag(12290, 52, DicomVrs.DECIMAL_STRING, "Diaphragm Position");
    public static final DicomTag fluenceMapSequence = defineTag(12290, 64, DicomVrs.SEQUENCE, "Fluence Map Sequence");
    public static final DicomTag fluenceDataSource = defineTag(12290, 65, DicomVrs.CODE_STRING, "Fluence Data Source");
    public static final DicomTag fluenceDataScale = defineTag(12290, 66, DicomVrs.DECIMAL_STRING, "Fluence Data Scale");
    /**
     * (3004,0001), with doseUnits at (3004,0002) and doseType at (3004,0004). doseUnits holds GY
     * or RELATIVE and doseType holds PHYSICAL, EFFECTIVE or ERROR, so the same stored numbers read
     * differently depending on these values.
     */
    public static final DicomTag dvhType = defineTag(12292, 1, DicomVrs.CODE_STRING, "Dvh Type");
    public static final DicomTag doseUnits = defineTag(12292, 2, DicomVrs.CODE_STRING, "Dose Units");
    public static final DicomTag doseType = defineTag(12292, 4, DicomVrs.CODE_STRING, "Dose Type");
    public static final DicomTag doseComment = defineTag(12292, 6, DicomVrs.LONG_STRING, "Dose Comment");
    public static final DicomTag normalizationPoint = defineTag(12292, 8, DicomVrs.DECIMAL_STRING, "Normalization Point");
    public static final DicomTag doseSummationType = defineTag(12292, 10, DicomVrs.CODE_STRING, "Dose Summation Type");
    public static final DicomTag gridFrameOffsetVector = defineTag(12292, 12, DicomVrs.DECIMAL_STRING, "Grid Frame Offset Vector");
    /**
     * (3004,000E), 14 being 0x0E. A stored dose pixel multiplied by this scaling gives dose: a
     * pixel of 1500 with scaling 0.001 gives 1.5 in the unit named by doseUnits.
     * gridFrameOffsetVector at (3004,000C) gives each frame's offset in millimetres from
     * imagePositionPatient, so frame positions come from those offsets.
     */
    public static final DicomTag doseGridScaling = defineTag(12292, 14, DicomVrs.DECIMAL_STRING, "Dose Grid Scaling");
    public static final DicomTag rtDoseRoiSequence = defineTag(12292, 16, DicomVrs.SEQUENCE, "Rt Dose ROI Sequence");
    public static final DicomTag doseValue = defineTag(12292, 18, DicomVrs.DECIMAL_STRING, "Dose Value");
    public static final DicomTag tissueHeterogeneityCorrection = defineTag(12292, 20, DicomVrs.CODE_STRING, "Tissue Heterogeneity Correction");
    public static final DicomTag dvhNormalizationPoint = defineTag(12292, 64, DicomVrs.DECIMAL_STRING, "Dvh Normalization Point");
    public static final DicomTag dvhNormalizationDoseValue = defineTag(12292, 66, DicomVrs.DECIMAL_STRING, "Dvh Normalization Dose Value");
    public static final DicomTag dvhSequence = defineTag(12292, 80, DicomVrs.SEQUENCE, "Dvh Sequence");
    public static final DicomTag dvhDoseScaling = defineTag(12292, 82, DicomVrs.DECIMAL_STRING, "Dvh Dose Scaling");
    public static final DicomTag dvhVolumeUnits = defineTag(12292, 84, DicomVrs.CODE_STRING, "Dvh Volume Units");
    public static final DicomTag dvhNumberOfBins = defineTag(12292, 86, DicomVrs.INTEGER_STRING, "Dvh Number of Bins");
    /**
     * (3004,0058), 88 being 0x58. The DECIMAL_STRING holds pairs, bin width then volume, repeated
     * dvhNumberOfBins times, so its value count is twice that number. Multiplying by
     * dvhDoseScaling at (3004,0052) turns the bin widths into dose.
     */
    public static final DicomTag dvhData = defineTag(12292, 88, DicomVrs.DECIMAL_STRING, "Dvh Data");
    public static final DicomTag dvhReferencedRoiSequence = defineTag(12292, 96, DicomVrs.SEQUENCE, "Dvh Referenced ROI Sequence");
    public static final DicomTag dvhRoiContributionType = defineTag(12292, 98, DicomVrs.CODE_STRING, "Dvh ROI Contribution Type");
    public static final DicomTag dvhMinimumDose = defineTag(12292, 112, DicomVrs.DECIMAL_STRING, "Dvh Minimum Dose");
    public static final DicomTag dvhMaximumDose = defineTag(12292, 114, DicomVrs.DECIMAL_STRING, "Dvh Maximum Dose");
    public static final DicomTag dvhMeanDose = defineTag(12292, 116, DicomVrs.DECIMAL_STRING, "Dvh Mean Dose");
    public static final DicomTag primaryDosimeterUnit = defineTag(12298, 179, DicomVrs.CODE_STRING, "Primary Dosimeter Unit");
    public static final DicomTag numberOfBlocks = defineTag(12298, 240, DicomVrs.INTEGER_STRING, "Number of Blocks");
    public static final DicomTag gantryAngle = defineTag(12298, 286, DicomVrs.DECIMAL_STRING, "Gantry Angle");
    public static final DicomTag beamLimitingDeviceAngle = defineTag(12298, 288, DicomVrs.DECIMAL_STRING, "Beam Limiting Device Angle");
    public static final DicomTag patientSupportAngle = defineTag(12298, 290, DicomVrs.DECIMAL_STRING, "Patient Support Angle");
    public static final DicomTag tableTopVerticalPosition = defineTag(12298, 296, DicomVrs.DECIMAL_STRING, "table Top Vertical Position");
    public static final DicomTag tableTopLongitudinalPosition = defineTag(12298, 297, DicomVrs.DECIMAL_STRING, "table Top Longitudinal Position");
    public static final DicomTag tableTopLateralPosition = defineTag(12298, 298, DicomVrs.DECIMAL_STRING, "table Top Lateral Position");
    public static final DicomTag referencedBeamNumber = defineTag(12300, 6, DicomVrs.INTEGER_STRING, "Referenced Beam Number");
    public static final DicomTag startCumulativeMetersetWeight = defineTag(12300, 8, DicomVrs.DECIMAL_STRING, "Start Cumulative Meterset Weight");
    public static final DicomTag referencedFractionGroupNumber = defineTag(12300, 34, DicomVrs.INTEGER_STRING, "Referenced Fraction Group Number");
    /**
     * (7FE0,0010): 32736 decimal is 0x7FE0. It is registered as OTHER_WORD, but with a compressed
     * transfer syntax the value is encapsulated: an undefined length, then items holding an offset
     * table and compressed fragments, closed by the sequence delimiter below. In explicit VR data
     * the file states the VR itself, so the registered one matters mainly for implicit VR data.
     */
    public static final DicomTag pixelData = defineTag(32736, 16, DicomVrs.OTHER_WORD, "Pixel Data");
    /**
     * (FFFE,E000): 65534 is 0xFFFE and 57344 is 0xE000. The item and delimiter tags are registered
     * with a null VR, because they are encoded with tag and length only even in explicit VR data.
     * Code that reads the VR of a looked-up tag must therefore handle null for these three keys.
     */
    public static final DicomTag item = defineTag(65534, 57344, null, "Item");
    /**
     * (FFFE,E00D), 57357 being 0xE00D. It closes an item whose length was written as the undefined
     * value 0xFFFFFFFF, and its own length is zero, so a reader scanning an undefined-length item
     * stops when it meets this key.
     */
    public static final DicomTag itemDelimitationItem = defineTag(65534, 57357, null, "Item Delimitation Item");
    /**
     * (FFFE,E0DD), 57565 being 0xE0DD. It closes a sequence of undefined length, including
     * encapsulated pixel data, as the item delimiter closes an item; a reader stops collecting
     * items once it meets this key.
     */
    public static final DicomTag sequenceDelimitationItem = defineTag(65534, 57565, null, "Sequence Delimitation Item");

    /**
     * Returns the registered tag for a packed number, or null when no definition above produced
     * that key. The argument must be in the same packed form that DicomTag.toPacked gives, because
     * that is the only key defineTag stores. Being static, a first call starts class
     * initialization, so every definition above is already registered when the lookup runs.
     */
    public static DicomTag findTag(int tagNumber) {
        // The one-slot array acts as an out parameter: tryGet reports whether the key exists
        // through its boolean result and hands the found tag back through slot 0. A fresh array on
        // every call keeps results from separate lookups apart.
        DicomTag[] tagArr = {null};
        if (TagRegistry.registry.tryGet(tagNumber, tagArr)) {
            return tagArr[0];
        }
        // Reached for every number that was never registered, including any private tag, since
        // none of the groups above is odd. Callers get null rather than an exception for an
        // unknown tag, so they must check for it before use.
        return null;
    }

    /**
     * Builds one tag and makes it findable in a single step; each public constant above is
     * initialized through here. Declaring a new constant with this call is all it takes to add it
     * to findTag's lookup. Being private and called only from field initializers, it runs only
     * during class initialization, in field order.
     */
    private static DicomTag defineTag(int group, int element, DicomVr vr, String description) {
        DicomTag tag = new DicomTag(group, element, vr, description);
        // Registration happens before the return, so each tag is already in the map by the time
        // its field is assigned. The key is whatever toPacked yields for this group and element,
        // and findTag finds a tag only when the caller packs its number the same way.
        TagRegistry.registry.put(tag.toPacked(), tag);
        return tag;
    }

    // All defined tags, keyed by their packed group/element number.
    private static final class TagRegistry {
        /**
         * The map is kept in its own nested class so that it is created before the first constant.
         * A static map field on DicomDictionary declared after the tags would still be null when
         * the first defineTag call runs, because static initializers run in textual order, and the
         * put would fail. The first access from defineTag starts TagRegistry's initialization,
         * which creates the map first.
         */
        public static final LayerRecordMap<DicomTag> registry = new LayerRecordMap<>();
    }
}
