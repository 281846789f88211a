/*
 * Builds a fixed table of DICOM data element tags. Each public constant comes from one register
 * call that pairs a group number and an element number with a value representation descriptor from
 * VrRegistry and a display name. register constructs the DicomTag and stores it in the private
 * Registry holder's dictionary, under the key the tag itself computes. All of this runs during
 * class initialization, in the textual order of the field declarations, the first time any code
 * touches DicomDictionary. The JVM runs that initialization once and makes other threads wait
 * until it has finished, so every constant is in the dictionary before any of them can be read.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dicom;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

/**
 * Dicom tag dictionary.
 */
public final class DicomDictionary {

    /**
     * Group 0x0002 holds the file meta information header, which the standard requires to be
     * encoded as explicit VR little endian whatever the data set's own transfer syntax is. Element
     * 0x0000, Group Length, carries the number of bytes in the rest of the group, so a reader can
     * skip straight to the first data set element. For example, a length of 200 means the header
     * ends 200 bytes after this element. This is the first field initializer, so this register
     * call is also the one that first loads the Registry holder.
     */
    public static final DicomTag fileMetaInformationGroupLength = register(0x0002, 0x0000, VrRegistry.unsignedLong, "File Meta Information Group Length");
    /**
     * File Meta Information Version is registered with the otherByte descriptor, so its value is
     * raw bytes, not text; the standard makes it two bytes long. Code comparing it should work on
     * the bytes themselves, because no character set or space padding applies to binary values.
     */
    public static final DicomTag fileMetaInformationVersion = register(0x0002, 0x0001, VrRegistry.otherByte, "File Meta Information Version");
    /**
     * The media storage SOP class and instance UIDs in the meta header mirror sopClassUid and
     * sopInstanceUid in group 0x0008. They are separate constants with separate tags, so looking
     * up one never yields the other, even though a well-formed file gives both pairs the same
     * values.
     */
    public static final DicomTag mediaStorageSopClassUid = register(0x0002, 0x0002, VrRegistry.uniqueIdentifier, "Media Storage Sop Class Uid");
    public static final DicomTag mediaStorageSopInstanceUid = register(0x0002, 0x0003, VrRegistry.uniqueIdentifier, "Media Storage Sop Instance Uid");
    /**
     * Transfer Syntax UID decides how every element after the meta header is encoded: the byte
     * order, whether each element states its VR explicitly, and whether pixel data is compressed
     * into fragments. A parser has to read this value before it can decode group 0x0008 onward,
     * which is why it sits in the meta group with its fixed encoding.
     */
    public static final DicomTag transferSyntaxUid = register(0x0002, 0x0010, VrRegistry.uniqueIdentifier, "Transfer Syntax UID");
    public static final DicomTag implementationClassUid = register(0x0002, 0x0012, VrRegistry.uniqueIdentifier, "Implementation Class UID");
    public static final DicomTag implementationVersionName = register(0x0002, 0x0013, VrRegistry.shortString, "Implementation Version Name");
    /**
     * Application entity titles use the applicationEntity descriptor. The standard limits them to
     * 16 characters and treats leading and trailing spaces as not significant, so a title padded
     * to an even length should compare equal to its trimmed form.
     */
    public static final DicomTag sourceApplicationEntityTitle = register(0x0002, 0x0016, VrRegistry.applicationEntity, "Source Application Entity Title");
    /**
     * Group 0x0008 starts here, but not in element order: SOP Class UID (0x0016) is registered
     * before Specific Character Set (0x0005) and Image Type (0x0008). Entries reach the dictionary
     * in field declaration order, not sorted by tag. Anything that needs tag order has to compare
     * the group and element numbers rather than rely on where a constant sits in this list.
     */
    public static final DicomTag sopClassUid = register(0x0008, 0x0016, VrRegistry.uniqueIdentifier, "SOP Class UID.");
    /**
     * Specific Character Set names the character repertoire for the text values of the data set,
     * such as person names, long strings and texts. When it is absent, the standard's default
     * repertoire applies. It may hold several backslash-separated terms when code extensions are
     * used, so a decoder should not assume a single entry.
     */
    public static final DicomTag specificCharacterSet = register(0x0008, 0x0005, VrRegistry.codeString, "Specific Character Set");
    /**
     * Image Type is a multi-valued code string such as ORIGINAL\PRIMARY\AXIAL. Value 1 tells
     * original from derived pixel data, value 2 tells primary from secondary, and later values are
     * modality specific. Splitting on the backslash gives the individual values, so
     * ORIGINAL\PRIMARY yields two entries.
     */
    public static final DicomTag imageType = register(0x0008, 0x0008, VrRegistry.codeString, "Image Type");
    public static final DicomTag recognitionCode = register(0x0008, 0x0010, VrRegistry.codeString, "Recognition Code");
    /**
     * Instance creation date and time are two elements at consecutive element numbers (0x0012 and
     * 0x0013), each with its own descriptor. Nothing here joins them, so a caller that wants one
     * timestamp reads both and combines them, allowing for either one to be missing.
     */
    public static final DicomTag instanceCreationDate = register(0x0008, 0x0012, VrRegistry.date, "Instance Creation Date");
    public static final DicomTag instanceCreationTime = register(0x0008, 0x0013, VrRegistry.time, "Instance Creation Time");
    public static final DicomTag instanceCreatorUid = register(0x0008, 0x0014, VrRegistry.uniqueIdentifier, "Instance Creator Uid");
    public static final DicomTag sopInstanceUid = register(0x0008, 0x0018, VrRegistry.uniqueIdentifier, "Sop Instance Uid");
    /**
     * The date elements 0x0020 to 0x0025 pair with the time elements 0x0030 to 0x0035 by adding
     * 0x0010 to the element number. Study Date 0x0020 goes with Study Time 0x0030, and Curve Date
     * 0x0025 with Curve Time 0x0035. Date values are eight digits: year, month, day. Time values
     * may stop after the hours or minutes, so a time can legitimately be shorter than six digits.
     */
    public static final DicomTag studyDate = register(0x0008, 0x0020, VrRegistry.date, "Study Date");
    public static final DicomTag seriesDate = register(0x0008, 0x0021, VrRegistry.date, "Series Date");
    public static final DicomTag acquisitionDate = register(0x0008, 0x0022, VrRegistry.date, "Acquisition Date");
    public static final DicomTag contentDate = register(0x0008, 0x0023, VrRegistry.date, "Content Date");
    public static final DicomTag overlayDate = register(0x0008, 0x0024, VrRegistry.date, "Overlay Date");
    public static final DicomTag curveDate = register(0x0008, 0x0025, VrRegistry.date, "Curve Date");
    public static final DicomTag studyTime = register(0x0008, 0x0030, VrRegistry.time, "Study Time");
    public static final DicomTag seriesTime = register(0x0008, 0x0031, VrRegistry.time, "Series Time");
    public static final DicomTag acquisitionTime = register(0x0008, 0x0032, VrRegistry.time, "Acquisition Time");
    public static final DicomTag contentTime = register(0x0008, 0x0033, VrRegistry.time, "Content Time");
    public static final DicomTag overlayTime = register(0x0008, 0x0034, VrRegistry.time, "Overlay Time");
    public static final DicomTag curveTime = register(0x0008, 0x0035, VrRegistry.time, "Curve Time");
    /**
     * Data Set Type is registered as binary unsignedShort, unlike the neighbouring code strings.
     * Its value is therefore a number stored in the transfer syntax's byte order, not text to be
     * parsed.
     */
    public static final DicomTag dataSetType = register(0x0008, 0x0040, VrRegistry.unsignedShort, "Data Set Type");
    public static final DicomTag dataSetSubtype = register(0x0008, 0x0041, VrRegistry.longString, "Data Set Subtype");
    public static final DicomTag nuclearMedicineSeriesType = register(0x0008, 0x0042, VrRegistry.codeString, "Nuclear Medicine Series Type");
    /**
     * Accession Number is a shortString, limited by the standard to 16 characters. This limit
     * matters when the value is used as a matching key in queries, because a longer value is out
     * of range for the VR.
     */
    public static final DicomTag accessionNumber = register(0x0008, 0x0050, VrRegistry.shortString, "Accession Number");
    /**
     * Query/Retrieve Level is a code string whose standard values are PATIENT, STUDY, SERIES and
     * IMAGE. It belongs in query identifiers and tells the responder which level of the hierarchy
     * the identifier addresses.
     */
    public static final DicomTag queryRetrieveLevel = register(0x0008, 0x0052, VrRegistry.codeString, "Query/Retrieve Level");
    /**
     * Retrieve AE Title names the application entity from which an object can be fetched. In query
     * responses it may hold several titles separated by backslashes, each subject to the
     * 16-character limit noted above.
     */
    public static final DicomTag retrieveAeTitle = register(0x0008, 0x0054, VrRegistry.applicationEntity, "Retrieve Ae Title");
    public static final DicomTag failedSopInstanceUidList = register(0x0008, 0x0058, VrRegistry.applicationEntity, "Failed Sop Instance Uid List");
    /**
     * Modality is a code string such as CT, MR, US or NM. Several later ranges apply only to some
     * modalities: ultrasound regions at 0x0018,0x60xx, nuclear medicine vectors in group 0x0054,
     * and radiotherapy in groups 0x3002 to 0x300C. This value tells a reader which of them to
     * expect.
     */
    public static final DicomTag modality = register(0x0008, 0x0060, VrRegistry.codeString, "Modality");
    /**
     * Conversion Type says how a secondary capture image was obtained, with terms such as DV, DI,
     * DF or WSD. Presentation Intent Type marks digital X-ray images as FOR PRESENTATION, ready
     * for display, or FOR PROCESSING, needing further processing first.
     */
    public static final DicomTag conversionType = register(0x0008, 0x0064, VrRegistry.codeString, "Conversion Type");
    public static final DicomTag presentationIntentType = register(0x0008, 0x0068, VrRegistry.codeString, "Presentation Intent Type");
    public static final DicomTag manufacturer = register(0x0008, 0x0070, VrRegistry.longString, "Manufacturer");
    public static final DicomTag institutionName = register(0x0008, 0x0080, VrRegistry.longString, "Institution Name");
    public static final DicomTag institutionAddress = register(0x0008, 0x0081, VrRegistry.shortText, "Institution Address");
    /**
     * Elements registered with the sequence descriptor do not hold a scalar value. Their value is
     * a list of items, each introduced by the Item tag (0xFFFE,0xE000) registered at the end of
     * this class and each containing a nested data set. Institution Code Sequence, for instance,
     * holds items made of the code value, designator and meaning elements a few lines below.
     */
    public static final DicomTag institutionCodeSequence = register(0x0008, 0x0082, VrRegistry.sequence, "Institution Code Sequence");
    /**
     * Person name values use the caret to separate components (family, given, middle, prefix,
     * suffix) and the equals sign to separate the alphabetic, ideographic and phonetic groups. A
     * value with only a family name contains no carets, so code splitting a name must cope with
     * fewer than five components.
     */
    public static final DicomTag referringPhysiciansName = register(0x0008, 0x0090, VrRegistry.personName, "Referring Physician's Name");
    public static final DicomTag referringPhysiciansAddress = register(0x0008, 0x0092, VrRegistry.shortText, "Referring Physician's Address");
    public static final DicomTag referringPhysiciansTelephoneNumbers = register(0x0008, 0x0094, VrRegistry.shortString, "Referring Physician's Telephone Numbers");
    public static final DicomTag referringPhysicianIdentificationSequence = register(0x0008, 0x0096, VrRegistry.sequence, "Referring Physician Identification Sequence");
    /**
     * Code Value, Coding Scheme Designator, Coding Scheme Version and Code Meaning (0x0100 to
     * 0x0104) together make one coded entry. They appear inside the items of the many code
     * sequences in this list, such as procedureCodeSequence or conceptNameCodeSequence. The value
     * and designator identify the concept; the meaning is only display text.
     */
    public static final DicomTag codeValue = register(0x0008, 0x0100, VrRegistry.shortString, "Code Value");
    public static final DicomTag codingSchemeDesignator = register(0x0008, 0x0102, VrRegistry.shortString, "Coding Scheme Designator");
    public static final DicomTag codingSchemeVersion = register(0x0008, 0x0103, VrRegistry.shortString, "Coding Scheme Version");
    public static final DicomTag codeMeaning = register(0x0008, 0x0104, VrRegistry.longString, "Code Meaning");
    /**
     * Timezone Offset From UTC is a short string made of a sign followed by four digits of hours
     * and minutes. For example, -0530 is five and a half hours behind UTC, which is -(5 * 60 + 30)
     * = -330 minutes. It applies to the date and time values in the same data set that carry no
     * offset of their own.
     */
    public static final DicomTag timezoneOffsetFromUtc = register(0x0008, 0x0201, VrRegistry.shortString, "Timezone Offset From Utc");
    /**
     * Station Name is a shortString naming the acquiring equipment as configured on site. Unlike
     * the AE titles, it is display text, not a network address.
     */
    public static final DicomTag stationName = register(0x0008, 0x1010, VrRegistry.shortString, "Station Name");
    public static final DicomTag studyDescription = register(0x0008, 0x1030, VrRegistry.longString, "Study Description");
    public static final DicomTag procedureCodeSequence = register(0x0008, 0x1032, VrRegistry.sequence, "Procedure Code Sequence");
    /**
     * Element numbers are hex literals, so 0x103E is 4158 in decimal and sorts between 0x1032 and
     * 0x1040. Writing an element without the 0x prefix would register a different tag with no
     * error: 1030 in decimal is 0x0406, not 0x1030.
     */
    public static final DicomTag seriesDescription = register(0x0008, 0x103E, VrRegistry.longString, "Series Description");
    public static final DicomTag institutionalDepartmentName = register(0x0008, 0x1040, VrRegistry.longString, "Institutional Department Name");
    /**
     * Display names ending in (s), such as this one, mark elements that are multi-valued in the
     * standard, with several person names joined by backslashes in one value. The descriptor is
     * the same as for single-valued person names, so multiplicity cannot be seen from the
     * registration.
     */
    public static final DicomTag physiciansOfRecord = register(0x0008, 0x1048, VrRegistry.personName, "Physician(s) of Record");
    public static final DicomTag performingPhysiciansName = register(0x0008, 0x1050, VrRegistry.personName, "Performing Physician's Name");
    public static final DicomTag nameOfPhysiciansReadingStudy = register(0x0008, 0x1060, VrRegistry.personName, "Name of Physician(s) Reading Study");
    public static final DicomTag operatorsName = register(0x0008, 0x1070, VrRegistry.personName, "Operator's Name");
    public static final DicomTag admittingDiagnosesDescription = register(0x0008, 0x1080, VrRegistry.longString, "Admitting Diagnoses Description");
    public static final DicomTag admittingDiagnosesCodeSequence = register(0x0008, 0x1084, VrRegistry.sequence, "Admitting Diagnoses Code Sequence");
    public static final DicomTag manufacturersModelName = register(0x0008, 0x1090, VrRegistry.longString, "Manufacturer's Model Name");
    /**
     * The Referenced ... Sequence elements (0x1100 to 0x1145) each hold items pointing at other
     * objects. A typical item contains referencedSopClassUid and referencedSopInstanceUid (0x1150
     * and 0x1155), which name the target by class and instance rather than by file location.
     */
    public static final DicomTag referencedResultsSequence = register(0x0008, 0x1100, VrRegistry.sequence, "Referenced Results Sequence");
    public static final DicomTag referencedStudySequence = register(0x0008, 0x1110, VrRegistry.sequence, "Referenced Study Sequence");
    public static final DicomTag referencedPerformedProcedureStepSequence = register(0x0008, 0x1111, VrRegistry.sequence, "Referenced Performed Procedure Step Sequence");
    public static final DicomTag referencedSeriesSequence = register(0x0008, 0x1115, VrRegistry.sequence, "Referenced Series Sequence");
    public static final DicomTag referencedPatientSequence = register(0x0008, 0x1120, VrRegistry.sequence, "Referenced Patient Sequence");
    public static final DicomTag referencedVisitSequence = register(0x0008, 0x1125, VrRegistry.sequence, "Referenced Visit Sequence");
    public static final DicomTag referencedOverlaySequence = register(0x0008, 0x1130, VrRegistry.sequence, "Referenced Overlay Sequence");
    public static final DicomTag referencedImageSequence = register(0x0008, 0x1140, VrRegistry.sequence, "Referenced Image Sequence");
    public static final DicomTag referencedCurveSequence = register(0x0008, 0x1145, VrRegistry.sequence, "Referenced Curve Sequence");
    public static final DicomTag referencedSopClassUid = register(0x0008, 0x1150, VrRegistry.uniqueIdentifier, "Referenced Sop Class Uid");
    public static final DicomTag referencedSopInstanceUid = register(0x0008, 0x1155, VrRegistry.uniqueIdentifier, "Referenced Sop Instance Uid");
    /**
     * Derivation Description is a short text. Together with sourceImageSequence, it records how a
     * derived image was produced and from which images. Short text allows up to 1024 characters
     * and is single-valued, so unlike the string VRs it may contain backslashes as plain
     * characters.
     */
    public static final DicomTag derivationDescription = register(0x0008, 0x2111, VrRegistry.shortText, "Derivation Description");
    public static final DicomTag sourceImageSequence = register(0x0008, 0x2112, VrRegistry.sequence, "Source Image Sequence");
    public static final DicomTag stageName = register(0x0008, 0x2120, VrRegistry.shortString, "Stage Name");
    /**
     * Stage and view numbers are integer strings: optionally signed digits, space padded, at most
     * 12 characters, so ' 3' parses to 3 after trimming. Declaration order does not follow tag
     * order here: Number of Event Timers (0x2129) is registered before View Number (0x2128).
     */
    public static final DicomTag stageNumber = register(0x0008, 0x2122, VrRegistry.integerString, "Stage Number");
    public static final DicomTag numberOfStages = register(0x0008, 0x2124, VrRegistry.integerString, "Number of Stages");
    public static final DicomTag numberOfEventTimers = register(0x0008, 0x2129, VrRegistry.integerString, "Number of Event Timers");
    public static final DicomTag viewNumber = register(0x0008, 0x2128, VrRegistry.integerString, "View Number");
    public static final DicomTag numberOfViewsInStage = register(0x0008, 0x212A, VrRegistry.integerString, "Number of Views in Stage");
    /**
     * Event Elapsed Time(s) is a multi-valued decimal string, one time per event timer, so its
     * count is meant to match Number of Event Timers. Decimal strings are text such as 1.5 or
     * -2.5E3, up to 16 characters per value, so parsing must accept exponents.
     */
    public static final DicomTag eventElapsedTimes = register(0x0008, 0x2130, VrRegistry.decimalString, "Event Elapsed Time(s)");
    public static final DicomTag eventTimerNames = register(0x0008, 0x2132, VrRegistry.longString, "Event Timer Name(s)");
    public static final DicomTag startTrim = register(0x0008, 0x2142, VrRegistry.integerString, "Start Trim");
    public static final DicomTag stopTrim = register(0x0008, 0x2143, VrRegistry.integerString, "Stop Trim");
    /**
     * Start Trim, Stop Trim and Recommended Display Frame Rate control playback of a multi-frame
     * image. Frames outside the trim range (1-based frame numbers) are skipped on display, and the
     * rate is in frames per second. For a 100-frame cine with start trim 10 and stop trim 60, 60 -
     * 10 + 1 = 51 frames are shown.
     */
    public static final DicomTag recommendedDisplayFrameRate = register(0x0008, 0x2144, VrRegistry.integerString, "Recommended Display Frame Rate");
    public static final DicomTag transducerPosition = register(0x0008, 0x2200, VrRegistry.codeString, "Transducer Position");
    public static final DicomTag transducerOrientation = register(0x0008, 0x2204, VrRegistry.codeString, "Transducer Orientation");
    public static final DicomTag anatomicStructure = register(0x0008, 0x2208, VrRegistry.codeString, "Anatomic Structure");
    /**
     * Group 0x0010 holds patient-level attributes, the values that identify the person examined.
     * The constants give only tags, descriptors and display names; no value in this class belongs
     * to any particular patient.
     */
    public static final DicomTag patientsName = register(0x0010, 0x0010, VrRegistry.personName, "Patient's Name");
    /**
     * Patient ID is a long string of up to 64 characters. It is unique only within the namespace
     * given by issuerOfPatientId, so matching on the ID alone can join records from different
     * issuers.
     */
    public static final DicomTag patientId = register(0x0010, 0x0020, VrRegistry.longString, "Patient Id");
    public static final DicomTag issuerOfPatientId = register(0x0010, 0x0021, VrRegistry.longString, "Issuer of Patient Id");
    public static final DicomTag typeOfPatientId = register(0x0010, 0x0022, VrRegistry.codeString, "Type of Patient Id");
    public static final DicomTag patientsBirthDate = register(0x0010, 0x0030, VrRegistry.date, "Patient's Birth Date");
    public static final DicomTag patientsBirthTime = register(0x0010, 0x0032, VrRegistry.time, "Patient's Birth Time");
    /**
     * Patient's Sex is a code string whose standard values are M, F and O. An empty value is
     * allowed and means unknown, so readers should not treat an empty or absent value as an error.
     */
    public static final DicomTag patientsSex = register(0x0010, 0x0040, VrRegistry.codeString, "Patient's Sex");
    public static final DicomTag patientsInsurancePlanCodeSequence = register(0x0010, 0x0050, VrRegistry.sequence, "Patient's Insurance Plan Code Sequence");
    public static final DicomTag patientsPrimaryLanguageCodeSequence = register(0x0010, 0x0101, VrRegistry.sequence, "Patient's Primary Language Code Sequence");
    public static final DicomTag patientsPrimaryLanguageModifierCodeSequence = register(0x0010, 0x0102, VrRegistry.sequence, "Patient's Primary Language Modifier Code Sequence");
    /**
     * Other Patient IDs and Other Patient Names are multi-valued, with backslash-separated
     * entries. Each ID is a long string and each name a person name with its own caret-separated
     * components.
     */
    public static final DicomTag otherPatientIds = register(0x0010, 0x1000, VrRegistry.longString, "Other Patient Ids");
    public static final DicomTag otherPatientNames = register(0x0010, 0x1001, VrRegistry.personName, "Other Patient Names");
    public static final DicomTag patientsBirthName = register(0x0010, 0x1005, VrRegistry.personName, "Patient's Birth Name");
    /**
     * Patient's Age uses the ageString descriptor: exactly four characters, three digits and a
     * unit letter D, W, M or Y. For example, 045Y is 45 years and 003M is three months. Converting
     * to years needs the unit, since 018M and 018Y differ by a factor of twelve.
     */
    public static final DicomTag patientsAge = register(0x0010, 0x1010, VrRegistry.ageString, "Patient's Age");
    /**
     * Patient's Size and Weight are decimal strings; the standard puts size in metres and weight
     * in kilograms. A body mass index is therefore weight / size², for example 70 / (1.75 * 1.75)
     * ≈ 22.9.
     */
    public static final DicomTag patientsSize = register(0x0010, 0x1020, VrRegistry.decimalString, "Patient's Size");
    public static final DicomTag patientsWeight = register(0x0010, 0x1030, VrRegistry.decimalString, "Patient's Weight");
    public static final DicomTag patientsAddress = register(0x0010, 0x1040, VrRegistry.longString, "Patient's Address");
    public static final DicomTag insurancePlanIdentification = register(0x0010, 0x1050, VrRegistry.longString, "Insurance Plan Identification");
    public static final DicomTag medicalAlerts = register(0x0010, 0x2000, VrRegistry.longString, "Medical Alerts");
    public static final DicomTag allergies = register(0x0010, 0x2110, VrRegistry.longString, "Allergies");
    public static final DicomTag countryOfResidence = register(0x0010, 0x2150, VrRegistry.longString, "Country of Residence");
    public static final DicomTag regionOfResidence = register(0x0010, 0x2152, VrRegistry.longString, "Region of Residence");
    /**
     * Patient's Telephone Numbers is a multi-valued shortString, so several numbers arrive in one
     * value separated by backslashes, each at most 16 characters.
     */
    public static final DicomTag patientsTelephoneNumbers = register(0x0010, 0x2154, VrRegistry.shortString, "Patient's Telephone Numbers");
    public static final DicomTag ethnicGroup = register(0x0010, 0x2160, VrRegistry.shortString, "Ethnic Group");
    public static final DicomTag occupation = register(0x0010, 0x2180, VrRegistry.shortString, "Occupation");
    public static final DicomTag smokingStatus = register(0x0010, 0x21A0, VrRegistry.codeString, "Smoking Status");
    /**
     * Additional Patient History uses the longText descriptor: up to 10240 characters and
     * single-valued, so a backslash inside it is text, not a value separator. shortText, used for
     * the addresses above, allows 1024 characters.
     */
    public static final DicomTag additionalPatientHistory = register(0x0010, 0x21B0, VrRegistry.longText, "Additional Patient History");
    /**
     * The Patient Species, Sex Neutered, Breed and Responsible Person elements (0x2201 to 0x2299)
     * describe non-human subjects. Responsible Person, with its role and organization, identifies
     * who answers for such a patient.
     */
    public static final DicomTag patientSpeciesDescription = register(0x0010, 0x2201, VrRegistry.longString, "Patient Species Description");
    public static final DicomTag patientSexNeutered = register(0x0010, 0x2203, VrRegistry.codeString, "Patient Sex Neutered");
    public static final DicomTag patientBreedDescription = register(0x0010, 0x2292, VrRegistry.longString, "Patient Breed Description");
    public static final DicomTag responsiblePerson = register(0x0010, 0x2297, VrRegistry.personName, "Responsible Person");
    public static final DicomTag responsiblePersonRole = register(0x0010, 0x2298, VrRegistry.codeString, "Responsible Person Role");
    public static final DicomTag responsibleOrganization = register(0x0010, 0x2299, VrRegistry.codeString, "Responsible Organization");
    public static final DicomTag patientComments = register(0x0010, 0x4000, VrRegistry.longText, "Patient Comments");
    /**
     * Group 0x0018 holds acquisition parameters for many modalities. Unlike group 0x0008, its
     * constants run in ascending element order from here to Phototimer Setting at 0x7065.
     * Ultrasound values sit at 0x5000 and 0x6000, and digital X-ray detector data at 0x7000.
     */
    public static final DicomTag contrastBolusAgent = register(0x0018, 0x0010, VrRegistry.longString, "Contrast/Bolus Agent");
    /**
     * Body Part Examined is a code string such as CHEST or HEAD. Whether the left or right side
     * was imaged is carried separately by laterality in group 0x0020.
     */
    public static final DicomTag bodyPartExamined = register(0x0018, 0x0015, VrRegistry.codeString, "Body Part Examined");
    public static final DicomTag scanningSequence = register(0x0018, 0x0020, VrRegistry.codeString, "Scanning Sequence");
    public static final DicomTag sequenceVariant = register(0x0018, 0x0021, VrRegistry.codeString, "Sequence Variant");
    public static final DicomTag scanOptions = register(0x0018, 0x0022, VrRegistry.codeString, "Scan Options");
    /**
     * MR Acquisition Type is a code string, 2D or 3D. For 3D acquisitions, the slice thickness and
     * spacing values below describe reconstructed partitions rather than separately excited
     * slices.
     */
    public static final DicomTag mrAcquisitionType = register(0x0018, 0x0023, VrRegistry.codeString, "MR Acquisition Type");
    public static final DicomTag sequenceName = register(0x0018, 0x0024, VrRegistry.shortString, "Sequence Name");
    public static final DicomTag angioFlag = register(0x0018, 0x0025, VrRegistry.codeString, "Angio Flag");
    public static final DicomTag radionuclide = register(0x0018, 0x0030, VrRegistry.longString, "Radionuclide");
    public static final DicomTag radiopharmaceutical = register(0x0018, 0x0031, VrRegistry.longString, "Radiopharmaceutical");
    public static final DicomTag energyWindowCenterline = register(0x0018, 0x0032, VrRegistry.decimalString, "Energy Window Centerline");
    public static final DicomTag energyWindowTotalWidth = register(0x0018, 0x0033, VrRegistry.decimalString, "Energy Window Total Width");
    public static final DicomTag interventionDrugName = register(0x0018, 0x0034, VrRegistry.longString, "Intervention Drug Name");
    public static final DicomTag interventionDrugStartTime = register(0x0018, 0x0035, VrRegistry.time, "Intervention Drug Start Time");
    public static final DicomTag cineRate = register(0x0018, 0x0040, VrRegistry.integerString, "Cine Rate");
    /**
     * Slice Thickness, like most lengths in this group, is a decimal string in millimetres. It is
     * distinct from spacingBetweenSlices (0x0088): overlapping reconstructions can have 5 mm
     * thickness and 2.5 mm spacing. Building a volume therefore uses positions or spacing, not
     * thickness.
     */
    public static final DicomTag sliceThickness = register(0x0018, 0x0050, VrRegistry.decimalString, "Slice Thickness");
    public static final DicomTag kvp = register(0x0018, 0x0060, VrRegistry.decimalString, "KVP");
    public static final DicomTag countsAccumulated = register(0x0018, 0x0070, VrRegistry.integerString, "Counts Accumulated");
    public static final DicomTag acquisitionTerminationCondition = register(0x0018, 0x0071, VrRegistry.codeString, "Acquisition Termination Condition");
    public static final DicomTag effectiveDuration = register(0x0018, 0x0072, VrRegistry.decimalString, "Effective Duration");
    public static final DicomTag acquisitionStartCondition = register(0x0018, 0x0073, VrRegistry.codeString, "Acquisition Start Condition");
    public static final DicomTag acquisitionStartConditionData = register(0x0018, 0x0074, VrRegistry.integerString, "Acquisition Start Condition Data");
    public static final DicomTag acquisitionTerminationConditionData = register(0x0018, 0x0075, VrRegistry.integerString, "Acquisition Termination Condition Data");
    /**
     * Repetition, Echo and Inversion Time are decimal strings in milliseconds. Echo Numbers(s) at
     * 0x0086 is multi-valued because one image can combine echoes. Imaging Frequency is in MHz, so
     * 63.87 corresponds to protons at about 1.5 T, which is 42.58 * 1.5.
     */
    public static final DicomTag repetitionTime = register(0x0018, 0x0080, VrRegistry.decimalString, "Repetition Time");
    public static final DicomTag echoTime = register(0x0018, 0x0081, VrRegistry.decimalString, "Echo Time");
    public static final DicomTag inversionTime = register(0x0018, 0x0082, VrRegistry.decimalString, "Inversion Time");
    public static final DicomTag numberOfAverages = register(0x0018, 0x0083, VrRegistry.decimalString, "Number of Averages");
    public static final DicomTag imagingFrequency = register(0x0018, 0x0084, VrRegistry.decimalString, "Imaging Frequency");
    public static final DicomTag imagedNucleus = register(0x0018, 0x0085, VrRegistry.shortString, "Imaged Nucleus");
    public static final DicomTag echoNumbers = register(0x0018, 0x0086, VrRegistry.integerString, "Echo Numbers(s)");
    public static final DicomTag magneticFieldStrength = register(0x0018, 0x0087, VrRegistry.decimalString, "Magnetic Field Strength");
    public static final DicomTag spacingBetweenSlices = register(0x0018, 0x0088, VrRegistry.decimalString, "Spacing Between Slices");
    public static final DicomTag numberOfPhaseEncodingSteps = register(0x0018, 0x0089, VrRegistry.integerString, "Number of Phase Encoding Steps");
    public static final DicomTag dataCollectionDiameter = register(0x0018, 0x0090, VrRegistry.decimalString, "Data Collection Diameter");
    public static final DicomTag echoTrainLength = register(0x0018, 0x0091, VrRegistry.integerString, "Echo Train Length");
    public static final DicomTag percentSampling = register(0x0018, 0x0093, VrRegistry.decimalString, "Percent Sampling");
    public static final DicomTag percentPhaseFieldOfView = register(0x0018, 0x0094, VrRegistry.decimalString, "Percent Phase Field of View");
    public static final DicomTag pixelBandwidth = register(0x0018, 0x0095, VrRegistry.decimalString, "Pixel Bandwidth");
    public static final DicomTag deviceSerialNumber = register(0x0018, 0x1000, VrRegistry.longString, "Device Serial Number");
    public static final DicomTag plateId = register(0x0018, 0x1004, VrRegistry.longString, "Plate Id");
    public static final DicomTag secondaryCaptureDeviceId = register(0x0018, 0x1010, VrRegistry.longString, "Secondary Capture Device Id");
    public static final DicomTag dateOfSecondaryCapture = register(0x0018, 0x1012, VrRegistry.date, "Date of Secondary Capture");
    public static final DicomTag timeOfSecondaryCapture = register(0x0018, 0x1014, VrRegistry.time, "Time of Secondary Capture");
    public static final DicomTag secondaryCaptureDeviceManufacturer = register(0x0018, 0x1016, VrRegistry.longString, "Secondary Capture Device Manufacturer");
    public static final DicomTag secondaryCaptureDeviceManufacturersModelName = register(0x0018, 0x1018, VrRegistry.longString, "Secondary Capture Device Manufacturer's Model Name");
    public static final DicomTag secondaryCaptureDeviceSoftwareVersions = register(0x0018, 0x1019, VrRegistry.longString, "Secondary Capture Device Software Versions");
    public static final DicomTag softwareVersions = register(0x0018, 0x1020, VrRegistry.longString, "Software Versions(s)");
    public static final DicomTag videoImageFormatAcquired = register(0x0018, 0x1022, VrRegistry.shortString, "Video Image Format Acquired");
    public static final DicomTag digitalImageFormatAcquired = register(0x0018, 0x1023, VrRegistry.longString, "Digital Image Format Acquired");
    public static final DicomTag protocolName = register(0x0018, 0x1030, VrRegistry.longString, "Protocol Name");
    public static final DicomTag contrastBolusRoute = register(0x0018, 0x1040, VrRegistry.longString, "Contrast/Bolus Route");
    /**
     * Contrast/Bolus Volume and Total Dose are decimal strings in millilitres. The start and stop
     * times are time values, so the injection duration comes from subtracting the two times, not
     * from any single element.
     */
    public static final DicomTag contrastBolusVolume = register(0x0018, 0x1041, VrRegistry.decimalString, "Contrast/Bolus Volume");
    public static final DicomTag contrastBolusStartTime = register(0x0018, 0x1042, VrRegistry.time, "Contrast/Bolus Start Time");
    public static final DicomTag contrastBolusStopTime = register(0x0018, 0x1043, VrRegistry.time, "Contrast/Bolus Stop Time");
    public static final DicomTag contrastBolusTotalDose = register(0x0018, 0x1044, VrRegistry.decimalString, "Contrast/Bolus Total Dose");
    public static final DicomTag syringeCounts = register(0x0018, 0x1045, VrRegistry.integerString, "Syringe Counts");
    public static final DicomTag spatialResolution = register(0x0018, 0x1050, VrRegistry.decimalString, "Spatial Resolution");
    public static final DicomTag triggerTime = register(0x0018, 0x1060, VrRegistry.decimalString, "trigger Time");
    public static final DicomTag triggerSourceOrType = register(0x0018, 0x1061, VrRegistry.longString, "Trigger Source or Type");
    public static final DicomTag nominalInterval = register(0x0018, 0x1062, VrRegistry.integerString, "Nominal Interval");
    /**
     * Frame Time is the nominal interval in milliseconds between frames. Frame Time Vector
     * (0x1065) instead lists one increment per frame, the first being 0. With a frame time of
     * 33.3, frame 4 starts at 3 * 33.3 = 99.9 ms; with a vector 0\40\40\50 it starts at 0 + 40 +
     * 40 + 50 = 130 ms. The Frame Increment Pointer in group 0x0028 tells which of the two
     * applies.
     */
    public static final DicomTag frameTime = register(0x0018, 0x1063, VrRegistry.decimalString, "Frame Time");
    public static final DicomTag cardiacFramingType = register(0x0018, 0x1064, VrRegistry.longString, "Cardiac Framing Type");
    public static final DicomTag frameTimeVector = register(0x0018, 0x1065, VrRegistry.decimalString, "Frame Time Vector");
    public static final DicomTag frameDelay = register(0x0018, 0x1066, VrRegistry.decimalString, "Frame Delay");
    public static final DicomTag radiopharmaceuticalRoute = register(0x0018, 0x1070, VrRegistry.longString, "Radiopharmaceutical Route");
    public static final DicomTag radiopharmaceuticalVolume = register(0x0018, 0x1071, VrRegistry.decimalString, "Radiopharmaceutical Volume");
    public static final DicomTag radiopharmaceuticalStartTime = register(0x0018, 0x1072, VrRegistry.time, "Radiopharmaceutical Start Time");
    public static final DicomTag radiopharmaceuticalStopTime = register(0x0018, 0x1073, VrRegistry.time, "Radiopharmaceutical Stop Time");
    public static final DicomTag radionuclideTotalDose = register(0x0018, 0x1074, VrRegistry.decimalString, "Radionuclide Total Dose");
    /**
     * Radionuclide Half Life is in seconds and Total Dose in MBq. Activity decays as A = A0 *
     * 2^(-t / T), so 370 MBq with a half life of 6586.2 s falls to 185 MBq after 6586.2 s.
     * Radiopharmaceutical Start Time, a time value, is the reference point for t.
     */
    public static final DicomTag radionuclideHalfLife = register(0x0018, 0x1075, VrRegistry.decimalString, "Radionuclide Half Life");
    public static final DicomTag radionuclidePositronFraction = register(0x0018, 0x1076, VrRegistry.decimalString, "Radionuclide Positron Fraction");
    public static final DicomTag beatRejectionFlag = register(0x0018, 0x1080, VrRegistry.codeString, "Beat Rejection Flag");
    /**
     * Low and High R-R Value bound the accepted cardiac cycle length in milliseconds for gated
     * acquisitions. Beats outside the range are counted in Intervals Rejected, so
     * intervalsAcquired plus intervalsRejected gives the beats seen, for example 480 + 20 = 500.
     */
    public static final DicomTag lowRRValue = register(0x0018, 0x1081, VrRegistry.integerString, "Low R-R Value");
    public static final DicomTag highRRValue = register(0x0018, 0x1082, VrRegistry.integerString, "high R-R Value");
    public static final DicomTag intervalsAcquired = register(0x0018, 0x1083, VrRegistry.integerString, "Intervals Acquired");
    public static final DicomTag intervalsRejected = register(0x0018, 0x1084, VrRegistry.integerString, "Intervals Rejected");
    public static final DicomTag pvcRejection = register(0x0018, 0x1085, VrRegistry.longString, "PVC Rejection");
    public static final DicomTag skipBeats = register(0x0018, 0x1086, VrRegistry.integerString, "Skip Beats");
    public static final DicomTag heartRate = register(0x0018, 0x1088, VrRegistry.integerString, "heart Rate");
    public static final DicomTag cardiacNumberOfImages = register(0x0018, 0x1090, VrRegistry.integerString, "Cardiac Number of Images");
    public static final DicomTag triggerWindow = register(0x0018, 0x1094, VrRegistry.integerString, "trigger Window");
    public static final DicomTag reconstructionDiameter = register(0x0018, 0x1100, VrRegistry.decimalString, "Reconstruction Diameter");
    public static final DicomTag distanceSourceToDetector = register(0x0018, 0x1110, VrRegistry.decimalString, "Distance Source to Detector");
    public static final DicomTag distanceSourceToPatient = register(0x0018, 0x1111, VrRegistry.decimalString, "Distance Source to Patient");
    /**
     * Gantry/Detector Tilt is a decimal string in degrees. A non-zero tilt means CT slices are not
     * perpendicular to the table, so stacking them by slice location alone skews the volume.
     * imagePositionPatient and imageOrientationPatient in group 0x0020 give the actual geometry.
     */
    public static final DicomTag gantryDetectorTilt = register(0x0018, 0x1120, VrRegistry.decimalString, "Gantry/Detector Tilt");
    public static final DicomTag tableHeight = register(0x0018, 0x1130, VrRegistry.decimalString, "table Height");
    public static final DicomTag tableTraverse = register(0x0018, 0x1131, VrRegistry.decimalString, "table Traverse");
    public static final DicomTag rotationDirection = register(0x0018, 0x1140, VrRegistry.codeString, "Rotation Direction");
    public static final DicomTag angularPosition = register(0x0018, 0x1141, VrRegistry.decimalString, "Angular Position");
    public static final DicomTag radialPosition = register(0x0018, 0x1142, VrRegistry.decimalString, "Radial Position");
    public static final DicomTag scanArc = register(0x0018, 0x1143, VrRegistry.decimalString, "Scan Arc");
    public static final DicomTag angularStep = register(0x0018, 0x1144, VrRegistry.decimalString, "Angular Step");
    public static final DicomTag centerOfRotationOffset = register(0x0018, 0x1145, VrRegistry.decimalString, "Center of Rotation Offset");
    public static final DicomTag rotationOffset = register(0x0018, 0x1146, VrRegistry.decimalString, "Rotation Offset");
    public static final DicomTag fieldOfViewShape = register(0x0018, 0x1147, VrRegistry.codeString, "Field of View Shape");
    public static final DicomTag fieldOfViewDimensions = register(0x0018, 0x1149, VrRegistry.integerString, "Field of View Dimensions(s)");
    /**
     * Exposure Time (ms), X-ray Tube Current (mA), Exposure (mAs) and Exposure in uAs are integer
     * strings describing one exposure in different units. 200 mA for 500 ms is 200 * 500 / 1000 =
     * 100 mAs, which is 100000 uAs. The uAs form keeps precision for short, low-current exposures,
     * where for example 0.4 mAs would round to 0 as an integer.
     */
    public static final DicomTag exposureTime = register(0x0018, 0x1150, VrRegistry.integerString, "Exposure Time");
    public static final DicomTag xRayTubeCurrent = register(0x0018, 0x1151, VrRegistry.integerString, "X-ray Tube Current");
    public static final DicomTag exposure = register(0x0018, 0x1152, VrRegistry.integerString, "Exposure");
    public static final DicomTag exposureInUas = register(0x0018, 0x1153, VrRegistry.integerString, "Exposure in uAs");
    public static final DicomTag averagePulseWidth = register(0x0018, 0x1154, VrRegistry.decimalString, "Average Pulse Width");
    public static final DicomTag radiationSetting = register(0x0018, 0x1155, VrRegistry.codeString, "Radiation Setting");
    public static final DicomTag rectificationType = register(0x0018, 0x1156, VrRegistry.codeString, "Rectification Type");
    public static final DicomTag radiationMode = register(0x0018, 0x115A, VrRegistry.codeString, "Radiation Mode");
    public static final DicomTag imageAndFluoroscopyAreaDoseProduct = register(0x0018, 0x115E, VrRegistry.decimalString, "Image and Fluoroscopy Area Dose Product");
    public static final DicomTag filterType = register(0x0018, 0x1160, VrRegistry.shortString, "Filter Type");
    public static final DicomTag typeOfFilters = register(0x0018, 0x1161, VrRegistry.longString, "Type of Filters");
    public static final DicomTag intensifierSize = register(0x0018, 0x1162, VrRegistry.decimalString, "Intensifier Size");
    /**
     * Imager Pixel Spacing holds two decimal values, row spacing then column spacing in
     * millimetres, measured at the detector. It differs from pixelSpacing in group 0x0028, which
     * is in the patient plane, by the magnification distanceSourceToDetector /
     * distanceSourceToPatient, for example 1000 / 800 = 1.25.
     */
    public static final DicomTag imagerPixelSpacing = register(0x0018, 0x1164, VrRegistry.decimalString, "Imager Pixel Spacing");
    public static final DicomTag grid = register(0x0018, 0x1166, VrRegistry.codeString, "Grid");
    /**
     * Generator Power is an integer string in kilowatts. Like the other integer strings in this
     * group, a value with a fractional part is out of range for the VR.
     */
    public static final DicomTag generatorPower = register(0x0018, 0x1170, VrRegistry.integerString, "Generator Power");
    public static final DicomTag collimatorGridName = register(0x0018, 0x1180, VrRegistry.shortString, "Collimator/grid Name");
    public static final DicomTag collimatorType = register(0x0018, 0x1181, VrRegistry.codeString, "Collimator Type");
    public static final DicomTag focalDistance = register(0x0018, 0x1182, VrRegistry.integerString, "Focal Distance");
    public static final DicomTag xFocusCenter = register(0x0018, 0x1183, VrRegistry.decimalString, "X Focus Center");
    public static final DicomTag yFocusCenter = register(0x0018, 0x1184, VrRegistry.decimalString, "Y Focus Center");
    public static final DicomTag focalSpots = register(0x0018, 0x1190, VrRegistry.decimalString, "Focal Spot(s)");
    public static final DicomTag anodeTargetMaterial = register(0x0018, 0x1191, VrRegistry.codeString, "Anode Target Material");
    public static final DicomTag bodyPartThickness = register(0x0018, 0x11A0, VrRegistry.decimalString, "Body Part Thickness");
    public static final DicomTag compressionForce = register(0x0018, 0x11A2, VrRegistry.decimalString, "Compression Force");
    public static final DicomTag dateOfLastCalibration = register(0x0018, 0x1200, VrRegistry.date, "Date of Last Calibration");
    public static final DicomTag timeOfLastCalibration = register(0x0018, 0x1201, VrRegistry.time, "Time of Last Calibration");
    public static final DicomTag convolutionKernel = register(0x0018, 0x1210, VrRegistry.shortString, "Convolution Kernel");
    public static final DicomTag actualFrameDuration = register(0x0018, 0x1242, VrRegistry.integerString, "Actual Frame Duration");
    public static final DicomTag countRate = register(0x0018, 0x1243, VrRegistry.integerString, "Count Rate");
    public static final DicomTag receiveCoilName = register(0x0018, 0x1250, VrRegistry.shortString, "Receive Coil Name");
    public static final DicomTag transmitCoilName = register(0x0018, 0x1251, VrRegistry.shortString, "Transmit Coil Name");
    public static final DicomTag plateType = register(0x0018, 0x1260, VrRegistry.shortString, "Plate Type");
    public static final DicomTag phosphorType = register(0x0018, 0x1261, VrRegistry.longString, "Phosphor Type");
    /**
     * Scan Velocity (mm/s) and Scan Length (mm) describe whole-body scans. The scan duration
     * follows as length / velocity, for example 2000 / 10 = 200 seconds.
     */
    public static final DicomTag scanVelocity = register(0x0018, 0x1300, VrRegistry.integerString, "Scan Velocity");
    public static final DicomTag wholeBodyTechnique = register(0x0018, 0x1301, VrRegistry.codeString, "Whole Body Technique");
    public static final DicomTag scanLength = register(0x0018, 0x1302, VrRegistry.integerString, "Scan Length");
    /**
     * Acquisition Matrix is registered as unsignedShort and holds four values: frequency rows,
     * frequency columns, phase rows and phase columns, two of which are zero. A value of
     * 256\0\0\192 means 256 frequency-encoding rows and 192 phase-encoding columns.
     */
    public static final DicomTag acquisitionMatrix = register(0x0018, 0x1310, VrRegistry.unsignedShort, "Acquisition Matrix");
    public static final DicomTag inPlanePhaseEncodingDirection = register(0x0018, 0x1312, VrRegistry.codeString, "In-plane Phase Encoding Direction");
    public static final DicomTag flipAngle = register(0x0018, 0x1314, VrRegistry.decimalString, "Flip Angle");
    public static final DicomTag variableFlipAngleFlag = register(0x0018, 0x1315, VrRegistry.codeString, "Variable Flip Angle Flag");
    public static final DicomTag sar = register(0x0018, 0x1316, VrRegistry.decimalString, "SAR");
    /**
     * SAR and dB/dt are decimal strings. SAR is in W/kg and dB/dt in T/s; both are safety
     * quantities reported for the MR acquisition.
     */
    public static final DicomTag dbDt = register(0x0018, 0x1318, VrRegistry.decimalString, "dB/dt");
    public static final DicomTag acquisitionDeviceProcessingDescription = register(0x0018, 0x1400, VrRegistry.longString, "Acquisition Device Processing Description");
    public static final DicomTag acquisitionDeviceProcessingCode = register(0x0018, 0x1401, VrRegistry.longString, "Acquisition Device Processing Code");
    public static final DicomTag cassetteOrientation = register(0x0018, 0x1402, VrRegistry.codeString, "Cassette Orientation");
    public static final DicomTag cassetteSize = register(0x0018, 0x1403, VrRegistry.codeString, "Cassette Size");
    public static final DicomTag exposuresOnPlate = register(0x0018, 0x1404, VrRegistry.unsignedShort, "Exposures on Plate");
    public static final DicomTag relativeXRayExposure = register(0x0018, 0x1405, VrRegistry.integerString, "Relative X-Ray Exposure");
    public static final DicomTag columnAngulation = register(0x0018, 0x1450, VrRegistry.codeString, "Column Angulation");
    public static final DicomTag positionerMotion = register(0x0018, 0x1500, VrRegistry.codeString, "Positioner Motion");
    public static final DicomTag positionerType = register(0x0018, 0x1508, VrRegistry.codeString, "Positioner Type");
    /**
     * The positioner and detector angles are decimal strings in degrees. The primary angle runs in
     * the left-right plane and the secondary in the head-foot plane. The increment elements at
     * 0x1520 and 0x1521 hold one value per frame for rotational acquisitions.
     */
    public static final DicomTag positionerPrimaryAngle = register(0x0018, 0x1510, VrRegistry.decimalString, "Positioner Primary Angle");
    public static final DicomTag positionerSecondaryAngle = register(0x0018, 0x1511, VrRegistry.decimalString, "Positioner Secondary Angle");
    public static final DicomTag positionerPrimaryAngleIncrement = register(0x0018, 0x1520, VrRegistry.decimalString, "Positioner Primary Angle Increment");
    public static final DicomTag positionerSecondaryAngleIncrement = register(0x0018, 0x1521, VrRegistry.decimalString, "Positioner Secondary Angle Increment");
    public static final DicomTag detectorPrimaryAngle = register(0x0018, 0x1530, VrRegistry.decimalString, "Detector Primary Angle");
    public static final DicomTag detectorSecondaryAngle = register(0x0018, 0x1531, VrRegistry.decimalString, "Detector Secondary Angle");
    /**
     * Shutter Shape is a code string that may combine RECTANGULAR, CIRCULAR and POLYGONAL with
     * backslashes, and only the elements for the listed shapes are expected. Edges are pixel
     * indices, the circle centre is row\column with the radius in pixels, and polygon vertices are
     * row\column pairs, so a triangle gives six values.
     */
    public static final DicomTag shutterShape = register(0x0018, 0x1600, VrRegistry.codeString, "Shutter Shape");
    public static final DicomTag shutterLeftVerticalEdge = register(0x0018, 0x1602, VrRegistry.integerString, "Shutter Left Vertical Edge");
    public static final DicomTag shutterRightVerticalEdge = register(0x0018, 0x1604, VrRegistry.integerString, "Shutter Right Vertical Edge");
    public static final DicomTag shutterUpperHorizontalEdge = register(0x0018, 0x1606, VrRegistry.integerString, "Shutter Upper Horizontal Edge");
    public static final DicomTag shutterLowerHorizontalEdge = register(0x0018, 0x1608, VrRegistry.integerString, "Shutter Lower Horizontal Edge");
    public static final DicomTag centerOfCircularShutter = register(0x0018, 0x1610, VrRegistry.integerString, "Center of Circular Shutter");
    public static final DicomTag radiusOfCircularShutter = register(0x0018, 0x1612, VrRegistry.integerString, "Radius of Circular Shutter");
    public static final DicomTag verticesOfThePolygonalShutter = register(0x0018, 0x1620, VrRegistry.integerString, "Vertices of the Polygonal Shutter");
    /**
     * The collimator elements 0x1700 to 0x1720 repeat the shutter layout at 0x1600 to 0x1620, with
     * element numbers shifted by 0x0100 and the same descriptors. For example, Shutter Left
     * Vertical Edge is 0x1602 and Collimator Left Vertical Edge is 0x1702.
     */
    public static final DicomTag collimatorShape = register(0x0018, 0x1700, VrRegistry.codeString, "Collimator Shape");
    public static final DicomTag collimatorLeftVerticalEdge = register(0x0018, 0x1702, VrRegistry.integerString, "Collimator Left Vertical Edge");
    public static final DicomTag collimatorRightVerticalEdge = register(0x0018, 0x1704, VrRegistry.integerString, "Collimator Right Vertical Edge");
    public static final DicomTag collimatorUpperHorizontalEdge = register(0x0018, 0x1706, VrRegistry.integerString, "Collimator Upper Horizontal Edge");
    public static final DicomTag collimatorLowerHorizontalEdge = register(0x0018, 0x1708, VrRegistry.integerString, "Collimator Lower Horizontal Edge");
    public static final DicomTag centerOfCircularCollimator = register(0x0018, 0x1710, VrRegistry.integerString, "Center of Circular Collimator");
    public static final DicomTag radiusOfCircularCollimator = register(0x0018, 0x1712, VrRegistry.integerString, "Radius of Circular Collimator");
    public static final DicomTag verticesOfThePolygonalCollimator = register(0x0018, 0x1720, VrRegistry.integerString, "Vertices of the Polygonal Collimator");
    /**
     * The 0x5000 range holds general ultrasound acquisition values. The mechanical and thermal
     * indices (0x5022 to 0x5029) are decimal strings describing acoustic output.
     */
    public static final DicomTag outputPower = register(0x0018, 0x5000, VrRegistry.shortString, "Output Power");
    public static final DicomTag transducerData = register(0x0018, 0x5010, VrRegistry.longString, "Transducer Data");
    public static final DicomTag focusDepth = register(0x0018, 0x5012, VrRegistry.decimalString, "Focus Depth");
    public static final DicomTag processingFunction = register(0x0018, 0x5020, VrRegistry.longString, "Processing Function");
    public static final DicomTag postprocessingFunction = register(0x0018, 0x5021, VrRegistry.longString, "Postprocessing Function");
    public static final DicomTag mechanicalIndex = register(0x0018, 0x5022, VrRegistry.decimalString, "Mechanical Index");
    public static final DicomTag boneThermalIndex = register(0x0018, 0x5024, VrRegistry.decimalString, "Bone Thermal Index");
    public static final DicomTag cranialThermalIndex = register(0x0018, 0x5026, VrRegistry.decimalString, "Cranial Thermal Index");
    public static final DicomTag softTissueThermalIndex = register(0x0018, 0x5027, VrRegistry.decimalString, "Soft Tissue Thermal Index");
    public static final DicomTag softTissueFocusThermalIndex = register(0x0018, 0x5028, VrRegistry.decimalString, "Soft Tissue-focus Thermal Index");
    public static final DicomTag softTissueSurfaceThermalIndex = register(0x0018, 0x5029, VrRegistry.decimalString, "Soft Tissue-surface Thermal Index");
    public static final DicomTag depthOfScanField = register(0x0018, 0x5050, VrRegistry.integerString, "Depth of Scan Field");
    /**
     * Patient Position is a code string such as HFS (head first supine) or FFP (feet first prone).
     * It describes how the patient lay on the equipment; patient-based coordinates such as
     * imagePositionPatient already take it into account.
     */
    public static final DicomTag patientPosition = register(0x0018, 0x5100, VrRegistry.codeString, "Patient Position");
    public static final DicomTag viewPosition = register(0x0018, 0x5101, VrRegistry.codeString, "View Position");
    public static final DicomTag projectionEponymousNameCodeSequence = register(0x0018, 0x5104, VrRegistry.sequence, "Projection Eponymous Name Code Sequence");
    public static final DicomTag imageTransformationMatrix = register(0x0018, 0x5210, VrRegistry.decimalString, "Image Transformation Matrix");
    public static final DicomTag imageTranslationVector = register(0x0018, 0x5212, VrRegistry.decimalString, "Image Translation Vector");
    public static final DicomTag sensitivity = register(0x0018, 0x6000, VrRegistry.decimalString, "Sensitivity");
    /**
     * Sequence of Ultrasound Regions holds one item per calibrated region of the image, and the
     * elements 0x6012 to 0x605A are meant to appear inside those items. Region bounds are
     * unsignedLong pixel coordinates, with X0/Y0 the top-left and X1/Y1 the bottom-right corner,
     * both inclusive. A region from x 100 to 499 is therefore 400 pixels wide.
     */
    public static final DicomTag sequenceOfUltrasoundRegions = register(0x0018, 0x6011, VrRegistry.sequence, "Sequence of Ultrasound Regions");
    public static final DicomTag regionSpatialFormat = register(0x0018, 0x6012, VrRegistry.unsignedShort, "Region Spatial Format");
    public static final DicomTag regionDataType = register(0x0018, 0x6014, VrRegistry.unsignedShort, "Region Data Type");
    public static final DicomTag regionFlags = register(0x0018, 0x6016, VrRegistry.unsignedLong, "Region Flags");
    public static final DicomTag regionLocationMinX0 = register(0x0018, 0x6018, VrRegistry.unsignedLong, "Region Location Min X0");
    public static final DicomTag regionLocationMinY0 = register(0x0018, 0x601A, VrRegistry.unsignedLong, "Region Location Min Y0");
    public static final DicomTag regionLocationMaxX1 = register(0x0018, 0x601C, VrRegistry.unsignedLong, "Region Location Max X1");
    public static final DicomTag regionLocationMaxY1 = register(0x0018, 0x601E, VrRegistry.unsignedLong, "Region Location Max Y1");
    /**
     * Reference pixel coordinates are signedLong because the reference point may lie outside the
     * region. With Reference Pixel X0 100, Physical Delta X 0.02 and Reference Pixel Physical
     * Value X 0, pixel x 350 maps to (350 - 100) * 0.02 + 0 = 5.0, in the units named by Physical
     * Units X Direction.
     */
    public static final DicomTag referencePixelX0 = register(0x0018, 0x6020, VrRegistry.signedLong, "Reference Pixel X0");
    public static final DicomTag referencePixelY0 = register(0x0018, 0x6022, VrRegistry.signedLong, "Reference Pixel Y0");
    public static final DicomTag physicalUnitsXDirection = register(0x0018, 0x6024, VrRegistry.unsignedShort, "Physical Units X Direction");
    public static final DicomTag physicalUnitsYDirection = register(0x0018, 0x6026, VrRegistry.unsignedShort, "Physical Units Y Direction");
    /**
     * The reference values and deltas use the floatDouble descriptor. They are 8-byte IEEE binary
     * values in the data set's byte order, not decimal text like most other measurements in this
     * group.
     */
    public static final DicomTag referencePixelPhysicalValueX = register(0x0018, 0x6028, VrRegistry.floatDouble, "Reference Pixel Physical Value X");
    public static final DicomTag referencePixelPhysicalValueY = register(0x0018, 0x602A, VrRegistry.floatDouble, "Reference Pixel Physical Value Y");
    public static final DicomTag physicalDeltaX = register(0x0018, 0x602C, VrRegistry.floatDouble, "Physical Delta X");
    public static final DicomTag physicalDeltaY = register(0x0018, 0x602E, VrRegistry.floatDouble, "Physical Delta Y");
    public static final DicomTag transducerFrequency = register(0x0018, 0x6030, VrRegistry.unsignedLong, "transducer Frequency");
    public static final DicomTag transducerType = register(0x0018, 0x6031, VrRegistry.codeString, "Transducer Type");
    public static final DicomTag pulseRepetitionFrequency = register(0x0018, 0x6032, VrRegistry.unsignedLong, "Pulse Repetition Frequency");
    public static final DicomTag dopplerCorrectionAngle = register(0x0018, 0x6034, VrRegistry.floatDouble, "Doppler Correction Angle");
    public static final DicomTag steeringAngle = register(0x0018, 0x6036, VrRegistry.floatDouble, "steering Angle");
    /**
     * Each Doppler sample volume and TM-line coordinate has a retired unsignedLong element
     * followed by its signedLong replacement at the next element number, for example 0x6038 and
     * 0x6039. Both forms are registered, so either can be recognised in a data set.
     */
    public static final DicomTag dopplerSampleVolumeXPositionRetired = register(0x0018, 0x6038, VrRegistry.unsignedLong, "Doppler Sample Volume X Position (Retired)");
    public static final DicomTag dopplerSampleVolumeXPosition = register(0x0018, 0x6039, VrRegistry.signedLong, "Doppler Sample Volume X Position");
    public static final DicomTag dopplerSampleVolumeYPositionRetired = register(0x0018, 0x603A, VrRegistry.unsignedLong, "Doppler Sample Volume Y Position (Retired)");
    public static final DicomTag dopplerSampleVolumeYPosition = register(0x0018, 0x603B, VrRegistry.signedLong, "Doppler Sample Volume Y Position");
    public static final DicomTag tmLinePositionX0Retired = register(0x0018, 0x603C, VrRegistry.unsignedLong, "tm-Line Position X0 (Retired)");
    public static final DicomTag tmLinePositionX0 = register(0x0018, 0x603D, VrRegistry.signedLong, "tm-Line Position X0");
    public static final DicomTag tmLinePositionY0Retired = register(0x0018, 0x603E, VrRegistry.unsignedLong, "tm-Line Position Y0 (Retired)");
    public static final DicomTag tmLinePositionY0 = register(0x0018, 0x603F, VrRegistry.signedLong, "tm-Line Position Y0");
    public static final DicomTag tmLinePositionX1Retired = register(0x0018, 0x6040, VrRegistry.unsignedLong, "tm-Line Position X1 (Retired)");
    public static final DicomTag tmLinePositionX1 = register(0x0018, 0x6041, VrRegistry.signedLong, "tm-Line Position X1");
    public static final DicomTag tmLinePositionY1Retired = register(0x0018, 0x6042, VrRegistry.unsignedLong, "tm-Line Position Y1 (Retired)");
    public static final DicomTag tmLinePositionY1 = register(0x0018, 0x6043, VrRegistry.signedLong, "tm-Line Position Y1");
    /**
     * Pixel Component Organization, mask and range describe how a region's pixel value carries a
     * physical quantity. The table elements 0x6050 to 0x605A define the mapping, with
     * numberOfTableBreakPoints giving the length of the X and Y break point tables and
     * numberOfTableEntries the length of the pixel and parameter value tables.
     */
    public static final DicomTag pixelComponentOrganization = register(0x0018, 0x6044, VrRegistry.unsignedShort, "Pixel Component Organization");
    public static final DicomTag pixelComponentMask = register(0x0018, 0x6046, VrRegistry.unsignedLong, "Pixel Component Mask");
    public static final DicomTag pixelComponentRangeStart = register(0x0018, 0x6048, VrRegistry.unsignedLong, "Pixel Component Range Start");
    public static final DicomTag pixelComponentRangeStop = register(0x0018, 0x604A, VrRegistry.unsignedLong, "Pixel Component Range Stop");
    public static final DicomTag pixelComponentPhysicalUnits = register(0x0018, 0x604C, VrRegistry.unsignedShort, "Pixel Component Physical Units");
    public static final DicomTag pixelComponentDataType = register(0x0018, 0x604E, VrRegistry.unsignedShort, "Pixel Component Data Type");
    public static final DicomTag numberOfTableBreakPoints = register(0x0018, 0x6050, VrRegistry.unsignedLong, "Number of Table Break Points");
    public static final DicomTag tableOfXBreakPoints = register(0x0018, 0x6052, VrRegistry.unsignedLong, "table of X Break Points");
    public static final DicomTag tableOfYBreakPoints = register(0x0018, 0x6054, VrRegistry.floatDouble, "Table of Y Break Points");
    public static final DicomTag numberOfTableEntries = register(0x0018, 0x6056, VrRegistry.unsignedLong, "Number of Table Entries");
    public static final DicomTag tableOfPixelValues = register(0x0018, 0x6058, VrRegistry.unsignedLong, "table of Pixel Values");
    public static final DicomTag tableOfParameterValues = register(0x0018, 0x605A, VrRegistry.unsignedLong, "table of Parameter Values");
    /**
     * The 0x7000 range describes digital X-ray detectors, grids, filters and exposure control.
     * Sizes and spacings are pairs of decimal values in millimetres, row first. A detector with
     * 0.15\0.15 spacing and 2000 columns is 2000 * 0.15 = 300 mm wide.
     */
    public static final DicomTag detectorConditionsNominalFlag = register(0x0018, 0x7000, VrRegistry.codeString, "Detector Conditions Nominal Flag");
    public static final DicomTag detectorTemperature = register(0x0018, 0x7001, VrRegistry.decimalString, "Detector Temperature");
    public static final DicomTag detectorType = register(0x0018, 0x7004, VrRegistry.codeString, "Detector Type");
    public static final DicomTag detectorConfiguration = register(0x0018, 0x7005, VrRegistry.codeString, "Detector Configuration");
    public static final DicomTag detectorDescription = register(0x0018, 0x7006, VrRegistry.longText, "Detector Description");
    public static final DicomTag detectorMode = register(0x0018, 0x7008, VrRegistry.longText, "Detector Mode");
    public static final DicomTag detectorId = register(0x0018, 0x700A, VrRegistry.shortString, "Detector Id");
    public static final DicomTag dateOfLastDetectorCalibration = register(0x0018, 0x700C, VrRegistry.date, "Date of Last Detector Calibration");
    public static final DicomTag timeOfLastDetectorCalibration = register(0x0018, 0x700E, VrRegistry.time, "Time of Last Detector Calibration");
    public static final DicomTag exposuresOnDetectorSinceLastCalibration = register(0x0018, 0x7010, VrRegistry.integerString, "Exposures on Detector Since Last Calibration");
    public static final DicomTag exposuresOnDetectorSinceManufactured = register(0x0018, 0x7011, VrRegistry.integerString, "Exposures on Detector Since Manufactured");
    public static final DicomTag detectorTimeSinceLastExposure = register(0x0018, 0x7012, VrRegistry.decimalString, "Detector Time Since Last Exposure");
    public static final DicomTag detectorActiveTime = register(0x0018, 0x7014, VrRegistry.decimalString, "Detector Active Time");
    public static final DicomTag detectorActivationOffsetFromExposure = register(0x0018, 0x7016, VrRegistry.decimalString, "Detector Activation Offset From Exposure");
    public static final DicomTag detectorBinning = register(0x0018, 0x701A, VrRegistry.decimalString, "Detector Binning");
    public static final DicomTag detectorElementPhysicalSize = register(0x0018, 0x7020, VrRegistry.decimalString, "Detector Element Physical Size");
    public static final DicomTag detectorElementSpacing = register(0x0018, 0x7022, VrRegistry.decimalString, "Detector Element Spacing");
    public static final DicomTag detectorActiveShape = register(0x0018, 0x7024, VrRegistry.codeString, "Detector Active Shape");
    public static final DicomTag detectorActiveDimensions = register(0x0018, 0x7026, VrRegistry.decimalString, "Detector Active Dimension(s)");
    public static final DicomTag detectorActiveOrigin = register(0x0018, 0x7028, VrRegistry.decimalString, "Detector Active Origin");
    public static final DicomTag fieldOfViewOrigin = register(0x0018, 0x7030, VrRegistry.decimalString, "Field of View Origin");
    public static final DicomTag fieldOfViewRotation = register(0x0018, 0x7032, VrRegistry.decimalString, "Field of View Rotation");
    public static final DicomTag fieldOfViewHorizontalFlip = register(0x0018, 0x7034, VrRegistry.codeString, "Field of View Horizontal Flip");
    public static final DicomTag gridAbsorbingMaterial = register(0x0018, 0x7040, VrRegistry.longText, "Grid Absorbing Material");
    public static final DicomTag gridSpacingMaterial = register(0x0018, 0x7041, VrRegistry.longText, "Grid Spacing Material");
    public static final DicomTag gridThickness = register(0x0018, 0x7042, VrRegistry.decimalString, "Grid Thickness");
    public static final DicomTag gridPitch = register(0x0018, 0x7044, VrRegistry.decimalString, "Grid Pitch");
    public static final DicomTag gridAspectRatio = register(0x0018, 0x7046, VrRegistry.integerString, "Grid Aspect Ratio");
    public static final DicomTag gridPeriod = register(0x0018, 0x7048, VrRegistry.decimalString, "Grid Period");
    public static final DicomTag gridFocalDistance = register(0x0018, 0x704C, VrRegistry.decimalString, "Grid Focal Distance");
    public static final DicomTag filterMaterial = register(0x0018, 0x7050, VrRegistry.longText, "Filter Material");
    public static final DicomTag filterThicknessMinimum = register(0x0018, 0x7052, VrRegistry.decimalString, "Filter Thickness Minimum");
    public static final DicomTag filterThicknessMaximum = register(0x0018, 0x7054, VrRegistry.decimalString, "Filter Thickness Maximum");
    /**
     * Exposure Control Mode is a code string such as MANUAL or AUTOMATIC. Phototimer Setting
     * (0x7065) gives the setting used by automatic control, and Exposure Status (0x7064) says
     * whether the exposure ended normally.
     */
    public static final DicomTag exposureControlMode = register(0x0018, 0x7060, VrRegistry.codeString, "Exposure Control Mode");
    public static final DicomTag exposureControlModeDescription = register(0x0018, 0x7062, VrRegistry.longText, "Exposure Control Mode Description");
    public static final DicomTag exposureStatus = register(0x0018, 0x7064, VrRegistry.codeString, "Exposure Status");
    public static final DicomTag phototimerSetting = register(0x0018, 0x7065, VrRegistry.decimalString, "Phototimer Setting");
    /**
     * Group 0x0020 ties instances together. Study Instance UID (0x000D) and Series Instance UID
     * (0x000E) place each instance under one study and one series, so grouping objects by these
     * two values rebuilds the study and series tree.
     */
    public static final DicomTag studyInstanceUid = register(0x0020, 0x000D, VrRegistry.uniqueIdentifier, "Study Instance Uid");
    public static final DicomTag seriesInstanceUid = register(0x0020, 0x000E, VrRegistry.uniqueIdentifier, "Series Instance Uid");
    public static final DicomTag studyId = register(0x0020, 0x0010, VrRegistry.shortString, "Study Id");
    public static final DicomTag seriesNumber = register(0x0020, 0x0011, VrRegistry.integerString, "Series Number");
    public static final DicomTag acquisitionNumber = register(0x0020, 0x0012, VrRegistry.integerString, "Acquisition Number");
    /**
     * Instance Number is an integer string that is often used to order the images of a series. It
     * is not required to be unique or to follow spatial order; sorting along the slice normal
     * using imagePositionPatient is the geometric alternative.
     */
    public static final DicomTag instanceNumber = register(0x0020, 0x0013, VrRegistry.integerString, "Instance Number");
    public static final DicomTag isotopeNumber = register(0x0020, 0x0014, VrRegistry.integerString, "Isotope Number");
    public static final DicomTag phaseNumber = register(0x0020, 0x0015, VrRegistry.integerString, "Phase Number");
    public static final DicomTag intervalNumber = register(0x0020, 0x0016, VrRegistry.integerString, "Interval Number");
    public static final DicomTag timeSlotNumber = register(0x0020, 0x0017, VrRegistry.integerString, "time Slot Number");
    public static final DicomTag angleNumber = register(0x0020, 0x0018, VrRegistry.integerString, "Angle Number");
    public static final DicomTag patientOrientation = register(0x0020, 0x0020, VrRegistry.codeString, "Patient Orientation");
    public static final DicomTag overlayNumber = register(0x0020, 0x0022, VrRegistry.unsignedShort, "Overlay Number");
    public static final DicomTag curveNumber = register(0x0020, 0x0024, VrRegistry.unsignedShort, "Curve Number");
    /**
     * Image Position at 0x0030 is a separate element from Image Position (Patient) at 0x0032. Both
     * are registered as decimal strings, but only the second is defined in the patient coordinate
     * system, so their values are not interchangeable.
     */
    public static final DicomTag imagePosition = register(0x0020, 0x0030, VrRegistry.decimalString, "Image Position");
    /**
     * Image Position (Patient) gives x\y\z in millimetres for the centre of the first transmitted
     * pixel. With orientation 1\0\0\0\1\0, the slice normal is the cross product (0,0,1). A
     * slice's place along the stack is then the dot product of its position with that normal, so
     * position -120\-120\35 gives 35.
     */
    public static final DicomTag imagePositionPatient = register(0x0020, 0x0032, VrRegistry.decimalString, "Image Position (Patient)");
    /**
     * Image Orientation (Patient) holds six direction cosines, the row direction first and then
     * the column direction. Each triple is meant to have unit length and the two to be
     * perpendicular. Values parsed from decimal text are only approximately so, which comparisons
     * should allow for.
     */
    public static final DicomTag imageOrientationPatient = register(0x0020, 0x0037, VrRegistry.decimalString, "Image Orientation (Patient)");
    public static final DicomTag location = register(0x0020, 0x0050, VrRegistry.decimalString, "Location");
    /**
     * Frame of Reference UID marks images that share one patient coordinate system. Positions and
     * orientations from two series can be compared directly only when this UID matches.
     */
    public static final DicomTag frameOfReferenceUid = register(0x0020, 0x0052, VrRegistry.uniqueIdentifier, "Frame of Reference Uid");
    public static final DicomTag laterality = register(0x0020, 0x0060, VrRegistry.codeString, "Laterality");
    public static final DicomTag imageGeometryType = register(0x0020, 0x0070, VrRegistry.longString, "Image Geometry Type");
    public static final DicomTag maskingImage = register(0x0020, 0x0080, VrRegistry.uniqueIdentifier, "Masking Image");
    public static final DicomTag temporalPositionIdentifier = register(0x0020, 0x0100, VrRegistry.integerString, "temporal Position Identifier");
    public static final DicomTag numberOfTemporalPositions = register(0x0020, 0x0105, VrRegistry.integerString, "Number of Temporal Positions");
    public static final DicomTag temporalResolution = register(0x0020, 0x0110, VrRegistry.decimalString, "temporal Resolution");
    /**
     * Series in Study, Images in Acquisition and Acquisitions in Study are integer-string counts.
     * The Number of Patient/Study Related elements (0x1200 to 0x1208) are counts returned in query
     * responses, for example all instances across all series of a study.
     */
    public static final DicomTag seriesInStudy = register(0x0020, 0x1000, VrRegistry.integerString, "Series in Study");
    public static final DicomTag imagesInAcquisition = register(0x0020, 0x1002, VrRegistry.integerString, "Images in Acquisition");
    public static final DicomTag acquisitionsInStudy = register(0x0020, 0x1004, VrRegistry.integerString, "Acquisitions in Study");
    public static final DicomTag positionReferenceIndicator = register(0x0020, 0x1040, VrRegistry.longString, "Position Reference Indicator");
    public static final DicomTag sliceLocation = register(0x0020, 0x1041, VrRegistry.decimalString, "Slice Location");
    public static final DicomTag otherStudyNumbers = register(0x0020, 0x1070, VrRegistry.integerString, "Other Study Numbers");
    public static final DicomTag numberOfPatientRelatedStudies = register(0x0020, 0x1200, VrRegistry.integerString, "Number of Patient Related Studies");
    public static final DicomTag numberOfPatientRelatedSeries = register(0x0020, 0x1202, VrRegistry.integerString, "Number of Patient Related Series");
    public static final DicomTag numberOfPatientRelatedInstances = register(0x0020, 0x1204, VrRegistry.integerString, "Number of Patient Related Instances");
    public static final DicomTag numberOfStudyRelatedSeries = register(0x0020, 0x1206, VrRegistry.integerString, "Number of Study Related Series");
    public static final DicomTag numberOfStudyRelatedInstances = register(0x0020, 0x1208, VrRegistry.integerString, "Number of Study Related Instances");
    public static final DicomTag imageComments = register(0x0020, 0x4000, VrRegistry.longText, "Image Comments");
    /**
     * Group 0x0028 describes the pixel data. Samples per Pixel is 1 for monochrome and 3 for
     * colour. With 3 samples, Planar Configuration 0 stores R,G,B interleaved per pixel, and 1
     * stores a full plane of each colour in turn. Both are binary unsignedShort values.
     */
    public static final DicomTag samplesPerPixel = register(0x0028, 0x0002, VrRegistry.unsignedShort, "Samples per Pixel.");
    /**
     * Photometric Interpretation is a code string such as MONOCHROME1, MONOCHROME2, RGB, PALETTE
     * COLOR or YBR_FULL. MONOCHROME1 displays the minimum value as white, the reverse of
     * MONOCHROME2. PALETTE COLOR relies on the red, green and blue lookup table descriptors and
     * data registered below.
     */
    public static final DicomTag photometricInterpretation = register(0x0028, 0x0004, VrRegistry.codeString, "Photometric Interpretation.");
    public static final DicomTag planarConfiguration = register(0x0028, 0x0006, VrRegistry.unsignedShort, "Planar Configuration.");
    /**
     * Number of Frames is an integer string, whereas Rows and Columns are binary. An uncompressed
     * frame takes rows * columns * samples * bitsAllocated / 8 bytes, for example 512 * 512 * 1 *
     * 16 / 8 = 524288. The pixel data length is that size times the number of frames.
     */
    public static final DicomTag numberOfFrames = register(0x0028, 0x0008, VrRegistry.integerString, "Number of Frames.");
    /**
     * Frame Increment Pointer uses the attributeTag descriptor, so its value is itself a tag,
     * stored as group then element. A value of 0018,1063 points at the frameTime constant above
     * and 0018,1065 at frameTimeVector, which is how a multi-frame reader finds the timing of each
     * frame.
     */
    public static final DicomTag frameIncrementPointer = register(0x0028, 0x0009, VrRegistry.attributeTag, "Frame Increment Pointer");
    /**
     * Rows and Columns are unsignedShort, so each is at most 65535. Rows is the image height and
     * Columns the width. Pixel offsets follow row * columns + column, so pixel (10, 20) in a
     * 512-column image is at index 10 * 512 + 20 = 5140.
     */
    public static final DicomTag numberOfRowsInTheImage = register(0x0028, 0x0010, VrRegistry.unsignedShort, "Number of rows in the image.");
    public static final DicomTag numberOfColumnsInTheImage = register(0x0028, 0x0011, VrRegistry.unsignedShort, "Number of columns in the image.");
    /**
     * Pixel Spacing holds two decimal values in millimetres: the distance between row centres,
     * then between column centres. With 0.7\0.7 and 512 columns, one row spans 512 * 0.7 = 358.4
     * mm. The row-first order matters for non-square pixels such as 0.5\0.8.
     */
    public static final DicomTag pixelSpacing = register(0x0028, 0x0030, VrRegistry.decimalString, "Pixel Spacing");
    public static final DicomTag zoomFactor = register(0x0028, 0x0031, VrRegistry.decimalString, "Zoom Factor");
    public static final DicomTag zoomCenter = register(0x0028, 0x0032, VrRegistry.decimalString, "Zoom Center");
    public static final DicomTag pixelAspectRatio = register(0x0028, 0x0034, VrRegistry.integerString, "Pixel Aspect Ratio");
    public static final DicomTag correctedImage = register(0x0028, 0x0051, VrRegistry.codeString, "Corrected Image");
    /**
     * Bits Allocated, Bits Stored and High Bit describe how a sample sits in its container. With
     * 16 allocated, 12 stored and high bit 11, the value occupies bits 0 to 11, and bits 12 to 15
     * must be masked off. High Bit is normally Bits Stored - 1.
     */
    public static final DicomTag bitsAllocated = register(0x0028, 0x0100, VrRegistry.unsignedShort, "Bits Allocated.");
    public static final DicomTag bitsStored = register(0x0028, 0x0101, VrRegistry.unsignedShort, "Bits Stored.");
    public static final DicomTag highBit = register(0x0028, 0x0102, VrRegistry.unsignedShort, "High Bit.");
    /**
     * Pixel Representation is 0 for unsigned samples and 1 for two's complement. With 12 stored
     * bits, the signed range is -2048 to 2047, and the 12-bit pattern 0xFFF read as signed is -1.
     * A reader must therefore sign-extend from the high bit before rescaling.
     */
    public static final DicomTag pixelRepresentation = register(0x0028, 0x0103, VrRegistry.unsignedShort, "Pixel Representation.");
    public static final DicomTag smallestImagePixelValue = register(0x0028, 0x0106, VrRegistry.unsignedShort, "Smallest Image Pixel Value");
    public static final DicomTag largestImagePixelValue = register(0x0028, 0x0107, VrRegistry.unsignedShort, "Largest Image Pixel Value");
    public static final DicomTag smallestPixelValueInSeries = register(0x0028, 0x0108, VrRegistry.unsignedShort, "Smallest Pixel Value in Series");
    public static final DicomTag largestPixelValueInSeries = register(0x0028, 0x0109, VrRegistry.unsignedShort, "Largest Pixel Value in Series");
    /**
     * Pixel Padding Value marks stored values that lie outside the imaged area. Samples equal to
     * it are usually left out of statistics such as minimum and maximum and out of windowing; it
     * is registered here as unsignedShort.
     */
    public static final DicomTag pixelPaddingValue = register(0x0028, 0x0120, VrRegistry.unsignedShort, "Pixel Padding Value");
    public static final DicomTag qualityControlImage = register(0x0028, 0x0300, VrRegistry.codeString, "Quality Control Image");
    public static final DicomTag burnedInAnnotation = register(0x0028, 0x0301, VrRegistry.codeString, "Burned In Annotation");
    /**
     * Pixel Intensity Relationship is LIN or LOG. Its sign, a signedShort of +1 or -1, tells
     * whether rising pixel values mean rising or falling X-ray intensity, which affects how a
     * viewer chooses the display polarity.
     */
    public static final DicomTag pixelIntensityRelationship = register(0x0028, 0x1040, VrRegistry.codeString, "Pixel Intensity Relationship");
    public static final DicomTag pixelIntensityRelationshipSign = register(0x0028, 0x1041, VrRegistry.signedShort, "Pixel Intensity Relationship Sign");
    /**
     * Window Center and Width map rescaled values to display grey levels. Under the standard
     * linear function, values at or below c - 0.5 - (w - 1) / 2 show black and values above c -
     * 0.5 + (w - 1) / 2 show white. For c = 40 and w = 400, that is about -160 to 239. Both may
     * hold several windows, paired by position.
     */
    public static final DicomTag windowCenter = register(0x0028, 0x1050, VrRegistry.decimalString, "Window Center");
    public static final DicomTag windowWidth = register(0x0028, 0x1051, VrRegistry.decimalString, "Window Width");
    /**
     * Rescale Intercept and Slope convert stored values to output units: output = stored * slope +
     * intercept. A CT sample stored as 1000 with slope 1 and intercept -1024 becomes -24. Rescale
     * Type names the unit when the modality does not imply it. When these elements are absent,
     * slope 1 and intercept 0 are the usual assumption.
     */
    public static final DicomTag rescaleIntercept = register(0x0028, 0x1052, VrRegistry.decimalString, "Rescale Intercept");
    public static final DicomTag rescaleSlope = register(0x0028, 0x1053, VrRegistry.decimalString, "Rescale Slope");
    public static final DicomTag rescaleType = register(0x0028, 0x1054, VrRegistry.longString, "Rescale Type");
    public static final DicomTag windowCenterWidthExplanation = register(0x0028, 0x1055, VrRegistry.longString, "Window Center & Width Explanation");
    /**
     * Each palette descriptor holds three unsignedShort values: the number of entries, the first
     * stored value that is mapped, and the bits per entry. A count of 0 means 65536, since that
     * count cannot fit in 16 bits. Stored values below the first mapped value use entry 0, and
     * values past the end use the last entry.
     */
    public static final DicomTag redPaletteColorLookupTableDescriptor = register(0x0028, 0x1101, VrRegistry.unsignedShort, "Red Palette Color Lookup Table Descriptor");
    public static final DicomTag greenPaletteColorLookupTableDescriptor = register(0x0028, 0x1102, VrRegistry.unsignedShort, "Green Palette Color Lookup Table Descriptor");
    public static final DicomTag bluePaletteColorLookupTableDescriptor = register(0x0028, 0x1103, VrRegistry.unsignedShort, "Blue Palette Color Lookup Table Descriptor");
    public static final DicomTag alphaPaletteColorLookupTableDescriptor = register(0x0028, 0x1104, VrRegistry.unsignedShort, "Alpha Palette Color Lookup Table Descriptor");
    /**
     * Palette data is otherWord, one 16-bit word per entry. When the descriptor's third value is
     * 8, only 8 bits of each entry are meaningful, so readers check it before scaling entries to
     * the display range.
     */
    public static final DicomTag redPaletteColorLookupTableData = register(0x0028, 0x1201, VrRegistry.otherWord, "Red Palette Color Lookup Table Data");
    public static final DicomTag greenPaletteColorLookupTableData = register(0x0028, 0x1202, VrRegistry.otherWord, "Green Palette Color Lookup Table Data");
    public static final DicomTag bluePaletteColorLookupTableData = register(0x0028, 0x1203, VrRegistry.otherWord, "Blue Palette Color Lookup Table Data");
    public static final DicomTag alphaPaletteColorLookupTableData = register(0x0028, 0x1204, VrRegistry.otherWord, "Alpha Palette Color Lookup Table Data");
    /**
     * Lossy Image Compression is the code string 00 or 01. Once it is 01, derived images keep it,
     * because the loss of information carries forward even if later encodings are lossless.
     */
    public static final DicomTag lossyImageCompression = register(0x0028, 0x2110, VrRegistry.codeString, "Lossy Image Compression");
    /**
     * Modality LUT Sequence, when present, replaces rescale slope and intercept with a lookup
     * table. Its items carry lutDescriptor, lutExplanation or modalityLutType, and lutData. VOI
     * LUT Sequence plays the same role for windowing. Lut Descriptor has the same three-value
     * layout as the palette descriptors above.
     */
    public static final DicomTag modalityLutSequence = register(0x0028, 0x3000, VrRegistry.sequence, "Modality Lut Sequence");
    public static final DicomTag lutDescriptor = register(0x0028, 0x3002, VrRegistry.unsignedShort, "Lut Descriptor");
    public static final DicomTag lutExplanation = register(0x0028, 0x3003, VrRegistry.longString, "Lut Explanation");
    public static final DicomTag modalityLutType = register(0x0028, 0x3004, VrRegistry.longString, "Modality Lut Type");
    public static final DicomTag lutData = register(0x0028, 0x3006, VrRegistry.unsignedShort, "Lut Data");
    public static final DicomTag voiLutSequence = register(0x0028, 0x3010, VrRegistry.sequence, "VOI Lut Sequence");
    /**
     * Group 0x0032 holds study-level status and scheduling. Its date and time elements sit at
     * consecutive element numbers, date first, for example Scheduled Study Start Date 0x1000 and
     * Scheduled Study Start Time 0x1001.
     */
    public static final DicomTag studyStatusId = register(0x0032, 0x000A, VrRegistry.codeString, "Study Status Id");
    public static final DicomTag studyPriorityId = register(0x0032, 0x000C, VrRegistry.codeString, "Study Priority Id");
    public static final DicomTag studyIdIssuer = register(0x0032, 0x0012, VrRegistry.longString, "Study Id Issuer");
    public static final DicomTag studyVerifiedDate = register(0x0032, 0x0032, VrRegistry.date, "Study Verified Date");
    public static final DicomTag studyVerifiedTime = register(0x0032, 0x0033, VrRegistry.time, "Study Verified Time");
    public static final DicomTag studyReadDate = register(0x0032, 0x0034, VrRegistry.date, "Study Read Date");
    public static final DicomTag studyReadTime = register(0x0032, 0x0035, VrRegistry.time, "Study Read Time");
    public static final DicomTag scheduledStudyStartDate = register(0x0032, 0x1000, VrRegistry.date, "Scheduled Study Start Date");
    public static final DicomTag scheduledStudyStartTime = register(0x0032, 0x1001, VrRegistry.time, "Scheduled Study Start Time");
    public static final DicomTag scheduledStudyStopDate = register(0x0032, 0x1010, VrRegistry.date, "Scheduled Study Stop Date");
    public static final DicomTag scheduledStudyStopTime = register(0x0032, 0x1011, VrRegistry.time, "Scheduled Study Stop Time");
    public static final DicomTag scheduledStudyLocation = register(0x0032, 0x1020, VrRegistry.longString, "Scheduled Study Location");
    public static final DicomTag scheduledStudyLocationAeTitle = register(0x0032, 0x1021, VrRegistry.applicationEntity, "Scheduled Study Location Ae Title");
    public static final DicomTag reasonForStudy = register(0x0032, 0x1030, VrRegistry.longString, "Reason for Study");
    public static final DicomTag requestingPhysician = register(0x0032, 0x1032, VrRegistry.personName, "Requesting Physician");
    public static final DicomTag requestingService = register(0x0032, 0x1033, VrRegistry.longString, "Requesting Service");
    public static final DicomTag studyArrivalDate = register(0x0032, 0x1040, VrRegistry.date, "Study Arrival Date");
    public static final DicomTag studyArrivalTime = register(0x0032, 0x1041, VrRegistry.time, "Study Arrival Time");
    public static final DicomTag studyCompletionDate = register(0x0032, 0x1050, VrRegistry.date, "Study Completion Date");
    public static final DicomTag studyCompletionTime = register(0x0032, 0x1051, VrRegistry.time, "Study Completion Time");
    public static final DicomTag studyComponentStatusId = register(0x0032, 0x1055, VrRegistry.codeString, "Study Component Status Id");
    public static final DicomTag requestedProcedureDescription = register(0x0032, 0x1060, VrRegistry.longString, "Requested Procedure Description");
    public static final DicomTag requestedProcedureCodeSequence = register(0x0032, 0x1064, VrRegistry.sequence, "Requested Procedure Code Sequence");
    public static final DicomTag requestedContrastAgent = register(0x0032, 0x1070, VrRegistry.longString, "Requested Contrast Agent");
    public static final DicomTag studyComments = register(0x0032, 0x4000, VrRegistry.longText, "Study Comments");
    /**
     * Group 0x0040 starts with the scheduled procedure step elements (0x0001 to 0x0020). In
     * worklist data these are meant to sit inside items of scheduledProcedureStepSequence
     * (0x0100), not at the top level. The Performed Procedure Step elements from 0x0241 to 0x0280
     * record what actually took place.
     */
    public static final DicomTag scheduledStationAeTitle = register(0x0040, 0x0001, VrRegistry.applicationEntity, "Scheduled Station Ae Title");
    public static final DicomTag scheduledProcedureStepStartDate = register(0x0040, 0x0002, VrRegistry.date, "Scheduled Procedure Step Start Date");
    public static final DicomTag scheduledProcedureStepStartTime = register(0x0040, 0x0003, VrRegistry.time, "Scheduled Procedure Step Start Time");
    public static final DicomTag scheduledProcedureStepEndDate = register(0x0040, 0x0004, VrRegistry.date, "Scheduled Procedure Step End Date");
    public static final DicomTag scheduledProcedureStepEndTime = register(0x0040, 0x0005, VrRegistry.time, "Scheduled Procedure Step End Time");
    public static final DicomTag scheduledPerformingPhysiciansName = register(0x0040, 0x0006, VrRegistry.personName, "Scheduled Performing Physician's Name");
    public static final DicomTag scheduledProcedureStepDescription = register(0x0040, 0x0007, VrRegistry.longString, "Scheduled Procedure Step Description");
    public static final DicomTag scheduledProtocolCodeSequence = register(0x0040, 0x0008, VrRegistry.sequence, "Scheduled Protocol Code Sequence");
    public static final DicomTag scheduledProcedureStepId = register(0x0040, 0x0009, VrRegistry.shortString, "Scheduled Procedure Step Id");
    public static final DicomTag scheduledStationName = register(0x0040, 0x0010, VrRegistry.shortString, "Scheduled Station Name");
    public static final DicomTag scheduledProcedureStepLocation = register(0x0040, 0x0011, VrRegistry.shortString, "Scheduled Procedure Step Location");
    public static final DicomTag preMedication = register(0x0040, 0x0012, VrRegistry.longString, "Pre-Medication");
    public static final DicomTag scheduledProcedureStepStatus = register(0x0040, 0x0020, VrRegistry.codeString, "Scheduled Procedure Step Status");
    /**
     * Scheduled Procedure Step Sequence usually holds one item per step planned for a requested
     * procedure. Each item carries its own station, dates, times and description, so a request
     * with two steps yields two sets of those values.
     */
    public static final DicomTag scheduledProcedureStepSequence = register(0x0040, 0x0100, VrRegistry.sequence, "Scheduled Procedure Step Sequence");
    public static final DicomTag referencedNonImageCompositeSopInstanceSequence = register(0x0040, 0x0220, VrRegistry.sequence, "Referenced Non-Image Composite Sop Instance Sequence");
    public static final DicomTag performedStationAeTitle = register(0x0040, 0x0241, VrRegistry.applicationEntity, "Performed Station Ae Title");
    public static final DicomTag performedStationName = register(0x0040, 0x0242, VrRegistry.shortString, "Performed Station Name");
    public static final DicomTag performedLocation = register(0x0040, 0x0243, VrRegistry.shortString, "Performed Location");
    public static final DicomTag performedProcedureStepStartDate = register(0x0040, 0x0244, VrRegistry.date, "Performed Procedure Step Start Date");
    public static final DicomTag performedProcedureStepStartTime = register(0x0040, 0x0245, VrRegistry.time, "Performed Procedure Step Start Time");
    public static final DicomTag performedProcedureStepEndDate = register(0x0040, 0x0250, VrRegistry.date, "Performed Procedure Step End Date");
    public static final DicomTag performedProcedureStepEndTime = register(0x0040, 0x0251, VrRegistry.time, "Performed Procedure Step End Time");
    public static final DicomTag performedProcedureStepStatus = register(0x0040, 0x0252, VrRegistry.codeString, "Performed Procedure Step Status");
    public static final DicomTag performedProcedureStepId = register(0x0040, 0x0253, VrRegistry.shortString, "Performed Procedure Step Id");
    public static final DicomTag performedProcedureStepDescription = register(0x0040, 0x0254, VrRegistry.longString, "Performed Procedure Step Description");
    public static final DicomTag performedProcedureTypeDescription = register(0x0040, 0x0255, VrRegistry.longString, "Performed Procedure Type Description");
    public static final DicomTag performedProtocolCodeSequence = register(0x0040, 0x0260, VrRegistry.sequence, "Performed Protocol Code Sequence");
    public static final DicomTag scheduledStepAttributesSequence = register(0x0040, 0x0270, VrRegistry.sequence, "Scheduled Step Attributes Sequence");
    public static final DicomTag requestAttributesSequence = register(0x0040, 0x0275, VrRegistry.sequence, "Request Attributes Sequence");
    public static final DicomTag commentsOnThePerformedProcedureStep = register(0x0040, 0x0280, VrRegistry.shortText, "Comments on the Performed Procedure Step");
    public static final DicomTag quantitySequence = register(0x0040, 0x0293, VrRegistry.sequence, "Quantity Sequence");
    public static final DicomTag quantity = register(0x0040, 0x0294, VrRegistry.decimalString, "quantity");
    public static final DicomTag measuringUnitsSequence = register(0x0040, 0x0295, VrRegistry.sequence, "Measuring Units Sequence");
    public static final DicomTag billingItemSequence = register(0x0040, 0x0296, VrRegistry.sequence, "Billing Item Sequence");
    /**
     * Total Time of Fluoroscopy, Total Number of Exposures, Entrance Dose and Exposed Area are
     * unsignedShort, so each is capped at 65535 in its unit. Entrance Dose in mGy at 0x8302 is a
     * separate decimal-string element that can carry fractional values the integer one cannot.
     */
    public static final DicomTag totalTimeOfFluoroscopy = register(0x0040, 0x0300, VrRegistry.unsignedShort, "Total Time of Fluoroscopy");
    public static final DicomTag totalNumberOfExposures = register(0x0040, 0x0301, VrRegistry.unsignedShort, "Total Number of Exposures");
    public static final DicomTag entranceDose = register(0x0040, 0x0302, VrRegistry.unsignedShort, "Entrance Dose");
    public static final DicomTag exposedArea = register(0x0040, 0x0303, VrRegistry.unsignedShort, "Exposed Area");
    public static final DicomTag distanceSourceToEntrance = register(0x0040, 0x0306, VrRegistry.decimalString, "Distance Source to Entrance");
    public static final DicomTag distanceSourceToSupport = register(0x0040, 0x0307, VrRegistry.decimalString, "Distance Source to Support");
    public static final DicomTag commentsOnRadiationDose = register(0x0040, 0x0310, VrRegistry.shortText, "Comments on Radiation Dose");
    public static final DicomTag xRayOutput = register(0x0040, 0x0312, VrRegistry.decimalString, "X-Ray Output");
    public static final DicomTag halfValueLayer = register(0x0040, 0x0314, VrRegistry.decimalString, "half Value Layer");
    public static final DicomTag organDose = register(0x0040, 0x0316, VrRegistry.decimalString, "Organ Dose");
    public static final DicomTag organExposed = register(0x0040, 0x0318, VrRegistry.codeString, "Organ Exposed");
    public static final DicomTag billingProcedureStepSequence = register(0x0040, 0x0320, VrRegistry.sequence, "Billing Procedure Step Sequence");
    public static final DicomTag filmConsumptionSequence = register(0x0040, 0x0321, VrRegistry.sequence, "Film Consumption Sequence");
    public static final DicomTag billingSuppliesAndDevicesSequence = register(0x0040, 0x0324, VrRegistry.sequence, "Billing Supplies and Devices Sequence");
    public static final DicomTag referencedProcedureStepSequence = register(0x0040, 0x0330, VrRegistry.sequence, "Referenced Procedure Step Sequence");
    public static final DicomTag performedSeriesSequence = register(0x0040, 0x0340, VrRegistry.sequence, "Performed Series Sequence");
    public static final DicomTag commentsOnTheScheduledProcedureStep = register(0x0040, 0x0400, VrRegistry.longText, "Comments on the Scheduled Procedure Step");
    /**
     * The specimen and slide elements (0x050A to 0x08EA) describe specimens imaged in microscopy.
     * The X, Y and Z offsets in the slide coordinate system are decimal strings in millimetres and
     * belong inside items of imageCenterPointCoordinatesSequence.
     */
    public static final DicomTag specimenAccessionNumber = register(0x0040, 0x050A, VrRegistry.longString, "Specimen Accession Number");
    public static final DicomTag specimenSequence = register(0x0040, 0x0550, VrRegistry.sequence, "Specimen Sequence");
    public static final DicomTag specimenIdentifier = register(0x0040, 0x0551, VrRegistry.longString, "Specimen Identifier");
    public static final DicomTag acquisitionContextSequence = register(0x0040, 0x0555, VrRegistry.sequence, "Acquisition Context Sequence");
    public static final DicomTag acquisitionContextDescription = register(0x0040, 0x0556, VrRegistry.shortText, "Acquisition Context Description");
    public static final DicomTag specimenTypeCodeSequence = register(0x0040, 0x059A, VrRegistry.sequence, "Specimen Type Code Sequence");
    public static final DicomTag slideIdentifier = register(0x0040, 0x06FA, VrRegistry.longString, "Slide Identifier");
    public static final DicomTag imageCenterPointCoordinatesSequence = register(0x0040, 0x071A, VrRegistry.sequence, "Image Center Point Coordinates Sequence");
    public static final DicomTag xOffsetInSlideCoordinateSystem = register(0x0040, 0x072A, VrRegistry.decimalString, "X Offset in Slide Coordinate System");
    public static final DicomTag yOffsetInSlideCoordinateSystem = register(0x0040, 0x073A, VrRegistry.decimalString, "Y Offset in Slide Coordinate System");
    public static final DicomTag zOffsetInSlideCoordinateSystem = register(0x0040, 0x074A, VrRegistry.decimalString, "Z Offset in Slide Coordinate System");
    public static final DicomTag pixelSpacingSequence = register(0x0040, 0x08D8, VrRegistry.sequence, "Pixel Spacing Sequence");
    public static final DicomTag coordinateSystemAxisCodeSequence = register(0x0040, 0x08DA, VrRegistry.sequence, "Coordinate System Axis Code Sequence");
    public static final DicomTag measurementUnitsCodeSequence = register(0x0040, 0x08EA, VrRegistry.sequence, "Measurement Units Code Sequence");
    /**
     * The requested procedure and imaging service request elements come from the order. The placer
     * and filler order numbers exist twice, as retired shortString elements at 0x2006 and 0x2007
     * and as longString elements at 0x2016 and 0x2017, and both forms have constants here.
     */
    public static final DicomTag requestedProcedureId = register(0x0040, 0x1001, VrRegistry.shortString, "Requested Procedure Id");
    public static final DicomTag reasonForTheRequestedProcedure = register(0x0040, 0x1002, VrRegistry.longString, "Reason for the Requested Procedure");
    public static final DicomTag requestedProcedurePriority = register(0x0040, 0x1003, VrRegistry.shortString, "Requested Procedure Priority");
    public static final DicomTag patientTransportArrangements = register(0x0040, 0x1004, VrRegistry.longString, "Patient Transport Arrangements");
    public static final DicomTag requestedProcedureLocation = register(0x0040, 0x1005, VrRegistry.longString, "Requested Procedure Location");
    public static final DicomTag placerOrderNumberProcedure = register(0x0040, 0x1006, VrRegistry.shortString, "Placer Order Number / Procedure");
    public static final DicomTag fillerOrderNumberProcedure = register(0x0040, 0x1007, VrRegistry.shortString, "Filler Order Number / Procedure");
    public static final DicomTag confidentialityCode = register(0x0040, 0x1008, VrRegistry.longString, "Confidentiality Code");
    public static final DicomTag reportingPriority = register(0x0040, 0x1009, VrRegistry.shortString, "Reporting Priority");
    /**
     * Names of Intended Recipients of Results is a multi-valued person name, each name with its
     * own caret components. Order Entered By is single-valued.
     */
    public static final DicomTag namesOfIntendedRecipientsOfResults = register(0x0040, 0x1010, VrRegistry.personName, "Names of Intended Recipients of Results");
    public static final DicomTag requestedProcedureComments = register(0x0040, 0x1400, VrRegistry.longText, "Requested Procedure Comments");
    public static final DicomTag reasonForTheImagingServiceRequest = register(0x0040, 0x2001, VrRegistry.longString, "Reason for the Imaging Service Request");
    public static final DicomTag issueDateOfImagingServiceRequest = register(0x0040, 0x2004, VrRegistry.date, "Issue Date of Imaging Service Request");
    public static final DicomTag issueTimeOfImagingServiceRequest = register(0x0040, 0x2005, VrRegistry.time, "Issue Time of Imaging Service Request");
    public static final DicomTag placerOrderNumberImagingServiceRequestRetired = register(0x0040, 0x2006, VrRegistry.shortString, "Placer Order Number / Imaging Service Request (Retired)");
    public static final DicomTag fillerOrderNumberImagingServiceRequestRetired = register(0x0040, 0x2007, VrRegistry.shortString, "Filler Order Number / Imaging Service Request (Retired)");
    public static final DicomTag orderEnteredBy = register(0x0040, 0x2008, VrRegistry.personName, "Order Entered By");
    public static final DicomTag orderEnterersLocation = register(0x0040, 0x2009, VrRegistry.shortString, "Order Enterer's Location");
    public static final DicomTag orderCallbackPhoneNumber = register(0x0040, 0x2010, VrRegistry.shortString, "Order Callback Phone Number");
    public static final DicomTag placerOrderNumberImagingServiceRequest = register(0x0040, 0x2016, VrRegistry.longString, "Placer Order Number / Imaging Service Request");
    public static final DicomTag fillerOrderNumberImagingServiceRequest = register(0x0040, 0x2017, VrRegistry.longString, "Filler Order Number / Imaging Service Request");
    public static final DicomTag imagingServiceRequestComments = register(0x0040, 0x2400, VrRegistry.longText, "Imaging Service Request Comments");
    public static final DicomTag confidentialityConstraintOnPatientDataDescription = register(0x0040, 0x3001, VrRegistry.longString, "Confidentiality Constraint on Patient Data Description");
    public static final DicomTag entranceDoseInMGy = register(0x0040, 0x8302, VrRegistry.decimalString, "Entrance Dose in mGy");
    /**
     * Relationship Type, Value Type, Concept Name Code Sequence and Content Sequence build
     * structured report trees. Each content item has a value type such as TEXT, NUM, CODE or
     * CONTAINER, a concept name, and a value in the matching element. A CONTAINER item nests
     * children in its own Content Sequence, each stating its relationship to the parent, such as
     * CONTAINS.
     */
    public static final DicomTag relationshipType = register(0x0040, 0xA010, VrRegistry.codeString, "Relationship Type");
    public static final DicomTag verifyingOrganization = register(0x0040, 0xA027, VrRegistry.longString, "Verifying Organization");
    /**
     * Verification and observation date-times use the dateTime descriptor, which puts date, time
     * and an optional UTC offset into one string. Trailing components may be left off, so a value
     * can be as short as a year.
     */
    public static final DicomTag verificationDateTime = register(0x0040, 0xA030, VrRegistry.dateTime, "Verification Date Time");
    public static final DicomTag observationDateTime = register(0x0040, 0xA032, VrRegistry.dateTime, "Observation Date Time");
    public static final DicomTag valueType = register(0x0040, 0xA040, VrRegistry.codeString, "Value Type");
    public static final DicomTag conceptNameCodeSequence = register(0x0040, 0xA043, VrRegistry.sequence, "Concept Name Code Sequence");
    public static final DicomTag continuityOfContent = register(0x0040, 0xA050, VrRegistry.codeString, "Continuity Of Content");
    public static final DicomTag verifyingObserverSequence = register(0x0040, 0xA073, VrRegistry.sequence, "Verifying Observer Sequence");
    public static final DicomTag verifyingObserverName = register(0x0040, 0xA075, VrRegistry.personName, "Verifying Observer Name");
    public static final DicomTag verifyingObserverIdentificationCodeSequence = register(0x0040, 0xA088, VrRegistry.sequence, "Verifying Observer Identification Code Sequence");
    public static final DicomTag referencedWaveformChannels = register(0x0040, 0xA0B0, VrRegistry.unsignedShort, "Referenced Waveform Channels");
    /**
     * Date Time, Date, Time, Person Name and UID at 0xA120 to 0xA124 carry the values of
     * structured report content items with the corresponding value types. Each is registered with
     * the descriptor that matches its type.
     */
    public static final DicomTag dateTime = register(0x0040, 0xA120, VrRegistry.dateTime, "DateTime");
    public static final DicomTag date = register(0x0040, 0xA121, VrRegistry.date, "Date");
    public static final DicomTag time = register(0x0040, 0xA122, VrRegistry.time, "Time");
    public static final DicomTag personName = register(0x0040, 0xA123, VrRegistry.personName, "Person Name");
    public static final DicomTag uid = register(0x0040, 0xA124, VrRegistry.uniqueIdentifier, "Uid");
    public static final DicomTag temporalRangeType = register(0x0040, 0xA130, VrRegistry.codeString, "Temporal Range Type");
    /**
     * Referenced Sample Positions, Frame Numbers, Time Offsets and DateTime are the alternative
     * ways for a temporal coordinate item to point into a waveform or multi-frame image. Temporal
     * Range Type (POINT, SEGMENT and similar) says how to read the listed values.
     */
    public static final DicomTag referencedSamplePositions = register(0x0040, 0xA132, VrRegistry.unsignedLong, "Referenced Sample Positions");
    public static final DicomTag referencedFrameNumbers = register(0x0040, 0xA136, VrRegistry.unsignedShort, "Referenced Frame Numbers");
    public static final DicomTag referencedTimeOffsets = register(0x0040, 0xA138, VrRegistry.decimalString, "Referenced Time Offsets");
    public static final DicomTag referencedDateTime = register(0x0040, 0xA13A, VrRegistry.dateTime, "Referenced DateTime");
    /**
     * Text Value uses unlimitedText, which is limited only by the length field. It is
     * single-valued, so backslashes inside report text are kept as characters.
     */
    public static final DicomTag textValue = register(0x0040, 0xA160, VrRegistry.unlimitedText, "Text Value");
    public static final DicomTag conceptCodeSequence = register(0x0040, 0xA168, VrRegistry.sequence, "Concept Code Sequence");
    public static final DicomTag annotationGroupNumber = register(0x0040, 0xA180, VrRegistry.unsignedShort, "Annotation Group Number");
    public static final DicomTag modifierCodeSequence = register(0x0040, 0xA195, VrRegistry.sequence, "Modifier Code Sequence");
    /**
     * Measured Value Sequence holds the value of a NUM content item. Its item contains
     * numericValue, a decimal string, and measurementUnitsCodeSequence for the unit, so 12.5 with
     * a coded unit of mm means 12.5 millimetres.
     */
    public static final DicomTag measuredValueSequence = register(0x0040, 0xA300, VrRegistry.sequence, "Measured Value Sequence");
    public static final DicomTag numericValue = register(0x0040, 0xA30A, VrRegistry.decimalString, "Numeric Value");
    public static final DicomTag predecessorDocumentsSequence = register(0x0040, 0xA360, VrRegistry.sequence, "Predecessor Documents Sequence");
    public static final DicomTag referencedRequestSequence = register(0x0040, 0xA370, VrRegistry.sequence, "Referenced Request Sequence");
    public static final DicomTag performedProcedureCodeSequence = register(0x0040, 0xA372, VrRegistry.sequence, "Performed Procedure Code Sequence");
    public static final DicomTag currentRequestedProcedureEvidenceSequence = register(0x0040, 0xA375, VrRegistry.sequence, "Current Requested Procedure Evidence Sequence");
    public static final DicomTag pertinentOtherEvidenceSequence = register(0x0040, 0xA385, VrRegistry.sequence, "Pertinent Other Evidence Sequence");
    /**
     * Completion Flag (PARTIAL or COMPLETE) and Verification Flag (UNVERIFIED or VERIFIED)
     * describe a structured report document as a whole. verificationDateTime and
     * verifyingObserverSequence above record when and by whom it was verified.
     */
    public static final DicomTag completionFlag = register(0x0040, 0xA491, VrRegistry.codeString, "Completion Flag");
    public static final DicomTag completionFlagDescription = register(0x0040, 0xA492, VrRegistry.longString, "Completion Flag Description");
    public static final DicomTag verificationFlag = register(0x0040, 0xA493, VrRegistry.codeString, "Verification Flag");
    public static final DicomTag contentTemplateSequence = register(0x0040, 0xA504, VrRegistry.sequence, "Content Template Sequence");
    public static final DicomTag identicalDocumentsSequence = register(0x0040, 0xA525, VrRegistry.sequence, "Identical Documents Sequence");
    public static final DicomTag contentSequence = register(0x0040, 0xA730, VrRegistry.sequence, "Content Sequence");
    public static final DicomTag waveformAnnotationSequence = register(0x0040, 0xB020, VrRegistry.sequence, "Waveform Annotation Sequence");
    /**
     * Template Identifier is a code string, while the template version elements use the dateTime
     * descriptor. Versions are therefore compared as date-time strings, not as numbers.
     */
    public static final DicomTag templateIdentifier = register(0x0040, 0xDB00, VrRegistry.codeString, "Template Identifier");
    public static final DicomTag templateVersion = register(0x0040, 0xDB06, VrRegistry.dateTime, "Template Version");
    public static final DicomTag templateLocalVersion = register(0x0040, 0xDB07, VrRegistry.dateTime, "Template Local Version");
    public static final DicomTag templateExtensionFlag = register(0x0040, 0xDB0B, VrRegistry.codeString, "Template Extension Flag");
    public static final DicomTag templateExtensionOrganizationUid = register(0x0040, 0xDB0C, VrRegistry.uniqueIdentifier, "Template Extension Organization Uid");
    public static final DicomTag templateExtensionCreatorUid = register(0x0040, 0xDB0D, VrRegistry.uniqueIdentifier, "Template Extension Creator Uid");
    /**
     * Referenced Content Item Identifier is a multi-valued unsignedLong path of 1-based positions
     * through nested content sequences. 1\3\2 means the second child of the third child of the
     * root item.
     */
    public static final DicomTag referencedContentItemIdentifier = register(0x0040, 0xDB73, VrRegistry.unsignedLong, "Referenced Content Item Identifier");
    /**
     * Group 0x0054 holds nuclear medicine and PET attributes. The energy window, detector, phase,
     * rotation, R-R, time slot, slice and time slice elements come as vector, count and, for most
     * of them, information sequence, for example detectorVector, numberOfDetectors and
     * detectorInformationSequence.
     */
    public static final DicomTag numberOfEnergyWindows = register(0x0054, 0x0011, VrRegistry.unsignedShort, "Number of Energy Windows");
    public static final DicomTag energyWindowInformationSequence = register(0x0054, 0x0012, VrRegistry.sequence, "Energy Window Information Sequence");
    public static final DicomTag energyWindowRangeSequence = register(0x0054, 0x0013, VrRegistry.sequence, "Energy Window Range Sequence");
    public static final DicomTag energyWindowLowerLimit = register(0x0054, 0x0014, VrRegistry.decimalString, "Energy Window Lower Limit");
    public static final DicomTag energyWindowUpperLimit = register(0x0054, 0x0015, VrRegistry.decimalString, "Energy Window Upper Limit");
    public static final DicomTag radiopharmaceuticalInformationSequence = register(0x0054, 0x0016, VrRegistry.sequence, "Radiopharmaceutical Information Sequence");
    public static final DicomTag residualSyringeCounts = register(0x0054, 0x0017, VrRegistry.integerString, "Residual Syringe Counts");
    public static final DicomTag energyWindowName = register(0x0054, 0x0018, VrRegistry.shortString, "Energy Window Name");
    /**
     * Each vector in this group has one unsignedShort entry per frame, giving the 1-based index of
     * the detector, phase, rotation, interval, time slot, slice or view that frame belongs to. For
     * 2 detectors and 64 frames, Detector Vector has 64 values, each 1 or 2, and Number of
     * Detectors is 2.
     */
    public static final DicomTag detectorVector = register(0x0054, 0x0020, VrRegistry.unsignedShort, "Detector Vector");
    public static final DicomTag numberOfDetectors = register(0x0054, 0x0021, VrRegistry.unsignedShort, "Number of Detectors");
    public static final DicomTag detectorInformationSequence = register(0x0054, 0x0022, VrRegistry.sequence, "Detector Information Sequence");
    public static final DicomTag phaseVector = register(0x0054, 0x0030, VrRegistry.unsignedShort, "Phase Vector");
    public static final DicomTag numberOfPhases = register(0x0054, 0x0031, VrRegistry.unsignedShort, "Number of Phases");
    public static final DicomTag phaseInformationSequence = register(0x0054, 0x0032, VrRegistry.sequence, "Phase Information Sequence");
    public static final DicomTag numberOfFramesInPhase = register(0x0054, 0x0033, VrRegistry.unsignedShort, "Number of Frames in Phase");
    public static final DicomTag phaseDelay = register(0x0054, 0x0036, VrRegistry.integerString, "Phase Delay");
    public static final DicomTag pauseBetweenFrames = register(0x0054, 0x0038, VrRegistry.integerString, "Pause Between Frames");
    public static final DicomTag phaseDescription = register(0x0054, 0x0039, VrRegistry.codeString, "Phase Description");
    public static final DicomTag rotationVector = register(0x0054, 0x0050, VrRegistry.unsignedShort, "Rotation Vector");
    public static final DicomTag numberOfRotations = register(0x0054, 0x0051, VrRegistry.unsignedShort, "Number of Rotations");
    public static final DicomTag rotationInformationSequence = register(0x0054, 0x0052, VrRegistry.sequence, "Rotation Information Sequence");
    public static final DicomTag numberOfFramesInRotation = register(0x0054, 0x0053, VrRegistry.unsignedShort, "Number of Frames in Rotation");
    public static final DicomTag rRIntervalVector = register(0x0054, 0x0060, VrRegistry.unsignedShort, "R-R Interval Vector");
    public static final DicomTag numberOfRRIntervals = register(0x0054, 0x0061, VrRegistry.unsignedShort, "Number of R-R Intervals");
    public static final DicomTag gatedInformationSequence = register(0x0054, 0x0062, VrRegistry.sequence, "Gated Information Sequence");
    public static final DicomTag dataInformationSequence = register(0x0054, 0x0063, VrRegistry.sequence, "Data Information Sequence");
    public static final DicomTag timeSlotVector = register(0x0054, 0x0070, VrRegistry.unsignedShort, "Time Slot Vector");
    public static final DicomTag numberOfTimeSlots = register(0x0054, 0x0071, VrRegistry.unsignedShort, "Number of Time Slots");
    public static final DicomTag timeSlotInformationSequence = register(0x0054, 0x0072, VrRegistry.sequence, "Time Slot Information Sequence");
    public static final DicomTag timeSlotTime = register(0x0054, 0x0073, VrRegistry.decimalString, "time Slot Time");
    public static final DicomTag sliceVector = register(0x0054, 0x0080, VrRegistry.unsignedShort, "Slice Vector");
    public static final DicomTag numberOfSlices = register(0x0054, 0x0081, VrRegistry.unsignedShort, "Number of Slices");
    public static final DicomTag angularViewVector = register(0x0054, 0x0090, VrRegistry.unsignedShort, "Angular View Vector");
    public static final DicomTag timeSliceVector = register(0x0054, 0x0100, VrRegistry.unsignedShort, "Time Slice Vector");
    public static final DicomTag numberOfTimeSlices = register(0x0054, 0x0101, VrRegistry.unsignedShort, "Number of Time Slices");
    public static final DicomTag startAngle = register(0x0054, 0x0200, VrRegistry.decimalString, "Start Angle");
    public static final DicomTag typeOfDetectorMotion = register(0x0054, 0x0202, VrRegistry.codeString, "Type of Detector Motion");
    /**
     * Trigger Vector is an integer string listing, for each frame, the trigger time in
     * milliseconds, while Number of Triggers in Phase is binary. The two use different descriptors
     * even though they belong to the same phase data.
     */
    public static final DicomTag triggerVector = register(0x0054, 0x0210, VrRegistry.integerString, "trigger Vector");
    public static final DicomTag numberOfTriggersInPhase = register(0x0054, 0x0211, VrRegistry.unsignedShort, "Number of Triggers in Phase");
    public static final DicomTag viewCodeSequence = register(0x0054, 0x0220, VrRegistry.sequence, "View Code Sequence");
    public static final DicomTag viewModifierCodeSequence = register(0x0054, 0x0222, VrRegistry.sequence, "View Modifier Code Sequence");
    public static final DicomTag radionuclideCodeSequence = register(0x0054, 0x0300, VrRegistry.sequence, "Radionuclide Code Sequence");
    public static final DicomTag administrationRouteCodeSequence = register(0x0054, 0x0302, VrRegistry.sequence, "Administration Route Code Sequence");
    public static final DicomTag radiopharmaceuticalCodeSequence = register(0x0054, 0x0304, VrRegistry.sequence, "Radiopharmaceutical Code Sequence");
    public static final DicomTag calibrationDataSequence = register(0x0054, 0x0306, VrRegistry.sequence, "Calibration Data Sequence");
    public static final DicomTag energyWindowNumber = register(0x0054, 0x0308, VrRegistry.unsignedShort, "Energy Window Number");
    public static final DicomTag imageId = register(0x0054, 0x0400, VrRegistry.shortString, "Image Id");
    public static final DicomTag patientOrientationCodeSequence = register(0x0054, 0x0410, VrRegistry.sequence, "Patient Orientation Code Sequence");
    public static final DicomTag patientOrientationModifierCodeSequence = register(0x0054, 0x0412, VrRegistry.sequence, "Patient Orientation Modifier Code Sequence");
    public static final DicomTag patientGantryRelationshipCodeSequence = register(0x0054, 0x0414, VrRegistry.sequence, "Patient Gantry Relationship Code Sequence");
    public static final DicomTag sliceProgressionDirection = register(0x0054, 0x0500, VrRegistry.codeString, "Slice Progression Direction");
    /**
     * Series Type is a two-value code string such as STATIC\IMAGE or GATED\IMAGE. Units names the
     * unit of the rescaled pixel values, such as BQML or CNTS, which decides whether values can be
     * read as activity concentration.
     */
    public static final DicomTag seriesType = register(0x0054, 0x1000, VrRegistry.codeString, "Series Type");
    public static final DicomTag units = register(0x0054, 0x1001, VrRegistry.codeString, "Units");
    public static final DicomTag countsSource = register(0x0054, 0x1002, VrRegistry.codeString, "Counts Source");
    public static final DicomTag reprojectionMethod = register(0x0054, 0x1004, VrRegistry.codeString, "Reprojection Method");
    /**
     * The correction method elements record which corrections were applied to PET data. Decay
     * Correction is a code string such as NONE, START or ADMIN, naming the reference time to which
     * counts were corrected.
     */
    public static final DicomTag randomsCorrectionMethod = register(0x0054, 0x1100, VrRegistry.codeString, "Randoms Correction Method");
    public static final DicomTag attenuationCorrectionMethod = register(0x0054, 0x1101, VrRegistry.longString, "Attenuation Correction Method");
    public static final DicomTag decayCorrection = register(0x0054, 0x1102, VrRegistry.codeString, "Decay Correction");
    public static final DicomTag reconstructionMethod = register(0x0054, 0x1103, VrRegistry.longString, "Reconstruction Method");
    public static final DicomTag detectorLinesOfResponseUsed = register(0x0054, 0x1104, VrRegistry.longString, "Detector Lines of Response Used");
    public static final DicomTag scatterCorrectionMethod = register(0x0054, 0x1105, VrRegistry.longString, "Scatter Correction Method");
    /**
     * Axial Acceptance, Axial Mash, Transverse Mash and Detector Element Size describe PET
     * acquisition geometry. Axial Mash holds two integer values, the mashing applied for odd and
     * even planes.
     */
    public static final DicomTag axialAcceptance = register(0x0054, 0x1200, VrRegistry.decimalString, "Axial Acceptance");
    public static final DicomTag axialMash = register(0x0054, 0x1201, VrRegistry.integerString, "Axial Mash");
    public static final DicomTag transverseMash = register(0x0054, 0x1202, VrRegistry.integerString, "transverse Mash");
    public static final DicomTag detectorElementSize = register(0x0054, 0x1203, VrRegistry.decimalString, "Detector Element Size");
    public static final DicomTag coincidenceWindowWidth = register(0x0054, 0x1210, VrRegistry.decimalString, "Coincidence Window Width");
    public static final DicomTag secondaryCountsType = register(0x0054, 0x1220, VrRegistry.codeString, "Secondary Counts Type");
    /**
     * Frame Reference Time is in milliseconds from the series reference time. Decay Factor is the
     * factor already applied to the counts of a frame, so 1.05 means counts were multiplied by
     * 1.05, and dividing by it restores uncorrected values.
     */
    public static final DicomTag frameReferenceTime = register(0x0054, 0x1300, VrRegistry.decimalString, "Frame Reference Time");
    public static final DicomTag primaryCountsAccumulated = register(0x0054, 0x1310, VrRegistry.integerString, "Primary (Prompts) Counts Accumulated");
    public static final DicomTag secondaryCountsAccumulated = register(0x0054, 0x1311, VrRegistry.integerString, "Secondary Counts Accumulated");
    public static final DicomTag sliceSensitivityFactor = register(0x0054, 0x1320, VrRegistry.decimalString, "Slice Sensitivity Factor");
    public static final DicomTag decayFactor = register(0x0054, 0x1321, VrRegistry.decimalString, "Decay Factor");
    public static final DicomTag doseCalibrationFactor = register(0x0054, 0x1322, VrRegistry.decimalString, "Dose Calibration Factor");
    public static final DicomTag scatterFractionFactor = register(0x0054, 0x1323, VrRegistry.decimalString, "Scatter Fraction Factor");
    public static final DicomTag deadTimeFactor = register(0x0054, 0x1324, VrRegistry.decimalString, "Dead Time Factor");
    public static final DicomTag imageIndex = register(0x0054, 0x1330, VrRegistry.unsignedShort, "Image Index");
    public static final DicomTag countsIncluded = register(0x0054, 0x1400, VrRegistry.codeString, "Counts Included");
    public static final DicomTag deadTimeCorrectionFlag = register(0x0054, 0x1401, VrRegistry.codeString, "Dead Time Correction Flag");
    /**
     * Groups 0x2030 and 0x2050 hold annotation text and presentation LUT data. Presentation LUT
     * Shape is IDENTITY or INVERSE, the latter reversing output grey levels after windowing.
     */
    public static final DicomTag annotationPosition = register(0x2030, 0x0010, VrRegistry.unsignedShort, "Annotation Position");
    public static final DicomTag textString = register(0x2030, 0x0020, VrRegistry.longString, "Text String");
    public static final DicomTag presentationLutSequence = register(0x2050, 0x0010, VrRegistry.sequence, "Presentation Lut Sequence");
    public static final DicomTag presentationLutShape = register(0x2050, 0x0020, VrRegistry.codeString, "Presentation Lut Shape");
    public static final DicomTag referencedPresentationLutSequence = register(0x2050, 0x0500, VrRegistry.sequence, "Referenced Presentation Lut Sequence");
    /**
     * Groups 0x3002 to 0x300C cover radiotherapy. RT Image (0x3002) describes portal or simulation
     * images and machine geometry, with SAD, SSD and RT Image SID in millimetres. The image
     * magnification is SID / SAD, for example 1500 / 1000 = 1.5.
     */
    public static final DicomTag rtImageLabel = register(0x3002, 0x0002, VrRegistry.shortString, "Rt Image Label");
    public static final DicomTag rtImageName = register(0x3002, 0x0003, VrRegistry.longString, "Rt Image Name");
    public static final DicomTag rtImageDescription = register(0x3002, 0x0004, VrRegistry.shortText, "Rt Image Description");
    public static final DicomTag reportedValuesOrigin = register(0x3002, 0x000A, VrRegistry.codeString, "Reported Values Origin");
    public static final DicomTag rtImagePlane = register(0x3002, 0x000C, VrRegistry.codeString, "Rt Image Plane");
    public static final DicomTag xRayImageReceptorTranslation = register(0x3002, 0x000D, VrRegistry.decimalString, "X-Ray Image Receptor Translation");
    public static final DicomTag xRayImageReceptorAngle = register(0x3002, 0x000E, VrRegistry.decimalString, "X-Ray Image Receptor Angle");
    public static final DicomTag rtImageOrientation = register(0x3002, 0x0010, VrRegistry.decimalString, "Rt Image Orientation");
    public static final DicomTag imagePlanePixelSpacing = register(0x3002, 0x0011, VrRegistry.decimalString, "Image Plane Pixel Spacing");
    public static final DicomTag rtImagePosition = register(0x3002, 0x0012, VrRegistry.decimalString, "Rt Image Position");
    public static final DicomTag radiationMachineName = register(0x3002, 0x0020, VrRegistry.shortString, "Radiation Machine Name");
    public static final DicomTag radiationMachineSad = register(0x3002, 0x0022, VrRegistry.decimalString, "Radiation Machine Sad");
    public static final DicomTag radiationMachineSsd = register(0x3002, 0x0024, VrRegistry.decimalString, "Radiation Machine Ssd");
    public static final DicomTag rtImageSid = register(0x3002, 0x0026, VrRegistry.decimalString, "Rt Image SId");
    public static final DicomTag sourceToReferenceObjectDistance = register(0x3002, 0x0028, VrRegistry.decimalString, "Source to Reference Object Distance");
    /**
     * Fraction Number is the integer-string index of the treatment fraction in which an RT image
     * was taken. The Exposure Sequence that follows holds one item per exposure within that
     * fraction.
     */
    public static final DicomTag fractionNumber = register(0x3002, 0x0029, VrRegistry.integerString, "Fraction Number");
    public static final DicomTag exposureSequence = register(0x3002, 0x0030, VrRegistry.sequence, "Exposure Sequence");
    public static final DicomTag metersetExposure = register(0x3002, 0x0032, VrRegistry.decimalString, "Meterset Exposure");
    public static final DicomTag diaphragmPosition = register(0x3002, 0x0034, VrRegistry.decimalString, "Diaphragm Position");
    public static final DicomTag fluenceMapSequence = register(0x3002, 0x0040, VrRegistry.sequence, "Fluence Map Sequence");
    public static final DicomTag fluenceDataSource = register(0x3002, 0x0041, VrRegistry.codeString, "Fluence Data Source");
    public static final DicomTag fluenceDataScale = register(0x3002, 0x0042, VrRegistry.decimalString, "Fluence Data Scale");
    /**
     * DVH Type (CUMULATIVE, DIFFERENTIAL or NATURAL) decides how dvhData is read. The data holds
     * pairs of bin width and volume, so Number of Bins n gives 2n decimal values, and dose widths
     * are multiplied by DVH Dose Scaling.
     */
    public static final DicomTag dvhType = register(0x3004, 0x0001, VrRegistry.codeString, "Dvh Type");
    public static final DicomTag doseUnits = register(0x3004, 0x0002, VrRegistry.codeString, "Dose Units");
    public static final DicomTag doseType = register(0x3004, 0x0004, VrRegistry.codeString, "Dose Type");
    public static final DicomTag doseComment = register(0x3004, 0x0006, VrRegistry.longString, "Dose Comment");
    public static final DicomTag normalizationPoint = register(0x3004, 0x0008, VrRegistry.decimalString, "Normalization Point");
    public static final DicomTag doseSummationType = register(0x3004, 0x000A, VrRegistry.codeString, "Dose Summation Type");
    public static final DicomTag gridFrameOffsetVector = register(0x3004, 0x000C, VrRegistry.decimalString, "Grid Frame Offset Vector");
    /**
     * Pixel values of a dose grid become dose by multiplying with Dose Grid Scaling: a stored
     * 12000 with scaling 0.0001 gives 1.2 in Dose Units, such as GY. Grid Frame Offset Vector
     * lists each frame's z offset in millimetres relative to imagePositionPatient, for example
     * 0\2.5\5.
     */
    public static final DicomTag doseGridScaling = register(0x3004, 0x000E, VrRegistry.decimalString, "Dose Grid Scaling");
    /**
     * RT Dose ROI Sequence links dose values to regions of interest defined elsewhere, with one
     * item per region. The DVH sequences further on carry histograms per region in a similar way.
     */
    public static final DicomTag rtDoseRoiSequence = register(0x3004, 0x0010, VrRegistry.sequence, "Rt Dose ROI Sequence");
    public static final DicomTag doseValue = register(0x3004, 0x0012, VrRegistry.decimalString, "Dose Value");
    public static final DicomTag tissueHeterogeneityCorrection = register(0x3004, 0x0014, VrRegistry.codeString, "Tissue Heterogeneity Correction");
    public static final DicomTag dvhNormalizationPoint = register(0x3004, 0x0040, VrRegistry.decimalString, "Dvh Normalization Point");
    public static final DicomTag dvhNormalizationDoseValue = register(0x3004, 0x0042, VrRegistry.decimalString, "Dvh Normalization Dose Value");
    public static final DicomTag dvhSequence = register(0x3004, 0x0050, VrRegistry.sequence, "Dvh Sequence");
    public static final DicomTag dvhDoseScaling = register(0x3004, 0x0052, VrRegistry.decimalString, "Dvh Dose Scaling");
    public static final DicomTag dvhVolumeUnits = register(0x3004, 0x0054, VrRegistry.codeString, "Dvh Volume Units");
    public static final DicomTag dvhNumberOfBins = register(0x3004, 0x0056, VrRegistry.integerString, "Dvh Number of Bins");
    public static final DicomTag dvhData = register(0x3004, 0x0058, VrRegistry.decimalString, "Dvh Data");
    public static final DicomTag dvhReferencedRoiSequence = register(0x3004, 0x0060, VrRegistry.sequence, "Dvh Referenced ROI Sequence");
    public static final DicomTag dvhRoiContributionType = register(0x3004, 0x0062, VrRegistry.codeString, "Dvh ROI Contribution Type");
    public static final DicomTag dvhMinimumDose = register(0x3004, 0x0070, VrRegistry.decimalString, "Dvh Minimum Dose");
    public static final DicomTag dvhMaximumDose = register(0x3004, 0x0072, VrRegistry.decimalString, "Dvh Maximum Dose");
    public static final DicomTag dvhMeanDose = register(0x3004, 0x0074, VrRegistry.decimalString, "Dvh Mean Dose");
    /**
     * The RT Plan beam geometry elements in group 0x300A give gantry, collimator and patient
     * support angles as decimal strings in degrees, and table top positions in millimetres.
     */
    public static final DicomTag primaryDosimeterUnit = register(0x300A, 0x00B3, VrRegistry.codeString, "Primary Dosimeter Unit");
    public static final DicomTag numberOfBlocks = register(0x300A, 0x00F0, VrRegistry.integerString, "Number of Blocks");
    public static final DicomTag gantryAngle = register(0x300A, 0x011E, VrRegistry.decimalString, "Gantry Angle");
    public static final DicomTag beamLimitingDeviceAngle = register(0x300A, 0x0120, VrRegistry.decimalString, "Beam Limiting Device Angle");
    public static final DicomTag patientSupportAngle = register(0x300A, 0x0122, VrRegistry.decimalString, "Patient Support Angle");
    public static final DicomTag tableTopVerticalPosition = register(0x300A, 0x0128, VrRegistry.decimalString, "table Top Vertical Position");
    public static final DicomTag tableTopLongitudinalPosition = register(0x300A, 0x0129, VrRegistry.decimalString, "table Top Longitudinal Position");
    public static final DicomTag tableTopLateralPosition = register(0x300A, 0x012A, VrRegistry.decimalString, "table Top Lateral Position");
    /**
     * The RT relationship elements in group 0x300C refer to beams and fraction groups of a plan by
     * number. Start Cumulative Meterset Weight says where within a beam's total meterset an image
     * was taken, for example 0.5 is halfway.
     */
    public static final DicomTag referencedBeamNumber = register(0x300C, 0x0006, VrRegistry.integerString, "Referenced Beam Number");
    public static final DicomTag startCumulativeMetersetWeight = register(0x300C, 0x0008, VrRegistry.decimalString, "Start Cumulative Meterset Weight");
    public static final DicomTag referencedFractionGroupNumber = register(0x300C, 0x0022, VrRegistry.integerString, "Referenced Fraction Group Number");
    /**
     * Pixel Data is at group 0x7FE0, which is 32736 in decimal and places it after every other
     * element listed here. A reader can therefore stop before it to load headers only. With
     * compressed transfer syntaxes, its value has undefined length and is a list of fragments,
     * each introduced by the Item tag below and ended by the Sequence Delimitation Item.
     */
    public static final DicomTag pixelData = register(0x7FE0, 0x0010, VrRegistry.otherWord, "Pixel Data");
    /**
     * The three 0xFFFE tags are registered with a null VR descriptor because, in the encoding,
     * they carry only a tag and a 4-byte length and no VR field, even in explicit VR syntaxes. Any
     * code reading the descriptor of a registered tag must allow it to be null for these three
     * entries.
     */
    public static final DicomTag item = register(0xFFFE, 0xE000, null, "Item");
    /**
     * Item Delimitation Item closes an item of undefined length (length field 0xFFFFFFFF), and
     * Sequence Delimitation Item closes a sequence of undefined length. Both have a zero length
     * field, so a parser reads 8 bytes, tag plus length, and continues with what follows.
     */
    public static final DicomTag itemDelimitationItem = register(0xFFFE, 0xE00D, null, "Item Delimitation Item");
    public static final DicomTag sequenceDelimitationItem = register(0xFFFE, 0xE0DD, null, "Sequence Delimitation Item");


    /**
     * Called only from the static field initializers above, so it runs once per constant during
     * class initialization, in declaration order. The descriptor is passed through as given,
     * including null for the 0xFFFE entries.
     */
    private static DicomTag register(int group, int element, VrDescriptor vr, String name) {
        // Arguments go straight to the DicomTag constructor; this method makes no range check, so
        // group or element values above 0xFFFF are not rejected here.
        DicomTag tag = new DicomTag(group, element, vr, name);
        // The key comes from the tag itself rather than from group and element directly. The first
        // execution of this line is the first access to Registry, so it also runs Registry's
        // initialization and creates the dictionary before the tag is added.
        Registry.entries.addItem(tag.toKey(), tag);
        // Returning the tag lets each field initializer be a single expression, and the constant
        // and its dictionary entry are then the same object.
        return tag;
    }

    // Registered tags by key; kept in a holder so it exists before the tag fields are initialized.
    private static class Registry {
        /**
         * Registry's initialization runs on the first access to entries, inside the first register
         * call, and refers to nothing in DicomDictionary, so the two classes do not form an
         * initialization cycle. If entries were instead a static field of DicomDictionary declared
         * below the tags, it would still be null during the first register call and class
         * initialization would fail with a NullPointerException.
         */
        public static final Dictionary2<Integer, DicomTag> entries = new Dictionary2<>();
    }
}
