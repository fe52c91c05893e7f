/*
 * Uploads one local audio file as a multipart POST to the fixed upload URL, along with the mosque
 * id, day and waqt given to the constructor. The file is read whole into memory, the request runs
 * on the calling thread, and the result comes back as a JSON object whose status is SUCCESS or
 * FAILED.
 */
package com.sb.khutba.service;

import android.util.Log;

import com.sb.khutba.constants.ApplicationConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioStreamUploader {

	/**
	 * These three values go out as the mosqueId, day and waqt text parts of every upload from this
	 * instance.
	 */
	private String mosqueId;
	private String currentDay;
	private String currentWaqt;
	
	public AudioStreamUploader(String mosqueId, String currentDay, String currentWaqt) {
		this.mosqueId = mosqueId;
		this.currentDay = currentDay;
		this.currentWaqt = currentWaqt;
	}
	
	
	@SuppressWarnings("deprecation")
	public JSONObject uploadFileToExternalService(String fileTypeName, String sourceFileUri) {
		JSONObject json = null;
		File sourceFile = null;
		// Comparing from the literal side means a null path does not throw here; a null or empty
		// path leaves sourceFile null for the check below.
		if(!"".equalsIgnoreCase(sourceFileUri) && null != sourceFileUri){
			sourceFile = new File(sourceFileUri);
			Log.i("ImageFileStatus", "File path="+sourceFileUri +" ...File exists="+
					sourceFile.exists());
			if(!sourceFile.exists()){
				// org.json accepts single quotes, so this parses to an object with status FAILED.
				String jsonFailed="{'status':'FAILED'}";
				try { json = new JSONObject(jsonFailed); } catch (JSONException e) { e.printStackTrace(); }
				return json;
			}
		}
		// No path given: nothing to upload
		if(null == sourceFile){
			String jsonNoFile="{'status':'FAILED'}";
			try { json = new JSONObject(jsonNoFile); } catch (JSONException e) { e.printStackTrace(); }
			return json;
		}
		
		System.out.println("FILE::"+sourceFile.exists());
		Log.e("User Wallet", "\n\nuserWallet:" + mosqueId + "\n\n");
		HttpPost httppost = new HttpPost(ApplicationConstants.POSTURL_FOR_UPLOAD);
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		  entity.setBoundary("-----------------12345");
		try {
			
			// The whole file is held in memory as one byte array.
			byte[] audioBytes = getFileToByteArray(sourceFileUri);
			
			try {
				sourceFile.getPath();
			}catch(Exception e) {
				Log.e("compressfile", "Error on compressing file");
			}
			// Sent as the part named file, with the local file name.
			ByteArrayBody fileBody = new ByteArrayBody(audioBytes , sourceFile.getName());
        	entity.addPart("file", fileBody);   
        	entity.addTextBody("fileType", "file");
        	entity.addTextBody("mosqueId", mosqueId);
        	entity.addTextBody("day", currentDay);
        	entity.addTextBody("waqt", currentWaqt);
        	HttpEntity httpEntity = entity.build();
			httppost.setEntity(httpEntity);
			HttpClient httpclient = new DefaultHttpClient();
			System.out.println("REQUEST::"+httpEntity.getContentType().toString());
			// Blocks until the server answers; protocol and I/O errors land in the catches below
			// and end in FAILED.
			HttpResponse resp = httpclient.execute(httppost);
			System.out.println("RESPONSE::"+resp.toString());
			// Consuming the entity releases the connection; the response body itself is not read.
			EntityUtils.consume(resp.getEntity());
			// Only a 2xx status is an upload the server took; any other falls through to FAILED.
			int statusCode = resp.getStatusLine().getStatusCode();
			// SC_OK is 200 and SC_MULTIPLE_CHOICES is 300, so 200 or 201 yields SUCCESS while 302
			// or 500 falls through.
			if (statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
				String jsonSuccess="{'status':'SUCCESS'}";
				json = new JSONObject(jsonSuccess);
				return json;
			}
		}
		catch (ClientProtocolException e){
			e.printStackTrace();
			
		}catch (IOException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached for any non-2xx status and after any caught exception.
		String jsonFailed="{'status':'FAILED'}";
		try {
			json = new JSONObject(jsonFailed);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Reads the file with one read call into an array sized to its length; the stream is closed in
	 * finally, and a file that cannot be opened gives null.
	 */
	private byte[] getFileToByteArray(String fileName) {
		File f = new File(fileName);
		FileInputStream fis = null;
		byte[] fileBytes=null;
	    try {
	    	fis = new FileInputStream(f);
	        fileBytes = new byte[(int) f.length()];
	        fis.read(fileBytes);
	        String content = new String(fileBytes);
	        System.out.println("File content: " + content);	
	        return fileBytes;
	    } 
		catch (FileNotFoundException e) {
	    	System.out.println("File not found" + e);
	    } 
		catch (IOException ioe) {
	        System.out.println("Exception while reading file " + ioe);
	    } 
		finally {
	        try {
	            if (fis != null) {
	            	fis.close();
	            }
	        } 
	        catch (IOException ioe) {
	            System.out.println("Error while closing stream: " + ioe);
	        }
	     }
	    return fileBytes;
	}

}
