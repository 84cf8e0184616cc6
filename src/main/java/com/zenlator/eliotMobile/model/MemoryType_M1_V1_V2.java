/*
 * Decodes an NFC-V tag of this memory layout. It reads fixed-position blocks through
 * getBlockNumber and turns bytes 1–4 of each block into numbers, or into indices for Constant
 * lookup tables. The reading constructor walks blocks 0 to 8 for identity and traceability fields,
 * then reads the note passwords and note text. The writing constructor reads only block 1 before
 * handing the notes to verifAndWriteNote. Both rely on initValuesForNote first writing the note
 * layout into static Constant fields, which every layout class shares, so the fields hold whatever
 * the last caller set.
 */
package com.zenlator.eliotMobile.model;

import android.nfc.tech.NfcV;
import android.util.Log;

import com.zenlator.eliotMobile.util.Constant;

public class MemoryType_M1_V1_V2 extends MemoryType {

	/**
	 * Note 1 spans blocks 9–24 (16 blocks) and note 2 spans blocks 25–39 (15 blocks), with a note
	 * size limit of 62. Because these are static fields, a later call from another layout class
	 * overwrites them.
	 */
	@Override
	public void initValuesForNote() 
	{
		Constant.SIZE_LIMIT_NOTE=62;
		Constant.START_BLOCK_NOTE1=9;
		Constant.END_BLOCK_NOTE1=24;
		Constant.START_BLOCK_NOTE2=25;
		Constant.END_BLOCK_NOTE2=39;
	}
	
	//Écriture des notes
	public MemoryType_M1_V1_V2(NfcV mTag,byte[] _uid,int _versionTag,String _note1,String _note2, 
			String _mdp_note1, String _mdp_note2, String _mdp_note1_New, String _mdp_note2_New)
	{
		// On the write path the version comes from the caller, not from block 0, and block 1 is
		// the only block read before writing.
		setUidByte(_uid);
		setVersionTag(_versionTag);
		setPasswordNote1Note2(true);
		setReorderNote1Note2(false);
		//Le bloc 1 est le type d'intégration
		this.mTag=mTag;
		errorIOTAG=0;
		data=getBlockNumber(1);
		// The two bytes are passed high byte first, so data[2] gives the leading hex digits; for
		// example data[1]=0x03 and data[2]=0x00 give "0003", which is 3.
		String hexaString=toHexadecimal(new byte[]{data[2],data[1]});
		int integrationType=Integer.parseInt(hexaString, 16);
		// An out-of-range code falls back to entry 0 instead of indexing past the table.
		if (integrationType>=Constant.INTEGRATION_TYPES.length)
			integrationType=0;
		setIntegrationType(Constant.INTEGRATION_TYPES[integrationType]);
		// This must run before verifAndWriteNote so the write uses this layout's blocks and size
		// limit rather than values left by another class.
		initValuesForNote();
		verifAndWriteNote(_note1, _note2, _mdp_note1,_mdp_note2,_mdp_note1_New,_mdp_note2_New);
	}
	
	//Lecture du tag
	public MemoryType_M1_V1_V2(NfcV mTag,byte[] _uid,int _versionTag) {
		
		// The _versionTag stored here is replaced by the value read from block 0 below.
		// initValuesForNote runs early because the password and note reads at the end locate their
		// blocks through START_BLOCK_NOTE1/2.
		setUidByte(_uid);
		setVersionTag(_versionTag);
		initValuesForNote();
		setPasswordNote1Note2(true);
		setReorderNote1Note2(false);
		this.mTag=mTag;
		errorIOTAG=0;
		data=getBlockNumber(0);

		//Lecture version du tag
		String hexaString=toHexadecimal(new byte[]{data[2],data[1]});
		setVersionTag(Integer.parseInt(hexaString, 16));
		Log.d("MemoryType1", "CONSTRECTEUR >** versionTag: "+getVersionTag());
		hexaString=toHexadecimal(new byte[]{data[4],data[3]});
		// eidOK is set only when bytes 3–4 of block 0 equal decimal 20 (hex 0014).
		if (Integer.parseInt(hexaString, 16)==20)
			eidOK=true;

		data=getBlockNumber(1);
		hexaString=toHexadecimal(new byte[]{data[2],data[1]});
		Log.d("hexaString",""+ "** hexaString : "+hexaString);
		int integrationType=Integer.parseInt(hexaString, 16);
		Log.d("hexaString",""+ "** integrationType : "+integrationType);
		if (integrationType>=Constant.INTEGRATION_TYPES.length)
			integrationType=0;
		setIntegrationType(Constant.INTEGRATION_TYPES[integrationType]);
		Log.d("MemoryType1", "CONSTRECTEUR >** integrationType: " + getIntegrationType());

		//Lecture application
		hexaString=toHexadecimal(new byte[]{data[4],data[3]});
		int app = Integer.parseInt(hexaString, 16);
		// Unlike the other lookups, an out-of-range application code maps to the last entry, not
		// entry 0.
		if (app>=Constant.APPLICATIONS.length) app = Constant.APPLICATIONS.length - 1;
		setApplication(Constant.APPLICATIONS[app]);
		Log.d("MemoryType1", "CONSTRECTEUR >** application: " + getApplication());

		//Lecture materiau
		data=getBlockNumber(2);
		hexaString=toHexadecimal(new byte[]{data[2],data[1]});
		int materiau=Integer.parseInt(hexaString, 16);
		if (materiau>=Constant.MATERRIAUX.length) materiau=0;
		setMateriau(Constant.MATERRIAUX[materiau]);
		Log.d("MemoryType1", "CONSTRECTEUR >** materiaux: " + getMateriau());

		//Lecture diamètre extérieur
		hexaString=toHexadecimal(new byte[]{data[4],data[3]});
		setDiametre(Integer.parseInt(hexaString, 16));
		Log.d("MemoryType1", "CONSTRECTEUR >** diametre: " + getDiametre());

		//Lecture données fabricant
		data=getBlockNumber(3);
		hexaString=toHexadecimal(new byte[]{data[1]});
		setTracabiliteActivee(Integer.parseInt(hexaString, 16));
		Log.d("MemoryType1", "CONSTRECTEUR >** tracabiliteActivee: " + getTracabiliteActivee());
		hexaString=toHexadecimal(new byte[]{data[3],data[2]});
		setFabricant(""+Integer.parseInt(hexaString, 16));
		Log.d("MemoryType1", "CONSTRECTEUR >** fabricant: " + getFabricant());
		hexaString=toHexadecimal(new byte[]{data[4]});
		int typeTube_fromMemory = Integer.parseInt(hexaString, 16);
		int typeTube;
		// Stored values 0 and 1 both map to TYPE_TUBE[0], and a stored 3 maps to TYPE_TUBE[2]. The
		// range check that follows catches values past the end of the table.
		if (typeTube_fromMemory == 0)
			typeTube = 0;

		else
			typeTube = typeTube_fromMemory - 1;
		if (typeTube>=Constant.TYPE_TUBE.length) typeTube=0;

		setComposant(Constant.TYPE_TUBE[typeTube]);
		Log.d("MemoryType1", "CONSTRECTEUR >** getComposant(): " + getComposant());

		//Lecture tracabilité
		byte[] data4=getBlockNumber(4);
		byte[] data5=getBlockNumber(5);
		byte[] data6=getBlockNumber(6);
		hexaString=toHexadecimal(new byte[]{data4[1]});
		setAutre1(Integer.parseInt(hexaString, 16));
		Log.d("MemoryType1", "CONSTRECTEUR >** autre1: " + getAutre1());
		hexaString=toHexadecimal(new byte[]{data4[2]});
		setAutre2(Integer.parseInt(hexaString, 16));
		Log.d("MemoryType1", "CONSTRECTEUR >** autre2: " + getAutre2());
		// The lot number spans two blocks: bytes 3–4 of block 4 are the low half and bytes 1–2 of
		// block 5 the high half. Long.parseLong is needed because a 32-bit value such as FFFFFFFF
		// (4294967295) exceeds Integer.MAX_VALUE and parseInt would throw.
		hexaString=toHexadecimal(new byte[]{data5[2],data5[1],data4[4],data4[3]});
		setNumLot(""+Long.parseLong(hexaString, 16));
		Log.d("MemoryType1", "CONSTRECTEUR >** numeroLotTube: " + getNumLot());
		hexaString=toHexadecimal(new byte[]{data5[3]});
		int sdr=Integer.parseInt(hexaString, 16);
		if (sdr>=Constant.SDR.length) sdr=0;
		setSDR(Constant.SDR[sdr]);
		Log.d("MemoryType1", "CONSTRECTEUR >** SDR: " + getSDR());
		// This field also crosses blocks: data5[4] is the low byte and data6[1] the high byte.
		hexaString=toHexadecimal(new byte[]{data6[1],data5[4]});
		setCodeMatiere(""+Integer.parseInt(hexaString, 16));
		Log.d("MemoryType1", "CONSTRECTEUR >** codeMatiere: " + getCodeMatiere());
		hexaString=toHexadecimal(new byte[]{data6[2]});
		int etat = Integer.parseInt(hexaString, 16);
		if (etat>=Constant.ETAT_MATIERE.length) etat=0;
		setEtatMatiere(Constant.ETAT_MATIERE[etat]);
		Log.d("MemoryType1", "CONSTRECTEUR >** etatMatiere: " + getEtatMatiere());
		hexaString=toHexadecimal(new byte[]{data6[3]});
		int desi = Integer.parseInt(hexaString, 16);
		if (desi>=Constant.DESIGNATION_PE.length) desi=0;
		setDesignationMatiere(Constant.DESIGNATION_PE[desi]);
		Log.d("MemoryType1", "CONSTRECTEUR >** designationMatiere: " + getDesignationMatiere());
		hexaString=toHexadecimal(new byte[]{data6[4]});
		int mfr = Integer.parseInt(hexaString, 16);
		if (mfr>=Constant.MFR.length) mfr=0;
		setMFR(Constant.MFR[mfr]);
		Log.d("MemoryType1", "CONSTRECTEUR >** MFR: " + getMFR());

		//Lecture numéro lot tube et controle fabricant
		byte[] data7 = getBlockNumber(7);
		byte[] data8 = getBlockNumber(8);
		hexaString=toHexadecimal(new byte[]{data7[1]});
		setControle(Integer.parseInt(hexaString, 16));
		Log.d("MemoryType1", "CONSTRECTEUR >** controle: " + getControle());
		// Five bytes, up to 40 bits, come from blocks 7 and 8, so only a long can hold the value;
		// data7[2] is the least significant byte.
		hexaString=toHexadecimal(new byte[]{data8[2],data8[1],data7[4],data7[3],data7[2]});
		setLotMatierePremiere(""+Long.parseLong(hexaString, 16));
		Log.d("MemoryType1", "CONSTRECTEUR >** lotMatierePremiere: " + getLotMatierePremiere());
		hexaString=toHexadecimal(new byte[]{data8[4],data8[3]});
		setNumeroIncrement(""+Integer.parseInt(hexaString, 16));
		Log.d("MemoryType1", "CONSTRECTEUR >** numeroIncrement: " + getNumeroIncrement());

		//Lecture mot de passe NOTE1
		byte[] data_MDP_note1 = getBlockNumber(Constant.START_BLOCK_NOTE1);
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
