/*
 * Reads the header of a tag layout with no password-protected or reordered notes: the version and
 * an eidOK check from block 0, then the integration type and the application from block 1. Both
 * note flags are set to false, and no note settings are loaded into Constant.
 */
package com.zenlator.eliotMobile.model;

import android.nfc.tech.NfcV;
import android.util.Log;

import com.zenlator.eliotMobile.util.Constant;

public class MemoryType_M4_V5_V9 extends MemoryType {
	public MemoryType_M4_V5_V9(NfcV mTag, byte[] uidByte) {
		/*******************************************************************************
		 * Lecture Simple
		 ********************************************************************************/
		
		setUidByte(uidByte);
		setPasswordNote1Note2(false);
		setReorderNote1Note2(false);
		
		this.mTag = mTag;
		errorIOTAG = 0;
		
		// block 0
		data = getBlockNumber(0);
		String hexaString = MemoryType.toHexadecimal(new byte[] { data[2], data[1] });
		setVersionTag(Integer.parseInt(hexaString, 16));
		
		hexaString = MemoryType.toHexadecimal(new byte[] { data[4], data[3] });
		if (Integer.parseInt(hexaString, 16) == 20) {
			eidOK = true;
		}

		// block 1
		data = getBlockNumber(1);
		// An out-of-range integration code falls back to entry 0, while an application code falls
		// back to the last entry of APPLICATIONS. For example, code 7 with a five-entry list
		// becomes index 4.
		int intVal = Integer.parseInt(MemoryType.toHexadecimal(new byte[] { data[2], data[1] }), 16);
		if (intVal >= Constant.INTEGRATION_TYPES.length) {
			intVal = 0;
		}
		setIntegrationType(Constant.INTEGRATION_TYPES[intVal]);
		
		intVal = Integer.parseInt(MemoryType.toHexadecimal(new byte[] { data[4], data[3] }), 16);
		Log.d("lectureAPPLICATIONS", "appInt : " + intVal);
		if (intVal >= Constant.APPLICATIONS.length) {
			intVal = Constant.APPLICATIONS.length - 1;
			Log.d("lectureAPPLICATIONS", "DANS IF appInt : " + intVal);
			Log.d("lectureAPPLICATIONS", "DANS IF application : " + getApplication());
		}
		
		setApplication(Constant.APPLICATIONS[intVal]);
		Log.d("lectureAPPLICATIONS", "application : " + getApplication());
	}

}
