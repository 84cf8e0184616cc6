package com.zenlator.eliotMobile.model;

import android.util.Log;
import com.zenlator.eliotMobile.util.Constant;

/*
 * Tag-writing logic that splits diameter, manufacturer, tube type, lot, material, size and
 * increment values into hex byte blocks and writes them to the tag.
 */
public class MemoryType {

    /**
     * Writes the tag data into the zone selected by zoneEnregsitrement ("2", "3" or the default zone).
     */
    public void verifAndWriteTAG(String diametre, String fabricant, String typeTube, String numLotTube, String sdr, String codeMatiere, String etatMatiere, String designation, String mfr, String carControl, String numLotMatiere, String numIncrement,String zoneEnregsitrement) {
        // The zone is compared by content, and a null zone throws NullPointerException. Any value
        // other than "2" or "3" writes the default zone.
        if(zoneEnregsitrement.equals("2")){
            block9("",diametre);
            block10(fabricant,typeTube);
            block11(numLotTube);
            block12(sdr,codeMatiere,etatMatiere);
            block13And14(designation,mfr,carControl,numLotMatiere);
            block15(numIncrement);
        }else if(zoneEnregsitrement.equals("3")){
            block16_17_18_19(diametre, fabricant, typeTube, numLotTube, sdr, codeMatiere, etatMatiere, designation, mfr);
            block20_21(carControl,numLotMatiere,numIncrement);
        }else {
            block2("", diametre);

            block3(fabricant, typeTube);

            block4And5And6(numLotTube, sdr, codeMatiere, etatMatiere, designation, mfr);

            block7And8(carControl, numLotMatiere, numIncrement);
        }
    }

    /**
     * Writes the V13/V14 layout: a marker in block 2, then the data blocks of the selected zone.
     */
    public void verifAndWriteTAG_V13V14(String fabricant, String numlot, String date, String materiau,String type, String size, String index ,String zoneEnregsitrement) {
        // This is written before the data blocks: slot 1 holds 0x01 and slots 2 to 4 hold zero.
        writeBlock(2, hexStringToByteArray("01"), new byte[1], new byte[1], new byte[1]);

        block_part1_V13V14(fabricant, numlot, date, materiau, type,zoneEnregsitrement);
        block_part2_V13V14(size, index,zoneEnregsitrement);

    }


    /**
     * Manufacturer, lot number, date, material and type blocks.
     */
    private void block_part1_V13V14(String fabricant, String numlot, String date, String materiau, String type ,String zoneEnrgsitrement) {
        String a1 = "", a2 = "", a3 = "", a4 = "";
        // Only three block indexes are given values. The loop relies on the two constants spanning
        // exactly those three blocks.
        for (int i = Constant.START_BLOCK_FABRICANT_V_13_14; i <= Constant.END_BLOCK_TYPE_V_13_14; i++) {
            if (i == Constant.START_BLOCK_FABRICANT_V_13_14) {
                // V13/V14 fields are hex digit strings written lowest byte first: fabricant has 4
                // digits, numlot 8 (split over this block and the next), date 6 and type 4.
                // Example: numlot "12345678" puts 0x78 and 0x56 in slots 3 and 4 here, then 0x34
                // and 0x12 in slots 1 and 2 of the next block. Shorter strings make substring
                // throw StringIndexOutOfBoundsException.
                a1 = fabricant.substring(2);
                a2 = fabricant.substring(0, 2);
                a3 = numlot.substring(6);
                a4 = numlot.substring(4, 6);
            } else if (i == (Constant.START_BLOCK_FABRICANT_V_13_14 + 1)) {
                a1 = numlot.substring(2, 4);
                a2 = numlot.substring(0, 2);
                a3 = date.substring(4);
                a4 = date.substring(2, 4);
            } else if (i == Constant.END_BLOCK_TYPE_V_13_14) {
                a1 = date.substring(0, 2);
                a2 = materiau;
                a3 = type.substring(2);
                a4 = type.substring(0, 2);
            }
            if (a1.length() == 1) {
                a1 = "0" + a1;
            }
            if (a2.length() == 1) {
                a2 = "0" + a2;
            }
            if (a3.length() == 1) {
                a3 = "0" + a3;
            }
            if (a4.length() == 1) {
                a4 = "0" + a4;
            }
            byte[] b1, b2, b3, b4;
            // After the padding above, a field is either empty or at least two digits long. An
            // empty field is written as a zero byte.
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
            Log.d("block_4_5_6_V13V14", "BLOQUE:" + i + "|a1:" + a1 + "|a2:" + a2 + "|a3:" + a3 + "|a4:" + a4 + " |startBlock:" + Constant.START_BLOCK_FABRICANT_V_13_14 + "| endBlock:" + Constant.END_BLOCK_TYPE_V_13_14);
            writeBlock(i, b1, b2, b3, b4);

        }
    }

    /**
     * Size and index block, written to block 15, 11 or 7 depending on the zone.
     */
    private void block_part2_V13V14(String size, String index,String zoneEnregsitrement) {
        String a1 = "", a2 = "", a3 = "", a4 = "";
        // size holds six hex digits, written lowest byte first into slots 1 to 3, and index goes
        // in slot 4. Example: "0A1B2C" gives 0x2C, 0x1B, 0x0A.
        a1 = size.substring(4);

        a2 = size.substring(2, 4);

        a3 = size.substring(0, 2);

        a4 = index;
        if (a1.length() == 1) {
            a1 = "0" + a1;
        }
        if (a2.length() == 1) {
            a2 = "0" + a2;
        }
        if (a3.length() == 1) {
            a3 = "0" + a3;
        }
        if (a4.length() == 1) {
            a4 = "0" + a4;
        }
        byte[] b1, b2, b3, b4;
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
        // Zone 3 uses block 15 and zone 2 uses block 11. Every other value goes to block 7. The
        // zone must not be null.
        if(zoneEnregsitrement.equals("3")) {
            Log.d("block_4_5_6_V13V14", "zoneEnregsitrement:" + zoneEnregsitrement + "|BLOQUE:15" + "|a1:" + a1 + "|a2:" + a2 + "|a3:" + a3 + "|a4:" + a4 + " |startBlock:7| endBlock:7");
            writeBlock(15, b1, b2, b3, b4);
        }else if(zoneEnregsitrement.equals("2")){
            Log.d("block_4_5_6_V13V14","zoneEnregsitrement:"+zoneEnregsitrement+ "|BLOQUE:11" + "|a1:" + a1 + "|a2:" + a2 + "|a3:" + a3 + "|a4:" + a4 + " |startBlock:7| endBlock:7");
            writeBlock(11, b1, b2, b3, b4);
        }else {
            Log.d("block_4_5_6_V13V14","zoneEnregsitrement:"+zoneEnregsitrement+ "|BLOQUE:7" + "|a1:" + a1 + "|a2:" + a2 + "|a3:" + a3 + "|a4:" + a4 + " |startBlock:7| endBlock:7");
            writeBlock(7, b1, b2, b3, b4);
        }
    }

    /**
     * Diameter block
     */
    private void block2(String materieu, String diametre) {
        String a1 = "", a2 = "", a3 = "", a4 = "";

        // tester si le diametre est codé
        String isCodeds = diametre.substring(diametre.indexOf('|') + 1);
        Log.d("V11_ECRITURE>BLOCK2", ">>>diametre codés = " + isCodeds);

        if (!"true".equals(isCodeds)) {

            Log.d("V11_ECRITURE>BLOCK2", ">>>DIAMETRE NON CODEE");
            // diametre
            diametre = diametre.substring(0, diametre.indexOf('|'));
            Log.d("V11_ECRITURE>BLOCK2", "diametre = " + diametre);
            // A plain diameter is decimal and fills two bytes, low byte in slot 3 and high byte in
            // slot 4. Example: 160 → "a0" → "00a0" gives a3="a0", a4="00". It must stay at or
            // below 65535 to fit the 4 hex digits.
            String hdiametre = Integer.toHexString(Integer.parseInt(diametre));
            while (hdiametre.length() < 4) {
                hdiametre = "0" + hdiametre;
            }

            a3 = hdiametre.substring(2, 4);
            a4 = hdiametre.substring(0, 2);
            if (a1.length() == 1) {
                a1 = "0" + a1;
            }
            if (a2.length() == 1) {
                a2 = "0" + a2;
            }
            if (a3.length() == 1) {
                a3 = "0" + a3;
            }
            if (a4.length() == 1) {
                a4 = "0" + a4;
            }
            // In this layout, slots 1 and 2 are always written as zero.
            byte[] b1, b2, b3, b4;
            if ("0".equals(a1)) {
                b1 = new byte[1];
            } else {
                b1 = new byte[1];
            }
            if ("0".equals(a2)) {
                b2 = new byte[1];
            } else {
                b2 = new byte[1];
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

            writeBlock(2, b1, b2, b3, b4);

        } else { // DIAMETRE EST CODEE

            Log.d("V11_ECRITURE>BLOCK2", ">>>DIAMETRE EST CODEE");

            // format attendu "32X26|true"
            diametre = diametre.substring(0, diametre.indexOf('|'));
            Log.d("V11_ECRITURE>BLOCK2", "diametre = " + diametre);

            // The coded form splits on an uppercase 'X'. The number before it goes to slot 4 and
            // the number after it to slot 3, one byte each, so each must be 0 to 255. Example:
            // "32X26" gives a4="20", a3="1a".
            String diamIng = diametre.substring(0, diametre.indexOf('X')).trim();
            String diamIn = diametre.substring(diametre.indexOf('X') + 1).trim();
            a3 = Integer.toHexString(Integer.parseInt(diamIn));
            a4 = Integer.toHexString(Integer.parseInt(diamIng));

            if (a1.length() == 1) {
                a1 = "0" + a1;
            }
            if (a2.length() == 1) {
                a2 = "0" + a2;
            }
            if (a3.length() == 1) {
                a3 = "0" + a3;
            }
            if (a4.length() == 1) {
                a4 = "0" + a4;
            }
            byte[] b1, b2, b3, b4;
            if ("0".equals(a1)) {
                b1 = new byte[1];
            } else {
                b1 = new byte[1];
            }
            if ("0".equals(a2)) {
                b2 = new byte[1];
            } else {
                b2 = new byte[1];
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

            writeBlock(2, b1, b2, b3, b4);

        }
    }

    /**
     * Manufacturer code and tube type
     */
    private void block3(String fabricant, String typeTube) {


        Log.d("ecriture", "fabricant = " + fabricant.substring(0, 4));
        Log.d("yoma", "fabricant = " + fabricant.substring(0, 4));
        Log.d("yoma", "Integer.parseInt(fabricant) = " + Integer.parseInt(fabricant.substring(0, 4)));
        // Only the first four characters of fabricant are used, parsed as decimal. 9999 is 0x270F,
        // so the value always fits in two bytes, with the low byte in slot 2. Example: "0123" →
        // 123 → "007b" gives a2="7b", a3="00".
        String hfabricant = Integer.toHexString(Integer.parseInt(fabricant.substring(0, 4)));
        Log.d("yoma", "hexFabricant = " + hfabricant);

        while (hfabricant.length() < 4) {
            hfabricant = "0" + hfabricant;
        }

        // Slot 1 of this block always holds 0x01.
        String a1 = "1";
        String a2 = hfabricant.substring(2, 4);
        String a3 = hfabricant.substring(0, 2);
        // typeTube is decimal and must be 0 to 255 to fill one byte.
        String a4 = Integer.toHexString(Integer.parseInt(typeTube));

        if (a1.length() == 1) {
            a1 = "0" + a1;
        }
        if (a2.length() == 1) {
            a2 = "0" + a2;
        }
        if (a3.length() == 1) {
            a3 = "0" + a3;
        }
        if (a4.length() == 1) {
            a4 = "0" + a4;
        }
        byte[] b1, b2, b3, b4;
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
        writeBlock(3, b1, b2, b3, b4);
    }


    /**
     * Tube lot number and material
     */
    private void block4And5And6(String numLotTube, String sdr, String codeMatiere, String etatMatiere, String designation_PE, String mfr) {
        String a1 = "", a2 = "", a3 = "", a4 = "";
        Log.d("zongEcritureZing12", "codeMatiere z1 =" + codeMatiere);
        // This fills three blocks. In the first block, a1 and a2 stay empty and are written as
        // zero bytes.
        for (int i = Constant.START_BLOCK_NUM_LOT_TUB; i <= Constant.END_BLOCK_MFR; i++) {
            if (i == Constant.START_BLOCK_NUM_LOT_TUB) {
                // numLotTube is parsed as an int and padded to 8 hex digits, giving four bytes:
                // slots 3 and 4 here and slots 1 and 2 in the next block. Example: 305419896 =
                // 0x12345678 gives "78", "56" here and "34", "12" next. A negative value yields
                // its 8-digit two's complement form.
                String b = Integer.toHexString(Integer.parseInt(numLotTube));
                while (b.length() < 8) {
                    b = "0" + b;
                }
                // low 16 bits of the lot number
                String p1 = b.substring(4);
                a3 = p1.substring(2);
                a4 = p1.substring(0, 2);
            } else if (i == (Constant.START_BLOCK_NUM_LOT_TUB + 1)) {
                String b = Integer.toHexString(Integer.parseInt(numLotTube));
                while (b.length() < 8) {
                    b = "0" + b;
                }
                // high 16 bits of the lot number
                String p2 = b.substring(0, 4);
                a1 = p2.substring(2);
                a2 = p2.substring(0, 2);


                Log.d("valeurxsa", "ECRITURE zone 1 ----> sdr=" + sdr);
                // sdr is decimal and must fit in one byte.
                a3 = Integer.toHexString(Integer.parseInt(sdr));
                Log.d("valeurxsa", "ECRITURE zone 1 ----> a3=" + a3);

                Log.d("zongzig", "ECRITURE zone 1 ----> codeMatiere=" + codeMatiere);
                // codeMatiere is split in two. The characters from the third onward go to slot 4
                // of this block, and the first two go to slot 1 of the last block. Both parts are
                // decimal and each must be 0 to 255.
                String s1 = codeMatiere.substring(2);
                Log.d("zongzig", "ECRITURE zone 1 ----> s1=" + s1);
                a4 = Integer.toHexString(Integer.parseInt(s1));
                Log.d("zongzig", "ECRITURE zone 1 ----> a4=" + a4);

            } else if (i == Constant.END_BLOCK_MFR) {

                String s2 = codeMatiere.substring(0, 2);
                Log.d("zongzig", "ECRITURE zone 1 ----> s2=" + s2);

                a1 = Integer.toHexString(Integer.parseInt(s2));
                Log.d("zongzig", "ECRITURE zone 1 ----> a1=" + a1);
                a2 = Integer.toHexString(Integer.parseInt(etatMatiere));
                // etatMatiere, designation and mfr each fill one byte, so each must be a decimal
                // value from 0 to 255.
                a3 = Integer.toHexString(Integer.parseInt(designation_PE));
                a4 = Integer.toHexString(Integer.parseInt(mfr));
            }

            if (a1.length() == 1) {
                a1 = "0" + a1;
            }
            if (a2.length() == 1) {
                a2 = "0" + a2;
            }
            if (a3.length() == 1) {
                a3 = "0" + a3;
            }
            if (a4.length() == 1) {
                a4 = "0" + a4;
            }
            byte[] b1, b2, b3, b4;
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
            Log.d("mes", "MemoryType-> debut ecriture block  -> Début");
            writeBlock(i, b1, b2, b3, b4);
        }
    }

    /**
     * Control characters, material lot number and increment number
     */
    private void block7And8(String carControl, String numLotMatiere, String numIncrement) {
        /**
         * Partie numero lot du matériau et zone 2 :
         * Écriture dans le bloc 7 des caractères de contrôle sur un octet  position a1
         * Écriture dans le bloc 7 le numéro lot matériau les valeurs a2,a3 et a4
         * Écriture dans le bloc 8 le numéro lot matériau valeurs a1 et a2
         * Écriture dans le bloc 8 le numéro d’incrément sur les valeurs les autres valeurs a3 et a4
         */

        String a1 = "", a2 = "", a3 = "", a4 = "";
        Log.d("ecriture", "carControl=" + carControl);
        Log.d("ecriture", "numLotMatiere=" + numLotMatiere);
        Log.d("ecriture", "numIncrement=" + numIncrement);
        for (int i = Constant.START_BLOCK_CARACTERE_CONTROLE; i <= Constant.END_BLOCK_NUM_INCREMENT; i++) {
            if (i == Constant.START_BLOCK_CARACTERE_CONTROLE) {

                String hexaCarControl = "";
                // An empty control field leaves a1 empty, and an empty field is written as a zero
                // byte below.
                if (carControl.length() != 0) {
                    hexaCarControl = Integer.toHexString(Integer.parseInt(carControl));
                    while (hexaCarControl.length() < 2) {
                        hexaCarControl = "0" + hexaCarControl;
                    }
                    Log.d("ecriture", "hexaCarControl=" + hexaCarControl);
                    a1 = hexaCarControl;
                }

                String hexaNumLotMatiere = "";
                if (numLotMatiere.length() > 0)
                    hexaNumLotMatiere = Long.toHexString(Long.parseLong(numLotMatiere));
                while (hexaNumLotMatiere.length() < 10) {
                    hexaNumLotMatiere = "0" + hexaNumLotMatiere;
                }
                Log.d("ecriture", "hexaNumLotMatiere=" + hexaNumLotMatiere);
                // The material lot number is padded to 10 hex digits (5 bytes) and stored lowest
                // byte first across two blocks: bytes 0 to 2 in this block, bytes 3 and 4 in the
                // last one. Example: 4328719365 = 0x0102030405 gives a2="05", a3="04", a4="03"
                // here and a1="02", a2="01" in the last block.
                a2 = hexaNumLotMatiere.substring(8);
                a3 = hexaNumLotMatiere.substring(6, 8);
                a4 = hexaNumLotMatiere.substring(4, 6);

            }
            if (i == Constant.END_BLOCK_NUM_INCREMENT) {

                String hexaNumLotMatiere = "";
                if (numLotMatiere.length() > 0)
                    hexaNumLotMatiere = Long.toHexString(Long.parseLong(numLotMatiere));
                while (hexaNumLotMatiere.length() < 10) {
                    hexaNumLotMatiere = "0" + hexaNumLotMatiere;
                }
                a1 = hexaNumLotMatiere.substring(2, 4);
                a2 = hexaNumLotMatiere.substring(0, 2);

                String hexaNumIncrement = "";
                if (numIncrement.length() > 0)
                    hexaNumIncrement = Long.toHexString(Long.parseLong(numIncrement));

                // The increment fills two bytes, low byte in slot 3, so it must stay below 65536.
                // An empty increment writes two zero bytes.
                while (hexaNumIncrement.length() < 4) {
                    hexaNumIncrement = "0" + hexaNumIncrement;
                }
                Log.d("ecriture", "hexaNumIncrement=" + hexaNumIncrement);
                a3 = hexaNumIncrement.substring(2);
                a4 = hexaNumIncrement.substring(0, 2);
            }

            if (a1.length() == 1) {
                a1 = "0" + a1;
            }
            if (a2.length() == 1) {
                a2 = "0" + a2;
            }
            if (a3.length() == 1) {
                a3 = "0" + a3;
            }
            if (a4.length() == 1) {
                a4 = "0" + a4;
            }
            byte[] b1, b2, b3, b4;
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
            Log.d("mes", "MemoryType-> debut ecriture block  -> Début");
            writeBlock(i, b1, b2, b3, b4);
        }
    }

    /**
     * Diameter block of zone 2
     */
    private void block9(String materieu, String diametre) {
        // This uses the same encoding and input rules as block2, but writes to block 9 for zone 2.
        Log.d("zongEcritureZing", "diametre = " + diametre);

        String a1 = "", a2 = "", a3 = "", a4 = "";

        // tester si le diametre est codé
        String isCodeds = diametre.substring(diametre.indexOf('|') + 1);
        Log.d("zongEcritureZing", ">>>diametre codés = " + isCodeds);

        if (!"true".equals(isCodeds)) {

            Log.d("zongEcritureZing", ">>>DIAMETRE NON CODEE");
            // diametre
            diametre = diametre.substring(0, diametre.indexOf('|'));
            Log.d("zongEcritureZing", "*diametre = " + diametre);
            // Example: 160 gives a3="a0", a4="00". The value must be at most 65535.
            String hdiametre = Integer.toHexString(Integer.parseInt(diametre));
            while (hdiametre.length() < 4) {
                hdiametre = "0" + hdiametre;
            }

            a3 = hdiametre.substring(2, 4);
            a4 = hdiametre.substring(0, 2);

        } else { // DIAMETRE EST CODEE

            Log.d("zongEcritureZing", ">>>DIAMETRE EST CODEE");

            // format attendu "32X26|true"
            diametre = diametre.substring(0, diametre.indexOf('|'));
            Log.d("zongEcritureZing", "**diametre = " + diametre);

            // Each part of the coded form must be 0 to 255 and must be split by an uppercase 'X'.
            String diamIng = diametre.substring(0, diametre.indexOf('X')).trim();
            String diamIn = diametre.substring(diametre.indexOf('X') + 1).trim();
            a3 = Integer.toHexString(Integer.parseInt(diamIn));
            a4 = Integer.toHexString(Integer.parseInt(diamIng));

        }

        if (a1.length() == 1) {
            a1 = "0" + a1;
        }
        if (a2.length() == 1) {
            a2 = "0" + a2;
        }
        if (a3.length() == 1) {
            a3 = "0" + a3;
        }
        if (a4.length() == 1) {
            a4 = "0" + a4;
        }

        // Slots 1 and 2 are always written as zero.
        byte[] b1, b2, b3, b4;
        if ("0".equals(a1)) {
            b1 = new byte[1];
        } else {
            b1 = new byte[1];
        }
        if ("0".equals(a2)) {
            b2 = new byte[1];
        } else {
            b2 = new byte[1];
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

        writeBlock(9, b1, b2, b3, b4);
    }
}
