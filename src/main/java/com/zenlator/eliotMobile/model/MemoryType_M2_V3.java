/*
 * Reads and writes NFC-V tags of the layout with 78-character notes, which are read through a
 * position table. Blocks 0–8 are decoded exactly as in the other layout: values are built from
 * bytes 1–4 of each block, high byte first, and clamped into Constant lookup tables. This layout
 * adds two 32-bit note dates in the two blocks just before note 1. initValuesForNote sets static
 * Constant fields (block ranges, size limit and reorderNote) that the date, password and note
 * steps depend on, so each constructor calls it before those steps.
 */
package com.zenlator.eliotMobile.model;

import android.nfc.tech.NfcV;
import android.util.Log;

import com.zenlator.eliotMobile.util.Constant;

public class MemoryType_M2_V3 extends MemoryType{

	/**
	 * Note 1 covers blocks 12–31 and note 2 covers blocks 32–51, 20 blocks each, with a size limit
	 * of 78. reorderNote has 78 entries, one per note position, holding values from 0 to 77; the
	 * reading constructor passes it to lireNote1_UTF8 and lireNote2_UTF8.
	 */
	@Override
	public void initValuesForNote()
	{

		Constant.SIZE_LIMIT_NOTE=78;
		Constant.START_BLOCK_NOTE1 = 12;
		Constant.END_BLOCK_NOTE1 = 31;
		Constant.START_BLOCK_NOTE2 = 32;
		Constant.END_BLOCK_NOTE2 = 51;

		Constant.reorderNote= new int[]{
				19, 16, 72, 64, 13, 50,
				45, 30, 48, 4, 33,
				57, 55, 41, 15, 28,
				38, 22, 21, 24, 2,
				68, 14, 12, 25, 9,
				18, 20, 36, 11, 76, 65, 31,
				35, 67, 77, 1, 8,
				29, 61, 73, 27, 7,
				46, 42, 6, 75, 52,
				63, 53, 58, 40, 59,
				54, 51, 66, 34, 23,
				60, 71, 5, 74, 3, 70, 0, 56, 32,
				37, 10, 47, 43, 62,
				44, 69, 49, 26, 17,
				39};
	}

	//Écriture des notes
	public MemoryType_M2_V3(NfcV mTag, byte[] _uid, 
							String _note1,String _note2, String _mdp_note1, String _mdp_note2, 
							String _mdp_note1_New, String _mdp_note2_New)
	{
		// Unlike the other layout's write constructor, this one takes the version from block 0 of
		// the tag instead of from a parameter.
		setUidByte(_uid);
		setPasswordNote1Note2(true);
		setReorderNote1Note2(true);
		this.mTag=mTag;
		errorIOTAG=0;
		data = getBlockNumber(0);
		String hexaString=toHexadecimal(new byte[]{data[2],
				data[1]});
		setVersionTag(Integer.parseInt(hexaString, 16));
		data=getBlockNumber(1);
		hexaString=toHexadecimal(new byte[]{data[2],data[1]});
		int integrationType=Integer.parseInt(hexaString, 16);
		// An integration code beyond the table falls back to entry 0 instead of throwing
		// ArrayIndexOutOfBoundsException.
		if (integrationType>=Constant.INTEGRATION_TYPES.length)
			integrationType=0;//type par défaut
		setIntegrationType(Constant.INTEGRATION_TYPES[integrationType]);
		// This sets the block ranges, size limit and reorderNote before verifAndWriteNote reads
		// them from Constant.
		initValuesForNote();
		verifAndWriteNote(_note1, _note2, _mdp_note1, _mdp_note2, _mdp_note1_New, _mdp_note2_New);
	}

	//Lecture du tag
	public MemoryType_M2_V3(NfcV mTag, byte[] _uid)
	{
		setUidByte(_uid);
		// initValuesForNote comes first because the date, password and note reads below find their
		// blocks through START_BLOCK_NOTE1/2 and use reorderNote.
		initValuesForNote();
		setPasswordNote1Note2(true);
		setReorderNote1Note2(true);
		this.mTag=mTag;
		errorIOTAG=0;
		data = getBlockNumber(0);
		String hexaString=toHexadecimal(new byte[]{data[2], data[1]});
		setVersionTag(Integer.parseInt(hexaString, 16));
		Log.d("lecture", "** versionTag : "+getVersionTag());
		hexaString=toHexadecimal(new byte[]{data[4],data[3]});
		// eidOK is set only when bytes 3–4 of block 0 read decimal 20 (hex 0014).
		if (Integer.parseInt(hexaString, 16)==20)
			eidOK=true;
		data=getBlockNumber(1);
		hexaString=toHexadecimal(new byte[]{data[2],data[1]});
		Log.d("hexaString",""+ "** hexaString : "+hexaString);
		int integrationType=Integer.parseInt(hexaString, 16);
		Log.d("hexaString",""+ "** integrationType : "+integrationType);
		if (integrationType>=Constant.INTEGRATION_TYPES.length) 
			integrationType=0;//type par défaut
		setIntegrationType(Constant.INTEGRATION_TYPES[integrationType]);
		Log.d("lecture", "** integrationType : "+getIntegrationType());
		hexaString=toHexadecimal(new byte[]{data[4],data[3]});
		int app = Integer.parseInt(hexaString, 16);
		// An out-of-range application code is clamped to the last table entry, while the other
		// lookups fall back to entry 0.
		if (app>=Constant.APPLICATIONS.length) app = Constant.APPLICATIONS.length - 1;
		setApplication(Constant.APPLICATIONS[app]);
		Log.d("lecture", "** application : "+getApplication());

		data=getBlockNumber(2);
		hexaString=toHexadecimal(new byte[]{data[2],data[1]});
		int materiau=Integer.parseInt(hexaString, 16);
		if (materiau>=Constant.MATERRIAUX.length) materiau=0;
		setMateriau(Constant.MATERRIAUX[materiau]);
		Log.d("lecture", "** materiaux : "+getMateriau());
		hexaString=toHexadecimal(new byte[]{data[4],data[3]});
		setDiametre(Integer.parseInt(hexaString, 16));
		Log.d("lecture", "** diametre : "+getDiametre());
		data=getBlockNumber(3);
		hexaString=toHexadecimal(new byte[]{data[1]});
		setTracabiliteActivee(Integer.parseInt(hexaString, 16));
		Log.d("lecture", "** tracabiliteActivee : "+getTracabiliteActivee());
		hexaString=toHexadecimal(new byte[]{data[3],data[2]});
		setFabricant(""+Integer.parseInt(hexaString, 16));
		Log.d("lecture", "** fabricant : "+getFabricant());
		hexaString=toHexadecimal(new byte[]{data[4]});
		int typeTube_fromMemory = Integer.parseInt(hexaString, 16); //Type de tube en mémoire
		int typeTube;              //Type de tube affiché
		// Stored values 0 and 1 both show as TYPE_TUBE[0], and a stored 3 shows as TYPE_TUBE[2].
		// The check after this catches values larger than the table.
		if (typeTube_fromMemory == 0)
			typeTube = 0;
		else
			typeTube = typeTube_fromMemory - 1;
		if (typeTube>=Constant.TYPE_TUBE.length) typeTube=0;

		setComposant(Constant.TYPE_TUBE[typeTube]);
		Log.d("lecture", "** Composant : "+getComposant());
		byte[] data4=getBlockNumber(4);
		byte[] data5=getBlockNumber(5);
		byte[] data6=getBlockNumber(6);
		hexaString=toHexadecimal(new byte[]{data4[1]});
		setAutre1(Integer.parseInt(hexaString, 16));
		Log.d("lecture", "** autre1 : "+getAutre1());
		hexaString=toHexadecimal(new byte[]{data4[2]});	
		setAutre2(Integer.parseInt(hexaString, 16));
		Log.d("lecture", "** autre2 : "+getAutre2());
		// The lot number takes bytes 3–4 of block 4 as its low half and bytes 1–2 of block 5 as
		// its high half. It is parsed as a long because four bytes can exceed Integer.MAX_VALUE.
		hexaString=toHexadecimal(new byte[]{data5[2],data5[1],data4[4],data4[3]});
		setNumLot(""+Long.parseLong(hexaString, 16));
		Log.d("lecture", "** numeroLotTube : "+getNumLot());
		hexaString=toHexadecimal(new byte[]{data5[3]});
		int sdr=Integer.parseInt(hexaString, 16);
		if (sdr>=Constant.SDR.length) sdr=0;
		setSDR(Constant.SDR[sdr]);
		Log.d("lecture", "** SDR : "+getSDR());
		// data5[4] is the low byte and data6[1] the high byte of this two-block value.
		hexaString=toHexadecimal(new byte[]{data6[1],data5[4]});
		setCodeMatiere(""+Integer.parseInt(hexaString, 16));
		Log.d("lecture", "** codeMatiere : "+getCodeMatiere());
		hexaString=toHexadecimal(new byte[]{data6[2]});
		int etat = Integer.parseInt(hexaString, 16);
		if (etat>=Constant.ETAT_MATIERE.length) etat=0;

		setEtatMatiere(Constant.ETAT_MATIERE[etat]);
		Log.d("lecture", "** etatMatiere : "+getEtatMatiere());	
		hexaString=toHexadecimal(new byte[]{data6[3]});
		int desi = Integer.parseInt(hexaString, 16);
		if (desi>=Constant.DESIGNATION_PE.length) desi=0;
		setDesignationMatiere(Constant.DESIGNATION_PE[desi]);	
		Log.d("lecture", "** designationMatiere : "+getDesignationMatiere());
		hexaString=toHexadecimal(new byte[]{data6[4]});
		int mfr = Integer.parseInt(hexaString, 16);
		if (mfr>=Constant.MFR.length) mfr=0;
		setMFR(Constant.MFR[mfr]);
		Log.d("lecture", "** MFR : "+getMFR());
		byte[] data7 = getBlockNumber(7);
		byte[] data8 = getBlockNumber(8);
		hexaString=toHexadecimal(new byte[]{data7[1]});
		setControle(Integer.parseInt(hexaString, 16));
		Log.d("lecture", "** controle :" +getControle());	
		// Five bytes across blocks 7 and 8 (up to 40 bits) need Long.parseLong; data7[2] is the
		// least significant byte.
		hexaString=toHexadecimal(new byte[]{data8[2],data8[1],data7[4],data7[3],data7[2]});
		setLotMatierePremiere(""+Long.parseLong(hexaString, 16));
		Log.d("lecture", "** lotMatierePremiere : "+getLotMatierePremiere());
		hexaString=toHexadecimal(new byte[]{data8[4],data8[3]});
		setNumeroIncrement(""+ Integer.parseInt(hexaString, 16));
		Log.d("lecture", "** numeroIncrement : "+ getNumeroIncrement());	

		//Dates de modification des notes
		byte[] data_date_note1 = getBlockNumber(Constant.START_BLOCK_NOTE1-2);
		hexaString=toHexadecimal(new byte[]{data_date_note1[4],data_date_note1[3],data_date_note1[2],data_date_note1[1]});
		setDateNote1(""+ Long.parseLong(hexaString, 16));

		byte[] data_date_note2 = getBlockNumber(Constant.START_BLOCK_NOTE1-1);
		hexaString=toHexadecimal(new byte[]{data_date_note2[4],data_date_note2[3],data_date_note2[2],data_date_note2[1]});
		setDateNote2(""+ Long.parseLong(hexaString, 16));


		//Lecture mot de passe NOTE1
		byte[] data_MDP_note1 = getBlockNumber(Constant.START_BLOCK_NOTE1);
		// The password is the 16-bit value in bytes 1–2 of the first block of each note region.
		hexaString=toHexadecimal(new byte[]{data_MDP_note1[2],data_MDP_note1[1]});
		setPasswordNote1(Integer.parseInt(hexaString, 16));
		Log.d("LECTURE_NOTE_PASSWORD","** PasswordNote1 lu");
		//Lecture mot de passe NOTE2
		byte[] data_MDP_note2 = getBlockNumber(Constant.START_BLOCK_NOTE2);
		hexaString=toHexadecimal(new byte[]{data_MDP_note2[2],data_MDP_note2[1]});
		setPasswordNote2(Integer.parseInt(hexaString, 16));
		Log.d("LECTURE_NOTE_PASSWORD","** PasswordNote2 lu");

		//Lecture de la note 1
		lireNote1_UTF8(Constant.reorderNote);

		//Lecture de la note 2
		lireNote2_UTF8(Constant.reorderNote);

	}

}
