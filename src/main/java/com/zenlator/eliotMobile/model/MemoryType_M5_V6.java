/*
 * Handles a tag layout that carries traceability data for a tube and its material, plus two
 * password-protected notes stored through a reorder table. initValues and initValuesForNote write
 * block ranges, the note size and the reorder table into static Constant fields, so they must run
 * before anything addresses blocks through those fields. One constructor reads the header and
 * passes twelve field values to verifAndWriteTAG; another reads the header and passes note texts
 * and passwords to verifAndWriteNote. The two-argument constructor reads every field from blocks 0
 * to 8, then the note dates, the passwords and both notes. Field codes become labels through
 * Constant tables and ReadScanCodBar.
 */
package com.zenlator.eliotMobile.model;

import android.nfc.tech.NfcV;
import android.util.Log;

import com.zenlator.eliotMobile.util.Constant;
import com.zenlator.eliotMobile.util.ReadScanCodBar;

public class MemoryType_M5_V6 extends MemoryType  {
	
	/**
	 * Records in the shared Constant fields which blocks each traceability field spans. Several
	 * fields share one block: block 6 holds the end of the code matière, the état matière, the PE
	 * designation and the MFR. This matches the byte offsets that the read constructor uses.
	 */
	public void initValues() {
		Constant.START_BLOCK_DIAMETRE=2;
		Constant.END_BLOCK_DIAMETRE=2;
		Constant.START_BLOCK_FABRICANT=3;
		Constant.END_BLOCK_FABRICANT=3;
		Constant.START_BLOCK_TYPE_TUBE=3;
		Constant.END_BLOCK_TYPE_TUBE=3;
		Constant.START_BLOCK_NUM_LOT_TUB=4;
		Constant.END_BLOCK__NUM_LOT_TUB=5;
		Constant.START_BLOCK_SDR=5;
		Constant.END_BLOCK_SDR=5;
		Constant.START_BLOCK_CODE_MATIERE=5;
		Constant.END_BLOCK_CODE_MATIERE=6;
		Constant.START_BLOCK_ETAT_MATIERE=6;
		Constant.END_BLOCK_ETAT_MATIERE=6;
		Constant.START_BLOCK_DESIGNATION_PE=6;
		Constant.END_BLOCK_DESIGNATION_PE=6;
		Constant.START_BLOCK_MFR=6;
		Constant.END_BLOCK_MFR=6;
		Constant.START_BLOCK_CARACTERE_CONTROLE=7;
		Constant.END_BLOCK_CARACTERE_CONTROLE=7;
		Constant.START_BLOCK_LOT_MATIERE_PREMIERE=7;
		Constant.END_BLOCK__LOT_MATIERE_PREMIERE=7;
		Constant.START_BLOCK_NUM_INCREMENT=8;
		Constant.END_BLOCK_NUM_INCREMENT=8;
	}

	/**
	 * Notes here hold up to 78 characters over two ranges of 20 blocks each, 12–31 and 32–51.
	 * These values overwrite whatever layout another memory type stored in Constant.
	 */
	public void initValuesForNote() {
		Constant.SIZE_LIMIT_NOTE = 78;
		
		Constant.START_BLOCK_NOTE1 = 12;
		Constant.END_BLOCK_NOTE1 = 31;
		
		Constant.START_BLOCK_NOTE2 = 32;
		Constant.END_BLOCK_NOTE2 = 51;
		
		// One entry per note position. Both note readers and the note writer receive this table
		// through Constant.reorderNote.
		int reorderNote[] = new int[Constant.SIZE_LIMIT_NOTE];
		reorderNote[0] = 19;
		reorderNote[1] = 16;
		reorderNote[2] = 72;
		reorderNote[3] = 64;
		reorderNote[4] = 13;
		reorderNote[5] = 50;
		reorderNote[6] = 45;
		reorderNote[7] = 30;
		reorderNote[8] = 48;
		reorderNote[9] = 4;
		reorderNote[10] = 33;
		reorderNote[11] = 57;
		reorderNote[12] = 55;
		reorderNote[13] = 41;
		reorderNote[14] = 15;
		reorderNote[15] = 28;
		reorderNote[16] = 38;
		reorderNote[17] = 22;
		reorderNote[18] = 21;
		reorderNote[19] = 24;
		reorderNote[20] = 2;
		reorderNote[21] = 68;
		reorderNote[22] = 14;
		reorderNote[23] = 12;
		reorderNote[24] = 25;
		reorderNote[25] = 9;
		reorderNote[26] = 18;
		reorderNote[27] = 20;
		reorderNote[28] = 36;
		reorderNote[29] = 11;
		reorderNote[30] = 76;
		reorderNote[31] = 65;
		reorderNote[32] = 31;
		reorderNote[33] = 35;
		reorderNote[34] = 67;
		reorderNote[35] = 77;
		reorderNote[36] = 1;
		reorderNote[37] = 8;
		reorderNote[38] = 29;
		reorderNote[39] = 61;
		reorderNote[40] = 73;
		reorderNote[41] = 27;
		reorderNote[42] = 7;
		reorderNote[43] = 46;
		reorderNote[44] = 42;
		reorderNote[45] = 6;
		reorderNote[46] = 75;
		reorderNote[47] = 52;
		reorderNote[48] = 63;
		reorderNote[49] = 53;
		reorderNote[50] = 58;
		reorderNote[51] = 40;
		reorderNote[52] = 59;
		reorderNote[53] = 54;
		reorderNote[54] = 51;
		reorderNote[55] = 66;
		reorderNote[56] = 34;
		reorderNote[57] = 23;
		reorderNote[58] = 60;
		reorderNote[59] = 71;
		reorderNote[60] = 5;
		reorderNote[61] = 74;
		reorderNote[62] = 3;
		reorderNote[63] = 70;
		reorderNote[65] = 56;
		reorderNote[66] = 32;
		reorderNote[67] = 37;
		reorderNote[68] = 10;
		reorderNote[69] = 47;
		reorderNote[70] = 43;
		reorderNote[71] = 62;
		reorderNote[72] = 44;
		reorderNote[73] = 69;
		reorderNote[74] = 49;
		reorderNote[75] = 26;
		reorderNote[76] = 17;
		reorderNote[77] = 39;
		
		Constant.reorderNote = reorderNote;
	}

	/**
	 * Only initValues runs on this path, not initValuesForNote. The field block ranges in Constant
	 * are therefore set for verifAndWriteTAG, while the note settings stay as they were last
	 * written.
	 */
	public MemoryType_M5_V6(NfcV mTag, byte[] uidByte, String diametre1, String fabricant1, String typeTube1, String numLotTube1, 
			String sdr1, String codeMatiere1, String etatMatiere1, String designationPE1, String mfr1, String carControl1,
			String numLotMatiere1, String numIncrement1) {
		this.setUidByte(uidByte);
		initValues();

		this.mTag = mTag;
		errorIOTAG = 0;

		// block 0
		data = getBlockNumber(0);
		String hexaString = MemoryType.toHexadecimal(new byte[] { data[2], data[1] });
		// As in the other constructors, the version is bytes 1–2 of block 0, with byte 2 as the
		// high byte.
		setVersionTag(Integer.parseInt(hexaString, 16));
	
		// block 1
		data = getBlockNumber(1);
		hexaString = MemoryType.toHexadecimal(new byte[] { data[2], data[1] });
		int intVal = Integer.parseInt(hexaString, 16);
		// An unknown integration code falls back to entry 0 rather than indexing past the array.
		if (intVal >= Constant.INTEGRATION_TYPES.length) {
			intVal = 0;
		}
		setIntegrationType(Constant.INTEGRATION_TYPES[intVal]);
		
		verifAndWriteTAG(diametre1, fabricant1, typeTube1, numLotTube1, 
				sdr1, codeMatiere1, etatMatiere1, designationPE1, mfr1, carControl1,
				numLotMatiere1, numIncrement1, "");
	}
	
	/**
	 * Reads only the header blocks before writing. Unlike the two-argument constructor, it skips
	 * the eidOK and application reads.
	 */
	public MemoryType_M5_V6(NfcV mTag, byte[] uidByte, String note1, String note2, String passNote1, String passNote2, String passNote1New, String passNote2New) {
		setUidByte(uidByte);
		setPasswordNote1Note2(true);
		setReorderNote1Note2(true);
		this.mTag = mTag;
		errorIOTAG = 0;
		
		// block 0
		data = getBlockNumber(0);
		String hexaString = MemoryType.toHexadecimal(new byte[] { data[2], data[1] });
		setVersionTag(Integer.parseInt(hexaString, 16));
		
		// block 1
		data = getBlockNumber(1);
		hexaString = MemoryType.toHexadecimal(new byte[] { data[2], data[1] });
		int intVal = Integer.parseInt(hexaString, 16);
		if (intVal >= Constant.INTEGRATION_TYPES.length) {
			intVal = 0;
		}
		setIntegrationType(Constant.INTEGRATION_TYPES[intVal]);
		
		// Constant.Reoder
		initValuesForNote();
		// initValuesForNote has just run, so verifAndWriteNote sees the 78-character limit, the
		// block ranges and the reorder table of this layout; initValues is not called on this
		// path.
		verifAndWriteNote(note1, note2, passNote1, passNote2, passNote1New, passNote2New);
	}
	
	public MemoryType_M5_V6(NfcV mTag, byte[] uidByte) {
		/*
		 * ********************************************************
		 * Lecture Simple
		 * *******************************************************
		 */
		
		/************************************************************
		 * Initalisation des Variables
		 * *********************************************************
		 */

		setUidByte(uidByte);
		// Both init methods run first, because the date, password and note reads at the end
		// address blocks through the Constant values these methods set.
		initValues();
		initValuesForNote();

		setPasswordNote1Note2(true);
		setReorderNote1Note2(true);
		
		this.mTag = mTag;

		errorIOTAG = 0;
		// block 0
		data = getBlockNumber(0);
		String hexaString = MemoryType.toHexadecimal(new byte[] { data[2], data[1] });
		setVersionTag(Integer.parseInt(hexaString, 16));
		Log.d("lecture", "versionTag : " + getVersionTag());

		hexaString = MemoryType.toHexadecimal(new byte[] { data[4], data[3] });
		// A value of 20 in bytes 3–4 of block 0 sets eidOK; any other value leaves it unchanged.
		if (Integer.parseInt(hexaString, 16) == 20) {
			eidOK = true;
		}
		// block 1
		data = getBlockNumber(1);
		hexaString = MemoryType.toHexadecimal(new byte[] { data[2], data[1] });
		int intVal = Integer.parseInt(hexaString, 16);
		if (intVal >= Constant.INTEGRATION_TYPES.length) {
			intVal = 0;
		}
		setIntegrationType(Constant.INTEGRATION_TYPES[intVal]);
		Log.d("lecture", "integrationType : " + getIntegrationType());

		hexaString = MemoryType.toHexadecimal(new byte[] { data[4], data[3] });
		Log.d("lectureAPPLICATIONS", "===========hexaString = " + hexaString);
	
		intVal = Integer.parseInt(hexaString, 16);
		Log.d("lectureAPPLICATIONS", "===========appInt : " + intVal);
		// An application code past the table maps to the last entry of APPLICATIONS, not to entry
		// 0 as the integration type does.
		if (intVal >= Constant.APPLICATIONS.length) {
			intVal = Constant.APPLICATIONS.length - 1;
			Log.d("lectureAPPLICATIONS", "DANS IF appInt : " + intVal);
			Log.d("lectureAPPLICATIONS", "DANS IF application : " + getApplication());
		}
		
		setApplication(Constant.APPLICATIONS[intVal]);
		Log.d("lectureAPPLICATIONS", "application : " + getApplication());
		// block 3
		data = getBlockNumber(3);
		// Block 3 packs three fields: byte 1 alone is the tracabilité value, bytes 2–3 are the
		// manufacturer code with byte 3 high, and byte 4 is the component code.
		hexaString = MemoryType.toHexadecimal(new byte[] { data[1] });
		Log.d("tracabilite", "** hexaString : " + hexaString);
		setTracabiliteActivee(Integer.parseInt(hexaString, 16));
		Log.d("tracabilite", "** tracabiliteActivee : " + getTracabiliteActivee());
		
		
		hexaString = MemoryType.toHexadecimal(new byte[] { data[3], data[2] });
		setFabricant(ReadScanCodBar.getNomFabricant(hexaString));
		Log.d("lecture", "fabricant : " + getFabricant());
		
		boolean isCoded = false;
		Log.d("lecture", ">>>AVANT isCoded :" + isCoded);
		String fab=getFabricant();
		// Only the part before the first '-' of the manufacturer name is kept. For example,
		// "ABC-12" gives "ABC", and its first letter then decides, through isDiamCoded, whether
		// the diameter is stored as two values.
		if (getFabricant().indexOf('-')!=-1) {
			fab=getFabricant().substring(0,getFabricant().indexOf('-'));
		}
		Log.d("lecture", ">>><<< String isCodeds :" + fab);
		isCoded=ReadScanCodBar.isDiamCoded(fab.substring(0, 1));
		Log.d("lecture", ">>>APRES isCoded :" + isCoded);
		
		hexaString = MemoryType.toHexadecimal(new byte[] { data[4] });
		setComposant(ReadScanCodBar.getComposant(hexaString));
		Log.d("lecture", "typeTube :" + getComposant());

		// block 2
		data = getBlockNumber(2);
		hexaString = MemoryType.toHexadecimal(new byte[] { data[2], data[1] });
		intVal = Integer.parseInt(hexaString, 16);
		// Material codes past the end of MATERRIAUX fall back to entry 0.
		if (intVal >= Constant.MATERRIAUX.length) {
			intVal = 0;
		}
		setMateriau(Constant.MATERRIAUX[intVal]);
		Log.d("lecture", "materiaux : " + getMateriau());
		
		hexaString = MemoryType.toHexadecimal(new byte[] { data[4], data[3] });
		// When the diameter is coded, each byte of the pair is a separate diameter. For example,
		// data[4] = 0x14 and data[3] = 0x32 give "1432", which splits into 20 and 50 and is shown
		// as "20 mm X 50 mm".
		if (isCoded) {
			String diam1 = "" + Integer.parseInt(hexaString.substring(0, 2), 16);
			String diam2 = "" + Integer.parseInt(hexaString.substring(2, 4), 16);
			setDiametreMM(diam1 +" mm X " + diam2 + " mm");
			
		} else {
			// Otherwise the two bytes form one 16-bit value, so "0064" gives "100 mm".
			setDiametreMM((Integer.parseInt(hexaString, 16) + " mm" ));
		}
		Log.d("lecture", "diametreMM : " + getDiametreMM());

		// block 4
		byte[] data4 = getBlockNumber(4);
		// block 5
		byte[] data5 = getBlockNumber(5);
		// block 6
		byte[] data6 = getBlockNumber(6);

		// Numero LOT TUBE
		String lotTube = MemoryType.toHexadecimal(new byte[] { data5[2], data5[1] }) + MemoryType.toHexadecimal(new byte[] { data4[4], data4[3] });
		// The tube lot spans two blocks: bytes 1–2 of block 5 come first with byte 2 highest,
		// followed by bytes 3–4 of block 4 with byte 4 highest. The resulting four-byte hex string
		// is converted by ReadScanCodBar.getNumeroLotTube.
		lotTube = ReadScanCodBar.getNumeroLotTube(lotTube);
		setNumLot(lotTube);
		Log.d("lecture", "numLot : " + getNumLot());
		String sdrHexa = MemoryType.toHexadecimal(new byte[] { data5[3] });
		// Byte 3 of block 5 is the SDR code; values past the end of Constant.SDR fall back to
		// entry 0.
		intVal = Integer.parseInt(sdrHexa, 16);
		if (intVal >= Constant.SDR.length) {
			intVal = 0;
		}
		setSDR(Constant.SDR[intVal]);
		Log.d("lecture", "SDR : " + getSDR());
		
		// Code Matiere
		String codeMatiere = MemoryType.toHexadecimal(new byte[] { data6[1] }) + MemoryType.toHexadecimal(new byte[] { data5[4] });
		// The code matière joins byte 1 of block 6, as the high part, with byte 4 of block 5, so
		// this field crosses a block boundary.
		codeMatiere = ReadScanCodBar.getCodeMatiere(codeMatiere);
		setCodeMatiere(codeMatiere);
		Log.d("lecture", "codeMatiere : " + getCodeMatiere());
		
		// ETAT MATIERE
		String etatMatiere = MemoryType.toHexadecimal(new byte[] { data6[2] });
		// Bytes 2, 3 and 4 of block 6 each hold one single-byte code, decoded in turn into the
		// état matière, the PE designation and the MFR.
		etatMatiere = ReadScanCodBar.getEtatMatiere(etatMatiere);
		setEtatMatiere(etatMatiere);
		Log.d("lecture", "etatMatiere : " + getEtatMatiere());
		
		// Designation PE
		String designationPE = MemoryType.toHexadecimal(new byte[] { data6[3] });
		designationPE = ReadScanCodBar.getDesignationPE(designationPE);
		setDesignationMatiere(designationPE);
		Log.d("lecture", "designationMatiere : " + getDesignationMatiere());
		
		// MFR
		String mfr = MemoryType.toHexadecimal(new byte[] { data6[4] });
		mfr = ReadScanCodBar.getMFR(mfr);
		setMFR(mfr);
		Log.d("lecture", "MFR : " + getMFR());
		
		
		// block 7 and 8
		byte[] data7 = getBlockNumber(7);
		byte[] data8 = getBlockNumber(8);

		/*Caractere de controle int*/
		hexaString = MemoryType.toHexadecimal(new byte[] { data7[1] });
		// Byte 1 of block 7 is the control character, stored as its plain numeric value.
		setControle(Integer.parseInt(hexaString, 16));
		Log.d("lecture", "controle : " + getControle());	
		
		/*Lot matiere Premiere String*/
		hexaString = MemoryType.toHexadecimal(new byte[] { data8[2], data8[1] }) + MemoryType.toHexadecimal(new byte[] { data7[4], data7[3], data7[2] });
		// The raw material lot takes five bytes: bytes 2 and 1 of block 8, then bytes 4, 3 and 2
		// of block 7. That makes a value of up to 40 bits, which needs a long and would overflow
		// an int.
		long result = Long.parseLong(hexaString, 16);
		setLotMatierePremiere(result + "");
		Log.d("lecture", "lotMatierePremiere : " + getLotMatierePremiere());	
		
		
		
		/*Nombre increment String*/
		hexaString = MemoryType.toHexadecimal(new byte[] { data8[4], data8[3] });
		// Bytes 3–4 of block 8, with byte 4 highest, give the increment number, which is kept as a
		// decimal string.
		setNumeroIncrement(Integer.parseInt(hexaString, 16)+ "");
		Log.d("lecture", "numeroIncrement : " + getNumeroIncrement());
		
		
		
		byte[] dataDate;
		/*Date de la note1 String*/
		dataDate = getBlockNumber(Constant.START_BLOCK_NOTE1 - 2);
		// With START_BLOCK_NOTE1 at 12, the note dates sit in blocks 10 and 11, each read as four
		// bytes with byte 4 highest. Note 2's date is also located relative to note 1's first
		// block, not note 2's.
		hexaString = MemoryType.toHexadecimal(new byte[] { dataDate[4], dataDate[3], dataDate[2], dataDate[1] });
		result = Long.parseLong(hexaString, 16);
		setDateNote1(result + "");
		
		/*Date de la note2 String*/
		dataDate = getBlockNumber(Constant.START_BLOCK_NOTE1 - 1);
		hexaString = MemoryType.toHexadecimal(new byte[] { dataDate[4], dataDate[3], dataDate[2], dataDate[1] });
		result = Long.parseLong(hexaString, 16);
		setDateNote2(result + "");
		
		
		byte[] dataPassword;
		
		/*mot de passe de la note1*/
		dataPassword = getBlockNumber(Constant.START_BLOCK_NOTE1);
		// The passwords are bytes 1–2 of the first block of each note range, blocks 12 and 32 in
		// this layout, with byte 2 highest.
		hexaString = MemoryType.toHexadecimal(new byte[] { dataPassword[2], dataPassword[1] });
		intVal = Integer.parseInt(hexaString, 16);
		setPasswordNote1(intVal);
		Log.d("LECTURE_NOTE_PASSWORD", "hexaString:" + hexaString + "||** PasswordNote1:" + getPasswordNote1());
		
		/*mot de passe de la note2*/
		dataPassword = getBlockNumber(Constant.START_BLOCK_NOTE2);
		hexaString = MemoryType.toHexadecimal(new byte[] { dataPassword[2], dataPassword[1] });
		intVal = Integer.parseInt(hexaString, 16);
		setPasswordNote2(intVal);
		Log.d("LECTURE_NOTE_PASSWORD", "hexaString:" + hexaString + "||** PasswordNote2:" + getPasswordNote2());
		
		/* Lecture des notes */
		lireNote1_UTF8(Constant.reorderNote);
		// Both notes are decoded with the one reorder table that initValuesForNote stored in
		// Constant.
		lireNote2_UTF8(Constant.reorderNote);

	}

}
