/*
 * Extracts zip archives into a folder, deletes directory trees, copies streams and hands a
 * downloaded APK to a viewer activity. The File overload of unzipFiles opens a stream and passes
 * it on, and the stream overload closes it when done or when it rejects an entry. delAllFile and
 * delFolder call each other: delAllFile empties a directory and sends each subdirectory to
 * delFolder, which removes it.
 */
package com.solletor.common_util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

	public static void unzipFiles(File zipFilePath, String releasePath) throws IOException{
		if (!releasePath.endsWith("/")) {
			releasePath = releasePath + "/";
		}

		unzipFiles(new FileInputStream(zipFilePath), releasePath);
	}
	
	public static void unzipFiles(InputStream inputStream, String releasePath) throws IOException {
		
		if (!releasePath.endsWith("/")) {
			releasePath = releasePath + "/";
		}
		
		// Canonical paths resolve ".." segments. For releasePath "out/", an entry "../x" resolves
		// outside releaseDir and fails the check below. The trailing separator stops a sibling
		// folder such as "out2" from matching "out".
		String releaseDir = new File(releasePath).getCanonicalPath() + File.separator;
		ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		ZipEntry zipEntry = null;
		while ((zipEntry = zipInputStream.getNextEntry()) != null) {
			String entryName = zipEntry.getName();
			File file = new File(releasePath + entryName);
			// reject entries that would be written outside the target folder
			if (!file.getCanonicalPath().startsWith(releaseDir)) {
				zipInputStream.close();
				throw new IOException("Illegal zip entry: " + entryName);
			}
			// Parent folders are created for every entry, since a file entry may come before its
			// directory entry or without one.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			
			if (zipEntry.isDirectory()) {
				if (!file.exists()) {
					file.mkdirs();
				}
			}else{
				if (!file.exists()) {
					file.createNewFile();
				}
				
				// An existing file is overwritten from the start. The loop reads only the current
				// entry, in 10240-byte chunks.
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				byte[] buffer = new byte[10240];
				int readed = -1;
				while ((readed = zipInputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, readed);
				}
				fileOutputStream.flush();
				fileOutputStream.close();
			}
		}
		
		zipInputStream.close();
	}

	/**
	 * Returns true only when at least one subdirectory was found. It returns false for a missing
	 * path or a non-directory, and also for a folder holding only files, even though those files
	 * are deleted.
	 */
	public static boolean delAllFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 删除文件夹
	 * 
	 * @param folderPath
	 *            文件夹完整绝对路径
	 */
	public static void delFolder(String folderPath) {
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			File myFilePath = new File(folderPath);
			myFilePath.delete(); // 删除空文件夹

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Neither stream is closed here. On an IOException, part of the data may already have been
	 * written and false is returned.
	 */
	public static boolean copy(InputStream inStream, OutputStream outStream) {

		byte[] buffer = new byte[1024];
		try {
			int read;
			while ((read = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		System.out.println("copy finished");
		return true;
	}
	
	public boolean openApkFile(Context context, String fName){
		String apkPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + fName;
		File fAPK = new File(apkPath);
		if(fAPK.exists()){
			openFile(fAPK, context);
			return true;
		}else{
			LogUtil.showLog("apk not exist");
			return false;
		}
		
	}
	
	private void openFile(File f, Context context){
		Intent intent = new Intent();
		// NEW_TASK lets a non-Activity context start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);

		String type = "application/vnd.android.package-archive";

/* 设置intent的data和Type属性。 */
		intent.setDataAndType(Uri.fromFile(f), type);
/* 跳转 */
		context.startActivity(intent);
	}
	
}
