package com.ixdano.pipes2x;

import java.security.MessageDigest;

/**
 * Class to digest the highscore string a digest so others cant create random
 * highscors.
 */
class Digester {

	private static String ALG = "MD";


	/*
	 * Get the stringrepresent of the specified byte
	 *
	 * @param byte b byte to fix
	 *
	 * @return String
	 */
	public static String toHexString(byte b) {

		// This maps the signed byte to 0..255; for example, -1 becomes 127 + 128 = 255, giving
		// "ff".
		int value = (b & 0x7F) + (b < 0 ? 128 : 0);
		// A leading zero keeps every byte at two hex digits, so 10 becomes "0a".
		String ret = (value < 16 ? "0" : "");
		ret += Integer.toHexString(value).toLowerCase();
		return ret;
	}


	/*
	 * Generate the hex key. The params to this method are what makes the
	 * unique key that represents the highscore.
	 * @param String diff difficulty part
	 * @param int type integer type part
	 * @param String value value of the score
	 * @param int width the width
	 * @param int height height of the board
	 * @param String code code string
	 *
	 * @return String the key
	 */
	public static String generate(String diff, int type, String value, int width, int height, String code) throws Exception{

		int pad = 5;

		// The algorithm name is built as ALG followed by the digit 5.
		String algorithm = ALG + 5;
		MessageDigest dig = MessageDigest.getInstance(algorithm);

		// Fields are joined with no separator, so different inputs that join to the same text give
		// the same digest.
		String toHash = diff + type + value + width + height + code;
		dig.update(toHash.getBytes());

		byte[] digest = dig.digest();
		StringBuffer strBuf = new StringBuffer();
		for(int j = 0; j < digest.length; j++) {
			strBuf.append(toHexString(digest[j]));
		}
		// For width 12, height 9 and pad 5, the key is "5", then the hex digest, then "7" and "4".
		String result = pad + strBuf.toString() + (width - pad) + (height - pad);
		return result;
	}


	/*
	 * Generate a MD5 digest of the byte array.
	 *
	 * @param byte[] data to md5
	 *
	 * @return String the md5 representation of the byte
	 */
	public static String generate(byte[] b) throws Exception {
		// The same algorithm name as the keyed generate method is used here.
		MessageDigest dig = MessageDigest.getInstance(ALG + 5);
		dig.update(b);

		byte[] digest = dig.digest();
		StringBuffer strBuf = new StringBuffer();

		for(int j = 0; j < digest.length; j++) {
			strBuf.append(toHexString(digest[j]));
		}

		return strBuf.toString();
	}
}
