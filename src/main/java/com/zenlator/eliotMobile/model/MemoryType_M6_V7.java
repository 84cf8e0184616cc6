/*
 * Decodes and updates one NfcV tag memory layout: product and traceability fields in blocks 0 to
 * 8, two note dates in blocks 10 and 11, two password-guarded notes in blocks 12 to 51, and note
 * extensions in blocks 52 to 61. Both constructors write this layout into static Constant fields
 * through initValuesForNote and initValuesForNoteExtention, and the block numbers and reorder
 * tables used later are read back from there. The short constructor reads every field and then
 * both notes. The long one reads only the version and integration type, then hands the new notes
 * and passwords to verifAndWriteNote. Numbers are built by putting raw bytes into a hex string,
 * higher index first, and parsing it in base 16, and coded values are clamped to fit their lookup
 * tables.
 */
package com.zenlator.eliotMobile.model;

import android.nfc.tech.NfcV;
import android.util.Log;

import com.zenlator.eliotMobile.util.Constant;

public class MemoryType_M6_V7 extends MemoryType {

    /**
     * Writes the note layout into static fields of Constant that every memory type shares, so
     * whichever type ran last decides the layout; it must run before any note block is addressed.
     * Each note gets 20 blocks (12 to 31 and 32 to 51). At the four bytes per block read in this
     * file, that is 80 bytes, two more than the 78-character limit, and the first block of each
     * range also holds the two password bytes.
     */
    public void initValuesForNote() {
        Constant.SIZE_LIMIT_NOTE=78;
        Constant.START_BLOCK_NOTE1 = 12;//blockStart NOTE1
        Constant.END_BLOCK_NOTE1 = 31;//blockEnd NOTE1
        Constant.START_BLOCK_NOTE2 = 32;//blockStart NOTE2
        Constant.END_BLOCK_NOTE2 = 51;//blockEnd NOTE2

        // Holds 78 positions with values from 0 to 77, so its length matches SIZE_LIMIT_NOTE; both
        // note readers receive it.
        Constant.reorderNote = new int[] {19,16,72,64,13,50,45,30,
                48,4,33,57,55,41,15,28,38,22,21,24,2,
                68,14,12,25,9,18,20,36,11,76,65,31,
                35,67,77,1,8,29,61,73,27,7,46,42,6,
                75,52,63,53,58,40,59,54,51,66,34,23,
                60,71,5,74,3,70,0,56,32,37,10,47,43,62,
                44,69,49,26,17,39};
    }

    /**
     * Adds five extension blocks per note, 52 to 56 for note 1 and 57 to 61 for note 2; at four
     * bytes a block that gives the 20 characters of SIZE_LIMIT_NOTE_EXTENSION.
     */
    public void initValuesForNoteExtention() {

        Constant.SIZE_LIMIT_NOTE_EXTENSION=20;

        //Extension Block
        Constant.START_BLOCK_NOTE1_EXTENSION = 52;//blockStart NOTE1
        Constant.END_BLOCK_NOTE1_EXTENSION = 56;//blockEnd NOTE1
        Constant.START_BLOCK_NOTE2_EXTENSION = 57;//blockStart NOTE2
        Constant.END_BLOCK_NOTE2_EXTENSION = 61;//blockEnd NOTE2

        //reorder Extension Block
        Constant.Extension_reorderNote = new int[] {86,84,87,78,85,94,83,93,95,89,
                92,97,80,88,81,79,90,96,91,82};
    }

    /**
     * Write path: reads only the version and integration type, sets the layout, then passes note1,
     * note2, pass1, pass2, pass1New and pass2New to verifAndWriteNote as the last step.
     */
    public MemoryType_M6_V7(NfcV mTag, byte[] uid, String note1, String note2, String pass1, String pass2,
                             String pass1New, String pass2New) {
        super();

        this.setUidByte(uid);
        this.setPasswordNote1Note2(true);
        this.setReorderNote1Note2(true);
        this.mTag = mTag;
        this.errorIOTAG = 0;

        //lecture de la version sur le bloc 0 pour info
        this.data = getBlockNumber(0);
        // Index 0 of a block array is never read; fields start at index 1. Listing data[2] first
        // makes it the high byte, e.g. data[1]=0x07 and data[2]=0x00 give "0007", which parses to
        // 7.
        byte[] bytesTemp = new byte[]{data[2], data[1]};
        String hexaString = toHexadecimal(bytesTemp);
        this.setVersionTag(Integer.parseInt(hexaString, 16));

        //lecture du type d'integration sur le bloc 1
        this.data = getBlockNumber(1);
        bytesTemp = new byte[]{data[2], data[1]};
        hexaString = toHexadecimal(bytesTemp);
        int integrationType = Integer.parseInt(hexaString, 16);
        // A code past the table end falls back to entry 0 rather than raising
        // ArrayIndexOutOfBoundsException; a parsed hex value is never negative, so only the upper
        // bound needs checking.
        if (integrationType >= Constant.INTEGRATION_TYPES.length) {
            integrationType = 0;
        }
        this.setIntegrationType(Constant.INTEGRATION_TYPES[integrationType]);

        // Runs after blocks 0 and 1 are read but before verifAndWriteNote, so the shared Constant
        // layout belongs to this memory type when the write begins.
        this.initValuesForNote();
        this.initValuesForNoteExtention();

        this.verifAndWriteNote(note1, note2, pass1, pass2, pass1New, pass2New);
    }

    /**
     * Read path: the layout is set first because the note date and password block numbers below
     * are taken from Constant. It then decodes blocks 0 to 8 into product fields, followed by the
     * note dates, passwords and both note texts.
     */
    public MemoryType_M6_V7(NfcV mTag, byte[] uidByte) {
        super();

        this.setUidByte(uidByte);
        this.initValuesForNote();
        this.initValuesForNoteExtention();
        this.setPasswordNote1Note2(true);
        this.setReorderNote1Note2(true);
        this.mTag = mTag;
        this.errorIOTAG = 0;

        ///////////////////////////////////// BLOCK 00
        this.data = getBlockNumber(0);
        // Get version
        byte[] bytesTemp = new byte[]{ data[2], data[1]};
        String hexaString = toHexadecimal(bytesTemp);
        this.setVersionTag(Integer.parseInt(hexaString, 16));

        bytesTemp = new byte[]{ data[4], data[3]};
        hexaString = toHexadecimal(bytesTemp);
        int eidValue = Integer.parseInt(hexaString, 16);
        // eidOK is set only here and only when the second field of block 0 equals 20; any other
        // value leaves it unchanged.
        if (eidValue == 20) eidOK = true;

        ///////////////////////////////////// BLOCK 01
        // MemoryType information
        this.data = getBlockNumber(1);
        // Get integration type
        bytesTemp = new byte[]{data[2], data[1]};
        hexaString = toHexadecimal(bytesTemp);
        int integrationType = Integer.parseInt(hexaString, 16);
        if (integrationType >= Constant.INTEGRATION_TYPES.length) {

            integrationType = 0; //si integrationType a une valeur non connue on pose la valeur de l'integrationType à 0
        }
        this.setIntegrationType(Constant.INTEGRATION_TYPES[integrationType]);
        Log.d("lecture", "integrationType : " + getIntegrationType());


        // Get applications type
        bytesTemp = new byte[]{data[4], data[3]};
        hexaString = toHexadecimal(bytesTemp);
        int appInt = Integer.parseInt(hexaString, 16);
        Log.d("lectureAPPLICATIONS", "appInt : " + appInt);
        // Unlike the other lookups, an unknown application code maps to the last table entry; for
        // a table of 5 entries, a raw 9 becomes APPLICATIONS[4].
        if (appInt >= Constant.APPLICATIONS.length) {
            appInt = Constant.APPLICATIONS.length - 1; //si appInt a une valeur non connue on pose la valeur de l'appInt à la derniere cellule de Constant.APPLICATIONS
        }

        this.setApplication(Constant.APPLICATIONS[appInt]);
        Log.d("lectureAPPLICATIONS", "application : " + getApplication());

        ///////////////////////////////////// BLOCK 03
        // General information
        // ///////////////////
        this.data = getBlockNumber(3);
        bytesTemp = new byte[]{data[1]};
        hexaString = toHexadecimal(bytesTemp);
        this.setTracabiliteActivee(Integer.parseInt(hexaString, 16));
        Log.d("lecture", "** tracabiliteActivee :" + getTracabiliteActivee());
        bytesTemp = new byte[]{data[3], data[2]};
        hexaString = toHexadecimal(bytesTemp);
        this.setFabricant("" + Integer.parseInt(hexaString, 16));
        Log.d("lecture", "fabricant : " + getFabricant());

        int typeTubeTemp = 0;
        bytesTemp = new byte[]{data[4]};
        hexaString = toHexadecimal(bytesTemp);
        typeTubeTemp = Integer.parseInt(hexaString, 16);
        // The stored tube type counts from 1, and 0 also means the first entry: raw 0 and raw 1
        // both give TYPE_TUBE[0], raw 3 gives TYPE_TUBE[2], and a result past the table end falls
        // back to 0.
        if (typeTubeTemp == 0) {
            typeTubeTemp = 0;
        } else {
            typeTubeTemp = typeTubeTemp - 1;
        }
        if (typeTubeTemp >= Constant.TYPE_TUBE.length) {
            typeTubeTemp = 0;
        }
        this.setComposant(Constant.TYPE_TUBE[typeTubeTemp]);
        Log.d("lecture", "typeTube/composant :" + getComposant());

        ///////////////////////////////////// BLOCK 02
        // Product Type Information
        // /////////////////////
        this.data = getBlockNumber(2);

        bytesTemp = new byte[]{data[2], data[1]};
        hexaString = toHexadecimal(bytesTemp);

        int materiau = Integer.parseInt(hexaString, 16);
        if (materiau >= Constant.MATERRIAUX.length) {
            materiau = 0;

        }
        this.setMateriau(Constant.MATERRIAUX[materiau]);
        Log.d("lecture", "materiaux : " + getMateriau());

        bytesTemp = new byte[]{data[4], data[3]};
        hexaString = toHexadecimal(bytesTemp);
        this.setDiametre(Integer.parseInt(hexaString, 16));
        Log.d("lecture", "diametreMM : " + getDiametreMM());


        // Blocks 4 to 8 are kept in separate arrays because several fields span two blocks.
        byte[] data4 = getBlockNumber(4);
        byte[] data5 = getBlockNumber(5);
        byte[] data6 = getBlockNumber(6);

        bytesTemp = new byte[]{data4[1]};
        hexaString = toHexadecimal(bytesTemp);
        this.setAutre1(Integer.parseInt(hexaString, 16));
        Log.d("lecture", "** autre1 " + getAutre1());

        bytesTemp = new byte[]{data4[2]};
        hexaString = toHexadecimal(bytesTemp);
        this.setAutre2(Integer.parseInt(hexaString, 16));
        Log.d("lecture", "** autre2 " + getAutre2());

        // Bytes 2 and 1 of block 5 form the high half and bytes 4 and 3 of block 4 the low half,
        // giving 8 hex digits. Long.parseLong is used because a value above 7FFFFFFF would make
        // Integer.parseInt throw NumberFormatException.
        bytesTemp = new byte[]{data5[2], data5[1], data4[4], data4[3]};
        hexaString = toHexadecimal(bytesTemp);
        this.setNumLot("" + Long.parseLong(hexaString, 16));
        Log.d("lecture", "numLot : " + getNumLot());

        bytesTemp = new byte[]{data5[3]};
        hexaString = toHexadecimal(bytesTemp);
        int SDR = Integer.parseInt(hexaString, 16);
        if (SDR >= Constant.SDR.length) {
            SDR = 0;
        }
        this.setSDR(Constant.SDR[SDR]);
        Log.d("lecture", "SDR : " + getSDR());

        // donnée Matière Premiere PolyEthylene
        // ////////////////////////////////////
        // code matière : octet 1 du block 6 & octet 4 du block 5
        bytesTemp = new byte[]{data6[1]};
        // Byte 1 of block 6 is the high byte and byte 4 of block 5 the low byte: 0x01 and 0x2C
        // join to "012C", stored as "300".
        String hexaHigh = toHexadecimal(bytesTemp);
        bytesTemp = new byte[]{data5[4]};
        String hexaLow = toHexadecimal(bytesTemp);
        String hexaJoined = hexaHigh + hexaLow;
        this.setCodeMatiere("" + Integer.parseInt(hexaJoined, 16));
        Log.d("lecture", "codeMatiere : " + getCodeMatiere());

        bytesTemp = new byte[]{data6[2]};
        hexaString = toHexadecimal(bytesTemp);
        int etatMatiere = Integer.parseInt(hexaString, 16);
        // Like every code lookup in this block, a value past the table end falls back to entry 0.
        if (etatMatiere >= Constant.ETAT_MATIERE.length) {
            etatMatiere = 0;
        }
        this.setEtatMatiere(Constant.ETAT_MATIERE[etatMatiere]);
        Log.d("lecture", "etatMatiere : " + getEtatMatiere());

        bytesTemp = new byte[]{data6[3]};
        hexaString = toHexadecimal(bytesTemp);
        int designationMatiere = Integer.parseInt(hexaString, 16);
        if (designationMatiere >= Constant.DESIGNATION_PE.length) {
            designationMatiere = 0;
        }
        this.setDesignationMatiere(Constant.DESIGNATION_PE[designationMatiere]);
        Log.d("lecture", "designationMatiere : " + getDesignationMatiere());

        bytesTemp = new byte[]{data6[4]};
        hexaString = toHexadecimal(bytesTemp);
        int MFR = Integer.parseInt(hexaString, 16);
        if (MFR >= Constant.MFR.length) {
            MFR = 0;
        }
        this.setMFR(Constant.MFR[MFR]);
        Log.d("lecture", "MFR : " + getMFR());

        byte[] data7 = getBlockNumber(7);
        byte[] data8 = getBlockNumber(8);
        bytesTemp = new byte[]{data7[1]};
        hexaString = toHexadecimal(bytesTemp);
        this.setControle(Integer.parseInt(hexaString, 16));
        Log.d("lecture", "controle : " + getControle());

        // Bytes 2 and 1 of block 8 sit above bytes 4, 3 and 2 of block 7, giving a 5-byte value of
        // 10 hex digits that only fits in a long.
        bytesTemp = new byte[]{data8[2], data8[1]};
        hexaHigh = toHexadecimal(bytesTemp);
        bytesTemp = new byte[]{data7[4], data7[3], data7[2]};
        hexaLow = toHexadecimal(bytesTemp);
        hexaJoined = hexaHigh + hexaLow;
        this.setLotMatierePremiere("" + Long.parseLong(hexaJoined, 16));
        Log.d("lecture", "lotMatierePremiere : " + getLotMatierePremiere());

        bytesTemp = new byte[]{data8[4], data8[3]};
        hexaString = toHexadecimal(bytesTemp);
        this.setNumeroIncrement("" + Integer.parseInt(hexaString, 16));
        Log.d("lecture", "numeroIncrement : " + getNumeroIncrement());

        //#####################################################
        //######################  READ NOTE  ##################
        //#####################################################

        Log.d("LectureNote", "MemoryType6And8 > DEBUT LECTURE NOTE M6-V7 --------");

        // Get Note1 Date
        byte[] blockDateNote1 = getBlockNumber(Constant.START_BLOCK_NOTE1 - 2);//block10
        // The note dates occupy the two blocks just before note 1's range, blocks 10 and 11 here.
        // Each is a 4-byte value read highest index first and parsed as a long, so values over the
        // int range still parse, and it is stored as a decimal string.
        bytesTemp = new byte[]{blockDateNote1[4], blockDateNote1[3], blockDateNote1[2], blockDateNote1[1]};
        hexaString = toHexadecimal(bytesTemp);
        this.setDateNote1("" + Long.parseLong(hexaString, 16));
        Log.d("LectureNote", "MemoryType6And8 > getDateNote1():" + getDateNote1());

        // Get Note2 Date
        byte[] blockDateNote2 = getBlockNumber(Constant.START_BLOCK_NOTE1 - 1);//block11
        bytesTemp = new byte[]{blockDateNote2[4], blockDateNote2[3], blockDateNote2[2], blockDateNote2[1]};
        hexaString = toHexadecimal(bytesTemp);
        this.setDateNote2("" + Long.parseLong(hexaString, 16));
        Log.d("LectureNote", "MemoryType6And8 > getDateNote2():" + getDateNote2());


        // Get PasswordNote1
        byte[] blockMDPnote1 = getBlockNumber(Constant.START_BLOCK_NOTE1);//block12
        // Each note's password is the 16-bit value in bytes 2 and 1 of the first block of its
        // range, block 12 for note 1 and block 32 for note 2 in this layout, so it ranges from 0
        // to 65535.
        bytesTemp = new byte[]{blockMDPnote1[2], blockMDPnote1[1]};
        hexaString = toHexadecimal(bytesTemp);
        this.setPasswordNote1(Integer.parseInt(hexaString, 16));
        Log.d("LECTURE_NOTE_PASSWORD", "hexaString:" + hexaString + "||** PasswordNote1:" + getPasswordNote1());

        // Get PasswordNote2
        byte[] blockMDPnote2 = getBlockNumber(Constant.START_BLOCK_NOTE2);//block32
        bytesTemp = new byte[]{blockMDPnote2[2], blockMDPnote2[1]};
        hexaString = toHexadecimal(bytesTemp);
        this.setPasswordNote2(Integer.parseInt(hexaString, 16));
        Log.d("LECTURE_NOTE_PASSWORD", "hexaString:" + hexaString + "||** PasswordNote2:" + getPasswordNote2());


        //Lecture de la note complete
        lireNote1_WithExtension_UTF8(Constant.reorderNote, Constant.Extension_reorderNote);
        // The tables passed here are read from Constant when the call is made, so they are the
        // ones stored at the top of this constructor unless another memory type ran its setup in
        // between.
        lireNote2_WithExtension_UTF8(Constant.reorderNote, Constant.Extension_reorderNote);
    }
}
