/*
 * Looks up a string from the app's manifest meta-data by key, returning null when the app has no
 * meta-data, the key is absent or the package lookup fails.
 */
package com.cyretra.boxingappFree.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetadataReader {

	public static String readMetadataWithKey(Context context, String key) {

		String result = null;
		try {

			String package_name = context.getPackageName();

			ApplicationInfo application_info = context.getPackageManager().getApplicationInfo(package_name, PackageManager.GET_META_DATA);
			
			Bundle bundle = application_info.metaData;
			// An application without any meta-data has no bundle at all.
			if (bundle != null) {
				// Bundle.getString returns null for a missing key or a value that is not a String.
				result = bundle.getString(key);
			}

		}
		catch (PackageManager.NameNotFoundException e) {
			//package not found.
		}

		return result;

	}

}
