/*
 * Serves video files from the APK expansion zip through a content provider and builds content URIs
 * that point at it, choosing between two authority strings by this class's package name.
 */
package com.cyretra.boxingappFree.objects;

import android.net.Uri;

import com.android.vending.expansion.zipfile.APEZProvider;

import java.io.File;

public class VideoZipUriProvider extends APEZProvider {

	private static final String AUTHORITY_SUPREME = "com.cyretra.boxingappSupreme.objects.VideoZipUriProvider";
	private static final String AUTHORITY_FREE = "com.cyretra.boxingappFree.objects.VideoZipUriProvider";
	
	@Override
	public String getAuthority() { 
		if (getClass().getPackage().getName().contains("boxingappFree")) {
			return AUTHORITY_FREE;
		}
		
		return AUTHORITY_SUPREME;
	}
	  	  
	public static Uri buildUri(String path) { 
		
		String auth = VideoZipUriProvider.class.getPackage().getName().contains("boxingappFree") ? AUTHORITY_FREE : AUTHORITY_SUPREME;
		
		return Uri.parse("content://" + auth + File.separator + path);    
    } 
}
