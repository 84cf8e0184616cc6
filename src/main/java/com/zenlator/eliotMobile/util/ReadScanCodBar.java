package com.zenlator.eliotMobile.util;

import android.util.Log;

public class ReadScanCodBar {

	// étude du scan :
	public static int[] mCodeBar;
	/**
	 * Written only by getNomFabricant() and read only by getDiametreTube(String), so that method
	 * depends on getNomFabricant() having run first on the same code.
	 */
	public static boolean isCoded = false;
	
	/** Construction de la classe avec une chaine de caractère en parametre */
	public ReadScanCodBar(String scanContent){
		// Cells past the end of a shorter scan stay 0. At the 41st character the loop ends through
		// the caught exception, keeping the first 40 digits. A non-digit character throws
		// NumberFormatException, which is not caught here.
		try {
			mCodeBar = new int[40];
			for (int i = 0; i < scanContent.length(); i++) {
				mCodeBar[i] = Integer.parseInt(scanContent.substring(i, i+1));
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.d("ReadScanCodBar", "ERROR dans le constructeur de la class ReadScanCodBar(String scanContent):\n" + e);
		}
	}
	/** Construction de la classe qui sera presque vide */
	public ReadScanCodBar(){}
	
	/** Fonction qui indique si c'est un caractere de controle.
	 * Le chiffre a controler est le troisieme (index 2).
	 * @return une valeur true if il s'agit d'un caractere de controle ; sinon false. 
	 */
	public boolean isCaractereDeControle(){
		int octetA = mCodeBar[2];
		return (octetA >= 3);
		
	} 
	/** Fonction qui indique si c'est le diamètre est code ou non
	 * selon le premier chiffre du code
	 * @return une valeur true si le diamètre est code ; sinon, en retourne une valeur false.
	 */
	public boolean isDiamCoded() {
		return mCodeBar[0] < 3;
	}
	/** Fonction qui indique si c'est le diamètre est code ou non
	 * selon le chiffre passe en parametre
	 * @return une valeur true si le diamètre est code ; sinon, en retourne une valeur false.
	 */
	public static boolean isDiamCoded(String scanContent) {
		return Integer.parseInt(scanContent) < 3;
	}

	////////////////////////////////////////////////
	/// Fonction qui me donnent le nom du fabricant
	/// avec la chaine en hexadecimal en parametre
	/** Fonction qui me donne le nom du fabricant
	 * @param scanContent est une chaine en Hexadecimal
	 * dans notre cas on le resoi le caractere de 1 à 4 : c1c2c3c4
	 * avec l'index [c1][c2][c3][c4][c5]........
	 * @return  une chaine en ascii (le nom du fabricant)
	 * je retourne la valeur decimale sur 4 chiffres si il y a erreur...
	 */
	public static String getNomFabricant(String scanContent){
		// The hex value is read as a decimal string padded to four digits, and each pair gives one
		// letter: "0102" is 258, padded to "0258", so the pairs are 02 and 58.
		String str = "" + Integer.parseInt(scanContent,16);
        while(str.length()<4)
            str = "0" + str;
		String nomFab = null;	
		try {
			String  nom = "";
	        for(int  i = 0; i < 2; i++){
	            if(i == 0)
	            {
	                int  dig = Integer.parseInt(str.substring(0, 2));
	                // A pair larger than the table length is shifted down by 30 before lookup; the
	                // pair 00, or a pair still too large after the shift, falls outside the table.
	                if(dig > Constant.ALPHABITIQUE.length){
	                	dig = (dig - 30);
	                    nom = Constant.ALPHABITIQUE[dig - 1];
	                }    
	                else
	                    nom = Constant.ALPHABITIQUE[dig - 1];
	            }
	            if(i == 1)
	            {
	                int  dig = Integer.parseInt("" + str.substring(2, 4));
	                if(dig > Constant.ALPHABITIQUE.length){
	                	dig = (dig - 30);
	                    nom = nom + Constant.ALPHABITIQUE[dig - 1];
	                }    
	                else
	                    nom = nom + Constant.ALPHABITIQUE[dig - 1];
	            }
	        }
	        nomFab = str + '-' + nom;
		} catch (ArrayIndexOutOfBoundsException e) {
			// A pair outside the table returns only the digits, without the "-" and the letters.
			nomFab = str;
			Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getNOM_FAB() :\n" + e);
		}
		        
        return nomFab;
    }
	 
	/*** Fonction qui me donne le nom du fabricant
	 * avec l'index de 0..3
	 * @return le nom du fabricant en chaine ascii  */
    public String getNomFabricant(){   	
    	int codBar0 = mCodeBar[0];
		int codBar1 = mCodeBar[1];
		int codBar2 = mCodeBar[2];
		int codBar3 = mCodeBar[3];
		// Sets the shared flag read by getDiametreTube(String), true when digit 0 is below 3.
		isCoded = isDiamCoded("" + codBar0);
		String nomFab = null;
    	try {
            String nom = "";
            for(int  i = 0; i < 2; i++){
	            if(i == 0){
	                // Digits 0,1 and then 2,3 form the two pairs, so 0,1,2,5 gives pairs 1 and 25,
	                // with the same shift by 30 as the hex overload.
	                int dig = Integer.parseInt("" + codBar0 + codBar1);
	                if(dig > Constant.ALPHABITIQUE.length){
	                	dig = (dig - 30);
	                    nom  = Constant.ALPHABITIQUE[dig - 1];
	                }else {
	                	 nom  = Constant.ALPHABITIQUE[dig - 1];
	                }
	            }
	            if(i == 1){
	                int dig = Integer.parseInt("" + codBar2 + codBar3);
	                if(dig > Constant.ALPHABITIQUE.length){
	                	dig = (dig - 30);
	                    nom  = nom + Constant.ALPHABITIQUE[dig - 1];
	                }else {
	                	nom = nom + Constant.ALPHABITIQUE[dig - 1];
					}
	            }
	        }
	        nomFab = "" + codBar0 + codBar1 + codBar2 + codBar3 + '-' + nom;
		} catch (ArrayIndexOutOfBoundsException e) {
			nomFab =  "" + codBar0 + codBar1 + codBar2 + codBar3;
			Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getNomFabricant() :\n" + e);
		}  
        return nomFab;
	}

    ////////////////////////////////////////////////////
	/// Fonction sur le type de tube


    /** Fonction que retourne le type de tube
     * a partir d'une valeur en Hexadecimal
     * @param scanContent est un parametre en Hexadecimal et cela est le resultat du scan code à barre
     */
    public static String getComposant(String scanContent){
        String typeTube = null;
        int codBar = Integer.parseInt(scanContent, 16);
        // A value above the table length is forced to 0, so zero and too-large values both reach
        // index -1 and return the decimal value instead of a name.
        if(codBar > Constant.TYPE_TUBE.length){
            codBar = 0;
        }
        try {
        	typeTube = Constant.TYPE_TUBE[codBar-1];
		} catch (ArrayIndexOutOfBoundsException e) {
			typeTube = "" + Integer.parseInt(scanContent, 16);
			Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getTYPETUBE() :\n" + e);
		}
        return typeTube;
     }

    /** Fonction que retourne le type de tube
     * a partir d'une valeur en Décimal
     * @param scanContent est un parametre en decimal et cela est le resultat du scan code à barre
     */
    public static String getComposant(int scanContent) {
    	String typeTube = "";
    	int codBar = scanContent;
        // Same bounds as the hex overload, but a value outside the table returns an empty string.
        if(codBar > Constant.TYPE_TUBE.length)
        	codBar = 0;
		try {
        	typeTube = Constant.TYPE_TUBE[codBar-1];
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getTYPETUBE() :\n" + e);
		}
        return typeTube;
	}
    
    /** Fonction que retourne les chiffres du type de tube
     * avec l'index [c5][c6]
     */
    public String getDigiteComposant() {
    	String typeTube = null;
    	int codBar0 = mCodeBar[4];
		int codBar1 = mCodeBar[5];
 
		try {
			typeTube = "" + codBar0 + codBar1;
		} catch (ArrayIndexOutOfBoundsException e) {
			typeTube = "" + codBar0 + codBar1;
			Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getTypeTube() :\n" + e);
		}
        return typeTube;
	}
    
    /** Fonction que retourne le type de tube
     * avec l'index [c5][c6]
     */
    public String getComposant() {
    	String typeTube = null;
    	int codBar0 = mCodeBar[4];
		int codBar1 = mCodeBar[5];
 
		try {
			// Digits 4 and 5 form a 1-based index with no clamp; 00 or a value past the table
			// returns the two digits.
			int dig = Integer.parseInt("" + codBar0 + codBar1);
			typeTube = Constant.TYPE_TUBE[dig-1];
		} catch (ArrayIndexOutOfBoundsException e) {
			typeTube = "" + codBar0 + codBar1;
			Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getTypeTube() :\n" + e);
		}
        return typeTube;
	}
    
    /////////////////////////////////////////////////////
  	/// les fonction qui gère la fonction getDIAMETE_TUBE

    /** Fonction que retourne le diamètre de tube selon que le diamètre est code ou non
     * if le diamètre est code on fera le traitement de decode
     * @param scanContent est une chaine hexadecimal
     * @return Le diamètre de tube
     */
    public static String getDiametreTube(String scanContent) {
     	String diam = "";
     	try {
     		
			// The flag comes from the last getNomFabricant() call, not from this argument. Coded,
			// "1A20" gives "26 X 32"; uncoded, the whole string becomes one decimal number. A
			// string shorter than four characters throws StringIndexOutOfBoundsException, which
			// this handler does not catch.
			if(isCoded){
				Log.d("ReadScanCodBar", "isCoded = " + isCoded);
				String hexa1, hexa2;
				hexa1 = scanContent.substring(0, 2);
				hexa2 = scanContent.substring(2, 4);
				hexa1 = "" + Integer.parseInt(hexa1,16);
				hexa2 = "" + Integer.parseInt(hexa2,16);
				diam = hexa1 + " X " + hexa2;
			}
			else{
				Log.d("ReadScanCodBar", "isCoded = " + isCoded);
				diam = "" + Integer.parseInt(scanContent,16);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getDiametreTube(String hexaString) :\n" + e);
		}
     	return diam;
    }

    /** Fonction que retourne le diamètre de tube selon que le diamètre est code ou non
     * if le diamètre est code on fera le traitement de decode
     * @return Le diamètre de tube
     */
	public String getDigiteDiametreTube() {
		String diam = "" ;
		try {
			int codBar6 = mCodeBar[6];
			int codBar7 = mCodeBar[7];
			int codBar8 = mCodeBar[8];
			if(isDiamCoded()){
				Log.d("ReadScanCodBar", "isCoded = " + isCoded);
				// les trois chiffres codent deux index de diametre : index1 * 31 + index2
				String str = "" + codBar6 + codBar7 + codBar8;
	            int rest = 0;
	            // Example: digits 0,7,1 give 71; 71 / 31 = 2 and 71 - 62 = 9, so the 1-based
	            // indices 2 and 9 select CODAGE_DIAMETRE[1] and [8]. A remainder of 0 makes index
	            // -1 and leaves diam empty.
	            int temp = (Integer.parseInt(str) / 31);
	            rest = Integer.parseInt(str) - (temp * 31);
	            temp = (temp - 1);
	            rest = (rest - 1);
	            diam = Constant.CODAGE_DIAMETRE[temp] + " X " + Constant.CODAGE_DIAMETRE[rest];
			}
			else{
				Log.d("ReadScanCodBar", "isCoded = " + isCoded);
				diam = ""+ codBar6 + codBar7 + codBar8;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getDiametreTube() :\n" + e);
		}
		// The result always ends with "|true" or "|false" from digit 0, even when diam is empty
		// after a failed lookup.
		return diam + '|' +isDiamCoded();
	 }
	/** Fonction que retourne le diamètre de tube selon que le diamètre est code ou non
     * if le diamètre est code on fera le traitement de decode
     * le diamètre sera rentourne avec "mm":
     * une chaine differente de celle de getDigiteDiametreTube()
     * @return Le diamètre de tube
     */
	public String getDiametreTube() {
		String diam = "" ;
		try {
			
			int codBar6 = mCodeBar[6];
			int codBar7 = mCodeBar[7];
			int codBar8 = mCodeBar[8];
			if(isDiamCoded()){
				Log.d("ReadScanCodBar", "isCoded = " + isCoded);
				// les trois chiffres codent deux index de diametre : index1 * 31 + index2
				String str = "" + codBar6 + codBar7 + codBar8;
	            int rest = 0;
	            // Same split by 31 as getDigiteDiametreTube(), with "mm" added to each size.
	            int temp = (Integer.parseInt(str) / 31);
	            rest = Integer.parseInt(str) - (temp * 31);
	            temp = (temp - 1);
	            rest = (rest - 1);
	            diam = Constant.CODAGE_DIAMETRE[temp] + "mm X " + Constant.CODAGE_DIAMETRE[rest] +"mm";
			}
			else{
				Log.d("ReadScanCodBar", "isCoded = " + isCoded);
				diam = "" + codBar6 + codBar7 + codBar8 + " mm";
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getDiametreTube() :\n" + e);
		}
		return diam;
	 }
	/////////////////////////////////////////////////////
	/// la fonction qui gère le getNUM_LOT_TUBE

	/** Fonction qui reourne le code lot du tube
	 * @param scanContent est une chaine hexadecimal
	 * @return le code lot du tube en decimal
	 */
	public static String getNumeroLotTube(String scanContent){
		 // Parsed as a long so values above the int range still convert; a value above the
		 // positive long range throws NumberFormatException.
		 return  "" + Long.parseLong(scanContent, 16);
	}
	
	public String getNumeroLotTube(){
		String numLotTube = "";
		try {
			int codBar9 = mCodeBar[9];
			int codBar10 = mCodeBar[10];
			int codBar11 = mCodeBar[11];
			int codBar12 = mCodeBar[12];
			int codBar13 = mCodeBar[13];
			int codBar14 = mCodeBar[14];
			int codBar15 = mCodeBar[15];
			int codBar16 = mCodeBar[16];
			 // Leading zeros are kept here, unlike in the material lot number and the increment.
			 numLotTube = "" + codBar9 + codBar10 + codBar11 + codBar12 + codBar13 + codBar14 + codBar15 + codBar16;

		} catch (ArrayIndexOutOfBoundsException e) {
			Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getNumLotTube() :\n" + e);
		}
		return numLotTube;
	}

	 //////////////////////////////////////////////////////
	/** Retourne le chiffre de la SDR (index 17).
	 * @return le chiffre de la SDR en chaine
	*/
	public String getDigiteSDR() {
		int codBar18 = mCodeBar[17];
 		return "" + codBar18;
	 }
	
	public String getSDR() {
		String sdr = "";
        try{			
        	int codBar18 = mCodeBar[17];
        	// SDR, ETAT_MATIERE, DESIGNATION_PE and MFR are indexed by the digit itself from 0,
        	// whereas the ALPHABITIQUE and TYPE_TUBE lookups subtract 1.
        	sdr = Constant.SDR[codBar18];
		}catch(ArrayIndexOutOfBoundsException e){
			Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getSDR() :\n" + e);
		}
 		return sdr;
	}
	/////////////////////////////////////////////////////
	/// la fonction qui donne le code matiere
	/** Le premier octet hexadecimal donne la lettre, la suite donne le nombre
	 * @param scanContent c'est la chaine en hexadecimal
	 * @return le code matiere en chaine
	 */
	public static String getCodeMatiere(String scanContent){
		
		// The first two hex characters give a 1-based letter index and the rest a number padded to
		// two digits, so "0305" gives letter index 3 followed by "05".
		String cm1 = "" + Integer.parseInt(scanContent.substring(0, 2),16); // chiffre
		String cm2 = "" + Integer.parseInt(scanContent.substring(2),16); // chiffre
		
		while(cm2.length()<2)
			cm2 = "0" + cm2;
		
		String codMat = null;
		try {
			int index = Integer.parseInt(cm1);
			 cm1 = Constant.ALPHABITIQUE[index-1];
			 codMat = cm1 + cm2;
		} catch (ArrayIndexOutOfBoundsException e) {
			// A letter index outside the table returns the raw hex input.
			codMat = scanContent;
			Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getCodeMatiere(String hexaString) :\n" + e);
		}
			
		return codMat;
	 }
	
	/** Fonction que donne le code matiere (index 18..21) :
	 * les deux premiers chiffres donnent la lettre, les deux suivants sont recopies.
	 * @return le code matiere sous forme d'une chaine
	 */
	 public String getCodeMatiere(){
		String codMat = null;
		
		int codBar18 = mCodeBar[18];
		int codBar19 = mCodeBar[19];
		
		int codBar20 = mCodeBar[20];
		int codBar21 = mCodeBar[21];	
		try {
			int dig1 = Integer.parseInt("" + codBar18 + codBar19);
			// Digits 18 and 19 form a 1-based letter index; digits 20 and 21 are appended
			// unchanged, so 0,2,4,7 gives ALPHABITIQUE[1] followed by "47".
			codMat = Constant.ALPHABITIQUE[dig1-1] + codBar20 + codBar21;
		} catch (ArrayIndexOutOfBoundsException e) {
			codMat = "" + codBar18 + codBar19 + codBar20 + codBar21;
			Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getCodeMatiere() :\n" + e);
		}
		return codMat;
	 }
	/** Fonction que donne le code matiere en decimal (index 18..21)
	 * @return le code matiere sous forme d'une chaine
	 */
	 public String getDigiteCodeMatiere(){
		 String codMat = null;
			
			int codBar18 = mCodeBar[18];
			int codBar19 = mCodeBar[19];
			int codBar20 = mCodeBar[20];
			int codBar21 = mCodeBar[21];	
			codMat = "" + codBar18 + codBar19 + codBar20 + codBar21;
		 return codMat;
	 }

	//////////////////////////////////////////////////////// 
	/** Fonction qui retourne l'état de la matière
	 * @param scanContent est une chaine hexadecimal
	 * @return L'état de la matière
	 */
	 public static String getEtatMatiere(String scanContent){
		 String etatMat = "";
		 int dig1 = Integer.parseInt(scanContent,16);
		 try{
			 etatMat = Constant.ETAT_MATIERE[dig1];
		 }catch(ArrayIndexOutOfBoundsException e){
			 Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getEtatMatiere(String hexaString) :\n" + e);
		 }
	  return etatMat;
	 }
	 
	/**  Fonction qui retourne l'état de la matière
	 * @return L'état de la matière
	 */
	 public String getEtatMatiere(){
		 String etatMat = "";
		 try{
			 int codBar22 = mCodeBar[22];
			 etatMat = Constant.ETAT_MATIERE[codBar22];
		 }catch(ArrayIndexOutOfBoundsException e){
			 Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getEtatMatiere() :\n" + e);
		 }
	  return etatMat;
	 }
	
	 /** Fonction qui retourne le chiffre (index 22) de l'état de la matière
	 * @return L'état de la matière
	 */
	 public String getDigiteEtatMatiere(){
			int codBar22 = mCodeBar[22];
		 return "" + codBar22;
	 }
	 /////////////////////////////////////////////////////////////////////////////////		 
	/** Les deux fonctions, getDesignationPE() et getDesignationPE(String scanContent),
	 * me retournent la designation PE
	 * @param scanContent est une chaine hexadecimal
	 * @return la designation PE
	 */
	 public static String getDesignationPE(String scanContent){
		 String designationPE = "";
		 int dig1 = Integer.parseInt(scanContent,16);
		 try{
			 designationPE = Constant.DESIGNATION_PE[dig1];
		 }catch(ArrayIndexOutOfBoundsException e){
			 Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getDesignationPE(String hexaString) :\n" + e);
		 }
		 return designationPE; 
	 }
	 
	 /**  Fonction qui retourne la designation PE
	  * @return la designation PE
	  */
	 public String getDesignationPE(){
		 String designationPE = "";
		 try{
			 int codBar23 = mCodeBar[23];
			 designationPE = Constant.DESIGNATION_PE[codBar23];
		 }catch(ArrayIndexOutOfBoundsException e){
			 Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getDesignationPE() :\n" + e);
		 }
		 return designationPE; 
	 }

	 public String getDigiteDesignationPE(){
		 int codBar23 = mCodeBar[23];
		 return "" + codBar23;
	 }

	 /////////////////////////////////////////////////////////////////////////////////	 
	 /** Les deux fonction getMFR() et getMFR(String scanContent)
	  * @return le MFR
	  */
	 public static String getMFR(String scanContent){
		 String MFR = "";
		 int dig1 = Integer.parseInt(scanContent,16);
		 try{
			 MFR = Constant.MFR[dig1];
		 }catch(ArrayIndexOutOfBoundsException e){
			 Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getMFR(String hexaString) :\n" + e);
		 }
		 return MFR; 
	 }
	 
	 /**  Fonction qui retourne le MFR
	  * @return le MFR
	  */
	 public String getMFR(){
		 String MFR = "";
		 try{
			 int codBar24 = mCodeBar[24];
			 MFR = Constant.MFR[codBar24];
		 }catch(ArrayIndexOutOfBoundsException e){
			 Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getMFR() :\n" + e);
		 }
		 return MFR; 
	 }
	 /**  Fonction qui retourne le MFR en digit
	  * @return le chiffre du MFR
	  */
	 public String getDigiteMFR(){
		 int codBar24 = mCodeBar[24];
		 return "" + codBar24; 
	 }
	 /////////////////////////////////////////////////////////////////////////////////	 
	/** Fonction qui indique si le scan contient le caractere de controle et le retourne.
	 * Le caractere de controle est a l'index 25.
	 * @return la valeur du caractere de controle en string
	 */
	 public String getCharControl(){
			String charControl = "";
			try{
				int codBar25 = mCodeBar[25];
				// Digit 25 is returned only when digit 2 is 3 or more; otherwise the result is
				// empty.
				if(isCaractereDeControle()){
					charControl = "" + codBar25;
				}
			}catch(ArrayIndexOutOfBoundsException e){
				Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getCharControl() :\n" + e);
			}
			return charControl; 
	 }
	 /////////////////////////////////////////////////////////////////////////////////	 
	/**Fonction qui me renvoie le  NUMERO_LOT_MATIERE */
	 public String getNumeroLotMatiere(){
			String numLotMatiere = "";
			try{
				int codBar27 = mCodeBar[26];
				int codBar28 = mCodeBar[27];
				int codBar29 = mCodeBar[28];
				int codBar30 = mCodeBar[29];
				int codBar31 = mCodeBar[30];
				int codBar32 = mCodeBar[31];
				int codBar33 = mCodeBar[32];
				int codBar34 = mCodeBar[33];
				int codBar35 = mCodeBar[34];
				int codBar36 = mCodeBar[35];
				
				numLotMatiere = "" + codBar27 + codBar28 + codBar29 + codBar30 + codBar31 + codBar32 + codBar33 + codBar34 + codBar35 + codBar36;
				// Leading zeros of digits 26 to 35 are stripped; ten zeros give an empty string.
				int i = 0;
                while((i < numLotMatiere.length()) && (numLotMatiere.charAt(i) == '0'))
                    i++;
                numLotMatiere = numLotMatiere.substring(i, numLotMatiere.length());
			}catch(ArrayIndexOutOfBoundsException e){
				numLotMatiere = "";
				Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getNumLotMatiere() :\n" + e);
			}
			return numLotMatiere; 
	 }
	 /////////////////////////////////////////////////////////////////////////////////	 
		/**Fonction qui me renvoie le  NUMERO_INCREMENTATION */
	 public String getNumeroIncrement(){
				String numIncre = "";
				try{
					int codBar37 = mCodeBar[36];
					int codBar38 = mCodeBar[37];
					int codBar39 = mCodeBar[38];
					int codBar40 = mCodeBar[39];
					
					numIncre = "" + codBar37 + codBar38 + codBar39 + codBar40;
					int i = 0;
	                // Same stripping for digits 36 to 39: 0,0,4,2 gives "42" and 0,0,0,0 gives "".
	                while((i < numIncre.length()) && (numIncre.charAt(i) == '0'))
	                    i++;
	                numIncre = numIncre.substring(i, numIncre.length());
				}catch(ArrayIndexOutOfBoundsException e){
					numIncre = "";
					Log.d("ReadScanCodBar", "ERROR || ReadScanCodBar ---> getNumIncrement() :\n" + e);
				}
				return numIncre; 
		 }
	 /////////////////////////////////////////////////////////////////////////////////
	public String getVersion(){
		return "6";
	}
}
