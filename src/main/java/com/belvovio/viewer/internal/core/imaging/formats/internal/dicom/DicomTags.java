/*
 * Builds a fixed dictionary of DICOM tags and lets callers look a tag up by its integer key. Each
 * public constant is made by create, which constructs a DicomTag from a group number, an element
 * number, a value representation and a display name, then stores it in one shared
 * IndexedCollection under the tag's own key. Registration happens in declaration order while the
 * JVM initializes DicomTags, and find reads the same collection afterwards. Calling find first
 * makes the JVM initialize DicomTags, so every constant is already registered before any lookup
 * runs. The three item-group entries pass a null value representation, so code reading a found
 * tag's representation must allow null.
 */
package com.belvovio.viewer.internal.core.imaging.formats.internal.dicom;

import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;

/**
 * Dictionary of DICOM tags.
 */
public final class DicomTags
{

    //------------------------------------------------------
    // file meta information group
    //------------------------------------------------------

    /**
     * File Meta Information Group Length
     */
    public static final DicomTag FILE_META_INFORMATION_GROUP_LENGTH = create(0x0002, 0x0000, ValueRepresentations.UL,
                                                                             "File Meta Information Group Length");
    /**
     * File Meta Information Version
     */
    public static final DicomTag FILE_META_INFORMATION_VERSION = create(0x0002, 0x0001, ValueRepresentations.OB,
                                                                        "File Meta Information Version");
    /**
     * Media Storage SOP Class UID
     */
    public static final DicomTag MEDIA_STORAGE_SOP_CLASS_UID = create(0x0002, 0x0002, ValueRepresentations.UI, "Media Storage Sop Class Uid");
    /**
     * Media Storage SOP Instance UID
     */
    public static final DicomTag MEDIA_STORAGE_SOP_INSTANCE_UID = create(0x0002, 0x0003, ValueRepresentations.UI, "Media Storage Sop Instance Uid");
    /**
     * Transfer Syntax UID
     */
    public static final DicomTag TRANSFER_SYNTAX_UID = create(0x0002, 0x0010, ValueRepresentations.UI, "Transfer Syntax UID");
    /**
     * Implementation Class UID
     */
    public static final DicomTag IMPLEMENTATION_CLASS_UID = create(0x0002, 0x0012, ValueRepresentations.UI, "Implementation Class UID");
    /**
     * Implementation Version Name
     */
    public static final DicomTag IMPLEMENTATION_VERSION_NAME = create(0x0002, 0x0013, ValueRepresentations.SH, "Implementation Version Name");
    /**
     * Source Application Entity Title
     */
    public static final DicomTag SOURCE_APPLICATION_ENTITY_TITLE = create(0x0002, 0x0016, ValueRepresentations.AE, "Source Application Entity Title");

    //---------------------------------------------------------
    // identifying group
    //---------------------------------------------------------

    /**
     * SOP Class UID.
     */
    public static final DicomTag SOP_CLASS_UID_ = create(0x0008, 0x0016, ValueRepresentations.UI, "SOP Class UID.");
    /**
     * Specific Character Set
     */
    public static final DicomTag SPECIFIC_CHARACTER_SET = create(0x0008, 0x0005, ValueRepresentations.CS, "Specific Character Set");
    /**
     * Image Type
     */
    public static final DicomTag IMAGE_TYPE = create(0x0008, 0x0008, ValueRepresentations.CS, "Image Type");
    /**
     * Recognition Code
     */
    public static final DicomTag RECOGNITION_CODE = create(0x0008, 0x0010, ValueRepresentations.CS, "Recognition Code");
    /**
     * Instance Creation Date
     */
    public static final DicomTag INSTANCE_CREATION_DATE = create(0x0008, 0x0012, ValueRepresentations.DA, "Instance Creation Date");
    /**
     * Instance Creation Time
     */
    public static final DicomTag INSTANCE_CREATION_TIME = create(0x0008, 0x0013, ValueRepresentations.TM, "Instance Creation Time");
    /**
     * Instance Creator UID
     */
    public static final DicomTag INSTANCE_CREATOR_UID = create(0x0008, 0x0014, ValueRepresentations.UI, "Instance Creator Uid");
    /**
     * SOP Instance UID
     */
    public static final DicomTag SOP_INSTANCE_UID = create(0x0008, 0x0018, ValueRepresentations.UI, "Sop Instance Uid");
    /**
     * Study Date
     */
    public static final DicomTag STUDY_DATE = create(0x0008, 0x0020, ValueRepresentations.DA, "Study Date");
    /**
     * Series Date
     */
    public static final DicomTag SERIES_DATE = create(0x0008, 0x0021, ValueRepresentations.DA, "Series Date");
    /**
     * Acquisition Date
     */
    public static final DicomTag ACQUISITION_DATE = create(0x0008, 0x0022, ValueRepresentations.DA, "Acquisition Date");
    /**
     * Content Date
     */
    public static final DicomTag CONTENT_DATE = create(0x0008, 0x0023, ValueRepresentations.DA, "Content Date");
    /**
     * Overlay Date
     */
    public static final DicomTag OVERLAY_DATE = create(0x0008, 0x0024, ValueRepresentations.DA, "Overlay Date");
    /**
     * Curve Date
     */
    public static final DicomTag CURVE_DATE = create(0x0008, 0x0025, ValueRepresentations.DA, "Curve Date");
    /**
     * Study Time
     */
    public static final DicomTag STUDY_TIME = create(0x0008, 0x0030, ValueRepresentations.TM, "Study Time");
    /**
     * Series Time
     */
    public static final DicomTag SERIES_TIME = create(0x0008, 0x0031, ValueRepresentations.TM, "Series Time");
    /**
     * Acquisition Time
     */
    public static final DicomTag ACQUISITION_TIME = create(0x0008, 0x0032, ValueRepresentations.TM, "Acquisition Time");
    /**
     * Content Time
     */
    public static final DicomTag CONTENT_TIME = create(0x0008, 0x0033, ValueRepresentations.TM, "Content Time");
    /**
     * Overlay Time
     */
    public static final DicomTag OVERLAY_TIME = create(0x0008, 0x0034, ValueRepresentations.TM, "Overlay Time");
    /**
     * Curve Time
     */
    public static final DicomTag CURVE_TIME = create(0x0008, 0x0035, ValueRepresentations.TM, "Curve Time");
    /**
     * Data Set Type
     */
    public static final DicomTag DATA_SET_TYPE = create(0x0008, 0x0040, ValueRepresentations.US, "Data Set Type");
    /**
     * Data Set Subtype
     */
    public static final DicomTag DATA_SET_SUBTYPE = create(0x0008, 0x0041, ValueRepresentations.LO, "Data Set Subtype");
    /**
     * Nuclear Medicine Series Type
     */
    public static final DicomTag NUCLEAR_MEDICINE_SERIES_TYPE = create(0x0008, 0x0042, ValueRepresentations.CS, "Nuclear Medicine Series Type");
    /**
     * Accession Number
     */
    public static final DicomTag ACCESSION_NUMBER = create(0x0008, 0x0050, ValueRepresentations.SH, "Accession Number");
    /**
     * Query/Retrieve Level
     */
    public static final DicomTag QUERY_RETRIEVE_LEVEL = create(0x0008, 0x0052, ValueRepresentations.CS, "Query/Retrieve Level");
    /**
     * Retrieve AE Title
     */
    public static final DicomTag RETRIEVE_AE_TITLE = create(0x0008, 0x0054, ValueRepresentations.AE, "Retrieve Ae Title");
    /**
     * Failed SOP Instance UID List
     */
    public static final DicomTag FAILED_SOP_INSTANCE_UID_LIST = create(0x0008, 0x0058, ValueRepresentations.AE, "Failed Sop Instance Uid List");
    /**
     * Modality
     */
    public static final DicomTag MODALITY = create(0x0008, 0x0060, ValueRepresentations.CS, "Modality");
    /**
     * Conversion Type
     */
    public static final DicomTag CONVERSION_TYPE = create(0x0008, 0x0064, ValueRepresentations.CS, "Conversion Type");
    /**
     * Presentation Intent Type
     */
    public static final DicomTag PRESENTATION_INTENT_TYPE = create(0x0008, 0x0068, ValueRepresentations.CS, "Presentation Intent Type");
    /**
     * Manufacturer
     */
    public static final DicomTag MANUFACTURER = create(0x0008, 0x0070, ValueRepresentations.LO, "Manufacturer");
    /**
     * Institution Name
     */
    public static final DicomTag INSTITUTION_NAME = create(0x0008, 0x0080, ValueRepresentations.LO, "Institution Name");
    /**
     * Institution Address
     */
    public static final DicomTag INSTITUTION_ADDRESS = create(0x0008, 0x0081, ValueRepresentations.ST, "Institution Address");
    /**
     * Institution Code Sequence
     */
    public static final DicomTag INSTITUTION_CODE_SEQUENCE = create(0x0008, 0x0082, ValueRepresentations.SQ, "Institution Code Sequence");
    /**
     * Referring Physician's Name
     */
    public static final DicomTag REFERRING_PHYSICIANS_NAME = create(0x0008, 0x0090, ValueRepresentations.PN, "Referring Physician's Name");
    /**
     * Referring Physician's Address
     */
    public static final DicomTag REFERRING_PHYSICIANS_ADDRESS = create(0x0008, 0x0092, ValueRepresentations.ST, "Referring Physician's Address");
    /**
     * Referring Physician's Telephone Numbers
     */
    public static final DicomTag REFERRING_PHYSICIANS_TELEPHONE_NUMBERS = create(0x0008, 0x0094, ValueRepresentations.SH, "Referring Physician's Telephone Numbers");
    /**
     * Referring Physician Identification Sequence
     */
    public static final DicomTag REFERRING_PHYSICIAN_IDENTIFICATION_SEQUENCE = create(0x0008, 0x0096, ValueRepresentations.SQ, "Referring Physician Identification Sequence");
    /**
     * Code Value
     */
    public static final DicomTag CODE_VALUE = create(0x0008, 0x0100, ValueRepresentations.SH, "Code Value");
    /**
     * Coding Scheme Designator
     */
    public static final DicomTag CODING_SCHEME_DESIGNATOR = create(0x0008, 0x0102, ValueRepresentations.SH, "Coding Scheme Designator");
    /**
     * Coding Scheme Version
     */
    public static final DicomTag CODING_SCHEME_VERSION = create(0x0008, 0x0103, ValueRepresentations.SH, "Coding Scheme Version");
    /**
     * Code Meaning
     */
    public static final DicomTag CODE_MEANING = create(0x0008, 0x0104, ValueRepresentations.LO, "Code Meaning");
    /**
     * Timezone Offset From UTC
     */
    public static final DicomTag TIMEZONE_OFFSET_FROM_UTC = create(0x0008, 0x0201, ValueRepresentations.SH, "Timezone Offset From Utc");
    /**
     * Station Name
     */
    public static final DicomTag STATION_NAME = create(0x0008, 0x1010, ValueRepresentations.SH, "Station Name");
    /**
     * Study Description
     */
    public static final DicomTag STUDY_DESCRIPTION = create(0x0008, 0x1030, ValueRepresentations.LO, "Study Description");
    /**
     * Procedure Code Sequence
     */
    public static final DicomTag PROCEDURE_CODE_SEQUENCE = create(0x0008, 0x1032, ValueRepresentations.SQ, "Procedure Code Sequence");
    /**
     * Series Description
     */
    public static final DicomTag SERIES_DESCRIPTION = create(0x0008, 0x103E, ValueRepresentations.LO, "Series Description");
    /**
     * Institutional Department Name
     */
    public static final DicomTag INSTITUTIONAL_DEPARTMENT_NAME = create(0x0008, 0x1040, ValueRepresentations.LO, "Institutional Department Name");
    /**
     * Physician(s) of Record
     */
    public static final DicomTag PHYSICIANS_OF_RECORD = create(0x0008, 0x1048, ValueRepresentations.PN, "Physician(s) of Record");
    /**
     * Performing Physician's Name
     */
    public static final DicomTag PERFORMING_PHYSICIANS_NAME = create(0x0008, 0x1050, ValueRepresentations.PN, "Performing Physician's Name");
    /**
     * Name of Physician(s) Reading Study
     */
    public static final DicomTag NAME_OF_PHYSICIANS_READING_STUDY = create(0x0008, 0x1060, ValueRepresentations.PN, "Name of Physician(s) Reading Study");
    /**
     * Operator's Name
     */
    public static final DicomTag OPERATORS_NAME = create(0x0008, 0x1070, ValueRepresentations.PN, "Operator's Name");
    /**
     * Admitting Diagnoses Description
     */
    public static final DicomTag ADMITTING_DIAGNOSES_DESCRIPTION = create(0x0008, 0x1080, ValueRepresentations.LO, "Admitting Diagnoses Description");
    /**
     * Admitting Diagnoses Code Sequence
     */
    public static final DicomTag ADMITTING_DIAGNOSES_CODE_SEQUENCE = create(0x0008, 0x1084, ValueRepresentations.SQ, "Admitting Diagnoses Code Sequence");
    /**
     * Manufacturer's Model Name
     */
    public static final DicomTag MANUFACTURERS_MODEL_NAME = create(0x0008, 0x1090, ValueRepresentations.LO, "Manufacturer's Model Name");
    /**
     * Referenced Results Sequence
     */
    public static final DicomTag REFERENCED_RESULTS_SEQUENCE = create(0x0008, 0x1100, ValueRepresentations.SQ, "Referenced Results Sequence");
    /**
     * Referenced Study Sequence
     */
    public static final DicomTag REFERENCED_STUDY_SEQUENCE = create(0x0008, 0x1110, ValueRepresentations.SQ, "Referenced Study Sequence");
    /**
     * Referenced Performed Procedure Step Sequence
     */
    public static final DicomTag REFERENCED_PERFORMED_PROCEDURE_STEP_SEQUENCE = create(0x0008, 0x1111, ValueRepresentations.SQ, "Referenced Performed Procedure Step Sequence");
    /**
     * Referenced Series Sequence
     */
    public static final DicomTag REFERENCED_SERIES_SEQUENCE = create(0x0008, 0x1115, ValueRepresentations.SQ, "Referenced Series Sequence");
    /**
     * Referenced Patient Sequence
     */
    public static final DicomTag REFERENCED_PATIENT_SEQUENCE = create(0x0008, 0x1120, ValueRepresentations.SQ, "Referenced Patient Sequence");
    /**
     * Referenced Visit Sequence
     */
    public static final DicomTag REFERENCED_VISIT_SEQUENCE = create(0x0008, 0x1125, ValueRepresentations.SQ, "Referenced Visit Sequence");
    /**
     * Referenced Overlay Sequence
     */
    public static final DicomTag REFERENCED_OVERLAY_SEQUENCE = create(0x0008, 0x1130, ValueRepresentations.SQ, "Referenced Overlay Sequence");
    /**
     * Referenced Image Sequence
     */
    public static final DicomTag REFERENCED_IMAGE_SEQUENCE = create(0x0008, 0x1140, ValueRepresentations.SQ, "Referenced Image Sequence");
    /**
     * Referenced Curve Sequence
     */
    public static final DicomTag REFERENCED_CURVE_SEQUENCE = create(0x0008, 0x1145, ValueRepresentations.SQ, "Referenced Curve Sequence");
    /**
     * Referenced SOP Class UID
     */
    public static final DicomTag REFERENCED_SOP_CLASS_UID = create(0x0008, 0x1150, ValueRepresentations.UI, "Referenced Sop Class Uid");
    /**
     * Referenced SOP Instance UID
     */
    public static final DicomTag REFERENCED_SOP_INSTANCE_UID = create(0x0008, 0x1155, ValueRepresentations.UI, "Referenced Sop Instance Uid");
    /**
     * Derivation Description
     */
    public static final DicomTag DERIVATION_DESCRIPTION = create(0x0008, 0x2111, ValueRepresentations.ST, "Derivation Description");
    /**
     * Source Image Sequence
     */
    public static final DicomTag SOURCE_IMAGE_SEQUENCE = create(0x0008, 0x2112, ValueRepresentations.SQ, "Source Image Sequence");
    /**
     * Stage Name
     */
    public static final DicomTag STAGE_NAME = create(0x0008, 0x2120, ValueRepresentations.SH, "Stage Name");
    /**
     * Stage Number
     */
    public static final DicomTag STAGE_NUMBER = create(0x0008, 0x2122, ValueRepresentations.IS, "Stage Number");
    /**
     * Number of Stages
     */
    public static final DicomTag NUMBER_OF_STAGES = create(0x0008, 0x2124, ValueRepresentations.IS, "Number of Stages");
    /**
     * Number of Event Timers
     */
    public static final DicomTag NUMBER_OF_EVENT_TIMERS = create(0x0008, 0x2129, ValueRepresentations.IS, "Number of Event Timers");
    /**
     * View Number
     */
    public static final DicomTag VIEW_NUMBER = create(0x0008, 0x2128, ValueRepresentations.IS, "View Number");
    /**
     * Number of Views in Stage
     */
    public static final DicomTag NUMBER_OF_VIEWS_IN_STAGE = create(0x0008, 0x212a, ValueRepresentations.IS, "Number of Views in Stage");
    /**
     * Event Elapsed Time(s)
     */
    public static final DicomTag EVENT_ELAPSED_TIME_S_ = create(0x0008, 0x2130, ValueRepresentations.DS, "Event Elapsed Time(s)");
    /**
     * Event Timer Name(s)
     */
    public static final DicomTag EVENT_TIMER_NAME_S_ = create(0x0008, 0x2132, ValueRepresentations.LO, "Event Timer Name(s)");
    /**
     * Start Trim
     */
    public static final DicomTag START_TRIM = create(0x0008, 0x2142, ValueRepresentations.IS, "Start Trim");
    /**
     * Stop Trim
     */
    public static final DicomTag STOP_TRIM = create(0x0008, 0x2143, ValueRepresentations.IS, "Stop Trim");
    /**
     * Recommended Display Frame Rate
     */
    public static final DicomTag RECOMMENDED_DISPLAY_FRAME_RATE = create(0x0008, 0x2144, ValueRepresentations.IS, "Recommended Display Frame Rate");
    /**
     * Transducer Position
     */
    public static final DicomTag TRANSDUCER_POSITION = create(0x0008, 0x2200, ValueRepresentations.CS, "Transducer Position");
    /**
     * Transducer Orientation
     */
    public static final DicomTag TRANSDUCER_ORIENTATION = create(0x0008, 0x2204, ValueRepresentations.CS, "Transducer Orientation");
    /**
     * Anatomic Structure
     */
    public static final DicomTag ANATOMIC_STRUCTURE = create(0x0008, 0x2208, ValueRepresentations.CS, "Anatomic Structure");
    /**
     * Patient's Name
     */
    public static final DicomTag PATIENTS_NAME = create(0x0010, 0x0010, ValueRepresentations.PN, "Patient's Name");
    /**
     * Patient ID
     */
    public static final DicomTag PATIENT_ID = create(0x0010, 0x0020, ValueRepresentations.LO, "Patient Id");
    /**
     * Issuer of Patient ID
     */
    public static final DicomTag ISSUER_OF_PATIENT_ID = create(0x0010, 0x0021, ValueRepresentations.LO, "Issuer of Patient Id");
    /**
     * Type of Patient ID
     */
    public static final DicomTag TYPE_OF_PATIENT_ID = create(0x0010, 0x0022, ValueRepresentations.CS, "Type of Patient Id");
    /**
     * Patient's Birth Date
     */
    public static final DicomTag PATIENTS_BIRTH_DATE = create(0x0010, 0x0030, ValueRepresentations.DA, "Patient's Birth Date");
    /**
     * Patient's Birth Time
     */
    public static final DicomTag PATIENTS_BIRTH_TIME = create(0x0010, 0x0032, ValueRepresentations.TM, "Patient's Birth Time");
    /**
     * Patient's Sex
     */
    public static final DicomTag PATIENTS_SEX = create(0x0010, 0x0040, ValueRepresentations.CS, "Patient's Sex");
    /**
     * Patient's Insurance Plan Code Sequence
     */
    public static final DicomTag PATIENTS_INSURANCE_PLAN_CODE_SEQUENCE = create(0x0010, 0x0050, ValueRepresentations.SQ, "Patient's Insurance Plan Code Sequence");
    /**
     * Patient's Primary Language Code Sequence
     */
    public static final DicomTag PATIENTS_PRIMARY_LANGUAGE_CODE_SEQUENCE = create(0x0010, 0x0101, ValueRepresentations.SQ, "Patient's Primary Language Code Sequence");
    /**
     * Patient's Primary Language Modifier Code Sequence
     */
    public static final DicomTag PATIENTS_PRIMARY_LANGUAGE_MODIFIER_CODE_SEQUENCE = create(0x0010, 0x0102, ValueRepresentations.SQ, "Patient's Primary Language Modifier Code Sequence");
    /**
     * Other Patient IDs
     */
    public static final DicomTag OTHER_PATIENT_IDS = create(0x0010, 0x1000, ValueRepresentations.LO, "Other Patient Ids");
    /**
     * Other Patient Names
     */
    public static final DicomTag OTHER_PATIENT_NAMES = create(0x0010, 0x1001, ValueRepresentations.PN, "Other Patient Names");
    /**
     * Patient's Birth Name
     */
    public static final DicomTag PATIENTS_BIRTH_NAME = create(0x0010, 0x1005, ValueRepresentations.PN, "Patient's Birth Name");
    /**
     * Patient's Age
     */
    public static final DicomTag PATIENTS_AGE = create(0x0010, 0x1010, ValueRepresentations.AS, "Patient's Age");
    /**
     * Patient's Size
     */
    public static final DicomTag PATIENTS_SIZE = create(0x0010, 0x1020, ValueRepresentations.DS, "Patient's Size");
    /**
     * Patient's Weight
     */
    public static final DicomTag PATIENTS_WEIGHT = create(0x0010, 0x1030, ValueRepresentations.DS, "Patient's Weight");
    /**
     * Patient's Address
     */
    public static final DicomTag PATIENTS_ADDRESS = create(0x0010, 0x1040, ValueRepresentations.LO, "Patient's Address");
    /**
     * Insurance Plan Identification
     */
    public static final DicomTag INSURANCE_PLAN_IDENTIFICATION = create(0x0010, 0x1050, ValueRepresentations.LO, "Insurance Plan Identification");
    /**
     * Medical Alerts
     */
    public static final DicomTag MEDICAL_ALERTS = create(0x0010, 0x2000, ValueRepresentations.LO, "Medical Alerts");
    /**
     * Allergies
     */
    public static final DicomTag ALLERGIES = create(0x0010, 0x2110, ValueRepresentations.LO, "Allergies");
    /**
     * Country of Residence
     */
    public static final DicomTag COUNTRY_OF_RESIDENCE = create(0x0010, 0x2150, ValueRepresentations.LO, "Country of Residence");
    /**
     * Region of Residence
     */
    public static final DicomTag REGION_OF_RESIDENCE = create(0x0010, 0x2152, ValueRepresentations.LO, "Region of Residence");
    /**
     * Patient's Telephone Numbers
     */
    public static final DicomTag PATIENTS_TELEPHONE_NUMBERS = create(0x0010, 0x2154, ValueRepresentations.SH, "Patient's Telephone Numbers");
    /**
     * Ethnic Group
     */
    public static final DicomTag ETHNIC_GROUP = create(0x0010, 0x2160, ValueRepresentations.SH, "Ethnic Group");
    /**
     * Occupation
     */
    public static final DicomTag OCCUPATION = create(0x0010, 0x2180, ValueRepresentations.SH, "Occupation");
    /**
     * Smoking Status
     */
    public static final DicomTag SMOKING_STATUS = create(0x0010, 0x21A0, ValueRepresentations.CS, "Smoking Status");
    /**
     * Additional Patient History
     */
    public static final DicomTag ADDITIONAL_PATIENT_HISTORY = create(0x0010, 0x21B0, ValueRepresentations.LT, "Additional Patient History");
    /**
     * Patient Species Description
     */
    public static final DicomTag PATIENT_SPECIES_DESCRIPTION = create(0x0010, 0x2201, ValueRepresentations.LO, "Patient Species Description");
    /**
     * Patient Sex Neutered
     */
    public static final DicomTag PATIENT_SEX_NEUTERED = create(0x0010, 0x2203, ValueRepresentations.CS, "Patient Sex Neutered");
    /**
     * Patient Breed Description
     */
    public static final DicomTag PATIENT_BREED_DESCRIPTION = create(0x0010, 0x2292, ValueRepresentations.LO, "Patient Breed Description");
    /**
     * Responsible Person
     */
    public static final DicomTag RESPONSIBLE_PERSON = create(0x0010, 0x2297, ValueRepresentations.PN, "Responsible Person");
    /**
     * Responsible Person Role
     */
    public static final DicomTag RESPONSIBLE_PERSON_ROLE = create(0x0010, 0x2298, ValueRepresentations.CS, "Responsible Person Role");
    /**
     * Responsible Organization
     */
    public static final DicomTag RESPONSIBLE_ORGANIZATION = create(0x0010, 0x2299, ValueRepresentations.CS, "Responsible Organization");
    /**
     * Patient Comments
     */
    public static final DicomTag PATIENT_COMMENTS = create(0x0010, 0x4000, ValueRepresentations.LT, "Patient Comments");
    /**
     * Contrast/Bolus Agent
     */
    public static final DicomTag CONTRAST_BOLUS_AGENT = create(0x0018, 0x0010, ValueRepresentations.LO, "Contrast/Bolus Agent");
    /**
     * Body Part Examined
     */
    public static final DicomTag BODY_PART_EXAMINED = create(0x0018, 0x0015, ValueRepresentations.CS, "Body Part Examined");
    /**
     * Scanning Sequence
     */
    public static final DicomTag SCANNING_SEQUENCE = create(0x0018, 0x0020, ValueRepresentations.CS, "Scanning Sequence");
    /**
     * Sequence Variant
     */
    public static final DicomTag SEQUENCE_VARIANT = create(0x0018, 0x0021, ValueRepresentations.CS, "Sequence Variant");
    /**
     * Scan Options
     */
    public static final DicomTag SCAN_OPTIONS = create(0x0018, 0x0022, ValueRepresentations.CS, "Scan Options");
    /**
     * MR Acquisition Type
     */
    public static final DicomTag MR_ACQUISITION_TYPE = create(0x0018, 0x0023, ValueRepresentations.CS, "MR Acquisition Type");
    /**
     * Sequence Name
     */
    public static final DicomTag SEQUENCE_NAME = create(0x0018, 0x0024, ValueRepresentations.SH, "Sequence Name");
    /**
     * Angio Flag
     */
    public static final DicomTag ANGIO_FLAG = create(0x0018, 0x0025, ValueRepresentations.CS, "Angio Flag");
    /**
     * Radionuclide
     */
    public static final DicomTag RADIONUCLIDE = create(0x0018, 0x0030, ValueRepresentations.LO, "Radionuclide");
    /**
     * Radiopharmaceutical
     */
    public static final DicomTag RADIOPHARMACEUTICAL = create(0x0018, 0x0031, ValueRepresentations.LO, "Radiopharmaceutical");
    /**
     * Energy Window Centerline
     */
    public static final DicomTag ENERGY_WINDOW_CENTERLINE = create(0x0018, 0x0032, ValueRepresentations.DS, "Energy Window Centerline");
    /**
     * Energy Window Total Width
     */
    public static final DicomTag ENERGY_WINDOW_TOTAL_WIDTH = create(0x0018, 0x0033, ValueRepresentations.DS, "Energy Window Total Width");
    /**
     * Intervention Drug Name
     */
    public static final DicomTag INTERVENTION_DRUG_NAME = create(0x0018, 0x0034, ValueRepresentations.LO, "Intervention Drug Name");
    /**
     * Intervention Drug Start Time
     */
    public static final DicomTag INTERVENTION_DRUG_START_TIME = create(0x0018, 0x0035, ValueRepresentations.TM, "Intervention Drug Start Time");
    /**
     * Cine Rate
     */
    public static final DicomTag CINE_RATE = create(0x0018, 0x0040, ValueRepresentations.IS, "Cine Rate");
    /**
     * Slice Thickness
     */
    public static final DicomTag SLICE_THICKNESS = create(0x0018, 0x0050, ValueRepresentations.DS, "Slice Thickness");
    /**
     * KVP
     */
    public static final DicomTag KVP = create(0x0018, 0x0060, ValueRepresentations.DS, "KVP");
    /**
     * Counts Accumulated
     */
    public static final DicomTag COUNTS_ACCUMULATED = create(0x0018, 0x0070, ValueRepresentations.IS, "Counts Accumulated");
    /**
     * Acquisition Termination Condition
     */
    public static final DicomTag ACQUISITION_TERMINATION_CONDITION = create(0x0018, 0x0071, ValueRepresentations.CS, "Acquisition Termination Condition");
    /**
     * Effective Duration
     */
    public static final DicomTag EFFECTIVE_DURATION = create(0x0018, 0x0072, ValueRepresentations.DS, "Effective Duration");
    /**
     * Acquisition Start Condition
     */
    public static final DicomTag ACQUISITION_START_CONDITION = create(0x0018, 0x0073, ValueRepresentations.CS, "Acquisition Start Condition");
    /**
     * Acquisition Start Condition Data
     */
    public static final DicomTag ACQUISITION_START_CONDITION_DATA = create(0x0018, 0x0074, ValueRepresentations.IS, "Acquisition Start Condition Data");
    /**
     * Acquisition Termination Condition Data
     */
    public static final DicomTag ACQUISITION_TERMINATION_CONDITION_DATA = create(0x0018, 0x0075, ValueRepresentations.IS, "Acquisition Termination Condition Data");
    /**
     * Repetition Time
     */
    public static final DicomTag REPETITION_TIME = create(0x0018, 0x0080, ValueRepresentations.DS, "Repetition Time");
    /**
     * Echo Time
     */
    public static final DicomTag ECHO_TIME = create(0x0018, 0x0081, ValueRepresentations.DS, "Echo Time");
    /**
     * Inversion Time
     */
    public static final DicomTag INVERSION_TIME = create(0x0018, 0x0082, ValueRepresentations.DS, "Inversion Time");
    /**
     * Number of Averages
     */
    public static final DicomTag NUMBER_OF_AVERAGES = create(0x0018, 0x0083, ValueRepresentations.DS, "Number of Averages");
    /**
     * Imaging Frequency
     */
    public static final DicomTag IMAGING_FREQUENCY = create(0x0018, 0x0084, ValueRepresentations.DS, "Imaging Frequency");
    /**
     * Imaged Nucleus
     */
    public static final DicomTag IMAGED_NUCLEUS = create(0x0018, 0x0085, ValueRepresentations.SH, "Imaged Nucleus");
    /**
     * Echo Numbers(s)
     */
    public static final DicomTag ECHO_NUMBERS_S_ = create(0x0018, 0x0086, ValueRepresentations.IS, "Echo Numbers(s)");
    /**
     * Magnetic Field Strength
     */
    public static final DicomTag MAGNETIC_FIELD_STRENGTH = create(0x0018, 0x0087, ValueRepresentations.DS, "Magnetic Field Strength");
    /**
     * Spacing Between Slices
     */
    public static final DicomTag SPACING_BETWEEN_SLICES = create(0x0018, 0x0088, ValueRepresentations.DS, "Spacing Between Slices");
    /**
     * Number of Phase Encoding Steps
     */
    public static final DicomTag NUMBER_OF_PHASE_ENCODING_STEPS = create(0x0018, 0x0089, ValueRepresentations.IS, "Number of Phase Encoding Steps");
    /**
     * Data Collection Diameter
     */
    public static final DicomTag DATA_COLLECTION_DIAMETER = create(0x0018, 0x0090, ValueRepresentations.DS, "Data Collection Diameter");
    /**
     * Echo Train Length
     */
    public static final DicomTag ECHO_TRAIN_LENGTH = create(0x0018, 0x0091, ValueRepresentations.IS, "Echo Train Length");
    /**
     * Percent Sampling
     */
    public static final DicomTag PERCENT_SAMPLING = create(0x0018, 0x0093, ValueRepresentations.DS, "Percent Sampling");
    /**
     * Percent Phase Field of View
     */
    public static final DicomTag PERCENT_PHASE_FIELD_OF_VIEW = create(0x0018, 0x0094, ValueRepresentations.DS, "Percent Phase Field of View");
    /**
     * Pixel Bandwidth
     */
    public static final DicomTag PIXEL_BANDWIDTH = create(0x0018, 0x0095, ValueRepresentations.DS, "Pixel Bandwidth");
    /**
     * Device Serial Number
     */
    public static final DicomTag DEVICE_SERIAL_NUMBER = create(0x0018, 0x1000, ValueRepresentations.LO, "Device Serial Number");
    /**
     * Plate ID
     */
    public static final DicomTag PLATE_ID = create(0x0018, 0x1004, ValueRepresentations.LO, "Plate Id");
    /**
     * Secondary Capture Device ID
     */
    public static final DicomTag SECONDARY_CAPTURE_DEVICE_ID = create(0x0018, 0x1010, ValueRepresentations.LO, "Secondary Capture Device Id");
    /**
     * Date of Secondary Capture
     */
    public static final DicomTag DATE_OF_SECONDARY_CAPTURE = create(0x0018, 0x1012, ValueRepresentations.DA, "Date of Secondary Capture");
    /**
     * Time of Secondary Capture
     */
    public static final DicomTag TIME_OF_SECONDARY_CAPTURE = create(0x0018, 0x1014, ValueRepresentations.TM, "Time of Secondary Capture");
    /**
     * Secondary Capture Device Manufacturer
     */
    public static final DicomTag SECONDARY_CAPTURE_DEVICE_MANUFACTURER = create(0x0018, 0x1016, ValueRepresentations.LO, "Secondary Capture Device Manufacturer");
    /**
     * Secondary Capture Device Manufacturer's Model Name
     */
    public static final DicomTag SECONDARY_CAPTURE_DEVICE_MANUFACTURERS_MODEL_NAME = create(0x0018, 0x1018, ValueRepresentations.LO, "Secondary Capture Device Manufacturer's Model Name");
    /**
     * Secondary Capture Device Software Versions
     */
    public static final DicomTag SECONDARY_CAPTURE_DEVICE_SOFTWARE_VERSIONS = create(0x0018, 0x1019, ValueRepresentations.LO, "Secondary Capture Device Software Versions");
    /**
     * Software Versions(s)
     */
    public static final DicomTag SOFTWARE_VERSIONS_S_ = create(0x0018, 0x1020, ValueRepresentations.LO, "Software Versions(s)");
    /**
     * Video Image Format Acquired
     */
    public static final DicomTag VIDEO_IMAGE_FORMAT_ACQUIRED = create(0x0018, 0x1022, ValueRepresentations.SH, "Video Image Format Acquired");
    /**
     * Digital Image Format Acquired
     */
    public static final DicomTag DIGITAL_IMAGE_FORMAT_ACQUIRED = create(0x0018, 0x1023, ValueRepresentations.LO, "Digital Image Format Acquired");
    /**
     * Protocol Name
     */
    public static final DicomTag PROTOCOL_NAME = create(0x0018, 0x1030, ValueRepresentations.LO, "Protocol Name");
    /**
     * Contrast/Bolus Route
     */
    public static final DicomTag CONTRAST_BOLUS_ROUTE = create(0x0018, 0x1040, ValueRepresentations.LO, "Contrast/Bolus Route");
    /**
     * Contrast/Bolus Volume
     */
    public static final DicomTag CONTRAST_BOLUS_VOLUME = create(0x0018, 0x1041, ValueRepresentations.DS, "Contrast/Bolus Volume");
    /**
     * Contrast/Bolus Start Time
     */
    public static final DicomTag CONTRAST_BOLUS_START_TIME = create(0x0018, 0x1042, ValueRepresentations.TM, "Contrast/Bolus Start Time");
    /**
     * Contrast/Bolus Stop Time
     */
    public static final DicomTag CONTRAST_BOLUS_STOP_TIME = create(0x0018, 0x1043, ValueRepresentations.TM, "Contrast/Bolus Stop Time");
    /**
     * Contrast/Bolus Total Dose
     */
    public static final DicomTag CONTRAST_BOLUS_TOTAL_DOSE = create(0x0018, 0x1044, ValueRepresentations.DS, "Contrast/Bolus Total Dose");
    /**
     * Syringe Counts
     */
    public static final DicomTag SYRINGE_COUNTS = create(0x0018, 0x1045, ValueRepresentations.IS, "Syringe Counts");
    /**
     * Spatial Resolution
     */
    public static final DicomTag SPATIAL_RESOLUTION = create(0x0018, 0x1050, ValueRepresentations.DS, "Spatial Resolution");
    /**
     * trigger Time
     */
    public static final DicomTag TRIGGER_TIME = create(0x0018, 0x1060, ValueRepresentations.DS, "trigger Time");
    /**
     * Trigger Source or Type
     */
    public static final DicomTag TRIGGER_SOURCE_OR_TYPE = create(0x0018, 0x1061, ValueRepresentations.LO, "Trigger Source or Type");
    /**
     * Nominal Interval
     */
    public static final DicomTag NOMINAL_INTERVAL = create(0x0018, 0x1062, ValueRepresentations.IS, "Nominal Interval");
    /**
     * Frame Time
     */
    public static final DicomTag FRAME_TIME = create(0x0018, 0x1063, ValueRepresentations.DS, "Frame Time");
    /**
     * Cardiac Framing Type
     */
    public static final DicomTag CARDIAC_FRAMING_TYPE = create(0x0018, 0x1064, ValueRepresentations.LO, "Cardiac Framing Type");
    /**
     * Frame Time Vector
     */
    public static final DicomTag FRAME_TIME_VECTOR = create(0x0018, 0x1065, ValueRepresentations.DS, "Frame Time Vector");
    /**
     * Frame Delay
     */
    public static final DicomTag FRAME_DELAY = create(0x0018, 0x1066, ValueRepresentations.DS, "Frame Delay");
    /**
     * Radiopharmaceutical Route
     */
    public static final DicomTag RADIOPHARMACEUTICAL_ROUTE = create(0x0018, 0x1070, ValueRepresentations.LO, "Radiopharmaceutical Route");
    /**
     * Radiopharmaceutical Volume
     */
    public static final DicomTag RADIOPHARMACEUTICAL_VOLUME = create(0x0018, 0x1071, ValueRepresentations.DS, "Radiopharmaceutical Volume");
    /**
     * Radiopharmaceutical Start Time
     */
    public static final DicomTag RADIOPHARMACEUTICAL_START_TIME = create(0x0018, 0x1072, ValueRepresentations.TM, "Radiopharmaceutical Start Time");
    /**
     * Radiopharmaceutical Stop Time
     */
    public static final DicomTag RADIOPHARMACEUTICAL_STOP_TIME = create(0x0018, 0x1073, ValueRepresentations.TM, "Radiopharmaceutical Stop Time");
    /**
     * Radionuclide Total Dose
     */
    public static final DicomTag RADIONUCLIDE_TOTAL_DOSE = create(0x0018, 0x1074, ValueRepresentations.DS, "Radionuclide Total Dose");
    /**
     * Radionuclide Half Life
     */
    public static final DicomTag RADIONUCLIDE_HALF_LIFE = create(0x0018, 0x1075, ValueRepresentations.DS, "Radionuclide Half Life");
    /**
     * Radionuclide Positron Fraction
     */
    public static final DicomTag RADIONUCLIDE_POSITRON_FRACTION = create(0x0018, 0x1076, ValueRepresentations.DS, "Radionuclide Positron Fraction");
    /**
     * Beat Rejection Flag
     */
    public static final DicomTag BEAT_REJECTION_FLAG = create(0x0018, 0x1080, ValueRepresentations.CS, "Beat Rejection Flag");
    /**
     * Low R-R Value
     */
    public static final DicomTag LOW_R_R_VALUE = create(0x0018, 0x1081, ValueRepresentations.IS, "Low R-R Value");
    /**
     * high R-R Value
     */
    public static final DicomTag HIGH_R_R_VALUE = create(0x0018, 0x1082, ValueRepresentations.IS, "high R-R Value");
    /**
     * Intervals Acquired
     */
    public static final DicomTag INTERVALS_ACQUIRED = create(0x0018, 0x1083, ValueRepresentations.IS, "Intervals Acquired");
    /**
     * Intervals Rejected
     */
    public static final DicomTag INTERVALS_REJECTED = create(0x0018, 0x1084, ValueRepresentations.IS, "Intervals Rejected");
    /**
     * PVC Rejection
     */
    public static final DicomTag PVC_REJECTION = create(0x0018, 0x1085, ValueRepresentations.LO, "PVC Rejection");
    /**
     * Skip Beats
     */
    public static final DicomTag SKIP_BEATS = create(0x0018, 0x1086, ValueRepresentations.IS, "Skip Beats");
    /**
     * heart Rate
     */
    public static final DicomTag HEART_RATE = create(0x0018, 0x1088, ValueRepresentations.IS, "heart Rate");
    /**
     * Cardiac Number of Images
     */
    public static final DicomTag CARDIAC_NUMBER_OF_IMAGES = create(0x0018, 0x1090, ValueRepresentations.IS, "Cardiac Number of Images");
    /**
     * trigger Window
     */
    public static final DicomTag TRIGGER_WINDOW = create(0x0018, 0x1094, ValueRepresentations.IS, "trigger Window");
    /**
     * Reconstruction Diameter
     */
    public static final DicomTag RECONSTRUCTION_DIAMETER = create(0x0018, 0x1100, ValueRepresentations.DS, "Reconstruction Diameter");
    /**
     * Distance Source to Detector
     */
    public static final DicomTag DISTANCE_SOURCE_TO_DETECTOR = create(0x0018, 0x1110, ValueRepresentations.DS, "Distance Source to Detector");
    /**
     * Distance Source to Patient
     */
    public static final DicomTag DISTANCE_SOURCE_TO_PATIENT = create(0x0018, 0x1111, ValueRepresentations.DS, "Distance Source to Patient");
    /**
     * Gantry/Detector Tilt
     */
    public static final DicomTag GANTRY_DETECTOR_TILT = create(0x0018, 0x1120, ValueRepresentations.DS, "Gantry/Detector Tilt");
    /**
     * table Height
     */
    public static final DicomTag TABLE_HEIGHT = create(0x0018, 0x1130, ValueRepresentations.DS, "table Height");
    /**
     * table Traverse
     */
    public static final DicomTag TABLE_TRAVERSE = create(0x0018, 0x1131, ValueRepresentations.DS, "table Traverse");
    /**
     * Rotation Direction
     */
    public static final DicomTag ROTATION_DIRECTION = create(0x0018, 0x1140, ValueRepresentations.CS, "Rotation Direction");
    /**
     * Angular Position
     */
    public static final DicomTag ANGULAR_POSITION = create(0x0018, 0x1141, ValueRepresentations.DS, "Angular Position");
    /**
     * Radial Position
     */
    public static final DicomTag RADIAL_POSITION = create(0x0018, 0x1142, ValueRepresentations.DS, "Radial Position");
    /**
     * Scan Arc
     */
    public static final DicomTag SCAN_ARC = create(0x0018, 0x1143, ValueRepresentations.DS, "Scan Arc");
    /**
     * Angular Step
     */
    public static final DicomTag ANGULAR_STEP = create(0x0018, 0x1144, ValueRepresentations.DS, "Angular Step");
    /**
     * Center of Rotation Offset
     */
    public static final DicomTag CENTER_OF_ROTATION_OFFSET = create(0x0018, 0x1145, ValueRepresentations.DS, "Center of Rotation Offset");
    /**
     * Rotation Offset
     */
    public static final DicomTag ROTATION_OFFSET = create(0x0018, 0x1146, ValueRepresentations.DS, "Rotation Offset");
    /**
     * Field of View Shape
     */
    public static final DicomTag FIELD_OF_VIEW_SHAPE = create(0x0018, 0x1147, ValueRepresentations.CS, "Field of View Shape");
    /**
     * Field of View Dimensions(s)
     */
    public static final DicomTag FIELD_OF_VIEW_DIMENSIONS_S_ = create(0x0018, 0x1149, ValueRepresentations.IS, "Field of View Dimensions(s)");
    /**
     * Exposure Time
     */
    public static final DicomTag EXPOSURE_TIME = create(0x0018, 0x1150, ValueRepresentations.IS, "Exposure Time");
    /**
     * X-ray Tube Current
     */
    public static final DicomTag X_RAY_TUBE_CURRENT = create(0x0018, 0x1151, ValueRepresentations.IS, "X-ray Tube Current");
    /**
     * Exposure
     */
    public static final DicomTag EXPOSURE = create(0x0018, 0x1152, ValueRepresentations.IS, "Exposure");
    /**
     * Exposure in uAs
     */
    public static final DicomTag EXPOSURE_IN_UAS = create(0x0018, 0x1153, ValueRepresentations.IS, "Exposure in uAs");
    /**
     * Average Pulse Width
     */
    public static final DicomTag AVERAGE_PULSE_WIDTH = create(0x0018, 0x1154, ValueRepresentations.DS, "Average Pulse Width");
    /**
     * Radiation Setting
     */
    public static final DicomTag RADIATION_SETTING = create(0x0018, 0x1155, ValueRepresentations.CS, "Radiation Setting");
    /**
     * Rectification Type
     */
    public static final DicomTag RECTIFICATION_TYPE = create(0x0018, 0x1156, ValueRepresentations.CS, "Rectification Type");
    /**
     * Radiation Mode
     */
    public static final DicomTag RADIATION_MODE = create(0x0018, 0x115a, ValueRepresentations.CS, "Radiation Mode");
    /**
     * Image and Fluoroscopy Area Dose Product
     */
    public static final DicomTag IMAGE_AND_FLUOROSCOPY_AREA_DOSE_PRODUCT = create(0x0018, 0x115e, ValueRepresentations.DS, "Image and Fluoroscopy Area Dose Product");
    /**
     * Filter Type
     */
    public static final DicomTag FILTER_TYPE = create(0x0018, 0x1160, ValueRepresentations.SH, "Filter Type");
    /**
     * Type of Filters
     */
    public static final DicomTag TYPE_OF_FILTERS = create(0x0018, 0x1161, ValueRepresentations.LO, "Type of Filters");
    /**
     * Intensifier Size
     */
    public static final DicomTag INTENSIFIER_SIZE = create(0x0018, 0x1162, ValueRepresentations.DS, "Intensifier Size");
    /**
     * Imager Pixel Spacing
     */
    public static final DicomTag IMAGER_PIXEL_SPACING = create(0x0018, 0x1164, ValueRepresentations.DS, "Imager Pixel Spacing");
    /**
     * Grid
     */
    public static final DicomTag GRID = create(0x0018, 0x1166, ValueRepresentations.CS, "Grid");
    /**
     * Generator Power
     */
    public static final DicomTag GENERATOR_POWER = create(0x0018, 0x1170, ValueRepresentations.IS, "Generator Power");
    /**
     * Collimator/grid Name
     */
    public static final DicomTag COLLIMATOR_GRID_NAME = create(0x0018, 0x1180, ValueRepresentations.SH, "Collimator/grid Name");
    /**
     * Collimator Type
     */
    public static final DicomTag COLLIMATOR_TYPE = create(0x0018, 0x1181, ValueRepresentations.CS, "Collimator Type");
    /**
     * Focal Distance
     */
    public static final DicomTag FOCAL_DISTANCE = create(0x0018, 0x1182, ValueRepresentations.IS, "Focal Distance");
    /**
     * X Focus Center
     */
    public static final DicomTag X_FOCUS_CENTER = create(0x0018, 0x1183, ValueRepresentations.DS, "X Focus Center");
    /**
     * Y Focus Center
     */
    public static final DicomTag Y_FOCUS_CENTER = create(0x0018, 0x1184, ValueRepresentations.DS, "Y Focus Center");
    /**
     * Focal Spot(s)
     */
    public static final DicomTag FOCAL_SPOT_S_ = create(0x0018, 0x1190, ValueRepresentations.DS, "Focal Spot(s)");
    /**
     * Anode Target Material
     */
    public static final DicomTag ANODE_TARGET_MATERIAL = create(0x0018, 0x1191, ValueRepresentations.CS, "Anode Target Material");
    /**
     * Body Part Thickness
     */
    public static final DicomTag BODY_PART_THICKNESS = create(0x0018, 0x11A0, ValueRepresentations.DS, "Body Part Thickness");
    /**
     * Compression Force
     */
    public static final DicomTag COMPRESSION_FORCE = create(0x0018, 0x11A2, ValueRepresentations.DS, "Compression Force");
    /**
     * Date of Last Calibration
     */
    public static final DicomTag DATE_OF_LAST_CALIBRATION = create(0x0018, 0x1200, ValueRepresentations.DA, "Date of Last Calibration");
    /**
     * Time of Last Calibration
     */
    public static final DicomTag TIME_OF_LAST_CALIBRATION = create(0x0018, 0x1201, ValueRepresentations.TM, "Time of Last Calibration");
    /**
     * Convolution Kernel
     */
    public static final DicomTag CONVOLUTION_KERNEL = create(0x0018, 0x1210, ValueRepresentations.SH, "Convolution Kernel");
    /**
     * Actual Frame Duration
     */
    public static final DicomTag ACTUAL_FRAME_DURATION = create(0x0018, 0x1242, ValueRepresentations.IS, "Actual Frame Duration");
    /**
     * Count Rate
     */
    public static final DicomTag COUNT_RATE = create(0x0018, 0x1243, ValueRepresentations.IS, "Count Rate");
    /**
     * Receive Coil Name
     */
    public static final DicomTag RECEIVE_COIL_NAME = create(0x0018, 0x1250, ValueRepresentations.SH, "Receive Coil Name");
    /**
     * Transmit Coil Name
     */
    public static final DicomTag TRANSMIT_COIL_NAME = create(0x0018, 0x1251, ValueRepresentations.SH, "Transmit Coil Name");
    /**
     * Plate Type
     */
    public static final DicomTag PLATE_TYPE = create(0x0018, 0x1260, ValueRepresentations.SH, "Plate Type");
    /**
     * Phosphor Type
     */
    public static final DicomTag PHOSPHOR_TYPE = create(0x0018, 0x1261, ValueRepresentations.LO, "Phosphor Type");
    /**
     * Scan Velocity
     */
    public static final DicomTag SCAN_VELOCITY = create(0x0018, 0x1300, ValueRepresentations.IS, "Scan Velocity");
    /**
     * Whole Body Technique
     */
    public static final DicomTag WHOLE_BODY_TECHNIQUE = create(0x0018, 0x1301, ValueRepresentations.CS, "Whole Body Technique");
    /**
     * Scan Length
     */
    public static final DicomTag SCAN_LENGTH = create(0x0018, 0x1302, ValueRepresentations.IS, "Scan Length");
    /**
     * Acquisition Matrix
     */
    public static final DicomTag ACQUISITION_MATRIX = create(0x0018, 0x1310, ValueRepresentations.US, "Acquisition Matrix");
    /**
     * In-plane Phase Encoding Direction
     */
    public static final DicomTag IN_PLANE_PHASE_ENCODING_DIRECTION = create(0x0018, 0x1312, ValueRepresentations.CS, "In-plane Phase Encoding Direction");
    /**
     * Flip Angle
     */
    public static final DicomTag FLIP_ANGLE = create(0x0018, 0x1314, ValueRepresentations.DS, "Flip Angle");
    /**
     * Variable Flip Angle Flag
     */
    public static final DicomTag VARIABLE_FLIP_ANGLE_FLAG = create(0x0018, 0x1315, ValueRepresentations.CS, "Variable Flip Angle Flag");
    /**
     * SAR
     */
    public static final DicomTag SAR = create(0x0018, 0x1316, ValueRepresentations.DS, "SAR");
    /**
     * dB/dt
     */
    public static final DicomTag DB_DT = create(0x0018, 0x1318, ValueRepresentations.DS, "dB/dt");
    /**
     * Acquisition Device Processing Description
     */
    public static final DicomTag ACQUISITION_DEVICE_PROCESSING_DESCRIPTION = create(0x0018, 0x1400, ValueRepresentations.LO, "Acquisition Device Processing Description");
    /**
     * Acquisition Device Processing Code
     */
    public static final DicomTag ACQUISITION_DEVICE_PROCESSING_CODE = create(0x0018, 0x1401, ValueRepresentations.LO, "Acquisition Device Processing Code");
    /**
     * Cassette Orientation
     */
    public static final DicomTag CASSETTE_ORIENTATION = create(0x0018, 0x1402, ValueRepresentations.CS, "Cassette Orientation");
    /**
     * Cassette Size
     */
    public static final DicomTag CASSETTE_SIZE = create(0x0018, 0x1403, ValueRepresentations.CS, "Cassette Size");
    /**
     * Exposures on Plate
     */
    public static final DicomTag EXPOSURES_ON_PLATE = create(0x0018, 0x1404, ValueRepresentations.US, "Exposures on Plate");
    /**
     * Relative X-Ray Exposure
     */
    public static final DicomTag RELATIVE_X_RAY_EXPOSURE = create(0x0018, 0x1405, ValueRepresentations.IS, "Relative X-Ray Exposure");
    /**
     * Column Angulation
     */
    public static final DicomTag COLUMN_ANGULATION = create(0x0018, 0x1450, ValueRepresentations.CS, "Column Angulation");
    /**
     * Positioner Motion
     */
    public static final DicomTag POSITIONER_MOTION = create(0x0018, 0x1500, ValueRepresentations.CS, "Positioner Motion");
    /**
     * Positioner Type
     */
    public static final DicomTag POSITIONER_TYPE = create(0x0018, 0x1508, ValueRepresentations.CS, "Positioner Type");
    /**
     * Positioner Primary Angle
     */
    public static final DicomTag POSITIONER_PRIMARY_ANGLE = create(0x0018, 0x1510, ValueRepresentations.DS, "Positioner Primary Angle");
    /**
     * Positioner Secondary Angle
     */
    public static final DicomTag POSITIONER_SECONDARY_ANGLE = create(0x0018, 0x1511, ValueRepresentations.DS, "Positioner Secondary Angle");
    /**
     * Positioner Primary Angle Increment
     */
    public static final DicomTag POSITIONER_PRIMARY_ANGLE_INCREMENT = create(0x0018, 0x1520, ValueRepresentations.DS, "Positioner Primary Angle Increment");
    /**
     * Positioner Secondary Angle Increment
     */
    public static final DicomTag POSITIONER_SECONDARY_ANGLE_INCREMENT = create(0x0018, 0x1521, ValueRepresentations.DS, "Positioner Secondary Angle Increment");
    /**
     * Detector Primary Angle
     */
    public static final DicomTag DETECTOR_PRIMARY_ANGLE = create(0x0018, 0x1530, ValueRepresentations.DS, "Detector Primary Angle");
    /**
     * Detector Secondary Angle
     */
    public static final DicomTag DETECTOR_SECONDARY_ANGLE = create(0x0018, 0x1531, ValueRepresentations.DS, "Detector Secondary Angle");
    /**
     * Shutter Shape
     */
    public static final DicomTag SHUTTER_SHAPE = create(0x0018, 0x1600, ValueRepresentations.CS, "Shutter Shape");
    /**
     * Shutter Left Vertical Edge
     */
    public static final DicomTag SHUTTER_LEFT_VERTICAL_EDGE = create(0x0018, 0x1602, ValueRepresentations.IS, "Shutter Left Vertical Edge");
    /**
     * Shutter Right Vertical Edge
     */
    public static final DicomTag SHUTTER_RIGHT_VERTICAL_EDGE = create(0x0018, 0x1604, ValueRepresentations.IS, "Shutter Right Vertical Edge");
    /**
     * Shutter Upper Horizontal Edge
     */
    public static final DicomTag SHUTTER_UPPER_HORIZONTAL_EDGE = create(0x0018, 0x1606, ValueRepresentations.IS, "Shutter Upper Horizontal Edge");
    /**
     * Shutter Lower Horizontal Edge
     */
    public static final DicomTag SHUTTER_LOWER_HORIZONTAL_EDGE = create(0x0018, 0x1608, ValueRepresentations.IS, "Shutter Lower Horizontal Edge");
    /**
     * Center of Circular Shutter
     */
    public static final DicomTag CENTER_OF_CIRCULAR_SHUTTER = create(0x0018, 0x1610, ValueRepresentations.IS, "Center of Circular Shutter");
    /**
     * Radius of Circular Shutter
     */
    public static final DicomTag RADIUS_OF_CIRCULAR_SHUTTER = create(0x0018, 0x1612, ValueRepresentations.IS, "Radius of Circular Shutter");
    /**
     * Vertices of the Polygonal Shutter
     */
    public static final DicomTag VERTICES_OF_THE_POLYGONAL_SHUTTER = create(0x0018, 0x1620, ValueRepresentations.IS, "Vertices of the Polygonal Shutter");
    /**
     * Collimator Shape
     */
    public static final DicomTag COLLIMATOR_SHAPE = create(0x0018, 0x1700, ValueRepresentations.CS, "Collimator Shape");
    /**
     * Collimator Left Vertical Edge
     */
    public static final DicomTag COLLIMATOR_LEFT_VERTICAL_EDGE = create(0x0018, 0x1702, ValueRepresentations.IS, "Collimator Left Vertical Edge");
    /**
     * Collimator Right Vertical Edge
     */
    public static final DicomTag COLLIMATOR_RIGHT_VERTICAL_EDGE = create(0x0018, 0x1704, ValueRepresentations.IS, "Collimator Right Vertical Edge");
    /**
     * Collimator Upper Horizontal Edge
     */
    public static final DicomTag COLLIMATOR_UPPER_HORIZONTAL_EDGE = create(0x0018, 0x1706, ValueRepresentations.IS, "Collimator Upper Horizontal Edge");
    /**
     * Collimator Lower Horizontal Edge
     */
    public static final DicomTag COLLIMATOR_LOWER_HORIZONTAL_EDGE = create(0x0018, 0x1708, ValueRepresentations.IS, "Collimator Lower Horizontal Edge");
    /**
     * Center of Circular Collimator
     */
    public static final DicomTag CENTER_OF_CIRCULAR_COLLIMATOR = create(0x0018, 0x1710, ValueRepresentations.IS, "Center of Circular Collimator");
    /**
     * Radius of Circular Collimator
     */
    public static final DicomTag RADIUS_OF_CIRCULAR_COLLIMATOR = create(0x0018, 0x1712, ValueRepresentations.IS, "Radius of Circular Collimator");
    /**
     * Vertices of the Polygonal Collimator
     */
    public static final DicomTag VERTICES_OF_THE_POLYGONAL_COLLIMATOR = create(0x0018, 0x1720, ValueRepresentations.IS, "Vertices of the Polygonal Collimator");
    /**
     * Output Power
     */
    public static final DicomTag OUTPUT_POWER = create(0x0018, 0x5000, ValueRepresentations.SH, "Output Power");
    /**
     * Transducer Data
     */
    public static final DicomTag TRANSDUCER_DATA = create(0x0018, 0x5010, ValueRepresentations.LO, "Transducer Data");
    /**
     * Focus Depth
     */
    public static final DicomTag FOCUS_DEPTH = create(0x0018, 0x5012, ValueRepresentations.DS, "Focus Depth");
    /**
     * Processing Function
     */
    public static final DicomTag PROCESSING_FUNCTION = create(0x0018, 0x5020, ValueRepresentations.LO, "Processing Function");
    /**
     * Postprocessing Function
     */
    public static final DicomTag POSTPROCESSING_FUNCTION = create(0x0018, 0x5021, ValueRepresentations.LO, "Postprocessing Function");
    /**
     * Mechanical Index
     */
    public static final DicomTag MECHANICAL_INDEX = create(0x0018, 0x5022, ValueRepresentations.DS, "Mechanical Index");
    /**
     * Bone Thermal Index
     */
    public static final DicomTag BONE_THERMAL_INDEX = create(0x0018, 0x5024, ValueRepresentations.DS, "Bone Thermal Index");
    /**
     * Cranial Thermal Index
     */
    public static final DicomTag CRANIAL_THERMAL_INDEX = create(0x0018, 0x5026, ValueRepresentations.DS, "Cranial Thermal Index");
    /**
     * Soft Tissue Thermal Index
     */
    public static final DicomTag SOFT_TISSUE_THERMAL_INDEX = create(0x0018, 0x5027, ValueRepresentations.DS, "Soft Tissue Thermal Index");
    /**
     * Soft Tissue-focus Thermal Index
     */
    public static final DicomTag SOFT_TISSUE_FOCUS_THERMAL_INDEX = create(0x0018, 0x5028, ValueRepresentations.DS, "Soft Tissue-focus Thermal Index");
    /**
     * Soft Tissue-surface Thermal Index
     */
    public static final DicomTag SOFT_TISSUE_SURFACE_THERMAL_INDEX = create(0x0018, 0x5029, ValueRepresentations.DS, "Soft Tissue-surface Thermal Index");
    /**
     * Depth of Scan Field
     */
    public static final DicomTag DEPTH_OF_SCAN_FIELD = create(0x0018, 0x5050, ValueRepresentations.IS, "Depth of Scan Field");
    /**
     * Patient Position
     */
    public static final DicomTag PATIENT_POSITION = create(0x0018, 0x5100, ValueRepresentations.CS, "Patient Position");
    /**
     * View Position
     */
    public static final DicomTag VIEW_POSITION = create(0x0018, 0x5101, ValueRepresentations.CS, "View Position");
    /**
     * Projection Eponymous Name Code Sequence
     */
    public static final DicomTag PROJECTION_EPONYMOUS_NAME_CODE_SEQUENCE = create(0x0018, 0x5104, ValueRepresentations.SQ, "Projection Eponymous Name Code Sequence");
    /**
     * Image Transformation Matrix
     */
    public static final DicomTag IMAGE_TRANSFORMATION_MATRIX = create(0x0018, 0x5210, ValueRepresentations.DS, "Image Transformation Matrix");
    /**
     * Image Translation Vector
     */
    public static final DicomTag IMAGE_TRANSLATION_VECTOR = create(0x0018, 0x5212, ValueRepresentations.DS, "Image Translation Vector");
    /**
     * Sensitivity
     */
    public static final DicomTag SENSITIVITY = create(0x0018, 0x6000, ValueRepresentations.DS, "Sensitivity");
    /**
     * Sequence of Ultrasound Regions
     */
    public static final DicomTag SEQUENCE_OF_ULTRASOUND_REGIONS = create(0x0018, 0x6011, ValueRepresentations.SQ, "Sequence of Ultrasound Regions");
    /**
     * Region Spatial Format
     */
    public static final DicomTag REGION_SPATIAL_FORMAT = create(0x0018, 0x6012, ValueRepresentations.US, "Region Spatial Format");
    /**
     * Region Data Type
     */
    public static final DicomTag REGION_DATA_TYPE = create(0x0018, 0x6014, ValueRepresentations.US, "Region Data Type");
    /**
     * Region Flags
     */
    public static final DicomTag REGION_FLAGS = create(0x0018, 0x6016, ValueRepresentations.UL, "Region Flags");
    /**
     * Region Location Min X0
     */
    public static final DicomTag REGION_LOCATION_MIN_X0 = create(0x0018, 0x6018, ValueRepresentations.UL, "Region Location Min X0");
    /**
     * Region Location Min Y0
     */
    public static final DicomTag REGION_LOCATION_MIN_Y0 = create(0x0018, 0x601a, ValueRepresentations.UL, "Region Location Min Y0");
    /**
     * Region Location Max X1
     */
    public static final DicomTag REGION_LOCATION_MAX_X1 = create(0x0018, 0x601c, ValueRepresentations.UL, "Region Location Max X1");
    /**
     * Region Location Max Y1
     */
    public static final DicomTag REGION_LOCATION_MAX_Y1 = create(0x0018, 0x601e, ValueRepresentations.UL, "Region Location Max Y1");
    /**
     * Reference Pixel X0
     */
    public static final DicomTag REFERENCE_PIXEL_X0 = create(0x0018, 0x6020, ValueRepresentations.SL, "Reference Pixel X0");
    /**
     * Reference Pixel Y0
     */
    public static final DicomTag REFERENCE_PIXEL_Y0 = create(0x0018, 0x6022, ValueRepresentations.SL, "Reference Pixel Y0");
    /**
     * Physical Units X Direction
     */
    public static final DicomTag PHYSICAL_UNITS_X_DIRECTION = create(0x0018, 0x6024, ValueRepresentations.US, "Physical Units X Direction");
    /**
     * Physical Units Y Direction
     */
    public static final DicomTag PHYSICAL_UNITS_Y_DIRECTION = create(0x0018, 0x6026, ValueRepresentations.US, "Physical Units Y Direction");
    /**
     * Reference Pixel Physical Value X
     */
    public static final DicomTag REFERENCE_PIXEL_PHYSICAL_VALUE_X = create(0x0018, 0x6028, ValueRepresentations.FD, "Reference Pixel Physical Value X");
    /**
     * Reference Pixel Physical Value Y
     */
    public static final DicomTag REFERENCE_PIXEL_PHYSICAL_VALUE_Y = create(0x0018, 0x602a, ValueRepresentations.FD, "Reference Pixel Physical Value Y");
    /**
     * Physical Delta X
     */
    public static final DicomTag PHYSICAL_DELTA_X = create(0x0018, 0x602c, ValueRepresentations.FD, "Physical Delta X");
    /**
     * Physical Delta Y
     */
    public static final DicomTag PHYSICAL_DELTA_Y = create(0x0018, 0x602e, ValueRepresentations.FD, "Physical Delta Y");
    /**
     * transducer Frequency
     */
    public static final DicomTag TRANSDUCER_FREQUENCY = create(0x0018, 0x6030, ValueRepresentations.UL, "transducer Frequency");
    /**
     * Transducer Type
     */
    public static final DicomTag TRANSDUCER_TYPE = create(0x0018, 0x6031, ValueRepresentations.CS, "Transducer Type");
    /**
     * Pulse Repetition Frequency
     */
    public static final DicomTag PULSE_REPETITION_FREQUENCY = create(0x0018, 0x6032, ValueRepresentations.UL, "Pulse Repetition Frequency");
    /**
     * Doppler Correction Angle
     */
    public static final DicomTag DOPPLER_CORRECTION_ANGLE = create(0x0018, 0x6034, ValueRepresentations.FD, "Doppler Correction Angle");
    /**
     * steering Angle
     */
    public static final DicomTag STEERING_ANGLE = create(0x0018, 0x6036, ValueRepresentations.FD, "steering Angle");
    /**
     * Doppler Sample Volume X Position (Retired)
     */
    public static final DicomTag DOPPLER_SAMPLE_VOLUME_X_POSITION_RETIRED = create(0x0018, 0x6038, ValueRepresentations.UL, "Doppler Sample Volume X Position (Retired)");
    /**
     * Doppler Sample Volume X Position
     */
    public static final DicomTag DOPPLER_SAMPLE_VOLUME_X_POSITION = create(0x0018, 0x6039, ValueRepresentations.SL, "Doppler Sample Volume X Position");
    /**
     * Doppler Sample Volume Y Position (Retired)
     */
    public static final DicomTag DOPPLER_SAMPLE_VOLUME_Y_POSITION_RETIRED = create(0x0018, 0x603a, ValueRepresentations.UL, "Doppler Sample Volume Y Position (Retired)");
    /**
     * Doppler Sample Volume Y Position
     */
    public static final DicomTag DOPPLER_SAMPLE_VOLUME_Y_POSITION = create(0x0018, 0x603b, ValueRepresentations.SL, "Doppler Sample Volume Y Position");
    /**
     * tm-Line Position X0 (Retired)
     */
    public static final DicomTag TM_LINE_POSITION_X0_RETIRED = create(0x0018, 0x603c, ValueRepresentations.UL, "tm-Line Position X0 (Retired)");
    /**
     * tm-Line Position X0
     */
    public static final DicomTag TM_LINE_POSITION_X0 = create(0x0018, 0x603d, ValueRepresentations.SL, "tm-Line Position X0");
    /**
     * tm-Line Position Y0 (Retired)
     */
    public static final DicomTag TM_LINE_POSITION_Y0_RETIRED = create(0x0018, 0x603e, ValueRepresentations.UL, "tm-Line Position Y0 (Retired)");
    /**
     * tm-Line Position Y0
     */
    public static final DicomTag TM_LINE_POSITION_Y0 = create(0x0018, 0x603f, ValueRepresentations.SL, "tm-Line Position Y0");
    /**
     * tm-Line Position X1 (Retired)
     */
    public static final DicomTag TM_LINE_POSITION_X1_RETIRED = create(0x0018, 0x6040, ValueRepresentations.UL, "tm-Line Position X1 (Retired)");
    /**
     * tm-Line Position X1
     */
    public static final DicomTag TM_LINE_POSITION_X1 = create(0x0018, 0x6041, ValueRepresentations.SL, "tm-Line Position X1");
    /**
     * tm-Line Position Y1 (Retired)
     */
    public static final DicomTag TM_LINE_POSITION_Y1_RETIRED = create(0x0018, 0x6042, ValueRepresentations.UL, "tm-Line Position Y1 (Retired)");
    /**
     * tm-Line Position Y1
     */
    public static final DicomTag TM_LINE_POSITION_Y1 = create(0x0018, 0x6043, ValueRepresentations.SL, "tm-Line Position Y1");
    /**
     * Pixel Component Organization
     */
    public static final DicomTag PIXEL_COMPONENT_ORGANIZATION = create(0x0018, 0x6044, ValueRepresentations.US, "Pixel Component Organization");
    /**
     * Pixel Component Mask
     */
    public static final DicomTag PIXEL_COMPONENT_MASK = create(0x0018, 0x6046, ValueRepresentations.UL, "Pixel Component Mask");
    /**
     * Pixel Component Range Start
     */
    public static final DicomTag PIXEL_COMPONENT_RANGE_START = create(0x0018, 0x6048, ValueRepresentations.UL, "Pixel Component Range Start");
    /**
     * Pixel Component Range Stop
     */
    public static final DicomTag PIXEL_COMPONENT_RANGE_STOP = create(0x0018, 0x604a, ValueRepresentations.UL, "Pixel Component Range Stop");
    /**
     * Pixel Component Physical Units
     */
    public static final DicomTag PIXEL_COMPONENT_PHYSICAL_UNITS = create(0x0018, 0x604c, ValueRepresentations.US, "Pixel Component Physical Units");
    /**
     * Pixel Component Data Type
     */
    public static final DicomTag PIXEL_COMPONENT_DATA_TYPE = create(0x0018, 0x604e, ValueRepresentations.US, "Pixel Component Data Type");
    /**
     * Number of Table Break Points
     */
    public static final DicomTag NUMBER_OF_TABLE_BREAK_POINTS = create(0x0018, 0x6050, ValueRepresentations.UL, "Number of Table Break Points");
    /**
     * table of X Break Points
     */
    public static final DicomTag TABLE_OF_X_BREAK_POINTS = create(0x0018, 0x6052, ValueRepresentations.UL, "table of X Break Points");
    /**
     * Table of Y Break Points
     */
    public static final DicomTag TABLE_OF_Y_BREAK_POINTS = create(0x0018, 0x6054, ValueRepresentations.FD, "Table of Y Break Points");
    /**
     * Number of Table Entries
     */
    public static final DicomTag NUMBER_OF_TABLE_ENTRIES = create(0x0018, 0x6056, ValueRepresentations.UL, "Number of Table Entries");
    /**
     * table of Pixel Values
     */
    public static final DicomTag TABLE_OF_PIXEL_VALUES = create(0x0018, 0x6058, ValueRepresentations.UL, "table of Pixel Values");
    /**
     * table of Parameter Values
     */
    public static final DicomTag TABLE_OF_PARAMETER_VALUES = create(0x0018, 0x605a, ValueRepresentations.UL, "table of Parameter Values");
    /**
     * Detector Conditions Nominal Flag
     */
    public static final DicomTag DETECTOR_CONDITIONS_NOMINAL_FLAG = create(0x0018, 0x7000, ValueRepresentations.CS, "Detector Conditions Nominal Flag");
    /**
     * Detector Temperature
     */
    public static final DicomTag DETECTOR_TEMPERATURE = create(0x0018, 0x7001, ValueRepresentations.DS, "Detector Temperature");
    /**
     * Detector Type
     */
    public static final DicomTag DETECTOR_TYPE = create(0x0018, 0x7004, ValueRepresentations.CS, "Detector Type");
    /**
     * Detector Configuration
     */
    public static final DicomTag DETECTOR_CONFIGURATION = create(0x0018, 0x7005, ValueRepresentations.CS, "Detector Configuration");
    /**
     * Detector Description
     */
    public static final DicomTag DETECTOR_DESCRIPTION = create(0x0018, 0x7006, ValueRepresentations.LT, "Detector Description");
    /**
     * Detector Mode
     */
    public static final DicomTag DETECTOR_MODE = create(0x0018, 0x7008, ValueRepresentations.LT, "Detector Mode");
    /**
     * Detector ID
     */
    public static final DicomTag DETECTOR_ID = create(0x0018, 0x700a, ValueRepresentations.SH, "Detector Id");
    /**
     * Date of Last Detector Calibration
     */
    public static final DicomTag DATE_OF_LAST_DETECTOR_CALIBRATION = create(0x0018, 0x700c, ValueRepresentations.DA, "Date of Last Detector Calibration");
    /**
     * Time of Last Detector Calibration
     */
    public static final DicomTag TIME_OF_LAST_DETECTOR_CALIBRATION = create(0x0018, 0x700e, ValueRepresentations.TM, "Time of Last Detector Calibration");
    /**
     * Exposures on Detector Since Last Calibration
     */
    public static final DicomTag EXPOSURES_ON_DETECTOR_SINCE_LAST_CALIBRATION = create(0x0018, 0x7010, ValueRepresentations.IS, "Exposures on Detector Since Last Calibration");
    /**
     * Exposures on Detector Since Manufactured
     */
    public static final DicomTag EXPOSURES_ON_DETECTOR_SINCE_MANUFACTURED = create(0x0018, 0x7011, ValueRepresentations.IS, "Exposures on Detector Since Manufactured");
    /**
     * Detector Time Since Last Exposure
     */
    public static final DicomTag DETECTOR_TIME_SINCE_LAST_EXPOSURE = create(0x0018, 0x7012, ValueRepresentations.DS, "Detector Time Since Last Exposure");
    /**
     * Detector Active Time
     */
    public static final DicomTag DETECTOR_ACTIVE_TIME = create(0x0018, 0x7014, ValueRepresentations.DS, "Detector Active Time");
    /**
     * Detector Activation Offset From Exposure
     */
    public static final DicomTag DETECTOR_ACTIVATION_OFFSET_FROM_EXPOSURE = create(0x0018, 0x7016, ValueRepresentations.DS, "Detector Activation Offset From Exposure");
    /**
     * Detector Binning
     */
    public static final DicomTag DETECTOR_BINNING = create(0x0018, 0x701a, ValueRepresentations.DS, "Detector Binning");
    /**
     * Detector Element Physical Size
     */
    public static final DicomTag DETECTOR_ELEMENT_PHYSICAL_SIZE = create(0x0018, 0x7020, ValueRepresentations.DS, "Detector Element Physical Size");
    /**
     * Detector Element Spacing
     */
    public static final DicomTag DETECTOR_ELEMENT_SPACING = create(0x0018, 0x7022, ValueRepresentations.DS, "Detector Element Spacing");
    /**
     * Detector Active Shape
     */
    public static final DicomTag DETECTOR_ACTIVE_SHAPE = create(0x0018, 0x7024, ValueRepresentations.CS, "Detector Active Shape");
    /**
     * Detector Active Dimension(s)
     */
    public static final DicomTag DETECTOR_ACTIVE_DIMENSION_S_ = create(0x0018, 0x7026, ValueRepresentations.DS, "Detector Active Dimension(s)");
    /**
     * Detector Active Origin
     */
    public static final DicomTag DETECTOR_ACTIVE_ORIGIN = create(0x0018, 0x7028, ValueRepresentations.DS, "Detector Active Origin");
    /**
     * Field of View Origin
     */
    public static final DicomTag FIELD_OF_VIEW_ORIGIN = create(0x0018, 0x7030, ValueRepresentations.DS, "Field of View Origin");
    /**
     * Field of View Rotation
     */
    public static final DicomTag FIELD_OF_VIEW_ROTATION = create(0x0018, 0x7032, ValueRepresentations.DS, "Field of View Rotation");
    /**
     * Field of View Horizontal Flip
     */
    public static final DicomTag FIELD_OF_VIEW_HORIZONTAL_FLIP = create(0x0018, 0x7034, ValueRepresentations.CS, "Field of View Horizontal Flip");
    /**
     * Grid Absorbing Material
     */
    public static final DicomTag GRID_ABSORBING_MATERIAL = create(0x0018, 0x7040, ValueRepresentations.LT, "Grid Absorbing Material");
    /**
     * Grid Spacing Material
     */
    public static final DicomTag GRID_SPACING_MATERIAL = create(0x0018, 0x7041, ValueRepresentations.LT, "Grid Spacing Material");
    /**
     * Grid Thickness
     */
    public static final DicomTag GRID_THICKNESS = create(0x0018, 0x7042, ValueRepresentations.DS, "Grid Thickness");
    /**
     * Grid Pitch
     */
    public static final DicomTag GRID_PITCH = create(0x0018, 0x7044, ValueRepresentations.DS, "Grid Pitch");
    /**
     * Grid Aspect Ratio
     */
    public static final DicomTag GRID_ASPECT_RATIO = create(0x0018, 0x7046, ValueRepresentations.IS, "Grid Aspect Ratio");
    /**
     * Grid Period
     */
    public static final DicomTag GRID_PERIOD = create(0x0018, 0x7048, ValueRepresentations.DS, "Grid Period");
    /**
     * Grid Focal Distance
     */
    public static final DicomTag GRID_FOCAL_DISTANCE = create(0x0018, 0x704c, ValueRepresentations.DS, "Grid Focal Distance");
    /**
     * Filter Material
     */
    public static final DicomTag FILTER_MATERIAL = create(0x0018, 0x7050, ValueRepresentations.LT, "Filter Material");
    /**
     * Filter Thickness Minimum
     */
    public static final DicomTag FILTER_THICKNESS_MINIMUM = create(0x0018, 0x7052, ValueRepresentations.DS, "Filter Thickness Minimum");
    /**
     * Filter Thickness Maximum
     */
    public static final DicomTag FILTER_THICKNESS_MAXIMUM = create(0x0018, 0x7054, ValueRepresentations.DS, "Filter Thickness Maximum");
    /**
     * Exposure Control Mode
     */
    public static final DicomTag EXPOSURE_CONTROL_MODE = create(0x0018, 0x7060, ValueRepresentations.CS, "Exposure Control Mode");
    /**
     * Exposure Control Mode Description
     */
    public static final DicomTag EXPOSURE_CONTROL_MODE_DESCRIPTION = create(0x0018, 0x7062, ValueRepresentations.LT, "Exposure Control Mode Description");
    /**
     * Exposure Status
     */
    public static final DicomTag EXPOSURE_STATUS = create(0x0018, 0x7064, ValueRepresentations.CS, "Exposure Status");
    /**
     * Phototimer Setting
     */
    public static final DicomTag PHOTOTIMER_SETTING = create(0x0018, 0x7065, ValueRepresentations.DS, "Phototimer Setting");

    //---------------------------------------------------------
    // relationship group
    //---------------------------------------------------------

    /**
     * Study Instance UID
     */
    public static final DicomTag STUDY_INSTANCE_UID = create(0x0020, 0x000d, ValueRepresentations.UI, "Study Instance Uid");
    /**
     * Series Instance UID
     */
    public static final DicomTag SERIES_INSTANCE_UID = create(0x0020, 0x000e, ValueRepresentations.UI, "Series Instance Uid");
    /**
     * Study ID
     */
    public static final DicomTag STUDY_ID = create(0x0020, 0x0010, ValueRepresentations.SH, "Study Id");
    /**
     * Series Number
     */
    public static final DicomTag SERIES_NUMBER = create(0x0020, 0x0011, ValueRepresentations.IS, "Series Number");
    /**
     * Acquisition Number
     */
    public static final DicomTag ACQUISITION_NUMBER = create(0x0020, 0x0012, ValueRepresentations.IS, "Acquisition Number");
    /**
     * Instance Number
     */
    public static final DicomTag INSTANCE_NUMBER = create(0x0020, 0x0013, ValueRepresentations.IS, "Instance Number");
    /**
     * Isotope Number
     */
    public static final DicomTag ISOTOPE_NUMBER = create(0x0020, 0x0014, ValueRepresentations.IS, "Isotope Number");
    /**
     * Phase Number
     */
    public static final DicomTag PHASE_NUMBER = create(0x0020, 0x0015, ValueRepresentations.IS, "Phase Number");
    /**
     * Interval Number
     */
    public static final DicomTag INTERVAL_NUMBER = create(0x0020, 0x0016, ValueRepresentations.IS, "Interval Number");
    /**
     * time Slot Number
     */
    public static final DicomTag TIME_SLOT_NUMBER = create(0x0020, 0x0017, ValueRepresentations.IS, "time Slot Number");
    /**
     * Angle Number
     */
    public static final DicomTag ANGLE_NUMBER = create(0x0020, 0x0018, ValueRepresentations.IS, "Angle Number");
    /**
     * Patient Orientation
     */
    public static final DicomTag PATIENT_ORIENTATION = create(0x0020, 0x0020, ValueRepresentations.CS, "Patient Orientation");
    /**
     * Overlay Number
     */
    public static final DicomTag OVERLAY_NUMBER = create(0x0020, 0x0022, ValueRepresentations.US, "Overlay Number");
    /**
     * Curve Number
     */
    public static final DicomTag CURVE_NUMBER = create(0x0020, 0x0024, ValueRepresentations.US, "Curve Number");
    /**
     * Image Position
     */
    public static final DicomTag IMAGE_POSITION = create(0x0020, 0x0030, ValueRepresentations.DS, "Image Position");
    /**
     * Image Position (Patient)
     */
    public static final DicomTag IMAGE_POSITION_PATIENT = create(0x0020, 0x0032, ValueRepresentations.DS, "Image Position (Patient)");
    /**
     * Image Orientation (Patient)
     */
    public static final DicomTag IMAGE_ORIENTATION_PATIENT = create(0x0020, 0x0037, ValueRepresentations.DS, "Image Orientation (Patient)");
    /**
     * Location
     */
    public static final DicomTag LOCATION = create(0x0020, 0x0050, ValueRepresentations.DS, "Location");
    /**
     * Frame of Reference UID
     */
    public static final DicomTag FRAME_OF_REFERENCE_UID = create(0x0020, 0x0052, ValueRepresentations.UI, "Frame of Reference Uid");
    /**
     * Laterality
     */
    public static final DicomTag LATERALITY = create(0x0020, 0x0060, ValueRepresentations.CS, "Laterality");
    /**
     * Image Geometry Type
     */
    public static final DicomTag IMAGE_GEOMETRY_TYPE = create(0x0020, 0x0070, ValueRepresentations.LO, "Image Geometry Type");
    /**
     * Masking Image
     */
    public static final DicomTag MASKING_IMAGE = create(0x0020, 0x0080, ValueRepresentations.UI, "Masking Image");
    /**
     * temporal Position Identifier
     */
    public static final DicomTag TEMPORAL_POSITION_IDENTIFIER = create(0x0020, 0x0100, ValueRepresentations.IS, "temporal Position Identifier");
    /**
     * Number of Temporal Positions
     */
    public static final DicomTag NUMBER_OF_TEMPORAL_POSITIONS = create(0x0020, 0x0105, ValueRepresentations.IS, "Number of Temporal Positions");
    /**
     * temporal Resolution
     */
    public static final DicomTag TEMPORAL_RESOLUTION = create(0x0020, 0x0110, ValueRepresentations.DS, "temporal Resolution");
    /**
     * Series in Study
     */
    public static final DicomTag SERIES_IN_STUDY = create(0x0020, 0x1000, ValueRepresentations.IS, "Series in Study");
    /**
     * Images in Acquisition
     */
    public static final DicomTag IMAGES_IN_ACQUISITION = create(0x0020, 0x1002, ValueRepresentations.IS, "Images in Acquisition");
    /**
     * Acquisitions in Study
     */
    public static final DicomTag ACQUISITIONS_IN_STUDY = create(0x0020, 0x1004, ValueRepresentations.IS, "Acquisitions in Study");
    /**
     * Position Reference Indicator
     */
    public static final DicomTag POSITION_REFERENCE_INDICATOR = create(0x0020, 0x1040, ValueRepresentations.LO, "Position Reference Indicator");
    /**
     * Slice Location
     */
    public static final DicomTag SLICE_LOCATION = create(0x0020, 0x1041, ValueRepresentations.DS, "Slice Location");
    /**
     * Other Study Numbers
     */
    public static final DicomTag OTHER_STUDY_NUMBERS = create(0x0020, 0x1070, ValueRepresentations.IS, "Other Study Numbers");
    /**
     * Number of Patient Related Studies
     */
    public static final DicomTag NUMBER_OF_PATIENT_RELATED_STUDIES = create(0x0020, 0x1200, ValueRepresentations.IS, "Number of Patient Related Studies");
    /**
     * Number of Patient Related Series
     */
    public static final DicomTag NUMBER_OF_PATIENT_RELATED_SERIES = create(0x0020, 0x1202, ValueRepresentations.IS, "Number of Patient Related Series");
    /**
     * Number of Patient Related Instances
     */
    public static final DicomTag NUMBER_OF_PATIENT_RELATED_INSTANCES = create(0x0020, 0x1204, ValueRepresentations.IS, "Number of Patient Related Instances");
    /**
     * Number of Study Related Series
     */
    public static final DicomTag NUMBER_OF_STUDY_RELATED_SERIES = create(0x0020, 0x1206, ValueRepresentations.IS, "Number of Study Related Series");
    /**
     * Number of Study Related Instances
     */
    public static final DicomTag NUMBER_OF_STUDY_RELATED_INSTANCES = create(0x0020, 0x1208, ValueRepresentations.IS, "Number of Study Related Instances");
    /**
     * Image Comments
     */
    public static final DicomTag IMAGE_COMMENTS = create(0x0020, 0x4000, ValueRepresentations.LT, "Image Comments");

    //---------------------------------------------------------
    // image presentation group
    //---------------------------------------------------------

    /**
     * Samples per Pixel.
     */
    public static final DicomTag SAMPLES_PER_PIXEL = create(0x0028, 0x0002, ValueRepresentations.US, "Samples per Pixel.");
    /**
     * Photometric Interpretation.
     */
    public static final DicomTag PHOTOMETRIC_INTERPRETATION = create(0x0028, 0x0004, ValueRepresentations.CS, "Photometric Interpretation.");
    /**
     * Planar Configuration.
     */
    public static final DicomTag PLANAR_CONFIGURATION = create(0x0028, 0x0006, ValueRepresentations.US, "Planar Configuration.");
    /**
     * Number of Frames.
     */
    public static final DicomTag NUMBER_OF_FRAMES = create(0x0028, 0x0008, ValueRepresentations.IS, "Number of Frames.");
    /**
     * Frame Increment Pointer
     */
    public static final DicomTag FRAME_INCREMENT_POINTER = create(0x0028, 0x0009, ValueRepresentations.AT, "Frame Increment Pointer");
    /**
     * Number of rows in the image.
     */
    public static final DicomTag NUMBER_OF_ROWS_IN_THE_IMAGE = create(0x0028, 0x0010, ValueRepresentations.US, "Number of rows in the image.");
    /**
     * Number of columns in the image.
     */
    public static final DicomTag NUMBER_OF_COLUMNS_IN_THE_IMAGE = create(0x0028, 0x0011, ValueRepresentations.US, "Number of columns in the image.");
    /**
     * Pixel Spacing
     */
    public static final DicomTag PIXEL_SPACING = create(0x0028, 0x0030, ValueRepresentations.DS, "Pixel Spacing");
    /**
     * Zoom Factor
     */
    public static final DicomTag ZOOM_FACTOR = create(0x0028, 0x0031, ValueRepresentations.DS, "Zoom Factor");
    /**
     * Zoom Center
     */
    public static final DicomTag ZOOM_CENTER = create(0x0028, 0x0032, ValueRepresentations.DS, "Zoom Center");
    /**
     * Pixel Aspect Ratio
     */
    public static final DicomTag PIXEL_ASPECT_RATIO = create(0x0028, 0x0034, ValueRepresentations.IS, "Pixel Aspect Ratio");
    /**
     * Corrected Image
     */
    public static final DicomTag CORRECTED_IMAGE = create(0x0028, 0x0051, ValueRepresentations.CS, "Corrected Image");
    /**
     * Bits Allocated.
     */
    public static final DicomTag BITS_ALLOCATED_ = create(0x0028, 0x0100, ValueRepresentations.US, "Bits Allocated.");
    /**
     * Bits Stored.
     */
    public static final DicomTag BITS_STORED_ = create(0x0028, 0x0101, ValueRepresentations.US, "Bits Stored.");
    /**
     * High Bit.
     */
    public static final DicomTag HIGH_BIT_ = create(0x0028, 0x0102, ValueRepresentations.US, "High Bit.");
    /**
     * Pixel Representation.
     */
    public static final DicomTag PIXEL_REPRESENTATION_ = create(0x0028, 0x0103, ValueRepresentations.US, "Pixel Representation.");
    /**
     * Smallest Image Pixel Value
     */
    public static final DicomTag SMALLEST_IMAGE_PIXEL_VALUE = create(0x0028, 0x0106, ValueRepresentations.US, "Smallest Image Pixel Value");
    /**
     * Largest Image Pixel Value
     */
    public static final DicomTag LARGEST_IMAGE_PIXEL_VALUE = create(0x0028, 0x0107, ValueRepresentations.US, "Largest Image Pixel Value");
    /**
     * Smallest Pixel Value in Series
     */
    public static final DicomTag SMALLEST_PIXEL_VALUE_IN_SERIES = create(0x0028, 0x0108, ValueRepresentations.US, "Smallest Pixel Value in Series");
    /**
     * Largest Pixel Value in Series
     */
    public static final DicomTag LARGEST_PIXEL_VALUE_IN_SERIES = create(0x0028, 0x0109, ValueRepresentations.US, "Largest Pixel Value in Series");
    /**
     * Pixel Padding Value
     */
    public static final DicomTag PIXEL_PADDING_VALUE = create(0x0028, 0x0120, ValueRepresentations.US, "Pixel Padding Value");
    /**
     * Quality Control Image
     */
    public static final DicomTag QUALITY_CONTROL_IMAGE = create(0x0028, 0x0300, ValueRepresentations.CS, "Quality Control Image");
    /**
     * Burned In Annotation
     */
    public static final DicomTag BURNED_IN_ANNOTATION = create(0x0028, 0x0301, ValueRepresentations.CS, "Burned In Annotation");
    /**
     * Pixel Intensity Relationship
     */
    public static final DicomTag PIXEL_INTENSITY_RELATIONSHIP = create(0x0028, 0x1040, ValueRepresentations.CS, "Pixel Intensity Relationship");
    /**
     * Pixel Intensity Relationship Sign
     */
    public static final DicomTag PIXEL_INTENSITY_RELATIONSHIP_SIGN = create(0x0028, 0x1041, ValueRepresentations.SS, "Pixel Intensity Relationship Sign");
    /**
     * Window Center
     */
    public static final DicomTag WINDOW_CENTER = create(0x0028, 0x1050, ValueRepresentations.DS, "Window Center");
    /**
     * Window Width
     */
    public static final DicomTag WINDOW_WIDTH = create(0x0028, 0x1051, ValueRepresentations.DS, "Window Width");
    /**
     * Rescale Intercept
     */
    public static final DicomTag RESCALE_INTERCEPT = create(0x0028, 0x1052, ValueRepresentations.DS, "Rescale Intercept");
    /**
     * Rescale Slope
     */
    public static final DicomTag RESCALE_SLOPE = create(0x0028, 0x1053, ValueRepresentations.DS, "Rescale Slope");
    /**
     * Rescale Type
     */
    public static final DicomTag RESCALE_TYPE = create(0x0028, 0x1054, ValueRepresentations.LO, "Rescale Type");
    /**
     * Window Center & Width Explanation
     */
    public static final DicomTag WINDOW_CENTER_WIDTH_EXPLANATION = create(0x0028, 0x1055, ValueRepresentations.LO, "Window Center & Width Explanation");
    /**
     * Red Palette Color Lookup Table Descriptor
     */
    public static final DicomTag RED_PALETTE_COLOR_LOOKUP_TABLE_DESCRIPTOR = create(0x0028, 0x1101, ValueRepresentations.US, "Red Palette Color Lookup Table Descriptor");
    /**
     * Green Palette Color Lookup Table Descriptor
     */
    public static final DicomTag GREEN_PALETTE_COLOR_LOOKUP_TABLE_DESCRIPTOR = create(0x0028, 0x1102, ValueRepresentations.US, "Green Palette Color Lookup Table Descriptor");
    /**
     * Blue Palette Color Lookup Table Descriptor
     */
    public static final DicomTag BLUE_PALETTE_COLOR_LOOKUP_TABLE_DESCRIPTOR = create(0x0028, 0x1103, ValueRepresentations.US, "Blue Palette Color Lookup Table Descriptor");
    /**
     * Alpha Palette Color Lookup Table Descriptor
     */
    public static final DicomTag ALPHA_PALETTE_COLOR_LOOKUP_TABLE_DESCRIPTOR = create(0x0028, 0x1104, ValueRepresentations.US, "Alpha Palette Color Lookup Table Descriptor");
    /**
     * Red Palette Color Lookup Table Data
     */
    public static final DicomTag RED_PALETTE_COLOR_LOOKUP_TABLE_DATA = create(0x0028, 0x1201, ValueRepresentations.OW, "Red Palette Color Lookup Table Data");
    /**
     * Green Palette Color Lookup Table Data
     */
    public static final DicomTag GREEN_PALETTE_COLOR_LOOKUP_TABLE_DATA = create(0x0028, 0x1202, ValueRepresentations.OW, "Green Palette Color Lookup Table Data");
    /**
     * Blue Palette Color Lookup Table Data
     */
    public static final DicomTag BLUE_PALETTE_COLOR_LOOKUP_TABLE_DATA = create(0x0028, 0x1203, ValueRepresentations.OW, "Blue Palette Color Lookup Table Data");
    /**
     * Alpha Palette Color Lookup Table Data
     */
    public static final DicomTag ALPHA_PALETTE_COLOR_LOOKUP_TABLE_DATA = create(0x0028, 0x1204, ValueRepresentations.OW, "Alpha Palette Color Lookup Table Data");
    /**
     * Lossy Image Compression
     */
    public static final DicomTag LOSSY_IMAGE_COMPRESSION = create(0x0028, 0x2110, ValueRepresentations.CS, "Lossy Image Compression");
    /**
     * Modality Lut Sequence
     */
    public static final DicomTag MODALITY_LUT_SEQUENCE = create(0x0028, 0x3000, ValueRepresentations.SQ, "Modality Lut Sequence");
    /**
     * Lut Descriptor
     */
    public static final DicomTag LUT_DESCRIPTOR = create(0x0028, 0x3002, ValueRepresentations.US, "Lut Descriptor");
    /**
     * Lut Explanation
     */
    public static final DicomTag LUT_EXPLANATION = create(0x0028, 0x3003, ValueRepresentations.LO, "Lut Explanation");
    /**
     * Modality Lut Type
     */
    public static final DicomTag MODALITY_LUT_TYPE = create(0x0028, 0x3004, ValueRepresentations.LO, "Modality Lut Type");
    /**
     * Lut Data
     */
    public static final DicomTag LUT_DATA = create(0x0028, 0x3006, ValueRepresentations.US, "Lut Data");
    /**
     * VOI Lut Sequence
     */
    public static final DicomTag VOI_LUT_SEQUENCE = create(0x0028, 0x3010, ValueRepresentations.SQ, "VOI Lut Sequence");

    //---------------------------------------------------------
    // study management
    //---------------------------------------------------------

    /**
     * Study Status ID
     */
    public static final DicomTag STUDY_STATUS_ID = create(0x0032, 0x000a, ValueRepresentations.CS, "Study Status Id");
    /**
     * Study Priority ID
     */
    public static final DicomTag STUDY_PRIORITY_ID = create(0x0032, 0x000c, ValueRepresentations.CS, "Study Priority Id");
    /**
     * Study ID Issuer
     */
    public static final DicomTag STUDY_ID_ISSUER = create(0x0032, 0x0012, ValueRepresentations.LO, "Study Id Issuer");
    /**
     * Study Verified Date
     */
    public static final DicomTag STUDY_VERIFIED_DATE = create(0x0032, 0x0032, ValueRepresentations.DA, "Study Verified Date");
    /**
     * Study Verified Time
     */
    public static final DicomTag STUDY_VERIFIED_TIME = create(0x0032, 0x0033, ValueRepresentations.TM, "Study Verified Time");
    /**
     * Study Read Date
     */
    public static final DicomTag STUDY_READ_DATE = create(0x0032, 0x0034, ValueRepresentations.DA, "Study Read Date");
    /**
     * Study Read Time
     */
    public static final DicomTag STUDY_READ_TIME = create(0x0032, 0x0035, ValueRepresentations.TM, "Study Read Time");
    /**
     * Scheduled Study Start Date
     */
    public static final DicomTag SCHEDULED_STUDY_START_DATE = create(0x0032, 0x1000, ValueRepresentations.DA, "Scheduled Study Start Date");
    /**
     * Scheduled Study Start Time
     */
    public static final DicomTag SCHEDULED_STUDY_START_TIME = create(0x0032, 0x1001, ValueRepresentations.TM, "Scheduled Study Start Time");
    /**
     * Scheduled Study Stop Date
     */
    public static final DicomTag SCHEDULED_STUDY_STOP_DATE = create(0x0032, 0x1010, ValueRepresentations.DA, "Scheduled Study Stop Date");
    /**
     * Scheduled Study Stop Time
     */
    public static final DicomTag SCHEDULED_STUDY_STOP_TIME = create(0x0032, 0x1011, ValueRepresentations.TM, "Scheduled Study Stop Time");
    /**
     * Scheduled Study Location
     */
    public static final DicomTag SCHEDULED_STUDY_LOCATION = create(0x0032, 0x1020, ValueRepresentations.LO, "Scheduled Study Location");
    /**
     * Scheduled Study Location AE Title
     */
    public static final DicomTag SCHEDULED_STUDY_LOCATION_AE_TITLE = create(0x0032, 0x1021, ValueRepresentations.AE, "Scheduled Study Location Ae Title");
    /**
     * Reason for Study
     */
    public static final DicomTag REASON_FOR_STUDY = create(0x0032, 0x1030, ValueRepresentations.LO, "Reason for Study");
    /**
     * Requesting Physician
     */
    public static final DicomTag REQUESTING_PHYSICIAN = create(0x0032, 0x1032, ValueRepresentations.PN, "Requesting Physician");
    /**
     * Requesting Service
     */
    public static final DicomTag REQUESTING_SERVICE = create(0x0032, 0x1033, ValueRepresentations.LO, "Requesting Service");
    /**
     * Study Arrival Date
     */
    public static final DicomTag STUDY_ARRIVAL_DATE = create(0x0032, 0x1040, ValueRepresentations.DA, "Study Arrival Date");
    /**
     * Study Arrival Time
     */
    public static final DicomTag STUDY_ARRIVAL_TIME = create(0x0032, 0x1041, ValueRepresentations.TM, "Study Arrival Time");
    /**
     * Study Completion Date
     */
    public static final DicomTag STUDY_COMPLETION_DATE = create(0x0032, 0x1050, ValueRepresentations.DA, "Study Completion Date");
    /**
     * Study Completion Time
     */
    public static final DicomTag STUDY_COMPLETION_TIME = create(0x0032, 0x1051, ValueRepresentations.TM, "Study Completion Time");
    /**
     * Study Component Status ID
     */
    public static final DicomTag STUDY_COMPONENT_STATUS_ID = create(0x0032, 0x1055, ValueRepresentations.CS, "Study Component Status Id");
    /**
     * Requested Procedure Description
     */
    public static final DicomTag REQUESTED_PROCEDURE_DESCRIPTION = create(0x0032, 0x1060, ValueRepresentations.LO, "Requested Procedure Description");
    /**
     * Requested Procedure Code Sequence
     */
    public static final DicomTag REQUESTED_PROCEDURE_CODE_SEQUENCE = create(0x0032, 0x1064, ValueRepresentations.SQ, "Requested Procedure Code Sequence");
    /**
     * Requested Contrast Agent
     */
    public static final DicomTag REQUESTED_CONTRAST_AGENT = create(0x0032, 0x1070, ValueRepresentations.LO, "Requested Contrast Agent");
    /**
     * Study Comments
     */
    public static final DicomTag STUDY_COMMENTS = create(0x0032, 0x4000, ValueRepresentations.LT, "Study Comments");

    //---------------------------------------------------------
    // patient scheduling
    //---------------------------------------------------------

    /**
     * Scheduled Station AE Title
     */
    public static final DicomTag SCHEDULED_STATION_AE_TITLE = create(0x0040, 0x0001, ValueRepresentations.AE, "Scheduled Station Ae Title");
    /**
     * Scheduled Procedure Step Start Date
     */
    public static final DicomTag SCHEDULED_PROCEDURE_STEP_START_DATE = create(0x0040, 0x0002, ValueRepresentations.DA, "Scheduled Procedure Step Start Date");
    /**
     * Scheduled Procedure Step Start Time
     */
    public static final DicomTag SCHEDULED_PROCEDURE_STEP_START_TIME = create(0x0040, 0x0003, ValueRepresentations.TM, "Scheduled Procedure Step Start Time");
    /**
     * Scheduled Procedure Step End Date
     */
    public static final DicomTag SCHEDULED_PROCEDURE_STEP_END_DATE = create(0x0040, 0x0004, ValueRepresentations.DA, "Scheduled Procedure Step End Date");
    /**
     * Scheduled Procedure Step End Time
     */
    public static final DicomTag SCHEDULED_PROCEDURE_STEP_END_TIME = create(0x0040, 0x0005, ValueRepresentations.TM, "Scheduled Procedure Step End Time");
    /**
     * Scheduled Performing Physician's Name
     */
    public static final DicomTag SCHEDULED_PERFORMING_PHYSICIANS_NAME = create(0x0040, 0x0006, ValueRepresentations.PN, "Scheduled Performing Physician's Name");
    /**
     * Scheduled Procedure Step Description
     */
    public static final DicomTag SCHEDULED_PROCEDURE_STEP_DESCRIPTION = create(0x0040, 0x0007, ValueRepresentations.LO, "Scheduled Procedure Step Description");
    /**
     * Scheduled Protocol Code Sequence
     */
    public static final DicomTag SCHEDULED_PROTOCOL_CODE_SEQUENCE = create(0x0040, 0x0008, ValueRepresentations.SQ, "Scheduled Protocol Code Sequence");
    /**
     * Scheduled Procedure Step ID
     */
    public static final DicomTag SCHEDULED_PROCEDURE_STEP_ID = create(0x0040, 0x0009, ValueRepresentations.SH, "Scheduled Procedure Step Id");
    /**
     * Scheduled Station Name
     */
    public static final DicomTag SCHEDULED_STATION_NAME = create(0x0040, 0x0010, ValueRepresentations.SH, "Scheduled Station Name");
    /**
     * Scheduled Procedure Step Location
     */
    public static final DicomTag SCHEDULED_PROCEDURE_STEP_LOCATION = create(0x0040, 0x0011, ValueRepresentations.SH, "Scheduled Procedure Step Location");
    /**
     * Pre-Medication
     */
    public static final DicomTag PRE_MEDICATION = create(0x0040, 0x0012, ValueRepresentations.LO, "Pre-Medication");
    /**
     * Scheduled Procedure Step Status
     */
    public static final DicomTag SCHEDULED_PROCEDURE_STEP_STATUS = create(0x0040, 0x0020, ValueRepresentations.CS, "Scheduled Procedure Step Status");
    /**
     * Scheduled Procedure Step Sequence
     */
    public static final DicomTag SCHEDULED_PROCEDURE_STEP_SEQUENCE = create(0x0040, 0x0100, ValueRepresentations.SQ, "Scheduled Procedure Step Sequence");
    /**
     * Referenced Non-Image Composite SOP Instance Sequence
     */
    public static final DicomTag REFERENCED_NON_IMAGE_COMPOSITE_SOP_INSTANCE_SEQUENCE = create(0x0040, 0x0220, ValueRepresentations.SQ, "Referenced Non-Image Composite Sop Instance Sequence");
    /**
     * Performed Station AE Title
     */
    public static final DicomTag PERFORMED_STATION_AE_TITLE = create(0x0040, 0x0241, ValueRepresentations.AE, "Performed Station Ae Title");
    /**
     * Performed Station Name
     */
    public static final DicomTag PERFORMED_STATION_NAME = create(0x0040, 0x0242, ValueRepresentations.SH, "Performed Station Name");
    /**
     * Performed Location
     */
    public static final DicomTag PERFORMED_LOCATION = create(0x0040, 0x0243, ValueRepresentations.SH, "Performed Location");
    /**
     * Performed Procedure Step Start Date
     */
    public static final DicomTag PERFORMED_PROCEDURE_STEP_START_DATE = create(0x0040, 0x0244, ValueRepresentations.DA, "Performed Procedure Step Start Date");
    /**
     * Performed Procedure Step Start Time
     */
    public static final DicomTag PERFORMED_PROCEDURE_STEP_START_TIME = create(0x0040, 0x0245, ValueRepresentations.TM, "Performed Procedure Step Start Time");
    /**
     * Performed Procedure Step End Date
     */
    public static final DicomTag PERFORMED_PROCEDURE_STEP_END_DATE = create(0x0040, 0x0250, ValueRepresentations.DA, "Performed Procedure Step End Date");
    /**
     * Performed Procedure Step End Time
     */
    public static final DicomTag PERFORMED_PROCEDURE_STEP_END_TIME = create(0x0040, 0x0251, ValueRepresentations.TM, "Performed Procedure Step End Time");
    /**
     * Performed Procedure Step Status
     */
    public static final DicomTag PERFORMED_PROCEDURE_STEP_STATUS = create(0x0040, 0x0252, ValueRepresentations.CS, "Performed Procedure Step Status");
    /**
     * Performed Procedure Step ID
     */
    public static final DicomTag PERFORMED_PROCEDURE_STEP_ID = create(0x0040, 0x0253, ValueRepresentations.SH, "Performed Procedure Step Id");
    /**
     * Performed Procedure Step Description
     */
    public static final DicomTag PERFORMED_PROCEDURE_STEP_DESCRIPTION = create(0x0040, 0x0254, ValueRepresentations.LO, "Performed Procedure Step Description");
    /**
     * Performed Procedure Type Description
     */
    public static final DicomTag PERFORMED_PROCEDURE_TYPE_DESCRIPTION = create(0x0040, 0x0255, ValueRepresentations.LO, "Performed Procedure Type Description");
    /**
     * Performed Protocol Code Sequence
     */
    public static final DicomTag PERFORMED_PROTOCOL_CODE_SEQUENCE = create(0x0040, 0x0260, ValueRepresentations.SQ, "Performed Protocol Code Sequence");
    /**
     * Scheduled Step Attributes Sequence
     */
    public static final DicomTag SCHEDULED_STEP_ATTRIBUTES_SEQUENCE = create(0x0040, 0x0270, ValueRepresentations.SQ, "Scheduled Step Attributes Sequence");
    /**
     * Request Attributes Sequence
     */
    public static final DicomTag REQUEST_ATTRIBUTES_SEQUENCE = create(0x0040, 0x0275, ValueRepresentations.SQ, "Request Attributes Sequence");
    /**
     * Comments on the Performed Procedure Step
     */
    public static final DicomTag COMMENTS_ON_THE_PERFORMED_PROCEDURE_STEP = create(0x0040, 0x0280, ValueRepresentations.ST, "Comments on the Performed Procedure Step");
    /**
     * Quantity Sequence
     */
    public static final DicomTag QUANTITY_SEQUENCE = create(0x0040, 0x0293, ValueRepresentations.SQ, "Quantity Sequence");
    /**
     * quantity
     */
    public static final DicomTag QUANTITY = create(0x0040, 0x0294, ValueRepresentations.DS, "quantity");
    /**
     * Measuring Units Sequence
     */
    public static final DicomTag MEASURING_UNITS_SEQUENCE = create(0x0040, 0x0295, ValueRepresentations.SQ, "Measuring Units Sequence");
    /**
     * Billing Item Sequence
     */
    public static final DicomTag BILLING_ITEM_SEQUENCE = create(0x0040, 0x0296, ValueRepresentations.SQ, "Billing Item Sequence");
    /**
     * Total Time of Fluoroscopy
     */
    public static final DicomTag TOTAL_TIME_OF_FLUOROSCOPY = create(0x0040, 0x0300, ValueRepresentations.US, "Total Time of Fluoroscopy");
    /**
     * Total Number of Exposures
     */
    public static final DicomTag TOTAL_NUMBER_OF_EXPOSURES = create(0x0040, 0x0301, ValueRepresentations.US, "Total Number of Exposures");
    /**
     * Entrance Dose
     */
    public static final DicomTag ENTRANCE_DOSE = create(0x0040, 0x0302, ValueRepresentations.US, "Entrance Dose");
    /**
     * Exposed Area
     */
    public static final DicomTag EXPOSED_AREA = create(0x0040, 0x0303, ValueRepresentations.US, "Exposed Area");
    /**
     * Distance Source to Entrance
     */
    public static final DicomTag DISTANCE_SOURCE_TO_ENTRANCE = create(0x0040, 0x0306, ValueRepresentations.DS, "Distance Source to Entrance");
    /**
     * Distance Source to Support
     */
    public static final DicomTag DISTANCE_SOURCE_TO_SUPPORT = create(0x0040, 0x0307, ValueRepresentations.DS, "Distance Source to Support");
    /**
     * Comments on Radiation Dose
     */
    public static final DicomTag COMMENTS_ON_RADIATION_DOSE = create(0x0040, 0x0310, ValueRepresentations.ST, "Comments on Radiation Dose");
    /**
     * X-Ray Output
     */
    public static final DicomTag X_RAY_OUTPUT = create(0x0040, 0x0312, ValueRepresentations.DS, "X-Ray Output");
    /**
     * half Value Layer
     */
    public static final DicomTag HALF_VALUE_LAYER = create(0x0040, 0x0314, ValueRepresentations.DS, "half Value Layer");
    /**
     * Organ Dose
     */
    public static final DicomTag ORGAN_DOSE = create(0x0040, 0x0316, ValueRepresentations.DS, "Organ Dose");
    /**
     * Organ Exposed
     */
    public static final DicomTag ORGAN_EXPOSED = create(0x0040, 0x0318, ValueRepresentations.CS, "Organ Exposed");
    /**
     * Billing Procedure Step Sequence
     */
    public static final DicomTag BILLING_PROCEDURE_STEP_SEQUENCE = create(0x0040, 0x0320, ValueRepresentations.SQ, "Billing Procedure Step Sequence");
    /**
     * Film Consumption Sequence
     */
    public static final DicomTag FILM_CONSUMPTION_SEQUENCE = create(0x0040, 0x0321, ValueRepresentations.SQ, "Film Consumption Sequence");
    /**
     * Billing Supplies and Devices Sequence
     */
    public static final DicomTag BILLING_SUPPLIES_AND_DEVICES_SEQUENCE = create(0x0040, 0x0324, ValueRepresentations.SQ, "Billing Supplies and Devices Sequence");
    /**
     * Referenced Procedure Step Sequence
     */
    public static final DicomTag REFERENCED_PROCEDURE_STEP_SEQUENCE = create(0x0040, 0x0330, ValueRepresentations.SQ, "Referenced Procedure Step Sequence");
    /**
     * Performed Series Sequence
     */
    public static final DicomTag PERFORMED_SERIES_SEQUENCE = create(0x0040, 0x0340, ValueRepresentations.SQ, "Performed Series Sequence");
    /**
     * Comments on the Scheduled Procedure Step
     */
    public static final DicomTag COMMENTS_ON_THE_SCHEDULED_PROCEDURE_STEP = create(0x0040, 0x0400, ValueRepresentations.LT, "Comments on the Scheduled Procedure Step");
    /**
     * Specimen Accession Number
     */
    public static final DicomTag SPECIMEN_ACCESSION_NUMBER = create(0x0040, 0x050a, ValueRepresentations.LO, "Specimen Accession Number");
    /**
     * Specimen Sequence
     */
    public static final DicomTag SPECIMEN_SEQUENCE = create(0x0040, 0x0550, ValueRepresentations.SQ, "Specimen Sequence");
    /**
     * Specimen Identifier
     */
    public static final DicomTag SPECIMEN_IDENTIFIER = create(0x0040, 0x0551, ValueRepresentations.LO, "Specimen Identifier");
    /**
     * Acquisition Context Sequence
     */
    public static final DicomTag ACQUISITION_CONTEXT_SEQUENCE = create(0x0040, 0x0555, ValueRepresentations.SQ, "Acquisition Context Sequence");
    /**
     * Acquisition Context Description
     */
    public static final DicomTag ACQUISITION_CONTEXT_DESCRIPTION = create(0x0040, 0x0556, ValueRepresentations.ST, "Acquisition Context Description");
    /**
     * Specimen Type Code Sequence
     */
    public static final DicomTag SPECIMEN_TYPE_CODE_SEQUENCE = create(0x0040, 0x059a, ValueRepresentations.SQ, "Specimen Type Code Sequence");
    /**
     * Slide Identifier
     */
    public static final DicomTag SLIDE_IDENTIFIER = create(0x0040, 0x06fa, ValueRepresentations.LO, "Slide Identifier");
    /**
     * Image Center Point Coordinates Sequence
     */
    public static final DicomTag IMAGE_CENTER_POINT_COORDINATES_SEQUENCE = create(0x0040, 0x071a, ValueRepresentations.SQ, "Image Center Point Coordinates Sequence");
    /**
     * X Offset in Slide Coordinate System
     */
    public static final DicomTag X_OFFSET_IN_SLIDE_COORDINATE_SYSTEM = create(0x0040, 0x072a, ValueRepresentations.DS, "X Offset in Slide Coordinate System");
    /**
     * Y Offset in Slide Coordinate System
     */
    public static final DicomTag Y_OFFSET_IN_SLIDE_COORDINATE_SYSTEM = create(0x0040, 0x073a, ValueRepresentations.DS, "Y Offset in Slide Coordinate System");
    /**
     * Z Offset in Slide Coordinate System
     */
    public static final DicomTag Z_OFFSET_IN_SLIDE_COORDINATE_SYSTEM = create(0x0040, 0x074a, ValueRepresentations.DS, "Z Offset in Slide Coordinate System");
    /**
     * Pixel Spacing Sequence
     */
    public static final DicomTag PIXEL_SPACING_SEQUENCE = create(0x0040, 0x08d8, ValueRepresentations.SQ, "Pixel Spacing Sequence");
    /**
     * Coordinate System Axis Code Sequence
     */
    public static final DicomTag COORDINATE_SYSTEM_AXIS_CODE_SEQUENCE = create(0x0040, 0x08da, ValueRepresentations.SQ, "Coordinate System Axis Code Sequence");
    /**
     * Measurement Units Code Sequence
     */
    public static final DicomTag MEASUREMENT_UNITS_CODE_SEQUENCE = create(0x0040, 0x08ea, ValueRepresentations.SQ, "Measurement Units Code Sequence");
    /**
     * Requested Procedure ID
     */
    public static final DicomTag REQUESTED_PROCEDURE_ID = create(0x0040, 0x1001, ValueRepresentations.SH, "Requested Procedure Id");
    /**
     * Reason for the Requested Procedure
     */
    public static final DicomTag REASON_FOR_THE_REQUESTED_PROCEDURE = create(0x0040, 0x1002, ValueRepresentations.LO, "Reason for the Requested Procedure");
    /**
     * Requested Procedure Priority
     */
    public static final DicomTag REQUESTED_PROCEDURE_PRIORITY = create(0x0040, 0x1003, ValueRepresentations.SH, "Requested Procedure Priority");
    /**
     * Patient Transport Arrangements
     */
    public static final DicomTag PATIENT_TRANSPORT_ARRANGEMENTS = create(0x0040, 0x1004, ValueRepresentations.LO, "Patient Transport Arrangements");
    /**
     * Requested Procedure Location
     */
    public static final DicomTag REQUESTED_PROCEDURE_LOCATION = create(0x0040, 0x1005, ValueRepresentations.LO, "Requested Procedure Location");
    /**
     * Placer Order Number / Procedure
     */
    public static final DicomTag PLACER_ORDER_NUMBER_PROCEDURE = create(0x0040, 0x1006, ValueRepresentations.SH, "Placer Order Number / Procedure");
    /**
     * Filler Order Number / Procedure
     */
    public static final DicomTag FILLER_ORDER_NUMBER_PROCEDURE = create(0x0040, 0x1007, ValueRepresentations.SH, "Filler Order Number / Procedure");
    /**
     * Confidentiality Code
     */
    public static final DicomTag CONFIDENTIALITY_CODE = create(0x0040, 0x1008, ValueRepresentations.LO, "Confidentiality Code");
    /**
     * Reporting Priority
     */
    public static final DicomTag REPORTING_PRIORITY = create(0x0040, 0x1009, ValueRepresentations.SH, "Reporting Priority");
    /**
     * Names of Intended Recipients of Results
     */
    public static final DicomTag NAMES_OF_INTENDED_RECIPIENTS_OF_RESULTS = create(0x0040, 0x1010, ValueRepresentations.PN, "Names of Intended Recipients of Results");
    /**
     * Requested Procedure Comments
     */
    public static final DicomTag REQUESTED_PROCEDURE_COMMENTS = create(0x0040, 0x1400, ValueRepresentations.LT, "Requested Procedure Comments");
    /**
     * Reason for the Imaging Service Request
     */
    public static final DicomTag REASON_FOR_THE_IMAGING_SERVICE_REQUEST = create(0x0040, 0x2001, ValueRepresentations.LO, "Reason for the Imaging Service Request");
    /**
     * Issue Date of Imaging Service Request
     */
    public static final DicomTag ISSUE_DATE_OF_IMAGING_SERVICE_REQUEST = create(0x0040, 0x2004, ValueRepresentations.DA, "Issue Date of Imaging Service Request");
    /**
     * Issue Time of Imaging Service Request
     */
    public static final DicomTag ISSUE_TIME_OF_IMAGING_SERVICE_REQUEST = create(0x0040, 0x2005, ValueRepresentations.TM, "Issue Time of Imaging Service Request");
    /**
     * Placer Order Number / Imaging Service Request (Retired)
     */
    public static final DicomTag PLACER_ORDER_NUMBER_IMAGING_SERVICE_REQUEST_RETIRED = create(0x0040, 0x2006, ValueRepresentations.SH, "Placer Order Number / Imaging Service Request (Retired)");
    /**
     * Filler Order Number / Imaging Service Request (Retired)
     */
    public static final DicomTag FILLER_ORDER_NUMBER_IMAGING_SERVICE_REQUEST_RETIRED = create(0x0040, 0x2007, ValueRepresentations.SH, "Filler Order Number / Imaging Service Request (Retired)");
    /**
     * Order Entered By
     */
    public static final DicomTag ORDER_ENTERED_BY = create(0x0040, 0x2008, ValueRepresentations.PN, "Order Entered By");
    /**
     * Order Enterer's Location
     */
    public static final DicomTag ORDER_ENTERERS_LOCATION = create(0x0040, 0x2009, ValueRepresentations.SH, "Order Enterer's Location");
    /**
     * Order Callback Phone Number
     */
    public static final DicomTag ORDER_CALLBACK_PHONE_NUMBER = create(0x0040, 0x2010, ValueRepresentations.SH, "Order Callback Phone Number");
    /**
     * Placer Order Number / Imaging Service Request
     */
    public static final DicomTag PLACER_ORDER_NUMBER_IMAGING_SERVICE_REQUEST = create(0x0040, 0x2016, ValueRepresentations.LO, "Placer Order Number / Imaging Service Request");
    /**
     * Filler Order Number / Imaging Service Request
     */
    public static final DicomTag FILLER_ORDER_NUMBER_IMAGING_SERVICE_REQUEST = create(0x0040, 0x2017, ValueRepresentations.LO, "Filler Order Number / Imaging Service Request");
    /**
     * Imaging Service Request Comments
     */
    public static final DicomTag IMAGING_SERVICE_REQUEST_COMMENTS = create(0x0040, 0x2400, ValueRepresentations.LT, "Imaging Service Request Comments");
    /**
     * Confidentiality Constraint on Patient Data Description
     */
    public static final DicomTag CONFIDENTIALITY_CONSTRAINT_ON_PATIENT_DATA_DESCRIPTION = create(0x0040, 0x3001, ValueRepresentations.LO, "Confidentiality Constraint on Patient Data Description");
    /**
     * Entrance Dose in mGy
     */
    public static final DicomTag ENTRANCE_DOSE_IN_MGY = create(0x0040, 0x8302, ValueRepresentations.DS, "Entrance Dose in mGy");
    /**
     * Relationship Type
     */
    public static final DicomTag RELATIONSHIP_TYPE = create(0x0040, 0xa010, ValueRepresentations.CS, "Relationship Type");
    /**
     * Verifying Organization
     */
    public static final DicomTag VERIFYING_ORGANIZATION = create(0x0040, 0xa027, ValueRepresentations.LO, "Verifying Organization");
    /**
     * Verification Date Time
     */
    public static final DicomTag VERIFICATION_DATE_TIME = create(0x0040, 0xa030, ValueRepresentations.DT, "Verification Date Time");
    /**
     * Observation Date Time
     */
    public static final DicomTag OBSERVATION_DATE_TIME = create(0x0040, 0xa032, ValueRepresentations.DT, "Observation Date Time");
    /**
     * Value Type
     */
    public static final DicomTag VALUE_TYPE = create(0x0040, 0xa040, ValueRepresentations.CS, "Value Type");
    /**
     * Concept Name Code Sequence
     */
    public static final DicomTag CONCEPT_NAME_CODE_SEQUENCE = create(0x0040, 0xa043, ValueRepresentations.SQ, "Concept Name Code Sequence");
    /**
     * Continuity Of Content
     */
    public static final DicomTag CONTINUITY_OF_CONTENT = create(0x0040, 0xa050, ValueRepresentations.CS, "Continuity Of Content");
    /**
     * Verifying Observer Sequence
     */
    public static final DicomTag VERIFYING_OBSERVER_SEQUENCE = create(0x0040, 0xa073, ValueRepresentations.SQ, "Verifying Observer Sequence");
    /**
     * Verifying Observer Name
     */
    public static final DicomTag VERIFYING_OBSERVER_NAME = create(0x0040, 0xa075, ValueRepresentations.PN, "Verifying Observer Name");
    /**
     * Verifying Observer Identification Code Sequence
     */
    public static final DicomTag VERIFYING_OBSERVER_IDENTIFICATION_CODE_SEQUENCE = create(0x0040, 0xa088, ValueRepresentations.SQ, "Verifying Observer Identification Code Sequence");
    /**
     * Referenced Waveform Channels
     */
    public static final DicomTag REFERENCED_WAVEFORM_CHANNELS = create(0x0040, 0xa0b0, ValueRepresentations.US, "Referenced Waveform Channels");
    /**
     * DateTime
     */
    public static final DicomTag DATE_TIME = create(0x0040, 0xa120, ValueRepresentations.DT, "DateTime");
    /**
     * Date
     */
    public static final DicomTag DATE = create(0x0040, 0xa121, ValueRepresentations.DA, "Date");
    /**
     * Time
     */
    public static final DicomTag TIME = create(0x0040, 0xa122, ValueRepresentations.TM, "Time");
    /**
     * Person Name
     */
    public static final DicomTag PERSON_NAME = create(0x0040, 0xa123, ValueRepresentations.PN, "Person Name");
    /**
     * Uid
     */
    public static final DicomTag UID = create(0x0040, 0xa124, ValueRepresentations.UI, "Uid");
    /**
     * Temporal Range Type
     */
    public static final DicomTag TEMPORAL_RANGE_TYPE = create(0x0040, 0xa130, ValueRepresentations.CS, "Temporal Range Type");
    /**
     * Referenced Sample Positions
     */
    public static final DicomTag REFERENCED_SAMPLE_POSITIONS = create(0x0040, 0xa132, ValueRepresentations.UL, "Referenced Sample Positions");
    /**
     * Referenced Frame Numbers
     */
    public static final DicomTag REFERENCED_FRAME_NUMBERS = create(0x0040, 0xa136, ValueRepresentations.US, "Referenced Frame Numbers");
    /**
     * Referenced Time Offsets
     */
    public static final DicomTag REFERENCED_TIME_OFFSETS = create(0x0040, 0xa138, ValueRepresentations.DS, "Referenced Time Offsets");
    /**
     * Referenced DateTime
     */
    public static final DicomTag REFERENCED_DATE_TIME = create(0x0040, 0xa13a, ValueRepresentations.DT, "Referenced DateTime");
    /**
     * Text Value
     */
    public static final DicomTag TEXT_VALUE = create(0x0040, 0xa160, ValueRepresentations.UT, "Text Value");
    /**
     * Concept Code Sequence
     */
    public static final DicomTag CONCEPT_CODE_SEQUENCE = create(0x0040, 0xa168, ValueRepresentations.SQ, "Concept Code Sequence");
    /**
     * Annotation Group Number
     */
    public static final DicomTag ANNOTATION_GROUP_NUMBER = create(0x0040, 0xa180, ValueRepresentations.US, "Annotation Group Number");
    /**
     * Modifier Code Sequence
     */
    public static final DicomTag MODIFIER_CODE_SEQUENCE = create(0x0040, 0xa195, ValueRepresentations.SQ, "Modifier Code Sequence");
    /**
     * Measured Value Sequence
     */
    public static final DicomTag MEASURED_VALUE_SEQUENCE = create(0x0040, 0xa300, ValueRepresentations.SQ, "Measured Value Sequence");
    /**
     * Numeric Value
     */
    public static final DicomTag NUMERIC_VALUE = create(0x0040, 0xa30a, ValueRepresentations.DS, "Numeric Value");
    /**
     * Predecessor Documents Sequence
     */
    public static final DicomTag PREDECESSOR_DOCUMENTS_SEQUENCE = create(0x0040, 0xa360, ValueRepresentations.SQ, "Predecessor Documents Sequence");
    /**
     * Referenced Request Sequence
     */
    public static final DicomTag REFERENCED_REQUEST_SEQUENCE = create(0x0040, 0xa370, ValueRepresentations.SQ, "Referenced Request Sequence");
    /**
     * Performed Procedure Code Sequence
     */
    public static final DicomTag PERFORMED_PROCEDURE_CODE_SEQUENCE = create(0x0040, 0xa372, ValueRepresentations.SQ, "Performed Procedure Code Sequence");
    /**
     * Current Requested Procedure Evidence Sequence
     */
    public static final DicomTag CURRENT_REQUESTED_PROCEDURE_EVIDENCE_SEQUENCE = create(0x0040, 0xa375, ValueRepresentations.SQ, "Current Requested Procedure Evidence Sequence");
    /**
     * Pertinent Other Evidence Sequence
     */
    public static final DicomTag PERTINENT_OTHER_EVIDENCE_SEQUENCE = create(0x0040, 0xa385, ValueRepresentations.SQ, "Pertinent Other Evidence Sequence");
    /**
     * Completion Flag
     */
    public static final DicomTag COMPLETION_FLAG = create(0x0040, 0xa491, ValueRepresentations.CS, "Completion Flag");
    /**
     * Completion Flag Description
     */
    public static final DicomTag COMPLETION_FLAG_DESCRIPTION = create(0x0040, 0xa492, ValueRepresentations.LO, "Completion Flag Description");
    /**
     * Verification Flag
     */
    public static final DicomTag VERIFICATION_FLAG = create(0x0040, 0xa493, ValueRepresentations.CS, "Verification Flag");
    /**
     * Content Template Sequence
     */
    public static final DicomTag CONTENT_TEMPLATE_SEQUENCE = create(0x0040, 0xa504, ValueRepresentations.SQ, "Content Template Sequence");
    /**
     * Identical Documents Sequence
     */
    public static final DicomTag IDENTICAL_DOCUMENTS_SEQUENCE = create(0x0040, 0xa525, ValueRepresentations.SQ, "Identical Documents Sequence");
    /**
     * Content Sequence
     */
    public static final DicomTag CONTENT_SEQUENCE = create(0x0040, 0xa730, ValueRepresentations.SQ, "Content Sequence");
    /**
     * Waveform Annotation Sequence
     */
    public static final DicomTag WAVEFORM_ANNOTATION_SEQUENCE = create(0x0040, 0xb020, ValueRepresentations.SQ, "Waveform Annotation Sequence");
    /**
     * Template Identifier
     */
    public static final DicomTag TEMPLATE_IDENTIFIER = create(0x0040, 0xdb00, ValueRepresentations.CS, "Template Identifier");
    /**
     * Template Version
     */
    public static final DicomTag TEMPLATE_VERSION = create(0x0040, 0xdb06, ValueRepresentations.DT, "Template Version");
    /**
     * Template Local Version
     */
    public static final DicomTag TEMPLATE_LOCAL_VERSION = create(0x0040, 0xdb07, ValueRepresentations.DT, "Template Local Version");
    /**
     * Template Extension Flag
     */
    public static final DicomTag TEMPLATE_EXTENSION_FLAG = create(0x0040, 0xdb0b, ValueRepresentations.CS, "Template Extension Flag");
    /**
     * Template Extension Organization Uid
     */
    public static final DicomTag TEMPLATE_EXTENSION_ORGANIZATION_UID = create(0x0040, 0xdb0c, ValueRepresentations.UI, "Template Extension Organization Uid");
    /**
     * Template Extension Creator Uid
     */
    public static final DicomTag TEMPLATE_EXTENSION_CREATOR_UID = create(0x0040, 0xdb0d, ValueRepresentations.UI, "Template Extension Creator Uid");
    /**
     * Referenced Content Item Identifier
     */
    public static final DicomTag REFERENCED_CONTENT_ITEM_IDENTIFIER = create(0x0040, 0xdb73, ValueRepresentations.UL, "Referenced Content Item Identifier");

    //---------------------------------------------------------
    // nuclear medicine group
    //---------------------------------------------------------

    /**
     * Number of Energy Windows
     */
    public static final DicomTag NUMBER_OF_ENERGY_WINDOWS = create(0x0054, 0x0011, ValueRepresentations.US, "Number of Energy Windows");
    /**
     * Energy Window Information Sequence
     */
    public static final DicomTag ENERGY_WINDOW_INFORMATION_SEQUENCE = create(0x0054, 0x0012, ValueRepresentations.SQ, "Energy Window Information Sequence");
    /**
     * Energy Window Range Sequence
     */
    public static final DicomTag ENERGY_WINDOW_RANGE_SEQUENCE = create(0x0054, 0x0013, ValueRepresentations.SQ, "Energy Window Range Sequence");
    /**
     * Energy Window Lower Limit
     */
    public static final DicomTag ENERGY_WINDOW_LOWER_LIMIT = create(0x0054, 0x0014, ValueRepresentations.DS, "Energy Window Lower Limit");
    /**
     * Energy Window Upper Limit
     */
    public static final DicomTag ENERGY_WINDOW_UPPER_LIMIT = create(0x0054, 0x0015, ValueRepresentations.DS, "Energy Window Upper Limit");
    /**
     * Radiopharmaceutical Information Sequence
     */
    public static final DicomTag RADIOPHARMACEUTICAL_INFORMATION_SEQUENCE = create(0x0054, 0x0016, ValueRepresentations.SQ, "Radiopharmaceutical Information Sequence");
    /**
     * Residual Syringe Counts
     */
    public static final DicomTag RESIDUAL_SYRINGE_COUNTS = create(0x0054, 0x0017, ValueRepresentations.IS, "Residual Syringe Counts");
    /**
     * Energy Window Name
     */
    public static final DicomTag ENERGY_WINDOW_NAME = create(0x0054, 0x0018, ValueRepresentations.SH, "Energy Window Name");
    /**
     * Detector Vector
     */
    public static final DicomTag DETECTOR_VECTOR = create(0x0054, 0x0020, ValueRepresentations.US, "Detector Vector");
    /**
     * Number of Detectors
     */
    public static final DicomTag NUMBER_OF_DETECTORS = create(0x0054, 0x0021, ValueRepresentations.US, "Number of Detectors");
    /**
     * Detector Information Sequence
     */
    public static final DicomTag DETECTOR_INFORMATION_SEQUENCE = create(0x0054, 0x0022, ValueRepresentations.SQ, "Detector Information Sequence");
    /**
     * Phase Vector
     */
    public static final DicomTag PHASE_VECTOR = create(0x0054, 0x0030, ValueRepresentations.US, "Phase Vector");
    /**
     * Number of Phases
     */
    public static final DicomTag NUMBER_OF_PHASES = create(0x0054, 0x0031, ValueRepresentations.US, "Number of Phases");
    /**
     * Phase Information Sequence
     */
    public static final DicomTag PHASE_INFORMATION_SEQUENCE = create(0x0054, 0x0032, ValueRepresentations.SQ, "Phase Information Sequence");
    /**
     * Number of Frames in Phase
     */
    public static final DicomTag NUMBER_OF_FRAMES_IN_PHASE = create(0x0054, 0x0033, ValueRepresentations.US, "Number of Frames in Phase");
    /**
     * Phase Delay
     */
    public static final DicomTag PHASE_DELAY = create(0x0054, 0x0036, ValueRepresentations.IS, "Phase Delay");
    /**
     * Pause Between Frames
     */
    public static final DicomTag PAUSE_BETWEEN_FRAMES = create(0x0054, 0x0038, ValueRepresentations.IS, "Pause Between Frames");
    /**
     * Phase Description
     */
    public static final DicomTag PHASE_DESCRIPTION = create(0x0054, 0x0039, ValueRepresentations.CS, "Phase Description");
    /**
     * Rotation Vector
     */
    public static final DicomTag ROTATION_VECTOR = create(0x0054, 0x0050, ValueRepresentations.US, "Rotation Vector");
    /**
     * Number of Rotations
     */
    public static final DicomTag NUMBER_OF_ROTATIONS = create(0x0054, 0x0051, ValueRepresentations.US, "Number of Rotations");
    /**
     * Rotation Information Sequence
     */
    public static final DicomTag ROTATION_INFORMATION_SEQUENCE = create(0x0054, 0x0052, ValueRepresentations.SQ, "Rotation Information Sequence");
    /**
     * Number of Frames in Rotation
     */
    public static final DicomTag NUMBER_OF_FRAMES_IN_ROTATION = create(0x0054, 0x0053, ValueRepresentations.US, "Number of Frames in Rotation");
    /**
     * R-R Interval Vector
     */
    public static final DicomTag R_R_INTERVAL_VECTOR = create(0x0054, 0x0060, ValueRepresentations.US, "R-R Interval Vector");
    /**
     * Number of R-R Intervals
     */
    public static final DicomTag NUMBER_OF_R_R_INTERVALS = create(0x0054, 0x0061, ValueRepresentations.US, "Number of R-R Intervals");
    /**
     * Gated Information Sequence
     */
    public static final DicomTag GATED_INFORMATION_SEQUENCE = create(0x0054, 0x0062, ValueRepresentations.SQ, "Gated Information Sequence");
    /**
     * Data Information Sequence
     */
    public static final DicomTag DATA_INFORMATION_SEQUENCE = create(0x0054, 0x0063, ValueRepresentations.SQ, "Data Information Sequence");
    /**
     * Time Slot Vector
     */
    public static final DicomTag TIME_SLOT_VECTOR = create(0x0054, 0x0070, ValueRepresentations.US, "Time Slot Vector");
    /**
     * Number of Time Slots
     */
    public static final DicomTag NUMBER_OF_TIME_SLOTS = create(0x0054, 0x0071, ValueRepresentations.US, "Number of Time Slots");
    /**
     * Time Slot Information Sequence
     */
    public static final DicomTag TIME_SLOT_INFORMATION_SEQUENCE = create(0x0054, 0x0072, ValueRepresentations.SQ, "Time Slot Information Sequence");
    /**
     * time Slot Time
     */
    public static final DicomTag TIME_SLOT_TIME = create(0x0054, 0x0073, ValueRepresentations.DS, "time Slot Time");
    /**
     * Slice Vector
     */
    public static final DicomTag SLICE_VECTOR = create(0x0054, 0x0080, ValueRepresentations.US, "Slice Vector");
    /**
     * Number of Slices
     */
    public static final DicomTag NUMBER_OF_SLICES = create(0x0054, 0x0081, ValueRepresentations.US, "Number of Slices");
    /**
     * Angular View Vector
     */
    public static final DicomTag ANGULAR_VIEW_VECTOR = create(0x0054, 0x0090, ValueRepresentations.US, "Angular View Vector");
    /**
     * Time Slice Vector
     */
    public static final DicomTag TIME_SLICE_VECTOR = create(0x0054, 0x0100, ValueRepresentations.US, "Time Slice Vector");
    /**
     * Number of Time Slices
     */
    public static final DicomTag NUMBER_OF_TIME_SLICES = create(0x0054, 0x0101, ValueRepresentations.US, "Number of Time Slices");
    /**
     * Start Angle
     */
    public static final DicomTag START_ANGLE = create(0x0054, 0x0200, ValueRepresentations.DS, "Start Angle");
    /**
     * Type of Detector Motion
     */
    public static final DicomTag TYPE_OF_DETECTOR_MOTION = create(0x0054, 0x0202, ValueRepresentations.CS, "Type of Detector Motion");
    /**
     * trigger Vector
     */
    public static final DicomTag TRIGGER_VECTOR = create(0x0054, 0x0210, ValueRepresentations.IS, "trigger Vector");
    /**
     * Number of Triggers in Phase
     */
    public static final DicomTag NUMBER_OF_TRIGGERS_IN_PHASE = create(0x0054, 0x0211, ValueRepresentations.US, "Number of Triggers in Phase");
    /**
     * View Code Sequence
     */
    public static final DicomTag VIEW_CODE_SEQUENCE = create(0x0054, 0x0220, ValueRepresentations.SQ, "View Code Sequence");
    /**
     * View Modifier Code Sequence
     */
    public static final DicomTag VIEW_MODIFIER_CODE_SEQUENCE = create(0x0054, 0x0222, ValueRepresentations.SQ, "View Modifier Code Sequence");
    /**
     * Radionuclide Code Sequence
     */
    public static final DicomTag RADIONUCLIDE_CODE_SEQUENCE = create(0x0054, 0x0300, ValueRepresentations.SQ, "Radionuclide Code Sequence");
    /**
     * Administration Route Code Sequence
     */
    public static final DicomTag ADMINISTRATION_ROUTE_CODE_SEQUENCE = create(0x0054, 0x0302, ValueRepresentations.SQ, "Administration Route Code Sequence");
    /**
     * Radiopharmaceutical Code Sequence
     */
    public static final DicomTag RADIOPHARMACEUTICAL_CODE_SEQUENCE = create(0x0054, 0x0304, ValueRepresentations.SQ, "Radiopharmaceutical Code Sequence");
    /**
     * Calibration Data Sequence
     */
    public static final DicomTag CALIBRATION_DATA_SEQUENCE = create(0x0054, 0x0306, ValueRepresentations.SQ, "Calibration Data Sequence");
    /**
     * Energy Window Number
     */
    public static final DicomTag ENERGY_WINDOW_NUMBER = create(0x0054, 0x0308, ValueRepresentations.US, "Energy Window Number");
    /**
     * Image ID
     */
    public static final DicomTag IMAGE_ID = create(0x0054, 0x0400, ValueRepresentations.SH, "Image Id");
    /**
     * Patient Orientation Code Sequence
     */
    public static final DicomTag PATIENT_ORIENTATION_CODE_SEQUENCE = create(0x0054, 0x0410, ValueRepresentations.SQ, "Patient Orientation Code Sequence");
    /**
     * Patient Orientation Modifier Code Sequence
     */
    public static final DicomTag PATIENT_ORIENTATION_MODIFIER_CODE_SEQUENCE = create(0x0054, 0x0412, ValueRepresentations.SQ, "Patient Orientation Modifier Code Sequence");
    /**
     * Patient Gantry Relationship Code Sequence
     */
    public static final DicomTag PATIENT_GANTRY_RELATIONSHIP_CODE_SEQUENCE = create(0x0054, 0x0414, ValueRepresentations.SQ, "Patient Gantry Relationship Code Sequence");
    /**
     * Slice Progression Direction
     */
    public static final DicomTag SLICE_PROGRESSION_DIRECTION = create(0x0054, 0x0500, ValueRepresentations.CS, "Slice Progression Direction");
    /**
     * Series Type
     */
    public static final DicomTag SERIES_TYPE = create(0x0054, 0x1000, ValueRepresentations.CS, "Series Type");
    /**
     * Units
     */
    public static final DicomTag UNITS = create(0x0054, 0x1001, ValueRepresentations.CS, "Units");
    /**
     * Counts Source
     */
    public static final DicomTag COUNTS_SOURCE = create(0x0054, 0x1002, ValueRepresentations.CS, "Counts Source");
    /**
     * Reprojection Method
     */
    public static final DicomTag REPROJECTION_METHOD = create(0x0054, 0x1004, ValueRepresentations.CS, "Reprojection Method");
    /**
     * Randoms Correction Method
     */
    public static final DicomTag RANDOMS_CORRECTION_METHOD = create(0x0054, 0x1100, ValueRepresentations.CS, "Randoms Correction Method");
    /**
     * Attenuation Correction Method
     */
    public static final DicomTag ATTENUATION_CORRECTION_METHOD = create(0x0054, 0x1101, ValueRepresentations.LO, "Attenuation Correction Method");
    /**
     * Decay Correction
     */
    public static final DicomTag DECAY_CORRECTION = create(0x0054, 0x1102, ValueRepresentations.CS, "Decay Correction");
    /**
     * Reconstruction Method
     */
    public static final DicomTag RECONSTRUCTION_METHOD = create(0x0054, 0x1103, ValueRepresentations.LO, "Reconstruction Method");
    /**
     * Detector Lines of Response Used
     */
    public static final DicomTag DETECTOR_LINES_OF_RESPONSE_USED = create(0x0054, 0x1104, ValueRepresentations.LO, "Detector Lines of Response Used");
    /**
     * Scatter Correction Method
     */
    public static final DicomTag SCATTER_CORRECTION_METHOD = create(0x0054, 0x1105, ValueRepresentations.LO, "Scatter Correction Method");
    /**
     * Axial Acceptance
     */
    public static final DicomTag AXIAL_ACCEPTANCE = create(0x0054, 0x1200, ValueRepresentations.DS, "Axial Acceptance");
    /**
     * Axial Mash
     */
    public static final DicomTag AXIAL_MASH = create(0x0054, 0x1201, ValueRepresentations.IS, "Axial Mash");
    /**
     * transverse Mash
     */
    public static final DicomTag TRANSVERSE_MASH = create(0x0054, 0x1202, ValueRepresentations.IS, "transverse Mash");
    /**
     * Detector Element Size
     */
    public static final DicomTag DETECTOR_ELEMENT_SIZE = create(0x0054, 0x1203, ValueRepresentations.DS, "Detector Element Size");
    /**
     * Coincidence Window Width
     */
    public static final DicomTag COINCIDENCE_WINDOW_WIDTH = create(0x0054, 0x1210, ValueRepresentations.DS, "Coincidence Window Width");
    /**
     * Secondary Counts Type
     */
    public static final DicomTag SECONDARY_COUNTS_TYPE = create(0x0054, 0x1220, ValueRepresentations.CS, "Secondary Counts Type");
    /**
     * Frame Reference Time
     */
    public static final DicomTag FRAME_REFERENCE_TIME = create(0x0054, 0x1300, ValueRepresentations.DS, "Frame Reference Time");
    /**
     * Primary (Prompts) Counts Accumulated
     */
    public static final DicomTag PRIMARY_PROMPTS_COUNTS_ACCUMULATED = create(0x0054, 0x1310, ValueRepresentations.IS, "Primary (Prompts) Counts Accumulated");
    /**
     * Secondary Counts Accumulated
     */
    public static final DicomTag SECONDARY_COUNTS_ACCUMULATED = create(0x0054, 0x1311, ValueRepresentations.IS, "Secondary Counts Accumulated");
    /**
     * Slice Sensitivity Factor
     */
    public static final DicomTag SLICE_SENSITIVITY_FACTOR = create(0x0054, 0x1320, ValueRepresentations.DS, "Slice Sensitivity Factor");
    /**
     * Decay Factor
     */
    public static final DicomTag DECAY_FACTOR = create(0x0054, 0x1321, ValueRepresentations.DS, "Decay Factor");
    /**
     * Dose Calibration Factor
     */
    public static final DicomTag DOSE_CALIBRATION_FACTOR = create(0x0054, 0x1322, ValueRepresentations.DS, "Dose Calibration Factor");
    /**
     * Scatter Fraction Factor
     */
    public static final DicomTag SCATTER_FRACTION_FACTOR = create(0x0054, 0x1323, ValueRepresentations.DS, "Scatter Fraction Factor");
    /**
     * Dead Time Factor
     */
    public static final DicomTag DEAD_TIME_FACTOR = create(0x0054, 0x1324, ValueRepresentations.DS, "Dead Time Factor");
    /**
     * Image Index
     */
    public static final DicomTag IMAGE_INDEX = create(0x0054, 0x1330, ValueRepresentations.US, "Image Index");
    /**
     * Counts Included
     */
    public static final DicomTag COUNTS_INCLUDED = create(0x0054, 0x1400, ValueRepresentations.CS, "Counts Included");
    /**
     * Dead Time Correction Flag
     */
    public static final DicomTag DEAD_TIME_CORRECTION_FLAG = create(0x0054, 0x1401, ValueRepresentations.CS, "Dead Time Correction Flag");

    //---------------------------------------------------------
    // other
    //---------------------------------------------------------

    /**
     * Annotation Position
     */
    public static final DicomTag ANNOTATION_POSITION = create(0x2030, 0x0010, ValueRepresentations.US, "Annotation Position");
    /**
     * Text String
     */
    public static final DicomTag TEXT_STRING = create(0x2030, 0x0020, ValueRepresentations.LO, "Text String");
    /**
     * Presentation Lut Sequence
     */
    public static final DicomTag PRESENTATION_LUT_SEQUENCE = create(0x2050, 0x0010, ValueRepresentations.SQ, "Presentation Lut Sequence");
    /**
     * Presentation Lut Shape
     */
    public static final DicomTag PRESENTATION_LUT_SHAPE = create(0x2050, 0x0020, ValueRepresentations.CS, "Presentation Lut Shape");
    /**
     * Referenced Presentation Lut Sequence
     */
    public static final DicomTag REFERENCED_PRESENTATION_LUT_SEQUENCE = create(0x2050, 0x0500, ValueRepresentations.SQ, "Referenced Presentation Lut Sequence");

    //---------------------------------------------------------

    /**
     * Rt Image Label
     */
    public static final DicomTag RT_IMAGE_LABEL = create(0x3002, 0x0002, ValueRepresentations.SH, "Rt Image Label");
    /**
     * Rt Image Name
     */
    public static final DicomTag RT_IMAGE_NAME = create(0x3002, 0x0003, ValueRepresentations.LO, "Rt Image Name");
    /**
     * Rt Image Description
     */
    public static final DicomTag RT_IMAGE_DESCRIPTION = create(0x3002, 0x0004, ValueRepresentations.ST, "Rt Image Description");
    /**
     * Reported Values Origin
     */
    public static final DicomTag REPORTED_VALUES_ORIGIN = create(0x3002, 0x000a, ValueRepresentations.CS, "Reported Values Origin");
    /**
     * Rt Image Plane
     */
    public static final DicomTag RT_IMAGE_PLANE = create(0x3002, 0x000c, ValueRepresentations.CS, "Rt Image Plane");
    /**
     * X-Ray Image Receptor Translation
     */
    public static final DicomTag X_RAY_IMAGE_RECEPTOR_TRANSLATION = create(0x3002, 0x000d, ValueRepresentations.DS, "X-Ray Image Receptor Translation");
    /**
     * X-Ray Image Receptor Angle
     */
    public static final DicomTag X_RAY_IMAGE_RECEPTOR_ANGLE = create(0x3002, 0x000e, ValueRepresentations.DS, "X-Ray Image Receptor Angle");
    /**
     * Rt Image Orientation
     */
    public static final DicomTag RT_IMAGE_ORIENTATION = create(0x3002, 0x0010, ValueRepresentations.DS, "Rt Image Orientation");
    /**
     * Image Plane Pixel Spacing
     */
    public static final DicomTag IMAGE_PLANE_PIXEL_SPACING = create(0x3002, 0x0011, ValueRepresentations.DS, "Image Plane Pixel Spacing");
    /**
     * Rt Image Position
     */
    public static final DicomTag RT_IMAGE_POSITION = create(0x3002, 0x0012, ValueRepresentations.DS, "Rt Image Position");
    /**
     * Radiation Machine Name
     */
    public static final DicomTag RADIATION_MACHINE_NAME = create(0x3002, 0x0020, ValueRepresentations.SH, "Radiation Machine Name");
    /**
     * Radiation Machine Sad
     */
    public static final DicomTag RADIATION_MACHINE_SAD = create(0x3002, 0x0022, ValueRepresentations.DS, "Radiation Machine Sad");
    /**
     * Radiation Machine Ssd
     */
    public static final DicomTag RADIATION_MACHINE_SSD = create(0x3002, 0x0024, ValueRepresentations.DS, "Radiation Machine Ssd");
    /**
     * Rt Image SId
     */
    public static final DicomTag RT_IMAGE_SID = create(0x3002, 0x0026, ValueRepresentations.DS, "Rt Image SId");
    /**
     * Source to Reference Object Distance
     */
    public static final DicomTag SOURCE_TO_REFERENCE_OBJECT_DISTANCE = create(0x3002, 0x0028, ValueRepresentations.DS, "Source to Reference Object Distance");
    /**
     * Fraction Number
     */
    public static final DicomTag FRACTION_NUMBER = create(0x3002, 0x0029, ValueRepresentations.IS, "Fraction Number");
    /**
     * Exposure Sequence
     */
    public static final DicomTag EXPOSURE_SEQUENCE = create(0x3002, 0x0030, ValueRepresentations.SQ, "Exposure Sequence");
    /**
     * Meterset Exposure
     */
    public static final DicomTag METERSET_EXPOSURE = create(0x3002, 0x0032, ValueRepresentations.DS, "Meterset Exposure");
    /**
     * Diaphragm Position
     */
    public static final DicomTag DIAPHRAGM_POSITION = create(0x3002, 0x0034, ValueRepresentations.DS, "Diaphragm Position");
    /**
     * Fluence Map Sequence
     */
    public static final DicomTag FLUENCE_MAP_SEQUENCE = create(0x3002, 0x0040, ValueRepresentations.SQ, "Fluence Map Sequence");
    /**
     * Fluence Data Source
     */
    public static final DicomTag FLUENCE_DATA_SOURCE = create(0x3002, 0x0041, ValueRepresentations.CS, "Fluence Data Source");
    /**
     * Fluence Data Scale
     */
    public static final DicomTag FLUENCE_DATA_SCALE = create(0x3002, 0x0042, ValueRepresentations.DS, "Fluence Data Scale");
    /**
     * Dvh Type
     */
    public static final DicomTag DVH_TYPE = create(0x3004, 0x0001, ValueRepresentations.CS, "Dvh Type");
    /**
     * Dose Units
     */
    public static final DicomTag DOSE_UNITS = create(0x3004, 0x0002, ValueRepresentations.CS, "Dose Units");
    /**
     * Dose Type
     */
    public static final DicomTag DOSE_TYPE = create(0x3004, 0x0004, ValueRepresentations.CS, "Dose Type");
    /**
     * Dose Comment
     */
    public static final DicomTag DOSE_COMMENT = create(0x3004, 0x0006, ValueRepresentations.LO, "Dose Comment");
    /**
     * Normalization Point
     */
    public static final DicomTag NORMALIZATION_POINT = create(0x3004, 0x0008, ValueRepresentations.DS, "Normalization Point");
    /**
     * Dose Summation Type
     */
    public static final DicomTag DOSE_SUMMATION_TYPE = create(0x3004, 0x000a, ValueRepresentations.CS, "Dose Summation Type");
    /**
     * Grid Frame Offset Vector
     */
    public static final DicomTag GRID_FRAME_OFFSET_VECTOR = create(0x3004, 0x000c, ValueRepresentations.DS, "Grid Frame Offset Vector");
    /**
     * Dose Grid Scaling
     */
    public static final DicomTag DOSE_GRID_SCALING = create(0x3004, 0x000e, ValueRepresentations.DS, "Dose Grid Scaling");
    /**
     * Rt Dose ROI Sequence
     */
    public static final DicomTag RT_DOSE_ROI_SEQUENCE = create(0x3004, 0x0010, ValueRepresentations.SQ, "Rt Dose ROI Sequence");
    /**
     * Dose Value
     */
    public static final DicomTag DOSE_VALUE = create(0x3004, 0x0012, ValueRepresentations.DS, "Dose Value");
    /**
     * Tissue Heterogeneity Correction
     */
    public static final DicomTag TISSUE_HETEROGENEITY_CORRECTION = create(0x3004, 0x0014, ValueRepresentations.CS, "Tissue Heterogeneity Correction");
    /**
     * Dvh Normalization Point
     */
    public static final DicomTag DVH_NORMALIZATION_POINT = create(0x3004, 0x0040, ValueRepresentations.DS, "Dvh Normalization Point");
    /**
     * Dvh Normalization Dose Value
     */
    public static final DicomTag DVH_NORMALIZATION_DOSE_VALUE = create(0x3004, 0x0042, ValueRepresentations.DS, "Dvh Normalization Dose Value");
    /**
     * Dvh Sequence
     */
    public static final DicomTag DVH_SEQUENCE = create(0x3004, 0x0050, ValueRepresentations.SQ, "Dvh Sequence");
    /**
     * Dvh Dose Scaling
     */
    public static final DicomTag DVH_DOSE_SCALING = create(0x3004, 0x0052, ValueRepresentations.DS, "Dvh Dose Scaling");
    /**
     * Dvh Volume Units
     */
    public static final DicomTag DVH_VOLUME_UNITS = create(0x3004, 0x0054, ValueRepresentations.CS, "Dvh Volume Units");
    /**
     * Dvh Number of Bins
     */
    public static final DicomTag DVH_NUMBER_OF_BINS = create(0x3004, 0x0056, ValueRepresentations.IS, "Dvh Number of Bins");
    /**
     * Dvh Data
     */
    public static final DicomTag DVH_DATA = create(0x3004, 0x0058, ValueRepresentations.DS, "Dvh Data");
    /**
     * Dvh Referenced ROI Sequence
     */
    public static final DicomTag DVH_REFERENCED_ROI_SEQUENCE = create(0x3004, 0x0060, ValueRepresentations.SQ, "Dvh Referenced ROI Sequence");
    /**
     * Dvh ROI Contribution Type
     */
    public static final DicomTag DVH_ROI_CONTRIBUTION_TYPE = create(0x3004, 0x0062, ValueRepresentations.CS, "Dvh ROI Contribution Type");
    /**
     * Dvh Minimum Dose
     */
    public static final DicomTag DVH_MINIMUM_DOSE = create(0x3004, 0x0070, ValueRepresentations.DS, "Dvh Minimum Dose");
    /**
     * Dvh Maximum Dose
     */
    public static final DicomTag DVH_MAXIMUM_DOSE = create(0x3004, 0x0072, ValueRepresentations.DS, "Dvh Maximum Dose");
    /**
     * Dvh Mean Dose
     */
    public static final DicomTag DVH_MEAN_DOSE = create(0x3004, 0x0074, ValueRepresentations.DS, "Dvh Mean Dose");
    /**
     * Primary Dosimeter Unit
     */
    public static final DicomTag PRIMARY_DOSIMETER_UNIT = create(0x300a, 0x00b3, ValueRepresentations.CS, "Primary Dosimeter Unit");
    /**
     * Number of Blocks
     */
    public static final DicomTag NUMBER_OF_BLOCKS = create(0x300a, 0x00f0, ValueRepresentations.IS, "Number of Blocks");
    /**
     * Gantry Angle
     */
    public static final DicomTag GANTRY_ANGLE = create(0x300a, 0x011e, ValueRepresentations.DS, "Gantry Angle");
    /**
     * Beam Limiting Device Angle
     */
    public static final DicomTag BEAM_LIMITING_DEVICE_ANGLE = create(0x300a, 0x0120, ValueRepresentations.DS, "Beam Limiting Device Angle");
    /**
     * Patient Support Angle
     */
    public static final DicomTag PATIENT_SUPPORT_ANGLE = create(0x300a, 0x0122, ValueRepresentations.DS, "Patient Support Angle");
    /**
     * table Top Vertical Position
     */
    public static final DicomTag TABLE_TOP_VERTICAL_POSITION = create(0x300a, 0x0128, ValueRepresentations.DS, "table Top Vertical Position");
    /**
     * table Top Longitudinal Position
     */
    public static final DicomTag TABLE_TOP_LONGITUDINAL_POSITION = create(0x300a, 0x0129, ValueRepresentations.DS, "table Top Longitudinal Position");
    /**
     * table Top Lateral Position
     */
    public static final DicomTag TABLE_TOP_LATERAL_POSITION = create(0x300a, 0x012a, ValueRepresentations.DS, "table Top Lateral Position");
    /**
     * Referenced Beam Number
     */
    public static final DicomTag REFERENCED_BEAM_NUMBER = create(0x300c, 0x0006, ValueRepresentations.IS, "Referenced Beam Number");
    /**
     * Start Cumulative Meterset Weight
     */
    public static final DicomTag START_CUMULATIVE_METERSET_WEIGHT = create(0x300c, 0x0008, ValueRepresentations.DS, "Start Cumulative Meterset Weight");
    /**
     * Referenced Fraction Group Number
     */
    public static final DicomTag REFERENCED_FRACTION_GROUP_NUMBER = create(0x300c, 0x0022, ValueRepresentations.IS, "Referenced Fraction Group Number");
    //---------------------------------------------------------
    // image group
    //---------------------------------------------------------

    /**
     * Pixel Data
     */
    public static final DicomTag PIXEL_DATA = create(0x7fe0, 0x0010, ValueRepresentations.OW, "Pixel Data");
    //---------------------------------------------------------
    // item group
    //---------------------------------------------------------

    /**
     * Item
     */
    public static final DicomTag ITEM = create(0xfffe, 0xe000, null, "Item");
    /**
     * Item Delimitation Item
     */
    public static final DicomTag ITEM_DELIMITATION_ITEM = create(0xfffe, 0xe00d, null, "Item Delimitation Item");
    /**
     * Sequence Delimitation Item
     */
    public static final DicomTag SEQUENCE_DELIMITATION_ITEM = create(0xfffe, 0xe0dd, null, "Sequence Delimitation Item");

    /**
     * Nested holder for the registry, needed because of initialization order. The constants above
     * run create while DicomTags is still being initialized, in text order. If the collection were
     * a plain static field of DicomTags declared below them, it would still be null when the first
     * create ran, and put would throw a NullPointerException. Java initializes a nested class
     * separately, on its first use. So the first create call initializes TagHolder and its
     * collection before put runs. Moving the constants or this field around would not change that,
     * but turning the field into an ordinary static of the outer class would.
     */
    private static final class TagHolder
    {
        /**
         * The only shared state in the class: each registered tag, stored under the value of its
         * getTagKey. In the code shown it is written only by create, and only during class
         * initialization. After that, find only reads it. The JVM finishes class initialization
         * before any other thread can use the class, so those threads see the fully filled
         * collection.
         */
        public static final IndexedCollection<DicomTag> tags = new IndexedCollection<>();
    }

    /**
     * The private, empty constructor means the class cannot be instantiated. All use goes through
     * the static constants and find.
     */
    private DicomTags()
    {
    }

    /**
     * Returns the registered tag with the given key, or null if there is none.
     */
    public static DicomTag find(int key)
    {
        // Java cannot pass an argument by reference, so a one-element array acts as an out
        // parameter. tryGetValue writes the matching tag into holder[0] and returns whether it
        // found one. The slot starts as null, so nothing is read from it unless the lookup reports
        // success.
        DicomTag[] holder = { null };
        // An unknown key, such as one for a private or unlisted element, gives null instead of an
        // exception, so callers must check the result. Passing a constant's own key, for example
        // find(PIXEL_DATA.getTagKey()), yields the object that create stored under that key.
        return TagHolder.tags.tryGetValue(key, holder) ? holder[0] : null;
    }

    /**
     * Creates a tag and registers it under its key.
     */
    private static DicomTag create(int group, int element, ValueRepresentation vr, String name)
    {
        // The tag is built from the raw group and element numbers exactly as written in each
        // constant's declaration, for example group 0x7fe0 with element 0x0010 for PIXEL_DATA. The
        // value representation may be null, as it is for the three item-group entries.
        DicomTag tag = new DicomTag(group, element, vr, name);
        // The storage key comes from the constructed tag itself, not from the group and element
        // arguments. So find must be given a key in the same form that getTagKey produces. Every
        // public constant goes through this line, which is what makes each of them reachable
        // through find.
        TagHolder.tags.put(tag.getTagKey(), tag);
        // The same instance is both stored in the registry and assigned to the public constant.
        // The field and the registry entry for that key are therefore one object, with no copy
        // between them.
        return tag;
    }
}
