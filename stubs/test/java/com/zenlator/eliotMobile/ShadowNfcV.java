// Stands in for an ELIOT NFC-V (ISO 15693) tag's memory: 256 blocks of 4 bytes per tag uid,
// read and written through NfcV.transceive.
package com.zenlator.eliotMobile;

import android.nfc.tech.NfcV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@Implements(NfcV.class)
public class ShadowNfcV extends ShadowBasicTagTechnology {

	private static final Map<String, byte[][]> memories = new HashMap<>();
	private static final Map<String, Integer> answersLeft = new HashMap<>();
	private static final Map<String, Integer> failuresLeft = new HashMap<>();

	@RealObject
	private NfcV realNfcV;

	/** Lays a blank memory for the tag with this uid and returns it, to fill as block[n][0..3]. */
	public static byte[][] newMemory(byte[] uid) {
		byte[][] memory = new byte[256][4];
		memories.put(Arrays.toString(uid), memory);
		answersLeft.remove(Arrays.toString(uid));
		failuresLeft.remove(Arrays.toString(uid));
		return memory;
	}

	/** The tag with this uid answers this many more commands, then is lost. */
	public static void loseAfter(byte[] uid, int answers) {
		answersLeft.put(Arrays.toString(uid), answers);
	}

	/** The tag with this uid fails its next n commands with an I/O error, then answers again. */
	public static void failNext(byte[] uid, int n) {
		failuresLeft.put(Arrays.toString(uid), n);
	}

	/**
	 * Write single block `02 21 n d0 d1 d2 d3` answers `00`. Read single block `60 20 uid n` and
	 * read multiple blocks `60 23 uid n 00` answer `00 00 d0 d1 d2 d3` (flags, security status,
	 * block n).
	 */
	@Implementation
	protected byte[] transceive(byte[] data) throws IOException {
		String key = Arrays.toString(realNfcV.getTag().getId());
		byte[][] memory = memories.get(key);
		Integer left = answersLeft.get(key);
		if (memory == null || (left != null && left <= 0)) {
			throw new IOException("Tag was lost.");
		}
		Integer failures = failuresLeft.get(key);
		if (failures != null && failures > 0) {
			failuresLeft.put(key, failures - 1);
			throw new IOException("Transceive failed.");
		}
		if (left != null) {
			answersLeft.put(key, left - 1);
		}
		if (data[1] == 0x21) {
			System.arraycopy(data, 3, memory[data[2] & 0xff], 0, 4);
			return new byte[] { 0 };
		}
		byte[] answer = new byte[6];
		System.arraycopy(memory[data[10] & 0xff], 0, answer, 2, 4);
		return answer;
	}
}
