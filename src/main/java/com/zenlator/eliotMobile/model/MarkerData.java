/*
 * Holds, as a serializable bean, the values recorded for one marker: an index and a date string,
 * two groups of coordinates with their quality figures, many text fields in repeated blocks, and a
 * list of picture names. Callers fill an instance through the setters and read it back through the
 * getters. Nothing is validated or converted on the way in, so every field except pictures stays
 * null until its setter runs. Only the three taillecompoastm setters change their input.
 * addPicture appends to whichever list setPictures last installed, and toString prints every field
 * in declaration order.
 */
package com.zenlator.eliotMobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stores data to be saved for a marker
 *
 */
public class MarkerData implements Serializable {
	/**
	 * Fixing the UID at 1L lets Java serialization read streams written before fields were added,
	 * with the missing fields coming back null. Changing this value makes older streams fail with
	 * InvalidClassException, so leave it alone unless old data must be rejected.
	 */
	private static final long serialVersionUID = 1L;
	//
	// Attributes
	//
	private String index;
	/**
	 * The date is kept as a plain String, and no format is parsed or checked here, so any text the
	 * caller passes is stored as given.
	 */
	private String date;
	/**
	 * Boxed Double, so an unset coordinate is null rather than 0.0. Unboxing a getter result into
	 * a primitive double throws NullPointerException until the setter has been called.
	 */
	private Double x_gpsintlong;
	private Double y_gpsintlat;
	private Double hdopint;
	/**
	 * pqiint is an Integer, but its counterpart pqiext below is a Double. Code that copies one
	 * group of readings into the other must convert between the two types.
	 */
	private Integer pqiint;
	private Integer nbsatint;
	private Double x_gpsextlong;
	private Double y_gpsextlat;
	private Double hdopext;
	/**
	 * A Double here, unlike the Integer pqiint above, while the satellite counts in both groups
	 * are Integer.
	 */
	private Double pqiext;
	private Integer nbsatext;
	private String cuid;
	/**
	 * Boxed like the coordinates, so it is null until setProf is called and must be null-checked
	 * before unboxing.
	 */
	private Double prof;
	// Champs de pipe-line
	private String version;
	/**
	 * The fields in this block and in the blocks below are free-form Strings. Callers decide their
	 * formats, and none of them is trimmed or checked.
	 */
	private String materiau;
	private String tracab;
	private String nom_fab;
	private String nlottube;
	private String ccontol;
	private String nlotmat;
	private String nincrem;
	private String codegd;
	// Flexibles interieurs
	private String equip;
	/**
	 * The suffix-2 fields mirror the suffix-3 block below field for field, from materiau to
	 * nincrem. equip has no counterpart in that block, so code that walks both blocks in parallel
	 * must treat it separately.
	 */
	private String materiau2;
	private String diametre2;
	private String nom_fab2;
	private String composant2;
	private String nlottube2;
	private String sdr2;
	private String codemat2;
	private String etatmat2;
	private String pe2;
	private String mfr2;
	private String ccontol2;
	private String nlotmat2;
	private String nincrem2;
	// Flexible d'issue
	private String materiau3;
	/**
	 * This block holds the same thirteen names as the suffix-2 block, each ending in 3. A change
	 * to one block's fields usually has to be repeated in the other, in its getters and setters
	 * and in toString.
	 */
	private String diametre3;
	private String nom_fab3;
	private String composant3;
	private String nlottube3;
	private String sdr3;
	private String codemat3;
	private String etatmat3;
	private String pe3;
	private String mfr3;
	private String ccontol3;
	private String nlotmat3;
	private String nincrem3;
    // ASTM raccord
	private String nomfabastm1;
	/**
	 * The three ASTM blocks each hold the same seven fields, with suffixes 1, 2 and 3. Only their
	 * taillecompoastm setters rewrite input; the other twenty ASTM fields are stored as given.
	 */
	private String numlotastm1;
	private String datefabastm1;
	private String materiauastm1;
	private String typecomposantastm1;
	private String taillecompoastm1;
	private String indexastm1;
    // ASTM transition
	private String nomfabastm2;
	private String numlotastm2;
	private String datefabastm2;
	private String materiauastm2;
	private String typecomposantastm2;
	private String taillecompoastm2;
	private String indexastm2;
	// ASTM accessoire raccordement
	private String nomfabastm3;
	private String numlotastm3;
	private String datefabastm3;
	private String materiauastm3;
	private String typecomposantastm3;
	private String taillecompoastm3;
	private String indexastm3;
	//
	// Specific
	//
	private String language;
	/**
	 * language and appli are plain Strings with no fixed set of allowed values enforced in this
	 * class.
	 */
	private String appli;
	// Marker
	private String integr;
	/**
	 * note1/dnote1 and note2/dnote2 form two parallel pairs, with nothing here that keeps one
	 * member of a pair consistent with the other.
	 */
	private String note1;
	private String dnote1;
	private String note2;
	private String dnote2;
	/**
	 * These unsuffixed names repeat fields of the suffix-2 and suffix-3 blocks, and together with
	 * the pipeline fields they give an unsuffixed version of most of those block fields.
	 */
	private String diametre;
	private String composant;
	private String sdr;
	private String codemat;
	private String etatmat;
	private String pe;
	private String mfr;
	
	/**
	 * Starts as an empty list so addPicture works on a fresh instance without a prior setPictures
	 * call. ArrayList is itself Serializable, which keeps the whole object serializable.
	 */
	private ArrayList<String> pictures = new ArrayList<String>();

	//
	// Getters & Setters
	//
	public String getIndex() {
		return index;
	}

	public void setIndex(String inIndex) {
		this.index = inIndex;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * Like the other boxed getters, this returns null when the setter was never called; callers
	 * that need a number must check for null first.
	 */
	public Double getX_gpsintlong() {
		return x_gpsintlong;
	}
	public void setX_gpsintlong(Double x_gpsintlong) {
		this.x_gpsintlong = x_gpsintlong;
	}

	public Double getY_gpsintlat() {
		return y_gpsintlat;
	}

	public void setY_gpsintlat(Double y_gpsintlat) {
		this.y_gpsintlat = y_gpsintlat;
	}

	public Double getHdopint() {
		return hdopint;
	}

	public void setHdopint(Double hdopint) {
		this.hdopint = hdopint;
	}

	/**
	 * Returns the Integer as stored, or null if it was never set, so `int n = getPqiint()` throws
	 * NullPointerException on an unset instance.
	 */
	public Integer getPqiint() {
		return pqiint;
	}

	public void setPqiint(Integer pqiint) {
		this.pqiint = pqiint;
	}

	public Integer getNbsatint() {
		return nbsatint;
	}

	public void setNbsatint(Integer nbsatint) {
		this.nbsatint = nbsatint;
	}

	public Double getX_gpsextlong() {
		return x_gpsextlong;
	}

	public void setX_gpsextlong(Double x_gpsextlong) {
		this.x_gpsextlong = x_gpsextlong;
	}

	public Double getY_gpsextlat() {
		return y_gpsextlat;
	}

	public void setY_gpsextlat(Double y_gpsextlat) {
		this.y_gpsextlat = y_gpsextlat;
	}

	public Double getHdopext() {
		return hdopext;
	}

	public void setHdopext(Double hdopext) {
		this.hdopext = hdopext;
	}

	public Double getPqiext() {
		return pqiext;
	}

	public void setPqiext(Double pqiext) {
		this.pqiext = pqiext;
	}

	public Integer getNbsatext() {
		return nbsatext;
	}

	public void setNbsatext(Integer nbsatext) {
		this.nbsatext = nbsatext;
	}

	public String getCuid() {
		return cuid;
	}

	/**
	 * cuid is stored exactly as passed, and null is accepted.
	 */
	public void setCuid(String inCuid) {
		this.cuid = inCuid;
	}

	public Double getProf() {
		return prof;
	}

	/**
	 * Accepts null, which clears a previously stored value.
	 */
	public void setProf(Double inProf) {
		this.prof = inProf;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMateriau() {
		return materiau;
	}

	public void setMateriau(String materiau) {
		this.materiau = materiau;
	}

	public String getTracab() {
		return tracab;
	}

	public void setTracab(String tracab) {
		this.tracab = tracab;
	}

	public String getNom_fab() {
		return nom_fab;
	}

	public void setNom_fab(String nom_fab) {
		this.nom_fab = nom_fab;
	}

	public String getNlottube() {
		return nlottube;
	}

	public void setNlottube(String nlottube) {
		this.nlottube = nlottube;
	}

	public String getCcontol() {
		return ccontol;
	}

	public void setCcontol(String ccontol) {
		this.ccontol = ccontol;
	}

	public String getNlotmat() {
		return nlotmat;
	}

	public void setNlotmat(String nlotmat) {
		this.nlotmat = nlotmat;
	}

	public String getNincrem() {
		return nincrem;
	}

	public void setNincrem(String nincrem) {
		this.nincrem = nincrem;
	}

	public String getCodegd() {
		return codegd;
	}

	public void setCodegd(String codegd) {
		this.codegd = codegd;
	}

	public String getEquip() {
		return equip;
	}

	public void setEquip(String equip) {
		this.equip = equip;
	}

	public String getMateriau2() {
		return materiau2;
	}

	public void setMateriau2(String materiau2) {
		this.materiau2 = materiau2;
	}

	public String getDiametre2() {
		return diametre2;
	}

	public void setDiametre2(String diametre2) {
		this.diametre2 = diametre2;
	}

	public String getNom_fab2() {
		return nom_fab2;
	}

	public void setNom_fab2(String nom_fab2) {
		this.nom_fab2 = nom_fab2;
	}

	public String getComposant2() {
		return composant2;
	}

	public void setComposant2(String composant2) {
		this.composant2 = composant2;
	}

	public String getNlottube2() {
		return nlottube2;
	}

	public void setNlottube2(String nlottube2) {
		this.nlottube2 = nlottube2;
	}

	public String getSdr2() {
		return sdr2;
	}

	public void setSdr2(String sdr2) {
		this.sdr2 = sdr2;
	}

	public String getCodemat2() {
		return codemat2;
	}

	public void setCodemat2(String codemat2) {
		this.codemat2 = codemat2;
	}

	public String getEtatmat2() {
		return etatmat2;
	}

	public void setEtatmat2(String etatmat2) {
		this.etatmat2 = etatmat2;
	}

	public String getPe2() {
		return pe2;
	}

	public void setPe2(String pe2) {
		this.pe2 = pe2;
	}

	public String getMfr2() {
		return mfr2;
	}

	public void setMfr2(String mfr2) {
		this.mfr2 = mfr2;
	}

	public String getCcontol2() {
		return ccontol2;
	}

	public void setCcontol2(String ccontol2) {
		this.ccontol2 = ccontol2;
	}

	public String getNlotmat2() {
		return nlotmat2;
	}

	public void setNlotmat2(String nlotmat2) {
		this.nlotmat2 = nlotmat2;
	}

	public String getNincrem2() {
		return nincrem2;
	}

	public void setNincrem2(String nincrem2) {
		this.nincrem2 = nincrem2;
	}

	public String getMateriau3() {
		return materiau3;
	}

	public void setMateriau3(String materiau3) {
		this.materiau3 = materiau3;
	}

	public String getDiametre3() {
		return diametre3;
	}

	public void setDiametre3(String diametre3) {
		this.diametre3 = diametre3;
	}

	public String getNom_fab3() {
		return nom_fab3;
	}

	public void setNom_fab3(String nom_fab3) {
		this.nom_fab3 = nom_fab3;
	}

	public String getComposant3() {
		return composant3;
	}

	public void setComposant3(String composant3) {
		this.composant3 = composant3;
	}

	public String getNlottube3() {
		return nlottube3;
	}

	public void setNlottube3(String nlottube3) {
		this.nlottube3 = nlottube3;
	}

	public String getSdr3() {
		return sdr3;
	}

	public void setSdr3(String sdr3) {
		this.sdr3 = sdr3;
	}

	public String getCodemat3() {
		return codemat3;
	}

	public void setCodemat3(String codemat3) {
		this.codemat3 = codemat3;
	}

	public String getEtatmat3() {
		return etatmat3;
	}

	public void setEtatmat3(String etatmat3) {
		this.etatmat3 = etatmat3;
	}

	public String getPe3() {
		return pe3;
	}

	public void setPe3(String pe3) {
		this.pe3 = pe3;
	}

	public String getMfr3() {
		return mfr3;
	}

	public void setMfr3(String mfr3) {
		this.mfr3 = mfr3;
	}

	public String getCcontol3() {
		return ccontol3;
	}

	public void setCcontol3(String ccontol3) {
		this.ccontol3 = ccontol3;
	}

	public String getNlotmat3() {
		return nlotmat3;
	}

	public void setNlotmat3(String nlotmat3) {
		this.nlotmat3 = nlotmat3;
	}

	public String getNincrem3() {
		return nincrem3;
	}

	public void setNincrem3(String nincrem3) {
		this.nincrem3 = nincrem3;
	}

	public String getNomfabastm1() {
		return nomfabastm1;
	}

	public void setNomfabastm1(String nomfabastm1) {
		this.nomfabastm1 = nomfabastm1;
	}

	public String getNumlotastm1() {
		return numlotastm1;
	}

	public void setNumlotastm1(String numlotastm1) {
		this.numlotastm1 = numlotastm1;
	}

	public String getDatefabastm1() {
		return datefabastm1;
	}

	public void setDatefabastm1(String datefabastm1) {
		this.datefabastm1 = datefabastm1;
	}

	public String getMateriauastm1() {
		return materiauastm1;
	}

	public void setMateriauastm1(String materiauastm1) {
		this.materiauastm1 = materiauastm1;
	}

	public String getTypecomposantastm1() {
		return typecomposantastm1;
	}

	public void setTypecomposantastm1(String typecomposantastm1) {
		this.typecomposantastm1 = typecomposantastm1;
	}

	public String getTaillecompoastm1() {
		return taillecompoastm1;
	}

	public void setTaillecompoastm1(String taillecompoastm1) {
		// replaceAll treats its first argument as a regex. A lone double quote has no special
		// meaning there, so each double quote becomes one space and the length is kept: 2" becomes
		// "2 ", with a trailing space. A null argument throws NullPointerException here, unlike
		// the other setters, which accept null.
		this.taillecompoastm1 = taillecompoastm1.replaceAll("\"", " ");
	}

	public String getIndexastm1() {
		return indexastm1;
	}

	public void setIndexastm1(String indexastm1) {
		// Stored unchanged; unlike taillecompoastm1 just above, quotes in this value are kept.
		this.indexastm1 = indexastm1;
	}

	public String getNomfabastm2() {
		return nomfabastm2;
	}

	public void setNomfabastm2(String nomfabastm2) {
		this.nomfabastm2 = nomfabastm2;
	}

	public String getNumlotastm2() {
		return numlotastm2;
	}

	public void setNumlotastm2(String numlotastm2) {
		this.numlotastm2 = numlotastm2;
	}

	public String getDatefabastm2() {
		return datefabastm2;
	}

	public void setDatefabastm2(String datefabastm2) {
		this.datefabastm2 = datefabastm2;
	}

	public String getMateriauastm2() {
		return materiauastm2;
	}

	public void setMateriauastm2(String materiauastm2) {
		this.materiauastm2 = materiauastm2;
	}

	public String getTypecomposantastm2() {
		return typecomposantastm2;
	}

	public void setTypecomposantastm2(String typecomposantastm2) {
		this.typecomposantastm2 = typecomposantastm2;
	}

	public String getTaillecompoastm2() {
		return taillecompoastm2;
	}

	public void setTaillecompoastm2(String taillecompoastm2) {
		// Applies the same quote-to-space rewrite as setTaillecompoastm1, with the same
		// NullPointerException on null input; "1/2"" becomes "1/2 ".
		this.taillecompoastm2 = taillecompoastm2.replaceAll("\"", " ");
	}

	public String getIndexastm2() {
		return indexastm2;
	}

	public void setIndexastm2(String indexastm2) {
		this.indexastm2 = indexastm2;
	}

	public String getNomfabastm3() {
		return nomfabastm3;
	}

	public void setNomfabastm3(String nomfabastm3) {
		this.nomfabastm3 = nomfabastm3;
	}

	public String getNumlotastm3() {
		return numlotastm3;
	}

	public void setNumlotastm3(String numlotastm3) {
		this.numlotastm3 = numlotastm3;
	}

	public String getDatefabastm3() {
		return datefabastm3;
	}

	public void setDatefabastm3(String datefabastm3) {
		this.datefabastm3 = datefabastm3;
	}

	public String getMateriauastm3() {
		return materiauastm3;
	}

	public void setMateriauastm3(String materiauastm3) {
		this.materiauastm3 = materiauastm3;
	}

	public String getTypecomposantastm3() {
		return typecomposantastm3;
	}

	public void setTypecomposantastm3(String typecomposantastm3) {
		this.typecomposantastm3 = typecomposantastm3;
	}

	public String getTaillecompoastm3() {
		return taillecompoastm3;
	}

	public void setTaillecompoastm3(String taillecompoastm3) {
		// Applies the same rewrite as the other two taillecompoastm setters. Keep all three in
		// step if the replaced character or the replacement changes.
		this.taillecompoastm3 = taillecompoastm3.replaceAll("\"", " ");
	}

	public String getIndexastm3() {
		return indexastm3;
	}

	public void setIndexastm3(String indexastm3) {
		this.indexastm3 = indexastm3;
	}

	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getAppli() {
		return appli;
	}
	public void setAppli(String appli) {
		this.appli = appli;
	}
	public String getIntegr() {
		return integr;
	}
	public void setIntegr(String integr) {
		// integr is stored as text even if it holds a number, so any numeric use must parse it.
		this.integr = integr;
	}
	public String getNote1() {
		return note1;
	}
	public void setNote1(String note1) {
		this.note1 = note1;
	}
	public String getDnote1() {
		return dnote1;
	}
	public void setDnote1(String dnote1) {
		this.dnote1 = dnote1;
	}
	public String getNote2() {
		return note2;
	}
	public void setNote2(String note2) {
		this.note2 = note2;
	}
	public String getDnote2() {
		return dnote2;
	}
	public void setDnote2(String dnote2) {
		this.dnote2 = dnote2;
	}
	public String getDiametre() {
		return diametre;
	}
	public void setDiametre(String diametre) {
		this.diametre = diametre;
	}
	public String getComposant() {
		return composant;
	}
	public void setComposant(String composant) {
		this.composant = composant;
	}
	public String getSdr() {
		return sdr;
	}
	public void setSdr(String sdr) {
		this.sdr = sdr;
	}
	public String getCodemat() {
		return codemat;
	}
	public void setCodemat(String codemat) {
		this.codemat = codemat;
	}
	public String getEtatmat() {
		return etatmat;
	}
	public void setEtatmat(String etatmat) {
		this.etatmat = etatmat;
	}
	public String getPe() {
		return pe;
	}
	public void setPe(String pe) {
		this.pe = pe;
	}
	public String getMfr() {
		return mfr;
	}
	public void setMfr(String mfr) {
		this.mfr = mfr;
	}
	
	/**
	* Returning names of the pictures saved as a list of String objects
	*/
	public ArrayList<String> getPictures() {
		// Returns the live list rather than a copy, so a caller that adds to or clears the result
		// changes this object's pictures directly.
		return pictures;
	}
	
	public void setPictures(ArrayList<String> inPictures) {
		// Keeps the caller's list reference, so later changes through that reference show up here.
		// Passing null leaves no list, and addPicture then throws NullPointerException.
		this.pictures = inPictures;
	}

	/**
	* Called to add a new Picture to the list of saved pictures
	* @param aPicture the picture to save
	*/
	public void addPicture(String aPicture) {
		// Goes through getPictures rather than the field, so it appends to whichever list is
		// currently installed.
		ArrayList<String> pictures;
		pictures = getPictures();
		// ArrayList keeps duplicates and nulls. Calling addPicture("a") twice on a fresh instance
		// leaves pictures as [a, a], and nothing here removes repeats.
		pictures.add(aPicture);
	}
	
	@Override
	public String toString() {
		// Concatenation turns each null field into the text "null", and pictures is rendered by
		// ArrayList.toString. With only index set to 7 and one picture "p", the result begins
		// "MarkerData [index=7, date=null" and ends "pictures=[p]]". Any field added to the class
		// must also be added here to appear in the output.
		return "MarkerData [index=" + index + ", date=" + date
				+ ", x_gpsintlong=" + x_gpsintlong + ", y_gpsintlat="
				+ y_gpsintlat + ", hdopint=" + hdopint + ", pqiint=" + pqiint
				+ ", nbsatint=" + nbsatint + ", x_gpsextlong=" + x_gpsextlong
				+ ", y_gpsextlat=" + y_gpsextlat + ", hdopext=" + hdopext
				+ ", pqiext=" + pqiext + ", nbsatext=" + nbsatext + ", cuid="
				+ cuid + ", prof=" + prof + ", version=" + version
				+ ", materiau=" + materiau + ", tracab=" + tracab
				+ ", nom_fab=" + nom_fab + ", nlottube=" + nlottube
				+ ", ccontol=" + ccontol + ", nlotmat=" + nlotmat + ", nincrem="
				+ nincrem + ", codegd=" + codegd + ", equip=" + equip
				+ ", materiau2=" + materiau2 + ", diametre2=" + diametre2
				+ ", nom_fab2=" + nom_fab2 + ", composant2=" + composant2
				+ ", nlottube2=" + nlottube2 + ", sdr2=" + sdr2 + ", codemat2="
				+ codemat2 + ", etatmat2=" + etatmat2 + ", pe2=" + pe2
				+ ", mfr2=" + mfr2 + ", ccontol2=" + ccontol2 + ", nlotmat2="
				+ nlotmat2 + ", nincrem2=" + nincrem2 + ", materiau3="
				+ materiau3 + ", diametre3=" + diametre3 + ", nom_fab3="
				+ nom_fab3 + ", composant3=" + composant3 + ", nlottube3="
				+ nlottube3 + ", sdr3=" + sdr3 + ", codemat3=" + codemat3
				+ ", etatmat3=" + etatmat3 + ", pe3=" + pe3 + ", mfr3=" + mfr3
				+ ", ccontol3=" + ccontol3 + ", nlotmat3=" + nlotmat3
				+ ", nincrem3=" + nincrem3 + ", nomfabastm1=" + nomfabastm1
				+ ", numlotastm1=" + numlotastm1 + ", datefabastm1="
				+ datefabastm1 + ", materiauastm1=" + materiauastm1
				+ ", typecomposantastm1=" + typecomposantastm1
				+ ", taillecompoastm1=" + taillecompoastm1 + ", indexastm1="
				+ indexastm1 + ", nomfabastm2=" + nomfabastm2
				+ ", numlotastm2=" + numlotastm2 + ", datefabastm2="
				+ datefabastm2 + ", materiauastm2=" + materiauastm2
				+ ", typecomposantastm2=" + typecomposantastm2
				+ ", taillecompoastm2=" + taillecompoastm2 + ", indexastm2="
				+ indexastm2 + ", nomfabastm3=" + nomfabastm3
				+ ", numlotastm3=" + numlotastm3 + ", datefabastm3="
				+ datefabastm3 + ", materiauastm3=" + materiauastm3
				+ ", typecomposantastm3=" + typecomposantastm3
				+ ", taillecompoastm3=" + taillecompoastm3 + ", indexastm3="
				+ indexastm3 + ", language=" + language + ", appli=" + appli
				+ ", integr=" + integr + ", note1=" + note1 + ", dnote1="
				+ dnote1 + ", note2=" + note2 + ", dnote2=" + dnote2
				+ ", diametre=" + diametre + ", composant=" + composant
				+ ", sdr=" + sdr + ", codemat=" + codemat + ", etatmat="
				+ etatmat + ", pe=" + pe + ", mfr=" + mfr + ", pictures="
				+ pictures + "]";
	}
	
}
