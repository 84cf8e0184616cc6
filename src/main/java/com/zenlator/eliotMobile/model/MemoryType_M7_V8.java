/*
 * Decodes and updates a second NfcV layout with larger notes that start earlier: note 1 in blocks
 * 6 to 28, note 2 in blocks 29 to 51, and the same extension blocks 52 to 61. Like the other
 * layout, it stores its values in the static Constant fields shared by all memory types, so each
 * constructor sets them before addressing note blocks. The short constructor reads only blocks 0
 * and 1 before the note dates, passwords and texts. The long one reads the version and integration
 * type, then calls verifAndWriteNote.
 */
package com.zenlator.eliotMobile.model;

import android.nfc.tech.NfcV;
import android.util.Log;

import com.zenlator.eliotMobile.util.Constant;

public class MemoryType_M7_V8 extends MemoryType{

    /**
     * Gives each note 23 blocks, which is 92 bytes at four per block, two more than the
     * 90-character limit. Because note 1 now starts at block 6, the note dates read at
     * START_BLOCK_NOTE1 - 2 and - 1 fall in blocks 4 and 5.
     */
    public void initValuesForNote() {
        Constant.SIZE_LIMIT_NOTE=90;
        Constant.START_BLOCK_NOTE1 = 6;//blockStart NOTE1
        Constant.END_BLOCK_NOTE1 = 28;//blockEnd NOTE1
        Constant.START_BLOCK_NOTE2 = 29;//blockStart NOTE2
        Constant.END_BLOCK_NOTE2 = 51;//blockEnd NOTE2

        // Holds 90 positions with values from 0 to 89, so its length matches SIZE_LIMIT_NOTE.
        Constant.reorderNote = new int[] {15,58,79,44,63,29,80,82,32,
                3,34,37,64,72,35,23,1,28,81,13,19,38,
                86,89,51,73,33,75,48,42,59,24,61,52,
                84,65,54,25,0,45,31,67,70,5,88,7,14,41,
                87,30,17,16,49,50,18,57,60,2,26,21,4,
                12,55,39,8,27,74,85,6,78,20,40,66,68,
                11,43,77,62,22,10,36,76,69,83,71,53,9,
                47,46,56};
    }

    /**
     * Uses the same extension blocks as the other layout, but its reorder positions run from 90 to
     * 109, continuing after the 90 main-note positions.
     */
    public void initValuesForNoteExtention() {
        Constant.SIZE_LIMIT_NOTE_EXTENSION=20;

        //Extension Block
        Constant.START_BLOCK_NOTE1_EXTENSION = 52;//blockStart NOTE1
        Constant.END_BLOCK_NOTE1_EXTENSION = 56;//blockEnd NOTE1
        Constant.START_BLOCK_NOTE2_EXTENSION = 57;//blockStart NOTE2
        Constant.END_BLOCK_NOTE2_EXTENSION = 61;//blockEnd NOTE2

        //reorder Extension Block
        Constant.Extension_reorderNote = new int[] {92,97,106,99,108,100,90,105,98,107,
                101,91,104,95,102,93,109,103,94,96};

    }

    /**
     * Write path: the same steps as the read path's first two blocks, then the layout is set just
     * before verifAndWriteNote so the shared Constant fields match this type.
     */
    public MemoryType_M7_V8(NfcV mTag, byte[] uid, String note1, String note2, String pass1, String pass2, String pass1New, String pass2New) {
        super();

        setUidByte(uid);
        setPasswordNote1Note2(true);
        setReorderNote1Note2(true);
        this.mTag = mTag;
        errorIOTAG = 0;

        //lecture de la version sur le bloc 0 pour info
        data = getBlockNumber(0);
        byte[] bytesTemp = new byte[]{data[2], data[1]};
        String hexaString = toHexadecimal(bytesTemp);
        setVersionTag(Integer.parseInt(hexaString, 16));

        //lecture du type d'integration sur le bloc 1
        this.data = getBlockNumber(1);
        bytesTemp = new byte[]{data[2], data[1]};
        hexaString = toHexadecimal(bytesTemp);
        int integrationType = Integer.parseInt(hexaString, 16);
        if (integrationType >= Constant.INTEGRATION_TYPES.length) {
            integrationType = 0;
        }
        setIntegrationType(Constant.INTEGRATION_TYPES[integrationType]);

        initValuesForNote();
        initValuesForNoteExtention();

        verifAndWriteNote(note1, note2, pass1, pass2, pass1New, pass2New);
    }

    /**
     * Read path: the layout is set before any block is read, and no product fields from blocks 2
     * to 8 are decoded here.
     */
    public MemoryType_M7_V8(NfcV mTag, byte[] bytesUID) {
        super();
        setUidByte(bytesUID);

        initValuesForNote();
        initValuesForNoteExtention();
        setPasswordNote1Note2(true);
        setReorderNote1Note2(true);
        this.mTag = mTag;
        errorIOTAG = 0;

        ///////////////////////////////////// BLOCK 00
        this.data = getBlockNumber(0);
        // Get version
        byte[] bytesTemp = new byte[]{ data[2], data[1]};
        String hexaString = toHexadecimal(bytesTemp);
        this.setVersionTag(Integer.parseInt(hexaString, 16));

        System.out.println("** versionTag " + getVersionTag());

        bytesTemp = new byte[]{ data[4], data[3]};
        hexaString = toHexadecimal(bytesTemp);
        int eidValue = Integer.parseInt(hexaString, 16);
        // eidOK is set only when the second field of block 0 equals 20; any other value leaves it
        // unchanged.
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


        // Get applications type
        bytesTemp = new byte[]{data[4], data[3]};
        hexaString = toHexadecimal(bytesTemp);
        int appInt = Integer.parseInt(hexaString, 16);

        // An unknown application code maps to the last entry of APPLICATIONS, while an unknown
        // integration type above maps to entry 0.
        if (appInt >= Constant.APPLICATIONS.length) {
            appInt = Constant.APPLICATIONS.length - 1; //si appInt a une valeur non connue on pose la valeur de l'appInt à la derniere cellule de Constant.APPLICATIONS
        }

        this.setApplication(Constant.APPLICATIONS[appInt]);


        //#####################################################
        //######################  READ NOTE  ##################
        //#####################################################

        // Get Note1 Date
        byte[] blockDateNote1 = getBlockNumber(Constant.START_BLOCK_NOTE1 -2);
        // With START_BLOCK_NOTE1 at 6, this reads block 4 and the next date reads block 5. Each
        // 4-byte value is parsed as a long and kept as a decimal string.
        bytesTemp = new byte[]{blockDateNote1[4], blockDateNote1[3], blockDateNote1[2], blockDateNote1[1]};
        hexaString = toHexadecimal(bytesTemp);
        setDateNote1("" + Long.parseLong(hexaString, 16));
        System.out.println("** getDateNote1 " + getDateNote1());

        // Get Note2 Date
        byte[] blockDateNote2 = getBlockNumber(Constant.START_BLOCK_NOTE1 -1);
        bytesTemp = new byte[]{blockDateNote2[4], blockDateNote2[3], blockDateNote2[2], blockDateNote2[1]};
        hexaString = toHexadecimal(bytesTemp);
        setDateNote2("" + Long.parseLong(hexaString, 16));
        System.out.println("** getDateNote2 " + getDateNote2());



        // Get NOTE1 password
        byte[] blockMDPnote1 = getBlockNumber(Constant.START_BLOCK_NOTE1);
        // The passwords come from bytes 2 and 1 of block 6 for note 1 and block 29 for note 2,
        // each a value from 0 to 65535.
        bytesTemp = new byte[]{blockMDPnote1[2], blockMDPnote1[1]};
        hexaString = toHexadecimal(bytesTemp);
        setPasswordNote1(Integer.parseInt(hexaString, 16));
        Log.d("LECTURE_NOTE_PASSWORD", "hexaString:" + hexaString + "||** PasswordNote1:" + getPasswordNote1());

        // Get NOTE2 password
        byte[] blockMDPnote2 = getBlockNumber(Constant.START_BLOCK_NOTE2);
        bytesTemp = new byte[]{blockMDPnote2[2], blockMDPnote2[1]};
        hexaString = toHexadecimal(bytesTemp);
        setPasswordNote2(Integer.parseInt(hexaString, 16));
        Log.d("LECTURE_NOTE_PASSWORD", "hexaString:" + hexaString + "||** PasswordNote2:" + getPasswordNote2());

        //Lecture de la note complete
        lireNote1_WithExtension_UTF8(Constant.reorderNote, Constant.Extension_reorderNote);
        // Note 2 is read with the same reorder tables as note 1, taken from Constant when the call
        // is made.
        lireNote2_WithExtension_UTF8(Constant.reorderNote, Constant.Extension_reorderNote);
    }
}
