/*
 * Keeps the decoded fields of an NFC-V (ISO 15693) tag and moves them between the app and the
 * tag's 4-byte memory blocks. Every read goes through getBlockNumber, which sends an addressed
 * read carrying the 8-byte UID. Every write goes through writeBlock or writeHalfBlock, which send
 * WRITE SINGLE BLOCK. Note readers join consecutive blocks, skip two password bytes when
 * passwordNote1Note2 is set, undo a position permutation and decode the bytes. Note writers do the
 * reverse and, for listed versions, stamp a minute count just before note 1's blocks. mTag,
 * uidByte, versionTag and the two flags must be set before any tag access; errorIOTAG and the
 * errorPassword flags report failures to the caller.
 */
package com.zenlator.eliotMobile.model;

import android.nfc.tech.NfcV;
import android.util.Log;
import com.zenlator.eliotMobile.activity.MainActivity;
import com.zenlator.eliotMobile.activity.WriteActivity;
import com.zenlator.eliotMobile.util.Constant;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MemoryType {
	/**
	 * Tag handle shared by every read and write. getBlockNumber, writeBlock, writeHalfBlock and
	 * writeHalfNote2Block each connect it on demand when it is not connected, so it must be
	 * assigned before the first tag operation.
	 */
	protected NfcV   mTag;
	protected byte[] data;
	/**
	 * Tag UID. getBlockNumber copies its first 8 bytes into every addressed read command, so it
	 * must hold at least 8 bytes before any read.
	 */
	protected byte[] uidByte;
	boolean eidOK;
	
	//Version INTAG
	protected int    versionTag;
	
	//informations MAtiere
	protected String materiau;
	protected String SDR;
	protected String etatMatiere;
	protected String designationMatiere;
	protected String MFR;
	protected String codeMatiere;
	
	//informations Fabricant 
	protected String fabricant;
	protected String composant;
	
	// informations techniques
	protected String application;
	protected String integrationType;
	protected String codeGED;

   	//informations Authorisation Mofication
    protected boolean passwordNote1Note2 = false;
    /**
     * When true, note characters are stored in permuted order. Writers gather stored[i] =
     * plain[reorder[i]] and readers scatter plain[reorder[i]] = stored[i], so both sides must use
     * the same table. With {2, 0, 1}, "ABC" is stored as "CAB" and read back as "ABC".
     * passwordNote1Note2 likewise makes each note area begin with two password bytes.
     */
    protected boolean reorderNote1Note2 = false;

	//Informations Lot
	protected String numLot;
	protected String lotMatierePremiere;
	protected String numeroIncrement;
	protected String dateNote1;
	protected String dateNote2;
	
	//informations Note 1
    /**
     * note1 read from the tag
     */
	protected String note1;
	protected String note1Ext;

	/**
	 * Encoded password of note 1, either built by getEncodedIntPassword or read from the tag;
	 * writers store it in two bytes, low byte first. A value of 0 means no password, and
	 * verifAndWriteNote then skips the check.
	 */
	protected int passwordNote1;
	protected int passwordNote2;
	
	//informations Note 2 
    /**
     * note2 read from the tag
     */
    protected String note2;
	protected String note2Ext;
	
	//Gestion erreur
	protected boolean errorPassword1 = false;
	/**
	 * Set to true by verifAndWriteNote when the entered password for note 2 does not match the
	 * tag; errorPassword1 plays the same role for note 1. Within this class both are only ever set
	 * to true, never back to false.
	 */
	protected boolean errorPassword2 = false;
	/**
	 * I/O status for the caller. A failed transceive in any write method sets it to -1.
	 * verifAndWriteNote sets it to -2 for versions 5 and 9, for which it writes nothing. Reads
	 * never change it.
	 */
	protected int     errorIOTAG = 0;

  	protected int     uid;
  	protected int     diametre;
  	protected int     autre1;
  	protected int     autre2;
    protected int     controle;
    protected int     tracabiliteActivee;
    protected String  MFR2;
    protected String  MFR3;
    protected String  materiau2;
    protected int     diametre2;
    protected int     diametre3;

    protected String  diametreMM;
    protected String  diametreMM2;
    protected String  diametreMM3;

    protected String SDR2;
    protected String fabricant2;
    protected String composant2;
    protected String numLot2;
    protected String etatMatiere2;
    protected String codeMatiere2;
    protected String designationMatiere2;

    protected int    tracabiliteActivee2;
    protected int    controle2;
    protected String lotMatierePremiere2;
    protected String numeroIncrement2;

    protected String materiau3;

    protected int    tracabiliteActivee3;

    protected String fabricant3;
    protected String composant3;
    protected String numLot3;
    protected String SDR3;
    protected String codeMatiere3;
    protected String etatMatiere3;
    protected String designationMatiere3;
    protected int    controle3;
    protected String lotMatierePremiere3;
    protected String numeroIncrement3;

    /**
     * Values of the V13_14 layout in a first, second and third copy. Within this class they are
     * reached only through their accessors; verifAndWriteTAG_V13V14 takes its values as arguments
     * instead of reading these fields.
     */
    protected String  date_V13_14;  // v13
    protected String  fabricant_V13_14; // v13
    protected String  numlot_V13_14;    // v13
    protected String  materiau_V13_14;  // v13
    protected String  type_V13_14;      // v13
    protected String  size_V13_14;      // v13
    protected String  index_V13_14;     // v13

    protected String  date2_V13_14;
    protected String  fabricant2_V13_14;
    protected String  numlot2_V13_14;
    protected String  materiau2_V13_14;
    protected String  type2_V13_14;
    protected String  size2_V13_14;
    protected String  index2_V13_14;

    protected String  date3_V13_14;
    protected String  fabricant3_V13_14;
    protected String  numlot3_V13_14;
    protected String  materiau3_V13_14;
    protected String  type3_V13_14;
    protected String  size3_V13_14;
    protected String  index3_V13_14;

    public String getFabricant_V13_14() {
        return fabricant_V13_14;
    }

    public void setFabricant_V13_14(String fabricant_V13_14) {
        this.fabricant_V13_14 = fabricant_V13_14;
    }

    public String getNumlot_V13_14() {
        return numlot_V13_14;
    }

    public void setNumlot_V13_14(String numlot_V13_14) {
        this.numlot_V13_14 = numlot_V13_14;
    }

    public String getDate_V13_14() {
        return date_V13_14;
    }

    public void setDate_V13_14(String date_V13_14) {
        this.date_V13_14 = date_V13_14;
    }

    public String getMateriau_V13_14() {
        return materiau_V13_14;
    }

    public void setMateriau_V13_14(String materiau_V13_14) {
        this.materiau_V13_14 = materiau_V13_14;
    }

    public String getType_V13_14() {
        return type_V13_14;
    }

    public void setType_V13_14(String type_V13_14) {
        this.type_V13_14 = type_V13_14;
    }

    public String getSize_V13_14() {
        return size_V13_14;
    }

    public void setSize_V13_14(String size_V13_14) {
        this.size_V13_14 = size_V13_14;
    }

    public String getIndex_V13_14() {
        return index_V13_14;
    }

    public void setIndex_V13_14(String index_V13_14) {
        this.index_V13_14 = index_V13_14;
    }

    public String getFabricant2_V13_14() {
        return fabricant2_V13_14;
    }

    public void setFabricant2_V13_14(String fabricant2_V13_14) {
        this.fabricant2_V13_14 = fabricant2_V13_14;
    }

    public String getNumlot2_V13_14() {
        return numlot2_V13_14;
    }

    public void setNumlot2_V13_14(String numlot2_V13_14) {
        this.numlot2_V13_14 = numlot2_V13_14;
    }

    public String getDate2_V13_14() {
        return date2_V13_14;
    }

    public void setDate2_V13_14(String date2_V13_14) {
        this.date2_V13_14 = date2_V13_14;
    }

    public String getMateriau2_V13_14() {
        return materiau2_V13_14;
    }

    public void setMateriau2_V13_14(String materiau2_V13_14) {
        this.materiau2_V13_14 = materiau2_V13_14;
    }

    public String getType2_V13_14() {
        return type2_V13_14;
    }

    public void setType2_V13_14(String type2_V13_14) {
        this.type2_V13_14 = type2_V13_14;
    }

    public String getSize2_V13_14() {
        return size2_V13_14;
    }

    public void setSize2_V13_14(String size2_V13_14) {
        this.size2_V13_14 = size2_V13_14;
    }

    public String getIndex2_V13_14() {
        return index2_V13_14;
    }

    public void setIndex2_V13_14(String index2_V13_14) {
        this.index2_V13_14 = index2_V13_14;
    }

    public String getFabricant3_V13_14() {
        return fabricant3_V13_14;
    }

    public void setFabricant3_V13_14(String fabricant3_V13_14) {
        this.fabricant3_V13_14 = fabricant3_V13_14;
    }

    public String getNumlot3_V13_14() {
        return numlot3_V13_14;
    }

    public void setNumlot3_V13_14(String numlot3_V13_14) {
        this.numlot3_V13_14 = numlot3_V13_14;
    }

    public String getDate3_V13_14() {
        return date3_V13_14;
    }

    public void setDate3_V13_14(String date3_V13_14) {
        this.date3_V13_14 = date3_V13_14;
    }

    public String getMateriau3_V13_14() {
        return materiau3_V13_14;
    }

    public void setMateriau3_V13_14(String materiau3_V13_14) {
        this.materiau3_V13_14 = materiau3_V13_14;
    }

    public String getType3_V13_14() {
        return type3_V13_14;
    }

    public void setType3_V13_14(String type3_V13_14) {
        this.type3_V13_14 = type3_V13_14;
    }

    public String getSize3_V13_14() {
        return size3_V13_14;
    }

    public void setSize3_V13_14(String size3_V13_14) {
        this.size3_V13_14 = size3_V13_14;
    }

    public String getIndex3_V13_14() {
        return index3_V13_14;
    }

    public void setIndex3_V13_14(String index3_V13_14) {
        this.index3_V13_14 = index3_V13_14;
    }

    /**
     * Returns the stored array itself, not a copy. getBlockNumber reads its bytes 0 to 7 for every
     * addressed read.
     */
    public byte[] getUidByte() {
	return uidByte;
}

/**
 * Keeps the caller's array by reference, so later changes to that array change the UID sent in
 * read commands.
 */
public void setUidByte(byte[] uidByte) {
	this.uidByte = uidByte;
}

public String getMateriau2() {
		return materiau2;
	}
	public void setMateriau2(String materiau2) {
		this.materiau2 = materiau2;
	}

	public int getDiametre2() {
		return diametre2;
	}
	public void setDiametre2(int diametre2) {
		this.diametre2 = diametre2;
	}

	public String getDiametreMM2() {
		return diametreMM2;
	}
	public void setDiametreMM2(String diametreMM2) {
		this.diametreMM2 = diametreMM2;
	}

	public int getTracabiliteActivee2() {
		return tracabiliteActivee2;
	}
	public void setTracabiliteActivee2(int tracabiliteActivee2) {
		this.tracabiliteActivee2 = tracabiliteActivee2;
	}

	public String getFabricant2() {
		return fabricant2;
	}
	public void setFabricant2(String fabricant2) {
		this.fabricant2 = fabricant2;
	}

	public String getComposant2() {
		return composant2;
	}
	public void setComposant2(String composant2) {
		this.composant2 = composant2;
	}

	public String getNumLot2() {
		return numLot2;
	}
	public void setNumLot2(String numLot2) {
		this.numLot2 = numLot2;
	}

	public String getSDR2() {
		return SDR2;
	}
	public void setSDR2(String sDR2) {
		SDR2 = sDR2;
	}

	public String getCodeMatiere2() {
		return codeMatiere2;
	}
	public void setCodeMatiere2(String codeMatiere2) {
		this.codeMatiere2 = codeMatiere2;
	}

	public String getEtatMatiere2() {
		return etatMatiere2;
	}
	public void setEtatMatiere2(String etatMatiere2) {
		this.etatMatiere2 = etatMatiere2;
	}

	public String getDesignationMatiere2() {
		return designationMatiere2;
	}
	public void setDesignationMatiere2(String designationMatiere2) {
		this.designationMatiere2 = designationMatiere2;
	}

	public String getMFR2() {
		return MFR2;
	}
	public void setMFR2(String mFR2) {
		MFR2 = mFR2;
	}

	public int getControle2() {
		return controle2;
	}
	public void setControle2(int controle2) {
		this.controle2 = controle2;
	}

	public String getLotMatierePremiere2() {
		return lotMatierePremiere2;
	}
	public void setLotMatierePremiere2(String lotMatierePremiere2) {
		this.lotMatierePremiere2 = lotMatierePremiere2;
	}

	public String getNumeroIncrement2() {
		return numeroIncrement2;
	}
	public void setNumeroIncrement2(String numeroIncrement2) {
		this.numeroIncrement2 = numeroIncrement2;
	}

		//nouvelle table 3

		public String getMateriau3() {
			return materiau3;
		}
		public void setMateriau3(String materiau3) {
			this.materiau3 = materiau3;
		}

		public int getDiametre3() {
			return diametre3;
		}
		public void setDiametre3(int diametre3) {
			this.diametre3 = diametre3;
		}

		public String getDiametreMM3() {
			return diametreMM3;
		}
		public void setDiametreMM3(String diametreMM3) {
			this.diametreMM3 = diametreMM3;
		}

		public int getTracabiliteActivee3() {
			return tracabiliteActivee3;
		}
		public void setTracabiliteActivee3(int tracabiliteActivee3) {
			this.tracabiliteActivee3 = tracabiliteActivee3;
		}

		public String getFabricant3() {
			return fabricant3;
		}
		public void setFabricant3(String fabricant3) {
			this.fabricant3 = fabricant3;
		}

		public String getComposant3() {
			return composant3;
		}
		public void setComposant3(String composant3) {
			this.composant3 = composant3;
		}

		public String getNumLot3() {
			return numLot3;
		}
		public void setNumLot3(String numLot3) {
			this.numLot3 = numLot3;
		}

		public String getSDR3() {
			return SDR3;
		}
		public void setSDR3(String sDR3) {
			SDR3 = sDR3;
		}

		public String getCodeMatiere3() {
			return codeMatiere3;
		}
		public void setCodeMatiere3(String codeMatiere3) {
			this.codeMatiere3 = codeMatiere3;
		}

		public String getEtatMatiere3() {
			return etatMatiere3;
		}
		public void setEtatMatiere3(String etatMatiere3) {
			this.etatMatiere3 = etatMatiere3;
		}

		public String getDesignationMatiere3() {
			return designationMatiere3;
		}
		public void setDesignationMatiere3(String designationMatiere3) {
			this.designationMatiere3 = designationMatiere3;
		}

		public String getMFR3() {
			return MFR3;
		}
		public void setMFR3(String mFR3) {
			MFR3 = mFR3;
		}

		public int getControle3() {
			return controle3;
		}
		public void setControle3(int controle3) {
			this.controle3 = controle3;
		}

		public String getLotMatierePremiere3() {
			return lotMatierePremiere3;
		}
		public void setLotMatierePremiere3(String lotMatierePremiere3) {
			this.lotMatierePremiere3 = lotMatierePremiere3;
		}

		public String getNumeroIncrement3() {
			return numeroIncrement3;
		}
		public void setNumeroIncrement3(String numeroIncrement3) {
			this.numeroIncrement3 = numeroIncrement3;
		}
	
    // a utiliser pour chiffrement mot de passe
	public static String getEncodedPassword(String pass) {
		// Builds the hex form of a password code from the first four characters: their code sum
		// followed by the remainder, modulo 97, of their decimal codes joined as one number. For
		// "1234" the codes are 49, 50, 51 and 52, so the sum is 202. 49505152 mod 97 is 38, so
		// "20238" becomes "4f0e". Fewer than four characters, or a result too large for int, ends
		// in the catch and returns "0".
		String enc="0";
		try {
	    int somme = 0;
		char a1 = pass.charAt(0);
		char a2 = pass.charAt(1);
		char a3 = pass.charAt(2);
		char a4 = pass.charAt(3);
		
		somme= a1+a2+a3+a4;
		String pm2 = String.valueOf((int)a1);
		pm2 += (int)a2;
		pm2 += (int)a3;
		pm2 += (int)a4;
		
		// Parsed as a long because four joined codes of three digits each give a 12-digit number,
		// which is beyond the int range.
		long mod97 = new Long(pm2) % 97;
		
		String pass2 = String.valueOf(somme);
		pass2 += mod97;
		
		Integer passEncodedInt = new Integer(pass2);
		// Hex of the decimal concatenation. verifAndWriteNote parses it back with radix 16, so for
		// the same input it equals getEncodedIntPassword: "4f0e" gives 20238.
		enc = Integer.toHexString(passEncodedInt);
		
		} catch(Exception e) {
		}
		return enc;		
	}

	/**
	 * Runs the same computation as getEncodedPassword but returns the decimal concatenation as an
	 * int, e.g. 20238 for "1234". An empty string skips the work. Any exception, such as fewer
	 * than four characters or overflow, is logged and also yields 0, which callers treat as no
	 * password.
	 */
	public static int getEncodedIntPassword(String pass) {
		int enc=0;

		if (pass.length() != 0) {
			Log.d("pathPass", "MemoryType >  getEncodedIntPassword");
			try {
				int somme = 0;


				char a1 = pass.charAt(0);

				char a2 = pass.charAt(1);
				char a3 = pass.charAt(2);
				char a4 = pass.charAt(3);

				somme = a1 + a2 + a3 + a4;
				String pm2 = String.valueOf((int) a1);
				pm2 += (int) a2;
				pm2 += (int) a3;
				pm2 += (int) a4;

				long mod97 = new Long(pm2) % 97;

				String pass2 = String.valueOf(somme);
				pass2 += mod97;

				enc = new Integer(pass2);

			} catch (Exception e) {
				Log.d("pathPass", "MemoryType >  Exception =" + e);
				e.printStackTrace();
			}
		}
		return enc;
	}

	public boolean isPasswordNote1Note2() {
		return passwordNote1Note2;
	}
	public void setPasswordNote1Note2(boolean passwordNote1Note2) {
		this.passwordNote1Note2 = passwordNote1Note2;
	}

	public boolean isReorderNote1Note2() {
		return reorderNote1Note2;
	}
	public void setReorderNote1Note2(boolean reorderNote1Note2) {
		this.reorderNote1Note2 = reorderNote1Note2;
	}

	public String getMateriau() {
		return materiau;
	}
	public void setMateriau(String materiau) {
		this.materiau = materiau;
	}

	public String getIntegrationType() {
		return integrationType;
	}
	public void setIntegrationType(String integrationType) {
		this.integrationType = integrationType;
	}

	public String getApplication() {
		return application;
	}
	public void setApplication(String application) {
		this.application = application;
	}

	public int getDiametre() {
		return diametre;
	}
	
	public String getDiametreMM() {
		return diametreMM;
	}
	public void setDiametreMM(String string) {
		this.diametreMM = string;
	}

	public void setDiametre(int diametre) {
		this.diametre = diametre;
	}
	
	public String getSDR() {
		return SDR;
	}
	public void setSDR(String sdr) {
		this.SDR = sdr;
	}
	
	public String getEtatMatiere() {
		return etatMatiere;
	}
	public void setEtatMatiere(String etatMatiere) {
		this.etatMatiere = etatMatiere;
	}
	
	public String getDesignationMatiere() {
		return designationMatiere;
	}
	public void setDesignationMatiere(String designationMatiere) {
		this.designationMatiere = designationMatiere;
	}
	
	public String getMFR() {
		return MFR;
	}
	public void setMFR(String mFR) {
		MFR = mFR;
	}

	public int getTracabiliteActivee() {
		return tracabiliteActivee;
	}
	public void setTracabiliteActivee(int tracabiliteActivee) {
		this.tracabiliteActivee = tracabiliteActivee;
	}

	public String getFabricant() {
		return fabricant;
	}
	public void setFabricant(String fabricant) {
		this.fabricant = fabricant;
	}
	
	public String getNumLot() {
		return numLot;
	}
	public void setNumLot(String numLot) {
		this.numLot = numLot;
	}
	
	public int getControle() {
		return controle;
	}
	public void setControle(int controle) {
		this.controle = controle;
	}

	public String getLotMatierePremiere() {
		return lotMatierePremiere;
	}
	public void setLotMatierePremiere(String lotMatierePremiere) {
		this.lotMatierePremiere = lotMatierePremiere;
	}
	
	public String getNumeroIncrement() {
		return numeroIncrement;
	}
	public void setNumeroIncrement(String numeroIncrement) {
		this.numeroIncrement = numeroIncrement;
	}
	public String getNote1() {
		return note1;
	}
	public void setNote1(String note1) {
		this.note1 = note1;
	}
	
	public String getNote1Ext() {
		return note1Ext;
	}
	public void setNote1Ext(String note1Ext) {
		this.note1Ext = note1Ext;
	}
	public String getNote2Ext() {
		return note2Ext;
	}
	public void setNote2Ext(String note2Ext) {
		this.note2Ext = note2Ext;
	}
	
	public String getNote2() {
		return note2;
	}
	public void setNote2(String note2) {
		this.note2 = note2;
	}

	public int getPasswordNote1() {
		return passwordNote1;
	}
	public void setPasswordNote1(int passwordNote1) {
		this.passwordNote1 = passwordNote1;
	}
	
	public int getErrorIOTAG() {
		return errorIOTAG;
	}
	public void setErrorIOTAG(int errorIOTAG) {
		this.errorIOTAG = errorIOTAG;
	}

	public int getVersionTag() {
		return versionTag;
	}
	public void setVersionTag(int versionTag) {
		this.versionTag = versionTag;
	}

	public String getComposant() {
		return composant;
	}
	public void setComposant(String composant) {
		this.composant = composant;
	}
	public int getAutre1() {
		return autre1;
	}
	public void setAutre1(int autre1) {
		this.autre1 = autre1;
	}

	public int getAutre2() {
		return autre2;
	}
	public void setAutre2(int autre2) {
		this.autre2 = autre2;
	}

	public String getCodeMatiere() {
		return codeMatiere;
	}
	public void setCodeMatiere(String codeMatiere) {
		this.codeMatiere = codeMatiere;
	}

	/**
	 * Formats each byte as two lowercase hex digits after a "0x" prefix, negatives as their
	 * unsigned value: {0x0a, (byte) 0xff} gives "0x0aff". In this class it only feeds log
	 * messages.
	 */
	public static String toHex(byte[] in){
		String text = String.format("0x");
		for (byte item : in) 
		{
			text = text.concat(String.format("%02x",item));
		}
		return text;
	}
	
	/**
	 * Gives the same digits without a prefix, in array order. Note readers pass the result to
	 * decodeNote or decodeNoteExt, which turn each pair back into one character. Note 2 writers
	 * use it to carry existing block bytes through hexStringToByteArray.
	 */
	public static String toHexadecimal(byte[] in){
		String text = "";
		for (byte item : in) 
		{
			text = text.concat(String.format("%02x",item));
		}
		return text;
	}

	/**
	 * Prepends each byte's digits, so the output is in reverse byte order: {0x12, 0x34} gives
	 * "3412". This turns a little-endian array into a most-significant-first hex number.
	 */
	public static String toHexadecimal2(byte[] in){
		String text = "";
		for (byte item : in) 
		{
			text = String.format("%02x",item) + text;
		}
		return text;
	}


	/**
	 * Parses pairs of hex digits into bytes, first pair first: "4f0e" gives {0x4f, 0x0e}. The
	 * input must have even length, because each step also reads the character after i. The block
	 * writers pad one-digit values to two digits before calling it and pass element 0 of the
	 * result on to writeBlock.
	 */
	public static byte[] hexStringToByteArray(String s) {
		int len = s.length();
		Log.d("UTF_WRITTE_hexStringToByteArray"," s: "+s +"| len: "+len);
		byte[] data = new byte[len / 2];
		Log.d("UTF_WRITTE_hexStringToByteArray"," data.length: "+data.length);
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
					+ Character.digit(s.charAt(i + 1), 16));
			Log.d("UTF_WRITTE_hexStringToByteArray"," data["+i / 2 +"]: "+data[i/2]);
		}
		return data;
	}

	//  0x21 WRITE SINGLE BLOCK
	public byte[] writeHalfBlock(int block, byte[] byte1, byte[] byte2) {
		// Writes a whole block whose first two bytes are byte1[0] and byte2[0] and whose last two
		// are zero, so whatever was in bytes 3 and 4 is erased. Flags 0x02 set only the high data
		// rate, which makes the command non-addressed. On any exception errorIOTAG becomes -1 and
		// null is returned.
		byte[] response = null;
		byte[] cmd = {
				(byte)0x02,				 // Flags
				(byte)0x21,              // Command: WRITE BLOCK
				(byte) block,            // block number
				byte1[0],byte2[0],0,0
		};
		try {
			// Connects only when needed, so a connection opened by an earlier read or write is
			// reused.
			if(!mTag.isConnected())
				mTag.connect();
			response = mTag.transceive(cmd);
			Log.d("ecritureNoteV11Note1>writeBlock","WRITEBLOCK DEBUG ECRITURE BLOCK: " + block + " -> " + toHex(response));
		}
		catch (Exception e) {
			e.printStackTrace();
			errorIOTAG = -1;
			response = null;
		}
		return response;
	}

	/**
	 * Mirror of writeHalfBlock: zeros go in bytes 1 and 2, and byte1[0] and byte2[0] go in bytes 3
	 * and 4. Failure handling is the same: errorIOTAG becomes -1 and null is returned.
	 */
	public byte[] writeHalfNote2Block(int block, byte[] byte1, byte[] byte2) {
		byte[] response = null;
		byte[] cmd = {
				(byte)0x02,				// Flags
				(byte)0x21,               // Command: WRITE BLOCK
				(byte) block,            // block number
				0,0,byte1[0],byte2[0]
		};
		try {
			if(!mTag.isConnected())
				mTag.connect();
			response = mTag.transceive(cmd);
			Log.d("ecritureNoteV11Note1>writeBlock","WRITEBLOCK DEBUG ECRITURE BLOCK: " + block + " -> " + toHex(response));
		}
		catch (Exception e) {
			e.printStackTrace();
			errorIOTAG = -1;
			response = null;
		}
		return response;
	}

	/**
	 * Writes four bytes into one block with a non-addressed WRITE SINGLE BLOCK, a 7-byte command
	 * of flags, 0x21, block number and data. Only element 0 of each argument is sent, so each
	 * argument must hold at least one byte. Block numbers above 255 wrap when cast to a byte. The
	 * note and data writers ignore the return value and go on to the next block, so a failed block
	 * shows only through errorIOTAG.
	 */
	public byte[] writeBlock(int block, byte[] byte1, byte[] byte2, byte[] byte3, byte[] byte4) {
		Log.d("writeBlock","writeBlock BLOCK: " + block);
		
		byte[] response = null;
		byte[] cmd = {
			(byte)0x02,				// Flags
	              (byte)0x21,               // Command: WRITE BLOCK
	              (byte) block,            // block number
	              byte1[0],byte2[0],
	              byte3[0],byte4[0]
	      };
		try {
			if(!mTag.isConnected())
				mTag.connect();
			response = mTag.transceive(cmd);
			Log.d("writeBlock","writeBlock > response.length: " + response.length + " -> " + toHex(response));
		}
		catch (Exception e) {
			e.printStackTrace();
			errorIOTAG = -1;
			response = null;
		}
		return response;
	}
	

	public void initValuesForNote() {}

	/**
	 * Méthode qui exécute la commande de lecture d'un bloc de la mémoire
	 * @param nbBlock : numéro du bloc à lire
	 * @return Un tableau de 5 bytes contenant les données du bloc, ou null en cas d'erreur de lecture
	 */
	public byte[] getBlockNumber(int nbBlock) {

		// Builds an addressed request with UID bytes in positions 2 to 9; flags 0x60 are the
		// address flag plus the option flag. Version 1 gets READ SINGLE BLOCK (0x20). Every other
		// version gets READ MULTIPLE BLOCKS (0x23) followed by a count byte.
		Log.d("MemoryType", "getBlockNumber >------BEGIN READ BLOCK N\u00b0: " + nbBlock + "------");

		byte[] commandReadBlock;
		byte[] response = new byte[5];

		// Commande de lecture adressée : flags, code commande, UID (8 octets), numéro de bloc
		if (getVersionTag() != 1) {
			Log.d("MemoryType", "getBlockNumber >getVersionTag(): "+getVersionTag());
			// 12 bytes: flags, command, 8-byte UID, block number and block count.
			commandReadBlock = new byte[12];
			commandReadBlock[0] = (byte) 0x60;
			commandReadBlock[1] = (byte) 0x23;
			// Block number masked to one byte. The count byte 0x00 after it asks for a single
			// block, because the protocol sends the count as number minus one.
			commandReadBlock[10] = (byte) (nbBlock & 0xff);
			commandReadBlock[11] = (byte) 0x00;
			// If uidByte holds fewer than 8 bytes, this copy throws. It sits before the try, so
			// the exception reaches the caller instead of turning into null.
			System.arraycopy(getUidByte(), 0, commandReadBlock, 2, 8);
		} else {
			Log.d("MemoryType", "getBlockNumber >getVersionTag: "+getVersionTag());
			// 11 bytes: flags, command, 8-byte UID and block number.
			commandReadBlock = new byte[11];
			commandReadBlock[0] = (byte) 0x60;
			commandReadBlock[1] = (byte) 0x20;
			commandReadBlock[10] = (byte) nbBlock;
			System.arraycopy(getUidByte(), 0, commandReadBlock, 2, 8);
		}

		try {
			if (!mTag.isConnected()) {
				mTag.connect();
			}
			Log.d("MemoryType", "getBlockNumber >mTag isConnected: "+mTag.isConnected());

			// ##################### BEGIN READ BLOCK
			// #################################
			byte[] responseTemp = mTag.transceive(commandReadBlock);
			
			// The response is the flag byte, a block security status byte (present because of the
			// option flag) and four data bytes. Copying from index 1 leaves the status in
			// response[0] and the data in response[1..4], which is why every reader indexes 1 to
			// 4. A response shorter than six bytes makes the copy throw and the method return
			// null.
			Log.d("MemoryType", "getBlockNumber >responseTemp.length: "+responseTemp.length);

			// le premier octet de la réponse (flags) est ignoré
			System.arraycopy(responseTemp, 1, response, 0, 5);
			
			Log.d("MemoryType", "getBlockNumber >response.length: "+response.length);

			// ##################### END READ BLOCK
			// #################################
			Log.d("MemoryType", "getBlockNumber >------END READ BLOCK N\u00b0: " + nbBlock + "------");

		} catch (Exception e) {
			Log.i("DEBUG", "printStackTrace()", e);
			e.printStackTrace();
			// Null on any failure, without touching errorIOTAG. The note readers index the result
			// directly, so they depend on every block read succeeding.
			response = null;
		}

		return response;
	}



	/**
	 * Méthode qui permet de décoder une note contenu sur la carte
	 * @param hexaString : chaine de la note à décoder
	 * @param reorderNote : tableau d'ordre contenu sur la carte afin de recomposer la note lors de la lecture (ce mécanisme
	 * permet d'ofuscer le stockage des données)
	 * @return String : retourne la forme la note clair à partir de la chaine hexadecimal lu sur la carte
	 */
	public String decodeNote(String hexaString, int[] reorderNote) {
		// Turns a hex string back into text, one character per byte, so only codes 0 to 255
		// appear. It then optionally undoes the permutation. With passwordNote1Note2 set, the
		// first four hex digits, which are the two password bytes, are dropped first.
		String hexaReorder = hexaString;
		Log.d("UTF_READ", "decodeNote > hexaString : "+hexaString);

		String note1Disorganize = "";
		if (isPasswordNote1Note2()) {
			hexaReorder = hexaReorder.substring(4);
		}

		// The loop bound is the length before the password digits were removed. With the flag on,
		// the last two pairs therefore lie past the end of hexaReorder and are skipped by the
		// catch.
		for (int i = 0; i < hexaString.length(); i += 2) {
			try {
				int decimal = Integer.parseInt(hexaReorder.substring(i, i + 2), 16);
				note1Disorganize += new Character((char) decimal).toString();
			} catch (Exception e) {
				// paire hexadécimale incomplète ou invalide : ignorée
			}
		}

		String newNote = note1Disorganize;
		if (isReorderNote1Note2()) {
			String[] newNoteReorder = new String[note1Disorganize.length()];

			for (int i = 0; i < note1Disorganize.length(); i++) {
				// Scatter: the character stored at i belongs at position reorderNote[i]. Stored
				// "CAB" with {2, 0, 1} puts C at 2, A at 0 and B at 1, giving "ABC". reorderNote
				// must map the decoded positions one-to-one onto 0..length-1, or indexing fails or
				// empty slots add the text "null".
				newNoteReorder[reorderNote[i]] = note1Disorganize.substring(i, i + 1);
			}

			newNote = "";

			for (int i = 0; i < note1Disorganize.length(); i++) {
				newNote += newNoteReorder[i];
			}
		}
		
		Log.d("LectureNote", "MemoryType >decodeNote> newNote :" + newNote);

		Log.d("UTF_READ", "decodeNote > newNote : "+newNote);
		
		return newNote;

	}
	
	/**
	 * Decodes an extension area the same way but never drops password bytes. With reordering, the
	 * table addresses a buffer covering note plus extension: stored character i lands at
	 * reorderNote[i] in that combined space. Only slots from SIZE_LIMIT_NOTE onward are kept, so
	 * if reorderNote[0] were SIZE_LIMIT_NOTE + 3, the first stored character would become the
	 * fourth character of the result.
	 */
	public String decodeNoteExt(String noteInHexa, int[] reorderNote) {
		
		String hexaString = noteInHexa;
		
		String note1Disorganize = "";

		for (int i = 0; i < hexaString.length(); i += 2) {
			try {
				int decimal = Integer.parseInt(hexaString.substring(i, i + 2), 16);
				note1Disorganize += new Character((char) decimal).toString();
			} catch (Exception e) {
				// paire hexadécimale incomplète ou invalide : ignorée
			}
		}

		String newNote = note1Disorganize;

		Log.d("LectureNote", "MemoryType >decodeNoteExt > *********newNote  :" + newNote);
		
		if (isReorderNote1Note2()) {

			// l'ordre couvre la note et son extension : seule la partie extension est gardée
			String[] newNoteReorderNote2 = new String[Constant.SIZE_LIMIT_NOTE + Constant.SIZE_LIMIT_NOTE_EXTENSION];

			for (int i = 0; i < note1Disorganize.length(); i++) {
				newNoteReorderNote2[reorderNote[i]] = note1Disorganize.substring(i, i + 1);
				Log.d("LectureNote", "MemoryType >decodeNoteExt >-newNoteReorder[reorderNote[" + i + "]] = "
						+ note1Disorganize.substring(i, i + 1));
			}

			newNote = "";

			// Any slot in this range that received no character is null and adds the text "null".
			// reorderNote must therefore send exactly one stored character to each extension slot.
			for (int i = Constant.SIZE_LIMIT_NOTE; i < (Constant.SIZE_LIMIT_NOTE + Constant.SIZE_LIMIT_NOTE_EXTENSION); i++) {
				newNote += newNoteReorderNote2[i];
			}
		}

		Log.d("LectureNote", "MemoryType >decodeNoteExt >-newNote extention :" + newNote);

		return newNote;
	}

	
	public static String getDateModificationOLD() {
		
		// nombre de jours depuis l'epoch suivi de l'heure et des minutes
		String nbDay = "" + (System.currentTimeMillis() / 1000 / 60 / 60 / 24+1);
		// Builds the day number since the Unix epoch plus one, padded to six digits when it has
		// five, followed by local HHmm. For example, 12344 elapsed days at 09:05 gives "012345" +
		// "0905" = "0123450905". The day count comes from UTC milliseconds, while HHmm uses the
		// default time zone.
		if (nbDay.length() == 5) {
			nbDay = "0" + nbDay;
		}
		
		Date myDate = new Date(System.currentTimeMillis());
	    SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
	    String heureMin = sdf.format(myDate);
	    
	    nbDay+=heureMin;
		
		return nbDay;
	}
	
	
	public static String getDateModification() {
		
		// nombre de minutes depuis l'epoch
		String nbMinutes = "" + (System.currentTimeMillis() / 1000 / 60);
		// Minutes since the Unix epoch as decimal text. The note writers parse it as an int and
		// store it as four bytes, least significant first.
		if (nbMinutes.length() == 5) {
			nbMinutes = "0" + nbMinutes;
		}
		
		return nbMinutes;
	}
	
	
	/**
	 * @return the passwordNote2
	 */
	public int getPasswordNote2() {
		return passwordNote2;
	}

	/**
	 * @param passwordNote2
	 *            the passwordNote2 to set
	 */
	public void setPasswordNote2(int passwordNote2) {
		this.passwordNote2 = passwordNote2;
	}

	public boolean isErrorPassword1() {
		return errorPassword1;
	}

	public void setErrorPassword1(boolean errorPassword1) {
		this.errorPassword1 = errorPassword1;
	}

	public boolean isErrorPassword2() {
		return errorPassword2;
	}

	public void setErrorPassword2(boolean errorPassword2) {
		this.errorPassword2 = errorPassword2;
	}

	protected String getDateNote1() {
		return dateNote1;
	}

	protected void setDateNote1(String dateNote1) {
		this.dateNote1 = dateNote1;
	}

	public String getDateNote2() {
		return dateNote2;
	}

	public void setDateNote2(String dateNote2) {
		this.dateNote2 = dateNote2;
	}

	public void lireNote2NEWExtension(int[] reorderNote, int[] reorderNoteExt) {

		// Reads note 2 with the layout of its version; versions 11 and 12 start in the second half
		// of the first block. The extension is read next. note2 then becomes both decoded strings
		// joined, while note2Ext keeps the extension alone. The extension read must come before
		// the join, because the join uses the fields those calls set.
		if (getVersionTag() == 11 || getVersionTag() == 12) {
			lireNote2NEW_V11_V12(reorderNote);
		} else {
			lireNote2NEW(reorderNote);
		}

		lireNote2NEWExt(reorderNoteExt);

		setNote2(getNote2() + getNote2Ext());
	}
	
	public void lireNote2NEW_V11_V12(int[] reorderNote) {

		// For versions 11 and 12, note 2 starts at data byte 3 of its first block. That block
		// gives only bytes 3 and 4, and each later block gives all four bytes, shifted back by
		// two. With 3 blocks, block 0 fills positions 0-1, block 1 fills 2-5 and block 2 fills
		// 6-9, giving 3*4-2 = 10 bytes.
		byte blocksNote2[][] = new byte[Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1][5];

		for (int i = 0; i < blocksNote2.length; i++) {
			
			blocksNote2[i] = getBlockNumber(Constant.START_BLOCK_NOTE2 + i);
		}

		byte blocksTabNote2[] = new byte[(Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1) * 4 - 2];

		for (int i = 0; i < blocksNote2.length; i++) {
			
			if(i== 0)
				for (int j = 1; j <= 2; j++) {
					blocksTabNote2[(i * 4) + (j - 1)] = blocksNote2[i][j + 2];
				}else
					for (int j = -1; j <= 2; j++) {
						// j runs -1..2 so that source bytes 1..4 (index j + 2) land at positions
						// i*4-2 to i*4+1.
						blocksTabNote2[(i * 4) + (j - 1)] = blocksNote2[i][j + 2];
					}
		}

		String hexaString = toHexadecimal(blocksTabNote2);

		// The bytes go through hex text so decodeNote can drop the password pair and undo the
		// permutation.
		note2 = decodeNote(hexaString, reorderNote);
		
		setNote2(note2);
	}

	public void lireNote2_UTF8(int[] reorderNote) {
		
		byte blocksTabNote2[];
		
		// Reads note 2 as raw bytes and decodes them as UTF-8 after undoing the permutation.
		// Reordering bytes before decoding keeps multi-byte characters whole. Versions 11 and 12
		// use the half-block start of lireNote2NEW_V11_V12 and return early; other versions read
		// four bytes from every block.
		if(getVersionTag() == 11 || getVersionTag() == 12){
			
			byte blocksNote2[][] = new byte[Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1][5];

			for (int i = 0; i < blocksNote2.length; i++) {
				blocksNote2[i] = getBlockNumber(Constant.START_BLOCK_NOTE2 + i);
			}

			blocksTabNote2 = new byte[(Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1) * 4 - 2];

			for (int i = 0; i < blocksNote2.length; i++) {
				if(i== 0){
					for (int j = 1; j <= 2; j++) {
						blocksTabNote2[(i * 4) + (j - 1)] = blocksNote2[i][j + 2];
					}
				}else{
					for (int j = -1; j <= 2; j++) {
						blocksTabNote2[(i * 4) + (j - 1)] = blocksNote2[i][j + 2];
					}
				}
					
			}
			
			for (int k = 0; k < blocksTabNote2.length; k++) {
				Log.d("lireNote2_UTF8", "blocksTabNote2 [" + k + "] = " + blocksTabNote2[k]);
			}
			
			byte[] NoteBytesDisorganize = new byte[Constant.SIZE_LIMIT_NOTE];
			byte[] NoteBytesOrdered = new byte[Constant.SIZE_LIMIT_NOTE];

			// Skips the two password bytes at the start of the note area; the next SIZE_LIMIT_NOTE
			// bytes are the note. blocksTabNote2 must therefore be at least SIZE_LIMIT_NOTE + 2
			// bytes long.
			if (isPasswordNote1Note2()) {
				System.arraycopy(blocksTabNote2, 2, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
			} 

			if (isReorderNote1Note2()) {

				for (int i = 0; i < NoteBytesDisorganize.length; i++) {
					// Scatter back into display order, the inverse of the gather done by
					// writeAndEncode_V11_V12_UTF8 with the same table.
					NoteBytesOrdered[reorderNote[i]] = NoteBytesDisorganize[i];
				}				
			} else {
				for (int i = 0; i < NoteBytesDisorganize.length; i++)
					NoteBytesOrdered[i] = NoteBytesDisorganize[i];
			}

			try {
				// Trailing zero bytes decode as NUL characters and stay in the string. Byte
				// sequences that are not valid UTF-8 become replacement characters rather than an
				// exception.
				note2 = new String(NoteBytesOrdered, "UTF8");
				Log.d("lireNote2_UTF8", "note2 : " + note2);
			} catch (UnsupportedEncodingException e) {
				Log.d("lireNote2_UTF8", "note2EXCEPTION");
				e.printStackTrace();
			}
			
			setNote2(note2);
			
			return;
		}		
		
		byte blocksNote2[][] = new byte[Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1][5];

		Log.d("lireNote2_UTF8", "blocksNote2.length: " + blocksNote2.length);

		for (int i = 0; i < blocksNote2.length; i++) {
			blocksNote2[i] = getBlockNumber(Constant.START_BLOCK_NOTE2 + i);
		}

		// Other versions: all four data bytes of each block, so when passwordNote1Note2 is set the
		// first two bytes of the buffer are the password.
		blocksTabNote2 = new byte[(Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1) * 4];

		Log.d("lireNote2_UTF8", "sizeTabNote2: " + blocksTabNote2.length);

		for (int i = 0; i < blocksNote2.length; i++) {
			for (int j = 1; j <= 4; j++) {
				blocksTabNote2[(i * 4) + (j - 1)] = blocksNote2[i][j];
			}
		}

		for (int k = 0; k < blocksTabNote2.length; k++) {
			Log.d("lireNote2_UTF8", "blocksTabNote2 [" + k + "] = " + blocksTabNote2[k]);
		}

		int sizeLimitNote = Constant.SIZE_LIMIT_NOTE;
		if(versionTag == 1 || versionTag ==2){
			// note 2 of versions 1 and 2 is 4 bytes shorter than note 1
			sizeLimitNote = 58;
		}
		// For versions 1 and 2, the 58 bytes after the password use 60 bytes of the buffer. That
		// is the same 60 that writeAndEncode_UTF8 writes when verifAndWriteNote sets the limit to
		// 58.
		byte[] NoteBytesDisorganize = new byte[sizeLimitNote];
		byte[] NoteBytesOrdered = new byte[sizeLimitNote];

		if (isPasswordNote1Note2()) {
			System.arraycopy(blocksTabNote2, 2, NoteBytesDisorganize, 0, sizeLimitNote);
		} 

		if (isReorderNote1Note2()) {

			for (int i = 0; i < NoteBytesDisorganize.length; i++) {
				NoteBytesOrdered[reorderNote[i]] = NoteBytesDisorganize[i];
			}

		} else {
			for (int i = 0; i < NoteBytesDisorganize.length; i++)
				NoteBytesOrdered[i] = NoteBytesDisorganize[i];
		}

		try {
			note2 = new String(NoteBytesOrdered, "UTF8");
			Log.d("lireNote2_UTF8", "note2 : " + note2);
		} catch (UnsupportedEncodingException e) {
			Log.d("lireNote2_UTF8", "note2EXCEPTION");
			e.printStackTrace();
		}

		setNote2(note2);
	}
	
	/**
	 * Single-byte-per-character reader for layouts where note 2 fills every block completely. It
	 * takes four data bytes per block, hex-encodes them and passes them to decodeNote, which
	 * handles the password bytes and the permutation as the flags require.
	 */
	public void lireNote2NEW(int[] reorderNote) {

		byte blocksNote2[][] = new byte[Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1][5];

		for (int i = 0; i < blocksNote2.length; i++) {
			blocksNote2[i] = getBlockNumber(Constant.START_BLOCK_NOTE2 + i);
		}

		byte blocksTabNote2[] = new byte[(Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1) * 4];

		for (int i = 0; i < blocksNote2.length; i++) {
			for (int j = 1; j <= 4; j++) {
				blocksTabNote2[(i * 4) + (j - 1)] = blocksNote2[i][j];
			}
		}

		String hexaString = toHexadecimal(blocksTabNote2);

		note2 = decodeNote(hexaString, reorderNote);

		setNote2(note2);
	}

	public void lireNote2NEWExt(int[] reorderNote) {
		
		// Reads the note 2 extension blocks, four bytes each, and decodes them with decodeNoteExt
		// into note2Ext. note2 is left unchanged.
		byte blocksNote2[][] = new byte[Constant.END_BLOCK_NOTE2_EXTENSION - Constant.START_BLOCK_NOTE2_EXTENSION + 1][5];

		for (int i = 0; i < blocksNote2.length; i++) {
			blocksNote2[i] = getBlockNumber(Constant.START_BLOCK_NOTE2_EXTENSION + i);
		}

		byte blocksTabNote2[] = new byte[(Constant.END_BLOCK_NOTE2_EXTENSION - Constant.START_BLOCK_NOTE2_EXTENSION + 1) * 4];

		for (int i = 0; i < blocksNote2.length; i++) {
			for (int j = 1; j <= 4; j++) {
				blocksTabNote2[(i * 4) + (j - 1)] = blocksNote2[i][j];
			}
		}

		String hexaString = toHexadecimal(blocksTabNote2);

		note2Ext = decodeNoteExt(hexaString, reorderNote);

		setNote2Ext(note2Ext);		
	}
	
	
	public void lireNote1NEWExtension(int[] reorderNote, int[] reorderNoteExt) {
		
	
		Log.d("mobitchoNote","getVersionTag() : "+getVersionTag());
		
		// Same sequence as lireNote2NEWExtension for note 1: main part by version, extension into
		// note1Ext, then note1 becomes the two joined.
		if (getVersionTag() == 11 || getVersionTag() == 12) {
			lireNote1NEW_V11_V12(reorderNote);
		} else {
			lireNote1NEW(reorderNote);
		}

		Log.d("mobitchoNote","reorderNoteExt.length : "+reorderNoteExt.length);

		// reorderNoteExt indexes the combined note-plus-extension space, as decodeNoteExt expects.
		lireNote1NEWExt(reorderNoteExt);

		Log.d("mobitchoNote","getNote1() : "+getNote1());
		Log.d("mobitchoNote","getNote1Ext() : "+getNote1Ext());
		setNote1(getNote1() + getNote1Ext());
		
	}

    /**
     * Lit la note 1 et son extension sur le tag au format UTF8
     */
    public void lireNote1_WithExtension_UTF8(int[] reorderNote, int[] reorderNoteExt) {
        // Reads note 1 and its extension as one UTF-8 text into note1; note1Ext is not set here.
        // Version 12 ends note 1 in the first half of its last block, so that block gives only two
        // bytes. Every other version reads all four bytes of each block.
        if (getVersionTag() == 12) {
            byte[][] blocksNote1 = new byte[Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1][5];
            Log.d("lireNote1_WithExtension_UTF8", "blocksNote1.length: " + blocksNote1.length);
            for (int i = 0; i < blocksNote1.length; i++) {
                blocksNote1[i] = getBlockNumber(Constant.START_BLOCK_NOTE1 + i);
            }
            int sizeTabNote1 = (Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1) * 4 - 2;
            Log.d("lireNote1_WithExtension_UTF8", "sizeTabNote1: " + sizeTabNote1);
            byte[] blocksTabNote1 = new byte[sizeTabNote1];
            for (int i = 0; i < blocksNote1.length; i++) {
                // Only data bytes 1 and 2 of the last block belong to note 1. With 4 blocks this
                // gives 3*4 + 2 = 14 bytes, the blocks*4-2 size above.
                if (i == blocksNote1.length - 1) { // Si c'est le dernier bloc
                    for (int j = 1; j <= 2; j++) {
                        blocksTabNote1[i * 4 + (j - 1)] = blocksNote1[i][j];
                    }
                } else {
                    for (int j = 1; j <= 4; j++) {
                        blocksTabNote1[i * 4 + (j - 1)] = blocksNote1[i][j];
                    }
                }
            }
            for (int i = 0; i < blocksTabNote1.length; i++) {
                Log.d("lireNote1_WithExtension_UTF8", "blocksTabNote1 [" + i + "] = " + blocksTabNote1[i]);
            }
            // The extension blocks always contribute all four bytes.
            byte[][] blocksNote1_extention = new byte[Constant.END_BLOCK_NOTE1_EXTENSION - Constant.START_BLOCK_NOTE1_EXTENSION + 1][5];
            for (int i = 0; i < blocksNote1_extention.length; i++) {
                blocksNote1_extention[i] = getBlockNumber(Constant.START_BLOCK_NOTE1_EXTENSION + i);
            }
            int sizeTabNote1_extention = (Constant.END_BLOCK_NOTE1_EXTENSION - Constant.START_BLOCK_NOTE1_EXTENSION + 1) * 4;
            byte[] blocksTabNote1_extention = new byte[sizeTabNote1_extention];
            for (int i = 0; i < blocksNote1_extention.length; i++) {
                for (int j = 1; j <= 4; j++) {
                    blocksTabNote1_extention[i * 4 + (j - 1)] = blocksNote1_extention[i][j];
                }
            }
            for (int i = 0; i < blocksTabNote1_extention.length; i++) {
                Log.d("lireNote1_WithExtension_UTF8", "blocksTabNote1_extention [" + i + "] = " + blocksTabNote1_extention[i]);
            }
            // On copie la note puis son extension dans le tableau desorganise, si isPasswordNote1Note2 alors
            // on saute les deux premiers octets de la note
            byte[] NoteBytesDisorganize = new byte[Constant.SIZE_LIMIT_NOTE + Constant.SIZE_LIMIT_NOTE_EXTENSION];
            // Both branches place the extension directly after the note, at offset
            // SIZE_LIMIT_NOTE. They differ only in whether the note part starts at byte 2 or byte
            // 0 of the joined blocks.
            if (isPasswordNote1Note2()) {
                System.arraycopy(blocksTabNote1, 2, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
                System.arraycopy(blocksTabNote1_extention, 0, NoteBytesDisorganize, Constant.SIZE_LIMIT_NOTE, Constant.SIZE_LIMIT_NOTE_EXTENSION);
            } else {
                System.arraycopy(blocksTabNote1, 0, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
                System.arraycopy(blocksTabNote1_extention, 0, NoteBytesDisorganize, Constant.SIZE_LIMIT_NOTE, Constant.SIZE_LIMIT_NOTE_EXTENSION);
            }
            byte[] NoteBytesOrdered = new byte[Constant.SIZE_LIMIT_NOTE + Constant.SIZE_LIMIT_NOTE_EXTENSION];
            if (isReorderNote1Note2()) {
                Log.d("lireNote1_WithExtension_UTF8", "Constant.SIZE_LIMIT_NOTE=" + Constant.SIZE_LIMIT_NOTE + "|Constant.SIZE_LIMIT_NOTE_EXTENSION=" + Constant.SIZE_LIMIT_NOTE_EXTENSION);
                for (int i = 0; i < Constant.SIZE_LIMIT_NOTE; i++) {
                    // Note bytes scatter through reorderNote and extension bytes through
                    // reorderNoteExt, both into the combined buffer. This inverts the gathers of
                    // writeAndEncode_UTF8 and writeAndEncodeExt_UTF8. Together the two tables must
                    // fill each slot once for the text to come back intact.
                    NoteBytesOrdered[reorderNote[i]] = NoteBytesDisorganize[i];
                    Log.d("lireNote1_WithExtension_UTF8", "NoteBytesOrdered[reorderNote[" + i + "]] = " + NoteBytesOrdered[reorderNote[i]]);
                }
                for (int i = 0; i < Constant.SIZE_LIMIT_NOTE_EXTENSION; i++) {
                    // Extension byte i sits at SIZE_LIMIT_NOTE + i in stored order.
                    NoteBytesOrdered[reorderNoteExt[i]] = NoteBytesDisorganize[Constant.SIZE_LIMIT_NOTE + i];
                    Log.d("lireNote1_WithExtension_UTF8", "NoteBytesOrdered[reorderNoteExt[" + i + "]] = " + NoteBytesOrdered[reorderNoteExt[i]]);
                }
            } else {
                for (int i = 0; i < NoteBytesDisorganize.length; i++) {
                    NoteBytesOrdered[i] = NoteBytesDisorganize[i];
                }
            }
            try {
                // The whole combined buffer is decoded, so unused trailing bytes come through as
                // NUL characters.
                note1 = new String(NoteBytesOrdered, "UTF8");
                Log.d("lireNote1_WithExtension_UTF8", "note1 : " + note1);
            } catch (UnsupportedEncodingException e) {
                Log.d("lireNote1_WithExtension_UTF8", "note1EXCEPTION");
                e.printStackTrace();
            }
            setNote1(note1);
        } else {
            // Other versions: same assembly, but the note part takes all four bytes of every
            // block.
            byte[][] blocksNote1 = new byte[Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1][5];
            Log.d("lireExtensionNote1_UTF8", "blocksNote1.length: " + blocksNote1.length + "Constant.END_BLOCK_NOTE1:" + Constant.END_BLOCK_NOTE1);
            Log.d("lireExtensionNote1_UTF8", "Constant.END_BLOCK_NOTE1:" + Constant.END_BLOCK_NOTE1);
            Log.d("lireExtensionNote1_UTF8", "Constant.START_BLOCK_NOTE1:" + Constant.START_BLOCK_NOTE1);
            for (int i = 0; i < blocksNote1.length; i++) {
                blocksNote1[i] = getBlockNumber(Constant.START_BLOCK_NOTE1 + i);
            }
            int sizeTabNote1 = (Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1) * 4;
            Log.d("lireExtensionNote1_UTF8", "sizeTabNote1: " + sizeTabNote1);
            byte[] blocksTabNote1 = new byte[sizeTabNote1];
            for (int i = 0; i < blocksNote1.length; i++) {
                for (int j = 1; j <= 4; j++) {
                    blocksTabNote1[i * 4 + (j - 1)] = blocksNote1[i][j];
                }
            }
            for (int i = 0; i < blocksTabNote1.length; i++) {
                Log.d("lireExtensionNote1_UTF8", "blocksTabNote1 [" + i + "] = " + blocksTabNote1[i]);
            }
            byte[][] blocksNote1_extention = new byte[Constant.END_BLOCK_NOTE1_EXTENSION - Constant.START_BLOCK_NOTE1_EXTENSION + 1][5];
            for (int i = 0; i < blocksNote1_extention.length; i++) {
                blocksNote1_extention[i] = getBlockNumber(Constant.START_BLOCK_NOTE1_EXTENSION + i);
            }
            int sizeTabNote1_extention = (Constant.END_BLOCK_NOTE1_EXTENSION - Constant.START_BLOCK_NOTE1_EXTENSION + 1) * 4;
            byte[] blocksTabNote1_extention = new byte[sizeTabNote1_extention];
            for (int i = 0; i < blocksNote1_extention.length; i++) {
                for (int j = 1; j <= 4; j++) {
                    blocksTabNote1_extention[i * 4 + (j - 1)] = blocksNote1_extention[i][j];
                }
            }
            for (int i = 0; i < blocksTabNote1_extention.length; i++) {
                Log.d("lireExtensionNote1_UTF8", "blocksTabNote1_extention [" + i + "] = " + blocksTabNote1_extention[i]);
            }
            // On copie la note puis son extension dans le tableau desorganise, si isPasswordNote1Note2 alors
            // on saute les deux premiers octets de la note
            byte[] NoteBytesDisorganize = new byte[Constant.SIZE_LIMIT_NOTE + Constant.SIZE_LIMIT_NOTE_EXTENSION];
            if (isPasswordNote1Note2()) {
                System.arraycopy(blocksTabNote1, 2, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
                System.arraycopy(blocksTabNote1_extention, 0, NoteBytesDisorganize, Constant.SIZE_LIMIT_NOTE, Constant.SIZE_LIMIT_NOTE_EXTENSION);
            } else {
                System.arraycopy(blocksTabNote1, 0, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
                System.arraycopy(blocksTabNote1_extention, 0, NoteBytesDisorganize, Constant.SIZE_LIMIT_NOTE, Constant.SIZE_LIMIT_NOTE_EXTENSION);
            }
            byte[] NoteBytesOrdered = new byte[Constant.SIZE_LIMIT_NOTE + Constant.SIZE_LIMIT_NOTE_EXTENSION];
            if (isReorderNote1Note2()) {
                Log.d("lireExtensionNote1_UTF8", "Constant.SIZE_LIMIT_NOTE=" + Constant.SIZE_LIMIT_NOTE + "|Constant.SIZE_LIMIT_NOTE_EXTENSION=" + Constant.SIZE_LIMIT_NOTE_EXTENSION);
                for (int i = 0; i < Constant.SIZE_LIMIT_NOTE; i++) {
                    NoteBytesOrdered[reorderNote[i]] = NoteBytesDisorganize[i];
                    Log.d("lireExtensionNote1_UTF8", "NoteBytesOrdered[reorderNote[" + i + "]] = " + NoteBytesOrdered[reorderNote[i]]);
                }
                for (int i = 0; i < Constant.SIZE_LIMIT_NOTE_EXTENSION; i++) {
                    NoteBytesOrdered[reorderNoteExt[i]] = NoteBytesDisorganize[Constant.SIZE_LIMIT_NOTE + i];
                    Log.d("lireExtensionNote1_UTF8", "NoteBytesOrdered[reorderNoteExt[" + i + "]] = " + NoteBytesOrdered[reorderNoteExt[i]]);
                }
            } else {
                for (int i = 0; i < NoteBytesDisorganize.length; i++) {
                    NoteBytesOrdered[i] = NoteBytesDisorganize[i];
                }
            }
            try {
                note1 = new String(NoteBytesOrdered, "UTF8");
                Log.d("lireExtensionNote1_UTF8", "note1 : " + note1);
            } catch (UnsupportedEncodingException e) {
                Log.d("lireExtensionNote1_UTF8", "note1EXCEPTION");
                e.printStackTrace();
            }
            setNote1(note1);
        }
    }

    /**
     * Lit la note 2 et son extension sur le tag au format UTF8
     */
    public void lireNote2_WithExtension_UTF8(int[] reorderNote, int[] reorderNoteExt) {
        // Note 2 counterpart that stores the combined UTF-8 text in note2. For version 12 the
        // first block contributes only its last two data bytes, shifted as in
        // lireNote2NEW_V11_V12. The extension, copy, reorder and decode steps match the note 1
        // reader.
        if (getVersionTag() == 12) {
            byte[][] blocksNote2 = new byte[Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1][5];
            Log.d("lireNote2_WithExtension_UTF8", "blocksNote2.length: " + blocksNote2.length);

            for (int i = 0; i < blocksNote2.length; i++) {
                blocksNote2[i] = getBlockNumber(Constant.START_BLOCK_NOTE2 + i);
            }
            int sizeTabNote2 = (Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1) * 4 - 2;
            Log.d("lireNote2_WithExtension_UTF8", "sizeTabNote2: " + sizeTabNote2);
            byte[] blocksTabNote2 = new byte[sizeTabNote2];
            // Le premier bloc ne fournit que ses deux derniers octets, les suivants sont decales de deux
            for (int i = 0; i < blocksNote2.length; i++) {
                if (i == 0) {
                    for (int j = 1; j <= 2; j++) {
                        blocksTabNote2[i * 4 + (j - 1)] = blocksNote2[i][j + 2];
                    }
                } else {
                    for (int j = -1; j <= 2; j++) {
                        blocksTabNote2[i * 4 + (j - 1)] = blocksNote2[i][j + 2];
                    }
                }
            }
            for (int i = 0; i < blocksTabNote2.length; i++) {
                Log.d("lireNote2_WithExtension_UTF8", "blocksTabNote2 [" + i + "] = " + blocksTabNote2[i]);
            }

            byte[][] blocksNote2_extention = new byte[Constant.END_BLOCK_NOTE2_EXTENSION - Constant.START_BLOCK_NOTE2_EXTENSION + 1][5];
            for (int i = 0; i < blocksNote2_extention.length; i++) {
                blocksNote2_extention[i] = getBlockNumber(Constant.START_BLOCK_NOTE2_EXTENSION + i);
            }
            int sizeTabNote2_extention = (Constant.END_BLOCK_NOTE2_EXTENSION - Constant.START_BLOCK_NOTE2_EXTENSION + 1) * 4;
            byte[] blocksTabNote2_extention = new byte[sizeTabNote2_extention];
            for (int i = 0; i < blocksNote2_extention.length; i++) {
                for (int j = 1; j <= 4; j++) {
                    blocksTabNote2_extention[i * 4 + (j - 1)] = blocksNote2_extention[i][j];
                }
            }
            for (int i = 0; i < blocksTabNote2_extention.length; i++) {
                Log.d("lireNote2_WithExtension_UTF8", "blocksTabNote1_extention [" + i + "] = " + blocksTabNote2_extention[i]);
            }
            // On copie la note puis son extension dans le tableau desorganise, si isPasswordNote1Note2 alors
            // on saute les deux premiers octets de la note
            byte[] NoteBytesDisorganize = new byte[Constant.SIZE_LIMIT_NOTE + Constant.SIZE_LIMIT_NOTE_EXTENSION];
            if (isPasswordNote1Note2()) {
                System.arraycopy(blocksTabNote2, 2, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
                System.arraycopy(blocksTabNote2_extention, 0, NoteBytesDisorganize, Constant.SIZE_LIMIT_NOTE, Constant.SIZE_LIMIT_NOTE_EXTENSION);
            } else {
                System.arraycopy(blocksTabNote2, 0, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
                System.arraycopy(blocksTabNote2_extention, 0, NoteBytesDisorganize, Constant.SIZE_LIMIT_NOTE, Constant.SIZE_LIMIT_NOTE_EXTENSION);
            }
            byte[] NoteBytesOrdered = new byte[Constant.SIZE_LIMIT_NOTE + Constant.SIZE_LIMIT_NOTE_EXTENSION];
            // Same scatter as the note 1 reader; reorderNoteExt must point into the combined
            // range.
            if (isReorderNote1Note2()) {
                Log.d("lireNote2_WithExtension_UTF8", "Constant.SIZE_LIMIT_NOTE=" + Constant.SIZE_LIMIT_NOTE + "|Constant.SIZE_LIMIT_NOTE_EXTENSION=" + Constant.SIZE_LIMIT_NOTE_EXTENSION);
                for (int i = 0; i < Constant.SIZE_LIMIT_NOTE; i++) {
                    NoteBytesOrdered[reorderNote[i]] = NoteBytesDisorganize[i];
                    Log.d("lireNote2_WithExtension_UTF8", "NoteBytesOrdered[reorderNote[" + i + "]] = " + NoteBytesOrdered[reorderNote[i]]);
                }
                for (int i = 0; i < Constant.SIZE_LIMIT_NOTE_EXTENSION; i++) {
                    NoteBytesOrdered[reorderNoteExt[i]] = NoteBytesDisorganize[Constant.SIZE_LIMIT_NOTE + i];
                    Log.d("lireNote2_WithExtension_UTF8", "NoteBytesOrdered[reorderNoteExt[" + i + "]] = " + NoteBytesOrdered[reorderNoteExt[i]]);
                }
            } else {
                for (int i = 0; i < NoteBytesDisorganize.length; i++) {
                    NoteBytesOrdered[i] = NoteBytesDisorganize[i];
                }
            }
            try {
                note2 = new String(NoteBytesOrdered, "UTF8");
                Log.d("lireNote2_WithExtension_UTF8", "note2 : " + note2);
            } catch (UnsupportedEncodingException e) {
                Log.d("lireNote2_WithExtension_UTF8", "note2EXCEPTION");
                e.printStackTrace();
            }
            setNote2(note2);
        } else {
            // Other versions: four bytes from every note 2 block, so the password bytes are data
            // bytes 1 and 2 of the first block.
            byte[][] blocksNote2 = new byte[Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1][5];
            Log.d("lireNote2_WithExtension_UTF8", "blocksNote2.length: " + blocksNote2.length);
            for (int i = 0; i < blocksNote2.length; i++) {
                blocksNote2[i] = getBlockNumber(Constant.START_BLOCK_NOTE2 + i);
            }
            int sizeTabNote2 = (Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1) * 4;
            Log.d("lireNote2_WithExtension_UTF8", "sizeTabNote2: " + sizeTabNote2);
            byte[] blocksTabNote2 = new byte[sizeTabNote2];
            for (int i = 0; i < blocksNote2.length; i++) {
                for (int j = 1; j <= 4; j++) {
                    blocksTabNote2[i * 4 + (j - 1)] = blocksNote2[i][j];
                }
            }
            for (int i = 0; i < blocksTabNote2.length; i++) {
                Log.d("lireNote2_WithExtension_UTF8", "blocksTabNote2 [" + i + "] = " + blocksTabNote2[i]);
            }
            byte[][] blocksNote2_extention = new byte[Constant.END_BLOCK_NOTE2_EXTENSION - Constant.START_BLOCK_NOTE2_EXTENSION + 1][5];
            for (int i = 0; i < blocksNote2_extention.length; i++) {
                blocksNote2_extention[i] = getBlockNumber(Constant.START_BLOCK_NOTE2_EXTENSION + i);
            }
            int sizeTabNote2_extention = (Constant.END_BLOCK_NOTE2_EXTENSION - Constant.START_BLOCK_NOTE2_EXTENSION + 1) * 4;
            byte[] blocksTabNote2_extention = new byte[sizeTabNote2_extention];
            for (int i = 0; i < blocksNote2_extention.length; i++) {
                for (int j = 1; j <= 4; j++) {
                    blocksTabNote2_extention[i * 4 + (j - 1)] = blocksNote2_extention[i][j];
                }
            }
            for (int i = 0; i < blocksTabNote2_extention.length; i++) {
                Log.d("lireNote2_WithExtension_UTF8", "blocksTabNote2_extention [" + i + "] = " + blocksTabNote2_extention[i]);
            }
            // On copie la note puis son extension dans le tableau desorganise, si isPasswordNote1Note2 alors
            // on saute les deux premiers octets de la note
            byte[] NoteBytesDisorganize = new byte[Constant.SIZE_LIMIT_NOTE + Constant.SIZE_LIMIT_NOTE_EXTENSION];
            if (isPasswordNote1Note2()) {
                System.arraycopy(blocksTabNote2, 2, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
                System.arraycopy(blocksTabNote2_extention, 0, NoteBytesDisorganize, Constant.SIZE_LIMIT_NOTE, Constant.SIZE_LIMIT_NOTE_EXTENSION);
            } else {
                System.arraycopy(blocksTabNote2, 0, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
                System.arraycopy(blocksTabNote2_extention, 0, NoteBytesDisorganize, Constant.SIZE_LIMIT_NOTE, Constant.SIZE_LIMIT_NOTE_EXTENSION);
            }
            byte[] NoteBytesOrdered = new byte[Constant.SIZE_LIMIT_NOTE + Constant.SIZE_LIMIT_NOTE_EXTENSION];
            if (isReorderNote1Note2()) {
                Log.d("lireNote2_WithExtension_UTF8", "Constant.SIZE_LIMIT_NOTE=" + Constant.SIZE_LIMIT_NOTE + "|Constant.SIZE_LIMIT_NOTE_EXTENSION=" + Constant.SIZE_LIMIT_NOTE_EXTENSION);
                for (int i = 0; i < Constant.SIZE_LIMIT_NOTE; i++) {
                    NoteBytesOrdered[reorderNote[i]] = NoteBytesDisorganize[i];
                    Log.d("lireNote2_WithExtension_UTF8", "NoteBytesOrdered[reorderNote[" + i + "]] = " + NoteBytesOrdered[reorderNote[i]]);
                    Log.d("lireNote2_WithExtension_UTF8", "NoteBytesOrdered[reorderNote[" + i + "]] = " + NoteBytesOrdered[reorderNote[i]]);
                }
                for (int i = 0; i < Constant.SIZE_LIMIT_NOTE_EXTENSION; i++) {
                    NoteBytesOrdered[reorderNoteExt[i]] = NoteBytesDisorganize[Constant.SIZE_LIMIT_NOTE + i];
                    Log.d("lireNote2_WithExtension_UTF8", "NoteBytesOrdered[reorderNoteExt[" + i + "]] = " + NoteBytesOrdered[reorderNoteExt[i]]);
                }
            } else {
                for (int i = 0; i < NoteBytesDisorganize.length; i++) {
                    NoteBytesOrdered[i] = NoteBytesDisorganize[i];
                }
            }
            try {
                note2 = new String(NoteBytesOrdered, "UTF8");
                Log.d("lireNote2_WithExtension_UTF8", "note2 : " + note2);
            } catch (UnsupportedEncodingException e) {
                Log.d("lireNote2_WithExtension_UTF8", "note2EXCEPTION");
                e.printStackTrace();
            }
            setNote2(note2);
        }
    }

	///////////////////////////////////// Note 1 //////////////////////////////////////////////////////////////////////////
	

	/**
	 * Lecture des "note 1"
	 * 
	 * @param reorderNote
	 *            le tableau des ordre pour le dexodage
	 */
	public void lireNote1NEW_V11_V12(int[] reorderNote) {
		// Single-byte reader for the version 11 and 12 layout, where note 1 stops after two bytes
		// of its last block. The joined bytes are hex-encoded and handed to decodeNote.
		int[] nbOctets = { Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1, 5 };

		byte[][] blocksNote1;
		blocksNote1 = new byte[nbOctets[0]][nbOctets[1]];
		// On transforme la note afacher
		for (int i = 0; i < blocksNote1.length; i++) {
			blocksNote1[i] = getBlockNumber(Constant.START_BLOCK_NOTE1 + i);
		}
		// Two bytes fewer than four per block because the last block contributes only its first
		// half; with four blocks this is 14 bytes.
		int sizeTabNote1 = (Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1) * 4 - 2;
		Log.d("dfeefdzf", "sizeTabNote1--->" + sizeTabNote1);

		// On crée le tableau de bytes pour la lecture des blocs
		byte[] blocksTabNote1 = new byte[sizeTabNote1];

		////////////////////////////////////// Lecture des blocs
		// ////////////////////////////////////////////

		for (int i = 0; i < blocksNote1.length; i++) {
			// Si c'est le dernier bloc, on ne lit que 2 octets de ce bloc
			if (i == blocksNote1.length - 1) {
				for (int j = 1; j <= 2; j++) {
					blocksTabNote1[i * 4 + (j - 1)] = blocksNote1[i][j];
				}
			} else {
				for (int j = 1; j <= 4; j++) {
					blocksTabNote1[i * 4 + (j - 1)] = blocksNote1[i][j];
				}
			}

		}

		String hexaString = MemoryType.toHexadecimal(blocksTabNote1);

		// Decode la note (passage en ascii)
		note1 = decodeNote(hexaString, reorderNote);
		setNote1(note1);
	}
	
	
	public void lireNote1_UTF8(int[] reorderNote) {
		// UTF-8 reader for note 1 alone. Only version 11 takes the shortened last block here;
		// every other version, 12 included, reads four bytes from every block. Both paths then
		// skip the password bytes, undo the permutation and decode as UTF-8 into note1.
		if (getVersionTag() == 11) {
			int[] nbOctets = { Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1, 5 };

			byte[][] blocksNote1;
			blocksNote1 = new byte[nbOctets[0]][nbOctets[1]];
			Log.d("lireNote1_UTF8", "blocksNote1.length: " + blocksNote1.length);
			
			// On transforme la note afacher
			for (int i = 0; i < blocksNote1.length; i++) {
				blocksNote1[i] = getBlockNumber(Constant.START_BLOCK_NOTE1 + i);
			}
			int sizeTabNote1 = (Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1) * 4 - 2;

			Log.d("lireNote1_UTF8", "sizeTabNote1: " + sizeTabNote1);

			// On crée le tableau de bytes pour la lecture des blocs
			byte[] blocksTabNote1 = new byte[sizeTabNote1];

			////////////////////////////////////// Lecture des blocs
			// ////////////////////////////////////////////

			for (int i = 0; i < blocksNote1.length; i++) {
				// Si c'est le dernier bloc, on ne lit que 2 octets de ce bloc
				if (i == blocksNote1.length - 1) {
					for (int j = 1; j <= 2; j++) {
						blocksTabNote1[i * 4 + (j - 1)] = blocksNote1[i][j];
					}
				} else {
					for (int j = 1; j <= 4; j++) {
						blocksTabNote1[i * 4 + (j - 1)] = blocksNote1[i][j];
					}
				}
			}

			for (int i = 0; i < blocksTabNote1.length; i++) {
				Log.d("lireNote1_UTF8", "blocksTabNote1 [" + i + "] = " + blocksTabNote1[i]);

			}
			byte[] NoteBytesDisorganize = new byte[Constant.SIZE_LIMIT_NOTE];
			byte[] NoteBytesOrdered = new byte[Constant.SIZE_LIMIT_NOTE];

			if (isPasswordNote1Note2()) {
				// on saute les 2 premiers octets
				System.arraycopy(blocksTabNote1, 2, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
			}
			// Transforme la note afficher pour la mettre dans l'ordre
			// d'affichage
			if (isReorderNote1Note2()) {
				// Scatter back into display order; each of the SIZE_LIMIT_NOTE stored bytes must
				// map to a distinct slot below SIZE_LIMIT_NOTE.
				for (int i = 0; i < NoteBytesDisorganize.length; i++) {
					NoteBytesOrdered[reorderNote[i]] = NoteBytesDisorganize[i];
				}
			} else {
				for (int i = 0; i < NoteBytesDisorganize.length; i++) {
					NoteBytesOrdered[i] = NoteBytesDisorganize[i];
				}
			}
			try {
				note1 = new String(NoteBytesOrdered, "UTF8");
				Log.d("lireNote1_UTF8", "note1 : " + note1);

			} catch (UnsupportedEncodingException e) {
				Log.d("lireNote1_UTF8", "note1EXCEPTION");
				e.printStackTrace();

			}
			setNote1(note1);
		}
		// autres versions
		else {
			int[] nbOctets = { Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1, 5 };

			byte[][] blocksNote1;
			blocksNote1 = new byte[nbOctets[0]][nbOctets[1]];
			Log.d("lireNote1_UTF8", "blocksNote1.length: " + blocksNote1.length);
			
			// On transforme la note afacher
			for (int i = 0; i < blocksNote1.length; i++) {
				blocksNote1[i] = getBlockNumber(Constant.START_BLOCK_NOTE1 + i);
			}
			int sizeTabNote1 = (Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1) * 4;

			Log.d("lireNote1_UTF8", "sizeTabNote1: " + sizeTabNote1);

			// On crée le tableau de bytes pour la lecture des blocs
			byte[] blocksTabNote1 = new byte[sizeTabNote1];

			////////////////////////////////////// Lecture des blocs
			// ////////////////////////////////////////////

			for (int i = 0; i < blocksNote1.length; i++) {
				for (int j = 1; j <= 4; j++) {
					blocksTabNote1[i * 4 + (j - 1)] = blocksNote1[i][j];
				}
			}

			for (int i = 0; i < blocksTabNote1.length; i++) {
				Log.d("lireNote1_UTF8", "blocksTabNote1 [" + i + "] = " + blocksTabNote1[i]);

			}
			byte[] NoteBytesDisorganize = new byte[Constant.SIZE_LIMIT_NOTE];
			byte[] NoteBytesOrdered = new byte[Constant.SIZE_LIMIT_NOTE];

			if (isPasswordNote1Note2()) {
				// on saute les 2 premiers octets
				System.arraycopy(blocksTabNote1, 2, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
			}
			// Transforme la note afficher pour la mettre dans l'ordre
			// d'affichage
			if (isReorderNote1Note2()) {
				for (int i = 0; i < NoteBytesDisorganize.length; i++) {
					NoteBytesOrdered[reorderNote[i]] = NoteBytesDisorganize[i];
				}
			} else {
				for (int i = 0; i < NoteBytesDisorganize.length; i++) {
					NoteBytesOrdered[i] = NoteBytesDisorganize[i];
				}
			}
			try {
				note1 = new String(NoteBytesOrdered, "UTF8");
				Log.d("lireNote1_UTF8", "note1 : " + note1);

			} catch (UnsupportedEncodingException e) {
				Log.d("lireNote1_UTF8", "note1EXCEPTION");
				e.printStackTrace();

			}
			setNote1(note1);
		}
	}

		public void lireNote1NEW(int[] reorderNote) {
		

			// Full-block single-byte reader for note 1: four bytes per block, hex-encoded and
			// decoded by decodeNote into note1.
			int[] nbOctets = { Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1, 5 };

			byte[][] blocksNote1;
			blocksNote1 = new byte[nbOctets[0]][nbOctets[1]];
			Log.d("LECTURE_NOTE_PASSWORD", "MemoryType > blocksNote1.length : " + blocksNote1.length);
			Log.d("UTF_READ", "lireNote1NEW > blocksNote1.length : " + blocksNote1.length);
			// On transforme la note afacher
			for (int i = 0; i < blocksNote1.length; i++) {
				blocksNote1[i] = getBlockNumber(Constant.START_BLOCK_NOTE1 + i);
			}
			int sizeTabNote1 = (Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1) * 4;
			Log.d("lireNote1NEW_", "MemoryType > sizeTabNote1 : " + sizeTabNote1);
			Log.d("UTF_READ", "lireNote1NEW > sizeTabNote1 : " + sizeTabNote1);
			

			// On crée le tableau de bytes pour la lecture des blocs
			byte[] blocksTabNote1 = new byte[sizeTabNote1];

			////////////////////////////////////// Lecture des blocs ////////////////////////////////////////////

			for (int i = 0; i < blocksNote1.length; i++) {
				for (int j = 1; j <= 4; j++) {
					blocksTabNote1[i * 4 + (j - 1)] = blocksNote1[i][j];
				}
			}

			// Hex text of the joined bytes, two digits per byte, which decodeNote turns back into
			// one character per byte.
			String hexaString = MemoryType.toHexadecimal(blocksTabNote1);
			Log.d("lireNote1NEW_", "MemoryType > hexaString : " + hexaString);
			Log.d("UTF_READ", "lireNote1NEW > hexaString : " + hexaString);
			// Decode la note (passage en ascii)
			note1 = decodeNote(hexaString, reorderNote);
			Log.d("lireNote1NEW_", "MemoryType > note1 : " + note1);
			Log.d("UTF_READ", "lireNote1NEW > note1 : " + note1);
			setNote1(note1);
	}

	/**
	 * read ext note1 and decode text
	 * */
	public void lireNote1NEWExt(int[] reorderNote) {

		// le tableau des blocs de 5 octets
		int[] nbOctets = { Constant.END_BLOCK_NOTE1_EXTENSION - Constant.START_BLOCK_NOTE1_EXTENSION + 1, 5 };

		// Reads the note 1 extension blocks and decodes them with decodeNoteExt. The result goes
		// to note1Ext only, leaving the join with note1 to lireNote1NEWExtension.
		byte[][] blocksNote1;
		blocksNote1 = new byte[nbOctets[0]][nbOctets[1]];
		for (int i = 0; i < blocksNote1.length; i++) {
			blocksNote1[i] = getBlockNumber(Constant.START_BLOCK_NOTE1_EXTENSION + i);
			Log.d("mobitchoNote", "blocksNote1[" + i + "] : " + blocksNote1[i]);
		}

		int sizeTabNote1 = (Constant.END_BLOCK_NOTE1_EXTENSION - Constant.START_BLOCK_NOTE1_EXTENSION + 1) * 4;

		// On crée le tableau de bytes pour la lecture des blocs
		byte[] blocksTabNote1 = new byte[sizeTabNote1];

		// Lecture des blocs

		for (int i = 0; i < blocksNote1.length; i++) {
			for (int j = 1; j <= 4; j++) {
				blocksTabNote1[i * 4 + (j - 1)] = blocksNote1[i][j];
			}
		}

		String hexaString = toHexadecimal(blocksTabNote1);
		// Decode la note (passage en ascii)
		note1Ext = decodeNoteExt(hexaString, reorderNote);
		Log.d("mobitchoNote", "note1Ext : " + note1Ext);
		setNote1Ext(note1Ext);
	}
	public void lireExtensionNote1_UTF8(int[] reorderNote) {
		// Reads only the note 1 extension and decodes it as UTF-8 into note1Ext. There is no
		// password skip, because writeAndEncodeExt_UTF8 writes no password bytes into extension
		// blocks.
		int[] nbOctets = { Constant.END_BLOCK_NOTE1_EXTENSION - Constant.START_BLOCK_NOTE1_EXTENSION + 1, 5 };

		byte[][] blocksNote1;
		blocksNote1 = new byte[nbOctets[0]][nbOctets[1]];
		// On transforme l'extension note afacher
		for (int i = 0; i < blocksNote1.length; i++) {
			blocksNote1[i] = getBlockNumber(Constant.START_BLOCK_NOTE1_EXTENSION + i);
		}
		int sizeTabNote1 = (Constant.END_BLOCK_NOTE1_EXTENSION - Constant.START_BLOCK_NOTE1_EXTENSION + 1) * 4;

		// On crée le tableau de bytes pour la lecture des blocs
		byte[] blocksTabNote1 = new byte[sizeTabNote1];

		////////////////////////////////////// Lecture des blocs ////////////////////////////////////////////

		for (int i = 0; i < blocksNote1.length; i++) {

			for (int j = 1; j <= 4; j++) {
				blocksTabNote1[i * 4 + (j - 1)] = blocksNote1[i][j];
			}
		}
		for (int i = 0; i < blocksTabNote1.length; i++) {
			Log.d("lireExtensionNote1_UTF8", "blocksTabNote1 [" + i + "] = " + blocksTabNote1[i]);

		}

		// The buffer is sized for the note plus its extension; the extension bytes land after the
		// note's slots.
		byte[] NoteBytesOrdered = new byte[Constant.SIZE_LIMIT_NOTE + Constant.SIZE_LIMIT_NOTE_EXTENSION];

		// Transforme la note afficher pour la mettre dans l'ordre d'affichage
		if (isReorderNote1Note2()) {
			// With reordering, stored byte i goes to reorderNote[i] in the combined buffer;
			// without it, the bytes go straight after the note's slots. Without reordering, the
			// slots below SIZE_LIMIT_NOTE stay zero, so the decoded string begins with that many
			// NUL characters.
			for (int i = 0; i < blocksTabNote1.length; i++) {
				NoteBytesOrdered[reorderNote[i]] = blocksTabNote1[i];
			}
		} else {
			for (int i = 0; i < blocksTabNote1.length; i++) {
				NoteBytesOrdered[Constant.SIZE_LIMIT_NOTE + i] = blocksTabNote1[i];
			}
		}
		try {
			note1Ext = new String(NoteBytesOrdered, "UTF8");
			Log.d("lireExtensionNote1_UTF8", "note1Ext : " + note1Ext);

		} catch (UnsupportedEncodingException e) {
			Log.d("lireExtensionNote1_UTF8", "note1Ext EXCEPTION");
			e.printStackTrace();

		}
		setNote1Ext(note1Ext);

	}

	private void writeAndEncodeExt_UTF8 (byte[]noteBytes,boolean isNote1){
		// BLOCK NOTE EXT ///////////////////////////////////
		int startBlock;
		int endBlock;
		int[] currentReorder;
		// Writes an extension area from a buffer holding a note-sized prefix followed by the
		// extension bytes. Only the block range differs between the notes; both use
		// Constant.Extension_reorderNote. Bytes go out four per block from startBlock, for
		// SIZE_LIMIT_NOTE_EXTENSION / 4 blocks; endBlock is only logged.
		if (isNote1) {
			startBlock = Constant.START_BLOCK_NOTE1_EXTENSION;
			endBlock = Constant.END_BLOCK_NOTE1_EXTENSION;
			currentReorder = Constant.Extension_reorderNote;

		} else {
			// Note 2
			startBlock = Constant.START_BLOCK_NOTE2_EXTENSION;
			endBlock = Constant.END_BLOCK_NOTE2_EXTENSION;
			currentReorder = Constant.Extension_reorderNote;
		}
		Log.d("writeAndEncodeExt_UTF8", "startBlock=" + startBlock + " |endBlock=" + endBlock + " |currentReorder="
				+ currentReorder);

		for (int i = 0; i < noteBytes.length; i++) {
			Log.d("writeAndEncodeExt_UTF8", "noteBytes[" + i + "]= " + noteBytes[i]);

		}

		// The gather below fills one slot per table entry. Extension_reorderNote may therefore
		// have at most SIZE_LIMIT_NOTE_EXTENSION entries, and each must be below noteBytes.length.
		byte newNoteBytesReorder[] = new byte[Constant.SIZE_LIMIT_NOTE_EXTENSION];
		// NOTE
		// EXT////////////////////////////////////////////////////////////////////

		byte[] NoteExtBytes = new byte[Constant.SIZE_LIMIT_NOTE_EXTENSION];

		// Transforme la note afficher pour la mettre dans l'ordre d'affichage
		if (isReorderNote1Note2()) {

			// Gather: stored byte i comes from noteBytes[currentReorder[i]], so the table may pick
			// bytes from the prefix as well as the extension. This is the inverse of the scatter
			// in the combined UTF-8 readers.
			for (int i = 0; i < currentReorder.length; i++) {
				newNoteBytesReorder[i] = noteBytes[currentReorder[i]];
				Log.d("writeAndEncodeExt_UTF8", "newNoteBytesReorder[" + i + "]= " + newNoteBytesReorder[i]);

			}
			System.arraycopy(newNoteBytesReorder, 0, NoteExtBytes, 0, NoteExtBytes.length);
		}

		// Pas de mise dans l'ordre ////////////////////////////////////////////////////
		else {
			// Without reordering, only the extension part after the prefix is written.
			System.arraycopy(noteBytes, Constant.SIZE_LIMIT_NOTE, NoteExtBytes, 0,
					Constant.SIZE_LIMIT_NOTE_EXTENSION);
		}

		// Ecriture des bytes
		// ///////////////////////////////////////////////////////////////////

		// Ecriture des 4 octets par block :
		byte[] bb1;
		byte[] bb2;
		byte[] bb3;
		byte[] bb4;
		int nbBlock;

		int k = 0;
		nbBlock = startBlock;
		// Steps four bytes at a time, so SIZE_LIMIT_NOTE_EXTENSION must be a multiple of 4, or the
		// k + 3 read runs past the end.
		while (k < NoteExtBytes.length) {

			bb1 = new byte[] { NoteExtBytes[k] };
			bb2 = new byte[] { NoteExtBytes[k + 1] };
			bb3 = new byte[] { NoteExtBytes[k + 2] };
			bb4 = new byte[] { NoteExtBytes[k + 3] };
			Log.d("writeAndEncodeExt_UTF8",
					"nbBlock=" + nbBlock + ">>>>k=" + k + "--->" + " bb1[0]=" + bb1[0] + "|" + "     bb2[0]=" + bb2[0] + "|"
							+ "     bb3[0]=" + bb3[0] + "|" + "     bb4[0]=" + bb4[0]);
			// The return value is ignored; a failed write shows only in errorIOTAG.
			writeBlock(nbBlock, bb1, bb2, bb3, bb4);

			nbBlock++;
			k = k + 4;

		}

	}

	private void writeAndEncodeExt(String note, boolean isNote1) {
		// Character-based extension writer. It appends RAZ_note, cuts to SIZE_LIMIT_NOTE_EXTENSION
		// characters and puts a version-dependent prefix in front. With reordering it then gathers
		// the stored text through Constant.Extension_reorderNote. Each block takes the next four
		// characters, each written as the first byte of its hex code, so codes must be below 256
		// for the byte to equal the character.
		Log.d("NoteUn", "writeAndEncodeExt > etape 1  note: " + note);
	
		// RAZ_note goes on before the cut, so the characters after the note come from it.
		String noteTemp = note + Constant.RAZ_note;
		
		Log.d("NoteUn", "writeAndEncodeExt > etape 2 note: " + noteTemp);
		if (noteTemp.length() > Constant.SIZE_LIMIT_NOTE_EXTENSION)
			noteTemp = noteTemp.substring(0, Constant.SIZE_LIMIT_NOTE_EXTENSION);
		Log.d("NoteUn", "writeAndEncodeExt > etape 3 note: " + noteTemp);
		String noteComplet;
		// Préfixe dépendant de la version du tag
		if (versionTag == 8) {
			// The prefix stands in for the note part, so reorder indices below its length pick
			// prefix characters. Versions 8 and 12 each have their own prefix; all other versions
			// share one.
			noteComplet = Constant.RAZ_note_M7_V8 + noteTemp;

		} else {
			if (versionTag == 12) {
				noteComplet = Constant.RAZ_note_M10_V12 + noteTemp;
				
			} else {
				noteComplet = Constant.RAZ_note_M6_M8_V7_V10 + noteTemp;
			}
		}
		Log.d("NoteUn", "writeAndEncodeExt > etape 4 note: " + noteComplet);
		int startBlock;
		int endBlock;
		int[] currentReorder;
		if (isNote1) {
			startBlock = Constant.START_BLOCK_NOTE1_EXTENSION;
			endBlock = Constant.END_BLOCK_NOTE1_EXTENSION;
			currentReorder = Constant.Extension_reorderNote;
			Log.d("NoteUn", "writeAndEncodeExt > " + "startBlock: " + startBlock + "| endBlock: " + endBlock
					+ "| currentReorder.length: " + currentReorder.length);
		} else {
			// Note 2
			startBlock = Constant.START_BLOCK_NOTE2_EXTENSION;
			endBlock = Constant.END_BLOCK_NOTE2_EXTENSION;
			currentReorder = Constant.Extension_reorderNote;
		}

		String newNote = noteComplet;
		Log.d("NoteUn", "writeAndEncodeExt > " + "note : " + noteComplet);
		Log.d("NoteUn", "writeAndEncodeExt > " + "note.length : " + noteComplet.length());
		Log.d("NoteUn", "writeAndEncodeExt > " + "newNote : " + newNote);
		// Transforme la note afficher pour la mettre dans l'ordre d'affichage
		if (isReorderNote1Note2()) {
			newNote = "";
			Log.d("NoteUn", "writeAndEncodeExt > " + "DANS REODRERE");
			String[] newNoteReorder = new String[noteComplet.length()];
			Log.d("NoteUn", "writeAndEncodeExt > " + "newNoteReorder.length: " + newNoteReorder.length);
			Log.d("NoteUn", "writeAndEncodeExt > " + "currentReorder.length: " + currentReorder.length);
			// Gather over the table length: stored character i is noteComplet[currentReorder[i]].
			// With noteComplet "WXYZ" and a table {3, 0}, newNote becomes "ZW".
			for (int i = 0; i < currentReorder.length; i++) {
				newNoteReorder[i] = noteComplet.substring(currentReorder[i], currentReorder[i] + 1);
				Log.d("NoteUn",
						"writeAndEncodeExt > " + "currentReorder[" + i + "]: " + currentReorder[i]
								+ " ||currentReorder[i] + 1 :" + currentReorder[i] + 1);
				Log.d("NoteUn", "writeAndEncodeExt > " + "newNoteReorder[" + i + "]: " + newNoteReorder[i]);
				newNote += newNoteReorder[i];
			}
		}

		Log.d("NoteUn", "writeAndEncodeExt > " + "newNote : " + newNote);
		// Ecriture des 4 octets par block :
		byte[] b1;
		byte[] b2;
		byte[] b3;
		byte[] b4;
		String currentBlockString;
		char char1;
		char char2;
		char char3;
		char char4;
		String hex1;
		String hex2;
		String hex3;
		String hex4;
		int i = startBlock;
		// Each iteration consumes four characters from the front of newNote, so it must hold 4 *
		// (endBlock - startBlock + 1) characters or substring throws.
		while (i <= endBlock) {
			currentBlockString = newNote.substring(0, 4);
			Log.d("NoteUn", "writeAndEncodeExt > " + "currentBlockString : " + currentBlockString);
			char1 = currentBlockString.charAt(0);
			char2 = currentBlockString.charAt(1);
			char3 = currentBlockString.charAt(2);
			char4 = currentBlockString.charAt(3);

			// Each character's code becomes hex, e.g. 'A' (65) gives "41".
			hex1 = Integer.toHexString((int) char1);
			hex2 = Integer.toHexString((int) char2);
			hex3 = Integer.toHexString((int) char3);
			hex4 = Integer.toHexString((int) char4);

			newNote = newNote.substring(4);
			Log.d("NoteUn", "writeAndEncodeExt > " + "newNote : " + newNote);
			// One-digit hex codes get a leading zero so hexStringToByteArray sees a full pair:
			// code 9 gives "9", then "09", then {0x09}.
			if (hex1.length() == 1)
				hex1 = "0" + hex1;
			if (hex2.length() == 1)
				hex2 = "0" + hex2;
			if (hex3.length() == 1)
				hex3 = "0" + hex3;
			if (hex4.length() == 1)
				hex4 = "0" + hex4;
			if ("0".equals(hex1)) {
				b1 = new byte[1];
			} else {
				b1 = MemoryType.hexStringToByteArray(hex1);
			}
			if ("0".equals(hex2)) {
				b2 = new byte[1];
			} else {
				b2 = MemoryType.hexStringToByteArray(hex2);
			}

			if ("0".equals(hex3)) {
				b3 = new byte[1];
			} else {
				b3 = MemoryType.hexStringToByteArray(hex3);
			}

			if ("0".equals(hex4)) {
				b4 = new byte[1];
			} else {
				b4 = MemoryType.hexStringToByteArray(hex4);
			}

			writeBlock(i, b1, b2, b3, b4);

			i++;

		}
	}


	private void writeAndEncode_V11V12(String note, boolean isNote1) {
		// Character-based writer for the layout read by lireNote1NEW_V11_V12 and
		// lireNote2NEW_V11_V12: note 1 ends after two bytes of its last block and note 2 starts at
		// byte 3 of its first block. The steps are: append RAZ_note and cut to SIZE_LIMIT_NOTE,
		// gather through Constant.reorderNote, prefix two password characters, write the blocks,
		// then store the modification minute count.
		Log.d("NoteUn","writeAndEncode_V11V12 > note : "+note);
		// 1- Add RAZ char
		note += Constant.RAZ_note;
		Log.d("NoteUn","writeAndEncode_V11V12 > note.length() : "+ note.length()+"| Constant.SIZE_LIMIT_NOTE : "+Constant.SIZE_LIMIT_NOTE );
		// 2- Truncate note to size_limit_note
		if (note.length() > Constant.SIZE_LIMIT_NOTE) {
			note = note.substring(0,Constant.SIZE_LIMIT_NOTE);
			}
		Log.d("NoteUn","writeAndEncode_V11V12 > note.length() : "+ note.length());
		// 3- determine if block used is note 1 or note 2
		int startBlock, endBlock, pass;
		int[] currentReorder;
		// Both notes use Constant.reorderNote; they differ only in block range and password.
		if (isNote1) {
			startBlock = Constant.START_BLOCK_NOTE1;
			endBlock = Constant.END_BLOCK_NOTE1;
			pass = getPasswordNote1();
			currentReorder = Constant.reorderNote;
			Log.d("NoteUn","writeAndEncode_V11V12 > startBlock : "+ startBlock+" | endBlock : "+endBlock+ "| currentReorder.length : "+currentReorder.length);
		} else {
			startBlock = Constant.START_BLOCK_NOTE2;
			endBlock = Constant.END_BLOCK_NOTE2;
			pass = getPasswordNote2();
			currentReorder = Constant.reorderNote;
			Log.d("NoteUn","writeAndEncode_V11V12 > startBlock : "+ startBlock+" | endBlock : "+endBlock+ "| currentReorder.length : "+currentReorder.length);
		}
		// 4- Reorder the note
		String newNote = note;
		if (isReorderNote1Note2()) {
			newNote = "";
			String[] newNoteReorder = new String[note.length()];
			Log.d("NoteUn","writeAndEncode_V11V12 > note.length() : "+ note.length()+ "| newNoteReorder.length() : "+newNoteReorder.length);
			for (int i = 0; i < note.length(); i++) {
				// Gather: stored character i is note[currentReorder[i]], so the table must cover
				// every index of the cut note.
				newNoteReorder[i] = note.substring(currentReorder[i],(currentReorder[i]+1));
				newNote += newNoteReorder[i];
			}
		}
		// 5- Add note password
		if (isPasswordNote1Note2()){
			// The password goes in front as two characters, low byte first: 20238 is "4f0e", so
			// char 0x0e comes before char 0x4f. verifAndWriteNote reads those bytes in reverse to
			// rebuild "4f0e". A zero password becomes two letterRAZ characters instead.
			String passHex = Integer.toHexString(pass);
			// Pads a nonzero password to 4 hex digits so it splits into two bytes.
			while (pass != 0 && passHex.length() < 4) {
				passHex = "0" + passHex;
			}
			if ("0".equals(passHex)) {
				passHex = "" +Constant.letterRAZ + Constant.letterRAZ;
				newNote = passHex + newNote;
			} else {
				String pass12=passHex.substring(0, 2);
				int decimal12 = Integer.parseInt(pass12, 16);
			
				String pass34=passHex.substring(2, 4);
				int decimal34 = Integer.parseInt(pass34, 16);
			
				newNote = (char) decimal34+""+(char) decimal12 + newNote;
			}
		}
		// 6- Write Note
		String s1, s2, s3, s4;
		for (int i = startBlock; i <= endBlock; i++) {
			if (isNote1) {
				// For note 1 the last block takes only two characters through writeHalfBlock,
				// which zeroes bytes 3 and 4 of that block.
				if (i == endBlock) {
					s1 = newNote.substring(0, 2);
					char c1 = s1.charAt(0);
					char c2 = s1.charAt(1);
					s1 = Integer.toHexString(c1);
					s2 = Integer.toHexString(c2);
					newNote = newNote.substring(2);
					if (s1.length() == 1) {
						s1 = "0" + s1;
					}
					if (s2.length() == 1) {
						s2 = "0" + s2;
					}
					byte[] b1;
					byte[] b2;
					if ("0".equals(s1)) {
						b1 = new byte[1];
					} else {
						b1 = hexStringToByteArray(s1);
					}
					if ("0".equals(s2)) {
						b2 = new byte[1];
					} else {
						b2 = hexStringToByteArray(s2);
					}
					writeHalfBlock(i, b1, b2);
				} else {
					// Full blocks take four characters each from the front of newNote.
					s1 = newNote.substring(0, 4);
					char c1 = s1.charAt(0);
					char c2 = s1.charAt(1);
					char c3 = s1.charAt(2);
					char c4 = s1.charAt(3);
					s1 = Integer.toHexString(c1);
					s2 = Integer.toHexString(c2);
					s3 = Integer.toHexString(c3);
					s4 = Integer.toHexString(c4);
					newNote = newNote.substring(4);
					if (s1.length() == 1) {
						s1 = "0" + s1;
					}
					if (s2.length() == 1) {
						s2 = "0" + s2;
					}
					if (s3.length() == 1) {
						s3 = "0" + s3;
					}
					if (s4.length() == 1) {
						s4 = "0" + s4;
					}
					byte[] b1;
					byte[] b2;
					byte[] b3;
					byte[] b4;
					if ("0".equals(s1)) {
						b1 = new byte[1];
					} else {
						b1 = hexStringToByteArray(s1);
					}
					if ("0".equals(s2)) {
						b2 = new byte[1];
					} else {
						b2 = hexStringToByteArray(s2);
					}
					if ("0".equals(s3)) {
						b3 = new byte[1];
					} else {
						b3 = hexStringToByteArray(s3);
					}
					if ("0".equals(s4)) {
						b4 = new byte[1];
					} else {
						b4 = hexStringToByteArray(s4);
					}
					writeBlock(i, b1, b2, b3, b4);
				}
			} else {
				byte[] b1;
				byte[] b2;
				byte[] b3;
				byte[] b4;
				// For note 2 the first block keeps data bytes 1 and 2 as read from the tag and
				// receives the first two characters in bytes 3 and 4. This read-back is needed
				// because a block write always replaces all four bytes.
				if (i == startBlock) {
					Log.d("Note2Demi","writeAndEncode_V11V12 > note : "+note);
					Log.d("Note2Demi","writeAndEncode_V11V12 > i = "+i+" | startBlock:"+startBlock);
					// The first two note chars go into the second half of the block
					s3 = newNote.substring(0, 2);
					char c3 = s3.charAt(0);
					char c4 = s3.charAt(1);
					s3 = Integer.toHexString(c3);
					s4 = Integer.toHexString(c4);
					newNote = newNote.substring(2);
					if (s3.length() == 1) {
						s3 = "0" + s3;
					}
					if (s4.length() == 1) {
						s4 = "0" + s4;
					}
					if ("0".equals(s3)) {
						b3 = new byte[1];
					} else {
						b3 = hexStringToByteArray(s3);
					}
					if ("0".equals(s4)) {
						b4 = new byte[1];
					} else {
						b4 = hexStringToByteArray(s4);
					}
					// The first half keeps the bytes already stored in the block
					byte[] block38 = getBlockNumber(startBlock);
					// The read-back bytes pass through hex and back so they take the same one-byte
					// form as the note bytes. A failed read leaves block38 null and ends the
					// method with an exception.
					s1 = toHexadecimal((new byte[] { block38[1] }));
					s2 = toHexadecimal((new byte[] { block38[2] }));
					if ("0".equals(s1)) {
						b1 = new byte[1];
					} else {
						b1 = hexStringToByteArray(s1);
					}
					if ("0".equals(s2)) {
						b2 = new byte[1];
					} else {
						b2 = hexStringToByteArray(s2);
					}
					writeBlock(i, b1, b2, b3, b4);
				} else {
					s1 = newNote.substring(0, 4);
					char c1 = s1.charAt(0);
					char c2 = s1.charAt(1);
					char c3 = s1.charAt(2);
					char c4 = s1.charAt(3);
					s1 = Integer.toHexString(c1);
					s2 = Integer.toHexString(c2);
					s3 = Integer.toHexString(c3);
					s4 = Integer.toHexString(c4);
					newNote = newNote.substring(4);
					if (s1.length() == 1) {
						s1 = "0" + s1;
					}
					if (s2.length() == 1) {
						s2 = "0" + s2;
					}
					if (s3.length() == 1) {
						s3 = "0" + s3;
					}
					if (s4.length() == 1) {
						s4 = "0" + s4;
					}
					if ("0".equals(s1)) {
						b1 = new byte[1];
					} else {
						b1 = hexStringToByteArray(s1);
					}
					if ("0".equals(s2)) {
						b2 = new byte[1];
					} else {
						b2 = hexStringToByteArray(s2);
					}
					if ("0".equals(s3)) {
						b3 = new byte[1];
					} else {
						b3 = hexStringToByteArray(s3);
					}
					if ("0".equals(s4)) {
						b4 = new byte[1];
					} else {
						b4 = hexStringToByteArray(s4);
					}
					writeBlock(i, b1, b2, b3, b4);
				}
			}
		}
		// 7- Write current date of modification for v11 v12
		if (versionTag == 3 || versionTag == 4|| versionTag == 6|| versionTag == 7|| versionTag == 8|| versionTag == 10|| versionTag == 11|| versionTag == 12) {
			// Stores the modification minute count one block before note 1's start for note 2, and
			// two blocks before it for note 1. Example: 28000000 minutes is 0x1ab3f00, padded to
			// "01ab3f00", sliced into 01, ab, 3f and 00, and written as bytes 00 3f ab 01, least
			// significant first.
			String dateHeure = getDateModification();
			String hexa = Integer.toString(Integer.parseInt(dateHeure), 16);
			// Minute counts from 0x1000000 to 0xfffffff have seven hex digits; padding to eight
			// makes the four two-digit slices below valid.
			if (hexa.length() == 7) {
				hexa = "0" + hexa;
			}
			// Slices run from most to least significant; the writeBlock calls pass them in
			// reverse, so byte 1 holds the lowest pair.
			s1 = hexa.substring(0, 2);
			s2 = hexa.substring(2, 4);
			s3 = hexa.substring(4, 6);
			s4 = hexa.substring(6);

			// Both targets are computed from START_BLOCK_NOTE1, so note 2's stamp also sits just
			// before note 1.
			if (isNote1) {
				writeBlock(Constant.START_BLOCK_NOTE1 - 2,
						hexStringToByteArray(s4), hexStringToByteArray(s3),
						hexStringToByteArray(s2), hexStringToByteArray(s1));
			} else {
				writeBlock(Constant.START_BLOCK_NOTE1 - 1,
						hexStringToByteArray(s4), hexStringToByteArray(s3),
						hexStringToByteArray(s2), hexStringToByteArray(s1));
			}
		}
	}
	
	/**
	 * Byte-based writer for the same half-block layout. note must hold at least SIZE_LIMIT_NOTE
	 * bytes. After the optional gather they are copied to offset 2 of a buffer whose first two
	 * bytes take the password, low byte first, or two letterRAZ bytes when it is zero. The buffer
	 * is then written block by block and the minute count is stamped as in writeAndEncode_V11V12.
	 */
	private void writeAndEncode_V11_V12_UTF8(byte[] note, boolean isNote1) {
		// 3- determiner si bloc starting note1 or note2
		int startBlock, endBlock, pass;

		int[] currentReorder;
		if (isNote1) {
			startBlock = Constant.START_BLOCK_NOTE1;
			endBlock = Constant.END_BLOCK_NOTE1;
			pass = getPasswordNote1();
			currentReorder = Constant.reorderNote;
		} else {
			startBlock = Constant.START_BLOCK_NOTE2;
			endBlock = Constant.END_BLOCK_NOTE2;
			pass = getPasswordNote2();
			currentReorder = Constant.reorderNote;
		}

		// 4- Reorder the note
		try {
			String passHex;
			// Two extra leading bytes hold the password; they stay zero when passwordNote1Note2 is
			// false.
			byte[] finalNoteBytes= new byte[Constant.SIZE_LIMIT_NOTE+2];
			if (isReorderNote1Note2()) {
				// Sized from note but filled for currentReorder.length entries, so the table must
				// not be longer than note and its values must be valid indices into note.
				byte[] newNoteBytesReorder = new byte[note.length];
				
				for (int i = 0; i < currentReorder.length; i++) {
					newNoteBytesReorder[i] = note[currentReorder[i]];
					Log.d("writeAndEncode_V11_V12_UTF8", "newNoteBytesReorder["+i+"]= "+newNoteBytesReorder[i]);
				}
				// The copy keeps SIZE_LIMIT_NOTE bytes after the password. This is the same amount
				// the readers take after skipping two bytes of their blocks*4-2 array.
				System.arraycopy(newNoteBytesReorder, 0, finalNoteBytes, 2, Constant.SIZE_LIMIT_NOTE);
			}else{
				System.arraycopy(note, 0, finalNoteBytes, 2, Constant.SIZE_LIMIT_NOTE);
			}

			// 5- Add note password
			if (isPasswordNote1Note2()) {
				passHex = Integer.toHexString(pass);
				while (pass != 0 && passHex.length() < 4) {
					passHex = "0" + passHex;

				}
				// A zero password stays "0" because the padding loop runs only for nonzero values,
				// and "0" selects the letterRAZ filler.
				if ("0".equals(passHex)) {
					passHex = "" + Constant.letterRAZ + Constant.letterRAZ ;
					byte[] passHexByate = passHex.getBytes("UTF8");
					finalNoteBytes[0]=passHexByate[0];
					finalNoteBytes[1]=passHexByate[1];
				} else {
					String s1 = passHex.substring(0, 2);
					String s2 = passHex.substring(2, 4);
					finalNoteBytes[0]=hexStringToByteArray(s2)[0];
					finalNoteBytes[1]=hexStringToByteArray(s1)[0];
				}

			}

			// 6- Write Note
			String s1, s2;
			byte[] b1;
			byte[] b2;
			byte[] b3;
			byte[] b4;
			
			int nbBlock=startBlock;
			Log.d("writeAndEncode_V11_V12_UTF8", "endBlock="+endBlock);
			// k indexes the buffer, while nbBlock advances by one per write. For note 2 they stay
			// in step only through the k = -2 adjustment below.
			for (int k = 0; k < finalNoteBytes.length; k+=4) {
				if (isNote1) {
					// Note 1 reaches endBlock at k = 4 * (endBlock - startBlock) and writes two
					// bytes there with writeHalfBlock. The buffer length SIZE_LIMIT_NOTE + 2 lines
					// up with that k plus 2.
					if (nbBlock == endBlock) {
						 b1 = new byte[] { finalNoteBytes[k] };
						 b2 = new byte[] { finalNoteBytes[k+1] };
						 Log.d("writeAndEncode_V11_V12_UTF8", "nbBlock="+nbBlock+" |k="+k+"b1[0]="+b1[0]+"|     b2[0]="+b2[0]);
						 writeHalfBlock(nbBlock, b1, b2);
						nbBlock+=1;
					} else {
						 b1 = new byte[] { finalNoteBytes[k] };
						 b2 = new byte[] { finalNoteBytes[k+1] };
						 b3 = new byte[] { finalNoteBytes[k+2] };
						 b4 = new byte[] { finalNoteBytes[k+3] };
						 Log.d("writeAndEncode_V11_V12_UTF8", "nbBlock="+nbBlock+" |k="+k+" b1[0]="+b1[0]+"|     b2[0]="+b2[0]+"|     b3[0]="+b3[0]+"|     b4[0]="+b4[0]);
						writeBlock(nbBlock, b1, b2, b3, b4);
						nbBlock+=1;
					}
				}else {
					if (nbBlock == startBlock) {
						Log.d("writeAndEncode_V11_V12_UTF8", "|startBlock="+startBlock+" |K="+k+" |nbBlock="+nbBlock);
						// Keeps data bytes 1 and 2 of note 2's first block as they are on the tag.
						// Buffer bytes 0 and 1, the password, go into bytes 3 and 4, where
						// verifAndWriteNote looks for them in versions 11 and 12.
						byte[] block38 = getBlockNumber(startBlock);
						s1 = toHexadecimal((new byte[] { block38[1] }));
						s2 = toHexadecimal((new byte[] { block38[2] }));
						if ("0".equals(s1)) {
							b1 = new byte[1];
						} else {
							b1 = hexStringToByteArray(s1);
						}
						if ("0".equals(s2)) {
							b2 = new byte[1];
						} else {
							b2 = hexStringToByteArray(s2);
						}
						b3 = new byte[] { finalNoteBytes[k] };
						b4 = new byte[] { finalNoteBytes[k+1] };
						Log.d("writeAndEncode_V11_V12_UTF8", "---------nbBlock="+nbBlock+"|b1["+k+"]="+b1[0]+"|b2["+(k+1)+"]="+b2[0]+"|b3["+(k+2)+"]="+b3[0]+"|b4["+(k+3)+"]="+b4[0]);
						writeBlock(nbBlock, b1, b2, b3, b4);
						nbBlock+=1;
						// only two note bytes were used: the next block starts at index 2
						k = -2;
					} else { Log.d("writeAndEncode_V11_V12_UTF8", "++++++  |K="+k);
						// After the adjustment, k runs 2, 6, 10 and so on, each block taking four
						// bytes starting at k.
						b1 = new byte[] { finalNoteBytes[k] };
						b2 = new byte[] { finalNoteBytes[k+1] };
						b3 = new byte[] { finalNoteBytes[k+2] };
						b4 = new byte[] { finalNoteBytes[k+3] };
						Log.d("writeAndEncode_V11_V12_UTF8", "nbBlock="+nbBlock+" |    b1["+k+"]="+b1[0]+"|     b2["+(k+1)+"]="+b2[0]+"|     b3["+(k+2)+"]="+b3[0]+"|     b4["+(k+3)+"]="+b4[0]);
						writeBlock(nbBlock, b1, b2, b3, b4);
						nbBlock+=1;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 7- Write current date of modification for v11 v12
		if (versionTag == 3 || versionTag == 4|| versionTag == 6|| versionTag == 7|| versionTag == 8|| versionTag == 10|| versionTag == 11|| versionTag == 12) {
			String s1, s2, s3, s4;
			// Same minute-count stamp as in writeAndEncode_V11V12, for the same versions.
			String dateHeure = getDateModification();
			String hexa = Integer.toString(Integer.parseInt(dateHeure), 16);
			if (hexa.length() == 7) {
				hexa = "0" + hexa;
			}
			s1 = hexa.substring(0, 2);
			s2 = hexa.substring(2, 4);
			s3 = hexa.substring(4, 6);
			s4 = hexa.substring(6);

			if (isNote1) {
				writeBlock(Constant.START_BLOCK_NOTE1 - 2,
						hexStringToByteArray(s4), hexStringToByteArray(s3),
						hexStringToByteArray(s2), hexStringToByteArray(s1));
			} else {
				writeBlock(Constant.START_BLOCK_NOTE1 - 1,
						hexStringToByteArray(s4), hexStringToByteArray(s3),
						hexStringToByteArray(s2), hexStringToByteArray(s1));
			}
		}
	}
	
	
	private void writeAndEncode_UTF8(byte[] note, boolean isNote1) {
		// Byte-based writer for layouts where both notes fill whole blocks. It builds
		// SIZE_LIMIT_NOTE + 2 bytes: the password first (low byte, then high byte, or two
		// letterRAZ bytes for none), then the optionally gathered note. These go out four per
		// block from startBlock, so the length must be a multiple of 4; the 58-byte limit
		// verifAndWriteNote uses for versions 1 and 2 gives 60 bytes, or 15 blocks. A minute-count
		// stamp follows for the listed versions, which here include 13 and 14.
		int startBlock;
		int endBlock;

		int pass;
		int[] reorder;
		
		if (isNote1) {
			startBlock = Constant.START_BLOCK_NOTE1;
			endBlock = Constant.END_BLOCK_NOTE1;
			pass = getPasswordNote1();
			reorder = Constant.reorderNote;
		} else {
			startBlock = Constant.START_BLOCK_NOTE2;
			endBlock = Constant.END_BLOCK_NOTE2;
			pass = getPasswordNote2();
			reorder = Constant.reorderNote;
		}
		
		try {
			// two leading bytes are reserved for the password
			byte[] newNoteBytes = new byte[Constant.SIZE_LIMIT_NOTE + 2];

			if (isReorderNote1Note2()) {
				byte[] newNoteBytesReorder = new byte[note.length];
				
				for(int i=0; i<reorder.length; i++){
					// Gather: stored byte i is note[reorder[i]]; lireNote1_UTF8 and lireNote2_UTF8
					// scatter it back.
					newNoteBytesReorder[i] = note[reorder[i]];
					Log.d("writeAndEncode_UTF8", "newNoteBytesReorder["+i+"]= "+newNoteBytesReorder[i]);
				}

				System.arraycopy(newNoteBytesReorder, 0, newNoteBytes, 2, Constant.SIZE_LIMIT_NOTE);
				
			} else {
				System.arraycopy(note, 0, newNoteBytes, 2, Constant.SIZE_LIMIT_NOTE);
			}

			if (isPasswordNote1Note2()) {

				String passHex = Integer.toHexString(pass);

				Log.d("ECRIRE_NOTE_PASSWORD", "pass = " + pass +" | passHex = " + passHex);
				
				while (pass != 0 && passHex.length() < 4) passHex = "0" + passHex;
				
				
				if ("0".equals(passHex)) {
					
					// no password: fill the password bytes with the reset letter
					byte[] passHexByate = ("" + Constant.letterRAZ + Constant.letterRAZ).getBytes("UTF8");
					
					newNoteBytes[0] = passHexByate[0];
					newNoteBytes[1] = passHexByate[1];
					
				} else {
					String s1 = passHex.substring(0, 2);
					String s2 = passHex.substring(2, 4);
					Log.d("ECRIRE_NOTE_PASSWORD", "||s1 = " + s1+"||s2 = " + s2);
					// Each pair gives one byte: the low pair s2 goes to byte 0 and the high pair
					// s1 to byte 1.
					newNoteBytes[0] = hexStringToByteArray(s2)[0];
					newNoteBytes[1] = hexStringToByteArray(s1)[0];
				}
			}
			
			int nbBlock = startBlock;
			// k and nbBlock advance together, so bytes k to k+3 go to block startBlock + k/4.
			for(int k=0; k<newNoteBytes.length; k=k+4, nbBlock++) {
				byte[] b1 = {newNoteBytes[k]};
				byte[] b2 = {newNoteBytes[k+1]};
				byte[] b3 = {newNoteBytes[k+2]};
				byte[] b4 = {newNoteBytes[k+3]};

				Log.d("writeAndEncode_UTF8", "nbBlock="+nbBlock +" |k="+k + "b1[" + k + "]=" + b1[0] + "|     "
						+ "b2[" + (k + 1) + "]=" + b2[0] + "|     "
						+ "b3[" + (k + 2) + "]=" + b3[0] + "|     "
						+ "b4[" + (k + 3) + "]=" +b4[0]);

				writeBlock(nbBlock, b1, b2, b3,	b4);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The stamp is written after the note blocks. Note 1's goes two blocks before
		// START_BLOCK_NOTE1 and note 2's one block before it.
		if (versionTag == 3
				|| versionTag == 4
				|| versionTag == 6
				|| versionTag == 7
				|| versionTag == 8
				|| versionTag == 10
				|| versionTag == 11
				|| versionTag == 12
				|| versionTag == 13
				|| versionTag == 14) {
			String dateHeure = getDateModification();
			// Parsed as int, so the minute count must stay below 2^31. The radix-16 form has
			// lowercase digits and no leading zeros, hence the padding to eight.
			String hexa = Integer.toString(Integer.parseInt(dateHeure), 16);
			if (hexa.length() == 7)
				hexa = "0" + hexa;
			String s1 = hexa.substring(0, 2);
			String s2 = hexa.substring(2, 4);
			String s3 = hexa.substring(4, 6);
			String s4 = hexa.substring(6);

			if (isNote1) {
				writeBlock(Constant.START_BLOCK_NOTE1 - 2, hexStringToByteArray(s4), hexStringToByteArray(s3), hexStringToByteArray(s2), hexStringToByteArray(s1));
			} else {
				writeBlock(Constant.START_BLOCK_NOTE1 - 1, hexStringToByteArray(s4), hexStringToByteArray(s3), hexStringToByteArray(s2), hexStringToByteArray(s1));
			}
		}
	}

	
	
	private void writeAndEncode(String note, boolean isNote1) {
		// Character-based writer for full-block layouts, one byte per character. It appends
		// RAZ_note, cuts to SIZE_LIMIT_NOTE, gathers through Constant.reorderNote and prefixes two
		// password characters. It then writes four characters per block and stamps the minute
		// count for versions 3, 4, 6, 7, 8 and 10.
		int startBlock;
		int endBlock;

		int pass;
		int[] reorder;
		
		String localNote;
		localNote = note + Constant.RAZ_note;

		if (localNote.length() > Constant.SIZE_LIMIT_NOTE)
			localNote = localNote.substring(0, Constant.SIZE_LIMIT_NOTE);
		
		if (isNote1) {
			startBlock = Constant.START_BLOCK_NOTE1;
			endBlock = Constant.END_BLOCK_NOTE1;
			pass = getPasswordNote1();
			reorder = Constant.reorderNote;
		} else {

			startBlock = Constant.START_BLOCK_NOTE2;
			endBlock = Constant.END_BLOCK_NOTE2;
			pass = getPasswordNote2();
			reorder = Constant.reorderNote;
		}
		
		String newNote = localNote;
		
		Log.d("ECRIRE_NOTE", "**************** AVANT newNote = " + newNote);

		// Gather over the cut note's length: stored character i is localNote[reorder[i]].
		if (isReorderNote1Note2()) {
			newNote = "";
			String[] newNoteReorder = new String[localNote.length()];
			
			for(int i=0; i<localNote.length(); i++){
				newNoteReorder[i] = localNote.substring(reorder[i], reorder[i]+1);
				newNote += newNoteReorder[i];
			}

			Log.d("ECRIRE_NOTE", "**************** APRES REORDER newNote = " + newNote);
		}
		
		if (isPasswordNote1Note2()) {

			String passHex = Integer.toHexString(pass);

			Log.d("ECRIRE_NOTE_PASSWORD", "pass = " + pass +" | passHex = " + passHex);
			
			while (pass != 0 && passHex.length() < 4) passHex = "0" + passHex;
			
			if ("0".equals(passHex)) {
				
				// no password: prefix the note with the reset letter twice
				passHex = "" + Constant.letterRAZ + Constant.letterRAZ;
				newNote = passHex + newNote;
				
			} else {
				String pass12 = passHex.substring(0, 2);
				int decimal12 = Integer.parseInt(pass12, 16);
				char char12 = (char) decimal12;
				Log.d("ECRIRE_NOTE_PASSWORD", "pass12 = " + pass12 +"||decimal12 = " + decimal12+"||char12 = " + char12);
				String pass34 = passHex.substring(2, 4);
				int decimal34 = Integer.parseInt(pass34, 16);
				char char34 = (char) decimal34;
				Log.d("ECRIRE_NOTE_PASSWORD", "pass34 = " + pass34 +"||decimal34 = " + decimal34+"||char34 = " + char34);
				// char34 is the low byte and comes first, the same order the byte-based writers
				// use.
				newNote = char34 + "" + char12 + "" + newNote;
			}
		}
		
	
		
		Log.d("ECRIRE_NOTE", "**************** APRES newNote = " + newNote);
		String s1,s2,s3,s4;
		char char1, char2, char3, char4;
		String currentBlockString;
		
		// With the password prefix the text can be SIZE_LIMIT_NOTE + 2 characters. It must hold at
		// least 4 * (endBlock - startBlock + 1) characters for the substring calls to succeed.
		for (int i = startBlock; i <= endBlock; i++) {
			// each block holds the next 4 characters of the note
			currentBlockString = newNote.substring(0, 4);
			Log.d("ECRIRE_NOTE_DECODE", "currentBlockString = " + currentBlockString);
			
			char1 = currentBlockString.charAt(0);
			char2 = currentBlockString.charAt(1);
			char3 = currentBlockString.charAt(2);
			char4 = currentBlockString.charAt(3);
			Log.d("ECRIRE_NOTE_DECODE", ">char1="+char1+" >char2="+char2+" >char3="+char3+" >char4="+char4);
			
			s1 = Integer.toHexString(char1);
			s2 = Integer.toHexString(char2);
			s3 = Integer.toHexString(char3);
			s4 = Integer.toHexString(char4);
			
			Log.d("ECRIRE_NOTE_DECODE", ">s1="+s1+" >s2="+s2+" >s3="+s3+" >s4="+s4);


			newNote = newNote.substring(4);

			// Codes below 16 give one hex digit and get a leading zero: code 10 gives "a", then
			// "0a".
			if (s1.length() == 1) s1 = "0" + s1;
			if (s2.length() == 1) s2 = "0" + s2;
			if (s3.length() == 1) s3 = "0" + s3;
			if (s4.length() == 1) s4 = "0" + s4;

			byte[] b1 = "0".equals(s1) ? new byte[1] : hexStringToByteArray(s1);
			byte[] b2 = "0".equals(s2) ? new byte[1] : hexStringToByteArray(s2);
			byte[] b3 = "0".equals(s3) ? new byte[1] : hexStringToByteArray(s3);
			byte[] b4 = "0".equals(s4) ? new byte[1] : hexStringToByteArray(s4);

			Log.d("ECRIRE_NOTE_DECODE", ">b1=" + b1 + " >b2=" + b2 + " >b3=" + b3 + " >b4=" + b4);
			writeBlock(i, b1, b2, b3, b4);
		}

		if (versionTag == 3
				|| versionTag == 4
				|| versionTag == 6
				|| versionTag == 7
				|| versionTag == 8
				|| versionTag == 10)
		{
			String dateHeure = getDateModification();
			
			String hexa = Integer.toString(Integer.parseInt(dateHeure), 16);
			
			if (hexa.length() == 7) hexa = "0" + hexa;
			
			s1 = hexa.substring(0, 2);
			s2 = hexa.substring(2, 4);
			s3 = hexa.substring(4, 6);
			s4 = hexa.substring(6);

			if (isNote1) {
				writeBlock(Constant.START_BLOCK_NOTE1 - 2, hexStringToByteArray(s4), hexStringToByteArray(s3), hexStringToByteArray(s2), hexStringToByteArray(s1));
			} else {
				writeBlock(Constant.START_BLOCK_NOTE1 - 1, hexStringToByteArray(s4), hexStringToByteArray(s3), hexStringToByteArray(s2), hexStringToByteArray(s1));
			}
		}
	}

	/**
	 * Method verifAndWriteNote
	 * To write note into TAG MiFare, according inputs from device, make sure it's to write (replace) or to modify and to verify the note passwords
	 * 
	 * @param note1 (String)
	 * @param note2 (String)	
	 * @param pass1 actual password note1 (String)
	 * @param pass2 actual password note2 (String) 
	 * @param pass1New new password note1 (String)
	 * @param pass2New new password note2 (String)
	 */
	public void verifAndWriteNote(String note1, String note2, String pass1, String pass2, String pass1New, String pass2New) {
		
		// Entry point for writing both notes. For each note whose MainActivity flag is "false", it
		// reads the stored password, checks the entered one, applies a new password if given, and
		// writes the note with the writer matching versionTag. Versions 7, 8, 10, 12 and 14 also
		// get the extension written. A wrong password sets errorPassword1 or errorPassword2 and
		// skips only that note; versions 5 and 9 write nothing and set errorIOTAG to -2.
		String hexaString = ""; 
		byte[] blockMDPnote1;
		byte[] blockMDPnote2;
		
		if (getVersionTag() == 5 
				|| getVersionTag() == 9) {
			errorIOTAG = -2;
		} else {
			// The flag is compared with the text "false", so a null flag also skips note 1.
			if ("false".equals(MainActivity.notEraseNote1)) {
				
				Log.d("ECRIRE_NOTE", "versionTag:" + versionTag + " |note1.length=" + note1.length() + " |note1=" + note1);
				Log.d("ECRIRE_NOTE", "versionTag:" + versionTag + " |note1.length=" + note1.length() + " |note1=" + note1);
				
				// Get password from note1
				blockMDPnote1 = getBlockNumber(Constant.START_BLOCK_NOTE1);
				
				// The stored password is data bytes 1 and 2 of note 1's first block, low byte
				// first. Reading byte 2 and then byte 1 rebuilds its hex form: bytes 0e 4f give
				// "4f0e", which is 20238.
				hexaString = toHexadecimal(new byte[] {	blockMDPnote1[2], blockMDPnote1[1] });
				
			
				if (Integer.parseInt(hexaString, 16) == 0) {
					
					// A stored 0 means the tag has no password, so the entered pass1 is encoded
					// instead. The check below then compares pass1 with itself and passes. A pass1
					// shorter than four characters gives 0 and skips the check.
					setPasswordNote1(getEncodedIntPassword(pass1));
				} else {

					// A nonzero stored value becomes the reference that pass1 must match.
					setPasswordNote1(Integer.parseInt(hexaString, 16));
				}
				
				Log.d("ECRIRE_NOTE_PASSWORD", "hexaString:" + hexaString + "||pass1:" + pass1 +"||Integer.parseInt(hexaString, 16)="+Integer.parseInt(hexaString, 16)+"||getPasswordNote1:" +getPasswordNote1());

				// if note1 has MDP HCODE special, clear note1 password
				if (WriteActivity.isHcodeValid(pass1New))
					setPasswordNote1(0);

				boolean errorPassword = false;

				if (getPasswordNote1() > 0) {
					try {
						
						String pass1Verif = getEncodedPassword(pass1);
						
						if (pass1Verif.length() == 3) pass1Verif = "0" + pass1Verif;
						
						// getEncodedPassword gives the hex of the number getEncodedIntPassword
						// gives, so parsing it with radix 16 yields a value comparable with the
						// stored int: "4f0e" parses back to 20238.
						if (Integer.parseInt(pass1Verif, 16) != getPasswordNote1())
							errorPassword = true;
						
						Log.d("ECRIRE_NOTE_PASSWORD", "pass1Verif:" + pass1Verif +"||Integer.parseInt(pass1Verif, 16):"+ Integer.parseInt(pass1Verif, 16));
						
					} catch (Exception e) {
						
						// Any exception while checking counts as a wrong password.
						errorPassword = true;
					}
				}

				// On a mismatch note 1 is left unwritten and the method goes on to note 2.
				if (errorPassword) {
					setErrorPassword1(true);
				} else {
					// A four-character new password other than "0000" replaces the stored one.
					// "0000" removes it. Anything else keeps the current value for the write.
					if (pass1New != null && pass1New.length() == 4 && !pass1New.equals("0000"))
						setPasswordNote1(getEncodedIntPassword(pass1New));
					else if ("0000".equals(pass1New))
						setPasswordNote1(0);
					
					// The arraycopy calls below need note1 plus RAZ_note to encode to at least
					// SIZE_LIMIT_NOTE bytes. When the extension is written, the bytes must reach
					// SIZE_LIMIT_NOTE + SIZE_LIMIT_NOTE_EXTENSION.
					note1 = note1 + Constant.RAZ_note;
					Log.d("ECRIRE_NOTE", "versionTag:" + versionTag + " |note1.length=" + note1.length() + " |note1=" + note1);
					
					
					try {
						byte[] note1Bytes = note1.getBytes("UTF8");
						
						byte[] note1Part1Bytes = new byte[Constant.SIZE_LIMIT_NOTE];
						
						// Cutting by bytes rather than characters can split a multi-byte UTF-8
						// character at the boundary. The extension then starts with the remaining
						// bytes, and the combined UTF-8 readers rejoin them.
						System.arraycopy(note1Bytes, 0, note1Part1Bytes, 0, Constant.SIZE_LIMIT_NOTE);
						
						Log.d("ECRIRE_NOTE", "note1Part1Bytes.length:"+note1Part1Bytes.length);
						
						// Versions 11 and 12 use the half-block layout writer; all other versions
						// use the full-block one.
						if (versionTag == 11 || versionTag == 12){
							writeAndEncode_V11_V12_UTF8(note1Part1Bytes, true);
						}else{
							writeAndEncode_UTF8(note1Part1Bytes, true);
						}
						
						// Only these versions get an extension area written.
						if (versionTag == 7
								|| versionTag == 8
								|| versionTag == 10
								|| versionTag == 12
								|| versionTag == 14) {
							byte[] note1Part2Bytes = new byte[Constant.SIZE_LIMIT_NOTE_EXTENSION];
							
							// The extension takes the UTF-8 bytes directly after the first
							// SIZE_LIMIT_NOTE.
							System.arraycopy(note1Bytes, Constant.SIZE_LIMIT_NOTE, note1Part2Bytes, 0, Constant.SIZE_LIMIT_NOTE_EXTENSION);
							
							Log.d("ECRIRE_NOTE", "note1Part2Bytes.length=" + note1Part2Bytes.length);
							
							// The version-specific prefix fills the first SIZE_LIMIT_NOTE slots of
							// the buffer passed to writeAndEncodeExt_UTF8, so reorder indices
							// below SIZE_LIMIT_NOTE pick prefix bytes. The prefix must encode to
							// at least SIZE_LIMIT_NOTE bytes for the copy below.
							if (versionTag == 8){
								note1Part1Bytes = Constant.RAZ_note_M7_V8.getBytes("UTF8");
							}else if (versionTag == 12)
								note1Part1Bytes = Constant.RAZ_note_M10_V12.getBytes("UTF8");
							else if (versionTag == 14){
								note1Part1Bytes = Constant.RAZ_note_M12_V14.getBytes("UTF8");
							}else{
								note1Part1Bytes = Constant.RAZ_note_M6_M8_V7_V10.getBytes("UTF8");
							}
							
							byte[] note1Part2TempBytes = new byte[Constant.SIZE_LIMIT_NOTE + Constant.SIZE_LIMIT_NOTE_EXTENSION];
							
							System.arraycopy(note1Part1Bytes, 0, note1Part2TempBytes, 0, Constant.SIZE_LIMIT_NOTE);
							System.arraycopy(note1Part2Bytes, 0, note1Part2TempBytes, Constant.SIZE_LIMIT_NOTE,	Constant.SIZE_LIMIT_NOTE_EXTENSION);

							writeAndEncodeExt_UTF8(note1Part2TempBytes, true);
						}
					} catch (UnsupportedEncodingException e) {
						Log.d("ECRIRE_NOTE", "EXCEPTION |versionTag : " + versionTag);
						e.printStackTrace();
					}
				}
			}

			/**
			 * НАЧАЛО ЗАПИСИ В БЛОКИ ПАМЯТИ
			 */
			if ("false".equals(MainActivity.notEraseNote2)) {
				blockMDPnote2 = getBlockNumber(Constant.START_BLOCK_NOTE2);
				// Note 2's password bytes sit at data bytes 3 and 4 of its first block in versions
				// 11 and 12, matching the half-block start, and at bytes 1 and 2 otherwise. Both
				// are read high byte first.
				if (versionTag == 11 || versionTag == 12) {
					hexaString = toHexadecimal(new byte[] { blockMDPnote2[4], blockMDPnote2[3] });
				} else {
					hexaString = toHexadecimal(new byte[] {	blockMDPnote2[2], blockMDPnote2[1]});
				}

				//
				// Modify note2 if it has password
				//
				if (Integer.parseInt(hexaString, 16) == 0) {
					// Same rule as for note 1: on an unprotected tag the entered pass2 is encoded,
					// so any pass2 of four or more characters verifies.
					setPasswordNote2(getEncodedIntPassword(pass2));
				} else {
					
					setPasswordNote2(Integer.parseInt(hexaString, 16));
				}
				
				Log.d("ECRIRE_NOTE_PASSWORD", "hexaString:" + hexaString + "||pass2:" + pass2+"||Integer.parseInt(hexaString, 16)="+Integer.parseInt(hexaString, 16)+"||getPasswordNote2:"+getPasswordNote2());

				// if note2 has MDP HCODE special, clear note2 password
				if (WriteActivity.isHcodeValid(pass2New))
					setPasswordNote2(0);

				// verify the current note2 password against the one stored in the tag
				boolean errorPassword = false;
				// Same check as for note 1: pass2 is encoded to hex, parsed back and compared, and
				// an exception counts as a mismatch.
				if (getPasswordNote2() > 0) {
					try {
						String pass2Verif = getEncodedPassword(pass2);
						
						if (pass2Verif.length() == 3)
							pass2Verif = "0" + pass2Verif;
						
						if (Integer.parseInt(pass2Verif, 16) != getPasswordNote2())
							errorPassword = true;
						Log.d("ECRIRE_NOTE_PASSWORD", "pass2Verif:" + pass2Verif +"||Integer.parseInt(pass2Verif, 16):"+ Integer.parseInt(pass2Verif, 16));
					} catch (Exception e) {
						errorPassword = true;
					}
				}

				/** pas de mdp note2 + écriture note2 **/
				if (errorPassword) {
					setErrorPassword2(true);
				} else {

					// Same new-password rule as for note 1.
					if (pass2New != null && pass2New.length() == 4 && !pass2New.equals("0000"))
						setPasswordNote2(getEncodedIntPassword(pass2New));
					else if ("0000".equals(pass2New))
						setPasswordNote2(0);
					String s = note2 + Constant.RAZ_note;
					
					Log.d("ECRIRE_NOTE", "versionTag:" + versionTag + " |note2.length=" + s.length() + " |note2=" + s);
					try {
						
						// note 2 of versions 1 and 2 is 4 bytes shorter; the size is put back below
						int sizeLimitNote = Constant.SIZE_LIMIT_NOTE;
						// Constant.SIZE_LIMIT_NOTE is a shared static that both the copy below and
						// writeAndEncode_UTF8 read. For versions 1 and 2 it is set to 58 for the
						// length of the main write; 58 + 2 password bytes give 60 bytes, or 15
						// blocks.
						if(versionTag == 1 || versionTag == 2){
							Constant.SIZE_LIMIT_NOTE = 58;
						}
						
						byte[] note2Bytes = s.getBytes("UTF8");
						byte[] note2Part1Bytes = new byte[Constant.SIZE_LIMIT_NOTE];
						
						System.arraycopy(note2Bytes, 0, note2Part1Bytes, 0, Constant.SIZE_LIMIT_NOTE);
						
						Log.d("ECRIRE_NOTE", "note2Part1Bytes.length:"+note2Part1Bytes.length);
						
						if (versionTag == 11 || versionTag == 12){
							writeAndEncode_V11_V12_UTF8(note2Part1Bytes, false);
						}else{
							writeAndEncode_UTF8(note2Part1Bytes, false);
						}
						// Restored before the extension step, which slices note2Bytes at the full
						// SIZE_LIMIT_NOTE.
						Constant.SIZE_LIMIT_NOTE = sizeLimitNote;
						
						if (versionTag == 7
								|| versionTag == 8
								|| versionTag == 10
								|| versionTag == 12
								|| versionTag == 14){
							byte[] note2Part2Bytes = new byte[Constant.SIZE_LIMIT_NOTE_EXTENSION];
							
							System.arraycopy(note2Bytes, Constant.SIZE_LIMIT_NOTE, note2Part2Bytes, 0, Constant.SIZE_LIMIT_NOTE_EXTENSION);

							Log.d("ECRIRE_NOTE", "note2Part2Bytes.length=" + note2Part2Bytes.length);
							
							if (versionTag == 8){
								note2Part1Bytes = Constant.RAZ_note_M7_V8.getBytes("UTF8");
							}else if (versionTag == 12)
								note2Part1Bytes = Constant.RAZ_note_M10_V12.getBytes("UTF8");
							else if (versionTag == 14){
								note2Part1Bytes = Constant.RAZ_note_M12_V14.getBytes("UTF8");
							}else{
								note2Part1Bytes = Constant.RAZ_note_M6_M8_V7_V10.getBytes("UTF8");
							}
							
							byte[] note2Part2TempBytes = new byte[Constant.SIZE_LIMIT_NOTE + Constant.SIZE_LIMIT_NOTE_EXTENSION];
							
							System.arraycopy(note2Part1Bytes, 0, note2Part2TempBytes, 0, Constant.SIZE_LIMIT_NOTE);
							System.arraycopy(note2Part2Bytes, 0, note2Part2TempBytes, Constant.SIZE_LIMIT_NOTE,	Constant.SIZE_LIMIT_NOTE_EXTENSION);

							writeAndEncodeExt_UTF8(note2Part2TempBytes, false);
						}
					} catch (UnsupportedEncodingException e) {
						Log.d("ECRIRE_NOTE", "EXCEPTION |versionTag : " + versionTag);
						e.printStackTrace();
					}
				}
			}
		}
	}

    /**
     * Writes the tag data into the zone selected by zoneEnregsitrement ("2", "3" or the default zone).
     */
    public void verifAndWriteTAG(String diametre, String fabricant, String typeTube, String numLotTube, String sdr, String codeMatiere, String etatMatiere, String designation, String mfr, String carControl, String numLotMatiere, String numIncrement,String zoneEnregsitrement) {
        // Writes the tube fields into one zone. Numeric fields arrive as decimal text and are
        // stored as bytes, multi-byte values least significant first. diametre is "value|flag",
        // with flag "true" for two numbers joined by X. Zone "2" writes blocks 9 to 12, the
        // designation-to-lot range and block 15. Zone "3" writes the diameter-to-MFR and
        // control-to-increment ranges. Any other value writes blocks 2 and 3, the lot-to-MFR range
        // and the control-to-increment range.
        if(zoneEnregsitrement.equals("2")){
            block9("",diametre);
            block10(fabricant,typeTube);
            block11(numLotTube);
            block12(sdr,codeMatiere,etatMatiere);
            block13And14(designation,mfr,carControl,numLotMatiere);
            block15(numIncrement);
        }else if(zoneEnregsitrement.equals("3")){
            // Zone 3 stores the default zone's fields in the same order without its two zero byte
            // pairs: diameter, 0x01, manufacturer, type, tube lot, sdr, material code, state,
            // designation, mfr.
            block16_17_18_19(diametre, fabricant, typeTube, numLotTube, sdr, codeMatiere, etatMatiere, designation, mfr);
            block20_21(carControl,numLotMatiere,numIncrement);
        }else {
            block2("", diametre);

            block3(fabricant, typeTube);

            block4And5And6(numLotTube, sdr, codeMatiere, etatMatiere, designation, mfr);

            block7And8(carControl, numLotMatiere, numIncrement);
        }
    }

    /**
     * Writes the V13/V14 layout: a marker in block 2, then the data blocks of the selected zone.
     */
    public void verifAndWriteTAG_V13V14(String fabricant, String numlot, String date, String materiau,String type, String size, String index ,String zoneEnregsitrement) {
        // Writes 0x01 and three zero bytes into block 2. It then writes part 1, whose block range
        // comes from constants, and part 2, whose block is chosen by zone. All values here are hex
        // digit strings written as they are, not parsed from decimal.
        writeBlock(2, hexStringToByteArray("01"), new byte[1], new byte[1], new byte[1]);

        block_part1_V13V14(fabricant, numlot, date, materiau, type,zoneEnregsitrement);
        block_part2_V13V14(size, index,zoneEnregsitrement);

    }


    /**
     * Manufacturer, lot number, date, material and type blocks.
     */
    private void block_part1_V13V14(String fabricant, String numlot, String date, String materiau, String type ,String zoneEnrgsitrement) {
        String a1 = "", a2 = "", a3 = "", a4 = "";
        // The three branches cover START, START + 1 and END, so the range is taken to be three
        // blocks. Each value is split into two-digit pieces stored least significant first. With
        // numlot "0012ab34", the first block gets 34 ab in bytes 3-4 and the second gets 12 00 in
        // bytes 1-2.
        for (int i = Constant.START_BLOCK_FABRICANT_V_13_14; i <= Constant.END_BLOCK_TYPE_V_13_14; i++) {
            if (i == Constant.START_BLOCK_FABRICANT_V_13_14) {
                // fabricant must have four hex digits: "abcd" gives cd, then ab, in bytes 1-2.
                a1 = fabricant.substring(2);
                a2 = fabricant.substring(0, 2);
                a3 = numlot.substring(6);
                a4 = numlot.substring(4, 6);
            } else if (i == (Constant.START_BLOCK_FABRICANT_V_13_14 + 1)) {
                a1 = numlot.substring(2, 4);
                a2 = numlot.substring(0, 2);
                a3 = date.substring(4);
                a4 = date.substring(2, 4);
            } else if (i == Constant.END_BLOCK_TYPE_V_13_14) {
                // date's six hex digits span two blocks: the low and middle pairs go in bytes 3-4
                // of the middle block and the high pair in byte 1 here. materiau is one pair, and
                // type is four digits written low pair first.
                a1 = date.substring(0, 2);
                a2 = materiau;
                a3 = type.substring(2);
                a4 = type.substring(0, 2);
            }
            if (a1.length() == 1) {
                a1 = "0" + a1;
            }
            if (a2.length() == 1) {
                a2 = "0" + a2;
            }
            if (a3.length() == 1) {
                a3 = "0" + a3;
            }
            if (a4.length() == 1) {
                a4 = "0" + a4;
            }
            byte[] b1, b2, b3, b4;
            // An empty piece, such as substring(6) of a six-character string, is written as a zero
            // byte.
            if ("0".equals(a1) || a1.length() == 0) {
                b1 = new byte[1];
            } else {
                b1 = hexStringToByteArray(a1);
            }
            if ("0".equals(a2) || a2.length() == 0) {
                b2 = new byte[1];
            } else {
                b2 = hexStringToByteArray(a2);
            }
            if ("0".equals(a3) || a3.length() == 0) {
                b3 = new byte[1];
            } else {
                b3 = hexStringToByteArray(a3);
            }
            if ("0".equals(a4) || a4.length() == 0) {
                b4 = new byte[1];
            } else {
                b4 = hexStringToByteArray(a4);
            }
            Log.d("block_4_5_6_V13V14", "BLOQUE:" + i + "|a1:" + a1 + "|a2:" + a2 + "|a3:" + a3 + "|a4:" + a4 + " |startBlock:" + Constant.START_BLOCK_FABRICANT_V_13_14 + "| endBlock:" + Constant.END_BLOCK_TYPE_V_13_14);
            writeBlock(i, b1, b2, b3, b4);

        }
    }

    /**
     * Size and index block, written to block 15, 11 or 7 depending on the zone.
     */
    private void block_part2_V13V14(String size, String index,String zoneEnregsitrement) {
        // size must have six hex digits, written low pair first into bytes 1 to 3, and index fills
        // byte 4. "01a2b3" gives b3 a2 01. The block is 15 for zone "3", 11 for zone "2" and 7
        // otherwise.
        String a1 = "", a2 = "", a3 = "", a4 = "";
        a1 = size.substring(4);

        a2 = size.substring(2, 4);

        a3 = size.substring(0, 2);

        a4 = index;
        if (a1.length() == 1) {
            a1 = "0" + a1;
        }
        if (a2.length() == 1) {
            a2 = "0" + a2;
        }
        if (a3.length() == 1) {
            a3 = "0" + a3;
        }
        if (a4.length() == 1) {
            a4 = "0" + a4;
        }
        byte[] b1, b2, b3, b4;
        if ("0".equals(a1)) {
            b1 = new byte[1];
        } else {
            b1 = hexStringToByteArray(a1);
        }
        if ("0".equals(a2)) {
            b2 = new byte[1];
        } else {
            b2 = hexStringToByteArray(a2);
        }
        if ("0".equals(a3)) {
            b3 = new byte[1];
        } else {
            b3 = hexStringToByteArray(a3);
        }
        if ("0".equals(a4)) {
            b4 = new byte[1];
        } else {
            b4 = hexStringToByteArray(a4);
        }
        if(zoneEnregsitrement.equals("3")) {
            Log.d("block_4_5_6_V13V14", "zoneEnregsitrement:" + zoneEnregsitrement + "|BLOQUE:15" + "|a1:" + a1 + "|a2:" + a2 + "|a3:" + a3 + "|a4:" + a4 + " |startBlock:7| endBlock:7");
            writeBlock(15, b1, b2, b3, b4);
        }else if(zoneEnregsitrement.equals("2")){
            Log.d("block_4_5_6_V13V14","zoneEnregsitrement:"+zoneEnregsitrement+ "|BLOQUE:11" + "|a1:" + a1 + "|a2:" + a2 + "|a3:" + a3 + "|a4:" + a4 + " |startBlock:7| endBlock:7");
            writeBlock(11, b1, b2, b3, b4);
        }else {
            Log.d("block_4_5_6_V13V14","zoneEnregsitrement:"+zoneEnregsitrement+ "|BLOQUE:7" + "|a1:" + a1 + "|a2:" + a2 + "|a3:" + a3 + "|a4:" + a4 + " |startBlock:7| endBlock:7");
            writeBlock(7, b1, b2, b3, b4);
        }
    }

    /**
     * Diameter block
     */
    private void block2(String materieu, String diametre) {
        // Default-zone diameter block: bytes 1 and 2 are always written as zero and bytes 3 and 4
        // hold the diameter. A plain value is 16 bits, low byte first: "110|false" gives 0x6e,
        // then "006e", then 00 00 6e 00. A "true" flag means two numbers around X, one byte each,
        // the part after X first: "32X26|true" gives 00 00 1a 20.
        String a1 = "", a2 = "", a3 = "", a4 = "";

        // tester si le diametre est codé
        String isCodeds = diametre.substring(diametre.indexOf('|') + 1);
        // diametre must contain '|'. The flag is everything after it, and the value is cut with
        // indexOf('|'), which throws when there is none.
        Log.d("V11_ECRITURE>BLOCK2", ">>>diametre codés = " + isCodeds);

        if (!"true".equals(isCodeds)) {

            Log.d("V11_ECRITURE>BLOCK2", ">>>DIAMETRE NON CODEE");
            // diametre
            diametre = diametre.substring(0, diametre.indexOf('|'));
            Log.d("V11_ECRITURE>BLOCK2", "diametre = " + diametre);
            // Parsed as decimal and padded to four hex digits; the low pair goes to byte 3 and the
            // high pair to byte 4.
            String hdiametre = Integer.toHexString(Integer.parseInt(diametre));
            while (hdiametre.length() < 4) {
                hdiametre = "0" + hdiametre;
            }

            a3 = hdiametre.substring(2, 4);
            a4 = hdiametre.substring(0, 2);
            if (a1.length() == 1) {
                a1 = "0" + a1;
            }
            if (a2.length() == 1) {
                a2 = "0" + a2;
            }
            if (a3.length() == 1) {
                a3 = "0" + a3;
            }
            if (a4.length() == 1) {
                a4 = "0" + a4;
            }
            byte[] b1, b2, b3, b4;
            if ("0".equals(a1)) {
                b1 = new byte[1];
            } else {
                b1 = new byte[1];
            }
            if ("0".equals(a2)) {
                b2 = new byte[1];
            } else {
                b2 = new byte[1];
            }
            if ("0".equals(a3)) {
                b3 = new byte[1];
            } else {
                b3 = hexStringToByteArray(a3);
            }
            if ("0".equals(a4)) {
                b4 = new byte[1];
            } else {
                b4 = hexStringToByteArray(a4);
            }

            writeBlock(2, b1, b2, b3, b4);

        } else { // DIAMETRE EST CODEE

            Log.d("V11_ECRITURE>BLOCK2", ">>>DIAMETRE EST CODEE");

            // format attendu "32X26|true"
            diametre = diametre.substring(0, diametre.indexOf('|'));
            Log.d("V11_ECRITURE>BLOCK2", "diametre = " + diametre);

            // The number before X goes to byte 4 and the one after X to byte 3.
            String diamIng = diametre.substring(0, diametre.indexOf('X')).trim();
            String diamIn = diametre.substring(diametre.indexOf('X') + 1).trim();
            a3 = Integer.toHexString(Integer.parseInt(diamIn));
            a4 = Integer.toHexString(Integer.parseInt(diamIng));

            if (a1.length() == 1) {
                a1 = "0" + a1;
            }
            if (a2.length() == 1) {
                a2 = "0" + a2;
            }
            if (a3.length() == 1) {
                a3 = "0" + a3;
            }
            if (a4.length() == 1) {
                a4 = "0" + a4;
            }
            byte[] b1, b2, b3, b4;
            if ("0".equals(a1)) {
                b1 = new byte[1];
            } else {
                b1 = new byte[1];
            }
            if ("0".equals(a2)) {
                b2 = new byte[1];
            } else {
                b2 = new byte[1];
            }
            if ("0".equals(a3)) {
                b3 = new byte[1];
            } else {
                b3 = hexStringToByteArray(a3);
            }
            if ("0".equals(a4)) {
                b4 = new byte[1];
            } else {
                b4 = hexStringToByteArray(a4);
            }

            writeBlock(2, b1, b2, b3, b4);

        }
    }

    /**
     * Manufacturer code and tube type
     */
    private void block3(String fabricant, String typeTube) {


        // Block 3 of the default zone holds 0x01, the manufacturer number from the first four
        // characters of fabricant as 16 bits low byte first, and typeTube as one byte. fabricant
        // starting "0123" gives 123 = 0x007b, so with typeTube "5" the block is 01 7b 00 05.
        Log.d("ecriture", "fabricant = " + fabricant.substring(0, 4));
        Log.d("yoma", "fabricant = " + fabricant.substring(0, 4));
        Log.d("yoma", "Integer.parseInt(fabricant) = " + Integer.parseInt(fabricant.substring(0, 4)));
        String hfabricant = Integer.toHexString(Integer.parseInt(fabricant.substring(0, 4)));
        Log.d("yoma", "hexFabricant = " + hfabricant);

        while (hfabricant.length() < 4) {
            hfabricant = "0" + hfabricant;
        }

        String a1 = "1";
        String a2 = hfabricant.substring(2, 4);
        String a3 = hfabricant.substring(0, 2);
        String a4 = Integer.toHexString(Integer.parseInt(typeTube));

        if (a1.length() == 1) {
            a1 = "0" + a1;
        }
        if (a2.length() == 1) {
            a2 = "0" + a2;
        }
        if (a3.length() == 1) {
            a3 = "0" + a3;
        }
        if (a4.length() == 1) {
            a4 = "0" + a4;
        }
        byte[] b1, b2, b3, b4;
        if ("0".equals(a1)) {
            b1 = new byte[1];
        } else {
            b1 = hexStringToByteArray(a1);
        }
        if ("0".equals(a2)) {
            b2 = new byte[1];
        } else {
            b2 = hexStringToByteArray(a2);
        }
        if ("0".equals(a3)) {
            b3 = new byte[1];
        } else {
            b3 = hexStringToByteArray(a3);
        }
        if ("0".equals(a4)) {
            b4 = new byte[1];
        } else {
            b4 = hexStringToByteArray(a4);
        }
        writeBlock(3, b1, b2, b3, b4);
    }


    /**
     * Tube lot number and material
     */
    private void block4And5And6(String numLotTube, String sdr, String codeMatiere, String etatMatiere, String designation_PE, String mfr) {
        // Writes three blocks from START_BLOCK_NUM_LOT_TUB. First: tube lot low half in bytes 3-4,
        // with bytes 1-2 zero because a1 and a2 start empty. Second: lot high half, sdr, and
        // codeMatiere after its first two characters. Third: the first two characters of
        // codeMatiere, etatMatiere, designation and mfr. numLotTube "123456" is 0x0001e240, giving
        // 40 e2, then 01 00.
        String a1 = "", a2 = "", a3 = "", a4 = "";
        Log.d("zongEcritureZing12", "codeMatiere z1 =" + codeMatiere);
        // a1 to a4 keep their values between iterations, so each branch must set every piece it
        // changes; the range is taken to be exactly three blocks.
        for (int i = Constant.START_BLOCK_NUM_LOT_TUB; i <= Constant.END_BLOCK_MFR; i++) {
            if (i == Constant.START_BLOCK_NUM_LOT_TUB) {
                // numLotTube is decimal text parsed as int and padded to eight hex digits.
                String b = Integer.toHexString(Integer.parseInt(numLotTube));
                while (b.length() < 8) {
                    b = "0" + b;
                }
                // low 16 bits of the lot number
                String p1 = b.substring(4);
                a3 = p1.substring(2);
                a4 = p1.substring(0, 2);
            } else if (i == (Constant.START_BLOCK_NUM_LOT_TUB + 1)) {
                String b = Integer.toHexString(Integer.parseInt(numLotTube));
                while (b.length() < 8) {
                    b = "0" + b;
                }
                // high 16 bits of the lot number
                String p2 = b.substring(0, 4);
                a1 = p2.substring(2);
                a2 = p2.substring(0, 2);


                Log.d("valeurxsa", "ECRITURE zone 1 ----> sdr=" + sdr);
                // sdr and both codeMatiere parts are decimal text stored as one byte each:
                // codeMatiere "1203" gives 03 here and 0c (12) in the next block.
                a3 = Integer.toHexString(Integer.parseInt(sdr));
                Log.d("valeurxsa", "ECRITURE zone 1 ----> a3=" + a3);

                Log.d("zongzig", "ECRITURE zone 1 ----> codeMatiere=" + codeMatiere);
                String s1 = codeMatiere.substring(2);
                Log.d("zongzig", "ECRITURE zone 1 ----> s1=" + s1);
                a4 = Integer.toHexString(Integer.parseInt(s1));
                Log.d("zongzig", "ECRITURE zone 1 ----> a4=" + a4);

            } else if (i == Constant.END_BLOCK_MFR) {

                String s2 = codeMatiere.substring(0, 2);
                Log.d("zongzig", "ECRITURE zone 1 ----> s2=" + s2);

                a1 = Integer.toHexString(Integer.parseInt(s2));
                Log.d("zongzig", "ECRITURE zone 1 ----> a1=" + a1);
                a2 = Integer.toHexString(Integer.parseInt(etatMatiere));
                a3 = Integer.toHexString(Integer.parseInt(designation_PE));
                a4 = Integer.toHexString(Integer.parseInt(mfr));
            }

            if (a1.length() == 1) {
                a1 = "0" + a1;
            }
            if (a2.length() == 1) {
                a2 = "0" + a2;
            }
            if (a3.length() == 1) {
                a3 = "0" + a3;
            }
            if (a4.length() == 1) {
                a4 = "0" + a4;
            }
            byte[] b1, b2, b3, b4;
            // The length check turns the still-empty a1 and a2 of the first block into zero bytes.
            if ("0".equals(a1) || a1.length() == 0) {
                b1 = new byte[1];
            } else {
                b1 = hexStringToByteArray(a1);
            }
            if ("0".equals(a2) || a2.length() == 0) {
                b2 = new byte[1];
            } else {
                b2 = hexStringToByteArray(a2);
            }
            if ("0".equals(a3) || a3.length() == 0) {
                b3 = new byte[1];
            } else {
                b3 = hexStringToByteArray(a3);
            }
            if ("0".equals(a4) || a4.length() == 0) {
                b4 = new byte[1];
            } else {
                b4 = hexStringToByteArray(a4);
            }
            Log.d("mes", "MemoryType-> debut ecriture block  -> Début");
            writeBlock(i, b1, b2, b3, b4);
        }
    }

    /**
     * Control characters, material lot number and increment number
     */
    private void block7And8(String carControl, String numLotMatiere, String numIncrement) {
        /**
         * Partie numero lot du matériau et zone 2 :
         * Écriture dans le bloc 7 des caractères de contrôle sur un octet  position a1
         * Écriture dans le bloc 7 le numéro lot matériau les valeurs a2,a3 et a4
         * Écriture dans le bloc 8 le numéro lot matériau valeurs a1 et a2
         * Écriture dans le bloc 8 le numéro d’incrément sur les valeurs les autres valeurs a3 et a4
         */

        String a1 = "", a2 = "", a3 = "", a4 = "";
        // numLotMatiere is padded to ten hex digits, five bytes stored lowest first. "1000000" is
        // "00000f4240", giving 40 42 0f in the first block and 00 00 in the second. numIncrement
        // "300" is "012c", stored as 2c 01.
        Log.d("ecriture", "carControl=" + carControl);
        Log.d("ecriture", "numLotMatiere=" + numLotMatiere);
        Log.d("ecriture", "numIncrement=" + numIncrement);
        for (int i = Constant.START_BLOCK_CARACTERE_CONTROLE; i <= Constant.END_BLOCK_NUM_INCREMENT; i++) {
            if (i == Constant.START_BLOCK_CARACTERE_CONTROLE) {

                String hexaCarControl = "";
                // An empty carControl leaves a1 empty, and the length check below turns it into a
                // zero byte.
                if (carControl.length() != 0) {
                    hexaCarControl = Integer.toHexString(Integer.parseInt(carControl));
                    while (hexaCarControl.length() < 2) {
                        hexaCarControl = "0" + hexaCarControl;
                    }
                    Log.d("ecriture", "hexaCarControl=" + hexaCarControl);
                    a1 = hexaCarControl;
                }

                String hexaNumLotMatiere = "";
                if (numLotMatiere.length() > 0)
                    hexaNumLotMatiere = Long.toHexString(Long.parseLong(numLotMatiere));
                // An empty numLotMatiere pads to "0000000000", so all five lot bytes are zero.
                while (hexaNumLotMatiere.length() < 10) {
                    hexaNumLotMatiere = "0" + hexaNumLotMatiere;
                }
                Log.d("ecriture", "hexaNumLotMatiere=" + hexaNumLotMatiere);
                a2 = hexaNumLotMatiere.substring(8);
                a3 = hexaNumLotMatiere.substring(6, 8);
                a4 = hexaNumLotMatiere.substring(4, 6);

            }
            if (i == Constant.END_BLOCK_NUM_INCREMENT) {

                String hexaNumLotMatiere = "";
                if (numLotMatiere.length() > 0)
                    hexaNumLotMatiere = Long.toHexString(Long.parseLong(numLotMatiere));
                while (hexaNumLotMatiere.length() < 10) {
                    hexaNumLotMatiere = "0" + hexaNumLotMatiere;
                }
                a1 = hexaNumLotMatiere.substring(2, 4);
                a2 = hexaNumLotMatiere.substring(0, 2);

                String hexaNumIncrement = "";
                if (numIncrement.length() > 0)
                    hexaNumIncrement = Long.toHexString(Long.parseLong(numIncrement));

                while (hexaNumIncrement.length() < 4) {
                    hexaNumIncrement = "0" + hexaNumIncrement;
                }
                Log.d("ecriture", "hexaNumIncrement=" + hexaNumIncrement);
                a3 = hexaNumIncrement.substring(2);
                a4 = hexaNumIncrement.substring(0, 2);
            }

            if (a1.length() == 1) {
                a1 = "0" + a1;
            }
            if (a2.length() == 1) {
                a2 = "0" + a2;
            }
            if (a3.length() == 1) {
                a3 = "0" + a3;
            }
            if (a4.length() == 1) {
                a4 = "0" + a4;
            }
            byte[] b1, b2, b3, b4;
            if ("0".equals(a1) || a1.length() == 0) {
                b1 = new byte[1];
            } else {
                b1 = hexStringToByteArray(a1);
            }
            if ("0".equals(a2) || a2.length() == 0) {
                b2 = new byte[1];
            } else {
                b2 = hexStringToByteArray(a2);
            }
            if ("0".equals(a3) || a3.length() == 0) {
                b3 = new byte[1];
            } else {
                b3 = hexStringToByteArray(a3);
            }
            if ("0".equals(a4) || a4.length() == 0) {
                b4 = new byte[1];
            } else {
                b4 = hexStringToByteArray(a4);
            }
            Log.d("mes", "MemoryType-> debut ecriture block  -> Début");
            writeBlock(i, b1, b2, b3, b4);
        }
    }

    /**
     * Diameter block of zone 2
     */
    private void block9(String materieu, String diametre) {
        // Zone 2 diameter block, with the same encoding as block2 but written to block 9.
        Log.d("zongEcritureZing", "diametre = " + diametre);

        String a1 = "", a2 = "", a3 = "", a4 = "";

        // tester si le diametre est codé
        String isCodeds = diametre.substring(diametre.indexOf('|') + 1);
        Log.d("zongEcritureZing", ">>>diametre codés = " + isCodeds);

        if (!"true".equals(isCodeds)) {

            Log.d("zongEcritureZing", ">>>DIAMETRE NON CODEE");
            // diametre
            diametre = diametre.substring(0, diametre.indexOf('|'));
            Log.d("zongEcritureZing", "*diametre = " + diametre);
            String hdiametre = Integer.toHexString(Integer.parseInt(diametre));
            while (hdiametre.length() < 4) {
                hdiametre = "0" + hdiametre;
            }

            a3 = hdiametre.substring(2, 4);
            a4 = hdiametre.substring(0, 2);

        } else { // DIAMETRE EST CODEE

            Log.d("zongEcritureZing", ">>>DIAMETRE EST CODEE");

            // format attendu "32X26|true"
            diametre = diametre.substring(0, diametre.indexOf('|'));
            Log.d("zongEcritureZing", "**diametre = " + diametre);

            // As in block2, the number before X goes to byte 4 and the one after X to byte 3.
            String diamIng = diametre.substring(0, diametre.indexOf('X')).trim();
            String diamIn = diametre.substring(diametre.indexOf('X') + 1).trim();
            a3 = Integer.toHexString(Integer.parseInt(diamIn));
            a4 = Integer.toHexString(Integer.parseInt(diamIng));

        }

        if (a1.length() == 1) {
            a1 = "0" + a1;
        }
        if (a2.length() == 1) {
            a2 = "0" + a2;
        }
        if (a3.length() == 1) {
            a3 = "0" + a3;
        }
        if (a4.length() == 1) {
            a4 = "0" + a4;
        }

        byte[] b1, b2, b3, b4;
        if ("0".equals(a1)) {
            b1 = new byte[1];
        } else {
            b1 = new byte[1];
        }
        if ("0".equals(a2)) {
            b2 = new byte[1];
        } else {
            b2 = new byte[1];
        }
        if ("0".equals(a3)) {
            b3 = new byte[1];
        } else {
            b3 = hexStringToByteArray(a3);
        }
        if ("0".equals(a4)) {
            b4 = new byte[1];
        } else {
            b4 = hexStringToByteArray(a4);
        }

        writeBlock(9, b1, b2, b3, b4);
    }

	/**
	 * Zone 2 copy of block3, written to block 10: 0x01, manufacturer low and high byte, then tube
	 * type.
	 */
	private void block10(String fabricant, String typeTube) {
		String a1;
		String a2;
		String a3;
		String a4;

		Log.d("zongEcritureZing", "fabricant = " + fabricant);
		Log.d("zongEcritureZing", "typeTube = " + typeTube);

		String s = fabricant.substring(0, 4);
		Log.d("zongEcritureZing", "*fabricant = " + s);
		Integer n = Integer.parseInt(s);
		String fabricantHex = Integer.toHexString(n);
		while (fabricantHex.length() < 4) {
			fabricantHex = "0" + fabricantHex;
		}

		a1 = "1";
		a2 = fabricantHex.substring(2, 4);
		a3 = fabricantHex.substring(0, 2);
		n = Integer.parseInt(typeTube);
		a4 = Integer.toHexString(n);

		if (a1.length() == 1)
			a1 = "0" + a1;
		if (a2.length() == 1)
			a2 = "0" + a2;
		if (a3.length() == 1)
			a3 = "0" + a3;
		if (a4.length() == 1)
			a4 = "0" + a4;

		byte[] b1;
		byte[] b2;
		byte[] b3;
		byte[] b4;

		if ("0".equals(a1)) {
			b1 = new byte[1];
		} else {
			b1 = hexStringToByteArray(a1);
		}
		if ("0".equals(a2)) {
			b2 = new byte[1];
		} else {
			b2 = hexStringToByteArray(a2);
		}
		if ("0".equals(a3)) {
			b3 = new byte[1];
		} else {
			b3 = hexStringToByteArray(a3);
		}
		if ("0".equals(a4)) {
			b4 = new byte[1];
		} else {
			b4 = hexStringToByteArray(a4);
		}

		writeBlock(10, b1, b2, b3, b4);
	}

	/**
	 * Zone 2 tube lot as a full 32-bit value, least significant byte first: "123456" becomes
	 * "0001e240" and is written as 40 e2 01 00.
	 */
	private void block11(String lot) {
		String a1;
		String a2;
		String a3;
		String a4;

		Log.d("zongEcritureZing", "numLotTube = " + lot);

		String numLotTubeHex;
		Integer n = Integer.parseInt(lot);
		numLotTubeHex = Integer.toHexString(n);
		while (numLotTubeHex.length() < 8) {
			numLotTubeHex = "0" + numLotTubeHex;
		}

		a1 = numLotTubeHex.substring(6);
		a2 = numLotTubeHex.substring(4, 6);
		a3 = numLotTubeHex.substring(2, 4);
		a4 = numLotTubeHex.substring(0, 2);

		if (a1.length() == 1)
			a1 = "0" + a1;
		if (a2.length() == 1)
			a2 = "0" + a2;
		if (a3.length() == 1)
			a3 = "0" + a3;
		if (a4.length() == 1)
			a4 = "0" + a4;

		byte[] b1;
		byte[] b2;
		byte[] b3;
		byte[] b4;

		if ("0".equals(a1)) {
			b1 = new byte[1];
		} else {
			b1 = hexStringToByteArray(a1);
		}
		if ("0".equals(a2)) {
			b2 = new byte[1];
		} else {
			b2 = hexStringToByteArray(a2);
		}
		if ("0".equals(a3)) {
			b3 = new byte[1];
		} else {
			b3 = hexStringToByteArray(a3);
		}
		if ("0".equals(a4)) {
			b4 = new byte[1];
		} else {
			b4 = hexStringToByteArray(a4);
		}

		writeBlock(11, b1, b2, b3, b4);
	}

	/**
	 * Zone 2 block 12 holds sdr, codeMatiere after its first two characters, its first two
	 * characters, then etatMatiere, each a decimal number stored as one byte.
	 */
	private void block12(String sdr, String codeMatiere, String etatMatiere) {
		String a1;
		String a2;
		String a3;
		String a4;

		Log.d("valeurxsa", "ECRITURE zone 2 ----> sdr=" + sdr);
		Log.d("zongEcritureZing12", "codeMatiere = " + codeMatiere);
		Log.d("zongEcritureZing", "etatMatiere = " + etatMatiere);

		// codeMatiere must have at least two characters; both parts are parsed as decimal.
		String s1 = codeMatiere.substring(2);
		String s2 = codeMatiere.substring(0, 2);
		Integer n1 = Integer.parseInt(sdr);
		String p1 = Integer.toHexString(n1);
		Integer n2 = Integer.parseInt(s1);
		String p2 = Integer.toHexString(n2);
		Integer n3 = Integer.parseInt(s2);
		String p3 = Integer.toHexString(n3);
		Integer n4 = Integer.parseInt(etatMatiere);
		String p4 = Integer.toHexString(n4);

		if (p1.length() == 1)
			p1 = "0" + p1;
		if (p2.length() == 1)
			p2 = "0" + p2;
		if (p3.length() == 1)
			p3 = "0" + p3;
		if (p4.length() == 1)
			p4 = "0" + p4;

		a1 = p1;
		a2 = p2;
		a3 = p3;
		a4 = p4;

		byte[] b1;
		byte[] b2;
		byte[] b3;
		byte[] b4;

		if ("0".equals(a1)) {
			b1 = new byte[1];
		} else {
			b1 = hexStringToByteArray(a1);
		}
		if ("0".equals(a2)) {
			b2 = new byte[1];
		} else {
			b2 = hexStringToByteArray(a2);
		}
		if ("0".equals(a3)) {
			b3 = new byte[1];
		} else {
			b3 = hexStringToByteArray(a3);
		}
		if ("0".equals(a4)) {
			b4 = new byte[1];
		} else {
			b4 = hexStringToByteArray(a4);
		}

		writeBlock(12, b1, b2, b3, b4);
	}

	/**
	 * Writes two blocks from START_BLOCK_DESIGNATION_PE. The first holds designation, mfr and
	 * carcontrole as one byte each plus the lowest lot byte. The second holds the next four lot
	 * bytes from low to high. An empty lot is written as zeros; designation, mfr and carcontrole
	 * must be decimal numbers.
	 */
	private void block13And14(String designation, String mfr, String carcontrole, String numLot) {
		String a1 = "";
		String a2 = "";
		String a3 = "";
		String a4 = "";

		int startBlock = Constant.START_BLOCK_DESIGNATION_PE;
		int endBlock = Constant.END_BLOCK__LOT_MATIERE_PREMIERE;


		Log.d("zongEcriture", "designation=" + designation);
		Log.d("zongEcriture", "mfr=" + mfr);
		Log.d("zongEcriture", "carControl=" + carcontrole);
		Log.d("zongEcriture", "numLotMatiere=" + numLot);
		Long lNumLotMatiere;
		String numLotMatiereHex = new String();
		if (numLot.length() > 0)
			lNumLotMatiere = Long.parseLong(numLot);
		else
			lNumLotMatiere = 0L;
		numLotMatiereHex = Long.toHexString(lNumLotMatiere);
		while (numLotMatiereHex.length() < 10) {
			numLotMatiereHex = "0" + numLotMatiereHex;
		}

		// The first and last branches each set all four pieces, and the range is taken to be
		// exactly two blocks.
		for (int i=startBlock; i<= endBlock; i++) {
			if (i == startBlock) {
			Integer b1 = Integer.parseInt(designation);
			a1 = Integer.toHexString(b1);

			Integer b2 = Integer.parseInt(mfr);
			a2 = Integer.toHexString(b2);

			Integer b3 = Integer.parseInt(carcontrole);
			a3 = Integer.toHexString(b3);

			// With numLot "1000000" ("00000f4240") this is "40", and the next block gets 42 0f 00
			// 00.
			a4 = numLotMatiereHex.substring(8);
			}
			if (i == endBlock) {
				a1 = numLotMatiereHex.substring(6, 8);

				a2 = numLotMatiereHex.substring(4, 6);

				a3 = numLotMatiereHex.substring(2, 4);

				a4 = numLotMatiereHex.substring(0, 2);
			}

			if (a1.length() == 1)
				a1 = "0" + a1;
			if (a2.length() == 1)
				a2 = "0" + a2;
			if (a3.length() == 1)
				a3 = "0" + a3;
			if (a4.length() == 1)
				a4 = "0" + a4;

			byte[] b1;
			byte[] b2;
			byte[] b3;
			byte[] b4;

			if ("0".equals(a1) || a1.length() == 0) {
				b1 = new byte[1];
			} else {
				b1 = hexStringToByteArray(a1);
			}
			if ("0".equals(a2) || a2.length() == 0) {
				b2 = new byte[1];
			} else {
				b2 = hexStringToByteArray(a2);
			}
			if ("0".equals(a3) || a3.length() == 0) {
				b3 = new byte[1];
			} else {
				b3 = hexStringToByteArray(a3);
			}
			if ("0".equals(a4) || a4.length() == 0) {
				b4 = new byte[1];
			} else {
				b4 = hexStringToByteArray(a4);
			}

			writeBlock(i, b1, b2, b3, b4);
		}
	}

	/**
	 * Zone 2 increment as 16 bits, low byte first, written with writeHalfBlock so bytes 3 and 4 of
	 * block 15 become zero. "300" becomes "012c" and is written as 2c 01 00 00; an empty input
	 * writes zeros.
	 */
	private void block15(String numIncrement) {
		Log.d("zongEcriture", "numIncrement=" + numIncrement);

		Long lNum;
		String strNum;
		if (numIncrement.length() > 0)
			lNum = Long.parseLong(numIncrement);
		else
			lNum = 0L;
		strNum = Long.toHexString(lNum);
		while (strNum.length() < 4) {
			strNum = "0" + strNum;
		}

		byte[] b1;
		byte[] b2;

		String s1 = strNum.substring(2);
		String s2 = strNum.substring(0, 2);

		if (s1.length() == 1)
			s1 = "0" + s1;
		if (s2.length() == 1)
			s2 = "0" + s2;

		if ("0".equals(s1)) {
			b1 = new byte[1];
		} else {
			b1 = hexStringToByteArray(s1);
		}
		if ("0".equals(s2)) {
			b2 = new byte[1];
		} else {
			b2 = hexStringToByteArray(s2);
		}

		writeHalfBlock(15, b1, b2);

	}

	/**
	 * Zone 3 packs the fields of default blocks 2 to 6 into four blocks from START_BLOCK_DIAMETRE.
	 * Block one: diameter low and high (or the two X parts), 0x01, manufacturer low. Block two:
	 * manufacturer high, type, lot bytes 0-1. Block three: lot bytes 2-3, sdr, code tail. Block
	 * four: code head, state, designation, mfr.
	 */
	private void block16_17_18_19(String diametre, String fabricant,
			String typeTube, String lot, String sdr, String codeMatiere,
			String etatMatiere, String designation, String mfr) {
		String a1 = "";
		String a2 = "";
		String a3 = "";
		String a4 = "";

		Integer n;
		int startBlock = Constant.START_BLOCK_DIAMETRE;
		int endBlock = Constant.END_BLOCK_MFR;


		Log.d("zongEcritureZ3", "diametre=" + diametre);
		Log.d("zongEcritureZ3", "fabricant=" + fabricant);
		Log.d("zongEcritureZ3", "typeTube=" + typeTube);
		Log.d("valeurxsa", "ECRITURE zone 3 ----> sdr=" + sdr);
		// fabricant's first four characters are parsed as decimal, padded to four hex digits and
		// split across the first two blocks.
		fabricant = fabricant.substring(0, 4);
		Log.d("zongEcritureZ3", "*fabricant = " + fabricant);
		n = Integer.parseInt(fabricant);
		String fabricantHex = Integer.toHexString(n);
		while (fabricantHex.length() < 4) {
			fabricantHex = "0" + fabricantHex;
		}

		Log.d("zongEcritureZ3", "numLotTube = " + lot);
		String numLotTubeHex;
		numLotTubeHex = lot;
		n = Integer.parseInt(numLotTubeHex);
		numLotTubeHex = Integer.toHexString(n);
		while (numLotTubeHex.length() < 8) {
			numLotTubeHex = "0" + numLotTubeHex;
		}

		Log.d("valeurxsa", "ECRITURE zone 3 ----> startBlock=" + startBlock);
		Log.d("valeurxsa", "ECRITURE zone 3 ----> endBlock=" + endBlock);
		for (int i=startBlock; i<=endBlock; i++) {
			Log.d("valeurxsa", "ECRITURE zone 3 ----> i=" + i);
			// Uses the same "value|flag" diameter text as block2, but the diameter takes bytes 1-2
			// instead of 3-4.
			if ((i == startBlock)) {
				String diametreCodee = diametre.substring(diametre.indexOf('|') + 1);
				Log.d("zongEcritureZ3", ">>>diametre codés = " + diametreCodee);
				if (!"true".equals(diametreCodee)) {
					Log.d("zongEcritureZ3", ">>>DIAMETRE NON CODEE");
					String diametreNoncodée = diametre.substring(0, diametre.indexOf('|'));
					Log.d("zongEcritureZ3","*diametre = " + diametreNoncodée);
					n = Integer.parseInt(diametreNoncodée);
					String diametreHex = Integer.toHexString(n);
					while (diametreHex.length() < 4) {
						diametreHex = "0" + diametreHex;
					}
					a1 = diametreHex.substring(2, 4);
					a2 = diametreHex.substring(0, 2);
				} else {
					Log.d("zongEcritureZ3", ">>>DIAMETRE EST CODEE");
					String s = diametre.substring(0, diametre.indexOf('|'));
					Log.d("zongEcritureZ3","**diametre = " + s);

					String s1 = s.substring(0, s.indexOf('X')).trim();

					String s2 = s.substring(s.indexOf('X') + 1).trim();
					a1 = Integer.toHexString(Integer.parseInt(s2));
					a2 = Integer.toHexString(Integer.parseInt(s1));
				}
				// The 0x01 marker, as in byte 1 of default block 3.
				a3 = "1";
				a4 = fabricantHex.substring(2, 4);
			}
			// Second block: manufacturer high byte, tube type, then the two low lot bytes.
			if (i == (startBlock+1)) {
				a1 = fabricantHex.substring(0, 2);
				n = Integer.parseInt(typeTube);
				a2 = Integer.toHexString(n);
				a3 = numLotTubeHex.substring(6);
				a4 = numLotTubeHex.substring(4, 6);
			}
			// Third block: the two high lot bytes, sdr, and codeMatiere after its first two
			// characters.
			if (i == (startBlock+2)){
				a1 = numLotTubeHex.substring(2, 4);
				a2 = numLotTubeHex.substring(0, 2);
				n = Integer.parseInt(sdr);
				a3 = Integer.toHexString(n);

				Log.d("zongzig", "ECRITURE zone 3 ----> codeMatiere=" + codeMatiere);

				String s2 = codeMatiere.substring(2);
				Log.d("zongzig", "ECRITURE zone 3 ----> s1=" + s2);
				a4 = Integer.toHexString(Integer.parseInt(s2));
				Log.d("zongzig", "ECRITURE zone 3 ----> a4=" + a4);


			}
			// Last block: the codeMatiere head, etatMatiere, designation and mfr, the same as the
			// last block of the default lot-to-MFR range.
			if (i == endBlock) {
				String s3 = codeMatiere.substring(0, 2);
				Log.d("zongzig", "ECRITURE zone 3 ----> s2=" + s3);
				a1 = Integer.toHexString(Integer.parseInt(s3));
				Log.d("zongzig", "ECRITURE zone 3 ----> a1=" + a1);
				a2 = Integer.toHexString(Integer.parseInt(etatMatiere));


				a3 = Integer.toHexString(Integer.parseInt(designation));
				a4 = Integer.toHexString(Integer.parseInt(mfr));

			}

			if (a1.length() == 1)
				a1 = "0" + a1;
			if (a2.length() == 1)
				a2 = "0" + a2;
			if (a3.length() == 1)
				a3 = "0" + a3;
			if (a4.length() == 1)
				a4 = "0" + a4;

			byte[] b1;
			byte[] b2;
			byte[] b3;
			byte[] b4;

			if ("0".equals(a1) || a1.length() == 0) {
				b1 = new byte[1];
			} else {
				b1 = hexStringToByteArray(a1);
			}
			if ("0".equals(a2) || a2.length() == 0) {
				b2 = new byte[1];
			} else {
				b2 = hexStringToByteArray(a2);
			}
			if ("0".equals(a3) || a3.length() == 0) {
				b3 = new byte[1];
			} else {
				b3 = hexStringToByteArray(a3);
			}
			if ("0".equals(a4) || a4.length() == 0) {
				b4 = new byte[1];
			} else {
				b4 = hexStringToByteArray(a4);
			}

			writeBlock(i, b1, b2, b3, b4);

		}


	}

	/**
	 * Zone 3 control, material lot and increment blocks, laid out as in block7And8. The first
	 * block holds carcontrole and the three low lot bytes; the second holds the top two lot bytes
	 * and the increment, low byte first. An empty lot or increment becomes zeros.
	 */
	private void block20_21(String carcontrole, String numLot, String numIncrement) {
		String a1 = "";
		String a2 = "";
		String a3 = "";
		String a4 = "";

		int startBlock = Constant.START_BLOCK_CARACTERE_CONTROLE;
		int endBlock = Constant.END_BLOCK_NUM_INCREMENT;


		Log.d("zed", "carControl=" + carcontrole);
		Log.d("zed", "numLotMatiere=" + numLot);
		Log.d("zed", "numIncrement=" + numIncrement);
		Long lNumLotMatiere;
		String numLotMatiereHex = new String();
		if (numLot.length() > 0)
			lNumLotMatiere = Long.parseLong(numLot);
		else
			lNumLotMatiere = 0L;
		numLotMatiereHex = Long.toHexString(lNumLotMatiere);
		while (numLotMatiereHex.length() < 10) {
			numLotMatiereHex = "0" + numLotMatiereHex;
		}

		Long lNumIncrement;
		String strNumIncrement;
		if (numIncrement.length() > 0)
			lNumIncrement = Long.parseLong(numIncrement);
		else
			lNumIncrement = 0L;
		strNumIncrement = Long.toHexString(lNumIncrement);
		while (strNumIncrement.length() < 4) {
			strNumIncrement = "0" + strNumIncrement;
		}

		for (int i=startBlock; i<=endBlock; i++) {
			if (i == startBlock) {
				// Parsed without an emptiness check, unlike block7And8, so carcontrole must hold a
				// decimal number here.
				Integer b1 = Integer.parseInt(carcontrole);
				a1 = Integer.toHexString(b1);

				a2 = numLotMatiereHex.substring(8);

				a3 = numLotMatiereHex.substring(6, 8);

				a4 = numLotMatiereHex.substring(4, 6);
			}
			if (i == endBlock) {
				a1 = numLotMatiereHex.substring(2, 4);

				a2 = numLotMatiereHex.substring(0, 2);

				a3 = strNumIncrement.substring(2);

				a4 = strNumIncrement.substring(0, 2);
			}

			if (a1.length() == 1)
				a1 = "0" + a1;
			if (a2.length() == 1)
				a2 = "0" + a2;
			if (a3.length() == 1)
				a3 = "0" + a3;
			if (a4.length() == 1)
				a4 = "0" + a4;

			byte[] b1;
			byte[] b2;
			byte[] b3;
			byte[] b4;

			if ("0".equals(a1) || a1.length() == 0) {
				b1 = new byte[1];
			} else {
				b1 = hexStringToByteArray(a1);
			}
			if ("0".equals(a2) || a2.length() == 0) {
				b2 = new byte[1];
			} else {
				b2 = hexStringToByteArray(a2);
			}
			if ("0".equals(a3) || a3.length() == 0) {
				b3 = new byte[1];
			} else {
				b3 = hexStringToByteArray(a3);
			}
			if ("0".equals(a4) || a4.length() == 0) {
				b4 = new byte[1];
			} else {
				b4 = hexStringToByteArray(a4);
			}

			writeBlock(i, b1, b2, b3, b4);
		}
	}




}
