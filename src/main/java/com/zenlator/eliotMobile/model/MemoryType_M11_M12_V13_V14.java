/*
 * Describes the memory map of V13/V14 tags and, through three constructors, either writes the two
 * notes, writes one of three recording zones, or reads the whole tag into the inherited fields.
 * Every layout value lives in static fields of Constant, so the initValues methods are global side
 * effects, and each constructor loads the layout it needs before the write or decode that uses it.
 * All three constructors assign mTag, clear errorIOTAG and decode the version and integration type
 * from blocks 0 and 1. Writes go to verifAndWriteNote or verifAndWriteTAG_V13V14. The reading
 * constructor decodes every field from fixed block numbers and passes the raw hex to
 * ReadScanCodBar16 static decoders.
 */
package com.zenlator.eliotMobile.model;

import android.content.Context;
import android.nfc.tech.NfcV;
import android.util.Log;

import com.zenlator.eliotMobile.util.Constant;
import com.zenlator.eliotMobile.util.ReadScanCodBar16;

/**
 * Type de tag V13 / V14 : trois zones d'enregistrement et deux notes
 */
public class MemoryType_M11_M12_V13_V14 extends MemoryType  {
	
	/** Zone 1 : blocs 4 a 7 */
	public void initValuesZoneUN(){
		// Fields share blocks: fabricant and the start of numlot sit in block 4, the end of numlot
		// and the start of date in block 5, the end of date plus materiau and type in block 6, and
		// size and index in block 7. Zones 2 and 3 repeat this pattern shifted by 4 and 8 blocks.
		Constant.START_BLOCK_FABRICANT_V_13_14 = 4;
		Constant.END_BLOCK_FABRICANT_V_13_14 = 4;
		
		Constant.START_BLOCK_NUMLOT_V_13_14 = 4;
		Constant.END_BLOCK_NUMLOT_V_13_14 = 5;

		Constant.START_BLOCK_DATE_V_13_14 = 5;
		Constant.END_BLOCK_DATE_V_13_14 = 6;
		
		Constant.START_BLOCK_MATERIAU_V_13_14 = 6;
		Constant.END_BLOCK_MATERIAU_V_13_14 = 6;
		
		Constant.START_BLOCK_TYPE_V_13_14 = 6;
		Constant.END_BLOCK_TYPE_V_13_14 = 6;

		Constant.START_BLOCK_SIZE_V_13_14 = 7;
		Constant.END_BLOCK_SIZE_V_13_14 = 7;

		Constant.START_BLOCK_INDEX_V_13_14 = 7;
		Constant.END_BLOCK_INDEX_V_13_14 = 7;
	}
	
	/** Zone 2 : blocs 8 a 11 */
	public void initValuesZoneDEUX(){
		// Writes the same static fields as initValuesZoneUN, so whichever zone method ran last
		// defines the layout that any later reader of these Constant fields sees.
		Constant.START_BLOCK_FABRICANT_V_13_14 = 8;
		Constant.END_BLOCK_FABRICANT_V_13_14 = 8;
		
		Constant.START_BLOCK_NUMLOT_V_13_14 = 8;
		Constant.END_BLOCK_NUMLOT_V_13_14 = 9;

		Constant.START_BLOCK_DATE_V_13_14 = 9;
		Constant.END_BLOCK_DATE_V_13_14 = 10;
		
		Constant.START_BLOCK_MATERIAU_V_13_14 = 10;
		Constant.END_BLOCK_MATERIAU_V_13_14 = 10;
		
		Constant.START_BLOCK_TYPE_V_13_14 = 10;
		Constant.END_BLOCK_TYPE_V_13_14 = 10;

		Constant.START_BLOCK_SIZE_V_13_14 = 11;
		Constant.END_BLOCK_SIZE_V_13_14 = 11;

		Constant.START_BLOCK_INDEX_V_13_14 = 11;
		Constant.END_BLOCK_INDEX_V_13_14 = 11;
	}
	
	/** Zone 3 : blocs 12 a 15 */
	public void initValuesZoneTROIS(){
		// This runs last of the three in the reading constructor, so after a full read the
		// Constant start/end fields hold these zone 3 values.
		Constant.START_BLOCK_FABRICANT_V_13_14 = 12;
		Constant.END_BLOCK_FABRICANT_V_13_14 = 12;
		
		Constant.START_BLOCK_NUMLOT_V_13_14 = 12;
		Constant.END_BLOCK_NUMLOT_V_13_14 = 13;

		Constant.START_BLOCK_DATE_V_13_14 = 13;
		Constant.END_BLOCK_DATE_V_13_14 = 14;
		
		Constant.START_BLOCK_MATERIAU_V_13_14 = 14;
		Constant.END_BLOCK_MATERIAU_V_13_14 = 14;
		
		Constant.START_BLOCK_TYPE_V_13_14 = 14;
		Constant.END_BLOCK_TYPE_V_13_14 = 14;

		Constant.START_BLOCK_SIZE_V_13_14 = 15;
		Constant.END_BLOCK_SIZE_V_13_14 = 15;

		Constant.START_BLOCK_INDEX_V_13_14 = 15;
		Constant.END_BLOCK_INDEX_V_13_14 = 15;
	}
	
	
	// ---- blocs des notes et ordre de brassage des caracteres
	public void initValuesForNote(){
		// Note 1 takes blocks 18 to 34 and note 2 blocks 35 to 51, seventeen blocks each. The two
		// blocks before note 1 (16 and 17) hold the note dates, and the first block of each note
		// holds its password, as read by the reading constructor.
		Constant.SIZE_LIMIT_NOTE = 66;
		Constant.START_BLOCK_NOTE1 = 18;
		Constant.END_BLOCK_NOTE1 = 34;
		
		Constant.START_BLOCK_NOTE2 = 35;
		Constant.END_BLOCK_NOTE2 = 51;
		// la case 38 reste a 0
		Constant.reorderNote = new int[Constant.SIZE_LIMIT_NOTE];
		// The array is sized from SIZE_LIMIT_NOTE and is reallocated on every call, replacing any
		// earlier table. The reading constructor passes this single array to the readers of both
		// note 1 and note 2.
		Constant.reorderNote[0] = 5;
		Constant.reorderNote[1] = 3;
		Constant.reorderNote[2] = 62;
		Constant.reorderNote[3] = 27;
		Constant.reorderNote[4] = 44;
		Constant.reorderNote[5] = 19;
		Constant.reorderNote[6] = 7;
		Constant.reorderNote[7] = 65;
		Constant.reorderNote[8] = 46;
		Constant.reorderNote[9] = 52;
		Constant.reorderNote[10] = 18;
		Constant.reorderNote[11] = 13;
		Constant.reorderNote[12] = 6;
		Constant.reorderNote[13] = 29;
		Constant.reorderNote[14] = 11;
		Constant.reorderNote[15] = 35;
		Constant.reorderNote[16] = 59;
		Constant.reorderNote[17] = 26;
		Constant.reorderNote[18] = 1;
		Constant.reorderNote[19] = 2;
		Constant.reorderNote[20] = 49;
		Constant.reorderNote[21] = 28;
		Constant.reorderNote[22] = 31;
		Constant.reorderNote[23] = 39;
		Constant.reorderNote[24] = 40;
		Constant.reorderNote[25] = 36;
		Constant.reorderNote[26] = 55;
		Constant.reorderNote[27] = 9;
		Constant.reorderNote[28] = 12;
		Constant.reorderNote[29] = 43;
		Constant.reorderNote[30] = 17;
		Constant.reorderNote[31] = 47;
		Constant.reorderNote[32] = 54;
		Constant.reorderNote[33] = 8;
		Constant.reorderNote[34] = 63;
		Constant.reorderNote[35] = 33;
		Constant.reorderNote[36] = 34;
		Constant.reorderNote[37] = 48;
		Constant.reorderNote[39] = 16;
		Constant.reorderNote[40] = 15;
		Constant.reorderNote[41] = 56;
		Constant.reorderNote[42] = 60;
		Constant.reorderNote[43] = 4;
		Constant.reorderNote[44] = 32;
		Constant.reorderNote[45] = 25;
		Constant.reorderNote[46] = 24;
		Constant.reorderNote[47] = 37;
		Constant.reorderNote[48] = 58;
		Constant.reorderNote[49] = 64;
		Constant.reorderNote[50] = 51;
		Constant.reorderNote[51] = 14;
		Constant.reorderNote[52] = 21;
		Constant.reorderNote[53] = 45;
		Constant.reorderNote[54] = 23;
		Constant.reorderNote[55] = 10;
		Constant.reorderNote[56] = 22;
		Constant.reorderNote[57] = 53;
		Constant.reorderNote[58] = 38;
		Constant.reorderNote[59] = 41;
		Constant.reorderNote[60] = 57;
		Constant.reorderNote[61] = 50;
		Constant.reorderNote[62] = 42;
		Constant.reorderNote[63] = 20;
		Constant.reorderNote[64] = 61;
		Constant.reorderNote[65] = 30;
	}
	
	// ---- blocs de l'extension des notes et ordre de brassage
	public void initValuesForNoteExtention(){
		// The extension areas follow the notes directly: blocks 52 to 56 for note 1 and 57 to 61
		// for note 2, five blocks each. They are read only when the tag reports version 14.
		Constant.SIZE_LIMIT_NOTE_EXTENSION = 20;
		Constant.START_BLOCK_NOTE1_EXTENSION = 52;
		Constant.END_BLOCK_NOTE1_EXTENSION = 56;
		
		Constant.START_BLOCK_NOTE2_EXTENSION = 57;
		Constant.END_BLOCK_NOTE2_EXTENSION = 61;
		
		// Twenty entries, matching SIZE_LIMIT_NOTE_EXTENSION; the literal's length is not derived
		// from that field, so the two are kept equal by hand.
		Constant.Extension_reorderNote = new int[]{85,84,78,67,83,79,69,70,66,82,72,74,73,77,68,80,81,71,76,75};
	}

	
	/**
	 * Constructor : ecriture des notes 1 et 2
	 * @param mTag : Tag
	 * @param uid : identifiant du tag
	 * @param note1 : String note 1
	 * @param note2 : String note 2
	 * @param pass1 : password note 1 (tag)
	 * @param pass2 : password note 2 (tag)
	 * @param pass1New : nouveau password note 1
	 * @param pass2New : nouveau password note 2
	 */
	public MemoryType_M11_M12_V13_V14(
			NfcV mTag,byte[] uid, String note1, String note2,
			String pass1,String pass2,
			String pass1New,String pass2New){
		
		// No zone layout is loaded in this constructor; only the note layout is set, and only
		// after blocks 0 and 1 have been read.
		setUidByte(uid);
		
		// Both flags are already true when verifAndWriteNote runs at the end of this constructor.
		setPasswordNote1Note2(true);
		setReorderNote1Note2(true);
		/** On change de tag */
		this.mTag = mTag;
		
		/** 0 error */
		this.errorIOTAG=0;// aucune error
		
		// System config zone
        // versionTag
		data = getBlockNumber(0);
		// Bytes 1 and 2 of block 0 are taken in reverse order, so byte 2 is the high part of the
		// base-16 value. For example, byte 1 = 0x0E and byte 2 = 0x00 give 14, the version the
		// reading constructor tests for extended notes.
		String myFrag = MemoryType.toHexadecimal(new byte[]{data[2],data[1]});
		setVersionTag(Integer.parseInt(myFrag,16));
        
		// integrationType
		data = getBlockNumber(1);
		myFrag = MemoryType.toHexadecimal(new byte[]{data[2],data[1]});
		int integrationTypeValue = Integer.parseInt(myFrag,16);
		// A code past the end of INTEGRATION_TYPES falls back to entry 0 instead of throwing
		// ArrayIndexOutOfBoundsException. For example, with three entries a stored 5 yields
		// INTEGRATION_TYPES[0].
		if(integrationTypeValue >= Constant.INTEGRATION_TYPES.length){
			integrationTypeValue=0;
		}
		setIntegrationType(Constant.INTEGRATION_TYPES[integrationTypeValue]);

		
		// The note layout and both reorder tables are in Constant before verifAndWriteNote
		// receives the current and new passwords of both notes.
		initValuesForNote();
        initValuesForNoteExtention();
		verifAndWriteNote(note1, note2,pass1, pass2,pass1New, pass2New);
		
	}

	/**
	 * Constructor : ecriture d'une zone d'enregistrement
	 * @param mTag : Tag
	 * @param uid : identifiant du tag
	 * @param fabricant : String fabricant
	 * @param numlot : String n lotto 8Char
	 * @param date : String Date 6Char
	 * @param materiau : String materiau 3Char
	 * @param type : String type 3Char
	 * @param size : String size 4Char
	 * @param index : String index 3Char
	 * @param zoneEnregsitrement : String choix zone enregistrement (1 ou 2 ou 3)
	 */
	public MemoryType_M11_M12_V13_V14(
			NfcV mTag,byte[] uid, 
			String fabricant,
			String numlot,
			String date,
			String materiau,
			String type,
			String size,
			String index,
			String zoneEnregsitrement){
		
		
		setUidByte(uid);
		
		/** On choisit la zone de memoire où ecrire 1, 2 ou 3 (1 par defaut) */
		if(zoneEnregsitrement.equals("3")){
			// Only "3" and "2" pick zones 3 and 2; every other string, "1" included, selects zone
			// 1. A null argument throws NullPointerException at the first equals call, before any
			// block is read.
			initValuesZoneTROIS();
		}else if(zoneEnregsitrement.equals("2")){
			initValuesZoneDEUX();
		}else{
			initValuesZoneUN();
		}
		
		/** On change de tag */
		this.mTag = mTag;
		
		/** 0 error */
		this.errorIOTAG=0;// aucune error
		
		String myFrag;

		// System config zone
        // versionTag
		data = getBlockNumber(0);
		// Same block 0 and block 1 decoding as the note constructor, so version and integration
		// type are set before verifAndWriteTAG_V13V14 runs.
		myFrag = MemoryType.toHexadecimal(new byte[]{data[2],data[1]});
		setVersionTag(Integer.parseInt(myFrag,16));
		
		// integrationType
		data = getBlockNumber(1);
		myFrag = MemoryType.toHexadecimal(new byte[]{data[2],data[1]});
		int integrationTypeValue = Integer.parseInt(myFrag,16);
		if(integrationTypeValue >= Constant.INTEGRATION_TYPES.length){
			integrationTypeValue=0;
		}
		// By this point the start/end block fields of the chosen zone are in Constant, and the
		// zone string is also passed on to the write.
		setIntegrationType(Constant.INTEGRATION_TYPES[integrationTypeValue]);
		
		//  Ok je peux proceder à la vérification de l'indentité du tag et de l'enregitrement
		verifAndWriteTAG_V13V14(fabricant, 
				numlot, 
				date, 
				materiau,
				type, 
				size, 
				index,
				zoneEnregsitrement);
		
	}

	/**
	 * Constructor : lecture complete du tag
	 */
	public MemoryType_M11_M12_V13_V14(NfcV mTag,byte[] uid, Context context) {
		//Identifiant
		setUidByte(uid);
		
		// All three zone methods run, each overwriting the last, so Constant ends with zone 3. The
		// decoding below uses literal block numbers 4 to 15 and does not read these fields.
		initValuesZoneUN();
		initValuesZoneDEUX();
		initValuesZoneTROIS();
		
		initValuesForNote();
        initValuesForNoteExtention();
		setPasswordNote1Note2(true);
		setReorderNote1Note2(true);
		// The instance is not stored; it is built from the Context before any of the
		// ReadScanCodBar16 static decoders below are called.
		new ReadScanCodBar16(context);

		// on intègre le tag
		this.mTag = mTag;
		
		/** 0 error */
		errorIOTAG=0;// aucune error
		
		String myFrag;
		
		// versionTag
		data = getBlockNumber(0);
		myFrag = MemoryType.toHexadecimal(new byte[]{data[2],data[1]});
		setVersionTag(Integer.parseInt(myFrag,16));
		//log
		Log.d("TAG_LECTURE", "versionTag : "+getVersionTag()); 
		
		// eidOK  
		myFrag = MemoryType.toHexadecimal(new byte[]{data[4],data[3]});
		// Bytes 3 and 4 of block 0, byte 4 high, must equal decimal 20 (0x0014) to set eidOK. Any
		// other value leaves the field as it was, because nothing here sets it to false.
		if(Integer.parseInt(myFrag,16) == 20){
			eidOK = true;
		}
		//log
		Log.d("TAG_LECTURE", "eidOK : "+ eidOK); 
		
		
		// integrationType
		data = getBlockNumber(1);
		myFrag = MemoryType.toHexadecimal(new byte[]{data[2],data[1]});
		int integrationTypeValue = Integer.parseInt(myFrag,16);
    	if(integrationTypeValue >= Constant.INTEGRATION_TYPES.length){
    		integrationTypeValue=0;
    	}
		setIntegrationType(Constant.INTEGRATION_TYPES[integrationTypeValue]);
		//log
		Log.d("TAG_LECTURE", "integrationType : "+getIntegrationType()); 
		
		
		// application
		myFrag = MemoryType.toHexadecimal(new byte[]{data[4],data[3]});
		int applicationsValue = Integer.parseInt(myFrag,16);
    	// Unlike integration type, an out-of-range application code maps to the last entry of
    	// APPLICATIONS, not the first.
    	if(applicationsValue >= Constant.APPLICATIONS.length){
    		applicationsValue=Constant.APPLICATIONS.length -1;
    	}
		setApplication(Constant.APPLICATIONS[applicationsValue]);
		//log
		Log.d("TAG_LECTURE", "application : "+getApplication()); 
		
		// tracabiliteActivee
		data = getBlockNumber(2);
		// Only byte 1 of block 2 is used, so the value parsed from two hex digits ranges from 0 to
		// 255.
		myFrag = MemoryType.toHexadecimal(new byte[]{data[1]});
		setTracabiliteActivee(Integer.parseInt(myFrag,16));
		//log
		Log.d("TAG_LECTURE", "tracabiliteActivee :"+getTracabiliteActivee()); 
		
		////////////// ZONE 1 /////////
		// données en HEX 
		byte[] block4 = getBlockNumber(4);
		byte[] block5 = getBlockNumber(5);
		byte[] block6 = getBlockNumber(6);
		
		// fabricant
		String codeHex = MemoryType.toHexadecimal(new byte[]{block4[2],block4[1]});
		// The manufacturer code is bytes 1 and 2 of block 4, byte 2 first, which matches the zone
		// 1 fabricant block of 4.
		setFabricant_V13_14(ReadScanCodBar16.getFabricant(codeHex));
		//log
		Log.d("TAG_LECTURE", "fabricant_V13_14: "+getFabricant_V13_14()); 
		

		// numlot
		String bytesNumLot = MemoryType.toHexadecimal(new byte[]{block5[2],block5[1]})+
								MemoryType.toHexadecimal(new byte[]{block4[4],block4[3]});
		// Numlot spans two blocks: bytes 2 and 1 of block 5 come before bytes 4 and 3 of block 4.
		// The later block therefore supplies the high half of the 4-byte hex string passed to
		// getNumLot.
		setNumlot_V13_14(ReadScanCodBar16.getNumLot(bytesNumLot));
		//log
		Log.d("TAG_LECTURE", "numlot_V13_14: "+getNumlot_V13_14());
		
		// date expriation
		String dateExp = MemoryType.toHexadecimal(new byte[]{block6[1]})+
				MemoryType.toHexadecimal(new byte[]{block5[4],block5[3]});
		// The date string is three bytes: byte 1 of block 6 first, then bytes 4 and 3 of block 5,
		// again putting the later block's byte in front.
		setDate_V13_14(ReadScanCodBar16.getDate(dateExp));
		//log
		Log.d("TAG_LECTURE", "date_V13_14: "+getDate_V13_14());
		
		
		// materiau_V13_14
		codeHex = MemoryType.toHexadecimal(new byte[]{block6[2]});
		// Materiau uses byte 2 alone and type uses bytes 4 and 3 of the same block 6, which is why
		// zone 1 places both fields in block 6.
		setMateriau_V13_14(ReadScanCodBar16.getMateriau(codeHex));
		//log
		Log.d("TAG_LECTURE", "materiau_V13_14: "+getMateriau_V13_14());
		
		// type_V13_14
		codeHex = MemoryType.toHexadecimal(new byte[]{block6[4],block6[3]});
		setType_V13_14(ReadScanCodBar16.getType(codeHex));
		//log
		Log.d("TAG_LECTURE", "type_V13_14: "+getType_V13_14());
		
		
	    //  size_V13_14
		// octets 1,2,3 : size, octet 4 : index
		byte[] block7 = getBlockNumber(7);
		// Size takes three bytes in reverse order (3, 2, 1), leaving byte 4 for the index decoded
		// next.
		codeHex = MemoryType.toHexadecimal(new byte[]{block7[3],block7[2],block7[1]});
		setSize_V13_14(ReadScanCodBar16.getSize(codeHex));
		//log
		Log.d("TAG_LECTURE", "size_V13_14: "+getSize_V13_14());
		
	    //  index_V13_14
		// Index (octet 4)
		codeHex = MemoryType.toHexadecimal(new byte[]{block7[4]});
		setIndex_V13_14(ReadScanCodBar16.getIndex(codeHex));
		//log
		Log.d("TAG_LECTURE", "index_V13_14: "+getIndex_V13_14());

		
		////////////// ZONE 2 /////////
		// données en HEX 
		byte[] block8 = getBlockNumber(8);
		byte[] block9 = getBlockNumber(9);
		byte[] block10 = getBlockNumber(10);
		
		// fabricant
		 codeHex = MemoryType.toHexadecimal(new byte[]{block8[2],block8[1]});
		// Zone 2 repeats the zone 1 byte layout with every block number raised by 4, so any change
		// to zone 1 decoding needs the same change here and in zone 3.
		setFabricant2_V13_14(ReadScanCodBar16.getFabricant(codeHex));
		//log
		Log.d("TAG_LECTURE", "fabricant2_V13_14: "+getFabricant2_V13_14());
		
		
		// numlot
		 bytesNumLot = MemoryType.toHexadecimal(new byte[]{block9[2],block9[1]})+
								MemoryType.toHexadecimal(new byte[]{block8[4],block8[3]});
		setNumlot2_V13_14(ReadScanCodBar16.getNumLot(bytesNumLot));
		//log
		Log.d("TAG_LECTURE", "numlot2_V13_14: "+getNumlot2_V13_14());
			
		// date expriation
		 dateExp = MemoryType.toHexadecimal(new byte[]{block10[1]})+
				MemoryType.toHexadecimal(new byte[]{block9[4],block9[3]});
		setDate2_V13_14(ReadScanCodBar16.getDate(dateExp));
		//log
		Log.d("TAG_LECTURE", "date2_V13_14: "+getDate2_V13_14());
			
		// materiau_V13_14
		codeHex = MemoryType.toHexadecimal(new byte[]{block10[2]});
		setMateriau2_V13_14(ReadScanCodBar16.getMateriau(codeHex));
		//log
		Log.d("TAG_LECTURE", "Materiau2_V13_14: "+getMateriau2_V13_14());
		
		// type_V13_14
		 codeHex = MemoryType.toHexadecimal(new byte[]{block10[4],block10[3]});
		setType2_V13_14(ReadScanCodBar16.getType(codeHex));
		//log
		Log.d("TAG_LECTURE", "type2_V13_14: "+getType2_V13_14());
			
			
	    //  size_V13_14
		// octets 1,2,3 : size, octet 4 : index
		byte[] block11 = getBlockNumber(11);
		codeHex = MemoryType.toHexadecimal(new byte[]{block11[3],block11[2],block11[1]});
		setSize2_V13_14(ReadScanCodBar16.getSize(codeHex));
		//log
		Log.d("TAG_LECTURE", "size2_V13_14: "+getSize2_V13_14());
			
	    //  index_V13_14
		// Index (octet 4)
		codeHex = MemoryType.toHexadecimal(new byte[]{block11[4]});
		setIndex2_V13_14(ReadScanCodBar16.getIndex(codeHex));
		//log
		Log.d("TAG_LECTURE", "index2: "+getIndex2_V13_14());

		
		////////////// ZONE 3 /////////
		// données en HEX 
		byte[] block12 = getBlockNumber(12);
		byte[] block13 = getBlockNumber(13);
		byte[] block14 = getBlockNumber(14);
		
		// fabricant
		 codeHex = MemoryType.toHexadecimal(new byte[]{block12[2],block12[1]});
		// Zone 3 uses the same layout raised by 8 blocks, covering blocks 12 to 15.
		setFabricant3_V13_14(ReadScanCodBar16.getFabricant(codeHex));
		//log
		Log.d("TAG_LECTURE", "fabricant3_V13_14: "+getFabricant3_V13_14());
		
		
		// numlot
		 bytesNumLot = MemoryType.toHexadecimal(new byte[]{block13[2],block13[1]})+
								MemoryType.toHexadecimal(new byte[]{block12[4],block12[3]});
		setNumlot3_V13_14(ReadScanCodBar16.getNumLot(bytesNumLot));
		//log
		Log.d("TAG_LECTURE", "numlot3_V13_14: "+getNumlot3_V13_14());
			
		// date expriation
		 dateExp = MemoryType.toHexadecimal(new byte[]{block14[1]})+
				MemoryType.toHexadecimal(new byte[]{block13[4],block13[3]});
		setDate3_V13_14(ReadScanCodBar16.getDate(dateExp));
		//log
		Log.d("TAG_LECTURE", "date3_V13_14: "+getDate3_V13_14());
			
		// materiau_V13_14
		codeHex = MemoryType.toHexadecimal(new byte[]{block14[2]});
		setMateriau3_V13_14(ReadScanCodBar16.getMateriau(codeHex));
		//log
		Log.d("TAG_LECTURE", "Materiau3_V13_14: "+getMateriau3_V13_14());
		
		// type_V13_14
		 codeHex = MemoryType.toHexadecimal(new byte[]{block14[4],block14[3]});
		setType3_V13_14(ReadScanCodBar16.getType(codeHex));
		//log
		Log.d("TAG_LECTURE", "type3_V13_14: "+getType3_V13_14());
			
			
	    //  size_V13_14
		// octets 1,2,3 : size, octet 4 : index
		byte[] block15 = getBlockNumber(15);
		codeHex = MemoryType.toHexadecimal(new byte[]{block15[3],block15[2],block15[1]});
		setSize3_V13_14(ReadScanCodBar16.getSize(codeHex));
		//log
		Log.d("TAG_LECTURE", "size3_V13_14: "+getSize3_V13_14());
			
	    //  index_V13_14
		// Index (octet 4)
		codeHex = MemoryType.toHexadecimal(new byte[]{block15[4]});
		setIndex3_V13_14(ReadScanCodBar16.getIndex(codeHex));
		//log
		Log.d("TAG_LECTURE", "index3_V13_14: "+getIndex3_V13_14());
		
		
		////////// NOTE //////////
        Log.d("TAG_LECTURE_NOTE","-------- DEBUT LECTURE NOTE M9-V11 --------"); 
        
        // date note 1 : deux blocs avant le debut de la note 1
        byte[] blockDateNote1 = getBlockNumber(Constant.START_BLOCK_NOTE1-2);
        // The date block sits two blocks before START_BLOCK_NOTE1, which is block 16 when that
        // constant is 18. Its four bytes are reversed so that byte 4 is the high part.
        String tempDateNote = toHexadecimal(new byte[]{blockDateNote1[4],blockDateNote1[3],blockDateNote1[2],blockDateNote1[1]});
        // Long.parseLong is used because four bytes can exceed Integer.MAX_VALUE: for 0xFFFFFFFF,
        // Integer.parseInt would throw, while this gives 4294967295, stored as a decimal string.
        setDateNote1(Long.parseLong(tempDateNote,16)+"");
        Log.d("TAG_LECTURE_NOTE","getDateNote1():"+getDateNote1());
        

        // date note 2 : bloc juste avant le debut de la note 1
        blockDateNote1 = getBlockNumber(Constant.START_BLOCK_NOTE1-1);
        // Note 2's date block is START_BLOCK_NOTE1 minus 1, block 17 here; it is anchored on note
        // 1's start, not on START_BLOCK_NOTE2.
        tempDateNote = toHexadecimal(new byte[]{blockDateNote1[4],blockDateNote1[3],blockDateNote1[2],blockDateNote1[1]});
        setDateNote2(Long.parseLong(tempDateNote,16)+"");
        Log.d("TAG_LECTURE_NOTE","getDateNote2():"+getDateNote2());
        

        // ------------------ PASSWORD_NOTE ---------------
        // Note1 : premier bloc de la note 1
        byte[] blockMDPnote1 = getBlockNumber(Constant.START_BLOCK_NOTE1);
        // The password is bytes 1 and 2 of the first note 1 block, byte 2 high, giving a value
        // from 0 to 65535.
        String hexaString = MemoryType.toHexadecimal(new byte[]{blockMDPnote1[2],blockMDPnote1[1]}) ; 
        setPasswordNote1(Integer.parseInt(hexaString,16));   
        Log.d("TAG_LECTURE_NOTE_PASSWORD","hexaString:"+hexaString+"||** PasswordNote1:"+ getPasswordNote1());
        
        // Note2 : premier bloc de la note 2
        byte[] blockMDPnote2 = getBlockNumber(Constant.START_BLOCK_NOTE2);
        // Note 2's password is read the same way from the first block of note 2, block 35.
        hexaString = MemoryType.toHexadecimal(new byte[]{blockMDPnote2[2],blockMDPnote2[1]}) ; 
        setPasswordNote2(Integer.parseInt(hexaString,16));  
        Log.d("TAG_LECTURE_NOTE_PASSWORD","hexaString:"+hexaString+"||** PasswordNote2:"+getPasswordNote2());
  
        // Note 1 (avec extension pour la version 14)
        if(getVersionTag() == 14){
        	// Version 14, as decoded from block 0, adds the extension blocks 52 to 61 and their
        	// 20-entry table. Any other version reads only the main note blocks with the 66-entry
        	// table.
        	lireNote1_WithExtension_UTF8(Constant.reorderNote,Constant.Extension_reorderNote);
        }else{
        	lireNote1_UTF8(Constant.reorderNote);
        }
        // Note 2 (avec extension pour la version 14)
        if(getVersionTag() == 14){
        	// Note 2 applies the same version test and receives the same shared reorder tables as
        	// note 1.
        	lireNote2_WithExtension_UTF8(Constant.reorderNote,Constant.Extension_reorderNote);
        }else{
        	lireNote2_UTF8(Constant.reorderNote);
        }

        
	}
	
}
