/*
 * Reads and writes tube traceability records and two notes on an NfcV tag, using a fixed block
 * layout for this memory type. The initValuesZone methods and the two note methods write block
 * ranges into static fields of Constant, so whichever ran last sets the layout that any later
 * Constant-based access uses. Each constructor stores the tag and UID, resets errorIOTAG, reads
 * the version from block 0 and the integration type from block 1, then takes one of three paths.
 * The paths are: write one traceability zone, write the notes, or read all three zones and both
 * notes into the inherited fields.
 */
package com.zenlator.eliotMobile.model;

import android.nfc.tech.NfcV;
import android.util.Log;

import com.zenlator.eliotMobile.util.Constant;
import com.zenlator.eliotMobile.util.ReadScanCodBar;

public class MemoryType_M9_M10_V11_V12 extends MemoryType {

	/**
	 * Zone one uses blocks 2 to 8. Start and end give a field's first and last block, and equal
	 * values mean one block. Several fields share a block or straddle two, such as the tube lot in
	 * 4 to 5 and the raw material lot in 7 to 8.
	 */
	public void initValuesZoneUN() {

		Constant.START_BLOCK_DIAMETRE = 2;
		Constant.END_BLOCK_DIAMETRE = 2;
		Constant.START_BLOCK_FABRICANT = 3;
		Constant.END_BLOCK_FABRICANT = 3;
		Constant.START_BLOCK_TYPE_TUBE = 3;
		Constant.END_BLOCK_TYPE_TUBE = 3;
		Constant.START_BLOCK_NUM_LOT_TUB = 4;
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
		Constant.END_BLOCK__LOT_MATIERE_PREMIERE = 8;
		Constant.START_BLOCK_NUM_INCREMENT = 8;
		Constant.END_BLOCK_NUM_INCREMENT = 8;

	}

	/**
	 * Zone two uses blocks 9 to 15 and packs fields differently from zone one. The tube lot fits
	 * in block 11 alone, while SDR, material code and material state all share block 12.
	 */
	public void initValuesZoneDEUX() {

		Constant.START_BLOCK_DIAMETRE = 9;
		Constant.END_BLOCK_DIAMETRE = 9;
		Constant.START_BLOCK_FABRICANT = 10;
		Constant.END_BLOCK_FABRICANT = 10;
		Constant.START_BLOCK_TYPE_TUBE = 10;
		Constant.END_BLOCK_TYPE_TUBE = 10;
		Constant.START_BLOCK_NUM_LOT_TUB = 11;
		Constant.END_BLOCK__NUM_LOT_TUB = 11;
		Constant.START_BLOCK_SDR = 12;
		Constant.END_BLOCK_SDR = 12;
		Constant.START_BLOCK_CODE_MATIERE = 12;
		Constant.END_BLOCK_CODE_MATIERE = 12;
		Constant.START_BLOCK_ETAT_MATIERE = 12;
		Constant.END_BLOCK_ETAT_MATIERE = 12;
		Constant.START_BLOCK_DESIGNATION_PE = 13;
		Constant.END_BLOCK_DESIGNATION_PE = 13;
		Constant.START_BLOCK_MFR = 13;
		Constant.END_BLOCK_MFR = 13;
		Constant.START_BLOCK_CARACTERE_CONTROLE = 13;
		Constant.END_BLOCK_CARACTERE_CONTROLE = 13;
		Constant.START_BLOCK_LOT_MATIERE_PREMIERE = 13;
		Constant.END_BLOCK__LOT_MATIERE_PREMIERE = 14;
		Constant.START_BLOCK_NUM_INCREMENT = 15;
		Constant.END_BLOCK_NUM_INCREMENT = 15;

	}

	/**
	 * Zone three uses blocks 16 to 21. The manufacturer starts in block 16 right after the
	 * diameter, so it spans 16 to 17, and every later field is shifted against zone one.
	 */
	public void initValuesZoneTROIS() {

		Constant.START_BLOCK_DIAMETRE = 16;
		Constant.END_BLOCK_DIAMETRE = 16;
		Constant.START_BLOCK_FABRICANT = 16;
		Constant.END_BLOCK_FABRICANT = 17;
		Constant.START_BLOCK_TYPE_TUBE = 17;
		Constant.END_BLOCK_TYPE_TUBE = 17;
		Constant.START_BLOCK_NUM_LOT_TUB = 17;
		Constant.END_BLOCK__NUM_LOT_TUB = 18;
		Constant.START_BLOCK_SDR = 18;
		Constant.END_BLOCK_SDR = 18;
		Constant.START_BLOCK_CODE_MATIERE = 18;
		Constant.END_BLOCK_CODE_MATIERE = 19;
		Constant.START_BLOCK_ETAT_MATIERE = 19;
		Constant.END_BLOCK_ETAT_MATIERE = 19;
		Constant.START_BLOCK_DESIGNATION_PE = 19;
		Constant.END_BLOCK_DESIGNATION_PE = 19;
		Constant.START_BLOCK_MFR = 19;
		Constant.END_BLOCK_MFR = 19;
		Constant.START_BLOCK_CARACTERE_CONTROLE = 20;
		Constant.END_BLOCK_CARACTERE_CONTROLE = 20;
		Constant.START_BLOCK_LOT_MATIERE_PREMIERE = 20;
		Constant.END_BLOCK__LOT_MATIERE_PREMIERE = 21;
		Constant.START_BLOCK_NUM_INCREMENT = 21;
		Constant.END_BLOCK_NUM_INCREMENT = 21;

	}

	/**
	 * Note 1 covers blocks 25 to 38 and note 2 covers 38 to 51, so block 38 ends one range and
	 * starts the other. The reading constructor also reads the two blocks just before
	 * START_BLOCK_NOTE1 as the note dates.
	 */
	public void initValuesForNote() {

		// 52 equals the number of entries in reorderNote below.
		Constant.SIZE_LIMIT_NOTE = 52;

		Constant.START_BLOCK_NOTE1 = 25;
		Constant.END_BLOCK_NOTE1 = 38;

		Constant.START_BLOCK_NOTE2 = 38;
		Constant.END_BLOCK_NOTE2 = 51;

		// Order table with 52 entries, one per SIZE_LIMIT_NOTE unit. It is passed unchanged to
		// lireNote1_UTF8 and lireNote2_UTF8, and also to their extension variants.
		Constant.reorderNote = new int[] { 15, 8, 2, 44, 27, 29, 26, 4, 32, 3,
				34, 37, 6, 22, 35, 23, 1, 28, 46, 13, 19, 38, 36, 9, 51, 21,
				33, 20, 48, 42, 10, 24, 39, 50, 18, 11, 43, 25, 0, 45, 31, 40,
				12, 5, 47, 7, 14, 41, 49, 30, 17, 16 };

	}
	
	/**
	 * Extension layout applied for version 12 tags: two more ranges, blocks 52 to 56 and 57 to 61,
	 * placed after note 2's last block, 51.
	 */
	public void initValuesForNoteExtention(){
		
		Constant.SIZE_LIMIT_NOTE_EXTENSION = 20;
		
		Constant.START_BLOCK_NOTE1_EXTENSION = 52;
		Constant.END_BLOCK_NOTE1_EXTENSION = 56;

		Constant.START_BLOCK_NOTE2_EXTENSION = 57;
		Constant.END_BLOCK_NOTE2_EXTENSION = 61;
		
		// 20 entries, equal to SIZE_LIMIT_NOTE_EXTENSION. It is handed to the extension read
		// methods together with reorderNote.
		Constant.Extension_reorderNote = new int[] { 54, 59, 68, 61, 70, 62,
			52, 67, 60, 69, 63, 53, 66, 57, 64, 55, 71, 65, 56, 58 };
	}

	/**
	 * Write path for a single traceability zone. The zone layout is set in Constant before any tag
	 * I/O, so verifAndWriteTAG runs with the chosen zone's block ranges in place.
	 */
	public MemoryType_M9_M10_V11_V12(NfcV mTag, byte[] uid, String diametre,
			String fabricant, String composant, String numLot, String sdr,
			String codeMatiere, String etatMatiere, String designation,
			String mfr, String carControl, String numLotMatiere,
			String numIncrement, String zoneEnregsitrement) {

		setUidByte(uid);

		// "2" and "3" select zones two and three, and any other string, "1" included, falls back
		// to zone one. A null zone throws NullPointerException here, before the tag is touched.
		if (zoneEnregsitrement.equals("2"))
			initValuesZoneDEUX();
		else if (zoneEnregsitrement.equals("3"))
			initValuesZoneTROIS();
		else
			initValuesZoneUN();

		this.mTag = mTag;
		errorIOTAG = 0;

		data = getBlockNumber(0);
		// The bytes are listed highest index first, so byte 2 is the high byte and byte 1 the low
		// byte. For example, byte 1 = 0x0C and byte 2 = 0x00 read as 0x000C, version 12.
		String hexaString = toHexadecimal(new byte[] { data[2], data[1] });
		setVersionTag(Integer.parseInt(hexaString, 16));

		data = getBlockNumber(1);
		hexaString = toHexadecimal(new byte[] { data[2], data[1] });
		int integrationType = Integer.parseInt(hexaString, 16);
		// An index past the end of INTEGRATION_TYPES falls back to entry 0 instead of throwing
		// ArrayIndexOutOfBoundsException.
		if (integrationType >= Constant.INTEGRATION_TYPES.length)
			integrationType = 0;
		setIntegrationType(Constant.INTEGRATION_TYPES[integrationType]);

		verifAndWriteTAG(diametre, fabricant, composant, numLot, sdr,
				codeMatiere, etatMatiere, designation, mfr, carControl,
				numLotMatiere, numIncrement, zoneEnregsitrement);

	}

	/**
	 * Write path for the notes. It sets both note flags, reads the version and integration type,
	 * then loads the note layout before handing all six strings to verifAndWriteNote.
	 */
	public MemoryType_M9_M10_V11_V12(NfcV mTag, byte[] uid, String note1,
			String note2, String pass1, String pass2, String pass1New,
			String pass2New) {

		setUidByte(uid);
		setPasswordNote1Note2(true);
		setReorderNote1Note2(true);

		this.mTag = mTag;
		errorIOTAG = 0;

		data = getBlockNumber(0);
		String hexaString = toHexadecimal(new byte[] { data[2], data[1] });
		setVersionTag(Integer.parseInt(hexaString, 16));

		data = getBlockNumber(1);
		hexaString = toHexadecimal(new byte[] { data[2], data[1] });
		int integrationType = Integer.parseInt(hexaString, 16);
		if (integrationType >= Constant.INTEGRATION_TYPES.length)
			integrationType = 0;
		setIntegrationType(Constant.INTEGRATION_TYPES[integrationType]);

		// Runs after the version is known and before verifAndWriteNote, so the note ranges are in
		// Constant for that call.
		initValuesForNote();
		
		// The extension ranges are loaded only when block 0 reports version 12. For other
		// versions, the extension fields in Constant keep whatever an earlier call left there.
		if(getVersionTag() == 12 ){
			
			initValuesForNoteExtention();
		}

		verifAndWriteNote(note1, note2, pass1, pass2, pass1New, pass2New);

	}

	/**
	 * Read path: fills every inherited field of all three zones and both notes from fixed block
	 * numbers, logging each value as it goes.
	 */
	public MemoryType_M9_M10_V11_V12(NfcV mTag, byte[] uid) {

		setUidByte(uid);

		// The three zone layouts run in this order, so zone three's ranges are the ones left in
		// Constant. The zone reads below use literal block numbers, not these fields.
		initValuesZoneUN();
		initValuesZoneDEUX();
		initValuesZoneTROIS();
		initValuesForNote();
		initValuesForNoteExtention();
		setPasswordNote1Note2(true);
		setReorderNote1Note2(true);

		this.mTag = mTag;
		errorIOTAG = 0;

		// Bloc 0 TAG VERSION - EID/OK, bloc 1 TYPE INTEGRATION - APPLICATION
		// =============================================

		data = getBlockNumber(0);
		String hexaString = toHexadecimal(new byte[] { data[2], data[1] });
		setVersionTag(Integer.parseInt(hexaString, 16));
		Log.d("V11_LECTURE>", "versionTag : " + getVersionTag());
		
		// Block 0 has just been read, so the version is known here.
		if(getVersionTag() == 12 ){
			
			initValuesForNoteExtention();
		}

		// Bytes 3 and 4 of block 0 hold a flag. Only the value 20 sets eidOK, and any other value
		// leaves it unchanged.
		hexaString = toHexadecimal(new byte[] { data[4], data[3] });
		int i = Integer.parseInt(hexaString, 16);
		if (i == 20) {
			eidOK = true;
		}

		data = getBlockNumber(1);
		hexaString = toHexadecimal(new byte[] { data[2], data[1] });
		Log.d("hexaString", "** hexaString : " + hexaString);
		int integrationType = Integer.parseInt(hexaString, 16);
		Log.d("hexaString", "** integrationType : " + integrationType);
		if (integrationType >= Constant.INTEGRATION_TYPES.length)
			integrationType = 0;
		setIntegrationType(Constant.INTEGRATION_TYPES[integrationType]);
		Log.d("V11_LECTURE>", "integrationType : " + getIntegrationType());

		// Unlike the other lookups, an out-of-range application index is clamped to the last entry
		// of APPLICATIONS, not to 0. With 5 entries, a stored 9 becomes index 4.
		hexaString = toHexadecimal(new byte[] { data[4], data[3] });
		int appInt = Integer.parseInt(hexaString, 16);
		Log.d("V11_LECTURE>", "appInt : " + appInt);
		if (appInt >= Constant.APPLICATIONS.length) {
			appInt = Constant.APPLICATIONS.length - 1;
			Log.d("V11_LECTURE>", "DANS IF appInt : " + appInt);
			Log.d("V11_LECTURE>", "DANS IF application : " + getApplication());
		}
		setApplication(Constant.APPLICATIONS[appInt]);
		Log.d("V11_LECTURE>", "application : " + getApplication());

		// =========================================================================

		// bloc 3 TRACABILITE ACTIVEE - FABRICANT - TYPE TUBE

		// =========================================================================
		data = getBlockNumber(3);

		// >> TRACABILITE ACTIVEE
		hexaString = toHexadecimal(new byte[] { data[1] });
		// The flag is a single byte, so it lies between 0 and 255.
		setTracabiliteActivee(Integer.parseInt(hexaString, 16));
		Log.d("tracabilite", "** tracabiliteActivee :" + getTracabiliteActivee());

		// >> FABRICANT
		hexaString = toHexadecimal(new byte[] { data[3], data[2] });
		// Bytes 2 and 3 of block 3 form the manufacturer code, with byte 3 high.
		setFabricant(ReadScanCodBar.getNomFabricant(hexaString));
		Log.d("V11_LECTURE>Zone1", "fabricant : " + getFabricant());

		/**
		 * Si le fabricant du tube est codé, le diamètre est codé sur 1 Word
		 * (format WxH), sinon sur 1 octet.
		 */

		boolean isCoded = false;
		Log.d("V11_LECTURE>Zone1", ">>>AVANT isCoded :" + isCoded);
		// Only the text before the first '-' is kept, and its first character decides whether the
		// diameter is stored as width and height. An empty name would make substring(0, 1) throw.
		String isCodeds = getFabricant();
		if (getFabricant().indexOf('-') != -1) {
			isCodeds = getFabricant().substring(0, getFabricant().indexOf('-'));
		}
		Log.d("V11_LECTURE>Zone1", ">>><<< String isCodeds :" + isCodeds);

		isCoded = ReadScanCodBar.isDiamCoded(isCodeds.substring(0, 1));
		Log.d("V11_LECTURE>Zone1", ">>>APRES isCoded :" + isCoded);

		// >> TYPE TUBE
		hexaString = toHexadecimal(new byte[] { data[4] });
		setComposant(ReadScanCodBar.getComposant(hexaString));
		Log.d("V11_LECTURE>Zone1", "typeTube :" + getComposant());

		// =========================================================================

		// bloc 2 MATERIAU - DIAMETRE

		// =========================================================================

		data = getBlockNumber(2);

		// >> MATERIAU
		hexaString = toHexadecimal(new byte[] { data[2], data[1] });
		i = Integer.parseInt(hexaString, 16);
		// A material index past the end of MATERRIAUX falls back to entry 0.
		if (i >= Constant.MATERRIAUX.length) {
			i = 0;
		}
		setMateriau(Constant.MATERRIAUX[i]);
		Log.d("V11_LECTURE>Zone1", "materiaux : " + getMateriau());

		// >> DIAMETTRE
		hexaString = toHexadecimal(new byte[] { data[4], data[3] });

		// For a coded diameter, the first two hex characters come from byte 4 and give the width,
		// and the last two come from byte 3 and give the height. For example, 2010 gives 32 mm X
		// 16 mm. Otherwise both bytes form one number, so 2010 gives 8208 mm.
		if (isCoded) {
			String w = "" + Integer.parseInt(hexaString.substring(0, 2), 16);
			String h = "" + Integer.parseInt(hexaString.substring(2, 4), 16);

			setDiametreMM(w + " mm X " + h + " mm");

		} else {
			setDiametreMM(Integer.parseInt(hexaString, 16) + " mm");
		}

		Log.d("V11_LECTURE>Zone1", "diametreMM : " + getDiametreMM());

		// =========================================================================

		// bloc 4 bloc5 bloc6 NUM LOT - SDR - CODE MATIERE - ETAT MATIERE -
		// DESIGNATION MATIERE ===

		// =========================================================================

		byte[] data3 = getBlockNumber(4);
		byte[] data4 = getBlockNumber(5);
		// Blocks 4, 5 and 6 are read together because the tube lot and the material code each
		// straddle two of them.
		byte[] data5 = getBlockNumber(6);

		// >> NUM LOT
		setNumLot(ReadScanCodBar.getNumeroLotTube(toHexadecimal(new byte[] {
				data4[2], data4[1] })
				+ toHexadecimal(new byte[] { data3[4], data3[3] })));
		// The lot came from block 5 bytes 2 and 1 as the high half, followed by block 4 bytes 4
		// and 3. The resulting eight hex characters went to getNumeroLotTube as one string.
		Log.d("V11_LECTURE>Zone1", "numLot : " + getNumLot());

		// >> SDR
		hexaString = toHexadecimal(new byte[] { data4[3] });
		Log.d("valeurxsa", "lecture zone 1 ---->* hexaString= " + hexaString);
		i = Integer.parseInt(hexaString, 16);
		Log.d("valeurxsa", "lecture zone 1 ---->* int SDR= " + i);
		// An SDR index past the end of Constant.SDR falls back to entry 0.
		if (i >= Constant.SDR.length) {
			i = 0;
		}
		setSDR(Constant.SDR[i]);

		Log.d("valeurxsa", "lecture zone 1 ---->* sdr= " + getSDR());

		Log.d("V11_LECTURE>Zone1", "SDR : " + getSDR());

		// >> CODE MATIERE
		hexaString = toHexadecimal(new byte[] { data5[1] })
				+ toHexadecimal(new byte[] { data4[4] });
		Log.d("zongzig", "zone1 > hexaString : " + hexaString);
		// The material code string is block 6 byte 1 followed by block 5 byte 4, so the later
		// block supplies the high byte.
		setCodeMatiere(ReadScanCodBar.getCodeMatiere(hexaString));
		Log.d("zongzig", "zone1 > codeMatiere : " + getCodeMatiere());
		Log.d("V11_LECTURE>Zone1", "codeMatiere : " + getCodeMatiere());

		// >> ETAT MATIERE
		hexaString = toHexadecimal(new byte[] { data5[2] });
		setEtatMatiere(ReadScanCodBar.getEtatMatiere(hexaString));
		Log.d("V11_LECTURE>Zone1", "etatMatiere : " + getEtatMatiere());

		// >> DESIGNATION MATIERE
		hexaString = toHexadecimal(new byte[] { data5[3] });
		setDesignationMatiere(ReadScanCodBar.getDesignationPE(hexaString));
		Log.d("V11_LECTURE>Zone1", "designationMatiere : "
				+ getDesignationMatiere());

		// >> MFR
		hexaString = toHexadecimal(new byte[] { data5[4] });
		setMFR(ReadScanCodBar.getMFR(hexaString));
		Log.d("V11_LECTURE>Zone1", "MFR : " + getMFR());

		// =========================================================================

		// bloc7 bloc8 CONTROLE NUMERO LOT MATIERE NUMERO INCREMENT

		// =========================================================================

		byte[] data6 = getBlockNumber(7);
		// Both blocks are needed because the raw material lot spans blocks 7 and 8.
		byte[] data7 = getBlockNumber(8);

		// >> CONTROLE
		hexaString = toHexadecimal(new byte[] { data6[1] });
		setControle(Integer.parseInt(hexaString, 16));
		Log.d("V11_LECTURE>Zone1", "controle : " + getControle());

		hexaString = toHexadecimal(new byte[] { data7[2], data7[1] })
				+ toHexadecimal(new byte[] { data6[4], data6[3], data6[2] });

		// The lot joins block 8 bytes 2 and 1 with block 7 bytes 4, 3 and 2. That makes five
		// bytes, up to 1099511627775, a value Long.parseLong holds but Integer.parseInt would
		// reject.
		setLotMatierePremiere(Long.parseLong(hexaString, 16) + "");
		Log.d("V11_LECTURE>Zone1", "lotMatierePremiere : "
				+ getLotMatierePremiere());

		hexaString = toHexadecimal(new byte[] { data7[4], data7[3] });
		// Two bytes, so the increment lies between 0 and 65535.
		setNumeroIncrement("" + Integer.parseInt(hexaString, 16));
		Log.d("V11_LECTURE>Zone1", "numeroIncrement : " + getNumeroIncrement());

		// =========================================================================

		// bloc 10 TRACABILITE ACTIVEE- FABRICANT - TYPE DE TUBE

		// =========================================================================

		data = getBlockNumber(10);

		// >> TRACABILITE ACTIVEE
		hexaString = toHexadecimal(new byte[] { data[1] });
		// Zone two keeps its traceability flag, manufacturer and tube type in block 10, at the
		// same byte positions block 3 uses for zone one.
		setTracabiliteActivee2(Integer.parseInt(hexaString, 16));
		Log.d("tracabilite", "** tracabiliteActivee2 :" + getTracabiliteActivee2());

		// >> FABRICANT
		hexaString = toHexadecimal(new byte[] { data[3], data[2] });
		setFabricant2(ReadScanCodBar.getNomFabricant(hexaString));
		Log.d("V11_LECTURE>Zone2", "fabricant2 : " + getFabricant2());

		/**
		 * Si le fabricant du tube est codé, le diamètre est codé sur 1 Word
		 * (format WxH), sinon sur 1 octet.
		 */

		boolean isCoded2 = false;
		Log.d("V11_LECTURE>Zone2", ">>>AVANT isCoded2 :" + isCoded2);
		String isCodedText2 = getFabricant2();
		if (getFabricant2().indexOf('-') != -1) {
			isCodedText2 = getFabricant2().substring(0,
					getFabricant2().indexOf('-'));
		}
		Log.d("V11_LECTURE>Zone2", "isCodedText2 :" + isCodedText2);

		// As in zone one, an empty manufacturer name would make substring(0, 1) throw.
		isCoded2 = ReadScanCodBar.isDiamCoded(isCodedText2.substring(0, 1));
		Log.d("V11_LECTURE>Zone2", ">>>APRES isCoded2 :" + isCoded2);

		// >> TYPE TUBE
		hexaString = toHexadecimal(new byte[] { data[4] });
		setComposant2(ReadScanCodBar.getComposant(hexaString));
		Log.d("V11_LECTURE>Zone2", "typeTube2 :" + getComposant2());

		// =========================================================================

		// bloc 9 TYPE MATERIAU - DIAMETRE

		// =========================================================================

		data = getBlockNumber(9);

		// >> MATERIAU
		hexaString = toHexadecimal(new byte[] { data[2], data[1] });
		i = Integer.parseInt(hexaString, 16);
		// Out-of-range material indices fall back to entry 0.
		if (i >= Constant.MATERRIAUX.length)
			i = 0;
		setMateriau2(Constant.MATERRIAUX[i]);
		Log.d("V11_LECTURE>Zone2", "materiaux2 : " + getMateriau2());

		// >> DIAMETTRE
		hexaString = toHexadecimal(new byte[] { data[4], data[3] });

		// The same width and height split as zone one, taken from block 9 bytes 4 and 3.
		if (isCoded2) {
			String w2 = ""
					+ Integer.parseInt(hexaString.substring(0, 2), 16);
			String h2 = ""
					+ Integer.parseInt(hexaString.substring(2, 4), 16);

			setDiametreMM2(w2 + " mm X " + h2 + " mm");

		} else {
			setDiametreMM2(Integer.parseInt(hexaString, 16) + " mm");
		}
		Log.d("V11_LECTURE>Zone2", "diametreMM2 : " + getDiametreMM2());

		// =========================================================================

		// bloc 11 NUM LOT

		// =========================================================================

		data = getBlockNumber(11);

		// >> NUM LOT
		setNumLot2(ReadScanCodBar.getNumeroLotTube(toHexadecimal(new byte[] {
				data[4], data[3], data[2], data[1] })));
		// Zone two's tube lot was taken from block 11 alone, bytes 4 down to 1, rather than across
		// two blocks.
		Log.d("V11_LECTURE>Zone2", "numLot2 : " + getNumLot2());

		// =========================================================================

		// bloc 12 SDR - CODE MATIERE - ETAT MATIERE

		// =========================================================================

		data = getBlockNumber(12);

		// >> SDR
		hexaString = toHexadecimal(new byte[] { data[1] });
		Log.d("valeurxsa", "lecture zone 2 ---->* hexaString= " + hexaString);
		i = Integer.parseInt(hexaString, 16);
		Log.d("valeurxsa", "lecture zone 1 ---->* int SDR2= " + i);
		// An out-of-range SDR index falls back to entry 0.
		if (i >= Constant.SDR.length)
			i = 0;
		setSDR2(Constant.SDR[i]);
		Log.d("valeurxsaLecture", "lecture zone 2 ---->** sdr2= " + getSDR2());

		Log.d("V11_LECTURE>Zone2", "SDR2 : " + getSDR2());

		// >> CODE MATIERE
		hexaString = toHexadecimal(new byte[] { data[3], data[2] });
		setCodeMatiere2(ReadScanCodBar.getCodeMatiere(hexaString));
		Log.d("V11_LECTURE>Zone2", "codeMatiere2 : " + getCodeMatiere2());

		// >> ETAT MATIERE
		hexaString = toHexadecimal(new byte[] { data[4] });
		setEtatMatiere2(ReadScanCodBar.getEtatMatiere(hexaString));
		Log.d("V11_LECTURE>Zone2", "etatMatiere2 : " + getEtatMatiere2());

		// =========================================================================

		// bloc 13 bloc14 DESIGNATION MATIERE - MFR - CONTROLE / NUM LOT
		// MATIERE

		// =========================================================================

		data = getBlockNumber(13);
		// Block 14 is read alongside 13 because the second raw material lot takes block 14's four
		// bytes as its high part and block 13 byte 4 as its lowest byte.
		byte[] data8 = getBlockNumber(14);

		// >> DESIGNATION DE LA MATIERE
		hexaString = toHexadecimal(new byte[] { data[1] });
		setDesignationMatiere2(ReadScanCodBar.getDesignationPE(hexaString));
		Log.d("V11_LECTURE>Zone2", "designationMatiere2 : "
				+ getDesignationMatiere2());

		// >> MFR
		hexaString = toHexadecimal(new byte[] { data[2] });
		setMFR2(ReadScanCodBar.getMFR(hexaString));
		Log.d("V11_LECTURE>Zone2", "MFR2 : " + getMFR2());

		// >> CONTROLE
		hexaString = toHexadecimal(new byte[] { data[3] });
		setControle2(Integer.parseInt(hexaString, 16));
		Log.d("V11_LECTURE>Zone2", "controle2 : " + getControle2());

		// >> NUM LOT MATIERE
		hexaString = toHexadecimal(new byte[] { data8[4], data8[3], data8[2],
				data8[1] })
				+ toHexadecimal(new byte[] { data[4] });
		// Five bytes again, in the order block 14 byte 4 down to byte 1, then block 13 byte 4, so
		// the value needs a long.
		setLotMatierePremiere2(Long.parseLong(hexaString, 16) + "");
		Log.d("V11_LECTURE>Zone2", "lotMatierePremiere2 : "
				+ getLotMatierePremiere2());

		// =========================================================================

		// bloc 15 NUMERO INCREMENT + MATERIAU ZONE3

		// =========================================================================

		data = getBlockNumber(15);

		// >> NUMERO INCREMENT
		hexaString = toHexadecimal(new byte[] { data[2], data[1] });
		setNumeroIncrement2("" + Integer.parseInt(hexaString, 16));
		Log.d("V11_LECTURE>Zone2", "numeroIncrement2 : " + getNumeroIncrement2());

		// >> MATERIAU
		hexaString = toHexadecimal(new byte[] { data[4], data[3] });
		// Block 15 bytes 3 and 4 carry zone three's material, so it is read here rather than with
		// blocks 16 to 19. Out-of-range indices fall back to entry 0.
		i = Integer.parseInt(hexaString, 16);
		if (i >= Constant.MATERRIAUX.length)
			i = 0;
		setMateriau3(Constant.MATERRIAUX[i]);
		Log.d("V11_LECTURE>Zone3", "materiaux3 : " + getMateriau3());

		// =========================================================================

		// bloc 16 bloc 17 bloc 18 bloc 19

		// TRACABILITEACTIVEE-DIAMETRE-FABRICANT-TYPETUBE-NUMLOT-SDR-CODEMATIERE-ETATMATIERE-DESIGNATIONMATIERE-MFR

		// =========================================================================

		byte[] bloc16 = getBlockNumber(16);
		// Zone three's fields straddle blocks 16 to 19, so all four are read before decoding.
		byte[] bloc17 = getBlockNumber(17);
		byte[] bloc18 = getBlockNumber(18);
		byte[] bloc19 = getBlockNumber(19);

		// >> TRACABILITE ACTIVEE
		hexaString = toHexadecimal(new byte[] { bloc16[3] });
		// Zone three keeps its traceability flag in block 16 byte 3, after the diameter in bytes 1
		// and 2. Zones one and two hold it in byte 1 of the manufacturer block instead.
		setTracabiliteActivee3(Integer.parseInt(hexaString, 16));
		Log.d("tracabilite", "** tracabiliteActivee3 :" + getTracabiliteActivee3());

		// >> FABRICANT
		setFabricant3(ReadScanCodBar.getNomFabricant(toHexadecimal(new byte[] {
				bloc17[1] })
				+ toHexadecimal(new byte[] { bloc16[4] })));

		// The manufacturer code joined block 17 byte 1 as the high byte with block 16 byte 4 as
		// the low byte.
		Log.d("V11_LECTURE>Zone3", "fabricant3 : " + getFabricant3());

		/**
		 * Si le fabricant du tube est codé, le diamètre est codé sur 1 Word
		 * (format WxH), sinon sur 1 octet.
		 */

		boolean isCoded3 = false;
		Log.d("V11_LECTURE>Zone3", ">>>AVANT isCoded3 :" + isCoded3);
		String isCodedText3 = getFabricant3();
		if (getFabricant3().indexOf('-') != -1) {
			isCodedText3 = getFabricant3().substring(0,
					getFabricant3().indexOf('-'));
		}
		Log.d("V11_LECTURE>Zone3", ">>><<< String isCodedText3 :" + isCodedText3);

		// An empty manufacturer name would make substring(0, 1) throw here too.
		isCoded3 = ReadScanCodBar.isDiamCoded(isCodedText3.substring(0, 1));
		Log.d("V11_LECTURE>Zone3", ">>>APRES isCoded3 :" + isCoded3);

		// >> DIAMETRE

		hexaString = toHexadecimal(new byte[] { bloc16[2], bloc16[1] });

		// Zone three's diameter uses block 16 bytes 2 and 1, split into width and height the same
		// way as the other zones.
		if (isCoded3) {
			String w3 = ""
					+ Integer.parseInt(hexaString.substring(0, 2), 16);
			String h3 = ""
					+ Integer.parseInt(hexaString.substring(2, 4), 16);

			setDiametreMM3(w3 + " mm X " + h3 + " mm");

		} else {
			setDiametreMM3(Integer.parseInt(hexaString, 16) + " mm");
		}
		Log.d("V11_LECTURE>Zone3", "diametreMM3 : " + getDiametreMM3());

		// >> TYPE TUBE
		hexaString = toHexadecimal(new byte[] { bloc17[2] });
		setComposant3(ReadScanCodBar.getComposant(hexaString));
		Log.d("V11_LECTURE>Zone3", "typeTube3 :" + getComposant3());

		// >> NUM LOT
		setNumLot3(ReadScanCodBar.getNumeroLotTube(toHexadecimal(new byte[] {
				bloc18[2], bloc18[1] })
				+ toHexadecimal(new byte[] { bloc17[4], bloc17[3] })));
		// The lot took block 18 bytes 2 and 1 as the high half and block 17 bytes 4 and 3 as the
		// low half.
		Log.d("V11_LECTURE>Zone3", "numLot3 : " + getNumLot3());

		// >> SDR
		hexaString = toHexadecimal(new byte[] { bloc18[3] });
		Log.d("valeurxsa", "lecture zone 2 ---->* hexaString= " + hexaString);
		i = Integer.parseInt(hexaString, 16);
		Log.d("valeurxsa", "lecture zone 2 ---->* int SDR3= " + i);
		// An out-of-range SDR index falls back to entry 0.
		if (i >= Constant.SDR.length) {
			i = 0;
		}
		setSDR3(Constant.SDR[i]);
		Log.d("valeurxsa", "lecture zone 3 ---->*** sdr3=" + getSDR3());

		Log.d("V11_LECTURE>Zone3", "SDR3 : " + getSDR3());

		// >> CODE MATIERE
		hexaString = toHexadecimal(new byte[] { bloc19[1] })
				+ toHexadecimal(new byte[] { bloc18[4] });
		Log.d("zongzig", "zone3 > hexaString : " + hexaString);
		// The code string is block 19 byte 1 followed by block 18 byte 4.
		setCodeMatiere3(ReadScanCodBar.getCodeMatiere(hexaString));
		Log.d("zongzig", "zone3 > codeMatiere3 : " + getCodeMatiere3());
		Log.d("V11_LECTURE>Zone3", "codeMatiere3 : " + getCodeMatiere3());

		// >> ETAT MATIERE
		hexaString = toHexadecimal(new byte[] { bloc19[2] });
		setEtatMatiere3(ReadScanCodBar.getEtatMatiere(hexaString));
		Log.d("V11_LECTURE>Zone3", "etatMatiere3 : " + getEtatMatiere3());

		// >> DESIGNATION MATIERE
		hexaString = toHexadecimal(new byte[] { bloc19[3] });
		setDesignationMatiere3(ReadScanCodBar.getDesignationPE(hexaString));
		Log.d("V11_LECTURE>Zone3", "designationMatiere3 : "
				+ getDesignationMatiere3());

		// >> MFR
		hexaString = toHexadecimal(new byte[] { bloc19[4] });
		setMFR3(ReadScanCodBar.getMFR(hexaString));
		Log.d("V11_LECTURE>Zone3", "MFR3 : " + getMFR3());

		// =========================================================================

		// bloc 20 bloc 21

		// CONTROLE - NUMEROLOTMATIERE - NUMEROINCREMENT

		// =========================================================================

		byte[] bloc20 = getBlockNumber(20);
		// The raw material lot of zone three spans blocks 20 and 21.
		byte[] bloc21 = getBlockNumber(21);

		// >> CONTROLE
		hexaString = toHexadecimal(new byte[] { bloc20[1] });
		setControle3(Integer.parseInt(hexaString, 16));

		Log.d("V11_LECTURE>Zone3", "controle3 : " + getControle3());

		// >> NUM LOT MATIERE
		hexaString = toHexadecimal(new byte[] { bloc21[2], bloc21[1] })
				+ toHexadecimal(new byte[] { bloc20[4], bloc20[3], bloc20[2] });
		// Five bytes: block 21 bytes 2 and 1, then block 20 bytes 4, 3 and 2, parsed as a long.
		setLotMatierePremiere3(Long.parseLong(hexaString, 16) + "");
		Log.d("V11_LECTURE>Zone3", "lotMatierePremiere3 : "
				+ getLotMatierePremiere3());

		// >> NUMERO INCREMENT
		hexaString = toHexadecimal(new byte[] { bloc21[4], bloc21[3] });
		// Two bytes, so the increment lies between 0 and 65535.
		setNumeroIncrement3("" + Integer.parseInt(hexaString, 16));
		Log.d("V11_LECTURE>Zone3", "numeroIncrement3 : " + getNumeroIncrement3());

		// =========================================================================

		// NOTE 1 ET 2

		// =========================================================================

		// >> DATE NOTE
		Log.d("LectureNoteV11", "MemoryType9_V11 > DEBUT LECTURE NOTE M9-V11 --------");
		
		// The date blocks sit just before note 1. With START_BLOCK_NOTE1 at 25 they are blocks 23
		// and 24, each read with byte 4 highest and stored as a decimal string.
		byte[] blockDateNote1 = getBlockNumber(Constant.START_BLOCK_NOTE1 - 2);
		hexaString = toHexadecimal(new byte[] { blockDateNote1[4],
				blockDateNote1[3], blockDateNote1[2], blockDateNote1[1] });

		setDateNote1(Long.parseLong(hexaString, 16) + "");
		Log.d("LectureNoteV11", "MemoryType9_V11 > getDateNote1():" + getDateNote1());

		byte[] blockDateNote2 = getBlockNumber(Constant.START_BLOCK_NOTE1 - 1);
		hexaString = toHexadecimal(new byte[] { blockDateNote2[4],
				blockDateNote2[3], blockDateNote2[2], blockDateNote2[1] });

		setDateNote2(Long.parseLong(hexaString, 16) + "");
		Log.d("LectureNoteV11", "MemoryType9_V11 > getDateNote2():" + getDateNote2());

		// >> PASSWORD NOTE
		byte[] blockMDPnote1 = getBlockNumber(Constant.START_BLOCK_NOTE1);
		// Note 1's password is the two low bytes of its first block, 25.
		hexaString = toHexadecimal(new byte[] { blockMDPnote1[2],
				blockMDPnote1[1] });
		setPasswordNote1(Integer.parseInt(hexaString, 16));
		Log.d("LECTURE_NOTE_PASSWORD", "PasswordNote1 lu");

		// Note 2's password sits in bytes 3 and 4 of END_BLOCK_NOTE1, block 38, which both note
		// ranges name.
		byte[] blockMDPnote2 = getBlockNumber(Constant.END_BLOCK_NOTE1);
		hexaString = toHexadecimal(new byte[] { blockMDPnote2[4],
				blockMDPnote2[3] });
		setPasswordNote2(Integer.parseInt(hexaString, 16));
		Log.d("LECTURE_NOTE_PASSWORD", "PasswordNote2 lu");

		// >> 1ere NOTE

		if(getVersionTag()==12){
			// Version 12 tags read each note with both order tables, using the extension ranges
			// set above. Other versions pass reorderNote alone.
			lireNote1_WithExtension_UTF8(Constant.reorderNote, Constant.Extension_reorderNote);
		}
		else{
			lireNote1_UTF8(Constant.reorderNote);			
		}
		// >> 2meme NOTE
		
		if(getVersionTag()==12){
			// The same version check as for note 1, so both notes are always read with the same
			// layout.
			lireNote2_WithExtension_UTF8(Constant.reorderNote, Constant.Extension_reorderNote);
		}
		else{
			lireNote2_UTF8(Constant.reorderNote);
		}
		
	}
}
