/*
 * Reads and writes the memory layout of an NfcV tag that holds tube data and two notes, each with
 * an extension. All three constructors start the same way: they store the UID and the tag, then
 * read block 0 for the tag version and block 1 for the integration type. The first constructor
 * then writes the notes, the second writes the tube fields, and the third reads every field back
 * through the inherited setters. Block and note layouts live in static fields of Constant, so the
 * init methods have to run before any code reads them, and the last layout written stays in effect
 * for every reader of Constant.
 */
package com.zenlator.eliotMobile.model;

import android.nfc.tech.NfcV;
import android.util.Log;

import com.zenlator.eliotMobile.util.Constant;
import com.zenlator.eliotMobile.util.ReadScanCodBar;

/**
 * Multi-byte values come from bytes 1 to 4 of each block array, and byte 0 is never used. The
 * higher index is put first, so values are little-endian: with two hex digits per byte, as the
 * substring(0, 2) and (2, 4) split below relies on, data[1]=0x0A and data[2]=0x01 give "010A",
 * which is 266.
 */
public class MemoryType_M8_V10 extends MemoryType {

    /* -------------------------------------*/
    /** ------------ CONSTANT ---------- **/
    /* -------------------------------------*/

    // Blocs des champs du tube
    public void initValues() {
        // Each field gets a first and a last block, and several fields share a block. For example,
        // fabricant and type tube both use block 3, and SDR sits in block 5 with the end of the
        // tube lot number. The byte offset inside a block is set by the code that uses these
        // values, as constructor #3 does with fixed indexes.
        Constant.START_BLOCK_DIAMETRE = 2;
        Constant.END_BLOCK_DIAMETRE = 2;

        Constant.START_BLOCK_FABRICANT = 3;
        Constant.END_BLOCK_FABRICANT = 3;

        Constant.START_BLOCK_TYPE_TUBE = 3;
        Constant.END_BLOCK_TYPE_TUBE = 3;

        Constant.START_BLOCK_NUM_LOT_TUB = 4;
        // The tube lot number spans blocks 4 and 5. Constructor #3 reads START_BLOCK_NUM_LOT_TUB
        // and the two blocks after it, which are 4, 5 and 6.
        Constant.END_BLOCK__NUM_LOT_TUB = 5;

        Constant.START_BLOCK_SDR = 5;
        Constant.END_BLOCK_SDR = 5;

        Constant.START_BLOCK_CODE_MATIERE = 5;
        Constant.END_BLOCK_CODE_MATIERE = 6;

        Constant.START_BLOCK_ETAT_MATIERE = 6;
        Constant.END_BLOCK_ETAT_MATIERE = 6;

        Constant.START_BLOCK_DESIGNATION_PE = 6;
        Constant.END_BLOCK_DESIGNATION_PE = 6;

        Constant.START_BLOCK_MFR = 6;
        Constant.END_BLOCK_MFR = 6;

        Constant.START_BLOCK_CARACTERE_CONTROLE = 7;
        Constant.END_BLOCK_CARACTERE_CONTROLE = 7;

        Constant.START_BLOCK_LOT_MATIERE_PREMIERE = 7;
        Constant.END_BLOCK__LOT_MATIERE_PREMIERE = 7;

        // Block 8 is the last tube block. Constructor #3 reads it through this start value for
        // both the end of the raw-material lot and the increment number.
        Constant.START_BLOCK_NUM_INCREMENT = 8;
        Constant.END_BLOCK_NUM_INCREMENT = 8;
    }

    // Note(s)
    public void initValuesForNote() {
        // **************************************************
        // Note normal 78 char
        //
        Constant.SIZE_LIMIT_NOTE = 78;
        // Note 1 owns blocks 12 to 31 and note 2 owns blocks 32 to 51, twenty blocks each.
        // Constructor #3 reads each note's password from the first two data bytes of its start
        // block, and the note dates from blocks 10 and 11, just before note 1.
        Constant.START_BLOCK_NOTE1 = 12;
        Constant.END_BLOCK_NOTE1 = 31;
        Constant.START_BLOCK_NOTE2 = 32;
        Constant.END_BLOCK_NOTE2 = 51;

        // The table has 78 entries, as many as SIZE_LIMIT_NOTE, and is handed to both note readers
        // in constructor #3.
        Constant.reorderNote = new int[]{19, 16, 72, 64, 13, 50, 45, 30, 48, 4, 33, 57, 55, 41, 15, 28, 38, 22, 21, 24,
                2, 68, 14, 12, 25, 9, 18, 20, 36, 11, 76, 65, 31, 35, 67, 77, 1, 8, 29, 61, 73, 27, 7, 46, 42, 6,
                75, 52, 63, 53, 58, 40, 59, 54, 51, 66, 34, 23, 60, 71, 5, 74, 3, 70, 0, 56, 32, 37, 10, 47,
                43, 62, 44, 69, 49, 26, 17, 39};
    }

    // Note(s)
    public void initValuesForNoteExtention() {
        // extension taille max 20
        Constant.SIZE_LIMIT_NOTE_EXTENSION = 20;
        // The extensions follow right after note 2: blocks 52 to 56 for note 1 and 57 to 61 for
        // note 2, five blocks each.
        Constant.START_BLOCK_NOTE1_EXTENSION = 52;
        Constant.END_BLOCK_NOTE1_EXTENSION = 56;
        Constant.START_BLOCK_NOTE2_EXTENSION = 57;
        Constant.END_BLOCK_NOTE2_EXTENSION = 61;

        // The table has 20 entries, as many as SIZE_LIMIT_NOTE_EXTENSION, and is passed to the
        // note readers beside reorderNote.
        Constant.Extension_reorderNote = new int[]{86, 84, 87, 78, 85, 94, 83, 93, 95, 89, 92, 97, 80, 88,
                81, 79, 90, 96, 91, 82};

    }


    /* -------------------------------------*/
    /** --------- CONSTRUCTOR #1 ------------**/
    /* -------------------------------------*/
    public MemoryType_M8_V10(NfcV tag, byte[] uid, String note1, String note2, String password1, String password2
            , String newPassord1, String newPassord2) {
        // The password and reorder flags and both note layouts are all set before
        // verifAndWriteNote runs at the end.
        super();
        setUidByte(uid);
        setPasswordNote1Note2(true);
        setReorderNote1Note2(true);
        this.mTag = tag;
        this.errorIOTAG = 0;

        // Bloc 0
        data = getBlockNumber(0);
        // The version is the 16-bit value of bytes 2 and 1 of block 0.
        String hexaString = MemoryType.toHexadecimal(new byte[]{data[2], data[1]});
        setVersionTag(Integer.parseInt(hexaString, 16));

        // Bloc 1
        data = getBlockNumber(1);
        hexaString = MemoryType.toHexadecimal(new byte[]{data[2], data[1]});
        int integrationTypeIndex = Integer.parseInt(hexaString, 16);
        // Hex digits never parse to a negative number, so only the upper bound is checked. An
        // index past the end falls back to entry 0; for example, with four entries a stored 7
        // gives INTEGRATION_TYPES[0].
        if (integrationTypeIndex >= Constant.INTEGRATION_TYPES.length) {
            integrationTypeIndex = 0;
        }
        setIntegrationType(Constant.INTEGRATION_TYPES[integrationTypeIndex]);

        initValuesForNote();
        initValuesForNoteExtention();

        // Note(s)
        verifAndWriteNote(note1, note2, password1, password2, newPassord1, newPassord2);
    }

    /* -------------------------------------*/
    /** --------- CONSTRUCTOR #2 ------------**/
    /* -------------------------------------*/
    public MemoryType_M8_V10(NfcV tag, byte[] uid, String diametre, String fabricant, String typeTube, String numLotTube,
                             String SDR, String codeMatiere, String etatMatiere,
                             String designationMatiere, String MFR, String controle, String lotMatierePremiere,
                             String numeroIncrement) {
        // initValues sets the tube block layout before verifAndWriteTAG runs, which gets an empty
        // string as its last argument.
        super();
        setUidByte(uid);
        initValues();
        this.mTag = tag;
        this.errorIOTAG = 0;

        // Bloc 0
        data = getBlockNumber(0);
        String hexaString = MemoryType.toHexadecimal(new byte[]{data[2], data[1]});
        setVersionTag(Integer.parseInt(hexaString, 16));

        // Bloc 1
        data = getBlockNumber(1);
        hexaString = MemoryType.toHexadecimal(new byte[]{data[2], data[1]});
        int integrationTypeIndex = Integer.parseInt(hexaString, 16);
        if (integrationTypeIndex >= Constant.INTEGRATION_TYPES.length) {
            integrationTypeIndex = 0;
        }
        setIntegrationType(Constant.INTEGRATION_TYPES[integrationTypeIndex]);

        // Autres champs
        verifAndWriteTAG(diametre, fabricant, typeTube, numLotTube, SDR, codeMatiere, etatMatiere,
                designationMatiere, MFR, controle, lotMatierePremiere, numeroIncrement, "");
    }

    /* -------------------------------------*/
    /** --------- CONSTRUCTOR #3 ------------**/
    /* -------------------------------------*/
    public MemoryType_M8_V10(NfcV tag, byte[] uid) {
        // Every layout is set first because the block reads below take their block numbers from
        // Constant.
        super();
        Log.d("lecture", "MemoryType6And8 > DEBUT LECTURE TAG M6 **********");
        setUidByte(uid);
        initValues();
        initValuesForNote();
        initValuesForNoteExtention();

        setPasswordNote1Note2(true);
        setReorderNote1Note2(true);

        this.mTag = tag;
        this.errorIOTAG = 0;

        // Bloc 0
        data = getBlockNumber(0);
        String hexaString = MemoryType.toHexadecimal(new byte[]{data[2], data[1]});
        setVersionTag(Integer.parseInt(hexaString, 16));
        Log.d("lecture", "versionTag : " + getVersionTag());
        // Bytes 4 and 3 of block 0 form a second 16-bit word. eidOK is set only when that word
        // equals 20; otherwise it keeps its current value.
        hexaString = MemoryType.toHexadecimal(new byte[]{data[4], data[3]});
        if (Integer.parseInt(hexaString, 16) == 20) {
            eidOK = true;
        }

        // Bloc 1
        data = getBlockNumber(1);
        hexaString = MemoryType.toHexadecimal(new byte[]{data[2], data[1]});
        int integrationTypeIndex = Integer.parseInt(hexaString, 16);
        if (Integer.parseInt(hexaString, 16) >= Constant.INTEGRATION_TYPES.length) {
            integrationTypeIndex = 0;
        }
        setIntegrationType(Constant.INTEGRATION_TYPES[integrationTypeIndex]);
        Log.d("lecture", "integrationType : " + getIntegrationType());

        // The application index comes from bytes 4 and 3 of block 1. Unlike the other lookups, an
        // out-of-range value is clamped to the last entry of APPLICATIONS, not the first.
        hexaString = MemoryType.toHexadecimal(new byte[]{data[4], data[3]});
        int appInt = Integer.parseInt(hexaString, 16);
        Log.d("lectureAPPLICATIONS","appInt : " + appInt);
        if (Integer.parseInt(hexaString, 16) >= Constant.APPLICATIONS.length) {
            appInt = Constant.APPLICATIONS.length - 1;
            Log.d("lectureAPPLICATIONS","DANS IF appInt : " + appInt);

            Log.d("lectureAPPLICATIONS","DANS IF application : " + getApplication());

        }
        setApplication(Constant.APPLICATIONS[appInt]);
        Log.d("lectureAPPLICATIONS","application : " + getApplication());

        // Bloc 3
        data = getBlockNumber(3);
        // Byte 1 of block 3, a single byte, is stored as an integer.
        hexaString = MemoryType.toHexadecimal(new byte[]{data[1]});
        setTracabiliteActivee(Integer.parseInt(hexaString, 16));

        Log.d("tracabilite", "** tracabiliteActivee :" + getTracabiliteActivee());

        // The fabricant code is bytes 3 and 2 of block 3, which ReadScanCodBar turns into a name.
        hexaString = MemoryType.toHexadecimal(new byte[]{data[3], data[2]});
        setFabricant(ReadScanCodBar.getNomFabricant(hexaString));
        Log.d("lecture", "fabricant : " + getFabricant());


        // Lecture si Diam coded
        boolean isCoded = false;
        Log.d("lecture", ">>>AVANT isCoded :" + isCoded);
        // Only the text before the first '-' in the fabricant name is used, and its first
        // character decides whether the diameter is coded. An empty name at this point would make
        // substring(0, 1) throw.
        String isCodeds = getFabricant();
        if (getFabricant().indexOf('-') != -1) {
            isCodeds = getFabricant().substring(0, getFabricant().indexOf('-'));
        }
        Log.d("lecture", ">>><<< String isCodeds :" + isCodeds);

        isCoded = ReadScanCodBar.isDiamCoded(isCodeds.substring(0, 1));
        Log.d("lecture", ">>>APRES isCoded :" + isCoded);

        // Byte 4 of block 3 is decoded as the composant, which the log labels as the tube type.
        hexaString = MemoryType.toHexadecimal(new byte[]{data[4]});
        setComposant(ReadScanCodBar.getComposant(hexaString));
        Log.d("lecture", "typeTube :" + getComposant());

        // Bloc 2
        data = getBlockNumber(2);
        // Block 2 is read after block 3 because the diameter decode below depends on isCoded,
        // which comes from the fabricant in block 3. Materials out of range map to MATERRIAUX[0].
        hexaString = MemoryType.toHexadecimal(new byte[]{data[2], data[1]});
        int materiauxIndex = Integer.parseInt(hexaString, 16);
        if (Integer.parseInt(hexaString, 16) >= Constant.MATERRIAUX.length) {
            materiauxIndex = 0;
        }
        setMateriau(Constant.MATERRIAUX[materiauxIndex]);
        Log.d("lecture", "materiaux : " + getMateriau());

        hexaString = MemoryType.toHexadecimal(new byte[]{data[4], data[3]});

        // With a coded diameter each byte is its own value. Bytes 4 and 3 holding 0x20 and 0x10
        // give "2010", which splits into 32 and 16 for "32 mm X 16 mm". Without coding, the same
        // word reads as 8208 mm.
        if (isCoded) {
            String multiD_D1 = "" + Integer.parseInt(hexaString.substring(0, 2), 16);
            String multiD_D2 = "" + Integer.parseInt(hexaString.substring(2, 4), 16);
            setDiametreMM(multiD_D1 + " mm X " + multiD_D2 + " mm");
        } else {
            setDiametreMM(Integer.parseInt(hexaString, 16) + " mm");
        }
        Log.d("lecture", "diametreMM : " + getDiametreMM());

        /** Bloc 4,5,6 **/
        byte[] dataNumLotBloc4 = getBlockNumber(Constant.START_BLOCK_NUM_LOT_TUB);
        // Blocks 5 and 6 are addressed relative to the lot start, so moving
        // START_BLOCK_NUM_LOT_TUB shifts all three reads.
        byte[] dataNumLotBloc5 = getBlockNumber(Constant.START_BLOCK_NUM_LOT_TUB + 1);
        byte[] dataNumLotBloc6 = getBlockNumber(Constant.START_BLOCK_NUM_LOT_TUB + 2);


        String b4_2 = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc4[4]});
        String b4_3 = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc4[3]});

        String b5_3 = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc5[2]});
        String b5_4 = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc5[1]});

        // Go by the byte indexes, not the variable names. The lot number is built from bytes 2 and
        // 1 of block 5, then bytes 4 and 3 of block 4, most significant first, and
        // getNumeroLotTube decodes the resulting hex.
        hexaString = b5_3 + b5_4 + b4_2 + b4_3;
        setNumLot(ReadScanCodBar.getNumeroLotTube(hexaString));
        Log.d("lecture", "numLot : " + getNumLot());

        // SDR
        hexaString = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc5[3]});
        // SDR is the single byte 3 of block 5, and out-of-range values map to SDR[0].
        int sdrIndex = Integer.parseInt(hexaString, 16);
        if (Integer.parseInt(hexaString, 16) >= Constant.SDR.length) {
            sdrIndex = 0;
        }
        setSDR(Constant.SDR[sdrIndex]);
        Log.d("lecture", "SDR : " + getSDR());

        // Code Matiere
        String b5_6 = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc6[1]});
        String b5_5 = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc5[4]});
        // The code matière crosses a block boundary: byte 1 of block 6 is the high byte and byte 4
        // of block 5 is the low byte.
        hexaString = b5_6 + b5_5;
        setCodeMatiere(ReadScanCodBar.getCodeMatiere(hexaString));
        Log.d("lecture", "codeMatiere : " + getCodeMatiere());

        // Etat matiere
        hexaString = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc6[2]});
        // Bytes 2, 3 and 4 of block 6 each hold one field, état matière, PE designation and MFR,
        // and each is decoded through its own ReadScanCodBar lookup.
        setEtatMatiere(ReadScanCodBar.getEtatMatiere(hexaString));
        Log.d("lecture", "etatMatiere : " + getEtatMatiere());

        // Designation PE
        hexaString = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc6[3]});
        setDesignationMatiere(ReadScanCodBar.getDesignationPE(hexaString));
        Log.d("lecture", "designationMatiere : " + getDesignationMatiere());

        // MFR
        hexaString = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc6[4]});
        setMFR(ReadScanCodBar.getMFR(hexaString));
        Log.d("lecture", "MFR : " + getMFR());


        /** Bloc 7,8 **/
        byte[] dataNumLotBloc7 = getBlockNumber(Constant.START_BLOCK_CARACTERE_CONTROLE);
        byte[] dataNumLotBloc8 = getBlockNumber(Constant.START_BLOCK_NUM_INCREMENT);

        // Controle / Lot de la matiere premiere / Numero d'increment
        hexaString = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc7[1]});
        // The control value is stored as the raw integer of byte 1 of block 7.
        setControle(Integer.parseInt(hexaString, 16));
        Log.d("lecture", "controle : " + getControle());

        b4_2 = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc7[2]});
        b4_3 = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc7[3]});
        b5_3 = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc7[4]});
        String b5_2 = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc8[1]});
        String b5_1 = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc8[2]});

        // The raw-material lot spans five bytes: bytes 2 and 1 of block 8, then bytes 4, 3 and 2
        // of block 7, most significant first. That is up to 40 bits, which is why it is parsed as
        // a long before being turned into text.
        hexaString = b5_1 + b5_2 + b5_3 + b4_3 + b4_2;
        setLotMatierePremiere("" + Long.parseLong(hexaString, 16));
        Log.d("lecture", "lotMatierePremiere : " + getLotMatierePremiere());

        // Numero d'incrément
        hexaString = MemoryType.toHexadecimal(new byte[]{dataNumLotBloc8[4], dataNumLotBloc8[3]});
        // The increment number is bytes 4 and 3 of block 8, read little-endian.
        setNumeroIncrement(Integer.parseInt(hexaString, 16) + "");
        Log.d("lecture", "numeroIncrement : " + getNumeroIncrement());


        /** ----------------------------- **/
        /** ---------- NOTE ------------ **/
        /** ----------------------------- **/
        Log.d("LectureNote", "MemoryType6And8 > DEBUT LECTURE NOTE M6-V7 --------");

        /** ------------------ **/
        /** ----- Date 1 ----- **/
        /** ------------------ **/

        byte[] dataDateNote1 = getBlockNumber(Constant.START_BLOCK_NOTE1 - 2);
        // Each note date is the four data bytes of its block, read little-endian into a long
        // because a 32-bit unsigned value can exceed the int range. The two date blocks sit two
        // and one blocks before START_BLOCK_NOTE1.
        hexaString = MemoryType.toHexadecimal(new byte[]{dataDateNote1[4], dataDateNote1[3], dataDateNote1[2], dataDateNote1[1]});
        setDateNote1("" + Long.parseLong(hexaString, 16));
        Log.d("LectureNote", "MemoryType6And8 > getDateNote1():" + getDateNote1());

        byte[] dataDateNote2 = getBlockNumber(Constant.START_BLOCK_NOTE1 - 1);
        hexaString = MemoryType.toHexadecimal(new byte[]{dataDateNote2[4], dataDateNote2[3], dataDateNote2[2], dataDateNote2[1]});
        setDateNote2("" + Long.parseLong(hexaString, 16));
        Log.d("LectureNote", "MemoryType6And8 > getDateNote2():" + getDateNote2());

        /** ------------------ **/
        /** ---- Password ---- **/
        /** ------------------ **/
        byte[] dataMDPnote1 = getBlockNumber(Constant.START_BLOCK_NOTE1);
        // Each note's password is the 16-bit value in bytes 2 and 1 of that note's first block.
        hexaString = MemoryType.toHexadecimal(new byte[]{dataMDPnote1[2], dataMDPnote1[1]});
        setPasswordNote1(Integer.parseInt(hexaString, 16));
        Log.d("LECTURE_NOTE_PASSWORD", "hexaString:" + hexaString + "||** PasswordNote1:" + getPasswordNote1());

        byte[] dataMDPnote2 = getBlockNumber(Constant.START_BLOCK_NOTE2);
        hexaString = MemoryType.toHexadecimal(new byte[]{dataMDPnote2[2], dataMDPnote2[1]});
        setPasswordNote2(Integer.parseInt(hexaString, 16));
        Log.d("LECTURE_NOTE_PASSWORD", "hexaString:" + hexaString + "||** PasswordNote2:" + getPasswordNote2());


        /** ------------------ **/
        /** ------- Note ----- **/
        /** ------------------ **/
        lireNote1_WithExtension_UTF8(Constant.reorderNote,Constant.Extension_reorderNote);

        // Both notes are read with the same two reorder tables that the init methods set at the
        // start of this constructor.
        lireNote2_WithExtension_UTF8(Constant.reorderNote,Constant.Extension_reorderNote);
    }


}
