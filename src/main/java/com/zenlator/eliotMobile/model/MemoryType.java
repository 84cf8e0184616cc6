package com.zenlator.eliotMobile.model;

import android.nfc.tech.NfcV;
import android.util.Log;

public class MemoryType {
	protected NfcV   mTag;
	protected byte[] data;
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
    protected boolean reorderNote1Note2 = false;

	//Informations Lot
	protected String numLot;
	protected String lotMatierePremiere;
	protected String numeroIncrement;
	protected String dateNote1;
	protected String dateNote2;
	
	//informations Note 1
	protected String note1;
	protected String note1Ext;

	protected int passwordNote1;
	protected int passwordNote2;
	
	//informations Note 2 
    protected String note2;
	protected String note2Ext;
	
	//Gestion erreur
	protected boolean errorPassword1 = false;
	protected boolean errorPassword2 = false;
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

    public byte[] getUidByte() {
	return uidByte;
}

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
		
		long mod97 = new Long(pm2) % 97;
		
		String pass2 = String.valueOf(somme);
		pass2 += mod97;
		
		Integer passEncodedInt = new Integer(pass2);
		enc = Integer.toHexString(passEncodedInt);
		
		} catch(Exception e) {
		}
		return enc;		
	}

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
	public void setIntegrationType(String dieselElec) {
		this.integrationType = dieselElec;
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

	public static String toHex(byte[] in){
		String text = String.format("0x");
		for (byte item : in) 
		{
			text = text.concat(String.format("%02x",item));
		}
		return text;
	}
	
	public static String toHexadecimal(byte[] in){
		String text = "";
		for (byte item : in) 
		{
			text = text.concat(String.format("%02x",item));
		}
		return text;
	}

	public static String toHexadecimal2(byte[] in){
		String text = "";
		for (byte item : in) 
		{
			text = String.format("%02x",item) + text;
		}
		return text;
	}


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
		byte[] response = null;
		byte[] cmd = {
				(byte)0x02,				 // Flags
				(byte)0x21,              // Command: WRITE BLOCK
				(byte) block,            // block number
				byte1[0],byte2[0],0,0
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
	

}
