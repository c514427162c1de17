/*
 * Groups integer result codes in the nested ErrorCode class, with 0 meaning success and 1 meaning
 * failure.
 */
package com.vallebex.mob.common.constants;

public class StatusCode
{
	public class ErrorCode
	{
		public static final int REQUEST_SUCCESS = 0 ;
		public static final int REQUEST_FAILURE = 1 ;
		
		/** Data retrieved has some issues */
		public static final int DATA_ERROR = 402 ;
		public static final int NO_NETWORK = 500 ;
	}
}
