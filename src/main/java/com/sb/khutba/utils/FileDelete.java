/*
 * Deletes files from storage by path; for playlist entries the database record is removed only
 * when the file was actually deleted.
 */
package com.sb.khutba.utils;

import com.sb.khutba.database.model.AudioPlayList;
import com.sb.khutba.database.service.AudioPlayListService;

import java.io.File;
import java.util.ArrayList;

public class FileDelete {
	
	public static boolean deletePlayList(ArrayList<AudioPlayList> audioPlayListsToDelete){
		boolean retVal= false;
		try{
			for(AudioPlayList audioPlayList : audioPlayListsToDelete){
				File file = new File(audioPlayList.getFilePathInSdCard());
				if(file.delete()){
					//delete from database
					AudioPlayListService.getInstance().deleteStatus(audioPlayList);
				}
			}
			// Reached once the loop ends, so it returns true even if some files were not deleted;
			// false comes only from an exception.
			retVal = true;
		}catch(Exception e){
			
		}
		return retVal;
	}
	
	public static boolean deleteFromPathList(ArrayList<String> pathList){
		boolean retVal= false;
		try{
			for(String path : pathList){
				File file = new File(path);
				file.delete();
			}
			retVal = true;
		}catch(Exception e){
			
		}
		return retVal;
	}

}
