package com.obvotix.maic.downloadmanager;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ObbExtractor {

	public void unzip(String zipFilePath, String destDirectory, String[] names) {
		Log.e("xxx55", "Extraction process start: " + zipFilePath);
		if ((names == null) || (names.length <= 0))
			return;
		
	    int namesLength = names.length;    

		if (zipFilePath.endsWith("null"))
			return;
		
	    try {
	        FileInputStream fileInputStream = new FileInputStream(zipFilePath);
	        ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
	        ZipEntry entry = null;
	        int namesDownloaded = 0;
	        while ((entry = zipInputStream.getNextEntry()) != null) {
	            if (!entry.isDirectory()) {
		    		boolean proceed = false;
		    		for (int i = 0; i < names.length; i++) {
		    			if (entry.getName().contains(names[i])) {
		    				proceed = true;
		    				break;
		    			}
		    		}
		    		if (proceed){
		    			String  fileName = entry.getName();
		    			//drop the leading folder of the entry name
		    			String  fileName1 = fileName.substring(9);
		    			if (hasParentSegment(fileName1)) {
		    				continue;
		    			}

		    			String filepath = destDirectory + fileName1;
		    			
		    			File file = new File(filepath);
		    			if (file.exists()) {
		    				//file already exists
				            file.delete();
		    			}

		                FileOutputStream fos = new FileOutputStream(filepath);
		                BufferedOutputStream bos = new BufferedOutputStream(fos);
		                int readbyte = -1; 
		                byte []chunk = new byte[1024];
		                while ((readbyte = zipInputStream.read(chunk)) != -1) {
		                	bos.write(chunk, 0, readbyte);
		                }
		                bos.flush();
		                zipInputStream.closeEntry();
		                fos.close();
		                file = new File(filepath);
		                
		                namesDownloaded++;
		                if (namesDownloaded == namesLength) {
		                	break;
		    			}
		    		}
	            }
	        }
	        zipInputStream.close();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	}

	private static boolean hasParentSegment(String entryPath) {
		for (String segment : entryPath.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return true;
			}
		}
		return false;
	}
}
