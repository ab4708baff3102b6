/*
 * Stores images as files in one folder, using the cache key directly as the file name. Writes make
 * the folder on demand. Reads decode the file back into a Bitmap. Deletes remove single files or
 * the whole folder's contents.
 */
package com.daldeto.cabdekho.httpimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A BitmapCache that keeps each image in a file, named by its key, in one folder.
 */
public class FileSystemPersistence implements BitmapCache {

	private final File baseDir;

	public FileSystemPersistence(String baseDir) {
		this.baseDir = new File(baseDir);
	}

	/**
	 * The key must be a valid file name; a key with a separator lands in a subfolder.
	 */
	private File file(String key) {
		return new File(baseDir, key);
	}

	/** Takes a Bitmap, which is stored as PNG, or a stream of the image's bytes. */
	@Override
	public void storeData(String key, Object data) {
		// Does nothing when the folder already exists.
		baseDir.mkdirs();
		try (OutputStream out = new FileOutputStream(file(key))) {
			if (data instanceof Bitmap) {
				((Bitmap) data).compress(Bitmap.CompressFormat.PNG, 100, out);
			} else if (data instanceof InputStream) {
				// Only the file stream is closed by the try; the input stream stays open and
				// belongs to the caller.
				byte[] buffer = new byte[8192];
				int read;
				while ((read = ((InputStream) data).read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			}
		} catch (IOException e) {
			// Write errors are printed, not thrown, so callers cannot tell a failed store from a
			// good one.
			e.printStackTrace();
		}
	}

	@Override
	public Bitmap loadData(String key) {
		// decodeFile gives null for a file that is not a readable image, as it does for a missing
		// key.
		return exists(key) ? BitmapFactory.decodeFile(file(key).getAbsolutePath()) : null;
	}

	@Override
	public boolean exists(String key) {
		// False for a directory of the same name.
		return file(key).isFile();
	}

	@Override
	public void invalidate(String key) {
		file(key).delete();
	}

	@Override
	public void clear() {
		// listFiles gives null when the folder does not exist yet; only direct children are
		// deleted.
		File[] files = baseDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
