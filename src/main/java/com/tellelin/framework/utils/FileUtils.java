/*
 * Static helpers for files on external storage under the app folder returned by getSDPath, plus
 * clipboard text and starting a download service. Writers create their parent folder first, then
 * stream or serialize data into it. Readers go through openObjectInput, which lets only classes
 * from a fixed set of package prefixes be deserialized. The rank methods share one serialized map
 * file in the caches folder: writeRank reads the whole map through getRankMap, changes one entry
 * and rewrites the file. Most paths are built by plain string concatenation onto getSDPath, whose
 * result ends with a separator.
 */
package com.tellelin.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.ClipboardManager;

import com.tellelin.framework.services.DownService;
import com.lantalor.entities.Order;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FileUtils {
	/**
	 * 在SD卡上创建文件夹
	 * 
	 * @param dirPath
	 * @return 创建失败时返回null
	 */
	public static File creatFileDir(String dirPath) {
		File file = new File(dirPath);
		// 此处使用mkdirs | mkdir():创建文件夹
		if (!file.mkdirs() && !file.isDirectory()) {
			// Reached only when mkdirs failed and the path is still not a folder, for example when
			// a plain file sits at that path; mkdirs also returns false for a folder that already
			// exists, and the isDirectory test lets that case through so the existing folder is
			// returned.
			file = null;
		}
		return file;
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @return
	 * @throws IOException
	 */
	public static File creatSdFile(String filePath, String fileName) throws IOException {
		// No separator is inserted, so filePath must end with one, e.g. "/a/b/" + "c.apk"; the
		// false that createNewFile returns for an existing file is ignored, so an existing file is
		// returned as it is.
		File file = new File(filePath + fileName);
		file.createNewFile();// 此处使用createNewFile|mkfile():创建文件
		return file;
	}

	/**
	 * 判断文件是否存在.
	 * 
	 * @param fillName
	 * @return true:文件存在 false:文件不存在
	 */
	public static Boolean isFileExist(String fillName) {
		File file = new File(fillName);
		return file.exists();
	}

	/**
	 * 获取文件最后一次更新时间.
	 * 
	 * @param fillName
	 * @return 文件存在 返回相应的时间戳，否则返回0
	 */
	public static long getLastModifiedTime(String fillName) {
		File file = new File(fillName);
		return file.lastModified();
	}

	/**
	 * Returns null when external storage is not mounted; otherwise the path ends in a separator,
	 * so callers append names directly.
	 */
	public static String getSDPath() {
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// 获取根目录
			return Environment.getExternalStorageDirectory() + File.separator + ".tanlyzzdc" + File.separator;
		}
		return null;
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 * 
	 * @return 写入失败时返回null，并删除写了一半的文件
	 */
	public static File write2SdCard(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// The folder must exist before creatSdFile, since createNewFile cannot make missing
			// parent folders; its null result is not checked here because a failure surfaces as an
			// exception in the next step.
			creatFileDir(path);
			file = creatSdFile(path, fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			int temp;
			// Copies in chunks of up to 1024 bytes until read returns -1; only temp bytes of each
			// chunk are written, so a short final read adds no stale data. The input stream is
			// left open for the caller.
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the partly written file is deleted and null is returned, so a
			// non-null result means the whole stream was copied.
			if (file != null) {
				file.delete();
			}
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public static File write2SdCard(String url, InputStream input) {
		// Splits at the last slash: "/sd/app/a.apk" gives path "/sd/app/" and name "a.apk"; with
		// no slash p is -1, so path is "" and name is the whole string.
		int p = url.lastIndexOf("/");
		String path = url.substring(0, p + 1);
		String name = url.substring(p + 1, url.length());
		return write2SdCard(path, name, input);
	}

	/**
	 * 复制文本
	 * @param context
	 * @param content
	 */
	@SuppressLint("NewApi")
	public static void copy(Context context, String content) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is stored with a newline and a fixed "JLG" line appended, so paste reads that
		// suffix back unless the clipboard has changed since.
		StringBuffer sb = new StringBuffer();
		sb.append(content);
		sb.append("\n").append("JLG");
		cmb.setText(sb.toString());	
	}
	/**
	 * 粘贴文本
	 * @param context
	 */
	@SuppressLint("NewApi")
	public static String paste(Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns an empty string rather than null when the clipboard holds no text.
		return cmb.hasText() ? cmb.getText().toString() : "";
	}
	/**
	 * 文件保存到本地
	 * @param ots
	 */
	@SuppressWarnings("unchecked")
	public static void keepList(ArrayList<Order> ots, String name) {
		try {
			File parentfile = new File(getSDPath() + "cache");
			if (!parentfile.exists()) {
				parentfile.mkdirs();
			}

			File oh = new File(getSDPath() + "cache" + File.separator, name);
			// Any old file of this name is removed first, so each call replaces the whole stored
			// list rather than adding to it.
			if (oh.exists()) {
				oh.delete();
			}
			oh.createNewFile();
			ObjectOutputStream otsos = new ObjectOutputStream(new FileOutputStream(oh));
			try {
				otsos.writeObject(ots);
				otsos.flush();
			} finally {
				// Closing in finally releases the file even when writeObject throws.
				otsos.close();
			}
		} catch (IOException e) {

		}

	}
	/**
	 * 读取文件
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Order> readList(String name) {
		ObjectInputStream otsis = null;
		ArrayList<Order> ots = null;
		try {
			// Reads the file that keepList wrote under the same name; any failure, such as a
			// missing file or a class outside openObjectInput's allowed packages, leaves ots null,
			// so callers must handle null.
			File oh = new File(getSDPath() + "cache" + File.separator, name);
			otsis = openObjectInput(oh);
			ots = (ArrayList<Order>) otsis.readObject();
		} catch (Exception e) {
		} finally {
			try {
				if (otsis != null) {
					otsis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ots;
	}
	
	/**
	 * Makes sure the photos folder exists and returns a path inside it; the jpg itself is not
	 * created. The C, C2 and C3 variants and getSplash differ only in file name.
	 */
	public static File getPhotoFile() {
		File photofile = new File(getSDPath() + "photos");
		if (!photofile.exists()) {
			photofile.mkdirs();
		}
		return new File(photofile + File.separator + "temp.jpg");
	}
	
	public static File getPhotoFileC() {
		File photofile = new File(getSDPath() + "photos");
		if (!photofile.exists()) {
			photofile.mkdirs();
		}
		return new File(photofile + File.separator + "tempc.jpg");
	}
	
	public static File getPhotoFileC2() {
		File photofile = new File(getSDPath() + "photos");
		if (!photofile.exists()) {
			photofile.mkdirs();
		}
		return new File(photofile + File.separator + "tempc2.jpg");
	}
	
	public static File getPhotoFileC3() {
		File photofile = new File(getSDPath() + "photos");
		if (!photofile.exists()) {
			photofile.mkdirs();
		}
		return new File(photofile + File.separator + "tempc3.jpg");
	}
	public static File getSplash() {
		File photofile = new File(getSDPath() + "photos");
		if (!photofile.exists()) {
			photofile.mkdirs();
		}
		return new File(photofile + File.separator + "splash.jpg");
	}
	
	public static File getCaches(){
		// This caches folder also holds the "rank" file used by writeRank, readRank and
		// getRankMap.
		File file = new File(getSDPath() + "caches" + File.separator);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	public static File getImageCaches(){
		// Sits under getAppPath, a different root folder on external storage from the one
		// getSDPath returns.
		File file = new File(getAppPath() + "lantalor" + File.separator);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	public static String getAppPath() {
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// 获取根目录
			return Environment.getExternalStorageDirectory() + File.separator +"com.fenrizo.lantalor"+ File.separator;
		}
		return null;
	}
	public static File getGames(){
		File file = new File(getSDPath() + "games" + File.separator);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * 删除照片
	 */
	public static void delPhotoFile() {
		// Deletes only temp.jpg; the tempc, tempc2, tempc3 and splash images in the same folder
		// stay.
		File photofile = new File(getSDPath() + "photos" + File.separator + "temp.jpg");
		if (photofile.exists()) {
			photofile.delete();
		}
	}
	public static void downApk(Context context, String title, String url) {
		// The extras are keyed "title" and "updateurl"; DownService gets them through this Intent,
		// so the keys must match what it reads.
		Intent updateIntent = new Intent(context, DownService.class);
		updateIntent.putExtra("title", title);
		updateIntent.putExtra("updateurl", url);
		context.startService(updateIntent);
	}
	
	public static boolean checkFileExists(String filename) {
		boolean state = false;
		// True only when games/filename exists as a regular file; a missing path or a folder of
		// that name gives false.
		File file = new File(getSDPath() + "games/"+filename);
		if (file != null) {
			if (file.isFile()) {
				state = file.exists();
			}
		}
		return state;
	}
	public static boolean isMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	public static void writeRank(String packagename,String currentscore) {
		File filepath = new File(getSDPath() + "caches" + File.separator);
		if (!filepath .exists()) {
			filepath .mkdirs();
		}
		File file = new File(filepath, "rank");
		ObjectOutputStream oos = null;
		try {
			 // 先读取已有记录，再打开输出流（打开输出流会清空文件）
			 HashMap<String,String> hm = getRankMap();
			 // put replaces any earlier score for the same package, so the file keeps one score
			 // per package name.
			 hm.put(packagename, currentscore);
			 oos = new ObjectOutputStream(new FileOutputStream(file));
			 oos.writeObject(hm);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@SuppressWarnings("unchecked")
	public static String readRank(String packagename) {
		File filepath = new File(getSDPath() + "caches" + File.separator);
		if (!filepath .exists()) {
			filepath .mkdirs();
		}
		File file = new File(filepath, "rank");
		// "-1" is returned, as a string, when the file is missing or unreadable or has no entry
		// for packagename.
		String score = "-1";
		ObjectInputStream ois = null;
		try {
			 ois = openObjectInput(file);
			 HashMap<String,String> hm;
			 hm = (HashMap<String, String>) ois.readObject();
			 if (hm!=null) {
				 score = hm.get(packagename);
				 if (score==null) {
					 score = "-1";
				}
			}
		} catch (Exception e) {
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return score;
	}
	@SuppressWarnings("unchecked")
	public static HashMap<String,String> getRankMap() {
			File filepath = new File(getSDPath() + "caches" + File.separator);
		if (!filepath .exists()) {
			filepath .mkdirs();
		}
		File file = new File(filepath, "rank");
		ObjectInputStream ois = null;
		HashMap<String,String> hm;
		try {
			ois = openObjectInput(file);
			hm = (HashMap<String, String>) ois.readObject();
		 } catch (Exception e) {
			 // Any failure, including a first run with no rank file, yields an empty map, so
			 // writeRank always has a map to add to.
			 hm = new HashMap<String, String>();
		 } finally {
			 if (ois != null) {
			   try {
				   ois.close();
			       } catch (IOException e) {
				   }
			 }
		 }
		 return hm;
	}

	private static ObjectInputStream openObjectInput(File file) throws IOException {
		// Returns a stream whose resolveClass throws InvalidClassException for any class name not
		// starting with java.lang., java.util., java.math. or com.lantalor.entities., which makes
		// readObject fail on other stored types.
		return new ObjectInputStream(new FileInputStream(file)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				int i = 0;
				// Array descriptors start with one '[' per dimension; e.g. "[[Ljava.lang.String;"
				// gives i = 2 and is reduced to "java.lang.String", so the element type goes
				// through the same prefix check.
				while (i < name.length() && name.charAt(i) == '[') {
					i++;
				}
				if (i > 0) {
					if (i < name.length() && name.charAt(i) == 'L' && name.endsWith(";")) {
						name = name.substring(i + 1, name.length() - 1);
					} else {
						// Primitive arrays such as "[I" have no class name after the brackets and
						// are resolved without the prefix check.
						return super.resolveClass(desc);
					}
				}
				if (!(name.startsWith("java.lang.") || name.startsWith("java.util.")
						|| name.startsWith("java.math.") || name.startsWith("com.lantalor.entities."))) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in cached data");
				}
				return super.resolveClass(desc);
			}
		};
	}
}
