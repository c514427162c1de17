/*
 * Gives the current epoch time in milliseconds, and turns a millisecond count held in a string
 * into a Calendar.
 */
package com.vallebex.mob.common.utils;

import java.util.Calendar;

public class DateTimeUtil {

  public static long getCurrentTimeStamp() {
    return System.currentTimeMillis();
  }

  public static Calendar convertStringToDate(String time) {
    Calendar calendar = Calendar.getInstance();
    // A null or non-numeric string throws NumberFormatException; for example, "0" gives the epoch
    // start in the default time zone.
    calendar.setTimeInMillis(Long.parseLong(time));
    return calendar;
  }

}
