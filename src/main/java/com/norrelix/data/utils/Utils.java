/*
 * Provides null-safe string and collection checks, regex validators for phone, Chinese name,
 * username, plate, ID card and postal code, and distance formatting. Each validator first rejects
 * null or blank input through isAnyBlank and then calls String.matches. Because String.matches
 * requires the whole string to match, patterns without a closing $ still act as fully anchored.
 */
package com.norrelix.data.utils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Map;

public class Utils {

	/**
	 * Optional leading 0, then 1, one of 3/4/5/7/8, then nine digits. For example, "13812345678"
	 * (11 digits) matches.
	 */
	public final static String PHONE_PATTERN = "^0?1[3|4|5|7|8][0-9]\\d{8}$";
	public final static String CHINESE_NAME_PATTERN = "^[\\u4e00-\\u9fa5]{2,20}"; // {n}表示字符位数，可以使用{n,}表示至少出现n次，{n,m}表示出现n到m次。 --- * 代表任意次
	/**
	 * A letter followed by 3 to 19 letters or digits, so 4 to 20 characters in total. "a1b2"
	 * matches and "1abc" does not.
	 */
	public final static String USERNAME_PATTERN = "^[a-zA-Z][a-zA-Z0-9]{3,19}";
	/**
	 * One CJK character, one letter, an optional hyphen, then exactly five letters, digits or
	 * underscores.
	 */
	public final static String PLATE_NUMBER_PATTERN = "^[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[-]?[a-zA-Z_0-9]{5}$";
	/**
	 * 18 characters: six digits starting 1-9, a four-digit year starting 1-9, month 00-12, day
	 * 00-31, three digits, and a final digit or x/X.
	 */
	public final static String ID_CARD_PATTERN = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[xX0-9]{1}$";
	public final static String POSTAL_CODE_PATTERN = "^[0-9]\\d{5}";
	
	public static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.size() <= 0;
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.size() <= 0;
	}
	
	/**
	 * True if the array is null or any element is null or whitespace-only. For example, ("a", " ")
	 * gives true. A call with no arguments gives false.
	 */
	public static boolean isAnyBlank(String... strs) {
		boolean result = false;
		
		if (strs != null) {
			for (int i = 0; i < strs.length; i++) {
				if (strs[i] == null || "".equals(strs[i].trim())) {
					result = true;
					break;
				}
			}
		} else {
			result = true;
		}
		
		return result;
	}
	
	public static boolean isNotEmpty(String str) {
		return ! isAnyBlank(str);
	}
	
	/**
	 * Equivalent to isNotEmpty, since isAnyBlank already treats null as blank.
	 */
	public static boolean isValidString(String username) {
		boolean result = false;
		
		if (username != null) {
			result = ! isAnyBlank(username);
		}
		
		return result;
	}
	
	/**
	 * Two nulls count as equal, and a null never equals a non-null string.
	 */
	public static boolean isEqual (String str1, String str2) {
		boolean result = false;
		
		if (str1 == null) {
			result = str2 == null;
		} else if (str2 == null) {
			result = false;
		} else {
			result = str1.equals(str2);
		}
		
		return result;
	}
	
	public static boolean isAtLeastSixChars(String password) {
		boolean result = false;
		
		if (! isAnyBlank(password)) {
			// Counts the untrimmed length, so surrounding spaces count toward the six characters.
			result = password.length() >= 6;
		}
		
		return result;
	}
	
	public static boolean isNotZero (String str) {
		boolean result = false;
		
		if (!isAnyBlank(str)) {
			// The comparison is exact, so " 0" passes the blank check, is not equal to "0", and
			// returns true.
			result = !("0".equals(str));
		}
		
		return result;
	}

	public static boolean isChineseName(String nowChineseName) {
		boolean result = false;
		
		if (! isAnyBlank(nowChineseName)) {
			result = nowChineseName.matches(CHINESE_NAME_PATTERN);
		}
		
		return result;
	}
	
	public static boolean isUsername(String nowUsername) {
		boolean result = false;
		
		if (! isAnyBlank(nowUsername)) {
			result = nowUsername.matches(USERNAME_PATTERN);
		}
		
		return result;
	}

	public static boolean isPhoneNumber(String nowPhoneNumber) {
		boolean result = false;
		
		if (! isAnyBlank(nowPhoneNumber)) {
			result = nowPhoneNumber.matches(PHONE_PATTERN);
		}
		
		return result;
	}

	public static boolean isPlateNumber(String nowPlateNumber) {
		boolean result = false;
		
		if (! isAnyBlank(nowPlateNumber)) {
			result = nowPlateNumber.matches(PLATE_NUMBER_PATTERN);
		}
		
		return result;
	}
	
	public static boolean isIdCard(String nowIdCardNumber) {
		boolean result = false;
		
		if (! isAnyBlank(nowIdCardNumber)) {
			result = nowIdCardNumber.matches(ID_CARD_PATTERN);
		}
		
		return result;
	}

	public static boolean isPostalCode(String nowPostalCode) {
		boolean result = false;
		
		if (! isAnyBlank(nowPostalCode)) {
			result = nowPostalCode.matches(POSTAL_CODE_PATTERN);
		}
		
		return result;
	}


	public static String formatDistance(String distance) {
		// Divides by 1000 and keeps one decimal, so "1234" gives "1.2". Null gives "0" with no
		// decimal. Non-numeric text throws NumberFormatException. The default locale may format
		// the decimal separator as a comma.
		return distance == null ? "0" : String.format("%.1f", Double.parseDouble(distance) / 1000);
	}
	
	public static String formatDistance(double distance) {
		return String.format("%.1f", distance / 1000);
	}

}
