package com.zenlator.eliotMobile.util;

public class  StringConverter {
	
	/** 
	 * Converter Hexadecimale String to ASCII String
	 * @param hexaDecimal
	 * @return Ascii String
	 */
	public static String toString(String hexaDecimal) {
		String output = "";
		// Each pair of hex digits becomes one char; with an odd length the last digit is ignored.
		for (int i = 0; i < hexaDecimal.length() - 1; i += 2) {
			String str = hexaDecimal.substring(i, i + 2);
			Character output1 = (char) Integer.parseInt(str, 16);
			String output2 = output1.toString();
			output += output2;
		}
		return output;
	}
	
	/**
	 * Converter bytes to Hexadecimale String
	 * @param in
	 * @return Hexa String
	 */
	public static String toHexadecimal(byte[] in) {
		  String hexaOutput = "";
		  for (byte temp : in) {
		    // Two lowercase digits per byte; -1 becomes "ff".
		    hexaOutput = hexaOutput.concat(String.format("%02x", temp));
		  }
		  return hexaOutput;
	}
	
}
