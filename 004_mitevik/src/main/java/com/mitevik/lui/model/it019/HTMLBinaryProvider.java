package com.mitevik.lui.model.it019;

import java.util.Enumeration;

/**
 * Description:
 * To get a HTMLBinary (getBinary) the method needs a String key. At first
 * getBinaryKeys() must enumerate all binary keys, so that the User can
 * pick one out (or all).
 */
public interface HTMLBinaryProvider {
	/**
	 * Method that returns a Enumeration of the keys as Strings
	 *
	 * @return Binary keys from HTML Page
	 */
	public Enumeration getBinaryKeys();

	/**
	 * Method that returns eventually a HTMLBinary
	 *
	 * @param binaryKey Key for the HTMLBinary
	 * @return HTMLBinary for specified key
	 */
	public HTMLBinary getBinary(String binaryKey);

}
