/*
 * Decodes a 16-character scanned code into readable product fields: maker, lot number, date,
 * material, type, size and index. Fixed character positions are either read as base-62 digits,
 * whose values come from the asset table base62.json, or used as keys into the other JSON asset
 * tables. The tables and the split code are held in static fields, so every instance and every
 * static method shares the ones loaded or set most recently. The static methods read those tables,
 * so a constructor must run first to load them; the static methods then decode one field from a
 * fragment passed through StringConverter. The Hexa methods show the same positions as raw
 * character codes.
 */
package com.zenlator.eliotMobile.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Character layout of the code: 0-1 maker, 2-5 lot, 6-8 date, 9 material key, 10-11 type key,
 * 12-14 size, 15 index.
 */
public class ReadScanCodBar16 {
	/**
	 * One single-character string per position, shared by all instances; it is replaced only by
	 * the constructor that takes a code.
	 */
	private static String[] mCodeBar16;

	/**
	 * Maps each code character to an object whose "index" field is its base-62 digit value; the
	 * getters that decode numbers use it.
	 */
	private static JSONObject BASE_62;
	private static JSONObject TYPES;
	private static JSONObject MATERIAU;
	private static JSONObject STANDARD_DIAMETRE;
	private static JSONObject MPT_FPT_DIAMETRE;
	private static JSONObject NPS_DIAMETRE;

	/**
	 * Splits the code before loading the tables, so a code longer than 16 characters throws inside
	 * the loop and the tables are not loaded by this call. A shorter code leaves the later slots
	 * null.
	 */
	public ReadScanCodBar16(String qrCode, Context context) {
		try {
			mCodeBar16 = new String[16];
			// Each character becomes its own one-character string so it can be used directly as a
			// JSON key.
			for (int i = 0; i < qrCode.length(); i++) {
				mCodeBar16[i] = qrCode.substring(i, i + 1);
			}
			//BASE_62
			BASE_62 = loadJSONFromAsset(context, "base62.json");
			TYPES = loadJSONFromAsset(context, "types.json");
			MATERIAU = loadJSONFromAsset(context, "material.json");
			STANDARD_DIAMETRE = loadJSONFromAsset(context, "standard_dimensions.json");
			MPT_FPT_DIAMETRE = loadJSONFromAsset(context, "mpt_fpt_dimensions.json");
			NPS_DIAMETRE = loadJSONFromAsset(context, "nps_dimensions.json");
		}
		catch( ArrayIndexOutOfBoundsException e ){
			e.printStackTrace();
		}
	}
	/**
	 * Loads only the lookup tables and leaves the split code unchanged, which is enough for the
	 * static getters.
	 */
	public ReadScanCodBar16(Context context) {
		try {
			//BASE_62
			BASE_62 = loadJSONFromAsset(context, "base62.json");
			TYPES = loadJSONFromAsset(context, "types.json");
			MATERIAU = loadJSONFromAsset(context, "material.json");
			STANDARD_DIAMETRE = loadJSONFromAsset(context, "standard_dimensions.json");
			MPT_FPT_DIAMETRE = loadJSONFromAsset(context, "mpt_fpt_dimensions.json");
			NPS_DIAMETRE = loadJSONFromAsset(context, "nps_dimensions.json");
		}
		catch( ArrayIndexOutOfBoundsException e ){
			e.printStackTrace();
		}
	}
	
    /**
     * Joins the raw first two characters with no table lookup.
     */
    public String getFabricant()
    {
		String fabricant = mCodeBar16[0]+mCodeBar16[1];
		Log.d("ReadScanCodBar16", "A2:" + mCodeBar16[0] + " |A1:" + mCodeBar16[1] +" ||" + "fabricant:" + fabricant);
		return fabricant;
	}

	/**
	 * Reads positions 2 to 5 as a four-digit base-62 number, most significant digit first. If any
	 * character is missing from the table, the JSONException is caught and "" is returned.
	 */
	public String getNumLot()
	{
		//R=62
		//Np=A4*R^3+A3*R^2+A2*R^1+A1*R^0
		//A4A3
		String numLot ="";
		try {
			int A4 = BASE_62.getJSONObject(mCodeBar16[2]).getInt("index");
			int A3 = BASE_62.getJSONObject(mCodeBar16[3]).getInt("index");
			///A2A1
			int A2 = BASE_62.getJSONObject(mCodeBar16[4]).getInt("index");
			int A1 = BASE_62.getJSONObject(mCodeBar16[5]).getInt("index");

			// Example: digit values 1, 0, 0, 5 give 1*238328 + 0 + 0 + 5 = 238333. The powers are
			// doubles, and the sum is cast to long before it is turned into text.
			numLot = "" + (long) ((A4 * Math.pow(62, 3)) + (A3 * Math.pow(62, 2)) + (A2 * Math.pow(62, 1)) + (A1 * Math.pow(62, 0)));
			Log.d("ReadScanCodBar16", "A4:" + A4 +" |A3:" + A3 + " |A2:" + A2 + " |A1:" + A1 + " ||" + "numLot:" + numLot);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return numLot;
	}

	/**
	 * Reads positions 6 to 8 as a three-digit base-62 number whose decimal form packs a day number
	 * and a two-digit year.
	 */
	public String getDate()
	{
		//R=62
		//Number=A3A2A1
		String date = "";
		try {
			int A3 = BASE_62.getJSONObject(mCodeBar16[6]).getInt("index");
			///A2A1
			int A2 = BASE_62.getJSONObject(mCodeBar16[7]).getInt("index");
			int A1 = BASE_62.getJSONObject(mCodeBar16[8]).getInt("index");
			// Example: digit values 0, 19, 46 give 19*62 + 46 = 1224.
			String dateTemp = "" + (long) ((A3 * Math.pow(62, 2)) + (A2 * Math.pow(62, 1)) + (A1 * Math.pow(62, 0)));
			Log.d("ReadScanCodBar16FromQRcode", "A3:" + A3 +" |A2:" + A2 + " |A1:" + A1 + " |dateTemp:" + dateTemp);
			// Left-padding to at least five digits keeps the day part at least "000", so parseInt
			// never gets an empty string. For example, 1224 becomes "01224".
			while (dateTemp.length() < 5) {
				dateTemp = "0" + dateTemp;
			}
			// last two decimal digits are the year, the rest is the day of the year
			int year = Integer.parseInt(dateTemp.substring(dateTemp.length() - 2, dateTemp.length()));
			// Everything before the last two digits is the day. "01224" gives day 12 and year 24,
			// which becomes "12th day of 24".
			int number = Integer.parseInt(dateTemp.substring(0, dateTemp.length() - 2));
			Log.d("ReadScanCodBar16FromQRcode", "year: " + year + " |dayOfYear: " + number);
			// Only 1, 2 and 3 get st, nd and rd; 0 gets no suffix, and every other number, 21
			// included, gets th.
			if (number == 0) {
				date = number + " day of " + year;
			} else if (number == 1) {
				date = number + "st day of " + year;
			} else if (number == 2) {
				date = number + "nd day of " + year;
			} else if (number == 3) {
				date = number + "rd day of " + year;
			} else {
				date = number + "th day of " + year;
			}
			Log.d("ReadScanCodBar16FromQRcode", " date: " + date);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * The single character at position 9 is the key into material.json, and its "Materiau" field
	 * is returned. On a missing key the result is "".
	 */
	public String getMateriau()
	{
		String materiau ="";
		try {
			materiau = MATERIAU.getJSONObject(mCodeBar16[9]).getString("Materiau");
			Log.d("ReadScanCodBar16", "A1:" +mCodeBar16[9] + " ||" + "Materiau:" + materiau);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return materiau;
	}

	/**
	 * The two characters at positions 10 and 11 form the key into types.json.
	 */
	public String getType()
	{
		String type ="";
		//TYPES.json
		try {
			// The same key is looked up twice, once for each field. A missing key or field jumps
			// to the catch and leaves type as "".
			String typeCategory = TYPES.getJSONObject(mCodeBar16[10]+mCodeBar16[11]).getString("Category");
			String typeSubcategory =  TYPES.getJSONObject(mCodeBar16[10]+mCodeBar16[11]).getString("Subcategory");
			type = typeCategory + " | " + typeSubcategory;
			Log.d("ReadScanCodBar16", "A1:" +mCodeBar16[10] + " |A2:" + mCodeBar16[11] + " ||" + "typeCategory:" + typeCategory + " |typeSubcategory=" + typeSubcategory);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * Reads positions 12 to 14 as a base-62 number and splits it into two size codes. Each code is
	 * looked up in the standard, MPT/FPT and NPS tables, in that order, and the first table
	 * holding it wins.
	 */
	public String getSize()
	{

		//R=62
		//Np=A3*R^2+A2*R^1+A1*R^0
		//D=Np-1
		//C1=INT (D/378)
		//C2=D-(378*C1)

    	String size ="";
		String diameterValue ="";
		String thicknessValue ="";
		try {
			Log.d("ReadScanCodBar16SIZE", "SIZE >> mCodeBar16[12]:" + mCodeBar16[12] + " |mCodeBar16[13] :" + mCodeBar16[13] + " | mCodeBar16[14]:" + mCodeBar16[14]);
			int A3 = BASE_62.getJSONObject(mCodeBar16[12]).getInt("index");
			int A2 = BASE_62.getJSONObject(mCodeBar16[13]).getInt("index");
			int A1 = BASE_62.getJSONObject(mCodeBar16[14]).getInt("index");
			Log.d("ReadScanCodBar16SIZE","SIZE >> A3:" + A3 + " |A2 :"+ A2 + " | A1:" + A1);
			// D here is the raw value of the three digits; the code subtracts 1 only in the two
			// lines below.
			long D = (long) ((A3 * Math.pow(62, 2)) + (A2 * Math.pow(62, 1)) + (A1 * Math.pow(62, 0)));
			// D-1 = 378*C1 + C2 with C2 in 0..377. Example: digits 0, 12, 18 give D = 12*62 + 18 =
			// 762, so D-1 = 761, C1 = 2 and C2 = 5. Digits 0, 0, 1 give D = 1, so C1 = C2 = 0.
			long C1 = (D - 1) / 378;
			long C2 = (D - 1) - (378 * C1);
			Log.d("ReadScanCodBar16SIZE","SIZE >> D=" +D+" |C1:"+ C1 +" | C2:"+ C2);
			//Check if STANDARD
			if (STANDARD_DIAMETRE.has(C1 + "")) {
				diameterValue = STANDARD_DIAMETRE.getJSONObject(C1 + "").getString("Diameter");
				String sdrValue = STANDARD_DIAMETRE.getJSONObject(C1 + "").getString("SDR");
				thicknessValue = STANDARD_DIAMETRE.getJSONObject(C1 + "").getString("Wall Thickness");
				size = diameterValue + " " + sdrValue + " " + thicknessValue;
			}
			//Check if MPT_FPT
			else if (MPT_FPT_DIAMETRE.has(C1 + "")) {
				diameterValue = MPT_FPT_DIAMETRE.getJSONObject(C1 + "").getString("D1 or D2");
				size = diameterValue;
			}
			//Check if NPS
			else if (NPS_DIAMETRE.has(C1 + "")) {
				diameterValue = NPS_DIAMETRE.getJSONObject(C1 + "").getString("NPS Designator");
				thicknessValue = NPS_DIAMETRE.getJSONObject(C1 + "").getString("Wall Thickness");
				size = diameterValue + " " + thicknessValue;
			}
			// The second code is appended with " X " only when it differs from the first, so equal
			// codes describe a single size.
			if (C2!=C1) {
				if (STANDARD_DIAMETRE.has(C2 + "")) {
					diameterValue = STANDARD_DIAMETRE.getJSONObject(C2 + "").getString("Diameter");
					String sdrValue = STANDARD_DIAMETRE.getJSONObject(C2 + "").getString("SDR");
					thicknessValue = STANDARD_DIAMETRE.getJSONObject(C2 + "").getString("Wall Thickness");
					size = size + " X " + diameterValue + " " + sdrValue + " " + thicknessValue;
				}
				//Check if MPT_FPT
				else if (MPT_FPT_DIAMETRE.has(C2 + "")) {
					diameterValue = MPT_FPT_DIAMETRE.getJSONObject(C2 + "").getString("D1 or D2");
					// An MPT/FPT second size starts on a new line, while the other two tables join
					// on the same line.
					size = size + "\nX " + diameterValue;
				}
				//Check if NPS
				else if (NPS_DIAMETRE.has(C2 + "")) {
					diameterValue = NPS_DIAMETRE.getJSONObject(C2 + "").getString("NPS Designator");
					thicknessValue = NPS_DIAMETRE.getJSONObject(C2 + "").getString("Wall Thickness");
					size = size + " X " + diameterValue + " " + thicknessValue;
				}
			}
			Log.d("ReadScanCodBar16SIZE","size:"+ size);
		} catch (JSONException e) {
			Log.d("ReadScanCodBar16SIZE","SIZE >> e.printStackTrace():"+ e);
			e.printStackTrace();
		}

		return size;
	}
	
	/**
	 * Position 15 is returned as is, with no table lookup.
	 */
	public String getIndex()
	{
     	return mCodeBar16[15];
	}
	

	///////////////////////THE STATIC FUNCTION //////////////////    
	
    public static String getFabricant(String qrCode)
    {
		// Returns the converted fragment unchanged, with no decoding.
		return StringConverter.toString(qrCode);
	}

	/**
	 * Decodes a converted lot fragment the same way as the instance getNumLot, but with the digits
	 * taken from the fragment instead of positions 2 to 5.
	 */
	public static String getNumLot(String qrCode)
	{
		//R=62
		//Np=A4*R^3+A3*R^2+A2*R^1+A1*R^0
		//A4A3
		String numLot = StringConverter.toString(qrCode);
		Log.d("ReadScanCodBar16", "static>>>>numLot:" + numLot);
		// A null or empty conversion is returned as is, before any substring call that would fail
		// on it.
		if (numLot == null || numLot.equals(""))
		{
			return numLot;
		}
		// The substring calls need at least four characters. s1 takes everything from index 3 on,
		// so a longer fragment makes s1 longer than one character.
		String s4 = numLot.substring(0,1);
		String s3 = numLot.substring(1,2);
		String s2 = numLot.substring(2,3);
		String s1 = numLot.substring(3);
		Log.d("ReadScanCodBar16", ">>>>s4:" + s4 +" |s3:" + s3 + " |s2:" + s2 + " |s1:" + s1);
		try {
			// All four characters are checked first, so an unknown character gives "" and not a
			// JSONException.
			if (BASE_62.has(s4) && BASE_62.has(s3) && BASE_62.has(s2) && BASE_62.has(s1)) {
				int A4 = BASE_62.getJSONObject(s4).getInt("index");
				Log.d("ReadScanCodBar16", ">>>>s4:" + s4 + " |A4:" + A4);
				int A3 = BASE_62.getJSONObject(s3).getInt("index");
				Log.d("ReadScanCodBar16", ">>>>s3:" + s3 + " |A3:" + A3);
				///A2A1
				int A2 = BASE_62.getJSONObject(s2).getInt("index");
				Log.d("ReadScanCodBar16", ">>>>s2:" + s2 + " |A2:" + A2);
				int A1 = BASE_62.getJSONObject(s1).getInt("index");
				Log.d("ReadScanCodBar16", ">>>>s1:" + s1 + " |A1:" + A1);
				numLot = "" + (long) ((A4 * Math.pow(62, 3)) + (A3 * Math.pow(62, 2)) + (A2 * Math.pow(62, 1)) + (A1 * Math.pow(62, 0)));
				Log.d("ReadScanCodBar16", "A1:" + A1 + " |A2:" + A2 + " |A3:" + A3 + " |A4:" + A4 + "||numLot:" + numLot);
			} else {
				Log.d("ReadScanCodBar16", "ATTENTION > numLot:" + numLot + " |hexaString:" + qrCode);
				numLot ="";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return numLot;
	}

	/**
	 * Same day/year decoding as the instance getDate, but without the five-digit padding.
	 */
	public static String getDate(String qrCode)
	{
		//R=62
		//Number=A3A2A1
		String date = StringConverter.toString(qrCode);
		Log.d("ReadScanCodBar16Date", "date: " + date);
		if (date == null || date.equals(""))
		{
			return date;
		}
		try {
			int A3 = BASE_62.getJSONObject(date.substring(0,1)).getInt("index");
			///A2A1
			int A2 = BASE_62.getJSONObject(date.substring(1,2)).getInt("index");
			int A1 = BASE_62.getJSONObject(date.substring(2,3)).getInt("index");
			String dateTemp = "" + (long) ((A3 * Math.pow(62, 2)) + (A2 * Math.pow(62, 1)) + (A1 * Math.pow(62, 0)));
			Log.d("ReadScanCodBar16Date", "A1:" + A1 + " |A2:" + A2 + " |A3:" + A3 + "||date:" + date + "||dateTemp:" + dateTemp);
			// The year is the last two decimal digits of the value. For 1224, this gives year 24.
			int year = Integer.parseInt(dateTemp.substring(dateTemp.length() - 2, dateTemp.length()));
			int number = 0;
			// When the value has only two digits, the day stays 0, standing in for the padding
			// that the instance method does.
			if (dateTemp.length()>2)
			{
				number = Integer.parseInt(dateTemp.substring(0, dateTemp.length() - 2));
			}
			Log.d("ReadScanCodBar16Date", "dayOfYear" + number);
			String dayOfYear = String.valueOf(number);
			if (number == 0) {
				date = dayOfYear + " day of " + year;
			} else if (number == 1) {
				date = dayOfYear + "st day of " + year;
			} else if (number == 2) {
				date = dayOfYear + "nd day of " + year;
			} else if (number == 3) {
				date = dayOfYear + "rd day of " + year;
			} else {
				date = dayOfYear + "th day of " + year;
			}
		} catch (JSONException e) {
			// On a failed lookup, date still holds the converted fragment, and that is what is
			// returned.
			e.printStackTrace();
		}
		Log.d("ReadScanCodBar16Date", "----> date" + date);
		return date;
	}

	/**
	 * The converted fragment as a whole is the key into material.json. If the lookup fails, the
	 * fragment itself is returned.
	 */
	public static String getMateriau(String qrCode)
	{
		String materiau =StringConverter.toString(qrCode);
		if (materiau == null || materiau.equals(""))
		{
			return materiau;
		}
		try {
			materiau = MATERIAU.getJSONObject(materiau).getString("Materiau");
			Log.d("ReadScanCodBar16", "Materiau:" + materiau);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return materiau;
	}

	/**
	 * The converted fragment as a whole is the types.json key. On a failed lookup, the fragment is
	 * returned unchanged.
	 */
	public static String getType(String qrCode)
	{
		String type =StringConverter.toString(qrCode);
		if (type == null || type.equals(""))
		{
			return type;
		}
		//TYPES.json
		try {
			String typeCategory = TYPES.getJSONObject(type).getString("Category");
			String typeSubcategory =  TYPES.getJSONObject(type).getString("Subcategory");
			Log.d("ReadScanCodBar16", "typeCategory:" + typeCategory + " |typeSubcategory=" + typeSubcategory);
			type = typeCategory + " | " + typeSubcategory;
			Log.d("ReadScanCodBar16", "type:" + type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * Same split and table order as the instance getSize, using the first three characters of the
	 * converted fragment. For example, "0CI" would give C1 = 2 and C2 = 5 if the table maps those
	 * characters to 0, 12 and 18.
	 */
	public static String getSize(String qrCode)
	{
		//R=62
		//Np=A3*R^2+A2*R^1+A1*R^0
		//D=Np-1
		//C1=INT (D/378)
		//C2=D-(378*C1)

		String size =StringConverter.toString(qrCode);
		if (size == null || size.equals(""))
		{
			return size;
		}
		try {
			int A3 = BASE_62.getJSONObject(size.substring(0,1)).getInt("index");
			int A2 = BASE_62.getJSONObject(size.substring(1,2)).getInt("index");
			int A1 = BASE_62.getJSONObject(size.substring(2,3)).getInt("index");
			long D = (long) ((A3 * Math.pow(62, 2)) + (A2 * Math.pow(62, 1)) + (A1 * Math.pow(62, 0)));
			long C1 = (D - 1) / 378;
			long C2 = (D - 1) - (378 * C1);
			Log.d("ReadScanCodBar16","SIZE >> A3:" + A3 + " |A2 :"+ A2 + " | A1:" + A1);
			Log.d("ReadScanCodBar16","SIZE >> D=" +D+" |C1:"+ C1 +" | C2:"+ C2);
			String diameterValue ="";
			String thicknessValue ="";
			String sdrValue = "";
			//Check if STANDARD
			if (STANDARD_DIAMETRE.has(C1 + "")) {
				diameterValue = STANDARD_DIAMETRE.getJSONObject(C1 + "").getString("Diameter");
				sdrValue = STANDARD_DIAMETRE.getJSONObject(C1 + "").getString("SDR");
				thicknessValue = STANDARD_DIAMETRE.getJSONObject(C1 + "").getString("Wall Thickness");
				size = diameterValue + " " + sdrValue + " " + thicknessValue;
			}
			//Check if MPT_FPT
			else if (MPT_FPT_DIAMETRE.has(C1 + "")) {
				diameterValue = MPT_FPT_DIAMETRE.getJSONObject(C1 + "").getString("D1 or D2");
				size = diameterValue;
			}
			//Check if NPS
			else if (NPS_DIAMETRE.has(C1 + "")) {
				diameterValue = NPS_DIAMETRE.getJSONObject(C1 + "").getString("NPS Designator");
				thicknessValue = NPS_DIAMETRE.getJSONObject(C1 + "").getString("Wall Thickness");
				size = diameterValue + " " + thicknessValue;
			}


			if (C2!=C1) {
				if (STANDARD_DIAMETRE.has(C2 + "")) {
					diameterValue = STANDARD_DIAMETRE.getJSONObject(C2 + "").getString("Diameter");
					sdrValue = STANDARD_DIAMETRE.getJSONObject(C2 + "").getString("SDR");
					thicknessValue = STANDARD_DIAMETRE.getJSONObject(C2 + "").getString("Wall Thickness");
					size = size + " X " + diameterValue + " " + sdrValue + " " + thicknessValue;
				}
				//Check if MPT_FPT
				else if (MPT_FPT_DIAMETRE.has(C2 + "")) {
					diameterValue = MPT_FPT_DIAMETRE.getJSONObject(C2 + "").getString("D1 or D2");
					size = size + "\nX " + diameterValue;
				}
				//Check if NPS
				else if (NPS_DIAMETRE.has(C2 + "")) {
					diameterValue = NPS_DIAMETRE.getJSONObject(C2 + "").getString("NPS Designator");
					thicknessValue = NPS_DIAMETRE.getJSONObject(C2 + "").getString("Wall Thickness");
					size = size + " X " + diameterValue + " " + thicknessValue;
				}
			}
			Log.d("ReadScanCodBar16SIZE","size:"+ size);

		} catch (JSONException e) {
			Log.d("ReadScanCodBar16SIZE","SIZE >> e.printStackTrace():"+ e);
			e.printStackTrace();
		}
		return size;
	}
	
	/**
	 * Like the static getFabricant, returns the converted fragment with no decoding.
	 */
	public static String getIndex(String qrCode)
	{
     	return StringConverter.toString(qrCode);
	}
	
	// Hex values of the raw code characters
	
	public String getFabricantHexa()
	{
		// Each character's code is written as at least two lowercase hex digits, so "AB" gives
		// "4142". A code above 0xFF gives more than two digits.
		String A1 = String.format("%02x", (int) mCodeBar16[0].charAt(0));  //conver char en int et le dernier en string
		String A2 = String.format("%02x", (int) mCodeBar16[1].charAt(0));
		return A1 + A2;
	}
    
	/**
	 * Concatenates four hex pairs for positions 2 to 5 in code order. Each pair is the raw
	 * character, not its base-62 value.
	 */
	public String getNumLotHexa()
	{
		String A1 = String.format("%02x", (int) mCodeBar16[2].charAt(0));  
		String A2 = String.format("%02x", (int) mCodeBar16[3].charAt(0));
		String A3 = String.format("%02x", (int) mCodeBar16[4].charAt(0));
		String A4 = String.format("%02x", (int) mCodeBar16[5].charAt(0));
		return A1 + A2 + A3 + A4;
	}
	
	public String getDateHexa()
	{
		String A1 = String.format("%02x", (int) mCodeBar16[6].charAt(0));  
		String A2 = String.format("%02x", (int) mCodeBar16[7].charAt(0));
		String A3 = String.format("%02x", (int) mCodeBar16[8].charAt(0));
		return A1 + A2 +A3;
	}
	
	public String getMateriauHexa()
	{
		String A1 = String.format("%02x", (int) mCodeBar16[9].charAt(0));
		return A1;
	}

	public String getTypeHexa()
	{
		String A1 = String.format("%02x", (int) mCodeBar16[10].charAt(0));  
		String A2 = String.format("%02x", (int) mCodeBar16[11].charAt(0));
		return A1 + A2;
	}	
	
	public String getSizeHexa()
	{
		String A1 = String.format("%02x", (int) mCodeBar16[12].charAt(0));  
		String A2 = String.format("%02x", (int) mCodeBar16[13].charAt(0));
		String A3 = String.format("%02x", (int) mCodeBar16[14].charAt(0));
		return A1 + A2 + A3;
	}	
	
	/**
	 * Like the other Hexa getters, this throws if the slot was left null by a short code.
	 */
	public String getIndexHexa()
	{
		String A1 = String.format("%02x", (int) mCodeBar16[15].charAt(0));  
		return A1;
	}
    
    /////// read the json files///////////    
	public JSONObject loadJSONFromAsset(Context context, String nameFile) {
		// Stays null if parsing fails, so a broken asset leaves its static table null and later
		// lookups on it fail.
		JSONObject json = null;
		try {
	    	InputStream is = context.getAssets().open(nameFile);

			// available() is taken as the whole asset length, and a single read() fills the
			// buffer. The bytes are then decoded as UTF-8 and parsed as one JSON object.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			String result = new String(buffer, "UTF-8");
	    	json = new JSONObject(result);

		} catch (IOException ex) {
			ex.printStackTrace();
			// A read failure also yields null, the same as a parse failure.
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}	
}
