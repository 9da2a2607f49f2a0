package com.quamedex.bases.android;

/**
 * The library's FileProvider, declared in the app's manifest with the authority
 * "<package name>.FileProvider" that Utils.installApk asks for.
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
