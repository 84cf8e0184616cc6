package com.zenlator.eliotMobile.model;
import android.util.Log;
import com.zenlator.eliotMobile.util.Constant;

/**
 * Packs decimal field strings into hex byte strings and passes them, in fixed order, to writeBlock
 * (four bytes) or writeHalfBlock (two bytes) with the block number. Multi-byte values are placed
 * lowest byte first.
 */
public class MemoryType {

	private void block10(String fabricant, String typeTube) {
		String a1;
		String a2;
		String a3;
		String a4;

		Log.d("zongEcritureZing", "fabricant = " + fabricant);
		Log.d("zongEcritureZing", "typeTube = " + typeTube);

		// Only the first four characters are read. A shorter string throws, and non-digits make
		// parseInt throw.
		String s = fabricant.substring(0, 4);
		Log.d("zongEcritureZing", "*fabricant = " + s);
		Integer n = Integer.parseInt(s);
		String fabricantHex = Integer.toHexString(n);
		while (fabricantHex.length() < 4) {
			fabricantHex = "0" + fabricantHex;
		}

		a1 = "1";
		// Low byte first: fabricant "0300" is 300 = 0x12c, padded to "012c", so a2 is "2c" and a3
		// is "01". Four decimal digits never exceed 9999, so four hex digits always suffice.
		a2 = fabricantHex.substring(2, 4);
		a3 = fabricantHex.substring(0, 2);
		n = Integer.parseInt(typeTube);
		a4 = Integer.toHexString(n);

		// Each value must be two hex digits before conversion. A value above 255 gives three or
		// more digits and is not trimmed.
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

	private void block11(String lot) {
		String a1;
		String a2;
		String a3;
		String a4;

		Log.d("zongEcritureZing", "numLotTube = " + lot);

		String numLotTube;
		String numLotTubeHex;
		numLotTube = lot;
		Integer n = Integer.parseInt(numLotTube);
		numLotTubeHex = Integer.toHexString(n);
		while (numLotTubeHex.length() < 8) {
			numLotTubeHex = "0" + numLotTubeHex;
		}

		// Four bytes, lowest first: 123456 is 0x1e240, padded to "0001e240", giving 40, e2, 01,
		// 00. A negative lot yields its 32-bit two's complement.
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

	private void block12(String sdr, String codeMatiere, String etatMatiere) {
		String a1;
		String a2;
		String a3;
		String a4;

		Log.d("valeurxsa", "ECRITURE zone 2 ----> sdr=" + sdr);
		Log.d("zongEcritureZing12", "codeMatiere = " + codeMatiere);
		Log.d("zongEcritureZing", "etatMatiere = " + etatMatiere);

		// The characters after the first two go in the second byte and the first two go in the
		// third. codeMatiere "0512" gives 0c then 05. A codeMatiere shorter than two characters
		// throws.
		String s1 = codeMatiere.substring(2);
		String s2 = codeMatiere.substring(0, 2);
		Integer n1 = Integer.parseInt(sdr);
		String primBloc12 = Integer.toHexString(n1);
		Integer n2 = Integer.parseInt(s1);
		String p2 = Integer.toHexString(n2);
		Integer n3 = Integer.parseInt(s2);
		String p3 = Integer.toHexString(n3);
		Integer n4 = Integer.parseInt(etatMatiere);
		String p4 = Integer.toHexString(n4);

		if (primBloc12.length() == 1)
			primBloc12 = "0" + primBloc12;
		if (p2.length() == 1)
			p2 = "0" + p2;
		if (p3.length() == 1)
			p3 = "0" + p3;
		if (p4.length() == 1)
			p4 = "0" + p4;

		a1 = primBloc12;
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
		// An empty lot string is written as zero rather than rejected.
		if (numLot.length() > 0)
			lNumLotMatiere = Long.parseLong(numLot);
		else
			lNumLotMatiere = 0L;
		numLotMatiereHex = Long.toHexString(lNumLotMatiere);
		// Ten hex digits give exactly five bytes. A lot above 0xFFFFFFFFFF makes the string longer
		// and shifts every slice taken from it.
		while (numLotMatiereHex.length() < 10) {
			numLotMatiereHex = "0" + numLotMatiereHex;
		}

		// Only the first and last block of the range are assigned, so the range must be exactly
		// two blocks long.
		for (int i=startBlock; i<= endBlock; i++) {
			if (i == startBlock) {
			Integer b1 = Integer.parseInt(designation);
			a1 = Integer.toHexString(b1);

			Integer b2 = Integer.parseInt(mfr);
			a2 = Integer.toHexString(b2);

			Integer b3 = Integer.parseInt(carcontrole);
			a3 = Integer.toHexString(b3);

			// The raw-material lot spans five bytes. Its lowest byte ends this block and the other
			// four fill the next block, lowest first. For 4294967296 = 0x100000000, padded to
			// "0100000000", this block gets 00 and the next gets 00, 00, 00, 01.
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

		// Two bytes, low first: 1000 is 0x3e8, padded to "03e8", so s1 is "e8" and s2 "03". An
		// empty numIncrement counts as 0.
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
		// Layout over four consecutive blocks: diameter (2 bytes), the constant 1, fabricant (2),
		// typeTube, tube lot (4), sdr, codeMatiere tail then head, etatMatiere, designation, mfr.
		// The branches are separate ifs, so the range must span exactly four blocks for every byte
		// to be set.
		for (int i=startBlock; i<=endBlock; i++) {
			Log.d("valeurxsa", "ECRITURE zone 3 ----> i=" + i);
			if ((i == startBlock)) {
				// The diameter arrives as "value|flag". Without a '|', the substring(0, -1) calls
				// below throw. Any flag other than "true" means a plain decimal diameter.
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
					// A plain diameter is stored low byte first: 110 is 0x6e, padded to "006e",
					// giving 6e then 00.
					a1 = diametreHex.substring(2, 4);
					a2 = diametreHex.substring(0, 2);
				} else {
					Log.d("zongEcritureZ3", ">>>DIAMETRE EST CODEE");
					String s = diametre.substring(0, diametre.indexOf('|'));
					Log.d("zongEcritureZ3","**diametre = " + s);

					// A coded diameter is "AXB" with an uppercase X. B goes in the first byte and
					// A in the second, one byte each, so "3 X 5" gives 05 then 03. Without an X,
					// substring throws.
					String s1 = s.substring(0, s.indexOf('X')).trim();

					String s2 = s.substring(s.indexOf('X') + 1).trim();
					String a5 = Integer.toHexString(Integer.parseInt(s2));
					a1 = a5;
					a2 = Integer.toHexString(Integer.parseInt(s1));
				}
				a3 = "1";
				a4 = fabricantHex.substring(2, 4);
			}
			if (i == (startBlock+1)) {
				a1 = fabricantHex.substring(0, 2);
				n = Integer.parseInt(typeTube);
				a2 = Integer.toHexString(n);
				a3 = numLotTubeHex.substring(6);
				a4 = numLotTubeHex.substring(4, 6);
			}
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

		// The first block holds carcontrole and the three lowest lot bytes. The second holds the
		// two highest lot bytes, then numIncrement low byte and high byte. Only these two blocks
		// are assigned.
		for (int i=startBlock; i<=endBlock; i++) {
			if (i == startBlock) {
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
