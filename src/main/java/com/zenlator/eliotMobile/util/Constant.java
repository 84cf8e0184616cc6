/*
 * Gathers values that many parts of the program share: strings of NUL characters for blanking note
 * areas, string keys under which values are stored and read back, lookup tables in which a label's
 * array position is its numeric code, and integer block bounds and reorder arrays. Every member is
 * static, so all callers share one copy, and any field not marked final is global mutable state
 * that any class may overwrite. Each bound starts at -1 and each reorder array starts at null, and
 * nothing here assigns them. A reader must therefore run only after they have been set.
 */
package com.zenlator.eliotMobile.util;

/**
 * No constructor is declared, so Java supplies a public no-argument one; since every member is
 * static, an instance adds nothing.
 */
public class Constant {

    /**
     * The NUL strings below are built from this value once, when the class is initialized, and
     * changing it later leaves them as they are. It must stay declared above them, because Java
     * rejects a static initializer that uses a later static field by its simple name.
     */
    public static char letterRAZ = 0;

    // Runs of NUL characters used to clear note areas of different sizes
    public static String RAZ_note_EXTENSION = "" + letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ;
    /**
     * Each of these strings starts with "" so that the + chain is string concatenation; without
     * it, char + char would add the values as ints. This one holds 57 NULs: eleven lines of five
     * plus two.
     */
    public static String RAZ_note_M10_V12 = "" + letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ;
    /**
     * Holds 83 NULs: sixteen lines of five plus three. Length is the only thing that sets these
     * strings apart, so a size change means adding or removing letterRAZ terms and recounting.
     */
    public static String RAZ_note_M6_M8_V7_V10 = "" + letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ;

    /**
     * Holds 95 NULs in nineteen full lines of five, while RAZ_note_EXTENSION above holds 20.
     */
    public static String RAZ_note_M7_V8 = "" + letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ;
    /**
     * Holds 66 NULs: thirteen lines of five plus one.
     */
    public static String RAZ_note_M12_V14 = "" + letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ;
    /**
     * The longest run, 115 NULs in twenty-three lines of five. None of these strings is final, so
     * any class can replace one, and every later reader then gets the new value.
     */
    public static String RAZ_note = "" + letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ +
            letterRAZ + letterRAZ + letterRAZ + letterRAZ + letterRAZ;
    /**
     * The key strings from here on are matched exactly, including case and spaces, so callers
     * should use the constant rather than retype its text.
     */
    public static final String INTEGRATION_TYPE = "type";
    /**
     * This value begins with a space, as do NUMLOT_HEXA, MATERIAU_HEXA, TYPE_HEXA and SIZE_HEXA,
     * while DATE_HEXA and FABRICANT_HEXA do not; " indexHexa" and "indexHexa" are two different
     * keys.
     */
    public static final String INDEX_HEXA = " indexHexa";

    /**
     * Each of these three values equals its own constant name.
     */
    public static final String PREFS_CLIENTNAME = "PREFS_CLIENTNAME";
    public static final String PREFS_PASSWORD = "PREFS_PASSWORD";
    public static final String PREFS_ALTERNATIVE_SERVER = "PREFS_ALTERNATIVE_SERVER";

    /**
     * Six HEXA keys follow, for the date, numlot, materiau, type, size and fabricant names. The
     * ASTM groups below repeat the same names in four forms each: unsuffixed, and with 1, 2 or 3
     * appended.
     */
    public static final String DATE_HEXA = "dateHexa";
    public static final String NUMLOT_HEXA = " numlotHexa";
    public static final String MATERIAU_HEXA = " materiauHexa";
    public static final String TYPE_HEXA = " typeHexa";
    public static final String SIZE_HEXA = " sizeHexa";
    public static final String FABRICANT_HEXA = "fabricantHexa";

    /**
     * None of the DATE_ASTM keys has a leading space.
     */
    public static final String DATE_ASTM = "dateASTM";
    public static final String DATE_ASTM_1 = "dateASTM1";
    public static final String DATE_ASTM_2 = "dateASTM2";
    public static final String DATE_ASTM_3 = "dateASTM3";

    /**
     * Unlike NUMLOT_HEXA, none of the NUMLOT_ASTM keys starts with a space, so the HEXA and ASTM
     * lot keys differ by more than their suffix.
     */
    public static final String NUMLOT_ASTM = "numlotASTM";
    public static final String NUMLOT_ASTM_1 = "numlotASTM1";
    public static final String NUMLOT_ASTM_2 = "numlotASTM2";
    public static final String NUMLOT_ASTM_3 = "numlotASTM3";

    /**
     * All four INDEX_ASTM keys start with a space, as do the MATERIAU, TYPE and SIZE ASTM keys
     * below; the trailing digit is the last character of the key.
     */
    public static final String INDEX_ASTM = " indexASTM";
    public static final String INDEX_ASTM_1 = " indexASTM1";
    public static final String INDEX_ASTM_2 = " indexASTM2";
    public static final String INDEX_ASTM_3 = " indexASTM3";

    public static final String MATERIAU_ASTM = " materiauASTM";
    public static final String MATERIAU_ASTM_1 = " materiauASTM1";
    public static final String MATERIAU_ASTM_2 = " materiauASTM2";
    public static final String MATERIAU_ASTM_3 = " materiauASTM3";

    public static final String TYPE_ASTM = " typeASTM";
    public static final String TYPE_ASTM_1 = " typeASTM1";
    public static final String TYPE_ASTM_2 = " typeASTM2";
    public static final String TYPE_ASTM_3 = " typeASTM3";

    public static final String SIZE_ASTM = " sizeASTM";
    public static final String SIZE_ASTM_1 = " sizeASTM1";
    public static final String SIZE_ASTM_2 = " sizeASTM2";
    public static final String SIZE_ASTM_3 = " sizeASTM3";

    /**
     * Like FABRICANT_HEXA, the FABRICANT_ASTM keys have no leading space.
     */
    public static final String FABRICANT_ASTM = "fabricantASTM";
    public static final String FABRICANT_ASTM_1 = "fabricantASTM1";
    public static final String FABRICANT_ASTM_2 = "fabricantASTM2";
    public static final String FABRICANT_ASTM_3 = "fabricantASTM3";


    /**
     * The value equals the constant name, like the PREFS_ keys above.
     */
    public static final String PREFS = "PREFS";

    /**
     * Same string as EXTRA_UID. Likewise, APPLICATION equals EXTRA_Application, so
     * either constant of a pair addresses the same entry.
     */
    public static final String UID = "uid";

    public static final String APPLICATION = "application";
    /**
     * LAT and LNG are two distinct keys, written in lowercase as shown.
     */
    public static final String LAT = "lat";
    public static final String LNG = "lng";

    /**
     * 29 labels: indexes 0 to 25 give "A" to "Z", then index 26 is "+", 27 is "□" and 28 is "■".
     * Like every array here, it is public, static and not final, so any class can swap the whole
     * array or change one entry, and every reader sees the change.
     */
    public static String[] ALPHABITIQUE = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "+", "□", "■" };

    /**
     * 11 entries, so valid indexes run from 0 to 10, with "none" at index 0; an index of 11 or
     * more throws ArrayIndexOutOfBoundsException.
     */
    public static String[] INTEGRATION_TYPES = {"none", "pipe_inside", "marker", "marker_with_ferrite", "warning_tape_inside",
            "protection_plate_inside", "in_dpbe", "fitting_inside", "fitting_integration", "cover", "flexible_marker"};

    /**
     * 29 labels, indexes 0 to 28. "Coud, angle non défini" has a comma inside its quotes, so it
     * counts as one entry when working out indexes: it is index 7, and "Té" is index 8.
     */
    public static String[] TYPE_TUBE = {"Tube en barre droite", "Tube enroulé", "Emboîture", "Selle de dérivation", "Selle de branchement",
            "Coude à 90°", "Coude à 45°", "Coud, angle non défini", "Té", "Bouchon d'extrémité",
            "Rédution", "Tube courbe", "Bride", "Raccord mécanique", "Corps de robinet en PE, quart de tour  (QT)",
            "Corps de robinet en PE, multi-tours (MT)", "Corps de robinet (QT), autre qu'en PE", "Corps de robinet (MT), autre qu'en PE", "Raccord réparation", "Raccord de transition",
            "Manchon de paroi rigid", "Manchon de paroi flexible", "Robinet à prise de pression", "Embout de ventilation", "Selle d'arrêt",
            "Bouchon pour selle de branchement", "Raccord de transition PE/acier", "Raccord de transition PE/laiton", "Robinet de trop plein"};

    /**
     * 10 entries, from ">33" at index 0 to "<9" at index 9, with the values falling as the index
     * rises; "17,6" is a single label written with a decimal comma.
     */
    public static String[] SDR = {">33", "33", "26", "21", "17,6", "17", "13,6", "11", "9", "<9"};

    /**
     * 3 entries, indexes 0 to 2.
     */
    public static String[] ETAT_MATIERE = {"Matière vierge", "100 % matière retraitable", "Vierge + matière retraitable"};

    /**
     * 10 entries: index 0 is "Non utilisé", indexes 1 to 3 are "PE63", "PE80" and "PE100", and
     * indexes 4 to 9 all hold the same text, so the label alone cannot tell those six codes apart.
     */
    public static String[] DESIGNATION_PE = {"Non utilisé", "PE63", "PE80", "PE100", "Pour une utilisation ultérieure", "Pour une utilisation ultérieure", "Pour une utilisation ultérieure", "Pour une utilisation ultérieure", "Pour une utilisation ultérieure", "Pour une utilisation ultérieure"};

    /**
     * 10 labels that cover the whole range without gaps. Index 0 is the unspecified value, index 1
     * is MFR ≤ 5, each following index takes the next interval, and index 9 takes MFR > 40; a
     * value of 6, for example, falls in index 2.
     */
    public static String[] MFR = {"Valeur MFR non spécifiée", "MFR ≤ 5", "5 < MFR ≤ 7", "7 < MFR ≤ 10", "10 < MFR ≤ 15", "15 < MFR ≤ 20", "20 < MFR ≤ 25", "25 < MFR ≤ 32", "32 < MFR ≤ 40", "MFR > 40"};

    /**
     * 31 labels in rising order, from "16" at index 0 to "≥1400" at index 30; for example, index 9
     * is "110" and index 19 is "355".
     */
    public static String[] CODAGE_DIAMETRE = {"16", "20", "25", "32", "40", "50", "63", "75", "90", "110", "125", "140", "160", "180", "200", "225", "250", "280", "315", "355", "400", "450", "500", "560", "630", "710", "800", "900", "1000", "1200", "≥1400"};

    /**
     * 18 labels, from "Neutre" at index 0 to "TAG DE TEST" at index 17. The AEP labels do not all
     * use the same dash: indexes 13 and 15 have an en dash and index 14 has a hyphen, so an exact
     * string comparison must use the same character.
     */
    public static String[] APPLICATIONS = {"Neutre", "Gaz", "Eau Potable", "Assainissement", "Telecom", "Energie", "Industrie", "Géothermie", "Eau Pluviale", "Chauffage Urbain", "Branchement ErDF", "Réseau ErDF", "Pétrole", "AEP – Réseau", "AEP - Brchment", "AEP – Pièce", "Eau Glacée", "TAG DE TEST"};

    /**
     * 7 entries, indexes 0 to 6, with "none" at index 0 as in INTEGRATION_TYPES.
     */
    public static String[] MATERRIAUX = {"none", "pehd", "pvc", "cast_iron", "grp", "concrete", "reinforced_concrete"};


    /**
     * These keys, and all EXTRA_ keys below, are not final. Unlike the final keys above, they
     * cannot serve as case labels in a switch, and they can be reassigned at run time.
     */
    public static String EXTRA_TYPE_CODE_BAR = "typeCodeBar";
    public static String EXTRA_SCAN_CONTENT = "scanContent";


    /**
     * Most EXTRA_X keys here have a matching EXTRA_X_Text key, and each pair is two separate
     * entries. The suffix in the key text varies between "Text", "_Text" and "_text", and matching
     * is case sensitive.
     */
    public static String EXTRA_UID = "uid";
    public static String EXTRA_Application = "application";
    public static String EXTRA_IntegrationType = "integrationType";
    public static String EXTRA_Materiau = "materiau";
    public static String EXTRA_Diametre = "diametre";
    public static String EXTRA_Diametre_Text = "diametreText";
    public static String EXTRA_Fabricant = "fabricant";
    public static String EXTRA_Fabricant_Text = "fabricantText";
    public static String EXTRA_Sdr = "sdr";
    public static String EXTRA_Sdr_Text = "sdrText";
    public static String EXTRA_Tracabilite = "tracabilite";
    /**
     * The key text is "mode", the same string as EXTRA_MODE_WRITE_NOTE, so both constants address
     * one entry, and a write through either one replaces what the other stored.
     */
    public static String EXTRA_Composant = "mode";
    public static String EXTRA_Composant_Text = "modeText";
    /**
     * The key text is "numero_tube", which is not a form of the constant name.
     */
    public static String EXTRA_Num_lot = "numero_tube";
    public static String EXTRA_Num_lot_Text = "numero_tubeText";

    public static String EXTRA_code_matiere = "code_matiere";
    public static String EXTRA_code_matiere_Text = "code_matiere_Text";
    public static String EXTRA_etat_matiere = "etat_matiere";
    public static String EXTRA_etat_matiere_Text = "etat_matiere_Text";
    public static String EXTRA_designation = "designation";
    public static String EXTRA_designation_Text = "designation_text";
    public static String EXTRA_mfr = "mfr";
    public static String EXTRA_mfr_Text = "mfr_text";
    public static String EXTRA_numero_lot_matiere = "numero_lot_matiere";
    public static String EXTRA_numero_lot_matiere_Text = "numero_lot_matiere_Text";
    public static String EXTRA_caractere_control = "caractere_control";
    public static String EXTRA_caractere_control_Text = "caractere_control_Text";
    public static String EXTRA_numero_incriment = "numero_incriment";
    public static String EXTRA_numero_incriment_Text = "numero_incriment_text";
    /**
     * Neither this key nor EXTRA_Version has a _Text partner.
     */
    public static String EXTRA_DiametreMM = "diametre_mm";
    public static String EXTRA_Version = "version";

    /**
     * Keys for two numbered notes, seven per note: no-erase, password, new password, hashcode,
     * protected password, write and content.
     */
    public static String EXTRA_NOT_ERASE_NOTE1 = "noEraseNote1";
    public static String EXTRA_NOT_ERASE_NOTE2 = "noEraseNote2";
    public static String EXTRA_PasswordNote1 = "password1";

    public static String EXTRA_PasswordNote2 = "password2";
    public static String EXTRA_PasswordNote1New = "password1New";
    public static String EXTRA_PasswordNote2New = "password2New";

    public static String EXTRA_HASHCODE_NOTE1_VALID = "hashcode1Valid";
    public static String EXTRA_HASHCODE_NOTE2_VALID = "hashcode2Valid";

    public static String EXTRA_Note1_protected_password = "protectedPass1";
    public static String EXTRA_Note2_protected_password = "protectedPass2";
    /**
     * EXTRA_note, with the text "note", is a separate key from "note1" and "note2".
     */
    public static String EXTRA_note = "note";
    public static String EXTRA_WRITE_NOTE1 = "write_note1";
    public static String EXTRA_WRITE_NOTE2 = "write_note2";
    public static String EXTRA_Note1 = "note1";
    public static String EXTRA_Note2 = "note2";
    public static String EXTRA_ZONE_ENREGISTREMENT = "zoneEnregsitrement";
    public static String EXTRA_MODE_WRITE_NOTE = "mode";

    public static String EXTRA_MODE_WRITE_TAG = "";


    /**
     * These codes are kept as strings, so they are compared with equals against other strings
     * rather than as numbers.
     */
    public static final String CODE_BAR_16 = "16";
    public static final String CODE_BAR_26 = "26";
    public static final String CODE_BAR_40 = "40";

    /**
     * Each START/END pair below starts at -1. Because the fields are static and not final, a value
     * set by one class is the value every other class reads, so the pairs act as shared state. A
     * reader that runs before they are set gets -1, which throws ArrayIndexOutOfBoundsException
     * when used as an array index and StringIndexOutOfBoundsException when used as a substring
     * bound.
     */
    public static int START_BLOCK_MATERIAU = -1;
    public static int END_BLOCK_MATERIAU = -1;

    public static int START_BLOCK_DIAMETRE = -1;
    public static int END_BLOCK_DIAMETRE = -1;

    public static int START_BLOCK_FABRICANT = -1;
    public static int END_BLOCK_FABRICANT = -1;

    public static int START_BLOCK_TYPE_TUBE = -1;
    public static int END_BLOCK_TYPE_TUBE = -1;

    /**
     * The END name here has a double underscore while its START name does not, so both must be
     * spelled exactly as declared.
     */
    public static int START_BLOCK_NUM_LOT_TUB = -1;
    public static int END_BLOCK__NUM_LOT_TUB = -1;

    public static int START_BLOCK_SDR = -1;
    public static int END_BLOCK_SDR = -1;

    public static int START_BLOCK_CODE_MATIERE = -1;
    public static int END_BLOCK_CODE_MATIERE = -1;

    public static int START_BLOCK_ETAT_MATIERE = -1;
    public static int END_BLOCK_ETAT_MATIERE = -1;

    public static int START_BLOCK_DESIGNATION_PE = -1;
    public static int END_BLOCK_DESIGNATION_PE = -1;

    public static int START_BLOCK_MFR = -1;
    public static int END_BLOCK_MFR = -1;

    public static int START_BLOCK_CARACTERE_CONTROLE = -1;
    public static int END_BLOCK_CARACTERE_CONTROLE = -1;

    public static int START_BLOCK_LOT_MATIERE_PREMIERE = -1;
    public static int END_BLOCK__LOT_MATIERE_PREMIERE = -1;

    public static int START_BLOCK_NUM_INCREMENT = -1;
    public static int END_BLOCK_NUM_INCREMENT = -1;

    /**
     * These limits also start at -1, so comparing a length against them before they are set finds
     * every length, zero included, above the limit.
     */
    public static int SIZE_LIMIT_NOTE = -1;
    public static int SIZE_LIMIT_NOTE_EXTENSION = -1;

    /**
     * The bounds for each of the two notes, and for each note's extension, are kept as separate
     * pairs, four in all, each starting at -1.
     */
    public static int START_BLOCK_NOTE1 = -1;
    public static int END_BLOCK_NOTE1 = -1;

    public static int START_BLOCK_NOTE1_EXTENSION = -1;
    public static int END_BLOCK_NOTE1_EXTENSION = -1;

    public static int START_BLOCK_NOTE2 = -1;
    public static int END_BLOCK_NOTE2 = -1;

    public static int START_BLOCK_NOTE2_EXTENSION = -1;
    public static int END_BLOCK_NOTE2_EXTENSION = -1;

    /**
     * These three arrays start as null, so reading an element or the length before an array is
     * assigned throws NullPointerException. Because the reference is shared, replacing or editing
     * an array changes it for every reader.
     */
    public static int[] reorderNote = null;
    public static int[] reorderNoteUTF8 = null;
    public static int[] Extension_reorderNote = null;

    /**
     * The _V11_Z2 set repeats twelve of the thirteen field pairs above, all but MATERIAU, under
     * its own names, each starting at -1. In some pairs END is declared before START, which has no
     * effect because each value is a literal.
     */
    public static int END_BLOCK_NUM_INCREMENT_V11_Z2 = -1;
    public static int START_BLOCK_NUM_INCREMENT_V11_Z2 = -1;

    public static int END_BLOCK__LOT_MATIERE_PREMIERE_V11_Z2 = -1;
    public static int START_BLOCK_LOT_MATIERE_PREMIERE_V11_Z2 = -1;


    public static int END_BLOCK_CARACTERE_CONTROLE_V11_Z2 = -1;
    public static int START_BLOCK_CARACTERE_CONTROLE_V11_Z2 = -1;


    public static int START_BLOCK_DIAMETRE_V11_Z2 = -1;
    public static int END_BLOCK_DIAMETRE_V11_Z2 = -1;
    public static int START_BLOCK_FABRICANT_V11_Z2 = -1;
    public static int END_BLOCK_FABRICANT_V11_Z2 = -1;
    public static int START_BLOCK_TYPE_TUBE_V11_Z2 = -1;
    public static int END_BLOCK_TYPE_TUBE_V11_Z2 = -1;
    public static int START_BLOCK_NUM_LOT_TUB_V11_Z2 = -1;
    public static int END_BLOCK__NUM_LOT_TUB_V11_Z2 = -1;
    public static int START_BLOCK_SDR_V11_Z2 = -1;
    public static int END_BLOCK_SDR_V11_Z2 = -1;
    public static int START_BLOCK_CODE_MATIERE_V11_Z2 = -1;
    public static int END_BLOCK_CODE_MATIERE_V11_Z2 = -1;
    public static int START_BLOCK_ETAT_MATIERE_V11_Z2 = -1;
    public static int END_BLOCK_ETAT_MATIERE_V11_Z2 = -1;
    public static int START_BLOCK_DESIGNATION_PE_V11_Z2 = -1;
    public static int END_BLOCK_DESIGNATION_PE_V11_Z2 = -1;
    public static int END_BLOCK_MFR_V11_Z2 = -1;
    public static int START_BLOCK_MFR_V11_Z2 = -1;

    /**
     * The _V11_Z3 set has the same twelve pairs as _V11_Z2, again with no MATERIAU pair. The two
     * sets are separate fields, so changing one leaves the other untouched.
     */
    public static int END_BLOCK_NUM_INCREMENT_V11_Z3 = -1;
    public static int START_BLOCK_NUM_INCREMENT_V11_Z3 = -1;
    public static int END_BLOCK__LOT_MATIERE_PREMIERE_V11_Z3 = -1;
    public static int START_BLOCK_LOT_MATIERE_PREMIERE_V11_Z3 = -1;
    public static int END_BLOCK_CARACTERE_CONTROLE_V11_Z3 = -1;
    public static int START_BLOCK_CARACTERE_CONTROLE_V11_Z3 = -1;
    public static int START_BLOCK_DIAMETRE_V11_Z3 = -1;
    public static int END_BLOCK_DIAMETRE_V11_Z3 = -1;
    public static int START_BLOCK_FABRICANT_V11_Z3 = -1;
    public static int END_BLOCK_FABRICANT_V11_Z3 = -1;
    public static int START_BLOCK_TYPE_TUBE_V11_Z3 = -1;
    public static int END_BLOCK_TYPE_TUBE_V11_Z3 = -1;
    public static int START_BLOCK_NUM_LOT_TUB_V11_Z3 = -1;
    public static int END_BLOCK__NUM_LOT_TUB_V11_Z3 = -1;
    public static int START_BLOCK_SDR_V11_Z3 = -1;
    public static int END_BLOCK_SDR_V11_Z3 = -1;
    public static int START_BLOCK_CODE_MATIERE_V11_Z3 = -1;
    public static int END_BLOCK_CODE_MATIERE_V11_Z3 = -1;
    public static int START_BLOCK_ETAT_MATIERE_V11_Z3 = -1;
    public static int END_BLOCK_ETAT_MATIERE_V11_Z3 = -1;
    public static int START_BLOCK_DESIGNATION_PE_V11_Z3 = -1;
    public static int END_BLOCK_DESIGNATION_PE_V11_Z3 = -1;
    public static int END_BLOCK_MFR_V11_Z3 = -1;
    public static int START_BLOCK_MFR_V11_Z3 = -1;

    /**
     * Keys for a second set, each formed from the matching unsuffixed EXTRA_ key with "2"
     * appended; for example, "mode" becomes "mode2", so each key differs from its first-set
     * counterpart. There are no second-set keys for EXTRA_UID, EXTRA_Application or EXTRA_Version.
     */
    public static String EXTRA_IntegrationType2 = "integrationType2";
    public static String EXTRA_Materiau2 = "materiau2";
    public static String EXTRA_Diametre2 = "diametre2";
    public static String EXTRA_Diametre_Text2 = "diametreText2";
    public static String EXTRA_Fabricant2 = "fabricant2";
    public static String EXTRA_Fabricant_Text2 = "fabricantText2";
    public static String EXTRA_Sdr2 = "sdr2";
    public static String EXTRA_Sdr_Text2 = "sdrText2";
    public static String EXTRA_Tracabilite2 = "tracabilite2";
    public static String EXTRA_Composant2 = "mode2";
    public static String EXTRA_Composant_Text2 = "modeText2";
    public static String EXTRA_Num_lot2 = "numero_tube2";
    public static String EXTRA_Num_lot_Text2 = "numero_tubeText2";

    public static String EXTRA_code_matiere2 = "code_matiere2";
    public static String EXTRA_code_matiere_Text2 = "code_matiere_Text2";
    public static String EXTRA_etat_matiere2 = "etat_matiere2";
    public static String EXTRA_etat_matiere_Text2 = "etat_matiere_Text2";
    public static String EXTRA_designation2 = "designation2";
    public static String EXTRA_designation_Text2 = "designation_text2";
    public static String EXTRA_mfr2 = "mfr2";
    public static String EXTRA_mfr_Text2 = "mfr_text2";
    public static String EXTRA_numero_lot_matiere2 = "numero_lot_matiere2";
    public static String EXTRA_numero_lot_matiere_Text2 = "numero_lot_matiere_Text2";
    public static String EXTRA_caractere_control2 = "caractere_control2";
    public static String EXTRA_caractere_control_Text2 = "caractere_control_Text2";
    public static String EXTRA_numero_incriment2 = "numero_incriment2";
    public static String EXTRA_numero_incriment_Text2 = "numero_incriment_text2";
    public static String EXTRA_DiametreMM2 = "diametre_mm2";


    /**
     * A third set, built the same way with "3" appended; its members match the second set one for
     * one.
     */
    public static String EXTRA_IntegrationType3 = "integrationType3";
    public static String EXTRA_Materiau3 = "materiau3";
    public static String EXTRA_Diametre3 = "diametre3";
    public static String EXTRA_Diametre_Text3 = "diametreText3";
    public static String EXTRA_Fabricant3 = "fabricant3";
    public static String EXTRA_Fabricant_Text3 = "fabricantText3";
    public static String EXTRA_Sdr3 = "sdr3";
    public static String EXTRA_Sdr_Text3 = "sdrText3";
    public static String EXTRA_Tracabilite3 = "tracabilite3";
    public static String EXTRA_Composant3 = "mode3";
    public static String EXTRA_Composant_Text3 = "modeText3";
    public static String EXTRA_Num_lot3 = "numero_tube3";
    public static String EXTRA_Num_lot_Text3 = "numero_tubeText3";

    public static String EXTRA_code_matiere3 = "code_matiere3";
    public static String EXTRA_code_matiere_Text3 = "code_matiere_Text3";
    public static String EXTRA_etat_matiere3 = "etat_matiere3";
    public static String EXTRA_etat_matiere_Text3 = "etat_matiere_Text3";
    public static String EXTRA_designation3 = "designation3";
    public static String EXTRA_designation_Text3 = "designation_text3";
    public static String EXTRA_mfr3 = "mfr3";
    public static String EXTRA_mfr_Text3 = "mfr_text3";
    public static String EXTRA_numero_lot_matiere3 = "numero_lot_matiere3";
    public static String EXTRA_numero_lot_matiere_Text3 = "numero_lot_matiere_Text3";
    public static String EXTRA_caractere_control3 = "caractere_control3";
    public static String EXTRA_caractere_control_Text3 = "caractere_control_Text3";
    public static String EXTRA_numero_incriment3 = "numero_incriment3";
    public static String EXTRA_numero_incriment_Text3 = "numero_incriment_text3";
    public static String EXTRA_DiametreMM3 = "diametre_mm3";


    /**
     * Seven START/END pairs, for fabricant, numlot, materiau, date, type, size and index, the same
     * seven names used by the HEXA and ASTM keys. They also start at -1 and are separate from the
     * pairs above, so a bound set here is not seen through START_BLOCK_FABRICANT or any other
     * earlier field.
     */
    public static int START_BLOCK_FABRICANT_V_13_14 = -1;
    public static int END_BLOCK_FABRICANT_V_13_14 = -1;
    public static int START_BLOCK_NUMLOT_V_13_14 = -1;
    public static int END_BLOCK_NUMLOT_V_13_14 = -1;
    public static int START_BLOCK_MATERIAU_V_13_14 = -1;
    public static int END_BLOCK_MATERIAU_V_13_14 = -1;
    public static int START_BLOCK_DATE_V_13_14 = -1;
    public static int END_BLOCK_DATE_V_13_14 = -1;
    public static int START_BLOCK_TYPE_V_13_14 = -1;
    public static int END_BLOCK_TYPE_V_13_14 = -1;
    public static int START_BLOCK_SIZE_V_13_14 = -1;
    public static int END_BLOCK_SIZE_V_13_14 = -1;
    public static int START_BLOCK_INDEX_V_13_14 = -1;
    public static int END_BLOCK_INDEX_V_13_14 = -1;


}
