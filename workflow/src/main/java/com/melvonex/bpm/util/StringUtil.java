/*
 * Builds delimited strings from lists for SQL IN clauses and for URL parameters.
 */
package com.melvonex.bpm.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class StringUtil
{
  /**
   * Wraps each element in single quotes and joins them with commas, then cuts the trailing comma;
   * [A, B] becomes 'A','B'. A null or empty list gives null, not "".
   */
  public String convertRoleIdForInSql(ArrayList userRoleIdArray)
  {
    if ((userRoleIdArray == null) || (userRoleIdArray.size() == 0)) {
      return null;
    }
    StringBuilder roleIdBuffer = new StringBuilder();
    for (int i = 0; i < userRoleIdArray.size(); i++)
    {
      roleIdBuffer.append("'");
      roleIdBuffer.append(userRoleIdArray.get(i));
      roleIdBuffer.append("',");
    }
    return roleIdBuffer.substring(0, roleIdBuffer.lastIndexOf(","));
  }
  
  public String convertArrayListToString(ArrayList strList, String delimeter)
  {
    if ((strList == null) || (strList.size() == 0)) {
      return null;
    }
    StringBuilder strBuffer = new StringBuilder();
    for (int i = 0; i < strList.size(); i++)
    {
      strBuffer.append(strList.get(i));
      strBuffer.append(delimeter);
    }
    // The last delimiter is always the trailing one appended in the loop, so cutting there removes
    // only that one.
    return strBuffer.substring(0, strBuffer.lastIndexOf(delimeter));
  }
  
  /**
   * A single value is returned plain and unencoded. Several values are joined and then
   * URL-encoded, so (",", 1L, 2L) becomes "1,2", encoded as "1%2C2". If encoding fails, the
   * unencoded join is returned.
   */
  public static String toURLEncodedString(String delimiter, Long... input)
  {
    if ((input == null) || (input.length == 0)) {
      return null;
    }
    if (input.length == 1) {
      return String.valueOf(input[0]);
    }
    String tempDeli = "";
    StringBuilder result = new StringBuilder();
    for (Long ele : input) {
      result.append(tempDeli).append(ele);
      tempDeli = delimiter;
    }
    try
    {
      return URLEncoder.encode(result.toString(), "UTF-8");
    }
    catch (UnsupportedEncodingException e) {}
    return result.toString();
  }
}
