package com.zenlator.eliotMobile.model;

import android.nfc.tech.NfcV;
import android.util.Log;
import com.zenlator.eliotMobile.util.Constant;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lecture et décodage des notes stockées dans la mémoire de la carte ELIOT (NfcV).
 */
public class MemoryType {

	protected NfcV mTag;
	
	protected boolean errorPassword1 = false;
	
	protected boolean errorPassword2 = false;
	
	protected String dateNote2;
	
	protected String dateNote1;
	
	protected String note2Ext;
	
	protected String note2;

	protected int passwordNote2;
		
	/**
	 * Selects the read command (1: Read Single Block, otherwise Read Multiple Blocks) and the
	 * block layout (11 and 12: shifted layout).
	 */
	protected int versionTag;
	
	/**
	 * Méthode qui exécute la commande de lecture d'un bloc de la mémoire
	 * @param nbBlock : numéro du bloc à lire
	 * @return Un tableau de 5 bytes contenant les données du bloc, ou null en cas d'erreur de lecture
	 */
	public byte[] getBlockNumber(int nbBlock) {

		Log.d("MemoryType", "getBlockNumber >------BEGIN READ BLOCK N\u00b0: " + nbBlock + "------");

		byte[] commandReadBlock;
		byte[] response = new byte[5];

		// Commande de lecture adressée : flags, code commande, UID (8 octets), numéro de bloc
		if (getVersionTag() != 1) {
			Log.d("MemoryType", "getBlockNumber >getVersionTag(): "+getVersionTag());
			commandReadBlock = new byte[12];
			commandReadBlock[0] = (byte) 0x60;
			commandReadBlock[1] = (byte) 0x23;
			// 0x60 sets the ISO 15693 address and option flags. With the option flag, each block
			// returns a security-status byte followed by its 4 data bytes. That is why the readers
			// below take bytes 1 to 4 of each 5-byte row.
			commandReadBlock[10] = (byte) (nbBlock & 0xff);
			// Read Multiple Blocks counts blocks minus one, so 0x00 asks for exactly one block.
			commandReadBlock[11] = (byte) 0x00;
			System.arraycopy(getUidByte(), 0, commandReadBlock, 2, 8);
		} else {
			Log.d("MemoryType", "getBlockNumber >getVersionTag: "+getVersionTag());
			commandReadBlock = new byte[11];
			commandReadBlock[0] = (byte) 0x60;
			commandReadBlock[1] = (byte) 0x20;
			commandReadBlock[10] = (byte) nbBlock;
			System.arraycopy(getUidByte(), 0, commandReadBlock, 2, 8);
		}

		try {
			// The connection is opened on first use and left open for the following block reads.
			if (!mTag.isConnected()) {
				mTag.connect();
			}
			Log.d("MemoryType", "getBlockNumber >mTag isConnected: "+mTag.isConnected());

			// ##################### BEGIN READ BLOCK
			// #################################
			byte[] responseTemp = mTag.transceive(commandReadBlock);
			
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
			// Any failure, including the connect, returns null rather than throwing.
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
		String hexaReorder = hexaString;
		Log.d("UTF_READ", "decodeNote > hexaString : "+hexaString);

		String note1Disorganize = "";
		if (isPasswordNote1Note2()) {
			// When the password flag is set, the first 4 hex characters (2 bytes) are dropped.
			hexaReorder = hexaReorder.substring(4);
		}

		for (int i = 0; i < hexaString.length(); i += 2) {
			try {
				// Each hex pair becomes one char from 0 to 255, so "41" gives 'A'. This is one
				// byte per char, not UTF-8.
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
				// The character at position i moves to position reorderNote[i], so "BA" with {1,
				// 0} gives "AB". reorderNote must be a permutation covering every position. A gap
				// is appended as the text "null", and an out-of-range entry throws.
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

		if (getVersionTag() == 11 || getVersionTag() == 12) {
			lireNote2NEW_V11_V12(reorderNote);
		} else {
			lireNote2NEW(reorderNote);
		}

		lireNote2NEWExt(reorderNoteExt);

		// The main note is read first so that the extension is appended after it. Versions 11 and
		// 12 use the shifted block layout.
		setNote2(getNote2() + getNote2Ext());
	}
	
	public void lireNote2NEW_V11_V12(int[] reorderNote) {

		// START and END are both inclusive, so the count is END - START + 1 blocks.
		byte blocksNote2[][] = new byte[Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1][5];

		for (int i = 0; i < blocksNote2.length; i++) {
			
			blocksNote2[i] = getBlockNumber(Constant.START_BLOCK_NOTE2 + i);
		}

		// The first block gives only its bytes 3 and 4, and later blocks give all four data bytes.
		// With 3 blocks the table is 10 bytes: block 0 at 0-1, block 1 at 2-5, block 2 at 6-9.
		byte blocksTabNote2[] = new byte[(Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1) * 4 - 2];

		for (int i = 0; i < blocksNote2.length; i++) {
			
			if(i== 0)
				for (int j = 1; j <= 2; j++) {
					blocksTabNote2[(i * 4) + (j - 1)] = blocksNote2[i][j + 2];
				}else
					for (int j = -1; j <= 2; j++) {
						blocksTabNote2[(i * 4) + (j - 1)] = blocksNote2[i][j + 2];
					}
		}

		String hexaString = toHexadecimal(blocksTabNote2);

		note2 = decodeNote(hexaString, reorderNote);
		
		setNote2(note2);
	}

	public void lireNote2_UTF8(int[] reorderNote) {
		
		byte blocksTabNote2[];
		
		if(getVersionTag() == 11){
			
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

			if (isPasswordNote1Note2()) {
				// The first 2 bytes are skipped, matching the 4 hex characters dropped in
				// decodeNote. The table must hold at least SIZE_LIMIT_NOTE + 2 bytes. Without the
				// password flag this buffer stays all zeros.
				System.arraycopy(blocksTabNote2, 2, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
			} 

			if (isReorderNote1Note2()) {

				for (int i = 0; i < NoteBytesDisorganize.length; i++) {
					NoteBytesOrdered[reorderNote[i]] = NoteBytesDisorganize[i];
				}				
			}

			try {
				// Zero padding decodes to U+0000 characters, and invalid UTF-8 sequences become
				// U+FFFD.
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

		if(versionTag == 1 || versionTag ==2){
			// Writing the shared static keeps 58 for every later use in the process. That includes
			// the slot range in decodeNoteExt and the version 11 branch.
			Constant.SIZE_LIMIT_NOTE = 58;
		}
		byte[] NoteBytesDisorganize = new byte[Constant.SIZE_LIMIT_NOTE];
		byte[] NoteBytesOrdered = new byte[Constant.SIZE_LIMIT_NOTE];

		if (isPasswordNote1Note2()) {
			System.arraycopy(blocksTabNote2, 2, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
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
		
		if (getVersionTag() == 11 || getVersionTag() == 12) {
			lireNote1NEW_V11_V12(reorderNote);
		} else {
			lireNote1NEW(reorderNote);
		}

		Log.d("mobitchoNote","reorderNoteExt.length : "+reorderNoteExt.length);

		lireNote1NEWExt(reorderNoteExt);

		Log.d("mobitchoNote","getNote1() : "+getNote1());
		Log.d("mobitchoNote","getNote1Ext() : "+getNote1Ext());
		// Same order as for note 2: main note, then extension, then the concatenation.
		setNote1(getNote1() + getNote1Ext());
		
	}
}
