/*
 * Static read helpers over CacheController data. Each method fetches either one cached row by code
 * through getCacheData, or a cache's properties through getCacheProperties. It then reads a
 * column, filters the row list of a type (usually "ALL") by a column value, or returns that list.
 * Rows are HashMaps keyed by column name and read through CacheUtil.getValue. Missing caches and
 * failed lookups mostly become empty strings, lists or maps plus a logged message, but a few
 * methods return null or let exceptions pass, as noted on each.
 */
package com.melvonex.bpm.common.api;

import com.eaf.ulo.cache.controller.CacheController;
import com.eaf.ulo.cache.inf.CachePropertiesInf;
import com.eaf.ulo.cache.util.CacheUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class BPMCacheControl {
	private static transient Logger logger = Logger.getLogger(BPMCacheControl.class);

	@SuppressWarnings("rawtypes")
	public static ArrayList<HashMap> getCacheList(String cacheId){
		ArrayList<HashMap> cacheTypeResults = new ArrayList<HashMap>();
		CachePropertiesInf<HashMap> cacheProperties = null;
		try{
			cacheProperties = CacheController.getCacheProperties(cacheId);
			if(cacheProperties == null){return cacheTypeResults;}
			cacheTypeResults = (ArrayList<HashMap>)cacheProperties.getCacheTypeData("ALL");
		}catch(Exception e){
			logger.fatal("ERROR",e);
		}
		return cacheTypeResults;
	}	

	/**
	 * Same result as getCacheList, widened to Object.
	 */
	public static Object getCache(String cacheId){
		return getCacheList(cacheId);
	}	
	
	/**
	 * Collects the CODE column of each row in cache order. Rows whose CODE is reported empty by
	 * CacheUtil.empty are skipped, so the array can be shorter than the row list.
	 */
	public static String[] getArrayCache(String cacheId){
		ArrayList<String> codeList = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		ArrayList<HashMap> cacheResults = (ArrayList<HashMap>)getCacheList(cacheId);
		if(!CacheUtil.empty(cacheResults)){
			for(HashMap<String, Object> cacheResult:cacheResults){
				String CODE = CacheUtil.getValue(cacheResult, "CODE");
				if(!CacheUtil.empty(CODE)){
					codeList.add(CODE);
				}
			}
		}
		return codeList.toArray(new String[codeList.size()]);
	}
	/**
	 * Reads CONSTANT_ID from the SYSTEM_CONSTANT cache; a value CacheUtil.empty treats as empty is
	 * logged and replaced by an empty string.
	 */
	public static String getConstant(String CONSTANT_ID){
		String CONSTANT_VALUE = (String)CacheController.getCacheData("SYSTEM_CONSTANT", CONSTANT_ID);
		if(CacheUtil.empty(CONSTANT_VALUE)){
			logger.warn("getConstant() value of the constant "+CONSTANT_ID+" is not valid in properties file!");
			CONSTANT_VALUE = "";
		}
		return CONSTANT_VALUE;
	}
	
	/**
	 * Splits the constant on commas, e.g. "A,B,C" gives three elements. Per String.split, trailing
	 * empty parts are dropped, and an empty constant yields one empty-string element rather than a
	 * zero-length array.
	 */
	public static String[] getArrayConstant(String CONSTANT_ID){
		String CONSTANT_VALUE = getConstant(CONSTANT_ID);
		if(CONSTANT_VALUE == null){CONSTANT_VALUE = "";}
		return CONSTANT_VALUE.split("\\,");
	}
	
	/**
	 * Returns the SYSTEM_CONFIG entry as is, without the empty check and warning that getConstant
	 * applies.
	 */
	public static String getProperty(String CONFIG_ID){
		return (String)CacheController.getCacheData("SYSTEM_CONFIG", CONFIG_ID);
	}
	
	/**
	 * Looks up row CONFIG_ID in GENERAL_PARAM and returns its PARAM_VALUE column. An empty result
	 * is only logged, not replaced, so callers receive it unchanged.
	 */
	public static String getGeneralParam(String CONFIG_ID){
		HashMap<String, Object> cacheResult = (HashMap<String, Object>)CacheController.getCacheData("GENERAL_PARAM", CONFIG_ID);
		String resultValue = CacheUtil.getValue(cacheResult, "PARAM_VALUE");
		if(CacheUtil.empty(resultValue)){
			logger.warn("Invalid Param code : "+CONFIG_ID+" in general param!");
		}
		return resultValue;
	}
	
	/**
	 * Like the one-argument form but reads tagetColumn; a null column returns null before any
	 * cache access.
	 */
	public static String getGeneralParam(String CONFIG_ID, String tagetColumn){
		if(tagetColumn == null){return null;}
		HashMap<String, Object> cacheResult = (HashMap<String, Object>)CacheController.getCacheData("GENERAL_PARAM", CONFIG_ID);
		String resultValue = CacheUtil.getValue(cacheResult, tagetColumn);
		if(CacheUtil.empty(resultValue)){
			logger.warn("Invalid Param code : "+CONFIG_ID+" , tagetColumn : "+tagetColumn+" in general param!");
		}
		return resultValue;
	}
	
	
	
	@SuppressWarnings("unchecked")
	public static String getName(String cacheId,String code,String id){
		HashMap<String, Object> cacheResult = (HashMap<String, Object>)CacheController.getCacheData(cacheId, code);
		return CacheUtil.getValue(cacheResult, id);
	}
	
	@SuppressWarnings("unchecked")
	public static String getName(String cacheId,String code){	
		CachePropertiesInf<HashMap<String,Object>> cacheProperties = null;
		try{
			cacheProperties = (CachePropertiesInf<HashMap<String,Object>>)CacheController.getCacheProperties(cacheId);
			if(cacheProperties == null){return "";}
			return (String)cacheProperties.getValue(code);
		}catch(Exception e){
			logger.fatal("ERROR",e);
			return "";
		}		
	}
	
	/**
	 * Linear scan of the ALL rows for the first whose search column equals value, returning that
	 * row's id column. For rows {TYPE:X,NAME:a} then {TYPE:X,NAME:b}, with search TYPE, value X
	 * and id NAME, the result is a. No match, a missing cache or an exception logs a warning and
	 * returns an empty string.
	 */
	public static String getName(String cacheId,String search,String value,String id){	
		CachePropertiesInf<HashMap<String,Object>> cacheProperties = null;
		try{
			cacheProperties = (CachePropertiesInf<HashMap<String,Object>>)CacheController.getCacheProperties(cacheId);
			if(cacheProperties != null){
				ArrayList<HashMap<String, Object>> cacheTypeResults = (ArrayList<HashMap<String, Object>>)cacheProperties.getCacheTypeData("ALL");
				if(cacheTypeResults != null){
					for(HashMap<String, Object> cacheResult:cacheTypeResults){
						String codeValue = CacheUtil.getValue(cacheResult, search);
						// codeValue is checked first so rows lacking the search column are
						// skipped; a null value never matches because equals(null) is false.
						if(codeValue != null && codeValue.equals(value)){
							return CacheUtil.getValue(cacheResult, id);
						}
					}
				}
			}
		}catch(Exception e){
			logger.fatal("ERROR",e);
		}
		logger.warn("getName() unable to get value from cache : "+cacheId+" , INPUT Column : "+search+" , Search Value : "+value+" , Target Column : "+id);
		return "";
	}
	
	/**
	 * Reads the DISPLAY_NAME column of the row keyed by code, through the three-argument getName.
	 */
	public static String displayName(String cacheId,String code){
		return getName(cacheId,code,"DISPLAY_NAME");
	}
	
	//Get Value as HashMap
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> get(String cacheId,String code){	
		// A missing row yields a new empty map rather than null; that map is not stored in the
		// cache, so writing to it changes nothing there.
		HashMap<String, Object> cacheResult = (HashMap<String, Object>)CacheController.getCacheData(cacheId, code);
		if(cacheResult == null){
			return new HashMap<String,Object>();
		}
		return cacheResult;
	}	
	
	
	
	/**
	 * Returns every ALL row whose search column equals code, in cache order; unlike getName,
	 * exceptions from the cache calls are not caught here.
	 */
	public static ArrayList<HashMap<String, Object>> search(String cacheId,String search,String code){
		ArrayList<HashMap<String, Object>> searchResults = new ArrayList<HashMap<String, Object>>();
		@SuppressWarnings("unchecked")
		CachePropertiesInf<HashMap<String, Object>> cacheProperties = (CachePropertiesInf<HashMap<String, Object>>)CacheController.getCacheProperties(cacheId);
		if(cacheProperties == null) {return searchResults;}
		ArrayList<HashMap<String, Object>> cacheTypeResults = (ArrayList<HashMap<String, Object>>)cacheProperties.getCacheTypeData("ALL");
		if(cacheTypeResults == null){return searchResults;}
		for(HashMap<String, Object> cacheResult:cacheTypeResults){
			String codeValue = CacheUtil.getValue(cacheResult, search);
			if(codeValue != null && codeValue.equals(code)){
				searchResults.add(cacheResult);
			}
		}
		return searchResults;
	}
	
	
	/**
	 * Empty or "ALL_ALL_ALL" types are read as ALL. Returns the list getCacheTypeData gives for
	 * the type, or null when the cache is missing, unlike searchListBox, which returns an empty
	 * list.
	 */
	public static ArrayList<HashMap<String, Object>> getListBox(String cacheId,String propertiesType){
		if(BpmUtil.empty(propertiesType) || "ALL_ALL_ALL".equals(propertiesType)){
			propertiesType = "ALL";
		}
		
		@SuppressWarnings("unchecked")
		CachePropertiesInf<HashMap<String, Object>> cacheProperties = (CachePropertiesInf<HashMap<String, Object>>)CacheController.getCacheProperties(cacheId);
		if(cacheProperties != null){
			return (ArrayList<HashMap<String, Object>>)cacheProperties.getCacheTypeData(propertiesType);
		}
		return null;
	}
	
	/**
	 * Same filter as search, but over the rows of the given type after the same type
	 * normalisation.
	 */
	public static ArrayList<HashMap<String, Object>> searchListBox(String cacheId, String propertiesType, String compareField, String compareValue){
		if(BpmUtil.empty(propertiesType) || "ALL_ALL_ALL".equals(propertiesType)){
			propertiesType = "ALL";
		}
		ArrayList<HashMap<String, Object>> searchResults = new ArrayList<HashMap<String, Object>>();
		@SuppressWarnings("unchecked")
		CachePropertiesInf<HashMap<String, Object>> cacheProperties = (CachePropertiesInf<HashMap<String, Object>>)CacheController.getCacheProperties(cacheId);
		if(cacheProperties == null) {return searchResults;}
		ArrayList<HashMap<String, Object>> cacheTypeResults = (ArrayList<HashMap<String, Object>>)cacheProperties.getCacheTypeData(propertiesType);
		if(cacheTypeResults == null){return searchResults;}
		for(HashMap<String, Object> cacheResult:cacheTypeResults){
			String codeValue = CacheUtil.getValue(cacheResult, compareField);
			if(codeValue != null && codeValue.equals(compareValue)){
				searchResults.add(cacheResult);
			}
		}
		return searchResults;
	}
	
	/**
	 * Passes a null type, which the four-argument form turns into ALL.
	 */
	public static HashMap<String, Object> getListBox(String fieldId, String compareField, String compareValue){
		return getListBox(fieldId, null, compareField, compareValue);
	}
	
	/**
	 * Merges every matching row into one map with putAll, so when several rows match, later rows
	 * overwrite earlier values for shared keys. No match or a missing cache gives an empty map.
	 */
	public static HashMap<String, Object> getListBox(String fieldId, String propertiesType, String compareField, String compareValue){
		if(BpmUtil.empty(propertiesType) || "ALL_ALL_ALL".equals(propertiesType)){
			propertiesType = "ALL";
		}
		HashMap<String, Object> rowResult = new HashMap<String, Object>();
		@SuppressWarnings("unchecked")
		CachePropertiesInf<HashMap<String, Object>> cacheProperties = (CachePropertiesInf<HashMap<String, Object>>)CacheController.getCacheProperties(fieldId);
		if(cacheProperties != null){
			ArrayList<HashMap<String, Object>> cacheTypeResults = (ArrayList<HashMap<String, Object>>)cacheProperties.getCacheTypeData(propertiesType);
			if(cacheTypeResults != null){
				for(HashMap<String, Object> cacheResult:cacheTypeResults){
					String codeValue = CacheUtil.getValue(cacheResult, compareField);
					if(codeValue != null && codeValue.equals(compareValue)){
						rowResult.putAll(cacheResult);
					}
				}
				return rowResult;
			}
		}
		return rowResult;
	}
	
	
	
	/**
	 * Always searches the ALL type and returns the searchFieldId column of the first row whose
	 * compareField equals compareValue. On no match or a missing cache it logs a warning and
	 * returns an empty string.
	 */
	public static String getNameListBox(String fieldId, String compareField, String compareValue, String searchFieldId){
		String propertiesType = "ALL";
		CachePropertiesInf<HashMap<String, Object>> cacheProperties = null;
		cacheProperties = (CachePropertiesInf<HashMap<String, Object>>)CacheController.getCacheProperties(fieldId);
		if(cacheProperties != null){
			ArrayList<HashMap<String, Object>> cacheTypeResults = (ArrayList<HashMap<String, Object>>)cacheProperties.getCacheTypeData(propertiesType);
			if(cacheTypeResults != null){
				for(HashMap<String, Object> cacheResult:cacheTypeResults){
					String codeValue = CacheUtil.getValue(cacheResult, compareField);
					if(codeValue != null && codeValue.equals(compareValue)){
						return CacheUtil.getValue(cacheResult, searchFieldId);
					}
				}
			}
		}
		logger.warn("getNameListBox() unable to Search value : "+compareValue+" from cache '"+fieldId+"', Input Column : "+compareField+" , Expect Output Column : "+searchFieldId);
		return "";
	}
	
}
