/*
 * Handles one tag memory layout whose two notes are password protected and stored through a
 * reorder table. initValuesForNote writes the note size, the block ranges and the reorder table
 * into static Constant fields, so it must run before any note block is addressed through those
 * fields. The two-argument constructor reads the header blocks 0 and 1, the two note dates and
 * passwords, and then both notes. The longer constructor reads only the header, then passes the
 * given note texts and old and new passwords to verifAndWriteNote.
 */
package com.zenlator.eliotMobile.model;

import android.nfc.tech.NfcV;
import android.util.Log;

import com.zenlator.eliotMobile.util.Constant;

public class MemoryType_M3_V4 extends MemoryType {
	/**
	 * Overwrites the shared Constant note settings, so whichever memory type ran this last decides
	 * the layout that later code sees. Here a note holds at most 90 characters, spread over two
	 * ranges of 23 blocks each: 6–28 and 29–51.
	 */
	public void initValuesForNote() {
		Constant.SIZE_LIMIT_NOTE = 90;

		Constant.START_BLOCK_NOTE1 = 6;
		Constant.END_BLOCK_NOTE1 = 28;

		Constant.START_BLOCK_NOTE2 = 29;
		Constant.END_BLOCK_NOTE2 = 51;

		// Sized from SIZE_LIMIT_NOTE so there is one entry per note position; the same array is
		// later handed to lireNote1_UTF8 and lireNote2_UTF8.
		int[] reorderNote = new int[Constant.SIZE_LIMIT_NOTE];
		reorderNote[0] = 15;
		reorderNote[1] = 58;
		reorderNote[2] = 79;
		reorderNote[3] = 44;
		reorderNote[4] = 63;
		reorderNote[5] = 29;
		reorderNote[6] = 80;
		reorderNote[7] = 82;
		reorderNote[8] = 32;
		reorderNote[9] = 3;
		reorderNote[10] = 34;
		reorderNote[11] = 37;
		reorderNote[12] = 64;
		reorderNote[13] = 72;
		reorderNote[14] = 35;
		reorderNote[15] = 23;
		reorderNote[16] = 1;
		reorderNote[17] = 28;
		reorderNote[18] = 81;
		reorderNote[19] = 13;
		reorderNote[20] = 19;
		reorderNote[21] = 38;
		reorderNote[22] = 86;
		reorderNote[23] = 89;
		reorderNote[24] = 51;
		reorderNote[25] = 73;
		reorderNote[26] = 33;
		reorderNote[27] = 75;
		reorderNote[28] = 48;
		reorderNote[29] = 42;
		reorderNote[30] = 59;
		reorderNote[31] = 24;
		reorderNote[32] = 61;
		reorderNote[33] = 52;
		reorderNote[34] = 84;
		reorderNote[35] = 65;
		reorderNote[36] = 54;
		reorderNote[37] = 25;

		reorderNote[39] = 45;
		reorderNote[40] = 31;
		reorderNote[41] = 67;
		reorderNote[42] = 70;
		reorderNote[43] = 5;
		reorderNote[44] = 88;
		reorderNote[45] = 7;
		reorderNote[46] = 14;
		reorderNote[47] = 41;
		reorderNote[48] = 87;
		reorderNote[49] = 30;
		reorderNote[50] = 17;
		reorderNote[51] = 16;
		reorderNote[52] = 49;
		reorderNote[53] = 50;
		reorderNote[54] = 18;
		reorderNote[55] = 57;
		reorderNote[56] = 60;
		reorderNote[57] = 2;
		reorderNote[58] = 26;
		reorderNote[59] = 21;
		reorderNote[60] = 4;
		reorderNote[61] = 12;
		reorderNote[62] = 55;
		reorderNote[63] = 39;
		reorderNote[64] = 8;
		reorderNote[65] = 27;
		reorderNote[66] = 74;
		reorderNote[67] = 85;
		reorderNote[68] = 6;
		reorderNote[69] = 78;
		reorderNote[70] = 20;
		reorderNote[71] = 40;
		reorderNote[72] = 66;
		reorderNote[73] = 68;
		reorderNote[74] = 11;
		reorderNote[75] = 43;
		reorderNote[76] = 77;
		reorderNote[77] = 62;
		reorderNote[78] = 22;
		reorderNote[79] = 10;
		reorderNote[80] = 36;
		reorderNote[81] = 76;
		reorderNote[82] = 69;
		reorderNote[83] = 83;
		reorderNote[84] = 71;
		reorderNote[85] = 53;
		reorderNote[86] = 9;
		reorderNote[87] = 47;
		reorderNote[88] = 46;
		reorderNote[89] = 56;
		Constant.reorderNote = reorderNote;
	}

	/**
	 * Reads only the version and the integration type before writing. eidOK, the application, the
	 * dates and the passwords are not read on this path.
	 */
	public MemoryType_M3_V4(NfcV mTag, byte[] uidByte, String note1, String note2, String passNote1, String passNote2, String passNote1New, String passNote2New) {
		setUidByte(uidByte);
		setPasswordNote1Note2(true);
		setReorderNote1Note2(true);
		this.mTag = mTag;
		errorIOTAG = 0;

		// block 0
		data = getBlockNumber(0);
		// Bytes 1 and 2 of block 0 form the version, with byte 2 placed first as the high byte.
		// For example, 0x34 at index 1 and 0x12 at index 2 give "1234", which is 4660.
		String hexaString = MemoryType.toHexadecimal(new byte[] { data[2], data[1] });
		setVersionTag(Integer.parseInt(hexaString, 16));
		System.out.println("** versionTag " + getVersionTag());

		// block 1
		data = getBlockNumber(1);
		hexaString = MemoryType.toHexadecimal(new byte[] { data[2], data[1] });
		int intVal = Integer.parseInt(hexaString, 16);
		// An integration code past the end of INTEGRATION_TYPES falls back to entry 0 instead of
		// throwing ArrayIndexOutOfBoundsException.
		if (intVal >= Constant.INTEGRATION_TYPES.length) {
			intVal = 0;
		}
		setIntegrationType(Constant.INTEGRATION_TYPES[intVal]);

		// Constant.Reoder
		initValuesForNote();
		// initValuesForNote has just run, so verifAndWriteNote sees this layout's 90-character
		// limit, its block ranges and its reorder table.
		verifAndWriteNote(note1, note2, passNote1, passNote2, passNote1New, passNote2New);
	}
	
	public MemoryType_M3_V4(NfcV mTag, byte[] uidByte) {
		/*******************************************************************************
		 * Lecture Simple
		 ********************************************************************************/
		setUidByte(uidByte);
		// Must come before the date, password and note reads further down, because those address
		// blocks through START_BLOCK_NOTE1 and START_BLOCK_NOTE2.
		initValuesForNote();
		setPasswordNote1Note2(true);
		setReorderNote1Note2(true);
		this.mTag = mTag;
		errorIOTAG = 0;

		// block 0
		data = getBlockNumber(0);
		String hexaString = MemoryType.toHexadecimal(new byte[] { data[2], data[1] });
		setVersionTag(Integer.parseInt(hexaString, 16));
		System.out.println("** versionTag " + getVersionTag());

		hexaString = MemoryType.toHexadecimal(new byte[] { data[4], data[3] });
		
		// A value of 20 in bytes 3–4 of block 0 sets eidOK; any other value leaves eidOK as it
		// was.
		if (Integer.parseInt(hexaString, 16) == 20) {
			eidOK = true;
		}

		// block 1
		data = getBlockNumber(1);
		hexaString = MemoryType.toHexadecimal(new byte[] { data[2], data[1] });
		Log.d("hexaString", "** hexaString : " + hexaString);

		int intVal = Integer.parseInt(hexaString, 16);
		Log.d("hexaString", "** integrationType : " + intVal);
		if (intVal >= Constant.INTEGRATION_TYPES.length) {
			intVal = 0;
		}
		setIntegrationType(Constant.INTEGRATION_TYPES[intVal]);
		Log.d("lectureAPPLICATIONS", "integrationType : " + getIntegrationType());

		intVal = Integer.parseInt(MemoryType.toHexadecimal(new byte[] { data[4], data[3] }), 16);
		// Unlike the integration type, an out-of-range application code maps to the last entry of
		// APPLICATIONS.
		if (intVal >= Constant.APPLICATIONS.length) {
			intVal = Constant.APPLICATIONS.length - 1;
		}
		setApplication(Constant.APPLICATIONS[intVal]);
		Log.d("lectureAPPLICATIONS", "application : " + getApplication());

		// The two blocks just before the first note block (4 and 5 with this layout) hold the note
		// dates as four bytes each, with byte 4 highest. Long.parseLong keeps values above
		// 0x7FFFFFFF positive, where Integer.parseInt would throw.
		byte[] blockData = getBlockNumber(Constant.START_BLOCK_NOTE1 - 2);
		hexaString = MemoryType.toHexadecimal(new byte[] { blockData[4], blockData[3], blockData[2], blockData[1] });
		long result = Long.parseLong(hexaString, 16);
		setDateNote1(result + "");
		System.out.println("** getDateNote1 " + getDateNote1());

		blockData = getBlockNumber(Constant.START_BLOCK_NOTE1 - 1);
		hexaString = MemoryType.toHexadecimal(new byte[] { blockData[4], blockData[3], blockData[2], blockData[1] });
		result = Long.parseLong(hexaString, 16);
		setDateNote2(result + "");
		System.out.println("** getDateNote2 " + getDateNote2());

		blockData = getBlockNumber(Constant.START_BLOCK_NOTE1);
		hexaString = MemoryType.toHexadecimal(new byte[] { blockData[2], blockData[1] });
		intVal = Integer.parseInt(hexaString, 16);
		// The first block of each note range carries that note's password in bytes 1–2, with byte
		// 2 highest, the same way the version is read.
		setPasswordNote1(intVal);
		Log.d("LECTURE_NOTE_PASSWORD", "hexaString:" + hexaString + "||** PasswordNote1:" + getPasswordNote1());
		
		blockData = getBlockNumber(Constant.START_BLOCK_NOTE2);
		hexaString = MemoryType.toHexadecimal(new byte[] { blockData[2], blockData[1] });
		intVal = Integer.parseInt(hexaString, 16);
		setPasswordNote2(intVal);
		Log.d("LECTURE_NOTE_PASSWORD", "hexaString:" + hexaString + "||** PasswordNote2:" + getPasswordNote2());
		
		// Both notes are decoded with the one reorder table that initValuesForNote stored.
		lireNote1_UTF8(Constant.reorderNote);
		lireNote2_UTF8(Constant.reorderNote);
	}

}
