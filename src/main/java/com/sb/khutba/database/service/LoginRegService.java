/*
 * Sends registration, PIN and listener-login requests to a server as URL-encoded form POSTs and
 * checks imam logins against the local user store. Each server call builds a list of name/value
 * pairs, posts it with a new DefaultHttpClient, and turns the HTTP status, and for registration
 * and PIN also the JSON body, into a boolean. All failures, including exceptions, come back as
 * false instead of being thrown, so callers cannot tell a rejection from a network or parse error.
 */
package com.sb.khutba.database.service;

import android.content.Context;

import com.sb.khutba.constants.ApplicationConstants;
import com.sb.khutba.database.model.Mosque;
import com.sb.khutba.database.model.User;
import com.sb.khutba.utils.NetworkUtils;
import com.sb.khutba.utils.ToastCustom;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginRegService {

	private static LoginRegService singleton;
	
	private LoginRegService() {
		
	}
	
	/**
	 * Creates the instance on the first call and caches it in the static field, so later calls
	 * return the same object; if construction throws, the stack trace is printed and null is
	 * returned.
	 */
	public static LoginRegService getInstance() {
		
		LoginRegService returnSingleton = null;
		if(singleton != null) {
			returnSingleton = singleton;
		} else {
			try {
				singleton = new LoginRegService();
				returnSingleton = singleton;
			} catch(Exception exception) {
				exception.printStackTrace();
			}
		}

		return returnSingleton;
	}
	
	/**
	 * Perform Reg on Server
	 * @param context
	 * @param mosque
	 * @param user
	 * @return
	 */
	public boolean performRegOnServer(Context context, User user, Mosque mosque) {
		// Stays false when the network is unavailable, so the toast path also reports failure to
		// the caller.
		boolean retVal = false;
		
		if(NetworkUtils.isNetworkAvailable(context)) {
			try {
				 HttpPost httppost = new HttpPost(ApplicationConstants.POSTURL_FOR_REG);
				 
				 // The 2 is only the starting capacity; the list grows to hold up to eleven pairs.
				 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				 if(mosque != null) {
						nameValuePairs.add(new BasicNameValuePair("mosqueName", mosque.getName()));
						nameValuePairs.add(new BasicNameValuePair("mosqueAddress", mosque.getAddress()));
						nameValuePairs.add(new BasicNameValuePair("mosqueSpecificUuid", mosque.getUuid()));
						// This mutates the caller's User, and it must run before the user pairs
						// are built so that the second mosqueSpecificUuid pair carries the
						// mosque's UUID rather than the user's earlier value.
						user.setMosqueUuid(mosque.getUuid());
				 }
				 nameValuePairs.add(new BasicNameValuePair("userUuid", user.getUuid()));
				 nameValuePairs.add(new BasicNameValuePair("name", user.getName()));
				 nameValuePairs.add(new BasicNameValuePair("address", user.getAddress()));
				 nameValuePairs.add(new BasicNameValuePair("email", user.getEmail()));
				 nameValuePairs.add(new BasicNameValuePair("userId", user.getUserId()));
				 nameValuePairs.add(new BasicNameValuePair("password", user.getPassword()));
				 nameValuePairs.add(new BasicNameValuePair("mosqueSpecificUuid", user.getMosqueUuid()));
				 nameValuePairs.add(new BasicNameValuePair("userTypeUuid", user.getUserTypeUuid()));
				
				 
				 // Encodes the form as UTF-8, unlike the PIN and listener requests, which use the
				 // library's default charset.
				 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				 HttpClient httpclient = new DefaultHttpClient();
			     HttpResponse httpResponse = httpclient.execute(httppost);
			     
			     int statusCode = httpResponse.getStatusLine().getStatusCode();
			     
			     HttpEntity responseEntity = httpResponse.getEntity();
			     
			     String result = EntityUtils.toString(responseEntity);
				 
				 // Success needs all three checks: a 2xx status and a JSON body whose status is
				 // SUCCESS in any case. For example, 200 with {"status":"success"} gives true, 201
				 // with {"status":"FAIL"} gives false, and 302 gives false without parsing the
				 // body because the checks short-circuit. A body that is not JSON throws inside
				 // the try and also yields false.
				 if(result != null && statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES
						 && "SUCCESS".equalsIgnoreCase(new JSONObject(result).optString("status"))) {
				        retVal = true;
				     
				 } else {
					 retVal = false;
				 }
				
			} catch (Exception ex) {
				ex.printStackTrace();
				retVal = false;
			}
		}  else {
			ToastCustom.showMessage(context, "Internet Connection is not available");
		}
		return retVal;
	}
	
	/**
	 * Perform pin submit to server post code 
	 * @param context
	 * @param user
	 * @param pinCode
	 * @return
	 */
	public boolean pinSubmitToServer(Context context, User user, String pinCode) {
		boolean retVal = false;
		if(NetworkUtils.isNetworkAvailable(context)) {
			try {
				 HttpPost httppost = new HttpPost(ApplicationConstants.POSTURL_FOR_PIN_SUBMIT);
				 
				 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				 nameValuePairs.add(new BasicNameValuePair("userUuid", user.getUuid()));
				 nameValuePairs.add(new BasicNameValuePair("pinCode", pinCode));
				 // Only the user's UUID and the PIN are sent; user must not be null or the
				 // exception handler returns false.
				 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				 HttpClient httpclient = new DefaultHttpClient();
			     HttpResponse httpResponse = httpclient.execute(httppost);
			     
			     int statusCode = httpResponse.getStatusLine().getStatusCode();
			     
			     HttpEntity responseEntity = httpResponse.getEntity();
			     
			     String result = EntityUtils.toString(responseEntity);
				 
				 // Uses the same rule as registration: a 2xx status and a JSON status of SUCCESS,
				 // compared without regard to case.
				 if(result != null && statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES
						 && "SUCCESS".equalsIgnoreCase(new JSONObject(result).optString("status"))) {
					 retVal = true;
				 } else {
					 retVal = false;
				 }
				
			} catch (Exception ex) {
				ex.printStackTrace();
				retVal = false;
			}
		}  else {
			ToastCustom.showMessage(context.getApplicationContext(), "Internet Connection is not available");
		}
		return retVal;
	}

	/**
	 * Check if user is valid
	 * @param selectedUserType
	 * @param userId
	 * @param password
	 * @return
	 */
	public boolean isValidLoginCredential(String selectedUserType, String userId, String password, String licenseId) {
		boolean retVal;
		
		// selectedUserType must not be null, since equalsIgnoreCase is called on it outside any
		// try block. Any type other than the imam value is routed to the server-side listener
		// check.
		if(selectedUserType.equalsIgnoreCase(ApplicationConstants.PREF_VALUE_CURRENT_USER_IMAM)){
			User user = UserService.getInstance().getUserByUserTypeUserIdAndPassword(selectedUserType, userId, password);
			// An imam is valid only when the local lookup returns a user for that type, user ID
			// and password.
			if(user != null) {
				retVal = true;
			} else {
				retVal = false;
			}
		} else {
			// Check for listener credential
			retVal = isValidLoginCredentialForListener(userId, password, licenseId);
		}
		
		return retVal;
	}
	
	/**
	 * Check if listener is valid
	 * @param userId
	 * @param password
	 * @param licenseId
	 * @return
	 */
	public boolean isValidLoginCredentialForListener(String userId, String password, String licenseId) {
		boolean retVal;
		
		// The local lookup result is not used; the server decides.
		UserService.getInstance().getUserByUserTypeUserIdAndPassword(ApplicationConstants.PREF_VALUE_CURRENT_USER_LISTENER, userId, password);
		// Unlike the other two server calls, no network check is made first, so offline use ends
		// in the catch block and returns false.
		try {
			 HttpPost httppost = new HttpPost(ApplicationConstants.POSTURL_FOR_VALIDATE_LISTENER);
			 
			 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			 nameValuePairs.add(new BasicNameValuePair("userId", userId));
			 nameValuePairs.add(new BasicNameValuePair("password", password));
			 nameValuePairs.add(new BasicNameValuePair("licenseKey", licenseId));
			 
			 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			 HttpClient httpclient = new DefaultHttpClient();
		     HttpResponse httpResponse = httpclient.execute(httppost);
		     
		     int statusCode = httpResponse.getStatusLine().getStatusCode();
		     
		     HttpEntity responseEntity = httpResponse.getEntity();
		     
		     // A response without an entity gives a null result, which the check below treats as
		     // failure.
		     String result = responseEntity != null ? EntityUtils.toString(responseEntity) : null;
			 
			 // The body is not inspected: any 2xx response with a body counts as valid, so a 200
			 // carrying an error message still returns true.
			 if(result != null && statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
				 retVal = true;
			 } else {
				 retVal = false;
			 }
			
		} catch (Exception ex) {
			ex.printStackTrace();
			retVal = false;
		}
		
		return retVal;
	}
}
