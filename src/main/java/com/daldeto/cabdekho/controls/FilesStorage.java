/*
 * Chooses the app's storage root, builds cache folder paths under it, and clears, lists and copies
 * files in those folders. Each path getter recomputes SDCARD_ROOT and ROOT_DIR and writes them
 * into the shared static fields, so the fields hold whatever the last getter or CreateStorageDirs
 * set. clearSharedDirectory, getImagePaths and getSharingFiles read SHARING_CACHE_DIR directly, so
 * CreateStorageDirs or getShareDir must run first. The static getters need
 * CabDekhoApplication.context to be set.
 */
package com.daldeto.cabdekho.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.daldeto.cabdekho.CabDekhoApplication;
import com.daldeto.cabdekho.utilities.PreferenceUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class FilesStorage {

	public static String AUDIO_CACHE_DIR;
	public static String VIDEOS_CACHE_DIR;
	public static String DOCUMENT_CACHE_DIR;
	public static String SDCARD_ROOT;
	public static String ROOT_DIR;
	public static String BACKGROUND_IMAGES_DIR = "";
	public static String IMAGE_CACHE_DIR;
	public static String SHARING_CACHE_DIR;
	public static String IMAGE_FAVOURITE_DIR;
	public static String DOWNLOAD_CACHE = "";
	public static String TEMP_DIR;
	private SharedPreferences myPrefs;
	public SharedPreferences.Editor myPrefsEdit; 	
	/**
	 * Shared by every instance and replaced with a new empty vector by the constructor and by
	 * createVector.
	 */
	public static Vector<Bitmap> vecBitmap = null;

	/**
	 * Resets the shared bitmap vector and opens the preferences file named by PreferenceUtils in
	 * private mode; the editor is public for callers to use.
	 */
	public FilesStorage(Context context) {
		vecBitmap = new Vector<Bitmap>();
		myPrefs = context.getSharedPreferences(PreferenceUtils.PREFERENCES_NAME, Context.MODE_PRIVATE);
		myPrefsEdit = myPrefs.edit();
	}


	/**
	 * Root is the internal files dir when external storage is MEDIA_REMOVED; otherwise it is the
	 * external cache dir, or the external storage root if that is null. Any exception is printed
	 * and swallowed, so some path fields may stay unset.
	 */
	@SuppressLint("NewApi")
	public static void CreateStorageDirs(Context context) {

		try {

			if (Environment.getExternalStorageState().equalsIgnoreCase(
					Environment.MEDIA_REMOVED)) {

				SDCARD_ROOT =CabDekhoApplication.context.getFilesDir()
						.toString() + "/";

			} else {

				// Falls back to the external storage root when the cache dir is unavailable.
				SDCARD_ROOT = (CabDekhoApplication.context.getExternalCacheDir() != null ? CabDekhoApplication.context
						.getExternalCacheDir() : Environment.getExternalStorageDirectory()).toString() + "/";
			}

			ROOT_DIR = SDCARD_ROOT + "Unilever/";
			IMAGE_CACHE_DIR = ROOT_DIR + "ImageCache/";
			SHARING_CACHE_DIR = ROOT_DIR + "SharingCache/";
			// These three paths have no trailing slash and are not created below, so callers must
			// add a separator before a file name.
			VIDEOS_CACHE_DIR = ROOT_DIR + "VideoCache";
			DOCUMENT_CACHE_DIR = ROOT_DIR + "DocumentCache";
			AUDIO_CACHE_DIR = ROOT_DIR + "AudoCache";
			DOWNLOAD_CACHE = ROOT_DIR + "Download/";
			TEMP_DIR = ROOT_DIR + "TempDownload/";

			// mkdirs also creates missing parents; its result is not checked.
			new File(ROOT_DIR).mkdirs();
			new File(IMAGE_CACHE_DIR).mkdirs();
			new File(SHARING_CACHE_DIR).mkdirs();
			new File(DOWNLOAD_CACHE).mkdirs();
			new File(TEMP_DIR).mkdirs();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}


	/**
	 * Uses the same root choice as CreateStorageDirs, creates the sharing folder and returns its
	 * path ending in "/".
	 */
	@SuppressLint("NewApi")
	public static String getShareDir() {


		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_REMOVED)) {

			SDCARD_ROOT =CabDekhoApplication.context.getFilesDir()
					.toString() + "/";

		} else {

			// Falls back to the external storage root when the cache dir is unavailable.
			SDCARD_ROOT = (CabDekhoApplication.context.getExternalCacheDir() != null ? CabDekhoApplication.context
					.getExternalCacheDir() : Environment.getExternalStorageDirectory()).toString() + "/";

		}

		ROOT_DIR = SDCARD_ROOT + "Unilever/";
		SHARING_CACHE_DIR = ROOT_DIR + "SharingCache/";
		new File(SHARING_CACHE_DIR).mkdirs();
		return SHARING_CACHE_DIR;

	}


	/**
	 * Same root choice, then creates the Download folder and returns its path ending in "/".
	 */
	@SuppressLint("NewApi")
	public static String getDownloadDir() {

		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_REMOVED)) {

			SDCARD_ROOT =CabDekhoApplication.context.getFilesDir()
					.toString() + "/";

		} else {

			// Falls back to the external storage root when the cache dir is unavailable.
			SDCARD_ROOT = (CabDekhoApplication.context.getExternalCacheDir() != null ? CabDekhoApplication.context
					.getExternalCacheDir() : Environment.getExternalStorageDirectory()).toString() + "/";

		}

		ROOT_DIR = SDCARD_ROOT + "Unilever/";
		DOWNLOAD_CACHE = ROOT_DIR + "Download/";
		new File(DOWNLOAD_CACHE).mkdirs();
		return DOWNLOAD_CACHE;
	}


	/**
	 * Same root choice written as an if/else; getImageCacheDirectory and getHttpCacheDirectory
	 * build their paths on this result.
	 */
	@SuppressLint("NewApi")
	public static String getRootDirector() {

		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_REMOVED)) {

			SDCARD_ROOT =CabDekhoApplication.context.getFilesDir().toString() + "/";

		} else {

			// The cache dir may be null, so this falls back to the external storage root. The
			// returned directory is not created.
			if (CabDekhoApplication.context.getExternalCacheDir()!=null) {

				SDCARD_ROOT =CabDekhoApplication.context.getExternalCacheDir().toString() + "/";

			} else {

				SDCARD_ROOT = Environment.getExternalStorageDirectory().toString() + "/";

			}
		}

		ROOT_DIR = SDCARD_ROOT + "Unilever/";
		return ROOT_DIR;
	}


	/**
	 * Unlike getShareDir and getDownloadDir, this does not create the folder; only
	 * CreateStorageDirs makes it.
	 */
	@SuppressLint("NewApi")
	public static String getTempDownload() {

		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_REMOVED)) {

			SDCARD_ROOT =CabDekhoApplication.context.getFilesDir()
					.toString() + "/";

		} else {

			// Falls back to the external storage root when the cache dir is unavailable.
			SDCARD_ROOT = (CabDekhoApplication.context.getExternalCacheDir() != null ? CabDekhoApplication.context
					.getExternalCacheDir() : Environment.getExternalStorageDirectory()).toString() + "/";

		}

		ROOT_DIR = SDCARD_ROOT + "Unilever/";
		TEMP_DIR = ROOT_DIR + "TempDownload/";
		return TEMP_DIR;
	}


	/**
	 * Neither this nor getHttpCacheDirectory creates the folder it returns.
	 */
	public static String getImageCacheDirectory() {

		IMAGE_CACHE_DIR = getRootDirector() + "ImageCache/";
		return IMAGE_CACHE_DIR;
	}


	public static String getHttpCacheDirectory() {

		// Writes into IMAGE_CACHE_DIR, so after this call that field holds the Http path until
		// another method sets it again.
		IMAGE_CACHE_DIR = getRootDirector() + "Http/";
		return IMAGE_CACHE_DIR;
	}


	public static void createVector() {

		vecBitmap = new Vector<Bitmap>();
	}

	private static final String TAG = "FilesStorage";

	/**
	 * Deletes each direct entry of the sharing folder; a subdirectory is removed only if already
	 * empty, as File.delete does not remove non-empty folders. If SHARING_CACHE_DIR is still null,
	 * new File throws NullPointerException.
	 */
	public static void clearSharedDirectory() {

		File dir = new File(SHARING_CACHE_DIR);
		if (dir.isDirectory()) {

			File[] children = dir.listFiles();
			if (children != null) {

				for (int i = 0; i < children.length; i++) {

					children[i].delete();
				}
			}
		}
	}

	/**
	 * Deletes only regular files directly inside dirType; subdirectories and their contents stay.
	 */
	public static void clearCacheByType(String dirType) {

		File dir = new File(dirType);
		if (dir.isDirectory()) {

			File[] children = dir.listFiles();
			if (children != null) {

				for (File child : children) {

					if (child.isFile()) {

						child.delete();
					}
				}
			}
		}
	}

	/**
	 * Deletes files last modified more than DURATION ms ago; with DURATION = 10,800,000 (3 hours),
	 * a file changed 4 hours ago is removed and one changed 2 hours ago is kept.
	 */
	public static void clearCacheByType(String dirType, long DURATION) {

		File dir = new File(dirType);
		if (dir.isDirectory()) {

			File[] children = dir.listFiles();
			if (children != null) {

				for (File child : children) {

					if (child.isFile()) {

						if (System.currentTimeMillis() - child.lastModified() > DURATION) {

							child.delete();
						}
					}
				}
			}
		}
	}

	//DURATION of the cache is 3hrs
	private static final long DURATION1 = 3 * 60 * 60 * 1000;
	/**
	 * Same 10,800,000 ms as DURATION1.
	 */
	private static final long DURATION2 = 3 * 60 * 60 * 1000;

	/**
	 * Recurses into every subdirectory and deletes files at any depth, but leaves the directories
	 * themselves in place.
	 */
	public static void clearAllCacheByType(String dirType) {
		File dir = new File(dirType);
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					if (child.isDirectory()) {
						clearAllCacheByType(child.getAbsolutePath());
					} else {
						child.delete();
					}
				}
			}
		}
	}

	/**
	 * Keeps a file only if its bare name, not its path, is in vecUsedCacheFiles; a list holding
	 * "a.jpg" keeps dirType/a.jpg and deletes dirType/b.jpg. Subdirectories are emptied completely
	 * whatever the list says, since they go through clearAllCacheByType.
	 */
	public static void clearUnusedCache(String dirType, Vector<String> vecUsedCacheFiles) {
		File dir = new File(dirType);
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					if (child.isDirectory()) {
						clearAllCacheByType(child.getAbsolutePath());
					} else {
						if (child.isFile()) {
							if (!vecUsedCacheFiles.contains(child.getName())) {
								child.delete();
							}
						}
					}
				}
			}
		}
	}

	/* To delete the directory */
	static void deleteRecursive(File fileOrDirectory) {
		// Children are removed first because File.delete fails on a non-empty directory.
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		}

		fileOrDirectory.delete();
	}


	/*
	 * To get the arraylist of files available in share dir
	 */
	public static ArrayList<Uri> getImagePaths() {

		// Builds a file URI for each entry in the sharing folder in listFiles order, which has no
		// set sort; returns an empty list when the folder is missing.
		ArrayList<Uri> uri = new ArrayList<Uri>();
		File dir = new File(SHARING_CACHE_DIR);
		if (dir.isDirectory()) {

			File[] children = dir.listFiles();
			if (children != null) {

				for (int i = 0; i < children.length; i++) {

					uri.add(Uri.fromFile(children[i]));
				}
			}
		}
		return uri;
	}

	/**
	 * Same listing as getImagePaths, but as File objects.
	 */
	public static ArrayList<File> getSharingFiles() {

		ArrayList<File> uri = new ArrayList<File>();
		File dir = new File(SHARING_CACHE_DIR);
		if (dir.isDirectory()) {

			File[] children = dir.listFiles();
			if (children != null) {

				for (int i = 0; i < children.length; i++) {

					uri.add(children[i]);
				}
			}
		}
		return uri;
	}

	/**
	 * Returns null when the file cannot be decoded or decoding runs out of memory; on
	 * OutOfMemoryError it requests garbage collection before returning.
	 */
	public static Bitmap getFileBitmapsToShare(File imgPath) {
		Bitmap b = null;
		try {
			b = BitmapFactory.decodeFile(imgPath.getAbsolutePath());
		} catch (OutOfMemoryError er) {
			er.printStackTrace();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return b;
	}

	/*
	 * To Delete File from the SD CARD
	 */
	public static void deleteFileFromSdCard(String Path) {
		// The exists check makes a missing path a no-op; delete's result is discarded, so callers
		// cannot tell whether removal worked.
		try {
			File f = new File(Path);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates or truncates targetFile and copies in 8 KB chunks, writing only the i bytes each
	 * read returned so the last partial chunk is not padded; IOExceptions propagate to the caller.
	 */
	public static void copy(String sourceFile, String targetFile) throws IOException {

		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(sourceFile));
		FileOutputStream fos = new FileOutputStream(targetFile);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		byte[] byt = new byte[8192];
		int i;
		while ((i = bis.read(byt)) != -1) {
			bos.write(byt, 0, i);
		}
		bos.flush();
		bos.close();
		fos.close();
		bis.close();
	}
	
	
}
