package com.zenlator.eliotMobile.model;

import android.util.Log;
import com.zenlator.eliotMobile.util.Constant;

import java.io.UnsupportedEncodingException;

/**
 * Holds the two notes read from the tag. Each read method gathers a note and its extension from
 * the block ranges in Constant, may skip two leading bytes, scatters the bytes through
 * caller-supplied index tables, then decodes them as UTF-8 into the field.
 */
public class MemoryType {
    /**
     * note1 read from the tag
     */
    protected String note1;
    /**
     * note2 read from the tag
     */
    protected String note2;

    /**
     * Lit la note 1 et son extension sur le tag au format UTF8
     */
    public void lireNote1_WithExtension_UTF8(int[] reorderNote, int[] reorderNoteExt) {
        // Tag version 12 ends note 1 halfway through its last block. Every other version uses all
        // four payload bytes of each block. The skip, reorder and decode steps are the same in
        // both branches.
        if (getVersionTag() == 12) {
            // getBlockNumber replaces each preallocated row, so the returned arrays must hold at
            // least five bytes, or the copy below throws ArrayIndexOutOfBoundsException.
            byte[][] blocksNote1 = new byte[Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1][5];
            Log.d("lireNote1_WithExtension_UTF8", "blocksNote1.length: " + blocksNote1.length);
            for (int i = 0; i < blocksNote1.length; i++) {
                blocksNote1[i] = getBlockNumber(Constant.START_BLOCK_NOTE1 + i);
            }
            // Each block carries four payload bytes at indices 1..4, and index 0 is never copied.
            // The last block gives only two, so 3 blocks give 3*4-2 = 10 bytes.
            int sizeTabNote1 = (Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1) * 4 - 2;
            Log.d("lireNote1_WithExtension_UTF8", "sizeTabNote1: " + sizeTabNote1);
            byte[] blocksTabNote1 = new byte[sizeTabNote1];
            for (int i = 0; i < blocksNote1.length; i++) {
                // Only indices 1 and 2 of that block belong to note 1 in this layout; indices 3
                // and 4 are left out.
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
            byte[][] blocksNote1_extention = new byte[Constant.END_BLOCK_NOTE1_EXTENSION - Constant.START_BLOCK_NOTE1_EXTENSION + 1][5];
            for (int i = 0; i < blocksNote1_extention.length; i++) {
                blocksNote1_extention[i] = getBlockNumber(Constant.START_BLOCK_NOTE1_EXTENSION + i);
            }
            // The extension uses every payload byte of each of its blocks in both layouts: 2
            // blocks give 8 bytes.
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
            // Skipping two bytes means blocksTabNote1 must hold at least SIZE_LIMIT_NOTE + 2
            // bytes, or arraycopy throws IndexOutOfBoundsException. Bytes past the copied range
            // are dropped either way.
            if (isPasswordNote1Note2()) {
                System.arraycopy(blocksTabNote1, 2, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
                // The extension always starts at its offset 0 and must hold at least
                // SIZE_LIMIT_NOTE_EXTENSION bytes; only the note itself is shifted by the flag.
                System.arraycopy(blocksTabNote1_extention, 0, NoteBytesDisorganize, Constant.SIZE_LIMIT_NOTE, Constant.SIZE_LIMIT_NOTE_EXTENSION);
            } else {
                System.arraycopy(blocksTabNote1, 0, NoteBytesDisorganize, 0, Constant.SIZE_LIMIT_NOTE);
                System.arraycopy(blocksTabNote1_extention, 0, NoteBytesDisorganize, Constant.SIZE_LIMIT_NOTE, Constant.SIZE_LIMIT_NOTE_EXTENSION);
            }
            byte[] NoteBytesOrdered = new byte[Constant.SIZE_LIMIT_NOTE + Constant.SIZE_LIMIT_NOTE_EXTENSION];
            // reorderNote[i] is the destination, in the combined buffer, of note byte i, and
            // reorderNoteExt does the same for extension byte i. Extension targets may fall
            // anywhere in the buffer, not only after SIZE_LIMIT_NOTE. The arrays need at least
            // SIZE_LIMIT_NOTE and SIZE_LIMIT_NOTE_EXTENSION entries, each within
            // 0..SIZE_LIMIT_NOTE+SIZE_LIMIT_NOTE_EXTENSION-1. A repeated target keeps the last
            // byte written and leaves some other slot zero. With a note of 2 and an extension of
            // 1, {2,0} and {1} turn [a,b,c] into [b,c,a].
            if (isReorderNote1Note2()) {
                Log.d("lireNote1_WithExtension_UTF8", "Constant.SIZE_LIMIT_NOTE=" + Constant.SIZE_LIMIT_NOTE + "|Constant.SIZE_LIMIT_NOTE_EXTENSION=" + Constant.SIZE_LIMIT_NOTE_EXTENSION);
                for (int i = 0; i < Constant.SIZE_LIMIT_NOTE; i++) {
                    NoteBytesOrdered[reorderNote[i]] = NoteBytesDisorganize[i];
                    Log.d("lireNote1_WithExtension_UTF8", "NoteBytesOrdered[reorderNote[" + i + "]] = " + NoteBytesOrdered[reorderNote[i]]);
                }
                for (int i = 0; i < Constant.SIZE_LIMIT_NOTE_EXTENSION; i++) {
                    NoteBytesOrdered[reorderNoteExt[i]] = NoteBytesDisorganize[Constant.SIZE_LIMIT_NOTE + i];
                    Log.d("lireNote1_WithExtension_UTF8", "NoteBytesOrdered[reorderNoteExt[" + i + "]] = " + NoteBytesOrdered[reorderNoteExt[i]]);
                }
            }
            // The whole buffer is decoded, so slots never written come out as U+0000 characters
            // instead of shortening the string. The String constructor replaces malformed UTF-8
            // sequences with the replacement character rather than throwing.
            try {
                note1 = new String(NoteBytesOrdered, "UTF8");
                Log.d("lireNote1_WithExtension_UTF8", "note1 : " + note1);
            } catch (UnsupportedEncodingException e) {
                Log.d("lireNote1_WithExtension_UTF8", "note1EXCEPTION");
                e.printStackTrace();
            }
            // If decoding threw, note1 still holds its previous value, and that value is what gets
            // passed on.
            setNote1(note1);
        } else {
            byte[][] blocksNote1 = new byte[Constant.END_BLOCK_NOTE1 - Constant.START_BLOCK_NOTE1 + 1][5];
            Log.d("lireExtensionNote1_UTF8", "blocksNote1.length: " + blocksNote1.length + "Constant.END_BLOCK_NOTE1:" + Constant.END_BLOCK_NOTE1);
            Log.d("lireExtensionNote1_UTF8", "Constant.END_BLOCK_NOTE1:" + Constant.END_BLOCK_NOTE1);
            Log.d("lireExtensionNote1_UTF8", "Constant.START_BLOCK_NOTE1:" + Constant.START_BLOCK_NOTE1);
            for (int i = 0; i < blocksNote1.length; i++) {
                blocksNote1[i] = getBlockNumber(Constant.START_BLOCK_NOTE1 + i);
            }
            // Whole blocks here: 3 blocks give 3*4 = 12 bytes, two more than the version 12 layout
            // for the same range.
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
        // Version 12 starts note 2 halfway through its first block. Any other version reads its
        // blocks whole.
        if (getVersionTag() == 12) {
            byte[][] blocksNote2 = new byte[Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1][5];
            Log.d("lireNote2_WithExtension_UTF8", "blocksNote2.length: " + blocksNote2.length);

            for (int i = 0; i < blocksNote2.length; i++) {
                blocksNote2[i] = getBlockNumber(Constant.START_BLOCK_NOTE2 + i);
            }
            // Two bytes fewer than whole blocks, because the first block contributes only half its
            // payload: 3 blocks give 3*4-2 = 10 bytes.
            int sizeTabNote2 = (Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1) * 4 - 2;
            Log.d("lireNote2_WithExtension_UTF8", "sizeTabNote2: " + sizeTabNote2);
            byte[] blocksTabNote2 = new byte[sizeTabNote2];
            // Le premier bloc ne fournit que ses deux derniers octets, les suivants sont decales de deux
            for (int i = 0; i < blocksNote2.length; i++) {
                // The first block gives only its indices 3 and 4, written to positions 0 and 1;
                // its indices 1 and 2 are never read here.
                if (i == 0) {
                    for (int j = 1; j <= 2; j++) {
                        blocksTabNote2[i * 4 + (j - 1)] = blocksNote2[i][j + 2];
                    }
                } else {
                    // Later blocks are shifted back by two: j runs -1..2, so source indices 1..4
                    // land at i*4-2 .. i*4+1. With 3 blocks, block 1 fills 2..5 and block 2 fills
                    // 6..9, ending exactly at the last slot of the 10-byte array.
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
                // The two skipped bytes come from the front of the shifted array, so they are
                // indices 3 and 4 of the first block in this layout.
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
                }
                for (int i = 0; i < Constant.SIZE_LIMIT_NOTE_EXTENSION; i++) {
                    NoteBytesOrdered[reorderNoteExt[i]] = NoteBytesDisorganize[Constant.SIZE_LIMIT_NOTE + i];
                    Log.d("lireNote2_WithExtension_UTF8", "NoteBytesOrdered[reorderNoteExt[" + i + "]] = " + NoteBytesOrdered[reorderNoteExt[i]]);
                }
            }
            try {
                note2 = new String(NoteBytesOrdered, "UTF8");
                Log.d("lireNote2_WithExtension_UTF8", "note2 : " + note2);
            } catch (UnsupportedEncodingException e) {
                Log.d("lireNote2_WithExtension_UTF8", "note2EXCEPTION");
                e.printStackTrace();
            }
            // If decoding threw, note2 keeps its previous value and is passed on unchanged.
            setNote2(note2);
        } else {
            byte[][] blocksNote2 = new byte[Constant.END_BLOCK_NOTE2 - Constant.START_BLOCK_NOTE2 + 1][5];
            Log.d("lireNote2_WithExtension_UTF8", "blocksNote2.length: " + blocksNote2.length);
            for (int i = 0; i < blocksNote2.length; i++) {
                blocksNote2[i] = getBlockNumber(Constant.START_BLOCK_NOTE2 + i);
            }
            // Whole blocks here as well: note 2 starts at index 1 of its first block with no
            // shift, so 3 blocks give 12 bytes.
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
}
