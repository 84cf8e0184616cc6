/*
 * Declares a private enum of scanner model names and nothing else.
 */
package com.ralvivan;

public class BarcodeModels {

	private enum ScannerModel {
		CilicoCz100,
		MotorolaSE655,
		MotorolaSE955,
		MotorolaSE4710,
		HoneywellN3680,
		HoneywellN4313,
		NewLandEm3070,
		NewLandEm3096,
		MindeouE966;
	}

}
