/*
 * Static converters that turn nulls and parse failures into default values instead of exceptions.
 */
package com.sb.khutba.utils;

public class Utils {
	
	public static String safeString(String string){
		String s = "";
		try{
			// Null or empty input gives ""; other input is trimmed, so "  " also ends up as "".
			if(string != null && !string.isEmpty()){
				s = String.valueOf(string).trim();
			}
		}catch(Exception e){
			s = "";
		}
		return s;
	}
	public static String safeString(long longValue){
		String s = "";
		try{
			s = String.valueOf(longValue).trim();
			
			if(s.equalsIgnoreCase("null")){
				s="";
			}
		}catch(Exception e){
			s = "";
		}
		return s;
	}
	public static String safeString(int intValue){
		String s = "";
		try{
			s = String.valueOf(intValue).trim();
			
			if(s.equalsIgnoreCase("null")){
				s="";
			}
		}catch(Exception e){
			
			s = "";
		}
		return s;
	}
	
	public static int safeInt(String stringValue){
		int i = 0;
		
		try{
		// Any failure gives 0: "12a", null and " 5" all return 0, since parseInt does not trim.
		i =	Integer.parseInt(stringValue);
		}catch(Exception e){
			
		}
		
		return i; 
	}
	
	public static long safeLong(String stringValue){
		long l = 0;
		
		try{
		l =	Long.parseLong(stringValue);
		}catch(Exception e){
			
		}
		
		return l; 
	}
	
	public static boolean getBooleanStatus(int intValue){
		boolean retVal = true ;
		
		// Only 0 is false; any other value, including -1, is true.
		if(intValue == 0){
			retVal = false;
		}
		
		return retVal;
	}
}
