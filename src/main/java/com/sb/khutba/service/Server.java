/*
 * Sends HTTP requests to a server and turns the reply into a JSONObject (POST) or into the body
 * text or a status message (GET). The three static methods share no state. Each builds its own
 * HttpURLConnection and reads the body from the error stream for statuses of 400 and up, otherwise
 * from the input stream. Each turns a failure into a user-facing message instead of throwing: the
 * POST methods add a "msg" entry carrying a numbered code, and the GET method returns a fixed
 * string.
 */
package com.sb.khutba.service;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Server {


	/**
	 * Posts urlParameters as a JSON body with Basic authentication and parses whatever body comes
	 * back, success or error, into a JSONObject. A failure yields an object whose "msg" holds code
	 * 101 to 104 by exception type, or the HTTP status for any other exception.
	 */
	public static JSONObject excutePost(String targetURL, String urlParameters) throws JSONException{
		HttpURLConnection connection = null;
		StringBuffer response = new StringBuffer();
		DataOutputStream wr = null;
		JSONObject responseString = new JSONObject();
		BufferedReader rd = null;
		// Starts at 404 and is overwritten once the server answers, so the generic catch reports
		// 404 only if the failure came before a status was read.
		int responseCode=404;
		try {
			// Credentials come from system properties; the second argument is used when the
			// property is unset.
			String name = System.getProperty("khutba.serverUser", "root");
			String password = System.getProperty("khutba.serverPassword", "YOUR_PASSWORD");
			String authName = name + ":" + password;

			//Create connection
			URL url = new URL(targetURL);
			connection = (HttpURLConnection) url.openConnection();
			// Basic authentication: name and password joined by a colon, in Base64.
			connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(authName.getBytes("UTF-8"), Base64.NO_WRAP));
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/json");
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Connection", "keep-alive");
			// Length counts the UTF-8 bytes that are sent.
			connection.setRequestProperty("Content-Length", "" +
					Integer.toString(urlParameters.getBytes("UTF-8").length));
			connection.setUseCaches (false);
			connection.setDoInput(true);
			connection.setDoOutput(true);

			//Send request
			wr = new DataOutputStream (connection.getOutputStream ());
			wr.write (urlParameters.getBytes("UTF-8"));
			// The body written above is sent here, and the call blocks until the status line
			// arrives.
			responseCode = connection.getResponseCode();
			InputStream is;
			if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
				is = connection.getErrorStream();
			} else {
				is = connection.getInputStream();
			}

			//Get Response
			rd = new BufferedReader(new InputStreamReader(is));
			String line;

			// readLine strips line endings, so a newline is put back after each line; JSON parsing
			// ignores that whitespace.
			while((line = rd.readLine()) != null) {
				response.append(line);
				response.append('\n');
			}

			System.out.println("The response code is :: " +connection.getResponseCode());
			System.out.println("targetURL ::" +targetURL);
			System.out.println("REQ ::" +urlParameters.toString());
			System.out.println("RESP ::" +response.toString());

			// Both branches parse the body, so an error reply is also expected to be JSON; a body
			// that is not JSON raises JSONException and ends in code 104.
			if(responseCode==HttpURLConnection.HTTP_OK){
				responseString = new JSONObject(response.toString());
			} else {
				responseString = new JSONObject(response.toString());
			}
			
		} catch (MalformedURLException e) {
			System.out.println("Service calling exception : MalformedURLException ");
			System.out.println(e);
			responseString.accumulate("msg", "Request can not be processed this time. Please try again.Error code: 101");
		} catch (ProtocolException e) {
			System.out.println("Service calling exception : ProtocolException ");
			System.out.println(e);
			responseString.accumulate("msg", "Request can not be processed this time. Please try again.Error code: 102");
		} catch (IOException e) {
			System.out.println("Service calling exception : IOException ");
			System.out.println(e);
			responseString.accumulate("msg", "Request can not be processed this time. Please try again.Error code: 103");
		}
		catch (JSONException e) {
			System.out.println("Service calling exception : JSONException ");
			System.out.println(e);
			responseString.accumulate("msg", "Request can not be processed this time. Please try again.Error code: 104");
		}
		catch (Exception e) {
			System.out.println("Service calling exception : Exception ");
			System.out.println(e);
			responseString.accumulate("msg", "Request can not be processed this time. Please try again.Error code:"+responseCode);
		}finally {
			// Cleanup has its own try, so any exception here is printed and dropped and the result
			// built above is still returned.
			try {
				connection.disconnect();
				wr.flush();
				wr.close();
				rd.close();
			} catch (Exception e) {
				System.out.println("Service calling exception : Exception ");
				System.out.println(e);
			}
		}
		return responseString;
	}

	/**
	 * Same flow as excutePost but sends no Authorization or Accept header and does not log the
	 * status or URL. Its generic failure message says "Response code" instead of "Error code".
	 */
	public static JSONObject excutePostOld(String targetURL, String urlParameters) throws JSONException{
		HttpURLConnection connection = null;
		StringBuffer response = new StringBuffer();
		DataOutputStream wr = null;
		JSONObject responseString = new JSONObject();
		BufferedReader rd = null;
		int responseCode=404;
		try {
			//Create connection
			URL url = new URL(targetURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/json");
			connection.setRequestProperty("Connection", "keep-alive");
			connection.setRequestProperty("Content-Length", "" + 
					Integer.toString(urlParameters.getBytes("UTF-8").length));
			connection.setUseCaches (false);
			connection.setDoInput(true);
			connection.setDoOutput(true);

			//Send request
			wr = new DataOutputStream (connection.getOutputStream ());
			wr.write (urlParameters.getBytes("UTF-8"));
			responseCode = connection.getResponseCode();
			InputStream is;
			if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
				is = connection.getErrorStream();
			} else {
				is = connection.getInputStream();
			}

			//Get Response
			rd = new BufferedReader(new InputStreamReader(is));
			String line;

			while((line = rd.readLine()) != null) {
				response.append(line);
				response.append('\n');
			}

			System.out.println("REQ ::" +urlParameters.toString());
			System.out.println("RESP ::" +response.toString());

			if(responseCode==HttpURLConnection.HTTP_OK){
				responseString = new JSONObject(response.toString());
			} else {
				responseString = new JSONObject(response.toString());
			}
		} catch (MalformedURLException e) {
			responseString.accumulate("msg", "Request can not be processed this time. Please try again.Error code: 101");
		} catch (ProtocolException e) {
			responseString.accumulate("msg", "Request can not be processed this time. Please try again.Error code: 102");
		} catch (IOException e) {
			responseString.accumulate("msg", "Request can not be processed this time. Please try again.Error code: 103");
		}
		catch (JSONException e) {
			responseString.accumulate("msg", "Request can not be processed this time. Please try again.Error code: 104");
		}
		catch (Exception e) {
			responseString.accumulate("msg", "Request can not be processed this time. Please try again.Response code: "+responseCode+"");
		}finally {
			try {
				connection.disconnect();
				wr.flush();
				wr.close();
				rd.close();
			} catch (Exception e) {
			}
		}
		return responseString;
	}

	/**
	 * Returns the body as a StringBuilder for status 200 or 417, a fixed string for 500, and the
	 * default code 106 message for any other status. Callers must therefore handle both a String
	 * and a StringBuilder.
	 */
	public static Object excuteGet(String targetURL)
	{
		HttpURLConnection connection = null;
		BufferedReader rd = null;
		URL url = null;
		Object responseString = "Request can not be processed this time, please try again. Error Code 106";
		try {
			url = new URL(targetURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept", "application/json");
			// Statuses of 400 and up deliver their body through getErrorStream.
			InputStream is = connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
			rd = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuilder response = new StringBuilder();
			// Lines are joined with no separator, so a multi-line body comes back as one line.
			while ((line = rd.readLine()) != null) {
				response.append(line);
			}
			rd.close();
			System.out.println("REQ ::" +targetURL);
			System.out.println("RESP ::" +response.toString());
			// For example, a 404 reply matches none of these branches and leaves the default
			// message in place.
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
				responseString = response;
			}else if(connection.getResponseCode() == 417){
				responseString = response;
			} else if(connection.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR){
				responseString = "Service Temporarily unavailable";
			}
		} catch (MalformedURLException e) {
			responseString = "MalformedURLException occurred";
		} catch (ProtocolException e) {
			responseString = "ProtocolException occurred";
		} catch (IOException e) {
			responseString = "IOException occurred from service";
		}
		catch (Exception e) {
			responseString = "Exception occurred from service";
		}finally {
			try {
				connection.disconnect();
				rd.close();
			} catch (Exception e) {
			}
		}
		return responseString;
	}
}
