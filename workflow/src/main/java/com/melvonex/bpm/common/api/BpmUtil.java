/*
 * Static helpers for empty checks, numeric-string checks, month arithmetic on java.sql.Date and
 * random lowercase words. The empty(Object) method dispatches on the runtime type to the typed
 * overloads.
 */
package com.melvonex.bpm.common.api;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class BpmUtil {

	private transient static Logger logger = Logger
			.getLogger(BpmUtil.class);

	/**
	 * Null, the literal text "null", "" and whitespace-only strings all count as empty.
	 */
	public static boolean empty(String data) {
		if (data == null || "null".equals(data) || data.length() == 0
				|| "".equals(data.trim()) || data.trim().length() == 0) {
			return true;
		}
		
		return false;
	}

	public static boolean empty(ArrayList<?> vList) {
		if (vList == null || vList.size() == 0 || vList.isEmpty()) {
			return true;
		}
		
		return false;
	}
	
	public static boolean empty(Vector<?> vVect) {
		if (vVect == null || vVect.size() == 0 || vVect.isEmpty()) {
			return true;
		}
		
		return false;
	}
	
	public static boolean empty(BigDecimal num) {
		if (num == null) {
			return true;
		}
		return false;
	}
	
	public static boolean empty(HashMap<?, ?> hashMap) {
		if (hashMap == null || hashMap.size() == 0 || hashMap.isEmpty()) {
			return true;
		}
		return false;
	}
	
	public static boolean empty(Date date) {
		if (date == null) {
			return true;
		}
		return false;
	}
	
	public static boolean empty(List<?> vList) {
		if (vList == null || vList.size() == 0 || vList.isEmpty()) {
			return true;
		}
		
		return false;
	}
	
	public static boolean empty(Set<?> vSet) {
		if (vSet == null || vSet.size() == 0 || vSet.isEmpty()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * The order of the checks matters: ArrayList and Vector are tested before the general List
	 * branch. Null matches no instanceof test, so it falls through to the final null check and is
	 * empty. Integer zero is also empty. Any other type, including Map types other than HashMap,
	 * is never empty.
	 */
	public static boolean empty(Object obj) {
		if (obj instanceof String) {
			return empty((String) obj);
		} else if (obj instanceof ArrayList) {
			return empty((ArrayList) obj);
		}  else if (obj instanceof Vector) {
			return empty((Vector) obj);
		}  else if (obj instanceof BigDecimal) {
			return empty((BigDecimal) obj);
		}	else if (obj instanceof Date) {
			return empty((Date) obj);
		}	else if (obj instanceof HashMap) {
			return empty((HashMap) obj);
		}	else if (obj instanceof List) {
			return empty((List) obj);
		}	else if (obj instanceof Set) {
			return empty((Set) obj);
		}	
		else if (obj instanceof Integer) {
			Integer val = (Integer) obj;
			
			if (val == 0)
			return true;
		}
		else if (obj == null)
			return true;
			
		
		return false;
	}
	
	/**
	 * An empty string counts as numeric. Otherwise the pattern takes an optional minus sign,
	 * digits and an optional fraction, so "-12.5" passes while "+3", ".5" and "1e3" fail.
	 */
	public static boolean number(String num) {
		if (empty(num))
			return true;
		else
			return num.matches("-?\\d+(\\.\\d+)?");
	}
	
	public static Date getPreviousMonth(Date inputDate, int prevIndex) {
		Calendar calen = Calendar.getInstance();
		calen.setTime(inputDate);
		// The day is moved to 1 before stepping back so that month-end dates are not clamped. For
		// example, 31 March with prevIndex 1 becomes 1 March and then 1 February. The time of day
		// and the default time zone are kept.
		calen.set(Calendar.DATE, 1);
		calen.add(Calendar.MONTH, -prevIndex);
		return new Date(calen.getTimeInMillis());
	}
	
	public static int compareBigDecimal(BigDecimal num1, BigDecimal num2) {
		// compareTo ignores scale, so 2.0 and 2.00 give 0.
		return num1.compareTo(num2);
	}
	
	public static String randomData() {
		
		
		return "";
	}
	
	public static String generateRandomWord() {
		String[] randomStrings = generateRandomWords(1);
		return randomStrings[0];
	}
	
	/**
	 * A numberOfWords of zero gives an empty array, and a negative value makes the array
	 * allocation throw.
	 */
	public static String[] generateRandomWords(int numberOfWords) {
		String[] randomStrings = new String[numberOfWords];
		Random random = new Random();
		for (int i = 0; i < numberOfWords; i++) {
			char[] word = new char[random.nextInt(8) + 3]; // words of length
															// 3 through 10.
			for (int j = 0; j < word.length; j++) {
				word[j] = (char) ('a' + random.nextInt(26));
			}
			randomStrings[i] = new String(word);
		}
		return randomStrings;
	}
	
	
}
