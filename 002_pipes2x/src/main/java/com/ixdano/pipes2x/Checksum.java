package com.ixdano.pipes2x;

import java.security.MessageDigest;

/*
 * MD5 checksum helpers
 */
final class Checksum
{
	//prefix for MessageDigest algorithm
	private static String ALGORITHM_PREFIX = "MD";

	/************************************************************************************
	*
	*	Returns String hex representation of a single byte (2 characters)
	*
	*************************************************************************************/
	private static String toHexByte(byte num)
	{
		// Gives the byte's unsigned value 0 to 255; for example -1 becomes 127 plus 128, 255,
		// written as ff.
		int no = num & 0x7F;

		if(num < 0)
		{
			no += 128;
		}

		String temp = "";

		// Pads to two characters, so 10 gives 0a.
		if(no < 16)
		{
			temp += "0";
		}

		temp += Integer.toHexString(no).toLowerCase();

		return temp;
	}

	/***********************************************************************************
	*
	*	Returns an MD5-based check string for the passed values
	*
	************************************************************************************/
	public static String computeChecksum(String level, int type, String score, int width, int height, String code) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance(ALGORITHM_PREFIX + 5);

		//concat bytes and encode
		String bundle = level+type+score+width+height+code;
		md.update(bundle.getBytes());

		byte[] digest = md.digest();

		StringBuffer bf = new StringBuffer();
		for(int i = 0; i < digest.length; i++)
		{
			bf.append(toHexByte(digest[i]));
		}

		int finalCheck = 5;

		// The result is "5", 32 hex characters, then width minus 5 and height minus 5.
		String hexKey = finalCheck + bf.toString() + (width-finalCheck) + (height-finalCheck);

		return hexKey;
	}

	public static String digestToHex(byte[] bytes) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance(ALGORITHM_PREFIX + 5);

		//concat bytes and encode
		StringBuffer bf = new StringBuffer();

		md.update(bytes);
		byte[] digest = md.digest();

		for(int i = 0; i < digest.length; i++)
		{
			bf.append(toHexByte(digest[i]));
		}

		return bf.toString();
	}
}
