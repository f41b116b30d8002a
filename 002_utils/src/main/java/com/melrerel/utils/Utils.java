/*
 * Static helpers for the SDK: tagged Android logging gated by the manager's debug flag, time and
 * date checks, number and text formatting, and image loading. The main path is
 * checkForDynamicText. It finds each {field-type} placeholder in a message and looks up the field
 * in the manager's shared preferences, falling back to a cached JSON of defaults. It then passes
 * the value to handleNumberFormat, handleDateFormat or handleStringFormat, depending on whether it
 * parses as a number, a date or neither. The class holds only constants; preferences and the debug
 * flag are read from MelrerelManager on each call.
 */
package com.melrerel.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.melrerel.MelrerelManager;
import com.melrerel.exceptions.MelrerelClientException;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class Utils
{

	//Format Types For Dates
	public static final String FORMATTER_SEPARATOR = "-";
	// DAYS_AGO starts with a space so that a count can be prefixed directly, giving "3 days ago".
	public static final String DAYS_AGO_FORMAT = "days_ago", TODAY = "today",YESTERDAY = "yesterday", DAYS_AGO = " days ago", TOMORROW = "tomorrow"; 
	// Equals 86,400,000; handleDateFormat divides a millisecond difference by it to get whole
	// days.
	public static final long MILLIS_IN_DAY = 1000L * 60L * 60L * 24L;//Milliseconds in one day.

	
	public Utils()
	{
		super();
	}

	public static void setupLogger()
	{
	}
	
	// Logs only when the manager is in debug mode and the exception has a message; anything else
	// is silently dropped.
	public static void DebugException(Exception e)
	{
		if(MelrerelManager.isDebug()&&e.getMessage()!=null)
		{
			Log.d("Melrerel SDK v2.2 ExceptionMessage:", e.getMessage());	
		}
	

	}
	// Log, Error and Warn always write under the SDK tag, while Debug writes only in debug mode; a
	// null message writes nothing in every case.
	public static void Log(String message)
	{
		if(message!=null)
		{
		Log.i("Melrerel SDK v2.2", message);
		}
	}

	public static void Debug(String message)
	{
		if(MelrerelManager.isDebug()&&message!=null)
		{
		Log.d("Melrerel SDK v2.2", message);
		}
	}

	public static void Error(String message)
	{
		if(message!=null)
		{
		Log.e("Melrerel SDK v2.2", message);
		}
	}

	public static void Warn(String message)
	{
		if(message!=null)
		{
		Log.w("Melrerel SDK v2.2", message);
		}
	}
	

	// Accepts H:mm or HH:mm in 24-hour time over the whole string, so "9:05" and "23:59" pass
	// while "24:00" and "7:5" fail; null returns false.
	public static boolean Validate(String time)
	{
		if(time!=null){
		
			String TIME24HOURS_PATTERN = "([01]?[0-9]|2[0-3]):[0-5][0-9]";
			Pattern pattern;
			Matcher matcher;

			pattern = Pattern.compile(TIME24HOURS_PATTERN);
			matcher = pattern.matcher(time);

			return matcher.matches();		
		}
		else{
			return false;
			}
	
	}	
	// Any exception from parsing with the HH:mm pattern yields the epoch, Date(0), so callers
	// cannot tell midnight UTC from a bad input by type alone.
	public static Date parseDate(String date)
	{
	    SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.US);
	    try {
	        return inputParser.parse(date);
	    } catch (Exception e) {	    
	    	return new Date(0);
	    }
	}
	public static final String inputFormat = ("HH:mm");
	
	// For "currency" or "comma" the value goes through the default-locale NumberFormat, which
	// groups digits and keeps at most three decimals: in a US locale "1234.56789" becomes
	// "1,234.568", plus "$" for currency. A non-numeric val then throws NumberFormatException to
	// the caller; any other or null format returns val unchanged.
	public static String handleNumberFormat(String val, String format)
	{
        Debug("handleNumberFormat() -> val(before) = " + val + ",format = " + format);
		if(format!=null)
		{
			if(format.equals("currency"))
			{
				NumberFormat defaultFormat = DecimalFormat.getNumberInstance();
				val = (defaultFormat.format(Double.parseDouble(val)));
				val = val +"$";
			}
			else if(format.equals("comma"))
			{
				NumberFormat defaultFormat = DecimalFormat.getNumberInstance ();
				val = (defaultFormat.format(Double.parseDouble(val)));
				val = val.replace("$", "");
			}
		}
        Debug("handleNumberFormat() -> val(after) = " + val);

		return val;
		
	}
	
	@SuppressLint({ "NewApi", "DefaultLocale" })
	public static String handleStringFormat(String val, String format)
	{
        String res = "";
        Debug("handleStringFormat() -> val = " + val + ",format = " + format);
        
		// A null format returns val as is; "caps" is matched in any case, the other names only
		// exactly, and unknown names fall back to val. Only "caps" copes with a null val.
		if(format==null)//default
		{
			res = val;
		}
		else if(format.equals("caps")||format.equalsIgnoreCase("caps"))
		{
			res = capitalizeString(val);
		}
		else if(format.equals("firstCap"))
		{
			if(!val.isEmpty())
				res = Character.toUpperCase(val.charAt(0)) + val.substring(1);
		}
		else if(format.equals("upper"))
		{
			res = val.toUpperCase();
		}
		else if(format.equals("lower"))
		{
			res = val.toLowerCase();
		}
		else
		{
			res = val;
		}
        Debug("handleStringFormat() -> val = " + val + ",result = " + res);

		return res;
	}
	
	// Lowercases the text, then uppercases the first letter after the start or after whitespace,
	// '.' or an apostrophe: "o'neil mc.d" becomes "O'Neil Mc.D". Null or empty input returns "".
	public static String capitalizeString(String text)
	{
	    String retVal = "";
	    if(text!=null&&!text.equalsIgnoreCase(""))
	    {
		    char[] chars = text.toLowerCase().toCharArray();
		    boolean found = false;
		    for (int i = 0; i < chars.length; i++)
		    {
		        if (!found && Character.isLetter(chars[i]))
		        {
		            chars[i] = Character.toUpperCase(chars[i]);
		            found = true;
		        } 
		        else if (Character.isWhitespace(chars[i])||chars[i]=='.'||chars[i]=='\'')// You can add other chars here
		        { 
		            found = false;
		        }
		    }
		    retVal = String.valueOf(chars);	    	
	    }
	    return retVal;
	}
	
	// Parses from index 0 with the default-locale NumberFormat and accepts only if the parse
	// consumed every character, so "12abc" stops after "12" and fails, while "1,234" passes in a
	// US locale.
	public static boolean isNumeric(String str)
	{
		if(str!=null&&!str.equalsIgnoreCase(""))
		{
		    NumberFormat formatter = NumberFormat.getInstance();
		    ParsePosition pos = new ParsePosition(0);
		    formatter.parse(str, pos);
		    if (str.length() == pos.getIndex())
		    {
		        return true;
		    }
		    else
		    {
		        return false;
		    }
		    
		}
		else
		{
			return false;
			
		}
	}
	
	// Returns "" for null or empty input; otherwise returns the message with each placeholder it
	// could resolve replaced and the rest left exactly as written.
	public static String checkForDynamicText(String aPushParam) {
		if(aPushParam!=null&&!aPushParam.equalsIgnoreCase("")){
			/*
			 * Parse dynamic text from push description
			 */

			String push_description = aPushParam;
			
        
		        // The lazy group takes the shortest text between braces, so "{a}{b}" yields two
		        // matches rather than one spanning both.
		        String pattern = "\\{(.*?)\\}";

		        // Create a Pattern object
		        Pattern r = Pattern.compile(pattern);

		        // Now create matcher object.
		        Matcher m = r.matcher(push_description);
		        // Both matchers scan the original string, so replacements made to push_description
		        // during the second pass never shift or hide later matches.
		        Matcher m2 = r.matcher(push_description);
		        boolean find = false;
		        ArrayList<String> fieldsToGet = new ArrayList<String>();
		        JSONObject response = null;
		        JSONObject resultDefaults = null;
		        while (m.find()) {
		           String dynamicText = m.group(1);		           
		           
		           // The field name is the text before the first "-", so field names cannot
		           // contain a hyphen.
		           String[] resArray = dynamicText.split(FORMATTER_SEPARATOR);
		           String field = resArray[0];
		           fieldsToGet.add(field);
		        }
		        
		        try
                {
			        try
			        {
			        	// A missing "default_values" entry gives "", which JSONObject rejects;
			        	// resultDefaults then stays null and every placeholder is left as is.
			        	resultDefaults = new JSONObject(MelrerelManager.getSharedPreferences().getString("default_values", ""));
			        }
			        catch (Exception e1)
			        {
			        	Error("Cannot get from Cache DefaultValues of DynamicText");
			        }                
                }
                catch (MelrerelClientException e)
                {
	                e.printStackTrace();
                }
		        while (m2.find()) {
		           find = true;
		           
		           	String dynamicText = m2.group(1);
			        Debug("DynamicText: " + dynamicText);
			        Debug("Response: " + response);                

		           
		           try {
		        	   
		               String[] resArray = dynamicText.split(FORMATTER_SEPARATOR);
		               String field = resArray[0];
		               // A placeholder with no "-" has no type segment; the index error is caught
		               // below and that placeholder stays unreplaced. Extra segments after the
		               // second are ignored.
		               String type = resArray[1];     
		               Debug("DynamicText: Field = " + field +", type=" + type);                
		               String customValue = null;
		               // Gives null when the field has no cached default, so a value held in
		               // the preferences for that field is still used.
		               String resFromDefault = resultDefaults.optString(field, null);                
		               // The preference stored under the field name wins; the cached default is
		               // used only when no preference exists for that field.
		               String resFromJSON = MelrerelManager.getSharedPreferences().getString(field, resFromDefault);
		               
		               
		               boolean isNumber = false;
		                try
		                {	                      
			                // Only values that parse as a decimal number count as numbers; anything
			                // else falls through to the date and string handling.
			                new BigDecimal(resFromJSON);
			                Float.parseFloat(resFromJSON);
			                Double.parseDouble(resFromJSON);
			                isNumber = true;
			                Debug("DynamicText: field is a number->" + resFromJSON);
		                }
		                catch (Exception e1)
		                {
			                isNumber = false;
			                Debug("DynamicText: field is not a number->" + field);
		                }                

		               // For example "{balance-currency}" with a stored "1234.5" becomes
		               // "1,234.5$" in a US locale.
		               if(isNumber){
		            	   Debug("DynamicText: resFromJSON is a number->" + resFromJSON);
		            	   customValue = handleNumberFormat(resFromJSON, type);
		               }
		               else{
		            	   // A field with neither a preference nor a default leaves resFromJSON
		            	   // null, so this call throws and the placeholder is left as is.
		            	   Debug("DynamicText: resFromJSON is a String/Date->" + resFromJSON.toString());
		                   
		                   String pattern1 = "yyyy-MM-dd'T'hh:mm:ss";
		                   // HH is the 24-hour field; a value that fails this pattern is formatted
		                   // as plain text instead.
		                   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		                   
		                   try
		                   {
		                	   Date d = sdf.parse(String.valueOf(resFromJSON));
			                   Debug("manipulatePushString(resFromJSON) instanceof Date : " + d);
			                   customValue = handleDateFormat(d, type);
		                   }
		                   catch (Exception e)
		                   {
			                   Debug("manipulatePushString(resFromJSON) Not Date : " + e.getMessage());
			                   customValue = handleStringFormat(String.valueOf(resFromJSON), type);
		                   }
		               }
		             
		               // String.replace swaps every occurrence, so a placeholder repeated in the
		               // message is fully handled on its first match.
		               if(customValue!=null)
		            	   push_description = push_description.replace("{" + dynamicText + "}", customValue);
						
		           } catch (Exception e) {
		               Debug("DynamicText: resFromJSON Error->" + e.getMessage());
		               e.printStackTrace();
		           }
		        }
		        if(!find){
		           System.out.println("No match found In entire Msg");
		        }  
		        Debug("manipulatePushString() push_description : " + push_description);	    

		        return push_description;
		}
		return "";		
	}
	
	// Turns a date into relative words for "days_ago", or else treats the format as a
	// SimpleDateFormat pattern in the default locale and time zone.
	private static String handleDateFormat(Date date , String format)
	{
        String res = "";
		if(format==null){
			res  = date.toString();
		}
		else{
			//check if format is dayAgo
			if(format.equals(DAYS_AGO_FORMAT))
			{
			    long timeFromDate = date.getTime();
			    long timeFromCurrentDate = new Date().getTime();
			    // The long division truncates toward zero before rounding: 36 hours ago gives 1
			    // ("yesterday"), 12 hours ahead gives 0 ("today"), 30 hours ahead gives -1
			    // ("tomorrow") and 72 hours ahead gives "in 3 days".
			    Long days = (long) Math.round((timeFromCurrentDate - timeFromDate) / MILLIS_IN_DAY);
			    if(days==-1)
			    {
	                res = TOMORROW;               
			    }
			    else if(days<-1)
			    {
	                res = ("in "+Math.abs(days)+" days");
			    }
			    else if(days==0)
			    {				
	                res = (TODAY);
			    }
			    else if(days==1)			
	            {
	                res = (YESTERDAY);
	            }
			    else
			    {
	                res = (days+DAYS_AGO);
			    }
			}
			else
			{//handle Date Format as DYNAMIC TEXT
				
				
                String pattern1 = "yyyy-MM-dd'T'hh:mm:ss";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern1);    
                // Only the applied pattern matters; an invalid pattern throws
                // IllegalArgumentException, which checkForDynamicText catches, leaving the
                // placeholder untouched.
                simpleDateFormat.applyPattern(format);
                res = simpleDateFormat.format(date);
			}
		}
        return res;
	}

	// Downloads and decodes the image synchronously, so it blocks the calling thread. It returns
	// null for an empty url, an undecodable stream or any exception, which is logged only in debug
	// mode.
	public static Bitmap getImageBitmap(String url)
	{
	    Bitmap bm = null;
	    if(url!=null&&!url.equalsIgnoreCase(""))
	    {	    
		    try
		    {
		        URL aURL = new URL(url);
		        URLConnection conn = aURL.openConnection();
		        conn.connect();
		        InputStream is = conn.getInputStream();
		        BufferedInputStream bis = new BufferedInputStream(is);
		        bm = BitmapFactory.decodeStream(bis);
		        bis.close();
		        is.close();
		    }
		    catch (Exception e)
		    {
			    DebugException(e);
		    }	    	
	    }
	    return bm;
	}
	
	// A BitmapDrawable returns its own bitmap instead of a new rendering. Any other drawable is
	// drawn at its intrinsic size, so one without an intrinsic size (-1) makes createBitmap throw.
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
        if (drawable instanceof BitmapDrawable)
        {
            return ((BitmapDrawable)drawable).getBitmap();
        }

        // Or else, simply use an additional drawable:
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This resets the drawable's bounds to the bitmap size as a side effect that persists
        // after the call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
	}

	// Returns true only if the pattern parses a date from the start of the text; null text returns
	// false, while a null or invalid pattern throws before the try.
	public static boolean isThisDateValid(String dateToValidate, String dateFormat){
		 
		if(dateToValidate == null){
			return false;
		}
 
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		// Strict parsing rejects out-of-range fields such as day 31 in a 30-day month instead of
		// rolling them into the next month.
		sdf.setLenient(false);
 
		try {
 
			Date date = sdf.parse(dateToValidate);
			System.out.println(date);
 
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
 
		return true;
	}	
}
