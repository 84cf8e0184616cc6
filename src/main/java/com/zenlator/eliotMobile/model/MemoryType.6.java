package com.zenlator.eliotMobile.model;
import android.util.Log;

import com.zenlator.eliotMobile.activity.MainActivity;
import com.zenlator.eliotMobile.activity.WriteActivity;
import com.zenlator.eliotMobile.util.Constant;

import java.io.UnsupportedEncodingException;

/**
 * Contains all code linked with NFC Memory 
 *
 */
public class MemoryType {
	
	protected int versionTag;
	protected int errorIOTAG = 0;

	private void writeAndEncode_UTF8(byte[] note, boolean isNote1) {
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
				
				if (passHex.length() == 3) passHex = "0" + passHex;
				
				
				if ("0".equals(passHex)) {
					
					// no password: fill the password bytes with the reset letter
					byte[] passHexByate = ("" + Constant.letterRAZ + Constant.letterRAZ).getBytes("UTF8");
					
					newNoteBytes[0] = passHexByate[0];
					newNoteBytes[1] = passHexByate[1];
					
				} else {
					String s1 = passHex.substring(0, 2);
					String s2 = passHex.substring(2, 4);
					Log.d("ECRIRE_NOTE_PASSWORD", "||s1 = " + s1+"||s2 = " + s2);
					newNoteBytes[0] = hexStringToByteArray(s2)[0];
					newNoteBytes[1] = hexStringToByteArray(s1)[0];
				}
			}
			
			int nbBlock = startBlock;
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
			
			if (passHex.length() == 3) passHex = "0" + passHex;
			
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
				newNote = char34 + "" + char12 + "" + newNote;
			}
		}
		
	
		
		Log.d("ECRIRE_NOTE", "**************** APRES newNote = " + newNote);
		String s1,s2,s3,s4;
		char char1, char2, char3, char4;
		String currentBlockString;
		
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
		
		String hexaString = ""; 
		byte[] blockMDPnote1;
		byte[] blockMDPnote2;
		
		if (getVersionTag() == 5 
				|| getVersionTag() == 9) {
			errorIOTAG = -2;
		} else {
			if ("false".equals(MainActivity.notEraseNote1)) {
				
				Log.d("ECRIRE_NOTE", "versionTag:" + versionTag + " |note1.length=" + note1.length() + " |note1=" + note1);
				Log.d("ECRIRE_NOTE", "versionTag:" + versionTag + " |note1.length=" + note1.length() + " |note1=" + note1);
				
				// Get password from note1
				blockMDPnote1 = getBlockNumber(Constant.START_BLOCK_NOTE1);
				
				hexaString = toHexadecimal(new byte[] {	blockMDPnote1[2], blockMDPnote1[1] });
				
			
				if (Integer.parseInt(hexaString, 16) == 0) {
					
					setPasswordNote1(getEncodedIntPassword(pass1));
				} else {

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
						
						if (Integer.parseInt(pass1Verif, 16) != getPasswordNote1())
							errorPassword = true;
						
						Log.d("ECRIRE_NOTE_PASSWORD", "pass1Verif:" + pass1Verif +"||Integer.parseInt(pass1Verif, 16):"+ Integer.parseInt(pass1Verif, 16));
						
					} catch (Exception e) {
						
						errorPassword = true;
					}
				}

				if (errorPassword) {
					setErrorPassword1(true);
				} else {
					if (pass1New != null && pass1New.length() == 4 && !pass1New.equals("0000"))
						setPasswordNote1(getEncodedIntPassword(pass1New));
					else if ("0000".equals(pass1New))
						setPasswordNote1(0);
					
					note1 = note1 + Constant.RAZ_note;
					Log.d("ECRIRE_NOTE", "versionTag:" + versionTag + " |note1.length=" + note1.length() + " |note1=" + note1);
					
					
					try {
						byte[] note1Bytes = note1.getBytes("UTF8");
						
						byte[] note1Part1Bytes = new byte[Constant.SIZE_LIMIT_NOTE];
						
						System.arraycopy(note1Bytes, 0, note1Part1Bytes, 0, Constant.SIZE_LIMIT_NOTE);
						
						Log.d("ECRIRE_NOTE", "note1Part1Bytes.length:"+note1Part1Bytes.length);
						
						if (versionTag == 11 || versionTag == 12){
							writeAndEncode_V11_V12_UTF8(note1Part1Bytes, true);
						}else{
							writeAndEncode_UTF8(note1Part1Bytes, true);
						}
						
						if (versionTag == 7
								|| versionTag == 8
								|| versionTag == 10
								|| versionTag == 12
								|| versionTag == 14) {
							byte[] note1Part2Bytes = new byte[Constant.SIZE_LIMIT_NOTE_EXTENSION];
							
							System.arraycopy(note1Bytes, Constant.SIZE_LIMIT_NOTE, note1Part2Bytes, 0, Constant.SIZE_LIMIT_NOTE_EXTENSION);
							
							Log.d("ECRIRE_NOTE", "note1Part2Bytes.length=" + note1Part2Bytes.length);
							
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
				if (versionTag == 11 || versionTag == 12) {
					hexaString = toHexadecimal(new byte[] { blockMDPnote2[4], blockMDPnote2[3] });
				} else {
					hexaString = toHexadecimal(new byte[] {	blockMDPnote2[2], blockMDPnote2[1]});
				}

				//
				// Modify note2 if it has password
				//
				if (Integer.parseInt(hexaString, 16) == 0) {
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

					if (pass2New != null && pass2New.length() == 4 && !pass2New.equals("0000"))
						setPasswordNote2(getEncodedIntPassword(pass2New));
					else if ("0000".equals(pass2New))
						setPasswordNote2(0);
					String s = note2 + Constant.RAZ_note;
					
					Log.d("ECRIRE_NOTE", "versionTag:" + versionTag + " |note2.length=" + s.length() + " |note2=" + s);
					try {
						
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
}
