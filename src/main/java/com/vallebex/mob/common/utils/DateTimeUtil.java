package com.vallebex.mob.common.utils;

import java.util.Calendar;

public class DateTimeUtil {

  public static long getCurrentTimeStamp() {
    long time = System.currentTimeMillis();
    return time;
  }

  public static Calendar covertStringToDate(String time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(Long.parseLong(time));
    return calendar;
  }

}
