/*
 * Copies a folder from the app's assets to a path on the file system, walking sub-folders
 * recursively and streaming each file across.
 */
package com.sb.khutba.utils;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyAssetContents {
	public static boolean copyAssetFolder(AssetManager assetManager, String fromAssetPath, String toPath) {
	    try {
	    	System.out.println("KHUTBA_TEST : INSIDE try");
	        String[] files = assetManager.list(fromAssetPath);
	        
	        for(int i=0; i < files.length; i++)
	        System.out.println("KHUTBA_TEST : GOT FILE : "+files[i]);
	        
	        if (files.length > 0)
	        System.out.println("KHUTBA_TEST : GOT FILE : "+files[0]);
	        
	        // Creates the target folder and its parents first, so copyAsset can create files
	        // inside it.
	        new File(toPath).mkdirs();
	        // Each result is ANDed in, so one failed entry makes the whole copy return false but
	        // the remaining entries are still tried; for example true, false, true gives false.
	        boolean res = true;
	        // A name with a dot, such as "a.txt", is copied as a file; a name without one, such as
	        // "fonts", is recursed into as a folder.
	        for (String file : files)
	            if (file.contains("."))
	                res &= copyAsset(assetManager, 
	                        fromAssetPath + "/" + file,
	                        toPath + "/" + file);
	            else 
	                res &= copyAssetFolder(assetManager, 
	                        fromAssetPath + "/" + file,
	                        toPath + "/" + file);
	        return res;
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    }
	}

	private static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
	    InputStream in = null;
	    OutputStream out = null;
	    try {
	        in = assetManager.open(fromAssetPath);
	        new File(toPath).createNewFile();
	        out = new FileOutputStream(toPath);
	        
	        System.out.println("KHUTBA_TEST : Before Copy : ToPath : "+toPath);
	        
	        copyFile(in, out);
	        in.close();
	        in = null;
	        out.flush();
	        out.close();
	        out = null;
	        return true;
	    } catch(Exception e) {
	        e.printStackTrace();
	        return false;
	    }
	}

	private static void copyFile(InputStream in, OutputStream out) throws IOException {
	    System.out.println("KHUTBA_TEST : Inside Copy ");
		byte[] buffer = new byte[1024];
	    int read;
	    // Writes only the count read on each pass, so a 2500-byte asset goes out as 1024, 1024 and
	    // 452 bytes.
	    while((read = in.read(buffer)) != -1){
	      out.write(buffer, 0, read);
	    }
	}
}
