package com.zenlator.eliotMobile.model;

import android.util.Log;
import com.zenlator.eliotMobile.util.Constant;

import java.io.UnsupportedEncodingException;

public class MemoryType {

	protected int versionTag;

	/**
	 * Encodes one note as chars and writes it block by block, then the modification date for some
	 * versionTag values. After the RAZ suffix and truncation, the reordered, password-prefixed
	 * text must supply every char the block loop takes, or substring throws.
	 */
	private void writeAndEncode_V11V12(String note, boolean isNote1) {
		Log.d("NoteUn","writeAndEncode_V11V12 > note : "+note);
		// 1- Add RAZ char
		note += Constant.RAZ_note;
		Log.d("NoteUn","writeAndEncode_V11V12 > note.length() : "+ note.length()+"| Constant.SIZE_LIMIT_NOTE : "+Constant.SIZE_LIMIT_NOTE );
		// 2- Truncate note to size_limit_note
		if (note.length() > Constant.SIZE_LIMIT_NOTE) {
			// Truncation comes after the RAZ char is appended, so a note already at the limit
			// loses its RAZ char.
			note = note.substring(0,Constant.SIZE_LIMIT_NOTE);
			}
		Log.d("NoteUn","writeAndEncode_V11V12 > note.length() : "+ note.length());
		// 3- determine if block used is note 1 or note 2
		int startBlock, endBlock, pass;
		int[] currentReorder;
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
				// Char i of the result is char currentReorder[i] of the note, so every index used
				// must be below note.length; both notes share one table.
				newNoteReorder[i] = note.substring(currentReorder[i],(currentReorder[i]+1));
				newNote += newNoteReorder[i];
			}
		}
		// 5- Add note password
		if (isPasswordNote1Note2()){
			String passHex = Integer.toHexString(pass);
			// Pads a 3-digit password to 4 hex digits so it splits into two bytes.
			if (passHex.length() == 3) {
				passHex = "0" + passHex;
			}
			// A zero password is stored as two letterRAZ chars instead of two zero chars.
			if ("0".equals(passHex)) {
				passHex = "" +Constant.letterRAZ + Constant.letterRAZ;
				newNote = passHex + newNote;
			} else {
				String pass12=passHex.substring(0, 2);
				int decimal12 = Integer.parseInt(pass12, 16);
			
				String pass34=passHex.substring(2, 4);
				int decimal34 = Integer.parseInt(pass34, 16);
			
				// Low byte first: password 0x1A2B is prefixed as char 0x2B, then char 0x1A.
				newNote = (char) decimal34+""+(char) decimal12 + newNote;
			}
		}
		// 6- Write Note
		String s1, s2, s3, s4;
		for (int i = startBlock; i <= endBlock; i++) {
			if (isNote1) {
				// In note 1 the last block is a half block that takes only two chars; every
				// earlier block takes four.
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
					s1 = newNote.substring(0, 4);
					char c1 = s1.charAt(0);
					char c2 = s1.charAt(1);
					char c3 = s1.charAt(2);
					char c4 = s1.charAt(3);
					// Each char becomes its hex form padded to two digits, so 'A' gives "41",
					// which hexStringToByteArray turns into the byte written.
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
				// In note 2 the first block is shared: only its second half takes note chars.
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
					// Bytes at index 1 and 2 of the stored block are written back unchanged as the
					// first half.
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
			String dateHeure = getDateModification();
			// The date string is read as a decimal int and written as four hex bytes, lowest
			// first: "19088743" is 0x1234567, padded to "01234567", written as 67 45 23 01. Only a
			// 7-digit hex form is padded.
			String hexa = Integer.toString(Integer.parseInt(dateHeure), 16);
			if (hexa.length() == 7) {
				hexa = "0" + hexa;
			}
			s1 = hexa.substring(0, 2);
			s2 = hexa.substring(2, 4);
			s3 = hexa.substring(4, 6);
			s4 = hexa.substring(6);

			if (isNote1) {
				// Both date blocks sit relative to START_BLOCK_NOTE1: two below it for note 1, one
				// below for note 2.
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
	 * Byte version of the note writer. The note is neither given a RAZ suffix nor truncated here,
	 * so it must hold at least SIZE_LIMIT_NOTE bytes for the copy.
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
			// The first two bytes are kept for the password; with no password they stay zero.
			byte[] finalNoteBytes= new byte[Constant.SIZE_LIMIT_NOTE+2];
			if (isReorderNote1Note2()) {
				byte[] newNoteBytesReorder = new byte[note.length];
				
				// Reordering walks the whole table, so the table must be no longer than note and
				// every index in it must be below note.length.
				for (int i = 0; i < currentReorder.length; i++) {
					newNoteBytesReorder[i] = note[currentReorder[i]];
					Log.d("writeAndEncode_V11_V12_UTF8", "newNoteBytesReorder["+i+"]= "+newNoteBytesReorder[i]);
				}
				System.arraycopy(newNoteBytesReorder, 0, finalNoteBytes, 2, Constant.SIZE_LIMIT_NOTE);
			}else{
				System.arraycopy(note, 0, finalNoteBytes, 2, Constant.SIZE_LIMIT_NOTE);
			}

			// 5- Add note password
			if (isPasswordNote1Note2()) {
				passHex = Integer.toHexString(pass);
				if (passHex.length() == 3) {
					passHex = "0" + passHex;

				}
				if ("0".equals(passHex)) {
					passHex = "" + Constant.letterRAZ + Constant.letterRAZ ;
					byte[] passHexByate = passHex.getBytes("UTF8");
					// The two letterRAZ chars must encode to at least two UTF-8 bytes together.
					finalNoteBytes[0]=passHexByate[0];
					finalNoteBytes[1]=passHexByate[1];
				} else {
					String s1 = passHex.substring(0, 2);
					String s2 = passHex.substring(2, 4);
					// Low byte first, as in the char version.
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
			// k indexes finalNoteBytes; full blocks take four bytes each, so its length has to
			// match the blocks of the note.
			for (int k = 0; k < finalNoteBytes.length; k+=4) {
				if (isNote1) {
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
			// If UTF-8 encoding fails, the rest of the note write is skipped, but the date below
			// is still written.
			e.printStackTrace();
		}

		// 7- Write current date of modification for v11 v12
		if (versionTag == 3 || versionTag == 4|| versionTag == 6|| versionTag == 7|| versionTag == 8|| versionTag == 10) {
			String s1, s2, s3, s4;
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
	
}
