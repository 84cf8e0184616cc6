package com.zenlator.eliotMobile.model;

import android.util.Log;

import com.zenlator.eliotMobile.util.Constant;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;

/**
 * Valeurs correspondant au memoryType des modèles
 * partie concernant la lecture et l'écriture des "note 1" et de leurs extensions
 */
public class MemoryType {

	///////////////////////////////////// Note 1 //////////////////////////////////////////////////////////////////////////
	

	protected String note1;
	protected String note1Ext;
	protected String note2Ext;
	protected int versionTag;

	
	/**
	 * Lecture des "note 1"
	 * 
	 * @param reorderNote
	 *            le tableau des ordre pour le dexodage
	 */
	public void lireNote1NEW_V11_V12(int[] reorderNote) {
		int[] nbOctets = { Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1, 5 };

		byte[][] blocksNote1;
		// Builds one row of 5 bytes per block. Each row is then replaced by the array that
		// getBlockNumber returns.
		blocksNote1 = (byte[][]) Array.newInstance(Byte.TYPE, nbOctets);
		// On transforme la note afacher
		for (int i = 0; i < blocksNote1.length; i++) {
			blocksNote1[i] = getBlockNumber(Constant.START_BLOCK_NOTE1 + i);
		}
		// The last block gives only 2 of its 4 data bytes, hence the minus 2: with 3 blocks this
		// is 3 * 4 - 2 = 10 bytes.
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
					// Byte 0 of each 5-byte block is never copied. Only bytes 1 and 2 of the last
					// block are kept, at offsets i*4 and i*4+1.
					blocksTabNote1[i * 4 + (j - 1)] = blocksNote1[i][j];
				}
			} else {
				for (int j = 1; j <= 4; j++) {
					// Bytes 1 to 4 of block i go to offsets i*4 to i*4+3, so the blocks pack back
					// to back.
					blocksTabNote1[i * 4 + (j - 1)] = blocksNote1[i][j];
				}
			}

		}

		// The packed bytes are turned into a hex string before decoding, as in lireNote1NEW.
		String hexaString = MemoryType.toHexadecimal(blocksTabNote1);

		// Decode la note (passage en ascii)
		note1 = decodeNote(hexaString, reorderNote);
		setNote1(note1);
	}
	
	
	public void lireNote1_UTF8(int[] reorderNote) {
		// Version 11 keeps only 2 bytes of the last block. All other versions keep all 4 bytes of
		// every block.
		if (getVersionTag() == 11) {
			int[] nbOctets = { Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1, 5 };

			byte[][] blocksNote1;
			blocksNote1 = (byte[][]) Array.newInstance(Byte.TYPE, nbOctets);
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

			// The copy skips the first two bytes, so blocksTabNote1 needs at least SIZE_LIMIT_NOTE
			// + 2 bytes. When the check is false nothing is copied and the buffer keeps its zero
			// bytes.
			if (isPasswordNote1Note2()) {
				// on saute les 2 premiers octets
				System.arraycopy(blocksTabNote1, 2, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
			}
			// Transforme la note afficher pour la mettre dans l'ordre
			// d'affichage
			if (isReorderNote1Note2()) {
				for (int i = 0; i < NoteBytesDisorganize.length; i++) {
					// reorderNote must have at least SIZE_LIMIT_NOTE entries, each below
					// SIZE_LIMIT_NOTE. A repeated target overwrites an earlier byte and leaves
					// another position at zero.
					NoteBytesOrdered[reorderNote[i]] = NoteBytesDisorganize[i];
				}
			} else {
				for (int i = 0; i < NoteBytesDisorganize.length; i++) {
					NoteBytesOrdered[i] = NoteBytesDisorganize[i];
				}
			}
			try {
				// Zero bytes decode to U+0000 characters and stay in the string. If the charset is
				// refused, note1 keeps its previous value and that value is passed to setNote1.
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
			blocksNote1 = (byte[][]) Array.newInstance(Byte.TYPE, nbOctets);
			Log.d("lireNote1_UTF8", "blocksNote1.length: " + blocksNote1.length);
			
			// On transforme la note afacher
			for (int i = 0; i < blocksNote1.length; i++) {
				blocksNote1[i] = getBlockNumber(Constant.START_BLOCK_NOTE1 + i);
			}
			// Every block gives its full 4 bytes here, so the size is a plain multiple of 4.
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

		/**
		 * Reads every block in full, 4 bytes each, then decodes through the hex string path
		 * instead of UTF-8.
		 */
		public void lireNote1NEW(int[] reorderNote) {
		

			int[] nbOctets = { Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1, 5 };

			byte[][] blocksNote1;
			blocksNote1 = (byte[][]) Array.newInstance(Byte.TYPE, nbOctets);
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

		byte[][] blocksNote1;
		blocksNote1 = (byte[][]) Array.newInstance(Byte.TYPE, nbOctets);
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
	/**
	 * Reads the note 1 extension blocks, puts the bytes back in display order when reordering is
	 * on, and decodes them as UTF-8.
	 */
	public void lireExtensionNote1_UTF8(int[] reorderNote) {
		int[] nbOctets = { Constant.END_BLOCK_NOTE1_EXTENSION - Constant.START_BLOCK_NOTE1_EXTENSION + 1, 5 };

		byte[][] blocksNote1;
		blocksNote1 = (byte[][]) Array.newInstance(Byte.TYPE, nbOctets);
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

		// The buffer is sized for the note plus its extension. It is filled only when reordering
		// is on; otherwise the decoded string is all U+0000 characters.
		byte[] NoteBytesOrdered = new byte[Constant.SIZE_LIMIT_NOTE + Constant.SIZE_LIMIT_NOTE_EXTENSION];

		// Transforme la note afficher pour la mettre dans l'ordre d'affichage
		if (isReorderNote1Note2()) {
			for (int i = 0; i < blocksTabNote1.length; i++) {
				// Each reorderNote[i] must be below SIZE_LIMIT_NOTE + SIZE_LIMIT_NOTE_EXTENSION,
				// and reorderNote needs at least as many entries as blocksTabNote1.
				NoteBytesOrdered[reorderNote[i]] = blocksTabNote1[i];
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

	/**
	 * Writes the extension bytes of note 1 or note 2, reordering them first when the tag asks for
	 * it. endBlock is logged only and does not limit the writes.
	 */
	private void writeAndEncodeExt_UTF8 (byte[]noteBytes,boolean isNote1){
		// BLOCK NOTE EXT ///////////////////////////////////
		int startBlock;
		int endBlock;
		int[] currentReorder;
		if (isNote1) {
			startBlock = Constant.START_BLOCK_NOTE1_EXTENSION;
			endBlock = Constant.END_BLOCK_NOTE1_EXTENSION;
			// Note 1 and note 2 share the same extension reorder table.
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

		byte newNoteBytesReorder[] = new byte[Constant.SIZE_LIMIT_NOTE_EXTENSION];
		// NOTE
		// EXT////////////////////////////////////////////////////////////////////

		byte[] NoteExtBytes = new byte[Constant.SIZE_LIMIT_NOTE_EXTENSION];

		// Transforme la note afficher pour la mettre dans l'ordre d'affichage
		if (isReorderNote1Note2()) {

			for (int i = 0; i < currentReorder.length; i++) {
				// Writing gathers each output byte from noteBytes[currentReorder[i]], while
				// reading scatters each input byte to reorderNote[i], so the write table must be
				// the inverse of the read table. Every value must be a valid index into noteBytes,
				// and the table can hold at most SIZE_LIMIT_NOTE_EXTENSION entries.
				newNoteBytesReorder[i] = noteBytes[currentReorder[i]];
				Log.d("writeAndEncodeExt_UTF8", "newNoteBytesReorder[" + i + "]= " + newNoteBytesReorder[i]);

			}
			System.arraycopy(newNoteBytesReorder, 0, NoteExtBytes, 0, NoteExtBytes.length);
		}

		// Pas de mise dans l'ordre ////////////////////////////////////////////////////
		else {
			// Without reordering, the extension is the slice after the first SIZE_LIMIT_NOTE
			// bytes. noteBytes must therefore be at least SIZE_LIMIT_NOTE +
			// SIZE_LIMIT_NOTE_EXTENSION long.
			System.arraycopy(noteBytes, (int) Constant.SIZE_LIMIT_NOTE, NoteExtBytes, 0,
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
		// Bytes go out four per block starting at startBlock, so 16 bytes fill four blocks. The
		// stop test uses only the array length, not endBlock, so SIZE_LIMIT_NOTE_EXTENSION must be
		// a multiple of 4 and must match the block range.
		while (k < NoteExtBytes.length) {

			bb1 = new byte[] { NoteExtBytes[k] };
			bb2 = new byte[] { NoteExtBytes[k + 1] };
			bb3 = new byte[] { NoteExtBytes[k + 2] };
			bb4 = new byte[] { NoteExtBytes[k + 3] };
			Log.d("writeAndEncodeExt_UTF8",
					"nbBlock=" + nbBlock + ">>>>k=" + k + "--->" + " bb1[0]=" + bb1[0] + "|" + "     bb2[0]=" + bb2[0] + "|"
							+ "     bb3[0]=" + bb3[0] + "|" + "     bb4[0]=" + bb4[0]);
			writeBlock(nbBlock, bb1, bb2, bb3, bb4);

			nbBlock++;
			k = k + 4;

		}

	}

	/**
	 * Builds the extension text by adding the fill suffix and the version prefix, reorders it when
	 * needed, and writes its character codes four per block.
	 */
	private void writeAndEncodeExt(String note, boolean isNote1) {
		Log.d("NoteUn", "writeAndEncodeExt > etape 1  note: " + note);
	
		// The suffix is appended before truncation, so the note text always comes first and any
		// cut removes the end of the suffix.
		String noteTemp = note + Constant.RAZ_note;
		
		Log.d("NoteUn", "writeAndEncodeExt > etape 2 note: " + noteTemp);
		if (noteTemp.length() > Constant.SIZE_LIMIT_NOTE_EXTENSION)
			noteTemp = noteTemp.substring(0, Constant.SIZE_LIMIT_NOTE_EXTENSION);
		Log.d("NoteUn", "writeAndEncodeExt > etape 3 note: " + noteTemp);
		String noteComplet;
		// Préfixe dépendant de la version du tag
		if (versionTag == 8) {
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
			for (int i = 0; i < currentReorder.length; i++) {
				// Each character is picked by its source index, so every currentReorder value must
				// be below noteComplet.length(). The result has exactly currentReorder.length
				// characters.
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
		// Consumes 4 characters per block from startBlock to endBlock inclusive. newNote must hold
		// at least 4 * (endBlock - startBlock + 1) characters, or substring throws.
		while (i <= endBlock) {
			currentBlockString = newNote.substring(0, 4);
			Log.d("NoteUn", "writeAndEncodeExt > " + "currentBlockString : " + currentBlockString);
			char1 = currentBlockString.charAt(0);
			char2 = currentBlockString.charAt(1);
			char3 = currentBlockString.charAt(2);
			char4 = currentBlockString.charAt(3);

			// Gives the code unit in lowercase hex without leading zeros, for example 'A' becomes
			// "41".
			hex1 = Integer.toHexString((int) char1);
			hex2 = Integer.toHexString((int) char2);
			hex3 = Integer.toHexString((int) char3);
			hex4 = Integer.toHexString((int) char4);

			newNote = newNote.substring(4);
			Log.d("NoteUn", "writeAndEncodeExt > " + "newNote : " + newNote);
			// Pads single-digit values to two digits, for example 0x7 becomes "07", so each value
			// converts as one full byte.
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

}
