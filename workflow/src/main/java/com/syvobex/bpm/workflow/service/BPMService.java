/*
 * Base class with static helpers that build ids from the application date and a short random
 * token.
 */
package com.syvobex.bpm.workflow.service;

import com.melvonex.bpm.common.api.BPMApplicationDate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.apache.log4j.Logger;

public class BPMService {
	private static transient Logger log = Logger.getLogger(BPMService.class);
	/**
	 * Works the same as generateServiceReqResId: a 15-digit timestamp from getAppCurrentDate
	 * followed by three token characters. A new formatter is created on each call.
	 */
	public static String generateTransectionId(){
		SimpleDateFormat date = new SimpleDateFormat("yyMMddHHmmssSSS");
		return date.format(getAppCurrentDate()) + token(3);
	}
	
	public static String generateServiceReqResId(){
		SimpleDateFormat date = new SimpleDateFormat("yyMMddHHmmssSSS");
		return date.format(getAppCurrentDate()) + token(3);
	}
	
	static final String KEY = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	static Random rnd = new Random();

	/**
	 * Each character is drawn uniformly from the 36 digits and uppercase letters using one shared
	 * Random. A len of 0 returns "".
	 */
	public static String token(int len){
	   StringBuilder key = new StringBuilder(len);
	   for(int i=0;i<len;i++)
	      key.append(KEY.charAt(rnd.nextInt(KEY.length())));
	   return key.toString();
	}
	
	public static Date getAppCurrentDate() {
		return BPMApplicationDate.getDate();
	}
}
