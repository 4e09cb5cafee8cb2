/*
 * Static helpers for blank-string checks and remaining SLA hours, plus a lazily created shared
 * instance.
 */
package com.melvonex.bpm.util;

import java.util.Date;

public class BpmTool
{
  private static BpmTool me;
  
  public static BpmTool getInstance()
  {
    if (me == null) {
      me = new BpmTool();
    }
    return me;
  }

  /**
   * Null, empty, whitespace-only and the text null (case-sensitive, after trimming) all map to the
   * empty string; for example, " null " returns "".
   */
  public static String EmptyString(String data)
  {
    if ((data == null) || (data.trim().equals("null")) || (data.length() == 0) || (data.trim().length() == 0))
    {
      return "";
    }
    else
    {
      return data;
    }
    
  }
  
  public static boolean isEmptyString(String data)
  {
   
    if ((data == null) || (data.trim().equals("null")) || (data.length() == 0) || (data.trim().length() == 0))
    {
      return true;
    }
    else
    {
      return false;
    }
    
  }
  
  /**
   * Elapsed time is truncated to whole hours. A start 5.9 hours ago with slaTime 8 gives 8 - 5 =
   * 3, and the result goes negative once overdue. A null start date throws NullPointerException.
   */
  public static int findSlaRemainingTime(Date startSlaDate,int slaTime)
  {
	   Date systemDate=new Date();
	   long milis1 = startSlaDate.getTime();
	   long milis2 = systemDate.getTime();
	   long diff = milis2 - milis1;
	   long diffHours = diff / (60 * 60 * 1000);
	   
	   return slaTime - (int)diffHours;
		  
  }

  public static String IntToString(int data)
  {
    return String.valueOf(data);
  }
}
